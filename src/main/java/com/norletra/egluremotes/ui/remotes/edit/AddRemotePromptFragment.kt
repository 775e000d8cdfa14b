/*
 * Offers three ways to start from the remote list: learn a custom remote, download a library
 * remote, or create a scene shortcut. Each click handler builds an Intent that carries the nodeApp
 * of the hosting RemoteListActivity under "other_data", so this fragment only works inside that
 * activity. Before navigating, the library path checks the server connection and shows a crouton
 * instead when the server cannot be reached.
 */
package com.norletra.egluremotes.ui.remotes.edit

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.android.material.card.MaterialCardView
import com.norletra.android.R
import com.norletra.egluremotes.ui.remotes.RemoteListActivity
import com.norletra.egluremotes.ui.remotes.VirtualSceneActivity
import com.solvonor.android.fragments.BaseFragment
import com.solvonor.android.receivers.UdpChannel

class AddRemotePromptFragment : BaseFragment() {

    /**
     * When isSelectionMode is false the editor opens to learn a custom remote; when it is true
     * EditRemoteActivity reads it as libraryMode.
     */
    private fun addRemote(isSelectionMode: Boolean) {
        val intent = Intent(activity, EditRemoteActivity::class.java)

        intent.putExtra("other_data", (getActivity() as RemoteListActivity?)!!.nodeApp)
        intent.putExtra("is_selection_mode", isSelectionMode)
        startActivity(intent)
    }

    private fun goToSelectionMode() {
        val intent = Intent(activity, VirtualSceneActivity::class.java)
        intent.putExtra("other_data", (getActivity() as RemoteListActivity?)!!.nodeApp)
        // The scene screen is opened with is_editable set to false.
        intent.putExtra("is_editable", false)
        startActivity(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_add_remote_prompt, container, false)

        view.findViewById<LinearLayout>(R.id.learnCustomRemote).setOnClickListener {
            addRemote(false)
        }
        view.findViewById<LinearLayout>(R.id.downloadLibraryRemote).setOnClickListener {
            // Library remotes need a connection to the server
            if (UdpChannel.isConnectedToTheServer()) {
                addRemote(true)
            } else {
                showCrouton("Unable to reach server")
            }
        }
        view.findViewById<MaterialCardView>(R.id.createSceneShortcut).setOnClickListener {
            goToSelectionMode()
        }
        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(): AddRemotePromptFragment {
            val fragment = AddRemotePromptFragment()
            // The Bundle stays empty; it only gives the fragment non-null arguments.
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }
}

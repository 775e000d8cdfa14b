/*
 * Hosts a step-by-step flow for creating or editing a remote by swapping fragments between two
 * containers. Step 1 lives in container1, and either the editor (step 2) or the library step 3
 * goes into container2. onCreate reads the NodeApp and the selection flag from the Intent, then
 * sets up the shared RemoteListViewModel, whose editedRemote and info drive every step. A hidden
 * container1 marks a later step, and the options menu depends on it.
 */
package com.norletra.egluremotes.ui.remotes.edit

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.norletra.android.R
import com.norletra.egluremotes.ui.remotes.viewmodels.RemoteListViewModel
import com.solvonor.android.App
import com.solvonor.android.activities.BaseLoggedInActivity
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.receivers.UdpChannel
import com.solvonor.android.utils.EventLogger

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import remotes.data.EGluDeviceRemoteInfo
import remotes.data.Remote
import remotes.data.persist.RemotesFileStore

class EditRemoteActivity: BaseLoggedInActivity() {
    lateinit var fragment1: EditRemoteFragmentStep1
    var fragment2: EditRemoteFragment? = null
    lateinit var fragment3: RemoteLibFragmentStep3
    internal var app: NodeApp? = null
    lateinit var eId: String
    lateinit var viewModel: RemoteListViewModel
    var libraryMode = true
    /**
     * save() runs in a child coroutine that is awaited, so "Saved!" appears only after it returns.
     * GlobalScope is not tied to this activity, so the save can still run after the activity
     * finishes.
     */
    private fun saveRemote() {
        GlobalScope.launch {
            async {
                viewModel.save()
            }.await()
            showCrouton("Saved!")
        }
    }

    private fun showDeletingPrompt(app: NodeApp) {
        val activity = this@EditRemoteActivity
        AlertDialog.Builder(activity, R.style.MyDialogTheme).setMessage("Remote will be deleted permanently")
            .setTitle("Confirm").setPositiveButton(
                "Delete Remote"
            ) { _, _ ->
                try {
                    EventLogger.clog("eir_delete_remote")
                    // If the delete throws UnsupportedOperationException, the exception's message
                    // is shown as a crouton and the dialog simply closes.
                    viewModel.deleteCurrentEditedRemote(app)
                } catch (e: UnsupportedOperationException) {
                    activity.showCrouton(e.message.toString())
                }
            }.setNegativeButton(android.R.string.cancel, null).create().show()
    }

    fun backToFirstStep() {
        (findViewById<View>(R.id.container1) as FrameLayout).visibility =
                View.VISIBLE
        (findViewById<View>(R.id.container2) as FrameLayout).visibility =
                View.GONE
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The save starts after the default back handling, which may already have begun finishing
        // the activity.
        saveRemote()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are required: a missing extras Bundle or "other_data" throws here. A missing
        // "is_selection_mode" reads as false.
        app = intent.extras!!.getSerializable("other_data")!! as NodeApp
        libraryMode = intent.extras!!.getBoolean("is_selection_mode")
        eId = app!!.nodeId
        viewModel = ViewModelProviders.of(this).get(RemoteListViewModel::class.java)
        viewModel.eId = eId
        setContentView(R.layout.new_remote_activity)
        fragment1 =
            EditRemoteFragmentStep1.newInstance(viewModel.editedRemote.value, app!!, libraryMode)
        // After recreation the fragment manager restores step 1 itself, so fragment1 is committed
        // only on a fresh start.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container1, fragment1)
                .commitNow()
        }
        val activity = this
        val info: LiveData<EGluDeviceRemoteInfo?> = viewModel.info
        // Refresh the edited remote from the latest info, closing the screen when it is gone
        info.observe(this) { eGluDeviceRemoteInfo: EGluDeviceRemoteInfo? ->
            // the companion's TAG, not the one that BaseActivity holds
            Log.d(EditRemoteActivity.TAG, "Changed: ")
            // While no remote is being edited, info updates are ignored.
            if (activity.viewModel.editedRemote.value == null) return@observe
            // r is null when the info is null or no longer contains the edited remoteId. In that
            // case the activity finishes and null is posted as the edited remote. Otherwise the
            // fresh copy replaces it.
            val r = if (eGluDeviceRemoteInfo == null) null else (eGluDeviceRemoteInfo.findRemote(activity.viewModel.editedRemote.value?.remoteId!!)
                ?: null)
            (if (r == null) activity.finish() else Unit) as Unit
            (activity.viewModel.editedRemote as MutableLiveData<Remote>).postValue(r)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The edit menu is inflated only while container1 is hidden, that is, after step 1. The
        // submit item shows only when isCanary is true, and null counts as false.
        if ((findViewById<View>(R.id.container1) as FrameLayout).visibility == View.GONE) {
            menuInflater.inflate(R.menu.menu_edit_remote, menu)
            menu.findItem(R.id.action_submitLib_remote).isVisible = App.getInstance().isCanary ?: false
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears any draft remote held by the file store when this screen goes away.
        RemotesFileStore.setDraftRemote(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            saveRemote()
            // finish() follows right away; the save coroutine is not awaited.
            finish()
        } else if (item.itemId == R.id.action_delete_remote) {
            try {
                if (app != null) {
                    showDeletingPrompt(app!!)
                }
            } catch (e: UnsupportedOperationException) {
                showCrouton(e.message.toString())
            }
        } else if (item.itemId == R.id.action_submitLib_remote) {
            try {
                if (UdpChannel.isConnectedToTheServer()) {
                    // A submit needs the server connection. The success crouton shows as soon as
                    // the call returns.
                    viewModel.submitCurrentRemoteToLib(app!!, this)
                    showCrouton("request submitted successfully")
                } else {
                    showCrouton("Please connect to Internet, and Try Again.")
                }
            } catch (e: UnsupportedOperationException) {
                showCrouton(e.message.toString())
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setBackAsCloseIcon()
    }

    fun toFourthStep(type: String, brand: String) { (findViewById<View>(R.id.container1) as FrameLayout).visibility =
            View.GONE }

    fun toSecondStep(remote: Remote){
        viewModel.editedRemote.postValue(remote)
        // fragment2 is built once, from the first remote passed in. Later calls reuse it, while
        // editedRemote still receives the new remote.
        if(fragment2==null){ fragment2 = EditRemoteFragment.newInstance(remote, app) }
        (findViewById<View>(R.id.container1) as FrameLayout).visibility =
                View.GONE
        // Rebuilds the menu now that container1 is hidden, so the edit actions appear.
        invalidateOptionsMenu()
        supportFragmentManager.beginTransaction().replace(R.id.container2, fragment2!!).commitNow()
    }

    fun toThirdStep(type: String, brand: String, remoteId: Int) {
        (findViewById<View>(R.id.container1) as FrameLayout).visibility =
                View.GONE
        fragment3 = RemoteLibFragmentStep3.newInstance(type, brand, remoteId)
        // Step 1 is removed in the same transaction that places step 3 in container2.
        supportFragmentManager.beginTransaction().remove(fragment1)
            .replace(R.id.container2, fragment3).commitNow()
    }

    companion object {
        private const val TAG = "EDIT_REMOTE_ACTIVITY"
    }
}

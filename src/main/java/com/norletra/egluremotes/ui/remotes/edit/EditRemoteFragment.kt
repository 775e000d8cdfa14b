/*
 * Lets the user edit a remote's buttons. Tapping a button opens an anchored popup whose actions
 * depend on the button's state: unset, index 0, or already trained. The chosen action goes to the
 * view model (train, delete, cancel), to RemotesFileStore (favourites, draft buttons) or to
 * ServerUtils (upload). One ProgressDialog, created in onCreateView, is reused for training and
 * deleting and is dismissed each time onChanged delivers a Remote. The remote and nodeApp come
 * from the arguments set by newInstance, and a one-time tip is tracked in shared preferences.
 */
package com.norletra.egluremotes.ui.remotes.edit

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.norletra.android.R
import com.norletra.egluremotes.ui.remotes.RemoteFragment
import com.solvonor.android.App
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.utils.EventLogger
import com.solvonor.android.utils.ServerUtils
import remotes.data.Remote
import remotes.data.RemoteButton
import remotes.data.persist.RemotesFileStore
import remotes.ui.remotes.PopupWindowUtil
import timber.log.Timber

class EditRemoteFragment : RemoteFragment() {
   
    /**
     * Created in onCreateView, so every dialog helper must run after that point or the lateinit
     * access throws.
     */
    private lateinit var  progressDialog : ProgressDialog
    private var nodeApp: NodeApp? = null
    /**
     * Holds the popup currently on screen so an item click can dismiss it before acting.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * The preferences file and key record that the user has acknowledged the select-option tip,
     * which stops it from reappearing.
     */
    val PREFS_IRMOD = "irmod"
    val PREF_LEARNT_SELECT_OPTION = "learnt_select_option"
    private fun cancelTrainingOp(button: RemoteButton, app: NodeApp, remoteId: Int) {
        viewModel.cancelTraining(button, app, remoteId)
    }

    /**
     * The view's tag must be a RemoteButton. The deleting dialog appears only if deleteButton does
     * not throw; an UnsupportedOperationException is shown as a crouton instead.
     */
    private fun deleteCurrentButton(v: View) {
        val button = v.tag as RemoteButton
        try {
            EventLogger.clog("eir_delete_button")
            viewModel.deleteButton(getNodeApp(), remote!!.remoteId, button.buttonId)
            showDeleteAlert(button.name())
        } catch (e: UnsupportedOperationException) {
            showCrouton(e.message)
        }
    }
    /**
     * Reads the node app from the host activity, not from the nodeApp field. It throws if the host
     * is not an EditRemoteActivity or its app is null.
     */
    private fun getNodeApp(): NodeApp = (activity as EditRemoteActivity).app!!

    private fun hasLearntRemoteTraining(): Boolean {
        val preferences = requireContext().getSharedPreferences(PREFS_IRMOD, Context.MODE_PRIVATE)
        return preferences.getBoolean(PREF_LEARNT_SELECT_OPTION, false)
    }

    /**
     * Does nothing when no nodeApp was passed in the arguments.
     */
    private fun setFavourite(v: View, on: Boolean) {
        val button = v.tag as RemoteButton
        val app = nodeApp
        if (app != null)
            RemotesFileStore
                .setFav(app,
                    remote!!.remoteId,
                    button.buttonId,
                    on)
    }

    private fun showDeleteAlert(name: String) {
        progressDialog.setMessage(getString(R.string.ir_del_msg))
        // The dialog is shared, so clearing the listener stops a leftover training cancel listener
        // from cancelling training when this delete dialog is cancelled.
        progressDialog.setOnCancelListener(null)
        progressDialog.setCancelable(true)
        progressDialog.setTitle(getString(R.string.ir_deleting_title_param, name))
        progressDialog.show()
    }

    private fun showDownloadingAlert(buttons: ArrayList<RemoteButton>, app: NodeApp) {
        progressDialog.setMessage("Downloading Button ")
        progressDialog.setCancelable(true)
        progressDialog.setOnDismissListener {
        }
    }

    private fun showPopup(v: View) {
        var options: Array<String>
        val optionList = ArrayList<String>()
        // An untagged view, or a button with index 0, offers only Train. Other buttons get Play,
        // Retrain and Delete, plus Upload on canary builds, plus UnFav or Fav depending on isVib.
        if (v.tag == null) {
            optionList.add("Train")
            options = optionList.toTypedArray()
        } else {
            val button = v.tag as RemoteButton
            if (button.index != null && button.index == 0) {
                optionList.add("Train")
                options = optionList.toTypedArray()
            } else {
                optionList.add("Play")
                optionList.add("Retrain")
                optionList.add("Delete")
                if (App.getInstance().isCanary) {
                    optionList.add("Upload")
                }
                if (button.isVib) {
                    optionList.add("UnFav")
                } else {
                    optionList.add("Fav")
                }
                options = optionList.toTypedArray()
            }
        }
        val view = layoutInflater.inflate(R.layout.include_pop_up_anchored, null, false)
        (view.findViewById(android.R.id.list) as ListView).apply {
            val lAdapter: ArrayAdapter<String> = ArrayAdapter<String>(requireContext(),R.layout.popup_item_layout,R.id.pop_up_text_view)
            lAdapter.addAll(*options)
            view.findViewById<TextView>(R.id.nameTextView).apply {
                text = RemoteButton.getStringFromLayoutId(
                    this@EditRemoteFragment.resources.getResourceEntryName(v.id), remote?.type
                )
            }
            this.adapter = lAdapter
            setOnItemClickListener { _, _, i, _ ->
                PopupWindowUtil.dismiss(popupWindow)
                // Options are matched by lowercase substring, so order matters. "Retrain" reaches
                // the train branch, and "unfav" is tested before "fav" because "unfav" also
                // contains "fav".
                if (options[i].lowercase().contains("play")) {
                    sendIr(v.tag as RemoteButton)
                } else if (options[i].lowercase().contains("train")) {
                    startTraining(v)
                } else if (options[i].lowercase().contains("upload")) {
                    nodeApp?.let {
                        ServerUtils.uploadCodeToCloud(it, v.tag as RemoteButton, remote!!.remoteId.toByte())
                    }
                } else if (options[i].lowercase().contains("unfav")) {
                    setFavourite(v, false)
                } else if (options[i].lowercase().contains("fav")) {
                    setFavourite(v, true)
                } else if (options[i].lowercase().contains("delete")) {
                    deleteCurrentButton(v)
                }
            }
            // The list height is 50dp per option, so five options give a 250dp list, converted to
            // pixels.
            layoutParams = layoutParams.apply { height =  options.size * PopupWindowUtil.dpToPx(50f) }
        }
        popupWindow = PopupWindowUtil.showAsDropDown(view, v, 0, 0)
        // The tip reappears on every popup until its "got it" button is pressed.
        if (!hasLearntRemoteTraining()) {
            showTooltipForSelectOption()
        }
    }

    private fun showTooltipForSelectOption() {
        val dialog: Dialog = context.let {
            AlertDialog.Builder(requireContext(),R.style.MyDialogTheme)
                .setTitle(getString(R.string.tip))
                .setIcon(R.drawable.ic_announcement_accent_24dp_wrapper)
                .setMessage(getString(R.string.ir_initial_training_msg))
                .setPositiveButton(getString(R.string.got_it)) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    val preferences = requireContext().getSharedPreferences(PREFS_IRMOD, Context.MODE_PRIVATE)
                    preferences.edit().putBoolean(PREF_LEARNT_SELECT_OPTION, true).apply()
                }
                .create()
        }
        dialog.show()
    }

    private fun showTrainingAlert(button: RemoteButton, app: NodeApp, remoteId: Int) {
        // Posts to the looper of the thread that calls this, normally the main thread.
        val handler = Handler()
        progressDialog.setMessage(getString(R.string.ir_learn_msg))
        progressDialog.setCancelable(true)
        // Cancelling the dialog also cancels training. Dismissing it by any route drops the
        // pending timeout so that it cannot close a later use of the shared dialog.
        progressDialog.setOnCancelListener { cancelTrainingOp(button, app, remoteId) }
        progressDialog.setOnDismissListener { handler.removeCallbacksAndMessages(null) }
        progressDialog.setTitle(getString(R.string.ir_learning_title_param, button.name()))
        progressDialog.show()
        // Closes the dialog after 18000 ms if it is still showing. It skips this when the activity
        // has already been destroyed.
        handler.postDelayed(
            {
                if (activity != null && activity!!.isDestroyed) return@postDelayed
                if (progressDialog.isShowing) progressDialog.dismiss()
            }, 18000
        )
    }

    /**
     * There are three cases. An untagged view gets a new draft button in the LEARNING state added
     * to the remote, with newButton true. A button whose layoutIdHelper contains "custom" is
     * swapped for a fresh draft that keeps its layoutIdHelper and name. Any other button is
     * retrained in place.
     */
    private fun startTraining(v: View) {
        var button = v.tag as RemoteButton?
        val newButton: Boolean
        if (button == null) {
            newButton = true
            button = viewModel.createRemoteButton(remote!!)
            button.layoutIdHelper = resources.getResourceEntryName(v.id)
            button.currentState = RemoteButton.State.LEARNING
            remote?.buttons?.add(button)

            RemotesFileStore.setDraftButton(button)
        } else {
            newButton = false
            if (button.layoutIdHelper.contains("custom")) {
                val newCustom = viewModel.createRemoteButton(remote!!)
                newCustom.layoutIdHelper = button.layoutIdHelper
                newCustom.currentState = RemoteButton.State.LEARNING
                if (button.name != null) newCustom.name = button.name

                remote?.buttons?.add(newCustom)
                remote?.buttons?.remove(button)

                RemotesFileStore.setDraftButton(newCustom)
                button = newCustom
            }
        }
        // The training dialog appears only if startTraining does not throw.
        try {
            viewModel.startTraining(
                getNodeApp(),
                remote!!.remoteId,
                button,
                newButton,
                resources.getResourceEntryName(v.id)
            )
            showTrainingAlert(button, getNodeApp(), remote!!.remoteId)
        } catch (e: UnsupportedOperationException) {
            showCrouton(e.message)
        }
    }

    override fun handleButtonClick(v: View) {
        showPopup(v)
    }

    override fun handleOnTouch(view: View, motionEvent: MotionEvent): Boolean {
        // Returning false leaves the touch unconsumed, so the click still reaches
        // handleButtonClick.
        return false;
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        progressDialog = ProgressDialog(context)
        // Keys must match those written by newInstance. Missing arguments leave remote or nodeApp
        // null.
        remote = arguments?.getSerializable("remote") as Remote?
        nodeApp = arguments?.getSerializable("nodeApp") as NodeApp?
        (activity as EditRemoteActivity?)!!.setTitle(
            "Edit " + (remote?.name ?: "Remote"))
        return v
    }

    override fun onChanged(s: Remote?) {
        super.onChanged(s)
        // Any update to the remote ends whichever training or delete progress is showing.
        progressDialog.dismiss()
    }

    companion object {

        private const val TAG = "EDIT_REMOTEFRAGMENT"

        /**
         * Both objects are stored as Serializable under the keys that onCreateView reads back.
         */
        fun newInstance(remote: Remote, app: NodeApp?): EditRemoteFragment {
            Timber.d("EditRemoteFragment.newInstance()")

            val fragment = EditRemoteFragment()
            val args = Bundle()
            args.putSerializable("remote", remote)
            args.putSerializable("nodeApp", app)
            fragment.arguments = args
            return fragment
        }
    }
}

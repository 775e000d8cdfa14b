package com.norletra.egluremotes.ui.remotes

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.norletra.android.R
import com.norletra.egluremotes.ui.remotes.viewmodels.RemoteListViewModel
import com.solvonor.android.activities.BaseLoggedInActivity
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.NodeAppAction
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.ServerUtils
import kotlinx.android.synthetic.main.activity_virtual_scene.*
import remotes.data.EGluDeviceRemoteInfo
import remotes.data.IrDeviceType
import remotes.data.Remote
import remotes.data.VirtualScene
import remotes.data.persist.RemotesFileStore

/**
 * Screen for building a virtual scene (shortcut) from actions picked in RemoteListActivity,
 * sending it to the node as one byte array, and saving it locally once the node confirms; in edit
 * mode it is filled from an existing VirtualScene.
 */
class VirtualSceneActivity : BaseLoggedInActivity() {

    lateinit var app: NodeApp
    /**
     * Zero means no remote id is known yet. It is set from the edited scene or from a NextRemoteId
     * event, and is sent as a byte, so only its low 8 bits reach the node.
     */
    private var preFetchedRemoteId = 0
    private var remote: Remote? = null
    private lateinit var label: String
    /**
     * Set when save is pressed before an id has arrived, so that the next NextRemoteId event sends
     * the scene straight away.
     */
    private var mTrigger: Boolean = false
    private lateinit var bytes: ByteArray
    private var isEditable = false
    private lateinit var viewModel: RemoteListViewModel
    private var actionLists: ArrayList<NodeAppAction>? = arrayListOf()
    private var actions: ArrayList<Int> = arrayListOf()
    private val info: MediatorLiveData<EGluDeviceRemoteInfo> = MediatorLiveData()
    private lateinit var progressDialog: ProgressDialog
    var cache = hashMapOf<String, MutableLiveData<EGluDeviceRemoteInfo>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_virtual_scene)
        // Both extras are required; a missing bundle or app throws here.
        app = intent!!.extras!!.getSerializable("other_data")!! as NodeApp
        isEditable = intent!!.extras!!.getBoolean("is_editable", false)
        progressDialog = ProgressDialog(this)
        recyclerViewWithEmptyView.adapter = ActionListAdapter(null)
        recyclerViewWithEmptyView.layoutManager = LinearLayoutManager(this)
        viewModel = ViewModelProviders.of(this).get(RemoteListViewModel::class.java)
        // In create mode the id is requested up front, so a later save can usually send without
        // waiting.
        if (!isEditable) {
            ServerUtils.getNextRemoteId(app)
        } else {
            val virtualScene = intent.extras!!.getSerializable("virtualScene") as VirtualScene
            preFetchedRemoteId = virtualScene.remoteId
            actionLists = virtualScene.actionLists
            bindUi()
            virtualSceneLabelEditText.setText(virtualScene.name)
        }
        createVirtualSceneButton.setOnClickListener {
            // The actions' ints are joined in the order the actions were added, so list order
            // decides byte order in the payload.
            if (actionLists!!.size > 0 && virtualSceneLabelEditText.text != null) {
                actions.clear()
                for (actionList: NodeAppAction in actionLists!!) {
                    actions.addAll(actionList.ints.toList())
                }
                label = virtualSceneLabelEditText.text.toString()
                // Each Int keeps only its low 8 bits, e.g. 300 becomes 44 and 255 becomes -1.
                bytes = actions.toIntArray().map(Int::toByte).toByteArray()
                viewModel = ViewModelProviders.of(this).get(RemoteListViewModel::class.java)
                viewModel.eId = app.nodeId
                // The send result is handled by the IrTestButtonDownload and timeout paths, not
                // here.
                if (preFetchedRemoteId != 0) {
                    ServerUtils.sendVirtualSceneToNode(app, preFetchedRemoteId.toByte(), 1.toByte(), bytes, isEditable)
                    showLoadingPrompt()
                } else {
                    // No remote id yet: request one and send once it arrives
                    ServerUtils.getNextRemoteId(app)
                    mTrigger = true
                }
            } else {
                showCrouton("Add Actions to save")
            }
        }
        addActionSceneFab.setOnClickListener {
            launchRemotesInEditMode()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_virtual_scene, menu)
        if (!isEditable) {
            menu.findItem(R.id.action_delete_virtual_scene).isVisible = false
        }
        return true
    }

    /**
     * Event bus handler for a new remote id. If a save is pending, it sends at once with the edit
     * flag false; otherwise it only stores the id for a later save.
     */
    fun onEventMainThread(event: Events.NextRemoteId) {
        if (mTrigger) {
            preFetchedRemoteId = event.remoteId.toInt()
            ServerUtils.sendVirtualSceneToNode(app, preFetchedRemoteId.toByte(), 1.toByte(), bytes, false)
            showLoadingPrompt()
            mTrigger = false
        } else {
            preFetchedRemoteId = event.remoteId.toInt()
        }
    }

    private fun launchRemotesInEditMode() {
        val editRemoteIntent = Intent(this, RemoteListActivity::class.java)
        editRemoteIntent.putExtra("other_data", app)
        editRemoteIntent.putExtra("is_selection_mode", true)
        editRemoteIntent.putExtra("is_editable",false)
        startActivityForResult(editRemoteIntent, REQUEST_VIRTUAL_SCENE_SELECTION)
    }

    /**
     * Runs only after the node confirms. It stores the scene with the id that was sent, clears the
     * flattened payload, dismisses the progress dialog (which cancels the timeout) and closes the
     * screen.
     */
    private fun createVirtualSceneOnSuccessFromNode(actionLists: ArrayList<NodeAppAction>, label: String) {
        val virtualScene = VirtualScene()
        virtualScene.name = label
        virtualScene.type = IrDeviceType.SCENE
        virtualScene.actionLists = actionLists
        virtualScene.remoteId = preFetchedRemoteId
        RemotesFileStore.addVirtualScene(app, virtualScene)
        actions.clear()
        progressDialog.dismiss()
        finish()

    }

    /**
     * Relies on label having been set by the save click before this event arrives, since label is
     * lateinit.
     */
    fun onEventMainThread(event: Events.IrTestButtonDownload) {
        createVirtualSceneOnSuccessFromNode(actionLists!!, label)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete_virtual_scene -> {
                // Uses whatever id is held, which in edit mode is the scene's own remote id.
                viewModel.deleteButton(app, preFetchedRemoteId, 0)
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Handles the action chosen in RemoteListActivity; each chosen action is appended, so the same
     * action can appear twice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == REQUEST_VIRTUAL_SCENE_SELECTION && resultCode == RESULT_OK) {
            val action = intent?.getParcelableExtra("action") as NodeAppAction
            actionLists!!.add(action)
            bindUi()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        toolbar!!.apply {
            if (isEditable) {
                title = "Edit Shortcut"
            } else {
                title = "Create Shortcut"
            }
        }
    }

    /**
     * The adapter holds the same list object as actionLists, so adds and removes elsewhere show
     * after this notify.
     */
    private fun bindUi() {
        val adapter = recyclerViewWithEmptyView.adapter as ActionListAdapter
        adapter.actionLists = actionLists
        adapter.notifyDataSetChanged()
    }

    /**
     * The 5-second timeout is cancelled through the dismiss listener, so any dismiss, by success,
     * by the user or by the timeout itself, removes the pending callback.
     */
    fun showLoadingPrompt() {
        val handler = Handler()
        progressDialog.setTitle("Creating Shortcut...")
        progressDialog.setOnDismissListener { handler.removeCallbacksAndMessages(null) }
        progressDialog.setCancelable(true)
        progressDialog.show()
        handler.postDelayed({
            progressDialog.dismiss()
            showCrouton("Timeout. Try Again Later.")
        }, 5000)
    }

    //Remove the given action from the list
    fun onEventMainThread(event: Events.virtualSceneAction) {
        // ArrayList.remove drops only the first element equal to event.action and does nothing if
        // none matches.
        actionLists!!.remove(event.action)
        bindUi()
    }

    companion object {
        /**
         * Matched in onActivityResult to tell the action-selection result apart from other
         * results.
         */
        private const val REQUEST_VIRTUAL_SCENE_SELECTION = 101
    }
}

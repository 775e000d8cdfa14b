/*
 * Lets the user create or edit a scene: a grid of app actions that can be dragged into a new
 * order, a list of rule actions, a name and an icon. The scene arrives as the "other_data"
 * argument and is edited in place. Results from picker activities return through onActivityResult;
 * each handler changes the scene, sets isDirty and redraws through updateView. Saving asks for
 * biometric confirmation and fills edge data for hubs in the selected place. It then sends the
 * scene with Retrofit, and editCallback stores the reply and leaves. Deleting, home-screen
 * shortcuts and NFC tag writing are started from the options menu.
 */
package com.solvonor.android.activities

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.solvonor.android.activities.thingsrearrangehelper.SimpleItemTouchHelperCallback
import com.google.android.material.button.MaterialButton
import com.norletra.android.R
import com.turbomanage.storm.SQLiteDao
import com.solvonor.android.App
import com.solvonor.android.activities.adapters.NodeAppActionsAdapterV2
import com.solvonor.android.activities.adapters.RuleActionsAdapter
import com.solvonor.android.activities.adapters.SceneNodeAppActionHolder
import com.solvonor.android.activities.utils.NfcUtils
import com.solvonor.android.data.objects.EdgeData
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.NodeAppAction
import com.solvonor.android.data.objects.NodeAppActions
import com.solvonor.android.data.objects.Operation
import com.solvonor.android.data.objects.RuleAction
import com.solvonor.android.data.objects.Scene
import com.solvonor.android.data.objects.dao.SceneDao
import com.solvonor.android.data.services.SceneService
import com.solvonor.android.fragments.VisibleStateListeningEventBusFragment
import com.solvonor.android.receivers.SelectionListener
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.DbUtils
import com.solvonor.android.utils.EventLogger
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.ImageUtils
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.utils.Utils
import com.solvonor.android.widget.NodeAppPickerUtils

import de.greenrobot.event.EventBus

import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.util.Collections

import kotlin.concurrent.thread
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Besides the fragment lifecycle, this class receives picker selections through SelectionListener,
 * and row deletions, delay clicks and rule edits through the two adapter listener interfaces.
 */
class AmendSceneActivityFragment : VisibleStateListeningEventBusFragment(), SelectionListener,
    RuleActionsAdapter.RuleActionChangesListener, NodeAppActionsAdapterV2.NodeAppActionChangesListener {

    @BindView(R.id.actionsRecyclerView)
    @JvmField
    var actionsRecyclerView: RecyclerView? = null

    @BindView(R.id.rulesLayout)
    @JvmField
    var rulesLayout: LinearLayout? = null

    @BindView(R.id.addRulesFab)
    @JvmField
    var addRulesImageView: TextView? = null

    @BindView(R.id.header)
    @JvmField
    var header: ImageView? = null

    @BindView(R.id.picImageview)
    @JvmField
    var picImageview: ImageView? = null

    @BindView(R.id.nameTextview)
    @JvmField
    var nameTextview: TextView? = null

    @BindView(R.id.progressBar)
    @JvmField
    var progressBar: ProgressBar? = null

    /**
     * Assigned in initActionsRecyclerView from onCreateView, so handlers that read it (deletion,
     * delay edits, saveScene) need the view to have been created first.
     */
    lateinit var adapter: NodeAppActionsAdapterV2

    @BindView(R.id.saveImageButton)
    @JvmField
    var saveButton: ImageButton? = null

    /**
     * Zero means no cached color was found; onCreate swaps it for a resource color, but only on
     * its arguments branch.
     */
    private var bgColor = 0

    /**
     * onCreate sets this on every path, which the many non-null assertions below depend on.
     */
    private var scene: Scene? = null
    /**
     * Stays true when the fragment has no arguments or a null scene; it hides the delete and
     * home-shortcut menu items.
     */
    private var newScene = true

    /**
     * Set by every edit; saveScene leaves without a network call while this is false, and
     * canNavigateBack warns while it is true.
     */
    private var isDirty: Boolean = false

    //used to know whether to refresh rules when this scene is deleted
    var sceneImpactsRules: Boolean = false
    /**
     * Raised by createNfcShortcut and cleared only after a tag write succeeds, so a failed write
     * leaves it set and a later tap retries.
     */
    private var pendingNfcSceneWrite: Boolean = false

    /**
     * Handles the reply to editScene. The progress bar is hidden and the save button re-enabled on
     * every outcome, only while the bound views are present. On failure, or on an unsuccessful
     * HTTP code, the user stays on the screen with the edits intact.
     */
    private val editCallback = object : Callback<Scene> {
        override fun onFailure(call: Call<Scene>, throwable: Throwable) {
            throwable.printStackTrace()
            if (progressBar != null) {
                progressBar!!.visibility = View.GONE
                reSetSavingState()
            }
            showCrouton("Error saving your scene. Try again.")
        }

        override fun onResponse(call: Call<Scene>, response: Response<Scene>) {
            if (progressBar != null) {
                progressBar!!.visibility = View.GONE
                reSetSavingState()
            }
            if (response.isSuccessful) {
                // The server's copy replaces the local scene, so the local database update and the
                // hub check below use the saved data, including any edgeData added by saveScene.
                scene = response.body()
                if (progressBar != null) {
                    progressBar!!.visibility = View.GONE
                }

                DbUtils.updateScene(scene)
                // Cleared before going back so canNavigateBack, which checks this flag, no longer
                // counts the scene as unsaved.
                isDirty = false
                activity?.onBackPressed()
                triggerDelayedScenesRefreshIfNeeded()
            } else {
                showCrouton("Error saving your scene. " + response.code())
            }
        }
    }
    /**
     * Built once by getRulesEmptyView and reused by every later empty-rules redraw.
     */
    private var rulesEmptyView: View? = null
    /**
     * Toggled by editNodeAppActions; read when view holders are created to decide whether touching
     * a row starts a drag.
     */
    private var enableNodeAppsReorder: Boolean = false
    private lateinit var mItemTouchHelper: ItemTouchHelper
    lateinit var simpleItemTouchHelperCallback: SimpleItemTouchHelperCallback
    /**
     * True when the scene's distinct apps number as many as all cached apps; set by
     * updateAllAppsInvolvedVariable.
     */
    private var allAppsInvolved: Boolean = false
    /**
     * Created on the first redraw that has rules, then only given new lists.
     */
    private var ruleActionsAdapter: RuleActionsAdapter? = null

    /**
     * Gives the new scene a non-null, empty action list, which initActionsRecyclerView requires
     * because it asserts the list is non-null.
     */
    private fun initNewScene() {
        this.scene = Scene()
        this.scene!!.appActions = NodeAppActions()
        this.scene!!.appActions!!.appActions = ArrayList()
    }


    @OnClick(R.id.addRulesFab)
    fun addNodeAppAction() {
        if (isReadOnly()) {
            return
        }
        scene!!.involvedAppsForUniqueness()
        val addNodeIntent = Intent(context, PickerActivity::class.java)
        addNodeIntent.putExtra("show_delay", true)
        addNodeIntent.putExtra("show_settings", true)
        addNodeIntent.putExtra("enable_multi_select", true)
        startActivityForResult(addNodeIntent, REQUEST_CODE_ADD_NODE)
    }

    @OnClick(R.id.editNameImageview, R.id.nameTextview)
    fun changeName() {
        if (isReadOnly()) {
            return
        }
        alertDialog.show()
    }

    /**
     * A new dialog is built on every access, prefilled with the current name and the cursor at its
     * end. OK applies the text only when it differs from the current name. An empty name is
     * stored, but updateName skips empty names, so the label keeps its old text until the next
     * updateView.
     */
    val alertDialog: AlertDialog
        get() {
            val builder = AlertDialog.Builder(requireActivity(), R.style.MyDialogTheme)
            builder.setTitle("Change Name")
            builder.setMessage("Give a name to your scene")
            val editText = EditText(activity)
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            builder.setView(editText)
            editText.setText(scene!!.name)
            editText.setSelection(editText.text.length)
            builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                val newName = editText.text.toString()
                if (newName != scene!!.name) {
                    isDirty = true
                    scene!!.name = newName
                    updateName()
                }
            }
            builder.setNegativeButton(android.R.string.cancel) { dialog, which -> dialog.cancel() }
            return builder.create()
        }

    /**
     * Warns that unsaved changes will be discarded before leaving.
     */
    override fun canNavigateBack(): Boolean {
        // Returning false blocks the navigation; the Discard action finishes the host activity
        // without saving.
        if (isDirty && !isReadOnly()) {
            showCrouton("Your changes will be discarded.", "Discard",
                View.OnClickListener {
                    baseActivity?.finish()
                })
            return false
        }
        return super.canNavigateBack()
    }

    @OnClick(R.id.headerImageview, R.id.picImageview)
    fun launchIconPicker() {
        if (isReadOnly()) {
            return
        }
        val iconPickerIntent = Intent(activity, IconPickerActivity::class.java)
        iconPickerIntent.putExtra("icons_folder", "scene_icons")
        startActivityForResult(iconPickerIntent, REQUEST_CODE_CHANGE_ICON)
    }

    @OnClick(R.id.editImageview)
    fun editNodeAppActions(v: View) {
        if (!enableNodeAppsReorder) {
            enableNodeAppsReorder = true
            (v as ImageView).setImageResource(R.drawable.ic_action_done)

        } else {
            enableNodeAppsReorder = false
            (v as ImageView).setImageResource(R.drawable.ic_edit_24dp)

        }
        adapter.editMode = enableNodeAppsReorder
        simpleItemTouchHelperCallback.setEnableDragDropSort(enableNodeAppsReorder)
        adapter.notifyDataSetChanged()
    }

    @OnClick(R.id.addRulesImageview)
    fun addRule() {
        if (isReadOnly()) {
            return
        }
        val showRulesIntent = Intent(activity, RuleSelectionActivity::class.java)
        val currentRuleIds = scene!!.ruleActions
        if (currentRuleIds != null) {
            val otherDataRuleIds = ArrayList<Any?>(currentRuleIds.ruleActions.size)
            for (i in currentRuleIds.ruleActions.indices) {
                otherDataRuleIds.add(MemCache.getIfttt(currentRuleIds.ruleActions[i].ruleId))
            }
            showRulesIntent.putExtra("other_data", otherDataRuleIds)
        }

        startActivityForResult(showRulesIntent, REQUEST_CODE_SELECT_RULE)
    }

    override fun isReadOnly(): Boolean {
        // A deleted scene counts as read-only and shows this message on each check, so every
        // guarded action tells the user why nothing happened.
        if (scene!!.isDeleted()) {
            showCrouton("Cannot modify a deleted scene.")
            return true
        }
        return super.isReadOnly()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results with one of the five request codes are handled here; cancelled
        // pickers and other codes go to the superclass.
        if (requestCode == REQUEST_CODE_ADD_NODE && resultCode == Activity.RESULT_OK) {
            handleNodeAppAction(data)
        } else if (requestCode == REQUEST_CODE_CHANGE_ICON && resultCode == Activity.RESULT_OK) {
            handlePicChanges(data)
        } else if (requestCode == REQUEST_CODE_SELECT_RULE && resultCode == Activity.RESULT_OK) {
            handleAddRuleAction(data)
        } else if (requestCode == REQUEST_CODE_COPY_SCENE && resultCode == Activity.RESULT_OK) {
            handleSceneCopied(data, false)
        } else if (requestCode == REQUEST_CODE_COPY_SCENE_REVERSE && resultCode == Activity.RESULT_OK) {
            handleSceneCopied(data, true)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun handleSceneCopied(data: Intent?, reverse: Boolean) {
        // Adds the picked scene's content to this one; when reverse is true, the copy is first
        // passed through Scene.reverse.
        var scene = data!!.getSerializableExtra("scene") as Scene
        if (reverse) {
            scene = scene.reverse()
        }

        if (scene.appActions != null && scene.appActions!!.appActions.size > 0) {
            // The actions are wrapped in an Intent under "actions" so they go through the same
            // path as picker results, including the dirty flag and the redraw.
            val i = Intent()
            i.putParcelableArrayListExtra("actions", scene.appActions!!.appActions)
            handleNodeAppAction(i)
        }

        if (scene.hasRules()) {
            // Rule actions are added one at a time; this step marks the scene dirty and redraws
            // only when the copied scene has rules.
            for (ruleAction in scene.ruleActions!!.ruleActions) {
                this.scene!!.addRuleAction(ruleAction)
            }
            isDirty = true
            updateView()
        }
    }

    private fun handleAddRuleAction(data: Intent?) {
        // The picker returns a single RuleAction under "other_data"; it goes to
        // Scene.addRuleAction, and the rule list is redrawn.
        val ruleAction =  data!!.getSerializableExtra("other_data") as RuleAction

        scene!!.addRuleAction(ruleAction)
        isDirty = true
        updateView()
    }

    private fun handleNodeAppAction(data: Intent?) {
        val nodeAppsForActionsWithCorrespondingOperationKeys =
            data?.getParcelableArrayListExtra<NodeAppAction>(
                "actions"
            )
        // The elvis binds tighter than the comparison, so a null Intent or missing list counts as
        // size 0. Nothing then changes and isDirty is left as it was.
        if (nodeAppsForActionsWithCorrespondingOperationKeys?.size ?: 0 > 0) {
            for (appAction in nodeAppsForActionsWithCorrespondingOperationKeys!!) {
                scene!!.addNodeAppAction(appAction)
            }
            updateAllAppsInvolvedVariable()
            updateView()
            isDirty = true
        }
    }

    private fun handlePicChanges(intent: Intent?) {
        // Two kinds of result arrive. A drawable icon is stored by name, and any base64 picture is
        // cleared. A picture file is decoded, compressed to JPEG at quality 100 and stored as
        // base64 without line breaks, and the icon name is cleared.
        val choosenPath = intent!!.getStringExtra("choosen_file")
        val isIconDrawable = intent.getBooleanExtra(
            "is_icon",
            false
        )
        // Choosing the icon that is already set changes nothing. A binary picture leaves getIco
        // null, so picking a file always passes this check.
        if (choosenPath != scene!!.getIco()) {
            val wasIcoBin = scene!!.isIcoBin
            // isIcoBin is changed before decoding, so the previous value is kept to restore it if
            // the file cannot be decoded.
            scene!!.isIcoBin = !isIconDrawable
            if (isIconDrawable) {
                scene!!.setIco(choosenPath)
                scene!!.icoBase64 = null
            } else {
                val bitmap = BitmapFactory.decodeFile(choosenPath) ?: run {
                    scene!!.isIcoBin = wasIcoBin
                    showCrouton("Couldn't read the selected picture. Try another one.")
                    return
                }
                val outputStream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                Utils.printSize(bitmap)
                val bytes = Base64.encode(outputStream.toByteArray(), Base64.NO_WRAP)
                val base64 = String(bytes)

                scene!!.setIco(null)
                scene!!.icoBase64 = base64
            }
            isDirty = true
            updatePic()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance always stores the "other_data" key, even for null, so the else branch only
        // runs for fragments built without it.
        if (arguments != null && arguments!!.containsKey("other_data")) {
            val existingScene = arguments!!.getSerializable("other_data") as Scene?

            if (existingScene != null) {
                scene = existingScene
                // The background color is cached under the scene's localId as a string.
                bgColor = MemCache.getColor(scene!!.localId.toString())
                updateAllAppsInvolvedVariable()
                newScene = false
            } else {
                initNewScene()
                newScene = true
            }

            if (bgColor == 0) {
                // Used when no color was cached for this scene, and also when a new scene is
                // created through newInstance.
                bgColor = resources.getColor(R.color.old_color_4)
            }

        } else {
            this.initNewScene()
        }
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_amend_scene, menu)
        // Delete and home shortcut need a saved scene. The NFC item is only made visible for saved
        // scenes on devices that have an NFC adapter.
        if (newScene) {
            menu.findItem(R.id.action_delete).isVisible = false
            menu.findItem(R.id.add_home_screen_shortcut).isVisible = false
        } else {
            if (NfcAdapter.getDefaultAdapter(requireContext()) != null) menu.findItem(R.id.add_to_nfc).isVisible = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_amend_scene, container, false)
        ButterKnife.bind(this, view)
        // The adapter must exist before updateView, which hands it the scene's action list.
        initActionsRecyclerView()
        updateView()
        // These transition names pair the icon and the name with views of the same names in the
        // screen that opened this one.
        ViewCompat.setTransitionName(picImageview!!, "pic")
        ViewCompat.setTransitionName(nameTextview!!, "name")
        return view
    }

    override fun onRenderSelectedNodeApp(view: View, position: Int) {

    }

    override fun onNodeAppSelected(view: View, nodeApp: NodeApp) {
        // The chosen operation comes back through onEventOrActionSelected, which casts it to
        // Operation.
        NodeAppPickerUtils.showOperationPicker(view, nodeApp, activity, this, null)
    }

    override fun onEventOrActionSelected(eventOrAction: Any, nodeApp: NodeApp) {
        scene!!.addNodeAppAction(nodeApp, eventOrAction as Operation)
        updateAllAppsInvolvedVariable()
        updateView()
        isDirty = true
    }

    override fun onNodeAppClicked(action: NodeAppAction) {

    }

    override fun onNodeAppDeleted(action: NodeAppAction) {
        // The position is looked up before the removal, because the scene's list is changed by
        // index and the same index then drives the removal animation.
        val index = adapter.actions.indexOf(action)
        Timber.d("#dragDrop Deleted position=" + index + " key=" + action.key())

        scene!!.removeNodeAppAction(index)
        adapter.actions = scene!!.appActions!!.appActions
        isDirty = true
        adapter.notifyItemRemoved(index)
    }

    /**
     * Opens the delay picker unless the scene is read-only.
     */
    override fun onDelayActionClicked(action: NodeAppAction) {
        if (isReadOnly()) {
            return
        }
        showUpdateDelayAction(action)
    }

    override fun onSceneSelected(selectedScene: Scene) {
        // Throws on every call; a scene chosen from the picker is not handled here.
        throw Exception("Not allowed")
    }

    override fun onResume() {
        super.onResume()
        // onPause always turns off foreground NFC dispatch, so it is turned back on here while a
        // tag write is still pending.
        if (pendingNfcSceneWrite) {
            (activity as BaseLoggedInActivity).enableNfcInForeground()
        }
    }

    override fun onPause() {
        (activity as BaseLoggedInActivity).disableNFCInForeground()
        super.onPause()
    }
    /**
     * Triggers a delayed refresh of scenes when the first hub of this scene is reachable
     */
    fun triggerDelayedScenesRefreshIfNeeded() {
        // Only the first key taken from shortId is looked up; if that hub is not cached or not
        // reachable, no refresh is posted.
        if (scene!!.hasEdgeData()) {
            val connection = scene!!.edgeData
            val hubIds = ArrayList(connection!!.shortId.keys)
            val hub = MemCache.getHub(hubIds[0])
            if (hub != null && hub.isHubReacheable) {
                triggerDelayedScenesRefresh()
            }
        }
    }

    private fun getSeparator(): View {
        val separator = View(activity)
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        separator.layoutParams = lp
        separator.setBackgroundColor(resources.getColor(R.color.color_1))
        return separator
    }

    private fun getRulesEmptyView(): View {
        // The view is inflated once with no parent and cached, so updateRuleViews can add it again
        // after clearing the layout.
        if (rulesEmptyView != null) {
            return rulesEmptyView!!
        }
        rulesEmptyView = LayoutInflater.from(activity)
            .inflate(R.layout.include_empty_msg_textview_with_match_height, null, false)
        val emptyTextView = rulesEmptyView!!.findViewById<View>(R.id.emtpyTextView) as TextView
        emptyTextView.text = "Rules will show up here"
        return rulesEmptyView as View
    }

    @OnClick(R.id.saveImageButton)
    fun save() {
        // The scene is saved only after the biometric check under request code 111 calls back.
        baseLoggedInActivity.checkAndPromptBiometricAuth(111) {
            saveScene()
        }
    }

    private fun saveScene() {
        // An unchanged or invalid scene is not sent; the screen just goes back, and invalid edits
        // are dropped.
        if (isReadOnly()) {
            return
        }
        if (!isDirty || !scene!!.isValid()) {
            requireActivity().onBackPressed()
            return
        }
        // Each hub in the selected place that the scene uses gets an entry with shortId 0 and
        // edgeSync 8, unless it already has one. Existing entries are left alone. Example: the
        // scene uses hubs A and B, the place has A and C, and edgeData is empty. The result is
        // shortId {A: 0}, and only then is it assigned to the scene.
        val hubsInPlace = MemCache.getEdgeByPlaceId(App.getInstance().selectedPlaceId)
        if (hubsInPlace != null) {
            val connection = if (scene!!.edgeData == null) EdgeData() else scene!!.edgeData
            for (hub in hubsInPlace) {
                if (scene!!.hubIds().contains(hub.hubId)) {
                    //Scene involved in hub.
                    if (!connection!!.shortId.containsKey(hub.hubId)) {
                        connection.shortId[hub.hubId] = 0
                        connection.edgeSync[hub.hubId] = 8.toByte()
                    }
                }
            }
            // A fresh EdgeData with no matching hub stays empty and is dropped here, so the
            // scene's edgeData stays null.
            if (connection!!.shortId.size > 0) {
                scene!!.edgeData = connection
            }
        }
        setSavingState()
        progressBar!!.visibility = View.VISIBLE
        // Logged before sending, so a scene with no id yet counts as created and one with an id as
        // edited.
        track()
        // The adapter's list, which holds any order from dragging, is what gets sent.
        scene!!.appActions!!.appActions = adapter.actions
        Timber.d("editScene: " + App.getInstance().provideGson().toJson(scene))
        ApiClient.getInstance().create(SceneService::class.java).editScene(scene!!).enqueue(editCallback)
    }

    private fun saveSceneLocallySync() {
        scene!!.id = BigInteger(System.currentTimeMillis().toString())
        scene!!.localId = System.currentTimeMillis()
        scene!!.localLoopCreated = true
        val dao: SQLiteDao<Scene> = SceneDao(App.getInstance())
        dao.insert(scene)
        MemCache.scenes = dao.listAll()
        EventBus.getDefault().post(Events.RefreshScenes())
    }

    private fun setSavingState() {
        // The save button shows a progress image and ignores taps until editCallback restores it,
        // which blocks a second request while one is in flight.
        saveButton!!.setImageResource(R.drawable.progress_drawable)
        saveButton!!.isEnabled = false
    }

    private fun reSetSavingState() {
        saveButton!!.setImageResource(R.drawable.ic_save_white_24dp_wrapper)
        saveButton!!.isEnabled = true
    }

    private fun track() {
        if (scene!!.id == null) {
            EventLogger.clog("create_scene")
        } else {
            EventLogger.clog("edit_scene")
        }
    }

    private fun triggerDelayedScenesRefresh() {
        // Posts RefreshScenes from a new thread instead of the caller's thread; each subscriber's
        // method name decides where it runs.
        object : Thread() {
            override fun run() {
                EventBus.getDefault().post(Events.RefreshScenes())
            }
        }.start()
    }

    private fun updateHeaderView() {
        updatePic()
        updateName()
    }

    private fun updateName() {
        // A null or empty name leaves the label unchanged.
        if (!TextUtils.isEmpty(scene!!.name)) {
            nameTextview!!.text = scene!!.name
        }
    }

    private fun updatePic() {
        try {
            picImageview!!.setPadding(0, 0, 0, 0)
            // The icon gets a quarter of the grid icon padding; for example, a dimension of 48
            // pixels gives 12.
            val padding = (requireActivity().resources.getDimension(R.dimen.padding_grid_icon) / 4).toInt()
            scene!!.loadInto(picImageview, bgColor, requireActivity(), ImageView.ScaleType.CENTER_CROP , padding)
            // The header shows a blurred copy only for a base64 picture; for a drawable icon it
            // keeps its current image.
            if (scene!!.icoBase64 != null) {
                header!!.setImageDrawable(
                    BitmapDrawable(ImageUtils.blur(App.getInstance(), Utils.getBitmap(scene!!.icoBase64)))
                )
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }

    }

    private fun initActionsRecyclerView() {
        val numberOfColumns = resources.getInteger(R.integer.numberOfColumnsInDashBoard)
        actionsRecyclerView!!.layoutManager = GridLayoutManager(activity, numberOfColumns)

        // The adapter is given the scene's own list, so dismisses and moves here change the
        // scene's data directly. The scene and its action list must already exist.
        adapter = object :
            NodeAppActionsAdapterV2(
                scene?.appActions?.appActions!!
            ) {
            // Removes the item from the scene's list by position and animates its removal.
            override fun onItemDismiss(position: Int) {
                scene?.appActions?.appActions?.removeAt(position)
                notifyItemRemoved(position)
            }

            override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
                // Swaps the two entries and points the adapter at the list. The range refresh then
                // covers every row from the lower to the higher position; moving from 2 to 4
                // refreshes rows 2 to 4, a count of 3. Returns false, and so refuses the move,
                // only when the scene or its list is null.
                scene?.appActions?.appActions?.let {
                    Collections.swap(it, fromPosition, toPosition)
                    val action = it[fromPosition]
                    Timber.d("#dragDrop after swap : " + action.key() + " " + fromPosition + "  " + MemCache.apps[action.key()]?.plainName)
                    val action2 = it.get(toPosition)
                    Timber.d("#dragDrop after swap : " + action2.key() + " " + toPosition + " " + MemCache.apps[action2.key()]?.plainName)
                    actions = it
                    isDirty = true
                    notifyItemMoved(fromPosition, toPosition)
                    if (fromPosition < toPosition) {
                        adapter.notifyItemRangeChanged(fromPosition, toPosition - fromPosition + 1)
                    } else {
                        adapter.notifyItemRangeChanged(toPosition, fromPosition - toPosition + 1)
                    }
                    return true
                }
                return false
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): SceneNodeAppActionHolder {
                val holder = super.onCreateViewHolder(parent, viewType)
                // Only holders created while reorder mode is on get this listener. A finger down
                // starts the drag, and returning false lets the view keep its normal touch
                // handling.
                if (enableNodeAppsReorder) {
                    holder.itemView.setOnTouchListener { view, motionEvent ->
                        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                            mItemTouchHelper.startDrag(holder) // Start drag ...
                        }
                        false
                    }
                } else {
                    holder.itemView.setOnTouchListener(null)
                }
                return holder
            }
        }

        adapter.setListener(this)
        actionsRecyclerView!!.setHasFixedSize(true)
        actionsRecyclerView!!.adapter = adapter

        // The callback and the helper share this adapter, and editNodeAppActions switches dragging
        // on and off through the callback.
        simpleItemTouchHelperCallback = SimpleItemTouchHelperCallback(adapter)

        val mItemTouchHelper = ItemTouchHelper(simpleItemTouchHelperCallback)
        this.mItemTouchHelper = mItemTouchHelper

        mItemTouchHelper.attachToRecyclerView(actionsRecyclerView!!)
    }

    /**
     * Only the positive button starts the deletion; any other button does nothing here.
     */
    private val confirmDeleteListener = DialogInterface.OnClickListener { dialog, which ->
        if (which == DialogInterface.BUTTON_POSITIVE) {
            deleteScene()
        }
    }

    private fun confirmDeleteScene() {
        // When other rules depend on this scene, the message names how many, and sceneImpactsRules
        // makes removeCallback refresh rules after a successful delete. With two dependent rules
        // the text begins "This scene is being used in 2 other rules."
        val rules = DbUtils.getDependentRules(scene)
        val sb = StringBuilder()
        if (rules != null && rules.size != 0) {
            sb.append("This scene is being used in " + rules.size + " other rules.")
            sb.append("Deleting this will modify/delete the dependent rules.")
            sb.append("\n\n\t")
            sceneImpactsRules = true
        }
        sb.append(getString(R.string.delete_scene_confirm_message))
        AlertDialog.Builder(requireActivity(), R.style.MyDialogTheme).setMessage(sb.toString())
            .setTitle(R.string.confirm)
            .setPositiveButton(R.string.delete, confirmDeleteListener)
            .setNegativeButton(android.R.string.cancel, null).create().show()
    }

    private fun deleteScene() {
        EventLogger.clog("delete_scene")
        // The progress bar stays visible until removeCallback hides it.
        progressBar!!.visibility = View.VISIBLE
        ServerUtils.removeScene(scene!!, removeCallback)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A read-only scene skips every action below and falls through to the superclass.
        if (isReadOnly()) {
            return super.onOptionsItemSelected(item)
        }
        if (item.itemId == R.id.action_delete) {
            // Biometric confirmation under request code 112 is asked only when the app has it
            // enabled and the device can use it; otherwise the confirm dialog opens directly.
            if (App.getInstance().biometricEnabled && baseLoggedInActivity.canUseBiometric()) {
                baseLoggedInActivity.checkAndPromptBiometricAuth(112) { confirmDeleteScene() }
            } else {
                confirmDeleteScene()
            }
            return true
        } else if (item.itemId == R.id.action_copy_scene_content) {
            handleCopySceneRequest(REQUEST_CODE_COPY_SCENE)
        } else if (item.itemId == R.id.reverse_copy_scene_content) {
            handleCopySceneRequest(REQUEST_CODE_COPY_SCENE_REVERSE)
        } else if (item.itemId == R.id.add_to_nfc) {
            createNfcShortcut()
        } else if (item.itemId == R.id.add_home_screen_shortcut && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            promptAddShortcut()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun handleCopySceneRequest(code: Int) {
        // Opens the picker with only scenes shown; the request code passed in decides later
        // whether the picked scene is reversed.
        if (isReadOnly()) {
            return
        }
        val pickSceneIntent = Intent(context, PickerActivity::class.java)
        pickSceneIntent.putExtra("show_scenes", true)
        pickSceneIntent.putExtra("show_things", false)
        startActivityForResult(pickSceneIntent, code)
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private fun promptAddShortcut() {
        AlertDialog.Builder(requireActivity())
            .setTitle("Add Scene To Home:  " + scene!!.name)
            .setMessage("Create a home screen shortcut for " + scene!!.name + " for quick access")
            .setPositiveButton("Add Shortcut"
            ) { dialog, which -> createHomeScreenShortcut(scene!!) }
            .show()
    }

    private fun createNfcShortcut() {
        // The indefinite message stays until onNfcReady replaces it, and the pending flag makes
        // the next tag tap write this scene.
        showCroutonIndefinite("Tap this device on a NFC tag")
        setPendingNfcSceneWrite(true)
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private fun createHomeScreenShortcut(scene: Scene) {
        EventLogger.clog("scene_create_home_shortcut")
        val shortcutManager = requireActivity().getSystemService(Context.SHORTCUT_SERVICE) as ShortcutManager
        val resultIntent = Intent(
            requireActivity(),
            BlankShortcutActivity::class.java
        )
        resultIntent.action = "shortcut"
        resultIntent.putExtra("is_shortcut_from_home", true)
        resultIntent.putExtra("placeId", App.getInstance().selectedPlaceId.toString())
        resultIntent.putExtra("shortcut_type", "scene")
        resultIntent.putExtra("shortcut_id", scene.id.toString())
        resultIntent.putExtra("scene_id", scene.id.toString())

        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        val pinShortcutInfo = ShortcutInfo.Builder(requireContext(), scene.id.toString())
            .setShortLabel(if (scene.name != null) scene.name else "Unnamed Scene")
            .setLongLabel(if (scene.name != null) scene.name else "Unnamed Scene")
            .setIcon(scene.toIcon())
            .setIntent(resultIntent)
            .build()
        // The new shortcut is put first, and the oldest ones are cut from the end until the
        // platform limit is met. With a limit of 4 and 4 existing shortcuts, the last one is
        // dropped.
        val shortcuts = shortcutManager.dynamicShortcuts
        shortcuts.add(0, pinShortcutInfo)
        while (shortcuts.size > shortcutManager.maxShortcutCountPerActivity) {
            shortcuts.removeAt(shortcuts.size - 1)
        }
        shortcutManager.dynamicShortcuts = shortcuts
        Timber.d("added dynamic shortcut")


        // Pinning to the launcher needs API 26, so older devices only get the dynamic shortcut.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            shortcutManager.requestPinShortcut(pinShortcutInfo, null)
            Timber.d("requestedPinShortcut")
        }
    }

    override fun onDeleteRuleAction(ruleAction: RuleAction) {
        // Each rule change marks the scene dirty and redraws only the rule list.
        scene!!.removeRuleAction(ruleAction)
        isDirty = true
        updateRuleViews()
    }

    override fun onChangeRuleAction(ruleAction: RuleAction) {
        // The changed rule action is passed to Scene.addRuleAction.
        scene!!.addRuleAction(ruleAction)
        isDirty = true
        updateRuleViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Handles the reply to the scene deletion. Local removal, the rule refresh and leaving the
     * screen happen only after the server confirms the delete. A failure keeps the screen open
     * with a message.
     */
    private var removeCallback: Callback<Void?> = object : Callback<Void?> {
        override fun onFailure(call: Call<Void?>, t: Throwable) {
            showCrouton("Failed to delete scene")
            progressBar!!.visibility = View.GONE
        }

        override fun onResponse(
            call: Call<Void?>,
            response: Response<Void?>
        ) {
            if (progressBar != null) {
                progressBar!!.visibility = View.GONE
            }
            if (response.isSuccessful) {
                if (sceneImpactsRules) {
                    Utils.refreshRules()
                }

                isDirty = false
                DbUtils.remove(scene)
                activity?.onBackPressed()
                triggerDelayedScenesRefreshIfNeeded()
            } else {
                showCrouton("Failed. Try again later.")
            }
        }
    }

    /**
     * Named for the greenrobot EventBus convention, so it runs on the main thread whenever rules
     * are refreshed, and the rule rows are redrawn.
     */
    fun onEventMainThread(ifttt: Events.RefreshIfttts?) {
        updateRuleViews()
    }

    /**
     * Called with a discovered tag. It encodes the scene id into an NDEF message and writes it on
     * a worker thread so the blocking I/O stays off the main thread.
     */
    fun onNfcReady(tag: Tag) {
        if (pendingNfcSceneWrite) {
            showCrouton("Writing scene shortcut to NFC")
            val data = NfcUtils.encodeScene(scene!!.id!!)
            thread {
                try {
                    // Ndef.get returns null for a tag without NDEF support; the resulting
                    // exception reaches the outer catch and shows the failure message.
                    val ndef = Ndef.get(tag)
                    try {
                        ndef.connect()
                        ndef.writeNdefMessage(NdefMessage(data))
                    } finally {
                        ndef.close()
                    }
                    // Results go back to the UI thread; if the fragment is no longer attached,
                    // these updates are skipped and the pending flag stays set.
                    activity?.runOnUiThread {
                        pendingNfcSceneWrite = false
                        showCrouton("Scene shortcut written to NFC")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    activity?.runOnUiThread { showCrouton("Failed to write NFC tag") }
                }
            }
        } else {
            Timber.d("There is no pending nfc write for scene")
        }
    }

    internal fun setPendingNfcSceneWrite(pendingNfcSceneWrite: Boolean) {
        // Passing true turns on foreground NFC dispatch; passing false only clears the flag and
        // leaves dispatch as it is.
        this.pendingNfcSceneWrite = pendingNfcSceneWrite
        if (pendingNfcSceneWrite)
            (activity as BaseLoggedInActivity).enableNfcInForeground()
    }

    private fun showUpdateDelayAction(action: NodeAppAction) {

        val dialogView = LayoutInflater.from(requireContext()).inflate(
            R.layout.dialog_delay_picker,
            requireActivity().window.decorView.rootView as ViewGroup,
            false
        )

        // The picker covers 1 to 60 and starts at the action's current value, the first element of
        // ints.
        dialogView.findViewById<NumberPicker>(R.id.numberPicker).minValue = 1
        dialogView.findViewById<NumberPicker>(R.id.numberPicker).maxValue = 60
        dialogView.findViewById<NumberPicker>(R.id.numberPicker).value = action.ints!!.first()

        val dialog = AlertDialog.Builder(requireContext(), R.style.MyDialogTheme).setView(dialogView).create()
        dialog.show()

        dialogView.findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener { dialog.dismiss() }
        dialogView.findViewById<MaterialButton>(R.id.done_button).setOnClickListener {
            val pos = adapter.actions.indexOf(action)
            // Only a changed value is written. Going from 5 to 10 updates ints[0] in place,
            // redraws that row and marks the scene dirty; keeping 5 just closes the dialog. The
            // action object is shared with the scene's list, so the scene sees the change.
            if (action.ints!!.first() != dialogView.findViewById<NumberPicker>(R.id.numberPicker).value) {
                action.ints!![0] = dialogView.findViewById<NumberPicker>(R.id.numberPicker).value
                adapter.notifyItemChanged(pos)
                isDirty = true
            }
            dialog.dismiss()
        }

    }


    private fun updateRuleViews() {
        // The layout is cleared and rebuilt on every call; rows come from the adapter's getView
        // with no view to reuse, so each row is created fresh.
        val rules = scene!!.ruleActions?.ruleActions
        rulesLayout!!.removeAllViews()

        if (rules != null && rules.size > 0) {
            if (ruleActionsAdapter == null) {
                ruleActionsAdapter = RuleActionsAdapter(rules, activity as BaseActivity)
                ruleActionsAdapter!!.setListener(this)
            } else {
                ruleActionsAdapter!!.setRuleActions(rules)
                ruleActionsAdapter!!.notifyDataSetChanged()
            }
            for (i in 0 until (ruleActionsAdapter as RuleActionsAdapter).itemCount) {
                val ruleView = ruleActionsAdapter!!.getView(i, null, null)
                if (ruleView != null) {
                    rulesLayout!!.addView(ruleView)
                }
            }
        } else {
            // A null or empty rule list shows the cached empty message instead.
            val emptyView = getRulesEmptyView()
            rulesLayout!!.addView(emptyView)
        }
        rulesLayout!!.requestLayout()
    }

    private fun updateView() {
        Timber.d("updateView")
        // If the scene is null, an empty one is created, and the icon shows a plain surface
        // background with the default image.
        if (scene == null) {
            scene = Scene()
            scene!!.appActions = NodeAppActions()
            val whiteBg = resources.getColor(R.color.color_surface)
            picImageview!!.setBackgroundColor(whiteBg)
            picImageview!!.setImageResource(R.drawable.asset_default)
        }
        nameTextview!!.text = scene!!.name
        // The order is name, actions, rules, then the header; the adapter must already exist for
        // the actions step.
        updateActionViews()
        updateRuleViews()
        updateHeaderView()
    }

    private fun updateActionViews() {
        val list = scene!!.appActions!!.appActions
        // The adapter gets the scene's current list and a full refresh, since the handlers add to
        // the scene rather than through the adapter.
        adapter.actions = list
        adapter.notifyDataSetChanged()
    }

    private fun updateAllAppsInvolvedVariable() {
        // For example, 5 cached apps and 5 distinct apps in the scene give true, and 4 give false;
        // a null result leaves the previous value.
        val apps = scene!!.involvedAppsForUniqueness()
        if (apps != null) {
            allAppsInvolved = MemCache.apps.values.size == apps.size
        }
    }

    companion object {
        /**
         * Each picker result is routed in onActivityResult by these codes, so they must all
         * differ.
         */
        private const val REQUEST_CODE_ADD_NODE = 201
        private const val REQUEST_CODE_COPY_SCENE = 209
        private const val REQUEST_CODE_COPY_SCENE_REVERSE = 210
        private const val REQUEST_CODE_CHANGE_ICON = 100
        private const val REQUEST_CODE_SELECT_RULE = 101

        /**
         * Creates an instance of this fragment
         *
         * @param scene the scene to edit, or null to create a new scene
         */
        @JvmStatic
        fun newInstance(scene: Scene?): AmendSceneActivityFragment {
            val editSceneFragment = AmendSceneActivityFragment()
            val args = Bundle()
            // The key is stored even when scene is null, which sends onCreate down its arguments
            // branch and creates a new scene there.
            args.putSerializable("other_data", scene)
            editSceneFragment.arguments = args
            return editSceneFragment
        }
    }
}

/*
 * Drives the settings screen for a single node app, which is held in the lateinit nodeApp and read
 * by nearly every function here. A Handler turns event keys into screen actions: hiding the
 * crouton, starting node removal and refreshing metadata from the server. Personalization edits,
 * such as appliance type, name and icon, go into MemCache under the hub, node short id and
 * address. Appliance-type changes are also sent to the server through a unique WorkManager job.
 * Node removal asks whether to keep data and passes that choice on as a boolean, and
 * decomissionNode sends the REMOVE_NODE command over UdpChannel.
 */
package com.solvonor.android.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.Html
import android.text.InputType
import android.text.format.DateUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityOptionsCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.util.Pair
import androidx.core.view.MenuItemCompat
import androidx.core.view.ViewCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.activities.utils.NfcUtils
import com.solvonor.android.data.IconProvider
import com.solvonor.android.data.enums.AppType
import com.solvonor.android.data.enums.ApplianceType
import com.solvonor.android.data.enums.ReleasedNodeType
import com.solvonor.android.data.objects.AppCurrentStatus
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.NodeAppNotificationSetting
import com.solvonor.android.data.objects.NodeMetaData
import com.solvonor.android.data.objects.PDataExtras
import com.solvonor.android.data.objects.PersonalizationData
import com.solvonor.android.data.objects.dao.HubDao
import com.solvonor.android.data.objects.getUpdateText
import com.solvonor.android.data.services.DebuggerService
import com.solvonor.android.fragments.DutyCycleFragment
import com.solvonor.android.fragments.NotificationPreferenceFragment
import com.solvonor.android.jobs.EgluWorker
import com.solvonor.android.jobs.NodeAppApplianceTypePersonalizationJob
import com.solvonor.android.jobs.NodeAppPersonalizationJob
import com.solvonor.android.jobs.NodeAppVisibilityChangeJob
import com.solvonor.android.receivers.UdpChannel
import com.solvonor.android.services.PushProcessor
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.EventLogger
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.NetworkUtils
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.utils.Utils
import com.solvonor.android.views.AdvancedSettingsCard
import com.solvonor.android.views.AssistantsCards
import com.solvonor.android.views.DoorSensorSpecificCard
import com.solvonor.android.views.DosControllerViewHelper
import com.solvonor.android.views.EnergyMeterSpecificCard
import com.solvonor.android.views.GateControlViewHelper
import com.solvonor.android.views.IrDeviceViewHelper
import com.solvonor.android.views.LockSpecificCard
import com.solvonor.android.views.MeteringSpecificCard
import com.solvonor.android.views.MotionSensorSpecificCard
import com.solvonor.android.views.MotorControlViewHelper
import com.solvonor.android.views.NodeAppRoomView
import com.solvonor.android.views.NodeInfoCard
import com.solvonor.android.views.PanicAlarmSpecificCard
import com.solvonor.android.views.RegulatorViewHelper
import com.solvonor.android.views.RgbOverviewPopup
import com.solvonor.android.views.S16SpecificCard
import com.solvonor.android.views.SensorSpecificCard
import com.solvonor.android.views.SipDeviceSpecificCard
import com.solvonor.android.views.TagSpecificCard
import com.solvonor.android.views.TunableDimmerViewHelper
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import kotlin.concurrent.thread
import kotlin.time.ExperimentalTime
import remotes.data.persist.PersonalizationExtrasStore
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Also acts as the room-change listener of NodeAppRoomView, so room edits report back to this
 * activity. Implementing RoomChangedListener lets a room change refresh personalizationData, which
 * the menu reads for its hide or show title.
 */
class NodeSettingsActivity : BaseLoggedInActivity(), NodeAppRoomView.RoomChangedListener {

    /**
     * Must be assigned before any listener, dialog or handler message uses it, because reading a
     * lateinit property before assignment throws UninitializedPropertyAccessException.
     *
     * Every handler here reads this, so touching it before assignment throws
     * UninitializedPropertyAccessException.
     *
     * Shared by every method here; the health methods read its warning levels and the setup
     * methods pass it into each helper.
     *
     * Assigned in onCreate only after the MemCache lookup succeeds, so any method that reads it
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var nodeApp: NodeApp

    private var nodeData: NodeMetaData? = null
    /**
     * Each nullable helper field holds the card built by its setup method. It stays null for node
     * types whose setup method was never called.
     */
    private var nodeInfoCard: NodeInfoCard? = null
    private var energyAppCard: EnergyMeterSpecificCard? = null
    private var meteringSpecificCard: MeteringSpecificCard? = null
    private var tagSpecificCard: TagSpecificCard? = null
    private var motionSensorCard: MotionSensorSpecificCard? = null
    private var airQualitySpecificCard: AirQualitySpecificCard? = null
    private var doorSensorSpecificCard: DoorSensorSpecificCard? = null
    private var lockControllerCard: LockSpecificCard? = null
    private var dimmerView: RegulatorViewHelper? = null
    private var tunableDimmerView: TunableDimmerViewHelper? = null
    private var gateControlViewHelper: GateControlViewHelper? = null
    private var assistantsCards: AssistantsCards? = null
    private var advancedSettingsCard: AdvancedSettingsCard? = null
    private var irControllerViewHelper: IrDeviceViewHelper? = null
    private var vdpSpecificCard: SipDeviceSpecificCard? = null
    private var motorControllerViewHelper: MotorControlViewHelper? = null
    private var rgbOverviewPopup: RgbOverviewPopup? = null
    private var dosControllerViewHelper: DosControllerViewHelper? = null
    private var sensorControllerCard: SensorSpecificCard? = null
    private var roomsCard: NodeAppRoomView? = null

    private var appNotificationStatus: NodeAppNotificationSetting? = null
    /**
     * Millisecond time of the last throttled refresh; it starts at 0, so the first Refresh event
     * always passes the check.
     */
    private var lastRefreshTime: Long = 0
    /**
     * Set when the first server download starts. It stops refetchNodeDataFromDb from starting more
     * downloads and makes refreshNodeDataUi show the empty view instead of the spinner.
     */
    private var attemptedDownloadFromServer: Boolean = false
    /**
     * Points at the open change-picture dialog's content; it is set when the dialog is built and
     * set back to null when the dialog is cancelled.
     */
    private var changePicView: View? = null
    /**
     * Read with !! when building the T_2 notification rows, so it must be set before the delayed
     * card task fires.
     */
    private var hubId: String? = null
    /**
     * After any successful save this is false, so a later picture save sends a null image and no
     * export flag.
     */
    private var isPicChanged: Boolean = false
    /**
     * While true, onResume enables foreground NFC and onNfcReady performs a write. While false, a
     * detected tag is only logged.
     */
    private var pendingNfcWrite: Boolean = false
    /**
     * Nullable, but handleVisibilityChangeRequest dereferences it with !!, so it must be loaded
     * before the visibility control is used.
     *
     * Read with !! in onCreateOptionsMenu, so it must be non-null before the menu is created.
     */
    internal var personalizationData: PersonalizationData? = null
    /**
     * Part of the unique work name and of the job input in removeIcon, so icon jobs built with
     * different values do not replace each other.
     *
     * Holds the state the next picked image is meant for: the click handlers set 1 for the ON
     * state and 0 for the off state, just before they call launchIconPicker.
     *
     * Null or any non-zero value selects the "on" icon and 0 selects the "off" icon when a binary
     * picture is saved. It is also part of the picture job's unique name.
     *
     * Only the value 1 targets the on-image slot; null or any other value writes the off-image
     * slot.
     */
    private var imageState: Int? = 1
    /**
     * Request code handed to checkAndPromptBiometricAuth when removal needs biometric
     * confirmation.
     *
     * Compared against the resCode given to the three authentication callbacks, so only that
     * request triggers node removal or closing the screen.
     */
    private var REMOVE_NODE_REQUEST_CODE: Int = 911

    /**
     * Handler(Callback) binds to the looper of the thread that creates the activity. Returning
     * true marks a message as consumed, and false for unknown keys lets the Handler's own
     * handleMessage see it.
     *
     * Created while the activity is constructed, which happens on the main thread, so delayed
     * messages are delivered on the UI looper.
     */
    private val myHandler = Handler { msg ->
        when (msg.what) {
            EventKeys.HIDE_CROUTON -> {
                hideCrouton()
                true
            }
            EventKeys.EVENT_EXCLUDE_NODE -> {
                // Starts removal with retainData false directly, without the Keep/Delete dialog.
                promptRemoveNode(false)
                true
            }
            EventKeys.EVENT_TOGGLE_APPNOTIFICATION -> {
                true
            }
            EventKeys.EVENT_REFRESH_CLICKED -> {
                downloadNodemetaData()
                true
            }
            else -> nodeDataCallback.handleMessage(msg)
        }
    }

    /**
     * With no Looper given, messages are handled on the looper of the thread that builds the
     * activity. Each message code maps to exactly one refetch or refresh step, and unknown codes
     * are ignored.
     */
    private val nodeDataCallback = object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == BaseLoggedInActivity.WHAT_REFETCH_NODE_DATA_FROM_DB) {
                refetchNodeDataFromDb()
            } else if (msg.what == BaseLoggedInActivity.WHAT_REFETCH_NODE_DATA_IF_STALE) {
                refetchNodeDataIfStale()
            } else if (msg.what == BaseLoggedInActivity.WHAT_REFRESH_NODE_DATA) {
                refreshNodeData()
            } else if (msg.what == BaseLoggedInActivity.WHAT_REFRESH_NODE_DATA_UI) {
                refreshNodeDataUi()
            } else if (msg.what == BaseLoggedInActivity.WHAT_REFRESH_NODE_DATA_FROM_SERVER) {
                downloadNodemetaData()
            } else if (msg.what == BaseLoggedInActivity.WHAT_REFRESH_BATTERY_SHIELD_RUNNABLE) {
                setVoltageStatus()
            }
            // Returning false means the message is not marked as consumed, so the Handler's own
            // handleMessage also runs after this callback.
            return false
        }
    }

    // The first selection event only arms the spinner; later ones store the chosen appliance type
    private var applianceTypeChangeListener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, l: Long) {
            // The spinner's tag holds the armed flag and must be set to 0 before the listener is
            // attached. A tag that is null or not an Int makes this cast throw.
            if (this@NodeSettingsActivity.findViewById<Spinner>(R.id.deviceTypeSpinner)!!.tag as Int == 0) {
                this@NodeSettingsActivity.findViewById<Spinner>(R.id.deviceTypeSpinner)!!.tag = 1
            } else {
                // When the node app has no personalization record yet, a fresh one is made here,
                // and it reaches storage only through the MemCache call below.
                var personalizationData = nodeApp.personalizationData
                if (personalizationData == null) {
                    personalizationData = PersonalizationData()
                }
                // Row 0 stands for no appliance type, and each later row is shifted by one. For
                // example, position 3 selects ApplianceType.values()[2].
                if (position == 0) {
                    personalizationData.applianceType = null
                } else {
                    personalizationData.applianceType = ApplianceType.values()[position - 1]
                }
                // The work name is unique per node app and uses REPLACE, so quick successive
                // choices replace any queued job and only the latest type is sent.
                WorkManager.getInstance(App.getInstance()).enqueueUniqueWork(
                        "appliance_" + nodeApp.key,
                        ExistingWorkPolicy.REPLACE,
                        EgluWorker.iNetWorkRequest(NodeAppApplianceTypePersonalizationJob::class.java,
                                NodeAppApplianceTypePersonalizationJob.createInputData(nodeApp, personalizationData.applianceType)))
                MemCache.updatePersonalizationData(nodeApp.hubId, nodeApp.nodeShortId, nodeApp.address, personalizationData)
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>) {
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createHomeScreenShortcut(name: String) {
        EventLogger.clog("nodeapp_create_home_shortcut")
        // ShortcutManager only exists from API 25, and requestPinShortcut needs API 26, which is
        // why the method needs O.
        val manager = getSystemService(Context.SHORTCUT_SERVICE) as ShortcutManager

        val nodeAppKey = nodeApp!!.key
        val intent = Intent(this, BlankShortcutActivity::class.java)
        intent.action = "shortcut"
        intent.putExtra("is_shortcut_from_home", true)
        intent.putExtra("placeId", App.getInstance().selectedPlaceId.toString())
        intent.putExtra("shortcut_type", "node_app_toggle")
        // The node app key is used as both the shortcut id and the extra that the shortcut
        // activity reads, so a second call for the same node targets the same shortcut id.
        intent.putExtra("shortcut_id", nodeAppKey)
        intent.putExtra("key", nodeAppKey)
        intent.putExtra("name", name)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // SINGLE_TOP together with CLEAR_TASK makes the shortcut launch BlankShortcutActivity in a
        // fresh task, rather than on top of the current back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // Create the ShortcutInfo object
        val info = ShortcutInfo.Builder(this, nodeAppKey)
                .setShortLabel(name)
                .setLongLabel(name)
                .setIcon(nodeApp!!.shortCutIcon())
                .setIntent(intent)
                .build()

        // Reads the current dynamic shortcuts, inserts the new one at index 0, drops the last ones
        // past the per-activity limit, and then writes that list back through the setter.
        val shortcuts = ArrayList(manager.dynamicShortcuts)
        shortcuts.add(0, info)
        while (shortcuts.size > manager.maxShortcutCountPerActivity) {
            shortcuts.removeAt(shortcuts.size - 1)
        }
        manager.dynamicShortcuts = shortcuts
        Timber.d("added dynamic shortcut")

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Passing a null callback means no result is reported, and the launcher may still show
            // its own confirmation or decline the pin.
            manager.requestPinShortcut(info, null)
            Timber.d("requestedPinShortcut " + nodeAppKey + " node_app_toggle")
        }

    }

    /**
     * Builds a fresh record keyed by hub, node short id and app address, with the default icon for
     * the node type. It registers the record in MemCache before returning, so later lookups
     * through MemCache find it.
     */
    private fun createPersonalizationData(): PersonalizationData {
        val data = PersonalizationData()
        data.hubId = hubId
        data.nodeId = nodeApp.nodeShortId
        data.appId = nodeApp.address
        data.ico = IconProvider.getIcon(nodeApp.releaseNodeType, nodeApp.address.toInt())
        data.setLocalId(MemCache.getKey(hubId, nodeApp.nodeShortId, nodeApp.address))
        MemCache.updatePersonalizationData(nodeApp, data)
        return data
    }

    /**
     * retainData goes into the command map as the string "true" or "false", alongside the hub id
     * and the node short id as a string.
     */
    private fun decomissionNode(retainData: Boolean) {
        val data = HashMap<String, Any>()
        data["hubid"] = nodeApp!!.hubId
        data["nodeshortid"] = nodeApp!!.nodeShortId.toString()
        data["retainData"] = retainData.toString()

        try {
            UdpChannel.sendCommandWithCheckAsync(data, UdpChannel.AppMsgConstants.AppMsgType.REMOVE_NODE)
            showCrouton("Decommission message sent")
            // The result is set before finish() so the calling screen receives
            // RESULT_SHOW_REFRESH and can reload its node list.
            setResult(BaseLoggedInActivity.RESULT_SHOW_REFRESH)
            finish()
        } catch (ex: Exception) {
            ex.printStackTrace()
            showCrouton("Failed to remove node. This mobile device must be online.")
        }

    }

    /**
     * Both buttons share one listener, which maps Keep to promptRemoveNode(true) and any other
     * button to promptRemoveNode(false).
     */
    private fun PromptUserToRetainData() {
        // build alert dialog
        val dialogBuilder = AlertDialog.Builder(this, R.style.DayNightDialogStyle)

        // set title for alert dialog
        dialogBuilder.setTitle("Keep Data?")

        // set message for alert dialog
        dialogBuilder.setMessage("Remove the device without losing data.")

        val dataListener = DialogInterface.OnClickListener { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                promptRemoveNode(true)
            } else {
                promptRemoveNode(false)
            }
        }
        dialogBuilder.setPositiveButton("Keep", dataListener)
        // set negative button
        dialogBuilder.setNegativeButton("Delete", dataListener)
        // show alert dialog
        dialogBuilder.create().show()

    }

    private fun downloadNodemetaData() {
        // Only asks for a refresh keyed by hub and node short id. Any new data reaches this screen
        // by some other path than this call.
        ServerUtils.refreshNodeMetaData(nodeApp.hubId, nodeApp.nodeShortId)
    }

    /**
     * Builds the dialog but does not show it, so the caller must call show().
     */
    private fun getChangeNameAlertDialog(): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(this, R.style.DayNightDialogStyle)
        dialogBuilder.setTitle("Change Name")
        dialogBuilder.setMessage("Give a name to your nodeApp")
        val valueEt = EditText(this)
        valueEt.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        dialogBuilder.setView(valueEt)
        // The current plain name is prefilled with the cursor at its end, and the whole text is
        // selected again whenever the field gains focus.
        valueEt.setText(nodeApp.plainName)
        valueEt.setSelectAllOnFocus(true)
        valueEt.setSelection(valueEt.text.length)
        valueEt.requestFocus()

        dialogBuilder.setPositiveButton(android.R.string.ok) { dialogInterface, i ->
            val value = valueEt.text.toString()
            // Requires personalizationData to be non-null by the time OK is pressed. The new name
            // is written to MemCache first, then the node info view and the database are updated.
            personalizationData!!.name = value
            MemCache.updatePersonalizationData(hubId!!, nodeApp!!.nodeShortId, nodeApp!!.address, personalizationData)
            updateNodeInfo()
            updateNodeNameChangesInDb()
            EventLogger.clog("action_change_name")
            Utils.hideKeyboard(this)
        }.setNegativeButton(android.R.string.cancel) { dialogInterface, i ->
            dialogInterface.cancel()
            Utils.hideKeyboard(this)
        }
        val alertDialog = dialogBuilder.create()
        return alertDialog
    }

    private fun handleClearIconsRequest() {
        // Clearing falls back to the default icon for this node type and address when one exists,
        // and applies it as an icon, not a camera photo. Only when there is no default icon is the
        // icon removed altogether.
        val icon = IconProvider.getIcon(nodeApp.releaseNodeType, nodeApp!!.address.toInt())
        if (icon != null) {

            handlePicChanges(icon, true, false)
        } else {
            removeIcon()
        }
    }

    private fun handlePicChanges(data: Intent) {

        var icon: String? = data.getStringExtra("choosen_file")
        if (icon != null) {
            // Removes the state suffixes so that the base icon name is stored, for example
            // "fan_off" becomes "fan". replace acts on every match in the string, not just on a
            // trailing suffix.
            icon = icon.replace("_on", "")
            icon = icon.replace("_off", "")
        }
        // Both flags default to false when the extra is missing.
        val isIcon = data.getBooleanExtra("is_icon", false)
        val isCapturedFromCamera = data.getBooleanExtra("is_captured_from_camera", false)

        // Passes the stripped name to the three-argument overload together with the two flags from
        // the picker's result intent.
        handlePicChanges(icon!!, isIcon, isCapturedFromCamera)
    }

    /*
     * Runs a node settings screen. Removing a node passes through connectivity, hub, online and
     * repeater checks. Hiding the node from the UI asks for confirmation first. Taps open name
     * editing, icon picking, device info and status toggling, and a notification card is built to suit
     * the Android version and node type. Removal starts in handleRemoveNodeAfterGrant, may pass
     * through biometric auth, and ends in handleRemoveNodeRequest, which picks one of three prompts.
     * All paths read the shared nodeApp, hubId and personalizationData, which must be loaded before
     * any handler runs.
     */
    /**
     * Checks run in order and the first failure shows its alert and stops. Under Firebase Test Lab
     * it returns silently, then it tests phone connectivity, hub connectivity and whether the node
     * is online.
     */
    private fun handleRemoveNodeRequest() {
        if (Utils.isFirebaseTestLab()) {
            return
        }
        if (!UdpChannel.isConnectedToTheServer()) {
            alert("Remove Node Request Failed", "You are not connected to the Internet. Try again later.")
        } else if (!App.getInstance().isHubConnectedToTheInternet(nodeApp.hubId)) {
            alert("Remove Node Request Failed", "HUB is not connected to the Internet. \n\nEnsure that the color of the HUB's LED is solid BLUE color")
        } else if (nodeApp.releaseNodeType != ReleasedNodeType.VDP_1 && nodeApp.isOffline) {
            alert("Remove Node Request Failed", "This node is offline. It must be online for it to be removed.")
        } else {
            // A node counts as a repeater when any routers entry has its short id as the value. A
            // null routing map or null routers leaves the flag false.
            val routingInfo = MemCache.getRoutingInfoMap(nodeApp.hubId)
            var that_node_is_a_repeater = false
            if (routingInfo != null && routingInfo.routers != null) {
                val map = routingInfo.routers
                val set = map.entries
                that_node_is_a_repeater = set.any { it.value == nodeApp.nodeShortId }
            }
            // The !! throws if the node is missing from the cache, even on the repeater path that
            // never reads the firmware.
            val node = MemCache.getNode(nodeApp.hubId, nodeApp.nodeShortId)!!
            val firmwareVersion = node.firmwareVersion
            // The repeater warning takes priority over the IR_1 retain-data prompt. Firmware is
            // compared as a String, character by character: "011602000010" >= "011602000007" is
            // true because index 10 holds '1' against '0'.
            if (that_node_is_a_repeater) {
                warnRepeaterRemoval()
            } else if (nodeApp.releaseNodeType == ReleasedNodeType.IR_1 && firmwareVersion != null &&
                firmwareVersion >= "011602000007") {
                PromptUserToRetainData()
            } else {
                promptRemoveNode(false)
            }
        }
    }

    /**
     * When biometrics are enabled app-wide and the device supports them, removal waits on the
     * biometric prompt; otherwise the checks run at once.
     */
    private fun handleRemoveNodeAfterGrant() {
        if (App.getInstance().biometricEnabled && canUseBiometric()) {
            checkAndPromptBiometricAuth(REMOVE_NODE_REQUEST_CODE)
        } else {
            handleRemoveNodeRequest()
        }
    }


    /**
     * A visible node needs confirmation before it is hidden, while a hidden node is made visible
     * again without a dialog.
     */
    private fun handleVisibilityChangeRequest() {
        if (personalizationData!!.isShouldShowInUi) {
            hideWithWarning()
        } else {
            toggleVisibilityOfThisNodeApp()
        }
    }

    private fun hideWithWarning() {
        val builder = AlertDialog.Builder(this, R.style.DayNightDialogStyle)
        builder.setTitle("Confirm")
        // The toggle runs only from the positive button; cancel or dismissal leaves visibility
        // unchanged.
        builder.setPositiveButton("Hide Device") { dialog, which -> toggleVisibilityOfThisNodeApp() }
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.setMessage("This device will be hidden from your THINGs but alerts/events may still show up.")
        builder.setCancelable(true)
        builder.create().show()
    }


    /**
     * Both the name text and the pencil icon open changeName, so either tap edits the name.
     */
    private fun initEventHandlers() {
        findViewById<ImageView>(R.id.nodeTypeImageView).setOnClickListener { view -> launchNodeTypeInfoScreen() }
        findViewById<TextView>(R.id.name_textview).setOnClickListener { view -> changeName() }
        findViewById<ImageView>(R.id.edit_name_imageview).setOnClickListener { view -> changeName() }
        findViewById<ImageView>(R.id.editImageImageView).setOnClickListener { view -> showIconPicker() }
        findViewById<ImageView>(R.id.pic_imageview).setOnClickListener { view -> toggleNodeStatus() }
    }


    /**
     * launchImmediately defaults to 0 and is forwarded unchanged as an extra. The chosen icon
     * comes back through the REQUEST_CODE_PICK_ICON result.
     */
    private fun launchIconPicker(launchImmediately: Int = 0) {
        val parentView = findViewById<View>(R.id.iconPickerImageView)
        val intent = Intent(this, IconPickerActivity::class.java)
        intent.putExtra("node_pic", nodeApp.icon)
        intent.putExtra("icons_folder", "node_icons/normal")
        intent.putExtra("launch_immediately", launchImmediately)

        // Determine the location from which to launch the new screen.
        val launchingCoordinateX = parentView.x.toInt()
        val launchingCoordinateY = parentView.y.toInt()
        // x and y are the view's position inside its parent, including translation, truncated
        // toward zero by toInt.
        intent.putExtra("X", launchingCoordinateX)
        intent.putExtra("Y", launchingCoordinateY)

        startActivityForResult(intent, BaseLoggedInActivity.REQUEST_CODE_PICK_ICON)
    }

    /**
     * The event is logged on every tap, but the screen opens only when the node is in the cache;
     * otherwise the tap does nothing.
     */
    private fun launchNodeTypeInfoScreen() {
        EventLogger.clog("visit_device_info")
        val node = MemCache.getNode(nodeApp.hubId, nodeApp.nodeShortId)
        node?.let {
            val intent = Intent(this, NodeTypeInfoActivity::class.java)
            intent.putExtra("node_type", node.nodeType)

            // This pairs the type image with the transition name "icon"; the target screen must
            // use the same name for the shared-element animation.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                this,
                Pair<View, String>(findViewById<ImageView>(R.id.nodeTypeImageView), "icon")
            )
            startActivity(intent, options.toBundle())
        }
    }


    /**
     * The work is posted 1000 ms later on the cards layout. On O and above a shortcut into system
     * channel settings is inflated, and below O a NotificationPreferenceFragment is added to the
     * same container.
     */
    private fun notificationCardLayout(nodeApp: NodeApp) {
        val handler = findViewById<LinearLayout>(R.id.dynamicCardsLayout)!!
        handler.postDelayed({
            // must be o
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // T_2 gets three rows, one each for app ids 1, 2 and 3 on the same node. A row
                // whose app is missing from the cache ignores taps.
                if (nodeApp.releaseNodeType == ReleasedNodeType.T_2) {
                    val a1 = MemCache.getAppByShortAddressAndAppId(hubId!!, nodeApp.nodeShortId, 1)
                    val a2 = MemCache.getAppByShortAddressAndAppId(hubId!!, nodeApp.nodeShortId, 2)
                    val a3 = MemCache.getAppByShortAddressAndAppId(hubId!!, nodeApp.nodeShortId, 3)

                    val inflater = LayoutInflater.from(this@NodeSettingsActivity)
                    // With attachToRoot true, inflate returns the container rather than the new
                    // layout, so the lookups below search the whole container.
                    val view = inflater.inflate(R.layout.include_door_sensor_o_notifications_shortcut, findViewById<CardView>(R.id.notificationSettingsCard)!!.findViewById(R.id.notificationSettingsContainer), true)

                    // Set up the click listener
                    val view1 = (view as ViewGroup).findViewById<View>(R.id.notification_status_textview_1)
                    val view2 = view.findViewById<View>(R.id.notification_status_textview_2)
                    val view3 = view.findViewById<View>(R.id.notification_status_textview_3)
                    view1.setOnClickListener { view ->
                        if (a1 != null) {
                            notification_o_settings(a1)
                        }
                    }
                    view2.setOnClickListener { view ->
                        if (a2 != null) {
                            notification_o_settings(a2)
                        }
                    }
                    view3.setOnClickListener { view ->
                        if (a3 != null) {
                            notification_o_settings(a3)
                        }
                    }
                } else {
                    // Any failure while inflating or finding views is logged and swallowed, which
                    // leaves the card empty.
                    try {
                        val inflater = LayoutInflater.from(this@NodeSettingsActivity)
                        val view = inflater.inflate(R.layout.include_o_notifications_shortcut, findViewById<CardView>(R.id.notificationSettingsCard)!!.findViewById(R.id.notificationSettingsContainer), true)

                        // Set up the click listener
                        (view as ViewGroup).findViewById<View>(R.id.notification_status_textview).setOnClickListener { view -> notification_o_settings(nodeApp) }
                    } catch (e: Throwable) {
                        Timber.w(e)
                    }
                }
            } else {
                try {
                    // commit throws IllegalStateException if the activity state was already saved,
                    // which the delay makes possible; the catch only logs it.
                    supportFragmentManager.beginTransaction().add(R.id.notificationSettingsContainer, NotificationPreferenceFragment.newInstance(nodeApp.key, nodeApp.appType)).commit()
                } catch (e: Throwable) {
                    Timber.w(e)
                }
            }
        }, 1000)
    }

    /**
     * The channel id is the app's key. If no channel with that id exists, or the platform is below
     * O, nothing happens.
     */
    private fun notification_o_settings(nodeApp: NodeApp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = notificationManager.getNotificationChannel(nodeApp.key)
            if (notificationChannel != null) {
                val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, notificationChannel.id)
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                try {
                    // startActivity throws ActivityNotFoundException when no settings screen
                    // handles the intent; it is caught and logged.
                    startActivity(intent)
                } catch (e: Throwable) {
                    Timber.w(e)
                }

            }
        }
    }


    /**
     * Callers must guard for O themselves. The dialog offers only a positive button, so dismissing
     * it creates nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun promptAddShortcut() {
        val deviceWithName = nodeApp.name
        AlertDialog.Builder(this, R.style.DayNightDialogStyle).setTitle("Add Device To Home:  $deviceWithName").setMessage("Create a home screen shortcut for $deviceWithName for quick access").setPositiveButton("Add Shortcut") { _, _ -> createHomeScreenShortcut(deviceWithName.toString()) }.show()
    }

    /*
     * Shows one node's settings screen and keeps it current: the node's health metadata, its status
     * icon, and actions for removal, icon reset and NFC writes. Most work runs through myHandler,
     * whose message codes route to the refetch and refresh steps, so loading data ends by posting a UI
     * refresh instead of drawing at once. nodeData is read from MemCache and may be null. It is the
     * state shared between the fetch methods and refreshNodeDataUi, while attemptedDownloadFromServer
     * lets the UI tell a first load apart from one that found nothing. Removing the icon queues
     * background work and updates the cached personalization straight away.
     */
    private fun promptRemoveNode(retainData: Boolean) {
        val builder = AlertDialog.Builder(this, R.style.DayNightDialogStyle)
        builder.setTitle("Confirm")
        builder.setMessage("This device will be removed from your account. You " +
                "will have to set it up to your eGlu HUB again.")

        // One listener serves both buttons. Only BUTTON_POSITIVE ("Proceed") removes the node and
        // Cancel just logs.
        val positiveButtonListener =
            DialogInterface.OnClickListener { dialog: DialogInterface, whichButton: Int ->
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    EventLogger.clog("remove_node")
                    this.decomissionNode(retainData)
                } else {
                    Timber.d("Device removal has been cancelled")
                }
            }

        builder.setPositiveButton("Proceed, I Understand", positiveButtonListener)
        builder.setNegativeButton("Cancel", positiveButtonListener)

        builder.create().show()
    }

    private fun refetchNodeDataFromDb() {
        // This reads only the in-memory cache. A miss leaves nodeData null, and refreshNodeDataUi
        // then shows the spinner or the empty view.
        nodeData = MemCache.getMetaData(nodeApp.keyForMetaInfo)

        if (nodeData == null) {
            // A download starts at most once per activity. Later misses just redraw with whatever
            // the cache holds.
            if (!attemptedDownloadFromServer) {
                attemptedDownloadFromServer = true
                downloadNodemetaData()
            }

            // After a miss the redraw waits 500 ms. The redraw reads the nodeData field as it
            // stands then and does not query MemCache again.
            myHandler.sendEmptyMessageDelayed(BaseLoggedInActivity.WHAT_REFRESH_NODE_DATA_UI, 500)
        } else {
            myHandler.sendEmptyMessage(BaseLoggedInActivity.WHAT_REFRESH_NODE_DATA_UI)
        }
    }

    private fun refetchNodeDataIfStale() {
        // The age check runs only when the node and its hub are reported online. nodeData must
        // already be loaded, because the check dereferences it with !! and throws if it is null.
        // Example: data captured 18 minutes ago is 1,080,000 ms old, which is over the 1,020,000
        // ms limit, so a server refresh is posted.
        if (!nodeApp.isOffline && App.getInstance().isHubOnline(hubId)) {
            // Data older than 17 minutes is fetched again from the server
            if ((System.currentTimeMillis() - nodeData!!.capturedAt!!.time) > (15 * 60 * 1000) + (2 * 60 * 1000)) {
                myHandler.sendEmptyMessage(BaseLoggedInActivity.WHAT_REFRESH_NODE_DATA_FROM_SERVER)
            }
        }
    }

    private fun refreshNodeData() {
        refetchNodeDataFromDb()
        updateNodeInfo()
    }

    private fun refreshNodeDataUi() {
        // VDP_1 nodes never show the health card, whatever the state of nodeData.
        if (nodeApp.releaseNodeType == ReleasedNodeType.VDP_1) {
            findViewById<View>(R.id.healthCard).visibility = View.GONE
        } else if (nodeData == null) {
            // With no data, the spinner shows until a download has been attempted, and the empty
            // view shows after that.
            if (attemptedDownloadFromServer) {
                findViewById<View>(R.id.progressBar).visibility = View.GONE
                findViewById<View>(R.id.healthEmptyView).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
                findViewById<View>(R.id.healthEmptyView).visibility = View.GONE
            }

            findViewById<View>(R.id.healthAvailabilityLayout).visibility = View.INVISIBLE
        } else {
            findViewById<View>(R.id.progressBar).visibility = View.GONE
            findViewById<View>(R.id.healthAvailabilityLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.healthEmptyView).visibility = View.GONE

            // Formatting uses the default locale, so 3.0 volts reads "3.000 V ", and the decimal
            // separator follows the device locale.
            var text = String.format("%.3f", nodeData?.voltage)
            (findViewById<View>(R.id.battery_text_view) as TextView).text = text + " V "

            text = nodeData?.rssiNoramlised.toString()
            (findViewById<View>(R.id.signal_text_view) as TextView).text = text

            // toInt() truncates toward zero, so 24.8 degrees is shown as "24 ℃".
            text = nodeData?.temperature?.toInt().toString()
            (findViewById<View>(R.id.temperature_text_view) as TextView).text = "$text \u2103"

            (findViewById<View>(R.id.time_since_textview) as TextView).text =
                DateUtils.getRelativeDateTimeString(
                    App.getInstance(),
                    nodeData!!.capturedAt!!.time, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0
                )

            updateHealthLabels()
        }
    }

    private fun removeIcon() {
        val data = nodeApp.personalizationData

        // The field name passed to the job depends on how the icon is stored: "icoBase64" for
        // binary icons, "ico" otherwise, and null when there is no personalization data.
        val path = if (data != null) (if (data.isBin) "icoBase64" else "ico") else null

        // REPLACE cancels any pending work with the same name, so repeated removals for the same
        // node and imageState keep only the latest request.
        WorkManager.getInstance().enqueueUniqueWork(
            "personalize_" + nodeApp.key + imageState + "pic",
            ExistingWorkPolicy.REPLACE,
            EgluWorker.iNetWorkRequest(
                NodeAppPersonalizationJob::class.java,
                NodeAppPersonalizationJob.createInputData(hubId!!, this.nodeApp.nodeShortId, this.nodeApp.address,
                    null, path, null, true, null, imageState)
            )
        )

        // personalizationData must be non-null here. The job has already been queued, so a null
        // value throws only after the work is submitted.
        data!!.ico = null
        data.icoBase64 = null

        // Stored extras for the icon are keyed by the selected place as well as the data key, so
        // only the current place's entry is deleted.
        val placeId = App.getInstance().selectedPlaceId
        PersonalizationExtrasStore.delete(placeId, data.key)

        // The cached copy is updated at once so updateNodeInfo redraws without the icon before the
        // queued job finishes. hubId must be set.
        MemCache.updatePersonalizationData(hubId!!, nodeApp.nodeShortId, nodeApp.address, data)

        updateNodeInfo()
    }

    private fun setNodeAppStatusIcon() {
        val hasInternet = NetworkUtils.isConnectedToNetwork(this@NodeSettingsActivity)

        // Devices of this type show only online or offline, based on the node's own status,
        // network access and hub reachability.
        if (nodeApp.appType.isNonATurnOffableDevice) {
            if (!nodeApp.appStatus.isOffline
                && hasInternet
                && App.getInstance().isHubOnline(nodeApp.hubId)) {
                (findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).setImageResource(R.drawable.node_state_online)
            } else {
                (findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).setImageResource(R.drawable.node_state_offline)
            }
        } else {
            // In this branch, offline is decided from the status held in MemCache, not from
            // nodeApp.
            val appStatus = MemCache.getAppStatus(nodeApp.hubId, nodeApp.nodeShortId, nodeApp.address)

            if (appStatus.isOffline
                || !App.getInstance().isHubOnline(hubId)
                || !hasInternet) {
                (findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).setImageResource(R.drawable.node_state_offline)
            } else {
                if (nodeApp.showOnlineOnlyApp()) {
                    (findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).setImageResource(R.drawable.node_state_online)
                } else {
                    // The on/off and dirty checks use nodeApp's own status, which shadows the
                    // cached appStatus above.
                    val appStatus = nodeApp.appStatus
                    if (nodeApp.isOn) {
                        // A dirty status means a change not yet confirmed. It gets an animated
                        // sync icon, started only if the drawable is Animatable.
                        if (appStatus.isDirty) {
                            (findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).setImageResource(R.drawable.ic_anim_sync_on)
                            if ((findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).drawable is Animatable) {
                                (((findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).drawable) as Animatable).start()
                            }
                        } else {
                            (findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).setImageResource(R.drawable.node_state_on)
                        }
                    } else {
                        if (appStatus.isDirty) {
                            (findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).setImageResource(R.drawable.ic_anim_sync_off)
                            if ((findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).drawable is Animatable) {
                                (((findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).drawable) as Animatable).start()
                            }
                        } else {
                            (findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).setImageResource(R.drawable.node_state_off)
                        }
                    }
                }
            }
        }

        // Runs on every path, after the icon has been chosen.
        refreshDynamicViews()
    }

    internal fun setPendingNfcWrite(isPendingNfcWrite: Boolean) {
        this.pendingNfcWrite = isPendingNfcWrite
        // Passing true turns on foreground NFC. Passing false only clears the flag and leaves NFC
        // handling as it was.
        if (isPendingNfcWrite) {
            enableNfcInForeground()
        }
    }

    /*
     * Builds a settings screen for one node. It fills the signal, temperature and voltage health rows
     * from warning levels on the node, and attaches a control card for the node's type into a
     * LinearLayout that the caller passes in. Every method reads the lateinit nodeApp, so it must be
     * assigned before any of them runs, or Kotlin throws UninitializedPropertyAccessException. Most
     * setup methods build a helper from the node and this activity, keep it in a nullable field, then
     * add its view to the container. The lock and sensor cards instead receive the container itself.
     */
    /**
     * Sets the signal row's text, icon and colour from rssiWarningLevel, then checks normalised
     * RSSI separately. The views are looked up by id and force-unwrapped, so the layout holding
     * them must already be set.
     */
    private fun setSignalStatus() {
        // Level 0 is the best level on this scale, while the temperature and voltage scales start
        // at 1. Any value outside 0 to 3 hits the empty else branch and leaves the row as the
        // layout drew it.
        when (nodeApp.rssiWarningLevel) {
            0 -> {
                findViewById<TextView>(R.id.signal_status_textview)!!.setText(R.string.very_good)
                findViewById<ImageView>(R.id.signal_imageview)!!.setImageResource(R.drawable.ic_signal_green4)
                findViewById<TextView>(R.id.signal_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_green))

            }

            1 -> {
                findViewById<TextView>(R.id.signal_status_textview)!!.setText(R.string.normal)
                findViewById<ImageView>(R.id.signal_imageview)!!.setImageResource(R.drawable.ic_signal_green3)
                findViewById<TextView>(R.id.signal_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_green))
            }

            2 -> {
                findViewById<TextView>(R.id.signal_status_textview)!!.setText(R.string.weak)
                findViewById<ImageView>(R.id.signal_imageview)!!.setImageResource(R.drawable.ic_signal_orange)
                findViewById<TextView>(R.id.signal_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_warning_color))
            }

            3 -> {
                findViewById<TextView>(R.id.signal_status_textview)!!.setText(R.string.weak)
                findViewById<ImageView>(R.id.signal_imageview)!!.setImageResource(R.drawable.ic_signal_red)
                findViewById<TextView>(R.id.signal_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_replace_color))
            }

            else -> {
            }
        }
        // Runs whatever the warning level was. The null check guards the force-unwrap after it.
        // Because the comparison is strict, a value of 80 shows the indefinite crouton and exactly
        // 75 does not.
        if ((nodeApp.nodeMetaData != null) && (nodeApp.nodeMetaData!!.rssiNoramlised > 75)) {
            showCroutonIndefinite("Looks like this device is too close to the HUB/Repeater. Ensure that they are at least a few feet apart.")
        }
    }

    /**
     * Maps temperatureWarningLevel 1, 2 and 3 to green, warning and error text, colour and icon. A
     * 0 or any other value changes nothing, so the row keeps its layout defaults.
     */
    private fun setTemperatureStatus() {
        when (nodeApp.temperatureWarningLevel) {
            1 -> {
                findViewById<TextView>(R.id.temperature_status_textview)!!.setText(R.string.normal)
                findViewById<TextView>(R.id.temperature_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_green))
                findViewById<ImageView>(R.id.temperature_imageview)!!.setImageResource(R.drawable.ic_temp_green)
            }

            2 -> {
                // Levels 2 and 3 set literal strings here, while level 1 uses a string resource.
                findViewById<TextView>(R.id.temperature_status_textview)!!.setText("Warning")
                findViewById<TextView>(R.id.temperature_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_warning_color))
                findViewById<ImageView>(R.id.temperature_imageview)!!.setImageResource(R.drawable.ic_temp_warning_wrapper)
            }

            3 -> {
                findViewById<TextView>(R.id.temperature_status_textview)!!.setText("Error")
                findViewById<TextView>(R.id.temperature_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_replace_color))
                findViewById<ImageView>(R.id.temperature_imageview)!!.setImageResource(R.drawable.ic_temp_error_wrapper)
            }

            else -> {
            }
        }
    }

    /**
     * Maps voltageWarningLevel to text and colour, and picks the icon by isPoweredNode. Powered
     * nodes get power icons and battery nodes get battery icons. Values outside 1 to 3 leave the
     * row unchanged.
     */
    private fun setVoltageStatus() {
        when (nodeApp.voltageWarningLevel) {
            1 -> {
                findViewById<TextView>(R.id.battery_status_textview)!!.setText(R.string.very_good)
                findViewById<TextView>(R.id.battery_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_green))
                if (nodeApp.isPoweredNode) {
                    findViewById<ImageView>(R.id.battery_imageview)!!.setImageResource(R.drawable.ic_power_green)
                } else {
                    findViewById<ImageView>(R.id.battery_imageview)!!.setImageResource(R.drawable.ic_battery_green4)
                }
            }

            2 -> {
                findViewById<TextView>(R.id.battery_status_textview)!!.setText(R.string.weak)
                findViewById<TextView>(R.id.battery_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_warning_color))
                // For a powered node, levels 2 and 3 share the red power icon. The two levels
                // differ only in text and colour.
                if (nodeApp.isPoweredNode) {
                    findViewById<ImageView>(R.id.battery_imageview)!!.setImageResource(R.drawable.ic_power_red)
                } else {
                    findViewById<ImageView>(R.id.battery_imageview)!!.setImageResource(R.drawable.ic_battery_orange)
                }
            }

            3 -> {
                findViewById<TextView>(R.id.battery_status_textview)!!.setText(R.string.replace)
                findViewById<TextView>(R.id.battery_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_replace_color))
                if (nodeApp.isPoweredNode) {
                    findViewById<ImageView>(R.id.battery_imageview)!!.setImageResource(R.drawable.ic_power_red)
                } else {
                    findViewById<ImageView>(R.id.battery_imageview)!!.setImageResource(R.drawable.ic_battery_red)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Picks the dimmer helper by release type. Only IWS_TD_1 gets the tunable dimmer; every other
     * type, null included, falls to the regulator helper. Identity comparison works here because
     * enum constants are single instances.
     */
    private fun setupDimmer(activity_stepper_settings: LinearLayout) {
        if (nodeApp.releaseNodeType === ReleasedNodeType.IWS_TD_1) {
            setupTunableDimmer(activity_stepper_settings)
        } else {
            setupNormalDimmer(activity_stepper_settings)
        }

    }

    private fun setupDosController(activity_dos_controller_settings: LinearLayout) {
        // The helper keeps a reference to the node and to this activity, and the field keeps the
        // helper alive for as long as the activity lives.
        dosControllerViewHelper = DosControllerViewHelper(nodeApp, this, false, false)
        // The card spans the container's full width and takes its height from its own content. The
        // setup methods that add a view here all use these same params.
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Calling this method again builds a new helper and adds a second view, because nothing
        // removes the earlier one from the container.
        activity_dos_controller_settings.addView(dosControllerViewHelper!!.view, params)

    }

    private fun setupEnergyCard(energy_card: LinearLayout) {
        // Built from the node and this activity, then added like the other cards; the field keeps
        // the helper for later access.
        energyAppCard = EnergyMeterSpecificCard(nodeApp, this, false)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        energy_card.addView(energyAppCard!!.view, params)

    }

    private fun setupGateController(activity_gate_settings: LinearLayout) {
        // Same build-and-add sequence as the other controllers, with one boolean flag passed to
        // the constructor.
        gateControlViewHelper = GateControlViewHelper(nodeApp, this, false)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        activity_gate_settings.addView(gateControlViewHelper!!.view, params)
    }

    /**
     * The container is nullable here. The helper is still built and stored when it is null; the
     * safe call then just skips adding its view.
     */
    private fun setupIrSettings(activity_ir_settings: LinearLayout?) {
        irControllerViewHelper = IrDeviceViewHelper(nodeApp, this, false)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        activity_ir_settings?.addView(irControllerViewHelper!!.view, params)
    }

    private fun setupLockSettings(dynamicCardsLayout: LinearLayout?) {

        // Force-unwrapping the container means a null argument throws NullPointerException before
        // the card exists. The card takes the container directly, and this method adds no view
        // itself.
        lockControllerCard = LockSpecificCard(nodeApp, dynamicCardsLayout!!)
    }

    private fun setupMeteringCard(metering_card: LinearLayout) {
        // Built and added the same way as the energy card: one flag, full width and wrapped
        // height.
        meteringSpecificCard = MeteringSpecificCard(nodeApp, this, false)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        metering_card.addView(meteringSpecificCard!!.view, params)

    }

    private fun setupMotorController(activity_motor_settings: LinearLayout) {
        // Passes two boolean flags, as the dos controller and regulator helpers also do.
        motorControllerViewHelper = MotorControlViewHelper(nodeApp, this, false, false)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        activity_motor_settings.addView(motorControllerViewHelper!!.view, params)

    }

    /**
     * Reached through setupDimmer for every release type except IWS_TD_1. It fills the same
     * dimmerView field whatever the type.
     */
    private fun setupNormalDimmer(activity_dimmer_settings: LinearLayout) {
        dimmerView = RegulatorViewHelper(nodeApp, this, false, false)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        activity_dimmer_settings.addView(dimmerView!!.view, params)
    }

    private fun setupRgbController(activity_rgb_settings: LinearLayout) {
        // RgbOverviewPopup is added inline as a card view in the container, not shown as a
        // separate window by this code.
        rgbOverviewPopup = RgbOverviewPopup(nodeApp, this, false)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        activity_rgb_settings.addView(rgbOverviewPopup!!.view, params)
    }

    private fun setupSensorControllerSettings(dynamicCardsLayout: LinearLayout?) {
        // Same contract as setupLockSettings: a null container throws, and the card receives the
        // container rather than being added to it here.
        sensorControllerCard = SensorSpecificCard(nodeApp, dynamicCardsLayout!!)
    }

    /**
     * Its only caller in this class is setupDimmer, on the IWS_TD_1 branch. It fills
     * tunableDimmerView, so dimmerView stays null for that type.
     */
    private fun setupTunableDimmer(activity_dimmer_settings: LinearLayout) {
        tunableDimmerView = TunableDimmerViewHelper(nodeApp, this, false)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        activity_dimmer_settings.addView(tunableDimmerView!!.view, params)
    }

    private fun setupVdpCard(vdp_card: LinearLayout) {
        // The SipDeviceSpecificCard is stored in vdpSpecificCard and its view is added with full
        // width and wrapped height.
        vdpSpecificCard = SipDeviceSpecificCard(nodeApp, this, false)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        vdp_card.addView(vdpSpecificCard!!.view, params)

    }

    /*
     * Builds the node settings screen's picture and appliance-type controls, greys out the status
     * indicators when the node or its hub is offline, and switches whether the node app is shown in
     * the UI. The change-picture dialog stores its inflated view in changePicView and the target state
     * in imageState before handing off to launchIconPicker, so those fields must be set in that order.
     * Hiding or showing the node app updates the in-memory cache first, then queues a background job
     * keyed by the node app, then closes the screen if the app was hidden.
     */
    /**
     * Inflates a new dialog view on every call and replaces changePicView, so only the most recent
     * dialog is ever referenced.
     */
    private fun showChangePicPopup() {
        val changePicView = layoutInflater.inflate(R.layout.change_picture_dialog, null, false)
        this.changePicView = changePicView

        val spinner = changePicView.findViewById<Spinner>(R.id.iconTypeSpinner)
        spinner.onItemSelectedListener = PicPopupItemSelectedListener(changePicView)

        val personalizationData = nodeApp.personalizationData
        // Binary node apps get separate on and off pictures decoded from their stored base64 data;
        // every other node app gets one resource icon chosen by status and night mode.
        if (personalizationData != null && personalizationData.isBin) {
            val bitmap1toTrunc =
                Utils.getBitmap(personalizationData.icoBase64())
            val bitmap0toTrunc =
                Utils.getBitmap(personalizationData.icoBase64Off())

            // A null bitmap, for example from data that cannot be decoded, leaves the layout's
            // default image in place.
            if (bitmap1toTrunc != null) changePicView.findViewById<ImageView>(R.id.onStatePicImageView)
                .setImageBitmap(bitmap1toTrunc)
            if (bitmap0toTrunc != null)
                changePicView.findViewById<ImageView>(R.id.offStatePicImageView)
                    .setImageBitmap(bitmap0toTrunc)

            // Selects the second entry of the icon-type spinner for binary node apps.
            spinner.setSelection(1)
        } else {
            val resId = Utils.getOnOffImageResource(
                App.getInstance(),
                personalizationData?.ico,
                nodeApp.appStatus.currentStatus,
                App.getInstance().nightModeEnabled
            )
            changePicView.findViewById<ImageView>(R.id.iconImageView).setImageResource(resId)
            changePicView.findViewById<ImageView>(R.id.iconImageView).setBackgroundColor(
                MemCache.getColor(nodeApp.key, R.color.old_color_3)
            )
        }
        // Falls back to the literal labels when the node app has no status name for 1 or 0.
        changePicView.findViewById<TextView>(R.id.onStateTextView).text = nodeApp.getStatusName(1)?: "ON"
        changePicView.findViewById<TextView>(R.id.offStateTextView).text = nodeApp.getStatusName(0)?: "OFF"
        changePicView.findViewById<ImageView>(R.id.iconImageView).setOnClickListener {
            launchIconPicker(0)
        }
        // Tapping a state picture shows that state's camera/gallery choice group and hides the
        // other state's group, so only one group is ever visible.
        changePicView.findViewById<ImageView>(R.id.onStatePicImageView).setOnClickListener {
            changePicView.findViewById<Group>(R.id.onStatePicTypeGroup).visibility = View.VISIBLE
            changePicView.findViewById<Group>(R.id.offStatePicTypeGroup).visibility = View.GONE
        }
        // The pencil indicators forward to performClick on their image, so they run exactly the
        // same handler as tapping the image itself.
        changePicView.findViewById<ImageView>(R.id.offStatePencilIndicator).setOnClickListener {
            changePicView.findViewById<ImageView>(R.id.offStatePicImageView).performClick()
        }
        changePicView.findViewById<ImageView>(R.id.onStatePencilIndicator).setOnClickListener {
            changePicView.findViewById<ImageView>(R.id.onStatePicImageView).performClick()
        }
        changePicView.findViewById<ImageView>(R.id.iconStatePencilIndicator).setOnClickListener {
            changePicView.findViewById<ImageView>(R.id.iconImageView).performClick()
        }
        changePicView.findViewById<ImageView>(R.id.offStatePicImageView).setOnClickListener {
            changePicView.findViewById<Group>(R.id.offStatePicTypeGroup).visibility = View.VISIBLE
            changePicView.findViewById<Group>(R.id.onStatePicTypeGroup).visibility = View.GONE
        }
        // Each choice hides both groups, records the target state in imageState and then calls
        // launchIconPicker; the toast text pairs argument 2 with camera and 1 with gallery.
        changePicView.findViewById<TextView>(R.id.cameraOffState).setOnClickListener {
            changePicView.findViewById<Group>(R.id.onStatePicTypeGroup).visibility = View.GONE
            changePicView.findViewById<Group>(R.id.offStatePicTypeGroup).visibility = View.GONE
            imageState = 0
            launchIconPicker(2)
            Toast.makeText(this, "Camera will be picked for off state", Toast.LENGTH_LONG).show()
        }
        changePicView.findViewById<TextView>(R.id.cameraOnState).setOnClickListener {
            changePicView.findViewById<Group>(R.id.onStatePicTypeGroup).visibility = View.GONE
            changePicView.findViewById<Group>(R.id.offStatePicTypeGroup).visibility = View.GONE
            imageState = 1
            launchIconPicker(2)
            Toast.makeText(this, "Camera will be picked for ON state", Toast.LENGTH_LONG).show()
        }
        changePicView.findViewById<TextView>(R.id.galleryOnState).setOnClickListener {
            changePicView.findViewById<Group>(R.id.onStatePicTypeGroup).visibility = View.GONE
            changePicView.findViewById<Group>(R.id.offStatePicTypeGroup).visibility = View.GONE
            imageState = 1
            launchIconPicker(1)
            Toast.makeText(this, "Gallery will be picked for ON state", Toast.LENGTH_LONG).show()
        }
        changePicView.findViewById<TextView>(R.id.galleryOffState).setOnClickListener {
            changePicView.findViewById<Group>(R.id.onStatePicTypeGroup).visibility = View.GONE
            changePicView.findViewById<Group>(R.id.offStatePicTypeGroup).visibility = View.GONE
            imageState = 0
            launchIconPicker(1)
            Toast.makeText(this, "Gallery will be picked for off state", Toast.LENGTH_LONG).show()
        }

        // The neutral "Reset Icons" button calls handleClearIconsRequest; only a cancel clears
        // changePicView.
        AlertDialog
            .Builder(this, R.style.DayNightDialogStyle)
            .setView(changePicView)
            .setNeutralButton("Reset Icons") { _, _ ->
                handleClearIconsRequest()
            }
            .setOnCancelListener {
                this.changePicView = null
            }
            .create()
            .show()
    }

    private fun showIconPicker() {
        // Read-only sessions cannot change pictures, so nothing opens.
        if (isReadOnly) return
        // A null appType yields null rather than true, so it takes the else branch and opens the
        // full dialog.
        when (nodeApp.appType?.isNonATurnOffableDevice()
        ) {
            true -> launchIconPicker(0)
            else -> showChangePicPopup()
        }
    }

    /**
     * Runs only when the node app is offline or its hub is reported offline; otherwise nothing is
     * changed, and nothing here reverses an earlier greying.
     */
    private fun tintGreyIfRequired() {
        val greyColor = resources.getColor(R.color.grey)
        if (nodeApp.isOffline() || !App.getInstance().isHubOnline(hubId)) {
            findViewById<ImageView>(R.id.battery_imageview)
                .also { tintImageView(it) }
            findViewById<ImageView>(R.id.temperature_imageview)
                .also { tintImageView(it) }
            findViewById<ImageView>(R.id.signal_imageview)
                .also { tintImageView(it) }

            findViewById<TextView>(R.id.battery_status_textview)
                .setTextColor(greyColor)
            findViewById<TextView>(R.id.temperature_status_textview)
                .setTextColor(greyColor)
            findViewById<TextView>(R.id.signal_status_textview)
                .setTextColor(greyColor)
        }
    }

    /**
     * Tints the view's current drawable grey in place; a view with no drawable is left as it is.
     */
    private fun tintImageView(srcImageView: ImageView) {
        val greyColor = resources.getColor(R.color.grey)
        srcImageView.drawable?.let {
            val wrapped = DrawableCompat.wrap(it)
            // mutate gives this drawable its own state, so the tint does not spread to other views
            // that use the same resource.
            val mutated = wrapped.mutate()
            // MULTIPLY scales each pixel by the grey colour, which keeps the icon's shape and
            // transparency while dimming its colours.
            val tintMode = PorterDuff.Mode.MULTIPLY
            DrawableCompat.setTintMode(mutated, tintMode)
            DrawableCompat.setTint(mutated, greyColor)
            DrawableCompat.unwrap<Drawable>(mutated)
            srcImageView.setImageDrawable(mutated)
        }
    }

    /**
     * Requires personalizationData to be non-null; each `!!` throws if it is null.
     */
    private fun toggleVisibilityOfThisNodeApp() {
        val nextShowInUi = !personalizationData!!.isShouldShowInUi
        if (nextShowInUi) {
            EventLogger.clog("show_node_app")
        } else {
            EventLogger.clog("hide_node_app")
        }
        // The cache is updated before the job is queued, so the UI shows the new value straight
        // away, before the server hears of it.
        personalizationData!!.isShouldShowInUi = nextShowInUi
        MemCache.updatePersonalizationData(nodeApp, personalizationData!!)
        // The unique name is built from the node app key and uses REPLACE, so quick repeated
        // toggles leave only the latest queued job, carrying the final value.
        WorkManager.getInstance().enqueueUniqueWork(
            "nodeapp_toggle_${nodeApp.key}",
            ExistingWorkPolicy.REPLACE, EgluWorker.iNetWorkRequest(
                NodeAppVisibilityChangeJob::class.java,
                NodeAppVisibilityChangeJob.createInputData(nodeApp, nextShowInUi)
            )
        )
        // A hidden node app closes its own settings screen; showing it again keeps the screen
        // open.
        if (!nextShowInUi) finish()
    }

    private fun triggerLatestEnergyReadingMeasurement() {
        ServerUtils.triggerLatestEnergyReadingMeasurement(nodeApp)
    }

    private fun updateApplianceType() {
        val appType = nodeApp.appType
        // Only plugs and switches offer an appliance type; every other app type has the card
        // removed.
        if (appType == AppType.PLUG || appType == AppType.PLUG16 || appType == AppType.SWITCH || appType == AppType.DOUBLE_SWITCH) {
            val applianceType = nodeApp.personalizationData?.applianceType
            val items = ApplianceType.getAllApplianceTypesForSpinner()

            val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, items)

            findViewById<Spinner>(R.id.deviceTypeSpinner).adapter = adapter

            // Position 0 of the spinner is the "no appliance type" entry
            if (applianceType != null) {
                // The enum ordinal is shifted by one past the empty entry; for example, ordinal 2
                // selects spinner position 3.
                findViewById<Spinner>(R.id.deviceTypeSpinner)
                    .setSelection(1 + applianceType.ordinal)
            } else {
                findViewById<Spinner>(R.id.deviceTypeSpinner).setSelection(0)
            }
            // The tag is reset to 0 and the listener is attached only after the adapter and
            // selection are set, so the listener is never attached while the initial selection is
            // being made.
            findViewById<Spinner>(R.id.deviceTypeSpinner).tag = 0
            findViewById<Spinner>(R.id.deviceTypeSpinner)
                .onItemSelectedListener = applianceTypeChangeListener
        } else {
            findViewById<CardView>(R.id.deviceTypeCard).visibility = View.GONE
        }

    }

    /*
     * Shows the settings of one node app and saves changes made to it. It renders the name, ids, icons
     * and health labels, and saves name or picture edits. A save takes the hub from MemCache, updates
     * the node in it, writes it through HubDao and caches it again. It then enqueues a unique
     * WorkManager job with NodeAppPersonalizationJob input, which replaces any pending job of the same
     * name. nodeApp is lateinit, so it must be set before any of these methods run.
     * personalizationData, imageState and isPicChanged are shared by the UI and the background save
     * threads.
     */
    /**
     * Does nothing unless the change-picture view is open. Binary icons refresh both the on and
     * off bitmaps. Any other icon gets a resource chosen from ico, the current status and night
     * mode, on the color cached for this node's key.
     */
    private fun updateChangePicViewIfStillBeingShown() {
        if (changePicView != null) {
            val pd = nodeApp.personalizationData
            if (pd != null && pd.isBin) {
                val onBitmap = Utils.getBitmap(pd.icoBase64())
                val offBitmap = Utils.getBitmap(pd.icoBase64Off())
                changePicView!!.findViewById<ImageView>(R.id.onStatePicImageView).setImageBitmap(onBitmap)
                changePicView!!.findViewById<ImageView>(R.id.offStatePicImageView).setImageBitmap(offBitmap)
            } else {
                val tempIcon = Utils.getOnOffImageResource(App.getInstance(),
                    pd?.ico,
                    nodeApp.appStatus.currentStatus,
                    App.getInstance().nightModeEnabled)
                changePicView!!.findViewById<ImageView>(R.id.iconImageView).setImageResource(tempIcon)
                changePicView!!.findViewById<ImageView>(R.id.iconImageView).setBackgroundColor(
                    MemCache.getColor(nodeApp.key, R.color.old_color_3))
            }
        }
    }

    /**
     * Only T_1 and T_2 node types have this card. Null data counts as "show". The first call that
     * shows the card builds it inside dynamicCardsLayout, and later calls only show or hide that
     * same instance.
     */
    private fun updateDoorSensorRender(doorSensorPersonalizationData: PersonalizationData?) {
        if (nodeApp.releaseNodeType != ReleasedNodeType.T_1 && nodeApp.releaseNodeType != ReleasedNodeType.T_2) {
            return
        }
        if (doorSensorPersonalizationData != null && !doorSensorPersonalizationData.isShouldShowInUi) {
            if (doorSensorSpecificCard != null) doorSensorSpecificCard!!.hide()
            return
        } else {
            if (doorSensorSpecificCard == null) {
                val sensitivityLabels = DoorSensorSpecificCard.sensitivityLabels
                doorSensorSpecificCard = DoorSensorSpecificCard(nodeApp, findViewById<LinearLayout>(R.id.dynamicCardsLayout))
            } else doorSensorSpecificCard!!.show()
        }
    }

    /**
     * The grey tint runs last, after all three labels are set.
     */
    private fun updateHealthLabels() {
        setVoltageStatus()
        setTemperatureStatus()
        setSignalStatus()
        tintGreyIfRequired()
    }

    private fun updateNodeInfo() {
        findViewById<TextView>(R.id.name_textview).text = nodeApp.name

        // Dashes in nodeId become colons, so "ab-cd" shows as "eID: ab:cd". A null nodeId leaves
        // the second line empty.
        val eId = if(nodeApp.nodeId==null) "" else "eID: "+ nodeApp.nodeId?.replace(Regex("-"),":")
        // In-wall nodes label address as the load id. All other nodes label it as the app id.
        if (nodeApp.isInWall) {
            val details = String.format("Device Id: %d, Load Id: %s\n%s",
                    nodeApp.nodeShortId,
                    nodeApp.address,
                    eId)
            findViewById<TextView>(R.id.nodeIdTextView).text = details
        } else {
            val details = String.format("Device Id: %d, App Id: %s\n%s",
                    nodeApp.nodeShortId,
                    nodeApp.address,
                    eId)
            findViewById<TextView>(R.id.nodeIdTextView).text = details
        }
        nodeApp.loadInto(findViewById(R.id.pic_imageview), MemCache.getColor(nodeApp.key, R.color.color_3), this, false, null, false, -1)
        // Non-binary icons get a quarter of the grid icon padding on every side.
        if (!nodeApp.hasBinIcon()) {
            val padding = resources.getDimension(R.dimen.padding_grid_icon).toInt() / 4
            findViewById<ImageView>(R.id.pic_imageview).setPadding(padding, padding, padding, padding)
        }

        if (nodeApp.isInWall) {
            findViewById<ImageView>(R.id.nodeTypeImageView).setImageResource(R.drawable.ic_type_sketch_in_wall_2d)
        } else {
            findViewById<ImageView>(R.id.nodeTypeImageView).setImageResource(nodeApp.appType.defaultPic())
        }
        setNodeAppStatusIcon()

        val bitmap = nodeApp.blurBitmap
        if (bitmap != null) {
            findViewById<ImageView>(R.id.header).setImageDrawable(BitmapDrawable(bitmap))
        }

        // The database refetch and appliance-type update run last, after everything above has been
        // drawn.
        refetchNodeDataFromDb()
        updateApplianceType()
    }

    private fun updateNodeNameChangesInDb() {
        // Runs on a background thread. hubId and personalizationData must be non-null, or the !!
        // calls throw.
        thread {
            val hub = MemCache.getHub(hubId!!)
            if (hub != null) {
                hub.updateNode(nodeApp)
                HubDao(App.getInstance()).update(hub)
                MemCache.addHub(hub)
                // The unique name "personalize_<key>name" together with REPLACE means only the
                // latest rename for a node stays queued. Only the name is passed, and every image
                // field is null.
                WorkManager.getInstance().enqueueUniqueWork("personalize_${nodeApp.key}name",
                    ExistingWorkPolicy.REPLACE,
                    EgluWorker.iNetWorkRequest(NodeAppPersonalizationJob::class.java,
                            NodeAppPersonalizationJob.createInputData(hubId!!, nodeApp.nodeShortId, nodeApp.address, personalizationData!!.name, null, null, false, null, imageState))
                )
                isPicChanged = false
            } else {
                showCrouton("Couldn't update the changes now. Try again later.")
            }
        }
    }

    private fun updateNodePicChangesInDb() {
        // Runs on a new thread, like the name save, and needs the same non-null hubId and
        // personalizationData.
        val picChanged = isPicChanged
        Thread(Runnable {
            val hub = MemCache.getHub(hubId!!)
            if (hub != null) {
                hub.updateNode(nodeApp)
                HubDao(App.getInstance()).update(hub)
                MemCache.addHub(hub)
                val base64: String?
                val shouldExport: Boolean
                // A changed binary icon sends its on or off base64, chosen by imageState, and asks
                // for export. A changed non-binary icon sends the ico value without export. An
                // unchanged picture sends null.
                if (picChanged) {
                    if (personalizationData!!.isBin) {
                        if (imageState == null || imageState != 0) {
                            base64 = personalizationData!!.icoBase64()
                        } else {
                            base64 = personalizationData!!.icoBase64Off()
                        }
                        shouldExport = true
                    } else {
                        base64 = personalizationData!!.ico
                        shouldExport = false
                    }
                } else {
                    base64 = null
                    shouldExport = false
                }
                // imageState is part of the job name, so on and off saves do not replace each
                // other. For key "k" the names are "personalize_k0pic" for state 0 and
                // "personalize_knullpic" for null.
                WorkManager.getInstance().enqueueUniqueWork("personalize_" + nodeApp.key + imageState + "pic",
                    ExistingWorkPolicy.REPLACE,
                    EgluWorker.iNetWorkRequest(NodeAppPersonalizationJob::class.java,
                            NodeAppPersonalizationJob.createInputData(hubId!!, nodeApp.nodeShortId, nodeApp.address, null, null, base64, shouldExport, null, imageState))
                )
                isPicChanged = false
            } else {
                showCrouton("Couldn't update the changes now. Try again later.")
            }
        }).start()
    }

    /**
     * Confirms before removing a repeater. Only the positive button goes on to
     * promptRemoveNode(false), and any other choice just logs the cancel.
     */
    private fun warnRepeaterRemoval() {
        val builder = AlertDialog.Builder(this, R.style.DayNightDialogStyle)
        builder.setTitle("Confirm")
        builder.setMessage("This device is acting as a network repeater. If you remove this device, some of the devices that are connected to this device may have connectivity issues.")
        val listener = DialogInterface.OnClickListener { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                promptRemoveNode(false)
            } else {
                Timber.d("Device removal has been cancelled")
            }
        }
        builder.setPositiveButton("Remove Repeater Device", listener)
        builder.setNegativeButton("Cancel", listener)
        builder.create().show()
    }

    private fun writeNodeToggleNfcShortcut() {
        // Devices without NFC hardware have no default adapter
        if (NfcAdapter.getDefaultAdapter(this)?.isEnabled == true) {
            // The pending flag and the indefinite message stay until a tag is tapped, and only
            // when an enabled adapter exists.
            setPendingNfcWrite(true)
            showCroutonIndefinite("Tap this device on a NFC tag")
        }
    }

    internal fun changeName() {
        // Read-only sessions return without showing the rename dialog.
        if (isReadOnly) return

        getChangeNameAlertDialog().show()
    }

    /**
     * Starts a download of remote info for this node's nodeId and logs a manual-refresh event.
     */
    fun handleIrInterfaceRefresh() {
        ServerUtils.downloadRemoteInfo(nodeApp.nodeId)
        EventLogger.clog("eir_manual_refresh")
    }

    /*
     * Shows the settings screen for one app on a node, looked up from MemCache using the hub id, short
     * address and app id passed in the launching Intent. onCreate resolves the NodeApp and its
     * personalization data, then builds cards for that app type into a shared dynamic layout, followed
     * by rooms, info, assistants, notification and optional duty-cycle sections. Later callbacks route
     * results back into those cards. The authentication callbacks check whether an authentication
     * attempt used REMOVE_NODE_REQUEST_CODE, and if so either remove the node or close the screen.
     */
    /**
     * Fire-and-forget: the result is reported only through a crouton, and a node-data reload is
     * scheduled only after the server accepts the command.
     */
    fun handleRefreshHealthInfo() {
        val o = object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                showCrouton("Failed to send command to refetch health. Try again later.")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                showCrouton("Sent command to refetch Health successfully")
                // Reload the node data from the server one minute later
                myHandler.sendEmptyMessageDelayed(WHAT_REFRESH_NODE_DATA_FROM_SERVER, 60000L)
            }
        }
        sendDebuggerCommandToRefetchData(nodeApp, o)

    }

    @ExperimentalTime
    override fun launchHistoryScreen() {
        // Passes the same three extra keys that onCreate reads, so the history screen identifies
        // the node app the same way this one does.
        val intent = Intent(this@NodeSettingsActivity, ActivityLogScreen::class.java)
        intent.putExtra("hub_id", nodeApp.hubId)
        intent.putExtra("node_short_address", nodeApp.nodeShortId)
        intent.putExtra("node_app_id", nodeApp.address)

        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // On RESULT_OK the returned Intent is assumed non-null; the double-bang throws if the
            // picker returns no data.
            requestCode == REQUEST_CODE_PICK_ICON && resultCode == Activity.RESULT_OK -> handlePicChanges(data!!)
            requestCode == NodeAppRoomView.REQUEST_ADD_ROOM && resultCode == Activity.RESULT_OK -> {
                // The room screen must return a BigInteger under "roomId"; a missing or
                // differently typed extra makes the cast throw.
                val roomId=   data!!.getSerializableExtra("roomId") as BigInteger
                // Safe call because roomsCard stays null if onCreate finished early.
                roomsCard?.setSelectedRoomId(roomId)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onApkInstallPermissionGrant() {
        super.onApkInstallPermissionGrant()
        // Does nothing when vdpSpecificCard is null, for example for app types other than
        // VDP_DEVICE.
        vdpSpecificCard?.onVdpAppDownloaded(this)
    }

    override fun onAuthenticationErr(resCode: Int, errorCode: Int, errString: CharSequence) {
        super.onAuthenticationErr(resCode, errorCode, errString)

        // Other request codes are left to the base class, so failed authentication closes the
        // screen only for node removal.
        if (resCode == REMOVE_NODE_REQUEST_CODE) {
            finish()
        }
    }

    override fun onAuthenticationFailure(resCode: Int) {
        super.onAuthenticationFailure(resCode)
        if (resCode == REMOVE_NODE_REQUEST_CODE) {
            finish()
        }
    }

    override fun onAuthenticationSuccess(resCode: Int) {
        super.onAuthenticationSuccess(resCode)

        // Removal runs only after super has handled the success, and only for the remove-node
        // request.
        if (resCode == REMOVE_NODE_REQUEST_CODE) {
            handleRemoveNodeRequest()
        }
    }

    /**
     * finishAfterTransition needs API 21, and the runtime check keeps older devices on the plain
     * back path, which is why the lint warning is suppressed.
     */
    @SuppressLint("NewApi")
    override fun onBackPressed() {
        if (Utils.isPreLollipop()) {
            super.onBackPressed()
        } else {
            // Reverses the shared-element transition on the "pic" image set up in onCreate.
            finishAfterTransition()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_node_settings)
        findViewById<View>(R.id.nodeAppCurrentStateView).visibility = View.VISIBLE
        findViewById<View>(R.id.nodeIdTextView).visibility = View.VISIBLE
        findViewById<View>(R.id.nodeTypeImageView).visibility = View.VISIBLE
        hubId = intent.getStringExtra("hub_id")
        // The defaults -1 and 0 are used when the extras are missing; the lookup then returns null
        // and the screen closes.
        val nodeShortAddress = intent.getIntExtra("node_short_address", -1)
        val nodeAppId = intent.getByteExtra("node_app_id", 0.toByte())
        // A missing "hub_id" extra throws here, before the lookup runs.
        val localnodeApp = MemCache.getAppByShortAddressAndAppId(hubId!!, nodeShortAddress, nodeAppId)
        // Returning right after finish() keeps every later step from touching the uninitialised
        // nodeApp.
        localnodeApp ?: run {
            finish()
            return
        }
        nodeApp = localnodeApp
        val nodeAppKey = nodeApp.key
        appNotificationStatus = MemCache.getNodeAppNotificationStatus(nodeAppKey, nodeApp.appType)
        personalizationData = MemCache.getPersonalizationData(hubId!!, nodeApp.nodeShortId, nodeApp.address)
        // When no personalization is cached, a new object is created, so the later steps always
        // get a non-null value.
        personalizationData ?: run {
            personalizationData = createPersonalizationData()
        }
        //Setup transitions
        val imageView = findViewById<ImageView>(R.id.pic_imageview)
        // This transition name must match the one the launching screen gives its shared image
        // view, or the enter and return animations will not link up.
        ViewCompat.setTransitionName(imageView, "pic")

        updateNodeInfo()
        // Fetched for app id 2 on the same node whatever this app's type, but only the DOOR_SENSOR
        // branch uses it, and it may be null.
        val doorSensorPersonalizationData = MemCache.getPersonalizationData(
                nodeApp.hubId,
                nodeApp.nodeShortId,
                2.toByte())
        // Each branch builds cards into the same dynamicCardsLayout; types with no branch get no
        // type-specific card.
        when (nodeApp.appType) {

            AppType.DOOR_SENSOR -> {
                updateDoorSensorRender(doorSensorPersonalizationData)

                val dynamicCardsLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                tagSpecificCard = TagSpecificCard(nodeApp, dynamicCardsLayout, this@NodeSettingsActivity)


            }
            AppType.BUZZER, AppType.PRESS_SWITCH, AppType.PRESENCE_SENSOR -> {
                val dynamicCardsLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                tagSpecificCard = TagSpecificCard(nodeApp, dynamicCardsLayout, this@NodeSettingsActivity)
            }


            AppType.DIMMER -> {
                val dimmerCardLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                setupDimmer(dimmerCardLayout)
            }
            AppType.MOTOR_CONTROLLER -> {
                val windowCoveringCardLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                setupMotorController(windowCoveringCardLayout)

            }
            AppType.GATE_CONTROLLER -> {
                val gateControllerCardLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                setupGateController(gateControllerCardLayout)

            }

            AppType.DOS_1 -> {
                val dosControllerCardLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                setupDosController(dosControllerCardLayout)

            }
            AppType.RGB -> {
                val rgbControllerLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                setupRgbController(rgbControllerLayout)

            }
            AppType.MOTION_DETECTOR, AppType.UNOCCUPANCY_DETECTOR -> {
                val dynamicCardsLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                motionSensorCard = MotionSensorSpecificCard(nodeApp, dynamicCardsLayout)

            }
            AppType.PANIC_BUZZER -> {
                val dosControllerCardLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                // Built without keeping a reference, so no later callback in this activity can
                // reach this card or the S16 card below.
                PanicAlarmSpecificCard(nodeApp, dosControllerCardLayout)
            }
            AppType.S16 -> {
                val dosControllerCardLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                S16SpecificCard(nodeApp, dosControllerCardLayout)

            }
            AppType.ENERGY_METER -> {
                val relayCardLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                setupEnergyCard(relayCardLayout)
            }
            AppType.FLOW_METER -> {
                val relayCardLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                setupMeteringCard(relayCardLayout)
            }
            AppType.VDP -> {
                val vdpDeviceLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                setupVdpCard(vdpDeviceLayout)
            }
            AppType.SENSOR_CONTROLLER -> setupSensorControllerSettings(findViewById<LinearLayout>(R.id.dynamicCardsLayout))
            AppType.LOCK_CONTROLLER -> setupLockSettings(findViewById(R.id.dynamicCardsLayout))
            AppType.IR_DEVICE -> setupIrSettings(findViewById(R.id.dynamicCardsLayout))
            AppType.AIR_QUALITY_MONITOR -> airQualitySpecificCard = AirQualitySpecificCard(nodeApp, findViewById(R.id.dynamicCardsLayout))
            else -> {}
        }
       // The advanced card is added only when debug features are enabled in the App instance.
       if(App.getInstance().isDebugFeaturesEnabled ) {
           val debugFeatureLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
           advancedSettingsCard = AdvancedSettingsCard(nodeApp, debugFeatureLayout, this@NodeSettingsActivity)

       }
        // Built for every app type after the type-specific cards, and kept so onActivityResult can
        // set the newly added room.
        roomsCard = NodeAppRoomView(nodeApp, findViewById<LinearLayout>(R.id.dynamicCardsLayout), this)

        nodeInfoCard = NodeInfoCard(nodeApp, findViewById(R.id.aboutNodeLayout), this)

        assistantsCards = AssistantsCards(nodeApp, findViewById(R.id.assistantsCards), this)
        // The notification card is shown only when possibleStatus is non-null and non-empty; for
        // example, an empty list hides it just like a null one.
        if (nodeApp.possibleStatus != null) {
            if (nodeApp.possibleStatus.size > 0) {
                notificationCardLayout(nodeApp)
            } else {
                findViewById<CardView>(R.id.notificationSettingsCard).visibility = View.GONE
            }
        } else {
            findViewById<CardView>(R.id.notificationSettingsCard).visibility = View.GONE
        }
        // Duty-cycle settings need three conditions: a powered node, an app type that can be
        // turned off, and either the remote flag or a canary staging build.
        if(nodeApp.isPoweredNode ) {
            if(!nodeApp.appType.isNonATurnOffableDevice) {

            if (FirebaseRemoteConfig.getInstance().getBoolean(CAN_USE_DUTY_CYCLE_V3)
                    ||
                    App.getInstance().isCanaryStaging
            ) {
                // attachToRoot is true, so the included layout, including dutyCycleContainer, is
                // in the hierarchy before the fragment transaction points at that id.
                LayoutInflater.from(this).inflate(R.layout.include_duty_cycle, findViewById(R.id.dynamicCardsLayout), true)

                val fragment = DutyCycleFragment.newInstance(nodeApp)

                // commit() is asynchronous, so the fragment's views exist only after the
                // transaction runs, not when this line returns.
                supportFragmentManager.beginTransaction().add(R.id.dutyCycleContainer, fragment).commit()
            }
         }
        }

        // Called last, after every card and section above has been created.
        initEventHandlers()
    }

    /*
     * Shows the settings screen for one node appliance and drives its device-specific cards and
     * helpers, its options menu and NFC shortcut writing. The nodeApp field must be set before the
     * menu is built or the toolbar is set up, because onCreateOptionsMenu and onPostCreate read it
     * directly. Card and helper fields are nullable, and each lifecycle step touches only those that
     * exist: onResume refreshes them and onDestroy unbinds them. An NFC write takes two steps: while
     * the pending flag is set, onResume enables foreground NFC, and onNfcReady then encodes the node's
     * key and writes it on a background thread.
     */
    /**
     * Refreshes only the helpers that were created, and the motor and gate helpers are passed
     * true. Called on every onResume so the values shown catch up with changes made while the
     * screen was hidden.
     */
    fun refreshDynamicViews() {
        if (dimmerView != null) dimmerView!!.refresh()
        if (tunableDimmerView != null) tunableDimmerView!!.refresh()
        if (motorControllerViewHelper != null) motorControllerViewHelper!!.refresh(true)
        if (gateControlViewHelper != null) gateControlViewHelper!!.refresh(true)
        if (rgbOverviewPopup != null) rgbOverviewPopup!!.refresh()
        if (sensorControllerCard != null) sensorControllerCard!!.refresh()
        if (lockControllerCard != null) lockControllerCard!!.refresh()
        if (energyAppCard != null) energyAppCard!!.refresh()
        if (meteringSpecificCard != null) meteringSpecificCard!!.refresh()
        if (vdpSpecificCard != null) vdpSpecificCard!!.refresh()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_node_settings, menu)
        // The shortcut item is made visible only on API 26 and up, and only for appliances that
        // can be turned off. The NFC item also needs the device to have an NFC adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!nodeApp.appType!!.isNonATurnOffableDevice) {
                menu.findItem(R.id.add_home_screen_shortcut).isVisible = true
                val adapter = NfcAdapter.getDefaultAdapter(this)
                if (adapter != null) {
                    menu.findItem(R.id.add_to_nfc).isVisible = true
                }
            }
        }
        val item = menu.findItem(R.id.action_history)
        val actionView = MenuItemCompat.getActionView(item)
        val notificationsNumView = actionView.findViewById<TextView>(R.id.notifications)
        // A null or zero count shows the plain icon with no number. Otherwise the count is capped,
        // so 4 shows "4" and 12 shows "9+".
        val unreadCount = MemCache.getUnreadNotificationCount(nodeApp.key)
        if (unreadCount == null || unreadCount == 0) {
            notificationsNumView.text = null
            notificationsNumView.setBackgroundResource(R.drawable.ic_notification_normal)
        } else {
            notificationsNumView.text = if (unreadCount > 9) "9+" else unreadCount.toString()
            notificationsNumView.setTextColor(resources.getColor(R.color.my_awesome_blue))
            notificationsNumView.setBackgroundResource(R.drawable.background_notifications_unread)
        }
        val hideItem = menu.findItem(R.id.toggleVisibilityNodeApp)
        // The title follows the current state: a shown appliance offers hiding and a hidden one
        // offers showing.
        if (personalizationData!!.isShouldShowInUi) {
            hideItem.setTitle(R.string.hide_this_appliance)
        } else {
            hideItem.setTitle(R.string.show_this_appliance)
        }
        // Removing the node and toggling its visibility both need write access to the hub, so
        // without it both items are hidden.
        val hasWriteAccess = nodeApp.hub!!.hasWriteAccess()
        menu.findItem(R.id.removeNode).isVisible = hasWriteAccess
        hideItem.isVisible = hasWriteAccess
        // Clicks on the custom action view do not go through onOptionsItemSelected, so they are
        // forwarded here together with the menu and the item.
        actionView.setOnClickListener { v -> performMenuItemAction(menu, item, v) }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Each card that was created is unbound after the superclass teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (roomsCard != null) roomsCard!!.unbind()
        if (nodeInfoCard != null) nodeInfoCard!!.unbind()
        if (assistantsCards != null) assistantsCards!!.unbind()
        if (doorSensorSpecificCard != null) doorSensorSpecificCard!!.unbind()
        if (advancedSettingsCard != null) advancedSettingsCard!!.unbind()
        if (dimmerView != null) dimmerView!!.unbind()
        if (tunableDimmerView != null) tunableDimmerView!!.unbind()
        if (rgbOverviewPopup != null) rgbOverviewPopup!!.unbind()
        if (sensorControllerCard != null) sensorControllerCard!!.unbind()
        if (vdpSpecificCard != null) vdpSpecificCard!!.unbind()
    }

    /**
     * A NodeDataDownloaded event reloads the node data shown on this screen.
     */
    fun onEventMainThread(event: Events.NodeDataDownloaded) {
        refreshNodeData()
    }

    override fun onNfcReady(tag: Tag) {
        if (pendingNfcWrite) {
            showCrouton("Writing shortcut to NFC")
            // The payload combines the hub id, the node short id narrowed to Short and the
            // address. It is computed on the calling thread before the worker starts.
            val encoded = NfcUtils.encodeNodeAppKey(nodeApp.hubId!!, nodeApp.nodeShortId.toShort(), nodeApp.address!!)
            // The tag write runs on a separate thread so the NFC I/O does not block the UI thread.
            val t: Thread = object : Thread() {
                override fun run() {
                    NfcWriteAction(tag, this@NodeSettingsActivity, encoded)()
                }
            }
            t.start()
        } else {
            Timber.d("There is no pending nfc write")
        }
    }

    @ExperimentalTime
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each handled item returns true to consume the click, and any other item falls through to
        // the superclass.
        when (item.itemId) {
            R.id.action_history -> {
                EventLogger.clog("visit_logs_filter_by_node")
                launchHistoryScreen()
                return true
            }
            R.id.action_refetch_health_info -> {
                handleRefreshHealthInfo()
                return true
            }
            R.id.action_refresh_routing_info -> {
                // Asks the hub to realign network routing for this one node only.
                sendDebuggerCommandToRealignNodeNetworkPerNode(nodeApp.hubId, nodeApp.nodeShortId)
                return true
            }
            R.id.action_refresh_activity_data -> {
                downloadNodemetaData()
                return true
            }
            R.id.add_home_screen_shortcut -> {
                // The shortcut prompt is gated on API 26 here as well, matching the menu's
                // visibility rule. The click is consumed either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    promptAddShortcut()
                }
                return true
            }
            R.id.add_to_nfc -> {
                writeNodeToggleNfcShortcut()
                return true
            }
            R.id.removeNode -> {
                handleRemoveNodeAfterGrant()
                return true
            }
            R.id.toggleVisibilityNodeApp -> {
                handleVisibilityChangeRequest()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        toolbar!!.setNavigationIcon(R.drawable.ic_close)
        toolbar!!.title = nodeApp.name
        // Routing info is fetched only when the cache holds no map for this hub, so it is fetched
        // once per hub rather than on every screen open.
        if (MemCache.getRoutingInfoMap(nodeApp.hubId) == null) {
            PushProcessor.fetchRoutingInfo(nodeApp.hubId)
        }
    }

    override fun onResume() {
        super.onResume()
        // The staleness check is skipped until node data has been loaded at least once.
        if (nodeData != null) {
            refetchNodeDataIfStale()
        }
        // Foreground NFC is re-enabled on every resume while a write is pending, and onStop
        // disables it again.
        if (pendingNfcWrite) {
            enableNfcInForeground()
        }
        refreshDynamicViews()
    }

    /**
     * The new guid itself is not used. Personalization data is re-read from the node app so the
     * menu shows the current values.
     */
    override fun onRoomChanged(newRoomGuid: BigInteger?) {
        personalizationData = nodeApp.getPersonalizationData()
    }

    override fun onStop() {
        // Leaving the screen clears this node's notification status in the cache, and NFC is
        // disabled before the superclass stops.
        MemCache.clearNodeAppNotificationStatus(nodeApp.key)
        disableNFCInForeground()
        super.onStop()
    }

    internal fun toggleNodeStatus() {
        // Appliances that cannot be turned off, and calls made while offline, return silently with
        // no message.
        if (nodeApp.appType!!.isNonATurnOffableDevice) {
            return
        }
        if (!NetworkUtils.isConnectedToNetwork(this)) return
        try {
            // toggleOperation gives the control value to send. The same value, as an Int, goes
            // into both the UDP command and the cached status.
            val newControlledStatus = nodeApp.toggleOperation
            val status = ServerUtils.toggleNodeByUdp(nodeApp, newControlledStatus.toInt(), false)
            // A result of -1 means the command was not sent, and any other result is treated as
            // sent.
            if (status != -1) {
                var nodeStatus = nodeApp.appStatus
                // If no status is cached yet, a new one is built from the hub id, the short id and
                // the address, so the update below always has an object to write into.
                if (nodeStatus == null) {
                    AppCurrentStatus.UNKNOWN
                    nodeStatus = AppCurrentStatus(nodeApp.hubId, nodeApp.nodeShortId, nodeApp.address!!)
                }
                nodeStatus.currentControl = newControlledStatus.toInt()
                // For a motion sensor, a control value of 1 also sets its current status to 2.
                if (nodeApp.isMotionSensor && newControlledStatus.toInt() == 1) {
                    nodeStatus.currentStatus = 2
                }
                // a result of 2 leaves the status clean
                if (status != 2) {
                    nodeStatus.isDirty = true
                }
                // A dirty-state reset is requested whatever the result, and then the status is
                // cached and the info is redrawn. For example, a result of 0 marks the status
                // dirty, while a result of 2 leaves it clean.
                requestDirtStateReset()
                MemCache.putAppControl(nodeStatus)
                updateNodeInfo()
            } else {
                showCrouton("Command not sent")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showCrouton(e.message ?: e.toString())
        }
    }

    /*
     * Runs the settings screen for one node app. It answers main-thread event callbacks by refreshing
     * the node info and whichever device-specific cards exist, and it applies picture changes to the
     * node's personalization data. A picture change either stores a cleaned icon name and drops any
     * base64 images, or encodes an image file as base64 JPEG into the on or off slot chosen by
     * imageState. In both cases it then pushes the data to MemCache, updates the views and the
     * database, and logs where the picture came from.
     */
    private fun handlePicChanges(file: String, isIcon: Boolean, isCapturedFromCamera: Boolean) {
        // Choosing the file that is already the icon does nothing, and nothing is logged.
        if (file != nodeApp.icon) {
            // The bin flag is true for an encoded image file and false for a named icon.
            val wasBin = personalizationData!!.isBin
            personalizationData!!.setBin(!isIcon)
            if (isIcon) {
                // Day and night prefixes are stripped so one name covers both variants, for
                // example "night_lamp" becomes "lamp".
                val cleanFile = file.replace("day_", "").replace("night_", "")
                personalizationData!!.setIco(cleanFile)
                personalizationData!!.setIcoBase64(null)
                personalizationData!!.setIcoBase64Off(null)
                // Stored extras for this key are deleted so the cleared base64 images are not
                // restored from storage later.
                PersonalizationExtrasStore.delete(App.getInstance().selectedPlaceId, personalizationData!!.key)
            } else {
                val bitmap = BitmapFactory.decodeFile(file) ?: run {
                    personalizationData!!.setBin(wasBin)
                    showCrouton("Couldn't read the selected picture. Try another one.")
                    return
                }
                val baos = ByteArrayOutputStream()
                // The file is decoded at full size and re-encoded at quality 100, so the base64
                // string grows with the image.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                Utils.printSize(bitmap)
                val encoded = String(
                    Base64.encode(baos.toByteArray(), Base64.NO_WRAP)
                )
                personalizationData!!.setIco(null)
                if (imageState != 1) {
                    personalizationData!!.setIcoBase64Off(encoded)
                } else {
                    personalizationData!!.setIcoBase64(encoded)
                }

                // Both slots are persisted together, so the slot not written here keeps whatever
                // value it already held.
                PersonalizationExtrasStore.addData(
                    App.getInstance().selectedPlaceId, arrayListOf(
                        PDataExtras(
                            personalizationData!!.key,
                            personalizationData!!.icoBase64(),
                            personalizationData!!.icoBase64Off()
                        )
                    )
                )
            }
            isPicChanged = true
            MemCache.updatePersonalizationData(
                hubId!!,
                nodeApp.nodeShortId,
                nodeApp.address,
                personalizationData
            )
            updateNodeInfo()
            updateNodePicChangesInDb()
            updateChangePicViewIfStillBeingShown()
            // An icon is checked first; the camera flag only decides between the two photo events.
            if (isIcon){
                EventLogger.clog("action_change_picture_icon")
            } else if (isCapturedFromCamera){
                EventLogger.clog("action_change_picture_camera")
            } else {
                EventLogger.clog("action_change_picture_gallery")
            }
        }
    }

    fun onEventMainThread(e: Events.EnergyAvailable) {
        energyAppCard?.refresh()
    }

    fun onEventMainThread(e: Events.ReadingAvailable) {
        meteringSpecificCard?.refresh()
        energyAppCard?.refresh()
    }

    fun onEventMainThread(e: Events.NodeToggledAtHardware) {
        val app = MemCache
            .getApp(e.data.hubId!!, e.data.nodeId, e.data.appId.toByte())
        app?.let{
            playTone(it)
        }
        // The notice and view refresh happen even when MemCache has no matching app and no tone
        // plays.
        showCrouton(e.data.getUpdateText())
        updateNodeInfo()
        refreshDynamicViews()
    }

    fun onEventMainThread(e: Events.Refresh) {
        // Refresh the dynamic views at most once per second
        if (System.currentTimeMillis() - lastRefreshTime > 1000) {
            lastRefreshTime = System.currentTimeMillis()
            refreshDynamicViews()
        }
    }

    fun onEventMainThread(e: Events.NodeUpdated) {
        updateNodeInfo()
        val app = MemCache
            .getApp(e.hubId, e.nodeId, e.appId)
        app?.let{
            playTone(it)
        }
    }

    fun onEventMainThread(event: Events.RefreshRoutingInfo) {
        advancedSettingsCard?.refresh()
    }

    fun onEventMainThread(e: Events.VdpStreamerDownloaded?) {
        vdpSpecificCard?.onVdpAppDownloaded(this)
    }

    fun onEventMainThread(e: Events.AppsStateUpdate) {
        updateNodeInfo()
    }

    fun onEventMainThread(event: Events.OperationFailed) {
        showCrouton(Html.fromHtml(event.info.failureMessage))
    }

    fun onEventMainThread(e: Events.RefreshLockData) {
        // Lock data events for other nodes are ignored.
        if (e.geteId() == nodeApp.nodeId) {
            lockControllerCard?.refresh()
        }
    }

    fun onEventMainThread(personalizationDataDownloaded: Events.PersonalizationDataDownloaded) {
        updateNodeInfo()
    }

    fun onEventMainThread(event: Events.OperationModeUpdated) {
        updateDoorSensorRender(MemCache
            .getPersonalizationData(nodeApp.hubId, nodeApp.nodeShortId, 2.toByte()))
    }

    fun onEventMainThread(event: Events.MetaDataUpdated) {
        // Metadata is reloaded only when both the hub and the node short id match this screen.
        if(hubId == event.hubId) {
            if(nodeApp.nodeShortId == event.nodeId) {
                this.refreshNodeData()
            }
        }
    }

    /**
     * Asks the hub, through the server's debugger command endpoint, to report this node's health
     * again. The command is the node's short address (high byte, low byte) followed by the node
     * health code 43, the command whose reply HubProcessor reads as a NodeHealthPacket.
     */
    private fun sendDebuggerCommandToRefetchData(nodeApp: NodeApp, callback: Callback<Void>) {
        val shortAddress = nodeApp.nodeShortId
        val hex = charArrayOf(Char((shortAddress shr 8) and 0xFF), Char(shortAddress and 0xFF), Char(43))
        ApiClient.getInstance().create(DebuggerService::class.java).sendCommand(nodeApp.hubId, 2, hex).enqueue(callback)
    }

    /**
     * Asks the server to realign the node network of the device's hub. The server's realign
     * request is made per hub, so the short id only names the device in the message.
     */
    private fun sendDebuggerCommandToRealignNodeNetworkPerNode(hubId: String, nodeShortId: Int) {
        ApiClient.getInstance().create(DebuggerService::class.java).requestNetworkRealign(hubId).enqueue(object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                showCrouton("Failed to send the realign request. Try again later.")
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                showCrouton(if (response.isSuccessful) "Realigning the network of device $nodeShortId and its HUB" else "Is your HUB online?")
            }
        })
    }

    companion object {

        /**
         * Always reports the message as handled, and what codes other than the two refresh codes
         * are ignored.
         */
        private fun handleNodeMessage(activity: NodeSettingsActivity, message: Message): Boolean {
            if (message.what == BaseLoggedInActivity.WHAT_REFRESH_NODE_DATA_UI) {
                // Trigger UI to refresh the text immediately
                activity.refreshNodeDataUi()
            } else if (message.what == BaseLoggedInActivity.WHAT_REFRESH_NODE_DATA_FROM_SERVER) {
                // trigger sending of the query
                activity.downloadNodemetaData()
            }
            return true
        }

        private fun performMenuItemAction(menu: Menu, item: MenuItem, view: View) {
            // Runs the action bound to the item's id on the given menu, with flags 0.
            menu.performIdentifierAction(item.itemId, 0)
        }
    }
}

/**
 * Key read from Firebase Remote Config; if the key is not set, getBoolean returns false and the
 * duty-cycle section depends only on the canary check.
 */
const val CAN_USE_DUTY_CYCLE_V3 = "enable_duty_cycle_v3"

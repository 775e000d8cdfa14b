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

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.Build
import android.os.Handler
import android.text.InputType
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.IconProvider
import com.solvonor.android.data.enums.ApplianceType
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.NodeAppNotificationSetting
import com.solvonor.android.data.objects.NodeMetaData
import com.solvonor.android.data.objects.PersonalizationData
import com.solvonor.android.jobs.EgluWorker
import com.solvonor.android.jobs.NodeAppApplianceTypePersonalizationJob
import com.solvonor.android.receivers.UdpChannel
import com.solvonor.android.utils.EventLogger
import com.solvonor.android.utils.MemCache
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
import com.solvonor.android.views.RegulatorViewHelper
import com.solvonor.android.views.RgbOverviewPopup
import com.solvonor.android.views.SensorSpecificCard
import com.solvonor.android.views.SipDeviceSpecificCard
import com.solvonor.android.views.TagSpecificCard
import com.solvonor.android.views.TunableDimmerViewHelper
import timber.log.Timber

class NodeSettingsActivity : BaseLoggedInActivity(), NodeAppRoomView.RoomChangedListener {

    /**
     * Must be assigned before any listener, dialog or handler message uses it, because reading a
     * lateinit property before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var nodeApp: NodeApp

    private var nodeData: NodeMetaData? = null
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
    private var lastRefreshTime: Long = 0
    private var attemptedDownloadFromServer: Boolean = false
    private var changePicView: View? = null
    private var hubId: String? = null
    private var isPicChanged: Boolean = false
    private var pendingNfcWrite: Boolean = false
    internal var personalizationData: PersonalizationData? = null
    private var imageState: Int? = 1
    private var REMOVE_NODE_REQUEST_CODE: Int = 911

    /**
     * Handler(Callback) binds to the looper of the thread that creates the activity. Returning
     * true marks a message as consumed, and false for unknown keys lets the Handler's own
     * handleMessage see it.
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
            else -> false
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

        // Reads the current dynamic shortcuts, inserts the new one at index 0, and then writes a
        // list back through the setter.
        manager.dynamicShortcuts.add(0, info)
        manager.dynamicShortcuts = manager.dynamicShortcuts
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
        data.ico = IconProvider.getIcon(nodeApp.releaseNodeType, nodeApp.address)
        data.localId = MemCache.getKey(hubId, nodeApp.nodeShortId, nodeApp.address)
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

        val dataListener = DialogInterface.OnClickListener { paramDialogInterface, paramInt ->
            if (paramInt == DialogInterface.BUTTON_POSITIVE) {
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
        valueEt.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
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
        val icon = IconProvider.getIcon(nodeApp.releaseNodeType, nodeApp!!.address)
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

}

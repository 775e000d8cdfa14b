/*
 * Shows the settings screen for one node appliance and drives its device-specific cards and
 * helpers, its options menu and NFC shortcut writing. The nodeApp field must be set before the
 * menu is built or the toolbar is set up, because onCreateOptionsMenu and onPostCreate read it
 * directly. Card and helper fields are nullable, and each lifecycle step touches only those that
 * exist: onResume refreshes them and onDestroy unbinds them. An NFC write takes two steps: while
 * the pending flag is set, onResume enables foreground NFC, and onNfcReady then encodes the node's
 * key and writes it on a background thread.
 */
package com.solvonor.android.activities

import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.core.view.MenuItemCompat
import com.norletra.android.R
import com.solvonor.android.activities.utils.NfcUtils
import com.solvonor.android.data.objects.AppCurrentStatus
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.NodeMetaData
import com.solvonor.android.data.objects.PersonalizationData
import com.solvonor.android.utils.EventLogger
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.NetworkUtils
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.views.AdvancedSettingsCard
import com.solvonor.android.views.AssistantsCards
import com.solvonor.android.views.DoorSensorSpecificCard
import com.solvonor.android.views.EnergyMeterSpecificCard
import com.solvonor.android.views.GateControlViewHelper
import com.solvonor.android.views.LockSpecificCard
import com.solvonor.android.views.MeteringSpecificCard
import com.solvonor.android.views.MotorControlViewHelper
import com.solvonor.android.views.NodeAppRoomView
import com.solvonor.android.views.NodeInfoCard
import com.solvonor.android.views.RegulatorViewHelper
import com.solvonor.android.views.RgbOverviewPopup
import com.solvonor.android.views.SensorSpecificCard
import com.solvonor.android.views.SipDeviceSpecificCard
import com.solvonor.android.views.TunableDimmerViewHelper
import java.math.BigInteger
import kotlin.time.ExperimentalTime
import timber.log.Timber

/**
 * Implementing RoomChangedListener lets a room change refresh personalizationData, which the menu
 * reads for its hide or show title.
 */
class NodeSettingsActivity : BaseLoggedInActivity(), NodeAppRoomView.RoomChangedListener {
    private lateinit var nodeApp: NodeApp
    /**
     * Read with !! in onCreateOptionsMenu, so it must be non-null before the menu is created.
     */
    internal var personalizationData: PersonalizationData? = null
    private var hubId: String? = null
    var lastRefreshTime: Long = 0
    private var nodeData: NodeMetaData? = null
    /**
     * While true, onResume enables foreground NFC and onNfcReady performs a write. While false, a
     * detected tag is only logged.
     */
    private var pendingNfcWrite = false
    private var roomsCard: NodeAppRoomView? = null
    private var nodeInfoCard: NodeInfoCard? = null
    private var assistantsCards: AssistantsCards? = null
    private var doorSensorSpecificCard: DoorSensorSpecificCard? = null
    private var advancedSettingsCard: AdvancedSettingsCard? = null
    private var dimmerView: RegulatorViewHelper? = null
    private var tunableDimmerView: TunableDimmerViewHelper? = null
    private var rgbOverviewPopup: RgbOverviewPopup? = null
    private var sensorControllerCard: SensorSpecificCard? = null
    private var lockControllerCard: LockSpecificCard? = null
    private var motorControllerViewHelper: MotorControlViewHelper? = null
    private var gateControlViewHelper: GateControlViewHelper? = null
    private var energyAppCard: EnergyMeterSpecificCard? = null
    private var meteringSpecificCard: MeteringSpecificCard? = null
    private var vdpSpecificCard: SipDeviceSpecificCard? = null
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
        val hiderItem = menu.findItem(R.id.toggleVisibilityNodeApp)
        // The title follows the current state: a shown appliance offers hiding and a hidden one
        // offers showing.
        if (personalizationData!!.isShouldShowInUi) {
            hiderItem.setTitle(R.string.hide_this_appliance)
        } else {
            hiderItem.setTitle(R.string.show_this_appliance)
        }
        // Removing the node and toggling its visibility both need write access to the hub, so
        // without it both items are hidden.
        val hasWriteAccess = nodeApp.hub!!.hasWriteAccess()
        menu.findItem(R.id.removeNode).isVisible = hasWriteAccess
        hiderItem.isVisible = hasWriteAccess
        // Clicks on the custom action view do not go through onOptionsItemSelected, so they are
        // forwarded here together with the menu and the item.
        actionView.setOnClickListener { v -> onActionViewClicked(menu, item, v) }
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
                    nfcWriteTask(tag, this@NodeSettingsActivity, encoded)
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
            fetchRoutingInfo(nodeApp.hubId)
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
            showCrouton(e.message!!)
        }
    }
}

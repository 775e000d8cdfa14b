/*
 * Runs a node settings screen. Removing a node passes through connectivity, hub, online and
 * repeater checks. Hiding the node from the UI asks for confirmation first. Taps open name
 * editing, icon picking, device info and status toggling, and a notification card is built to suit
 * the Android version and node type. Removal starts in handleRemoveNodeAfterGrant, may pass
 * through biometric auth, and ends in handleRemoveNodeRequest, which picks one of three prompts.
 * All paths read the shared nodeApp, hubId and personalizationData, which must be loaded before
 * any handler runs.
 */
package com.solvonor.android.activities

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Message
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.enums.ReleasedNodeType
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.PersonalizationData
import com.solvonor.android.fragments.NotificationPreferenceFragment
import com.solvonor.android.receivers.UdpChannel
import com.solvonor.android.utils.EventLogger
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.Utils
import com.solvonor.android.views.NodeAppRoomView
import timber.log.Timber

class NodeSettingsActivity : BaseLoggedInActivity(), NodeAppRoomView.RoomChangedListener {

    /**
     * Nullable, but handleVisibilityChangeRequest dereferences it with !!, so it must be loaded
     * before the visibility control is used.
     */
    private var personalizationData: PersonalizationData? = null

    /**
     * Every handler here reads this, so touching it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nodeApp: NodeApp

    /**
     * Read with !! when building the T_2 notification rows, so it must be set before the delayed
     * card task fires.
     */
    private var hubId: String? = null

    /**
     * Request code handed to checkAndPromptBiometricAuth when removal needs biometric
     * confirmation.
     */
    private var REMOVE_NODE_REQUEST_CODE: Int = 0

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
        val parentView = findViewById<View>(2131362255)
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

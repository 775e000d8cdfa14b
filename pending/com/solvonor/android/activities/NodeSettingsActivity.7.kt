/*
 * Shows the settings screen for one app on a node, looked up from MemCache using the hub id, short
 * address and app id passed in the launching Intent. onCreate resolves the NodeApp and its
 * personalization data, then builds cards for that app type into a shared dynamic layout, followed
 * by rooms, info, assistants, notification and optional duty-cycle sections. Later callbacks route
 * results back into those cards. The authentication callbacks check whether an authentication
 * attempt used REMOVE_NODE_REQUEST_CODE, and if so either remove the node or close the screen.
 */
package com.solvonor.android.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.enums.AppType
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.NodeAppNotificationSetting
import com.solvonor.android.data.objects.PersonalizationData
import com.solvonor.android.fragments.DutyCycleFragment
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.Utils
import com.solvonor.android.views.AdvancedSettingsCard
import com.solvonor.android.views.AssistantsCards
import com.solvonor.android.views.MotionSensorSpecificCard
import com.solvonor.android.views.NodeAppRoomView
import com.solvonor.android.views.NodeInfoCard
import com.solvonor.android.views.PanicAlarmSpecificCard
import com.solvonor.android.views.S16SpecificCard
import com.solvonor.android.views.SipDeviceSpecificCard
import com.solvonor.android.views.TagSpecificCard
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.math.BigInteger
import kotlin.time.ExperimentalTime

class NodeSettingsActivity : BaseLoggedInActivity(), NodeAppRoomView.RoomChangedListener {
    private var advancedSettingsCard: AdvancedSettingsCard? = null
    private var appNotificationStatus: NodeAppNotificationSetting? = null
    private var assistantsCards: AssistantsCards? = null
    private var hubId: String? = null
    private var motionSensorCard: MotionSensorSpecificCard? = null
    /**
     * Assigned in onCreate only after the MemCache lookup succeeds, so any method that reads it
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var nodeApp: NodeApp
    private var nodeInfoCard: NodeInfoCard? = null
    private var personalizationData: PersonalizationData? = null
    private var roomsCard: NodeAppRoomView? = null
    private var tagSpecificCard: TagSpecificCard? = null
    private var vdpSpecificCard: SipDeviceSpecificCard? = null

    /**
     * Created while the activity is constructed, which happens on the main thread, so delayed
     * messages are delivered on the UI looper.
     */
    private val myHandler: Handler = Handler()
    /**
     * Compared against the resCode given to the three authentication callbacks, so only that
     * request triggers node removal or closing the screen.
     */
    private var REMOVE_NODE_REQUEST_CODE: Int = 0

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
                roomsCard?.selectedRoomId = roomId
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
            AppType.CARD_TAG, AppType.FIFTEEN_DEGREE_REFLECTED_BUTTON_POSITIVE, AppType.FLAT_BUTTON_POSITIVE -> {
                val dynamicCardsLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                tagSpecificCard = TagSpecificCard(nodeApp, dynamicCardsLayout, this@NodeSettingsActivity)
            }


            AppType.DIMMER -> {
                val dimmerCardLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                setupDimmer(dimmerCardLayout)
            }
            AppType.WINDOW_COVERING -> {
                val windowCoveringCardLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                setupMotorController(windowCoveringCardLayout)

            }
            AppType.GATE_CONTROLLER -> {
                val gateControllerCardLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                setupGateController(gateControllerCardLayout)

            }

            AppType.DOS_CONTROLLER -> {
                val dosControllerCardLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                setupDosController(dosControllerCardLayout)

            }
            AppType.RGB_LED -> {
                val rgbControllerLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                setupRgbController(rgbControllerLayout)

            }
            AppType.PIR_MOTION_SENSOR_REMOTE, AppType.PIR_MOTION_SENSOR_LOCAL -> {
                val dynamicCardsLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                motionSensorCard = MotionSensorSpecificCard(nodeApp, dynamicCardsLayout)

            }
            AppType.HAZARD_ALARM_CONTROLLER_GPIO -> {
                val dosControllerCardLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                // Built without keeping a reference, so no later callback in this activity can
                // reach this card or the S16 card below.
                PanicAlarmSpecificCard(nodeApp, dosControllerCardLayout)
            }
            AppType.SINGLE_RELAY_16A -> {
                val dosControllerCardLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                S16SpecificCard(nodeApp, dosControllerCardLayout)

            }
            AppType.ENERGY_SMART_PLUG -> {
                val relayCardLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                setupEnergyCard(relayCardLayout)
            }
            AppType.SINGLE_RELAY_16A_WITH_METERING -> {
                val relayCardLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                setupMeteringCard(relayCardLayout)
            }
            AppType.VDP_DEVICE -> {
                val vdpDeviceLayout = findViewById<LinearLayout>(R.id.dynamicCardsLayout)
                setupVdpCard(vdpDeviceLayout)
            }
            AppType.SENSOR_CONTROLLER -> setupSensorControllerSettings(findViewById<LinearLayout>(R.id.dynamicCardsLayout))
            AppType.LOCK -> setupLockSettings(findViewById(R.id.dynamicCardsLayout))
            AppType.IR -> setupIrSettings(findViewById(R.id.dynamicCardsLayout))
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

}

/**
 * Key read from Firebase Remote Config; if the key is not set, getBoolean returns false and the
 * duty-cycle section depends only on the canary check.
 */
const val CAN_USE_DUTY_CYCLE_V3 = "enable_duty_cycle_v3"

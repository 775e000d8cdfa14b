/*
 * Lets the user choose a device type and, when the place has several hubs, a hub, then starts
 * adding a device to that hub. onCreate loads the place's hubs, selects the first one and opens
 * the type picker. bindUi refreshes the status text, the step instructions and the start button
 * whenever the type, hub, network or resume state changes. Pressing start either hands off to the
 * VDP flow or sends a discovery command over UdpChannel on a background thread. The screen then
 * waits for a HubInDiscoveryMode event for the chosen hub before it opens NodeDiscoveryActivity
 * and closes itself.
 */
package com.solvonor.android.activities

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.activities.adapters.HubsListAdapter
import com.solvonor.android.data.enums.ReleasedNodeType
import com.solvonor.android.data.objects.Hub
import com.solvonor.android.receivers.UdpChannel
import com.solvonor.android.utils.EventLogger
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.NetworkUtils
import com.solvonor.android.widget.DeviceTypePicker
import java.math.BigInteger
import java.util.TimeZone
import kotlin.concurrent.thread

class AddNodeActivity : BaseLoggedInActivity(), DeviceTypePicker.DeviceTypeChangeListener {
    /**
     * Set to the first hub in onCreate and changed afterwards only by the spinner. It is read by
     * bindUi, by the UDP command and by the outgoing intents.
     */
    private var selectedHubId: String? = null
    /**
     * Optional room taken from the "roomId" extra. When present, it adds roomId and timeZone to
     * the discovery command and is passed on to the VDP screen.
     */
    private var selectedRoomId: BigInteger? = null
    /**
     * Assigned in onCreate before any bindUi call. bindUi reads its size, so calling bindUi before
     * that assignment would throw.
     */
    private lateinit var hubs: java.util.ArrayList<Hub>

    /**
     * Stays P_1 until DeviceTypePicker reports a choice. It drives the step texts, the branch
     * taken by the start button and the logged event type.
     */
    private var releasedNodeType = ReleasedNodeType.P_1

    private fun hideHubPickerLayout() {
        findViewById<LinearLayout>(R.id.hubPickerLayout).visibility = View.GONE
    }

    private fun setupHubPicker(hubs: List<Hub>) {
        // The adapter is built from the selected place id, not from the hubs list passed in. The
        // !! throws if no place is selected.
        val hubsListAdapter = HubsListAdapter(App.getInstance().selectedPlaceId!!)
        var spinner = findViewById<Spinner>(R.id.hubIdsSpinner)
        spinner.adapter = hubsListAdapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, l: Long) {
                // Keeps the activity and the adapter on the same hub so the adapter can mark it,
                // then re-checks whether that hub is online.
                selectedHubId = hubsListAdapter.getItem(position).hubId
                hubsListAdapter.selectedHubId = selectedHubId
                bindUi()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {}
        }
    }

    private fun startNodeDiscoveryScreen() {
        val intent = Intent(this, NodeDiscoveryActivity::class.java)
        intent.putExtra("hub_id", selectedHubId)
        intent.putExtra("type", releasedNodeType)
        // SINGLE_TOP reuses a NodeDiscoveryActivity that is already on top of the stack instead of
        // creating a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setBackAsCloseIcon()
    }

    /**
     * Shows the commissioning image for the chosen type and refreshes the instructions, because
     * battery-powered and in-wall types show different steps.
     */
    override fun onDeviceTypeChangeListener(type: ReleasedNodeType) {
        run {
            releasedNodeType = type
            findViewById<ImageView>(R.id.activateTheDeviceImageView).setImageResource(type.comissionButtonImage)
            bindUi()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Logs the type name, then branches. VDP_1 goes straight to AddVdpActivity. Every other type
     * sends the discovery command off the main thread and shows the progress bar until
     * HubInDiscoveryMode arrives.
     */
    internal fun launchNodeDiscoveryScreen() {
        val param = Bundle()
        param.putString("type", releasedNodeType.name)
        EventLogger.clog("action_add_node", param)
        when (releasedNodeType) {
            ReleasedNodeType.VDP_1 -> {
                startVdpCommissioning()
            }
            else -> {
                thread(start = true) {
                    bringHUBintoNCM()
                }
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The phone's network is checked first, then the hub's online state, and the start button is
     * enabled only when both pass. For example, if the phone is online but the hub is offline, the
     * hub message is shown and the button is disabled.
     */
    private fun bindUi() {
        val isOnline = NetworkUtils.isConnectedToNetwork(this)
        if (!isOnline) {
            findViewById<TextView>(R.id.offlineTextView).text = "You are offline. Try later."
            findViewById<TextView>(R.id.offlineTextView).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.startDiscoveryButton).isEnabled = false
        } else {
            if (!App.getInstance().isHubOnline(selectedHubId)) {
                findViewById<TextView>(R.id.offlineTextView).text = "Your eGlu HUB is offline. eGlu HUB must be online for adding a new device."
                findViewById<TextView>(R.id.offlineTextView).visibility = View.VISIBLE
                findViewById<MaterialButton>(R.id.startDiscoveryButton).isEnabled = false
            } else {
                findViewById<TextView>(R.id.offlineTextView).visibility = View.GONE
                findViewById<MaterialButton>(R.id.startDiscoveryButton).isEnabled = true
            }
        }
        // Battery-powered types hide step 1 entirely. Otherwise, in-wall types get wiring guidance
        // and plug-in devices get power-socket steps.
        if (releasedNodeType.isBatteryPowered) {
            findViewById<TextView>(R.id.step1TextView).visibility = View.GONE
            findViewById<TextView>(R.id.step2TextView).text = "Press the special button with two arrows found on the device."
        } else {
            findViewById<TextView>(R.id.step1TextView).visibility = View.VISIBLE
            if (releasedNodeType.isInWall) {
                findViewById<TextView>(R.id.step1TextView).text = "Ensure that the In-Wall module is wired properly inside the switch board. \nThis requires professional help and you can contact our customer care to find a trained person in your area."
                findViewById<TextView>(R.id.step2TextView).text = "Press the special button with two arrows found on the device."
            } else {
                findViewById<TextView>(R.id.step1TextView).text = "Plug the device in a power socket and turn it on."
                findViewById<TextView>(R.id.step2TextView).text = "Press the power button on the device."
            }
        }
        // This only shows the picker. Hiding it for a single hub happens once, in onCreate.
        if (hubs.size > 1) {
            findViewById<LinearLayout>(R.id.hubPickerLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Runs on the worker thread started by launchNodeDiscoveryScreen. The map always carries
     * hubid, and roomId and timeZone are added together only when a room was given. For example,
     * room 42 yields hubid, roomId "42" and the default zone id.
     */
    private fun bringHUBintoNCM() {
        val attr: HashMap<String, Any> = HashMap()
        attr["hubid"] = selectedHubId!!
        if (null != selectedRoomId) {
            attr["roomId"] = selectedRoomId!!.toString()
            attr["timeZone"] = TimeZone.getDefault().getID()
        }
        try {
            UdpChannel.sendCommandWithCheck(attr, UdpChannel.AppMsgConstants.AppMsgType.START_NODE_DISCOVERY)
        } catch (e: Exception) {
            runOnUiThread {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                showCrouton("Unable to start node discovery")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_node)

        hubs = MemCache.getHubsByPlaceId(App.getInstance().selectedPlaceId)
        // With no hubs there is nothing to add a device to, so the screen closes before touching
        // any views.
        if (hubs.size == 0) {
            finish()
            return
        }
        // Preselects the first hub so that bindUi and the start button have a hub id even when no
        // spinner is shown.
        selectedHubId = hubs.get(0).getHubId()
        selectedRoomId = intent.getSerializableExtra("roomId") as BigInteger?

        when (hubs.size) {
            0 -> finish()
            1 -> {
                // A single hub needs no choice, so the picker stays hidden.
                hideHubPickerLayout();
            }
            else -> {
                setupHubPicker(hubs);
            }
        }

        findViewById<DeviceTypePicker>(R.id.deviceTypePicker).setDeviceTypeChangeListener(this)
        // Opens the type picker straight away so the user picks a type on entry.
        findViewById<DeviceTypePicker>(R.id.deviceTypePicker).showPickerPopup()

        // Tapping the status text re-runs the checks, which acts as a manual retry.
        findViewById<TextView>(R.id.offlineTextView).setOnClickListener { bindUi() }
        findViewById<MaterialButton>(R.id.startDiscoveryButton).setOnClickListener { launchNodeDiscoveryScreen() }
    }

    private fun startEdgeCommissioning() {
        val intent = Intent(this@AddNodeActivity, EdgeConfigurationActivity::class.java)
        intent.putExtra("use_slide_in_anim", false)
        // Asks for fine location permission with the edge rationale, then opens
        // EdgeConfigurationActivity for a result with request code 14.
        startActivityForResultWithPermission(getString(R.string.permission_rationale_location_edge_configuration), Manifest.permission.ACCESS_FINE_LOCATION, intent, 14)
    }

    private fun startVdpCommissioning() {
        val intent = Intent(this@AddNodeActivity, AddVdpActivity::class.java)
        intent.putExtra("hub_id", selectedHubId)
        intent.putExtra("roomId", selectedRoomId)
        startActivity(intent)
        // Closing here means that going back from the VDP flow does not return to this screen.
        finish()
    }

    /**
     * Event-bus callback, so connectivity changes update the offline message and the button.
     */
    fun onEventMainThread(event: Events.NetworkConnectivityChanged) {
        bindUi()
    }

    override fun onResume() {
        super.onResume()
        // Re-checks on every return to the screen, because network or hub state may have changed
        // while it was hidden.
        bindUi()
    }

    fun onEventMainThread(e: Events.HubInDiscoveryMode) {
        // Discovery notices from other hubs are ignored. Only the selected hub's notice moves the
        // flow on.
        if ((selectedHubId == e.geteId())) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            startNodeDiscoveryScreen()
            finish()
        }
    }
}

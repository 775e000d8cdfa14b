/*
 * Decides whether a hub still needs setting up. On resume it sends a HUB_STATUS UDP command and,
 * at the same time, starts a Wi-Fi scan with a 20-second countdown. If a HubStateUpdate event
 * reports this hub online, the screen closes. If a scanned SSID contains the hub id without
 * dashes, the success layout appears, and the continue button opens HubConfigurationActivity. If
 * the countdown ends first, the failure layout appears. The flags scanInProgress and
 * isWifiListenerRegistered keep the scan from starting twice and keep the receiver from being
 * unregistered when it was never registered.
 */
package com.solvonor.android.activities

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.UiThread

import com.norletra.android.R
import com.solvonor.android.receivers.UdpChannel
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.Utils

import java.util.Locale

import timber.log.Timber

/**
 * There are 2 branches in this widget
 *
 * 1. Hub is already configured and online
 * 2. Hub is not configured or is offline and so hub ssid should be available for user to proceed
 */
class HubStateCheckActivity : BaseActivity() {

    /**
     * Required "hub_id" extra. With dashes removed, it is the substring looked for in scanned
     * SSIDs.
     */
    private lateinit var hubId: String
    /**
     * Read from the "slot" extra (default 0) and only passed on to HubConfigurationActivity.
     */
    private var slot: Int = 0
    private var isWifiListenerRegistered: Boolean = false
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set when a scan starts and cleared only in onTimeOut. While it is true, startWiFiScan does
     * nothing.
     */
    private var scanInProgress: Boolean = false
    private var accessPointFound: Boolean = false

    /**
     * Receiver for Wifi Scan results
     */
    private val wifiScanReceiver = object : BroadcastReceiver() {
        // Match example: a hubId of "ab-12" becomes "ab12", and an SSID "HUB_ab12" lowercases to
        // "hub_ab12", which contains it. The first matching result shows the success layout and
        // ends the loop.
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (TextUtils.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION, action)) {
                val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val scanResults = wifiManager.scanResults
                for (result in scanResults) {
                    val scannedSsid = result.SSID.lowercase(Locale.getDefault())
                    if (scannedSsid.contains(hubId.replace("-", ""))) {
                        accessPointFound = true
                        countDownTimer?.cancel()
                        onHubAPAvailable()
                        break
                    }
                }
            }
        }
    }

    /**
     * A result only comes back when the returned intent is not null. It is then forwarded
     * unchanged to this activity's caller before finishing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            setResult(resultCode, data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hub_state_check)
        // Throws at once if the "hub_id" extra is missing, because every later step depends on it.
        hubId = intent.getStringExtra("hub_id")!!
        slot = intent.getIntExtra("slot", 0)
        findViewById<Button>(R.id.retryButton).setOnClickListener { retryScan() }
        findViewById<Button>(R.id.continueButton).setOnClickListener { launchHubWifiUpdateScreen() }
    }

    override fun onResume() {
        super.onResume()
        // The scan and the status request run side by side, and whichever answers first decides
        // what the user sees.
        handleWifiScanRequest()
        // Send HUB Status to determine if the HUB is already configured and online
        checkIfHubIsOnline()
    }

    /**
     * Releases the receiver and timer before the activity stops. Finishing here means leaving the
     * screen always ends this check.
     */
    override fun onStop() {
        stopWiFiScan()
        super.onStop()
        this.finish()
    }

    fun onEventMainThread(event: Events.NetworkConnectivityChanged) {
        Timber.d("onNetworkConnectivityChanged")
        // Only a connected Wi-Fi network starts a new scan request, which is ignored while a scan
        // is still in progress.
        if (event.isWifi && event.isConnected) {
            handleWifiScanRequest()
        }
    }

    fun onEventMainThread(event: Events.HubStateUpdate) {
        Timber.d("onHubStateUpdate")
        // Updates for other hubs, or that report this hub offline, are ignored, so the scan keeps
        // running.
        if (TextUtils.equals(event.hubId, hubId) && event.isOnline) {
            showCrouton("HUB is online already.")
            finish()
        }
    }

    /**
     * Send HUB STATUS to see if the hub is online
     */
    private fun checkIfHubIsOnline() {
        val hashMap = HashMap<String, Any>()
        hashMap["hubid"] = hubId
        // If the send throws, the trace is printed and UdpChannel.registerAsync is called. The
        // scan still goes ahead.
        try {
            UdpChannel.sendCommand(hashMap, UdpChannel.AppMsgConstants.AppMsgType.HUB_STATUS, false)
        } catch (exception: Exception) {
            exception.printStackTrace()
            UdpChannel.registerAsync()
        }
    }

    @UiThread
    private fun handleWifiScanRequest() {
        Timber.d("handleWifiScanRequest")
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        if (wifiManager == null) {
            onError()
            (findViewById<View>(R.id.scanningTextView) as TextView).text = "WiFi is not available on this device. You cannot proceed on this device"
        } else if (!wifiManager.isWifiEnabled) {
            onError()
            (findViewById<View>(R.id.scanningTextView) as TextView).text = "WiFi must be turn on to proceed further. Enable WiFi and try again later."
        } else {
            startWiFiScan()
        }
    }

    /**
     * User wants to configure the HubID
     */
    private fun launchHubWifiUpdateScreen() {
        val intent = Intent(this, HubConfigurationActivity::class.java)
        intent.putExtra("hub_id", hubId)
        intent.putExtra("slot", slot)
        intent.putExtra("use_slide_in_anim", false)
        val rationale = getString(R.string.permission_rationale_location_hub_configuration)
        // Request code 14. The location permission, with its rationale, is required before the
        // configuration screen opens. This screen stays until its result, which onActivityResult
        // hands to the caller.
        this.startActivityForResultWithPermission(rationale, Manifest.permission.ACCESS_FINE_LOCATION, intent, 14)
    }

    /**
     * Scan has reported an error
     */
    private fun onError() {
        // Posted to the UI thread, so it is safe to call from any thread.
        runOnUiThread {
            findViewById<LinearLayout>(R.id.scanning_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.failure_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.success_layout).visibility = View.GONE
        }
    }

    /**
     * HUB SSID was available from the scan
     */
    private fun onHubAPAvailable() {
        Timber.d("onHubApAvailable")
        findViewById<LinearLayout>(R.id.scanning_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.failure_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.success_layout).visibility = View.VISIBLE
    }

    /**
     * Timeout callback from the countdown timer
     */
    private fun onTimeOut() {
        // Clearing scanInProgress here lets a later retry start a new scan.
        runOnUiThread {
            scanInProgress = false
            findViewById<LinearLayout>(R.id.scanning_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.failure_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.success_layout).visibility = View.GONE
        }
    }

    private fun retryScan() {
        findViewById<LinearLayout>(R.id.scanning_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.failure_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.success_layout).visibility = View.GONE
        stopWiFiScan()
        handleWifiScanRequest()
    }

    /**
     * Start WiFi Scan to discover the HUB in access point mode
     */
    private fun startWiFiScan() {
        Timber.d("handleWifiScanRequest scanInProgress = $scanInProgress")
        if (!scanInProgress) {
            scanInProgress = true
            (findViewById<View>(R.id.scanningTextView) as TextView).text = "Scanning WiFi. Please standby ..."
            // The receiver is registered before Utils.scanWifi is called, so a results broadcast
            // sent straight away is still caught.
            registerReceiver(wifiScanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
            isWifiListenerRegistered = true
            Utils.scanWifi()
            countDownTimer = object : CountDownTimer(TIMEOUT, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Ticks arrive every 1000 ms. For example, 14,500 ms remaining shows as "14".
                    val seconds = (millisUntilFinished / 1000).toInt()
                    (findViewById<View>(R.id.countDownTimerTextView) as TextView).text = seconds.toString() + ""
                }

                override fun onFinish() {
                    onTimeOut()
                }
            }
            countDownTimer!!.start()
        }
    }

    private fun stopWiFiScan() {
        Timber.d("stopWifiScan")
        try {
            // The flag keeps the receiver from being unregistered twice. Any exception is logged,
            // and the timer is still cancelled.
            if (isWifiListenerRegistered) {
                unregisterReceiver(wifiScanReceiver)
                isWifiListenerRegistered = false
            }
        } catch (e: Throwable) {
            Timber.w(e)
        }
        // Cancelling the timer stops onTimeOut from firing after the scan has been stopped or
        // restarted.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    companion object {
        /**
         * Scan timeout: 20,000 ms.
         */
        const val TIMEOUT = 20 * 1000L
    }

}

/*
 * Builds and shows a dialog that sums up this device's network state and whether each hub of the
 * selected place can be reached. show inflates the content view, keeps it and the dialog in
 * fields, and calls refresh, which fills the status text and rebuilds one row per hub; tapping the
 * label runs refresh again. Each hub row picks an icon from network state, LAN reachability and
 * internet reachability, and tapping it opens a second alert whose positive button may start
 * local-loop discovery and whose neutral button opens hub settings. valid reports whether the
 * dialog made by show is still on screen.
 */
package com.solvonor.android.activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.localloop.LocalLoopChannel
import com.solvonor.android.receivers.UdpChannel
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.NetworkUtils
import com.solvonor.android.utils.Utils

import de.greenrobot.event.EventBus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InternetQualityDialogHelper {
    /**
     * Set by show and read by refresh, so refresh does nothing until show has run once.
     */
    private var contentView: View? = null
    /**
     * The cancel listener clears this field, after which valid returns false.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Removes all rows and adds them again on each call, so repeated refreshes never stack
     * duplicate rows. A null layout returns right after the cache lookup and changes no views.
     */
    private fun bindHubs(hubsLayout: LinearLayout?) {
        val hubs = MemCache.getHubsByPlaceId(App.getInstance().selectedPlaceId)
        if (hubsLayout == null) return
        hubsLayout.removeAllViews()
        // Network state and demo mode are read once per call and captured by every row and its
        // click listener, so a row keeps the state it had when bound until the next refresh.
        val isConnectedToNetwork = NetworkUtils.isConnectedToNetwork(hubsLayout.context)
        val demoModeEnabled = App.getInstance().isDemoModeEnabled
        hubs.forEach { hub ->
            val isLan = hub.isHubReacheableInLan()
            val isInternet = hub.isHubReacheable()
            val child = LayoutInflater.from(hubsLayout.context)
                .inflate(R.layout.include_hub_info_internet_quality, hubsLayout, false)
            child.findViewById<TextView>(R.id.name_textview).text = hub.name()
            // The drawable at the end of the name depends only on internet reachability; a hub
            // reachable only over LAN still shows the offline drawable here.
            var resId = if (isInternet) R.drawable.node_state_online_small else R.drawable.node_state_offline_small
            child.findViewById<TextView>(R.id.name_textview).setCompoundDrawablesWithIntrinsicBounds(
                0,0,resId,0
            )
            // For edge hubs, setting 32 set to 1 means the secondary SSID is in use
            val noisyChannel = if (hub.isEdge()) MemCache.getAppStatus(hub.hubId, 0, 4)?.settings?.get(32) ?: 0 else 0
            var ssid = if (noisyChannel == 1) hub.secondarySsid else hub.ssid
            child.findViewById<TextView>(R.id.wifiSsidTextView).text = ssid

            // Icon precedence runs: no device network first, then LAN (the demo variant when demo
            // mode is on), then internet, else not connected. For example, a hub reachable over
            // both LAN and internet gets the local-loop icon.
            if (!isConnectedToNetwork){
                child.findViewById<ImageView>(R.id.hub_connection_type_imageview).setImageResource(R.drawable.internet_not_connected)
            } else {
                if (isLan && demoModeEnabled) {
                    child.findViewById<ImageView>(R.id.hub_connection_type_imageview).setImageResource(R.drawable.ic_local_loop_r)
                } else if (isLan) {
                    child.findViewById<ImageView>(R.id.hub_connection_type_imageview).setImageResource(R.drawable.ic_local_loop)
                } else if (isInternet) {
                    child.findViewById<ImageView>(R.id.hub_connection_type_imageview).setImageResource(R.drawable.ic_globe)
                } else {
                    child.findViewById<ImageView>(R.id.hub_connection_type_imageview).setImageResource(R.drawable.internet_not_connected)
                }
            }
            // The message follows the same precedence as the icon. The LAN case's OK button does
            // nothing, while the internet and unreachable cases let the positive button call
            // tryLocalLoop with the tapped row view.
            child.setOnClickListener {
                if (!isConnectedToNetwork) {
                    EventBus.getDefault().post(
                        Events.Notify("You are not connected to any network. Connect to a network first.")
                    )
                } else if (isLan) {
                    showAlert(hub.hubId, it.context,
                        "OK",
                        "HUB is connected over the Local Area Network (WiFi)") { _, _ -> }
                }else if (isInternet) {
                    showAlert(hub.hubId, it.context,
                        "Try Localloop",
                        "HUB is connected via the Internet") { _, _ ->
                        tryLocalLoop(it)
                    }
                } else {
                    showAlert(hub.hubId, it.context,
                        "Try Localloop",
                        "HUB is unreachable") { _, _ ->
                        tryLocalLoop(it)
                    }
                }
            }
            hubsLayout.addView(child, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ))
        }
    }

    /**
     * Status precedence: no network shows red text; a server connection through UdpChannel shows
     * gray "Connected", with the SSID when on WiFi; anything else shows red "Not connected to the
     * server".
     */
    private fun initInternetQualityText(tv: TextView) {
        if (!NetworkUtils.isConnectedToNetwork(tv.context)) {
            tv.setTextColor(Color.RED)
            tv.text = "Not on any Network"
            tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.internet_not_connected, 0, 0);
        } else {
            if (UdpChannel.isConnectedToTheServer()) {
                tv.text = "Connected"
                tv.setTextColor(Color.GRAY)
                if (NetworkUtils.isConnectedToWifi(tv.context)) {
                    var str = Utils.getWifiSsid()
                    // Without location permission the SSID is swapped for a placeholder and the
                    // text becomes tappable to request permission; the click listener is only set
                    // in this branch.
                    if (!hasLocationPermission()) {
                        tv.setOnClickListener {
                            requestLocationPermission()
                        }
                        str = """Unknown <br> (Tap to add Location Permission)"""
                    }
                    // A null or empty SSID leaves the plain "Connected" text in place.
                    if (!str.isNullOrEmpty()) {
                        // fromHtml renders the bold SSID and also the line break inside the
                        // placeholder text.
                        tv.text = Html.fromHtml("Connected: <b>" + str + "</b>")
                    }
                    tv.setCompoundDrawablesWithIntrinsicBounds(
                        0, R.drawable.ic_wifi_96dp_wrapper, 0, 0);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(
                        0, R.drawable.ic_network_cell_24dp, 0, 0);
                }
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.internet_not_connected, 0, 0);
                tv.text = "Not connected to the server"
                tv.setTextColor(Color.RED)
            }
        }
    }

    /**
     * Builds a new alert on each call; it is not stored in alertDialog, so valid does not reflect
     * it.
     */
    private fun showAlert(hubId: String, context: Context, buttonText: String, message: String, listener: DialogInterface.OnClickListener) {
        val alertDialogBuilder = AlertDialog.Builder(context, R.style.MyDialogTheme)
        alertDialogBuilder.setTitle("eGlu Connectivity Manager")
            .setMessage(message)
        // The Settings button opens HubSettingsActivity with the hub id under the "hub_id" extra,
        // started from the context that was passed in.
        alertDialogBuilder.setPositiveButton(buttonText, listener).setNeutralButton("Settings") {
                dialog, which ->
            val i = Intent(context, HubSettingsActivity::class.java)
            i.putExtra("hub_id", hubId)
            context.startActivity(i)
        }
        val alertDialog: AlertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    /**
     * True only while the dialog created by show exists and is showing.
     */
    fun valid() = alertDialog != null && alertDialog!!.isShowing

    fun refresh() {
        contentView?.let {
            initInternetQualityText(it.findViewById(R.id.appSsidTextView))
            bindHubs(it.findViewById(R.id.hubsLayout))
        }
    }

    fun show(context: Activity, anchor: View?) {
        val alertDialogBuilder = AlertDialog.Builder(context, R.style.MyDialogTheme)
        val inflater: LayoutInflater = LayoutInflater.from(context)
        // The root view is passed only so the layout params resolve; attachToRoot is false and
        // setView then hosts the view.
        contentView = inflater.inflate(R.layout.include_internet_quality,
            context.window.decorView.rootView as ViewGroup, false)
        alertDialogBuilder.setView(contentView)

        contentView?.findViewById<TextView>(R.id.iqLabelTextView)?.setOnClickListener {
            refresh()
        }

        // Filled before create, so the dialog opens with current data.
        refresh()

        alertDialogBuilder.setCancelable(true)
        alertDialogBuilder.setOnCancelListener {
            alertDialog = null
        }
        alertDialog = alertDialogBuilder.create()
        alertDialog?.show()
    }

    private fun hasLocationPermission(): Boolean {
        // Checks coarse location against the application context.
        return ContextCompat.checkSelfPermission(App.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestLocationPermission() {
        // Started from the application context rather than an activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is added; the permission name and the rationale travel as extras.
        val i = Intent(App.getInstance(), PermissionSeekingActivity::class.java)
        i.putExtra("permission", Manifest.permission.ACCESS_FINE_LOCATION)
        i.putExtra("permission_rationale", "Location permission is required to show the currently connected WiFi details")
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        App.getInstance().startActivity(i)
    }

    companion object {
        /**
         * Acts only on WiFi: it posts a notice, then resets and re-registers the local-loop
         * channel on the IO dispatcher so that work stays off the main thread. Off WiFi it only
         * posts a message asking the user to join the hub's network.
         */
        fun tryLocalLoop(it: View) {
            if (NetworkUtils.isConnectedToWifi(it.context)) {
                EventBus.getDefault().post(
                    Events.Notify("Discovering HUB in the LAN. Ensure that APP and HUB are in the same network")
                )
                GlobalScope.launch(Dispatchers.IO) {
                    LocalLoopChannel.getInstance().reset()
                    LocalLoopChannel.getInstance().registerAsync()
                }
            } else {
                EventBus.getDefault().post(
                    Events.Notify("You are not on WiFi. Try again after connecting this device to same WiFi network as the HUB's")
                )
            }
        }
    }
}

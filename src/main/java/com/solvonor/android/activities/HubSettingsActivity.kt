/*
 * Runs the settings screen for one hub, whose id arrives as the "hub_id" extra. It reads the hub,
 * its metadata and its app statuses from MemCache, then shows name, picture, Wi-Fi and battery
 * state, and lets the user rename, change the icon, restart, reset or reconfigure Wi-Fi. Drawing
 * is done in refreshNodeDataUi, which onResume and the Events handlers call again whenever cached
 * data changes; it also rebinds click listeners according to isEdge and the firmware version
 * string. Wi-Fi changes go out in one of three ways: as UDP commands through UdpChannel, as REST
 * calls through ApiClient services, or by launching a configuration activity whose result returns
 * under REQUEST_CODE_UPDATE_WIFI. The preferences fragment is created in onCreate and wired in
 * onPostCreate, so setupSimplePreferencesScreen must not run before onCreate has set
 * prefsFragment.
 */
package com.solvonor.android.activities

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.os.PersistableBundle
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.view.children
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.enums.ReleasedNodeType
import com.solvonor.android.data.objects.DebugCommand
import com.solvonor.android.data.objects.Hub
import com.solvonor.android.data.objects.NodeAppNotificationSetting
import com.solvonor.android.data.objects.PersonalizationData
import com.solvonor.android.data.objects.dao.HubDao
import com.solvonor.android.data.services.DebuggerService
import com.solvonor.android.data.services.HubService
import com.solvonor.android.jobs.EgluWorker
import com.solvonor.android.jobs.HubPersonalizationJob
import com.solvonor.android.receivers.UdpChannel
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.EventLogger
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.utils.Utils
import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * All state belongs to the single hub named by hubId. MemCache is the source for the hub, its
 * metadata and its app statuses, and several methods re-read it rather than rely on the fields
 * below.
 */
class HubSettingsActivity : BaseLoggedInActivity() {
    /**
     * Delayed and posted messages with the WHAT_* codes go through this handler. It holds the
     * activity only through a WeakReference, so a pending message does not by itself keep a
     * finished activity reachable.
     */
    private val myHandler = HubSettingsActivityHandler(WeakReference(this))
    /**
     * Replaced by the MemCache copy on every onResume. onCreate finishes and returns when no
     * cached hub exists, so later code reads it without a check.
     */
    internal lateinit var hub: Hub
    lateinit var prefsFragment: HubSettingsFragment
    /**
     * The indefinite snackbar shown while a Wi-Fi clear on older firmware is pending. onResume
     * dismisses it and sets this back to null when it is still shown or queued.
     */
    private var croutonIndefinite: Snackbar? = null
    internal lateinit var hubId: String
    private var isNameChanged = false
    /**
     * Tells updateHubChangesInDb whether to send icon data. Once set, it stays set for the rest of
     * this screen's life.
     */
    private var isPicChanged = false
    /**
     * Loaded from MemCache in onCreate or built by createPersonalizationData. Holds the edited
     * name and icon that updateHubChangesInDb passes to HubPersonalizationJob, and is dereferenced
     * with !! everywhere after onCreate.
     */
    private var personalizationData: PersonalizationData? = null
    private var downloadedFromServer = false
    /**
     * Read from MemCache in onCreate. onStop clears the same cache entry.
     */
    private var appNotificationStatus: NodeAppNotificationSetting? = null

    /**
     * Set the first time refreshNodeDataUi takes the middle firmware branch, so the background
     * credential coroutine runs at most once per activity instance.
     */
    var attemptedInThisSession = false

    /**
     * Set by sendWifiPassword after the send call returns. While it is true, refreshNodeDataUi
     * keeps the unlock prompt hidden on later refreshes.
     */
    var sentWifiProfileInBg = false

    /**
     * Fills the battery card from hub apps 1, 2 and 3, which are dereferenced with !! and so must
     * already be in MemCache. The text is the battery status name followed by the other two names:
     * for example, names A, B and C give "A, B, C", and a battery status without a name gives
     * "Unknown". A charging id of 0 or 1 picks the full or charging icon. Any other id falls back
     * to the low-battery id, where 0, 1 and 2 pick green, orange and red, and any other value
     * leaves the icon unchanged.
     */
    private fun bindBatteryStatusView() {
        val battery = MemCache.getHubApp(hubId, 1)

        val batteryStatus = battery!!.status()


        val hubBatteryLowApp = MemCache.getHubApp(hubId, 2)
        val hubBatteryLowStatus = hubBatteryLowApp!!.status()

        val chargingApp = MemCache.getHubApp(hubId, 3)
        val chargingStatus = chargingApp!!.status()


        val overrides = ", "+hubBatteryLowStatus?.name + ", "+chargingStatus?.name


        findViewById<TextView>(R.id.battery_status_textview).text = (batteryStatus?.name?.let { it + overrides } ?: "Unknown")

        when (chargingStatus?.id) {
            0 -> {
                findViewById<ImageView>(R.id.battery_status_imageview).setImageResource(R.drawable.ic_baseline_battery_full_24)
            }
            1 -> {
                findViewById<ImageView>(R.id.battery_status_imageview).setImageResource(R.drawable.ic_baseline_battery_charging_full_24)

            }
            else -> {
                when (hubBatteryLowStatus?.id) {
                    0 -> {
                        findViewById<ImageView>(R.id.battery_status_imageview).setImageResource(R.drawable.ic_battery_green4)
                    }
                    1 -> {
                        findViewById<ImageView>(R.id.battery_status_imageview).setImageResource(R.drawable.ic_battery_orange)
                    }
                    2 -> {
                        findViewById<ImageView>(R.id.battery_status_imageview).setImageResource(R.drawable.ic_battery_red)
                    }
                    else->{

                    }
                }
            }
        }


    }

    /**
     * Colours and labels the signal note beside the active Wi-Fi slot, using the rssi in the
     * latest hub metadata. An offline hub gets grey with an empty note. Otherwise rssi >= -60 is
     * green "Good", -65 to -61 is "Weak" and anything lower is "Poor"; for example, -63 gives
     * "Weak" and -70 gives "Poor". With no metadata, the green "Good" defaults stay. Slot 0 shows
     * the primary note and hides the secondary one, and any other value does the reverse.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun tintIconsIfRequired(hubNetworkSlot: Int) {
        val metaData = MemCache.getMetaData(MemCache.getKey(hubId, 0, 0)!!)
        var color = resources.getColor(R.color.health_green)
        var otherNote = "Good"

        if (!App.getInstance().isHubOnline(hubId)) {
            color = resources.getColor(R.color.grey)
            otherNote = ""
        } else if (metaData != null) {
            when {
                metaData.rssi >= -60 -> {
                    color = resources.getColor(R.color.health_green)
                }
                metaData.rssi >= -65 -> {
                    color = resources.getColor(R.color.health_warning_color)
                    otherNote = "Weak"
                }
                else -> {
                    color = resources.getColor(R.color.health_replace_color)
                    otherNote = "Poor"
                }
            }
        }

        when (hubNetworkSlot) {
            0 -> {
                findViewById<TextView>(R.id.wifiDbTextView).setTextColor(color)
                findViewById<TextView>(R.id.wifiDbTextView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.wifiDbTextView).text = otherNote
                findViewById<TextView>(R.id.secondaryWifiDbTextView).visibility = View.GONE
            }
            else -> {
                findViewById<TextView>(R.id.secondaryWifiDbTextView).setTextColor(color)
                findViewById<TextView>(R.id.secondaryWifiDbTextView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.secondaryWifiDbTextView).text = otherNote
                findViewById<TextView>(R.id.wifiDbTextView).visibility = View.GONE
            }

        }

    }

    /**
     * The three clear helpers all send sub-command "2". The slot string chooses the target: "-1"
     * clears both profiles, "0" the primary and "1" the secondary. The snackbar only reports that
     * the command went out.
     */
    private fun clearBothWiFiProfiles() {
        handleWiFiOption("2", "-1")
        showCrouton("Clearing both the Wifi profiles. This may take some time.")
    }

    private fun clearPrimaryProfile() {
        handleWiFiOption("2", "0")
        showCrouton("Clearing primary Wifi profile. This may take some time.")
    }

    private fun clearSecondaryProfile() {
        handleWiFiOption("2", "1")
        showCrouton("Clearing Secondary Wifi profile. This may take some time.")
    }

    /**
     * The dialog is built fresh on each tap, so it always starts from the current hub name.
     */
    private fun changeName() {
        getNameEditAlertDialog().show()
    }

    /**
     * Builds a new record for node 0, app 0 of this hub when MemCache has none. localId uses the
     * same MemCache key as the hub-level metadata.
     */
    private fun createPersonalizationData(): PersonalizationData {
        val pd = PersonalizationData()
        pd.hubId = hubId
        pd.nodeId = 0
        pd.appId = 0
        pd.setLocalId(MemCache.getKey(hubId, 0, 0)!!)

        return pd
    }

    /**
     * Sends a fixed three-character debug command to the hub through sendCommandToHub. A 2xx
     * response marks the hub offline in App. Any other response is reported as the hub possibly
     * being offline, and a network failure shows a failure message.
     */
    private fun forgetWifiProfileForCurrentHub(slot: Int) {
        val forgetWifiCommand = DebugCommand()
        forgetWifiCommand.name = "Decomission Hub"
        val management: Char = Char(0b00000000)
        val backup: Char = Char(0b00000000)
        val decomissionCommandCode = Char(0b00100101)
        val hex = charArrayOf(management, backup, decomissionCommandCode)
        forgetWifiCommand.hex = hex

        sendCommandToHub(hex, object : Callback<Void> {
            override fun onFailure(call: Call<Void>, error: Throwable) {
                showCrouton("Failed to decomission the hub. Try again later.")
                error.printStackTrace()
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    App.getInstance().setHubStatus(hubId, false)
                } else {
                    showCrouton("Is your HUB online?")
                }


            }

        })
    }

    /**
     * Builds the rename dialog but does not show it. The input is prefilled with the current name
     * and the caret is placed at the end. On OK, the text is written to hub and
     * personalizationData, pushed to MemCache, displayed, and then persisted by
     * updateHubChangesInDb. An empty entry is stored as is; onResume later replaces an empty
     * personalization name with a default.
     */
    private fun getNameEditAlertDialog(): AlertDialog {

        val builder = AlertDialog.Builder(this, R.style.DayNightDialogStyle)

        builder.setTitle("Change Name")
        builder.setMessage("Give a name to your Hub")

        val input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        builder.setView(input)

        input.setText(hub.name())
        input.setSelection(input.text.length)

        builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
            val name = input.text.toString()
            hub.name = name

            personalizationData!!.name = name
            isNameChanged = true
            MemCache.updatePersonalizationData(hubId, 0, 0, personalizationData)
            updateHubInfo()
            updateHubChangesInDb()
        }

        builder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }

        return builder.create()
    }

    /**
     * Checks that the hub's nodes match the kit chosen in the spinner, remembers the choice and
     * sends a REQUEST_PRECONFIG UDP message. Spinner positions 0 to 9 map in order to the ten
     * valid* checks below; any other position skips validation. The loading indicator is made
     * visible just before the send and hidden again if the send throws, and the Events.Refresh
     * handler uses that visibility to decide whether to finish the activity.
     */
    private fun handleCreatePreConfigKitRequest() {
        val updateChannelPayload = HashMap<String, Any?>()
        updateChannelPayload["hubid"] = hubId
        updateChannelPayload["pre_config_target"] = findViewById<Spinner>(R.id.preConfigOption).selectedItem.toString()
        try {
            if (findViewById<Spinner>(R.id.preConfigOption).selectedItemPosition == 0) {
                if (!validDemoSuitcase1()) {
                    showCrouton("Devices configuration is invalid for Demo Suitcase - 1. This cannot be configured for Demo Suitcase.")
                    return
                }
            } else if (findViewById<Spinner>(R.id.preConfigOption).selectedItemPosition == 1) {
                if (!validDemoSuitcase2()) {
                    showCrouton("Devices configuration is invalid for Demo Suitcase - 2. This cannot be configured for Demo Suitcase.")
                    return
                }
            } else if (findViewById<Spinner>(R.id.preConfigOption).selectedItemPosition == 2) {
                if (!validDemoSuitcase3()) {
                    showCrouton("Devices configuration is invalid for Demo Suitcase - 3. This cannot be configured for Demo Suitcase.")
                    return
                }
            } else if (findViewById<Spinner>(R.id.preConfigOption).selectedItemPosition == 3) {
                if (!validBRKIT()) {
                    showCrouton("Devices configuration is invalid for Hub_lite_MasterBedroomKit_1. This cannot be configured for Hub_lite_MasterBedroomKit_1.")
                    return
                }
            }else if (findViewById<Spinner>(R.id.preConfigOption).selectedItemPosition == 4) {
                if (!validLRKIT()) {
                    showCrouton("Devices configuration is invalid for Hub_lite_LivingRoomKit_2. This cannot be configured for Hub_lite_LivingRoomKit_2.")
                    return
                }
            }else if (findViewById<Spinner>(R.id.preConfigOption).selectedItemPosition == 5) {
                if (!validLRPKIT()) {
                    showCrouton("Devices configuration is invalid for Hub_lite_LivingRoomKit_Plus. This cannot be configured for Hub_lite_LivingRoomKit_Plus.")
                    return
                }
            }else if (findViewById<Spinner>(R.id.preConfigOption).selectedItemPosition == 6) {
                if (!validArchitectKIT()) {
                    showCrouton("Devices configuration is invalid for Architect KIT. This cannot be configured for Architect KIT.")
                    return
                }
            }
            else if (findViewById<Spinner>(R.id.preConfigOption).selectedItemPosition == 7) {
                if (!validHubLiteLockKit()) {
                    showCrouton("Devices configuration is invalid for Hub Lite + Lock Module KIT. This cannot be configured for Hub Lite + Lock Module KIT.")
                    return
                }
            } else if (findViewById<Spinner>(R.id.preConfigOption).selectedItemPosition == 8) {
                if (!validHubLiteGateKit()) {
                    showCrouton("Devices configuration is invalid for Hub Lite + Gate Controller KIT. This cannot be configured for Hub Lite + Gate Controller KIT.")
                    return
                }
            } else if (findViewById<Spinner>(R.id.preConfigOption).selectedItemPosition == 9) {
                if (!validHubLiteCurtainKit()) {
                    showCrouton("Devices configuration is invalid for Hub Lite + Curtain Controller KIT. This cannot be configured for Hub Lite + Curtain Controller KIT.")
                    return
                }
            }


            // Stored only after validation passes. onCreate reads it back to preselect the spinner
            // next time (default 0).
            App.getInstance().appPrefsEditor.putInt("pre_config_target", findViewById<Spinner>(R.id.preConfigOption).selectedItemPosition)
                    .apply()

            findViewById<ProgressBar>(R.id.loading_indicator).visibility = View.VISIBLE
            (UdpChannel.sendCommandWithCheckAsync(updateChannelPayload, UdpChannel.AppMsgConstants.AppMsgType.REQUEST_PRECONFIG))
            // Disabled and relabelled so the request cannot be sent again from this screen;
            // nothing in this class re-enables it.
            findViewById<Button>(R.id.createPreConfiguredKitButton).isEnabled = false
            findViewById<Button>(R.id.createPreConfiguredKitButton).text = getString(R.string.creating)

        } catch (e: Exception) {
            findViewById<ProgressBar>(R.id.loading_indicator).visibility = View.GONE
            showCrouton("Unable to send message. Try again later.")
            Timber.w(e)

        }
    }

    /**
     * Confirms the one-time profile update offered by the unlock prompt. On Proceed, the prompt is
     * hidden and the primary slot goes through handleWifiUpdateOption(0). There is no negative
     * button, so the dialog closes only by back or by touching outside it.
     */
    private fun handleHubMultiWifiProfileOption() {



        val alertDialog = AlertDialog.Builder(this)
                .setTitle("HUB Pro: Unlock new features")
                .setMessage("This requires a one-time WiFi Profile update to unlock new software features in HUB Pro. \n\nThis will take upto 2 minutes. Please stand-by while this is happening.")

        alertDialog.setPositiveButton("Proceed") { dialog, which ->
            findViewById<TextView>(R.id.unlockMultiWifiProfileTextView).visibility = View.GONE
            handleWifiUpdateOption(0)
        }
        alertDialog.create().show()
    }

    /**
     * Applies the picker result only when the chosen path differs from the current hub icon. When
     * is_icon is true, the path is stored, isBin becomes false and the Base64 is cleared. Any
     * other file is decoded, recompressed as JPEG at quality 100 and stored as NO_WRAP Base64 (no
     * line breaks), with the path cleared and isBin set to true. In both cases the change is
     * cached, displayed and persisted, and isPicChanged tells updateHubChangesInDb to include the
     * image.
     */
    private fun handlePicChanges(data: Intent) {
        val path = data.getStringExtra("choosen_file")
        val isIcon = data.getBooleanExtra("is_icon", false)
        if (path != hub.icon) {
            val wasBin = personalizationData!!.isBin
            personalizationData!!.isBin = !isIcon
            if (isIcon) {
                personalizationData!!.ico = path
                personalizationData!!.setIcoBase64(null)
            } else {
                val bm = BitmapFactory.decodeFile(path) ?: run {
                    personalizationData!!.isBin = wasBin
                    showCrouton("Couldn't read the selected picture. Try another one.")
                    return
                }
                val baos = ByteArrayOutputStream()
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                Utils.printSize(bm)
                val b64pic = Base64.encode(baos.toByteArray(), Base64.NO_WRAP)

                personalizationData!!.setIcoBase64(String(b64pic))
                personalizationData!!.ico = null
            }
            isPicChanged = true
            MemCache.updatePersonalizationData(hubId, 0, 0, personalizationData)
            updateHubInfo()
            updateHubChangesInDb()
        }
    }

    /**
     * An online hub first gets a confirmation that shows its current SSID. An offline hub goes
     * straight to the HubStateCheckActivity flow for slot 0.
     */
    private fun handlePrimaryWifiUpdateRequest() {

        if (App.getInstance().isHubOnline(hubId)) {
            showClearWifiAlertDialog()
        } else {
            handleOfflineHubWifiProfileUpdate()
        }
    }

    /**
     * Extra confirmation used by the primary Wi-Fi row wherever setupPrimaryWifiResetOption is
     * applied. Proceed leads into handlePrimaryWifiUpdateRequest, so an online hub then shows a
     * second confirmation.
     */
    private fun handlePrimaryWifiUpdateRequestWithAlert(){

        val alertDialog = AlertDialog.Builder(this)
                .setTitle("Confirm WiFi Update")
                .setMessage("Do you want to update the current WiFi Profile?")

        alertDialog.setPositiveButton("Proceed to update WiFi") { dialog, which ->
            handlePrimaryWifiUpdateRequest()
        }
        alertDialog.show()
    }

    /**
     * Refuses to reset while MemCache lists any app for this hub, because those devices must be
     * removed first. A hub connected to the internet goes to the reset confirmation. An offline
     * hub first gets an alert, and which == DialogInterface.BUTTON_POSITIVE still leads to
     * the same confirmation.
     */
    private fun handleResetDeviceRequest() {
        if (Utils.isFirebaseTestLab()) return
        val appsInHub = MemCache.getApps(hubId)
        if (appsInHub!=null&&appsInHub.size>0){
            alert("Decommission Request Failed", "Your eGlu HUB has some devices added to it. They must be removed for this HUB to be decommissioned.")
            return
        }
        if (App.getInstance().isHubConnectedToTheInternet(hubId)) {
            this.showResetAlertDialog()
        } else {
            alert("Confirm", "This HUB is currently offline. This device must be online to be reset.") { id, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> showResetAlertDialog()

                }
            }
        }


    }

    /**
     * Sends an UPDATE_WIFI UDP command with a sub-command and an optional slot. From the callers:
     * "1" switches to a slot, "2" clears one ("-1" both, "0" primary, "1" secondary), and "3"
     * swaps with no slot. A null slot leaves the "slot" key out of the payload. Send exceptions
     * are caught and shown to the user.
     */
    private fun handleWiFiOption(subCmd: String, slot: String? = null) {
        val updateChannelPayload = HashMap<String, Any?>()
        updateChannelPayload["hubid"] = hubId
        updateChannelPayload["subCmd"] = subCmd
        slot?.let {
            updateChannelPayload["slot"] = it
        }
        try {
            UdpChannel.sendCommand(updateChannelPayload, UdpChannel.AppMsgConstants.AppMsgType.UPDATE_WIFI, true)
        } catch (e: Exception) {
            e.printStackTrace()
            showCrouton("Unable to send. Try again.")
        }
    }

    /**
     * Firmware versions are compared as strings, which matches numeric order for equal-length
     * digit strings; for example, "04010000002002" >= "02010000000302" because '4' > '2' at the
     * second character. Newer firmware goes to OnlineHubUpdateWifiActivity when the SSID is known
     * and the hub is online, and to the offline flow otherwise. Older firmware first clears the
     * profile with the debug command. It then posts WHAT_LAUNCH_HUB_CONFIG, with the slot in arg1,
     * after 20 * 1000 = 20000 ms.
     */
    private fun handleWifiUpdateOption(slot: Int) {
        if (hub.firmwareVersion != null && hub.firmwareVersion >= "02010000000302") {
            if (hub.ssid != null && App.getInstance().isHubOnline(hubId)) {
                launchOnlineHubWifiUpdate(slot)
            } else {
                handleOfflineHubWifiProfileUpdate(slot)

            }
        } else {

            croutonIndefinite =

                showCroutonIndefinite("Clearing current WiFi profile. This can take up to a minute. Please wait.")
            EventLogger.clog("wifi_profile_clear")
            forgetWifiProfileForCurrentHub(slot)
            val msg = Message()
            msg.what = WHAT_LAUNCH_HUB_CONFIG
            msg.arg1 = slot
            myHandler.sendMessageDelayed(msg, (20 * 1000).toLong())
        }
    }

    /**
     * Launched through startActivityWithPermission with fine location and a rationale string. No
     * result is requested here, unlike in the offline flow.
     */
    private fun launchOnlineHubWifiUpdate(slot: Int) {

            val configurationActivity = Intent(this, OnlineHubUpdateWifiActivity::class.java)
            configurationActivity.putExtra("hub_id", hubId)
            configurationActivity.putExtra("slot", slot)
            configurationActivity.putExtra("use_slide_in_anim", false)
            startActivityWithPermission(getString(R.string.permission_rationale_location_hub_wifi_update),Manifest.permission.ACCESS_FINE_LOCATION, configurationActivity)


    }

    /**
     * Asks for a server refresh when there is no cached hub metadata or its capturedAt is more
     * than 2 * 60 * 1000 = 120000 ms old. For example, data captured 3 minutes ago triggers a
     * refresh, while data from 90 seconds ago does not. Runs once, from onPostCreate.
     */
    private fun refetchNodeDataIfStale() {
        val lastMetaData = MemCache.getMetaData(MemCache.getKey(hubId, 0, 0)!!)
        if (lastMetaData == null || System.currentTimeMillis() - lastMetaData.capturedAt!!.time > 2 * 60 * 1000) {
            myHandler.sendEmptyMessage(WHAT_REFRESH_NODE_DATA_FROM_SERVER)
        }
    }

    /**
     * Starts HomeActivity with SINGLE_TOP and CLEAR_TASK. Called only after a successful reset,
     * right after the hub list download is started.
     */
    private fun relaunchHomeScreen() {
        val intent = Intent(this, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    /**
     * Asks the server to reset the hub. Only a 2xx response logs the event, reloads hubs through
     * ServerUtils.downloadHubs and returns to the home screen. Other responses and network
     * failures only show a message.
     */
    private fun resetHub() {
        val hubService = ApiClient.getInstance().create(HubService::class.java)
        val call = hubService.resetHub(hubId)
        call.enqueue(object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                showCrouton("You HUB couldn't be reset now. Try again later.")
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    EventLogger.clog("reset_hub")
                    showCrouton("You HUB has been reset.")
                    ServerUtils.downloadHubs()
                    relaunchHomeScreen()
                } else {
                    showCrouton("You HUB wasn't reset.")
                }
            }
        })
    }

    /**
     * Restarts the hub through the server. On a 2xx response the hub is marked offline in App
     * right away.
     */
    private fun restartHub() {
        val hubService = ApiClient.getInstance().create(HubService::class.java)
        val call = hubService.restartHub(hubId)
        call.enqueue(object : Callback<Void> {
            override fun onFailure(call: Call<Void>, error: Throwable) {
                showCrouton("Failed to restart the hub. Try again later.")
                error.printStackTrace()
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    showCrouton("Hub restarted successfully")
                    App.getInstance().setHubStatus(hubId, false)
                } else {
                    showCrouton("Is your HUB online?")
                }


            }

        })
    }

    /**
     * Shared by the debug-command callers. The request is queued asynchronously, the callback
     * receives the result, and the literal 2 is passed unchanged to DebuggerService.sendCommand.
     */
    private fun sendCommandToHub(hex: CharArray, callback: Callback<Void>) {
        val debuggerService = ApiClient.getInstance().create(DebuggerService::class.java)
        val call = debuggerService.sendCommand(hubId, 2, hex)
        call.enqueue(callback)
    }

    /**
     * Makes the row's children and grandchildren non-clickable, so taps reach the row's own
     * listener, which asks for confirmation before a primary Wi-Fi update. Deeper descendants keep
     * their own clickability.
     */
    private fun setupPrimaryWifiResetOption() {
        findViewById<LinearLayout>(R.id.primaryWifiLayout).children.forEach {
            if(it is ViewGroup){
                it.children.forEach { child -> child.isClickable = false }
            }else {
                it.isClickable = false
            }

        }
        findViewById<LinearLayout>(R.id.primaryWifiLayout).setOnClickListener{
            handlePrimaryWifiUpdateRequestWithAlert()
        }
    }

    /**
     * Wires the preference rows, looked up by key in prefsFragment, to one click listener. The
     * listener re-reads isReadOnly(hub.placeId) on every click. On read-only places, restart,
     * reset and network info do nothing, while the two Wi-Fi rows stay active. Every branch
     * returns true, marking the click as handled. Rows are then hidden or removed based on
     * firmware, edge type, Utils.isFirebaseTestLab() and write access.
     */
    private fun setupSimplePreferencesScreen() {
        val others = prefsFragment.findPreference<Preference>("others") as PreferenceCategory

        val prefClickListener = Preference.OnPreferenceClickListener { preference ->
            val isArchived = isReadOnly(hub.placeId)
            when {
                preference.key == "restart_hub" -> {
                    if (!isArchived) showRestartAlertDialog()
                    true
                }
                preference.key == "manage_hub_access" -> {
                    if (!isArchived) showAppInvite()
                    true
                }
                preference.key == "re_configure_soft_ap" -> {
                    handlePrimaryWifiUpdateRequest()
                    true
                }
                preference.key == "re_configure_soft_ap_slot_1" -> {
                    if (App.getInstance().isHubOnline(hubId)) {
                        showClearWifiAlertDialog(1)
                    } else {
                        handleOfflineHubWifiProfileUpdate(1)
                    }
                    true
                }
                preference.key == "resethub" -> {
                    if (!isArchived) handleResetDeviceRequest()

                    true
                }
                preference.key == "networkinfo" -> {
                    if (!isArchived) showNetworkInfo()

                    true
                }
                else -> true
            }
        }
        val restartHubPrefs = prefsFragment.findPreference<Preference>("restart_hub")!!
        val hubNetworkPrefs = prefsFragment.findPreference<Preference>("networkinfo")!!
        restartHubPrefs.onPreferenceClickListener = prefClickListener
        prefsFragment.findPreference<Preference>("manage_hub_access")!!.onPreferenceClickListener = prefClickListener

        val reConfigureHubSoftApPrefs = prefsFragment.findPreference<Preference>("re_configure_soft_ap")!!
        val reConfigureHubSoftApPrefsSlot1 = prefsFragment.findPreference<Preference>("re_configure_soft_ap_slot_1")!!


        // The summary names the configuration route, chosen from isHubReacheable when this runs.
        // It is not updated while the screen stays open.
        if (hub.isHubReacheable) {
            reConfigureHubSoftApPrefs.setSummary(R.string.hub_config_method_online)
        } else {
            reConfigureHubSoftApPrefs.setSummary(R.string.hub_config_method_access_point)
        }

        reConfigureHubSoftApPrefs.onPreferenceClickListener = prefClickListener

        // The secondary-slot row is kept only for edge hubs with firmware at or above
        // "04010000002002", the same threshold refreshNodeDataUi uses for the dual-profile layout.
        if (hub.isEdge&&hub.firmwareVersion != null&&hub.firmwareVersion >= "04010000002002") {
            reConfigureHubSoftApPrefsSlot1.onPreferenceClickListener = prefClickListener
        } else {
            reConfigureHubSoftApPrefsSlot1.isVisible = false
        }

        val firmwarePrefs = prefsFragment.findPreference<Preference>("firmwareversion")!!
        // Lines are appended only when their value is present. For example, a hub with a MAC and
        // firmware but no IP gets three lines: eID, WiFi MAC and Software Version.
        var summary = "eID: " + hub.hubId

        if (!TextUtils.isEmpty(hub.wifiMac)) summary += "\nWiFi MAC: " + hub.wifiMac
        if (hub.firmwareVersion != null) summary += "\nSoftware Version: " + hub.firmwareVersion
        if (!TextUtils.isEmpty(hub.lastKnownIp)) summary += "\nInternal IP: " + hub.lastKnownIp

        firmwarePrefs.summary = summary

        val resetHubPrefs = prefsFragment.findPreference<Preference>("resethub")!!

        if (Utils.isFirebaseTestLab()) {
            others.removePreference(resetHubPrefs)
        } else {
            resetHubPrefs.onPreferenceClickListener = prefClickListener
        }
        // A null firmwareVersion removes the network info row instead of wiring it.
        if (hub.firmwareVersion == null) {
            others.removePreference(hubNetworkPrefs)
        } else {
            hubNetworkPrefs.onPreferenceClickListener = prefClickListener
        }

        // Users without write access lose every action row, including rows already removed above.
        if (!hub.hasWriteAccess()) {
            others.removePreference(restartHubPrefs)
            others.removePreference(resetHubPrefs)
            others.removePreference(hubNetworkPrefs)
            others.removePreference(reConfigureHubSoftApPrefs)
            others.removePreference(reConfigureHubSoftApPrefsSlot1)
        }
    }

    private fun showAppInvite() {
        val accessListActivity = Intent(this, AccessListActivity::class.java)
        accessListActivity.putExtra("hub_id", hubId)
        startActivity(accessListActivity)
    }

    /**
     * For slot 0 the message names the current primary SSID. For slot 1 it names the secondary
     * SSID or says it is not configured, and Proceed continues in both cases. The message is HTML,
     * so the SSID renders in bold. Cancel only logs.
     */
    private fun showClearWifiAlertDialog(slot: Int  = 0) {
        if (Utils.isFirebaseTestLab()) return
        val builder = AlertDialog.Builder(this, R.style.DayNightDialogStyle)

        builder.setTitle("Overwrite WiFi Profile?")


        val message: String = if (slot == 0) {
            "This HUB is currently connected to <b>" + hub.ssid + "</b>. Do you want to connect this to a different WiFi?"
        }else{
            if (hub.secondarySsid == null) {
                "The secondary WiFi network is not yet configured."
            } else {
                "The secondary WiFi network is currently <b>" + hub.secondarySsid + "</b>. Do you want to change this to a different WiFi network?"
            }

        }

        builder.setMessage(Html.fromHtml(message))

        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> handleWifiUpdateOption(slot)
                else -> Timber.d("HUB wifi profile update has been cancelled")
            }
        }

        builder.setPositiveButton(
            "Proceed to change WiFi Profile",
            dialogClickListener
        )
        builder.setNegativeButton("Cancel", dialogClickListener)
        builder.create().show()
    }

    /**
     * Confirmation before forgetWifiProfileForCurrentHub(0). Cancel shows a message instead.
     */
    private fun showDecomissionAlertDialog() {
        if (Utils.isFirebaseTestLab()) return
        val builder = AlertDialog.Builder(this, R.style.DayNightDialogStyle)

        builder.setTitle("Are you sure?")

        builder.setMessage("This will reset your HUB's WiFi connection and it won't be functional. You will have to reconfigure your hub again.")

        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    this.forgetWifiProfileForCurrentHub(0)
                }
                else -> showCrouton("Decomissioning has been cancelled")
            }
        }

        builder.setPositiveButton("Proceed, I Understand", dialogClickListener)
        builder.setNegativeButton("Cancel", dialogClickListener)
        builder.create().show()
    }

    /**
     * The picker gets the current icon under "node" and the folder "hub_icons". Its result comes
     * back in onActivityResult under REQUEST_CODE_PICK_ICON.
     */
    private fun showIconPicker() {
        val iconPicker = Intent(this, IconPickerActivity::class.java)
        iconPicker.putExtra("node", hub.icon)
        iconPicker.putExtra("icons_folder", "hub_icons")
        startActivityForResult(iconPicker, REQUEST_CODE_PICK_ICON)
    }

    private fun showNetworkInfo() {
        val hubNetworkActivity = Intent(this, HubNetworkActivity::class.java)
        hubNetworkActivity.putExtra("hub_id", hubId)
        hubNetworkActivity.putExtra("use_slide_in_anim", false)
        startActivity(hubNetworkActivity)
    }

    /**
     * Builds the primary-slot menu from up to three items, so list indices shift. On edge hubs the
     * stored setting is index 32 of app 4's settings; otherwise it is 0. "Connect" is offered only
     * when that setting is non-zero and a primary SSID exists, and "Clear" only when both SSIDs
     * exist. Example: with Connect shown, tapping index 1 becomes which 0 and updates the profile,
     * and index 2 becomes 1 and clears it.
     */
    private fun showPrimaryWifiAdvancedOptions() {


        val primarySettings: Int =  if(hub.isEdge) MemCache.getAppStatus(hubId,0,4)?.settings?.get(32) ?: 0 else 0

        val show = primarySettings != 0 && hub.ssid != null
        val advancedAdapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice)

        if (show) {
            advancedAdapter.add("Connect to this WiFi Now")
        }
        advancedAdapter.add("Update this WiFi Now")


        if (hub.ssid != null&&hub.secondarySsid != null) {
            advancedAdapter.add("Clear this WiFi Profile")
        }

        MaterialAlertDialogBuilder(this)
            .setTitle("WiFi Options")
            .setAdapter(advancedAdapter) { _, rawWhich ->
                var which = rawWhich
                if (show) {
                    if (which == 0) {
                        switchWifiProfile(0)
                        return@setAdapter
                    } else {
                        which -= 1
                    }
                }
                when (which) {
                    0 -> {
                        handleWifiUpdateOption(0)
                    }
                    1 -> clearPrimaryProfile()
                }

            }.create().show()

    }

    /**
     * Final confirmation before resetHub. It is reached only through handleResetDeviceRequest.
     */
    private fun showResetAlertDialog() {
        if (Utils.isFirebaseTestLab()) return
        val builder = AlertDialog.Builder(this, R.style.DayNightDialogStyle)

        builder.setTitle("Confirm")
        builder.setMessage("This will completely reset your eGlu HUB including all the rules, scenes and other personalization data that you may have and it won't be functional. You will have to reconfigure your hub again to keep using eGlu products")

        val dialogClickListener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    this.resetHub()
                }
                else -> Timber.d("HUB reset has been cancelled")

            }
        }

        builder.setPositiveButton("Proceed, I Understand", dialogClickListener)
        builder.setNegativeButton("Cancel", dialogClickListener)
        builder.create().show()
    }

    /**
     * A restart needs only this confirmation; dismissing the dialog does nothing.
     */
    private fun showRestartAlertDialog() {
        if (Utils.isFirebaseTestLab()) return
        val builder = AlertDialog.Builder(this, R.style.DayNightDialogStyle)

        builder.setTitle("Confirm Hub Restart")
        builder.setMessage("This will restart your Hub.")

        val dialogClickListener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> restartHub()
            }
        }

        builder.setPositiveButton(
            "Yes",
            dialogClickListener
        )
        builder.setNegativeButton("Cancel", dialogClickListener)
        builder.create().show()
    }

    /**
     * Mirrors the primary menu for slot 1. "Connect" is offered when the stored setting is not 1
     * and a secondary SSID exists, and "Clear" whenever a secondary SSID exists. The same index
     * shift applies; for example, without Connect, index 0 updates and index 1 clears.
     */
    private fun showSecondaryWifiAdvancedOptions() {

        val advancedAdapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice)
        val primarySettings: Int = if(hub.isEdge) MemCache.getAppStatus(hubId,0,4)?.settings?.get(32) ?: 0 else 0
        val show = primarySettings != 1 && hub.secondarySsid != null
        if(show) advancedAdapter.add("Connect to Secondary WiFi connection")
        advancedAdapter.add("Update Secondary WiFi Now")
        if(hub.secondarySsid!=null)advancedAdapter.add("Clear Secondary connection")

        MaterialAlertDialogBuilder(this)
            .setTitle("Secondary WiFi Options")
            .setAdapter(advancedAdapter) { _, rawWhich ->
                var which = rawWhich
                if (show) {
                    if (which == 0) {
                        switchWifiProfile(1)
                        return@setAdapter
                    } else {
                        which -= 1
                    }
                }
                when (which) {
                    0 -> {
                        handleWifiUpdateOption(1)
                    }
                    1 -> {
                        clearSecondaryProfile()
                    }

                }
            }.create().show()
    }

    /**
     * Swap is always item 0. "Clear Both" is added as item 1 only when App reports isCanary, so
     * without it index 1 cannot be chosen.
     */
    private fun showToplevelWifiAdvancedOptions() {

        val advancedAdapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice)

            advancedAdapter.add("Swap Primary and Secondary WiFi Profiles")


        if(App.getInstance().isCanary)advancedAdapter.add("Clear Both WiFi Profiles")

        MaterialAlertDialogBuilder(this)
                .setTitle("WiFi Options")
                .setAdapter(advancedAdapter) { _, which ->

                    when (which) {
                        0 -> {
                            swapWifiProfiles()
                        }
                        1 -> {
                            clearBothWiFiProfiles()
                        }

                    }
                }.create().show()

    }

    private fun swapWifiProfiles() {
        handleWiFiOption("3")
        showCrouton("Swapping Wifi profiles. This may take some time.")
    }

    /**
     * Asks the hub to move onto the given slot's profile with sub-command "1" and the slot as a
     * decimal string.
     */
    private fun switchWifiProfile(slot: Int) {
        handleWiFiOption("1", slot.toString())
        showCrouton("Switching Wifi Profile. It may take some time.")
    }

    /**
     * Persists changes off the main thread. It writes hub through HubDao, refreshes the MemCache
     * copy, and queues a HubPersonalizationJob as unique work named "hubp" + hubId with REPLACE,
     * so a newer edit replaces a still-pending one for the same hub. Icon data is sent only when
     * isPicChanged is set: Base64 when isBin is true, the icon path otherwise, and null when only
     * the name changed. isNameChanged is reset on the worker thread after queueing; isPicChanged
     * stays set, so a later edit that replaces a pending job still carries the icon.
     */
    private fun updateHubChangesInDb() {
        thread {
            HubDao(App.getInstance()).update(hub)
            MemCache.addHub(hub)
            WorkManager.getInstance().enqueueUniqueWork(
                    "hubp" + hubId,
                    ExistingWorkPolicy.REPLACE,
                    EgluWorker.iNetWorkRequest(

                            HubPersonalizationJob::class.java,
                            HubPersonalizationJob.createInputData(
                                    hubId,
                                    personalizationData!!.name,
                                    if (isPicChanged) if (personalizationData!!.isBin) personalizationData!!.icoBase64() else personalizationData!!.ico else null,
                                    personalizationData!!.isBin
                            )
                    )
            )

            isNameChanged = false
        }
    }

    /**
     * Each view is looked up with a null check, so a layout without the name or picture view is
     * skipped. The picture is drawn by hub.loadInto.
     */
    private fun updateHubInfo() {
        if(findViewById<TextView>(R.id.name_textview)!=null)findViewById<TextView>(R.id.name_textview).text = hub.name()
        if(findViewById<ImageView>(R.id.pic_imageview)!=null)hub.loadInto(findViewById<ImageView>(R.id.pic_imageview), this)
    }

    /**
     * The kit checks below treat the expected node types as a multiset. Each hub node removes one
     * matching entry, and the hub passes only when the list is empty and the node count equals the
     * list's original length. For example, five nodes with one type repeated leave an expected
     * entry behind and fail.
     */
    private fun validDemoSuitcase1(): Boolean {

        val demoSuitcaseSet = mutableListOf(
            ReleasedNodeType.PA_1,
            ReleasedNodeType.T_2,
            ReleasedNodeType.IWS_RGB_1,
            ReleasedNodeType.SSS_2,
            ReleasedNodeType.MS_1
        )

        val hubNodes = hub.nodes.nodes
        for (node in hubNodes) {
            demoSuitcaseSet.remove(node.nodeType)
        }

        return hub.nodes.nodes.size == 5 && demoSuitcaseSet.size == 0
    }

    private fun validDemoSuitcase2(): Boolean {

        val demoSuitcaseSet = mutableListOf(
            ReleasedNodeType.PA_1,
            ReleasedNodeType.T_2,
            ReleasedNodeType.IWS_RGB_1,
            ReleasedNodeType.SSS_2,
            ReleasedNodeType.IR_1
        )

        val hubNodes = hub.nodes.nodes
        for (node in hubNodes) {
            demoSuitcaseSet.remove(node.nodeType)
        }

        return hub.nodes.nodes.size == 5 && demoSuitcaseSet.size == 0
    }

    private fun validDemoSuitcase3(): Boolean {

        val demoSuitcaseSet = mutableListOf(
            ReleasedNodeType.PA_1,
            ReleasedNodeType.T_2,
            ReleasedNodeType.IWS_RGB_1,
            ReleasedNodeType.SS_2,
            ReleasedNodeType.IWS_SC_AC_1,
            ReleasedNodeType.IWS_2D_1
        )

        val hubNodes = hub.nodes.nodes
        for (node in hubNodes) {
            demoSuitcaseSet.remove(node.nodeType)
        }

        return hub.nodes.nodes.size == 6 && demoSuitcaseSet.size == 0
    }

    private fun validBRKIT(): Boolean {

        val BRKitSet = mutableListOf(
            ReleasedNodeType.IR_1,
            ReleasedNodeType.SSS_2,
            ReleasedNodeType.IWS_16A_1

        )

        val hubNodes = hub.nodes.nodes
        for (node in hubNodes) {
            BRKitSet.remove(node.nodeType)
        }

        return hub.nodes.nodes.size == 3 && BRKitSet.size == 0
    }

    /**
     * SSS_2 is listed twice, so exactly two such nodes are needed. IR_1, SSS_2, SSS_2 empties the
     * list and passes, while IR_1, SSS_2, T_2 leaves one SSS_2 and fails.
     */
    private fun validLRKIT(): Boolean {

        val LRKitSet = mutableListOf(
            ReleasedNodeType.IR_1,
            ReleasedNodeType.SSS_2,
            ReleasedNodeType.SSS_2
        )

        val hubNodes = hub.nodes.nodes
        for (node in hubNodes) {
            LRKitSet.remove(node.nodeType)
        }

        return hub.nodes.nodes.size == 3 && LRKitSet.size == 0
    }

    private fun validLRPKIT(): Boolean {

        val LRPKitSet = mutableListOf(
            ReleasedNodeType.IR_1,
            ReleasedNodeType.SSS_2,
            ReleasedNodeType.SSS_2,
            ReleasedNodeType.YLM_1

        )

        val hubNodes = hub.nodes.nodes
        for (node in hubNodes) {
            LRPKitSet.remove(node.nodeType)
        }

        return hub.nodes.nodes.size == 4 && LRPKitSet.size == 0
    }

    private fun validArchitectKIT(): Boolean {

        val ArchitectKitSet = mutableListOf(
            ReleasedNodeType.IR_1,
            ReleasedNodeType.SSS_2,
            ReleasedNodeType.T_2

        )

        val hubNodes = hub.nodes.nodes
        for (node in hubNodes) {
            ArchitectKitSet.remove(node.nodeType)
        }

        return hub.nodes.nodes.size == 3 && ArchitectKitSet.size == 0
    }

    private fun validHubLiteLockKit(): Boolean {

        val HubliteLockKitSet = mutableListOf(
            ReleasedNodeType.YLM_1
        )

        val hubNodes = hub.nodes.nodes
        for (node in hubNodes) {
            HubliteLockKitSet.remove(node.nodeType)
        }

        return hub.nodes.nodes.size == 1 && HubliteLockKitSet.size == 0
    }

    /**
     * The size check runs first, so first() is reached only when exactly one node exists. Either
     * gate-controller type passes.
     */
    private fun validHubLiteGateKit(): Boolean {

        val hubNodes = hub.nodes.nodes

        return hub.nodes.nodes.size == 1 && (hubNodes.first().nodeType==ReleasedNodeType.IWS_GC_1 ||hubNodes.first().nodeType==ReleasedNodeType.IWS_GC_2)
    }

    private fun validHubLiteCurtainKit(): Boolean {

        val HubliteLockKitSet = mutableListOf(
            ReleasedNodeType.IWS_MC_2
        )

        val hubNodes = hub.nodes.nodes
        for (node in hubNodes) {
            HubliteLockKitSet.remove(node.nodeType)
        }

        return hub.nodes.nodes.size == 1 && HubliteLockKitSet.size == 0
    }

    /**
     * Icon picks are handled only with RESULT_OK and non-null data. Both Wi-Fi flows
     * (HubStateCheckActivity and HubConfigurationActivity) report under REQUEST_CODE_UPDATE_WIFI,
     * and a successful one triggers a lean hub download. All other results go to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_PICK_ICON && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                handlePicChanges(data)
            }
        } else if (requestCode == REQUEST_CODE_UPDATE_WIFI&&resultCode == Activity.RESULT_OK) {
            ServerUtils.downloadHubsLean()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }

    }

    /**
     * Reads the hub id, restores the cached hub and personalization state, adds the preferences
     * fragment and binds click listeners. A hub missing from the cache finishes the activity and
     * returns before any view is touched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hub_settings)

        // A missing extra becomes "", which calls finish().
        hubId = intent.getStringExtra("hub_id") ?: ""
        if (hubId == "") finish()

        val key = MemCache.getKey(hubId, 0, 0)!!
        appNotificationStatus = MemCache.getNodeAppNotificationStatus(key, null)

        this.hub = MemCache.getHub(hubId) ?: run {
            finish()
            return
        }

        prefsFragment = HubSettingsFragment()
        // commit() schedules the transaction. setupSimplePreferencesScreen reads the fragment's
        // preferences later, in onPostCreate.
        supportFragmentManager.beginTransaction().replace(R.id.container, prefsFragment).commit()

        Utils.scanWifi()

        // The pre-config controls are shown only when App reports isCanary and the user is a
        // factory user, and only if the layout contains the button. The last chosen spinner
        // position is restored from app prefs.
        if(App.getInstance().isCanary&&App.getInstance().user_2!!.isFactoryUser) {

            if(findViewById<Button>(R.id.createPreConfiguredKitButton)!=null) {

                findViewById<Spinner>(R.id.preConfigOption).visibility = View.VISIBLE
                findViewById<Button>(R.id.createPreConfiguredKitButton).visibility = View.VISIBLE

                findViewById<Spinner>(R.id.preConfigOption).setSelection(App.getInstance().appPrefs.getInt("pre_config_target", 0))
            }
        }

        // One listener serves the name, picture and pre-config controls, and does nothing on
        // read-only places. wifiSsidTextView has no branch here, so tapping it does nothing until
        // refreshNodeDataUi replaces its listener on the newest edge firmware.
        val onClickListener = View.OnClickListener { v ->
            if (!isReadOnly(hub.placeId)) {
                when (v.id) {
                    R.id.name_textview, R.id.edit_name -> changeName()
                    R.id.pic_imageview -> showIconPicker()
                    R.id.createPreConfiguredKitButton -> handleCreatePreConfigKitRequest()
                }
            }
        }

        findViewById<Button>(R.id.createPreConfiguredKitButton).setOnClickListener(onClickListener)

        findViewById<TextView>(R.id.wifiSsidTextView).setOnClickListener(onClickListener)

        if(findViewById<TextView>(R.id.name_textview)!=null){
            findViewById<TextView>(R.id.name_textview).setOnClickListener(onClickListener)
        }
        if(findViewById<ImageView>(R.id.pic_imageview)!=null) {
            findViewById<ImageView>(R.id.pic_imageview).setOnClickListener(onClickListener)
            findViewById<View>(R.id.edit_name)?.setOnClickListener(onClickListener)
        }


        // Kept across resumes; onResume fills in an empty name.
        personalizationData = MemCache.getPersonalizationData(hubId, 0, 0) ?: createPersonalizationData()

        // Tapping the "time since" text forces a server refresh, however fresh the data is.
        findViewById<TextView>(R.id.time_since_textview).setOnClickListener {
            myHandler.sendEmptyMessage(WHAT_REFRESH_NODE_DATA_FROM_SERVER)

        }
    }

    /**
     * Redraws when app states change. Those states drive the battery card and the choice of active
     * Wi-Fi slot.
     */
    fun onEventMainThread(appsStateUpdated: Events.AppsStateUpdate) {
        refreshNodeDataUi()
    }

    override fun onPostCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onPostCreate(savedInstanceState, persistentState)
    }

    /**
     * Re-reads the hub from MemCache so edits made on other screens appear here. It asks App for
     * an app-status check, fills in a default name (chosen by isEdge) when the personalization
     * name is empty, dismisses the pending clear snackbar and redraws. It then starts a lean hub
     * download. If the hub is no longer cached, the activity finishes.
     */
    override fun onResume() {
        super.onResume()
        val cachedHub = MemCache.getHub(hubId)
        App.getInstance().checkAppStatusViaServer(0)
        if (cachedHub != null) {
            hub = cachedHub
            if (TextUtils.isEmpty(personalizationData!!.name)) {
                var hubName = hub.name
                if (TextUtils.isEmpty(hubName)) {
                    if (hub.isEdge) {
                        hubName = "eGlu HUB Pro"
                    } else {
                        hubName = "eGlu HUB"
                    }
                }
                personalizationData!!.name = hubName
            }
            updateHubInfo()

            if ((croutonIndefinite != null) && croutonIndefinite!!.isShownOrQueued) {
                croutonIndefinite!!.dismiss()
                croutonIndefinite = null
            }


            refreshNodeDataUi()


            ServerUtils.downloadHubsLean()
        } else {
            finish()
        }

    }

    /**
     * Drops the notification status cached under this hub's key, the same entry onCreate read.
     */
    override fun onStop() {
        super.onStop()
        MemCache.clearNodeAppNotificationStatus(MemCache.getKey(hubId, 0, 0)!!)
    }

    /**
     * Rebuilds the Wi-Fi, metadata and battery parts of the screen from hub and MemCache, setting
     * every listener and visibility again on each call. Non-edge hubs and edge firmware below
     * "04010000001102" get a single primary row with confirmation. Edge firmware from
     * "04010000001102" up to below "04010000002002" adds the unlock prompt and a one-time
     * background credential attempt. From "04010000002002", edge hubs get the dual-profile layout
     * with menus and the battery card. An edge hub with null firmware skips all three tiers.
     */
    internal fun refreshNodeDataUi() {


        findViewById<TextView>(R.id.wifiSsidTextView).text = hub.ssid ?: "-"

        // On edge hubs, the value at index 32 of app 4's settings picks the slot: 0 shows the
        // primary connected label and signal note, and any other value shows the secondary ones.
        // Non-edge hubs always use 0.
        val primarySettings: Int = if(hub.isEdge) MemCache.getAppStatus(hubId,0,4)?.settings?.get(32) ?: 0 else 0
        MemCache.getMetaData(MemCache.getKey(hubId, 0, 0)!!)?.let { metaData ->
            findViewById<TextView>(R.id.time_since_textview)
                .text = DateUtils.getRelativeDateTimeString(
                App.getInstance(),
                metaData.capturedAt!!.time, // The time to convert
                DateUtils.MINUTE_IN_MILLIS, // The resolution
                DateUtils.WEEK_IN_MILLIS, // The maximum resolution
                0
            )

            // The label is empty when there is no SSID, "Connected" when the hub is reachable, and
            // "Last Connected" otherwise (the empty string is interpolated, giving "Last " +
            // "Connected").
            var connectionLabel = if(hub.ssid.isNullOrEmpty()) "" else ""
            if(!hub.ssid.isNullOrEmpty()) connectionLabel = if(hub.isHubReacheable) connectionLabel+"Connected" else "Last $connectionLabel"+"Connected"
            if (primarySettings == 0) {
                findViewById<TextView>(R.id.connectedPrimaryWifiTextView).text = connectionLabel
                // Tooltips need API 26. The rssi appears as, for example, "-63 dBm" on both the
                // label and the signal note.
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)findViewById<TextView>(R.id.connectedPrimaryWifiTextView).tooltipText = metaData.rssi.toString() + " dBm"
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)findViewById<TextView>(R.id.wifiDbTextView).tooltipText = findViewById<TextView>(R.id.connectedPrimaryWifiTextView).tooltipText
                findViewById<TextView>(R.id.connectedPrimaryWifiTextView).visibility =View.VISIBLE
                findViewById<TextView>(R.id.connectedSecondaryWifiTextView).visibility =View.GONE
            } else {
                findViewById<TextView>(R.id.connectedSecondaryWifiTextView).text = connectionLabel
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)findViewById<TextView>(R.id.connectedSecondaryWifiTextView).tooltipText = metaData.rssi.toString() + " dBm"
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)findViewById<TextView>(R.id.secondaryWifiDbTextView).tooltipText = findViewById<TextView>(R.id.connectedSecondaryWifiTextView).tooltipText
                findViewById<TextView>(R.id.connectedPrimaryWifiTextView).visibility =View.GONE
                findViewById<TextView>(R.id.connectedSecondaryWifiTextView).visibility =View.VISIBLE
            }


        }
        // The LOLLIPOP check matches tintIconsIfRequired's @RequiresApi. Below that level, the
        // note keeps its layout styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) tintIconsIfRequired(primarySettings)

        // Cleared first, so only the newest-firmware branch with a secondary SSID puts the menu
        // icon on the label.
        findViewById<TextView>(R.id.connectivityLabel).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        if (hub.isEdge) {
            findViewById<TextView>(R.id.unlockMultiWifiProfileTextView).visibility = View.GONE
            if (hub.firmwareVersion != null) {
                // Dual-profile tier: both SSID rows get menu icons and option menus, an empty slot
                // shows "Not Added Yet" in italics, and the battery card is shown.
                if (hub.firmwareVersion >= "04010000002002") {


                    findViewById<TextView>(R.id.wifiSsidTextView).setOnClickListener { showPrimaryWifiAdvancedOptions() }
                    findViewById<TextView>(R.id.wifiSsidTextView).setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_more_vert_24, 0)
                    findViewById<TextView>(R.id.secondaryWifiSsidTextView).setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_more_vert_24, 0)



                    // The top-level swap and clear menu appears only once a secondary SSID exists.
                    if (hub.secondarySsid != null) {
                        findViewById<TextView>(R.id.connectivityLabel).setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_baseline_more_vert_24, 0)
                        findViewById<TextView>(R.id.connectivityLabel).setOnClickListener { showToplevelWifiAdvancedOptions() }
                    }


                    findViewById<TextView>(R.id.secondaryWifiSsidTextView).setOnClickListener { showSecondaryWifiAdvancedOptions() }
                    findViewById<CardView>(R.id.batteryInfoLayout).visibility = View.VISIBLE
                    bindBatteryStatusView()
                    findViewById<LinearLayout>(R.id.secondaryWifiLayout).visibility = View.VISIBLE
                    if(hub.secondarySsid!=null) {

                         findViewById<TextView>(R.id.secondaryWifiSsidTextView).text =hub.secondarySsid

                        findViewById<TextView>(R.id.secondaryWifiSsidTextView).setTypeface(null,Typeface.NORMAL)
                    }
                    else {

                        findViewById<TextView>(R.id.secondaryWifiSsidTextView).text ="Not Added Yet"

                        findViewById<TextView>(R.id.secondaryWifiSsidTextView).setTypeface(null,Typeface.ITALIC)
                    }
                    if(hub.ssid!=null) {
                        findViewById<TextView>(R.id.wifiSsidTextView).text = hub.ssid
                        findViewById<TextView>(R.id.wifiSsidTextView).setTypeface(null,Typeface.NORMAL)
                    }
                    else {
                        findViewById<TextView>(R.id.wifiSsidTextView).text = "Not Added Yet"
                        findViewById<TextView>(R.id.wifiSsidTextView).setTypeface(null,Typeface.ITALIC)
                    }
                } else if (hub.firmwareVersion >= "04010000001102") {
                    setupPrimaryWifiResetOption()
                    findViewById<TextView>(R.id.unlockMultiWifiProfileTextView).setOnClickListener{ handleHubMultiWifiProfileOption() }
                    findViewById<TextView>(R.id.connectivityLabel).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    if (!attemptedInThisSession) {
                        attemptedInThisSession = true
                        // Computes the credentials and the already-attempted flag on
                        // Dispatchers.Default, then hands both to sendWifiPasswordOrShowUnlock on Main.
                        // GlobalScope means the coroutine is not bound to the activity's
                        // lifecycle.
                        GlobalScope.launch { // launch new coroutine in background and continue
                            val credentials =
                                    withContext(Dispatchers.Default) {
                                        loadWifiPassword()
                                    }

                            val alreadyAttempted: Boolean =
                                    withContext(Dispatchers.Default) {
                                        isAlreadyAttempted()
                                    }
                            withContext(Dispatchers.Main) {
                                sendWifiPasswordOrShowUnlock(this, credentials, alreadyAttempted)
                            }
                        }
                    } else {
                        // On later refreshes the unlock prompt is shown again, unless a profile
                        // was already sent in the background.
                        if(!sentWifiProfileInBg)findViewById<TextView>(R.id.unlockMultiWifiProfileTextView).visibility = View.VISIBLE
                    }
                    findViewById<LinearLayout>(R.id.secondaryWifiLayout).visibility =View.GONE
                } else {
                    setupPrimaryWifiResetOption()
                    findViewById<TextView>(R.id.connectivityLabel).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    findViewById<LinearLayout>(R.id.secondaryWifiLayout).visibility =View.GONE

                }
            }
        } else {
            setupPrimaryWifiResetOption()
            findViewById<LinearLayout>(R.id.secondaryWifiLayout).visibility =View.GONE
           findViewById<TextView>(R.id.wifiSsidTextView).setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0)
        }

        // Disables only the health card itself; the listeners set above stay attached.
        if (!hub.hasWriteAccess()) {
            findViewById<CardView>(R.id.healthCard).isEnabled = false
        }
    }

    /**
     * Sends the SSID, password and security type (as its decimal string) in one UPDATE_WIFI UDP
     * message for this hub. Returns true and sets sentWifiProfileInBg when sendCommand returns
     * without throwing. Any Throwable shows a message and returns false. A true result reflects
     * only that the send call completed.
     */
    fun sendWifiPassword(ssid: String, password: String, securityType: Byte): Boolean {
        val updateChannelPayload = HashMap<String, Any?>()
        updateChannelPayload["hubid"] = hub.hubId
        updateChannelPayload["ssid"] = ssid
        updateChannelPayload["password"] = password
        updateChannelPayload["etype"] = securityType.toString()
        try {
            UdpChannel.sendCommand(updateChannelPayload, UdpChannel.AppMsgConstants.AppMsgType.UPDATE_WIFI, true)
            sentWifiProfileInBg = true
            return true
        } catch (e: Throwable) {
            showCrouton("Unable to send. Try again.")
            return false
        }
    }

    /**
     * Launches HubStateCheckActivity for the given slot behind the fine-location permission. Its
     * result returns under REQUEST_CODE_UPDATE_WIFI.
     */
    internal fun handleOfflineHubWifiProfileUpdate(slot: Int = 0){
        val configurationActivity = Intent(this, HubStateCheckActivity::class.java)
        configurationActivity.putExtra("hub_id", hubId)
        configurationActivity.putExtra("slot", slot)
        startActivityForResultWithPermission(getString(R.string.permission_rationale_location_hub_wifi_update),Manifest.permission.ACCESS_FINE_LOCATION,configurationActivity,REQUEST_CODE_UPDATE_WIFI)

    }

    /**
     * Launches HubConfigurationActivity for the slot. It shares REQUEST_CODE_UPDATE_WIFI, so a
     * successful result triggers the same lean hub download.
     */
    internal fun startHubConfig(slot: Int) {

        val configurationActivity = Intent(this, HubConfigurationActivity::class.java)
        configurationActivity.putExtra("hub_id", hubId)
        configurationActivity.putExtra("slot",slot)
        configurationActivity.putExtra("use_slide_in_anim", false)
        startActivityForResultWithPermission(getString(R.string.permission_rationale_location_hub_configuration),Manifest.permission.ACCESS_FINE_LOCATION,configurationActivity,REQUEST_CODE_UPDATE_WIFI)
    }

    /**
     * Records that metadata came from the server, then redraws with it.
     */
    fun onEventMainThread(nodeMetaDataDownloaded: Events.MetaDataUpdated) {
        downloadedFromServer = true
        refreshNodeDataUi()

    }

    /**
     * Runs after onCreate has added the fragment. It wires the preference rows, then checks
     * whether the hub metadata is stale.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setupSimplePreferencesScreen()
        refetchNodeDataIfStale()
    }

    /**
     * Finishes the screen only while the loading indicator is visible, which
     * handleCreatePreConfigKitRequest sets. Other refresh events leave the screen open.
     */
    fun onEventMainThread(ignored: Events.Refresh) {

        if (findViewById<ProgressBar>(R.id.loading_indicator).visibility == View.VISIBLE) {
            findViewById<ProgressBar>(R.id.loading_indicator).visibility = View.GONE
            finish()
        }
    }

    /**
     * Redraws with the new hub objects, then asks App to check app statuses for the selected
     * place.
     */
    fun onEventMainThread(hubListDownloaded: Events.HubObjectsDownloaded) {
            refreshNodeDataUi()
        App.getInstance().checkAppStatusViaServer(0,App.getInstance().selectedPlaceId)
    }

    /**
     * The request codes pair startActivityForResult calls with the onActivityResult branches. The
     * WHAT_* values are message codes for myHandler.
     */
    companion object {
        const val REQUEST_CODE_PICK_EMAILID = 13
        const val REQUEST_CODE_PICK_ICON = 10
        const val REQUEST_CODE_UPDATE_WIFI = 14
        const val WHAT_LAUNCH_HUB_CONFIG = 15
        const val WHAT_REFRESH_NODE_DATA_FROM_SERVER = 12
        const val WHAT_REFRESH_NODE_DATA_UI = 11

        /**
         * Maps a new preference value to its summary. For a ListPreference, a value not found
         * among the entries (index -1) clears the summary. Returning true lets the new value be
         * stored.
         */
        private val sBindPreferenceSummaryToValueListener = Preference.OnPreferenceChangeListener { preference, value ->
            val stringValue = value.toString()

            if (preference is ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                val index = preference.findIndexOfValue(stringValue)

                // Set the summary to reflect the new value.
                preference.setSummary(if (index >= 0) preference.entries[index] else null)

            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue)
            }
            true
        }
    }
}

/*
 * Walks the user from a button tap to active geofences for the enabled location-triggered rules
 * that belong to this installation. The flow runs from the permission check, through a runtime
 * permission request if needed, to a location-settings check (which may open a resolution dialog
 * whose result returns through onActivityResult), and finally to addGeofences. There,
 * GeoFencingManager enables the fences off the main thread, and the screen closes three seconds
 * later. Every entry point re-reads the filtered rules from MemCache, and an empty rule list stops
 * the flow before any prompt is shown.
 */
package com.solvonor.android.activities

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.activities.utils.GeoFencingManager
import com.solvonor.android.data.enums.IftttType
import com.solvonor.android.data.objects.Ifttt
import com.solvonor.android.receivers.GeofenceBroadcastReceiver
import com.solvonor.android.utils.MemCache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

private const val REQUEST_FOREGROUND_AND_BACKGROUND_PERMISSION_RESULT_CODE = 33
private const val REQUEST_FOREGROUND_ONLY_PERMISSIONS_REQUEST_CODE = 34
private const val REQUEST_TURN_DEVICE_LOCATION_ON = 29
private const val LOCATION_PERMISSION_INDEX = 0
private const val BACKGROUND_LOCATION_PERMISSION_INDEX = 1

/**
 * Every result callback re-enters the same chain, so a retry always starts at the settings check
 * rather than repeating the whole flow.
 */
class EnableGeofencingActivity : BaseLoggedInActivity() {

    companion object {
        const val ACTION_GEOFENCE_EVENT =
            "com.norletra.android.action.ACTION_GEOFENCE_EVENT"
    }

    private lateinit var geofencingClient: GeofencingClient
    /**
     * Computed once per activity instance; below API 29, background location is not a separate
     * permission, so both the check and the request skip it.
     */
    private val runningQOrLater = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enable_geofencing)
        geofencingClient = LocationServices.getGeofencingClient(this)
        val rules = getRulesForGeoFencing()

        // Shows the count from the same filter the later steps use, so a count of zero means the
        // enable button does nothing.
        findViewById<TextView>(R.id.geoFencingPromptTextView).text = "${rules.size} rules need to enable geofencing."
        findViewById<Button>(R.id.enableGeoFencingButton).setOnClickListener {
            checkPermissionsAndStartGeofencing()
        }
        findViewById<Button>(R.id.geoFenceNoteButton).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/geofencing-note")))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_TURN_DEVICE_LOCATION_ON) {
            // Passes resolve = false so that a failed check after the system dialog shows the
            // retry message instead of reopening the dialog in a loop.
            checkDeviceLocationSettingsAndStartGeofence(false)
        }
    }

    private fun addGeofences() {
        val rules = getRulesForGeoFencing()
        // With no qualifying rules there is nothing to register, so the message and the finish are
        // skipped.
        if (rules.isEmpty()) {
            return
        }

        showCrouton("Enabling geo-fences...")

        // The fence work runs on the IO dispatcher, and the messages and finish follow only after
        // ensureFencesAreEnabled returns.
        GlobalScope.launch(block = {
            withContext(Dispatchers.IO) {
                GeoFencingManager.ensureFencesAreEnabled(true)
            }
            showCrouton("Geo-fences enabled.")
            delayedFinish()
        })
    }

    /**
     * The low-power request only asks the system whether location is on at all; a success leads to
     * addGeofences, and a failure either opens the system dialog or shows a message whose Ok
     * button retries with resolve = true.
     */
    private fun checkDeviceLocationSettingsAndStartGeofence(resolve: Boolean = true) {
        val locationRequest = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_LOW_POWER
        }
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

        val settingsClient = LocationServices.getSettingsClient(this)
        val locationSettingsResponseTask =
            settingsClient.checkLocationSettings(builder.build())

        locationSettingsResponseTask.addOnFailureListener { exception ->
            if (exception is ResolvableApiException && resolve) {
                try {
                    exception.startResolutionForResult(
                        this@EnableGeofencingActivity,
                        REQUEST_TURN_DEVICE_LOCATION_ON
                    )
                } catch (e: IntentSender.SendIntentException) {
                    Timber.d(TAG, "Error getting location settings resolution: " + e.message)
                }
            } else {
                showCrouton(
                    "Location services must be enabled for this feature.",
                    "Ok"
                ) {
                    checkDeviceLocationSettingsAndStartGeofence()
                }
            }
        }
        // The complete listener fires after failures too, so it checks isSuccessful to keep the
        // geofences from being added when the settings check failed.
        locationSettingsResponseTask.addOnCompleteListener {
            if (it.isSuccessful) {
                addGeofences()
            }
        }
    }

    private fun checkPermissionsAndStartGeofencing() {
        val rules = getRulesForGeoFencing()
        if (rules.isEmpty()) {
            return
        }

        if (foregroundAndBackgroundLocationPermissionApproved()) {
            checkDeviceLocationSettingsAndStartGeofence()
        } else {
            requestForegroundAndBackgroundLocationPermissions()
        }
    }

    private fun delayedFinish() {
        // Tied to the activity lifecycle, so the delayed finish is dropped if the activity is
        // destroyed first.
        lifecycleScope.launch(block = {
            delay(3000)
            finish()
        })
    }

    @TargetApi(29)
    private fun foregroundAndBackgroundLocationPermissionApproved(): Boolean {
        val foregroundLocationApproved = (
            PackageManager.PERMISSION_GRANTED ==
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            )
        // On API 29 and above both permissions must be granted; for example, fine location granted
        // but background denied returns false.
        val backgroundPermissionApproved =
            if (runningQOrLater) {
                PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )
            } else {
                true
            }
        return foregroundLocationApproved && backgroundPermissionApproved
    }

    private fun geofencePendingIntent(ifttt: Ifttt): PendingIntent {
        val intent = Intent(this, GeofenceBroadcastReceiver::class.java)
        intent.action = ACTION_GEOFENCE_EVENT
        intent.putExtra("ruleId", ifttt.id.toString())
        // Using the rule id as the request code gives each rule its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces the ruleId extra on an existing intent with the same id.
        return PendingIntent.getBroadcast(this, ifttt.id.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun getRulesForGeoFencing() =
        MemCache.ifttts?.filter {
            it.type == IftttType.GEO_TRIGGERED &&
                it.isIsEnabled &&
                it.geoTriggerData.installationId == App.getInstance().installationId.toString()
        }.orEmpty()

    @TargetApi(29)
    private fun requestForegroundAndBackgroundLocationPermissions() {
        if (foregroundAndBackgroundLocationPermissionApproved()) {
            return
        }


        // Fine location comes first so that index 0 in the result always refers to it; background
        // location is added second, only on API 29 and above.
        val permissions = arrayListOf(Manifest.permission.ACCESS_FINE_LOCATION)
        val resultCode = when {
            runningQOrLater -> {
                permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                REQUEST_FOREGROUND_AND_BACKGROUND_PERMISSION_RESULT_CODE
            }
            else ->
                REQUEST_FOREGROUND_ONLY_PERMISSIONS_REQUEST_CODE
        }
        Timber.d(TAG, "Request foreground only location permission")
        ActivityCompat.requestPermissions(
            this,
            permissions.toTypedArray(),
            resultCode
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        Timber.d(TAG, "onRequestPermissionResult")
        // The grant array is empty when the request is interrupted. Index 1 is read only for the
        // two-permission request code, because the foreground-only request returns a single entry.
        // For example, [GRANTED, DENIED] under code 33 leads to the settings prompt.
        if (grantResults.isEmpty() ||
            grantResults[LOCATION_PERMISSION_INDEX] == PackageManager.PERMISSION_DENIED ||
            requestCode == REQUEST_FOREGROUND_AND_BACKGROUND_PERMISSION_RESULT_CODE &&
            grantResults[BACKGROUND_LOCATION_PERMISSION_INDEX] == PackageManager.PERMISSION_DENIED
        ) {
            // The Settings button opens this package's app details screen, where the user can
            // grant the denied permission by hand.
            showCrouton("Permission is required.", "Settings") {
                startActivity(Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data =
                        Uri.fromParts("package", "com.norletra.android", null)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }
        } else {
            checkDeviceLocationSettingsAndStartGeofence()
        }
    }
}

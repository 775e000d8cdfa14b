package com.solvonor.android.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.norletra.android.R
import com.solvonor.android.utils.Events

/**
 * Base of the screens that need the device's location (finding the hub's Wi-Fi needs it): it
 * asks for the permission and for the location setting, follows location updates and reports each
 * step to the subclass hooks.
 */
abstract class LocationAwareBaseActivity : BaseLoggedInActivity() {

    /**
     * The last location the device reported; null until one is known.
     */
    var currentLocation: Location? = null
        private set

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            currentLocation = location
            onLocationUpdate()
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    private val locationManager: LocationManager
        get() = getSystemService(Context.LOCATION_SERVICE) as LocationManager

    abstract fun onLocationSettingDisabled()

    abstract fun onLocationSettingEnabled()

    abstract fun onLocationUpdate()

    abstract fun onStopLocationUpdates()

    /**
     * The hub answered a Wi-Fi update that a subclass sent.
     */
    open fun onEventMainThread(event: Events.HubWifiUpdateResult) {}

    /**
     * The user granted the location permission.
     */
    protected open fun onGrantLocationPermission() {
        startLocationUpdates()
    }

    fun isLocationSettingsEnabled(): Boolean {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Asks the user to turn location on when it is off, and for the permission when it is
     * missing; otherwise follows the location until stopLocationUpdates.
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        if (!isLocationSettingsEnabled()) {
            onLocationSettingDisabled()
            startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_LOCATION_SETTINGS)
            return
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_CODE_LOCATION_PERMISSION)
            return
        }
        val provider = if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
        locationManager.getLastKnownLocation(provider)?.let { currentLocation = it }
        locationManager.requestLocationUpdates(provider, 0L, 0f, locationListener)
    }

    fun stopLocationUpdates() {
        locationManager.removeUpdates(locationListener)
        onStopLocationUpdates()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            if (isLocationSettingsEnabled()) {
                onLocationSettingEnabled()
                startLocationUpdates()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val index = permissions.indexOf(Manifest.permission.ACCESS_FINE_LOCATION)
        if (index >= 0 && index < grantResults.size && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
            onGrantLocationPermission()
        }
    }

    override fun onDestroy() {
        locationManager.removeUpdates(locationListener)
        super.onDestroy()
    }

    /**
     * Tells the user why this screen cannot go on, then closes it.
     */
    fun showAlertAndExit(msg: String) {
        AlertDialog.Builder(this, R.style.DayNightDialogStyle)
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { _, _ -> finish() }
            .create()
            .show()
    }

    companion object {
        private const val REQUEST_CODE_LOCATION_SETTINGS = 601
        private const val REQUEST_CODE_LOCATION_PERMISSION = 602
    }
}

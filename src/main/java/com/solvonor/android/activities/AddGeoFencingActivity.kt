/*
 * Lets the user pick a geofence centre on a Google map, set its radius with a slider and choose
 * "towards" or "away from" with a spinner, then hands these back to the calling screen. The intent
 * extras lat, lon, rad, type, installationId and device_name set up the starting state in
 * onCreate. Map taps, my-location clicks, slider release, spinner changes and location fixes all
 * lead to updateMap, which redraws the circle, marker and direction overlay. Location updates
 * start after the map is ready, after a permission grant or on resume, and stop in onStop. The
 * requestingLocationUpdates flag survives recreation and is cleared after the first fix.
 */
package com.solvonor.android.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.Html
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.slider.Slider
import com.norletra.android.R
import com.solvonor.android.App

import java.text.NumberFormat

import timber.log.Timber

class AddGeoFencingActivity : BaseLoggedInActivity(), OnMapReadyCallback {
    /**
     * Null until onMapReady runs, so until then updateMap returns early and the map-type menu
     * items do nothing.
     */
    private var gMap: GoogleMap? = null
    /**
     * Request code that onRequestPermissionsResult checks to spot this screen's location
     * permission request.
     */
    private val REQUEST_LOCATION_PERMISSION = 1
    /**
     * Geofence centre, taken from the intent extras or from the first map tap or my-location
     * click; both listeners only set it while it is null, so later taps do not move it.
     */
    private var selectedPoint: LatLng? = null
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Assigned in onCreate, before onResume can call startLocationUpdates with it.
     */
    lateinit var locationCallback: LocationCallback
    /**
     * True until the first location result arrives; restored from saved state so a recreated
     * activity does not ask for another fix.
     */
    private var requestingLocationUpdates = true
    private val REQUESTING_LOCATION_UPDATES_KEY = "REQUESTING_LOCATION_UPDATES"
    /**
     * Required extra, read with !!, and compared with the app's own installation id to set
     * isThisDevice.
     */
    private lateinit var installationId: String
    private var isThisDevice = false
    private lateinit var deviceName: String
    /**
     * Turns on the map's my-location layer and starts the one-shot location request if it is still
     * wanted. Without fine location it asks for permission instead, and a grant calls back into
     * this method.
     */
    private fun enableMyLocation() {
        if (isPermissionGranted()) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                gMap?.isMyLocationEnabled = true
            } else if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                gMap?.isMyLocationEnabled = true
            }
            if (requestingLocationUpdates) startLocationUpdates()
        } else {
            requestLocationPermission()
        }
    }

    /**
     * Moves the point north-east by a fixed 0.01° of latitude and 0.005° of longitude, e.g. (10.0,
     * 20.0) becomes (10.01, 20.005), so the direction overlay sits beside the hub marker instead
     * of covering it.
     */
    private fun generatePoint(p: LatLng, bearing: Double): LatLng {
        return LatLng(p.latitude + 0.01, p.longitude + 0.005)
    }

    /**
     * Asks before switching the geofence to this phone. On confirm it takes this app's
     * installation id and marks the device as this one; dismissing the dialog changes nothing.
     */
    private fun handleChangeDeviceButton() {
         val confirmationDialog =
            AlertDialog.Builder(this, R.style.MyDialogTheme).setTitle("Use this device")
                .setMessage("Use Geofence on this device (${Build.MANUFACTURER} ${Build.MODEL}) instead of the other $deviceName")
                .setPositiveButton("Use this device's location")
                { _, _ ->
                    installationId = App.getInstance().installationId.toString()
                    isThisDevice = true
                    // Updates the name label and hides the change button, since the device is now
                    // this one.
                    updateDeviceOptions()
                }.create()
        confirmationDialog.show()
    }

    private fun isPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asks for fine location, plus background location before Android 11, under one request code;
     * if any of them is granted, onRequestPermissionsResult calls enableMyLocation again.
     */
    private fun requestLocationPermission() {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        }
        ActivityCompat.requestPermissions(
            this,
            permissions,
            REQUEST_LOCATION_PERMISSION
        )
    }

    private fun setMapClick(map: GoogleMap) {
        map.setOnMapClickListener {
            if(selectedPoint==null){
                selectedPoint = it
                // Redraws at the current slider value, truncated to whole metres.
                updateMap(findViewById<Slider>(R.id.radiusSeekBar).value.toInt())
            }
        }
    }

    /**
     * Asks for a single fix (numUpdates = 1) delivered on the main looper, so the callback can
     * touch views. It returns without asking when none of fine, coarse or background location is
     * granted.
     */
    private fun startLocationUpdates() {
        val locationRequest = LocationRequest.create()
        locationRequest.numUpdates = 1
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.getMainLooper()
        )
    }

    /**
     * Paired with onResume, which restarts updates while the flag is still true.
     */
    private fun stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    private fun updateDeviceOptions(){
        // Replaces the name passed in with this phone's manufacturer and model.
        deviceName = "${Build.MANUFACTURER} ${Build.MODEL}"
        findViewById<TextView>(R.id.deviceNameTextView).text =
            Html.fromHtml("$deviceName${if(isThisDevice) " <b>(This Device)</b>" else ""} is")
        findViewById<Button>(R.id.changeDeviceButton).visibility = View.GONE
    }
    /**
     * Clears every circle, marker and overlay, then redraws them from selectedPoint and the
     * current spinner and slider state. Before the map is ready it does nothing; with no point
     * selected it only clears the map.
     */
    private fun updateMap(progress: Int) {
        if (gMap == null) return
        gMap?.apply {
            clear()
        }
        if (selectedPoint != null) {
            // Zooms out one level for each 1000 m of radius, e.g. 2500 gives 13f and anything from
            // 5000 up gives 10f.
            val zoom = if (progress < 1000) 15f else if (progress < 2000) 14f else if (progress < 3000) 13f else if (progress < 4000) 12f else if (progress < 5000) 11f else 10f
            LatLngBounds.Builder().include(selectedPoint!!)
            // The slider value is used as the circle radius in metres.
            gMap?.addCircle(
                    CircleOptions()
                        .radius(progress.toDouble())
                        .center(selectedPoint!!)
                        .fillColor(Color.parseColor("#5500ee55"))
                )
            gMap?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    selectedPoint!!, zoom
                )
            )
            // Spinner position 0 reads "towards" and any other position "away from"; the distance
            // is the slider value divided by 1000, e.g. 1500 shows 1.5 Kms.
            gMap?.apply {
                addMarker(
                    MarkerOptions().title("HUB Location")
                        .snippet("Moving ${if (findViewById<Spinner?>(R.id.iftttGeoTypeSpinner)?.selectedItemPosition == 0) "towards" else " away from "} the HUB, by a distance of ${(findViewById<Slider>(R.id.radiusSeekBar).value) / 1000f} Kms")
                        .position(selectedPoint!!)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_eglu_bitmap))
                )
            }
            // Position 1 gets the navigation arrow and every other position the towards-point
            // icon.
            val markerDrawable = when(findViewById<Spinner>(R.id.iftttGeoTypeSpinner).selectedItemPosition){
                1->R.drawable.baseline_navigation_black_18dp
                else->R.drawable.ic_nav_towards_poi
            }
            val point = generatePoint(selectedPoint!!, 0.0)
            Timber.d("generated point = $point")
            // The overlay is 500 m wide and placed at the offset point from generatePoint.
            val groundOverlayOptions = GroundOverlayOptions()
                .apply { image(BitmapDescriptorFactory.fromResource(markerDrawable)); position(point, 500f) }
            gMap?.addGroundOverlay(
                groundOverlayOptions
            )
        }
    }

    /**
     * Keeps the default true unless the saved bundle actually holds the key.
     */
    private fun updateValuesFromBundle(savedInstanceState: Bundle?) {
        savedInstanceState ?: return
        if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
            requestingLocationUpdates = savedInstanceState.getBoolean(
                REQUESTING_LOCATION_UPDATES_KEY
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateValuesFromBundle(savedInstanceState)
        setContentView(R.layout.activity_add_geofence)
        // Missing lat or lon extras default to 0.0.
        val latitude = intent.getDoubleExtra("lat", 0.0)
        val longitude = intent.getDoubleExtra("lon", 0.0)
        val radius = intent.getDoubleExtra("rad", 0.0)
        val currentGeoType = intent.getIntExtra("type", 0)
        // Throws if the caller leaves out installationId.
        installationId = intent.getStringExtra("installationId")!!
        isThisDevice = App.getInstance().installationId.toString() == installationId
        deviceName = intent.getStringExtra("device_name") ?: ""
        if(isThisDevice){
            findViewById<Button>(R.id.changeDeviceButton).visibility = View.GONE
        }
        findViewById<TextView>(R.id.deviceNameTextView).text =
            Html.fromHtml("$deviceName${if(isThisDevice) " <b>(This Device)</b>" else ""} is")
        findViewById<Button>(R.id.changeDeviceButton).setOnClickListener {
            handleChangeDeviceButton()
        }
        findViewById<Spinner>(R.id.iftttGeoTypeSpinner).setSelection(currentGeoType)
        // A latitude or longitude of exactly 0.0 counts as no point given, so the user must tap
        // the map.
        if (latitude != 0.0 && longitude != 0.0) {
            selectedPoint = LatLng(
                latitude,
                longitude
            )
        }
        // On a fix it redraws the map at the current radius, then clears the flag so onResume does
        // not ask again.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                locationResult ?: return
                for (location in locationResult.locations) {
                    updateMap(findViewById<Slider>(R.id.radiusSeekBar).value.toInt())
                }
                requestingLocationUpdates = false
            }
        }
        fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(this)
        // A passed radius is used only if it is non-zero and at least the slider's minimum;
        // otherwise a notice with the minimum is shown, including when no radius was passed.
        if (radius != 0.0 && radius >= findViewById<Slider>(R.id.radiusSeekBar).valueFrom) {
            findViewById<Slider>(R.id.radiusSeekBar).value = radius.toFloat()
        } else {
           showCrouton("Minimum radius is ${findViewById<Slider>(R.id.radiusSeekBar).valueFrom} Meters")
        }
        // Both touch events refresh the kilometre label, but the map is redrawn only on release,
        // not on every drag step.
        findViewById<Slider>(R.id.radiusSeekBar).addOnSliderTouchListener(object:Slider.OnSliderTouchListener{
            override fun onStartTrackingTouch(slider: Slider) {
                findViewById<TextView>(R.id.radiusLabel).text =
                    "${(slider.value) / 1000f} Kms"
            }

            override fun onStopTrackingTouch(slider: Slider) {
                findViewById<TextView>(R.id.radiusLabel).text =
                    "${(slider.value) / 1000f} Kms"
                updateMap(slider.value.toInt())
            }
        })
        findViewById<TextView>(R.id.radiusLabel).text =
            "${(findViewById<Slider>(R.id.radiusSeekBar).value) / 1000f} Kms"
        // Shows metres with at most one decimal place in locale format, e.g. 1234.56 becomes
        // "1,234.6 M" in an English locale.
        findViewById<Slider>(R.id.radiusSeekBar).setLabelFormatter { value: Float ->
            val format = NumberFormat.getInstance()
            format.maximumFractionDigits = 1
            return@setLabelFormatter "${format.format(value)} M"
        }

        val mapFragment: SupportMapFragment =
            supportFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment
        // onMapReady runs later, after the map loads.
        mapFragment.getMapAsync(this)
        // Returns the same extra keys this screen reads, so the caller can reopen it with the
        // saved values. Without a point it only shows a toast.
        findViewById<ExtendedFloatingActionButton>(R.id.useLocationFab).setOnClickListener {
            if (selectedPoint != null) {
                val resultIntent = Intent()
                resultIntent.putExtra("lat", selectedPoint!!.latitude)
                resultIntent.putExtra("lon", selectedPoint!!.longitude)
                resultIntent.putExtra(
                    "rad",
                    findViewById<Slider>(R.id.radiusSeekBar).value.toDouble()
                )
                resultIntent.putExtra("type", findViewById<Spinner>(R.id.iftttGeoTypeSpinner).selectedItemPosition)
                resultIntent.putExtra("device_name", deviceName)
                resultIntent.putExtra("installationId", installationId)
                setResult(RESULT_OK, resultIntent)
                finish()
            } else {
                Toast.makeText(this, "Select a point on the map to continue", Toast.LENGTH_LONG)
                    .show()
            }
        }

        // If the map is not ready yet, this returns early and drawing waits for a later trigger.
        updateMap(findViewById<Slider>(R.id.radiusSeekBar).value.toInt())
        // Changing the type redraws, so the marker text and overlay icon match the new selection.
        findViewById<Spinner>(R.id.iftttGeoTypeSpinner).onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                updateMap(findViewById<Slider>(R.id.radiusSeekBar).value.toInt())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.map_options, menu)
        return true
    }
    /**
     * Stores the map before calling enableMyLocation, because that method turns on the location
     * layer through gMap.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        gMap = googleMap
        googleMap.uiSettings.isCompassEnabled = true
        googleMap.setOnMyLocationClickListener {
            if(selectedPoint==null){
                // Uses the tapped blue-dot location as the centre, but only when no point has been
                // chosen yet.
                selectedPoint = LatLng(it.latitude, it.longitude)
                updateMap(findViewById<Slider>(R.id.radiusSeekBar).value.toInt())
            }
        }
       setMapClick(googleMap)
        enableMyLocation()
    }
    /**
     * Menu items switch the map's base layer; other items go to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.normal_map -> {
                gMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
                true
            }
            R.id.hybrid_map -> {
                gMap?.mapType = GoogleMap.MAP_TYPE_HYBRID
                true
            }
            R.id.satellite_map -> {
                gMap?.mapType = GoogleMap.MAP_TYPE_SATELLITE
                true
            }
            R.id.terrain_map -> {
                gMap?.mapType = GoogleMap.MAP_TYPE_TERRAIN
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Shows a close icon in place of the back arrow.
        setBackAsCloseIcon()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // Any single grant, even just background, is enough to try enableMyLocation again.
            if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
                // Enable the my location layer if the permission has been granted.
                enableMyLocation()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs before the map may be ready; the callback's updateMap then has no effect.
        if (requestingLocationUpdates) startLocationUpdates()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Keeps the flag so a recreated activity does not ask again after a fix.
        outState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, requestingLocationUpdates)
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        // Stops the location request while the screen is not visible.
        stopLocationUpdates()
        super.onStop()
    }
}

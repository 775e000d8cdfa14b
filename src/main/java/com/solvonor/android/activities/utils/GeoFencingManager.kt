package com.solvonor.android.activities.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.solvonor.android.App
import com.solvonor.android.data.enums.IftttType
import com.solvonor.android.data.objects.GeoTriggerData
import com.solvonor.android.data.objects.Ifttt
import com.solvonor.android.receivers.GeofenceBroadcastReceiver
import com.solvonor.android.utils.MemCache

import timber.log.Timber

import java.util.concurrent.TimeUnit

val GEO_FENCING_IFTTT_KEY_PREFIX = "ifttt_geo_"

/**
 * Keeps a geofence registered for each enabled geo-triggered rule of this installation. A rule
 * whose fence is registered is marked in the app preferences under GEO_FENCING_IFTTT_KEY_PREFIX
 * and its id.
 */
object GeoFencingManager {

    /**
     * Registers the fences of the rules not marked yet, or of all of them with force. Without the
     * fine location permission nothing is registered.
     */
    @SuppressLint("MissingPermission")
    fun ensureFencesAreEnabled(force: Boolean) {
        val app = App.getInstance()
        if (ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Timber.w("ensureFencesAreEnabled: no location permission")
            return
        }
        val prefs = app.appPrefs
        val client = LocationServices.getGeofencingClient(app)
        MemCache.ifttts.filter {
            it.type == IftttType.GEO_TRIGGERED && it.isIsEnabled &&
                    it.geoTriggerData.installationId == app.installationId.toString()
        }.forEach { ifttt ->
            val key = GEO_FENCING_IFTTT_KEY_PREFIX + ifttt.id
            if (force || !prefs.contains(key)) {
                client.addGeofences(ifttt.getGeofencingRequest(), ifttt.geofencePendingIntent())
                    .addOnSuccessListener { prefs.edit().putBoolean(key, true).apply() }
                    .addOnFailureListener { Timber.w(it, "geofence of rule ${ifttt.id} not added") }
            }
        }
    }

    /** Removes every registered fence, as on sign-out. */
    fun clearAll() {
        val app = App.getInstance()
        val prefs = app.appPrefs
        val keys = prefs.all.keys.filter { it.startsWith(GEO_FENCING_IFTTT_KEY_PREFIX) }
        if (keys.isEmpty()) return
        LocationServices.getGeofencingClient(app).removeGeofences(keys.map { it.removePrefix(GEO_FENCING_IFTTT_KEY_PREFIX) })
        val editor = prefs.edit()
        keys.forEach { editor.remove(it) }
        editor.apply()
    }
}


/**
 * The rule id is the request code, so each rule gets its own intent and re-registering replaces
 * its extras.
 */
internal fun Ifttt.geofencePendingIntent() = PendingIntent.getBroadcast(App.getInstance(), id.toInt(),
        Intent(App.getInstance(), GeofenceBroadcastReceiver::class.java).apply {
            action = "com.norletra.android.action.ACTION_GEOFENCE_EVENT"
            putExtra("ruleId", id.toString())
        },
        PendingIntent.FLAG_UPDATE_CURRENT)


internal fun Ifttt.getGeofencingRequest(): GeofencingRequest {

    // Any type other than ENTER or EXIT is treated as dwell.
    val onTrigger = when (this.geoTriggerData.type) {
        GeoTriggerData.Type.ENTER -> Geofence.GEOFENCE_TRANSITION_ENTER
        GeoTriggerData.Type.EXIT -> Geofence.GEOFENCE_TRANSITION_EXIT
        else -> Geofence.GEOFENCE_TRANSITION_DWELL
    }

    // The initial trigger is the opposite transition, so registering while already inside an ENTER
    // fence or outside an EXIT fence does not fire at once.
    val initialTrigger = when (this.geoTriggerData.type) {
        GeoTriggerData.Type.ENTER -> GeofencingRequest.INITIAL_TRIGGER_EXIT
        GeoTriggerData.Type.EXIT -> GeofencingRequest.INITIAL_TRIGGER_ENTER
        else -> GeofencingRequest.INITIAL_TRIGGER_DWELL
    }

    // The request id is the rule id, so a new request for the same rule replaces the old fence.
    // A dwell fence fires once the phone has stayed inside for the loitering delay.
    val fence = Geofence.Builder().setRequestId(id.toString())
            .setCircularRegion(
                    geoTriggerData.lat.toDouble(),
                    geoTriggerData.lon.toDouble(),
                    geoTriggerData.radius.toDouble().toFloat())
            .setExpirationDuration(TimeUnit.DAYS.toMillis(30))
            .setTransitionTypes(onTrigger)
            .setLoiteringDelay(TimeUnit.MINUTES.toMillis(5).toInt())
            .build()

    return GeofencingRequest.Builder()
            .setInitialTrigger(initialTrigger)
            .addGeofence(fence)
            .build()
}

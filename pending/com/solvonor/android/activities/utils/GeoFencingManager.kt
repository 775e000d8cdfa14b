package com.solvonor.android.activities.utils

import android.app.PendingIntent
import android.content.Intent

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.solvonor.android.App
import com.solvonor.android.data.objects.GeoTriggerData
import com.solvonor.android.data.objects.Ifttt
import com.solvonor.android.receivers.GeofenceBroadcastReceiver

import java.util.concurrent.TimeUnit

val GEO_FENCING_IFTTT_KEY_PREFIX = "ifttt_geo_"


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
    val fence = Geofence.Builder().setRequestId(id.toString())
            .setCircularRegion(
                    geoTriggerData.lat.toDouble(),
                    geoTriggerData.lon.toDouble(),
                    geoTriggerData.radius.toDouble().toFloat())
            .setExpirationDuration(TimeUnit.DAYS.toMillis(30))
            .setTransitionTypes(onTrigger)
            .build()

    return GeofencingRequest.Builder()
            .setInitialTrigger(initialTrigger)
            .addGeofence(fence)
            .build()
}

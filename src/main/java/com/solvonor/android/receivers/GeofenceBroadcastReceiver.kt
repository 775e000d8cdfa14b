/*
 * Handles geofence broadcasts with one specific action. It logs any geofencing error code and
 * passes error-free events to GeoFencingRuleExecutor by enqueueing the original intent.
 */
package com.solvonor.android.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.location.GeofencingEvent
import com.solvonor.android.services.GeoFencingRuleExecutor

import timber.log.Timber

class GeofenceBroadcastReceiver : BroadcastReceiver() {

    /**
     * The context is not used, and the text contains only the numeric code.
     */
    private fun errorMessage(context: Context, errorCode: Int): String {
        Timber.i("errorMessage geofencing $errorCode")
        return "error code: $errorCode"
    }

    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("onReceive Geofence $intent ${System.currentTimeMillis()}")

        // Intents with any other action are ignored without logging beyond the line above.
        if (intent.action == "com.norletra.android.action.ACTION_GEOFENCE_EVENT") {
            val geofencingEvent = GeofencingEvent.fromIntent(intent)
            if (geofencingEvent.hasError()) {
                val errorMessage = errorMessage(context, geofencingEvent.errorCode)
                Timber.d(errorMessage)
            } else {
                // The raw intent is passed on, not the parsed event, so the executor reads the
                // geofence data from the intent itself.
                GeoFencingRuleExecutor.enqueueWork(context, intent)
            }
        }
    }
}

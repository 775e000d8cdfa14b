package com.solvonor.android.services

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.google.android.gms.location.GeofencingEvent
import com.solvonor.android.data.services.IftttService
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.EventLogger

import java.io.IOException

import timber.log.Timber

/**
 * An [JobIntentService] subclass for handling geofencing rule execution.
 */
class GeoFencingRuleExecutor : JobIntentService() {

    /**
     * Sends the first triggering geofence's request ID and the triggering location to the rule
     * endpoint.
     */
    override fun onHandleWork(intent: Intent) {
        Timber.tag("GeoFencingRuleExecutor").i("Executing work: $intent @ ${System.currentTimeMillis()}")

        val event = GeofencingEvent.fromIntent(intent)
        Timber.d("Geofence entered ${event.geofenceTransition}")

        // Only the first triggering geofence is executed.
        if (!event.hasError() && event.triggeringGeofences.isNotEmpty()) {
            val request = event.triggeringGeofences[0].requestId

            try {
                // Runs synchronously with execute(), which is allowed because onHandleWork runs
                // off the main thread.
                val res = ApiClient.getInstance().create(IftttService::class.java).triggerRule(request,
                    event.triggeringLocation.latitude, event.triggeringLocation.longitude).execute()

                // A non-2xx reply is logged but never retried; only an IOException leads to a
                // reschedule.
                if (res.isSuccessful) {
                    EventLogger.clog("execute_ifttt_geo_success")
                    Timber.d("triggerRule success " + request)
                } else {
                    EventLogger.clog("execute_ifttt_geo_failed_on_server")
                    Timber.d("triggerRule failure " + request)
                }
                Timber.tag("GeoFencingRuleExecutor").i("Completed GeoFencingRuleExecutor @ ${System.currentTimeMillis()}")
                geofenceRuleExecutionAttempt = 0
            } catch (e: IOException) {
                // The log key carries the attempt count before the increment, so the first failure
                // logs as ...failed0.
                EventLogger.clog("execute_ifttt_geo_failed" + geofenceRuleExecutionAttempt)
                Timber.w(e)
                // The counter is a process-wide companion field that is reset after a completed
                // request or when retries run out, so concurrent retries share the budget. With the limit
                // of 4, one event gets at most four re-enqueues.
                geofenceRuleExecutionAttempt++
                if (geofenceRuleExecutionAttempt <= 4) {
                    Timber.d("rescheduled geofencing rule execution " + geofenceRuleExecutionAttempt)
                    // Re-enqueues the same intent, so the geofencing event is parsed again on the
                    // next run.
                    enqueueWork(applicationContext, intent)
                } else {
                    Timber.d("stopped rescheduling geofenced rule")
                    geofenceRuleExecutionAttempt = 0
                }
            }
        } else {
            Timber.e("No Geofence Trigger Found! Abort mission!")
        }
    }

    override fun onStopCurrentWork(): Boolean {
        return super.onStopCurrentWork()
    }

    companion object {
        /**
         * Unique job ID for this service.
         */
        val JOB_ID = 1001

        /**
         * Shared attempt counter for IOException retries; it resets after a completed request
         * or when retries run out.
         */
        var geofenceRuleExecutionAttempt = 0
        /**
         * Convenience method for enqueuing work in to this service.
         */
        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(context, GeoFencingRuleExecutor::class.java, JOB_ID, work)
        }
    }
}

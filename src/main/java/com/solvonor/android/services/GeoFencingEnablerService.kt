package com.solvonor.android.services

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.JobIntentService

import com.solvonor.android.activities.utils.GeoFencingManager

/**
 * An [JobIntentService] subclass for making sure the geofences are enabled.
 */
class GeoFencingEnablerService : JobIntentService() {

    /**
     * Each queued intent re-runs the same enable call, so enqueueing more than once does no harm
     * beyond repeated work.
     */
    override fun onHandleWork(intent: Intent) {
        Log.i("GeoEnableServ", "Executing work: $intent @ ${System.currentTimeMillis()}")
        GeoFencingManager.ensureFencesAreEnabled(true)
        Log.i("GeoEnableServs", "Completed GeoFencingRuleExecutor @ ${System.currentTimeMillis()}")
    }

    companion object {
        /**
         * Unique job ID for this service.
         */
        val JOB_ID = 1007

        /**
         * Convenience method for enqueuing work in to this service.
         */
        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            // The job ID must stay distinct from other JobIntentServices; GeoFencingRuleExecutor
            // uses 1001 and this uses 1007.
            enqueueWork(context, GeoFencingEnablerService::class.java, JOB_ID, work)
        }
    }
}

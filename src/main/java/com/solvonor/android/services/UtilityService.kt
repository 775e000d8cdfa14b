package com.solvonor.android.services

import android.app.IntentService
import android.content.Intent

import com.solvonor.android.utils.FileLoggingTree

import timber.log.Timber

/**
 * Utility-Service. Keeps parallel processing out of the main thread and away from main task processing.
 */
class UtilityService : IntentService {

    /**
     * The no-arg constructor is needed so the system can instantiate the service.
     */
    constructor() : this("UtilityService")
    constructor(name: String) : super(name)

    override fun onHandleIntent(intent: Intent?) {
        // A null intent or a missing "type" extra falls back to TYPE_DEFAULT, which does nothing.
        val op = intent?.getIntExtra("type", TYPE_DEFAULT) ?: TYPE_DEFAULT
        Timber.d("onHandleIntent UtilityService $op")
        when(op) {
            // Cleanup runs on IntentService's worker thread, so the synchronous file scan stays
            // off the main thread.
            TYPE_CLEANUP -> FileLoggingTree.cleanUpSync(baseContext)
        }
    }

    companion object {
        const val TYPE_DEFAULT = 100
        const val TYPE_CLEANUP = 101
    }
}

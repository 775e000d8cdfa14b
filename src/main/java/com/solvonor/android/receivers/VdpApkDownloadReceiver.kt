/*
 * Single shared receiver that tracks one download id and reacts only to the download-complete
 * broadcast carrying that id. On a match it clears the id, unregisters itself through
 * DownloadUtils and posts VdpStreamerDownloaded on EventBus; that event carries no id.
 */
package com.solvonor.android.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.solvonor.android.activities.utils.DownloadUtils
import com.solvonor.android.utils.Events

import de.greenrobot.event.EventBus

import timber.log.Timber

object VdpApkDownloadReceiver : BroadcastReceiver() {

    /**
     * Zero means nothing is tracked, so the caller must set the id before starting to listen.
     */
    var downloadId: Long = 0

    val isDownloadInProgress: Boolean
        get() = downloadId > 0

    init {
        println("VdpApkDownloadReceiver initialized")
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        // A missing extra yields -1, which never equals a tracked id.
        val receivedDownloadId = intent!!.getLongExtra("extra_download_id", -1)

        Timber.d("IN", "" + receivedDownloadId)

        if (receivedDownloadId == downloadId) {
            Timber.d("INSIDE", "" + receivedDownloadId)
            // Resetting to zero marks the download finished for isDownloadInProgress, and a
            // duplicate broadcast then falls into the else branch.
            downloadId = 0
            Timber.d("Launched the file viewer")
            DownloadUtils.unRegister(this)
            Timber.d("unregistered broadcast receiver")
            EventBus.getDefault().post(Events.VdpStreamerDownloaded())
        } else {
            println("received a download complete intent but did not match the existing tacked file $downloadId")
        }
    }

}

/*
 * Single shared receiver that waits for a download-complete broadcast whose id matches downloadId.
 * On a match it clears the id, unregisters itself through DownloadUtils and posts
 * FosStreamerDownloaded with that id on EventBus.
 */
package com.solvonor.android.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.solvonor.android.activities.utils.DownloadUtils
import com.solvonor.android.utils.Events

import de.greenrobot.event.EventBus

import timber.log.Timber

object FosStreamerApkDownloadReceiver : BroadcastReceiver() {

    /**
     * Zero means nothing is tracked; the caller must set the id before the broadcast arrives.
     */
    var downloadId: Long = 0

    val isDownloadInProgress: Boolean
        get() = downloadId > 0

    init {
        println("FosStreamerApkDownloadReceiver initialized")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A missing extra gives -1, which never matches a tracked id.
        val receivedDownloadId = intent!!.getLongExtra("extra_download_id", -1)
        Timber.d("IN", "" + receivedDownloadId)

        if (receivedDownloadId == downloadId) {
            Timber.d("INSIDE", "" + receivedDownloadId)
            // Clearing the id makes isDownloadInProgress false, and a repeated broadcast for the
            // same id no longer matches.
            downloadId = 0
            Timber.d("Launched the file viewer")
            DownloadUtils.unRegister(this)
            Timber.d("unregistered broadcast receiver")
            EventBus.getDefault().post(Events.FosStreamerDownloaded(receivedDownloadId))
        } else {
            println("received a download complete intent but did not match the existing tacked file $downloadId")
        }
    }
}

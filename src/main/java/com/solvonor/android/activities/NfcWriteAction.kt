/*
 * Writes a byte payload to an NFC tag and reports the result on the settings screen; implementing
 * () -> Unit lets it be passed as a plain function.
 */
package com.solvonor.android.activities

import android.nfc.Tag

import com.solvonor.android.activities.utils.NfcUtils
import com.solvonor.android.utils.EventLogger

import timber.log.Timber

class NfcWriteAction(
    private val tag: Tag,
    private val activity: NodeSettingsActivity,
    private val bytes: ByteArray
) : () -> Unit {

    override fun invoke() {
        writeTagAndReport()
    }

    fun writeTagAndReport() {
        val wrotetag = NfcUtils.writeTag(tag, activity, bytes)
        Timber.d("nfc wrotetag=$wrotetag")
        // The tag write runs on the calling thread and only the feedback is posted to the UI
        // thread; the pending-write flag is cleared only on success.
        activity.runOnUiThread {
            if (wrotetag) {
                activity.showCrouton("Writing to NFC Tag success")
                EventLogger.clog("nodeapp_create_nfc_shortcut")
                activity.setPendingNfcWrite(false)
            } else
                activity.showCrouton("Writing to NFC Tag failed")
        }
    }
}

/*
 * Sends the stored Wi-Fi password to the hub on the first attempt. A missing or empty password, or
 * a repeat attempt, shows the unlock text instead.
 */
package com.solvonor.android.activities

import android.view.View
import android.widget.TextView
import com.norletra.android.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal fun HubSettingsActivity.sendWifiPasswordOrShowUnlock(
    scope: CoroutineScope,
    wifiPassword: String?,
    alreadyAttempted: Boolean
) {
    if (!wifiPassword.isNullOrEmpty()) {
        if (!alreadyAttempted) {
            // The flag is set asynchronously and not awaited, so sending proceeds at once.
            scope.async { autoWifiUpdate() }
            sendWifiPassword(hub.ssid, wifiPassword, getSecurityType(hub.ssid) ?: 2)
        } else {
            findViewById<TextView>(R.id.unlockMultiWifiProfileTextView).visibility = View.VISIBLE
        }
    } else {
        findViewById<TextView>(R.id.unlockMultiWifiProfileTextView).visibility = View.VISIBLE
    }
}

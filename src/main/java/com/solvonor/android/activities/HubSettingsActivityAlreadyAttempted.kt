/*
 * Reads the app-wide per-hub flag that marks the automatic two-profile Wi-Fi update.
 */
package com.solvonor.android.activities

import com.solvonor.android.App

internal fun HubSettingsActivity.isAlreadyAttempted(): Boolean {
    return App.getInstance().autoWifiUpdatedForTwoProfiles(hubId)
}

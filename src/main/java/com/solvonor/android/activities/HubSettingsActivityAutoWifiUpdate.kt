/*
 * Sets the app-wide two-profile Wi-Fi update flag, keyed by this hub's id.
 */
package com.solvonor.android.activities

import com.solvonor.android.App

internal fun HubSettingsActivity.autoWifiUpdate() {
    App.getInstance().setAutoWifiUpdatedForTwoProfiles(hubId)
}

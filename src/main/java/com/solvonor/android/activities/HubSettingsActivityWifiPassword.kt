/*
 * Fetches the stored Wi-Fi password, keyed by the hub SSID wrapped in double quotes.
 */
package com.solvonor.android.activities

import com.solvonor.android.App

internal fun HubSettingsActivity.loadWifiPassword(): String? {
    return App.getInstance().getWifiPassword("\"" + hub.ssid + "\"")
}

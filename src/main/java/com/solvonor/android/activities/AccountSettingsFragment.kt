/*
 * Shows the user account settings screen, loading its preferences from the pref_user_settings XML
 * resource.
 */
package com.solvonor.android.activities

import android.os.Bundle

import com.norletra.android.R

class AccountSettingsFragment : BasePrefsFragment() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_user_settings)
    }
}

package com.solvonor.android.activities

import android.os.Bundle

import com.norletra.android.R

/**
 * General settings screen built from the general preference XML.
 */
class GeneralSettingsFragment : BasePrefsFragment() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_general)
    }
}

package com.solvonor.android.activities

import android.os.Bundle
import com.norletra.android.R

/**
 * This fragment shows others hub settings preferences only in a
 * preference screen.
 */
class HubSettingsFragment : BasePrefsFragment() {
    /**
     * Loads only the other hub preferences from XML.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_hub_others)
    }
}

package com.solvonor.android.activities

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.norletra.android.R

/**
 * The settings menu of the drawer: opens the general or the account settings.
 */
class AppSettingsActivity : BaseLoggedInActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_settings)
        findViewById<View>(R.id.general_settings).setOnClickListener { openSettings("general") }
        findViewById<View>(R.id.account_settings).setOnClickListener { openSettings("account") }
    }

    private fun openSettings(type: String) {
        startActivity(Intent(this, SettingsActivity::class.java).putExtra("type", type))
    }
}

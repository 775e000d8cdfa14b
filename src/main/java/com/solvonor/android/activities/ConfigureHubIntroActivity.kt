package com.solvonor.android.activities

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.Button

import com.norletra.android.R

import java.math.BigInteger

/**
 * First step of adding a hub: tells the user how to get the hub ready, then opens
 * HubConfigurationActivity for the place given under "place_id", once location may be used for
 * the Wi-Fi scan.
 */
class ConfigureHubIntroActivity : BaseLoggedInActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_configure_hub_intro)
        findViewById<Button>(R.id.configure_hub_next).setOnClickListener { startConfiguration() }
    }

    private fun startConfiguration() {
        val intent = Intent(this, HubConfigurationActivity::class.java)
        intent.putExtra("place_id", getIntent().getSerializableExtra("place_id") as BigInteger?)
        startActivityWithPermission(getString(R.string.permission_rationale_location_hub_configuration), Manifest.permission.ACCESS_FINE_LOCATION, intent)
    }
}

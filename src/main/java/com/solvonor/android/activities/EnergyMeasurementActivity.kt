/*
 * Opens a screen that only shows the energy measurement layout and has no behaviour of its own.
 */
package com.solvonor.android.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.norletra.android.R

class EnergyMeasurementActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_energy_measurement)
    }
}

/*
 * Holds one metering sample with its capture time; every field defaults to zero, and only energy
 * and offset can be reassigned after construction.
 */
package com.solvonor.android.data.objects

import java.io.Serializable

data class EnergyMeteringData(
    val capturedAt       : Long = 0,
    val voltage          : Float = 0f,
    val current          : Float = 0f,
    val frequency        : Float = 0f,
    val powerFactor      : Float = 0f,
    val power            : Float = 0f,
    var energy           : Float = 0f,
    var offset           : Float = 0f
) : Serializable

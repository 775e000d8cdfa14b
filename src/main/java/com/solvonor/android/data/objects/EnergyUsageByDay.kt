/*
 * Pairs a day-of-month number with an energy value; both default to zero.
 */
package com.solvonor.android.data.objects

import java.io.Serializable

data class EnergyUsageByDay(val dayOfTheMonth: Int = 0,
                            val energy       : Float = 0f) : Serializable

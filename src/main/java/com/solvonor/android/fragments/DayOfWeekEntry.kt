/*
 * Bar chart entry whose equality check compares only x, ignoring y values.
 */
package com.solvonor.android.fragments

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry

class DayOfWeekEntry(x: Float, y: Float) : BarEntry(x, y) {
   override fun equalTo(e: Entry): Boolean {
        return x == e.x
    }
}

/*
 * Formats volume values for chart labels with a fixed " L" suffix, using one decimal for values
 * and whole numbers for axis labels.
 */
package com.solvonor.android.charts

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter

import java.text.DecimalFormat

class VolumeValueFormatter : ValueFormatter() {
    /**
     * Group separators follow the default locale; 2500.25 gives "2,500.2 L" under the default
     * half-even rounding.
     */
    val mFormat = DecimalFormat("###,###,###,##0.0 L")
    /**
     * No decimals here, so 2500.25 gives "2,500 L".
     */
    val axisFormat = DecimalFormat("###,###,###,##0 L")

    override fun getFormattedValue(value : Float): String {
        return mFormat.format(value)
    }

    override fun getAxisLabel(value: Float, axis : AxisBase?): String {
        return axisFormat.format(value)
    }

    override fun getBarLabel(barEntry: BarEntry?): String {
        return super.getBarLabel(barEntry)
    }
}

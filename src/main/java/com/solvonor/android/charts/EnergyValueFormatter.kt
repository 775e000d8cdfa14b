/*
 * Formats energy values for chart labels with a fixed " KWH" suffix, using one decimal for values
 * and whole numbers for axis labels.
 */
package com.solvonor.android.charts

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter

import java.text.DecimalFormat

class EnergyValueFormatter : ValueFormatter() {
    /**
     * Group separators follow the default locale; 1234.56 gives "1,234.6 KWH".
     */
    val mFormat = DecimalFormat("###,###,###,##0.0 KWH")
    /**
     * No decimals here, so 1234.56 gives "1,235 KWH".
     */
    val axisFormat = DecimalFormat("###,###,###,##0 KWH")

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

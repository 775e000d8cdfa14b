/*
 * Turns a chart x value into a "dd-MMM-yy" date label by looking up the day's seconds timestamp in
 * map, giving an empty label when none is found.
 */
package com.solvonor.android.charts

import com.github.mikephil.charting.formatter.ValueFormatter
import com.solvonor.android.views.DayInfo

import java.text.SimpleDateFormat
import java.util.Calendar

class DayAxisValueFormatter : ValueFormatter() {

    /**
     * Keyed by the x value truncated to Int; while null, every label is empty.
     */
    var map: HashMap<Int, DayInfo>? = null

    override fun getFormattedValue(value: Float): String {
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("dd-MMM-yy")
        val date = map?.get(value.toInt())?.timeStamp() ?: 0L
        if(date != 0L) {
            // The timestamp is in seconds, so it is scaled to milliseconds; 86400 becomes
            // 86400000.
            calendar.timeInMillis = date * 1000
            return sdf.format(calendar.time)
        }
        // Reached for a missing key, a null map or a zero timestamp.
        return ""
    }
}

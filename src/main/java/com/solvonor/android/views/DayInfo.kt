package com.solvonor.android.views

import java.util.Calendar

data class DayInfo(
    val year: Int,
    val month: Int,
    val day: Int
){
    fun timeStamp(): Long {
        // month is zero-based as Calendar expects; milliseconds are kept from now, which the
        // division below drops.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, day)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.HOUR_OF_DAY, 0)
        }
        // Seconds since the epoch at local midnight of that day.
        return calendar.timeInMillis / 1000
    }
}

package com.solvonor.android.views

/**
 * The periods the metering cards download usage for. The period spinners list them in this order,
 * because the selected position indexes values().
 */
enum class DataDownloadPeriod {
    WEEK,
    MONTH,
    QUARTER,
    YEAR,
    LIFE_TIME
}

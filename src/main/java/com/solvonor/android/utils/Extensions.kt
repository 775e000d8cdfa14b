/*
 * True when the night bits of the current configuration's uiMode equal UI_MODE_NIGHT_YES.
 */
package com.solvonor.android.utils

import android.content.Context
import android.content.res.Configuration

fun Context.isDarkThemeOn(): Boolean {
    return resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}

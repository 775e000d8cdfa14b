package com.solvonor.android.utils

import android.content.Context
import android.util.Log

/**
 * The log tree of debug builds: every line goes to the log files, as in [FileLoggingTree], and
 * to logcat as well.
 */
class DebugFileLoggingTree(context: Context) : FileLoggingTree(context) {
    override fun log(priority: Int, tag: String, message: String, t: Throwable?) {
        super.log(priority, tag, message, t)
        Log.println(priority, tag, if (t != null) message + '\n' + Log.getStackTraceString(t) else message)
    }
}

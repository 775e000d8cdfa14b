package com.solvonor.android.utils

import android.content.Context
import android.util.Log

class ReleaseFileLoggingTree(context: Context): FileLoggingTree(context) {
    // only log info or greater in release mode
    override fun isLoggable(tag: String?, priority: Int): Boolean {
        return when {
            // VERBOSE and DEBUG are dropped before the file tree sees them.
            priority < Log.INFO -> false
            else -> super.isLoggable(tag, priority)
        }
    }
}

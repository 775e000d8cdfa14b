/*
 * Single shared logger that routes every message through Timber at debug level, prefixed with the
 * current epoch milliseconds.
 */
package com.solvonor.android.localloop.utils;

import timber.log.Timber;

public class Logger {

    private static Logger instance = new Logger();
    private static final String TAG = "LOCALLOOP";

    private Logger() {

    }

    public static Logger getLogger() {
        return instance;
    }

    public void debug(String msg) {
        log(msg);
    }

    public void log(String msg) {
        // Timber.tag applies only to the next log call, so it must be set again each time just
        // before Timber.d.
        Timber.tag(TAG);
        Timber.d(System.currentTimeMillis() + " " + msg);
    }

    public void warn(String msg) {
        log(msg);
    }
}

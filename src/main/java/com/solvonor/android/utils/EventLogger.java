/*
 * Sends analytics events, user properties and the user id to Firebase Analytics through static
 * wrappers, each of which fetches the FirebaseAnalytics instance from the App singleton on every
 * call. clog forwards to logF, which logs the event with an optional parameter Bundle. setUser
 * also passes the id to Crashlytics.
 */
package com.solvonor.android.utils;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solvonor.android.App;

public class EventLogger {

    public static void clog(@NonNull String eventName) {
        logF(eventName);
    }

    public static void clog(@NonNull String eventName, Bundle bundle) {
        logF(eventName, bundle);
    }

    @NonNull
    public static Bundle getDeviceSpecBundle() {
        // Device fields are uppercased, so one manufacturer reported in different letter cases
        // yields a single value.
        Bundle bundle = new Bundle();
        bundle.putString("os_version", String.valueOf(android.os.Build.VERSION.SDK_INT));
        bundle.putString("manufacturer", android.os.Build.MANUFACTURER.toUpperCase());
        bundle.putString("brand", android.os.Build.BRAND.toUpperCase());
        bundle.putString("model", android.os.Build.MODEL.toUpperCase());
        return bundle;
    }

    public static void logF(@NonNull String eventName) {
        // A null bundle logs the event with no parameters.
        logF(eventName, null);
    }

    public static void logF(@NonNull String eventName, Bundle bundle) {
        FirebaseAnalytics mFBAnalytics = FirebaseAnalytics.getInstance(App.getInstance().getApplicationContext());
        mFBAnalytics.logEvent(eventName, bundle);
    }

    public static void logLanDiscoveryEvent(String value) {
        // Always logged under the LAN_DISCOVERY event name, with the caller's value in the type
        // parameter.
        Bundle bundle = new Bundle();
        bundle.putString("type", value);
        FirebaseAnalytics mFBAnalytics = FirebaseAnalytics.getInstance(App.getInstance());
        mFBAnalytics.logEvent("LAN_DISCOVERY", bundle);
    }

    public static void setProperty(String key, String value) {
        FirebaseAnalytics mFBAnalytics = FirebaseAnalytics.getInstance(App.getInstance());
        mFBAnalytics.setUserProperty(key, value);
    }

    public static void setUser(String id) {
        FirebaseAnalytics mFBAnalytics = FirebaseAnalytics.getInstance(App.getInstance());
        // Setting the same id in both Analytics and Crashlytics ties events and crash reports to
        // one user.
        mFBAnalytics.setUserId(id);
        FirebaseCrashlytics.getInstance().setUserId(id);

    }


}

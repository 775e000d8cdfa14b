package com.solvonor.android.utils;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.solvonor.android.App;
import com.solvonor.android.jobs.SendInstallationToBackendJob;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Registration of this app for push: the Firebase messaging token is the registration id, which
 * the back end keeps in the installation that it creates for this device.
 */
public class GcmUtils {
    private static final String PROPERTY_REG_ID = "registration_id";

    /**
     * Fetches the token on a worker thread and registers the installation under it; a failure is
     * only logged.
     */
    public static void registerInBackground() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String regId = Tasks.await(FirebaseMessaging.getInstance().getToken(), 30, TimeUnit.SECONDS);
                    App.setRegId(regId);
                    SendInstallationToBackendJob.Companion.sendRegistrationIdToBackend(regId);
                } catch (Throwable t) {
                    Timber.w(t);
                }
            }
        }.start();
    }

    /**
     * The id stored by the last successful registration, or an empty string.
     */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(App.class.getSimpleName(), Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
    }

    public static void storeRegistrationId(String regId) {
        App.getInstance().getAppPrefsEditor().putString(PROPERTY_REG_ID, regId).apply();
    }
}

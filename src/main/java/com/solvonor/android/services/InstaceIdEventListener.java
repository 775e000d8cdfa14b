package com.solvonor.android.services;

import com.solvonor.android.utils.GcmUtils;

/**
 * Told when the push token or the installation key stops working (the cloud reports an invalid
 * push token, or sends data that does not decrypt): registers the installation again, which gives
 * it a fresh key.
 */
public class InstaceIdEventListener {

    public void onTokenRefresh() {
        GcmUtils.registerInBackground();
    }
}

/*
 * Starts LocalLoopService for any broadcast it receives, using an explicit intent built from the
 * application context. If the service is already running, Android delivers the start command to it
 * again instead of creating a second one.
 */
package com.solvonor.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvonor.android.App;
import com.solvonor.android.services.LocalLoopService;

import timber.log.Timber;

public class RestartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("Restart Received");
        App.getInstance()
                .startService(new Intent(context.getApplicationContext(), LocalLoopService.class));
    }
}

package com.solvonor.android.localloop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvonor.android.App;
import com.solvonor.android.services.LocalLoopService;

import timber.log.Timber;

/**
 * This broadcast receiver is used to handle auto start by {@link LocalLoopService} over the device boot.
 */

public class AutoStart extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive " + intent.getAction());
        Intent firstServiceIntent = new Intent(context, LocalLoopService.class);
        firstServiceIntent.putExtra("type", "on_boot");
        App.getInstance().startService(firstServiceIntent);
    }
}

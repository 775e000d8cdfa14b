/*
 * Receiver whose onReceive takes no action for any broadcast delivered to it.
 */
package com.solvonor.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenOffBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

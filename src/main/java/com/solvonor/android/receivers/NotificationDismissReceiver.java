/*
 * Saves the notification dismissal time that arrives in the intent's
 * "last_notifications_dismiss_time" extra onto the app instance. If the extra is missing, 0 is
 * stored.
 */
package com.solvonor.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvonor.android.App;

public class NotificationDismissReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long timeOfDismiss = intent.getLongExtra("last_notifications_dismiss_time", 0);

        App.getInstance().setNotificationsReadTime(timeOfDismiss);
    }
}

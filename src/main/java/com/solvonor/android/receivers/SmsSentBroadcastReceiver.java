/*
 * Handles the result broadcast sent after an SMS attempt. A successful send is only logged; each
 * of four listed failure codes posts a notification that names the error. Any other result code is
 * ignored.
 */
package com.solvonor.android.receivers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import androidx.core.app.NotificationCompat;

import com.norletra.android.R;

import timber.log.Timber;

public class SmsSentBroadcastReceiver extends BroadcastReceiver {
    String tag = "SmsSendListener";

    private void showNotification(Context context, String message) {

        Timber.d("Notify user: " + message);

        // Posts to the notification channel with ID "default", so on newer Android versions the
        // notification shows only if a channel with that ID exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");

        // The notification stays in place after the user taps it.
        builder.setAutoCancel(false);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setWhen(System.currentTimeMillis());

        builder.setContentTitle("Failed to alert via SMS");
        builder.setContentText(message);

        Notification notification = builder.build();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the ID 568 is fixed, each new failure replaces the previous notification instead
        // of adding another one.
        notificationManager.notify(568, notification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Timber.d("onReceive of sms confirmation/failure broadcast");


        // getResultCode holds the result the SMS system set when it sent this broadcast for the
        // message.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                Timber.d("Message Sent successfully");

                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:

                showNotification(context, "SMS Sending Error :Generic failure");
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                showNotification(context, "SMS Sending Error :No service");
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                showNotification(context, "SMS Sending Error :Null PDU");
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                showNotification(context, "SMS Sending Error :Radio off");
                break;
        }
    }
}

/*
 * Receives Firebase Cloud Messaging events. Each data message's string map is copied into a
 * Bundle. Messages that carry a "title" are shown as a notification; tapping it opens HomeActivity
 * with the whole bundle attached. All other messages go to PushProcessor. When the server reports
 * dropped messages, PushProcessor is called with null. A new token triggers a background work
 * request.
 */
package com.solvonor.android.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.activities.HomeActivity;
import com.solvonor.android.jobs.EgluWorker;
import com.solvonor.android.jobs.SendInstallationToBackendJob;

import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class GcmIntentService extends FirebaseMessagingService {

    /**
     * Builds a plain notification on the "default" channel that stays after being tapped.
     */
    private Notification getNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(),"default");
        builder.setAutoCancel(false);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentText(getString(R.string.app_name));
        builder.setContentText("Running in background...");
        Notification notification = builder.build();
        return notification;
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();

        // A null bundle tells PushProcessor that a message was lost rather than received. Firebase
        // calls onDeletedMessages when pending messages were dropped.
        PushProcessor.handlePushMessage(null);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String from = remoteMessage.getFrom();

        // FCM data payloads are string-to-string, which is what makes the String cast below hold.
        Map data = remoteMessage.getData();
        Bundle bundle = new Bundle();
        Set<String> keys = data.keySet();

        Timber.d("from: " + from);

        // Each entry is copied into a Bundle so the payload can travel as an Intent extra.
        for (String key : keys) {
            bundle.putString(key, (String) data.get(key));
            Timber.d("key: " + key + " Value: " + data.get(key));
        }

        String title = bundle.getString("title");
        // "body" may be absent. showTextNotification then uses a fallback text.
        String msg = bundle.getString("body");

        // a title marks a displayable notification; anything else is a data push
        boolean bNotification = title != null;
        if (bNotification) {
            showTextNotification(bundle, title, msg);
        } else {
            PushProcessor.handlePushMessage(bundle);
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Send the registration token to app server
        WorkManager.getInstance().enqueue(EgluWorker.iNetWorkRequest(SendInstallationToBackendJob.class));
    }

    public void showTextNotification(Bundle data, String title, String text) {

        // The complete data bundle rides along under "push", so HomeActivity receives every key of
        // the message.
        Intent notifyIntent = new Intent(App.getInstance(), HomeActivity.class).setAction(Intent.ACTION_VIEW).putExtra("push", data);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance(), "default")
                .setSmallIcon(R.drawable.ic_stat_notify_default)
                .setContentTitle(title == null ? "" : title)
                .setContentText(text == null ? "Hello world" : text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(App.getInstance(), 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every text notification uses the same id, so a new push replaces the one already shown
        // instead of stacking.
        notificationManager.notify(570, builder.build());
    }
}

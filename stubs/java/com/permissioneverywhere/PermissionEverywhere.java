/*
 * Stand-in for the PermissionEverywhere library (com.permissioneverywhere), which no registry
 * reachable here serves. It is not that library: it holds only the members this app calls.
 */
package com.permissioneverywhere;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for permissions from code that has no activity at hand: when one is missing, a
 * notification with the given title, text and icon opens the app's system settings, where the
 * user can grant it.
 */
public class PermissionEverywhere {
    private static final String CHANNEL = "permissions";

    public static PermissionRequest getPermission(Context context, String[] permissions, int requestCode,
                                                  String title, String text, int icon) {
        return new PermissionRequest(context, permissions, requestCode, title, text, icon);
    }

    public static class PermissionRequest {
        private final Context context;
        private final String[] permissions;
        private final int requestCode;
        private final String title;
        private final String text;
        private final int icon;

        PermissionRequest(Context context, String[] permissions, int requestCode, String title, String text, int icon) {
            this.context = context;
            this.permissions = permissions;
            this.requestCode = requestCode;
            this.title = title;
            this.text = text;
            this.icon = icon;
        }

        /**
         * Returns whether every permission is granted now; when one is not, posts the notification
         * (under requestCode) and returns false without waiting for the user.
         */
        public boolean call() throws InterruptedException {
            boolean granted = true;
            for (String permission : permissions) {
                granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) return true;
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_HIGH));
            }
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pi = PendingIntent.getActivity(context, requestCode, settings,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            nm.notify(requestCode, new NotificationCompat.Builder(context, CHANNEL)
                    .setSmallIcon(icon).setContentTitle(title).setContentText(text)
                    .setContentIntent(pi).setAutoCancel(true).build());
            return false;
        }
    }
}

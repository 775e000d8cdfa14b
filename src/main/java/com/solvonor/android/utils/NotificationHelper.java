package com.solvonor.android.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.objects.Customer;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.NodeAppNotificationSetting;

/**
 * The notification channels (Android O and later): "default" for the app's own messages, made
 * when the helper is first asked for, and one per node app, keyed by the app's key, that carries
 * the tone the user chose for it.
 */
@RequiresApi(Build.VERSION_CODES.O)
public class NotificationHelper {
    private static final String DEFAULT_CHANNEL = "default";
    private static NotificationHelper instance;

    private final NotificationManager manager;

    private NotificationHelper() {
        App app = App.getInstance();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL,
                app.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
    }

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * Makes the channel of each node app in the user's notification settings, with its tone; one
     * whose notifications are off gets no importance. The system keeps a channel's sound once it
     * exists, so a new tone is chosen in the system's channel settings.
     */
    public void updateNotificationChannels() {
        Customer user = App.getInstance().getUser_2();
        if (user == null || user.getNotificationSettings() == null) return;
        for (NodeAppNotificationSetting setting : user.getNotificationSettings()) {
            NodeApp app = MemCache.INSTANCE.getApp(setting.getKey());
            String name = app != null && app.getName().length() > 0 ? app.getName().toString() : setting.getKey();
            boolean enabled = setting.isNotificationEnabled() || setting.isRingEnabled();
            NotificationChannel channel = new NotificationChannel(setting.getKey(), name,
                    enabled ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_NONE);
            Uri tone = toneUri(setting.getSelectedTone());
            channel.setSound(tone, new AudioAttributes.Builder()
                    .setUsage(setting.isRingEnabled() ? AudioAttributes.USAGE_ALARM : AudioAttributes.USAGE_NOTIFICATION)
                    .build());
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * The sound of a stored tone: a URI stays as it is, a bare name is one of the app's raw
     * sounds, and null or "Silent" is no sound.
     */
    public static Uri toneUri(String tone) {
        if (TextUtils.isEmpty(tone) || "Silent".equals(tone)) return null;
        if (tone.contains(":")) return Uri.parse(tone);
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + App.getInstance().getPackageName() + "/raw/" + tone);
    }
}

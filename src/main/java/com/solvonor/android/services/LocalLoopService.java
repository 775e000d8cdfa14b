/*
 * Keeps the local hub connection alive as a foreground service. Each start command takes a partial
 * wake lock, posts a status notification and asks the shared LocalLoopChannel to either register
 * or run discovery. The same intents also carry alarms for scheduled rules; those run on a worker
 * thread against MemCache and HubProcessor. Static helpers build the status notification and its
 * text from the selected place's hubs, the channel's connected count and the current Wi-Fi. A
 * rescan action in the notification brings the user back through onStartCommand.
 */
package com.solvonor.android.services;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.Html;
import android.text.Spanned;

import androidx.core.app.NotificationCompat;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.activities.HomeActivity;
import com.solvonor.android.activities.SettingsActivity;
import com.solvonor.android.data.objects.Hub;
import com.solvonor.android.data.objects.Ifttt;
import com.solvonor.android.data.objects.TimeInfo;
import com.solvonor.android.exceptions.HubOfflineException;
import com.solvonor.android.localloop.HubInfoHolder;
import com.solvonor.android.localloop.HubProcessor;
import com.solvonor.android.localloop.LocalLoopChannel;
import com.solvonor.android.localloop.NetworkDiscoveryManager;
import com.solvonor.android.utils.EventLogger;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.NotificationHelper;
import com.solvonor.android.utils.Utils;
import com.solvonor.android.utils.WifiApManager;

import de.greenrobot.event.EventBus;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class LocalLoopService extends Service {
    public static String TAG = "LOCALLOOP";

    /**
     * Tag used for the partial wake lock.
     */
    public static final String TAG_NAME = "eglu:localloopcloud";
    private boolean mLocalLoopConnected = true;
    /**
     * LocalBinder has no members, so binding clients get back a bare Binder with no methods of its
     * own.
     */
    private IBinder binder = new LocalBinder();
    /**
     * Set in init from onCreate. enableListener reads it, and Android always runs onCreate before
     * onStartCommand.
     */
    private LocalLoopChannel loopChannel;
    private PowerManager.WakeLock wakeLock;

    private void LOGD(String logMessage) {
        Timber.d(getClass().getSimpleName() + " : " + logMessage);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LOGD("onCreate() is called");
        init();

        // Network service discovery is only tried on API 18 and above.
        if(Build.VERSION.SDK_INT>=18) {
            NetworkDiscoveryManager.getInstance().tryNSD();
        }
    }

    @Override
    public void onDestroy() {
        LOGD("onDestroy()");
        super.onDestroy();
        // Releases the wake lock taken by acquireWakeLock so that it does not outlive the service.
        releaseWakeLock();
        restartMate();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        restartMate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        stopforeground();
        // This runs on every start, including the "rescan" intents sent by triggerRescan and by
        // the notification action. Those intents are not checked separately; the rescan happens
        // through this register-or-discover step.
        enableListener();
        // A scheduled rule's alarm runs the rule; START_NOT_STICKY: the system does not recreate
        // the service after it is killed.
        if (intent != null && "scheduled_ifttt".equals(intent.getStringExtra("type"))) {
            // Rule handling can sleep and call the hub, so it runs off the main thread.
            handleJob(intent);
        }
        return START_NOT_STICKY;
    }

    private void restartMate() {
    }


    private static class LocalBinder extends Binder {

    }

    private void init() {
        loopChannel = LocalLoopChannel.getInstance();

        try {
            stopforeground();

        } catch (Throwable e) {
            stopforeground();
            e.printStackTrace();
        }
    }

    /**
     * Only logs and returns the START_STICKY constant; nothing here changes state.
     */
    public int onWifiConnectivityChanged() {
        LOGD("WIFI connectivity changed");
        return START_STICKY;
    }

    private boolean isSsidMatchingForHubs(String ssid) {
        return true;
    }

    private void enableListener()
    {
        Timber.d("enablelistener");
        // A partial wake lock is acquired only if none is held yet; it is released by
        // releaseWakeLock when the service is destroyed.
        acquireWakeLock();
        // The notification is built before registerAsync runs. If the channel is not listening
        // yet, isRescan is true, so a device on the hub's Wi-Fi sees "Scanning ..." rather than a
        // hub count.
        Notification notification=getNotification(!loopChannel.isIsListening());
        if (!loopChannel.isIsListening()) {
            loopChannel.registerAsync();
        } else {
            LocalLoopChannel.getInstance().startDiscoveryAsync();
        }
        startforeground(notification);
        mLocalLoopConnected = true;
    }

    private void stopforeground()
    {
        Timber.d("stopforeground ");
    }

    private void startforeground(Notification notification)
    {
        Timber.d("startforeground");
        // Each call reuses id 100, so the status notification is replaced instead of a second one
        // being added.
        startForeground(100,notification);
    }

    private void releaseWakeLock()
    {
        Timber.d("inside release wakelock");
        try {
            // The isHeld check prevents a second release. Any error from release is logged and
            // swallowed so that onDestroy can finish.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                Timber.d("wakelock released");
            }
        } catch (Throwable th) {
            Timber.w(th);
        }
    }

    private void acquireWakeLock() {
        Timber.d("inside acquire wakelock");
        // Keeps a single lock. acquire() has no timeout, so the lock is held until
        // releaseWakeLock.
        if (wakeLock != null && wakeLock.isHeld()) {
            return;
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG_NAME);
        wakeLock.acquire();
    }

    public static void triggerRescan() {
        // The "rescan" extra is not checked by onStartCommand. The rescan comes from
        // enableListener running on start.
        App.getInstance().startService(LocalLoopService.rescanIntent());
    }

    public static Intent rescanIntent() {
        Intent intent = new Intent(App.getInstance(), LocalLoopService.class);
        intent.putExtra("type", "rescan");
        return intent;
    }
    /**
     * Returns true if the device is in access-point mode, or if the current SSID contains any
     * hub's SSID as a substring. For example, "Net-HomeHub" matches a hub with SSID "HomeHub". A
     * hub whose SSID is null makes contains throw; that error, like any other, is caught and the
     * result becomes false.
     */
    public static boolean isConnectedToOneOfHubsWifi(List<Hub> hubList) {
        boolean isConnectedToOneOfHubWifiAlready = false;
        try {
            isConnectedToOneOfHubWifiAlready = WifiApManager.isInApMode();
            if (!isConnectedToOneOfHubWifiAlready) {
                String ssid = Utils.getWifiSsid();
                if (ssid != null) {
                    for (Hub hub : hubList) {
                        if (ssid.contains(hub.getSsid())) {
                            isConnectedToOneOfHubWifiAlready = true;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            isConnectedToOneOfHubWifiAlready = false;
        }

        return isConnectedToOneOfHubWifiAlready;
    }
    private void launchHomeScreen() {
        Timber.d("mate_relauncher starting home screen");
        Context context = App.getInstance().getApplicationContext();
        Intent mate = new Intent(context, HomeActivity.class);
        // NEW_TASK is needed because the activity is started from an application context, not from
        // an activity.
        mate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mate);
        Timber.d("mate_relauncher home screen launch triggered");
    }
    public void logRestart() {
        EventLogger.clog("mate_relauncher", EventLogger.getDeviceSpecBundle());
    }

    public static void updateNotification(boolean isRescan) {
    }

    public static Notification getNotification(boolean isRescan) {
        Application app = App.getInstance();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app.getApplicationContext(),"default");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.getInstance();
        }




        if (Build.VERSION.SDK_INT >= 21) {
            builder.setSmallIcon(R.drawable.ic_stat_notify_default);
        } else {
            builder.setSmallIcon(R.drawable.ic_stat_notify_default);
        }
        // The colour, the max priority and setOngoing below make the notification prominent, and
        // the user cannot swipe it away.
        builder.setColor(app.getResources().getColor(R.color.theme_primary));
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        // The list must not be null, because hubs.size() is called on it here and in
        // getNotificationMessage.
        List<Hub> hubs = MemCache.INSTANCE.getHubsByPlaceId(App.getInstance().getSelectedPlaceId());
        boolean isConnectedToOneOfHubWifi = isConnectedToOneOfHubsWifi(hubs);
        PendingIntent pendingIntent = PendingIntent.getActivity(app, 103, new Intent(app, HomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        int discoveredHubsCount = LocalLoopChannel.getInstance().getConnectedHubsCount();
        // no hub reachable and not on a hub's wifi: let the user pick a network
        if ((0 == discoveredHubsCount) && !isConnectedToOneOfHubWifi && hubs.size() > 0) {
            // This reuses request code 103. In the no-hub case, tapping the notification opens the
            // system Wi-Fi picker instead of HomeActivity.
            pendingIntent = PendingIntent.getActivity(app, 103, new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Spanned msg = getNotificationMessage(hubs, isConnectedToOneOfHubWifi, isRescan);
        // Short-text choice: off the hub Wi-Fi, the full message is shown. On the hub Wi-Fi with
        // isRescan true, "Scanning ..." is shown. On the hub Wi-Fi with no rescan and 0 connected
        // hubs, "No HUB found" is shown; otherwise "Active". The expanded style always shows the
        // full message.
        builder.setContentTitle(app.getString(R.string.app_name))
                .setContentText(!isConnectedToOneOfHubWifi ? msg : (isRescan ? "Scanning ..." : (0 == discoveredHubsCount ? "No HUB found" : "Active")))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis());

        builder.addAction(getRescanAction());

        // Every build also posts the message on the default EventBus, so subscribers see the same
        // text as the notification.
        EventBus.getDefault().post(new Events.EgluMateNotify(msg));
        return builder.build();
    }

    /**
     * Checks cases in order and the first match wins: a connect-to-Wi-Fi prompt naming the first
     * hub's SSID, then scanning, then zero, one or many hubs. For example, 3 connected hubs gives
     * "3 ... HUBs found.". The connected count is read again here, not passed in. HTML is parsed
     * so the SSID shows in bold.
     */
    public static Spanned getNotificationMessage(List<Hub> hubs, boolean isConnectedToOneOfHubWifi, boolean isRescan) {
        int discoveredHubsCount = LocalLoopChannel.getInstance().getConnectedHubsCount();
        StringBuilder sb = new StringBuilder();
        if ((0 == discoveredHubsCount) && !isConnectedToOneOfHubWifi && hubs.size() > 0) {
            sb.append("Please connect to <b>").append(hubs.get(0).getSsid()).append("</b> network");
        } else if (isRescan) {
            sb.append("Scanning ... Just a few seconds.");
        } else if (0 == discoveredHubsCount) {
            sb.append("No eGlu HUB is found.");
        } else if (1 == discoveredHubsCount) {
            sb.append("Connected to the eGlu HUB.");
        } else {
            sb.append(discoveredHubsCount).append(" eGlu HUBs found.");
        }

        return Html.fromHtml(sb.toString());
    }

    /**
     * Uses the same register-or-discover choice as enableListener, but without touching the
     * notification or the wake lock.
     */
    private void attemptRescan(){
        Timber.d("Rescan from localloop service");
        if (!LocalLoopChannel.getInstance().isIsListening()) {
            Timber.d("attemptRescan not listening");
            LocalLoopChannel.getInstance().registerAsync();

        } else {
            Timber.d("attemptRescan starting discovery async");
            LocalLoopChannel.getInstance().startDiscoveryAsync();
        }
    }
    private static NotificationCompat.Action getRescanAction() {
        Application app = App.getInstance();
        Intent resIntent = new Intent(app, LocalLoopService.class);
        resIntent.putExtra("type", "rescan");
        resIntent.setPackage(app.getPackageName());
        // This targets the service itself, so a tap on the button reaches onStartCommand and
        // re-runs enableListener.
        PendingIntent restartIntent = PendingIntent.getService(app, 0, resIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Action(R.drawable.ic_rescan, "Rescan", restartIntent);
    }

    private static NotificationCompat.Action getStopAction() {
        Application app = App.getInstance();
        final Intent resIntent = new Intent(app, SettingsActivity.class);
        resIntent.putExtra("type", "general");
        resIntent.setPackage(app.getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(app, 0, resIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The button is labelled "Settings" and opens SettingsActivity with type "general".
        return new NotificationCompat.Action(R.drawable.ic_settings_accent_wrapper, "Settings", restartIntent);
    }

    private void triggerRescanIfAHubIsNotFound() {
        int connectedHubsCount = LocalLoopChannel.getInstance().getConnectedHubsCount();
        // A rescan happens only when the selected place has more hubs than are connected. For
        // example, 2 known and 1 connected triggers a rescan; 2 and 2 does nothing.
        if (MemCache.INSTANCE.getHubsByPlaceId(App.getInstance().getSelectedPlaceId()).size() > connectedHubsCount) {
            Timber.d("triggerRescanIfAHubIsNotFound mate_relauncher triggered");
            attemptRescan();
        } else {
            Timber.d("triggerRescanIfAHubIsNotFound mate_relauncher ignore");
        }
    }

    private void handleJob(final Intent intent) {
        new Thread() {
            public void run() {
                handleJobsync(intent);
            }
        }.start();
    }

    private void handleJobsync(Intent intent) {
        // The alarm must put a BigInteger under "other_data"; any other type fails the cast.
        // triggerAt defaults to 0 and is used only for logging.
        BigInteger iftttId = (BigInteger) intent.getSerializableExtra("other_data");
        long triggerAt = intent.getLongExtra("triggerAt", 0);
        Timber.d("scheduling  " + "TriggerAt: " + Utils.format(new Date(triggerAt)));
        Timber.d("scheduling  " + "Now: " + Utils.format(new Date()));
        Timber.d("Local alarm for scheduling rules triggered " + iftttId);


        // There are three outcomes: rule not found, rule deleted or disabled, or a run attempt.
        // Each outcome is logged with the device bundle and a reason.
        Ifttt ifttt = MemCache.INSTANCE.getIfttt(iftttId);
        // now is captured before the discovery wait below, so the one-second sleep cannot move the
        // minute that is compared.
        Date now = new Date();
        Bundle bundle = EventLogger.getDeviceSpecBundle();

        if (ifttt == null) {
            bundle.putString("reason", "not_found");
            EventLogger.clog("execute_scheduled_ifttt_fail", bundle);
            Timber.d("scheduling Ifttt not found in db. So skipped.");
        } else if (ifttt.isDeleted() || !ifttt.isIsEnabled()) {
            bundle.putString("reason", "disabled_or_deleted");
            EventLogger.clog("execute_scheduled_ifttt_fail", bundle);
            Timber.d("scheduling Ifttt is either marked as deleted or disabled. So skipping.");
        } else {

            // If the target hub is unknown, discovery starts and the thread waits one second. The
            // rule then goes ahead whether or not the hub turned up.
            if (HubInfoHolder.getHubInfo(ifttt.thenHubId()) == null) {
                LocalLoopChannel.getInstance().startDiscoveryAsync();
                bundle.putString("re_discovered", "true");

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }




            TimeInfo timeInfo = ifttt.getTimeInfo();
            // Execute the ifttt only if the current time matches the time info.
            if (timeInfo.getHour() != now.getHours() || timeInfo.getMinute() != now.getMinutes()) {
                Timber.d("scheduling Skipped ifttt execution since timeinfo didn't match current minute");
            } else {
                try {
                    // A HubOfflineException is logged with reason "hub_offline". Other exceptions
                    // escape and end the worker thread.
                    HubProcessor.getInstance().execute(ifttt);
                    EventLogger.clog("execute_scheduled_ifttt", bundle);
                } catch (HubOfflineException e) {
                    bundle.putString("reason", "hub_offline");
                    EventLogger.clog("execute_scheduled_ifttt_fail", bundle);
                    e.printStackTrace();
                }
            }
        }
    }

}

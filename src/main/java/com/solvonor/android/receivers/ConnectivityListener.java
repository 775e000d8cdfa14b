/*
 * Reacts to Wi-Fi and connectivity broadcasts by building a NetworkConnectivityChanged event,
 * adjusting the local loop channel to match, and posting the event on the default EventBus. First
 * it reads flags from the intent's NetworkInfo, then it refines them by action, and finally it
 * decides from the wifi, available and connected flags whether to restart listening or reset the
 * channel.
 */
package com.solvonor.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.solvonor.android.App;
import com.solvonor.android.data.objects.IpCamera;
import com.solvonor.android.localloop.LocalLoopChannel;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import timber.log.Timber;

public class ConnectivityListener extends BroadcastReceiver {

    public static boolean ignoreFirstRedudantCall;

    private void reconnectIfeGluMate(Context c) {
    }



    /**
     * Clears each cached camera's failure count so that cameras which failed before are tried
     * again once Wi-Fi returns.
     */
    private void reinitCamsStateForFindingLocalloopCams() {
        List<IpCamera> camerasFromMemory = MemCache.INSTANCE.getCamerasFromMemory();
        if (camerasFromMemory != null) {
            for (IpCamera cam : camerasFromMemory) {
                cam.resetFailureCount();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean wifiConnected = false;
        boolean mobileNwConnected = false;
        boolean connected = false;
        boolean disconnected = false;
        String WifiName = null;

        // When the intent has no NetworkInfo extra, every flag stays false and the network name
        // stays null unless a branch below fills them in.
        NetworkInfo nwInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        Timber.d("action: " + intent.getAction());
        if (nwInfo != null) {
            Timber.d(nwInfo + "");
            connected = nwInfo.isAvailable();
            wifiConnected = (nwInfo.getType() == ConnectivityManager.TYPE_WIFI);
            mobileNwConnected = (nwInfo.getType() == ConnectivityManager.TYPE_MOBILE);
            if (wifiConnected) {
                WifiName = nwInfo.getExtraInfo();
                // For Wi-Fi, isAvailable is replaced by a check that the device is actually
                // connected to Wi-Fi.
                connected = (NetworkUtils.isConnectedToWifi(App.getInstance()));
            }
        }

        Events.NetworkConnectivityChanged change = new Events.NetworkConnectivityChanged(wifiConnected, mobileNwConnected, connected, disconnected, WifiName);

        // Both Wi-Fi action strings are handled here, so a Wi-Fi state change that has no
        // NetworkInfo is filled in from WifiManager below.
        if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction())
                || "android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {

            if (nwInfo != null) {
                if (nwInfo.isConnected()) {
                    Timber.d(" #0");
                    Timber.d("Wifi is connected: " + nwInfo);
                    // UDP registration is started only while the home screen is in front.
                    if (App.getInstance().isHomeScreenOnTop()) {
                        UdpChannel.registerAsync();
                    }
                    reconnectIfeGluMate(context);

                } else {
                    Timber.d(" #1");
                }
            } else {
                if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager != null) {
                        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                        if (connectionInfo != null) {
                            // Sets connected to whether the Wi-Fi radio is enabled and available
                            // to whether the device is joined to Wi-Fi, so the final decision
                            // below can tell the two apart.
                            change.setConnected(wifiManager.isWifiEnabled());
                            change.setWifi(true);
                            change.setAvailable(NetworkUtils.isConnectedToWifi(App.getInstance()));
                        }
                    }
                }
                Timber.d("#2");
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (nwInfo != null) {
                if (nwInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
                    Timber.d(" #3");
                    Timber.d("Wifi is disconnected: " + nwInfo);
                } else if (nwInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                    change.setConnected(true);
                    Timber.d(" #4");
                }
            }

            reconnectIfeGluMate(context);
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            change.setAvailable(false);
            change.setWifi(true);
            change.setConnected(false);
        }


        // Wi-Fi that is available and connected restarts local discovery. Wi-Fi that is available
        // but not connected resets the channel unless it is still eligible for local control.
        // Wi-Fi that is unavailable always resets it. Non-Wi-Fi events leave the channel as it is.
        if (change.isWifi()) {
            if (change.isAvailable()) {
                if (change.isConnected()) {
                    reinitCamsStateForFindingLocalloopCams();

                    // onReceive runs on the main thread, so channel registration is done on a new
                    // thread. The isListening check avoids registering a second time.
                    final Thread thr = new Thread() {
                        @Override
                        public void run() {

                            if (!LocalLoopChannel.getInstance().isIsListening())
                                LocalLoopChannel.getInstance().registerAsync(512);
                        }
                    };
                    thr.start();


                } else {
                    if (!LocalLoopChannel.getInstance().isEligibleForLocalControl()) {
                        Timber.d("HEXD WiFi unavailable. So resetting connection");
                        LocalLoopChannel.getInstance().reset();
                    }
                }
            } else {
                Timber.d("WiFi unavailable. So resetting connection");
                LocalLoopChannel.getInstance().reset();
            }
        }

        // The event is posted for every broadcast, whichever branch ran, after any reset. A
        // registration thread may still be running when it is posted.
        EventBus.getDefault().post(change);

        Timber.d("network update: " + change);
    }
}

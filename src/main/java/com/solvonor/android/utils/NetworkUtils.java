/*
 * Answers connectivity questions through the platform ConnectivityManager and WifiManager; the
 * Wi-Fi check falls back to the device's IP address when no network id is reported.
 */
package com.solvonor.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

public class NetworkUtils {

    public static boolean hasGotIp(WifiManager wifiManager) {
        String IP = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        if (IP.startsWith("0.0.")) {
            return false;
        }
        return true;
    }

    public static boolean hasGotLANIp(WifiManager wifiManager) {
        String IP = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        // Checks the private ranges 192.168.x.x, 10.x.x.x and 172.16.x.x to 172.31.x.x.
        if (IP.startsWith("192.168.")||IP.startsWith("10.")||IP.matches("172\\.(1[6-9]|2[0-9]|3[01])\\..*")) {
            return true;
        }
        return false;
    }

    public static boolean isConnectedToNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and is connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isConnectedToWifi(Context context) {
        // A network id of -1 means no configured network is reported, so a private LAN address is
        // taken as the sign of a connection instead. Wi-Fi that is disabled always gives false.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.getConnectionInfo() != null && wifiManager.isWifiEnabled()) {
            if (wifiManager.getConnectionInfo().getNetworkId() != -1) {
                return true;
            }
            return hasGotLANIp(wifiManager);
        }
        return false;
    }
}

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
        // Prefix checks only: "10.0" and "172.16."/"172.31" cover just part of the private ranges,
        // so e.g. 10.1.x.x or 172.20.x.x return false.
        if (IP.startsWith("192.168.")||IP.startsWith("10.0")||IP.startsWith("172.16.")||IP.startsWith("172.31")) {
            return true;
        }
        return false;
    }

    public static boolean isConnectedToNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True whenever any active network exists, even if it is not yet connected.
        return activeNetworkInfo != null;
    }

    public static boolean isConnectedToWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.getConnectionInfo() != null && wifiManager.isWifiEnabled()) {
            // A network id of -1 means no configured network is associated; the LAN address check
            // is the fallback then.
            if (wifiManager.getConnectionInfo().getNetworkId() != -1) {
                return true;
            }
            return hasGotLANIp(wifiManager);
        }
        return false;
    }
}

/*
 * Wraps the system WifiManager to read the current connection's SSID, BSSID, IP and gateway
 * address. It also filters scan results for device hotspots whose names contain "eglu_". The
 * connectivity check uses the context passed to the constructor.
 */
package com.solvonor.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class WizardWifiManager {

    private static final int BUILD_VERSION_JELLYBEAN = 17;
    private WifiManager mWifiManager = null;
    private Context mContext = null;


    public WizardWifiManager(Context appContext) {
        mContext = appContext;
        mWifiManager = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }


    /**
     * On API 17 and later, strips one pair of surrounding double quotes, so "\"Home\"" becomes
     * Home. Earlier versions return the string unchanged, and a null ssid throws.
     */
    public static String removeSSIDQuotes(String ssid) {
        if (Build.VERSION.SDK_INT >= BUILD_VERSION_JELLYBEAN) {
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                return ssid.substring(1, ssid.length() - 1);
            }
        }
        return ssid;
    }

    public String getBaseSSID() {
        // Returns the access point's BSSID, not the SSID.
        return mWifiManager.getConnectionInfo().getBSSID();
    }


    public String getCurrentIpAddressConnected() {
        int ip = mWifiManager.getConnectionInfo().getIpAddress();
        // The int holds the lowest octet in its lowest byte, so 0x0101A8C0 prints as 192.168.1.1.
        String ipString = String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
        return ipString.toString();
    }

    public String getCurrentSSID() {
        return (removeSSIDQuotes(mWifiManager.getConnectionInfo().getSSID()));
    }

    /**
     * Keeps raw SSIDs whose lowercase form is longer than 10 characters and contains "eglu_". When
     * a device id is given, the SSID must also contain that id with its hyphens removed, compared
     * as given. This reads the last scan results and starts no new scan.
     */
    public ArrayList<String> getEgluSoftAps(String mDeviceId) {
        List<ScanResult> wifiNetworks = mWifiManager.getScanResults();
        ArrayList<String> eglu_ssids = new ArrayList<String>(wifiNetworks.size());
        for (ScanResult network : wifiNetworks) {
            String str = network.SSID.toLowerCase();
            if (str.length() > 10) {
                if (str.contains("eglu_") && (mDeviceId == null || str.contains(mDeviceId.replaceAll("-", "")))) {
                    eglu_ssids.add(network.SSID);
                }
            }
        }

        return eglu_ssids;
    }

    public String getGatewayIpAddress() {
        int ip = mWifiManager.getDhcpInfo().gateway;
        // Same octet order as getCurrentIpAddressConnected, applied to the DHCP gateway.
        String ipString = String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
        return ipString.toString();
    }


    public boolean isWifiConnected() {
        // Asks ConnectivityManager whether the Wi-Fi network type is currently connected.
        return (((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected());
    }

}

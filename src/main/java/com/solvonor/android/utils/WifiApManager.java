/*
 * Reports whether the device's Wi-Fi hotspot is on and lists the devices in the kernel ARP table,
 * optionally keeping only those that answer a reachability probe. The single instance holds a
 * WifiManager taken from the application context. The hotspot check is static and asks the system
 * through reflection.
 */
package com.solvonor.android.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.solvonor.android.App;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;

public class WifiApManager {

    private static WifiApManager mInstance;
    /**
     * Resolved once, when the instance is built, so App.getInstance() must already return the
     * running application.
     */
    private final WifiManager mWifiManager = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

    private WifiApManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static WifiApManager getInstance() {
        if (mInstance == null) {
            mInstance = new WifiApManager();
        }
        return mInstance;
    }

    /**
     * Finds isWifiApEnabled among WifiManager's declared methods by reflection and returns its
     * result. If the method is missing or the call throws, it prints the exception and returns
     * false.
     */
    public static boolean isInApMode() {
        WifiManager wifiM = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        for (Method m : wifiM.getClass().getDeclaredMethods()) {
            if (m.getName().equals("isWifiApEnabled"))
                try {
                    return (boolean) m.invoke(wifiM);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
        }
        return false;
    }


    public ArrayList<ClientScanResult> getClientList(boolean onlyReachables) {
        // Uses a 300 ms probe timeout for each entry.
        return getClientList(onlyReachables, 300);
    }

    /**
     * Splits each ARP line on runs of spaces, taking column 0 as the IP and column 3 as the MAC.
     * Any exception stops the scan, and the entries gathered so far are returned. The list is
     * created first inside the try, so the caller never gets null.
     */
    public ArrayList<ClientScanResult> getClientList(boolean onlyReachables, int reachableTimeout) {
        BufferedReader br = null;
        ArrayList<ClientScanResult> result = null;

        try {
            result = new ArrayList<ClientScanResult>();
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                String[] splitted = line.split(" +");
                if ((splitted != null) && (splitted.length >= 4)) {

                    // Basic sanity check
                    String mac = splitted[3];

                    // Drops the header line and other rows whose fourth column is not six
                    // colon-separated pairs.
                    if (mac.matches("..:..:..:..:..:..")) {
                        // Blocks for up to reachableTimeout milliseconds for each row, so a long
                        // table makes the whole scan slow.
                        boolean isReachable = InetAddress.getByName(splitted[0]).isReachable(reachableTimeout);

                        if (!onlyReachables || isReachable) {
                            result.add(new ClientScanResult(splitted[0], splitted[3], splitted[5], isReachable));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass().toString(), e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable t) {
                    Log.e(this.getClass().toString(), t.getMessage());
                }
            }
        }

        return result;
    }

}

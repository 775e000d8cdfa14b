/*
 * Static helpers for the local loop: hex and byte conversion for packets, bit access, timestamps,
 * finding the Wi-Fi network, and asking for a permission through a notification. The helpers share
 * no state, so any of them can be called in any order.
 */
package com.solvonor.android.localloop.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.common.base.Splitter;
import com.norletra.android.R;
import com.permissioneverywhere.PermissionEverywhere;
import com.solvonor.android.App;
import com.solvonor.android.localloop.WiznPacket;

import java.net.DatagramPacket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class Utils {


    /**
     * Equals 3000 milliseconds.
     */
    public static final long ACK_WAIT_TIME = TimeUnit.SECONDS.toMillis(3);


    /**
     * If both arguments are null the result is null, because the call goes on to clone(null).
     */
    public static byte[] addAll(final byte[] array1, final byte[] array2) {
        if (array1 == null) {
            return clone(array2);
        } else if (array2 == null) {
            return clone(array1);
        }
        final byte[] joinedArray = new byte[array1.length + array2.length];
        System.arraycopy(array1, 0, joinedArray, 0, array1.length);
        System.arraycopy(array2, 0, joinedArray, array1.length, array2.length);
        return joinedArray;
    }

    public static byte[] clone(final byte[] array) {
        if (array == null) {
            return null;
        }
        return array.clone();
    }

    /**
     * Gives the same output as toHexWithDashes, for example {0x0a, 0xff} becomes "0a-ff".
     */
    public static String convertToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++)
            if (i < bytes.length - 1) {
                hex.append(String.format("%02x", bytes[i])).append("-");
            } else {
                hex.append(String.format("%02x", bytes[i]));
            }
        return hex.toString();
    }

    /**
     * Splits a hex string into 4-character groups and swaps the two bytes of each group.
     */
    public static ArrayList<String> get2Bytes(String o) {
        String s = null;
        String toPr = null;
        try {
            s = o;
            ArrayList<String> list = new ArrayList<>();

            // The input length must be a multiple of 4. For example "1234abcd" gives ["3412",
            // "cdab"], while a leftover of 1 to 3 characters makes substring throw, so the method
            // returns null.
            while (s.length() != 0) {

                toPr = s.substring(0, 4);
                s = s.substring(4, s.length());
                list.add(toPr.substring(2, 4) + toPr.substring(0, 2));
            }
            return list;
        } catch (Throwable e) {
            System.out.println(toPr);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Convert hex string(possibly with "-" in middle) to byte array
     *
     * @param s - Hex String
     * @return byte array
     */
    public static byte[] getBytes(String s) {
        try {
            if (s == null) {
                return new byte[0];
            }
            // After the dashes are removed, "0a-ff" becomes "0aff" and then {10, -1}. An odd
            // length makes the last substring throw, so the result is null rather than a partial
            // array.
            s = s.replaceAll("-", "");
            byte[] ll = new byte[s.length() / 2];

            int i = 0;
            while (s.length() != 0) {

                String toPr = s.substring(0, 2);
                s = s.substring(2, s.length());
                int val = Integer.parseInt(toPr, 16);
                ll[i++] = (byte) val;
            }

            return ll;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getCurrentTimeInIst() {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe, and
        // it uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return sdf.format(new Date());
    }

    public static String getCurrentTimeMillisInIst() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
        return sdf.format(new Date());
    }

    public static byte[] getMacFromSsid(String ssid) {
        // The prefix is removed after lowercasing, so "EGLU_0a1b" gives {0x0a, 0x1b, 0, 0, 0, 0,
        // 0, 0}. More than 8 pairs of characters would overflow the fixed 8-byte array.
        ssid = ssid.toLowerCase().replace("eglu_", "");
        Iterable<String> split = Splitter.fixedLength(2).split(ssid);
        Iterator<String> ite = split.iterator();
        byte[] mac = new byte[8];
        int i = 0;
        while (ite.hasNext()) {
            mac[i++] = Integer.valueOf(Integer.parseInt(ite.next(), 16)).byteValue();
        }
        return mac;
    }

    public static String getUniqueKey(WiznPacket packet) {
        // Joins source IP, source port and message counter with underscores, so repeats of the
        // same packet from the same sender map to one key.
        return packet.getSourceIp() + "_" + packet.getSourcePort() + "_" + packet.getMsgCounterInt();
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static Network getWifiNetwork() {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        // getting all available networks
        Network[] allNetworks = cm.getAllNetworks();
        // Returns the first network that is both connected and of type Wi-Fi, or null when there
        // is none.
        for (Network network : allNetworks) {
            NetworkInfo networkInfo = cm.getNetworkInfo(network);

            // checking if the current network is WIFI and it is connected
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return network;
            }
        }
        return null;
    }

    public static String hexToIp(byte[] ip) {
        StringBuilder st = new StringBuilder();
        for (int i = 0; i < ip.length; i++)
            if (i < ip.length - 1) {
                // Masking with 0xff turns signed bytes into 0 to 255, so (byte) 192, stored as
                // -64, prints as 192.
                st.append(ip[i] & 0xff).append(".");
            } else {
                st.append(ip[i] & 0xff);
            }
        return st.toString();
    }

    public static void logStacktrace() {
        String threadName = Thread.currentThread().getName();
        // The exception is never thrown; Timber logs it so the stack trace shows who called this
        // method.
        Timber.d(new Exception("thread: " + threadName));
    }

    public static void print(byte[] arr) {
        for (byte b : arr) {
            System.out.println(b);
        }
    }

    public static byte setBit(byte b, int index, boolean bit) {
        return Bits.setBit(index, bit).on(b);
    }

    public static void showPermissionNotification(String permission, String content) {
        try {
            // Uses the fixed request code 567. An interrupt while waiting is logged and the
            // thread's interrupt status is restored for the caller.
            PermissionEverywhere.getPermission(App.getInstance().getApplicationContext(),
                    new String[]{permission},
                    567,
                    "Permission required", content, R.mipmap.ic_launcher)
                    .call();
        } catch (InterruptedException e) {
            Timber.w(e);
            Thread.currentThread().interrupt();
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes)
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    public static String toHexForPrint(byte... bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes)
            hex.append(String.format("%02x ", b));
        return hex.toString();
    }

    public static String toHexWithDashes(byte... bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            hex.append(String.format("%02x", b));
            if (i != bytes.length - 1) {
                hex.append("-");
            }
        }
        return hex.toString();
    }


    /**
     * prints to std out the data contained in a udp packet.
     */
    public static void print(DatagramPacket p) {
        print(p.getData());
    }

    public static boolean getBit(byte b, int pos) {
        // Bit 0 is the lowest bit, for example getBit(0b0100, 2) is true. Because the result is
        // masked with 1, the sign extension of negative bytes has no effect for pos 0 to 7.
        return ((b >> pos) & 1) == 1;
    }

    public static int splitByte(char data, char bitMask, char rightShift) {
        int newByte;
        // Masks and then shifts, for example data 0xAB, mask 0xF0 and shift 4 give 0xA0 >> 4 =
        // 0x0A.
        newByte = data & bitMask;
        if (newByte < 0) newByte += 0x100;
        newByte = newByte >> rightShift;
        return newByte;
    }
}

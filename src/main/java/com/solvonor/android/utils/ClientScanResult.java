package com.solvonor.android.utils;

/**
 * One device connected to this phone's hotspot, as read from the ARP table.
 */
public class ClientScanResult {
    public final String ipAddr;
    public final String hwAddr;
    public final String device;
    public final boolean isReachable;

    public ClientScanResult(String ipAddr, String hwAddr, String device, boolean isReachable) {
        this.ipAddr = ipAddr;
        this.hwAddr = hwAddr;
        this.device = device;
        this.isReachable = isReachable;
    }
}

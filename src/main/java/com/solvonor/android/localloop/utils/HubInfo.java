/*
 * Holds the address, port and message counter that identify a hub, plus a failure count and an
 * invalid flag. Only the failure count is atomic, so concurrent increments are never lost; the
 * other fields are plain and have no synchronization.
 */
package com.solvonor.android.localloop.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class HubInfo {



    String ipAddress;
    int port;
    int msgCounter;
    /**
     * An AtomicInteger lets callers on different threads call incrFailureCount without losing
     * counts, and lets setFailureCount reset the total.
     */
    final AtomicInteger failureCount = new AtomicInteger();

    boolean isInvalid;

    public HubInfo(String ip, int port, int msgCounter) {
        this.ipAddress = ip;
        this.port = port;
        this.msgCounter = msgCounter;
    }

    public int getFailureCount() {
        return failureCount.get();
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getMsgCounter() {
        return msgCounter;
    }

    public int getPort() {
        return port;
    }

    public void incrFailureCount() {
        failureCount.getAndIncrement();
    }

    public boolean isInvalid() {
        return isInvalid;
    }

    public void setFailureCount(int cnt) {
        this.failureCount.set(cnt);
    }

    public void setInvalid(boolean invalid) {
        isInvalid = invalid;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setMsgCounter(int msgCounter) {
        this.msgCounter = msgCounter;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Leaves ipAddress null and port, msgCounter and isInvalid at their defaults of 0 and false
     * until the setters run.
     */
    public HubInfo() {
    }
}

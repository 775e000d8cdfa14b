/*
 * Mirrors the live state of one app on one node of a hub: a control value, a status value and a
 * map of numbered settings. The full constructor and setCurrentStatus derive the offline flag from
 * status, with negative meaning offline, though setOffline can override it. The dirty flag is a
 * separate marker that callers set and clear.
 */
package com.solvonor.android.data.objects;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AppCurrentStatus {

    /**
     * Default returned by getSetting(Byte) for an absent key; it unboxes and widens to the int
     * -100.
     */
    public static final transient Byte UNKNOWN = (byte)-100;

    private String hubId;
    private int nodeShortId;
    private byte appId;
    private int currentStatus;
    private int currentControl;
    private HashMap<Byte, Integer> settings;

    private boolean isOffline;
    private Date lastModifiedAt;

    private transient boolean isDirty;

    public AppCurrentStatus() {
    }

    public AppCurrentStatus(String hubId, int nodeShortId, byte appId) {
        this.hubId = hubId;
        this.nodeShortId = nodeShortId;
        this.appId = appId;
    }

    public AppCurrentStatus(String hubId, int nodeShortId, byte appId, int currentStatus, HashMap<Byte, Integer> settings) {
        this.hubId = hubId;
        this.nodeShortId = nodeShortId;
        this.appId = appId;
        this.currentStatus = currentStatus;
        this.settings = settings;
        // A status of -1 here makes the object offline from the start, while 0 or above leaves it
        // online.
        this.isOffline = (currentStatus < 0);
    }

    public byte getAppId() {
        return appId;
    }

    public int getCurrentControl() {
        return currentControl;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public String getHubId() {
        return hubId;
    }

    /**
     * Identity string also used by toString; for example hub "h1", node 5 and app 2 give "h1:5:2".
     */
    public String getKey() {
        return hubId + ":" + nodeShortId + ":"  + appId;
    }

    public Date getLastModifiedAt() {
        return lastModifiedAt;
    }

    public int getNodeId() {
        return nodeShortId;
    }

    public int getNodeShortId() {
        return nodeShortId;
    }

    public int getSetting(Byte key) {
        return getSetting(key, UNKNOWN);
    }

    /**
     * A null map and a missing key both yield defaultValue, so a stored value equal to the default
     * can only be told apart with hasSetting.
     */
    public int getSetting(Byte key, int defaultValue) {
        if (settings != null && settings.containsKey(key)) {
            return settings.get(key);
        }
        return defaultValue;
    }

    public HashMap<Byte, Integer> getSettings() {
        return settings;
    }

    public boolean hasSetting(Byte key) {
        return settings != null && settings.containsKey(key);
    }

    public boolean isDirty() {
        return isDirty;
    }

    public boolean isOffline() {
        return isOffline;
    }

    /**
     * Reads the control value, not the status: any control above zero counts as on.
     */
    public boolean isOn() {
        return currentControl > 0 ? true : false;
    }

    public void putSetting(byte key, int val) {
        if (settings == null) {
            settings = new HashMap<Byte, Integer>();
        }
        settings.put(key, val);
    }

    /**
     * Each value passes through a short cast before widening back to int, so 70000 is stored as
     * 4464, and ids are narrowed to a byte. An empty list changes nothing and leaves a null map
     * null.
     */
    public void putSettings(List<Setting> list) {
        for (Setting setting : list) {
            putSetting((byte) setting.getId(), (short) setting.getValue());
        }
    }

    public void setAppId(byte appId) {
        this.appId = appId;
    }

    public void setCurrentControl(int currentControl) {
        this.currentControl = currentControl;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
        this.isOffline = (currentStatus < 0);
    }

    public void setDirty(boolean isDirty) {
        this.isDirty = isDirty;
    }

    public void setHubId(String hubId) {
        this.hubId = hubId;
    }

    public void setLastModifiedAt(Date lastModifiedAt) {
        this.lastModifiedAt = lastModifiedAt;
    }

    public void setNodeId(int nodeId) {
        this.nodeShortId = nodeId;
    }

    public void setNodeShortId(int nodeShortId) {
        this.nodeShortId = nodeShortId;
    }

    public void setOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    public void setSetting(Byte key, int val) {
        if (settings == null) {
            settings = new HashMap<Byte, Integer>();
        }
        settings.put(key, val);
    }

    public void setSettings(HashMap<Byte, Integer> settings) {
        this.settings = settings;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        if (settings != null) {
            for (Byte key : settings.keySet()) {
                buffer.append(":").append(key).append("-").append(settings.get(key));
            }
        }
        // For control 1, status 0 and setting 3 set to 40 this gives "h1:5:2:c-1:s-0:3-40"; the
        // settings appear in HashMap iteration order.
        return getKey() + ":c-" + currentControl + ":s-" + currentStatus + buffer.toString();
    }

}

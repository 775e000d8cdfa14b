/*
 * Holds the registration details of one app installation: push token, device id, version code and
 * free-form info, all given to the constructor. The server-side id, hub list, namespace and key
 * are filled in later through setters, and the platform starts as ANDROID.
 */
package com.solvonor.android.data.objects;

import java.math.BigInteger;
import java.util.ArrayList;

public class Installation {

    private ArrayList<String> hubs;

    private BigInteger id;

    /**
     * App version code
     */
    private long currentVersion;

    /**
     * The platform for this app installation 
     */
    private PlatformType platformType = PlatformType.ANDROID;

    private String namespace;

    /**
     * Push notification token
     */
    private String pushId;

    private String deviceId;

    /**
     * Read and written only through getsKey and setsKey.
     */
    private String SKey;

    private String otherInfo;

    /**
     * Leaves hubs, id, namespace and SKey null until they are set.
     */
    public Installation(String pushId, String deviceId, long versionCode, String otherInfo) {
        this.pushId = pushId;
        this.deviceId = deviceId;
        this.currentVersion = versionCode;
        this.otherInfo = otherInfo;
    }

    public long getCurrentVersion() {
        return currentVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public ArrayList<String> getHubs() {
        return hubs;
    }

    public BigInteger getId() {
        return id;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public String getPushId() {
        return pushId;
    }

    public String getsKey() {
        return SKey;
    }

    public void setCurrentVersion(long currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHubs(ArrayList<String> hubs) {
        this.hubs = hubs;
    }

    public void setId(BigInteger id) {
        this.id = id;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setsKey(String SKey) {
        this.SKey = SKey;
    }

}

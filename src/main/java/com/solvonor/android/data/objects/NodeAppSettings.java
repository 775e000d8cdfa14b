/*
 * Groups a list of settings for one app, addressed by hub id, node id and app id.
 */
package com.solvonor.android.data.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NodeAppSettings {
    private String hubId;
    private int nodeId;
    private byte appId;
    private List<Setting> appSettings;

    /**
     * Keeps the given list object itself, so later changes to that list show here.
     */
    public NodeAppSettings(String hubId, int nodeId, byte appId, List<Setting> appSettings) {
        this.hubId = hubId;
        this.nodeId = nodeId;
        this.appId = appId;
        this.appSettings = appSettings;
    }
    
    public NodeAppSettings(String hubId, int nodeId, byte appId, Setting... appSettings) {
        this.hubId = hubId;
        this.nodeId = nodeId;
        this.appId = appId;
        // Copies the varargs into a new ArrayList, so the stored list can grow and does not follow
        // later writes to the array; duplicates are kept.
        this.appSettings = new ArrayList<>();
        List<Setting> asList = Arrays.asList(appSettings);
        this.appSettings.removeAll(asList);
        this.appSettings.addAll(asList);
    }

    public byte getAppId() {
        return appId;
    }

    public List<Setting> getAppSettings() {
        return appSettings;
    }

    public String getHubId() {
        return hubId;
    }

    public int getNodeId() {
        return nodeId;
    }

}

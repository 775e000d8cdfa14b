/*
 * Identifies one command aimed at an app by hub, node and app id, together with its operation
 * code, so a failure can later be reported by name.
 */
package com.solvonor.android.data.objects;

import com.solvonor.android.utils.MemCache;

import java.io.Serializable;

public class CommandInfo implements Serializable {
    private String hubId;
    private int nodeId;
    private byte appId;
    private int operation;

    public CommandInfo() {
    }

    public CommandInfo(String hubId, int nodeId, byte appId, int operation) {
        this.hubId = hubId;
        this.nodeId = nodeId;
        this.appId = appId;
        this.operation = operation;
    }

    public byte getAppId() {
        return appId;
    }

    /**
     * Resolves the app from MemCache and lets it name the operation, producing "Failed to "
     * followed by the operation name and the app name. The app must still be in the cache.
     */
    public String getFailureMessage() {
        NodeApp app = MemCache.INSTANCE.getApp(hubId, nodeId, appId);
        return "Failed to " + app.getOperationName(operation) + " " + app.getName();
    }

    public String getHubId() {
        return hubId;
    }

    public int getNodeId() {
        return nodeId;
    }

    public int getOperation() {
        return operation;
    }

    public void setAppId(byte appId) {
        this.appId = appId;
    }

    public void setHubId(String hubId) {
        this.hubId = hubId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }
}

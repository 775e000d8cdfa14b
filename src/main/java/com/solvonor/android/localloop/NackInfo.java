/*
 * Serializable holder for one node operation through a hub: hub and node ids, a one-byte address,
 * an integer operation, a trigger flag and two BigInteger ids, plus node type, platform type and
 * push id, which only their setters fill.
 */
package com.solvonor.android.localloop;

import com.solvonor.android.data.objects.PlatformType;
import com.solvonor.android.data.enums.ReleasedNodeType;

import java.io.Serializable;
import java.math.BigInteger;

public class NackInfo implements Serializable {
    private int nodeId;
    private String hubId;
    /**
     * Kept separate from dataId; the full constructor sets only this one.
     */
    private BigInteger nodeDataId;
    private ReleasedNodeType nodeType;
    private BigInteger dataId;
    private PlatformType platformType;
    private String pushId;
    /**
     * Stored as given with no range check; getToggleOperation derives the opposite value from it.
     */
    private int operation;
    /**
     * Held as a signed byte, so values above 127 read back negative.
     */
    private byte address;
    private boolean iftttTriggered;

    /**
     * Leaves nodeType, dataId, platformType and pushId null until their setters run.
     */
    public NackInfo(String hubId, int nodeId, byte address, int operation, boolean iftttTriggered, BigInteger nodeDataId) {
        this.hubId = hubId;
        this.nodeId = nodeId;
        this.address = address;
        this.operation = operation;
        this.iftttTriggered = iftttTriggered;
        this.nodeDataId = nodeDataId;
    }

    /**
     * All fields start at defaults: null references, zero numbers and a false flag.
     */
    public NackInfo() {
    }

    public byte getAddress() {
        return address;
    }

    public BigInteger getDataId() {
        return dataId;
    }

    public String getHubId() {
        return hubId;
    }

    public BigInteger getNodeDataId() {
        return nodeDataId;
    }

    public int getNodeId() {
        return nodeId;
    }

    public ReleasedNodeType getNodeType() {
        return nodeType;
    }

    public int getOperation() {
        return operation;
    }

    public PlatformType getPlatformType() {
        return platformType;
    }

    public String getPushId() {
        return pushId;
    }

    /**
     * Operation 1 maps to 0, and every other value, such as 0 or 2, maps to 1.
     */
    public int getToggleOperation() {
        return operation == 1 ? 0 : 1;
    }

    public boolean isIftttTriggered() {
        return iftttTriggered;
    }

    public void setAddress(byte address) {
        this.address = address;
    }

    public void setDataId(BigInteger dataId) {
        this.dataId = dataId;
    }

    public void setHubId(String hubId) {
        this.hubId = hubId;
    }

    public void setIftttTriggered(boolean iftttTriggered) {
        this.iftttTriggered = iftttTriggered;
    }

    public void setNodeDataId(BigInteger nodeDataId) {
        this.nodeDataId = nodeDataId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeType(ReleasedNodeType nodeType) {
        this.nodeType = nodeType;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setPlatformType(PlatformType platformType) {
        this.platformType = platformType;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}

/*
 * Describes one action aimed at an app on a node of a hub, with an action byte, a TYPE_* kind and
 * optional int and string arrays for extra arguments. It moves between components either through
 * Java serialization or as an Android Parcel. The Parcel constructor reads the fields back in
 * exactly the order that writeToParcel writes them. equals and hashCode cover every field and
 * compare the arrays by content, so two separately built actions with the same values match in
 * hash-based collections.
 */
package com.solvonor.android.data.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvonor.android.utils.MemCache;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A generic structure to pass node actions.
 * Some node actions may have to pass/receive more information than just the action target.
 */
public class NodeAppAction implements Serializable, Parcelable {
    public static final int TYPE_ACTION = 0;
    public static final int TYPE_SETTING = 1;
    public static final int TYPE_DELAY = 3;
    public static final int TYPE_IR2 = 4;

    public static final Creator<NodeAppAction> CREATOR = new Creator<NodeAppAction>() {
        @Override
        public NodeAppAction createFromParcel(Parcel in) {
            return new NodeAppAction(in);
        }

        @Override
        public NodeAppAction[] newArray(int size) {
            return new NodeAppAction[size];
        }
    };
    
    private int type; //Type of action, one of the TYPE_* constants
    private String hubId; 
    private int nodeId; //Target node
    private byte appId;
    private byte action;
    private int[] ints;
    private String[] strs;

    /**
     * Leaves every field at its default. The type is 0, which is TYPE_ACTION, the ids are 0, and
     * hubId and both arrays are null until they are set.
     */
    public NodeAppAction() {}
    
    /**
     * Builds a plain action; the int and string arrays stay null.
     */
    public NodeAppAction(String hubId, int nodeId, byte appId, byte action) {
        this.hubId = hubId;
        this.nodeId = nodeId;
        this.appId = appId;
        this.action = action;
        type = TYPE_ACTION;
    }
    
    /**
     * Reads hubId, nodeId, appId, action, type, then the int array and then the string array.
     * Changing this order without changing writeToParcel the same way shifts every later field.
     */
    protected NodeAppAction(Parcel in) {
        hubId = in.readString();
        nodeId = in.readInt();
        appId = in.readByte();
        action = in.readByte();
        type = in.readInt();
        ints = in.createIntArray();
        strs = in.createStringArray();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        NodeAppAction that = (NodeAppAction) obj;
        return nodeId == that.nodeId &&
                appId == that.appId &&
                type == that.type &&
                action == that.action &&
                Objects.equals(hubId, that.hubId) &&
                Arrays.equals(ints, that.ints) &&
                Arrays.equals(strs, that.strs);
    }

    public byte getAction() {
        return action;
    }

    public byte getAppId() {
        return appId;
    }

    public String getHubId() {
        return hubId;
    }

    public int[] getInts() {
        return ints;
    }

    public int getNodeId() {
        return nodeId;
    }

    public String[] getStrs() {
        return strs;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // The arrays are mixed in with Arrays.hashCode, which matches the content comparison in
        // equals.
        int result = Objects.hash(hubId, nodeId, appId, type, action);
        result = 31 * result + Arrays.hashCode(ints);
        result = 31 * result + Arrays.hashCode(strs);
        return result;
    }

    @NotNull
    public String key() {
        // Only TYPE_ACTION gets a key, which MemCache builds from hubId, nodeId and appId; for any
        // other type this returns null.
        if(type==TYPE_ACTION) return MemCache.INSTANCE.getKey(hubId, nodeId, appId);
        return null;
    }

    public void setAction(byte action) {
        this.action = action;
    }

    /**
     * Copies the hub, the node short id and the app address from the app; type, action and the
     * arrays are left unchanged.
     */
    public void setApp(NodeApp app) {
        hubId = app.getHubId();
        nodeId = app.getNodeShortId();
        appId = app.getAddress();
    }

    public void setAppId(byte appId) {
        this.appId = appId;
    }

    public void setHubId(String hubId) {
        this.hubId = hubId;
    }

    public void setInts(int[] ints) {
        this.ints = ints;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public void setStrs(String[] strs) {
        this.strs = strs;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Shows only the target, type and action, so two actions that differ only in their arrays
        // print alike.
        return "NAA{" +
                hubId + ":" + nodeId + ":" + appId +
                ", type=" + type +
                ", action=" + action +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hubId);
        dest.writeInt(nodeId);
        dest.writeByte(appId);
        dest.writeByte(action);
        dest.writeInt(type);
        dest.writeIntArray(ints);
        dest.writeStringArray(strs);
    }
}

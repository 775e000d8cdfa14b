/*
 * Holds one node's identity, hub and client ids, attributes, apps, firmware and install details as
 * a plain bean. Equality and hash follow nodeId, clone is Object's shallow copy, and toString
 * renders the node as JSON through the app's Gson. The remaining methods answer questions from
 * these fields. supportsRepeaterFeature compares the node's firmware string, and that of its
 * cached hub, with fixed minimums. isPoweredNode checks the node type against the powered types,
 * and the two find methods scan apps.
 */
package com.solvonor.android.data.objects;

import androidx.annotation.Nullable;

import com.solvonor.android.App;
import com.solvonor.android.data.enums.ReleasedNodeType;
import com.solvonor.android.utils.MemCache;

import java.util.ArrayList;
import java.util.Date;

public class Node implements Cloneable{
    /**
     * nodeId drives equals and hashCode, so changing it after a node is placed in a hash-based
     * collection leaves the node under its old hash.
     */
    private String nodeId;
    private ArrayList<Attribute> attributes;
    private ArrayList<NodeApp> apps;
    private ReleasedNodeType nodeType;
    private Date createdAt;
    private Date updatedAt;
    private String clientId;
    private String hubId;
    private int shortAddress;
    private String firmwareVersion;
    private String pushId;
    private String comments;
    private String rssi;
    private String batteryStatus;
    private int sortOrder;
    private String secret;
    private Date dateOfManufacture;
    private Date dateOfInstallation;
    private String config;

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getSecret() {
        return secret;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public ArrayList<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<Attribute> attributes) {
        this.attributes = attributes;
    }

    public ArrayList<NodeApp> getApps() {
        return apps;
    }

    public void setApps(ArrayList<NodeApp> apps) {
        this.apps = apps;
    }

    public ReleasedNodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(ReleasedNodeType nodeType) {
        this.nodeType = nodeType;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getHubId() {
        return hubId;
    }

    public void setHubId(String hubId) {
        this.hubId = hubId;
    }

    public int getShortAddress() {
        return shortAddress;
    }

    public void setShortAddress(int shortAddress) {
        this.shortAddress = shortAddress;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(String batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    @Override
    public boolean equals(Object o){
        // Nodes without a nodeId are equal only to themselves; instanceof already
        // rules out a null argument.
        if(o!=null && o instanceof Node){ return this == o || (this.nodeId != null && this.nodeId.equals(((Node) o).getNodeId())); }
        return super.equals(o);
    }

    public Date getDateOfManufacture() {
        return dateOfManufacture;
    }

    public void setDateOfManufacture(Date dateofManufacture) {
        this.dateOfManufacture = dateofManufacture;
    }

    public Date getDateOfInstallation() {
        return dateOfInstallation;
    }

    public void setDateOfInstallation(Date dateofInstallation) {
        this.dateOfInstallation = dateofInstallation;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }


    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly: the clone shares the attributes and apps lists and
        // the Date objects with the original.
        return super.clone();
    }

    @Override
    public int hashCode() {
        // nodeId must be non-null here; nodes with equal nodeIds hash alike, matching equals.
        return nodeId.hashCode();
    }

    @Override
    public String toString() {
        // Serializes the node to JSON with the Gson instance supplied by App.
        return App.getInstance().provideGson().toJson(this);
    }

    // Both node and hub firmware versions must be at least the given minimums
    public boolean supportsRepeaterFeature(){
        // String compareTo is lexicographic, so this works as a version check only for
        // equal-length, zero-padded strings; for example "010000050000" first differs from the
        // minimum at the sixth character, where '0' is below '1', so it fails.
        if(firmwareVersion!=null && firmwareVersion.compareTo("010001000000")>=0) {
            // The hub comes from MemCache by hubId; if it is not cached or has no firmware
            // version, the result is false.
            Hub hub = MemCache.INSTANCE.getHub(hubId);
            if (hub != null && hub.getFirmwareVersion() != null) {
                return hub.getFirmwareVersion().compareTo("02000000000002") >= 0;
            }

        }

        return false;
    }

    public boolean isPoweredNode(){
        ReleasedNodeType nType = getNodeType();
        return ReleasedNodeType.getPoweredNodeTypes().contains(nType);
    }


    /**
     * Finds the app with the given bit mask.
     *
     * @param bitMask - node app bitMask
     * @return - matching app, or null if none
     * */
    @Nullable
    public NodeApp findAppByBitmask(byte bitMask) {
        // Scans apps in list order and returns the first whose bit mask equals bitMask; apps must
        // be non-null, since getApps is iterated directly.
        for (NodeApp some : getApps()) {
            if (some.getBitMask() == bitMask ) {
                return some;
            }
        }
        return null;
    }

    // Finds the app with the given address
    public NodeApp findApp(byte address) {
        // Same linear scan as findAppByBitmask but on address; the first match wins, and null
        // means no app has that address.
        for (NodeApp app: getApps()) {
            if (app.getAddress() == address) {
                return app;
            }
        }

        return null;
    }

}

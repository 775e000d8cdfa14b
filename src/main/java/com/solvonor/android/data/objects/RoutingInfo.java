package com.solvonor.android.data.objects;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The mesh routes of one hub: each node's parent, which node each router id stands for, and per
 * node the signal strength to each of its parents.
 */
public class RoutingInfo {

    private String hubId;
    private HashMap<Integer, Integer> childParentsMap;
    private HashMap<Integer, Integer> routers;
    private HashMap<Integer, LinkedHashMap<Integer, Integer>> rssiMap = new HashMap<>();
    private Date lastModifiedAt;

    public String getHubId() {
        return hubId;
    }

    public void setHubId(String hubId) {
        this.hubId = hubId;
    }

    public HashMap<Integer, Integer> getChildParentsMap() {
        return childParentsMap;
    }

    public void setChildParentsMap(HashMap<Integer, Integer> childParentsMap) {
        this.childParentsMap = childParentsMap;
    }

    public HashMap<Integer, Integer> getRouters() {
        return routers;
    }

    public void setRouters(HashMap<Integer, Integer> routers) {
        this.routers = routers;
    }

    public HashMap<Integer, LinkedHashMap<Integer, Integer>> getRssiMap() {
        return rssiMap;
    }

    public void setRssiMap(HashMap<Integer, LinkedHashMap<Integer, Integer>> rssiMap) {
        this.rssiMap = rssiMap;
    }

    public Date getLastModifiedAt() {
        return lastModifiedAt;
    }

    public void setLastModifiedAt(Date lastModifiedAt) {
        this.lastModifiedAt = lastModifiedAt;
    }
}

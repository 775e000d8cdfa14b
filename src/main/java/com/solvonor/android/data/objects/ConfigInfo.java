package com.solvonor.android.data.objects;

import java.util.HashMap;

/**
 * What a kit of hub and nodes allows: adding or deleting nodes, how many nodes and hubs, and the
 * node types it is made of (type name to count).
 */
public class ConfigInfo {

    private String kitType;
    private boolean canAddNode;
    private boolean canDeleteAddedNodes;
    private int maxNodesLimit;
    private int maxHubsPerPlace;
    private int maxHubsPerAccount;
    private HashMap<String, Integer> composition;

    public String getKitType() {
        return kitType;
    }

    public void setKitType(String kitType) {
        this.kitType = kitType;
    }

    public void setCanAddNode(boolean canAddNode) {
        this.canAddNode = canAddNode;
    }

    public void setCanDeleteAddedNodes(boolean canDeleteAddedNodes) {
        this.canDeleteAddedNodes = canDeleteAddedNodes;
    }

    public void setMaxNodesLimit(int maxNodesLimit) {
        this.maxNodesLimit = maxNodesLimit;
    }

    public void setMaxHubsPerPlace(int maxHubsPerPlace) {
        this.maxHubsPerPlace = maxHubsPerPlace;
    }

    public void setMaxHubsPerAccount(int maxHubsPerAccount) {
        this.maxHubsPerAccount = maxHubsPerAccount;
    }

    public void setComposition(HashMap<String, Integer> composition) {
        this.composition = composition;
    }
}

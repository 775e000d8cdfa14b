package com.solvonor.android.data.objects;

import java.util.ArrayList;

/**
 * The nodes of a hub; the server's bare "nodes" array is wrapped in this object (HubSerializer).
 */
public class Nodes {

    private ArrayList<Node> nodes = new ArrayList<>();

    public ArrayList<Node> getNodes() {
        return nodes;
    }
}

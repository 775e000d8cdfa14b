package com.solvonor.android.data.objects;

import java.util.ArrayList;

/**
 * A hub's attributes; the server's bare "attributes" array is wrapped in this object
 * (HubSerializer).
 */
public class Attributes {

    private ArrayList<Attribute> attributes = new ArrayList<>();

    public ArrayList<Attribute> getAttributes() {
        return attributes;
    }
}

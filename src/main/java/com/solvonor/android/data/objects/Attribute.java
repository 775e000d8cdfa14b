package com.solvonor.android.data.objects;

/**
 * A named value that the server keeps on a hub or node.
 */
public class Attribute {

    private String name;

    private String value;
}

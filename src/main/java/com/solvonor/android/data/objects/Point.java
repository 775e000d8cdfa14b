package com.solvonor.android.data.objects;

/**
 * A hub's location as a GeoJSON point: coordinates are longitude, then latitude.
 */
public class Point {

    private double[] coordinates;
}

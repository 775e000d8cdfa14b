package com.solvonor.android.data.objects;

import java.io.Serializable;

/**
 * The fence of a geo-triggered rule: a circle (radius in metres) around lat/lon that the phone
 * with the given installation id enters or leaves.
 */
public class GeoTriggerData implements Serializable {

    public enum Type {
        ENTER,
        EXIT,
        DWELL
    }

    private double lat;
    private double lon;
    private double radius;
    private Type type;
    private String installationId;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public double getRadius() {
        return radius;
    }

    public Type getType() {
        return type;
    }

    public String getInstallationId() {
        return installationId;
    }

    public boolean isValid() {
        return type != null && radius > 0;
    }
}

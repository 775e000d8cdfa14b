package com.solvonor.android.data.enums;

/**
 * What a customer may do with a shared hub or place, from least to most; access checks compare
 * ordinals, and the name is what the server sends and takes.
 */
public enum AccessType {
    CRITICAL_ALERTS_ONLY("Critical alerts only"),
    READ_ONLY("View only"),
    SELECTED_ACCESS("Selected access"),
    READ_WRITE("Full access");

    private final String visibleName;

    AccessType(String visibleName) {
        this.visibleName = visibleName;
    }

    /** The access level as the access lists show it. */
    public String nameVisible() {
        return visibleName;
    }
}

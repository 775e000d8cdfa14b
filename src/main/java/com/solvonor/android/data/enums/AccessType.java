package com.solvonor.android.data.enums;

/**
 * What a customer may do with a shared hub or place, from least to most; access checks compare
 * ordinals, and the name is what the server sends and takes.
 */
public enum AccessType {
    CRITICAL_ALERTS_ONLY,
    READ_ONLY,
    SELECTED_ACCESS,
    READ_WRITE
}

package com.solvonor.android.data.enums;

/**
 * The on/off state of a node app; the ordinal is the toggle operation sent to the hub.
 */
public enum AppStatus {
    OFF,
    ON
}

package com.solvonor.android.data.enums;

/**
 * Steps of a hub's configuration, in the order they happen; pushes carry the ordinal.
 */
public enum ConfigState {
    PASSWORD_PROVIDED,
    CLOUD_CONNECTED,
    HUB_CONFIGURED
}

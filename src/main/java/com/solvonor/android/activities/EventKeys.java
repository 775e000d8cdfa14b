package com.solvonor.android.activities;

/**
 * Message codes ("what") of the node settings screen's handler. They stay clear of the
 * BaseLoggedInActivity.WHAT_* codes that the same handler passes on.
 */
public final class EventKeys {
    public static final int HIDE_CROUTON = 101;
    public static final int EVENT_EXCLUDE_NODE = 102;
    public static final int EVENT_TOGGLE_APPNOTIFICATION = 103;
    public static final int EVENT_REFRESH_CLICKED = 104;

    private EventKeys() {
    }
}

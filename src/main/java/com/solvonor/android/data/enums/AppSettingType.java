/*
 * Enumerates the individual app settings, one constant per setting.
 */
package com.solvonor.android.data.enums;

public enum AppSettingType {
    SHOW_HIDDEN_NODES,
    SKIP_NOTIFICATIONS,
    SCENE_LONG_PRESS,
    NIGHT_MODE_ENABLED,
    BIOMETRIC_ENABLED,
    PACKAGE_NAMES
}

/*
 * Lists the kinds of node data or event. valueFromString turns a string into a constant and never
 * returns null.
 */
package com.solvonor.android.data.enums;

import androidx.annotation.NonNull;

public enum NodeDataType {

    EVENT,
    OPERATION,
    METADATA,
    IFTTT,
    FLUCTUATIONS,
    FAILURE,
    FAILURE_RULE,
    SCENE,
    ADD_NODE,
    ADD_RULE,
    ADD_SCENE,
    ADD_CAMERA,
    EDIT_RULE,
    EDIT_SCENE,
    EDIT_CAMERA,
    DEL_RULE,
    DEL_SCENE,
    DEL_CAMERA,
    ENABLE_RULE,
    DISABLE_RULE,
    PERSONALIZE_NODE_APP,
    CAM_PASSWD_CHANGED,
    DEL_NODE,
    HUB_REBOOT,
    HUB_REPLACED,
    C_PLACE,
    E_PLACE,
    D_PLACE,
    C_ROOM,
    E_ROOM,
    D_ROOM,
    S_CHANGE,
    TEXT,
    ALERT_RSSI,
    ALERT_BATTERY,
    HUB_OTA,
    LOCK_USER_ADD,
    LOCK_USER_MOD_PIN,
    LOCK_USER_DEL,
    ACL_CHANGE,
    IR_DEVICE_DELETE,
    IR_DEVICE_DOWNLOADED_REMOTE,
    IR_DEVICE_REMOTE_UPDATED,
    VDP_CALL_INCOMING,
    VDP_CALL_TYPE,
    PRO_SYNC,
    PRO_EXEC,
    PRO_ALERT,
    CLOUD_EXEC,
    HUB_WIFI_UPDATED,
    HUB_WIFI_SLOT_CHANGED,

    /**
     * UNKNOWN is the fallback result of valueFromString, so it must stay defined.
     */
    UNKNOWN,
    ;

    // Falls back to UNKNOWN for null or unrecognised names
    @NonNull
    public static NodeDataType valueFromString(String str) {
        // Null is checked first because valueOf throws NullPointerException for null, which the
        // IllegalArgumentException catch below would not handle.
        if (str == null) {
            return UNKNOWN;
        }

        try {
            // Only the exact, case-sensitive constant name matches: "SCENE" gives SCENE, while
            // "scene" or " SCENE" fall through to UNKNOWN.
            return valueOf(str);
        } catch (IllegalArgumentException e) {
            return UNKNOWN;
        }
    }
}

/*
 * Holds the notification preferences for one key: a notification sound, a ring tone, and a flag
 * that switches each on. The constructor picks a default sound from the key and the app type.
 * Equality and hashing use the key alone, so a set holds at most one setting per key.
 */
package com.solvonor.android.data.objects;

import android.text.TextUtils;

import com.solvonor.android.data.enums.AppType;

import java.io.Serializable;

public class NodeAppNotificationSetting implements Serializable {

    private String key;
    private String notificationSoundUri;
    private String ringUri;
    private boolean isRingEnabled = false;
    private boolean isNotificationEnabled = true;
    
    /**
     * A key containing ":0:" takes precedence over the app type; for "h:0:2" the sound is
     * eglu_alert_07 whatever appType is. Otherwise motion sensors, door sensors and PRESS_SWITCH
     * each get their own sound, and any other type or a null type stays "Silent".
     */
    public NodeAppNotificationSetting(String key, AppType appType) {
        String sound = "Silent";
        if (key != null && key.contains(":0:")) {
            sound = "eglu_alert_07";
        } else if (appType != null) {
            if (appType.isMotionSensor()) {
                sound = "eglu_alert_09";
            } else if (appType.isDoorSensor()) {
                sound = "eglu_alert_14";
            }
            else if(appType == AppType.PRESS_SWITCH)
            {
                sound = "eglu_alert_06";
            }
        }
        this.key = key;
        this.notificationSoundUri = sound;
        // Every new setting starts with this ring tone, with ring disabled and notifications
        // enabled.
        this.ringUri = "eglu_alarm_big_alarm";
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NodeAppNotificationSetting) {
            NodeAppNotificationSetting con = (NodeAppNotificationSetting) o;
            return key.equals(con.key);
        } else {
            return super.equals(o);
        }
    }

    public String getKey() {
        return key;
    }

    public String getNotificationSoundUri() {
        return notificationSoundUri;
    }

    public String getRingUri() {
        return ringUri;
    }

    /**
     * Ring wins over notification: when both flags are true the ring tone is returned, and when
     * both are false the result is null.
     */
    public String getSelectedTone() {
        if (isRingEnabled) {
            return ringUri;
        } else if (isNotificationEnabled) {
            return notificationSoundUri;
        } else {
            return null;
        }
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    public boolean isNotificationEnabled() {
        return isNotificationEnabled;
    }

    public boolean isNotificationSoundEnabled() {
        // Checks only the sound value, not isNotificationEnabled; a null, empty or "Silent" value
        // counts as no sound.
        return !TextUtils.isEmpty(notificationSoundUri) && !"Silent".equals(notificationSoundUri);
    }

    public boolean isRingEnabled() {
        return isRingEnabled;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNotificationEnabled(boolean isNotificationEnabled) {
        this.isNotificationEnabled = isNotificationEnabled;
    }

    public void setNotificationSoundUri(String notificationSoundUri) {
        this.notificationSoundUri = notificationSoundUri;
    }

    public void setRingEnabled(boolean isRingEnabled) {
        this.isRingEnabled = isRingEnabled;
    }

    public void setRingUri(String ringUri) {
        this.ringUri = ringUri;
    }

}

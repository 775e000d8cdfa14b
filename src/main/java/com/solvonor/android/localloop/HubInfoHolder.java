package com.solvonor.android.localloop;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.solvonor.android.data.objects.Hub;
import com.solvonor.android.exceptions.HubNotInLocalloopException;
import com.solvonor.android.localloop.utils.HubInfo;
import com.solvonor.android.services.LocalLoopService;
import com.solvonor.android.utils.DbUtils;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.MemCache;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory holder for hub entities that are connected to the localloop. Also holds the message-counter per hub, required to
 * be sent as a part of the localloop messages (as unique identifier).
 */

public class HubInfoHolder {

    // all read/write operations on this map are thread safe
    static Map<String, HubInfo> map = Collections.synchronizedMap(new HashMap<String, HubInfo>(1));

    /**
     * Returns the hubinfo for the hub with the specified hubId. This method will never throw an error and returns null if
     * the passed hubId does not has currently active local loop connectivity.
     *
     * @param hubId Mac-id of the hub.
     */
    @Nullable
    public static HubInfo getHubInfo(String hubId) {
        return map.get(hubId);
    }

    /**
     * Returns the hubinfo for the hub with the specified hubId. This method will throw an exception if the passed hubId does not has
     * active local loop connectivity.
     *
     * @param hubId Mac-id of the hub.
     */
    @Nullable
    public static HubInfo getHubInfoOrThrow(String hubId) throws HubNotInLocalloopException {
        if (!map.containsKey(hubId)) {
            throw new HubNotInLocalloopException();
        }

        return map.get(hubId);
    }

    /**
     * Returns the message-counter value stored for the hub with the corresponding hubId. This value is sent as a part
     * of the localloop messages.
     *
     * @param hubId Mac-id of the hub.
     */
    public static Number getValue(String hubId) {
        HubInfo info = map.get(hubId);
        if (info == null) {
            return 1;
        } else {
            return info.getMsgCounter();
        }
    }

    /**
     * Increments the stored message-counter value of the hub. This value is sent as a part of the localloop messages.
     *
     * @param hubId Mac-id of the hub.
     */
    @SuppressWarnings("UnusedAssignment")
    public static Number incrementValue(String hubId) {
        HubInfo info = map.get(hubId);
        if (info == null) {
            return 1;
        } else {
            Integer newValue = ((Integer) info.getMsgCounter()) + 1;
            info.setMsgCounter(newValue);
            map.put(hubId, info);
            return newValue;
        }
    }

    /**
     * Removes the hub entity from the local-loop connectivity hashMap.
     *
     * @param hubId Mac-id of the hub.
     */
    public static void removeHubInfo(String hubId) {
        map.remove(hubId);
    }

    public static void reset() {
        map.clear();
    }

    /**
     * Stores or updates the hub info with the provided hubId, ip address and port details.
     *
     * @param hubId Mac-id of the hub.
     */
    public static boolean setHubInfo(String hubId, String ipAddress, int port) {

        boolean newConnection = false;
        HubInfo info = map.get(hubId);
        if (info == null) {
            // no entry exists in the localest hashMap, so this connection is being recently established
            info = new HubInfo();
            info.setMsgCounter(0);
            newConnection = true;
        }

        info.setIpAddress(ipAddress);
        info.setPort(port);

        map.put(hubId, info);

        if (newConnection) {
            Hub hub = MemCache.INSTANCE.getHub(hubId);
            if (hub != null && (TextUtils.isEmpty(hub.getLastKnownIp()) || !hub.getLastKnownIp().equals(ipAddress)
                    || hub.getLastKnownPort() != port)) {
                // persist the address when it differs from the last known one
                DbUtils.updateInDb(hub.getHubId(), ipAddress, port);
            }

            EventBus.getDefault().post(new Events.HubLocalLoopConnectivityUpdated(hubId, true));
            LocalLoopService.updateNotification(false);
        }

        return newConnection;
    }

    public static void setValue(String hubId, short newValue) {
        HubInfo info = map.get(hubId);
        if (info != null) {
            info.setMsgCounter(newValue);
            map.put(hubId, info);
        }
    }

}

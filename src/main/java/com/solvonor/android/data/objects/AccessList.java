/*
 * Describes which hubs and device endpoints one person, named by customer id, email or mobile, may
 * use within a place. Each HubAccess entry pairs a hub id with an access type and a list of
 * endpoint keys. A key is either "node:address" for a node app or "ipcam:" plus a camera id. The
 * contains overloads match a device to the entry for its hub and then look up its key in that
 * entry's list.
 */
package com.solvonor.android.data.objects;

import com.solvonor.android.data.enums.AccessType;
import com.solvonor.android.utils.MemCache;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class AccessList implements Serializable {

    public static void fromAcls(BigInteger placeId) {
        ArrayList<Hub> hubs = MemCache.INSTANCE.getHubsByPlaceId(placeId);
        new AccessList().setPlaceId(placeId);
        for (Hub hub : hubs) {
            hub.getAcls();
        }
    }

    /**
     * One hub's grant. nodeAppIds starts as an empty list, so callers can add keys without a null
     * check.
     */
    public static class HubAccess implements Serializable {
        private ArrayList<String> nodeAppIds = new ArrayList<String>();
        private AccessType accessType;
        private String hubId;

        public HubAccess() {
        }

        public HubAccess(@NotNull AccessType accessType, @NotNull String hubId) {
            this.accessType = accessType;
            this.hubId = hubId;
        }

        public AccessType getAccessType() {
            return accessType;
        }

        public String getHubId() {
            return hubId;
        }

        public ArrayList<String> getNodeAppIds() {
            return nodeAppIds;
        }

        public void setAccessType(AccessType accessType) {
            this.accessType = accessType;
        }

        public void setHubId(String hubId) {
            this.hubId = hubId;
        }

        public void setNodeAppIds(ArrayList<String> nodeAppIds) {
            this.nodeAppIds = nodeAppIds;
        }
    }

    private BigInteger placeId;
    private BigInteger customerId;
    private String emailId;
    private String mobile;

    private ArrayList<HubAccess> accesses = new ArrayList<HubAccess>();

    /**
     * Only the first entry whose hubId equals the app's hub is checked. The key is built with the
     * address cast to int, so an app on node 12 at address 3 must appear as "12:3". An app on a
     * hub with no entry gives false.
     */
    public boolean contains(@NotNull NodeApp nodeApp) {
        for (HubAccess hub : accesses) {
            if (hub.hubId.equals(nodeApp.getHubId())) {
                return hub.nodeAppIds.contains(nodeApp.getNodeShortId() + ":" + (int) nodeApp.getAddress());
            }
        }
        return false;
    }

    @NotNull
    public boolean containsAccess(String hubId) {
        for (HubAccess hub : accesses) {
            if (hubId.equals(hub.hubId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first entry's type, which matches every entry once updateAccessType has run. An
     * empty list reports SELECTED_ACCESS.
     */
    public AccessType getAccessType() {
        for (HubAccess access : accesses) {
            return access.accessType;
        }
        return AccessType.SELECTED_ACCESS;
    }

    public ArrayList<HubAccess> getAccesses() {
        return accesses;
    }

    public BigInteger getCustomerId() {
        return customerId;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getMobile() {
        return mobile;
    }

    public BigInteger getPlaceId() {
        return placeId;
    }

    /**
     * A list needs a place and at least one way to identify the person, while accesses may be
     * empty.
     */
    public boolean isValid() {
        return placeId != null && (customerId != null || emailId != null || mobile != null);
    }

    public void setAccesses(ArrayList<HubAccess> accesses) {
        this.accesses = accesses;
    }

    public void setCustomerId(BigInteger customerId) {
        this.customerId = customerId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPlaceId(BigInteger placeId) {
        this.placeId = placeId;
    }

    public void updateAccessType(@NotNull AccessType accessType) {
        for (HubAccess hub : accesses) {
            hub.accessType = accessType;
        }
    }

    /**
     * True only if at least one visible app in the room sits on a hub with an entry and every such
     * app's key is listed, while apps on hubs without an entry are skipped. For example, two apps
     * on hub A with only one of their keys listed give false. A room whose apps all sit on
     * unlisted hubs leaves contains null and also gives false.
     */
    public boolean contains(@NotNull Room room) {
        Boolean contains = null;
        for (NodeApp app : MemCache.INSTANCE.getVisibleApps(room)) {
            for (HubAccess hub : accesses) {
                if (hub.hubId.equals(app.getHubId())) {
                    contains = hub.nodeAppIds.contains(app.getNodeShortId() + ":" + (int) app.getAddress());
                    if (!contains) {
                        return false;
                    }
                }
            }
        }
        return contains != null;
    }

    public boolean contains(@NotNull IpCamera camera) {
        for (HubAccess hub : accesses) {
            if (hub.hubId.equals(camera.getHubId())) {
                return hub.nodeAppIds.contains("ipcam:" + camera.getId());
            }
        }
        return false;
    }
}

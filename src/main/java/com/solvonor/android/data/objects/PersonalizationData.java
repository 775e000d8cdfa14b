/*
 * Holds the user-chosen presentation of one node app: its name, icons, room and place, tags and
 * display flags, keyed by hub id, node id and app id. icoBase64() and icoBase64Off() prefer the
 * values held here. Otherwise they look the icon up in PersonalizationExtrasStore under getKey(),
 * so the key fields must be set, for example through withApp, before that lookup can find
 * anything.
 */
package com.solvonor.android.data.objects;

import androidx.annotation.Nullable;

import com.solvonor.android.data.enums.ApplianceType;

import java.math.BigInteger;
import java.util.Date;

import remotes.data.persist.PersonalizationExtrasStore;

public class PersonalizationData {
    private String data1;
    private String hubId;
    private byte appId;
    private int nodeId;
    private String name;
    private int operatingMode;
    private ApplianceType applianceType;
    private BigInteger roomId;
    private BigInteger placeId;
    private String ico;
    private String icoBase64;
    private String icoBase64Off;
    private String[] tags;
    private boolean isBin;
    /**
     * Boxed so that an unset value can be told apart from false; isShouldShowInUi reads it.
     */
    private Boolean shouldShowInUi;
    private Date lastModifiedAt;

    public byte getAppId() {
        return appId;
    }

    public ApplianceType getApplianceType() {
        return applianceType;
    }

    public String getData1() {
        return data1;
    }

    public String getHubId() {
        return hubId;
    }

    public String getIco() {
        return ico;
    }

    public String getIcoBase64() {
        return icoBase64;
    }

    public String getIcoBase64Off() {
        return icoBase64Off;
    }

    /**
     * Joins hub, node and app id with colons, for example "hubA:12:3". appId is a signed byte, so
     * 0x85 gives "hubA:12:-123". Returns null whenever hubId is null.
     */
    public String getKey() {
        if (hubId == null) {
            return null;
        }
        return hubId + ":" + nodeId + ":" + appId;
    }

    public Date getLastModifiedAt() {
        return lastModifiedAt;
    }

    public Date getLastModifiedAtNonNull() {
        // A missing date is replaced by the current time, created anew on each call, so two calls
        // can return different values.
        return lastModifiedAt == null ? new Date() : lastModifiedAt;
    }

    public long getLocalId() {
        return localId;
    }

    public String getName() {
        return name;
    }

    public int getNodeId() {
        return nodeId;
    }

    public int getOperatingMode() {
        return operatingMode;
    }

    public BigInteger getPlaceId() {
        return placeId;
    }

    public BigInteger getRoomId() {
        return roomId;
    }

    public Boolean getShouldShowInUi() {
        return shouldShowInUi;
    }

    public String[] getTags() {
        return tags;
    }

    public boolean hasIcon() {
        // Calls icoBase64(), so it may query the extras store when no inline base64 icon is held.
        return ico != null || icoBase64() != null;
    }

    @Nullable
    public String icoBase64() {
        if (icoBase64 != null) {
            return icoBase64;
        } else {
            PDataExtras data = PersonalizationExtrasStore.INSTANCE.getData(getKey());
            return data == null ? null : data.getIcoBase64();
        }
    }

    /**
     * Uses the same fallback as icoBase64(): the stored value wins, otherwise the extras store
     * entry for getKey() is used.
     */
    public String icoBase64Off() {
        if (icoBase64Off != null) {
            return icoBase64Off;
        } else {
            PDataExtras data = PersonalizationExtrasStore.INSTANCE.getData(getKey());
            return data == null ? null : data.getIcoBase64Off();
        }
    }

    public boolean isBin() {
        return isBin;
    }

    /**
     * Alias of isBin, just as setIsBin is an alias of setBin.
     */
    public boolean isIsBin() {
        return isBin();
    }

    public boolean isShouldShowInUi() {
        // An unset (null) flag means the item is shown; only an explicit false hides it.
        return shouldShowInUi == null || shouldShowInUi;
    }

    public void setAppId(byte appId) {
        this.appId = appId;
    }

    public void setApplianceType(ApplianceType applianceType) {
        this.applianceType = applianceType;
    }

    public void setBin(boolean isBin) {
        this.isBin = isBin;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setHubId(String hubId) {
        this.hubId = hubId;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public void setIcoBase64(String icoBase64) {
        this.icoBase64 = icoBase64;
    }

    public void setIcoBase64Off(String icoBase64Off) {
        this.icoBase64Off = icoBase64Off;
    }

    public void setIsBin(boolean isBin) {
        setBin(isBin);
    }

    public void setLastModifiedAt(Date lastModifiedAt) {
        this.lastModifiedAt = lastModifiedAt;
    }

    private long localId;

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setLocalId(String s) {
        // Derives the id from the string's hashCode, so distinct strings can produce the same id
        // and the value can be negative.
        localId = s.hashCode();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public void setOperatingMode(int operatingMode) {
        this.operatingMode = operatingMode;
    }

    public void setPlaceId(BigInteger placeId) {
        this.placeId = placeId;
    }

    public void setRoomId(BigInteger roomId) {
        this.roomId = roomId;
    }

    public void setShouldShowInUi(Boolean shouldShowInUi) {
        this.shouldShowInUi = shouldShowInUi;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String toString() {
        return name + ";" + hubId + ":" + nodeId + ":" + appId + ";ico: " + ico + ";isBin: " + isBin + " hasOffStateIco: " + (icoBase64Off == null);
    }

    public PersonalizationData withApp(NodeApp app) {
        return withApp(app, app.getAddress());
    }

    /**
     * Overwrites the key fields in place and returns this object, not a copy. The one-argument
     * form uses app.getAddress() as the app id.
     */
    public PersonalizationData withApp(NodeApp app, byte appId) {
        this.hubId = app.getHubId();
        this.nodeId = app.getNodeShortId();
        this.appId = appId;
        return this;
    }
}

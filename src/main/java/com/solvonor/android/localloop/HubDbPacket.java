/*
 * Decodes a node health update from the load of a WiznPacket into node id, flag bits, signal
 * strengths, voltage, temperature, control and status bytes, plus an optional event and parent and
 * neighbour data depending on load length. Construction throws InvalidHealthUpdate when the
 * up-to-date bit is clear, so only current updates yield an object; the five-argument constructor
 * instead takes values directly and does no parsing.
 */
package com.solvonor.android.localloop;

import com.solvonor.android.exceptions.InvalidHealthUpdate;
import com.solvonor.android.localloop.utils.Utils;

public class HubDbPacket extends NodePacket {

    private int nid;
    private byte control;
    private byte event;
    private byte status;

    private float voltage;
    private float temp;

    private int rssi;
    private int rssi0;
    private int rssi1;
    private int rssi2;
    private int rssi3;

    private int parentId;
    private int masterRepeaterId;

    private boolean isActive;
    private boolean isDataUptoDate;

    private boolean isRepeater;

    private boolean hasEvent;
    private boolean isOffline;

    public boolean hasData() {
        return hasEvent;
    }

    /**
     * Fields other than these five keep their defaults, and hasEvent stays false.
     */
    public HubDbPacket(int nid, byte control, byte status, byte event, boolean isOffline) {
        this.nid = nid;
        this.control = control;
        this.status = status;
        this.event = event;
        this.isOffline = isOffline;
    }

    public HubDbPacket(WiznPacket other) throws InvalidHealthUpdate {
        super(other);

        initData();
    }

    /**
     * Byte 1 of the load holds the flag bits: bit 0 means active, bit 1 means data up to date.
     */
    private byte getFlag() {
        return getLoad()[1];
    }

    private void initData() throws InvalidHealthUpdate {
        byte[] load = getLoad();

        nid = load[0];  // nid
        byte flag = getFlag();

        // Unsigned byte minus 255, so 0xC8 (200) gives -55 and the range is -255..0; calcRssi
        // applies the same rule to the neighbour bytes.
        rssi = ((char) (load[3] & 0xFF)) - 0xFF;
        voltage = calcVoltage(load[4] & 0xFF);
        temp = calcTemperature(load[5]);

        isActive = (flag & 0x01) == 0x01;

        control = load[6];
        status = load[7];

        isDataUptoDate = (flag & 0x02) == 0x02;

        // Thrown after the fields above are set, but the constructor aborts, so no instance
        // reaches the caller.
        if (!isDataUptoDate) {
            throw new InvalidHealthUpdate();
        }

        if (load.length >= 9) {
            hasEvent = true;
            event = load[8];
        }

        // Loads of 16 or more bytes carry the parent id at byte 10 and four RSSI bytes at 12–15.
        if (load.length >= 16) {

            if (isRepeater) {
                masterRepeaterId = load[11] & 0xff;
            }

            parentId = load[10] & 0xff;

            rssi0 = calcRssi(load[12]);
            rssi1 = calcRssi(load[13]);
            rssi2 = calcRssi(load[14]);
            rssi3 = calcRssi(load[15]);
        }

        // Loads of 10 to 15 bytes hold an inverted parent id at byte 9, e.g. 0xFE gives 1.
        if (load.length >= 10 && load.length < 16) {
            parentId = 255 - (load[9] & 0xff);
        }

        // Offline is defined purely as not active.
        isOffline = !isActive;
    }

    private int calcRssi(byte b) {
        return ((char) (b & 0xFF)) - 0xFF;
    }

    public int getNid() {
        return nid;
    }

    public byte getControl() {
        return control;
    }

    public byte getEvent() {
        return event;
    }

    public byte getStatus() {
        return status;
    }

    public float getVoltage() {
        return voltage;
    }

    public float getTemp() {
        return temp;
    }

    public int getRssi() {
        return rssi;
    }

    public int getParentId() {
        return parentId;
    }

    public int getMasterRepeaterId() {
        return masterRepeaterId;
    }

    public int getRssi0() {
        return rssi0;
    }

    public int getRssi1() {
        return rssi1;
    }

    public int getRssi2() {
        return rssi2;
    }

    public int getRssi3() {
        return rssi3;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isDataUptoDate() {
        return isDataUptoDate;
    }

    public boolean isRepeater() {
        return isRepeater;
    }

    public boolean hasEvent() {
        return hasEvent;
    }

    public boolean isNodeOffline() {
        return isOffline;
    }

    /**
     * Replaces the inherited hubMac bytes with those derived from the hub id string.
     */
    public void setHubId(String hubId) {
        this.hubMac = Utils.getBytes(hubId);
    }
}

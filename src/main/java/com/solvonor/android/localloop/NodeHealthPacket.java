/*
 * Reads a node's health report from the command payload of a NodePacket: signal strength, voltage,
 * temperature, control and status bytes, and an optional event byte.
 */
package com.solvonor.android.localloop;

public class NodeHealthPacket extends NodePacket {

    private int    rssi;
    private float  voltage;
    private float  temp;
    private byte control;
    private byte status;
    private byte event;

    private boolean hasEvent;

    public NodeHealthPacket(WiznPacket packet){
        super(packet);
        initData();
    }

    /**
     * Payloads under 6 bytes leave every field at zero and hasEvent false, and byte 0 is never
     * read. This runs after the NodePacket constructor, so calcVoltage already sees the node type.
     */
    private void initData(){
        byte payload[] = getNodeCommandPayload();

        if(payload.length < 6) {
            return;
        }

        // Maps the unsigned byte to its distance below 255: raw 200 gives -55 and raw 255 gives 0.
        rssi = (payload[1] & 0xFF) - 0xFF;
        voltage = calcVoltage(payload[2] & 0xFF);
        temp = calcTemperature(payload[3] & 0xFF);

        control = payload[4];
        status = payload[5];

        if(payload.length >= 7) {
            hasEvent = true;
            event = payload[6];
        }
    }


    public byte getControl() {
        return control;
    }

    public byte getEvent() {
        return event;
    }

    public int getRssi() {
        return rssi;
    }

    public byte getStatus() {
        return status;
    }

    public float getTemp() {
        return temp;
    }

    public float getVoltage() {
        return voltage;
    }

    /**
     * Reports the same flag as hasEvent.
     */
    public boolean hasData() {
        return hasEvent;
    }

    public boolean isNodeOffline() {
        return false;
    }

    public boolean hasEvent() {
        return hasEvent;
    }
}

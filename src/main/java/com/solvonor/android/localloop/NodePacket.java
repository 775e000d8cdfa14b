/*
 * Splits a WiznPacket's data into a node header and payload. Bytes 0-1 and 2-3 are the
 * little-endian protocol and node type ids, and the rest is the load. The load's first seven bytes
 * are single-byte header fields and its remainder is the node command payload. Subclasses read
 * that payload only after this constructor has filled the fields.
 */
package com.solvonor.android.localloop;

import com.solvonor.android.data.enums.ReleasedNodeType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class NodePacket extends WiznPacket{

    private static final int HEADER_SIZE = 7;

    private short     nodeProtocol;
    private short     nodeTypeId;
    private char      length;
    private char      multiCast;
    private char      flags;
    private char      controlPacketType;
    private char      dAddress;
    private char      sAddress;
    private char      counter;

    public NodePacket(WiznPacket packet){
        super(packet);
        initNodePacketParams();
        initLoad();
    }

    /**
     * Loads shorter than the header leave all seven fields at zero; each byte is masked so the
     * char holds 0-255.
     */
    private void initLoad() {
        byte[] load = getLoad();
        if (load.length < HEADER_SIZE) {
            return;
        }
        length = (char)(load[0] & 0xff);
        multiCast = (char)(load[1] & 0xff);
        flags = (char)(load[2] & 0xff);
        controlPacketType = (char)(load[3] & 0xff);
        dAddress = (char)(load[4] & 0xff);
        sAddress = (char)(load[5] & 0xff);
        counter = (char)(load[6] & 0xff);
    }

    private void initNodePacketParams(){
        byte[] data = getData();
        nodeProtocol = ByteBuffer.wrap(Arrays.copyOfRange(data, 0, 2)).order(ByteOrder.LITTLE_ENDIAN).getShort();
        nodeTypeId = ByteBuffer.wrap(Arrays.copyOfRange(data, 2, 4)).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }


    /**
     * Scales a raw reading by node type. IWS_SC_DC_1 and GLD_1 use 0.05415 per step (raw 100 gives
     * 5.415) and YLM_1 uses 1/85 (raw 255 gives 3.0). Others use (1 - 2*raw/1023)*3, so raw 0
     * gives 3.0 and raw 255 about 1.50.
     */
    protected float calcVoltage(int rawVoltage){

        float voltage = 0;

        if(getNodeType() == ReleasedNodeType.IWS_SC_DC_1 || getNodeType() == ReleasedNodeType.GLD_1){
            voltage = rawVoltage * 0.05415F;
        }
        else if(getNodeType() == ReleasedNodeType.YLM_1) {
            voltage = rawVoltage * 0.011764706F;
        }
        else{
            voltage = ( 1 - (2 * (float)rawVoltage) / 1023) * 3;
        }
        return voltage;
    }

    public char getControlPacketType() {
        return controlPacketType;
    }

    public char getCounter() {
        return counter;
    }

    public char getDAddress() {
        return dAddress;
    }

    public char getFlags() {
        return flags;
    }

    public char getLength() {
        return length;
    }

    /**
     * Returns a copy from index 4, or an empty array for four bytes or fewer; for example, 20
     * bytes of data give a 16-byte load and a 9-byte command payload starting at data[11].
     */
    public byte[] getLoad(){
        byte[] data = getData();
        return Arrays.copyOfRange(data, Math.min(4, data.length), data.length);
    }

    public char getMultiCast() {
        return multiCast;
    }

    public byte[] getNodeCommandPayload(){
        byte[] data = getLoad();
        return Arrays.copyOfRange(data, Math.min(HEADER_SIZE, data.length), data.length);
    }

    public short getNodeProtocol() {
        return nodeProtocol;
    }

    @Override
    public ReleasedNodeType getNodeType(){
        // Looks the type up by ordinal; negative or out-of-range ids give null.
        ReleasedNodeType[] types = ReleasedNodeType.values();
        int typeId = getNodeTypeId();
        return typeId >= 0 && typeId < types.length ? types[typeId] : null;
    }

    public short getNodeTypeId() {
        return nodeTypeId;
    }

    public char getSAddress() {
        return sAddress;
    }

    public void setNodeTypeId(int id) {
        this.nodeTypeId = (short) id;
    }

    /**
     * Leaves every field zero; the WiznPacket part comes from its no-argument constructor.
     */
    public NodePacket(){

    }
}

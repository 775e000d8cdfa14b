/*
 * Parses a node discovery payload from a WiznPacket's data at construction and exposes the node
 * id, its type and status, plus an encrypted node id when the status byte is 1.
 */
package com.solvonor.android.localloop;

import com.solvonor.android.data.enums.ReleasedNodeType;
import com.solvonor.android.utils.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class NodeDiscoveryPacket extends WiznPacket {

    byte status;
    byte[] nodeId;
    byte[] encryptedNodeId;
    ReleasedNodeType nodeType;

    public NodeDiscoveryPacket(WiznPacket packet){
        super(packet);
        init();
    }

    /**
     * Byte layout: byte 0 is status, bytes 1-8 the node id, bytes 9-10 the little-endian type id
     * and bytes 11-18 the encrypted id; Arrays.copyOfRange zero-fills past the end of short data.
     */
    private void init(){
        status = (byte)getData()[0];
        nodeId = Arrays.copyOfRange(getData(), 1, 9);
        short typeId = ByteBuffer.wrap(Arrays.copyOfRange(getData(), 9, 11)).order(ByteOrder.LITTLE_ENDIAN).getShort();
        nodeType = nodeTypeFor(typeId);
        if(status == (byte)1){
            encryptedNodeId = Arrays.copyOfRange(getData(), 11, 19);
        }
    }

    /**
     * Maps the id to ReleasedNodeType by ordinal; for example, bytes 03 00 give 3 and so
     * values()[3]. Negative or too-large ids yield null.
     */
    private static ReleasedNodeType nodeTypeFor(int typeId) {
        ReleasedNodeType[] types = ReleasedNodeType.values();
        return typeId >= 0 && typeId < types.length ? types[typeId] : null;
    }

    public byte[] getEncryptedNodeId() {
        return encryptedNodeId;
    }

    public byte[] getNodeId() {
        return nodeId;
    }

    public String getNodeIdString(){
        return Utils.toHex(nodeId);
    }

    public ReleasedNodeType getReleaseNodeType() {
        return nodeType;
    }

    public byte getStatus() {
        return status;
    }
}

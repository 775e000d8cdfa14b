/*
 * Parses a hub configuration from the packet data after the WiznPacket constructor, from raw bytes
 * or from a copy, has set it up: version from bytes 0–1, node count from byte 2, sync word from
 * bytes 3–6 as a hex string, RF band from byte 7.
 */
package com.solvonor.android.localloop;

import com.solvonor.android.localloop.utils.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class HubConfigPacket extends WiznPacket {
    private int configVersion;
    private byte numberOfNodes;
    private String syncWord;
    private char rfBand;

    public HubConfigPacket(byte[] packetData) throws InvalidPacketException {
        super(packetData);
        initConfigParams();
    }

    private void initConfigParams() {
        // Little-endian short widened to int, so bytes 0x34 0x12 give 4660 and 0xFF 0xFF give -1.
        configVersion = ByteBuffer.wrap(Arrays.copyOfRange(getData(), 0, 2)).order(ByteOrder.LITTLE_ENDIAN).getShort();
        numberOfNodes = ByteBuffer.wrap(Arrays.copyOfRange(getData(), 2, 3)).order(ByteOrder.LITTLE_ENDIAN).get();
        syncWord = Utils.convertToHexString(Arrays.copyOfRange(getData(), 3, 7));
        // A negative byte becomes a char at 0xFF80 or above, since the cast sign-extends.
        rfBand = (char) getData()[7];
    }

    public int getConfigVersion() {
        return configVersion;
    }

    public byte getNumberOfNodes() {
        return numberOfNodes;
    }

    public char getRfBand() {
        return rfBand;
    }

    public String getSyncWord() {
        return syncWord;
    }

    public HubConfigPacket(WiznPacket other) {
        super(other);
        initConfigParams();
    }
}

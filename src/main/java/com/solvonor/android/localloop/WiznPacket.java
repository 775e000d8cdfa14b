/*
 * Holds one local-protocol message as separate byte-array fields and converts between them and the
 * wire layout. That layout is a 2-byte total length, 2-byte protocol version, cloud and RF flag
 * bytes, 8-byte hub MAC, 2-byte message counter, 2-byte destination address and 1-byte command,
 * followed by data. The byte-array constructor splits a received buffer along that layout, and
 * getPayload joins the fields back and recomputes the length. Multi-byte numbers are read and
 * written little-endian. The deprecated accessors read fixed offsets inside data, and the
 * node-type lookups go through the known-node table.
 */
package com.solvonor.android.localloop;

import com.solvonor.android.data.KnownNodes;
import com.solvonor.android.data.enums.ReleasedNodeType;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.localloop.utils.Utils;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import timber.log.Timber;

public class WiznPacket implements Serializable, Cloneable {
    public static final byte[] EMPTY = new byte[0];
    /**
     * 19 bytes: everything before data. NO_CRYPT_SIZE below, 14 bytes, covers the fields up to and
     * including the hub MAC.
     */
    private static final int HEADER_SIZE = 2 + 2 + 1 + 1 + 8 + 2 + 2 + 1;
    public static final int NO_CRYPT_SIZE = 2 + 2 + 1 + 1 + 8;
    KnownNodes knownNodes;
    byte cloudFlags;
    byte[] command;
    byte[] hubMac;
    private byte[] msgCounter;
    private String sourceIp;
    private int sourcePort;
    byte[] toAddress;
    byte[] totalLen;
    byte rfFlags;
    byte[] protocolVersion;
    private byte[] data;
    int destinationPort;

    /**
     * A buffer too short for a field fails inside the try: fewer than 6 bytes index out of range,
     * and copyOfRange throws when a start offset passes the end. It zero-pads a range that only
     * runs past the end, so a 16- or 17-byte buffer yields a zero-filled destination address.
     */
    public WiznPacket(byte[] payload) throws InvalidPacketException {
        this.totalLen = EMPTY;
        this.protocolVersion = EMPTY;
        this.hubMac = EMPTY;
        this.msgCounter = EMPTY;
        this.toAddress = EMPTY;
        this.command = EMPTY;
        this.data = EMPTY;
        try {
            totalLen = Arrays.copyOfRange(payload, 0, 2);
            protocolVersion = Arrays.copyOfRange(payload, 2, 4);

            cloudFlags = payload[4];
            rfFlags = payload[5];
            hubMac = Arrays.copyOfRange(payload, 6, 14);
            setMsgCounter(Arrays.copyOfRange(payload, 14, 16));
            toAddress = Arrays.copyOfRange(payload, 16, 18);
            // An 18-byte buffer has no command, so getCommand returns -1; exactly 19 bytes gives a
            // command with empty data.
            if (payload.length >= HEADER_SIZE) {
                command = Arrays.copyOfRange(payload, 18, 19);
            } else {
                command = new byte[0];
            }
            if (payload.length > HEADER_SIZE) {
                setData(Arrays.copyOfRange(payload, HEADER_SIZE, payload.length));
            } else {
                setData(new byte[0]);
            }
        } catch (Throwable t) {
            // Any failure, including an index error, is logged and rethrown as
            // InvalidPacketException, so no half-parsed packet is returned.
            Timber.w(t);
            throw new InvalidPacketException(t);
        }
    }

    private byte[] calcTotalLen() {
        // With standard field sizes this is 19 plus the data length, the full serialized packet; 5
        // data bytes give 24, written as 0x18 0x00.
        var totalLengthInt =
                protocolVersion.length + 2 + 2 + hubMac.length + getMsgCounter().length + toAddress.length + command.length + data.length;

        return ByteBuffer.allocate(2)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) totalLengthInt).array();
    }


    public Object clone() {
        // The copy shares every array with this packet and starts with an empty totalLen, so
        // writing into a shared array, as setCommand(byte) does for a non-empty command, changes
        // both.
        return new WiznPacket(this);
    }

    public byte[] eidBytes() {
        return hubMac;
    }

    @Deprecated
    public int getActionId() {
        return data[6];
    }

    @Deprecated
    public byte getAppId() {
        return data[5];
    }

    public byte getCloudFlags() {
        return cloudFlags;
    }


    public int getCommand() {
        if (command == null || command.length == 0) {
            return -1;
        }
        // The byte is signed, so commands 0x80 and above come out negative.
        return command[0];
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getMsgCounter() {

        return msgCounter;
    }

    public int getMsgCounterInt() {
        if (getMsgCounter() == null) return -1;

        // Read as a signed short: bytes 0x01 0x02 give 513; fewer than 2 bytes, as after the
        // no-arg constructor, throw BufferUnderflowException.
        return ByteBuffer.wrap(getMsgCounter())
                .order(ByteOrder.LITTLE_ENDIAN)
                .getShort();
    }

    @Deprecated
    public byte[] getNodeMac() {
        // Returns the single byte data[4] when data is long enough, otherwise the whole 2-byte
        // destination address.
        if (data.length < 5) {
            return toAddress;
        }
        return Arrays.copyOfRange(data, 4, 5);
    }

    @Deprecated
    public ReleasedNodeType getNodeType() {
        // The destination address is used as an index into ReleasedNodeType; a value outside the
        // enum throws ArrayIndexOutOfBoundsException.
        return ReleasedNodeType.values()[ByteBuffer.wrap(toAddress).order(ByteOrder.LITTLE_ENDIAN).getShort()];
    }

    public byte[] getPayload() {
        // totalLen is refreshed here as a side effect, so getTotalLen reflects the rebuilt packet
        // only after this runs.
        totalLen = calcTotalLen();
        // The size assumes the header fields total 19 bytes; longer fields make put throw
        // BufferOverflowException, and shorter ones leave zero bytes at the end.
        ByteBuffer byteBuffer = ByteBuffer.allocate(data.length + HEADER_SIZE);
        byteBuffer.put(totalLen);
        byteBuffer.put(protocolVersion);
        byteBuffer.put(cloudFlags);
        byteBuffer.put(rfFlags);
        byteBuffer.put(hubMac);
        byteBuffer.put(getMsgCounter());
        byteBuffer.put(toAddress);
        byteBuffer.put(command);
        byteBuffer.put(data);
        return byteBuffer.array();
    }

    public byte getRfFlags() {
        return rfFlags;
    }

    public int getSendPort() {
        return destinationPort;
    }

    public String getSourceIp() {
        return sourceIp;
    }

    public int getSourcePort() {
        return sourcePort;
    }

    public byte[] getToAddress() {
        return toAddress;
    }

    public int getTotalLen() {
        if (totalLen == null) {
            return -1;
        }
        // Reads the bytes as little-endian unsigned, matching the value written by calcTotalLen.
        return ByteBuffer.wrap(totalLen).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
    }

    @Deprecated
    public byte healthControl() {
        return data[5];
    }

    @Deprecated
    public byte healthFlags() {
        return data[1];
    }

    @Deprecated
    public boolean healthIsOffline() {
        return healthFlags() == (byte) 0;
    }

    @Deprecated
    public byte healthMissedEvent() {
        return data[7];
    }

    @Deprecated
    public byte healthNid() {
        return data[0];
    }

    @Deprecated
    public byte healthRssi() {
        return data[2];
    }

    @Deprecated
    public byte healthStatus() {
        return data[6];
    }

    @Deprecated
    public byte healthTemperature() {
        return data[4];
    }

    @Deprecated
    public byte healthVoltage() {
        return data[3];
    }

    public String hubId() {
        return Utils.convertToHexString(eidBytes());
    }

    protected float calcTemperature(int tempFromPacket) {
        // Returns the raw reading unchanged, widened to float.
        return tempFromPacket;
    }

    public byte nodeCommand() {
        return data[2];
    }

    @Deprecated
    public NodeApp nodeToggleApp() {
        // Picks the first app for this node type whose mask equals the packet's bitmask byte
        // exactly; null if none matches.
        for (NodeApp nodeApp : KnownNodes.get(getNodeType().name())) {
            if (nodeApp.getBitMask() == nodeToggleBitmask()) {
                return nodeApp;
            }
        }
        return null;
    }

    @Deprecated
    public byte nodeToggleAppId() {
        for (NodeApp nodeApp : KnownNodes.get(getNodeType().name())) {
            if (nodeApp.getBitMask() == nodeToggleBitmask()) {
                return nodeApp.getAddress();
            }
        }
        // -1 signals that no app's mask matched.
        return -1;
    }

    @Deprecated
    public byte nodeToggleBitmask() {
        return data[7];
    }

    @Deprecated
    public byte nodeToggleControl() {
        return data[5];
    }

    @Deprecated
    public byte nodeToggleFlags() {
        return data[8];
    }

    @Deprecated
    public byte nodeToggleRssi() {
        return data[9];
    }

    @Deprecated
    public int nodeToggleSourceAction() {
        // Both bytes are signed and sign-extend before the AND; for example, status 0x30, bitmask
        // 0x30 and shift 4 give 3.
        return (nodeToggleStatus() & nodeToggleBitmask()) >> nodeToggleApp().getShiftBy();
    }

    @Deprecated
    public byte nodeToggleStatus() {
        return data[6];
    }

    @Deprecated
    public byte nodeToggleTemperature() {
        return data[11];
    }


    @Deprecated
    public byte nodeToggleVoltage() {
        return data[10];
    }

    public int protocolVersion() {
        // Signed little-endian short, unlike getTotalLen, which masks to unsigned.
        return ByteBuffer.wrap(protocolVersion).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    public void setCloudFlags(byte cloudFlags) {
        this.cloudFlags = cloudFlags;
    }

    public void setCommand(byte command) {
        // An empty command, as from a packet shorter than 19 bytes or the no-arg constructor, gets
        // a new one-byte array.
        if (this.command == null || this.command.length == 0) {
            this.command = new byte[1];
        }
        this.command[0] = command;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setMsgCounter(byte[] counterBytes) {
        // The array is stored as given, not copied.
        this.msgCounter = counterBytes;
    }

    public void setSendPort(int sendPort) {
        this.destinationPort = sendPort;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }

    public void setSourcePort(int sourcePort) {
        this.sourcePort = sourcePort;
    }

    public void setToAddress(byte[] toAddress) {
        this.toAddress = toAddress;
    }

    public String toString() {
        return Utils.toHexForPrint(getPayload());
    }

    public void setCommand(byte[] commandBytes) {
        this.command = commandBytes;
    }

    public void setMsgCounter(short newMsgNumber) {
        // Example: 513 is stored as 0x01 0x02.
        this.msgCounter = ByteBuffer.allocate(2)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putShort(newMsgNumber)
                .array();
    }


    public WiznPacket(byte[] protocolVersion, byte cloudFlags, byte rfFlags, byte[] hubEid, byte[] msgNumber, byte[] toAddress, byte[] command, byte[] options, String sourceIp, int sourcePort) {
        // Arguments are stored as given, so null arrays stay null; totalLen stays empty until
        // getPayload computes it.
        totalLen = EMPTY;
        this.protocolVersion = EMPTY;
        this.hubMac = EMPTY;
        this.msgCounter = EMPTY;
        this.toAddress = EMPTY;
        this.command = EMPTY;
        this.data = EMPTY;
        this.protocolVersion = protocolVersion;
        this.cloudFlags = cloudFlags;
        this.rfFlags = rfFlags;
        this.hubMac = hubEid;
        setMsgCounter(msgNumber);
        this.toAddress = toAddress;
        this.command = command;
        setData(options);
        this.sourceIp = sourceIp;
        this.sourcePort = sourcePort;
    }


    public WiznPacket(WiznPacket wiznPacket) {
        this.totalLen = EMPTY;
        this.protocolVersion = EMPTY;
        this.hubMac = EMPTY;
        this.msgCounter = EMPTY;
        this.toAddress = EMPTY;
        this.command = EMPTY;
        this.data = EMPTY;
        this.protocolVersion = wiznPacket.protocolVersion;
        this.cloudFlags = wiznPacket.cloudFlags;
        this.rfFlags = wiznPacket.rfFlags;
        this.hubMac = wiznPacket.hubMac;
        this.msgCounter = wiznPacket.msgCounter;
        this.toAddress = wiznPacket.toAddress;
        this.sourceIp = wiznPacket.sourceIp;
        this.sourcePort = wiznPacket.sourcePort;
        this.destinationPort = wiznPacket.destinationPort;
        this.data = wiznPacket.data;
        this.command = wiznPacket.command;
    }

    public WiznPacket() {
        // Every array starts empty, so getMsgCounterInt and protocolVersion throw until those
        // fields are set.
        this.totalLen = EMPTY;
        this.protocolVersion = EMPTY;
        this.hubMac = EMPTY;
        this.msgCounter = EMPTY;
        this.toAddress = EMPTY;
        this.command = EMPTY;
        this.data = EMPTY;
    }
}

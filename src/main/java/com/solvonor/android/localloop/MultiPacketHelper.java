/*
 * Packs WiznPackets into one packet with command 68 and splits such packets back apart. After a
 * two-byte header whose second byte is the count, each entry holds a length byte, a two-byte
 * message counter, a two-byte destination, a command byte and the data; the length counts those
 * six header bytes plus the data.
 */
package com.solvonor.android.localloop;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class MultiPacketHelper {

    /**
     * Unwraps the grouped packet.
     *
     * @param packet The grouped packet.
     * @return The array of wrapped packets. In order to handle the case of normal packet, we return packet as it is in the array.
     */
    public static WiznPacket[] unwrap(WiznPacket packet) {
        if (packet.getCommand() == 68) {
            byte[] data = packet.getData();
            if (data == null || data.length < 2) {
                return new WiznPacket[0];
            }
            // Unsigned count, up to 255; byte 0 of the header is never read.
            int count = data[1] & 0xFF;
            int length;
            int index = 2;
            WiznPacket pktArray[] = new WiznPacket[count];

            for (int i = 0; i < count; i++) {
                // A truncated or malformed entry stops decoding and returns only the entries
                // parsed so far, e.g. count 3 with two valid entries gives two packets.
                if (index >= data.length) {
                    return Arrays.copyOf(pktArray, i);
                }
                length = data[index] & 0xFF;
                if (length < 6 || index + length > data.length) {
                    return Arrays.copyOf(pktArray, i);
                }

                if (i == 0) {
                    // the first packet is a copy of the grouped packet
                    pktArray[0] = (WiznPacket) packet.clone();
                } else {
                    // Clones entry 0 after its fields were already overwritten, then replaces the
                    // same four fields.
                    pktArray[i] = (WiznPacket) pktArray[0].clone();
                }

                index++;
                // The += runs during argument evaluation, so each range starts at the old index
                // and index ends past the bytes read.
                byte[] msgCounter = Arrays.copyOfRange(data, index, index += 2);
                byte[] destinationAddress = Arrays.copyOfRange(data, index, index += 2);
                byte[] command = {data[index++]};
                // The data length is the entry length minus 6, so length 9 gives 3 data bytes.
                byte[] wrappedData = Arrays.copyOfRange(data, index, index + length - 6);

                pktArray[i].setMsgCounter(msgCounter);
                pktArray[i].setData(wrappedData);
                pktArray[i].setToAddress(destinationAddress);
                pktArray[i].setCommand(command);

                index = index + length - 6;
            }

            return pktArray;
        } else {
            // Any other command comes back unchanged as a one-element array.
            return new WiznPacket[]{packet};
        }
    }

    public static WiznPacket wrap(WiznPacket[] packets) {
        if (packets.length > 0) {
            WiznPacket returnPacket = (WiznPacket) packets[0].clone();
            int size = 2;
            for (WiznPacket packet : packets) {
                // Assumes six header bytes per entry, so message counter and address must be two
                // bytes each or the puts overflow; payloads of 3 and 0 bytes give 2 + 9 + 6 = 17.
                size += packet.getData().length + 6;
            }

            ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
            // first byte is 0, second byte is the number of packets
            b.put((byte) 0x00).put((byte) packets.length);
            for (WiznPacket packet : packets) {
                // Unwrap reads this byte as unsigned, so entries with up to 249 data bytes
                // round-trip.
                b.put((byte) (packet.getData().length + 6));
                b.put(packet.getMsgCounter());
                b.put(packet.getToAddress());
                b.put((byte) packet.getCommand());
                b.put(packet.getData());
            }

            returnPacket.setData(b.array());
            returnPacket.setCommand((byte) 68);

            return returnPacket;
        }
        // An empty array yields null.
        return null;
    }
}

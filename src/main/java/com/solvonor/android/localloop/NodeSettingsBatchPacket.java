/*
 * Decodes a batch of per-node settings sent by a hub into NodeAppSettings objects keyed by node
 * id. The constructor walks variable-length node records in the packet data and looks each node up
 * in the given Hub. It then unpacks the node's raw settings bytes by node type into numbered
 * Setting values, grouped under an index byte of 1, 2 or 3. A record that runs past the data stops
 * the walk; unknown nodes, unsupported types and too-short settings are skipped. getSettingsMap
 * returns the result.
 */
package com.solvonor.android.localloop;

import com.solvonor.android.data.objects.Hub;
import com.solvonor.android.data.objects.Node;
import com.solvonor.android.data.objects.NodeAppSettings;
import com.solvonor.android.data.objects.Setting;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class NodeSettingsBatchPacket extends WiznPacket {

    /**
     * Setting ids used in the IWS_RGB_1 layout; the other node types use plain numbers.
     */
    public static final int SETTING_RGB_USE_WHITE_BALANCING = 0x02 ;
    public static final int SETTING_RGB_RED = 11;
    public static final int SETTING_RGB_GREEN = 12;
    public static final int SETTING_RGB_BLUE = 13;
    public static final int SETTING_RGB_ALPHA = 14;

    /**
     * Maps a node id, widened from its signed byte, to the settings decoded for it; skipped nodes
     * get no entry.
     */
    private HashMap<Integer, ArrayList<NodeAppSettings>> map = new HashMap<>();

    public NodeSettingsBatchPacket(Hub hub, WiznPacket packet){
        super(packet);

        byte[] data = getData();

        // Byte 2 holds the record count and records start at byte 4, so bytes 0, 1 and 3 are not
        // read here.
        int count = data.length > 2 ? data[2] & 0xFF : 0;
        int offset = 4;

        for(int index = 0; index < count; index++){
            ArrayList<NodeAppSettings> settingsList = new ArrayList<>();
            // Stops the whole walk, not just this record, when the four-byte record header would
            // run past the data.
            if(offset + 4 > data.length){
                break;
            }
            byte nodeId = data[offset];
            // Each record has the node id at +0, the settings length at +3 and the settings from
            // +4.
            int settingsLen = data[offset + 3] & 0xFF;
            if(offset + 4 + settingsLen > data.length){
                break;
            }
            byte[] settings = Arrays.copyOfRange(data, offset + 4, offset + 4 + settingsLen);

            // Skips the header, the settings and one trailing byte; for example, a record at 4
            // with length 5 reads data[8..12] and the next starts at 14. This runs before the node
            // lookup, so a skipped record still moves the offset.
            offset += 4 + settingsLen + 1;
            // Looks the node up by its signed id; an unknown id adds nothing.
            Node node = hub.findNode(nodeId);

            if(node != null){
                try {
                // Each case reads fixed positions in settings; an array shorter than the case
                // needs throws and is caught below, dropping only this node.
                switch (node.getNodeType()) {

                    case PA_1:
                        // Two-byte values are little-endian and masked to 0-65535; for example,
                        // bytes 2C 01 give 300.
                        settingsList.add(new NodeAppSettings(hub.getHubId(), node.getShortAddress(), (byte)1,
                                new Setting(1,
                                        ByteBuffer.wrap(new byte[]{
                                                (byte) settings[0],
                                                (byte) settings[1]})
                                                .order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF)));
                        break;

                    case IWS_16A_1:
                        // Setting 1 is byte 0, and setting 2 is the little-endian word in bytes
                        // 1-2.
                        settingsList.add(new NodeAppSettings(hub.getHubId(), node.getShortAddress(), (byte)1,
                                new Setting(1,
                                        settings[0] & 0xFF), new Setting(2,
                                ByteBuffer.wrap(new byte[]{
                                        (byte) settings[1],
                                        (byte) settings[2]})
                                        .order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF)));
                        break;
                    // Three index groups: index n takes setting 2 from settings[n-1] and setting 1
                    // from settings[n+8], so bytes 0-2 and 9-11 are read.
                    case IWS_3D_1:
                    case IWS_3D_2:
                        settingsList.add(new NodeAppSettings(hub.getHubId(), node.getShortAddress(), (byte)1,
                                new Setting(2, settings[0] & 0xFF),
                                new Setting(1, settings[9] & 0xFF)));

                        settingsList.add(new NodeAppSettings(hub.getHubId(), node.getShortAddress(), (byte)2,
                                new Setting(2, settings[1] & 0xFF),
                                new Setting(1, settings[10] & 0xFF)));

                        settingsList.add(new NodeAppSettings(hub.getHubId(), node.getShortAddress(), (byte)3,
                                new Setting(2, settings[2] & 0xFF),
                                new Setting(1, settings[11] & 0xFF)));
                        break;

                    // Uses the same pattern with two groups, reading bytes 0-1 and 6-7.
                    case IWS_2D_1:
                        settingsList.add(new NodeAppSettings(hub.getHubId(), node.getShortAddress(), (byte)1,
                                new Setting(2, settings[0] & 0xFF),
                                new Setting(1, settings[6] & 0xFF)));

                        settingsList.add(new NodeAppSettings(hub.getHubId(), node.getShortAddress(), (byte)2,
                                new Setting(2, settings[1] & 0xFF),
                                new Setting(1, settings[7] & 0xFF)));
                        break;
                    // Reads bytes 0 and 3.
                    case IWS_1D_1:
                        settingsList.add(new NodeAppSettings(hub.getHubId(), node.getShortAddress(), (byte)1,
                                new Setting(2, settings[0] & 0xFF),
                                new Setting(1, settings[3] & 0xFF)));
                        break;

                    // Setting 1 is the word in bytes 0-1.
                    case IWS_MC_1:
                    case IWS_MC_2:
                        settingsList.add(new NodeAppSettings(hub.getHubId(), node.getShortAddress(), (byte)1,
                                new Setting(1,
                                        ByteBuffer.wrap(new byte[]{
                                                (byte) settings[0],
                                                (byte) settings[1]})
                                                .order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF)));
                        break;
                    // Setting 10 comes from byte 0, red, green, blue and alpha from bytes 4-7, and
                    // white balancing from byte 8; bytes 1-3 are not read and at least 9 bytes are
                    // needed.
                    case IWS_RGB_1:
                        settingsList.add(new NodeAppSettings(hub.getHubId(), node.getShortAddress(), (byte)1,
                                Arrays.asList(
                                        new Setting(10, settings[0] & 0xFF),

                                        new Setting(SETTING_RGB_RED, settings[4] & 0xFF),
                                        new Setting(SETTING_RGB_GREEN, settings[5] & 0xFF),
                                        new Setting(SETTING_RGB_BLUE, settings[6] & 0xFF),
                                        new Setting(SETTING_RGB_ALPHA, settings[7] & 0xFF),

                                        new Setting(SETTING_RGB_USE_WHITE_BALANCING, settings[8] & 0xFF)
                                )

                        ));
                        break;

                    // The words in bytes 2-3 and 4-5 become settings 1 and 3. Bytes 0 and 1 go
                    // into settings 2 and 4 without the 0xFF mask, so they stay signed: 0xFF gives
                    // -1.
                    case IWS_TD_1:
                        settingsList.add(new NodeAppSettings(hub.getHubId(), node.getShortAddress(), (byte)1,
                                new Setting(1,
                                        ByteBuffer.wrap(new byte[]{
                                                (byte) settings[2],
                                                (byte) settings[3]})
                                                .order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF),

                                new Setting(2, settings[0]),

                                new Setting(3,
                                        ByteBuffer.wrap(new byte[]{
                                                (byte) settings[4],
                                                (byte) settings[5]})
                                                .order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF),

                                new Setting(4, settings[1]
                                )));
                        break;

                    // Index 1 gets byte 0 and the words in bytes 3-4 and 5-6, and indexes 2 and 3
                    // get bytes 1 and 2; seven bytes are needed.
                    case IWS_SC_DC_1:
                        settingsList.add(new NodeAppSettings(hub.getHubId(), node.getShortAddress(), (byte)1,
                                new Setting(1, settings[0] & 0xFF),
                                new Setting(2,
                                        ByteBuffer.wrap(new byte[]{
                                        (byte) settings[3],
                                        (byte) settings[4]})
                                        .order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF),
                                new Setting(3,
                                        ByteBuffer.wrap(new byte[]{
                                                (byte) settings[5],
                                                (byte) settings[6]})
                                                .order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF)));

                        settingsList.add(new NodeAppSettings(hub.getHubId(), node.getShortAddress(), (byte)2,
                                new Setting(1, settings[1] & 0xFF)));
                        settingsList.add(new NodeAppSettings(hub.getHubId(), node.getShortAddress(), (byte)3,
                                new Setting(1, settings[2] & 0xFF)));
                        break;
                    // Setting 1 comes from byte 0.
                    case IWS_SC_AC_1:
                        settingsList.add(new NodeAppSettings(hub.getHubId(), node.getShortAddress(), (byte)1,
                                new Setting(1, settings[0] & 0xFF)));
                        break;

                    case T_1:
                        settingsList.add(new NodeAppSettings(hub.getHubId(), node.getShortAddress(), (byte)1,
                                new Setting(1, settings[0] & 0xFF)));

                        // Caps the byte at 6 before storing it: raw 9 is stored as 6 and raw 4 as
                        // 4.
                        int temp = (settings[1] & 0xFF);
                        if (temp > 6) {
                            temp = 6;
                        }
                        settingsList.add(new NodeAppSettings(hub.getHubId(), node.getShortAddress(), (byte)2,
                                new Setting(2, temp)));
                        break;
                    case MS_1:
                        settingsList.add(new NodeAppSettings(hub.getHubId(), node.getShortAddress(), (byte)1,
                                new Setting(1, settings[0] & 0xFF)));
                        break;
                    // Builds twelve settings numbered 20-31 from 21 bytes. Settings 21, 26 and 27
                    // are the single bytes 2, 11 and 12; the rest are little-endian words in
                    // consecutive byte pairs.
                    case AQ_1:
                        settingsList.add(new NodeAppSettings(hub.getHubId(), node.getShortAddress(), (byte)1,
                                new Setting(20,
                                        ByteBuffer.wrap(new byte[]{(byte)settings[0], (byte)settings[1]}).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff),
                                new Setting(21, ((int)settings[2] & 0xFF)),
                                new Setting(22,
                                        ByteBuffer.wrap(new byte[]{(byte)settings[3], (byte)settings[4]}).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff),
                                new Setting(23,
                                        ByteBuffer.wrap(new byte[]{(byte)settings[5], (byte)settings[6]}).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff),
                                new Setting(24,
                                        ByteBuffer.wrap(new byte[]{(byte)settings[7], (byte)settings[8]}).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff),
                                new Setting(25,
                                        ByteBuffer.wrap(new byte[]{(byte)settings[9], (byte)settings[10]}).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff),

                                new Setting(26, settings[11] & 0xFF ),
                                new Setting(27, settings[12] & 0xFF),
                                new Setting(28,
                                        ByteBuffer.wrap(new byte[]{(byte)settings[13], (byte)settings[14]}).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff),

                                new Setting(29,
                                        ByteBuffer.wrap(new byte[]{(byte)settings[15], (byte)settings[16]}).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff),
                                new Setting(30,
                                        ByteBuffer.wrap(new byte[]{(byte)settings[17], (byte)settings[18]}).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff),
                                new Setting(31,
                                        ByteBuffer.wrap(new byte[]{(byte)settings[19], (byte)settings[20]}).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff)
                        ));

                        break;

                    default:
                        // Node types without batch settings are not added to the map
                        continue;
                }
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Too-short settings skip only this node; the offset was already advanced, so
                    // the walk goes on.
                    continue;
                }
                // The cast keeps the byte's sign, so node id 0x85 is stored under key -123; a
                // repeated node id overwrites the earlier entry.
                map.put((int) nodeId, settingsList);
            }
        }
    }
    /**
     * Returns the internal map itself, so changes made by a caller show in this packet.
     */
    public HashMap<Integer, ArrayList<NodeAppSettings>> getSettingsMap(){
        return map;
    }

}

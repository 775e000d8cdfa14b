// Stand-in for the hub device (not the real device): one hub of the seed on the phone's LAN,
// speaking the app's local-loop packets over UDP.
package standin.hub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A hub on host:port (UDP) with its nodes, from the hub's record (its "nodes" and their "apps")
 * and the last states the cloud knew of them. A packet is totalLen(2) protocolVersion(2)
 * cloudFlags(1) rfFlags(1) hubMac(8) in clear, then, sealed with AES/ECB/NoPadding under the hub's
 * key (zero-padded to 16 bytes), msgCounter(2) toAddress(2) command(1) and data, multi-byte fields
 * little-endian. Each packet from an app is acknowledged (its copy with cloudFlags bit 7) and
 * then handled: register or forget (33), ping (32), the nodes' states (56), a node command (14:
 * toggle 0x42 or setting 0x44), several of those in one (68), and any other (a debug console's
 * command), which "state" tells as its last other command (toAddress, command, data in hex). A node's new
 * state goes to every registered app (13) and to the cloud (Reports); so does a setting, in the node's
 * settings record (65) for the types whose record the app reads (RECORDS); a command for a node that
 * is out of reach is refused with a node error (36). The hub keeps two Wi-Fi profiles (primary 0 and
 * secondary 1) and is on one of them: new credentials (LAN 37, or from the cloud) join the network
 * when the passphrase is one WPA takes (8 to 63 characters), and are answered (37) and told to the
 * cloud; the cloud also switches, clears and swaps them. A restart forgets the registered apps and
 * the hub is offline until it has booted. Its mesh routing (every node a child of the hub, and the
 * repeaters the cloud set) goes to the cloud on request. An app's request for a node's settings record (65) is answered with it,
 * and a node command without a load asks a meter for its reading (answered 72, from Reports.reading).
 * The plain datagrams "state" (with each settings record in hex), "drop N" (ignore
 * the next N packets), "offline NODE" / "online NODE" and "measure NODE KEY VALUE" (a sensor's
 * new reading, kept in its record) let a caller read and upset it.
 * An IR node's command (14, kind 0x4e) works on the IR node's state that the cloud keeps (Reports.ir),
 * answered 73; an Edge's credentials for a slot (76) are taken as 37's; a node joins (discovery) or
 * leaves (REMOVE_NODE) the hub.
 */
public final class HubStandIn implements Runnable {
    /** Told of each state the hub's nodes take, as a hub tells the cloud. */
    public interface Reports {
        void changed(String hubId, int nodeId, int appId, int value);

        /** A node app's setting, as the hub's settings record tells it. */
        default void setting(String hubId, int nodeId, int appId, int key, int value) {
        }

        /** A meter's current reading (voltage, current, frequency, power factor, power, energy), or null. */
        default float[] reading(String hubId, String nodeId) {
            return null;
        }

        /**
         * An IR node's command in the form of the cloud's IR2 ("ir_cmd", "values", a virtual scene's
         * "data"), done on the IR node's state that the cloud keeps: its reports (IR_BUTTON_STATUS), in order.
         */
        default List<JsonObject> ir(String hubId, JsonObject command) {
            return List.of();
        }

        /** The hub's Wi-Fi profiles (primary, secondary; null when empty) changed. */
        default void wifi(String hubId, String ssid, String secondarySsid) {
        }
    }

    /**
     * Per node type, its settings record as the app reads it (NodeSettingsBatchPacket): app, key,
     * offset, bytes (little-endian; -1: one byte that the app reads signed), and where a setting
     * sent for that key starts in the value sent; an entry of key 0 is written by the app's setting 1 (width bytes from "from") but not
     * told (an RGB colour: its r, g, b and brightness, read back as keys 11 to 14).
     */
    private static final Map<String, int[][]> RECORDS = Map.of(
            "IWS_1D_1", new int[][]{{1, 2, 0, 1, 0}, {1, 1, 3, 1, 0}},
            "IWS_MC_2", new int[][]{{1, 1, 0, 2, 0}},
            "IWS_RGB_1", new int[][]{{1, 10, 0, 1, 0}, {1, 11, 4, 1, 0}, {1, 12, 5, 1, 0}, {1, 13, 6, 1, 0}, {1, 14, 7, 1, 0},
                    {1, 2, 8, 1, 0}, {1, 0, 4, 4, 3}},
            "T_1", new int[][]{{1, 1, 0, 1, 0}, {2, 2, 1, 1, 0}},
            "MS_1", new int[][]{{1, 1, 0, 1, 0}},
            "IWS_TD_1", new int[][]{{1, 2, 0, -1, 0}, {1, 4, 1, -1, 0}, {1, 1, 2, 2, 0}, {1, 3, 4, 2, 0}},
            "PA_1", new int[][]{{1, 1, 0, 2, 0}},
            "IWS_16A_1", new int[][]{{1, 1, 0, 1, 0}, {1, 2, 1, 2, 0}},
            "IWS_SC_AC_1", new int[][]{{1, 1, 0, 1, 0}},
            "AQ_1", new int[][]{{1, 20, 0, 2, 0}, {1, 21, 2, 1, 0}, {1, 22, 3, 2, 0}, {1, 23, 5, 2, 0}, {1, 31, 19, 2, 0}});

    /** A node: its type (the app's number for it), its node apps' masks, its control and status bytes. */
    private static final class Node {
        final int address;
        final String eid;
        final int typeId;
        final int[][] layout;
        final byte[] record;
        final Map<Integer, int[]> apps = new TreeMap<>(); // app address -> {bitMask, shiftBy}
        final Map<String, Integer> settings = new TreeMap<>(); // "mask:key" -> value
        int control;
        int status;
        boolean reachable = true;

        Node(int address, String type, String eid) {
            this.address = address;
            this.eid = eid;
            this.typeId = typeId(type);
            layout = RECORDS.getOrDefault(type, new int[0][]);
            int size = 12;
            for (int[] e : layout) {
                size = Math.max(size, e[2] + e[3]);
            }
            record = new byte[size];
        }
    }

    private static final byte[] ANY = {-1, -1, -1, -1, -1, -1, -1, -1};
    private final String hubId;
    private final byte[] mac;
    private final byte[] key;
    private final Reports reports;
    private final DatagramSocket socket;
    private final Map<Integer, Node> nodes = new TreeMap<>();
    /** The nodes that repeat for others (SET_ROUTER). */
    private final Set<Integer> routers = new TreeSet<>();
    private final Set<SocketAddress> apps = new LinkedHashSet<>();
    private final String[] ssids = new String[2];
    private final String[] passwords = new String[2];
    private int slot;
    private int restarts;
    private int counter;
    private int drop;
    private String other;

    /**
     * The hub of the record (its "hubId", "ssid", "nodes"), with the node apps' states
     * "hubId:node:app" -> {"status", "control"}; it listens on host and the record's lastKnownPort.
     */
    public HubStandIn(JsonObject hub, JsonObject states, String key, String host, Reports reports) throws IOException {
        hubId = hub.get("hubId").getAsString();
        mac = hex(hubId);
        this.key = hex(key);
        this.reports = reports;
        ssids[0] = hub.has("ssid") ? hub.get("ssid").getAsString() : null;
        ssids[1] = hub.has("secondarySsid") ? hub.get("secondarySsid").getAsString() : null;
        for (JsonElement e : hub.getAsJsonArray("nodes")) {
            JsonObject n = e.getAsJsonObject();
            Node node = new Node(n.get("shortAddress").getAsInt(), n.get("nodeType").getAsString(), n.get("nodeId").getAsString());
            for (JsonElement a : n.getAsJsonArray("apps")) {
                JsonObject app = a.getAsJsonObject();
                int mask = app.get("bitMask").getAsString().charAt(0);
                int shift = app.get("shiftBy").getAsString().charAt(0);
                int address = app.get("address").getAsInt();
                node.apps.put(address, new int[]{mask, shift});
                JsonElement state = states == null ? null : states.get(hubId + ":" + node.address + ":" + address);
                if (state instanceof JsonObject) {
                    node.control |= (((JsonObject) state).get("control").getAsInt() << shift) & mask;
                    node.status |= (((JsonObject) state).get("status").getAsInt() << shift) & mask;
                }
                JsonObject settings = state instanceof JsonObject ? ((JsonObject) state).getAsJsonObject("settings") : null;
                for (int[] entry : node.layout) {
                    if (settings != null && entry[0] == address && settings.has(String.valueOf(entry[1]))) {
                        int value = settings.get(String.valueOf(entry[1])).getAsInt();
                        node.record[entry[2]] = (byte) value;
                        node.record[entry[2] + Math.abs(entry[3]) - 1] = (byte) (entry[3] == 2 ? value >> 8 : value);
                    }
                }
            }
            nodes.put(node.address, node);
        }
        int port = hub.has("lastKnownPort") ? hub.get("lastKnownPort").getAsInt() : 9005;
        socket = new DatagramSocket(new InetSocketAddress(host, port));
        Thread thread = new Thread(this, "hub stand-in " + hubId);
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void close() {
        socket.close();
    }

    /** The app's number for a node type: its place in ReleasedNodeType. */
    private static int typeId(String type) {
        try {
            return Enum.valueOf(Class.forName("com.solvonor.android.data.enums.ReleasedNodeType").asSubclass(Enum.class), type).ordinal();
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            return 0;
        }
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1472];
        while (!socket.isClosed()) {
            DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(datagram);
                receive(Arrays.copyOf(buffer, datagram.getLength()), datagram.getSocketAddress());
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    System.out.println("hub stand-in: " + e);
                }
            }
        }
    }

    private void receive(byte[] bytes, SocketAddress from) throws Exception {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (text.matches("state|drop \\d+|(offline|online) \\d+|measure \\d+ \\d+ \\d+")) {
            String[] words = text.split(" ");
            synchronized (this) {
                if (words[0].equals("drop")) {
                    drop = Integer.parseInt(words[1]);
                } else if (words[0].equals("measure") && nodes.containsKey(Integer.parseInt(words[1]))) {
                    measure(nodes.get(Integer.parseInt(words[1])), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                } else if (words.length > 1 && nodes.containsKey(Integer.parseInt(words[1]))) {
                    nodes.get(Integer.parseInt(words[1])).reachable = words[0].equals("online");
                }
            }
            byte[] state = state().getBytes(StandardCharsets.ISO_8859_1);
            socket.send(new DatagramPacket(state, state.length, from));
            return;
        }
        // an app's scan of its LAN asks every address in clear, for any hub (ff-ff-...): this hub answers
        if (bytes.length >= 19 && bytes[18] == 32 && Arrays.equals(Arrays.copyOfRange(bytes, 6, 14), ANY)) {
            send(from, packet(32, 0, new byte[0]));
            return;
        }
        // the header's 14 bytes are clear; the rest is sealed in whole blocks
        if (bytes.length < 30 || (bytes.length - 14) % 16 != 0 || !Arrays.equals(Arrays.copyOfRange(bytes, 6, 14), mac)) {
            return;
        }
        synchronized (this) {
            if (drop > 0) {
                drop--;
                System.out.println("hub stand-in: dropped a packet");
                return;
            }
        }
        byte[] packet = open(bytes);
        synchronized (this) {
            apps.add(from); // the app knows the hub's key: the hub's changes go to it too
        }
        if ((packet[4] & 0x80) != 0) {
            return; // an app's ack of a packet of ours
        }
        byte[] ack = packet.clone();
        ack[4] |= (byte) 0x80;
        send(from, ack);
        handle(packet, from);
    }

    private void handle(byte[] packet, SocketAddress from) throws IOException {
        int command = packet[18] & 0xff;
        byte[] data = Arrays.copyOfRange(packet, 19, packet.length);
        System.out.println("hub stand-in: <- command " + command + " from " + from);
        switch (command) {
            case 33: // register (data[1] 1) or forget (0)
                if (data.length > 1 && data[1] == 0) {
                    synchronized (this) {
                        apps.remove(from);
                    }
                    return;
                }
                // the hub's Wi-Fi name and the nodes' states, in one packet
                byte[] name;
                synchronized (this) {
                    name = String.valueOf(ssids[slot] == null ? "" : ssids[slot]).getBytes(StandardCharsets.ISO_8859_1);
                }
                byte[] config = ByteBuffer.allocate(2 + name.length).put((byte) 0x42).put((byte) name.length).put(name).array();
                send(from, packet(68, 0, multi(packet(1, 0, config), packet(56, 0, states()))));
                break;
            case 56:
                send(from, packet(56, 0, states()));
                break;
            case 14:
                if (data.length > 11 && data[7] == 0x4e) {
                    ir(ByteBuffer.wrap(packet, 16, 2).order(ByteOrder.LITTLE_ENDIAN).getShort(), data, from);
                    break;
                }
                nodeCommand(packet, data, from);
                break;
            case 68: // several packets in one: length(1) msgCounter(2) toAddress(2) command(1) data
                for (int i = 2, n = 0; n < (data[1] & 0xff) && i < data.length && (data[i] & 0xff) >= 6; n++) {
                    int length = data[i] & 0xff;
                    byte[] inner = packet.clone();
                    inner = Arrays.copyOf(inner, 19 + length - 6);
                    System.arraycopy(data, i + 1, inner, 14, 5);
                    System.arraycopy(data, i + 6, inner, 19, Math.min(length - 6, data.length - i - 6));
                    handle(inner, from);
                    i += length;
                }
                break;
            case 65: // an app asks for a node's settings record: 0, node
                byte[] asked = null;
                synchronized (this) {
                    Node node = data.length > 1 ? nodes.get(data[1] & 0xff) : null;
                    if (node != null && node.layout.length > 0) {
                        asked = record(node);
                    }
                }
                if (asked != null) {
                    send(from, asked);
                }
                break;
            case 32: // ping: acknowledged only
                break;
            case 37: // new Wi-Fi credentials: 0, 5, security type, ssid length, ssid, password length, password
                if (data.length > 4 && data[1] == 5 && data.length >= 5 + data[3] && data.length >= 5 + data[3] + data[4 + data[3]]) {
                    String ssid = new String(data, 4, data[3], StandardCharsets.ISO_8859_1);
                    boolean joined = wifi(0, ssid, new String(data, 5 + data[3], data[4 + data[3]], StandardCharsets.ISO_8859_1));
                    byte[] joinedName = ssid.getBytes(StandardCharsets.ISO_8859_1);
                    send(from, packet(37, 0, joined ? ByteBuffer.allocate(4 + joinedName.length).put((byte) 0).put((byte) 5).put((byte) 1)
                            .put((byte) joinedName.length).put(joinedName).array() : new byte[]{0, 5, 0}));
                }
                break;
            case 76: // an Edge's new Wi-Fi for a slot: 0, 1, 0 x 4, slot + 1, security type, ssid length, ssid, then from 41 password length, password
                if (data.length >= 42 && data.length >= 9 + data[8] && data.length >= 42 + data[41]) {
                    String ssid = new String(data, 9, data[8], StandardCharsets.ISO_8859_1);
                    boolean joined = wifi(data[6] - 1, ssid, new String(data, 42, data[41], StandardCharsets.ISO_8859_1));
                    byte[] joinedName = ssid.getBytes(StandardCharsets.ISO_8859_1);
                    // 0 x 5, joined, status 8, then 0, 0, channel, ssid length, ssid
                    send(from, packet(76, 0, ByteBuffer.allocate(11 + joinedName.length).put(new byte[5]).put((byte) (joined ? 1 : 0)).put((byte) 8)
                            .put(new byte[2]).put((byte) 6).put((byte) joinedName.length).put(joinedName).array()));
                }
                break;
            default: // a debug console's command and the rest: acknowledged, and kept as the last other command
                StringBuilder hex = new StringBuilder();
                for (byte b : Arrays.copyOfRange(packet, 16, packet.length)) {
                    hex.append(hex.length() == 0 ? "" : " ").append(String.format("%02X", b));
                }
                synchronized (this) {
                    other = hex.toString();
                }
                break;
        }
    }

    /** A node command: data holds 4 bytes, then length, 0, flags, kind (0x42 toggle, 0x44 setting), node, 0, counter, mask, value... */
    private void nodeCommand(byte[] packet, byte[] data, SocketAddress from) throws IOException {
        int address = ByteBuffer.wrap(packet, 16, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
        if (data.length < 13) {
            reading(address, from);
            return;
        }
        List<int[]> changed = new ArrayList<>();
        int mask = data[11] & 0xff;
        byte[] answer;
        synchronized (this) {
            Node node = nodes.get(address);
            if (node == null) {
                return;
            }
            if (!node.reachable) {
                answer = null;
            } else if (data[7] == 0x42) {
                node.control = (node.control & ~mask) | (data[12] & mask);
                node.status = node.control;
                for (Map.Entry<Integer, int[]> app : node.apps.entrySet()) {
                    if ((app.getValue()[0] & mask) != 0) {
                        changed.add(new int[]{address, app.getKey(), (node.status & app.getValue()[0]) >> app.getValue()[1]});
                    }
                }
                answer = packet(13, address, nodeLoad(node, 0x43, (byte) node.control, (byte) node.status, (byte) mask));
            } else if (data[7] == 0x44) {
                answer = setting(node, mask, data[12], Arrays.copyOfRange(data, 13, data.length), changed);
                if (answer == null) {
                    return;
                }
            } else {
                return;
            }
        }
        if (answer == null) { // the node did not answer the hub
            synchronized (this) {
                send(from, packet(36, address, nodeLoad(nodes.get(address), 0x42, data[11], data[12])));
            }
            return;
        }
        report(answer, changed);
    }

    /**
     * An IR node's command (kind 0x4e), after its mask: 1 learn (then 1 or 4: learn, 2: stop, 3: the
     * app's ack), 2 play (count, 0, then remote and button ids), 3 erase; none asks for the next remote
     * id (so do the app's warm-up and cool-down, which take the answer too); a virtual scene's download
     * is length(2), 0 x 5, remote id, 1, 2 or 3, 1, 0, its blocks (count, 2, remote and button ids), a
     * footer ending in 2; a library code's download is length(2), 0 x 5, remote and button ids, 1, 1, 0,
     * the code (kept in hex), a footer ending in 1. The IR node's state is the cloud's (Reports.ir); each
     * of its reports goes to the app (73): mask, type (learn 1, erase 3, download 4, next remote id 6),
     * 1 for a next remote id, remote id, button id, status 0, 0.
     */
    private void ir(int address, byte[] data, SocketAddress from) throws IOException {
        byte[] load = Arrays.copyOfRange(data, 12, data.length);
        List<JsonObject> commands = new ArrayList<>();
        if (load.length >= 20 && load[load.length - 1] == 2 && (ByteBuffer.wrap(load, 0, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff) + 20 == load.length) {
            JsonObject command = irCommand(address, "VIRTUAL_SCENE_DOWNLOAD", load[7], load[8]);
            JsonArray scene = new JsonArray();
            for (int i = 12; i < load.length - 8 && load[i] > 0; i += 2 + 2 * load[i]) {
                for (int j = i + 2; j < i + 2 + 2 * load[i] && j < load.length - 8; j++) {
                    scene.add(load[j]);
                }
            }
            command.add("data", scene);
            commands.add(command);
        } else if (load.length >= 20 && load[load.length - 1] == 1 && (ByteBuffer.wrap(load, 0, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff) + 20 == load.length) {
            JsonObject command = irCommand(address, "DOWNLOAD", load[7], load[8]);
            StringBuilder code = new StringBuilder();
            for (int i = 12; i < load.length - 8; i++) {
                code.append(String.format("%02X", load[i]));
            }
            command.addProperty("code", code.toString());
            commands.add(command);
        } else if (load.length == 0) {
            commands.add(irCommand(address, "QUERY"));
        } else if (load.length >= 4 && (load[0] == 1 && load[1] != 3 || load[0] == 3)) {
            commands.add(irCommand(address, load[0] == 3 ? "ERASE" : load[1] == 2 ? "TERMINATE" : "LEARN", load[2], load[3]));
        } else if (load[0] == 2) {
            for (int i = 3; i + 1 < load.length; i += 2) { // each button in turn
                commands.add(irCommand(address, "PLAY", load[i], load[i + 1]));
            }
        }
        List<byte[]> answers = new ArrayList<>();
        for (JsonObject command : reports == null ? List.<JsonObject>of() : commands) {
            for (JsonObject report : reports.ir(hubId, command)) {
                int type = List.of("", "LEARNT", "", "DELETED", "DOWNLOADED", "", "QUERY").indexOf(report.get("statusType").getAsString());
                synchronized (this) {
                    Node node = nodes.get(address);
                    if (type > 0 && node != null) {
                        answers.add(packet(73, address, nodeLoad(node, 0x4f, data[11], (byte) type, (byte) (type == 6 ? 1 : 0),
                                report.get("remoteId").getAsByte(), report.get("btnId").getAsByte(), (byte) 0, (byte) 0)));
                    }
                }
            }
        }
        for (byte[] answer : answers) {
            send(from, answer);
        }
    }

    /** An IR command as the cloud's IR2 has it. */
    private JsonObject irCommand(int address, String type, byte... values) {
        JsonObject command = new JsonObject();
        command.addProperty("hubid", hubId);
        command.addProperty("nodeshortid", address);
        command.addProperty("ir_cmd", type);
        JsonArray array = new JsonArray();
        for (byte value : values) {
            array.add(value);
        }
        command.add("values", array);
        return command;
    }

    /**
     * Keeps a setting (mask:key -> its value) and writes it into the node's settings record; the
     * record's settings of that app go into changed ({node, app, value, key}). The record to tell
     * (65), or null for a type without one.
     */
    private byte[] setting(Node node, int mask, byte key, byte[] values, List<int[]> changed) {
        node.settings.put(mask + ":" + key, values.length > 1 ? (int) ByteBuffer.wrap(values, 0, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() : values[0]);
        Integer appId = null;
        for (Map.Entry<Integer, int[]> app : node.apps.entrySet()) {
            appId = app.getValue()[0] == mask ? app.getKey() : appId;
        }
        boolean written = false;
        for (int[] e : node.layout) {
            if (appId != null && e[0] == appId && (e[1] == key || e[1] == 0 && key == 1) && values.length > e[4]) {
                System.arraycopy(values, e[4], node.record, e[2], Math.min(Math.abs(e[3]), values.length - e[4]));
                written = true;
            }
        }
        if (!written) {
            return null;
        }
        for (int[] e : node.layout) {
            if (e[0] == appId && e[1] != 0) {
                int value = e[3] == 2 ? ByteBuffer.wrap(node.record, e[2], 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff : e[3] < 0 ? node.record[e[2]] : node.record[e[2]] & 0xff;
                changed.add(new int[]{node.address, appId, value, e[1]});
            }
        }
        return record(node);
    }

    /** The node's settings record as the hub tells it (65). */
    private byte[] record(Node node) {
        byte[] record = ByteBuffer.allocate(9 + node.record.length).put((byte) 0).put((byte) 0).put((byte) 1).put((byte) 0)
                .put((byte) node.address).put((byte) 0).put((byte) 0).put((byte) node.record.length).put(node.record).array();
        return packet(65, 0, record);
    }

    /** A sensor's new measurement of a key of its record, kept there until an app asks for the record (65). */
    private static void measure(Node node, int key, int value) {
        for (int[] e : node.layout) {
            if (e[1] == key) {
                node.record[e[2]] = (byte) value;
                node.record[e[2] + e[3] - 1] = (byte) (e[3] == 2 ? value >> 8 : value);
            }
        }
    }

    /**
     * A node command without a load asks a meter for its reading: its current values (72) go to the
     * app, 5, 0, voltage and current (floats), frequency x 2, power factor x 100, power and energy.
     */
    private void reading(int address, SocketAddress from) throws IOException {
        Node node;
        synchronized (this) {
            node = nodes.get(address);
        }
        float[] r = node == null || reports == null ? null : reports.reading(hubId, node.eid);
        if (r == null) {
            return;
        }
        byte[] values = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).put((byte) 5).put((byte) 0).putFloat(r[0]).putFloat(r[1])
                .put((byte) Math.round(r[2] * 2)).put((byte) Math.round(r[3] * 100)).putFloat(r[4]).putFloat(r[5]).array();
        synchronized (this) {
            send(from, packet(72, address, nodeLoad(node, 0x43, values)));
        }
    }

    /**
     * Applies a toggle that came another way (the cloud), as the hub's node does it; false when the hub refuses it, as it
     * answers a node out of its reach on the LAN with a node error (36), or a node it does not hold.
     */
    public boolean toggle(int address, int appId, int value) throws IOException {
        List<int[]> changed = new ArrayList<>();
        byte[] answer;
        synchronized (this) {
            Node node = nodes.get(address);
            int[] app = node == null ? null : node.apps.get(appId);
            if (app == null || !node.reachable) {
                return false;
            }
            node.control = (node.control & ~app[0]) | ((value << app[1]) & app[0]);
            node.status = node.control;
            changed.add(new int[]{address, appId, value});
            answer = packet(13, address, nodeLoad(node, 0x43, (byte) node.control, (byte) node.status, (byte) app[0]));
        }
        report(answer, changed);
        return true;
    }

    /**
     * New credentials for a slot: the hub joins that network (and keeps the profile) when WPA takes
     * the passphrase; true when it did.
     */
    public boolean wifi(int slot, String ssid, String password) {
        String primary;
        String secondary;
        synchronized (this) {
            if (slot < 0 || slot > 1 || ssid == null || ssid.isEmpty() || password == null || password.length() < 8 || password.length() > 63) {
                return false;
            }
            ssids[slot] = ssid;
            passwords[slot] = password;
            this.slot = slot;
            primary = ssids[0];
            secondary = ssids[1];
        }
        if (reports != null) {
            reports.wifi(hubId, primary, secondary);
        }
        return true;
    }

    /** A change of the profiles (from the cloud): 1 moves onto the slot, 2 clears it (-1 both), 3 swaps them. */
    public void wifi(int subCommand, int slot) {
        String primary;
        String secondary;
        synchronized (this) {
            if (subCommand == 1 && slot >= 0 && slot <= 1 && ssids[slot] != null) {
                this.slot = slot;
            } else if (subCommand == 2) {
                for (int i = 0; i < 2; i++) {
                    if (slot == -1 || slot == i) {
                        ssids[i] = null;
                        passwords[i] = null;
                    }
                }
            } else if (subCommand == 3) {
                Collections.reverse(Arrays.asList(ssids));
                Collections.reverse(Arrays.asList(passwords));
                this.slot = 1 - this.slot;
            } else {
                return;
            }
            primary = ssids[0];
            secondary = ssids[1];
        }
        if (reports != null) {
            reports.wifi(hubId, primary, secondary);
        }
    }

    /** Restarts: the registered apps are forgotten, and the hub is offline until it has booted. */
    public void restart() {
        synchronized (this) {
            restarts++;
            apps.clear();
        }
        if (reports != null) {
            reports.changed(hubId, 0, 0, 0);
            Thread boot = new Thread(() -> {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                reports.changed(hubId, 0, 0, 1);
            }, "hub stand-in boot " + hubId);
            boot.setDaemon(true);
            boot.start();
        }
    }

    /** A device that joined the hub (discovery), from its node record: its apps start off. */
    public synchronized void join(JsonObject record) {
        Node node = new Node(record.get("shortAddress").getAsInt(), record.get("nodeType").getAsString(), record.get("nodeId").getAsString());
        for (JsonElement a : record.getAsJsonArray("apps")) {
            JsonObject app = a.getAsJsonObject();
            node.apps.put(app.get("address").getAsInt(), new int[]{app.get("bitMask").getAsString().charAt(0), app.get("shiftBy").getAsString().charAt(0)});
        }
        nodes.put(node.address, node);
    }

    /** A node removed from the hub (REMOVE_NODE) leaves it. */
    public synchronized void remove(int address) {
        nodes.remove(address);
        routers.remove(address);
    }

    /** Makes a node of the mesh a repeater (SET_ROUTER "en") or a plain node again. */
    public synchronized void router(int address, boolean repeats) {
        if (nodes.containsKey(address) && repeats) {
            routers.add(address);
        } else {
            routers.remove(address);
        }
    }

    /** The mesh routing as the hub reports it: each node a child of the hub (0), and the repeaters set (SET_ROUTER). */
    public synchronized JsonObject routing() {
        JsonObject routing = new JsonObject();
        routing.addProperty("hubId", hubId);
        JsonObject children = new JsonObject();
        for (Node node : nodes.values()) {
            children.addProperty(String.valueOf(node.address), 0);
        }
        routing.add("childParentsMap", children);
        JsonObject repeaters = new JsonObject();
        for (int address : routers) {
            repeaters.addProperty(String.valueOf(address), address); // a repeater is its children's parent
        }
        routing.add("routers", repeaters);
        routing.addProperty("lastModifiedAt", System.currentTimeMillis());
        return routing;
    }

    /** A setting that came another way (the cloud): its value as sent (values), else value. */
    public void set(int address, int appId, int key, int value, byte[] values) throws IOException {
        List<int[]> changed = new ArrayList<>();
        byte[] answer;
        synchronized (this) {
            Node node = nodes.get(address);
            if (node == null || !node.apps.containsKey(appId)) {
                return;
            }
            answer = setting(node, node.apps.get(appId)[0], (byte) key, values != null ? values
                    : ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) value).array(), changed);
        }
        if (answer != null) {
            report(answer, changed);
        }
    }

    private void report(byte[] event, List<int[]> changed) throws IOException {
        List<SocketAddress> to;
        synchronized (this) {
            to = new ArrayList<>(apps);
        }
        for (SocketAddress app : to) {
            send(app, event);
        }
        for (int[] change : changed) {
            if (reports != null && change.length > 3) {
                reports.setting(hubId, change[0], change[1], change[3], change[2]);
            } else if (reports != null) {
                reports.changed(hubId, change[0], change[1], change[2]);
            }
        }
    }

    /** Node protocol(2) node type(2), then length, multicast, flags, kind, to, from (the node), counter and the payload. */
    private byte[] nodeLoad(Node node, int kind, byte... payload) {
        return ByteBuffer.allocate(11 + payload.length).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 0).putShort((short) node.typeId)
                .put((byte) (6 + payload.length)).put((byte) 0).put((byte) 0).put((byte) kind).put((byte) 0).put((byte) node.address)
                .put((byte) counter).put(payload).array();
    }

    /** Per node: reserved, node, flags (bit 0: in reach), control, status, event. */
    private synchronized byte[] states() {
        ByteBuffer b = ByteBuffer.allocate(2 + 6 * nodes.size()).put((byte) 0).put((byte) nodes.size());
        for (Node node : nodes.values()) {
            b.put((byte) 0).put((byte) node.address).put((byte) (node.reachable ? 1 : 0)).put((byte) node.control).put((byte) node.status).put((byte) 0);
        }
        return b.array();
    }

    private static byte[] multi(byte[]... packets) {
        ByteBuffer b = ByteBuffer.allocate(1024).put((byte) 0).put((byte) packets.length);
        for (byte[] p : packets) {
            b.put((byte) (p.length - 19 + 6)).put(p, 14, 5).put(p, 19, p.length - 19);
        }
        return Arrays.copyOf(b.array(), b.position());
    }

    private synchronized byte[] packet(int command, int toAddress, byte[] data) {
        return ByteBuffer.allocate(19 + data.length).order(ByteOrder.LITTLE_ENDIAN).putShort((short) (19 + data.length)).putShort((short) 1)
                .put((byte) 0).put((byte) 0).put(mac).putShort((short) ++counter).putShort((short) toAddress).put((byte) command).put(data).array();
    }

    private synchronized String state() {
        JsonObject state = new JsonObject();
        for (Node node : nodes.values()) {
            JsonObject n = new JsonObject();
            n.addProperty("control", node.control);
            n.addProperty("status", node.status);
            n.addProperty("reachable", node.reachable);
            JsonObject settings = new JsonObject();
            node.settings.forEach(settings::addProperty);
            n.add("settings", settings);
            if (node.layout.length > 0) {
                StringBuilder record = new StringBuilder();
                for (byte b : node.record) {
                    record.append(String.format("%02X", b));
                }
                n.addProperty("record", record.toString());
            }
            state.add(String.valueOf(node.address), n);
        }
        state.addProperty("apps", apps.size());
        state.addProperty("other", other);
        state.addProperty("wifi", ssids[0] + "," + ssids[1] + "," + slot);
        state.addProperty("restarts", restarts);
        return state.toString();
    }

    private void send(SocketAddress to, byte[] packet) throws IOException {
        byte[] sealed = seal(packet);
        socket.send(new DatagramPacket(sealed, sealed.length, to));
    }

    private byte[] seal(byte[] packet) {
        byte[] sealed = Arrays.copyOf(packet, 14 + (packet.length - 14) + 16 - (packet.length - 14) % 16);
        System.arraycopy(cipher(Cipher.ENCRYPT_MODE, Arrays.copyOfRange(sealed, 14, sealed.length)), 0, sealed, 14, sealed.length - 14);
        return sealed;
    }

    /** The packet opened, cut to its total length (the padding off). */
    private byte[] open(byte[] sealed) {
        byte[] packet = sealed.clone();
        System.arraycopy(cipher(Cipher.DECRYPT_MODE, Arrays.copyOfRange(sealed, 14, sealed.length)), 0, packet, 14, sealed.length - 14);
        int total = ByteBuffer.wrap(packet, 0, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff;
        return total >= 19 && total <= packet.length ? Arrays.copyOf(packet, total) : packet;
    }

    private byte[] cipher(int mode, byte[] bytes) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hex(String s) {
        s = s.replace("-", "");
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}

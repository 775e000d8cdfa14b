// Stand-in for the cloud back end (not the real service): the UDP app channel of the app's UdpChannel.
package standin.cloud;

import static standin.cloud.Store.array;
import static standin.cloud.Store.find;
import static standin.cloud.Store.num;
import static standin.cloud.Store.object;
import static standin.cloud.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * An app sends datagrams {"r": push id, "src": version, "d": base64 of its message}, the message
 * being JSON zero-padded to 16 bytes and sealed with AES/ECB/NoPadding under the key ("SKey") of its
 * installation. The answers go back to where the datagram came from, sealed the same way and not
 * wrapped: the message id alone acknowledges a message, a JSON object with the message's "type"
 * answers it; a datagram that no installation's key opens is answered "invalid", unsealed. Each app that registered also gets the states of its hubs' node apps when they change,
 * and a push payload (a JSON object with "TYPE") for each change of a node app or hub, at the
 * address its latest message came from (as a server behind a NAT learns it), until it unregisters.
 */
final class AppChannel implements Runnable, Store.Changes {
    /**
     * The message types, in the order whose ordinals the app sends.
     */
    enum Type {
        REGISTER, UNREGISTER, NODE_TOGGLE, NODEAPP_STATUS, GET_HUB_IP, APPLY_SCENE, SET, APPS_STATUS, DOOR_SENSOR_CALIBRATE,
        SET_ROUTER, GET_ROUTING_INFO, START_NODE_DISCOVERY, STOP_NODE_DISCOVERY, REMOVE_NODE, GET_SKEY, HUB_STATUS, ACK,
        NODE_META, UPDATE_WIFI, SET_RGB, REQUEST_PRECONFIG, IR2, LOCK_DATA_REFRESH, EM_DATA_REQUEST_CURRENT,
        EM_DATA_CHANGE_BILL_DAY, METER_DATA_REQUEST_CURRENT, APPS_STATUS_V2
    }

    /**
     * The app's error codes ("co" with "f": true), by ordinal.
     */
    private static final int HUB_OFFLINE = 0;
    private static final int NODE_OFFLINE = 1;
    private static final int INVALID_TOKEN = 5;
    private static final int INVALID_DATA = 7;

    /**
     * Where a registered app listens, and its key.
     */
    private static final class Peer {
        final SocketAddress address;
        final byte[] key;
        final String accountId;

        Peer(SocketAddress address, byte[] key, String accountId) {
            this.address = address;
            this.key = key;
            this.accountId = accountId;
        }
    }

    final Store store;
    private final DatagramSocket socket;
    private final Map<String, Peer> peers = new ConcurrentHashMap<>();
    final Remotes remotes = new Remotes(this);
    private long pushes;

    AppChannel(Store store, String host, int port) throws IOException {
        this.store = store;
        socket = new DatagramSocket(new InetSocketAddress(host, port));
        Store.changes = this;
        Store.channel = this;
        Thread thread = new Thread(this, "cloud stand-in app channel");
        thread.setDaemon(true);
        thread.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        socket.close();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[64 * 1024];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                receive(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1), packet.getSocketAddress());
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    System.out.println("cloud stand-in: app channel: " + e);
                }
            }
        }
    }

    private void receive(String datagram, SocketAddress from) throws Exception {
        JsonObject outer = JsonParser.parseString(datagram).getAsJsonObject();
        byte[] sealed = Base64.getMimeDecoder().decode(String.valueOf(str(outer, "d")));
        synchronized (store) {
            // the installation of the push id first, then any other whose key opens the message
            List<JsonObject> installations = new ArrayList<>();
            for (JsonElement e : array(store.root, "installations")) {
                JsonObject installation = e.getAsJsonObject();
                installations.add(str(outer, "r") != null && str(outer, "r").equals(str(installation, "pushId")) ? 0 : installations.size(), installation);
            }
            for (JsonObject installation : installations) {
                byte[] key = String.valueOf(str(installation, "SKey")).getBytes(StandardCharsets.ISO_8859_1);
                JsonObject message = open(sealed, key);
                if (message != null) {
                    System.out.println("cloud stand-in: app channel <- " + Type.values()[(int) num(message, "type", 0)]);
                    handle(installation, key, message, from);
                    store.save();
                    return;
                }
            }
        }
        System.out.println("cloud stand-in: app channel: no installation's key opens the datagram from " + from);
        // unsealed: the app reads a datagram that its key can't open as plain text
        byte[] invalid = "invalid".getBytes(StandardCharsets.ISO_8859_1);
        socket.send(new DatagramPacket(invalid, invalid.length, from));
    }

    private void handle(JsonObject installation, byte[] key, JsonObject message, SocketAddress from) throws IOException {
        JsonObject account = store.accountOfToken(str(message, "token"));
        if (account == null) {
            JsonObject error = new JsonObject();
            error.addProperty("f", true);
            error.addProperty("co", String.valueOf(INVALID_TOKEN));
            send(from, key, error.toString());
            return;
        }
        Type type = Type.values()[(int) num(message, "type", 0)];
        String msgId = str(message, "msgid");
        if (type != Type.ACK && msgId != null) {
            send(from, key, msgId);
        }
        String hubId = str(message, "hubid");
        if (type == Type.UNREGISTER) {
            peers.remove(str(installation, "id"));
        } else {
            peers.put(str(installation, "id"), new Peer(from, key, str(account, "id")));
        }
        JsonObject actor = account;
        account = store.holder(account, HubLink.dashed(hubId)); // a hub shared with the account is kept by its owner
        switch (type) {
            case REGISTER:
            case UNREGISTER:
                break;
            case NODE_TOGGLE:
            case SET: {
                if (refusedForItsHub(account, hubId, type, from, key)) {
                    break;
                }
                int node = (int) num(message, "nodeshortid", 0);
                int app = (int) num(message, "appid", 0);
                int value = (int) num(message, "value", 0);
                if (type == Type.SET) {
                    Store.setting(account, hubId, node, app, (int) num(message, "key", 0), value);
                    HubLink.set(hubId, node, app, (int) num(message, "key", 0), value, bytes(message.get("values")));
                } else {
                    int operation = (int) num(message, "operation", 0);
                    boolean synced = "true".equals(str(message, "syncing")); // switched on the hub's LAN already: kept, not sent to the hub again
                    if (synced || Store.toggle(account, hubId, node, app, operation)) {
                        store.log(actor, Store.placeOfHub(account, hubId), "OPERATION", hubId, node, app, operation, null);
                    } else { // the hub refused it: the app hears so, then the states the hub kept
                        send(from, key, failure(type, hubId, NODE_OFFLINE));
                    }
                }
                pushStatus(account, hubId, from, key);
                break;
            }
            case SET_RGB: // the colour as the LAN's setting 1 carries it; the hub tells the cloud its new settings
            case DOOR_SENSOR_CALIBRATE: // the sensor's setting 1 (calibrate), as on the LAN
                if (!refusedForItsHub(account, hubId, type, from, key)) {
                    HubLink.set(hubId, (int) num(message, "nodeshortid", 0), (int) num(message, "appid", 0), 1, 1, bytes(message.get("values")));
                    pushStatus(account, hubId, from, key);
                }
                break;
            case APPLY_SCENE: {
                JsonObject scene = find(array(account, "scenes"), "id", str(message, "data"));
                String offline = scene == null ? null : Store.runScene(account, scene);
                if (scene == null || offline != null) {
                    send(from, key, failure(type, offline, scene == null ? INVALID_DATA : HUB_OFFLINE));
                    break;
                }
                store.log(account, Store.placeOfScene(account, scene), "SCENE", null, 0, 0, 1, str(scene, "id"));
                Set<String> hubIds = new LinkedHashSet<>();
                for (JsonElement e : scene.getAsJsonArray("appActions")) {
                    hubIds.add(str(e.getAsJsonObject(), "hubId"));
                }
                for (String sceneHub : hubIds) {
                    pushStatus(account, sceneHub, from, key);
                }
                break;
            }
            case GET_HUB_IP: {
                JsonObject reply = reply(type, hubId);
                String ip = str(Store.hub(account, hubId), "lastKnownIp");
                if (ip != null) {
                    reply.addProperty("data", ip);
                }
                send(from, key, reply.toString());
                break;
            }
            case GET_SKEY: {
                String hubKey = Store.hub(account, HubLink.dashed(hubId)) == null ? null : str(object(store.root, "hubKeys"), HubLink.dashed(hubId));
                if (hubKey != null) {
                    JsonObject reply = reply(type, hubId);
                    reply.addProperty("data", hubKey);
                    send(from, key, reply.toString());
                }
                break;
            }
            case HUB_STATUS: {
                if (Store.hub(account, hubId) != null) {
                    JsonObject reply = reply(type, hubId);
                    reply.addProperty("data", Store.hubOnline(account, hubId) ? "1" : "0");
                    send(from, key, reply.toString());
                }
                break;
            }
            case APPS_STATUS_V2: {
                JsonElement hubs = message.get("hubs");
                if (hubs != null && hubs.isJsonPrimitive()) {
                    hubs = JsonParser.parseString(hubs.getAsString());
                }
                List<String> hubIds = new ArrayList<>();
                for (JsonElement e : hubs instanceof JsonArray ? (JsonArray) hubs : array(account, "hubs")) {
                    hubIds.add(e.isJsonObject() ? str(e.getAsJsonObject(), "hubId") : e.getAsString());
                }
                JsonObject reply = appsStatus(account, hubIds, num(message, "since", 0));
                if (reply != null) {
                    send(from, key, reply.toString());
                }
                break;
            }
            case START_NODE_DISCOVERY:
                if (!refusedForItsHub(account, hubId, type, from, key)) {
                    Discovery.start(this, account, hubId);
                }
                break;
            case STOP_NODE_DISCOVERY:
                Discovery.stop(hubId);
                break;
            case REMOVE_NODE:
                if (!refusedForItsHub(account, hubId, type, from, key)) {
                    Discovery.remove(this, account, hubId, (int) num(message, "nodeshortid", 0));
                }
                break;
            case EM_DATA_REQUEST_CURRENT:
            case METER_DATA_REQUEST_CURRENT:
            case EM_DATA_CHANGE_BILL_DAY:
                Metering.command(this, store, account, type, message, from, key);
                break;
            case IR2:
                remotes.ir2(account, message);
                break;
            default:
                Hubs.command(this, account, type, message, from, key);
                break;
        }
    }

    /**
     * A node app's new state goes to the apps of the accounts that hold its place as a NODE_OPERATION
     * push, the hub's own as HUB_ONLINE or HUB_OFFLINE.
     */
    @Override
    public void changed(JsonObject account, String hubId, int nodeId, int appId, int value) {
        Metering.changed(account, hubId, nodeId, appId, value);
        JsonObject push = new JsonObject();
        boolean hubItself = nodeId == 0 && appId == 0;
        push.addProperty("TYPE", hubItself ? value > 0 ? "HUB_ONLINE" : "HUB_OFFLINE" : "NODE_OPERATION");
        push.addProperty("hubId", hubId);
        if (!hubItself) {
            push.addProperty("nodeShortId", String.valueOf(nodeId));
            push.addProperty("appId", String.valueOf(appId));
            push.addProperty("actionId", String.valueOf(value));
            push.addProperty("ts", String.valueOf(Store.now()));
        }
        push(store.holders(account, Store.placeOfHub(account, hubId)), push);
    }

    /**
     * Sends a push payload to every registered app of the account.
     */
    synchronized void push(JsonObject account, JsonObject payload) {
        push(Collections.singleton(str(account, "id")), payload);
    }

    /**
     * Sends a push payload to every registered app of these accounts (by id).
     */
    synchronized void push(Set<String> accountIds, JsonObject payload) {
        payload.addProperty("msgid", String.valueOf(++pushes));
        for (Peer peer : peers.values()) {
            if (accountIds.contains(peer.accountId)) {
                try {
                    send(peer.address, peer.key, payload.toString());
                } catch (IOException e) {
                    System.out.println("cloud stand-in: app channel: push: " + e);
                }
            }
        }
    }

    /**
     * Sends a push payload to every registered app of the account, and to the sender when it is not
     * one of them.
     */
    synchronized void push(JsonObject account, JsonObject payload, SocketAddress from, byte[] key) throws IOException {
        push(account, payload);
        if (peers.values().stream().noneMatch(peer -> peer.address.equals(from))) {
            send(from, key, payload.toString());
        }
    }

    /**
     * A command for a hub that the account does not hold is answered with its failure (INVALID_DATA);
     * one for an offline hub with the plain text that the app shows as its hub-offline message (it
     * takes an answer that is not JSON and tells "offline" as that); true when it was.
     */
    private boolean refusedForItsHub(JsonObject account, String hubId, Type type, SocketAddress from, byte[] key) throws IOException {
        if (Store.hub(account, hubId) != null && Store.hubOnline(account, hubId)) {
            return false;
        }
        send(from, key, Store.hub(account, hubId) == null ? failure(type, hubId, INVALID_DATA) : "Your hub is offline");
        return true;
    }

    private static JsonObject reply(Type type, String hubId) {
        JsonObject reply = new JsonObject();
        reply.addProperty("type", String.valueOf(type.ordinal()));
        reply.addProperty("hubid", hubId);
        return reply;
    }

    private static String failure(Type type, String hubId, int code) {
        JsonObject reply = reply(type, hubId);
        reply.addProperty("f", true);
        reply.addProperty("co", code);
        return reply.toString();
    }

    private JsonObject appsStatus(JsonObject account, List<String> hubIds, long since) {
        JsonArray data = new JsonArray();
        for (String hubId : hubIds) {
            String d = Store.appsStatus(store.holder(account, hubId), hubId, since);
            if (d != null) {
                JsonObject hub = new JsonObject();
                hub.addProperty("hubid", hubId);
                hub.addProperty("d", d);
                data.add(hub);
            }
        }
        if (data.size() == 0) {
            return null;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("type", String.valueOf(Type.APPS_STATUS_V2.ordinal()));
        reply.addProperty("data", data.toString());
        return reply;
    }

    /**
     * The hub's node app states go to every app of the account that registered, and to the sender.
     */
    private void pushStatus(JsonObject account, String hubId, SocketAddress from, byte[] key) throws IOException {
        JsonObject status = appsStatus(account, Collections.singletonList(hubId), 0);
        if (status == null) {
            return;
        }
        boolean senderReached = false;
        for (Peer peer : peers.values()) {
            if (peer.accountId.equals(str(account, "id"))) {
                send(peer.address, peer.key, status.toString());
                senderReached |= peer.address.equals(from);
            }
        }
        if (!senderReached) {
            send(from, key, status.toString());
        }
    }

    /** A byte array the app sent (a JSON array of numbers, or its text), or null. */
    private static byte[] bytes(JsonElement values) {
        if (values != null && values.isJsonPrimitive()) {
            values = JsonParser.parseString(values.getAsString());
        }
        if (!(values instanceof JsonArray)) {
            return null;
        }
        byte[] bytes = new byte[values.getAsJsonArray().size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) values.getAsJsonArray().get(i).getAsInt();
        }
        return bytes;
    }

    private void send(SocketAddress to, byte[] key, String text) throws IOException {
        byte[] sealed = seal(text.getBytes(StandardCharsets.ISO_8859_1), key);
        socket.send(new DatagramPacket(sealed, sealed.length, to));
    }

    /**
     * Zero-pads to the next 16-byte boundary (a whole block when already aligned), as the app does.
     */
    static byte[] seal(byte[] plain, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(Arrays.copyOf(plain, plain.length + 16 - plain.length % 16));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The message, or null when the key does not open it into a JSON object with a type.
     */
    static JsonObject open(byte[] sealed, byte[] key) {
        if (sealed.length == 0 || sealed.length % 16 != 0 || key.length != 16) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            String text = new String(cipher.doFinal(sealed), StandardCharsets.ISO_8859_1).replaceAll("\u0000+$", "");
            JsonElement message = JsonParser.parseString(text);
            return message.isJsonObject() && message.getAsJsonObject().has("type") ? message.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }
}

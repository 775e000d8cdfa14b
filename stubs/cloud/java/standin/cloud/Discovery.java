// Stand-in for the cloud back end (not the real service): a hub's node discovery, and the new
// devices whose pairing button is pressed near it (a device is not here: its press is
// POST standin/pairing/{hubId} with the device's type, e.g. P_1).
package standin.cloud;

import static standin.cloud.Store.array;
import static standin.cloud.Store.num;
import static standin.cloud.Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.solvonor.android.data.enums.ReleasedNodeType;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * START_NODE_DISCOVERY puts an online hub in discovery (the app hears HUB_IN_DISCOVERY) until
 * STOP_NODE_DISCOVERY. A device pressed near a hub in discovery, or pressed before and still
 * waiting, joins it: the apps hear NODE_DISCOVERY found (1), a moment later (as a device takes to
 * join; the app takes its pushes on a pool of threads, so a later one could overtake) the hub and
 * its stand-in get the node (the model of its type is a node of that type that a hub already
 * holds) under the next short address, then NODE_DISCOVERY commissioned (2) with its type and
 * address, and NODE_ADDED with an ADD_NODE log; a device of a type that no hub holds is an invalid
 * device (3).
 * REMOVE_NODE takes a node off its hub and its stand-in: NODE_REMOVED, with a DEL_NODE log.
 */
final class Discovery {
    private static final int FOUND = 1;
    private static final int COMMISSIONED = 2;
    private static final int INVALID_DEVICE = 3;

    /** The account of each hub in discovery, the devices waiting near each hub, and the app channel. */
    private static final Map<String, JsonObject> DISCOVERING = new ConcurrentHashMap<>();
    private static final Map<String, Queue<String>> WAITING = new ConcurrentHashMap<>();
    private static AppChannel channel;

    private Discovery() {
    }

    static void start(AppChannel appChannel, JsonObject account, String hubId) {
        channel = appChannel;
        DISCOVERING.put(hubId, account);
        channel.push(account, push("HUB_IN_DISCOVERY", hubId));
        Queue<String> waiting = WAITING.get(hubId);
        while (waiting != null && !waiting.isEmpty() && DISCOVERING.containsKey(hubId)) {
            join(account, hubId, waiting.poll());
        }
    }

    static void stop(String hubId) {
        DISCOVERING.remove(hubId);
    }

    /** A device of this type is put in pairing mode near the hub. */
    static void press(Store store, String hubId, String type) {
        synchronized (store) {
            JsonObject account = DISCOVERING.get(hubId);
            if (account == null) {
                WAITING.computeIfAbsent(hubId, h -> new ArrayDeque<>()).add(type);
                return;
            }
            join(account, hubId, type);
        }
    }

    private static void join(JsonObject account, String hubId, String type) {
        JsonObject hub = Store.hub(account, hubId);
        JsonObject node = model(channel.store.root, type);
        if (hub == null || node == null) {
            JsonObject invalid = push("NODE_DISCOVERY", hubId);
            invalid.addProperty("result", String.valueOf(INVALID_DEVICE));
            channel.push(account, invalid);
            return;
        }
        JsonObject found = push("NODE_DISCOVERY", hubId);
        found.addProperty("result", String.valueOf(FOUND));
        channel.push(account, found);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        int address = 1;
        for (JsonElement e : array(hub, "nodes")) {
            address = Math.max(address, (int) num(e.getAsJsonObject(), "shortAddress", 0) + 1);
        }
        String nodeId = "03" + hubId.substring(2, hubId.length() - 2) + String.format("%02x", address);
        node.addProperty("nodeId", nodeId);
        node.addProperty("hubId", hubId);
        node.addProperty("shortAddress", address);
        node.addProperty("createdAt", Store.now());
        node.addProperty("updatedAt", Store.now());
        for (JsonElement e : array(node, "apps")) {
            e.getAsJsonObject().addProperty("hubId", hubId);
            e.getAsJsonObject().addProperty("nodeId", nodeId);
            e.getAsJsonObject().addProperty("nodeShortId", address);
        }
        array(hub, "nodes").add(node);
        HubLink.join(hubId, node);
        channel.store.log(account, Store.placeOfHub(account, hubId), "ADD_NODE", hubId, address, 0, 0, null);

        JsonObject commissioned = push("NODE_DISCOVERY", hubId);
        commissioned.addProperty("result", String.valueOf(COMMISSIONED));
        commissioned.addProperty("rtype", String.valueOf(ReleasedNodeType.valueOf(type).ordinal()));
        commissioned.addProperty("nodeId", String.valueOf(address));
        channel.push(account, commissioned);
        channel.push(account, push("NODE_ADDED", hubId));
    }

    static void remove(AppChannel appChannel, JsonObject account, String hubId, int address) {
        if (!Store.remove(array(Store.hub(account, hubId), "nodes"), "shortAddress", String.valueOf(address))) {
            return;
        }
        HubLink.remove(hubId, address);
        appChannel.store.log(account, Store.placeOfHub(account, hubId), "DEL_NODE", hubId, address, 0, 0, null);
        JsonObject removed = push("NODE_REMOVED", hubId);
        removed.addProperty("nodeShortId", String.valueOf(address));
        appChannel.push(account, removed);
    }

    /** A copy of a node of this type that some hub holds, or null. */
    private static JsonObject model(JsonObject root, String type) {
        for (JsonElement a : array(root, "accounts")) {
            for (JsonElement h : array(a.getAsJsonObject(), "hubs")) {
                for (JsonElement n : array(h.getAsJsonObject(), "nodes")) {
                    if (type.equals(str(n.getAsJsonObject(), "nodeType"))) {
                        return n.getAsJsonObject().deepCopy();
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject push(String type, String hubId) {
        JsonObject push = new JsonObject();
        push.addProperty("TYPE", type);
        push.addProperty("hubId", hubId);
        return push;
    }
}

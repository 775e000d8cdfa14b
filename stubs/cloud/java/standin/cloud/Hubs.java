// Stand-in for the cloud back end (not the real service): the app-channel commands for a hub
// itself (its Wi-Fi profiles, its mesh routing), relayed to the hub's stand-in.
package standin.cloud;

import static standin.cloud.Store.array;
import static standin.cloud.Store.num;
import static standin.cloud.Store.object;
import static standin.cloud.Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.SocketAddress;

import standin.hub.HubStandIn;
import standin.hub.SoftAp;

/**
 * UPDATE_WIFI with an "ssid" gives the hub new credentials for its "slot" (0 when left out); the
 * apps hear WIFI_UPDATE_RESULT ("f" true when the hub could not join). With a "subCmd" it moves
 * the hub onto a slot (1), clears one (2, "-1" both) or swaps them (3). GET_ROUTING_INFO answers
 * the hub's mesh routing (none from a hub that is offline); SET_ROUTER makes a node a repeater ("en")
 * or not and answers the new routing. New Wi-Fi for a hub that is not the
 * account's, or offline, is refused as the app channel refuses node commands; the other commands
 * are acknowledged only.
 */
final class Hubs {
    private Hubs() {
    }

    /** A restart the cloud accepted (null) goes to the hub, which has a stand-in or is not here. */
    static Object restart(Object accepted, String hubId) {
        HubStandIn hub = HubLink.hub(hubId);
        if (hub != null) {
            hub.restart();
        }
        return accepted;
    }

    /**
     * A new hub put in set-up mode (its button, as a device's pairing button is POST
     * standin/pairing): it has its key and type (as from the factory) and opens its soft-AP on hub.host; once
     * it has joined the home network it is online for the account that set it up, a hub stand-in of its own (on a free port).
     */
    static Object setupMode(Store store, String hubId, int type) throws IOException {
        String key;
        synchronized (store) {
            object(store.root, "hubTypes").addProperty(hubId, type);
            object(store.root, "hubFirmware").addProperty(hubId, type == 2 ? "04010000002002" : "1.0"); // an Edge's keeps two Wi-Fi profiles
            key = str(object(store.root, "hubKeys"), hubId);
            if (key == null) {
                key = String.format("%032x", new java.math.BigInteger(1, Store.randomKey(16).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)));
                object(store.root, "hubKeys").addProperty(hubId, key);
            }
        }
        new SoftAp(hubId, key, System.getProperty("hub.host", "127.0.0.1"), 56055, (hub, ssid) -> {
            synchronized (store) {
                for (JsonElement a : array(store.root, "accounts")) {
                    JsonObject record = Store.hub(a.getAsJsonObject(), hub);
                    if (record != null) {
                        record.addProperty("ssid", ssid);
                        record.addProperty("updatedAt", Store.now());
                        record.addProperty("lastKnownIp", System.getProperty("hub.host", "127.0.0.1"));
                        record.addProperty("lastKnownPort", 0); // a free one: the cloud's link to it starts it there
                        HubLink.start(store, "127.0.0.1");
                        record.addProperty("lastKnownPort", HubLink.hub(hub).port());
                        Store.control(a.getAsJsonObject(), hub, 0, 0, 1);
                    }
                }
                try {
                    store.save();
                } catch (IOException e) {
                    System.out.println("cloud stand-in: " + e);
                }
            }
        });
        return null;
    }

    static void command(AppChannel channel, JsonObject account, AppChannel.Type type, JsonObject message, SocketAddress from, byte[] key)
            throws IOException {
        String hubId = HubLink.dashed(str(message, "hubid"));
        HubStandIn hub = HubLink.hub(hubId);
        boolean routing = type == AppChannel.Type.GET_ROUTING_INFO || type == AppChannel.Type.SET_ROUTER;
        if (type != AppChannel.Type.UPDATE_WIFI && !routing) {
            return;
        }
        if (routing && (hub == null || Store.hub(account, hubId) == null || !Store.hubOnline(account, hubId))) {
            return; // a hub that is not here, or offline, tells nothing
        }
        if (hub == null || Store.hub(account, hubId) == null || !Store.hubOnline(account, hubId)) {
            JsonObject failure = new JsonObject();
            failure.addProperty("type", String.valueOf(type.ordinal()));
            failure.addProperty("hubid", str(message, "hubid"));
            failure.addProperty("f", true);
            failure.addProperty("co", String.valueOf(Store.hub(account, hubId) == null ? 7 : 0)); // INVALID_DATA, HUB_OFFLINE
            channel.push(account, failure, from, key);
            return;
        }
        if (routing) {
            if (type == AppChannel.Type.SET_ROUTER) {
                hub.router((int) num(message, "nodeshortid", 0), message.get("en").getAsBoolean());
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("type", String.valueOf(type.ordinal()));
            reply.addProperty("hubid", str(message, "hubid"));
            reply.addProperty("data", hub.routing().toString());
            channel.push(account, reply, from, key);
        } else if (message.has("ssid")) {
            String slot = message.has("slot") ? str(message, "slot") : "0";
            boolean joined = hub.wifi(Integer.parseInt(slot), str(message, "ssid"), str(message, "password"));
            JsonObject result = new JsonObject();
            result.addProperty("TYPE", "WIFI_UPDATE_RESULT");
            result.addProperty("hubId", hubId);
            result.addProperty("ssid", str(message, "ssid"));
            result.addProperty("slot", slot);
            result.addProperty("f", String.valueOf(!joined));
            channel.push(account, result, from, key);
        } else {
            hub.wifi((int) num(message, "subCmd", 0), message.has("slot") ? Integer.parseInt(str(message, "slot")) : 0);
        }
    }
}

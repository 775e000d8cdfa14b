// Stand-in for the cloud back end (not the real service): the app-channel commands for a hub
// itself (its Wi-Fi profiles, its mesh routing), relayed to the hub's stand-in.
package standin.cloud;

import static standin.cloud.Store.num;
import static standin.cloud.Store.str;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.SocketAddress;

import standin.hub.HubStandIn;

/**
 * UPDATE_WIFI with an "ssid" gives the hub new credentials for its "slot" (0 when left out); the
 * apps hear WIFI_UPDATE_RESULT ("f" true when the hub could not join). With a "subCmd" it moves
 * the hub onto a slot (1), clears one (2, "-1" both) or swaps them (3). GET_ROUTING_INFO answers
 * the hub's mesh routing. A hub that is not the account's, or offline, is refused as the app
 * channel refuses node commands; the others are acknowledged only.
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

    static void command(AppChannel channel, JsonObject account, AppChannel.Type type, JsonObject message, SocketAddress from, byte[] key)
            throws IOException {
        String hubId = HubLink.dashed(str(message, "hubid"));
        HubStandIn hub = HubLink.hub(hubId);
        if (type != AppChannel.Type.UPDATE_WIFI && type != AppChannel.Type.GET_ROUTING_INFO) {
            return;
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
        if (type == AppChannel.Type.GET_ROUTING_INFO) {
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

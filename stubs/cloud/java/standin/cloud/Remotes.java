// Stand-in for the cloud back end (not the real service): the IR commands (IR2) of the app channel that it forwards to an IR node's hub.
package standin.cloud;

import static standin.cloud.Store.array;
import static standin.cloud.Store.find;
import static standin.cloud.Store.num;
import static standin.cloud.Store.object;
import static standin.cloud.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The hub is not here, so what the back end would forward to it is kept per IR node (by its node id)
 * under the account's "irNodes": "forwarded", each IR2 command with the code that the node then
 * sends (a virtual scene's play: "codes", those of its buttons in order), "codes", the codes that the
 * node holds by "remoteId:buttonId", as a hub would keep them, and "scenes", the virtual scenes' remote
 * and button ids by remote id. The codes are hex, as the app sends a code to the hub on its LAN.
 * The hub's reports come back as IR_BUTTON_STATUS pushes. A learn
 * request is answered at once with the NEC frame that the node "received": its address is the
 * remote id, its command the button id. The hub stand-in takes the app's IR packets on its LAN to
 * the same node (node), and answers with the same reports.
 */
final class Remotes {
    private final AppChannel channel;

    Remotes(AppChannel channel) {
        this.channel = channel;
    }

    void ir2(JsonObject account, JsonObject message) {
        for (JsonObject status : node(channel.store, account, message)) {
            channel.push(account, status);
        }
    }

    /**
     * What the IR node does with an IR2 command, whether it came through the cloud or to the hub
     * on its LAN (HubLink): its reports (IR_BUTTON_STATUS), in order.
     */
    static List<JsonObject> node(Store store, JsonObject account, JsonObject message) {
        List<JsonObject> reports = new ArrayList<>();
        String hubId = str(message, "hubid");
        String shortId = str(message, "nodeshortid");
        JsonObject node = null;
        for (JsonElement e : array(Store.hub(account, hubId) == null ? new JsonObject() : Store.hub(account, hubId), "nodes")) {
            if (Objects.equals(shortId, str(e.getAsJsonObject(), "shortAddress"))) {
                node = e.getAsJsonObject();
            }
        }
        if (node == null || !Store.hubOnline(account, hubId)) {
            System.out.println("cloud stand-in: IR2 for a node that no online hub of the account holds: " + hubId + "/" + shortId);
            return reports;
        }
        String eid = str(node, "nodeId");
        JsonObject ir = object(object(account, "irNodes"), eid);
        JsonObject codes = object(ir, "codes");
        JsonArray values = message.has("values") ? message.getAsJsonArray("values") : new JsonArray();
        int remoteId = values.size() > 0 ? values.get(0).getAsInt() : 0;
        int buttonId = values.size() > 1 ? values.get(1).getAsInt() : 0;
        String key = remoteId + ":" + buttonId;
        String command = String.valueOf(str(message, "ir_cmd"));
        JsonObject forwarded = new JsonObject();
        forwarded.addProperty("cmd", command);
        forwarded.add("values", values);
        array(ir, "forwarded").add(forwarded);
        switch (command) {
            case "QUERY": {
                int next = 1;
                for (String k : codes.keySet()) {
                    next = Math.max(next, Integer.parseInt(k.split(":")[0]) + 1);
                }
                for (String k : object(ir, "scenes").keySet()) { // a virtual scene takes a remote id too
                    next = Math.max(next, Integer.parseInt(k) + 1);
                }
                JsonObject push = status(hubId, shortId, "QUERY", next, 0);
                reports.add(push);
                break;
            }
            case "LEARN": {
                String code = String.format("%02X%02X%02X%02X", remoteId & 0xFF, ~remoteId & 0xFF, buttonId & 0xFF, ~buttonId & 0xFF);
                codes.addProperty(key, code);
                forwarded.addProperty("code", code);
                reports.add(status(hubId, shortId, "LEARNT", remoteId, buttonId));
                break;
            }
            case "DOWNLOAD":
                codes.addProperty(key, str(message, "code"));
                reports.add(status(hubId, shortId, "DOWNLOADED", remoteId, buttonId));
                break;
            case "PLAY":
                if (codes.has(key) || !object(ir, "scenes").has(String.valueOf(remoteId))) {
                    forwarded.addProperty("code", str(codes, key));
                    break;
                }
                // a virtual scene: the node plays its buttons' codes in order
                JsonArray scene = object(ir, "scenes").getAsJsonArray(String.valueOf(remoteId));
                JsonArray played = new JsonArray();
                for (int i = 0; i + 1 < scene.size(); i += 2) {
                    played.add(str(codes, scene.get(i).getAsInt() + ":" + scene.get(i + 1).getAsInt()));
                }
                forwarded.add("codes", played);
                break;
            case "ERASE":
                codes.keySet().removeIf(k -> buttonId == 0 ? k.startsWith(remoteId + ":") : k.equals(key));
                JsonArray remotes = array(Rest.remoteInfo(account, eid), "remotes");
                if (buttonId == 0) {
                    Store.remove(remotes, "remoteId", String.valueOf(remoteId));
                } else if (find(remotes, "remoteId", String.valueOf(remoteId)) != null) {
                    Store.remove(array(find(remotes, "remoteId", String.valueOf(remoteId)), "buttons"), "buttonId", String.valueOf(buttonId));
                }
                reports.add(status(hubId, shortId, "DELETED", remoteId, buttonId));
                break;
            case "TURBODOWNLOAD": {
                // the library remote goes to the node button by button, and the back end keeps it
                JsonObject remote = null;
                for (JsonElement e : Rest.library(store.root, str(message, "deviceType"), str(message, "brand"))) {
                    if (Objects.equals(str(message, "model"), str(e.getAsJsonObject(), "model"))) {
                        remote = e.getAsJsonObject().deepCopy();
                    }
                }
                if (remote == null) {
                    break;
                }
                remote.addProperty("remoteId", remoteId);
                JsonArray kept = array(Rest.remoteInfo(account, eid), "remotes");
                Store.remove(kept, "remoteId", String.valueOf(remoteId));
                kept.add(remote);
                for (JsonElement e : array(remote, "buttons")) {
                    int button = (int) num(e.getAsJsonObject(), "buttonId", 0);
                    e.getAsJsonObject().addProperty("currentState", "LEARNT"); // the node holds its code, as a learnt one's
                    codes.addProperty(remoteId + ":" + button, str(e.getAsJsonObject(), "code"));
                    reports.add(status(hubId, shortId, "DOWNLOADED", remoteId, button));
                }
                reports.add(status(hubId, shortId, "DOWNLOADEDREMOTE", remoteId, 0));
                break;
            }
            case "UPLOAD": {
                // the back end keeps the node's code of that button
                JsonObject remote = find(array(Rest.remoteInfo(account, eid), "remotes"), "remoteId", String.valueOf(remoteId));
                JsonObject button = remote == null ? null : find(array(remote, "buttons"), "buttonId", String.valueOf(buttonId));
                if (button != null) {
                    button.addProperty("code", str(codes, key));
                }
                break;
            }
            case "VIRTUAL_SCENE_DOWNLOAD":
                forwarded.add("data", message.get("data"));
                object(ir, "scenes").add(String.valueOf(remoteId), message.get("data"));
                reports.add(status(hubId, shortId, "DOWNLOADED", remoteId, 0));
                break;
            default:
                // INITIATE (warm-up, cool-down), TERMINATE (end learning), TURBOUPLOAD: the node reports nothing
                break;
        }
        return reports;
    }

    private static JsonObject status(String hubId, String shortId, String type, int remoteId, int buttonId) {
        JsonObject push = new JsonObject();
        push.addProperty("TYPE", "IR_BUTTON_STATUS");
        push.addProperty("statusType", type);
        push.addProperty("hubId", hubId);
        push.addProperty("nodeShortAddress", shortId);
        push.addProperty("remoteId", String.valueOf(remoteId));
        push.addProperty("btnId", String.valueOf(buttonId));
        return push;
    }
}

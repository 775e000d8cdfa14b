// Stand-in for the cloud back end (not the real service): what it keeps, and the rules it runs on that.
package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import com.solvonor.android.data.KnownNodes;
import com.solvonor.android.data.objects.NodeApp;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Everything the stand-in keeps, as one JSON tree in the shapes the app sends and reads: the
 * accounts, each with its own places, rooms, hubs (their nodes and node apps inside), personalization
 * data, scenes, rules, cameras, remotes, notification settings, access lists, the states of its
 * node apps and the debugger logs of its hubs; the tokens that name the accounts; the installations;
 * and what is kept apart from an account (the remotes library, the app settings, the place activity
 * logs, the preset debug commands). It starts from the data
 * file when there is one, else from the seed, and is written back after each change. Callers hold
 * its lock (synchronized on the store) while they read or change it.
 */
final class Store {
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /** The log entries of changes that the apps' log sync refreshes. */
    private static final Set<String> SYNCED = new HashSet<>(Arrays.asList("ADD_RULE", "EDIT_RULE", "DEL_RULE", "ENABLE_RULE",
            "DISABLE_RULE", "ADD_SCENE", "EDIT_SCENE", "DEL_SCENE", "ADD_CAMERA", "EDIT_CAMERA", "DEL_CAMERA", "CAM_PASSWD_CHANGED",
            "ADD_NODE", "DEL_NODE", "PERSONALIZE_NODE_APP", "HUB_WIFI_SLOT_CHANGED"));

    final JsonObject root;
    private final File dataFile;

    /**
     * A null data file keeps everything in memory.
     */
    Store(File seed, File dataFile) throws IOException {
        this.dataFile = dataFile;
        File from = dataFile != null && dataFile.isFile() ? dataFile : seed;
        root = from != null && from.isFile()
                ? JsonParser.parseString(new String(Files.readAllBytes(from.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
        // each node app holds the settings of its node type, as the app's catalogue lists them
        for (JsonElement account : array(root, "accounts")) {
            for (JsonElement hub : array(account.getAsJsonObject(), "hubs")) {
                for (JsonElement node : array(hub.getAsJsonObject(), "nodes")) {
                    for (NodeApp known : KnownNodes.get(str(node.getAsJsonObject(), "nodeType"))) {
                        JsonObject app = find(array(node.getAsJsonObject(), "apps"), "address", String.valueOf(known.getAddress()));
                        if (app != null) {
                            app.add("settings", GSON.toJsonTree(known.getSettings() == null ? List.of() : known.getSettings()));
                        }
                    }
                }
            }
        }
    }

    synchronized void save() throws IOException {
        if (dataFile == null) {
            return;
        }
        File dir = dataFile.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        File tmp = new File(dir, dataFile.getName() + ".tmp");
        Files.write(tmp.toPath(), GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), dataFile.toPath(), StandardCopyOption.ATOMIC_MOVE);
    }

    // The tree

    static JsonArray array(JsonObject parent, String name) {
        if (!(parent.get(name) instanceof JsonArray)) {
            parent.add(name, new JsonArray());
        }
        return parent.getAsJsonArray(name);
    }

    static JsonObject object(JsonObject parent, String name) {
        if (!(parent.get(name) instanceof JsonObject)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String field, long otherwise) {
        try {
            String s = str(o, field);
            return s == null ? otherwise : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static boolean bool(JsonObject o, String field) {
        return "true".equals(str(o, field));
    }

    /**
     * The first element whose field reads as the value (numbers as their digits).
     */
    static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean remove(JsonArray array, String field, String value) {
        boolean removed = false;
        for (Iterator<JsonElement> it = array.iterator(); it.hasNext(); ) {
            if (value != null && value.equals(str(it.next().getAsJsonObject(), field))) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * An id from a path or header: a number when it is one, as the app's ids are.
     */
    static JsonPrimitive id(String value) {
        return value.matches("-?\\d+") ? new JsonPrimitive(new BigInteger(value)) : new JsonPrimitive(value);
    }

    long nextId() {
        long id = num(root, "nextId", 1000);
        root.addProperty("nextId", id + 1);
        return id;
    }

    static String randomKey(int length) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < length; i++) {
            key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    // Accounts

    JsonObject accountById(String id) {
        return find(array(root, "accounts"), "id", id);
    }

    JsonObject accountOfToken(String token) {
        return token == null ? null : accountById(str(object(root, "tokens"), token));
    }

    /**
     * By e-mail address (in any case) or mobile number.
     */
    JsonObject accountByLogin(String emailOrMobile) {
        if (emailOrMobile == null || emailOrMobile.isEmpty()) {
            return null;
        }
        for (JsonElement e : array(root, "accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (emailOrMobile.equalsIgnoreCase(str(account, "emailId")) || emailOrMobile.equals(str(account, "mobile"))) {
                return account;
            }
        }
        return null;
    }

    void removeTokens(String accountId) {
        JsonObject tokens = object(root, "tokens");
        tokens.entrySet().removeIf(t -> t.getValue().getAsString().equals(accountId));
    }

    /**
     * The accesses that other accounts gave to this one (naming it by id, e-mail or mobile), each
     * as {the account that gave it, the access}.
     */
    List<JsonObject[]> sharedWith(JsonObject account) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonElement a : array(root, "accounts")) {
            for (JsonElement e : a == account ? new JsonArray() : array(a.getAsJsonObject(), "access")) {
                JsonObject access = e.getAsJsonObject();
                if (Objects.equals(str(access, "customerId"), str(account, "id")) || str(access, "emailId") != null
                        && str(access, "emailId").equalsIgnoreCase(str(account, "emailId")) || str(access, "mobile") != null
                        && str(access, "mobile").equals(str(account, "mobile"))) {
                    out.add(new JsonObject[]{a.getAsJsonObject(), access});
                }
            }
        }
        return out;
    }

    /**
     * The ids of the accounts that hold the place: the given one, the one whose place it is and
     * those it is shared with.
     */
    Set<String> holders(JsonObject account, String placeId) {
        Set<String> ids = new HashSet<>(Arrays.asList(str(account, "id")));
        for (JsonElement a : placeId == null ? new JsonArray() : array(root, "accounts")) {
            boolean holds = find(array(a.getAsJsonObject(), "places"), "id", placeId) != null;
            for (JsonObject[] shared : sharedWith(a.getAsJsonObject())) {
                holds |= placeId.equals(str(shared[1], "placeId"));
            }
            if (holds) {
                ids.add(str(a.getAsJsonObject(), "id"));
            }
        }
        return ids;
    }

    /**
     * The account that keeps this hub for the given one: its own, else the one that shared the hub with it.
     */
    JsonObject holder(JsonObject account, String hubId) {
        for (JsonObject[] shared : hub(account, hubId) == null ? sharedWith(account) : new ArrayList<JsonObject[]>()) {
            if (find(array(shared[1], "accesses"), "hubId", hubId) != null) {
                return shared[0];
            }
        }
        return account;
    }

    /**
     * Whether an access to a hub holds this node app ("node:app") or camera ("ipcam:id"): full access holds all of the hub's.
     */
    static boolean holds(JsonObject hubAccess, String id) {
        return "READ_WRITE".equals(str(hubAccess, "accessType")) || array(hubAccess, "nodeAppIds").contains(new JsonPrimitive(id));
    }

    // Hubs, node apps and their states

    static JsonObject hub(JsonObject account, String hubId) {
        return find(array(account, "hubs"), "hubId", hubId);
    }

    /**
     * The personalization data of a node app (node 0, app 0 is the hub itself), created on first use.
     * App ids are kept as the signed byte the app sends.
     */
    static JsonObject personalization(JsonObject account, String hubId, int nodeId, int appId) {
        JsonObject pd = findPersonalization(account, hubId, nodeId, appId);
        if (pd != null) {
            return pd;
        }
        pd = new JsonObject();
        pd.addProperty("hubId", hubId);
        pd.addProperty("nodeId", nodeId);
        pd.addProperty("appId", (byte) appId);
        array(account, "personalization").add(pd);
        return pd;
    }

    static JsonObject findPersonalization(JsonObject account, String hubId, int nodeId, int appId) {
        for (JsonElement e : array(account, "personalization")) {
            JsonObject pd = e.getAsJsonObject();
            if (hubId != null && hubId.equals(str(pd, "hubId")) && num(pd, "nodeId", -1) == nodeId && (byte) num(pd, "appId", 0) == (byte) appId) {
                return pd;
            }
        }
        return null;
    }

    static String placeOfHub(JsonObject account, String hubId) {
        return str(findPersonalization(account, hubId, 0, 0), "placeId");
    }

    /**
     * The last known state of a node app, under "hubId:node:app"; the hub's own (node 0, app 0)
     * tells whether it is online.
     */
    static JsonObject state(JsonObject account, String hubId, int nodeId, int appId) {
        return object(object(account, "states"), hubId + ":" + nodeId + ":" + (byte) appId);
    }

    static boolean hubOnline(JsonObject account, String hubId) {
        JsonElement state = object(account, "states").get(hubId + ":0:0");
        return state instanceof JsonObject && num(state.getAsJsonObject(), "status", 0) > 0;
    }

    /**
     * Told of each change of a node app's state (node and app 0: the hub's own, online above 0).
     */
    interface Changes {
        void changed(JsonObject account, String hubId, int nodeId, int appId, int value);
    }

    static volatile Changes changes;

    static void control(JsonObject account, String hubId, int nodeId, int appId, int value) {
        JsonObject state = state(account, hubId, nodeId, appId);
        boolean changed = num(state, "control", Long.MIN_VALUE) != value;
        state.addProperty("status", value);
        state.addProperty("control", value);
        state.addProperty("ts", now());
        if (changed && changes != null) {
            changes.changed(account, hubId, nodeId, appId, value);
        }
    }

    static void setting(JsonObject account, String hubId, int nodeId, int appId, int key, int value) {
        JsonObject state = state(account, hubId, nodeId, appId);
        object(state, "settings").addProperty(String.valueOf((byte) key), value);
        state.addProperty("ts", now());
    }

    /**
     * The states of a hub's node apps as the app channel reports them:
     * "node_app_status_control[_key_value...]" joined by ";", the hub's own first. An offline hub
     * (or one whose state was never kept) reports only itself, with a negative status; a hub that is
     * not the account's reports nothing (null). Node apps unchanged since [since] are left out.
     */
    static String appsStatus(JsonObject account, String hubId, long since) {
        boolean online = hubOnline(account, hubId);
        StringBuilder d = new StringBuilder(online ? "0_0_1_1" : "0_0_-1_0");
        if (online) {
            for (Map.Entry<String, JsonElement> e : object(account, "states").entrySet()) {
                String[] key = e.getKey().split(":");
                JsonObject state = e.getValue().getAsJsonObject();
                if (!key[0].equals(hubId) || "0".equals(key[1]) || num(state, "ts", 0) <= since || !state.has("status")) {
                    continue;
                }
                d.append(';').append(key[1]).append('_').append(key[2]).append('_').append(num(state, "status", 0))
                        .append('_').append(num(state, "control", 0));
                for (Map.Entry<String, JsonElement> s : object(state, "settings").entrySet()) {
                    d.append('_').append(s.getKey()).append('_').append(s.getValue().getAsInt());
                }
            }
        }
        return hub(account, hubId) == null ? null : d.toString();
    }

    /** The app channel: a scene run's later actions take its store's lock, its IR actions go through its remotes. */
    static volatile AppChannel channel;

    /**
     * Switches a node app on its hub, whose stand-in reports what it did (kept then); what a hub
     * without one is sent is kept as sent. False when the hub refused it (a node out of its reach).
     */
    static boolean toggle(JsonObject account, String hubId, int nodeId, int appId, int value) {
        if (HubLink.hub(hubId) == null) {
            control(account, hubId, nodeId, appId, value);
        }
        return HubLink.toggle(hubId, nodeId, appId, value);
    }

    /**
     * Runs a scene as the app runs it on the LAN: its rule actions enable or disable their rules
     * (kept here), then its actions go to their hubs in order: a node app action (type 0) switches
     * the app, a setting (1; ints: key, value) sets it, an IR action (4; ints: remote and button ids
     * in pairs) plays those buttons at the IR node, a delay (3; ints: seconds) waits before the rest.
     * When a hub of the scene is offline nothing runs and that hub's id comes back.
     */
    static String runScene(JsonObject account, JsonObject scene) {
        JsonArray actions = scene.get("appActions") instanceof JsonArray ? scene.getAsJsonArray("appActions") : new JsonArray();
        for (JsonElement e : actions) {
            String hubId = str(e.getAsJsonObject(), "hubId");
            if (num(e.getAsJsonObject(), "type", 0) != 3 && (hub(account, hubId) == null || !hubOnline(account, hubId))) {
                return hubId;
            }
        }
        for (JsonElement e : scene.get("ruleActions") instanceof JsonArray ? scene.getAsJsonArray("ruleActions") : new JsonArray()) {
            JsonObject rule = find(array(account, "ifttts"), "id", str(e.getAsJsonObject(), "ruleId"));
            if (rule != null) {
                rule.addProperty("isEnabled", bool(e.getAsJsonObject(), "shouldEnable"));
                rule.addProperty("updatedAt", now());
                channel.store.logRule(account, rule, bool(rule, "isEnabled") ? "ENABLE_RULE" : "DISABLE_RULE");
            }
        }
        // the actions before the first delay run at once, so that the states sent with the run show them
        int first = 0;
        for (; first < actions.size() && num(actions.get(first).getAsJsonObject(), "type", 0) != 3; first++) {
            perform(account, scene, actions.get(first).getAsJsonObject());
        }
        int rest = first;
        Thread run = new Thread(() -> {
            for (int i = rest; i < actions.size(); i++) {
                perform(account, scene, actions.get(i).getAsJsonObject());
            }
        }, "cloud stand-in scene " + str(scene, "id"));
        run.setDaemon(true);
        run.start();
        return null;
    }

    /** One action of a scene's run; a delay sleeps. */
    private static void perform(JsonObject account, JsonObject scene, JsonObject action) {
        JsonArray ints = action.get("ints") instanceof JsonArray ? action.getAsJsonArray("ints") : new JsonArray();
        try {
            if (num(action, "type", 0) == 3) {
                Thread.sleep(ints.get(0).getAsLong() * 1000);
                return;
            }
            synchronized (channel.store) {
                act(account, action, ints);
                channel.store.save();
            }
        } catch (Exception x) {
            System.out.println("cloud stand-in: scene " + str(scene, "id") + ": " + x);
        }
    }

    private static void act(JsonObject account, JsonObject action, JsonArray ints) {
        String hubId = str(action, "hubId");
        int nodeId = (int) num(action, "nodeId", 0);
        int appId = (int) num(action, "appId", 0);
        long type = num(action, "type", 0);
        if (type == 0) {
            toggle(account, hubId, nodeId, appId, (int) num(action, "action", 0));
        } else if (type == 1) {
            setting(account, hubId, nodeId, appId, ints.get(0).getAsInt(), ints.get(1).getAsInt());
            HubLink.set(hubId, nodeId, appId, ints.get(0).getAsInt(), ints.get(1).getAsInt(), null);
        } else if (type == 4) {
            for (int i = 0; i + 1 < ints.size(); i += 2) {
                JsonObject play = new JsonObject(); // as the app's IR2 play of one button
                play.addProperty("hubid", hubId);
                play.addProperty("nodeshortid", nodeId);
                play.addProperty("ir_cmd", "PLAY");
                JsonArray values = new JsonArray();
                values.add(ints.get(i));
                values.add(ints.get(i + 1));
                play.add("values", values);
                channel.remotes.ir2(account, play);
            }
        }
    }

    /**
     * The place a scene belongs to: that of the hub of its first action.
     */
    static String placeOfScene(JsonObject account, JsonObject scene) {
        JsonElement actions = scene.get("appActions");
        return actions instanceof JsonArray && ((JsonArray) actions).size() > 0
                ? placeOfHub(account, str(((JsonArray) actions).get(0).getAsJsonObject(), "hubId")) : null;
    }

    /**
     * Adds an entry to the activity log of a place, as the account's user did it; nothing is logged
     * without a place. A change that the apps' log sync refreshes goes to the apps of the accounts
     * that hold the place as REFRESH_LOG, with a hub of the place.
     */
    void log(JsonObject account, String placeId, String type, String hubId, int nodeId, int appId, int actionId, String dataId) {
        if (placeId == null) {
            return;
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", nextId());
        entry.addProperty("placeId", placeId);
        entry.addProperty("type", type);
        entry.addProperty("hubId", hubId);
        entry.addProperty("nodeId", nodeId);
        entry.addProperty("appId", appId);
        entry.addProperty("actionId", actionId);
        entry.addProperty("dataId", dataId);
        entry.addProperty("performedBy", str(account, "id")); // the customer id, by which the apps name the person
        entry.addProperty("capturedAt", now());
        array(root, "activityLogs").add(entry);
        String hub = hubId != null ? hubId : hubOfPlace(placeId);
        if (SYNCED.contains(type) && hub != null && channel != null) {
            JsonObject push = new JsonObject();
            push.addProperty("TYPE", "REFRESH_LOG");
            push.addProperty("hubId", hub);
            channel.push(holders(account, placeId), push);
        }
    }

    // at the thing the rule switches, so that its history shows the rule (a scene's rule: at its hub)
    void logRule(JsonObject account, JsonObject rule, String type) {
        log(account, placeOfHub(account, str(rule, "hubMac")), type, str(rule, "thenHubMac") != null ? str(rule, "thenHubMac") : str(rule, "hubMac"),
                (int) num(rule, "thenNodeShortId", 0), (int) num(rule, "thenAppAddress", 0), 0, str(rule, "id"));
    }

    /** A hub of the place: one whose own personalization names it. */
    private String hubOfPlace(String placeId) {
        for (JsonElement a : array(root, "accounts")) {
            for (JsonElement e : array(a.getAsJsonObject(), "personalization")) {
                JsonObject pd = e.getAsJsonObject();
                if (num(pd, "nodeId", -1) == 0 && num(pd, "appId", -1) == 0 && placeId.equals(str(pd, "placeId"))) {
                    return str(pd, "hubId");
                }
            }
        }
        return null;
    }
}

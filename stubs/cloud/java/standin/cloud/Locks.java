// Stand-in for the cloud back end (not the real service): the lock part of the REST API (LockService).
package standin.cloud;

import static standin.cloud.Store.array;
import static standin.cloud.Store.now;
import static standin.cloud.Store.num;
import static standin.cloud.Store.object;
import static standin.cloud.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The lock controllers of an account ("locks", by the lock node's id): their users, each in a slot
 * of the lock with its code (kept apart, never sent back) and the card and fingerprint ids linked
 * to it. Reading needs the account's security PIN to exist (424 otherwise, as the app expects);
 * every change needs the secure token that the PIN bought (the "stoken" header), and is told to the
 * account's apps over the app channel (LOCK_DATA_REFRESH) so that each reloads the lock's data.
 */
final class Locks {
    /** Slots the lock keeps for itself (master 251, one-time 240, manual 255). */
    private static final int LAST_USER_SLOT = 239;
    /** Where the account's apps hear of a change. */
    static AppChannel channel;

    private Locks() {
    }

    static void routes(Rest rest, Store store) {
        rest.on("GET", "lock/{}", c -> out(lock(c)));
        rest.on("POST", "lock/{}", c -> {
            JsonObject lock = secured(c, store);
            JsonObject user = c.json();
            String code = c.q1("pin");
            int slot = (int) num(user, "id", -1);
            JsonObject kept = slot == -1 ? null : user(lock, slot);
            if (slot != -1 && kept == null) {
                throw new Rest.Fail(404, "No user " + slot);
            }
            if (code == null || !code.matches("\\d{4,8}")) {
                throw new Rest.Fail(400, "A code is 4 to 8 digits");
            }
            for (java.util.Map.Entry<String, JsonElement> other : object(lock, "codes").entrySet()) {
                if (!other.getKey().equals(String.valueOf(slot)) && other.getValue().getAsString().equals(code)) {
                    throw new Rest.Fail(409, "Another user has this code");
                }
            }
            if (kept == null) {
                kept = new JsonObject();
                kept.addProperty("id", freeSlot(lock));
                kept.addProperty("fId", -1);
                kept.addProperty("cId", -1);
                kept.addProperty("addedByEglu", true);
                array(lock, "users").add(kept);
            }
            kept.addProperty("name", str(user, "name"));
            kept.addProperty("currentState", "SYNCED");
            kept.addProperty("updatedAt", now());
            object(lock, "codes").addProperty(String.valueOf(num(kept, "id", -1)), code);
            return changed(c, lock);
        });
        rest.on("DELETE", "lock/{}/{}", c -> {
            JsonObject lock = secured(c, store);
            JsonObject user = need(lock, c.intP(1));
            array(lock, "users").remove(user);
            object(lock, "codes").remove(c.p(1));
            return changed(c, lock);
        });
        // the lock's reader meets a card or a finger ({card|finger}) of this id: the lock switches
        // (locks when unlocked, else unlocks) and reports it through its hub, an EVENT of the lock
        // in its place's log with what it did ("card" or "fingerprint"), the id as performedBy
        rest.open("POST", "standin/lock/{}/{}/{}", c -> {
            for (JsonElement a : array(store.root, "accounts")) {
                JsonObject account = a.getAsJsonObject();
                for (JsonElement hub : object(account, "locks").has(c.p(0)) ? array(account, "hubs") : new JsonArray()) {
                    for (JsonElement node : array(hub.getAsJsonObject(), "nodes")) {
                        if (c.p(0).equals(str(node.getAsJsonObject(), "nodeId"))) {
                            String hubId = str(hub.getAsJsonObject(), "hubId");
                            int shortAddress = (int) num(node.getAsJsonObject(), "shortAddress", 0);
                            int done = num(Store.state(account, hubId, shortAddress, 1), "control", 0) > 0 ? 0 : 1;
                            Store.control(account, hubId, shortAddress, 1, done);
                            HubLink.toggle(hubId, shortAddress, 1, done);
                            store.log(account, Store.placeOfHub(account, hubId), "EVENT", hubId, shortAddress, 1, done, c.p(1).equals("finger") ? "fingerprint" : c.p(1));
                            JsonArray logs = array(store.root, "activityLogs");
                            logs.get(logs.size() - 1).getAsJsonObject().addProperty("performedBy", c.p(2));
                        }
                    }
                }
            }
            return null;
        });
        for (String kind : new String[]{"C", "F"}) {
            String field = kind.toLowerCase() + "Id";
            rest.on("GET", "lock/{}/associate" + kind + "Id/{}/{}", c -> {
                JsonObject lock = secured(c, store);
                JsonObject user = need(lock, c.intP(1));
                unlink(lock, field, c.intP(2));
                user.addProperty(field, c.intP(2));
                return changed(c, lock);
            });
            rest.on("GET", "lock/{}/unlink" + kind + "Id/{}", c -> {
                JsonObject lock = secured(c, store);
                if (!unlink(lock, field, c.intP(1))) {
                    throw new Rest.Fail(404, "No user has " + field + " " + c.p(1));
                }
                return changed(c, lock);
            });
        }
    }

    /** The lock of this account that the path names. */
    private static JsonObject lock(Rest.Call c) throws Rest.Fail {
        if (str(c.account, "pin") == null) {
            throw new Rest.Fail(424, "Create a security PIN first");
        }
        JsonElement lock = object(c.account, "locks").get(c.p(0));
        if (lock == null) {
            throw new Rest.Fail(404, "No lock " + c.p(0));
        }
        return lock.getAsJsonObject();
    }

    private static JsonObject secured(Rest.Call c, Store store) throws Rest.Fail {
        String account = str(object(store.root, "sTokens"), String.valueOf(c.header("stoken")));
        if (account == null || !account.equals(str(c.account, "id"))) {
            throw new Rest.Fail(401, "The secure token is missing or not this account's");
        }
        return lock(c);
    }

    private static JsonObject user(JsonObject lock, int slot) {
        for (JsonElement u : array(lock, "users")) {
            if (num(u.getAsJsonObject(), "id", -1) == slot) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject need(JsonObject lock, int slot) throws Rest.Fail {
        JsonObject user = user(lock, slot);
        if (user == null) {
            throw new Rest.Fail(404, "No user " + slot);
        }
        return user;
    }

    private static int freeSlot(JsonObject lock) throws Rest.Fail {
        for (int slot = 1; slot <= LAST_USER_SLOT; slot++) {
            if (user(lock, slot) == null) {
                return slot;
            }
        }
        throw new Rest.Fail(507, "The lock has no free slot");
    }

    /** The card or fingerprint id leaves the user that has it; false when none had it. */
    private static boolean unlink(JsonObject lock, String field, int id) {
        boolean had = false;
        for (JsonElement u : array(lock, "users")) {
            if (num(u.getAsJsonObject(), field, -1) == id) {
                u.getAsJsonObject().addProperty(field, -1);
                had = true;
            }
        }
        return had;
    }

    private static JsonObject changed(Rest.Call c, JsonObject lock) {
        lock.addProperty("updatedAt", now());
        JsonObject push = new JsonObject();
        push.addProperty("TYPE", "LOCK_DATA_REFRESH");
        push.addProperty("nodeId", c.p(0));
        if (channel != null) {
            channel.push(c.account, push);
        }
        return out(lock);
    }

    /** What the app gets: the lock without the users' codes. */
    private static JsonObject out(JsonObject lock) {
        JsonObject copy = lock.deepCopy();
        copy.remove("codes");
        return copy;
    }
}

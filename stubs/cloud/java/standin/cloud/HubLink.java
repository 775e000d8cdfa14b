// Stand-in for the cloud back end (not the real service): its link to the hubs, whose stand-ins
// (stubs/hub) it starts in its own process.
package standin.cloud;

import static standin.cloud.Store.array;
import static standin.cloud.Store.object;
import static standin.cloud.Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.hub.HubStandIn;

/**
 * Each hub of the accounts that has a key and a last known address gets a hub stand-in on
 * hub.host (default: the cloud's host) and its lastKnownPort. The cloud relays what the app sends
 * for a node app to that hub; each state that the hub reports is kept as the node app's state,
 * which goes to the account's apps as a push. An IR node's commands that reach the hub on its LAN
 * work on the IR node's state that the cloud keeps (Remotes), as those through the cloud do; a node that joins
 * through discovery or is removed joins or leaves the hub. The hub's new Wi-Fi is kept and logged.
 */
final class HubLink {
    private static final Map<String, HubStandIn> HUBS = new ConcurrentHashMap<>();

    private HubLink() {
    }

    static void start(Store store, String host) {
        synchronized (store) {
            for (JsonElement a : array(store.root, "accounts")) {
                JsonObject account = a.getAsJsonObject();
                for (JsonElement h : array(account, "hubs")) {
                    String hubId = str(h.getAsJsonObject(), "hubId");
                    String key = str(object(store.root, "hubKeys"), hubId);
                    if (key == null || str(h.getAsJsonObject(), "lastKnownIp") == null || HUBS.containsKey(hubId)) {
                        continue;
                    }
                    try {
                        HUBS.put(hubId, new HubStandIn(h.getAsJsonObject(), object(account, "states"), key,
                                System.getProperty("hub.host", host), new HubStandIn.Reports() {
                                    @Override
                                    public void changed(String hub, int node, int app, int value) {
                                        synchronized (store) {
                                            Store.control(account, hub, node, app, value);
                                            save(store);
                                        }
                                    }

                                    @Override
                                    public void setting(String hub, int node, int app, int key, int value) {
                                        synchronized (store) {
                                            Store.setting(account, hub, node, app, key, value);
                                            save(store);
                                        }
                                    }

                                    @Override
                                    public float[] reading(String hub, String nodeId) {
                                        synchronized (store) {
                                            return Metering.latest(store, nodeId);
                                        }
                                    }

                                    @Override
                                    public List<JsonObject> ir(String hub, JsonObject command) {
                                        synchronized (store) {
                                            List<JsonObject> reports = Remotes.node(store, account, command);
                                            save(store);
                                            return reports;
                                        }
                                    }

                                    @Override
                                    public void wifi(String hub, String ssid, String secondarySsid) {
                                        synchronized (store) {
                                            JsonObject record = Store.hub(account, hub);
                                            if (record == null) {
                                                return; // reset: no longer this account's
                                            }
                                            record.addProperty("ssid", ssid);
                                            record.addProperty("secondarySsid", secondarySsid);
                                            record.addProperty("updatedAt", Store.now());
                                            store.log(account, Store.placeOfHub(account, hub), "HUB_WIFI_SLOT_CHANGED", hub, 0, 0, 0, ssid);
                                            save(store);
                                        }
                                    }
                                }));
                    } catch (Exception e) {
                        System.out.println("cloud stand-in: the hub " + hubId + " does not start: " + e);
                    }
                }
            }
        }
    }

    private static void save(Store store) {
        try {
            store.save();
        } catch (java.io.IOException e) {
            System.out.println("cloud stand-in: " + e);
        }
    }

    /** The hub stand-in of that hub, or null when it has none. */
    static HubStandIn hub(String hubId) {
        return hubId == null ? null : HUBS.get(dashed(hubId));
    }

    /** The hub id as the accounts keep it (the app also sends it without dashes). */
    static String dashed(String hubId) {
        return hubId == null || hubId.contains("-") ? hubId : hubId.replaceAll("(..)(?!$)", "$1-");
    }

    /** False when the hub refused it (a node out of its reach); a hub without a stand-in refuses nothing. */
    static boolean toggle(String hubId, int node, int app, int operation) {
        HubStandIn hub = HUBS.get(hubId);
        try {
            if (hub != null) {
                return hub.toggle(node, app, operation);
            }
        } catch (Exception e) {
            System.out.println("cloud stand-in: relay to the hub: " + e);
        }
        return true;
    }

    /** A device that joined the hub through discovery becomes its node (its record in the hub's "nodes"). */
    static void join(String hubId, JsonObject node) {
        HubStandIn hub = hub(hubId);
        if (hub != null) {
            hub.join(node);
        }
    }

    /** A removed node leaves the hub. */
    static void remove(String hubId, int node) {
        HubStandIn hub = hub(hubId);
        if (hub != null) {
            hub.remove(node);
        }
    }

    /** A setting: its value as sent (values, may be null), else value. */
    static void set(String hubId, int node, int app, int key, int value, byte[] values) {
        HubStandIn hub = HUBS.get(hubId);
        try {
            if (hub != null) {
                hub.set(node, app, key, value, values);
            }
        } catch (Exception e) {
            System.out.println("cloud stand-in: relay to the hub: " + e);
        }
    }
}

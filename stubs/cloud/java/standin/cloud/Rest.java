// Stand-in for the cloud back end (not the real service): the REST API that the app's Retrofit services call.
package standin.cloud;

import static standin.cloud.Store.array;
import static standin.cloud.Store.bool;
import static standin.cloud.Store.find;
import static standin.cloud.Store.now;
import static standin.cloud.Store.num;
import static standin.cloud.Store.object;
import static standin.cloud.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Serves the paths of the app's Retrofit services from the store. A request names its account by
 * the "token" header that sign-in handed out, and reads and changes only that account's data.
 * Bodies are the JSON of the app's data objects; errors come as an HTTP status with {"message"}.
 */
final class Rest implements HttpHandler {
    interface Handler {
        Object handle(Call c) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] path;
        final boolean signedIn;
        final Handler handler;

        Route(String method, String path, boolean signedIn, Handler handler) {
            this.method = method;
            this.path = path.split("/");
            this.signedIn = signedIn;
            this.handler = handler;
        }
    }

    static final class Fail extends Exception {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * One request: its path parameters ({} in the route, in order), query, headers, body and account.
     */
    static final class Call {
        final HttpExchange exchange;
        final List<String> params = new ArrayList<>();
        final List<String[]> query = new ArrayList<>();
        JsonElement body;
        JsonObject account;

        Call(HttpExchange exchange) {
            this.exchange = exchange;
        }

        String p(int i) {
            return params.get(i);
        }

        int intP(int i) throws Fail {
            try {
                return Integer.parseInt(p(i));
            } catch (NumberFormatException e) {
                throw new Fail(400, "Not a number: " + p(i));
            }
        }

        long longP(int i) throws Fail {
            try {
                return Long.parseLong(p(i));
            } catch (NumberFormatException e) {
                throw new Fail(400, "Not a number: " + p(i));
            }
        }

        List<String> q(String name) {
            List<String> values = new ArrayList<>();
            for (String[] kv : query) {
                if (kv[0].equals(name)) {
                    values.add(kv[1]);
                }
            }
            return values;
        }

        String q1(String name) {
            List<String> values = q(name);
            return values.isEmpty() ? null : values.get(0);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        JsonObject json() throws Fail {
            if (body == null || !body.isJsonObject()) {
                throw new Fail(400, "A JSON object body is needed");
            }
            return body.getAsJsonObject();
        }

        /**
         * A String body, which the app sends as a JSON string.
         */
        String text() {
            return body == null || body.isJsonNull() ? null : body.isJsonPrimitive() ? body.getAsString() : body.toString();
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    Rest(Store store) {
        this.store = store;
        accounts();
        installations();
        placesAndRooms();
        hubs();
        personalization();
        access();
        rules();
        scenes();
        cameras();
        remotes();
        debuggers();
        pins();
        discover();
        Locks.routes(this, store);
        // a new device's pairing button pressed near the hub (see Discovery)
        open("POST", "standin/pairing/{}", c -> {
            Discovery.press(store, c.p(0), c.text());
            return null;
        });
        // a new hub's set-up button (see Hubs); a body tells the device's type as hub records keep it (2: an Edge)
        open("POST", "standin/setup/{}", c -> Hubs.setupMode(store, c.p(0), c.text() == null ? 0 : Integer.parseInt(c.text())));
    }

    void open(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        int status = 200;
        JsonElement out = null;
        try {
            Call c = new Call(exchange);
            Route route = match(method, rawPath, c);
            if (route == null) {
                throw new Fail(404, "No such endpoint: " + method + " " + rawPath);
            }
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    c.query.add(new String[]{decode(eq < 0 ? pair : pair.substring(0, eq), true),
                            eq < 0 ? "" : decode(pair.substring(eq + 1), true)});
                }
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            c.body = text.trim().isEmpty() ? null : JsonParser.parseString(text);
            synchronized (store) {
                if (route.signedIn) {
                    c.account = store.accountOfToken(c.header("token"));
                    if (c.account == null) {
                        throw new Fail(401, "Not signed in");
                    }
                }
                Object result = route.handler.handle(c);
                out = result == null ? null : result instanceof JsonElement ? (JsonElement) result : Store.GSON.toJsonTree(result);
                store.save();
            }
        } catch (Fail f) {
            status = f.status;
            out = message(f.getMessage());
        } catch (Exception e) {
            status = e instanceof JsonParseException || e instanceof NumberFormatException || e instanceof IllegalStateException ? 400 : 500;
            out = message(String.valueOf(e));
            if (status == 500) {
                e.printStackTrace();
            }
        }
        System.out.println("cloud stand-in: " + method + " " + rawPath + " -> " + status);
        byte[] bytes = out == null ? new byte[0] : out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Route match(String method, String rawPath, Call c) {
        String[] path = rawPath.replaceAll("^/+|/+$", "").split("/");
        for (Route route : routes) {
            if (!route.method.equals(method) || route.path.length != path.length) {
                continue;
            }
            c.params.clear();
            boolean matches = true;
            for (int i = 0; i < path.length && matches; i++) {
                String segment = decode(path[i], false);
                if (route.path[i].equals("{}")) {
                    c.params.add(segment);
                } else {
                    matches = route.path[i].equals(segment);
                }
            }
            if (matches) {
                return route;
            }
        }
        return null;
    }

    /**
     * In a path a '+' stands for itself; in a query for a space.
     */
    private static String decode(String s, boolean query) {
        return URLDecoder.decode(query ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static JsonObject message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private static String id(JsonObject o) {
        return str(o, "id");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Adds or replaces (by "id") an object of a list: a new one gets an id and createdAt, a replaced
     * one keeps its createdAt; both get updatedAt. Returns the one replaced, or null.
     */
    private JsonObject upsert(JsonArray list, JsonObject body) throws Fail {
        JsonObject old = find(list, "id", id(body));
        if (old == null && id(body) != null) {
            throw new Fail(404, "Nothing with id " + id(body));
        }
        long now = now();
        if (old == null) {
            body.addProperty("id", store.nextId());
            body.addProperty("createdAt", now);
            list.add(body);
        } else {
            body.add("createdAt", old.has("createdAt") ? old.get("createdAt") : new JsonPrimitive(now));
            list.set(indexOf(list, old), body);
        }
        body.addProperty("updatedAt", now);
        return old;
    }

    private static int indexOf(JsonArray list, JsonObject o) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == o) {
                return i;
            }
        }
        return -1;
    }

    private static JsonArray changedAfter(JsonArray list, String field, long after) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (num(e.getAsJsonObject(), field, 0) > after) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject need(JsonObject o, String what) throws Fail {
        if (o == null) {
            throw new Fail(404, "No such " + what);
        }
        return o;
    }

    // Accounts

    private void accounts() {
        open("POST", "customers/signup", c -> {
            JsonObject body = c.json();
            String login = !isEmpty(str(body, "emailId")) ? str(body, "emailId") : str(body, "mobile");
            if (isEmpty(login)) {
                throw new Fail(400, "An e-mail address or a mobile number is needed");
            }
            if (store.accountByLogin(login) != null) {
                throw new Fail(409, "An account with " + login + " exists already");
            }
            if (isEmpty(str(body, "password"))) {
                throw new Fail(400, "A password is needed");
            }
            return signIn(c, newAccount(body));
        });
        open("POST", "customers", c -> {
            JsonObject body = c.json();
            JsonObject account = store.accountByLogin(!isEmpty(str(body, "emailId")) ? str(body, "emailId") : str(body, "mobile"));
            String provider = str(body, "authProvider");
            if (provider == null || provider.equals("INTERNAL")) {
                if (account == null || isEmpty(str(account, "password")) || !str(account, "password").equals(str(body, "password"))) {
                    throw new Fail(401, "Wrong e-mail address, mobile number or password");
                }
            } else {
                // The identity provider vouches for the person; all the stand-in can ask is its token.
                if (isEmpty(c.header("oauth"))) {
                    throw new Fail(401, "No token of " + provider);
                }
                if (account == null) {
                    account = newAccount(body);
                }
            }
            return signIn(c, account);
        });
        on("POST", "customers/update", c -> {
            copyProfile(c.json(), c.account);
            return null;
        });
        on("POST", "customers/updateUser", c -> {
            copyProfile(c.json(), c.account);
            return profile(c.account);
        });
        on("GET", "customers/profilePictureChange", c -> null);
        on("GET", "customers/custInfo", c -> {
            JsonArray out = new JsonArray();
            for (String id : c.q("custid")) {
                JsonObject account = store.accountById(id);
                if (account != null) {
                    out.add(profile(account));
                }
            }
            return out;
        });
        open("GET", "customers/forgotpasswd/{}", c -> {
            JsonObject account = need(store.accountByLogin(c.p(0)), "account");
            mail(isEmpty(str(account, "emailId")) ? c.p(0) : str(account, "emailId"), "Reset your password",
                    "A new password was asked for the account of " + str(account, "fullName"));
            return null;
        });
        on("POST", "customers/changepassword", c -> {
            if (!Objects.equals(str(c.account, "password"), c.header("oldPassword"))) {
                throw new Fail(401, "Wrong password");
            }
            if (isEmpty(c.text())) {
                throw new Fail(400, "A password is needed");
            }
            c.account.addProperty("password", c.text());
            return null;
        });
        on("POST", "customers/deleteUser", c -> {
            Store.remove(array(store.root, "accounts"), "id", id(c.account));
            store.removeTokens(id(c.account));
            return null;
        });
        open("POST", "meta/notify", c -> {
            JsonObject body = c.json();
            body.addProperty("createdAt", now());
            array(store.root, "notifyMe").add(body);
            return null;
        });
    }

    /**
     * What the back end would e-mail: kept as the addressee's mail, which GET standin/mail/{address}
     * reads (no mail leaves this machine).
     */
    private void mail(String to, String subject, String body) {
        JsonObject m = new JsonObject();
        m.addProperty("to", to);
        m.addProperty("subject", subject);
        m.addProperty("body", body);
        m.addProperty("createdAt", now());
        array(store.root, "mail").add(m);
    }

    // The security PIN: set or changed by the current PIN or an e-mailed OTP (with the password), or
    // by a phone verification; it buys a short-lived secure token

    private void pins() {
        open("GET", "standin/mail/{}", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement m : array(store.root, "mail")) {
                if (c.p(0).equals(str(m.getAsJsonObject(), "to"))) {
                    out.add(m);
                }
            }
            return out;
        });
        on("GET", "customers/pin/otp", c -> {
            if (isEmpty(str(c.account, "emailId"))) {
                throw new Fail(400, "The account has no e-mail address");
            }
            String otp = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
            c.account.addProperty("pinOtp", otp);
            mail(str(c.account, "emailId"), "Your PIN reset code", otp);
            return null;
        });
        on("POST", "customers/pin/change", c -> {
            String pin = c.text();
            if (isEmpty(pin) || !pin.matches("\\d{4,}")) {
                throw new Fail(400, "A PIN is at least 4 digits");
            }
            if (c.header("oauth") != null) {
                String phone = phoneOfIdToken(c.header("oauth"));
                if (phone == null || !phone.equals(str(c.account, "mobile"))) {
                    throw new Fail(401, "The phone verification is not for this account's number");
                }
            } else {
                if (!Objects.equals(str(c.account, "password"), c.q1("password"))) {
                    throw new Fail(401, "Wrong password");
                }
                boolean byPin = c.q1("oldPin") != null && c.q1("oldPin").equals(str(c.account, "pin"));
                boolean byOtp = c.q1("otp") != null && c.q1("otp").equals(str(c.account, "pinOtp"));
                if (!byPin && !byOtp) {
                    throw new Fail(401, c.q1("otp") != null ? "Wrong OTP" : "Wrong PIN");
                }
            }
            c.account.addProperty("pin", pin);
            c.account.remove("pinOtp");
            return null;
        });
        on("POST", "customers/pin/login", c -> {
            if (isEmpty(str(c.account, "pin"))) {
                throw new Fail(404, "No PIN set");
            }
            if (!str(c.account, "pin").equals(c.text())) {
                throw new Fail(401, "Wrong PIN");
            }
            JsonObject sToken = new JsonObject();
            sToken.addProperty("token", Store.randomKey(32));
            sToken.addProperty("expiresAt", now() + 5 * 60 * 1000);
            object(store.root, "sTokens").addProperty(str(sToken, "token"), id(c.account));
            return sToken;
        });
        on("POST", "customers/linkEmailAddress", c -> {
            String email = c.text();
            if (isEmpty(email) || !email.contains("@")) {
                throw new Fail(400, "Not an e-mail address");
            }
            if (store.accountByLogin(email) != null) {
                throw new Fail(409, "Another account uses " + email);
            }
            c.account.addProperty("pendingEmailId", email);
            mail(email, "Confirm your e-mail address", "Confirm " + email + " for " + str(c.account, "fullName"));
            return null;
        });
        on("POST", "customers/LinkPhoneNumber", c -> {
            String phone = phoneOfIdToken(c.header("tokenId"));
            if (phone == null) {
                throw new Fail(401, "No phone verification");
            }
            JsonObject other = store.accountByLogin(phone);
            if (other != null && other != c.account) {
                throw new Fail(409, "Another account uses " + phone);
            }
            c.account.addProperty("mobile", phone);
            return profile(c.account);
        });
    }

    /**
     * The phone number that a phone sign-in's ID token names (its second, base64url part holds
     * {"phone_number"}), or null.
     */
    private static String phoneOfIdToken(String idToken) {
        try {
            String payload = new String(java.util.Base64.getUrlDecoder().decode(idToken.split("\\.")[1]), StandardCharsets.UTF_8);
            return str(JsonParser.parseString(payload).getAsJsonObject(), "phone_number");
        } catch (RuntimeException e) {
            return null;
        }
    }

    // Discover: the cards the seed publishes, while they are shown (showAt) and not expired

    private void discover() {
        on("GET", "egludiscover/user/mobile/cards", c -> {
            JsonObject out = new JsonObject();
            out.add("cards", liveCards());
            out.addProperty("success", true);
            return out;
        });
    }

    private JsonArray liveCards() {
        JsonArray out = new JsonArray();
        long now = now();
        for (JsonElement e : array(store.root, "discoverCards")) {
            JsonObject card = e.getAsJsonObject();
            if (num(card, "showAt", 0) <= now && num(card, "expiry", Long.MAX_VALUE) > now) {
                out.add(card);
            }
        }
        return out;
    }

    private JsonObject newAccount(JsonObject body) {
        JsonObject account = new JsonObject();
        account.addProperty("id", store.nextId());
        for (String field : new String[]{"fullName", "emailId", "mobile", "password", "authProvider", "socialId"}) {
            if (!isEmpty(str(body, field))) {
                account.addProperty(field, str(body, field));
            }
        }
        account.addProperty("createdAt", now());
        array(store.root, "accounts").add(account);
        return account;
    }

    /**
     * A new token for the account; the installation named by the "installation" header is joined to it.
     */
    private JsonObject signIn(Call c, JsonObject account) {
        String token = Store.randomKey(40);
        object(store.root, "tokens").addProperty(token, id(account));
        JsonObject installation = find(array(store.root, "installations"), "id", c.header("installation"));
        if (installation != null) {
            installation.addProperty("customerId", id(account));
        }
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.add("userId", account.get("id"));
        for (String field : new String[]{"fullName", "emailId", "mobile"}) {
            out.addProperty(field, str(account, field));
        }
        return out;
    }

    private static void copyProfile(JsonObject from, JsonObject account) {
        for (String field : new String[]{"fullName", "mobile", "profilePicUrl", "coverPicUrl", "variant", "groupId"}) {
            if (!isEmpty(str(from, field))) {
                account.addProperty(field, str(from, field));
            }
        }
    }

    /**
     * What others may see of an account.
     */
    private static JsonObject profile(JsonObject account) {
        JsonObject out = new JsonObject();
        for (String field : new String[]{"id", "fullName", "emailId", "mobile", "profilePicUrl", "coverPicUrl", "authProvider"}) {
            if (account.has(field)) {
                out.add(field, account.get(field));
            }
        }
        return out;
    }

    // Installations: one per app install, with the key of its app channel

    private void installations() {
        open("POST", "installations", c -> {
            JsonObject body = c.json();
            JsonArray all = array(store.root, "installations");
            JsonObject installation = null;
            for (JsonElement e : all) {
                JsonObject i = e.getAsJsonObject();
                if (!isEmpty(str(body, "pushId")) && str(body, "pushId").equals(str(i, "pushId"))
                        || !isEmpty(str(body, "deviceId")) && str(body, "deviceId").equals(str(i, "deviceId"))
                        && Objects.equals(str(body, "namespace"), str(i, "namespace"))) {
                    installation = i;
                }
            }
            if (installation == null) {
                installation = new JsonObject();
                installation.addProperty("id", store.nextId());
                installation.addProperty("SKey", Store.randomKey(16));
                all.add(installation);
            }
            for (String field : new String[]{"pushId", "deviceId", "currentVersion", "platformType", "namespace", "otherInfo"}) {
                if (body.has(field)) {
                    installation.add(field, body.get(field));
                }
            }
            JsonObject account = store.accountOfToken(c.header("token"));
            if (account != null) {
                installation.addProperty("customerId", id(account));
            }
            return installation;
        });
        open("POST", "installations/clear", c -> new JsonPrimitive(Store.remove(array(store.root, "installations"), "pushId", c.text())));
    }

    // Places and rooms

    private void placesAndRooms() {
        on("GET", "customers/places/rooms/{}", c -> changedAfter(shared(c, "rooms"), "updatedAt", c.longP(0)));
        on("GET", "customers/places/{}", c -> changedAfter(shared(c, "places"), "updatedAt", c.longP(0)));
        on("POST", "customers/places", c -> {
            JsonObject place = c.json();
            JsonObject old = upsert(array(c.account, "places"), place);
            place.add("createdBy", old != null && old.has("createdBy") ? old.get("createdBy") : c.account.get("id"));
            store.log(c.account, id(place), old == null ? "C_PLACE" : "E_PLACE", null, 0, 0, 0, id(place));
            return place;
        });
        on("DELETE", "customers/places/{}", c -> {
            if (!Store.remove(array(c.account, "places"), "id", c.p(0))) {
                throw new Fail(404, "No such place");
            }
            Store.remove(array(c.account, "rooms"), "placeId", c.p(0));
            return null;
        });
        on("POST", "customers/places/rooms", c -> {
            JsonObject room = c.json();
            need(find(array(c.account, "places"), "id", str(room, "placeId")), "place");
            JsonObject old = upsert(array(c.account, "rooms"), room);
            store.log(c.account, str(room, "placeId"), old == null ? "C_ROOM" : "E_ROOM", null, 0, 0, 0, id(room));
            return room;
        });
        on("DELETE", "customers/places/rooms/{}", c -> {
            JsonObject room = need(find(array(c.account, "rooms"), "id", c.p(0)), "room");
            Store.remove(array(c.account, "rooms"), "id", c.p(0));
            // its things stay, in no room (as "Unroomed" keeps them)
            for (JsonElement pd : array(c.account, "personalization")) {
                if (c.p(0).equals(str(pd.getAsJsonObject(), "roomId"))) {
                    pd.getAsJsonObject().remove("roomId");
                    pd.getAsJsonObject().addProperty("lastModifiedAt", now());
                }
            }
            store.log(c.account, str(room, "placeId"), "D_ROOM", null, 0, 0, 0, id(room));
            return null;
        });
        // IR buttons are kept on the node, not here
        on("DELETE", "customers/places/rooms/irbutton/{}", c -> null);
        on("POST", "customers/places/rooms/irbuttons/delete", c -> null);
    }

    /**
     * The account's own list, with what the accesses of other accounts give it of theirs: the
     * place, its rooms, the hubs (with only the things the access holds, and the access as their
     * acls), their personalization, the rules of the hubs it holds in full and the cameras it holds.
     */
    private JsonArray shared(Call c, String list) {
        JsonArray out = new JsonArray();
        out.addAll(array(c.account, list));
        for (JsonObject[] shared : store.sharedWith(c.account)) {
            for (JsonElement e : array(shared[0], list)) {
                JsonObject o = e.getAsJsonObject();
                JsonObject hubAccess = find(array(shared[1], "accesses"), "hubId", str(o, list.equals("ifttts") ? "hubMac" : "hubId"));
                boolean held = list.equals("places") ? id(o).equals(str(shared[1], "placeId"))
                        : list.equals("rooms") ? Objects.equals(str(o, "placeId"), str(shared[1], "placeId"))
                        : list.equals("ifttts") ? hubAccess != null && "READ_WRITE".equals(str(hubAccess, "accessType"))
                        : hubAccess != null && (list.equals("hubs") || (list.equals("cameras") ? Store.holds(hubAccess, "ipcam:" + id(o))
                        : num(o, "nodeId", 0) == 0 || Store.holds(hubAccess, num(o, "nodeId", 0) + ":" + num(o, "appId", 0))));
                if (held) {
                    out.add(list.equals("hubs") ? sharedHub(c, o, hubAccess) : o);
                }
            }
        }
        return out;
    }

    /** A hub as an access shows it: with only the things it holds, and the access as its acls. */
    private static JsonObject sharedHub(Call c, JsonObject hub, JsonObject hubAccess) {
        JsonObject copy = hub.deepCopy();
        JsonArray nodes = new JsonArray();
        for (JsonElement node : array(copy, "nodes")) {
            JsonArray apps = array(node.getAsJsonObject(), "apps");
            for (int i = apps.size() - 1; i >= 0; i--) {
                if (!Store.holds(hubAccess, str(node.getAsJsonObject(), "shortAddress") + ":" + num(apps.get(i).getAsJsonObject(), "address", 0))) {
                    apps.remove(i);
                }
            }
            if (apps.size() > 0) {
                nodes.add(node);
            }
        }
        copy.add("nodes", nodes);
        JsonObject acl = new JsonObject();
        acl.add("custId", c.account.get("id"));
        acl.add("type", hubAccess.get("accessType"));
        acl.add("accessIds", array(hubAccess, "nodeAppIds"));
        JsonArray acls = new JsonArray();
        acls.add(acl);
        copy.add("acls", acls);
        return copy;
    }

    // Hubs

    private JsonObject hub(Call c, int param) throws Fail {
        return need(Store.hub(c.account, c.p(param)), "hub " + c.p(param) + " in this account");
    }

    private Object accepted(Call c) throws Fail {
        hub(c, 0);
        return null;
    }

    private void hubs() {
        on("GET", "hubs", c -> shared(c, "hubs"));
        // Setting a hub up over its own Wi-Fi: from now on the hub is this account's, in the place given.
        on("POST", "hubs/hubsetup/lat/{}/lon/{}/{}/{}", c -> {
            String hubId = HubLink.dashed(c.p(2)); // the app sends it without dashes
            JsonObject hub = Store.hub(c.account, hubId);
            if (hub == null) {
                hub = new JsonObject();
                hub.addProperty("id", store.nextId());
                hub.addProperty("hubId", hubId);
                hub.addProperty("type", num(object(store.root, "hubTypes"), hubId, 0)); // as the device was made
                hub.addProperty("firmwareVersion", str(object(store.root, "hubFirmware"), hubId)); // as the device reports it
                hub.addProperty("createdAt", now());
                hub.add("nodes", new JsonArray());
                array(c.account, "hubs").add(hub);
            }
            hub.addProperty("ssid", c.p(3));
            JsonObject geo = new JsonObject();
            JsonArray coordinates = new JsonArray();
            coordinates.add(Double.parseDouble(c.p(1)));
            coordinates.add(Double.parseDouble(c.p(0)));
            geo.add("coordinates", coordinates);
            hub.add("geo", geo);
            hub.addProperty("updatedAt", now());
            if (!object(store.root, "hubKeys").has(hubId)) {
                object(store.root, "hubKeys").addProperty(hubId, Store.randomKey(16));
            }
            if (!isEmpty(c.header("placeId"))) {
                personalize(c, hubId, 0, 0).add("placeId", Store.id(c.header("placeId")));
            }
            return null;
        });
        on("GET", "hubs/cleanup/{}", c -> {
            String hubId = str(hub(c, 0), "hubId");
            Store.remove(array(c.account, "hubs"), "hubId", hubId);
            Store.remove(array(c.account, "personalization"), "hubId", hubId);
            object(c.account, "states").entrySet().removeIf(e -> e.getKey().startsWith(hubId + ":"));
            return null;
        });
        // Commands to the hub itself, which is a device: accepted
        on("GET", "hubs/{}/restart", c -> Hubs.restart(accepted(c), c.p(0)));
        on("GET", "hubs/{}/node/{}/active/{}", this::accepted);
        on("GET", "hubs/tag/{}/{}/{}", c -> Tags.mode(c.account, str(hub(c, 0), "hubId"), c.intP(1), Boolean.parseBoolean(c.p(2))));
        on("GET", "hubs/caliberate/{}/{}/{}/{}/{}", c -> {
            hub(c, 0);
            Store.setting(c.account, c.p(0), c.intP(1), c.intP(2), c.intP(3), c.intP(4));
            return null;
        });
        // Toggles a node app named by its key "hubId:node:app", on its hub too; answers its new state, "0" or "1".
        on("POST", "hubs/nodeapp/toggle", c -> {
            String[] key = String.valueOf(c.text()).split(":");
            JsonObject owner = store.holder(c.account, key[0]); // a hub shared with the account is kept by its owner
            if (key.length != 3 || Store.hub(owner, key[0]) == null) {
                throw new Fail(406, "No such node app: " + c.text());
            }
            if (!Store.hubOnline(owner, key[0])) {
                throw new Fail(417, "The hub is offline");
            }
            int node = Integer.parseInt(key[1]);
            int app = Integer.parseInt(key[2]);
            int value = num(Store.state(owner, key[0], node, app), "control", 0) > 0 ? 0 : 1;
            Store.control(owner, key[0], node, app, value);
            HubLink.toggle(key[0], node, app, value);
            store.log(c.account, Store.placeOfHub(owner, key[0]), "OPERATION", key[0], node, app, value, null);
            return new JsonPrimitive(String.valueOf(value));
        });
        on("GET", "hubs/notificationsetting", c -> array(c.account, "notificationSettings"));
        on("POST", "hubs/updatenotificationsetting", c -> {
            JsonObject setting = c.json();
            Store.remove(array(c.account, "notificationSettings"), "key", str(setting, "key"));
            array(c.account, "notificationSettings").add(setting);
            return null;
        });
        on("DELETE", "hubs/updatenotificationsetting/{}", c -> {
            Store.remove(array(c.account, "notificationSettings"), "key", c.p(0));
            return null;
        });
    }

    // Personalization of hubs (node 0, app 0) and node apps: names, pictures, rooms, visibility

    private JsonObject personalize(Call c, String hubId, int nodeId, int appId) throws Fail {
        need(Store.hub(c.account, hubId), "hub " + hubId + " in this account");
        JsonObject pd = Store.personalization(c.account, hubId, nodeId, appId);
        pd.addProperty("lastModifiedAt", now());
        return pd;
    }

    private void logPersonalization(Call c, JsonObject pd, int what) {
        store.log(c.account, Store.placeOfHub(c.account, str(pd, "hubId")), "PERSONALIZE_NODE_APP", str(pd, "hubId"),
                (int) num(pd, "nodeId", 0), (int) num(pd, "appId", 0), what, null);
    }

    /**
     * A picture is base64 when the "isbin" header says so, else the name of an icon of the app;
     * state 0 is the picture of the off state.
     */
    private void picture(Call c, JsonObject pd, int state) {
        if (isEmpty(c.text())) {
            return;
        }
        if ("true".equals(c.header("isbin"))) {
            pd.addProperty(state == 0 ? "icoBase64Off" : "icoBase64", c.text());
            pd.addProperty("isBin", true);
        } else {
            pd.addProperty("ico", c.text());
            pd.addProperty("isBin", false);
        }
        logPersonalization(c, pd, 2);
    }

    private void rename(Call c, JsonObject pd, String name) {
        pd.addProperty("name", name);
        String showInUi = c.header("showInUi");
        if (showInUi != null) {
            pd.addProperty("shouldShowInUi", Boolean.parseBoolean(showInUi));
        }
        logPersonalization(c, pd, 1);
    }

    private void personalization() {
        on("GET", "hubs/personalization/laterthan/{}", c -> changedAfter(shared(c, "personalization"), "lastModifiedAt", c.longP(0)));
        on("GET", "hubs/personalization/laterthan/{}/limit/{}", c -> {
            JsonArray all = changedAfter(shared(c, "personalization"), "lastModifiedAt", c.longP(0));
            JsonArray out = new JsonArray();
            for (int i = 0; i < all.size() && i < c.intP(1); i++) {
                out.add(all.get(i));
            }
            return out;
        });
        on("GET", "hubs/personalization/lean", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : shared(c, "personalization")) {
                JsonObject pd = e.getAsJsonObject().deepCopy();
                pd.remove("icoBase64");
                pd.remove("icoBase64Off");
                out.add(pd);
            }
            return out;
        });
        on("POST", "hubs/{}/update", c -> {
            picture(c, personalize(c, c.p(0), 0, 0), 1);
            return null;
        });
        on("POST", "hubs/{}/update/{}", c -> {
            JsonObject pd = personalize(c, c.p(0), 0, 0);
            rename(c, pd, c.p(1));
            picture(c, pd, 1);
            return null;
        });
        on("GET", "hubs/{}/updateplace/{}", c -> {
            need(find(array(c.account, "places"), "id", c.p(1)), "place");
            personalize(c, c.p(0), 0, 0).add("placeId", Store.id(c.p(1)));
            return null;
        });
        on("POST", "hubs/{}/updatenode/{}/{}/state/{}", c -> {
            picture(c, personalize(c, c.p(0), c.intP(1), c.intP(2)), c.intP(3));
            return null;
        });
        on("POST", "hubs/{}/updatenode/{}/{}/{}", c -> {
            JsonObject pd = personalize(c, c.p(0), c.intP(1), c.intP(2));
            rename(c, pd, c.p(3));
            picture(c, pd, 1);
            return null;
        });
        on("POST", "hubs/{}/updatenode/{}/{}", c -> {
            picture(c, personalize(c, c.p(0), c.intP(1), c.intP(2)), 1);
            return null;
        });
        on("GET", "hubs/{}/updateVisibility/{}/{}/{}", c -> {
            JsonObject pd = personalize(c, c.p(0), c.intP(1), c.intP(2));
            boolean shown = Boolean.parseBoolean(c.p(3));
            pd.addProperty("shouldShowInUi", shown);
            logPersonalization(c, pd, shown ? 8 : 4);
            return null;
        });
        on("GET", "hubs/updateroom/{}/{}/{}/1", c -> {
            // room 1 is "Unroomed": the node app leaves its room
            personalize(c, c.p(0), c.intP(1), c.intP(2)).remove("roomId");
            return null;
        });
        on("GET", "hubs/updateroom/{}/{}/{}/{}", c -> {
            JsonObject room = need(find(array(c.account, "rooms"), "id", c.p(3)), "room");
            JsonObject pd = personalize(c, c.p(0), c.intP(1), c.intP(2));
            pd.add("roomId", Store.id(c.p(3)));
            pd.add("placeId", room.get("placeId"));
            return null;
        });
        on("GET", "hubs/updatetype/{}/{}/{}/{}", c -> {
            personalize(c, c.p(0), c.intP(1), c.intP(2)).addProperty("applianceType", c.p(3));
            return null;
        });
        on("GET", "hubs/removetype/{}/{}/{}", c -> {
            personalize(c, c.p(0), c.intP(1), c.intP(2)).remove("applianceType");
            return null;
        });
        // Sets any one field; the value "_NULL_" clears it.
        on("GET", "hubs/personalization/attribute/{}/{}/{}/{}/{}/{}", c -> {
            JsonObject pd = personalize(c, c.p(0), c.intP(1), c.intP(2));
            if ("_NULL_".equals(c.p(4))) {
                pd.remove(c.p(3));
            } else {
                pd.addProperty(c.p(3), c.p(4));
            }
            if (Boolean.parseBoolean(c.p(5))) {
                logPersonalization(c, pd, 0);
            }
            return null;
        });
    }

    // Who else may use a hub or a place: invitations and access lists, kept by the account that gave them

    private void access() {
        on("GET", "hubs/invite/{}/mobile/{}/{}", c -> invite(c, "mobile"));
        on("GET", "hubs/invite/{}/email/{}/{}", c -> invite(c, "email"));
        on("GET", "hubs/invites/{}", c -> {
            JsonArray out = new JsonArray();
            String hubId = str(hub(c, 0), "hubId");
            for (JsonElement e : array(c.account, "invites")) {
                if (hubId.equals(str(e.getAsJsonObject(), "hubId"))) {
                    out.add(e);
                }
            }
            return out;
        });
        on("DELETE", "hubs/invites/{}/email/{}", c -> uninvite(c, "email"));
        on("DELETE", "hubs/invites/{}/mobile/{}", c -> uninvite(c, "mobile"));
        on("DELETE", "hubs/invites/{}/custid/{}", c -> uninvite(c, "inviteeId"));
        on("GET", "hubs/accessinfo/{}", c -> accessList(c, c.p(0)));
        on("GET", "hubs/invite/place/{}", c -> accessList(c, c.p(0)));
        on("POST", "hubs/invite/place", c -> {
            JsonObject body = c.json();
            JsonArray all = array(c.account, "access");
            for (String field : new String[]{"customerId", "emailId", "mobile"}) {
                if (!isEmpty(str(body, field))) {
                    for (int i = all.size() - 1; i >= 0; i--) {
                        JsonObject a = all.get(i).getAsJsonObject();
                        if (Objects.equals(str(a, "placeId"), str(body, "placeId")) && str(body, field).equals(str(a, field))) {
                            all.remove(i);
                        }
                    }
                    break;
                }
            }
            JsonObject invitee = isEmpty(str(body, "customerId")) ? store.accountByLogin(isEmpty(str(body, "emailId")) ? str(body, "mobile") : str(body, "emailId")) : null;
            if (invitee != null) {
                body.add("customerId", invitee.get("id")); // an account the cloud holds: no invite to sign up
            }
            all.add(body);
            return null;
        });
        // the caller gives up a place shared with her: the entries of its owners that name her go
        on("DELETE", "hubs/invite/place/{}/self", c -> {
            for (JsonObject[] shared : store.sharedWith(c.account)) {
                if (c.p(0).equals(str(shared[1], "placeId"))) {
                    array(shared[0], "access").remove(shared[1]);
                }
            }
            return null;
        });
        on("DELETE", "hubs/invite/place/{}/mobile/{}", c -> revoke(c, "mobile", c.p(1)));
        on("DELETE", "hubs/invite/place/{}/email/{}", c -> revoke(c, "emailId", c.p(1)));
        on("DELETE", "hubs/invite/place/{}/custid/{}", c -> revoke(c, "customerId", c.p(1)));
    }

    private Object invite(Call c, String by) throws Fail {
        String hubId = str(hub(c, 0), "hubId");
        Store.remove(array(c.account, "invites"), by, c.p(1));
        JsonObject invite = new JsonObject();
        invite.addProperty("hubId", hubId);
        invite.addProperty(by, c.p(1));
        invite.addProperty("type", c.p(2));
        invite.addProperty("requestedAt", now());
        invite.add("requestedBy", c.account.get("id"));
        invite.addProperty("isAccepted", false);
        JsonObject invitee = store.accountByLogin(c.p(1));
        if (invitee != null) {
            invite.add("inviteeId", invitee.get("id"));
        }
        array(c.account, "invites").add(invite);
        return null;
    }

    private Object uninvite(Call c, String by) throws Fail {
        String hubId = str(hub(c, 0), "hubId");
        JsonArray invites = array(c.account, "invites");
        for (int i = invites.size() - 1; i >= 0; i--) {
            JsonObject invite = invites.get(i).getAsJsonObject();
            if (hubId.equals(str(invite, "hubId")) && c.p(1).equals(str(invite, by))) {
                invites.remove(i);
            }
        }
        return null;
    }

    private static JsonArray accessList(Call c, String placeId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(c.account, "access")) {
            if (placeId.equals(str(e.getAsJsonObject(), "placeId"))) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonArray revoke(Call c, String field, String value) {
        JsonArray all = array(c.account, "access");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject a = all.get(i).getAsJsonObject();
            if (c.p(0).equals(str(a, "placeId")) && Objects.equals(value, str(a, field))) {
                all.remove(i);
            }
        }
        return accessList(c, c.p(0));
    }

    // Rules: deleted ones stay, marked, so that the apps that ask for changes learn of it

    private void rules() {
        on("GET", "ifttts/laterthan/{}", c -> changedAfter(shared(c, "ifttts"), "updatedAt", c.longP(0)));
        on("POST", "ifttts", c -> {
            JsonObject rule = c.json();
            JsonObject old = upsert(array(c.account, "ifttts"), rule);
            rule.addProperty("createdBy", old != null && old.has("createdBy") ? str(old, "createdBy") : id(c.account));
            rule.addProperty("isDeleted", false);
            store.logRule(c.account, rule, old == null ? "ADD_RULE" : "EDIT_RULE");
            return rule;
        });
        on("DELETE", "ifttts/{}", c -> {
            JsonObject rule = rule(c);
            rule.addProperty("isDeleted", true);
            rule.addProperty("updatedAt", now());
            store.logRule(c.account, rule, "DEL_RULE");
            return null;
        });
        on("GET", "ifttts/{}/0", c -> enable(c, false));
        on("GET", "ifttts/{}/1", c -> enable(c, true));
        // A geofence of the rule was crossed: the rule runs its action (on its hub too).
        on("GET", "ifttts/{}/{}/{}", c -> {
            JsonObject rule = rule(c);
            if (!bool(rule, "isEnabled")) {
                throw new Fail(406, "The rule is disabled");
            }
            String sceneId = str(rule, "sceneId");
            String offlineHub;
            if (sceneId != null) {
                offlineHub = Store.runScene(c.account, need(find(array(c.account, "scenes"), "id", sceneId), "scene"));
            } else {
                String hubId = str(rule, "thenHubMac");
                offlineHub = Store.hub(c.account, hubId) == null || !Store.hubOnline(c.account, hubId) ? hubId : null;
                if (offlineHub == null) {
                    Store.control(c.account, hubId, (int) num(rule, "thenNodeShortId", 0), (int) num(rule, "thenAppAddress", 0),
                            (int) num(rule, "thenOperation", 0));
                    HubLink.toggle(hubId, (int) num(rule, "thenNodeShortId", 0), (int) num(rule, "thenAppAddress", 0), (int) num(rule, "thenOperation", 0));
                }
            }
            if (offlineHub != null) {
                throw new Fail(417, "The hub " + offlineHub + " is offline");
            }
            store.log(c.account, Store.placeOfHub(c.account, str(rule, "hubMac")), "IFTTT", str(rule, "thenHubMac"),
                    (int) num(rule, "thenNodeShortId", 0), (int) num(rule, "thenAppAddress", 0), (int) num(rule, "thenOperation", 0), id(rule));
            return null;
        });
    }

    private static JsonObject rule(Call c) throws Fail {
        JsonObject rule = need(find(array(c.account, "ifttts"), "id", c.p(0)), "rule");
        if (bool(rule, "isDeleted")) {
            throw new Fail(404, "No such rule");
        }
        return rule;
    }

    private Object enable(Call c, boolean enabled) throws Fail {
        JsonObject rule = rule(c);
        rule.addProperty("isEnabled", enabled);
        rule.addProperty("updatedAt", now());
        store.logRule(c.account, rule, enabled ? "ENABLE_RULE" : "DISABLE_RULE");
        return null;
    }

    // Scenes

    private void scenes() {
        on("GET", "scenes", c -> array(c.account, "scenes"));
        on("POST", "scenes", c -> {
            JsonObject scene = c.json();
            JsonObject old = upsert(array(c.account, "scenes"), scene);
            store.log(c.account, Store.placeOfScene(c.account, scene), old == null ? "ADD_SCENE" : "EDIT_SCENE", null, 0, 0, 0, id(scene));
            return scene;
        });
        on("DELETE", "scenes/{}", c -> {
            JsonObject scene = need(find(array(c.account, "scenes"), "id", c.p(0)), "scene");
            Store.remove(array(c.account, "scenes"), "id", c.p(0));
            store.log(c.account, Store.placeOfScene(c.account, scene), "DEL_SCENE", null, 0, 0, 0, id(scene));
            return null;
        });
        on("POST", "scenes/activate/{}", c -> {
            JsonObject scene = need(find(array(c.account, "scenes"), "id", c.p(0)), "scene");
            String offlineHub = Store.runScene(c.account, scene);
            if (offlineHub != null) {
                throw new Fail(417, "The hub " + offlineHub + " is offline");
            }
            store.log(c.account, Store.placeOfScene(c.account, scene), "SCENE", null, 0, 0, 1, id(scene));
            return null;
        });
    }

    // Cameras

    private String placeOfCamera(Call c, JsonObject camera) {
        String place = Store.placeOfHub(c.account, str(camera, "hubId"));
        JsonObject room = find(array(c.account, "rooms"), "id", str(camera, "roomId"));
        return place != null || room == null ? place : str(room, "placeId");
    }

    private void cameras() {
        on("GET", "customers/cameras", c -> shared(c, "cameras"));
        on("POST", "customers/cameras", c -> {
            JsonObject camera = c.json();
            JsonObject old = upsert(array(c.account, "cameras"), camera);
            store.log(c.account, placeOfCamera(c, camera), old == null ? "ADD_CAMERA" : "EDIT_CAMERA", str(camera, "hubId"), 0, 0, 0, id(camera));
            return camera;
        });
        on("DELETE", "customers/cameras/{}", c -> {
            JsonObject camera = need(find(array(c.account, "cameras"), "id", c.p(0)), "camera");
            Store.remove(array(c.account, "cameras"), "id", c.p(0));
            store.log(c.account, placeOfCamera(c, camera), "DEL_CAMERA", str(camera, "hubId"), 0, 0, 0, id(camera));
            return null;
        });
        on("GET", "customers/cameras/changedPassword/{}", c -> {
            JsonObject camera = need(find(array(c.account, "cameras"), "id", c.p(0)), "camera");
            camera.addProperty("password", c.q1("passwd"));
            camera.addProperty("isPasswordChanged", true);
            camera.addProperty("updatedAt", now());
            store.log(c.account, placeOfCamera(c, camera), "CAM_PASSWD_CHANGED", str(camera, "hubId"), 0, 0, 0, id(camera));
            return null;
        });
    }

    // IR remotes: those of each IR node (by its node id), and a library that shared remotes join

    static JsonObject remoteInfo(JsonObject account, String eid) {
        JsonObject all = object(account, "remotes");
        if (!all.has(eid)) {
            JsonObject info = new JsonObject();
            info.addProperty("eid", eid);
            info.add("remotes", new JsonArray());
            info.add("scenes", new JsonArray());
            all.add(eid, info);
        }
        return all.getAsJsonObject(eid);
    }

    private JsonObject putRemote(Call c, String eid) throws Fail {
        JsonObject remote = c.json();
        JsonObject info = remoteInfo(c.account, eid);
        Store.remove(array(info, "remotes"), "remoteId", str(remote, "remoteId"));
        array(info, "remotes").add(remote);
        return info;
    }

    static JsonArray library(JsonObject root, String type, String brand) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(root, "remotesLibrary")) {
            JsonObject remote = e.getAsJsonObject();
            if (Objects.equals(type, str(remote, "type")) && (brand == null || brand.equals(str(remote, "make")))) {
                out.add(remote);
            }
        }
        return out;
    }

    private void remotes() {
        on("GET", "remotes/fetchLibRemotes", c -> {
            JsonArray remotes = library(store.root, c.q1("type"), c.q1("brand"));
            if (c.q1("brand") != null) {
                return remotes;
            }
            Set<String> makes = new LinkedHashSet<>();
            for (JsonElement e : remotes) {
                makes.add(str(e.getAsJsonObject(), "make"));
            }
            return Store.GSON.toJsonTree(makes);
        });
        on("GET", "remotes/downloadSelectedRemote", c -> {
            JsonArray remotes = library(store.root, c.q1("type"), c.q1("brand"));
            int index = Integer.parseInt(String.valueOf(c.q1("index")));
            if (index < 0 || index >= remotes.size()) {
                throw new Fail(404, "No such remote in the library");
            }
            return remotes.get(index);
        });
        on("GET", "remotes/{}/list", c -> remoteInfo(c.account, c.p(0)));
        on("POST", "remotes/{}/createNewRemote/{}", c -> {
            putRemote(c, c.p(0));
            return null;
        });
        on("POST", "remotes/editRemote/{}", c -> putRemote(c, c.p(0)));
        on("DELETE", "remotes/{}/remote/{}", c -> {
            JsonObject info = remoteInfo(c.account, c.p(0));
            Store.remove(array(info, "remotes"), "remoteId", c.p(1));
            return info;
        });
        on("POST", "remotes/{}/syncRemotes", c -> {
            JsonObject info = c.json();
            info.addProperty("eid", c.p(0));
            object(c.account, "remotes").add(c.p(0), info);
            return null;
        });
        on("POST", "remotes/{}/submitForLib/{}", c -> {
            JsonObject remote = need(find(array(remoteInfo(c.account, c.p(0)), "remotes"), "remoteId", c.p(1)), "remote");
            JsonArray library = array(store.root, "remotesLibrary");
            for (int i = library.size() - 1; i >= 0; i--) {
                JsonObject r = library.get(i).getAsJsonObject();
                if (Objects.equals(str(r, "type"), str(remote, "type")) && Objects.equals(str(r, "make"), str(remote, "make"))
                        && Objects.equals(str(r, "model"), str(remote, "model"))) {
                    library.remove(i);
                }
            }
            library.add(remote.deepCopy());
            return null;
        });
    }

    // Hub debugging: the preset commands come from the data file; a command sent to a hub is kept
    // as an entry of that hub's debugger log, since the hub itself is a device, not stood in for

    private void debuggers() {
        on("GET", "debuggers/commands", c -> array(store.root, "debugCommands"));
        // The app sends the bytes as a JSON array of one-character strings (its char[]).
        on("POST", "debuggers/commands/send/{}", c -> {
            StringBuilder hex = new StringBuilder();
            for (JsonElement e : c.body.getAsJsonArray()) {
                hex.append(hex.length() == 0 ? "" : " ").append(String.format("%02X", (int) e.getAsString().charAt(0)));
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("hubId", str(hub(c, 0), "hubId"));
            entry.addProperty("debugData", hex.toString());
            entry.addProperty("protoV", c.header("protoV"));
            entry.addProperty("capturedAt", now());
            array(c.account, "debuggers").add(entry);
            return null;
        });
        on("GET", "debuggers/logs/{}/laterthan/{}", c -> {
            String hubId = str(hub(c, 0), "hubId");
            JsonArray out = new JsonArray();
            for (JsonElement e : changedAfter(array(c.account, "debuggers"), "capturedAt", c.longP(1))) {
                if (hubId.equals(str(e.getAsJsonObject(), "hubId"))) {
                    out.add(e);
                }
            }
            return out;
        });
        on("GET", "debuggers/logs/clear/{}", c -> {
            Store.remove(array(c.account, "debuggers"), "hubId", str(hub(c, 0), "hubId"));
            return null;
        });
    }
}

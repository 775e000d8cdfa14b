/*
 * Runs a UDP link between the app and a cloud server. A listener thread opens the socket,
 * registers, and loops receiving datagrams, decrypting each with the installation key and handing
 * it to a five-thread pool for dispatch. Outbound commands are built as JSON carrying the token,
 * OS and protocol version, run through Cryptor, wrapped with the registration id and sent from the
 * same pool. Commands sent with retry wait in a Guava cache that expires two seconds after each
 * store unless a bare message-id ack removes them; expiry resends, then rolls back, and repeated
 * failures force an unregister and re-register. While the link is up a timer pings every eight
 * seconds, and all link state lives in static atomics shared by these threads.
 */
package com.solvonor.android.receivers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.google.common.reflect.TypeToken;
import com.solvonor.android.App;
import com.solvonor.android.data.objects.AppCurrentStatus;
import com.solvonor.android.data.objects.CommandInfo;
import com.solvonor.android.data.objects.NodeMetaData;
import com.solvonor.android.data.objects.RoutingInfo;
import com.solvonor.android.exceptions.InvalidTokenException;
import com.solvonor.android.services.InstaceIdEventListener;
import com.solvonor.android.services.PushProcessor;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.ConnectionEndpoint;
import com.solvonor.android.utils.Cryptor;
import com.solvonor.android.utils.EventLogger;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.NavDrawerUtils;
import com.solvonor.android.utils.RetroCallbackKt;
import com.solvonor.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.IllegalBlockSizeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import remotes.data.persist.NodeMetaDataStore;

import timber.log.Timber;

public class UdpChannel {
    /**
     * Wire names of JSON fields used in both directions; the server reads and writes these exact
     * strings, so changing one breaks parsing on either side.
     */
    public static class AppMsgConstants {
        public static final String EXTRA_APPID = "appid";
        public static final String EXTRA_BITMASK = "bm";
        public static final String EXTRA_CODE = "co";
        public static final String EXTRA_DATA = "data";
        public static final String EXTRA_DATA_2 = "d";
        public static final String EXTRA_DATA_3 = "d3";
        public static final String EXTRA_ENABLE = "en";
        public static final String EXTRA_FAILED = "f";
        public static final String EXTRA_HUBID = "hubid";
        public static final String EXTRA_HUBS = "hubs";
        public static final String EXTRA_INVALID = "invalid";
        public static final String EXTRA_KEY = "key";
        public static final String EXTRA_MSG_ID = "msgid";
        public static final String EXTRA_NODEID = "nodeid";
        public static final String EXTRA_NODE_SHORT_ID = "nodeshortid";
        public static final String EXTRA_OPERATION = "operation";
        public static final String EXTRA_OS = "os";
        public static final String EXTRA_REGID = "regid";
        public static final String EXTRA_REGID_2 = "r";
        public static final String EXTRA_RETAIN_DATA = "retainData";
        public static final String EXTRA_RTYPE = "rt";
        public static final String EXTRA_SHIFT_BY = "sb";
        public static final String EXTRA_SINCE = "since";
        public static final String EXTRA_SYNCING = "syncing";
        public static final String EXTRA_TOKEN = "token";
        public static final String EXTRA_TYPE = "type";
        public static final String EXTRA_VALUE = "value";
        public static final String EXTRA_VALUES = "values";
        public static final String EXTRA_VERSION = "ve";

        /**
         * Looked up as values()[code] from the co field of a failed reply, so constant order is
         * part of the protocol: code 5 always means INVALID_TOKEN, and new values only keep old
         * meanings if appended.
         */
        public enum ERROR_CODES {
            HUB_OFFLINE,
            NODE_OFFLINE,
            REPEATERS_LIMIT_REACHED,
            HUB_NOT_REACHABLE,
            NEEDS_OTA,
            INVALID_TOKEN,
            LOCKED,
            INVALID_DATA,
            INVALID_PUSH_TOKEN
        }

        /**
         * A message's type field carries the ordinal of one of these constants, so order is the
         * protocol: GET_HUB_IP is 4 and ACK is 16. Inserting anywhere but the end shifts every
         * later number for both sides.
         */
        public enum AppMsgType {
            REGISTER,
            UNREGISTER,
            NODE_TOGGLE,
            NODEAPP_STATUS,
            GET_HUB_IP,
            APPLY_SCENE,
            SET,
            APPS_STATUS,
            DOOR_SENSOR_CALIBRATE,
            SET_ROUTER,
            GET_ROUTING_INFO,
            START_NODE_DISCOVERY,
            STOP_NODE_DISCOVERY,
            REMOVE_NODE,
            GET_SKEY,
            HUB_STATUS,
            ACK,
            NODE_META,
            UPDATE_WIFI,
            SET_RGB,
            REQUEST_PRECONFIG,
            IR2,
            LOCK_DATA_REFRESH,
            EM_DATA_REQUEST_CURRENT,
            EM_DATA_CHANGE_BILL_DAY,
            METER_DATA_REQUEST_CURRENT,
            APPS_STATUS_V2
        }
    }

    /**
     * Pending outbound message kept in CACHE: the exact JSON text that was sent and how many
     * resends remain. The removal listener decrements retrialCount in place and re-stores the same
     * object.
     */
    static class PacketInfo {
        String content;
        int retrialCount;

        PacketInfo(String content,int retrialCount) {
            this.content = content;
            this.retrialCount = retrialCount;
        }

        public String toString() {
            return "retrialCount: "+retrialCount+" content: "+content;
        }

        /**
         * Recovers the type by parsing content again. Unparsable JSON or a missing type both give
         * code 0, which maps to REGISTER. Senders write the type as a string such as "5", and
         * optInt coerces it, so this reads APPLY_SCENE.
         */
        public AppMsgConstants.AppMsgType getContentType() {
            int code = 0;
            try {
                code = new JSONObject(content).optInt(UdpChannel.AppMsgConstants.EXTRA_TYPE,0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return AppMsgConstants.AppMsgType.values()[code];
        }
    }

    /**
     * Serves as both the cache's write expiry and the clean-up timer period, so an unacked command
     * counts as lost about 2 s after its last store.
     */
    private static final long ACK_WAIT_TIME = 2000;
    /**
     * Keyed by message id as a decimal string. An entry leaves either by invalidation, when its id
     * comes back as an ack, or by expiry, which drives the retry logic in listener.
     */
    public static final Cache<String, PacketInfo> CACHE;

    /**
     * Set to true by handleMsgAsync for every datagram it handles; nothing in this class sets it
     * back to false.
     */
    private static final AtomicBoolean everyConnectedToTheServer = new AtomicBoolean(false);

    /**
     * Guava calls this synchronously on whichever thread performs cache maintenance, usually the
     * CacheCleanUpTask timer. Retries, rollbacks and reconnects therefore start on that thread.
     */
    private static final RemovalListener<? super String, PacketInfo> listener = new RemovalListener<String, UdpChannel.PacketInfo>() {

        @Override
        public void onRemoval(RemovalNotification<String, PacketInfo> packetInfo) {
            Timber.d("Removal Cause: "+ packetInfo.getCause().name() + " msgId: "+ packetInfo.getKey()
                    + " cmd: " + packetInfo.getValue().getContentType().name() + " failureCount: "+ failuresCount.get());
            PacketInfo info = packetInfo.getValue();
            // Only expiry counts as a failure. Explicit invalidation (ack, revertAndNotify,
            // invalidateAll) and replacement also pass through here, but they only produce the log
            // line above.
            if (packetInfo.getCause() == RemovalCause.EXPIRED) {
                failuresCount.getAndIncrement();
                // sendCommand starts retrialCount at 2. The first two expiries resend (2→1, 1→0)
                // and the third rolls back, so a lost command is tried three times over roughly 6
                // s.
                if (info.retrialCount > 0) {
                    info.retrialCount = info.retrialCount-1;
                    // The entry is stored again before the resend is queued, so an ack that
                    // arrives quickly still finds it and starts a fresh 2 s window.
                    store(packetInfo.getKey(),info);
                    sendAsync(packetInfo.getKey(),info.content,info.getContentType());
                } else if (info.retrialCount == 0) {
                    //Report sending of app data failed.
                    setIsConnectedToTheServer(false);
                    // setIsConnectedToTheServer zeroes failuresCount, so after this branch the
                    // threshold check below sees 0. That check can therefore fire only after five
                    // resend-causing expiries with no received datagram between them.
                    revertAndNotify(packetInfo.getKey(),info.content);
                }
                // Threshold is NUMBER_OF_RETRIALS + 1 = 4, so the fifth counted expiry forces a
                // re-registration. Any received datagram resets the count through
                // setIsConnectedToTheServer(true).
                if (failuresCount.get() > NUMBER_OF_RETRIALS + 1) {
                    // reconnectCounts is never reset here, so from the third forced reconnect on,
                    // the push token is refreshed, provided no HTTP call has succeeded for 30 s.
                    // tokenCorrectionAttempted keeps this to once per process.
                    if (reconnectCounts.incrementAndGet() > 2 &&
                            (System.currentTimeMillis()- RetroCallbackKt.getHttpSuccessTs() > 30 * 1000) && !tokenCorrectionAttempted.get()) {
                        //30 sec passed since the last successful HTTP call
                        Timber.d("Token correction attempted");
                        new InstaceIdEventListener().onTokenRefresh();
                        tokenCorrectionAttempted.set(true);
                    }
                    reRegister();
                    // Zeroed so that the next forced reconnect needs another full run of failures.
                    failuresCount.set(0);
                }
            }
        }
    };

    public final static String TAG = UdpChannel.class.getSimpleName();

    /**
     * Gate for all sends: sendBytes drops data while this is false. The receive loop sets it true
     * on each pass, and it goes false when the loop exits or unRegister runs.
     */
    private static final AtomicBoolean isListening = new AtomicBoolean(false);

    /**
     * Becomes true once an APPS_STATUS_V2 reply with data has been applied.
     */
    private static final AtomicBoolean appsStateInitialized = new AtomicBoolean(false);

    /**
     * Last known connectivity. The public isConnectedToTheServer() also requires
     * connectedToServerTs to be recent.
     */
    private static final AtomicBoolean isConnectedToTheServer = new AtomicBoolean(false);

    /**
     * Limits the token refresh triggered by unreadable datagrams to one per episode; a new socket
     * or a successful connection clears it.
     */
    private static final AtomicBoolean keyCorrectionInProgress = new AtomicBoolean(false);

    private static final AtomicInteger failuresCount = new AtomicInteger();

    private static final AtomicInteger reconnectCounts = new AtomicInteger();

    /**
     * Set when a socket has been created and zeroed by unRegister. registerAndListenSync compares
     * its own start time against it so that a call begun before the current socket existed does
     * nothing.
     */
    private static final AtomicLong socketCreationTimeStamp = new AtomicLong();

    private static final AtomicBoolean tokenCorrectionAttempted = new AtomicBoolean(false);

    /**
     * Both timers are recreated by initCloudSocket and cancelled by unRegister; static
     * synchronization on the class orders those two methods.
     */
    private static Timer reconnectTimer, cacheCleanUpTimer;

    /**
     * Shared by inbound message handling and outbound sends, with up to five tasks running at
     * once, so processing order across messages is not guaranteed.
     */
    private static final ExecutorService udpProcessingPool = Executors.newFixedThreadPool(5);

    static {
        CACHE = CacheBuilder.newBuilder()
                .concurrencyLevel(4)
                .removalListener(listener)
                .expireAfterWrite(ACK_WAIT_TIME, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Holds null while unregistered. initCloudSocket swaps in a new socket atomically, and the
     * receive loop exits when it finds null.
     */
    private static final AtomicReference<DatagramSocket> appServerSocket = new AtomicReference<DatagramSocket>();

    /**
     * Source of msgid values for both commands and registration pings, counting from 0 in each
     * process.
     */
    private static final AtomicLong packetCounter = new AtomicLong();

    private static final int NUMBER_OF_RETRIALS = 3;

    /**
     * Heartbeat interval. isConnectedToTheServer() treats the link as stale after two periods,
     * which is 16 s.
     */
    public static final int PING_PERIOD = 8000;

    private static final int PROTO_VERSION = 3;

    private static final int STATUS_UNREGISTERED = 0;

    private static final int STATUS_REGISTERING = 1;

    private static final int STATUS_REGISTERED = 2;

    /**
     * Moves UNREGISTERED → REGISTERING (under lock in registerAndListenSync) → REGISTERED (after
     * the socket is set up) → UNREGISTERED when the receive loop ends or unRegister runs.
     */
    static final AtomicInteger status = new AtomicInteger(STATUS_UNREGISTERED);

    /**
     * Time of the last setIsConnectedToTheServer call, or 0 after a call with false.
     */
    private static long connectedToServerTs;

    /**
     * Serialises registerAndListenSync. That method runs the receive loop while holding the lock,
     * so a second caller blocks until the current socket's loop has ended.
     */
    static ReentrantLock lock = new ReentrantLock(false);

    /**
     * Echoes the incoming msgid back as an ACK without retry. Because params already holds msgid,
     * no new id is drawn. A message without msgid throws JSONException here and is silently left
     * unacked.
     */
    private static void ack(JSONObject jsonObject) {
        try {
            int msgId = jsonObject.getInt(AppMsgConstants.EXTRA_MSG_ID);
            HashMap<String, Object> params = new HashMap<>();
            params.put(AppMsgConstants.EXTRA_MSG_ID, String.valueOf(msgId));
            sendCommand(params, AppMsgConstants.AppMsgType.ACK, false);
        } catch (JSONException e) {
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The answer arrives later as a GET_HUB_IP datagram, which handleInboundMessage routes to
     * handleHubIpResponse; that handler posts HubIpFetched.
     */
    public static void fetchHubIp(String hubId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(AppMsgConstants.EXTRA_HUBID, hubId);
        try {
            sendCommand(params, AppMsgConstants.AppMsgType.GET_HUB_IP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields added to every command. An empty token aborts with InvalidTokenException before
     * anything is sent. The raw HashMap lets the Integer version sit in a map declared String to
     * String.
     */
    private static HashMap<String, String> getMetaInfo() throws InvalidTokenException {
        HashMap metaInfo = new HashMap<>();
        String token = App.getInstance().getAuth().getToken();
        if (TextUtils.isEmpty(token)) {
            throw new InvalidTokenException();
        } else metaInfo.put(AppMsgConstants.EXTRA_TOKEN, token);
        metaInfo.put(AppMsgConstants.EXTRA_OS, "android");
        metaInfo.put(AppMsgConstants.EXTRA_VERSION, PROTO_VERSION);

        return metaInfo;
    }

    /**
     * Builds the small REGISTER or UNREGISTER body: the type ordinal as a string, the token and a
     * fresh msgid, with none of os, ve or ts. Without a registration id it throws.
     */
    private static String getRegString(AppMsgConstants.AppMsgType type) throws Exception {
        MemCache.INSTANCE.getHubs();
        if (App.getRegId() != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(AppMsgConstants.EXTRA_TYPE, String.valueOf(type.ordinal()));

            String token = App.getInstance().getAuth().getToken();
            if (TextUtils.isEmpty(token)) {
                throw new InvalidTokenException();
            } else jsonObject.put(AppMsgConstants.EXTRA_TOKEN, token);

            // Every heartbeat consumes an id from the same counter as commands, so command ids are
            // not consecutive.
            jsonObject.put(AppMsgConstants.EXTRA_MSG_ID, packetCounter.getAndIncrement());

            return jsonObject.toString();
        } else throw new Exception("No regID found");
    }

    private static String getRegistrationData() throws Exception {
        return getRegString(AppMsgConstants.AppMsgType.REGISTER);
    }

    /**
     * Merges the meta fields into the caller's own map, so token, os and ve overwrite any
     * same-named keys the caller set. A byte[] value becomes a JSON array of signed numbers, for
     * example {1, -1} becomes [1,-1].
     */
    private static String getSendCommandData(HashMap<String, Object> params, AppMsgConstants.AppMsgType commandType)
            throws JSONException, InvalidTokenException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(AppMsgConstants.EXTRA_TYPE, String.valueOf(commandType.ordinal()));
        params.putAll(getMetaInfo());
        Iterator iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Object value = params.get(key);
            if (value instanceof byte[])
                jsonObject.put(key, toJsonArray((byte[]) value));
            else jsonObject.put(key, value);
        }
        return jsonObject.toString();
    }

    private static String getUnRegistrationData() throws Exception {
        return getRegString(AppMsgConstants.AppMsgType.UNREGISTER);
    }

    /**
     * Flattens a Bundle into JSON and runs it through the same dispatcher as UDP traffic. A key
     * whose value put rejects is skipped with a stack trace, and the toString result is discarded.
     */
    public static void handle(Bundle bundle) {
        JSONObject resultObject = new JSONObject();
        Iterator iterator = bundle.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            try {
                resultObject.put(key, bundle.get(key)).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        handleInboundMessage(resultObject);
    }

    /**
     * Posts InBoundError only when f is true. A missing co defaults to 0, which is HUB_OFFLINE.
     */
    private static void handleFailuresIfAny(AppMsgConstants.AppMsgType commandType, JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(AppMsgConstants.EXTRA_FAILED) && jsonObject.optBoolean(AppMsgConstants.EXTRA_FAILED)) {
            int code = jsonObject.optInt(AppMsgConstants.EXTRA_CODE);
            AppMsgConstants.ERROR_CODES errorCode = AppMsgConstants.ERROR_CODES.values()[code];
            EventBus.getDefault().post(new Events.InBoundError(errorCode, jsonObject));
        }
    }

    /**
     * When data is present the new IP is saved first; otherwise the event carries whatever IP App
     * already has stored for that hub.
     */
    private static void handleHubIpResponse(JSONObject jsonObject) {
        try {
            String hubId = jsonObject.getString(AppMsgConstants.EXTRA_HUBID);
            if (jsonObject.has(AppMsgConstants.EXTRA_DATA)) {//received new
                String ip = jsonObject.getString(AppMsgConstants.EXTRA_DATA);
                App.getInstance().saveHubIp(hubId, ip);
                EventBus.getDefault().post(new Events.HubIpFetched(hubId, ip));
            } else {
                String ip = App.getInstance().getHubIp(hubId);
                EventBus.getDefault().post(new Events.HubIpFetched(hubId, ip));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void handleHubStatusResponse(JSONObject jsonObject) throws JSONException {
        String hubid = jsonObject.getString(AppMsgConstants.EXTRA_HUBID);
        // Any data value other than the exact string "0" counts as online, so both "1" and "2"
        // mean online.
        boolean isOnline = !"0".equals(jsonObject.getString(AppMsgConstants.EXTRA_DATA));
        App.getInstance().setHubStatus(hubid, isOnline);
        Events.HubStateUpdate event = new Events.HubStateUpdate(hubid, isOnline);
        event.setDelayFetch(true);
        EventBus.getDefault().post(event);
    }

    /**
     * Returns true only when the type has a case below. Messages with other types, or without a
     * type, return false after any error handling.
     */
    public static boolean handleInboundMessage(JSONObject jsonObject) {
        boolean consumed = false;
        try {
            boolean failed = jsonObject.has(AppMsgConstants.EXTRA_FAILED);
            // An untyped message is only an error report: co is read as a string and parsed.
            // INVALID_TOKEN posts InvalidToken, INVALID_PUSH_TOKEN refreshes the push token, and
            // other codes are only logged.
            if (!jsonObject.has(AppMsgConstants.EXTRA_TYPE)) {
                if (failed) {
                    int code = Integer.parseInt(jsonObject.getString(AppMsgConstants.EXTRA_CODE));
                    Timber.d("hasError " + code);
                    final AppMsgConstants.ERROR_CODES error = AppMsgConstants.ERROR_CODES.values()[code];
                    if(error.equals(AppMsgConstants.ERROR_CODES.INVALID_TOKEN)) {
                        EventBus.getDefault().post(new Events.InvalidToken());
                    } else if (error.equals(AppMsgConstants.ERROR_CODES.INVALID_PUSH_TOKEN)) {
                        new InstaceIdEventListener().onTokenRefresh();
                    }
                }
                return false;
            }
            int commandCode = jsonObject.getInt(AppMsgConstants.EXTRA_TYPE);
            final AppMsgConstants.AppMsgType commandType = AppMsgConstants.AppMsgType.values()[commandCode];
            // The failure check runs before the switch, so a failed typed reply both raises
            // InBoundError and still reaches its handler.
            handleFailuresIfAny(commandType, jsonObject);
            switch (commandType) {
                case APPS_STATUS_V2: {
                    // A reply without data is still consumed but leaves appsStateInitialized
                    // unchanged.
                    if (jsonObject.has(AppMsgConstants.EXTRA_DATA)) {
                        handleNodeAppsStatus(jsonObject.getString(AppMsgConstants.EXTRA_DATA));
                        setAppsStateInitialized(true);
                    }
                    consumed = true;
                    break;
                }
                case GET_HUB_IP: {
                    handleHubIpResponse(jsonObject);
                    consumed = true;
                    break;
                }
                case SET_ROUTER:
                case GET_ROUTING_INFO: {
                    storeRoutingInfo(jsonObject);
                    consumed = true;
                    break;
                }
                case GET_SKEY: {
                    handleSKeyFetch(jsonObject);
                    consumed = true;
                    break;
                }
                case HUB_STATUS: {
                    handleHubStatusResponse(jsonObject);
                    consumed = true;
                    break;
                }
                case NODE_META: {
                    handleNodeMetaResponse(jsonObject);
                    consumed = true;
                    break;
                }
                default:
                    break;
            }
            return consumed;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return consumed;
    }

    /**
     * Routes each trimmed datagram. JSON with a type goes to handleInboundMessage and JSON without
     * one goes to handlePush. Non-JSON text is matched as "offline", as "invalid" (account
     * clean-up), as a bare message id (ack), or otherwise treated as garbage.
     */
    private static void handleMsgAsync(final String msg) {
        everyConnectedToTheServer.set(true);
        final Runnable msgHandle = new Runnable() {
            @Override
            public void run() {
                setIsConnectedToTheServer(true);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // Every parsed JSON message is acked before being handled, whether it is a
                    // push or a reply.
                    ack(jsonObject);
                    if (!jsonObject.has(AppMsgConstants.EXTRA_TYPE)) {
                        handlePush(jsonObject);
                    } else {
                        handleInboundMessage(jsonObject);
                    }
                } catch (JSONException e) {
                    if (msg.contains("offline")) {
                        EventBus.getDefault().post(new Events.HubOffline(null, msg));
                    } else if (AppMsgConstants.EXTRA_INVALID.equals(msg)) {
                        NavDrawerUtils.cleanUpAccount();
                    } else {
                        String message = msg.replaceAll("[\0-\u001F]", "");
                        try {
                            long msgId =  Long.parseLong(message);
                            PacketInfo packetInfo = CACHE.getIfPresent(String.valueOf(msgId));
                            // An acked APPLY_SCENE also asks App.checkAppsStatus(0L), since a
                            // scene changes several apps at once.
                            if (packetInfo != null && packetInfo.getContentType() == AppMsgConstants.AppMsgType.APPLY_SCENE){
                                App.getInstance().checkAppsStatus(0L);
                            }
                            // Explicit invalidation, so the removal listener neither retries nor
                            // rolls back.
                            remove(String.valueOf(msgId));
                            return;
                        } catch (NumberFormatException ex) {
                            // Text that is neither JSON, a known word nor an id is logged as an
                            // event and triggers one push-token refresh. The flag blocks repeats
                            // until a connection or a new socket clears it.
                            if (!msg.contains(AppMsgConstants.EXTRA_TYPE) && !keyCorrectionInProgress.get()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("source", "udp_channel_auto_correction");
                                bundle.putString("msg", msg);
                                EventLogger.clog("garbage_in_cloud_to_app_udp", bundle);
                                new InstaceIdEventListener().onTokenRefresh();
                                keyCorrectionInProgress.set(true);
                            }
                        }
                    }
                    e.printStackTrace();
                }
            }
        };
        udpProcessingPool.submit(msgHandle);
    }

    /**
     * data is a JSON array of {hubid, d}. d holds ';'-separated entries of '_'-separated numbers:
     * node, app, status, optional control, then attribute key/value pairs. For example
     * "5_1_1_0_3_20" gives node 5, app 1, status 1, control 0 and attributes {3:20}.
     */
    private static void handleNodeAppsStatus(String data) {
        try {
            JSONArray ni2AppsStatus = new JSONArray(data);
            AppCurrentStatus appCurrentStatus;
            List<AppCurrentStatus> appStatusList = new ArrayList<>();
            for (int i = 0; i < ni2AppsStatus.length(); i++) {
                JSONObject object = ni2AppsStatus.getJSONObject(i);
                String hubId = object.getString(AppMsgConstants.EXTRA_HUBID);
                String d = object.getString(AppMsgConstants.EXTRA_DATA_2);
                String[] parts = d.split(";");

                // Per hub, once an entry for node 0 with a negative status appears, later entries
                // for other nodes are dropped. "0_2_-1;7_1_1" keeps only node 0, while
                // "7_1_1;0_2_-1" keeps both.
                boolean airComfortAwayFound = false;
                for(String part : parts) {
                    String[] info = part.split("_");
                    // Each entry needs at least three numeric fields.
                    int nodeId = Integer.parseInt(info[0]);
                    byte appId = Byte.valueOf(info[1]);
                    int status = Integer.parseInt(info[2]);
                    int currentControl = 0;
                    if(info.length > 3) {
                        currentControl = Integer.parseInt(info[3]);
                    }
                    if(nodeId == 0 && status <0) {
                        airComfortAwayFound = true;
                    }
                    HashMap<Byte, Integer> attribs = null;
                    // Pairs start at index 4. A trailing odd element is ignored, and attribs stays
                    // null when there are no full pairs.
                    for (int j = 4; j < info.length; j+=2) {
                        if(info.length > j+1) {
                            if(attribs == null){
                                attribs = new HashMap<>();
                            }
                            attribs.put(Byte.parseByte(info[j]), Integer.parseInt(info[j+1]));
                        }
                    }
                    appCurrentStatus = new AppCurrentStatus(hubId, nodeId, appId, status, attribs);
                    appCurrentStatus.setCurrentControl(currentControl);

                    if(nodeId == 0 || !airComfortAwayFound) {
                        appStatusList.add(appCurrentStatus);
                    }
                }
            }
            // The whole parsed list is handed to MemCache in one call, after every hub in the
            // array has been read.
            AppCurrentStatus[] states = appStatusList.toArray(new AppCurrentStatus[appStatusList.size()]);
            MemCache.INSTANCE.putAppControl(states);
            EventBus.getDefault().post(new Events.AppsStateUpdate(null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * data is a JSON array parsed by Gson. Every item is saved, but the update event names only
     * the first item's hub and node. An empty or null list saves nothing and posts nothing.
     */
    private static void handleNodeMetaResponse(JSONObject jsonObject) {
        try {
            String data = jsonObject.getString(AppMsgConstants.EXTRA_DATA);
            Type type = new TypeToken<ArrayList<NodeMetaData>>() {}.getType();
            List<NodeMetaData> list = App.getInstance().provideGson().fromJson(data,type);
            if(list != null && list.size()>0) {
                NodeMetaDataStore.INSTANCE.save(list.toArray(new NodeMetaData[0]));
                NodeMetaData meta = list.get(0);
                EventBus.getDefault().post(new Events.MetaDataUpdated(meta.getHubId(),meta.getNodeId()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every key into Intent extras as a string, with getString turning numbers into text,
     * and adds udp_channel=true so PushProcessor can tell the message came over UDP.
     */
    public static void handlePush(JSONObject resultObject) throws JSONException {
        Intent intent = new Intent();
        intent.putExtra("udp_channel",true);
        Iterator<String> it = resultObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            intent.putExtra(key, resultObject.getString(key));
        }
        PushProcessor.handlePushMessage(intent.getExtras());
    }

    /**
     * Stores the hub's key through App, then announces it with HubSkeyAvailable.
     */
    private static void handleSKeyFetch(JSONObject jsonObject) throws JSONException {
        String hubId = jsonObject.getString(AppMsgConstants.EXTRA_HUBID);
        String skey = jsonObject.getString(AppMsgConstants.EXTRA_DATA);
        App.getInstance().storeSKey(hubId, skey);
        EventBus.getDefault().post(new Events.HubSkeyAvailable(hubId, skey));
    }

    /**
     * Order matters. Old timers stop first, the new socket replaces and closes the old one, pings
     * start after 4 s, cache clean-up runs every 2 s, and the timestamp is taken after a 300 ms
     * pause. Only then is REGISTER sent and UdpChannelReady posted.
     */
    public static synchronized void initCloudSocket() throws Exception {
        Timber.d("initCloudSocket");
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer.purge();
            reconnectTimer = null;
            Timber.d("cleared PingTimerTask reconnectTimer");
        }
        if (cacheCleanUpTimer != null) {
            cacheCleanUpTimer.cancel();
            cacheCleanUpTimer.purge();
            cacheCleanUpTimer = null;
        }
        keyCorrectionInProgress.set(false);
        // Closing the previous socket makes any receive still blocked on it throw, which ends that
        // loop.
        DatagramSocket oldSocket = appServerSocket.getAndSet(new DatagramSocket());
        if (oldSocket != null) {
            oldSocket.close();
        }
        reconnectTimer = new Timer();
        reconnectTimer.schedule(new PingTimerTask(), 4 * 1000, PING_PERIOD);
        Timber.d("created PingTimerTask reconnectTimer socket local port = " +
                appServerSocket.get().getLocalPort());
        cacheCleanUpTimer = new Timer();
        // Guava expires entries lazily. This periodic cleanUp makes the removal listener, and with
        // it the retries, fire even when nothing touches the cache.
        cacheCleanUpTimer.schedule(new CacheCleanUpTask(), ACK_WAIT_TIME, ACK_WAIT_TIME);
        Thread.sleep(300);
        socketCreationTimeStamp.set(System.currentTimeMillis());
        Timber.d("socket ready?");
        // REGISTER goes through sendCommand with retry on the pool. If the receive loop has not
        // yet set isListening, sendBytes can drop it, and the cache entry resends it after 2 s.
        sendRegistrationPacket();
        EventBus.getDefault().post(new Events.UdpChannelReady());
    }

    public static boolean isAppsStateInitialized() {
        return appsStateInitialized.get();
    }

    /**
     * For example, a last update 10 s ago gives true and one 20 s ago gives false. A false update
     * sets the timestamp to 0, which also gives false.
     */
    public static boolean isConnectedToTheServer() {
        return isConnectedToTheServer.get() && (System.currentTimeMillis() - connectedToServerTs) < (2 * PING_PERIOD);
    }

    public static boolean isIsListening() {
        Timber.d("isIsListening = " + isListening.get());
        return isListening.get();
    }

    /**
     * Runs off the caller's thread. After unRegister sets status to UNREGISTERED, the new listener
     * starts and waits on lock until the old loop has released it.
     */
    public static void reRegister() {
        Timber.d("reRegister");
        new Thread(new Runnable() {
            @Override
            public void run() {
                unRegister();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                registerAndListenAsync();
            }
        }).start();
    }

    /**
     * Same sequence as reRegister, but with a caller-chosen pause in milliseconds between
     * unregistering and restarting.
     */
    public static void reRegisterWithDelay(final int delay) {
        Timber.d("reRegister");
        new Thread(new Runnable() {
            @Override
            public void run() {
                unRegister();
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                registerAndListenAsync();
            }
        }).start();
    }

    /**
     * Blocks for the life of the socket, so it refuses to run on the main thread. It returns only
     * after the loop ends, having reset isListening and status.
     */
    public static void registerAndListen() {
        try {
            Timber.d("registerAndListen");
            Thread.currentThread().setName("UDP listener");
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new RuntimeException("UDP traffic on the main thread?");
            }
            initCloudSocket();
            status.set(STATUS_REGISTERED);
            // Datagrams longer than this 30 KiB buffer are truncated by the socket.
            byte[] messageByteArray = new byte[30 * 1024];
            DatagramPacket dataPacket = new DatagramPacket(messageByteArray, messageByteArray.length);
            while (true) {
                setIsListening(true);
                // unRegister sets the socket to null and closes it; the close makes the pending
                // receive throw, so the loop usually ends through the catch below.
                if (appServerSocket.get() == null) break;
                Timber.d("waiting for next packet local port = "
                        + appServerSocket.get().getLocalPort());
                appServerSocket.get().receive(dataPacket);
                // Only the cloud that this socket sends to is heard: the "invalid" reply comes
                // unencrypted, so the key alone does not tell the cloud's datagrams apart.
                if (!new InetSocketAddress(ApiClient.UDP_SERVER_IP, ConnectionEndpoint.INSTANCE.getUDP_APP_SERVICE_PORT())
                        .equals(dataPacket.getSocketAddress())) continue;
                // Only the received bytes are copied, not the rest of the reused buffer.
                byte[] messagePayload = Arrays.copyOfRange(messageByteArray, 0, dataPacket.getLength());
                Timber.d(Utils.toHex(messagePayload));
                String dataStr;
                try {
                    String skey = com.solvonor.android.App.getInstance().getInstallationSKey();
                    dataStr = new Cryptor().decrypt(messagePayload, skey);
                } catch (IllegalBlockSizeException e) {
                    dataStr = new String(messagePayload, "ISO-8859-1");
                }
                // Every accepted datagram marks the link connected, which refreshes
                // connectedToServerTs and zeroes failuresCount.
                setIsConnectedToTheServer(true);
                Timber.d("APPJSON <= " + com.solvonor.android.utils.Utils.getCurrentTimeInIst() + " "
                        + dataStr
                        + " hostname: " + dataPacket.getAddress().getHostName()
                        + " port: " + dataPacket.getPort());
                if (dataStr != null)
                    handleMsgAsync(dataStr.trim());
            }
        } catch (Throwable e) {
            Timber.w(e);
        }
        setIsListening(false);
        status.set(STATUS_UNREGISTERED);
        Timber.d("registerAndListen EOM");
    }

    /**
     * Quick filter that avoids spawning a thread when a registration is already under way.
     * Duplicate starts are checked again under the lock in registerAndListenSync.
     */
    private static void registerAndListenAsync() {
        Timber.d("registerAndListenAsync status: " + status);
        if (status.get() == STATUS_UNREGISTERED) {
            new Thread(new ThreadGroup("udp-cloud"), new Runnable() {
                public void run() {
                    registerAndListenSync();
                }
            }).start();
        }
    }

    /**
     * The start time is taken before waiting on the lock. If caller A starts at t=1000 and another
     * thread creates a socket stamped 1400, then 1000 > 1400 fails and A builds no second socket
     * once the lock frees.
     */
    public static void registerAndListenSync() {
        long currentTimeMillis = System.currentTimeMillis();
        Timber.d("registerAndListenSync pre-Lock status: " + status.get() + " isListening: "
                + isListening.get() + " " + Thread.currentThread().getName());
        lock.lock();
        try {
            // Registration proceeds only while the logged-in activity is in the foreground.
            final boolean isLoggedInAppActive = App.getInstance().isLoggedInAppActivityInForeground();
            Timber.d("registerAndListenSync lock#1 printstate status: " + status.get() + " isListening: "
                    + isListening.get() + " " + Thread.currentThread().getName()
                    + " isLoggedIn = " + isLoggedInAppActive);
            if (status.get() == STATUS_UNREGISTERED
                    && currentTimeMillis > socketCreationTimeStamp.get()
                    && isLoggedInAppActive) {
                // REGISTERING is set before the token and network checks and is rolled back if
                // either fails.
                status.set(STATUS_REGISTERING);
                //fallback to proceed only if user is logged in
                if (!TextUtils.isEmpty(com.solvonor.android.App.getInstance().getAuth().getToken())
                        && com.solvonor.android.utils.NetworkUtils.isConnectedToNetwork(com.solvonor.android.App.getInstance())) {
                    Timber.d("registerAndListenSync lock#2 printstate status: " + status.get() + " isListening: "
                            + isListening.get() + " " + Thread.currentThread().getName());
                    // Blocks here, holding lock, until the receive loop ends.
                    registerAndListen();
                } else {
                    Timber.d("registerAndListenSync lock#-1 printstate status: " + status.get() + " isListening: "
                            + isListening.get() + " " + Thread.currentThread().getName());
                    status.set(STATUS_UNREGISTERED);
                }
            }
        } catch (Throwable t) {
            Timber.d("registerAndListenSync lock#exception printstate status: " + status.get() + " isListening: "
                    + isListening.get() + " " + Thread.currentThread().getName());
            Timber.w(t);
            status.set(STATUS_UNREGISTERED);
        }
        // The lock is released only by the thread that took it, on both the normal and the
        // exception path.
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
        Timber.d("registerAndListenSync end " + Thread.currentThread().getName());
    }

    /**
     * Starts a listener only when no loop is currently listening.
     */
    public static void registerAsync() {
        Timber.d("registerAsync isListenging= " + isListening.get());
        if (!isListening.get()) {
            registerAndListenAsync();
        }
    }

    /**
     * Explicit invalidation reaches the removal listener with a non-expiry cause, so nothing is
     * retried.
     */
    private static void remove(String s) {
        CACHE.invalidate(s);
    }

    /**
     * Only a non-syncing NODE_TOGGLE is undone, followed by a reconnect; every other type is
     * simply dropped.
     */
    private static void reverse(String commandJsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(commandJsonStr);
            int commandCode = jsonObject.getInt(AppMsgConstants.EXTRA_TYPE);
            AppMsgConstants.AppMsgType commandType = AppMsgConstants.AppMsgType.values()[commandCode];
            switch (commandType) {
                case NODE_TOGGLE:
                    if (!jsonObject.optBoolean(AppMsgConstants.EXTRA_SYNCING)) {
                        revertNodeToggle(jsonObject);
                        reRegister();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on a command's final expiry, when the entry is already gone, and on a send error.
     */
    private static void revertAndNotify(String msgId, String content) {
        remove(msgId);
        reverse(content);
    }

    /**
     * Writes Utils.getToggleOperation(op) back into MemCache for that app and posts
     * OperationFailed so the UI can show the original state.
     */
    private static void revertNodeToggle(JSONObject jsonObject) {
        try {
            String hubId = jsonObject.getString(AppMsgConstants.EXTRA_HUBID);
            int nodeShortId = jsonObject.getInt(AppMsgConstants.EXTRA_NODE_SHORT_ID);
            byte appId = Byte.parseByte(jsonObject.getString(AppMsgConstants.EXTRA_APPID));
            int op = jsonObject.optInt(AppMsgConstants.EXTRA_OPERATION);
            boolean syncing = jsonObject.optBoolean(AppMsgConstants.EXTRA_SYNCING);
            if (!syncing) {
                MemCache.INSTANCE.putAppControl(hubId, nodeShortId, appId,
                        com.solvonor.android.utils.Utils.getToggleOperation(op));
                EventBus.getDefault().post(new Events.OperationFailed(new CommandInfo(hubId, nodeShortId, appId, op)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the send on the shared pool so callers never block on the socket.
     */
    private static void sendAsync(final String msgId,final String msg, final AppMsgConstants.AppMsgType controlType) {
        Runnable sendingTask = new Runnable() {
            @Override
            public void run() {
                try {
                    if (controlType != AppMsgConstants.AppMsgType.REGISTER &&
                            controlType != AppMsgConstants.AppMsgType.UNREGISTER &&
                            !isIsListening()) {
                        Timber.d("registering since socket is not listening " + controlType.name());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    sendBytes(msg);
                } catch (IOException e) {
                    revertAndNotify(msgId,msg);
                    setIsConnectedToTheServer(false);
                    e.printStackTrace();
                }
            }
        };
        udpProcessingPool.submit(sendingTask);
    }

    /**
     * Returns the envelope size in bytes, or 0 when msg is null, the loop is not listening, or
     * sending failed. A socket error schedules a re-registration after 1 s.
     */
    private static int sendBytes(String msg) throws IOException {
        if (msg == null) return 0;
        if (!isIsListening()) {
            Timber.w("sendBytes: socket not ready! Could not send data: " + msg);
            return 0;
        }
        try {
            return sendDataWithoutChecks(msg);
        } catch (JSONException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            Timber.w(exception);
            Timber.w("Try again later.");
            //Report sending of app data failed.
            if (com.solvonor.android.App.getInstance().isCanary()) {
                EventBus.getDefault().post(new Events.Notify("Try again later."));
            }
            reRegisterWithDelay(1000);
        }
        return 0;
    }



    /**
     * Ids are drawn from packetCounter unless the caller already supplied one. Only ack supplies
     * one, and it sends without retry, so the "-1" key is not stored on that path.
     */
    public static void sendCommand(@NonNull HashMap<String, Object> params,AppMsgConstants.AppMsgType commandType,boolean retryIfFailed) throws Exception {
        String msgId = "-1";
        if (!params.containsKey(AppMsgConstants.EXTRA_MSG_ID)) {
            msgId = String.valueOf(packetCounter.getAndIncrement());
            params.put(AppMsgConstants.EXTRA_MSG_ID,msgId);
        }
        // The send time goes into every command along with the meta fields.
        params.put("ts",String.valueOf(System.currentTimeMillis()));
        String msg = getSendCommandData(params, commandType);
        if (retryIfFailed) {
            // Stored before the send is queued, so even an immediate ack finds the entry. Two
            // resends are allowed.
            store(msgId,new PacketInfo(msg,2));
        }
        sendAsync(msgId,msg,commandType);
    }

    /**
     * Same as the three-argument form with retry turned on.
     */
    public static void sendCommand(HashMap<String, Object> params, AppMsgConstants.AppMsgType commandType) throws Exception {
        sendCommand(params,commandType,true);
    }

    /**
     * When not listening it starts a reconnect and waits 1 s, then sends regardless. This blocks
     * the caller, hence the worker-thread requirement.
     */
    @WorkerThread
    public static void sendCommandWithCheck(HashMap<String, Object> params, AppMsgConstants.AppMsgType commandType)
            throws Exception {
        if (!isIsListening()) {//if socket is not listening, re register
            Timber.d("Reconnecting before sending the packet x1");
            UdpChannel.reRegister();
            Thread.sleep(1000);
        }
        sendCommand(params,commandType,true);
    }

    /**
     * Runs sendCommandWithCheck on a new thread; its exceptions are only printed.
     */
    @WorkerThread
    public static void sendCommandWithCheckAsync(final HashMap<String, Object> params, final AppMsgConstants.AppMsgType commandType)
            throws Exception {
        final Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    sendCommandWithCheck(params, commandType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Envelope is {"r": regId, "src": app version, "d": Base64 of the Cryptor output}.
     * Base64.DEFAULT inserts line breaks, which the JSON escapes. An empty Cryptor result throws
     * instead of sending. Returns the envelope length in bytes.
     */
    private static int sendDataWithoutChecks(String data) throws JSONException, IOException {
        String skey = com.solvonor.android.App.getInstance().getInstallationSKey();
        byte[] encrypted = new Cryptor().encrypt(data, skey);
        if (encrypted.length == 0) {
            Timber.d(TAG, "encrypted data length is 0");
            throw new RuntimeException("Installation is not created.");
        } else Timber.d(com.solvonor.android.utils.Utils.toHex(encrypted));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(AppMsgConstants.EXTRA_REGID_2, com.solvonor.android.App.getRegId());
        jsonObject.put("src", com.solvonor.android.App.getInstance().getAppVersion());
        jsonObject.put(AppMsgConstants.EXTRA_DATA_2, android.util.Base64.encodeToString(encrypted, android.util.Base64.DEFAULT));
        byte[] messageByteArray = jsonObject.toString().getBytes();
        DatagramPacket dataPacket = new DatagramPacket(messageByteArray, messageByteArray.length,
                InetAddress.getByName(ApiClient.UDP_SERVER_IP), ConnectionEndpoint.INSTANCE.getUDP_APP_SERVICE_PORT());
        sendPacket(dataPacket);
        Timber.d("APPJSON => " + com.solvonor.android.utils.Utils.getCurrentTimeInIst() + " " + data);
        return messageByteArray.length;
    }

    /**
     * Uses whichever socket is current at the moment of the call.
     */
    private static void sendPacket(DatagramPacket packet) throws IOException {
        Timber.d("sending over socket: " + appServerSocket.get().getLocalPort());
        appServerSocket.get().send(packet);
    }

    /**
     * Sends only on an open socket; otherwise it logs a stack trace and nothing is sent.
     */
    private static void sendRegistrationPacket() throws Exception {
        if (appServerSocket.get() != null && !appServerSocket.get().isClosed()) {
            HashMap<String,Object> params = new HashMap<>();
            sendCommand(params, AppMsgConstants.AppMsgType.REGISTER, true);
        } else {
            Utils.logStacktrace("sendRegistrationPacket failed!");
        }
    }

    public static void setAppsStateInitialized(boolean initialized) {
        appsStateInitialized.set(initialized);
    }

    /**
     * Every call, true or false, refreshes the timestamp and zeroes failuresCount, and the
     * connectivity event is posted only on change. true also re-arms the garbage token correction;
     * false zeroes the timestamp so isConnectedToTheServer() reports false.
     */
    public static void setIsConnectedToTheServer(boolean b) {
        Timber.d("isConnectedToTheServer: " + b);
        connectedToServerTs = System.currentTimeMillis();
        failuresCount.set(0);
        if (isConnectedToTheServer.get() != b) {
            isConnectedToTheServer.set(b);
            EventBus.getDefault().post(new Events.AppCloudConnectivityChange(b));
        }
        if (b) {
            keyCorrectionInProgress.set(false);
        }
        if (!b) {
            connectedToServerTs = 0;
        }
    }

    public static void setIsListening(boolean _isListening) {
        UdpChannel.isListening.set(_isListening);
    }

    /**
     * A put on an existing key replaces it and reaches the listener as a non-expiry removal; any
     * put starts a new 2 s window.
     */
    private static void store(String msgId,PacketInfo msg) {
        CACHE.put(msgId,msg);
    }

    /**
     * On failure it notifies, leaves routingInfo null and takes the hub id from the message.
     * Otherwise the Gson result, or an empty RoutingInfo if null, is stored and its own hub id
     * goes in the refresh event.
     */
    private static void storeRoutingInfo(JSONObject jsonObject) {
        try {
            RoutingInfo routingInfo = null;
            if (jsonObject.optBoolean(AppMsgConstants.EXTRA_FAILED)) {
                EventBus.getDefault().post(new Events.Notify("Failed to set as repeater"));
            } else {
                routingInfo = com.solvonor.android.App.getInstance().provideGson()
                        .fromJson(jsonObject.getString(AppMsgConstants.EXTRA_DATA), RoutingInfo.class);
                if (routingInfo == null) {
                    routingInfo = new RoutingInfo();
                }
                MemCache.INSTANCE.setRoutingInfoMap(routingInfo);
            }
            EventBus.getDefault().post(new Events.RefreshRoutingInfo(routingInfo != null
                    ? routingInfo.getHubId() : jsonObject.optString(AppMsgConstants.EXTRA_HUBID, null)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bytes are signed, so 0xFF becomes -1 in the array.
     */
    private static JSONArray toJsonArray(byte[] bytes) {
        JSONArray jsonArray = new JSONArray();
        for (byte b : bytes) {
            jsonArray.put(b);
        }
        return jsonArray;
    }

    /**
     * Synchronized with initCloudSocket. Timers stop first so no heartbeat uses a closing socket,
     * and the disconnected state is set on every path.
     */
    private synchronized static void unRegister() {
        Timber.d("unregister");
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer.purge();
            reconnectTimer = null;
            Timber.d("cleared0 PingTimerTask reconnectTimer");
        } else {
            Timber.d("cleared0 PingTimerTask is already null");
        }

        if (cacheCleanUpTimer != null) {
            cacheCleanUpTimer.cancel();
            cacheCleanUpTimer.purge();
            cacheCleanUpTimer = null;
        }

        if (isIsListening() && appServerSocket.get() != null) {
            try {
                // Sent directly, bypassing sendBytes and the cache, so it is neither retried nor
                // acked. The 100 ms pause gives it time to leave before the socket closes.
                sendDataWithoutChecks(getUnRegistrationData());
                Thread.sleep(100);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (appServerSocket.get() != null) {
                Timber.d("Closing socket");
                appServerSocket.get().close();
            }
            appServerSocket.set(null);
            // Zeroing lets the next registerAndListenSync pass its timestamp check.
            socketCreationTimeStamp.set(0);
        }
        setIsConnectedToTheServer(false);
        UdpChannel.setIsListening(false);
        status.set(STATUS_UNREGISTERED);
    }

    /**
     * invalidateAll after unRegister removes every pending command explicitly, so none is retried
     * or rolled back.
     */
    public static void unRegisterAsyncAndClearCache(){
        Timber.d("unRegisterAsyncAndClearCache");
        new Thread(new Runnable() {
            @Override
            public void run() {
                unRegister();
                if(UdpChannel.CACHE != null) {
                    UdpChannel.CACHE.invalidateAll();
                }
            }
        }).start();
    }

    //Ping the cloud every 8 seconds.
    private static class PingTimerTask extends TimerTask {
        /**
         * Sends the registration string through sendBytes without caching. It is silently skipped
         * while not listening and first runs 4 s after the socket is created.
         */
        @Override
        public void run() {
            try {
                Thread.currentThread().setName("UDP-HEARTBEAT");
                sendBytes(UdpChannel.getRegistrationData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls cleanUp every ACK_WAIT_TIME so expired entries fire the removal listener on this timer
     * thread.
     */
    private static class CacheCleanUpTask extends TimerTask {
        @Override
        public void run() {
            try {
                Thread.currentThread().setName("CACHE-CLEAN-UP");
                CACHE.cleanUp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

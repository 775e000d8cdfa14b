/*
 * Turns push messages that arrive as Android Bundles into cache updates, database writes, server
 * refreshes, notifications and EventBus events. handlePushMessage is the single entry point. It
 * drops the message if no user is logged in or if it repeats the last msgid within the debounce
 * window. It then sends a message with a TYPE key to one handler per NotificationType and passes
 * any other message to UdpChannel. The handlers share MemCache.INSTANCE and the App singleton.
 * Every exception a handler throws, including parse failures on missing or malformed fields, is
 * caught and logged in handlePushMessage, so one bad message never stops later ones.
 */
package com.solvonor.android.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.norletra.android.R;
import com.norletra.data.FlowMeteringData;
import com.norletra.pb.data.PlaceActivityLog;
import com.solvonor.android.App;
import com.solvonor.android.activities.ActivityLogScreen;
import com.solvonor.android.activities.utils.SyncMaster;
import com.solvonor.android.data.enums.ConfigState;
import com.solvonor.android.data.enums.NodeDataType;
import com.solvonor.android.data.enums.NotificationType;
import com.solvonor.android.data.enums.ReleasedNodeType;
import com.solvonor.android.data.objects.AppCurrentStatus;
import com.solvonor.android.data.objects.CommandInfo;
import com.solvonor.android.data.objects.EnergyMeteringData;
import com.solvonor.android.data.objects.Hub;
import com.solvonor.android.data.objects.Node;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.NodeAppNotificationSetting;
import com.solvonor.android.data.objects.PersonalizationData;
import com.solvonor.android.data.objects.Place;
import com.solvonor.android.data.services.HubService;
import com.solvonor.android.data.services.LockService;
import com.solvonor.android.exceptions.DuplicateMessageException;
import com.solvonor.android.localloop.HubProcessor;
import com.solvonor.android.localloop.IrDevicePacket;
import com.solvonor.android.localloop.LocalLoopChannel;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.DbUtils;
import com.solvonor.android.utils.EventLogger;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.NavDrawerUtils;
import com.solvonor.android.utils.NotificationHelper;
import com.solvonor.android.utils.ServerUtils;
import com.solvonor.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import remotes.data.persist.RemotesFileStore;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Stateless apart from the two static duplicate-detection fields, so every method is static and is
 * called directly with the raw push Bundle.
 */
public class PushProcessor {

    public static final String TAG = "PUSH PROCESSOR";
    /**
     * Wall-clock time in milliseconds at which the last msgid-bearing message was accepted;
     * shouldHandlePacket compares against it and moves it forward only when a message is not
     * rejected.
     */
    private static long lastHandleTimeStamp;
    /**
     * Constants related to UDP
     */
    public static final String UDP_CHANNEL = "udp_channel";

    /**
     * Compared against differences of System.currentTimeMillis(), so the unit is milliseconds.
     */
    private static final long DEBOUNCE_PERIOD = 10000; // 10 secs
    /**
     * Bundle key holding the hub identifier; almost every handler reads it, and it is also the key
     * passed to SyncMaster.
     */
    public static final String EXTRA_HUB_ID = "hubId";
    /**
     * Bundle key holding the node short id as a decimal string; handlers parse it with
     * Integer.parseInt, so a non-numeric value aborts that handler.
     */
    public static final String EXTRA_NODE_SHORT_ID = "nodeShortId";
    /**
     * Last msgid seen. It is public and static, so any code writing it changes which message
     * counts as a duplicate.
     */
    public static long caMsgCounter;

    /**
     * Runs on the caller's thread. Some handlers, such as refreshNotificationSettings, make
     * blocking network calls, so the caller must not be the UI thread for those types.
     */
    public static void handlePushMessage(final Bundle data) {
        App app = App.getInstance();

        // A logged-out user causes an early return before the duplicate check, so the msgid
        // counter is not advanced by messages ignored here.
        if (! app.isUserLoggedIn()) {
            return;
        }

        try {
            Timber.d(data.toString());
            // A repeated msgid throws DuplicateMessageException, which the catch below logs. That
            // skips the whole switch and the UdpChannel fallback for the repeat.
            shouldHandlePacket(data);
            if (data.containsKey("TYPE")) {
                // valueOf throws IllegalArgumentException for an unknown type name and
                // NullPointerException if TYPE maps to null. Both land in the catch below, so
                // unrecognised types are only logged.
                final NotificationType action = NotificationType.valueOf(data.getString("TYPE"));
                switch (action) {
                    case GET_HEALTH:
                        handleHealthDataDownload(data);
                        break;
                    case NODE_ADDED:
                    // Both types trigger the same hub sync; SyncMaster receives the hub id
                    // straight from the Bundle and may receive null if it is absent.
                    case REFRESH_LOG:
                        SyncMaster.INSTANCE.startSync(data.getString(PushProcessor.EXTRA_HUB_ID));
                        break;
                    case NODE_CONNECTIVITY_CHANGES:
                        handleNodeConnectivityChanges(data);
                        break;
                    case NODE_DISCOVERY:
                        handleNodeDiscovery(data);
                        break;
                    case NODE_OPERATION:
                        handleNodeOperation(data);
                        break;
                    case HUB_CONFIG_STEP:
                        handleHubConfigStep(data);
                        break;
                    case NODE_CONFIGURED:
                    // Node and hub configuration both end in the same full hub download and a
                    // HUB_CONFIGURED event.
                    case HUB_CONFIGURED:
                        handleDeviceConfig(data.getString(EXTRA_HUB_ID));
                        break;
                    case NODE_REMOVED:
                        handleNodeRemoved(data);
                        break;
                    case HUB_CONFIGURE_SKIPPED:
                        handleHubConfigSkipped(data);
                        break;
                    case HUB_OFFLINE:
                    // Online and offline share one handler that branches on the action itself.
                    case HUB_ONLINE:
                        hubStateChange(data.getString(EXTRA_HUB_ID), action);
                        break;
                    case REFRESH_NOTIFICATION_SETTINGS:
                        refreshNotificationSettings();
                        break;
                    case HUB_INTERNAL_IP_CHANGED:
                        handleHubIpChanges(data);
                        break;
                    case ROUTING_INFO_AVAILABLE:
                        fetchRoutingInfo(data.getString(EXTRA_HUB_ID));
                        break;
                    case UPLOAD_DEV_LOGS:
                        Utils.sendLogsToDeveloper();
                        break;
                    case HUB_IN_DISCOVERY:
                        String hubId = data.getString(EXTRA_HUB_ID);
                        // Notify listeners that the hub is in discovery mode.
                        EventBus.getDefault().post(new Events.HubInDiscoveryMode(hubId));
                        break;
                    case WIFI_UPDATE_RESULT:
                        handleWifiUpdateResult(data);
                        break;
                    case REFRESH_PERSONALIZATION:
                        data.getString(EXTRA_HUB_ID);
                        ServerUtils.INSTANCE.downloadPersonalizationData();
                        break;
                    case INVALID_SKEY:
                        // log the event in the eventlogger
                        Bundle params = new Bundle();
                        // The source tag records that the bad session key came through the push
                        // channel rather than through the UDP channel.
                        params.putString("source", "fcm_push");
                        EventLogger.clog("garbage_in_cloud_to_app_udp", params);
                        // onTokenRefresh is invoked directly on a fresh listener so that the token
                        // refresh work runs now, while still inside this push handler.
                        InstaceIdEventListener instance=new InstaceIdEventListener();
                       instance.onTokenRefresh();
                        break;
                    case RESTART:
                        NavDrawerUtils.restartApp(App.getInstance());
                        break;
                    case HUB_RESET:
                        ServerUtils.INSTANCE.downloadHubs();
                        break;
                    case VIDEO_CALL_READY:
                        handleVideoCallReady(data);
                        break;
                    case LOCK_DATA_REFRESH:
                        handleLockDataRefreshRequest(data);
                        break;
                    case IR_BUTTON_STATUS:
                        handleIrButtonStatus(data);
                        break;
                    case PROFILE_PICTURE_CHANGED:
                        handleProfilePicChange();
                        break;
                    case ENERGY_READING_AVAILABLE: {
                        handleEnergyReadingAvailability(data);
                        break;
                    }
                    case READING_AVAILABLE: {
                        handleReadingAvailability(data);
                        break;
                    }
                }
            } else {
                // A Bundle without TYPE is treated as a UDP-channel payload and is handed over
                // unchanged; the duplicate check above has already run for it.
                UdpChannel.handle(data);
            }
        }
        catch (Exception ex) {
            Timber.w(ex);
        }
    }

    /**
     * Requests routing information for a hub over UDP. It does nothing when the UDP channel is not
     * listening, so the request is silently skipped rather than queued.
     */
    public static void fetchRoutingInfo(String hubId) {
        if (!UdpChannel.isIsListening()) return;

        HashMap<String,Object> message = new HashMap<String,Object>();
        // The command payload is a plain map; its key is lowercase "hubid", unlike the "hubId"
        // Bundle key.
        message.put("hubid", hubId);

        try {
            UdpChannel.sendCommand(message, UdpChannel.AppMsgConstants.AppMsgType.GET_ROUTING_INFO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a NodeDiscoveryResult for every discovery push. The node type and id are attached only
     * when "rtype" is present, non-empty and not the literal text "null".
     */
    private static void handleNodeDiscovery(Bundle data) {
        String hubId = data.getString(EXTRA_HUB_ID);
        int result = Integer.parseInt(data.getString("result"));
        Events.NodeDiscoveryResult discoveryResult =
                new Events.NodeDiscoveryResult(hubId, result);
        String rType = data.getString("rtype");
        if (!TextUtils.isEmpty(rType) && ! rType.equals("null")) {
            int rTypeId = Integer.parseInt(rType);
            // rtype is used as an ordinal index into ReleasedNodeType; for example "2" selects the
            // third constant. An out-of-range value throws and ends up in handlePushMessage's
            // catch without posting the event.
            ReleasedNodeType nodeType = ReleasedNodeType.values()[rTypeId];
            discoveryResult.setNodeType(nodeType);
            // nodeId must fit a signed byte (−128 to 127), or parseByte throws.
            discoveryResult.setNodeId(Byte.parseByte(data.getString("nodeId")));
        }
        EventBus.getDefault().post(discoveryResult);
    }

    /**
     * Cleans every local trace of a removed node, then reloads hubs. Without a node short id
     * nothing happens at all.
     */
    private static void handleNodeRemoved(Bundle data) {
        String hubId = data.getString(EXTRA_HUB_ID);
        String nodeShortId = data.getString(EXTRA_NODE_SHORT_ID);
        if (nodeShortId != null) {
            removePersonalization(hubId, Integer.parseInt(nodeShortId));
            // Cache keys take the form hubId:nodeShortId, for example hub "H7" and node "5" give
            // "H7:5"; the same single-key list clears both remotes data and cached status.
            List<String> keys = Arrays.asList(hubId + ":" + nodeShortId);
            DbUtils.clearRemotesData(keys);
            MemCache.INSTANCE.clearCurrentStatus(keys);
            ServerUtils.INSTANCE.downloadHubs();
        }
    }

    /**
     * Applies a node action reported by the server. Missing or non-numeric appId, actionId or ts
     * throws and aborts before any cache change.
     */
    private static void handleNodeOperation(Bundle data) throws Exception {
        String hubId = data.getString(EXTRA_HUB_ID);
        int nodeShortId = Integer.parseInt(data.getString(EXTRA_NODE_SHORT_ID));
        byte appId = Byte.parseByte(data.getString("appId"));
        int actionId = Integer.parseInt(data.getString("actionId"));
        long timeStamp = Long.parseLong(data.getString("ts"));
        String otherData = data.getString("otherData");
        String origin = data.getString("performedBy");
        MemCache store = MemCache.INSTANCE;
        final Hub hub = store.getHub(hubId);
        // Pushes for hubs not in the cache are dropped without updating anything or posting
        // events.
        if (hub == null) {
            return;
        }

        PlaceActivityLog log = Utils.toNodeData(hubId, nodeShortId, appId,
                actionId, NodeDataType.EVENT, new Date(timeStamp), otherData, origin);

        BigInteger placeId = hub.getPlaceId();
        // Short id 0 addresses the hub itself. When that hub belongs to the currently selected
        // place, the whole app status is re-read from the server instead of patching one app, and
        // no notification is shown. Objects.equals keeps this branch false rather than throwing
        // when either place id is null.
        if (nodeShortId == 0 && Objects.equals(placeId, App.getInstance().getSelectedPlaceId())) {
            App.getInstance().checkAppStatusViaServer(Long.valueOf(0), placeId);
        } else {

            NodeApp app = store.getApp(hubId, nodeShortId, appId);
            if (app != null) {
                // Sensors record the action as status, while other apps record it as control; an
                // app missing from the cache gets neither.
                if (app.isSensor()) {
                    store.putAppStatus(hubId, nodeShortId, appId, actionId);
                } else {
                    store.putAppControl(hubId, nodeShortId, appId, actionId);
                }
            }

            App instance = App.getInstance();
            // A notification is raised only when notifications are on globally, for the app's
            // place when the app is known, and when neither the home screen nor the activity log
            // is already showing the change. An unknown app skips the per-place check.
            if (instance.isNotificationEnabled() &&
                    (app == null || instance.isNotificationEnabledForPlace(app.getPlaceId())) &&
                    !instance.isHomeScreenOnTop() &&
                    !instance.isActivityLogScreenOnTop()) {
                Utils.showNotification(log);
            }
        }

        // These two events are posted on both branches, so listeners refresh even when only the
        // server status check was started.
        EventBus.getDefault().post(new Events.NodeUpdated(hubId,
                nodeShortId, appId, actionId, new Date()));
        EventBus.getDefault().post(new Events.NodeDataDownloaded(1,
                Events.FetchDirection.UP));
    }

    /**
     * Updates cached per-app status and control bits from a node connectivity push, or, with
     * triggerFetch, only asks listeners to fetch fresh data.
     */
    private static void handleNodeConnectivityChanges(Bundle data) {
        String hubId = data.getString(EXTRA_HUB_ID);
        // An absent node short id defaults to 0, so such a push is treated as concerning the hub
        // itself.
        int nodeShortId = Integer.parseInt(data.getString(EXTRA_NODE_SHORT_ID, "0"));
        // When status is absent, the -10 default is skipped, like control.
        int status = Integer.parseInt(data.getString("status", "-10"));
        int control = Integer.parseInt(data.getString("control", "-10"));

        // Boolean.parseBoolean is case-insensitive and yields false for any value other than
        // "true", so only that text triggers a fetch.
        Boolean shouldTriggerFetch = Boolean.parseBoolean(data.getString("triggerFetch", "false"));

        MemCache store = MemCache.INSTANCE;

        if (shouldTriggerFetch) {
            EventBus.getDefault().post(new Events.NodeConnectivityChanged(data.getString(EXTRA_HUB_ID)));
        } else {
            Node node = store.getNode(hubId, nodeShortId);
            if (node != null) {
                for (NodeApp app : node.getApps()) {
                    AppCurrentStatus appStatus = app.getAppStatus();
                    // Every app of the node is marked not dirty, even when neither status nor
                    // control was sent.
                    appStatus.setDirty(false);
                    // Strip off shifted bits to leave with raw app status.
                    if (status != -10) {
                        // Each app owns a bit field in the node's packed value. Example: status 96
                        // (0b1100000), bitMask 0x60 and shiftBy 5 give (96 & 96) >> 5 = 3 for that
                        // app.
                        appStatus.setCurrentStatus((status & app.getBitMask()) >> app.getShiftBy());
                    }
                    if (control != -10) {
                        appStatus.setCurrentControl((control & app.getBitMask()) >> app.getShiftBy());
                    }
                }
                EventBus.getDefault().post(new Events.AppsStateUpdate(hubId));
            } else {
                // A node that is not cached is handled only when it is the hub itself (short id
                // 0). The hubs are reloaded and, for the selected place, the local loop
                // registration is redone. Other unknown nodes are ignored.
                if (nodeShortId == 0) {
                    ServerUtils.INSTANCE.downloadHubs();
                    EventBus.getDefault().post(new Events.NodeConnectivityChanged(data.getString(EXTRA_HUB_ID)));
                    PersonalizationData pd = store.getPersonalizationData(hubId, 0, (byte)0);
                    if (Objects.equals(pd.getPlaceId(), App.getInstance().getSelectedPlaceId())) {
                        LocalLoopChannel.getInstance().reRegisterAsync();
                    }
                }
            }
        }
    }

    private static void handleHealthDataDownload(Bundle data) {
        String hubId = data.getString(EXTRA_HUB_ID);
        // A missing node short id becomes −1 and is passed on as such to refreshNodeMetaData.
        int nodeShortId = Integer.parseInt(data.getString(EXTRA_NODE_SHORT_ID, "-1"));
        ServerUtils.INSTANCE.refreshNodeMetaData(hubId, nodeShortId);
    }

    private static void handleHubConfigSkipped(Bundle data) {
        // The other owner string is forwarded unchanged and may be null when the push omits it.
        String otherOwner = data.getString("otherOwner");
        String hubId = data.getString(EXTRA_HUB_ID);
        EventBus.getDefault().post(new Events.HubConfigFailed(hubId, otherOwner));
    }

    private static void handleDeviceConfig(String hubId) {
            // The download is started before the event is posted, so listeners see HUB_CONFIGURED
            // possibly before the fresh hub data has arrived.
            ServerUtils.INSTANCE.downloadHubsWithFullPersonalization();

      EventBus.getDefault().post(new Events.HubConfigUpdate(hubId, ConfigState.HUB_CONFIGURED));
    }

    private static void handleHubConfigStep(Bundle data) {
        int configStateId = Integer.parseInt(data.getString("ConfigState"));
        // ConfigState travels as its ordinal; for example "0" selects the first constant. An
        // out-of-range value throws and no event is posted.
        ConfigState state = ConfigState.values()[configStateId];
        EventBus.getDefault().post(new Events.HubConfigUpdate(
                data.getString(EXTRA_HUB_ID), state));
    }

    /**
     * Stores a hub's new LAN address, reports the hub as cloud-connected, and restarts local
     * discovery if the local loop is listening so it can reach the hub at the new address.
     */
    private static void handleHubIpChanges(Bundle data) {
        String hubId = data.getString(EXTRA_HUB_ID);
        String ip = data.getString("ip");
        // The port must be numeric; otherwise parseInt throws before the database is touched.
        int port = Integer.parseInt(data.getString("port"));
        DbUtils.updateInDb(hubId, ip, port);
        EventBus.getDefault().post(new Events.HubConfigUpdate(hubId,
                ConfigState.CLOUD_CONNECTED));
        if (LocalLoopChannel.getInstance().isIsListening()) {
            LocalLoopChannel.getInstance().startDiscoveryAsync();
        }
    }
    /**
     * Shows or replaces a per-hub notification with the given text. Tapping it opens
     * ActivityLogScreen.
     */
    private static void showHubAvailabilityNotification(String hubId, String message) {
        App app = App.getInstance();
        final NotificationManager mNotificationManager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        final Intent notificationIntent = new Intent(app, ActivityLogScreen.class);
        // SINGLE_TOP reuses an activity log screen already on top of the task instead of stacking
        // another one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(app, 0,
                notificationIntent, 0);

        MemCache cache = MemCache.INSTANCE;
        String key = cache.getKey(hubId, 0, (byte)0);
        // Without a cache key for the hub's node 0 and app 0, no settings or place can be looked
        // up, so no notification is shown.
        if (key == null) {
            Timber.w("Key is null for " + hubId);
            return;
        }

        PersonalizationData data = cache.getPersonalizationData(key);
        Place place = null;
        if (data != null && data.getPlaceId() != null) {
            place = cache.getPlace(data.getPlaceId());
        }

        // The notification sound comes from the hub-level setting: the ring URI when ringing is
        // enabled, otherwise the ordinary notification sound URI.
        NodeAppNotificationSetting setting = cache.getNodeAppNotificationStatus(key, null);
        String defaultUri = setting.getNotificationSoundUri();
        String ringUri = setting.getRingUri();
        Uri uri = setting.isRingEnabled() ? Uri.parse(ringUri) : Uri.parse(defaultUri);

        if (App.getInstance().isNotificationEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationHelper.getInstance();
            }
            // The builder always uses the "default" channel id; on API 26 and later the sound and
            // importance come from that channel.
            String channelId = "default";

            final NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(app, channelId)
                            .setSmallIcon(R.drawable.ic_stat_notify_default)
                            .setColor(app.getResources().getColor(R.color.theme_primary))
                            .setContentTitle(app.getString(R.string.app_name))
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentText(message);

            // When the hub's place is known, its name replaces the app name as the title.
            if (place != null) {
                mBuilder.setContentTitle(place.getName());
            }

            mBuilder.setSound(uri);
            mBuilder.setContentIntent(intent);

            if (mNotificationManager != null) {
                // The notification id is the hub id's hashCode, so each hub has one slot. For
                // example, an offline alert followed by an online alert for the same hub leaves
                // only the online one.
                int mId = hubId.hashCode();
                mNotificationManager.cancel(mId);
                mNotificationManager.notify(mId, mBuilder.build());
            }
        }
    }

    /**
     * Builds the message text, preferring the hub's personalised name. For example, a hub named
     * "Attic" going offline reads "Attic is offline"; with no name it reads "Your HUB is offline".
     */
    private static void sendHubAvailabilityNotification(String hubId, NotificationType action) {
        PersonalizationData data = MemCache.INSTANCE.getPersonalizationData(hubId, 0, (byte)0);

        if (data == null || data.getName() == null) {
            showHubAvailabilityNotification(hubId, action == NotificationType.HUB_ONLINE?
                    "Your HUB is online" : "Your HUB is offline");
        } else {
            String name = data.getName();
            showHubAvailabilityNotification(hubId, name + " is " +
                    (action == NotificationType.HUB_ONLINE ? "online" : "offline"));
        }
    }

    /**
     * Records the hub's online flag and broadcasts it. A system notification is added only when
     * the home screen, which shows the change itself, is not on top.
     */
    private static void hubStateChange(String hubId, NotificationType action) {
        Timber.d("Hint from server that HUB connectivity state changed " + hubId + " type: " + action);
        App app = App.getInstance();
        boolean isVisible = app.isHomeScreenOnTop();

        Boolean status;
        if (action == NotificationType.HUB_ONLINE) {
            if (!isVisible) {
                sendHubAvailabilityNotification(hubId, action);
            }

            startServiceIfRequired();
            status = true;
        } else {
            if (!isVisible) {
                sendHubAvailabilityNotification(hubId, action);
            }

            status = false;
        }

        // The status is stored on App before the event is posted, so subscribers that read App see
        // the new value.
        app.setHubStatus(hubId, status);
        EventBus.getDefault().post(new Events.HubStateUpdate(hubId, status));
    }

    private static void startServiceIfRequired() {
    }

    /**
     * Runs a blocking network call on the calling thread; I/O failures are only printed and the
     * old preferences kept. On O and later the node apps' channels follow the new settings.
     */
    private static void refreshNotificationSettings() {
        try {
            Response<HashSet<NodeAppNotificationSetting>> settings = ApiClient
                    .getInstance().create(HubService.class).getNodeAppNotificationSettings().execute();
            // A non-2xx response is ignored just like an I/O failure, leaving the saved
            // preferences unchanged.
            if (settings.isSuccessful()) {
                HashSet<NodeAppNotificationSetting> settingsList = settings.body();
                App.getInstance().saveNotificationPreferences(settingsList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationHelper.getInstance().updateNotificationChannels();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void removePersonalization(String hubId, int nodeShortId) {
        DbUtils.removePersonalizationData(hubId, nodeShortId);
    }

    /**
     * Rejects a message whose msgid equals the last accepted one when it arrives within
     * DEBOUNCE_PERIOD. Only one msgid is remembered: for the sequence 7, 8, 7 inside ten seconds
     * all three pass, while 7, 7 with a 5000 ms gap makes the second throw. A repeat after more
     * than 10000 ms passes and restarts the window.
     */
    private static void shouldHandlePacket(Bundle data) throws DuplicateMessageException {
        // Messages without msgid are never treated as duplicates and leave the stored counter
        // untouched.
        if (data.containsKey("msgid")) {
            long counterVal = Long.parseLong(data.getString("msgid"));
            if (counterVal == caMsgCounter) {
                if (System.currentTimeMillis() - lastHandleTimeStamp <= DEBOUNCE_PERIOD) {
                    throw new DuplicateMessageException("Duplicate msg#" + counterVal + " received. Should ignore handling this");
                }
            }
            caMsgCounter = counterVal;
            lastHandleTimeStamp = System.currentTimeMillis();
        }
    }

    private static void handleWifiUpdateResult(Bundle data) {
        String hubId = data.getString(EXTRA_HUB_ID);
        String ssid = data.getString("ssid");
        String slot = data.getString("slot", "0");
        // The "f" flag marks failure. parseBoolean(null) is false, so a push without "f" counts as
        // success.
        boolean success = !Boolean.parseBoolean(data.getString("f"));

        EventBus.getDefault().post(new Events.HubWifiUpdateResult(hubId, success, ssid, slot));

        if (success) {
            // The new SSID is written to the database only on success, while the result event
            // above is posted in both cases.
            DbUtils.updateSsidInDb(hubId, ssid, slot, null, (short) 0);
        }
    }

    private static void handleVideoCallReady(Bundle data) {
        String roomName = data.getString("ROOM_NAME");
        EventBus.getDefault().post(new Events.VideoCallReady(roomName));
    }

    /**
     * Marks a command as failed in the cache and posts OperationFailed. A failure notification is
     * shown only when the home screen is not on top; the push timestamp is passed on with it.
     */
    private static void handleCommandFailed(Bundle data) {
        String hubId = data.getString(EXTRA_HUB_ID);
        int nodeShortId = Integer.parseInt(data.getString("nodeId"));
        byte appId = Byte.parseByte(data.getString("appId"));
        int actionId = Integer.parseInt(data.getString("operation"));
        Long ts = Long.parseLong(data.getString("ts"));
        CommandInfo command = new CommandInfo(hubId, nodeShortId, appId, actionId);
        MemCache.INSTANCE.updateOperationFailed(command);

        EventBus.getDefault().post(new Events.OperationFailed(command));

        boolean isVisible = App.getInstance().isHomeScreenOnTop();
        if (isVisible) return;
        Utils.showNotificationForFailure(command.getFailureMessage(), ts, hubId);
    }

    private static void handleLockDataRefreshRequest(Bundle data) {
        String nodeId = data.getString("nodeId");
        LockService service = ApiClient.getInstance().create(LockService.class);
        // enqueue makes the request asynchronous; LockDataDownloadCallback receives the node id so
        // it can match the response to that node.
        service.get(nodeId).enqueue(new LockDataDownloadCallback(nodeId));
    }

    /**
     * Matches statusType against the names of IrDevicePacket.APP_NOTIFY_TYPE. An unmatched value
     * does nothing, and a missing statusType throws a NullPointerException that handlePushMessage
     * logs.
     */
    private static void handleIrButtonStatus(final Bundle data) {

        String typeLearnt = data.getString("statusType");
        App app = App.getInstance();
        // Unboxed for each if below; the user-facing Notify events for failed learning are posted
        // only when isCanary() returns true, and are otherwise only logged.
        Boolean canary = app.isCanary();
        if (typeLearnt.equals(IrDevicePacket.APP_NOTIFY_TYPE.LEARNT.name())) {

            Timber.d("button learnt: rid, bid: " + data.getString("remoteId") + "," + data.getString("buttonId"));
            handleButtonStatusTrained(data);
        } else if (typeLearnt.equals(IrDevicePacket.APP_NOTIFY_TYPE.INLEARNMODE.name())) {
            if (canary) {
                EventBus.getDefault().post(new Events.Notify("Device is already in learning mode. Try again.").setNotificationCode(HubProcessor.IR_NOTIFICATION_CODE));
            }

            Timber.d("In Learn Mode Try again.");
        } else if (typeLearnt.equals(IrDevicePacket.APP_NOTIFY_TYPE.DUPLICATE.name())) {
            if (canary) {
                EventBus.getDefault().post(new Events.Notify("Duplicate Button. Try again.").setNotificationCode(HubProcessor.IR_NOTIFICATION_CODE));
            }
            Timber.d("Duplicate Button. Try again.");
        } else if (typeLearnt.equals(IrDevicePacket.APP_NOTIFY_TYPE.TIMEOUT.name())) {
            if (canary) {
                EventBus.getDefault().post(new Events.Notify("Timed Out while learning. Try again later").setNotificationCode(HubProcessor.IR_NOTIFICATION_CODE));
            }
            Timber.d("Timed Out while learning. Try again later");
        } else if (typeLearnt.equals(IrDevicePacket.APP_NOTIFY_TYPE.UNSUPPORTED.name())) {
            if (canary) {
                EventBus.getDefault().post(new Events.Notify("Unsupported Remote Button").setNotificationCode(HubProcessor.IR_NOTIFICATION_CODE));
            }
            Timber.d("Unsupported Remote Button");
        } else if (typeLearnt.equals(IrDevicePacket.APP_NOTIFY_TYPE.FLASHFULL.name())) {
            if (canary) {
                EventBus.getDefault().post(new Events.Notify("No Space Available").setNotificationCode(HubProcessor.IR_NOTIFICATION_CODE));
            }
            Timber.d("Flash full on node");
        } else if (typeLearnt.equals(IrDevicePacket.APP_NOTIFY_TYPE.DELETED.name())) {
            Timber.d("button deleted: rid, bid: " + data.getString("remoteId") + "," + data.getString("buttonId"));
            handleButtonDeleted(data);
        } else if (typeLearnt.equals(IrDevicePacket.APP_NOTIFY_TYPE.QUERY.name())) {
            Timber.d("next remote id: " + data.getString("remoteId"));
            // Unlike the other branches, this reads the raw Bundle value via get().toString(), so
            // a missing remoteId throws a NullPointerException rather than a
            // NumberFormatException.
            int nextRemoteId = Integer.parseInt(data.get("remoteId").toString());
            EventBus.getDefault().post(new Events.NextRemoteId(nextRemoteId));
        } else if (typeLearnt.equals(IrDevicePacket.APP_NOTIFY_TYPE.DOWNLOADED.name())) {
            Timber.d("button deleted: rid, bid: " + data.getString("remoteId") + "," + data.getString("buttonId"));
            EventBus.getDefault().post(new Events.IrTestButtonDownload(Integer.parseInt(data.getString("remoteId")), Integer.parseInt(data.getString("btnId"))));
        }
        else if (typeLearnt.equals(IrDevicePacket.APP_NOTIFY_TYPE.DOWNLOADEDREMOTE.name())) {
            EventBus.getDefault().post(new Events.RemoteDownloadedMsg(Integer.parseInt(data.getString("remoteId")), Integer.parseInt(data.getString("btnId"))));

        }
    }


    /**
     * Removes the learned button from the file store. The button is always attributed to the first
     * app of the node, found by nodeShortAddress, which defaults to 0 (the hub) when absent.
     */
    private static void handleButtonDeleted(Bundle data) {
        String hubId = data.getString(EXTRA_HUB_ID);
        int nodeShortAddr = Integer.parseInt(data.getString("nodeShortAddress", "0"));
        int remoteId = Integer.parseInt(data.getString("remoteId"));
        int btnId = Integer.parseInt(data.getString("btnId"));

        Node node = MemCache.INSTANCE.getNode(hubId, nodeShortAddr);
        // The node must be cached and have at least one app; otherwise this throws and nothing is
        // deleted.
        RemotesFileStore.INSTANCE.deleteRemoteButtons(node.getApps().get(0), remoteId, btnId);
    }

    /**
     * Records a newly learned IR button against the node's first app, using the same lookup and
     * defaults as handleButtonDeleted.
     */
    private static void handleButtonStatusTrained(Bundle data) {
        String hubId = data.getString(EXTRA_HUB_ID);
        int nodeShortAddr = Integer.parseInt(data.getString("nodeShortAddress", "0"));
        int remoteId = Integer.parseInt(data.getString("remoteId"));
        int btnId = Integer.parseInt(data.getString("btnId"));

        Node node = MemCache.INSTANCE.getNode(hubId, nodeShortAddr);
        RemotesFileStore.INSTANCE.saveRemoteButtonTrained(node.getApps().get(0), remoteId, btnId);
    }

    private static void handleProfilePicChange() {
        Utils.getprofilePicDownloadUrl();
    }

    /**
     * Parses the JSON payload with Gson into EnergyMeteringData and caches it under the app's key.
     * EnergyAvailable is posted only if the hub belongs to the selected place, although the data
     * is cached either way.
     */
    private static void handleEnergyReadingAvailability(Bundle data) {
        String hubId = data.getString(EXTRA_HUB_ID);
        int nodeShortId = Integer.parseInt(data.getString(EXTRA_NODE_SHORT_ID));
        byte appId = Byte.parseByte(data.getString("appId"));
        String strData = data.getString("data");

        Gson gson = new Gson();
        EnergyMeteringData meteringData = gson.fromJson(strData, EnergyMeteringData.class);
        MemCache cache = MemCache.INSTANCE;
        cache.putEnergyData(cache.getKey(hubId, nodeShortId, appId), meteringData);

        for (Hub hub : cache.getHubsByPlaceId(App.getInstance().getSelectedPlaceId())) {
            if (hub.getHubId().equals(hubId)) {
                EventBus.getDefault().post(new Events.EnergyAvailable(hubId, nodeShortId, appId));
                // Hub ids are compared as strings; the loop stops at the first match, so at most
                // one event is posted.
                break;
            }
        }
    }

    /**
     * Parses a protobuf-JSON payload into FlowMeteringData only for apps already in the cache.
     * Malformed JSON throws InvalidProtocolBufferException before anything is stored.
     */
    private static void handleReadingAvailability(Bundle data) throws InvalidProtocolBufferException {
        String hubId = data.getString(EXTRA_HUB_ID);
        int nodeShortId = Integer.parseInt(data.getString(EXTRA_NODE_SHORT_ID));
        byte appId = Byte.parseByte(data.getString("appId"));
        MemCache cache = MemCache.INSTANCE;
        String key = cache.getKey(hubId, nodeShortId, appId);
        NodeApp app = cache.getApp(key);
        if (app != null) {
            String strData = data.getString("data");
            FlowMeteringData.Builder builder = FlowMeteringData.newBuilder();
            // merge fills the builder from the JSON text; the built message then replaces the
            // app's cached flow usage data.
            com.google.protobuf.util.JsonFormat.parser().merge(strData, builder);
            cache.putFlowUsageData(key, builder.build());

            // As with energy readings, the event goes out only when the hub is in the currently
            // selected place.
            for (Hub hub : cache.getHubsByPlaceId(App.getInstance().getSelectedPlaceId())) {
                if (hub.getHubId().equals(hubId)) {
                    EventBus.getDefault().post(new Events.ReadingAvailable(hubId, nodeShortId, appId));
                    break;
                }
            }
        }
    }
}

/*
 * Decodes packets that hubs send over the local loop and builds the command packets the app sends
 * back to hubs and their nodes. process records the sender's address in HubInfoHolder, drops acks,
 * acks the rest from a clone, and dispatches on the command byte to handlers. Those handlers
 * update MemCache (nodes, app status, settings, routing, energy data), write through the DAOs and
 * file stores, and post EventBus events for the UI. Outbound builders assemble WiznPacket headers
 * from the hub id, a per-hub message counter and a node short address, then send through
 * LocalLoopChannel or SoftApChannel. Scenes and delayed rules run on threads of their own.
 */
package com.solvonor.android.localloop;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.telephony.SmsManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norletra.pb.data.PlaceActivityLog;
import com.turbomanage.storm.SQLiteDao;
import com.solvonor.android.App;
import com.solvonor.android.data.KnownNodes;
import com.solvonor.android.data.enums.AppType;
import com.solvonor.android.data.enums.IftttType;
import com.solvonor.android.data.enums.NodeDataType;
import com.solvonor.android.data.enums.ReleasedNodeType;
import com.solvonor.android.data.objects.AppCurrentStatus;
import com.solvonor.android.data.objects.EnergyMeteringData;
import com.solvonor.android.data.objects.Hub;
import com.solvonor.android.data.objects.Ifttt;
import com.solvonor.android.data.objects.Node;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.NodeAppAction;
import com.solvonor.android.data.objects.NodeMetaData;
import com.solvonor.android.data.objects.PlaceActivityLogExtKt;
import com.solvonor.android.data.objects.RoutingInfo;
import com.solvonor.android.data.objects.RuleAction;
import com.solvonor.android.data.objects.Scene;
import com.solvonor.android.data.objects.TeleAlertsSettings;
import com.solvonor.android.data.objects.dao.HubDao;
import com.solvonor.android.data.objects.dao.IftttDao;
import com.solvonor.android.exceptions.HubNotInLocalloopException;
import com.solvonor.android.exceptions.HubOfflineException;
import com.solvonor.android.exceptions.InvalidHealthUpdate;
import com.solvonor.android.exceptions.UnKnownDeviceException;
import com.solvonor.android.localloop.utils.HubInfo;
import com.solvonor.android.localloop.utils.Logger;
import com.solvonor.android.localloop.utils.Utils;
import com.solvonor.android.receivers.SmsSentBroadcastReceiver;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.ColorUtils;
import com.solvonor.android.utils.DbUtils;
import com.solvonor.android.utils.EventLogger;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.MemCache;

import de.greenrobot.event.EventBus;

import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import remotes.data.persist.NodeMetaDataStore;
import remotes.data.persist.RemotesFileStore;

import timber.log.Timber;

import static java.nio.ByteOrder.LITTLE_ENDIAN;

/**
 * Handlers keep their state in the shared MemCache and HubInfoHolder singletons rather than in
 * fields of this class, so the one instance carries little state of its own.
 */
public class HubProcessor {

    public static final long PING_TIME_IN_SECONDS = 30;
    public static final long MSG_COUNTER_EXPIRY = 180 * 1000l;
    public static final long APP_UDP_SOCKET_TIMEOUT_IN_MILLIS = 60 * 1000l;
    public static final int IR_NOTIFICATION_CODE = 1001;
    /**
     * Destination port passed to setSendPort by the IR, toggle, setting, debug, Wi-Fi and repeater
     * builders; createCommand does not call setSendPort.
     */
    private static final int HUB_COMM_PORT = 9001;
    public static final long COLD_BOOT_PING_SKIP_TIME = 3 * 60 * 1000l;
    /**
     * Math.pow gives 65536.0, which the cast turns into 65536L; getMsgCounter compares the stored
     * per-hub counter against this value.
     */
    public static final Long MSG_COUNTER_MAX_VALUE = (long) Math.pow(2, 16);
    private static HubProcessor mInstance;
    /**
     * Configuration lookup keyed as config_ plus an address, or config_email plus a device id;
     * read only by getDeviceId and getEmailId.
     */
    private CacheImpl cache = CacheImpl.getInstance();
    private Logger logger = Logger.getLogger();
    private long lastInitTime = 0;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static HubProcessor getInstance() {
        if (mInstance == null) {
            mInstance = new HubProcessor();
        }
        return mInstance;
    }

    /**
     * Appends the node to the cached Hub's node list, writes the whole hub row back with HubDao,
     * then reloads apps from the database so MemCache's app views include the new node. An unknown
     * hub id drops the node without a write. No duplicate check is made, so the same node reported
     * twice is appended twice.
     */
    private void addNode(String hubId, Node node) {
        MemCache memCache = MemCache.INSTANCE;
        Hub hub = memCache.getHub(hubId);
        if (hub != null) {
            hub.getNodes().getNodes().add(node);
            SQLiteDao<Hub> dao = new HubDao(App.getInstance());
            dao.update(hub);
            memCache.reloadAppsFromDb();
        }
    }

    /**
     * Turns a node-added report into a Node, stores it under its hub and tells the UI. Byte layout
     * read below: 1..2 node id (little-endian), 3..10 long address, 11..12 node type id, 13 short
     * id, and for protocol 5 or later 14 body definition length, then 15..20 firmware version.
     */
    private void addNodeDiscovered(WiznPacket wiznPacket) {
        byte[] firstCut = wiznPacket.getData();
        // node id, long address, node type and short id; protocol 5 adds the body definition and firmware version
        int minimumLength = wiznPacket.protocolVersion() >= 5 ? 21 : 14;
        if (firstCut == null || firstCut.length < minimumLength) {
            return;
        }
        // Only bytes 1 and 2 are wrapped, so the little-endian read below yields the node id; byte
        // 0 is not read by this method.
        ByteBuffer byteBuffer = ByteBuffer.wrap(Arrays.copyOfRange(firstCut, 1, 3));

        int pointer = 3;
        short nid = byteBuffer.order(LITTLE_ENDIAN).getShort();
        // Java evaluates copyOfRange arguments left to right, so each start index is read before
        // pointer += n advances it: the long address is bytes 3..10 and pointer ends at 11.
        System.out.println("Pointer: " + pointer);

        // only 8 bytes supported for now
        byte[] longAddressByte = Arrays.copyOfRange(firstCut, pointer, pointer += 8);

        System.out.println("Pointer: " + pointer);

        // Node type id comes from bytes 11..12, little-endian; for example bytes 03 00 give 3, and
        // pointer moves to 13.
        short nodeTypeId = ByteBuffer.wrap(Arrays.copyOfRange(firstCut, pointer, pointer += 2))
                .order(LITTLE_ENDIAN).getShort();
        System.out.println("Pointer: " + pointer);
        char shortId = (char) firstCut[pointer];
        // The ++pointer inside this print is the step that moves pointer from 13 to 14; dropping
        // the print would shift the protocol-5 fields one byte to the left.
        System.out.println("Pointer: " + ++pointer);
        byte bodyDefinitionLength = 0;
        String firmwareVersion = null;

        int hubProtocolVersion = wiznPacket.protocolVersion();

        if (hubProtocolVersion >= 5) {
            // Byte 14 is the body definition length, then bytes 15..20 form the firmware version.
            // order() does not reorder the backing array, so the hex string follows the bytes as
            // received.
            bodyDefinitionLength = firstCut[pointer++];
            ByteBuffer buffer = ByteBuffer.wrap(Arrays.copyOfRange(firstCut, pointer, pointer += 6));
            firmwareVersion = Utils.toHex(buffer.order(LITTLE_ENDIAN).array());
        }
        ReleasedNodeType[] nodeTypes = ReleasedNodeType.values();
        // A type field of 0x8000 or more reads as a negative short; either out-of-range case
        // returns before the node is stored or any event is posted.
        if (nodeTypeId < 0 || nodeTypeId >= nodeTypes.length) {
            return;
        }
        Node node = new Node();
        node.setShortAddress(shortId);
        // The stored node id is the hex form of the eight long-address bytes, not the short id.
        node.setNodeId(Utils.convertToHexString(longAddressByte));
        node.setNodeType(nodeTypes[nodeTypeId]);
        node.setFirmwareVersion(firmwareVersion);

        String hubId = wiznPacket.hubId();
        addNode(hubId, node);

        // Status 2 goes out only after the node is saved; handleNodeDiscoveryResult posts nothing
        // for status 2, so this is where that result reaches the UI.
        Events.NodeDiscoveryResult event = new Events.NodeDiscoveryResult(hubId, 2);
        event.setNodeType(node.getNodeType());
        event.setNodeId((byte) shortId);
        EventBus.getDefault().post(event);
    }

    /**
     * Runs a scene on a new thread so that delays and pacing sleeps never block the caller. Rule
     * actions run first, then app actions in list order. Every handler gets sendNow true, so
     * packets go out one by one; the local list only collects IR packets, which handleIr2Action
     * adds in any case.
     */
    private void applyNormalScene(final Scene scene) {

        Thread thread = new Thread() {
            @Override
            public void run() {
                this.setName("Scene Executor");
                // getAppActions() is dereferenced without a null check, so a scene must carry an
                // actions container even when it has no app actions.
                List<NodeAppAction> appActions = scene.getAppActions().getAppActions();
                if (scene.getRuleActions() != null) {
                    ArrayList<RuleAction> ruleActions = scene.getRuleActions().getRuleActions();
                    if (ruleActions != null) {
                        // Each referenced rule is switched on or off and saved one at a time; rule
                        // ids with no cached rule are skipped.
                        SQLiteDao<Ifttt> iftttDao = new IftttDao(App.getInstance());
                        for (RuleAction ruleAction : ruleActions) {
                            Ifttt ifttt = MemCache.INSTANCE.getIfttt(ruleAction.getRuleId());
                            if (ifttt != null) {
                                ifttt.setIsEnabled(ruleAction.isShouldEnable());
                                iftttDao.save(ifttt);

                                EventLogger.clog("execute_scene_ifttt");
                            }
                        }
                        // Reloading the full list after all saves keeps MemCache's rules in step
                        // with the database for any rule changed above.
                        MemCache.INSTANCE.setIfttts(iftttDao.listAll());
                    }
                }

                if (appActions != null && appActions.size() > 0) {
                    ArrayList<WiznPacket> packets = new ArrayList<>();
                    int appActionSize = appActions.size();
                    int successfulRequestCount = 0;
                    for (int i = 0; i < appActionSize; i++) {
                        NodeAppAction nodeAppAction = appActions.get(i);
                        String hubId = nodeAppAction.getHubId();
                        // The node may be null for a stale action; the setting and toggle handlers
                        // catch the resulting exception, log it, and leave the request count
                        // unchanged.
                        Node nodeWithAppDetails = MemCache.INSTANCE.getNode(hubId, nodeAppAction.getNodeId());
                        if (nodeAppAction.getType() == 3) {
                            // delay action: first value is the pause in seconds
                            try {
                                // The first int is a pause in seconds, so a value of 5 sleeps 5000
                                // ms; an interrupt ends the pause early and the scene carries on.
                                Thread.sleep(nodeAppAction.getInts()[0] * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Delays skip the pacing check below and do not count as requests.
                            continue;
                        } else if (nodeAppAction.getType() == 4) {

                            try {
                                // If the hub is not in the local loop, IR blocks already sent stay
                                // sent; the user gets a notice and the scene moves on to the next
                                // action.
                                successfulRequestCount = handleIr2Action(true, packets, successfulRequestCount, nodeAppAction);
                            } catch (HubNotInLocalloopException e) {
                                e.printStackTrace();
                                EventBus.getDefault().post(new Events.Notify("Unable to play ir right now"));
                            }
                        } else if (nodeAppAction.getType() == 1) {
                            successfulRequestCount = handleNodeAppSetting(true, packets, successfulRequestCount, nodeAppAction, hubId, nodeWithAppDetails);
                        } else {
                            successfulRequestCount = handleNodeAppAction(true, packets, successfulRequestCount, nodeAppAction, hubId, nodeWithAppDetails);
                        }
                        // Once the count reaches 14, each action is followed by a 130 ms pause.
                        // Setting and toggle handlers also pause 130 ms before their own send from
                        // that point, so from the 15th such action on there are two pauses per
                        // action.
                        if (successfulRequestCount >= 14) {

                            try {
                                Timber.d("#latenceydebug >=14 Thread.sleep 300 seconds.");
                                Thread.sleep(130);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Chooses between app-side execution, where every action is sent by this app, and hub-side
     * execution, where each hub runs its stored copy of the scene. Hub-side execution is used only
     * when every edge id maps to a nonzero short id.
     */
    public void applyScene(final Scene scene) {
        // A missing or empty short-id map means the scene was never stored on any hub, so the
        // actions are sent from the app.
        if (scene.getShortId() == null || scene.getShortId().size() == 0 || scene.getShortId().size() <= 0) {
            applyNormalScene(scene);
            return;
        }

        boolean isCloudSync = true;
        Set<String> strings = scene.getShortId().keySet();
        for (String edgeId : strings) {
            // One zero short id is enough to fall back to app-side execution for all hubs, not
            // only the one with the zero.
            if (scene.shortIdByEdgeId(edgeId) == 0) {
                isCloudSync = false;
                break;
            }
        }

        if (!isCloudSync) {
            applyNormalScene(scene);
        } else {
            strings = scene.getShortId().keySet();
            for (String edgeId : strings) {
                if (scene.shortIdByEdgeId(edgeId) != null) {
                    // Nine bytes, little-endian: 0x28, the edge's scene short id as an int, then
                    // the cloud id as an int. Short id 7 and cloud id 300 give 28 07 00 00 00 2C
                    // 01 00 00.
                    ByteBuffer buffer = ByteBuffer.allocate(9);
                    byte cmd = (byte) 0x4a;
                    byte[] data = buffer.order(LITTLE_ENDIAN).put((byte) 0x28).putInt(scene.shortIdByEdgeId(edgeId))
                            .putInt(scene.getCloudId()).array();
                    // Packets are addressed by edge id, and any send error is swallowed in
                    // sendPacket, so this loop never stops early.
                    WiznPacket wiznPacket = createCommand(edgeId, cmd, data);
                    send(wiznPacket);
                }
            }
        }
    }

    /**
     * Dials only the first number of the comma-separated list. The call starts only when
     * CALL_PHONE is granted at runtime, which is why the lint permission warning is suppressed.
     * Without the permission it only logs; any failure to start the call is printed and swallowed.
     */
    @SuppressLint("MissingPermission")
    private void call(String mobileNumbersString, PlaceActivityLog placeActivityLog, NodeAppAction alertAction) {
        Timber.d("call " + mobileNumbersString);
        String[] mobileNumbers = mobileNumbersString.split(",");
        String phoneNumber = mobileNumbers[0];

        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("" + phoneNumber));
        // FLAG_ACTIVITY_NEW_TASK is required by Android when an activity is started from the
        // application context instead of from an activity.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ContextCompat.checkSelfPermission(App.getInstance(), Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                App.getInstance().startActivity(callIntent);
                EventLogger.clog("alert_call");
            } catch (Throwable t) {
                t.printStackTrace();
            }
            Timber.d("Call is made");
        } else {
            Timber.d("App doesn't have permission to initiate phone call");
        }

    }

    /**
     * Reached from handleIrDownloadResponse on status 0x08; it shares IR_NOTIFICATION_CODE with
     * the other IR notices.
     */
    private void crcFailure() {
        Events.Notify event1 = new Events.Notify("Failed Crc Check").setNotificationCode(IR_NOTIFICATION_CODE);
        EventBus.getDefault().post(event1);
    }

    @NonNull
    public static WiznPacket createDiscoveryPacket(String hubId, byte cmd, byte[] headerData) {
        // Header bytes and hub id bytes must fit in exactly 10 bytes: a 2-byte header leaves room
        // for up to 8 id bytes. Shorter input is zero-padded; longer input throws
        // BufferOverflowException.
        byte[] data = ByteBuffer.allocate(10).put(headerData).put(Utils.getBytes(hubId)).array();
        WiznPacket wiznPacket = HubProcessor.getInstance().createCommand(hubId, cmd);
        wiznPacket.setData(data);
        return wiznPacket;
    }

    /**
     * Builds every command-14 IR packet. The body is a length prefix, the fixed bytes 0, 0, 0x4e,
     * the short address low byte, 0, the low counter byte and the app address, then the payload.
     * The whole body is prefixed by a 4-byte body definition. The protocol version comes from the
     * hub record, unlike the toggle packet's fixed 4.
     */
    @NotNull
    private WiznPacket createNodeAppIrPacket(Hub hub, short sAddress, byte appAddress, String ip, int port, byte[] payload) {
        byte[] HubProtocolVersion = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).putShort((short) hub.getProtocolVersion()).array();
        byte[] eid = Utils.getBytes(hub.getHubId());
        byte[] msgCounterBytes = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).putShort(getMsgCounter(hub.getHubId())).array();
        byte[] S_Address = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).putShort(sAddress).array();
        byte[] Command = {14};

        int bodyLength = payload.length;
        // Eight bytes cover the one-byte length prefix plus the seven fixed bytes. A 4-byte
        // payload gives a 12-byte buffer whose first byte is 11.
        int totalBodyLength = bodyLength + 8;
        // bodies longer than 230 bytes carry a two-byte length
        boolean doesBodyNeedEightBitsForItsLength = bodyLength > 230;
        if (doesBodyNeedEightBitsForItsLength) {
            totalBodyLength++;
        }
        ByteBuffer buffer = ByteBuffer.allocate(totalBodyLength)
                .order(LITTLE_ENDIAN);

        if (doesBodyNeedEightBitsForItsLength) {
            // The prefix value is always the buffer size minus one, so in the two-byte case it
            // includes one of its own bytes: a 240-byte payload gives a 249-byte buffer with
            // prefix 248.
            buffer.putShort((short) (totalBodyLength - 1));
        } else {
            buffer.put((byte) (totalBodyLength - 1));
        }
        // Only the low byte of the little-endian counter goes in the body; the full two bytes
        // travel in the packet header.
        buffer.put((byte) 0)
                .put((byte) 0)
                .put((byte) 0x4e)
                .put((byte) sAddress)
                .put((byte) 0)
                .put(msgCounterBytes[0])
                .put(appAddress)
                .put(payload);

        byte[] body = buffer.array();
        byte bodyDefinitionLength = 0;
        if (doesBodyNeedEightBitsForItsLength) {
            bodyDefinitionLength = 1;
        }
        // Four bytes, with the first short set to 1 when the body uses the two-byte length and 0
        // otherwise; the last two bytes stay zero.
        byte[] bodyDefinition = ByteBuffer.allocate(4).order(LITTLE_ENDIAN).putShort(bodyDefinitionLength).array();
        body = Utils.addAll(bodyDefinition, body);


        WiznPacket wiznPacket = new WiznPacket(HubProtocolVersion, (byte) 0, (byte) 0, eid,
                msgCounterBytes, S_Address, Command, body, ip, port);
        // Set after construction, because the constructor's ip and port describe the hub address,
        // not the send port.
        wiznPacket.setSendPort(HUB_COMM_PORT);

        return wiznPacket;
    }

    /**
     * Builds an on/off or brightness command for one app. It uses a fixed protocol version 4 and
     * an 11-byte body: 0x0a, 0, 0, 0x42, node short id, 0, low counter byte, the app's bitmask,
     * the shifted operation, and the brightness as a little-endian short. A 4-byte zero body
     * definition comes before the body.
     */
    private WiznPacket createNodeTogglePacket(NodeApp nodeApp, int toggleOperation, short brightness) throws HubOfflineException {

        byte[] HubProtocolVersion = ByteBuffer.allocate(2)
                .order(LITTLE_ENDIAN)
                .putShort((short) 4)
                .array();

        byte[] eid = Utils.getBytes(nodeApp.getHubId());
        byte[] msgCounterBytes = ByteBuffer.allocate(2)
                .order(LITTLE_ENDIAN)
                .putShort(getMsgCounter(nodeApp.getHubId()))
                .array();
        byte[] S_Address = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).putShort((short) nodeApp.getNodeShortId()).array();
        byte[] Command = {14};

        byte bitMask = (byte) nodeApp.getBitMask();
        byte shiftBy = (byte) nodeApp.getShiftBy();
        byte byteTobeSent = (byte) toggleOperation;
        // The operation is moved into the app's bit position: operation 1 with shiftBy 2 becomes
        // 0x04, sent next to a bitmask such as 0x0C. The byte cast drops bits shifted past bit 7.
        byteTobeSent = (byte) (byteTobeSent << shiftBy);

        byte[] body = (ByteBuffer.allocate(11)
                .order(LITTLE_ENDIAN)
                .put((byte) 0x0a)
                .put((byte) 0)
                .put((byte) 0)
                .put((byte) 0x42)
                .put((byte) nodeApp.getNodeShortId())
                .put((byte) 0x00)
                .put(msgCounterBytes[0])
                .put(bitMask)
                .put((byte) byteTobeSent) // shifted operation value
                .putShort(brightness) // brightness
                .array());
        byte[] bodyDefinition = new byte[4];
        bodyDefinition = Utils.addAll(bodyDefinition, body);
        // A hub with no known address gives ip null and port 0 here rather than an exception, even
        // though the method declares HubOfflineException.
        HubInfo hubInfo = getHubInfo(nodeApp.getHubId());
        String ip = null;
        int port = 0;
        if (hubInfo != null) {
            ip = hubInfo.getIpAddress();
            port = hubInfo.getPort();
        }

        WiznPacket wiznPacket = new WiznPacket(HubProtocolVersion, (byte) 0, (byte) 0, eid,
                msgCounterBytes, S_Address, Command, bodyDefinition, ip, port);
        wiznPacket.setSendPort(HUB_COMM_PORT);
        return wiznPacket;
    }

    /**
     * Returns the bytes before the first zero: [5, 9, 0, 3] gives [5, 9], and an array with no
     * zero is returned whole.
     */
    private byte[] createPlayForBigScene(byte[] rowData) {
        int dataOffset = 0;
        for (int i = 0; i < rowData.length; i++) {
            if (rowData[i] == 0) {
                break;
            }
            dataOffset++;
        }
        byte[] finalData = Arrays.copyOfRange(rowData, 0, dataOffset);
        return finalData;
    }

    /**
     * Cuts at the first zero like createPlayForBigScene, then prefixes [prefix length / 2, 2]. A
     * 6-byte prefix gives [3, 2, …6 bytes]; an odd length rounds down, so 5 bytes give a first
     * byte of 2.
     */
    private byte[] createPlayForVirtualScene(byte[] rowData) {
        int offset = 0;
        for (int i = 0; i < rowData.length; i++) {
            if (rowData[i] == 0) {
                break;
            }
            offset++;
        }
        byte[] dataOffset = new byte[2];
        dataOffset[0] = (byte) (offset / 2);
        dataOffset[1] = (byte) 2;
        dataOffset = Utils.addAll(dataOffset, Arrays.copyOfRange(rowData, 0, offset));
        return dataOffset;
    }

    /**
     * Finds the app by node and bitmask and removes the stored buttons for the two address bytes
     * from RemotesFileStore. irType is only logged, and an unknown app deletes nothing.
     */
    private void deleteIrButtonsFromDb(String hubId, char shortAddress, byte bitMask, byte pAddr, byte aAddr, int irType) {
        Timber.d("deleteIrButtonsFromDb " + irType);
        NodeApp nodeApp = MemCache.INSTANCE.getAppByBitmask(hubId, shortAddress, bitMask);
        if (nodeApp != null) {
            RemotesFileStore.INSTANCE.deleteRemoteButtons(nodeApp, pAddr, aAddr);
        }
    }

    private void duplicateButtonLearnRequest(IrDevicePacket irDevicePacket, byte pAddr, byte aAddr) {
        Events.Notify event1 = new Events.Notify("Duplicate Button. Try again.").setNotificationCode(IR_NOTIFICATION_CODE);
        EventBus.getDefault().post(event1);
    }

    /**
     * The lookup uses the hub id alone; nid has no effect on the result.
     */
    private Hub findByeidAndNid(String hubId, int nid) {
        return MemCache.INSTANCE.getHub(hubId);
    }

    private Hub findHub(String hubId) {
        return MemCache.INSTANCE.getHub(hubId);
    }

    private Scene findScene(BigInteger sceneId) {
        return MemCache.INSTANCE.getScene(sceneId);
    }

    /**
     * Returns null when nothing is cached. Otherwise it strips every double-quote character, so a
     * stored value of "abc" with its quotes comes back as abc.
     */
    private String getDeviceId(String ip) {
        Object deviceIdRaw = cache.getValue("config_" + ip);
        Timber.d("sourceIp: " + ip);
        Timber.d("deviceIdRaw: " + deviceIdRaw);
        String deviceId = deviceIdRaw != null ? ((String) deviceIdRaw).replaceAll("\"", "") : null;

        return deviceId;
    }

    /**
     * The hub id is passed where getDeviceId takes an address, so the first key is config_ plus
     * the hub id. The device id found there then forms the key config_email plus that id, and
     * quotes are stripped as in getDeviceId.
     */
    private String getEmailId(String hubId) {
        String deviceId = getDeviceId(hubId);
        Object emailRaw = cache.getValue("config_email" + deviceId);
        Timber.d("EmailId " + emailRaw);
        String email = emailRaw != null ? ((String) emailRaw).replaceAll("\"", "") : null;
        return email;
    }

    /**
     * Copies up to 16 values starting at index i, keeping only the low 8 bits of each int. Past
     * the end of the input the array stays zero: with 20 values and i = 16, entries 0..3 are
     * filled and 4..15 are 0, which createPlayForBigScene then cuts off.
     */
    private byte[] getFirst8Bytes(int[] ir2Data, int i) {

        byte[] data = new byte[16];

        for (int j = 0; j < data.length; j++) {
            int index = i + j;
            if (index >= ir2Data.length) {
                break;
            }
            data[j] = (byte) ir2Data[index];
        }
        return data;
    }

    /**
     * Byte-array form of getFirst8Bytes: a 16-byte block starting at i, zero-filled past the end
     * of the input.
     */
    private byte[] getFirstBytes(byte[] ir2Data, int i) {

        byte[] data = new byte[16];

        for (int j = 0; j < data.length; j++) {
            int index = i + j;
            if (index >= ir2Data.length) {
                break;
            }
            data[j] = (byte) ir2Data[index];
        }
        return data;
    }

    /**
     * Reads the hub's current counter from HubInfoHolder, narrowed to a short. This method does
     * not advance the counter, so packets built between counter updates carry the same value.
     */
    private short getMsgCounter(String hubId) {
        short msgCounter = HubInfoHolder.getValue(hubId).shortValue();
        if (msgCounter == MSG_COUNTER_MAX_VALUE.longValue()) {
            msgCounter = 0;
            HubInfoHolder.setValue(hubId, msgCounter);
        }
        return msgCounter;
    }


    private Node getNode(String hubId, int nodeId) {
        Hub hub = MemCache.INSTANCE.getHub(hubId);
        if (hub != null) {
            return hub.findNode(nodeId);
        }
        return null;
    }

    private NodeApp getNodeApp(String hubId, int nodeId, byte appId) {
        NodeApp nodeApp = MemCache.INSTANCE.getApp(hubId, nodeId, appId);
        return nodeApp;
    }

    /**
     * Tri-state result: true when the last stored RSSI is above -70 (-65 gives true, -70 gives
     * false), and null when no metadata exists for the node.
     */
    private Boolean hadGoodSignalJustAWhileAgo(String hubId, int nodeId) {
        MemCache memCache = MemCache.INSTANCE;
        String key = memCache.getKeyForMetaInfo(hubId, nodeId);
        NodeMetaData nodeMetaData = memCache.getMetaData(key);
        if (nodeMetaData != null) {
            return nodeMetaData.getRssi() > -70;
        }
        return null;
    }

    private void handleApplyScene(Scene scene) {
        applyScene(scene);
    }

    /**
     * A first data byte of 0x01 is ignored; any other value is treated as a hub attribute id.
     * Empty data throws, and process catches and reports the exception.
     */
    private void handleConfig(WiznPacket wiznPacket) {
        if (wiznPacket.getData()[0] != 0x01) {
            handleHubConfigAttrib(wiznPacket);
        }
    }

    /**
     * Replies only to sub-command 0x01, reusing the incoming packet's header. The new two-byte
     * data is the sub-command plus 1 when UdpChannel reports a server connection, or 0 otherwise.
     */
    private void handleDebugCommandResponse(WiznPacket wiznPacket) {
        byte[] data = wiznPacket.getData();
        if (data[0] == 0x01) {
            boolean connectedToTheServer = UdpChannel.isConnectedToTheServer();

            byte[] responseData = new byte[]{data[0], (byte) (connectedToTheServer
                    ? 1 : 0)
            };
            // Overwriting the incoming packet is possible because process has already sent the ack
            // from a clone.
            wiznPacket.setData(responseData);
            send(wiznPacket);
        }

    }

    /**
     * Each delayed rule gets its own thread that sleeps getDelay() seconds before running; an
     * interrupt cuts the wait short but the rule still runs.
     */
    private void handleDelayedIfttt(final Ifttt ifttt) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(ifttt.getDelay() * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handleEventTriggeredIfttt(ifttt);
            }
        };
        thread.start();
    }

    private void handleEventTriggeredIfttt(Ifttt ifttt) {
    }

    /**
     * Decodes an energy reading and caches it under the node's app 1. A previously synced reading
     * lends its offset so values stay continuous. Nothing happens when the hub, the node or the
     * decoded data is missing.
     */
    private void handleExternalModuleComm(NodePacket nodePacket) {

        String hubId = nodePacket.hubId();
        String nodeTypeName = nodePacket.getNodeType().name();
        if (!nodeTypeName.contains("")) {
            return;
        }

        EnergyMeteringPacket energyMeteringPacket = new EnergyMeteringPacket(nodePacket);
        EnergyMeteringData energyData = energyMeteringPacket.getEnergyData();

        MemCache memCache = MemCache.INSTANCE;
        Hub hub = memCache.getHub(hubId);
        if (hub == null) {
            return;
        }

        int nid = energyMeteringPacket.getSAddress();
        Node node = hub.findNode(nid);
        int appAddress = 1;
        if (node == null || energyData == null) {
            return;
        }
        Timber.d("Energy Measurement received in localloop");

        // The app address is fixed at 1 for energy data, so a node has one energy slot in
        // MemCache.
        String key =  memCache.getKey(hubId, node.getShortAddress(), (byte) appAddress);
        EnergyMeteringData energyDataSync = memCache.getEnergyDataSync(key);
        if (energyDataSync != null) {
            energyData.setOffset(energyDataSync.getOffset());
        }
        memCache.putEnergyData(key, energyData);

        EventBus.getDefault().post(new Events.EnergyAvailable(hubId, node.getShortAddress(), appAddress)
        );
    }

    /**
     * Applies one hub attribute report, selected by data[0], to the cached Hub: 0x31 Wi-Fi MAC,
     * 0x42 SSID, 0x69 IP and port. The hub row is written and apps reloaded only when a value
     * actually changed. Short or malformed payloads fall out through the length checks.
     */
    private void handleHubConfigAttrib(WiznPacket wiznPacket) {
        byte[] data = wiznPacket.getData();

        String hubId = wiznPacket.hubId();
        MemCache memCache = MemCache.INSTANCE;
        Hub hub = memCache.getHub(hubId);
        if (hub == null) {
            return;
        }

        boolean updated = false;
        switch (data[0]) {
            case 0x31:
                if (data.length < 8) {
                    break;
                }
                // Six MAC bytes at positions 2..7 become a hex string.
                String mac = Utils.toHex(Arrays.copyOfRange(data, 2, 8));
                hub.setWifiMac(mac);
                updated = true;
                break;

            case 0x42:
                // data[1] is the SSID length, and a byte of 0x80 or more reads as negative and is
                // rejected. A length of 5 needs at least 7 bytes in total.
                if (data.length < 2 || data[1] < 0 || 2 + data[1] > data.length) {
                    break;
                }
                byte[] ssidByte = Arrays.copyOfRange(data, 2, 2 + data[1]);
                // Decoded with the platform default charset, which is UTF-8 on Android.
                String ssid = new String(ssidByte);
                hub.setSsid(ssid);
                updated = true;
                break;
            case 0x69:
                if (data.length < 8) {
                    break;
                }
                final String ip = Utils.hexToIp(Arrays.copyOfRange(data, 2, 6));
                ByteBuffer buffer1 = ByteBuffer.wrap(Arrays.copyOfRange(data, 6, 8));
                // The port is bytes 6..7, little-endian, masked to unsigned, so bytes 29 23 give
                // 0x2329 = 9001 and ports above 32767 stay positive.
                final int port = buffer1.order(LITTLE_ENDIAN).getShort() & 0xFFFF;

                // An unchanged IP and port skips the database write and the app reload.
                if ((hub.getLastKnownIp() != null && hub.getLastKnownIp().equals(ip) && hub.getLastKnownPort() == port)  ) {
                    break;
                }

                hub.setLastKnownIp(ip);
                hub.setLastKnownPort(port);
                updated = true;
                break;
        }

        if (updated) {
            SQLiteDao<Hub> dao = new HubDao(App.getInstance());
            dao.update(hub);
            memCache.reloadAppsFromDb();
        }
    }

    /**
     * Decodes one node's database entry, then saves metadata, app state and routing in that order
     * before a single Refresh. An InvalidHealthUpdate is not caught here; process catches it and
     * drops the packet.
     */
    private void handleHubDatabaseResponse(WiznPacket wiznPacket) throws InvalidHealthUpdate {
        wiznPacket.hubId();
        HubDbPacket hubDbPacket = new HubDbPacket(wiznPacket);
        updateNodesMetaDataV2(hubDbPacket);
        updateNodesStateV2(hubDbPacket);
        updateRoutingInfo(hubDbPacket);
        EventBus.getDefault().post(new Events.Refresh());
    }

    /**
     * Runs every cached rule whose trigger matches this hub, node, app and action, provided it is
     * enabled and canExecuteNow allows it. Delayed rules go to their own thread; the rest run at
     * once.
     */
    private void handleIftttIfAny(PlaceActivityLog placeActivityLog) {
        MemCache memCache = MemCache.INSTANCE;
        ArrayList<Ifttt> ifttts = memCache.getIftttsForExecution(placeActivityLog.getHubId(), placeActivityLog.getNodeId(), (byte) placeActivityLog.getAppId(), placeActivityLog.getActionId());

        for (Ifttt ifttt : ifttts) {

            if (ifttt.isIsEnabled() && ifttt.canExecuteNow()) {
                EventLogger.clog("ifttt_demo_mode");
                if (ifttt.getType() == IftttType.EVENT_DELAYED_TRIGGERED) {
                    handleDelayedIfttt(ifttt);
                } else {
                    handleEventTriggeredIfttt(ifttt);
                }
            }
        }
    }

    /**
     * Command payload bytes 3, 4 and 5 hold the two button addresses and a status. Status 0
     * reports a successful download to the UI, statuses 1 to 9 map to their handlers, and other
     * values are ignored.
     */
    private void handleIrDownloadResponse(IrDevicePacket irDevicePacket) {
        byte[] commandPayload = irDevicePacket.getNodeCommandPayload();
        byte aAddr = commandPayload[3];
        byte pAddr = commandPayload[4];
        byte status = commandPayload[5];
        if (status == 0x00) {
            Events.IrTestButtonDownload testButtonDownload = new Events.IrTestButtonDownload(aAddr, pAddr);
            EventBus.getDefault().post(testButtonDownload);
            Timber.d("downloaded button to device");
            return;
        }

        if (status == 0x01) {

            inPlayingModeonLearnRequest(irDevicePacket, aAddr, pAddr);

        } else if (status == 0x02) {
            inLearnModeOnLearnRequest(irDevicePacket, aAddr, pAddr);
            return;
        } else if (status == 0x04) {
            unsupportedIrButtonLearnRequest(irDevicePacket, aAddr, pAddr);
        } else if (status == 0x03) {
            nodeDownloadingonLearnRequest(irDevicePacket, aAddr, pAddr);
        } else if (status == 0x05) {
            duplicateButtonLearnRequest(irDevicePacket, aAddr, pAddr);
        } else if (status == 0x06) {
            flashFullOnLearnRequest(irDevicePacket, aAddr, pAddr);
        } else if (status == 0x07) {
            timedOutButtonDownloading(irDevicePacket, aAddr, pAddr);
        } else if (status == 0x08) {
            crcFailure();
        } else if (status == 0x09) {
            otherNodeDownloading(irDevicePacket, aAddr, pAddr);
        }
    }

    private void handleIrEraseResponse(IrDevicePacket irDevicePacket) {
        byte[] commandPayload = irDevicePacket.getNodeCommandPayload();
        byte irType = commandPayload[2];
        byte aAddr = commandPayload[3];
        byte pAddr = commandPayload[4];
        byte status = commandPayload[5];

        // Only a successful erase, status 0, removes stored buttons; byte 6 carries the IR type,
        // which is passed along for logging.
        if (status == 0) {
            int irType1 = commandPayload[6];
            deleteIrButtonsFromDb(irDevicePacket.hubId(), irDevicePacket.getSAddress(), irDevicePacket.getBitMask(), aAddr, pAddr, irType1);
        }
    }

    /**
     * On status 0 the learnt button is saved, then an ack is sent to the hub. Statuses 1 to 7 are
     * routed one-to-one, with 7 meaning the learn timed out, and any other status is ignored.
     */
    private void handleIrLearnResponse(IrDevicePacket irDevicePacket) {
        Timber.d("handleIrLearnResponse");
        byte[] commandPayload = irDevicePacket.getNodeCommandPayload();
        byte aAddr = commandPayload[3];
        byte pAddr = commandPayload[4];
        byte status = commandPayload[5];
        if (status == 0x00) {
            saveButtonLearnt(irDevicePacket, aAddr, pAddr);
            String hubId = irDevicePacket.hubId();
            Hub hub = findHub(hubId);
            try {
                HubInfo hubInfo = getHubInfo(hubId);
                // Without a known hub address getHubInfo throws, so the ack is skipped and logged,
                // but the button is already saved.
                WiznPacket ackWiznPacket = createAckIrLearnedPacket(hub, irDevicePacket.getSAddress(), (char) irDevicePacket.getBitMask(), aAddr, pAddr, hubInfo.getIpAddress(), hubInfo.getPort());
                send(ackWiznPacket);
            } catch (HubOfflineException e) {
                e.printStackTrace();
            }
            return;
        }
        if (status == 0x01) {
            inPlayingModeonLearnRequest(irDevicePacket, aAddr, pAddr);
            return;
        }
        if (status == 0x02) {
            inLearnModeOnLearnRequest(irDevicePacket, aAddr, pAddr);
            return;
        }
        if (status == 0x04) {
            unsupportedIrButtonLearnRequest(irDevicePacket, aAddr, pAddr);
            return;
        }
        if (status == 0x03) {
            nodeDownloadingonLearnRequest(irDevicePacket, aAddr, pAddr);
            return;
        }
        if (status == 0x05) {
            duplicateButtonLearnRequest(irDevicePacket, aAddr, pAddr);
            return;
        }
        if (status == 0x06) {
            flashFullOnLearnRequest(irDevicePacket, aAddr, pAddr);
            return;
        }
        if (status == 0x07) {
            timedOutButtonLearnt(irDevicePacket, aAddr, pAddr);
        }
    }

    /**
     * Status byte 2: 1 tells the user the operation is invalid, 2 that the device is busy; other
     * values produce no notice.
     */
    private void handleIrPlayResponse(IrDevicePacket irDevicePacket) {
        byte[] commandPayload = irDevicePacket.getNodeCommandPayload();
        byte status = commandPayload[2];
        if (status == 1) {
            commandPayload = Arrays.copyOfRange(commandPayload, 3, commandPayload.length);
            System.out.println("Buttons are non existent in the remote");
            Events.Notify event = new Events.Notify("Invalid Operation").setNotificationCode(IR_NOTIFICATION_CODE);
            EventBus.getDefault().post(event);
            return;
        }
        if (status == 2) {
            Events.Notify event = new Events.Notify("Device is busy").setNotificationCode(IR_NOTIFICATION_CODE);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Query type byte 2 decides where the next remote id comes from. Type 1 posts byte 3. Type 2
     * posts byte 6 when status byte 5 is 1 and byte 3 otherwise. Other types post nothing.
     */
    private void handleIrQueryResponse(IrDevicePacket irDevicePacket) {
        byte[] commandPayload = irDevicePacket.getNodeCommandPayload();

        byte qType = commandPayload[2];
        if (qType == 0x01) {
            byte a = commandPayload[3];
            Events.NextRemoteId event = new Events.NextRemoteId(a);
            EventBus.getDefault().post(event);
            return;
        }
        if (qType == 0x02) {
            byte a = commandPayload[3];
            byte p = commandPayload[4];
            byte status = commandPayload[5];
            byte k = commandPayload[6];
            if (status == 0x01) {
                Events.NextRemoteId event = new Events.NextRemoteId(k);
                EventBus.getDefault().post(event);
                return;
            }
            Events.NextRemoteId event = new Events.NextRemoteId(a);
            EventBus.getDefault().post(event);

        }
    }

    private void handleMultiCommandPacket(WiznPacket wiznPacket) {
        WiznPacket[] wiznPackets = MultiPacketHelper.unwrap(wiznPacket);
        // Each inner packet takes the full process path, including the address update, ack
        // filtering and dispatch, so a nested multi-packet is unwrapped as well.
        for (WiznPacket packet : wiznPackets) {
            // the ack for the wrapping packet has already been sent
            process(packet, false);
        }
    }

    /**
     * Builds and sends, or queues, one toggle for a scene action, records it through saveNodeData,
     * and caches the action as the app's control. Any failure, such as no signed-in user, a
     * missing node or a missing app, is logged and returns the count unchanged.
     */
    private int handleNodeAppAction(boolean sendNow, ArrayList<WiznPacket> packets, int successfulRequestCount, NodeAppAction nodeAppAction, String hubId, Node nodeWithAppDetails) {
        try {
            String validBy = App.getInstance().getUser_2().getId().toString();
            int nodeShortId = nodeAppAction.getNodeId();
            byte appAddress = nodeAppAction.getAppId();
            int action = nodeAppAction.getAction();
            NodeDataType activityType = NodeDataType.SCENE;
            short brightness = (short) 0;
            // Only the NodeApp, action and brightness shape the packet; hub and node addressing
            // come from the NodeApp itself.
            WiznPacket portAwarewiznPacket = createNodeAppActionWiZNPacket(validBy, hubId, nodeShortId, appAddress, action, activityType, brightness,
                    nodeWithAppDetails.findApp(nodeAppAction.getAppId()));
            if (sendNow) {
                send(portAwarewiznPacket);
            } else {
                packets.add(portAwarewiznPacket);
            }

            // propertyValue is null, so the activity log's extra data holds the packet's message
            // counter.
            saveNodeData(validBy, hubId, nodeAppAction.getNodeId(), nodeAppAction.getAppId(), nodeAppAction.getAction(),
                    activityType, portAwarewiznPacket.getMsgCounterInt(), null);
            MemCache.INSTANCE.putAppControl(hubId, nodeAppAction.getNodeId(), nodeAppAction.getAppId(), nodeAppAction.getAction());
            // Pacing happens before the count is increased, so the pause starts with the 15th
            // request this scene sends.
            if (successfulRequestCount >= 14) {
                Thread.sleep(130);
            }
            successfulRequestCount++;

        } catch (Exception ex) {
            Timber.w(ex);
        }
        return successfulRequestCount;
    }

    /**
     * The packet type decoded by IrDevicePacket picks the handler; any other type is only printed.
     */
    private void handleNodeAppDbStateChanges(WiznPacket wiznPacket) {
        Log.d(getClass().getSimpleName(), "handleNodeAppDbStateChanges: ");
        IrDevicePacket irDevicePacket = new IrDevicePacket(wiznPacket);
        IrDevicePacket.PKT_TYPE type = irDevicePacket.getType();
        switch (type) {
            case ERASE:
                handleIrEraseResponse(irDevicePacket);
                break;
            case LEARN:
                handleIrLearnResponse(irDevicePacket);
                break;
            case DOWNLOAD:
                handleIrDownloadResponse(irDevicePacket);
                break;
            case QUERY:
                handleIrQueryResponse(irDevicePacket);
                break;
            case PLAY:
                handleIrPlayResponse(irDevicePacket);
                break;
        }

        System.out.println(irDevicePacket);
    }

    /**
     * Sends a setting change, such as a colour or level, for one app. The operation type and value
     * bytes are chosen by app type, the setting packet is built, and the change is recorded with
     * S_CHANGE and the value as text. Any failure, including an unknown hub address, is logged and
     * leaves the count unchanged.
     */
    private int handleNodeAppSetting(boolean sendNow, ArrayList<WiznPacket> packets, int successfulRequestCount, NodeAppAction nodeAppAction, String hubId, Node nodeWithAppDetails) {

        try {
            String validBy = App.getInstance().getUser_2().getId().toString();

            byte operationType;
            byte[] operationData;

            NodeApp nodeApp = nodeWithAppDetails.findApp(nodeAppAction.getAppId());
            String propertyValue;
            AppType appType = nodeApp.getAppType();

            // RGB apps send seven bytes: transformed red, green and blue, then the raw red, green,
            // blue and alpha, with alpha serving as the level. The operation type is fixed at
            // 0x01.
            if (appType == AppType.RGB) {
                int color = com.solvonor.android.utils.Utils.getColorFromInts(nodeAppAction.getInts());

                propertyValue = String.format(""
                        , (0x00ffffff & color));

                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                int l = Color.alpha(color);

                // White balancing applies when the app's setting key 2, read with 0 as the second
                // argument, equals 1; it changes the red and blue transforms only.
                boolean isWhiteBalancingRequired = nodeApp.getAppStatus().getSetting((byte) 2, 0) == 1;
                Timber.d("isWhiteBalancingRequired: " + isWhiteBalancingRequired);

                operationData = new byte[7];
                operationData[0] = ColorUtils.INSTANCE.transformR((byte) r, l, isWhiteBalancingRequired);
                operationData[1] = ColorUtils.INSTANCE.transformG((byte) g, l);
                operationData[2] = ColorUtils.INSTANCE.transformB((byte) b, l, isWhiteBalancingRequired);
                operationData[3] = (byte) r;
                operationData[4] = (byte) g;
                operationData[5] = (byte) b;
                operationData[6] = (byte) l;


                // The colour is cached before the packet is built, so it stays cached even if
                // packet creation below throws.
                MemCache.INSTANCE.saveRgbSettings(nodeApp, l, r, g, b);
                operationType = 0x01;

            } else {
                // Dimmers other than SSD_1 send three bytes: a level as a little-endian short,
                // then the raw requested level as one byte. ints[0] is the operation type and
                // ints[1] the requested level.
                if (appType == AppType.DIMMER && nodeApp.getReleaseNodeType() != ReleasedNodeType.SSD_1) {

                    // Setting key 2, read with 2 as the second argument, selects the level curve.
                    short type = (short) nodeApp.getAppStatus().getSetting((byte) 2, 2);

                    // Curves below 3 send the level unchanged: ints [5, 40] give operation 5 and
                    // bytes 28 00 28.
                    if (type < 3) {
                        operationType = (byte) nodeAppAction.getInts()[0];
                        operationData = ByteBuffer.allocate(3).order(LITTLE_ENDIAN)
                                .putShort((short) nodeAppAction.getInts()[1])
                                .put((byte) nodeAppAction.getInts()[1])
                                .array();

                    } else {
                        // Curves 3 and up look the level up in a table row chosen as curve minus
                        // 3. Curve 4 with level 40 sends getDimmerCustomArray()[1][40] as the
                        // short, then 40 as the byte.
                        operationType = (byte) nodeAppAction.getInts()[0];
                        operationData = ByteBuffer.allocate(3).order(LITTLE_ENDIAN)
                                .putShort((short) ColorUtils.INSTANCE.getDimmerCustomArray()[type - 3][nodeAppAction.getInts()[1]])
                                .put((byte) nodeAppAction.getInts()[1])
                                .array();

                    }

                    propertyValue = String.valueOf(nodeAppAction.getInts()[1]);
                    nodeApp.getAppStatus().putSetting(operationType, nodeAppAction.getInts()[1]);
                } else {
                    // Every other app type sends ints[1] as a single byte under operation type
                    // ints[0] and caches it as that setting.
                    operationType = (byte) nodeAppAction.getInts()[0];
                    operationData = new byte[]{(byte) nodeAppAction.getInts()[1]};

                    propertyValue = String.valueOf(nodeAppAction.getInts()[1]);
                    nodeApp.getAppStatus().putSetting(operationType, nodeAppAction.getInts()[1]);
                }
            }

            MemCache memCache = MemCache.INSTANCE;
            Hub hub = memCache.getHub(hubId);
            // The three-argument form marks the packet as broadcast, which puts 0 in its third
            // body byte.
            WiznPacket portAwarewiznPacket = createNodeAppSettingPacket(hub, nodeAppAction.getNodeId(), nodeApp.getBitMask(), operationType,
                    operationData);
            if (sendNow) {
                send(portAwarewiznPacket);
            } else {
                packets.add(portAwarewiznPacket);
            }
            saveNodeData(validBy, hubId, nodeAppAction.getNodeId(), nodeAppAction.getAppId(), operationType,
                    NodeDataType.S_CHANGE, portAwarewiznPacket.getMsgCounterInt(), propertyValue);
            if (successfulRequestCount >= 14) {
                Thread.sleep(130);
            }

            successfulRequestCount++;
        } catch (Exception ex) {
            Timber.w(ex);
        }
        return successfulRequestCount;
    }

    /**
     * Any availability report only posts a Refresh so the UI re-reads cached state.
     */
    private void handleNodeAvailabilityChanges(WiznPacket wiznPacket) {

        byte[] payload = wiznPacket.getData();
        byte nid = payload[1];
        byte event = payload[2];

        String hubId = wiznPacket.hubId();
        EventBus.getDefault().post(new Events.Refresh());
    }

    /**
     * Status 1 is posted without a node type. Status 2 is skipped, because addNodeDiscovered posts
     * it once the node is stored. Every other status is posted with the decoded node type.
     */
    private void handleNodeDiscoveryResult(NodeDiscoveryPacket nodeDiscoveryPacket) {
        if (nodeDiscoveryPacket.getStatus() == 1) {
            Events.NodeDiscoveryResult event = new Events.NodeDiscoveryResult(nodeDiscoveryPacket.hubId(), 1);
            EventBus.getDefault().post(event);
        } else if (nodeDiscoveryPacket.getStatus() != 2) {
            Events.NodeDiscoveryResult event = new Events.NodeDiscoveryResult(nodeDiscoveryPacket.hubId(), nodeDiscoveryPacket.getStatus());
            event.setNodeType(nodeDiscoveryPacket.getReleaseNodeType());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Handles only node error status 0x42, data byte 7, for a failed operation. It works out which
     * app the failed command targeted, writes the requested operation back into that node's cached
     * state, and posts a Nack for the UI. Other statuses are only logged.
     */
    void handleNodeError(NodePacket nodePacket) {
        byte status = nodePacket.getData()[7];
        if (status == 0x42) {
            // operation failed, update status cache
            String key = Utils.getUniqueKey(nodePacket);
            logger.debug("node error could not be handled for key: " + key);

            NackInfo nackInfo = new NackInfo();
            nackInfo.setHubId(Utils.convertToHexString(nodePacket.eidBytes()));
            byte nid = (byte) nodePacket.getSAddress();
            ReleasedNodeType nodeType = nodePacket.getNodeType();
            byte address = 0;
            byte op = 0;
            byte[] payload = nodePacket.getNodeCommandPayload();
            // Command payload byte 0 is the bitmap the failed command addressed, and byte 1 its
            // operation byte.
            byte bitmap = payload[0];
            op = payload[1];
            ArrayList<NodeApp> nodeApps = KnownNodes.knownNodeApps.get(nodeType.name());
            if (nodeApps != null) {
                for (NodeApp nodeApp : nodeApps) {
                    // for now going with the exact matching of the bitmap bytes.
                    if (nodeApp.getBitMask() == bitmap) {
                        // Recovers the app's own operation from the shared byte: mask 0x0C with
                        // shift 2 turns op 0x08 into 2.
                        op = (byte) ((op & nodeApp.getBitMask()) >> nodeApp.getShiftBy());
                        address = nodeApp.getAddress();
                        break;
                    }
                }
            }
            // Address 0 means no known app has exactly this bitmap, so nothing is updated and no
            // Nack is posted.
            if (address == 0) {
                return;
            }
            nackInfo.setNodeId(nid);
            nackInfo.setAddress(address);
            nackInfo.setOperation(op);
            nackInfo.setNodeType(nodePacket.getNodeType());
            Node node = getNode(nackInfo.getHubId(), nackInfo.getNodeId());
            if (node != null) {
                node.isPoweredNode();
            }

            // false leaves the offline flag untouched. updateCurrentState applies the nack's
            // operation to every known app of the node type, not only the matched one.
            updateCurrentState(nackInfo, false);
            EventBus.getDefault().post(new Events.Nack(nackInfo));
        } else {
            logger.debug("node error is not processed since it could be due to ping failure");
        }
    }

    /**
     * Ignores unknown hubs and payloads under 10 bytes. Otherwise it marks the node reachable,
     * stores RSSI, voltage and temperature, spreads the status and control bytes over the node's
     * apps, and posts a Refresh. A pending event in the packet is only logged.
     */
    private void handleNodeHealthResponse(NodeHealthPacket nodeHealthPacket) {
        String hubId = nodeHealthPacket.hubId();
        byte[] payload = nodeHealthPacket.getLoad();

        MemCache memCache = MemCache.INSTANCE;
        if (memCache.getHub(hubId) == null || payload.length < 10) {
            return;
        }
        // With isActive true, updateNodesConnectivityState changes no app state and only posts
        // AppsStateUpdate; the statuses are refreshed by updateNodeAppsStatus below.
        updateNodesConnectivityState(hubId, nodeHealthPacket.getSAddress(), true);
        saveNodeMetaInfo(hubId, nodeHealthPacket.getSAddress(), nodeHealthPacket.getRssi(),
                nodeHealthPacket.getVoltage(), nodeHealthPacket.getTemp());
        updateNodeAppsStatus(nodeHealthPacket, memCache.getHub(hubId).findNode(nodeHealthPacket.getSAddress()),
                nodeHealthPacket.getStatus(),
                nodeHealthPacket.getControl());
        if (nodeHealthPacket.hasEvent()) {
            logger.warn("Unimplemented pending event updating " + (int) nodeHealthPacket.getEvent());
        }
        EventBus.getDefault().post(new Events.Refresh());
    }

    /**
     * Decodes a batch of app settings against the cached hub, merges them into MemCache and
     * persists app state before a Refresh; an unknown hub id is dropped.
     */
    private void handleNodeSettingsResponse(WiznPacket wiznPacket) {
        String hubId = wiznPacket.hubId();

        MemCache memCache = MemCache.INSTANCE;
        Hub hub = memCache.getHub(hubId);
        if (hub == null) {
            return;
        }

        NodeSettingsBatchPacket nodeSettingsBatch = new NodeSettingsBatchPacket(hub, wiznPacket);
        memCache.updateAppSettings(nodeSettingsBatch.getSettingsMap().values());
        memCache.persistAppsState();
        EventBus.getDefault().post(new Events.Refresh());
    }

    /**
     * A hardware toggle becomes one activity log per app addressed. The first log's hub and node
     * drive the state update. In demo mode every log runs matching rules, and only the first log
     * produces a UI event and telephony alerts.
     */
    private void handleNodeStateChanges(NodeTogglePacket nodeTogglePacket) {

        try {
            ArrayList<PlaceActivityLog> placeActivityLogArrays = saveNodeData(nodeTogglePacket);
            if (placeActivityLogArrays != null && placeActivityLogArrays.size() > 0) {
                PlaceActivityLog placeActivityLog = placeActivityLogArrays.get(0);
                updateNodesConnectivityStateFromEvent(placeActivityLog.getHubId(), placeActivityLog.getNodeId(), nodeTogglePacket);
                if (App.getInstance().isDemoModeEnabled()) {
                    for (PlaceActivityLog activityLog : placeActivityLogArrays) {
                        handleIftttIfAny(activityLog);
                    }
                }
                triggerNotification(placeActivityLog);
            }
        } catch (UnKnownDeviceException e) {
            e.printStackTrace();
        }

    }

    /**
     * Payload byte 0 is the node address and byte 1 its activity, where any nonzero value means
     * active. Address 0 or an unknown hub is ignored.
     */
    private void handleNodesConnectivityState(NodePacket nodePacket) {
        String hubId = nodePacket.hubId();
        byte[] payload = nodePacket.getLoad();
        byte nodeAddress = payload[0];

        MemCache memCache = MemCache.INSTANCE;
        if (memCache.getHub(hubId) == null || nodeAddress == 0) {
            return;
        }
        boolean isActive = payload[1] != 0;
        logger.debug("" + nodeAddress + " isActive: " + isActive);

        updateNodesConnectivityState(hubId, nodeAddress, isActive);
        EventBus.getDefault().post(new Events.Refresh());
    }

    private void handleNodesHealthCompact(WiznPacket wiznPacket) {
        byte[] payload = wiznPacket.getData();
        // Byte 1 is the entry count, read as a signed byte, so a value of 0x80 or more runs no
        // entries. Each entry is six bytes from offset 2, so a count of 2 needs 14 bytes.
        int nodeCount = payload[1];

        String hubId = wiznPacket.hubId();

        ArrayList<HubDbPacket> dbPackets = new ArrayList<>();
        int offset = 2;
        // each node entry takes six bytes
        for (int i = 0; i < nodeCount; i++) {
            // A short payload throws inside the try. Since offset has already advanced, each
            // following entry fails the same way and is only printed.
            try {
                byte reserved = payload[offset++];
                byte nid = payload[offset++];
                // Bit 0 of the flags byte set means the node is online, so HubDbPacket receives
                // its inverse as the offline flag.
                boolean flagSet = (payload[offset++] & 0x01) > 0;
                byte firstValue = payload[offset++];
                byte secondValue = payload[offset++];
                byte thirdValue = payload[offset++];
                if (nid != 0) {
                    HubDbPacket hubDbPacket = new HubDbPacket(nid, firstValue, secondValue,
                            thirdValue, !flagSet);
                    Node node = MemCache.INSTANCE.getNode(hubId, nid);
                    // Entries for nodes not in MemCache are dropped; known nodes get their type
                    // and hub id so updateNodesStateV2 can find their apps.
                    if (node != null) {
                        hubDbPacket.setNodeTypeId(node.getNodeType().ordinal());
                        hubDbPacket.setHubId(hubId);
                        dbPackets.add(hubDbPacket);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // All entries are applied in one batch, followed by one AppsStateUpdate for the hub.
        updateNodesStateV2(dbPackets.toArray(new HubDbPacket[0]));

        EventBus.getDefault().post(new Events.AppsStateUpdate(hubId));
    }

    /**
     * Handles the reply to sendWifiCredentialsHubPro, whose command 0x4c is 76. Byte 5 is the
     * success flag, byte 6 the status, and bytes from 7 on a status-specific payload. Status 0x08
     * reports channel and SSID; status 0x06 also reports the hub's new IP and port.
     */
    private void handleProWifiUpdateResponse(WiznPacket wiznPacket) {
        String hubId = wiznPacket.hubId();
        boolean success = wiznPacket.getData()[5] == 0x01;
        byte status = wiznPacket.getData()[6]; // status

        byte[] payload = Arrays.copyOfRange(wiznPacket.getData(), 7, wiznPacket.getData().length);

        String ssid = null;
        String pwd = "0";

        // Status 0x08: channel at payload byte 2 and, on success, the SSID length at byte 3 with
        // the name from byte 4. The database gets no IP and port 0.
        if (status == 0x08) {
            byte channel = payload[2];

            String ip = null;
            int port = 0;
            if (success) {
                byte ssidLen = payload[3];
                // A negative or overlong SSID length returns without posting any result.
                if (ssidLen < 0 || ssidLen + 4 > payload.length) {
                    return;
                }
                ssid = new String(Arrays.copyOfRange(payload, 4, ssidLen + 4));
                DbUtils.updateSsidInDb(hubId, ssid, String.valueOf(channel), ip, (short) port);
            }
            Events.HubWifiUpdateResult result = new Events.HubWifiUpdateResult(wiznPacket.hubId(), success, ssid, pwd);
            EventBus.getDefault().post(result);
        } else if (status == 0x6) {
            byte channel = payload[3];
            String ip = Utils.hexToIp(Arrays.copyOfRange(payload, 4, 8));
            ByteBuffer buffer = ByteBuffer.wrap(Arrays.copyOfRange(payload, 8, 10));
            // No order is set, so the port is read big-endian: bytes 23 29 give 9001, and values
            // above 32767 come out negative.
            short port = buffer.getShort();
            success = true;
            byte ssidLen = payload[10];
            if (ssidLen < 0 || ssidLen + 11 > payload.length) {
                return;
            }
            ssid = new String(Arrays.copyOfRange(payload, 11, ssidLen + 11));
            DbUtils.updateSsidInDb(hubId, ssid, String.valueOf(channel), ip, port);
            EventBus.getDefault().post(new Events.HubWifiUpdateResult(wiznPacket.hubId(), success, ssid, pwd));
        }
    }

    /**
     * Handles the reply to sendWifiCredentialsOnline, whose command 0x25 is 37, only when byte 1
     * is 5 as in that request. Byte 2 equal to 1 is success, byte 3 the SSID length, and the name
     * follows from byte 4.
     */
    private void handleWifiProfileUpdateResponse(WiznPacket wiznPacket) {
        byte[] payload = wiznPacket.getData();
        boolean success;
        String ssid = null;
        String pwd = "0";

        if (payload[1] == 5) {
            success = (payload[2] == 0x01);
            if (success) {
                byte ssidLen = payload[3];
                if (ssidLen < 0 || ssidLen + 4 > payload.length) {
                    return;
                }
                ssid = new String(Arrays.copyOfRange(payload, 4, ssidLen + 4));
            }
            Events.HubWifiUpdateResult result = new Events.HubWifiUpdateResult(wiznPacket.hubId(), success, ssid, pwd);
            EventBus.getDefault().post(result);
        }
    }

    /**
     * Removes a node the hub has decommissioned. data[0] must be positive and data[1] is the node
     * id. The node is removed from the hub, the hub is saved, the app statuses are cleared, and
     * the remote and personalization data are deleted before apps are reloaded. A node not in the
     * hub stops everything.
     */
    private void markNodeDecomissioned(WiznPacket wiznPacket) {
        String hubId = wiznPacket.hubId();
        Hub hub = MemCache.INSTANCE.getHub(hubId);
        if (hub == null) {
            return;
        }
        byte[] data = wiznPacket.getData();
        // A first byte of zero, or 0x80 and above, read as negative, is treated as no removal.
        if (data[0] <= 0) {
            return;
        }
        byte nid = data[1];
        Node node = hub.findNode(nid);
        if (node == null || !hub.getNodes().getNodes().remove(node)) {
            return;
        }
        new HubDao(App.getInstance()).update(hub);
        ArrayList<NodeApp> nodeApps = node.getApps();
        if (nodeApps != null) {
            for (NodeApp nodeApp : nodeApps) {
                MemCache.INSTANCE.clearAppStatus(hubId, node.getShortAddress(), nodeApp.getAddress());
            }
            MemCache.INSTANCE.persistAppsState();
        }
        RemotesFileStore.INSTANCE.delete(hubId, nid);
        DbUtils.removePersonalizationData(hubId, nid);
        MemCache.INSTANCE.reloadAppsFromDb();
    }

    private void notifyAppsAboutHubDiscoveryMode(WiznPacket wiznPacket) {
        String hubId = wiznPacket.hubId();
        EventBus.getDefault().post(new Events.HubInDiscoveryMode(hubId));
    }

    private void otherNodeDownloading(IrDevicePacket irDevicePacket, byte pAddr, byte aAddr) {
        Events.Notify event1 = new Events.Notify("Other Device Remotes are being downloaded. Try again later").setNotificationCode(IR_NOTIFICATION_CODE);
        EventBus.getDefault().post(event1);
    }

    /**
     * SMS and call alerts are checked separately. Each configured action that matches this event's
     * action, node, app and hub triggers its own send, so two matching actions send twice.
     */
    private void processTelephonyAlertsIfAny(PlaceActivityLog parent) {
        Timber.d("processTelephonyAlertsIfAny");
        TeleAlertsSettings teleAlertsSettings = App.getInstance().getTeleAlertsSettings();
        if (teleAlertsSettings != null && teleAlertsSettings.isSmsAlertEnabled()) {
            Timber.d("sms alerts are enabled");
            List<NodeAppAction> alertActions = teleAlertsSettings.getSmsActions();
            for (NodeAppAction action : alertActions) {

                if (action.getAction() == parent.getActionId()
                        && action.getNodeId() == parent.getNodeId()
                        && action.getAppId() == parent.getAppId()
                        && action.getHubId().equals(parent.getHubId())) {
                    sendSms(teleAlertsSettings.getSmsMobileNumber(), parent, action);
                }
            }
        }

        if (teleAlertsSettings != null && teleAlertsSettings.isCallAlertEnabled()) {
            Timber.d("Call alerts are enabled");
            List<NodeAppAction> alertActions = teleAlertsSettings.getCallActions();
            for (NodeAppAction action : alertActions) {
                if (action.getAction() == parent.getActionId()
                        && action.getNodeId() == parent.getNodeId()
                        && action.getAppId() == parent.getAppId()
                        && action.getHubId().equals(parent.getHubId())) {
                    call(teleAlertsSettings.getCallMobileNumber(), parent, action);
                }
            }
        }

    }

    /**
     * Rewrites the given packet in place into command 4 with six zero data bytes and sends it, so
     * the caller's packet is changed afterwards.
     */
    private void requestNodeConfig(WiznPacket wiznPacket) throws Exception {
        wiznPacket.setCommand((byte) 4);
        byte[] data = new byte[6];
        data[0] = 0;
        data[1] = 0;
        wiznPacket.setData(data);

        LocalLoopChannel ch = LocalLoopChannel.getInstance();
        ch.sendCommand(wiznPacket, true);
    }

    private void saveButtonLearnt(IrDevicePacket irDevicePacket, byte pAddr, byte aAddr) {
        NodeApp nodeApp = MemCache.INSTANCE.getAppByBitmask(irDevicePacket.hubId(),
                irDevicePacket.getSAddress(), irDevicePacket.getBitMask());
        RemotesFileStore.INSTANCE.saveRemoteButtonTrained(nodeApp, pAddr, aAddr);
    }

    /**
     * Caches the action as both the control and the status of the app, creating the entry if none
     * exists.
     */
    private void saveCurrentState(PlaceActivityLog placeActivityLog) {
        MemCache memCache = MemCache.INSTANCE;
        AppCurrentStatus appCurrentStatus = memCache.getAppStatus(placeActivityLog.getHubId(), placeActivityLog.getNodeId(), (byte) placeActivityLog.getAppId());
        if (appCurrentStatus == null) {
            appCurrentStatus = new AppCurrentStatus();
            appCurrentStatus.setHubId(placeActivityLog.getHubId());
            appCurrentStatus.setNodeId(placeActivityLog.getNodeId());
            appCurrentStatus.setAppId((byte) placeActivityLog.getAppId());
        }
        appCurrentStatus.setCurrentControl(placeActivityLog.getActionId());
        appCurrentStatus.setCurrentStatus(placeActivityLog.getActionId());
        appCurrentStatus.setLastModifiedAt(new Date());

        memCache.putAppControl(appCurrentStatus);

        Node node = getNode(placeActivityLog.getHubId(), placeActivityLog.getNodeId());
        // On a T_1 node an action on app 4 is also applied to apps 1, 2 and 3. For example, action
        // 1 on app 4 leaves apps 1 to 4 all at 1. The recursion stops there, because only app 4
        // fans out.
        if (node != null && node.getNodeType() == ReleasedNodeType.T_1) {
            if (placeActivityLog.getAppId() == 4) {
                saveCurrentState(placeActivityLog.toBuilder().setAppId(1).build());
                saveCurrentState(placeActivityLog.toBuilder().setAppId(2).build());
                saveCurrentState(placeActivityLog.toBuilder().setAppId(3).build());
            }
        }
    }

    /**
     * Builds an activity log for an app-side operation, timestamps it now, and updates cached
     * state through saveCurrentState. The log itself is only returned.
     */
    private PlaceActivityLog saveNodeData(String validBy, String hubId, int nodeShortId, byte appAddress, int action, NodeDataType activityType,
                                          int msgCounterInt, String propertyValue) {
        PlaceActivityLog.Builder builder;
        builder = PlaceActivityLog.newBuilder();
        builder.setType(activityType.name()).setHubId(hubId).setPerformedBy(validBy)
                .setActionId(action).setNodeId(nodeShortId)
                .setAppId(appAddress)
                .setLocalLoopOperation(true)
                .setCapturedAt(new Date().getTime());
        // The extra data holds the setting's value when one is given, otherwise the message
        // counter, so a log can be matched to its packet.
        if (propertyValue == null) {
            builder.setOtherData(String.valueOf(msgCounterInt));
        } else {
            builder.setOtherData(propertyValue);
        }

        PlaceActivityLog placeActivityLog = builder.build();
        saveCurrentState(placeActivityLog);

        return placeActivityLog;
    }

    /**
     * Health-report metadata is saved with the current time as its timestamp.
     */
    private void saveNodeMetaInfo(String hubId, int nodeId, int rssi, float voltage, float temperature) {
        NodeMetaData metaData = new NodeMetaData(hubId, nodeId, (byte) 0, (byte) 0, rssi, temperature, voltage, new Date());

        NodeMetaDataStore.INSTANCE.save(metaData);
    }

    /**
     * All packets go in one wrapper via MultiPacketHelper, the inverse of the unwrap in
     * handleMultiCommandPacket.
     */
    private void sendAsMultiPackets(ArrayList<WiznPacket> packets) {
        WiznPacket wrap = MultiPacketHelper.wrap(packets.toArray(new WiznPacket[0]));
        send(wrap);

    }

    /**
     * Every send error is printed and swallowed, so callers cannot see a failed send. After a
     * command-14 send to a motion sensor, app 1's cached status is reset to 0x02; for a door
     * sensor, app 2's is.
     */
    private void sendPacket(WiznPacket wiznPacket, NodeApp nodeApp) {
        try {
            LocalLoopChannel.getInstance().sendCommand(wiznPacket, true);
            int command = wiznPacket.getCommand();
            if (command == 14 && nodeApp != null) {
                if (nodeApp.isMotionSensor()) {
                    hardResetCurrentStatus(nodeApp.getHubId(), nodeApp.getNodeShortId(), 1, 0x02);
                } else if (nodeApp.isDoorSensor()) {
                    hardResetCurrentStatus(nodeApp.getHubId(), nodeApp.getNodeShortId(), 2, 0x02);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one text per comma-separated number when SEND_SMS is granted, with the text built from
     * the activity log. Without the permission it only logs.
     */
    private void sendSms(String mobileNumbersString, PlaceActivityLog placeActivityLog, NodeAppAction alertAction) {
        Timber.d("sendSms " + mobileNumbersString);
        if (ContextCompat.checkSelfPermission(App.getInstance(), Manifest.permission.SEND_SMS)
                == PackageManager.PERMISSION_GRANTED) {
            Timber.d("App has sendSms permissions");
            SmsManager smsManager = SmsManager.getDefault();

            String[] mobileNumbers = mobileNumbersString.split(",");

            for (String mobileNumber : mobileNumbers) {

                Intent intent = new Intent(App.getInstance(), SmsSentBroadcastReceiver.class);

                PendingIntent pendingIntent = PendingIntent.getBroadcast(App.getInstance(), 501, intent, 0);

                smsManager.sendTextMessage(mobileNumber, null, "" + PlaceActivityLogExtKt.getUpdateText(placeActivityLog), pendingIntent, null);
                Timber.d("SMS triggered: " + mobileNumbersString);
                EventLogger.clog("alert_sms");
            }
        } else {
            Timber.d("App doesn't have permission to send SMS");
        }
    }

    /**
     * Ignores packets without a source address or with port 0. Otherwise it stores the address
     * under the hex form of the packet's eid and returns HubInfoHolder's result, which process
     * treats as a new-discovery flag.
     */
    private boolean storeHubIpPort(WiznPacket wiznPacket) {
        if (wiznPacket.getSourcePort() == 0 || wiznPacket.getSourceIp() == null) {
            return false;
        }
        return HubInfoHolder.setHubInfo(Utils.convertToHexString(wiznPacket.eidBytes()),
                wiznPacket.getSourceIp(), wiznPacket.getSourcePort());
    }

    /**
     * Spreads a node's status and control bytes over its apps at addresses 1 to the app count,
     * skipping addresses with no app. A null node gives an empty batch. MemCache must already hold
     * a status object for each address.
     */
    private void storeNodeAppStatus(byte status, Node node, String hubId, int control) {

        int nodeId = node != null ? node.getShortAddress() : 0;
        int appCount = node != null && node.getApps() != null ? node.getApps().size() : 0;

        List<AppCurrentStatus> appCurrentStatusList = new ArrayList<>();

        for (int i = 0; i < appCount; i++) {

            AppCurrentStatus currentStatus = MemCache.INSTANCE.getAppStatus(hubId, node.getShortAddress(),
                    (byte) (i + 1));
            NodeApp nodeApp = node.findApp((byte) (i + 1));
            if (nodeApp == null) {
                continue;
            }
            char bitMask = nodeApp.getBitMask();
            char shiftBy = nodeApp.getShiftBy();

            // Mask then shift: bitmask 0x30 and shift 4 turn status 0x20 into 2.
            currentStatus.setCurrentControl((bitMask & control) >> shiftBy);
            currentStatus.setCurrentStatus((bitMask & status) >> shiftBy);
            currentStatus.setLastModifiedAt(new Date());
            appCurrentStatusList.add(currentStatus);

        }
        MemCache.INSTANCE.putAppControlWithSettingsRetain(appCurrentStatusList.toArray(
                new AppCurrentStatus[appCurrentStatusList.size()]));
    }

    private void timedOutButtonDownloading(IrDevicePacket irDevicePacket, byte pAddr, byte aAddr) {
        Events.Notify event1 = new Events.Notify("Timed Out while downloading. Try again later").setNotificationCode(IR_NOTIFICATION_CODE);
        EventBus.getDefault().post(event1);
    }

    private void timedOutButtonLearnt(IrDevicePacket irDevicePacket, byte pAddr, byte aAddr) {
        Events.Notify event1 = new Events.Notify("Timed Out while learning. Try again later").setNotificationCode(IR_NOTIFICATION_CODE);
        EventBus.getDefault().post(event1);
    }

    /**
     * The UI event is posted before the telephony alerts are checked.
     */
    private void triggerNotification(PlaceActivityLog placeActivityLog) {
        App application = App.getInstance();
        EventBus.getDefault().post(new Events.NodeToggledAtHardware(placeActivityLog));
        processTelephonyAlertsIfAny(placeActivityLog);
    }

    /**
     * For each entry with a nonzero node id and a valid type index, it sets every known app of
     * that type from the shared status and control bytes, plus the offline flag. All entries go to
     * MemCache in one call that keeps existing settings.
     */
    private void updateNodesStateV2(HubDbPacket... hubDbPackets) {
        List<AppCurrentStatus> appCurrentStatuses = new ArrayList<>();
        for (HubDbPacket hubDbPacket : hubDbPackets) {
            String hubId = hubDbPacket.hubId();
            if (hubDbPacket.getNid() == 0) {
                continue;
            }
            int nodeTypeId = hubDbPacket.getNodeTypeId();
            if (nodeTypeId < 0 || nodeTypeId >= ReleasedNodeType.values().length) {
                continue;
            }
            ArrayList<NodeApp> nodeApps = KnownNodes.knownNodeApps.get(
                    ReleasedNodeType.values()[nodeTypeId].name());
            Date now = new Date();
            for (NodeApp nodeApp : nodeApps) {
                AppCurrentStatus appCurrentStatus = MemCache.INSTANCE.getAppStatus(hubId, hubDbPacket.getNid(),
                        nodeApp.getAddress());
                // splitByte extracts the app's own bits from the shared byte using its bitmask and
                // shift.
                int control = Utils.splitByte((char) hubDbPacket.getControl(), nodeApp.getBitMask(),
                        nodeApp.getShiftBy());
                appCurrentStatus.setCurrentControl(control);
                int status = Utils.splitByte((char) hubDbPacket.getStatus(), nodeApp.getBitMask(), nodeApp.getShiftBy());
                appCurrentStatus.setCurrentStatus(status);
                appCurrentStatus.setLastModifiedAt(now);
                appCurrentStatus.setOffline(hubDbPacket.isNodeOffline());

                // SSD_1 dimmers also get setting 1, the dimmer level from
                // getDimmerLevelWithWorkAround.
                if (hubDbPacket.getNodeType() == ReleasedNodeType.SSD_1 && nodeApp.getAppType() == AppType.DIMMER) {
                    int setting = NodeTogglePacket.getDimmerLevelWithWorkAround(nodeApp.getShiftBy(), Utils
                                    .splitByte((char) hubDbPacket.getStatus(), nodeApp.getBitMask(), nodeApp.getShiftBy()),
                            (char) hubDbPacket.getControl(), nodeApp.getBitMask());

                    appCurrentStatus.putSetting((byte) 1, setting);
                    // Setting 2 stores control minus one: control 3 stores 2, and control 0 leaves
                    // setting 2 unchanged.
                    if (control > 0) {
                        appCurrentStatus.putSetting((byte) 2, --control);
                    }

                }
                appCurrentStatuses.add(appCurrentStatus);
            }
        }
        MemCache.INSTANCE.putAppControlWithSettingsRetain(appCurrentStatuses.toArray(
                new AppCurrentStatus[appCurrentStatuses.size()]));
    }

    private void unsupportedIrButtonLearnRequest(IrDevicePacket irDevicePacket, byte pAddr, byte aAddr) {
        Events.Notify event1 = new Events.Notify("Unsupported Remote Button").setNotificationCode(IR_NOTIFICATION_CODE);
        EventBus.getDefault().post(event1);
    }

    /**
     * Writes the nack's toggle operation as the control of every known app of the node type.
     * Status is updated only for switches and plugs, and the offline flag is set only when
     * isBatteryPowered is true.
     */
    private void updateCurrentState(NackInfo nackInfo, boolean isBatteryPowered) {
        ArrayList<NodeApp> nodeApps = KnownNodes.knownNodeApps.get(nackInfo.getNodeType().name());
        List<AppCurrentStatus> appCurrentStatuses = new ArrayList<>(nodeApps.size());
        for (NodeApp nodeApp : nodeApps) {
            AppCurrentStatus appCurrentStatus = MemCache.INSTANCE.getAppStatus(nackInfo.getHubId(),
                    nackInfo.getNodeId(), nodeApp.getAddress());
            appCurrentStatus.setCurrentControl(nackInfo.getToggleOperation());
            if (nodeApp.getAppType() == AppType.SWITCH
                    || nodeApp.getAppType() == AppType.PLUG
                    || nodeApp.getAppType() == AppType.PLUG16) {
                appCurrentStatus.setCurrentStatus(nackInfo.getToggleOperation());
            }
            if (isBatteryPowered) {
                appCurrentStatus.setOffline(true);
            }
            appCurrentStatuses.add(appCurrentStatus);
        }
        MemCache.INSTANCE.putAppControlWithSettingsRetain(appCurrentStatuses.toArray(
                new AppCurrentStatus[appCurrentStatuses.size()]));

    }

    private void updateNodeAppsStatus(NodeHealthPacket nodeHealthPacket, Node node, byte status, int control) {
        ReleasedNodeType nodeType = node != null ? node.getNodeType() : ReleasedNodeType.HUB;
        storeNodeAppStatus(status, node, nodeHealthPacket.hubId(), control);
    }

    /**
     * Node address 0 is ignored. When the node is inactive, each cached app of that node on that
     * hub gets control -1; an active report changes nothing but still posts AppsStateUpdate.
     */
    private void updateNodesConnectivityState(String hubId, int nodeAddress, boolean isActive) {
        if (nodeAddress == 0) {
            return;
        }

        for (NodeApp nodeApp : MemCache.INSTANCE.getApps().values()) {
            if (nodeApp.getNodeShortId() == nodeAddress && hubId.equals(nodeApp.getHubId())) {
                if (!isActive) {
                    MemCache.INSTANCE.putAppControl(hubId, nodeAddress, nodeApp.getAddress(), -1);
                }
            }
        }
        EventBus.getDefault().post(new Events.AppsStateUpdate(hubId));
    }

    /**
     * Same per-app splitting as updateNodesStateV2, but the status and control bytes come from the
     * toggle packet and the node address from the first activity log; an out-of-range node type id
     * changes nothing.
     */
    private void updateNodesConnectivityStateFromEvent(String hubId, int nodeAddress, NodeTogglePacket nodeTogglePacket) {
        int nodeType = nodeTogglePacket.getNodeTypeId();
        if (nodeType < 0 || nodeType >= ReleasedNodeType.values().length) {
            return;
        }
        ArrayList<NodeApp> nodeApps = KnownNodes.knownNodeApps.get(ReleasedNodeType.values()[nodeType].name());
        List<AppCurrentStatus> appCurrentStatusList = new ArrayList<>();
        for (NodeApp nodeApp : nodeApps) {
            int status = Utils.splitByte(nodeTogglePacket.getStatus(), nodeApp.getBitMask(), nodeApp.getShiftBy());
            int control = Utils.splitByte(nodeTogglePacket.getControl(), nodeApp.getBitMask(), nodeApp.getShiftBy());
            AppCurrentStatus appCurrentStatus
                    = MemCache.INSTANCE.getAppStatus(hubId, nodeAddress, nodeApp.getAddress());
            appCurrentStatus.setCurrentControl(control);
            appCurrentStatus.setCurrentStatus(status);
            if (nodeTogglePacket.getNodeType() == ReleasedNodeType.SSD_1 && nodeApp.getAppType() == AppType.DIMMER) {
                int value = NodeTogglePacket.getDimmerLevelWithWorkAround(nodeApp.getShiftBy(),
                        Utils.splitByte(nodeTogglePacket.getStatus(), nodeApp.getBitMask(), nodeApp.getShiftBy()),
                        nodeTogglePacket.getControl(), nodeApp.getBitMask());

                appCurrentStatus.putSetting((byte) 1, value);
                if (control > 0) {
                    appCurrentStatus.putSetting((byte) 2, --control);
                }
            }
            appCurrentStatusList.add(appCurrentStatus);
        }
        MemCache.INSTANCE.putAppControlWithSettingsRetain(appCurrentStatusList.toArray(
                new AppCurrentStatus[appCurrentStatusList.size()]));
    }

    /**
     * Entries not marked up to date are skipped, so stale readings never overwrite stored
     * metadata.
     */
    private void updateNodesMetaDataV2(HubDbPacket packet) {
        String hubId = packet.hubId();
        Date lastModifiedAt = new Date();
        if (!packet.isDataUptoDate()) {
            return;
        }

        NodeMetaData metaData = new NodeMetaData(hubId, packet.getNid(), (byte) 0
                , (byte) 1, packet.getRssi(), packet.getTemp(), packet.getVoltage(), lastModifiedAt);
        NodeMetaDataStore.INSTANCE.save(metaData);
    }

    /**
     * Maintains the hub's routing picture: child-to-parent links, repeaters, and four RSSI
     * readings per node. It creates the RoutingInfo on first use and writes it back to MemCache at
     * the end.
     */
    private void updateRoutingInfo(HubDbPacket packet) {
        String hubId = packet.hubId();
        MemCache memCache = MemCache.INSTANCE;
        RoutingInfo routingInfo = memCache.getRoutingInfoMap(hubId);
        int nodeId = packet.getNid();

        if (routingInfo == null) {
            routingInfo = new RoutingInfo();
            routingInfo.setHubId(hubId);
        }

        HashMap<Integer, Integer> map = routingInfo.getChildParentsMap();
        if (map == null) {
            map = new HashMap<>();
        } else if (nodeId == 0) {
            // Node id 0 works as a reset
            map.clear();
        }
        // After a reset by node 0, the map holds only 0 mapped to its parent.
        map.put(nodeId, packet.getParentId());
        routingInfo.setChildParentsMap(map);
        routingInfo.setLastModifiedAt(new Date());


        // Repeaters are recorded by their master repeater id, so a later repeater with the same
        // master id replaces the earlier node id.
        if (packet.isRepeater()) {

            HashMap<Integer, Integer> routers = routingInfo.getRouters();
            if (routers == null) {
                routers = new HashMap<>();
                routingInfo.setRouters(routers);
            }
            routers.put(packet.getMasterRepeaterId(), packet.getNid());
        }


        // Each report replaces the node's whole RSSI entry. The readings are keyed 0xFF down to
        // 0xFC in the order getRssi0 to getRssi3.
        HashMap<Integer, LinkedHashMap<Integer, Integer>> rssiMap1 = routingInfo.getRssiMap();
        if (rssiMap1 == null) {
            rssiMap1 = new LinkedHashMap<>();
        }
        LinkedHashMap<Integer, Integer> rssiMap2 = new LinkedHashMap<>();
        rssiMap2.put(0xFF, packet.getRssi0());
        rssiMap2.put(0xFE, packet.getRssi1());
        rssiMap2.put(0xFD, packet.getRssi2());
        rssiMap2.put(0xFC, packet.getRssi3());
        rssiMap1.put(nodeId, rssiMap2);
        routingInfo.setRssiMap(rssiMap1);

        memCache.setRoutingInfoMap(routingInfo);
    }

    /**
     * Sends an empty IR payload, so the packet carries only the fixed body bytes and the bitmask
     * as app address.
     */
    public WiznPacket checkForButtonInNode(Hub hub, int nodeId, char bitMask, byte pAddr, byte aAddr, String hubIP, int hubPort) {
        return createNodeAppIrPacket(hub, (short) nodeId, (byte) bitMask, hubIP, hubPort, new byte[]{});
    }

    /**
     * The IR builders below differ only in their payload. Learn operations use 0x01 followed by
     * 0x01 begin, 0x02 terminate, 0x03 ack or 0x04 relearn; erase uses 0x03 0x01; upload ack and
     * code fetch use 0x05 0x01 and 0x05 0x02. Each is followed by the two button address bytes.
     */
    public WiznPacket createAckIrLearnedPacket(Hub hub, int nodeId, char bitMask, byte pAddr, byte aAddr, String hubIP, int hubPort) {
        return createNodeAppIrPacket(hub, (short) nodeId, (byte) bitMask, hubIP, hubPort,
                new byte[]{0x01, 0x03, pAddr, aAddr});
    }

    public WiznPacket createBeginIrLearnPacket(Hub hub, int nodeId, char bitMask, byte pAddr, byte aAddr, String hubIP, int hubPort) {
        return createNodeAppIrPacket(hub, (short) nodeId, (byte) bitMask, hubIP, hubPort,
                new byte[]{0x01, 0x01, pAddr, aAddr});
    }

    public WiznPacket createCommand(String hubId, byte cmd) {
        return createCommand(hubId, cmd, new byte[]{});
    }

    /**
     * Throws HubOfflineException when the hub has no known address, unlike the builders that take
     * an IP and port directly.
     */
    public WiznPacket createContinuousPlayPacket(Hub hub, int nodeId, char bitMask) throws HubOfflineException {
        HubInfo hubInfo = getHubInfo(hub.getHubId());
        return createNodeAppIrPacket(hub, (short) nodeId, (byte) bitMask, hubInfo.getIpAddress(), hubInfo.getPort(), new byte[]{});
    }

    /**
     * Body layout: 6 bytes holding the code length as a little-endian short and four zeros, then
     * 0, the two button address bytes, 1, 1, 0, then the code, then an 8-byte footer of 0x07, four
     * zeros, the checksum and 0x01. A 3-byte code gives a 23-byte payload.
     */
    public WiznPacket createDownloadCodePacket(Hub hub, int nodeId, char bitMask, byte pAddr, byte aAddr, byte[]
            offsetArr, String hubIP, int hubPort) throws HubOfflineException {

        byte[] headerLength = new byte[]{};
        ByteBuffer buffer = ByteBuffer.allocate(6);
        byte[] headerSequence = buffer
                .order(LITTLE_ENDIAN).put(headerLength).putShort((short) offsetArr.length)
                .array();

        byte zeroByte = 0;

        buffer = ByteBuffer.allocate(6).order(LITTLE_ENDIAN);
        buffer.put(zeroByte)
                //insert upper and lower addresses of the button
                .put(pAddr).put(aAddr)
                .put((byte) 0x01)
                .put((byte) 0x01)
                .put((byte) 0x00);

        byte[] actionHeaderSequence = buffer.array();
        // XOR checksum over the code taken as hex pairs
        ArrayList<String> hexPairs = Utils.get2Bytes(Utils.toHex(offsetArr));
        // Each hex pair is parsed in base 16 and XORed into crc. Pairs 12, 34 and 0F give 0x12 ^
        // 0x34 = 0x26, then 0x26 ^ 0x0F = 0x29, written as 29 00.
        short crc = (short) Integer.parseInt(hexPairs.get(0), 16);
        for (int i = 0; i < hexPairs.size() - 1; i++) {
            crc = (short) (crc ^ (((short) Integer.parseInt(hexPairs.get(i + 1), 16))));
        }
        byte[] footerSequence = ByteBuffer.allocate(8).order(LITTLE_ENDIAN)
                .put((byte) 0x07)
                .put(new byte[]{0x00, 0x00, 0x00, 0x00})
                .putShort(crc)
                .put((byte) 0x01)
                .array();

        byte[] body = Utils.addAll(Utils.addAll(headerLength, headerSequence), actionHeaderSequence);
        byte[] body2 = Utils.addAll(body, offsetArr);
        byte[] body3 = Utils.addAll(body2, footerSequence);
        return createNodeAppIrPacket(hub, (short) nodeId, (byte) bitMask, hubIP, hubPort, body3);
    }

    public WiznPacket createEraseIrLearnPacket(Hub hub, int nodeId, char bitMask, byte pAddr, byte aAddr, String hubIP, int hubPort) {
        return createNodeAppIrPacket(hub, (short) nodeId, (byte) bitMask, hubIP, hubPort,
                new byte[]{0x03, 0x01, pAddr, aAddr});
    }

    public WiznPacket createIrNodeCoolDownPacket(Hub hub, int nodeId, char bitMask, String hubIP, int hubPort) throws HubOfflineException {
        return createNodeAppIrPacket(hub, (short) nodeId, (byte) bitMask, hubIP, hubPort, new byte[]{});
    }

    public WiznPacket createIrNodeWarmUpPacket(Hub hub, int nodeId, char bitMask, String hubIP, int hubPort) throws HubOfflineException {
        return createNodeAppIrPacket(hub, (short) nodeId, (byte) bitMask, hubIP, hubPort, new byte[]{});
    }

    public WiznPacket createIrReLearnPacket(Hub hub, int nodeId, char bitMask, byte pAddr, byte aAddr, String hubIP, int hubPort) {
        return createNodeAppIrPacket(hub, (short) nodeId, (byte) bitMask, hubIP, hubPort,
                new byte[]{0x01, 0x04, pAddr, aAddr});
    }

    @NonNull
    public WiznPacket createNodeAppActionWiZNPacket(String validBy, String hubId, int nodeShortId, byte appAddress, int action, NodeDataType activityType, short
            brightness, NodeApp nodeApp) throws HubOfflineException {
        return createNodeTogglePacket(nodeApp, action, brightness);
    }

    /**
     * The value becomes two little-endian bytes, so 300 is sent as 2C 01, and the broadcast flag
     * is passed through unchanged.
     */
    public WiznPacket createNodeAppSettingPacket(Hub hub, int nodeId, char bitMask, byte operationType, short value, boolean isBroadcast) throws HubOfflineException {
        byte[] valueBytes = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).putShort(value).array();
        return createNodeAppSettingPacket(hub, nodeId, bitMask, operationType, valueBytes, isBroadcast);
    }

    /**
     * Header: 0x02; then 0x81 when repeating, otherwise the data length halved; then pAddr,
     * replaced by 0 when that halved length is 1. Six data bytes without repeat give 02 03 pAddr;
     * two bytes give 02 01 00.
     */
    public WiznPacket createPlayIrPacket(Hub hub, int nodeId, char bitMask, String hubIP, int hubPort, byte pAddr, byte[] ir2Data, boolean repeat) {
        byte commandLength = (byte) (ir2Data.length / 2);

        byte[] headerSequence = new byte[]{(byte)
                0x02, repeat ? (byte) 0x81 : commandLength, (byte) (commandLength == 1 ? 0x00 : pAddr)};

        byte[] payload = headerSequence;
        payload = Utils.addAll(payload, ir2Data);
        return createNodeAppIrPacket(hub, (short) nodeId, (byte) bitMask, hubIP, hubPort, payload);
    }

    public WiznPacket createTerminateIrLearnPacket(Hub hub, int nodeId, char bitMask, byte pAddr, byte aAddr, String hubIP, int hubPort) {
        return createNodeAppIrPacket(hub, (short) nodeId, (byte) bitMask, hubIP, hubPort,
                new byte[]{0x01, 0x02, pAddr, aAddr});
    }

    public WiznPacket createUploadAckPacket(Hub hub, int nodeId, char bitMask, byte pAddr, byte aAddr, String hubIP, int hubPort) throws HubOfflineException {
        return createNodeAppIrPacket(hub, (short) nodeId, (byte) bitMask, hubIP, hubPort, new byte[]{0x05, 0x01, pAddr, aAddr});
    }

    /**
     * Reads HubInfoHolder directly, so a hub with no known address fails on the null result
     * instead of raising HubOfflineException.
     */
    public WiznPacket createVirtualScenePacket(Hub hub, int nodeId, char bitMask, boolean doesBigScene, byte appType, byte pAddr, byte[] ir2Data) {

        HubInfo hubInfo = HubInfoHolder.getHubInfo(hub.getHubId());

        return createVirtualScenePacket(hub, nodeId, bitMask, doesBigScene, appType, hubInfo.getIpAddress(), hubInfo.getPort(), ir2Data);
    }

    /**
     * Builds a stored-scene IR download. The payload is a length header, an action header with the
     * app type and the big or normal scene marker, the data split into 16-byte blocks each cut at
     * its first zero byte and prefixed by createPlayForVirtualScene, and a footer with an XOR
     * checksum and 0x02.
     */
    private WiznPacket createVirtualScenePacket(Hub hub, int nodeId, char bitMask,
                                                boolean doesBigScene, byte appType, String hubIP, int hubPort, byte[] ir2Data) {
        byte[] headerLength = new byte[]{};
        int ir2DataLength = ir2Data.length;
        int crcLength = 2;

        // Two bytes are reserved per 16-byte block, with a minimum of 2: 40 bytes give ceil(2.5) =
        // 3 blocks, so the length field is 40 + 6 = 46.
        if (ir2DataLength >= 16) {
            crcLength = (int) Math.ceil(ir2DataLength / 16.0) * 2;
        }

        byte isBigScene = doesBigScene ? (byte) 0x03 : (byte) 0x02;
        ByteBuffer buffer = ByteBuffer.allocate(6);
        byte[] headerSequence = buffer
                .order(LITTLE_ENDIAN)
                .put(headerLength)
                .putShort((short) (ir2DataLength + crcLength))
                .array();
        byte zeroByte = 0;

        buffer = ByteBuffer.allocate(6).order(LITTLE_ENDIAN);
        buffer.put(zeroByte)
                .put(appType)
                .put((byte) 0x01)
                .put(isBigScene)
                .put((byte) 0x01)
                .put((byte) 0x00);

        byte[] actionHeaderSequence = buffer.array();
        headerSequence = Utils.addAll(headerSequence, actionHeaderSequence);
        byte[] scene = new byte[]{};

        // A block ends at its first zero byte, so zero values inside the data and everything after
        // them in that block are not sent.
        for (int offset = 0; offset < ir2Data.length; offset++) {
            if (offset % 16 == 0) {
                byte[] localArray = getFirstBytes(ir2Data, offset);
                scene = Utils.addAll(scene, createPlayForVirtualScene(localArray));
                headerSequence = Utils.addAll(headerSequence, createPlayForVirtualScene(localArray));
            }
        }

        // XOR checksum over the scene data taken as hex pairs
        ArrayList<String> hexPairs = Utils.get2Bytes(Utils.toHex(scene));
        short crc1 = (short) Integer.parseInt(hexPairs.get(0), 16);
        for (int i = 0; i < hexPairs.size() - 1; i++) {
            crc1 = (short) (crc1 ^ (((short) Integer.parseInt(hexPairs.get(i + 1), 16))));
        }
        byte[] footerSequence = ByteBuffer.allocate(8).order(LITTLE_ENDIAN)
                .put((byte) 0x07)
                .put(new byte[]{0x00, 0x00, 0x00, 0x00})
                .putShort(crc1)
                .put((byte) 0x02)
                .array();


        // The footer goes after the header and the blocks, which were appended to the header
        // inside the loop; the separate scene array only feeds the checksum.
        headerSequence = Utils.addAll(headerSequence, footerSequence);
        return createNodeAppIrPacket(hub, (short) nodeId, (byte) bitMask, hubIP, hubPort, headerSequence);
    }

    /**
     * Does nothing for disabled or deleted rules. A rule with a scene id runs that scene when it
     * is cached. Otherwise it sends the rule's node action as the signed-in user and announces
     * that the rule fired. HubOfflineException is rethrown; every other failure is printed and
     * swallowed.
     */
    public void execute(Ifttt ifttt) throws HubOfflineException {

        Object sceneIdObj;

        try {

            if (!ifttt.isIsEnabled() || ifttt.isIsDeleted()) {
                return;
            }
            sceneIdObj = ifttt.getSceneId();
            if (sceneIdObj != null) {
                Scene scene = findScene((BigInteger) sceneIdObj);
                if (scene != null) {
                    handleApplyScene(scene);
                }
            } else {

                String userId = App.getInstance().getUser_2().getId().toString();

                performNodeAction(userId, ifttt.thenHubId(), ifttt.getThenNodeShortId(), (byte) ifttt.getThenAppAddress(),
                        ifttt.getThenOperation(), NodeDataType.IFTTT, (short) 0);

                // Posted only after performNodeAction returns without an exception.
                Events.IftttRuleActionTriggered event =
                        new Events.IftttRuleActionTriggered(ifttt);
                EventBus.getDefault().post(event);
            }

        } catch (HubOfflineException hoe) {
            hoe.printStackTrace();
            throw hoe;
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Turns a missing address into HubOfflineException, so callers of this method never receive
     * null.
     */
    public HubInfo getHubInfo(String hubId) throws HubOfflineException {
        HubInfo hubInfo = HubInfoHolder.getHubInfo(hubId);
        if (hubInfo == null) {
            throw new HubOfflineException();
        }
        return hubInfo;
    }

    public WiznPacket getIrCodePacket(Hub hub, int nodeId, char bitMask, byte pAddr, byte aAddr, String hubIP, int hubPort) throws HubOfflineException {
        return createNodeAppIrPacket(hub, (short) nodeId, (byte) bitMask, hubIP, hubPort, new byte[]{0x05, 0x02, pAddr, aAddr});
    }

    public WiznPacket getNextRemoteId(Hub hub, int nodeId, char bitMask, String hubIP, int hubPort) throws HubOfflineException {
        return createNodeAppIrPacket(hub, (short) nodeId, (byte) bitMask, hubIP, hubPort, new byte[]{});
    }

    /**
     * Builds IR play packets for every block of 16 values, sends them or collects them,
     * and returns the updated request count.
     */
    public int handleIr2Action(boolean sendNow, ArrayList<WiznPacket> packets,
                               int successfulRequestCount, NodeAppAction nodeAppAction)
            throws HubNotInLocalloopException {

        // The repeat flag comes from strs[1] equal to "true". Every 16 values form one block, cut
        // at its first zero, and each block is sent with pAddr 0x03. Forty values give blocks at
        // offsets 0, 16 and 32, so three packets and three added to the count.
        int[] ir2Data = nodeAppAction.getInts();
        byte bigScene = (byte) 0x03;
        boolean repeat = nodeAppAction.getStrs().length > 1 &&
                nodeAppAction.getStrs()[1].equals("true");
        for (int offset = 0; offset < ir2Data.length; offset++) {
            if (offset % 16 == 0) {
                byte[] localArray = getFirst8Bytes(ir2Data, offset);
                byte[] bigSceneRecordingArray = createPlayForBigScene(localArray);

                // An unknown hub address makes createPlayIrPacket throw
                // HubNotInLocalloopException. That exception leaves this method, and any blocks
                // already sent stay sent.
                WiznPacket portAwareIr2Packet = getInstance().createPlayIrPacket(findHub(nodeAppAction.getHubId()),
                        nodeAppAction.getNodeId(), (char) nodeAppAction.getAppId(), bigScene, bigSceneRecordingArray, repeat);
                // Packets are collected whether or not they are also sent now.
                packets.add(portAwareIr2Packet);
                if (sendNow) {
                    send(portAwareIr2Packet);
                }
                successfulRequestCount++;
            }
        }
        return successfulRequestCount;
    }

    /**
     * Overwrites only the cached status of one app and leaves its control as it was; a status
     * entry must already exist.
     */
    public void hardResetCurrentStatus(String hubId, int nid, int addr, int status) {
        MemCache memCache = MemCache.INSTANCE;
        AppCurrentStatus appCurrentStatus = memCache.getAppStatus(hubId, nid, (byte) addr);
        appCurrentStatus.setCurrentStatus(status);
        memCache.putAppControl(appCurrentStatus);
    }

    /**
     * Looks up the app, builds its toggle packet, sends it, and records the action through
     * saveNodeData. Send errors are swallowed in sendPacket, so the cached state is updated even
     * when nothing went out.
     */
    public void performNodeAction(
            String validBy, String hubId, int nodeId,
            byte appAddress,
            int action, NodeDataType activityType, short brightness) throws Exception {

        logger.debug("found the target node");
        findHub(hubId);
        NodeApp nodeApp = getNodeApp(hubId, nodeId, appAddress);
        WiznPacket portAwareWiznPacket = createNodeAppActionWiZNPacket(validBy, hubId, nodeId, appAddress,
                action, activityType, brightness, nodeApp);

        sendPacket(portAwareWiznPacket, nodeApp);
        saveNodeData(validBy, hubId, nodeId, appAddress,
                action, activityType, portAwareWiznPacket.getMsgCounterInt(), null);
    }

    /**
     * Packets from outside are acked; only unwrapped inner packets skip the ack.
     */
    public void process(WiznPacket wiznPacket) {
        process(wiznPacket, true);
    }

    /**
     * Command 14 with empty data, addressed to the node's short id via createCommand.
     */
    public void requestMeterReadingFetch(String hubId, short nodeId) {
        int command = 14;
        byte[] data = new byte[]{};
        sendPacket(createCommand(hubId, nodeId, (byte) command, data), null);
    }

    /**
     * Passes no NodeApp, so none of the sensor status resets in sendPacket happen.
     */
    public void send(WiznPacket wiznPacket) {
        sendPacket(wiznPacket, null);
    }

    /**
     * Treats the chars as raw bytes: [0] and [1] are the short address, [2] the command, and the
     * rest the body. For example {0x05, 0x00, 0x45, 0x01} sends address 05 00, command 0x45 and
     * body [01]. At least three chars are needed, and the version and counter are written
     * big-endian.
     */
    public boolean sendDebugCommand(String hubId, char[] value) throws Exception {
        HubInfo hubInfo = getHubInfo(hubId);
        byte[] HubProtocolVersion = ByteBuffer.allocate(2).putShort((short) 1).array();
        byte[] eid = Utils.getBytes(hubId);
        byte[] msgCounterBytes = ByteBuffer.allocate(2).putShort(getMsgCounter(hubId)).array();
        byte[] S_Address = new byte[2];
        S_Address[0] = (byte) value[0];
        S_Address[1] = (byte) value[1];
        byte[] Command = new byte[1];

        if (value.length == 0) {
            return true;
        }
        Command[0] = (byte) value[2];
        byte[] body = new byte[]{};
        int j = 0;
        if (value.length > 3) {
            body = new byte[value.length - 3];
            for (int i = 3; i < value.length; j++, i++) {
                body[j] = (byte) value[i];
            }
        }
        WiznPacket wiznPacket = new WiznPacket(HubProtocolVersion, (byte) 0, (byte) 0, eid,
                msgCounterBytes, S_Address, Command, body, hubInfo.getIpAddress(), hubInfo.getPort());
        wiznPacket.setSendPort(HUB_COMM_PORT);
        LocalLoopChannel ch = LocalLoopChannel.getInstance();
        ch.sendCommand(wiznPacket, true);
        return true;
    }

    /**
     * Command 32 built by createCommand; incoming command-32 packets are ignored by process.
     */
    public void sendPing(String hubId, HubInfo hubInfo) {
        int command = 32;
        sendPacket(createCommand(hubId, (byte) command), null);
    }

    public void sendSync(WiznPacket wiznPacket) throws Exception {
        LocalLoopChannel.getInstance().sendCommand(wiznPacket, true, true);
    }

    /**
     * Differs from sendSync only in passing false as the second argument.
     */
    public void sendSyncNoRetry(WiznPacket wiznPacket) throws Exception {
        LocalLoopChannel.getInstance().sendCommand(wiznPacket, false, true);
    }

    /**
     * Fixed 67-byte payload sent to SoftApChannel's host and port with counter 1: network type,
     * name length and name from byte 2, then password length at byte 34 and the password from 35,
     * zero-padded. Names longer than 32 bytes run into the password field, and passwords over 32
     * bytes overflow the buffer.
     */
    public void sendWifiCredentials(String hubId, String wifiName, byte networkType, String password) {
        byte[] HubProtocolVersion = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).putShort((short) 1).array();
        byte[] eid = Utils.getBytes(hubId);
        byte[] msgCounterBytes = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).putShort((short) 1).array();
        byte[] S_Address = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).array();
        byte[] Command = {(byte) 0x36};
        byte[] wifiNameBytes = wifiName.getBytes();
        byte[] passwordBytes = password.getBytes();

        // password field starts at offset 34, payload is zero-padded to 67 bytes
        ByteBuffer buffer = (ByteBuffer) ((Buffer) ByteBuffer.allocate(67).order(LITTLE_ENDIAN)
                .put(networkType)
                .put(Integer.valueOf(wifiNameBytes.length).byteValue())
                .put(wifiNameBytes))
                .position(34);
        // Calling position through Buffer binds to Buffer.position(int), which exists on every
        // Java and Android runtime; ByteBuffer's own override only exists from Java 9.
        buffer.put((byte) passwordBytes.length)
                .put(passwordBytes);
        // The remaining bytes up to 67 are filled with zeros, so a 10-byte password ends at byte
        // 44 and bytes 45..66 are 0.
        byte[] payload = buffer.put(new byte[67 - buffer.position()]).array();

        SoftApChannel.registerAndListenAsync(new WiznPacket(HubProtocolVersion, (byte) 0, (byte) 0, eid,
                msgCounterBytes, S_Address, Command, payload, SoftApChannel.HOST, SoftApChannel.PORT));
    }

    /**
     * Payload of password length plus 42 bytes: 0, 1, a zero int, mode count plus 1, network type,
     * name length and name from byte 9, then the password length at byte 41 and the password,
     * which fills the buffer exactly. An 8-byte password gives 50 bytes; names over 32 bytes reach
     * the password field.
     */
    public void sendWifiCredentialsHubPro(String hubId, String wifiName, byte networkType, String password, int modeCount) throws Exception {
        byte[] HubProtocolVersion = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).putShort((short) 1).array();
        byte[] eid = Utils.getBytes(hubId);
        byte[] msgCounterBytes = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).putShort((short) 1).array();
        byte[] S_Address = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).array();
        byte[] Command = {(byte) 0x4c};
        byte[] wifiNameBytes = wifiName.getBytes();
        byte[] passwordBytes = password.getBytes();

        ByteBuffer buffer = ByteBuffer.allocate(passwordBytes.length + 42).order(LITTLE_ENDIAN)
                .put((byte) 0)
                .put((byte) 1)
                .putInt(0)
                .put((byte) (modeCount + 1))
                .put(networkType)
                .put(Integer.valueOf(wifiNameBytes.length).byteValue())
                .put(wifiNameBytes);
        // password field starts at offset 41
        ((Buffer) buffer).position(41);
        buffer.put((byte) passwordBytes.length)
                .put(passwordBytes);

        byte[] payload = buffer.array();
        HubInfo hubInfo = getHubInfo(hubId);
        WiznPacket wiznPacket = new WiznPacket(HubProtocolVersion, (byte) 0, (byte) 0, eid,
                msgCounterBytes, S_Address, Command, payload, hubInfo.getIpAddress(), hubInfo.getPort());
        wiznPacket.setSendPort(HUB_COMM_PORT);
        LocalLoopChannel.getInstance().sendCommand(wiznPacket, true);
    }

    /**
     * 69-byte payload: 0, 5, network type, name length, name, password length, password, then zero
     * padding. It fits while name and password together take at most 63 bytes. The hub replies
     * with command 37, which handleWifiProfileUpdateResponse reads.
     */
    public void sendWifiCredentialsOnline(String hubId, String wifiName, byte networkType, String password) throws Exception {
        byte[] HubProtocolVersion = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).putShort((short) 1).array();
        byte[] eid = Utils.getBytes(hubId);
        byte[] msgCounterBytes = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).putShort((short) 1).array();
        byte[] S_Address = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).array();
        byte[] Command = {(byte) 0x25};
        byte[] wifiNameBytes = wifiName.getBytes();
        byte[] passwordBytes = password.getBytes();

        ByteBuffer buffer = ByteBuffer.allocate(69).order(LITTLE_ENDIAN)
                .put((byte) 0)
                .put((byte) 5)
                .put(networkType)
                .put((byte) wifiNameBytes.length)
                .put(wifiNameBytes);

        buffer.put((byte) passwordBytes.length)
                .put(passwordBytes);

        byte[] payload = buffer.array();
        HubInfo hubInfo = getHubInfo(hubId);
        WiznPacket wiznPacket = new WiznPacket(HubProtocolVersion, (byte) 0, (byte) 0, eid,
                msgCounterBytes, S_Address, Command, payload, hubInfo.getIpAddress(), hubInfo.getPort());
        wiznPacket.setSendPort(HUB_COMM_PORT);
        LocalLoopChannel ch = LocalLoopChannel.getInstance();
        ch.sendCommand(wiznPacket, true);
    }

    /**
     * Protocol version 2 and command 0x30 to the hub itself at short address 0. The body is the
     * node id, 1 to enable or 0 to disable, 1, and the parent node byte.
     */
    public void setRepeater(String hubId, int nodeId, boolean enable, byte pNode) throws Exception {
        byte[] HubProtocolVersion = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).putShort((short) 2).array();
        byte[] eid = Utils.getBytes(hubId);
        byte[] msgCounterBytes = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).putShort(getMsgCounter(hubId)).array();
        byte[] S_Address = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).putShort((short) 0).array();
        byte[] Command = {(byte) 0x30};
        byte[] body = ByteBuffer.allocate(4).order(LITTLE_ENDIAN)
                .put((byte) nodeId)
                .put((byte) (enable ? 0x01 : 0x00))
                .put((byte) 0x01)
                .put(pNode)
                .array();

        HubInfo hubInfo = getHubInfo(hubId);
        WiznPacket wiznPacket = new WiznPacket(HubProtocolVersion, (byte) 0, (byte) 0, eid,
                msgCounterBytes, S_Address, Command, body, hubInfo.getIpAddress(), hubInfo.getPort());
        wiznPacket.setSendPort(HUB_COMM_PORT);
        LocalLoopChannel ch = LocalLoopChannel.getInstance();
        ch.sendCommand(wiznPacket, true);
    }

    /**
     * Node address 0 addresses the hub itself.
     */
    public WiznPacket createCommand(String hubId, byte cmd, byte[] data) {
        return createCommand(hubId, (short) 0, cmd, data);
    }


    /**
     * Entry point for every incoming packet. Handler exceptions never reach the caller:
     * InvalidHealthUpdate is logged as ignored, and everything else is printed and reported to
     * Crashlytics with the registration id and the packet's hex payload.
     */
    public void process(WiznPacket wiznPacket, boolean sendAckToClients) {
        try {

            // Runs before the ack filter, so even ack packets refresh the hub's last known
            // address.
            boolean newDiscovery = storeHubIpPort(wiznPacket);
            if (LocalLoopChannel.getInstance().isAckPacket(wiznPacket)) {
                return;
            }

            if (newDiscovery) {
                Timber.d("HEX newDiscovery: " + true);
            }
            // The ack is built from a clone, so handlers that rewrite this packet in place, such
            // as handleDebugCommandResponse and requestNodeConfig, cannot alter what is acked.
            if (sendAckToClients) {
                LocalLoopChannel.getInstance().sendAck((WiznPacket) wiznPacket.clone());
            }

            //Wire up new packet handlers here
            switch (wiznPacket.getCommand()) {
                case 1:
                    handleConfig(wiznPacket);
                    break;
                case 13:
                    handleNodeStateChanges(new NodeTogglePacket(wiznPacket));
                    break;
                case 25:
                    markNodeDecomissioned(wiznPacket);
                    break;
                case 26:
                    notifyAppsAboutHubDiscoveryMode(wiznPacket);
                    break;
                case 27:
                    handleNodeDiscoveryResult(new NodeDiscoveryPacket(wiznPacket));
                    break;
                // Command 32 is the one sendPing sends; incoming ones need no handling beyond the
                // ack.
                case 32:
                    break;
                case 36:
                    handleNodeError(new NodePacket(wiznPacket));
                    break;
                case 37:
                    handleWifiProfileUpdateResponse(wiznPacket);
                    break;
                case 40:
                    handleHubDatabaseResponse(wiznPacket);
                    break;
                case 41:
                    handleNodesConnectivityState(new NodePacket(wiznPacket));
                    break;
                case 43:
                    handleNodeHealthResponse(new NodeHealthPacket(wiznPacket));
                    break;
                case 53:
                    addNodeDiscovered(wiznPacket);
                    break;
                case 56:
                    handleNodesHealthCompact(wiznPacket);
                    break;
                case 64:
                case 65:
                    handleNodeSettingsResponse(wiznPacket);
                    break;
                case 66:
                    handleNodeAvailabilityChanges(wiznPacket);
                    break;
                case 68:
                    handleMultiCommandPacket(wiznPacket);
                    break;
                case 69:
                    handleDebugCommandResponse(wiznPacket);
                    break;
                case 72:
                    handleExternalModuleComm(new NodePacket(wiznPacket));
                    break;
                case 73:
                    handleNodeAppDbStateChanges(wiznPacket);
                    break;
                case 76:
                    handleProWifiUpdateResponse(wiznPacket);
                    break;
                default:
                    // Masking with 0xFF logs the command unsigned, so byte 0x90 shows as 144
                    // rather than -112.
                    logger.warn("Command not yet implemented: " + (wiznPacket.getCommand() & 0xFF));


            }
        } catch (InvalidHealthUpdate ihu) {
            Timber.d("ignored CMD:28 because its data is not up-to-date");
        } catch (Throwable t) {
            t.printStackTrace();
            Timber.w(t);
            FirebaseCrashlytics.getInstance().log(App.getRegId());
            FirebaseCrashlytics.getInstance().log("Packet: " + Utils.toHexForPrint(wiznPacket.getPayload()));
            FirebaseCrashlytics.getInstance().recordException(t);
        }

    }

    /**
     * Generic packet builder. A missing hub address gives ip null and port 0 instead of an
     * exception, and no send port is set.
     */
    public WiznPacket createCommand(String hubId, short nodeId, byte cmd, byte[] data) {

        // With no order set, the version and the counter are big-endian (1 becomes 00 01, counter
        // 5 becomes 00 05). The short address below is little-endian (node 5 becomes 05 00).
        byte[] HubProtocolVersion = ByteBuffer.allocate(2).putShort((short) 1).array();
        byte[] eid = Utils.getBytes(hubId);
        byte[] msgCounterBytes = ByteBuffer.allocate(2).putShort(getMsgCounter(hubId)).array();
        byte[] S_Address = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).putShort(nodeId).array();
        byte[] Command = {(byte) cmd};
        HubInfo hubInfo = HubInfoHolder.getHubInfo(hubId);
        String ip = null;
        int port = 0;
        if (hubInfo != null) {
            ip = hubInfo.getIpAddress();
            port = hubInfo.getPort();
        }
        WiznPacket wiznPacket = new WiznPacket(HubProtocolVersion, (byte) 0, (byte) 0, eid,
                msgCounterBytes, S_Address, Command, data, ip, port);

        return wiznPacket;
    }

    /**
     * Defaults to a broadcast setting, which writes 0 in the third body byte.
     */
    public WiznPacket createNodeAppSettingPacket(Hub hub, int nodeId, char bitMask, byte operationType, byte[] valueBytes) throws HubOfflineException {
        return createNodeAppSettingPacket(hub, nodeId, bitMask, operationType, valueBytes, true);
    }

    /**
     * Setting packet for command 14. The body is a length byte, 0, the broadcast byte, 0x44, node
     * id, 0, low counter byte, bitmask, operation type and value bytes, preceded by a 4-byte zero
     * body definition. getHubInfo throws HubOfflineException when the hub address is unknown.
     */
    public WiznPacket createNodeAppSettingPacket(Hub hub, int nodeId, char bitMask, byte operationType, byte[] valueBytes, boolean isBroadcast) throws HubOfflineException {
        byte[] HubProtocolVersion = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).putShort((short) hub.getProtocolVersion()).array();
        byte[] eid = Utils.getBytes(hub.getHubId());
        byte[] msgCounterBytes = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).putShort(getMsgCounter(hub.getHubId())).array();
        byte[] S_Address = ByteBuffer.allocate(2).order(LITTLE_ENDIAN).putShort((short) nodeId).array();
        byte[] Command = {(byte) 14};

        // Nine fixed bytes plus the values: a 2-byte value gives an 11-byte body whose first byte
        // is 10.
        int bodyLength = 9 + valueBytes.length;
        // Broadcast writes 0 and targeted writes 2 in the third body byte.
        byte byteTobeSent = (byte) (isBroadcast ? 0 : 2);
        byte[] body = (ByteBuffer.allocate(bodyLength)
                .order(LITTLE_ENDIAN)
                .put((byte) (bodyLength - 1))
                .put((byte) 0)
                .put((byte) byteTobeSent)
                .put((byte) 0x44)
                .put((byte) nodeId)
                .put((byte) 0x00)
                .put(msgCounterBytes[0])
                .put((byte) bitMask)
                .put(operationType)
                .put(valueBytes)
                .array());
        byte[] bodyDefinition = new byte[4];
        body = Utils.addAll(bodyDefinition, body);


        HubInfo hubInfo = getHubInfo(hub.getHubId());
        String ip = null;
        int port = 0;
        if (hubInfo != null) {
            ip = hubInfo.getIpAddress();
            port = hubInfo.getPort();
        }
        WiznPacket wiznPacket = new WiznPacket(HubProtocolVersion, (byte) 0, (byte) 0, eid,
                msgCounterBytes, S_Address, Command, body, ip, port);
        wiznPacket.setSendPort(HUB_COMM_PORT);
        return wiznPacket;
    }

    /**
     * Uses getHubInfoOrThrow, so an unknown address raises HubNotInLocalloopException, which
     * applyNormalScene turns into a user notice.
     */
    public WiznPacket createPlayIrPacket(Hub hub, int nodeId, char bitMask, byte pAddr, byte[] ir2Data, boolean repeat) throws HubNotInLocalloopException {
        HubInfo hubInfo = HubInfoHolder.getHubInfoOrThrow(hub.getHubId());
        return createPlayIrPacket(hub, nodeId, bitMask, hubInfo.getIpAddress(), hubInfo.getPort(), pAddr, ir2Data, repeat);
    }

    /**
     * Makes one EVENT activity log for each known app of the packet's node type whose bits are all
     * set in the packet's bitmask. All logs share one timestamp and carry the message counter as
     * extra data.
     */
    private ArrayList<PlaceActivityLog> saveNodeData(NodeTogglePacket nodeTogglePacket) throws UnKnownDeviceException {

        int nid = nodeTogglePacket.getSAddress();

        // Node id 0 or below returns null instead of a list; handleNodeStateChanges checks for
        // null.
        if (nid <= 0) {
            return null;
        }
        String hubId = nodeTogglePacket.hubId();
        ArrayList<Byte> appIds = nodeTogglePacket.nodeAppIds();

        ArrayList<PlaceActivityLog> placeActivityLogs = new ArrayList<>(appIds.size());
        ArrayList<NodeApp> nodeApps = KnownNodes.get(nodeTogglePacket.getNodeType().name());

        Date createdAt = new Date();

        NodeApp nodeApp;
        int x2;
        for (int x = 0; x < nodeApps.size(); x++) {
            nodeApp = nodeApps.get(x);
            // All of the app's mask bits must be set: mask 0x0C is included with packet bitmask
            // 0x0F and skipped with 0x04, since 0x04 differs from 0x0C.
            x2 = nodeApp.getBitMask() & nodeTogglePacket.getBitmask();
            if (x2 != nodeApp.getBitMask()) {
                continue;
            }

            PlaceActivityLog.Builder builder = PlaceActivityLog.newBuilder();
            builder.setHubId(hubId);
            builder.setAppId(nodeApp.getAddress());
            int action = nodeTogglePacket.nodeAction(nodeApp);
            builder.setActionId(action);
            builder.setType(NodeDataType.EVENT.name());
            builder.setLocalLoopOperation(true);
            if (nodeApp.getAddress() == 0x01 && nodeTogglePacket.getNodeType().name().contains("")) {
                builder.setPerformedBy(String.valueOf(nodeTogglePacket.getLockUserId()));
                if (nodeTogglePacket.lockOpenTypePin()) {
                    nodeTogglePacket.getLockUserId();
                } else if (nodeTogglePacket.lockOpenTypeFingerPrint()) {
                    builder.setDataId("fingerprint");
                } else if (nodeTogglePacket.lockOpenTypeCard()) {
                    builder.setDataId("card");
                } else if (nodeTogglePacket.lockOpenTypeLocal()) {
                    builder.setDataId("local");
                } else if (nodeTogglePacket.lockOpenTypeApp()) {
                    builder.setDataId("App");
                }
            }
            // createdAt is taken once before the loop, so every log from one packet has the same
            // capture time.
            builder.setCapturedAt(createdAt.getTime());
            builder.setOtherData(String.valueOf(nodeTogglePacket.getMsgCounterInt()));
            builder.setNodeId(nid);
            placeActivityLogs.add(builder.build());

        }

        return placeActivityLogs;
    }

    private void flashFullOnLearnRequest(IrDevicePacket irDevicePacket, byte pAddr, byte aAddr) {
    }

    private void inLearnModeOnLearnRequest(IrDevicePacket irDevicePacket, byte pAddr, byte aAddr) {
    }

    private void inPlayingModeonLearnRequest(IrDevicePacket irDevicePacket, byte pAddr, byte aAddr) {
    }

    private void nodeDownloadingonLearnRequest(IrDevicePacket irDevicePacket, byte pAddr, byte aAddr) {
    }
}

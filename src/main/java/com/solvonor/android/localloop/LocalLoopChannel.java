/*
 * Keeps one UDP socket on the local Wi-Fi network for talking to hubs directly, and tracks each
 * outgoing command until the hub acknowledges it. Registration creates the socket, starts a
 * listener thread that decrypts incoming datagrams and hands them to HubProcessor, and schedules a
 * ping every 20 seconds. Discovery then sends a probe to each hub of the current place, falls back
 * to a LAN scan, and keeps rescanning while any hub is still unknown. Sent commands wait in a
 * Guava cache keyed by message counter; an ack removes the entry and syncs the change to the
 * server, while expiry resends the command or reverts it. Socket, status, latch and HubInfoHolder
 * state are shared across several pools and threads, and reset() returns them all to the
 * unregistered state.
 */
package com.solvonor.android.localloop;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.solvonor.android.App;
import com.solvonor.android.data.objects.Hub;
import com.solvonor.android.data.objects.Node;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.exceptions.HubOfflineException;
import com.solvonor.android.exceptions.NoWiFiException;
import com.solvonor.android.localloop.utils.HubInfo;
import com.solvonor.android.localloop.utils.Logger;
import com.solvonor.android.localloop.utils.Utils;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.services.LocalLoopService;
import com.solvonor.android.utils.CleanShutdownScheduledThreadPoolExecutor;
import com.solvonor.android.utils.Cryptor;
import com.solvonor.android.utils.DbUtils;
import com.solvonor.android.utils.EventLogger;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.NavDrawerUtils;
import com.solvonor.android.utils.NetworkUtils;
import com.solvonor.android.utils.ServerUtils;
import com.solvonor.android.utils.WifiApManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONObject;

import timber.log.Timber;

public class LocalLoopChannel implements Runnable {

    /**
     * Marker text carried by the datagrams the socket sends to itself; the listener counts down
     * the latch when the first datagram it receives contains this text.
     */
    public static final String SOCKETCREATIONCHECK = "socketcreationcheck";
    public static final int STATUS_UNREGISTERED = 0;
    public static final int STATUS_REGISTERING = 1;
    public static final int STATUS_REGISTERED = 2;
    /**
     * Default hub port, used when no port is known, for scan probes and for the fallback attempt
     * in startDiscovery.
     */
    public static final int HUB_PORT = 9005;
    /**
     * Shared registration state (STATUS_UNREGISTERED, STATUS_REGISTERING or STATUS_REGISTERED),
     * set by registerAndListen, reset and the end of LocalLoopThread, and checked by
     * registerAndListenAsync to decide whether a new registration task may be queued.
     */
    public final static AtomicInteger status = new AtomicInteger();
    /**
     * Cache entries expire this many milliseconds after being written, and the clean-up timer uses
     * the same period, so an unacknowledged command is noticed about one to two periods after it
     * was sent.
     */
    private static final long ACK_WAIT_TIME = 1024L;
    /**
     * The cache stores NUMBER_OF_RETRIALS - 1 = 2 resends, so with the first send a command goes
     * out at most three times before it is reverted.
     */
    private static final int NUMBER_OF_RETRIALS = 3;
    /**
     * Gate that opens once the listener has received its own self-check datagram, which shows the
     * socket can receive; reset replaces it with a fresh closed latch, and unregister sets it to
     * null.
     */
    private static final AtomicReference<CountDownLatch> latch = new AtomicReference<>();
    private static LocalLoopChannel mInstance;
    /**
     * Set only once by compareAndSet in handleMsgAsync and never cleared in this class, so at most
     * one automatic place switch is attempted per instance.
     */
    private final AtomicBoolean attemptedPlaceAutoSwitch = new AtomicBoolean(false);
    /**
     * True while sendDiscoveryPackets runs; during that time expiring commands neither raise a
     * hub's failure count nor trigger re-registration.
     */
    private final AtomicBoolean isDiscovering = new AtomicBoolean(false);
    /**
     * Place whose hubs are discovered and pinged; it starts as the selected place and changes
     * through onPlaceSwitch.
     */
    private final AtomicReference<BigInteger> currentPlaceId = new AtomicReference<>();
    /**
     * Five threads run decoding of received packets and asynchronous sends, so two commands queued
     * back to back may leave in either order.
     */
    private final ThreadPoolExecutor udpProcessingPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(5, new ThreadFactoryBuilder().setNameFormat("ll-processing-%d").build());
    /**
     * A single thread, so registration tasks run one after another and never open two sockets at
     * once.
     */
    private final ThreadPoolExecutor socketListeningService = (ThreadPoolExecutor) Executors.newFixedThreadPool(1, new ThreadFactoryBuilder().setNameFormat("ll-socket-listening-%d").build());
    /**
     * A single thread, so only one discovery pass runs at a time.
     */
    private final ThreadPoolExecutor discoveryPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(1, new ThreadFactoryBuilder().setNameFormat("ll-discovery-%d").build());
    /**
     * Time at which the current socket started listening; 0 after reset. registerAndListenAsync
     * only proceeds when the current time is later than this value.
     */
    private final AtomicLong socketCreationTs = new AtomicLong();
    /**
     * Guards the decision in registerAndListenAsync and the registration task it queues.
     */
    ReentrantLock lock = new ReentrantLock(false);
    /**
     * The running RescanThread, or null; the thread clears this field when it ends so that
     * enablePeriodicReScan can start a new one.
     */
    RescanThread theRescanThread = null;
    private Timer cacheCleanUpTimer;
    /**
     * For an expired command, the listener resends it while retrials remain and otherwise reverts
     * it locally. For an explicit removal (ack, revert or clear), it resets the hub's failure
     * count and may sync the change to the server.
     */
    private final RemovalListener<? super String, PacketInfo> listener = new RemovalListener<String, PacketInfo>() {
        @Override
        public void onRemoval(RemovalNotification<String, PacketInfo> notification) {
            final PacketInfo value = notification.getValue();
            final String hubId = value.packet.hubId();
            final HubInfo hubInfo = HubInfoHolder.map.get(hubId);
            // The count is read before any increment below, so the rediscovery check uses the
            // value from before this expiry.
            final int failureCount = hubInfo == null ? 0 : hubInfo.getFailureCount();
            Timber.d("Key: " + notification.getKey() + " Removal Cause: " + notification.getCause().name() + " failureCount = " + failureCount + " retrialCount: " + notification.getValue().retrialCount);

            if (notification.getCause() == RemovalCause.EXPIRED) {
                byte[] arr = value.packet.getPayload();
                Logger.getLogger().log("#HEXD #ERRD: " + Utils.getCurrentTimeInIst() + "-> DATA: " + Utils.toHexForPrint(arr) + " CMD:" + String.format("%02x", arr[18]) + " retrialCount= " + notification.getValue().retrialCount);
                // Example: a command stored with 2 expires and is resent with 1, expires again and
                // is resent with 0, and on the third expiry it is reverted.
                if (value.retrialCount > 0) {
                    value.retrialCount = value.retrialCount - 1;
                    // Putting the entry back restarts its expiry window, so the resend gets a full
                    // ACK_WAIT_TIME to be acknowledged.
                    store(notification.getKey(), value);
                    sendAsync(notification.getKey(), value.packet);
                } else if (value.retrialCount == 0) {
                    revertAndNotify(notification.getKey(), value.packet);
                    if (!isDiscovering.get() && hubInfo != null) {
                        hubInfo.incrFailureCount();
                    }
                }
                // Any expiry re-registers once the hub had already failed at least twice. For
                // example, after two commands have each used up their retrials, the next expiry
                // for that hub calls reRegisterAsync.
                if (!isDiscovering.get() && failureCount > 1) {
                    Timber.d("Rediscovering due to failurecount: " + failureCount);
                    reRegisterAsync();
                }

            } else if (notification.getCause() == RemovalCause.EXPLICIT) {
                // An explicit removal means the hub answered, or the entry was dropped on purpose,
                // so the failure streak ends.
                if (hubInfo != null) {
                    hubInfo.setFailureCount(0);
                }

                // Entries that were reverted carry a retrial count of -1 and are not synced.
                if (UdpChannel.isConnectedToTheServer() && value.retrialCount >= 0) {
                    syncWithServer(notification);
                }
            }
        }
    };

    private final AtomicReference<Boolean> isListening = new AtomicReference<>(Boolean.FALSE);
    private WifiManager.WifiLock wifiLock;
    private final AtomicReference<DatagramSocket> socket = new AtomicReference<>();
    @SuppressWarnings("UnstableApiUsage")
    public final Cache<String, PacketInfo> CACHE = CacheBuilder.newBuilder().concurrencyLevel(4).removalListener(listener).expireAfterWrite(ACK_WAIT_TIME, TimeUnit.MILLISECONDS).build();
    /**
     * A single thread that runs the periodic ping (this object's run) and the delayed tasks passed
     * to submit.
     */
    private CleanShutdownScheduledThreadPoolExecutor scheduledExecutorService = new CleanShutdownScheduledThreadPoolExecutor(1);

    /**
     * Creates the first latch; it stays closed until the listener receives its self-check
     * datagram.
     */
    @VisibleForTesting
    private LocalLoopChannel() {
        latch.set(new CountDownLatch(1));
    }

    private void revertNodeToggle(final JSONObject jsonObject) {

    }

    /**
     * Takes a high-performance Wi-Fi lock tagged with the package name, so the radio stays in
     * full-power mode while the socket is in use; releaseWifiLock gives it back during reset.
     */
    private void acquireWifiLock() {
        Timber.d("HEXD inside acquire WifiLock");
        App app = App.getInstance();
        WifiManager wifiManager = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, app.getPackageName());
            wifiLock.acquire();
            Timber.d("HEXD acquired WifiLock");
        }

    }

    /**
     * The check of theRescanThread is synchronized, so concurrent callers start at most one rescan
     * thread while the field is non-null.
     */
    private void enablePeriodicReScan() {
        Timber.d("enablePeriodicReScan");
        synchronized (this) {
            if (theRescanThread == null) {
                theRescanThread = new RescanThread();
                theRescanThread.start();
            }
        }
    }

    /**
     * Builds command 33 with payload {0, supportedFeatures}; discovery passes 1 as the feature
     * byte and the forget packet passes 0.
     */
    @NonNull
    private WiznPacket getDiscoveryPacket(String hubId, byte supportedFeatures) {
        return HubProcessor.createDiscoveryPacket(hubId, (byte) 33, new byte[]{0, supportedFeatures});
    }

    /**
     * Lazily creates the single instance and seeds currentPlaceId from the place selected in the
     * app when the instance is first created.
     */
    @SuppressWarnings("WeakerAccess")
    public static LocalLoopChannel getInstance() {
        if (mInstance == null) {
            mInstance = new LocalLoopChannel();
            mInstance.currentPlaceId.set(App.getInstance().getSelectedPlaceId());
        }

        return mInstance;
    }

    /**
     * WifiManager reports the address as an int. On little-endian devices the bytes are reversed,
     * so that the most significant byte of the int is the first octet, before the interface that
     * owns that address is looked up.
     */
    private NetworkInterface getWifiNetworkInterface() throws SocketException, UnknownHostException {
        WifiManager wifiManager = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

        // Convert little-endian to big-endian if needed
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            ipAddress = Integer.reverseBytes(ipAddress);
        }

        // BigInteger.toByteArray gives the big-endian bytes of the int, which
        // InetAddress.getByAddress turns into an address.
        byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();

        return NetworkInterface
                .getByInetAddress(InetAddress.getByAddress(ipByteArray));
    }

    /**
     * Processes a decrypted packet on the processing pool, but only for a hub known to MemCache
     * whose place matches the selected place. A packet from another place is processed once, and
     * that first time also requests an automatic place switch.
     */
    private void handleMsgAsync(final WiznPacket packet) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                final String hubId = packet.hubId();
                final Hub hub = MemCache.INSTANCE.getHub(hubId);
                if (hub != null) {
                    final BigInteger placeId = hub.getPlaceId();
                    final BigInteger selectedPlaceId = App.getInstance().getSelectedPlaceId();
                    // A selected place of zero accepts packets from hubs of any place.
                    if (BigInteger.ZERO.equals(selectedPlaceId) || Objects.equals(placeId, selectedPlaceId)) {
                        HubProcessor.getInstance().process(packet);
                    } else {
                        // Example: with place A selected, the first packet from a hub in place B
                        // is processed and an OnAutoPlaceSwitch(B, A) event is posted sticky;
                        // every later packet from B is dropped until B is selected.
                        if (placeId != null && attemptedPlaceAutoSwitch.compareAndSet(false, true)) { // only one try
                            HubProcessor.getInstance().process(packet);
                            EventBus.getDefault().postSticky(new Events.OnAutoPlaceSwitch(placeId, selectedPlaceId));
                            Timber.i("HEXD attempting auto-switch to a new place ");
                        } else {
                            Timber.i("HEXD ignored a HUB communication since it is not at the selected place");
                        }
                    }
                } else {
                    Timber.d("HEXD ignored a HUB communication since HUB is not resolved");
                }
            }
        };
        udpProcessingPool.submit(task);
    }

    /**
     * Takes the Wi-Fi lock, starts the cache clean-up timer and creates the socket. Before
     * creating it, the method waits briefly for Wi-Fi to obtain an IP address.
     */
    private void init() throws IOException, NoWiFiException {
        acquireWifiLock();

        cacheCleanUpTimer = new Timer();
        cacheCleanUpTimer.schedule(new CacheCleanUpTask(), ACK_WAIT_TIME, ACK_WAIT_TIME);

        //triggering the socket creation only if wifi has got the ip
        WifiManager wm = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Polls every 10 ms up to 200 times, so the wait for an IP address lasts at most about 2
        // seconds; the socket is still created after the wait runs out.
        int counter = 200;

        if (wm != null) {
            while (!NetworkUtils.hasGotIp(wm) && counter > 0) {
                Timber.d("HEXD pending socket creation waiting for wifi to be enabled " + counter);
                counter--;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A counter below 200 means the loop had to wait at least once, and then a further 400
            // ms pass before the socket is created.
            if (counter != 200) {
                try {
                    Timber.d("HEXD Further 200 ms sleep added to counter wifi stability");
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }


        // Synchronized so concurrent callers create at most one socket; an existing socket is
        // kept.
        synchronized (this) {
            if (socket.get() == null) {
                setSocket(com.solvonor.android.utils.Utils.createDatagramSocketOnWifi());
                Timber.d("HEXD socket is created");
            }
        }
    }

    /**
     * Starts discovery only when the device is on Wi-Fi or acting as a hotspot.
     */
    private void initRediscovery() {
        if (isEligibleForLocalControl()) {
            startDiscoveryAsync();
        }
    }

    /**
     * Runs a full registration on a worker thread: socket setup, listener thread, status and
     * periodic ping. Any failure leaves the channel not listening and unregistered.
     */
    private void registerAndListen() {
        Timber.d("HEXD registerAndListen");
        try {
            // Socket creation includes sleeps and network calls, so this check rejects running on
            // the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new RuntimeException("UDP traffic on the main thread?");
            }
            // unregister sets the latch to null, so a registration that follows it needs a new
            // latch before the listener thread can count it down.
            if (latch.get() == null) {
                latch.set(new CountDownLatch(1));
            }
            initHubSocket();
            // Recorded before the listener starts; registerAndListenAsync compares the current
            // time with this value.
            socketCreationTs.set(System.currentTimeMillis());
            setIsListening(true);
            startListeningForHubCommunication();
            // The status becomes registered as soon as the listener thread has been started,
            // before that thread has received anything.
            status.set(STATUS_REGISTERED);
            startPeriodPing();

        } catch (Exception e) {
            setIsListening(false);
            Timber.w(e);
            status.set(STATUS_UNREGISTERED);
        }
    }

    /**
     * Entry point with no delay, used internally after resets and send failures.
     */
    private void registerAndListenAsync() {
        Timber.d("HEXD registerAndListenAsync");
        registerAndListenAsync(0);
    }

    /**
     * Releases the lock only if it is held and then forgets it; the next init creates a new one.
     */
    private void releaseWifiLock() {
        Timber.d("HEXD  inside releaseWifiLock");
        if (wifiLock != null) {
            if (wifiLock.isHeld()) {
                try {
                    wifiLock.release();
                    Timber.d("HEXD released WifiLock");
                } catch (Throwable th) {
                    Timber.w(th);
                }
                wifiLock = null;
            }
        }

    }

    /**
     * Clears the hub's failure count first and then removes the entry. The removal counts as
     * explicit, so the cache listener also runs for it.
     */
    private void remove(final String key) {
        final PacketInfo packetInfo = CACHE.getIfPresent(key);
        if (packetInfo != null) {
            final HubInfo hubInfo = HubInfoHolder.getHubInfo(packetInfo.packet.hubId());
            if (hubInfo != null) {
                hubInfo.setFailureCount(0);
            }
        }

        CACHE.asMap().remove(key);
    }

    /**
     * The cache key is the decimal string of the message counter, so the ack, which carries the
     * same counter, finds the stored command. Invalidation is an explicit removal.
     */
    private void removePacketStoredForRetrial(final WiznPacket packet) {
        final String mcounter = String.valueOf(packet.getMsgCounterInt());
        Timber.d("Removing packet: " + mcounter);
        CACHE.invalidate(mcounter);
    }

    /**
     * Schedules LocalLoopService to start 200 ms from now through an alarm. FLAG_CANCEL_CURRENT
     * replaces any earlier pending intent with the same request code, so only one relaunch stays
     * pending.
     */
    private void rescheduleLaunchOfLocalloopService(App application) {
        Timber.d("Reschedule launch of localloopservice");
        Intent intent = new Intent(App.getInstance(), LocalLoopService.class);
        int PENDING_INTENT_REQUEST_CODE = 1234567;
        PendingIntent pendingIntent = PendingIntent.getService(
                application,
                PENDING_INTENT_REQUEST_CODE,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT
        );

        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 200, pendingIntent);
    }

    /**
     * Both relaunches are scheduled before System.exit ends the process, since nothing in the
     * process runs after the exit.
     */
    private void restartAppInLocalLoop() {
        Timber.d("inside restartAppInLocalLoop");
        final App application = App.getInstance();
        if (application.isAppActivityInForeground()) {
            NavDrawerUtils.rescheduleHomeScreenLaunch(application);
        }
        rescheduleLaunchOfLocalloopService(application);
        System.exit(0);
    }

    /**
     * Stopping and starting are guarded separately, so a failure while stopping still lets the
     * ping be scheduled again.
     */
    private void restartPeriodPing() {
        Timber.d("HEXD restartPeriodPing");
        try {
            stopPeriodicPing();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            startPeriodPing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes the optimistic local state of a toggle command that never reached the hub, and tells
     * the user. Other commands are left unchanged.
     */
    private void reverse(final WiznPacket packet) {
        if (packet.getCommand() == 14 && packet.getData()[7] == 0x42) {
            // The node index is the little-endian short in the packet's to-address.
            short nodeIndex = ByteBuffer.wrap(packet.getToAddress()).order(ByteOrder.LITTLE_ENDIAN).getShort();
            int bitMask = packet.getData()[11] & 255;
            byte value = packet.getData()[12];
            final String hubId = packet.hubId();
            Node node = MemCache.INSTANCE.getNode(hubId, nodeIndex);
            byte appAddress = 0;
            if (node != null) {
                for (NodeApp n : node.getApps()) {
                    if (n.getBitMask() == bitMask) {
                        appAddress = n.getAddress();
                        // Example: a value byte of 0x04 for an app with shiftBy 2 becomes 1.
                        value = (byte) ((value & 255) >> n.getShiftBy());
                        break;
                    }
                }
            }

            // An app address of 0 is treated as no matching app.
            if (appAddress != 0) {

                // abs(1 - value) turns 1 into 0 and 0 into 1, so the app state stored in MemCache
                // flips back.
                MemCache.INSTANCE.putAppControl(hubId, nodeIndex, appAddress, Math.abs(1 - value));
                EventBus.getDefault().post(new Events.Notify("Unable to reach the HUB. Try again."));
            } else {
                Timber.d("Could not reverse. Unable to find a matching node");
            }
        } else {
            Timber.d("Nothing to reverse");
        }
    }

    /**
     * Marks the cached entry with retrial count -1 before removing it, so the explicit-removal
     * branch of the listener does not sync a command that failed. It then reverses the local
     * state. An entry that has already expired is no longer in the cache, so only the reversal
     * takes effect.
     */
    private void revertAndNotify(final String mcounter, final WiznPacket packet) {
        try {
            PacketInfo info = CACHE.getIfPresent(mcounter);
            if (info != null) {
                info.retrialCount = -1;
            }
            remove(mcounter);
            reverse(packet);
        } catch (Throwable e) {
            Timber.w(e);
        }
    }

    /**
     * Sends on the processing pool. sendBytes handles socket errors itself, so exceptions from key
     * lookup or encryption reach this catch, and the command is then reverted.
     */
    private void sendAsync(final String msgId, final WiznPacket packet) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    sendBytes(packet, true);
                } catch (Throwable e) {
                    revertAndNotify(msgId, packet);
                    Timber.w(e);
                }
            }
        };
        udpProcessingPool.submit(task);
    }

    /**
     * Encrypts the payload with the hub's session key and sends it to the hub's known address.
     * When the socket is not ready, or sending fails, it can trigger re-registration.
     */
    private void sendBytes(final WiznPacket packet, final boolean reRegisterOnSocketClosed) throws UnsupportedEncodingException, BadPaddingException, InvalidKeyException, IllegalBlockSizeException {
        if (packet != null) {
            if (isIsListening()) {
                final byte[] payload = packet.getPayload();
                // Session keys are looked up by the hex form of the packet's eid bytes.
                String key = App.getInstance().getSKey(Utils.toHex(packet.eidBytes()));
                if (key == null) {
                    App.getInstance().fetchSKey(Utils.toHex(packet.eidBytes()));
                    Timber.d("skey not found for " + Utils.toHex(packet.eidBytes()) + " so fetching and ignoring this request.");
                    // The packet is dropped without an exception, so sendAsync does not revert it.
                    // A command stored for retry is still resent when its cache entry expires, by
                    // which time the key may have arrived.
                    return;
                }
                final byte[] skey = Utils.getBytes(key);
                Cryptor cryptor = new Cryptor();
                byte[] bytesToSend = cryptor.encrypt(payload, skey, 14);
                // An address learned for the hub in HubInfoHolder replaces whatever address the
                // packet carried.
                HubInfo hubInfo = HubInfoHolder.getHubInfo(Utils.convertToHexString(packet.eidBytes()));
                if (hubInfo != null) {
                    packet.setSourceIp(hubInfo.getIpAddress());
                    packet.setSourcePort(hubInfo.getPort());
                }

                // With no address, nothing is sent and nothing is reported, so only the retry
                // cache notices the lost command.
                if (packet.getSourceIp() != null) {
                    try {
                        sendPacket(new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(packet.getSourceIp()), packet.getSourcePort()));
                        if (App.getInstance().isCanary()) {
                            sendPacket(new DatagramPacket(payload, payload.length, InetAddress.getByName("192.168.100.134"), HUB_PORT));
                        }
                        Logger.getLogger().log("#HEXD #SEND: " + Utils.getCurrentTimeInIst() + "-> DATA: " + Utils.toHexForPrint(payload) + " to " + packet.getSourceIp() + ":" + packet.getSourcePort() + " from: " + socket.get().getLocalPort() + " CMD:" + String.format("%02x", payload[18]));
                    } catch (SocketException se) {
                        Logger.getLogger().log("#HEXD #SEND Fail " + packet + " CMD:" + String.format("%02x", payload[18]));
                        Timber.w(se);
                        // Callers that must not cause re-registration, such as the forget packets
                        // sent from unregister, pass false here.
                        if (reRegisterOnSocketClosed) {
                            Timber.d("Reregistering...");
                            reset();
                            registerAsync();
                        }
                    } catch (IOException e) {
                        Logger.getLogger().log("#HEXD #SEND Fail " + packet + " CMD:" + String.format("%02x", payload[18]));
                        Timber.w(e);
                        if (reRegisterOnSocketClosed) {
                            reset();
                            registerAsync();
                        }
                    }
                }
            } else {
                // When the socket is not ready the packet is dropped. With the flag set, a
                // registration is requested so that later sends can succeed.
                Logger.getLogger().log("#HEXD sendBytes: local socket not ready! Could not send data: " + packet);
                if (reRegisterOnSocketClosed) {
                    registerAsync();
                }
            }
        }
    }

    /**
     * Sends the feature-0 variant of the discovery command once: it is not stored for retry and
     * does not re-register on failure.
     */
    private void sendForgetPacket(String hubId) {
        final WiznPacket packet = getDiscoveryPacket(hubId, (byte) 0);
        try {
            sendBytes(packet, false);
        } catch (IOException | BadPaddingException | InvalidKeyException | IllegalBlockSizeException e) {
            Timber.w(e);
        }
    }

    /**
     * Sends a forget packet to every hub that currently has HubInfo.
     */
    @SuppressWarnings("unused")
    private void sendForgetPackets() {
        Timber.d("HEXD sendForgetPackets");
        for (String key : HubInfoHolder.map.keySet()) {
            sendForgetPacket(key);
        }
    }

    /**
     * Does nothing when the device has no network connection, and throws IOException when no
     * socket exists. Other send errors are handled here and not thrown.
     */
    private void sendPacket(final DatagramPacket pack) throws IOException {
        if (NetworkUtils.isConnectedToNetwork(App.getInstance())) {
            if (socket.get() == null) {
                Timber.d("HEXD sendPacket failed network not reachable");
                throw new IOException();
            }
            // Android rejects network calls on the main thread, so from there the datagram is sent
            // from a new thread, using whatever socket exists at that moment.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread() {
                    public void run() {
                        try {
                            DatagramSocket udpsocket = socket.get();
                            if (udpsocket != null) {
                                Timber.d("HEXD ENCR " + Utils.toHex(pack.getData()) + " to: " + pack.getAddress().getHostAddress() + ":" + pack.getPort());
                                udpsocket.send(pack);
                            }
                        } catch (IOException e) {
                            Timber.w(e);
                            Timber.d("HEXD fail " + Utils.toHexForPrint(pack.getData()));
                        }
                    }
                }.start();
            } else {
                try {
                    socket.get().send(pack);
                } catch (IOException e) {
                    // Errors whose message contains EINVAL are ignored; any other send error
                    // resets the socket and starts registration again.
                    if (!e.getMessage().contains("EINVAL")) {
                        Timber.w(e);
                        Timber.d("HEXD fail !EINVAL" + Utils.toHexForPrint(pack.getData()));
                        reset();
                        registerAndListenAsync();
                    }
                }
            }
        } else {
            Timber.d("HEXD sendPacket failed since not connected to any network");
        }
    }

    /**
     * Each call starts a new listener thread on the current socket.
     */
    private void startListeningForHubCommunication() {
        new LocalLoopThread().start();
    }

    /**
     * Runs this object's run, which pings every known hub, every 20 seconds after an initial
     * 20-second delay.
     */
    private void startPeriodPing() {
        Timber.d("HEXD startPeriodPing");
        scheduledExecutorService.clearTasks();
        scheduledExecutorService.scheduleAtFixedRate(this, 20, 20, TimeUnit.SECONDS);
    }

    @SuppressWarnings("unused")
    private void stopPeriodicPing() {
        Timber.d("HEXD stopPeriodPing");
        scheduledExecutorService.clearTasks();
    }

    /**
     * Writing the entry also starts its ACK_WAIT_TIME expiry window.
     */
    private void store(String key, PacketInfo packet) {
        CACHE.put(key, packet);
    }

    /**
     * Reports an acknowledged toggle to the server as a NODE_TOGGLE command marked as syncing,
     * carrying the cache key as mcounter. The app is resolved from the packet in the same way as
     * in reverse.
     */
    private void syncWithServer(final RemovalNotification<String, PacketInfo> notification) {
        final WiznPacket packet = notification.getValue().packet;
        if (packet.getCommand() == 14 && packet.getData()[7] == 0x42) {
            short nodeIndex = ByteBuffer.wrap(packet.getToAddress()).order(ByteOrder.LITTLE_ENDIAN).getShort();
            // The bitmask is held as a char, so the comparison with getBitMask matches on its
            // value from 0 to 255.
            final char bitMask = (char) (packet.getData()[11] & 255);
            byte value = packet.getData()[12];

            final String hubId = packet.hubId();
            final Node node = MemCache.INSTANCE.getNode(hubId, nodeIndex);
            NodeApp nodeApp = null;
            if (node != null) {
                for (NodeApp p : node.getApps()) {
                    if (p.getBitMask() == bitMask) {
                        nodeApp = p;
                        value = (byte) ((value & 255) >> p.getShiftBy());
                        break;
                    }
                }
            }

            if (nodeApp != null) {
                HashMap map = ServerUtils.INSTANCE.createMapForNodeTogglePacket(nodeApp, value, (short) 0);
                map.put("syncing", String.valueOf(true));
                map.put("mcounter", notification.getKey());
                try {
                    UdpChannel.sendCommand(map, UdpChannel.AppMsgConstants.AppMsgType.NODE_TOGGLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Timber.d("Could not reverse. Unable to find a matching node");
            }
        }
    }

    /**
     * Sends ten self-check datagrams, "0socketcreationcheck" to "9socketcreationcheck", to the
     * local host at the listening port. Receiving one of them opens the latch.
     */
    private static void triggerSelfPackets(int port) throws IOException {
        // A fixed source port is used. If it is already bound, the constructor throws, and the
        // listener thread that called this ends before receiving anything.
        DatagramSocket dsocket = new DatagramSocket(50001);
        try {
            for (int i = 0; i < 10; i++) {
                InetAddress ipAddress = InetAddress.getLocalHost();
                byte[] data = (i + SOCKETCREATIONCHECK).getBytes();
                DatagramPacket mydatagram = new DatagramPacket(data, data.length, ipAddress, port);
                dsocket.send(mydatagram);
            }
        } finally {
            dsocket.close();
        }
    }

    /**
     * Waits up to 2 s for the socket self-check, then probes each hub of the current place that is
     * not reachable on the LAN at its last known address. When none of them answers, it starts a
     * LAN scan and periodic rescans. It returns whether any hub answered.
     */
    @WorkerThread
    private boolean tryIpDiscovery() throws InterruptedException {
        boolean firstHubDiscovered = false;

        // await returns false when the latch is still closed after 2 s, and then discovery is
        // skipped.
        boolean done = latch.get().await(2, TimeUnit.SECONDS);  //waiting for 2sec to ensure socket is ready
        if (done) {
            // Takes a snapshot of the place's hubs, so changes to MemCache during the slow loop do
            // not affect the iteration.
            ArrayList<Hub> hubs = new ArrayList<>(MemCache.INSTANCE.getHubsByPlaceId(currentPlaceId.get()));
            for (Hub h : Collections.unmodifiableList(hubs)) {
                // A reset during the loop installs a new closed latch, so before each hub this
                // waits up to 4 s for the new socket's self-check.
                if (latch.get().getCount() != 0L) {
                    Timber.d("tryIpDiscovery HEXD waiting for being unlatched");
                    try {
                        latch.get().await(4, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // socket went away while waiting: give up without scanning
                    if (!isIsListening()) {
                        return false;
                    }
                }
                boolean hubDiscovered = false;
                try {
                    // Hubs already reachable on the LAN get no probe and do not count as
                    // discovered.
                    if (!h.isHubReacheableInLan()) {
                        hubDiscovered = startDiscovery(h, 1, h.getLastKnownIp(), h.getLastKnownPort(), true);
                    }
                } catch (Throwable e) {
                    Timber.w(e);
                }
                if (hubDiscovered) {
                    firstHubDiscovered = true;
                }
            }
            // A LAN-wide scan runs only when no hub answered at its known address; rescans follow
            // while a hub of the place stays unknown.
            if (!firstHubDiscovered) {
                IpScanHelper.INSTANCE.scan();
                enablePeriodicReScan();
            }
        } else {
            Timber.d("tryIpDiscovery HEXD not ready. Ignored the request");
        }
        return firstHubDiscovered;
    }

    /**
     * Sends a probe to every host address in the last octet range 1 to 254 on the phone's Wi-Fi
     * subnet, at HUB_PORT. It stops early once every hub of the selected place is reachable on the
     * LAN, and also at the first send error or interruption.
     */
    void tryIpScan() {
        WifiManager wifiManager = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ipAddress = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        String[] splits = ipAddress.split("\\.");

        // Example: with the phone at a.b.c.d, probes go to a.b.c.1 through a.b.c.254. The sleeps
        // of 5 ms make a full pass take at least about 1.3 seconds.
        for (int i = 1; i < 255; i++) {
            if (areAllHubsInLocalLoop()) {
                break;
            }
            String hostAddress = splits[0] + "."
                    + splits[1] + "."
                    + splits[2] + "."
                    + +i;
            // The probe is command 32 with an all-ff hub id and eight zero bytes. It is sent
            // unencrypted through sendPacket, not through sendBytes.
            byte[] cmdBytes = HubProcessor.getInstance().createCommand("ff-ff-ff-ff-ff-ff-ff-ff", (byte) 32, new byte[]{0, 0, 0, 0, 0, 0, 0, 0}).getPayload();
            try {
                sendPacket(new DatagramPacket(cmdBytes, cmdBytes.length, InetAddress.getByName(hostAddress), HUB_PORT));
                Logger.getLogger().log("#HEXD #SEND: " + Utils.getCurrentTimeMillisInIst() + "-> DATA: " + Utils.toHexForPrint(cmdBytes) + " to " + hostAddress + ":" + HUB_PORT + " from: " + socket.get().getLocalPort() + " CMD:" + String.format("%02x", cmdBytes[18]));
                Thread.sleep(5l);
            } catch (IOException | InterruptedException e) {
                Timber.w(e);
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Checks the hubs of the place selected in the app, not currentPlaceId. A place with no hubs
     * counts as all reachable.
     */
    public boolean areAllHubsInLocalLoop() {
        List<Hub> hubs = MemCache.INSTANCE.getHubsByPlaceId(App.getInstance().getSelectedPlaceId());
        for (Hub h : hubs) {
            if (!h.isHubReacheableInLan()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Delegates to NetworkDiscoveryManager to clear the network service discovery state it holds.
     */
    public void clear() {
        NetworkDiscoveryManager.getInstance().clearNsd();
    }

    public void clearAllHubsInfo() {
        HubInfoHolder.map.clear();
    }

    /**
     * Drops the HubInfo of the hub advertised by a service discovery entry that went away.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    void clearHubInfo(NsdServiceInfo info) {
        // The hub id comes from the service name: the fixed prefix is stripped, the rest is
        // lowercased and read as hex bytes, and those bytes are turned into a dashed hex id.
        String nsdServiceName = info.getServiceName().replaceAll("eGlu-HUB", "").toLowerCase();
        byte[] eid = Utils.getBytes(nsdServiceName);
        if (eid != null) {
            final String hubId = Utils.toHexWithDashes(eid);
            Hub hub = MemCache.INSTANCE.getHub(hubId);
            if (hub != null) {
                HubInfoHolder.map.remove(hub.getHubId());
            }
        }

    }

    public void clearHubsInfo(String hubId) {
        HubInfoHolder.map.remove(hubId);
    }

    /**
     * Counts the hubs that currently have an entry in HubInfoHolder.map.
     */
    public int getConnectedHubsCount() {
        return HubInfoHolder.map.size();
    }

    public DatagramSocket getSocket() {
        return this.socket.get();
    }

    /**
     * Public entry to init. It may block for up to about 2.4 seconds while waiting for Wi-Fi.
     */
    public void initHubSocket() throws IOException, NoWiFiException {
        Timber.d("HEXD initHubSocket()");
        init();
    }

    /**
     * Bit 7 of the cloud flags marks an ack. An ack removes the matching stored command, and that
     * removal leads to the failure-count reset and the server sync in the cache listener.
     */
    public boolean isAckPacket(WiznPacket pkt) {
        boolean result = Utils.getBit(pkt.getCloudFlags(), 7);
        if (result) {
            removePacketStoredForRetrial(pkt);
        }

        return result;
    }

    /**
     * Local control is possible on Wi-Fi, or while the device itself acts as an access point.
     */
    public boolean isEligibleForLocalControl() {
        return NetworkUtils.isConnectedToWifi(App.getInstance()) || WifiApManager.isInApMode();
    }

    public boolean isFeatureEnabled() {
        return App.getInstance().shouldUseLocalLoop();
    }

    /**
     * True only when the listening flag is set and a socket object exists; the socket may still be
     * closed.
     */
    public boolean isIsListening() {
        boolean result = isListening.get() && socket.get() != null;
        Timber.d("isListening: " + result);

        return result;
    }

    /**
     * When moving to a different place while local control is possible, each hub of the old place
     * is sent a forget packet and loses its HubInfo. Discovery then starts if any hub of the new
     * place is not yet reachable. Otherwise only the stored place changes.
     */
    public void onPlaceSwitch(final BigInteger placeId) {
        Timber.d("onPlaceSwitch " + placeId);
        if (placeId != null && !placeId.equals(currentPlaceId.get()) && isEligibleForLocalControl()) {
            List<Hub> hubs = MemCache.INSTANCE.getHubsByPlaceId(currentPlaceId.get());
            for (Hub h : hubs) {
                sendForgetPacket(h.getHubId());
                clearHubsInfo(h.getHubId());
            }
            currentPlaceId.set(placeId);
            if (!areAllHubsInLocalLoop()) {
                initRediscovery();
            }
        } else if (placeId != null) {
            currentPlaceId.set(placeId);
        }
    }

    /**
     * Tears everything down through unregister before asking for a new registration, so the new
     * socket starts with empty pending and hub state.
     */
    public void reRegisterAsync() {
        unregister();
        registerAndListenAsync();
    }

    /**
     * Forgets the address of the hub named in the packet, reverts every pending command, empties
     * the cache and starts discovery again.
     */
    public void rediscover(PacketInfo packetInfo) {
        HubInfoHolder.removeHubInfo(Utils.convertToHexString(packetInfo.packet.eidBytes()));
        final ConcurrentMap<String, PacketInfo> map = CACHE.asMap();
        // Setting -1 before clear matters: clearing the map produces explicit removals, and the -1
        // keeps the listener from syncing these reverted commands to the server.
        for (PacketInfo v : map.values()) {
            reverse(v.packet);
            v.retrialCount = -1;
        }
        map.clear();
        startDiscoveryAsync();
    }

    /**
     * Registers only when the feature is enabled, local control is possible and a user is logged
     * in.
     */
    public void registerAsync() {
        registerAsync(0L);
    }

    /**
     * One rescan step. If any hub of the current place has no HubInfo, it registers or starts
     * discovery and then sleeps 10 s. When all hubs are known it throws
     * RescanNotRequiredException, which ends the rescan thread.
     */
    public void rescanSyncOnce() throws RescanNotRequiredException {
        List<Hub> hubs = MemCache.INSTANCE.getHubsByPlaceId(currentPlaceId.get());
        boolean rescanRequired = false;
        for (Hub h : hubs) {
            if (!rescanRequired && HubInfoHolder.getHubInfo(h.getHubId()) == null) {
                rescanRequired = true;
            }
        }
        Timber.d("Rescan required " + rescanRequired);
        if (rescanRequired) {
            if (!isIsListening()) {
                registerAsync();
            } else {
                startDiscoveryAsync();
            }
        } else {
            throw new RescanNotRequiredException();
        }

        try {
            // The 10-second pause gives the queued discovery time to finish before RescanThread
            // checks again.
            Thread.sleep(10000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the channel to the unregistered state: a new closed latch, cleared hub info, the
     * socket closed and forgotten, the clean-up timer stopped and the Wi-Fi lock released. Pending
     * commands in the cache are kept.
     */
    public void reset() {
        Utils.logStacktrace();
        Timber.d("HEXD listening reset");
        // Any later discovery waits for the self-check of the next socket, not the old one.
        latch.set(new CountDownLatch(1));
        isDiscovering.set(false);
        status.set(STATUS_UNREGISTERED);
        HubInfoHolder.reset();
        setIsListening(false);

        try {
            // Closing the socket makes the listener's blocking receive throw, which ends
            // LocalLoopThread.
            if (socket.get() != null) {
                if (!socket.get().isClosed()) {
                    socket.get().close();
                    Timber.d("HEXD closing socket");
                }
            }
        } catch (Throwable e) {
            Timber.w(e);
        }
        try {
            setSocket(null);
            socketCreationTs.set(0);
            if (cacheCleanUpTimer != null) {
                cacheCleanUpTimer.cancel();
                cacheCleanUpTimer.purge();
                cacheCleanUpTimer = null;
            }
        } catch (Throwable e) {
            Timber.w(e);
        }
        releaseWifiLock();
    }

    /**
     * The periodic ping task: pings each hub that currently has HubInfo.
     */
    @Override
    public void run() {
        final Set<Map.Entry<String, HubInfo>> entries = HubInfoHolder.map.entrySet();
        for (Map.Entry<String, HubInfo> e : entries) {
            HubProcessor.getInstance().sendPing(e.getKey(), e.getValue());
        }
    }

    /**
     * Sets the ack bit and sends the packet back once asynchronously, keeping its message counter;
     * acks are never stored for retry.
     */
    public void sendAck(WiznPacket packet) {
        packet.setCloudFlags(Utils.setBit(packet.getCloudFlags(), 7, true));
        try {
            sendAsync(String.valueOf(packet.getMsgCounterInt()), packet);
        } catch (Exception e) {
            Timber.w(e);
        }
    }

    /**
     * The local app status is updated only after send returns, so a HubOfflineException leaves it
     * unchanged.
     */
    public void sendAppSetting(NodeApp nodeApp, byte flag, short value) throws HubOfflineException {
        HubProcessor processor = HubProcessor.getInstance();
        processor.send(processor.createNodeAppSettingPacket(MemCache.INSTANCE.getHub(nodeApp.getHubId()), nodeApp.getNodeShortId(), nodeApp.getBitMask(), flag, value, true));
        nodeApp.getAppStatus().putSetting(flag, value);
    }

    /**
     * Sends the command with an empty payload, stored for retry.
     */
    public void sendCommand(final String hubId, byte command) {
        sendCommand(hubId, command, new byte[]{});
    }

    /**
     * Runs one discovery pass on the calling thread. isDiscovering and the service notification
     * stay set for the whole pass and are cleared even if the pass throws.
     */
    public void sendDiscoveryPackets() {
        LocalLoopService.updateNotification(true);

        isDiscovering.set(true);
        try {
            tryIpDiscovery();
        } catch (Throwable e) {
            Timber.w(e);
            e.printStackTrace();
        }
        isDiscovering.set(false);
        LocalLoopService.updateNotification(false);
    }

    /**
     * Only the flag changes; isIsListening also requires a socket.
     */
    public void setIsListening(boolean flag) {
        isListening.set(flag);
        Timber.d("setListening: " + flag);
    }

    /**
     * Replaces the socket reference without closing the previous socket.
     */
    public void setSocket(DatagramSocket socket) {
        Utils.logStacktrace();
        this.socket.set(socket);
    }

    /**
     * Tries the address the packet came from, once, without falling back to the last known
     * address.
     */
    public boolean startDiscovery(final String hubId, WiznPacket packet) {
        final Hub hub = MemCache.INSTANCE.getHub(hubId);
        if (hub != null) {
            return startDiscovery(hub, 1, packet.getSourceIp(), packet.getSourcePort(), false);
        } else {
            return false;
        }
    }

    /**
     * Queues a discovery pass on the discovery pool. Without a socket the pass only starts
     * registration, and that registration starts discovery again from its listener thread.
     */
    public void startDiscoveryAsync() {
        Utils.logStacktrace();
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                LocalLoopChannel localLoopChannel = LocalLoopChannel.getInstance();
                if (!localLoopChannel.isIsListening()) {
                    registerAndListenAsync();
                } else {
                    try {
                        if (latch.get() == null) {
                            Timber.d("HEXD latch not created. Returning...");
                            return;
                        }
                        Timber.d("HEXD waiting for being unlatched");
                        // Waits at most 1 s for the socket self-check and then proceeds either
                        // way.
                        latch.get().await(1, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The check skips the pass if another thread is discovering. After a pass the
                    // ping schedule is restarted, so the next ping comes 20 s later.
                    if (!isDiscovering.get()) {
                        sendDiscoveryPackets();
                        restartPeriodPing();
                    }
                }
            }
        };

        // A task is skipped only when the discovery thread is busy and another task is already
        // queued.
        if (discoveryPool.getActiveCount() == 0 || discoveryPool.getQueue().size() == 0) {
            Timber.d("HEXD Added to discovery pool");
            discoveryPool.submit(task);
        } else {
            Timber.d("HEXD Skipped Add to discovery pool");
        }
    }

    /**
     * Runs the task once after the delay, on the same thread as the periodic ping.
     */
    public void submit(Runnable r, int delayInSecond) {
        scheduledExecutorService.schedule(r, delayInSecond, TimeUnit.SECONDS);
    }

    /**
     * Full teardown. It stops pinging, tells known hubs to forget this client, reverts pending
     * commands, clears hub state and the cache, and closes the socket. The latch ends as null.
     */
    public void unregister() {
        Timber.d("HEXD unregister");
        stopPeriodicPing();
        try {
            // Forget packets must go out before reset, while the socket is still open and HubInfo
            // still holds the hub addresses that sendBytes uses.
            sendForgetPackets();
        } catch (Throwable e) {
            Timber.w(e);
        }
        final ConcurrentMap<String, PacketInfo> map = CACHE.asMap();
        for (PacketInfo k : map.values()) {
            reverse(k.packet);
            k.retrialCount = -1;
        }
        HubInfoHolder.reset();
        map.clear();
        reset();
        status.set(STATUS_UNREGISTERED);
        // With a null latch, startDiscoveryAsync returns without discovering until
        // registerAndListen creates a new one.
        latch.set(null);

    }

    /**
     * Runs unregister on a new thread so the calling thread does not block on the sends it makes.
     */
    public void unregisterAsync() {
        new Thread() {
            public void run() {
                unregister();
            }
        }.start();
    }

    /**
     * Called when a hub is resolved through service discovery. The resolved host is persisted with
     * port 0, and a single discovery attempt follows.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    void updateHubInfo(NsdServiceInfo info) {
        String nsdServiceName = info.getServiceName().replaceAll("eGlu-HUB", "").toLowerCase();
        byte[] eid = Utils.getBytes(nsdServiceName);
        if (eid != null) {
            final String hubId = Utils.toHexWithDashes(eid);
            Hub hub = MemCache.INSTANCE.getHub(hubId);
            if (hub != null) {
                String ip = hub.getLastKnownIp();
                EventLogger.logLanDiscoveryEvent("LAN_ZERO_CONFIG");
                // Without a resolved host, the hub's last known IP is used as the target.
                if (info.getHost() != null) {
                    ip = info.getHost().getHostAddress();
                    DbUtils.updateInDb(hubId, info.getHost().getHostAddress(), 0);
                }
                // Port 0 becomes HUB_PORT. Because the last-known flag is set and only one try is
                // made, the probe goes to getLastKnownIp when that is non-empty, and to ip only
                // when it is empty.
                startDiscovery(hub, 1, ip, 0, true);
            }
        }
    }

    /**
     * The delay is logged and passed on, and the same eligibility checks as registerAsync() apply.
     */
    public void registerAsync(long afterMillis) {
        Timber.d("HEXD registerAsync() delay= " + afterMillis);
        if (isFeatureEnabled() && isEligibleForLocalControl() && App.getInstance().isUserLoggedIn()) {
            registerAndListenAsync(afterMillis);
        }
    }

    /**
     * Builds a packet with the given command byte and payload and sends it asynchronously, stored
     * for retry. Errors are logged, not thrown.
     */
    public void sendCommand(final String hubId, final byte data, byte[] payload) {

        WiznPacket packet = HubProcessor.createDiscoveryPacket(hubId, data, payload);
        try {
            sendCommand(packet, true);
        } catch (Exception e) {
            Timber.w(e);
        }
    }

    /**
     * Decides under the lock whether to queue a registration or start discovery. It does nothing
     * unless local control is possible, a logged-in app activity is in the foreground and the
     * current time is after the socket creation time.
     */
    private void registerAndListenAsync(final long afterMillis) {
        Utils.logStacktrace();
        final long now = System.currentTimeMillis();

        lock.lock();
        final boolean eligibleForLocalControl = isEligibleForLocalControl();
        final boolean loggedInAppActivityInForeground = App.getInstance().isLoggedInAppActivityInForeground();
        final AtomicInteger status = LocalLoopChannel.status;
        Timber.d("HEXD registerAndListenAsync delay = " + afterMillis + " status = " + status + " isEligibleForLocalControl: " + eligibleForLocalControl + " appBeInFg = " + loggedInAppActivityInForeground);
        if (eligibleForLocalControl && now > socketCreationTs.get() && loggedInAppActivityInForeground) {
            // A stale socket that no longer listens is torn down first, which also sets status to
            // STATUS_UNREGISTERED so a registration is queued.
            if (!isIsListening()) {
                reset();
            }
            // Only one registration is queued: the status moves to STATUS_REGISTERING, and while
            // it stays there later calls do nothing. With STATUS_REGISTERED, only discovery is
            // requested.
            if (status.get() == STATUS_UNREGISTERED) {
                status.set(STATUS_REGISTERING);
                final Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // The queued task checks again under the lock and skips registering if
                        // another path has already made the channel listen.
                        lock.lock();
                        if (!isIsListening()) {
                            registerAndListen();
                        }
                        lock.unlock();
                    }
                };
                // The lock is released before queueing. The unlock below runs only on paths that
                // still hold the lock.
                lock.unlock();
                socketListeningService.submit(task);
            } else if (status.get() == STATUS_REGISTERED) {
                Timber.d("HEXD startDiscoveryAsync from registerAndListenAsync ");
                startDiscoveryAsync();
            }
        }

        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }

    /**
     * Sends discovery probes to a hub and reports whether HubProcessor then holds HubInfo for it.
     * On success the failure count is reset and the address is saved in the database. Exceptions
     * are logged and count as failure.
     */
    public boolean startDiscovery(final Hub hub, int tries, String hostValue, int portValue, boolean startTryLastKnownPort) {
        Timber.d("hubDiscovery " + hub.getHubId() + " host: " + hostValue + " port:" + portValue + " tryLastKnownPort:" + startTryLastKnownPort);

        // A port of 0 or less becomes HUB_PORT.
        if (portValue <= 0) {
            portValue = HUB_PORT;
        }
        boolean hubDiscovered = false;
        try {
            WiznPacket packet = getDiscoveryPacket(hub.getHubId(), (byte) 1);
            // With the flag set and a known last IP, the first probe goes there, at the last known
            // port or HUB_PORT. Otherwise it goes to hostValue and portValue.
            if (!TextUtils.isEmpty(hub.getLastKnownIp()) && startTryLastKnownPort) {
                packet.setSourceIp(hub.getLastKnownIp());
                packet.setSourcePort(hub.getLastKnownPort() > 0 ? hub.getLastKnownPort() : HUB_PORT);
            } else {
                packet.setSourceIp(hostValue);
                packet.setSourcePort(portValue);
            }
            // A missing socket starts re-registration without waiting, so probes sent before the
            // new socket is ready are dropped by sendBytes.
            if (!isIsListening()) {
                reset();
                registerAndListenAsync();
            }
            boolean hubInfoFetched = false;
            boolean once = false;
            int i = 0;
            do {
                // After the first failure with the flag set, later probes go to hostValue at
                // HUB_PORT. For example, with tries = 2, the first probe uses the last known
                // address and the second uses hostValue at HUB_PORT.
                if (startTryLastKnownPort && once) {
                    packet.setSourceIp(hostValue);
                    packet.setSourcePort(HUB_PORT);
                }
                // The reply is handled by the listener and HubProcessor, so after 300 ms HubInfo
                // shows whether the hub answered.
                HubProcessor.getInstance().sendSyncNoRetry(packet);
                Thread.sleep(300);
                try {
                    // HubOfflineException means no HubInfo yet; that attempt fails and the counter
                    // advances.
                    HubInfo hubInfo = HubProcessor.getInstance().getHubInfo(hub.getHubId());
                    hubDiscovered = true;
                    Timber.d("HEX Discovery hub at i=" + i);
                    hubInfoFetched = true;
                    hubInfo.setFailureCount(0);
                    // hostValue is saved as the hub's address together with the port reported in
                    // HubInfo.
                    DbUtils.updateInDb(hub.getHubId(), hostValue, hubInfo.getPort());
                    if (!once) {
                        EventLogger.logLanDiscoveryEvent("LAN_IP");
                    } else {
                        EventLogger.logLanDiscoveryEvent("LAN_IP_FAIL_LAN_SCAN_SUCCESS");
                    }
                } catch (HubOfflineException e) {
                    if (!once) {
                        once = true;
                    }
                    i++;
                }
            } while (!hubInfoFetched && i < tries);
            if (!hubDiscovered) {
                Timber.d("hubDiscovery not discovered " + hub.getHubId() + " host: " + hostValue + " port:" + portValue + " tryLastKnownPort:" + startTryLastKnownPort);
                EventLogger.logLanDiscoveryEvent("LAN_IP_FAIL_LAN_SCAN_FAIL");
            } else {
                return true;
            }
        } catch (Exception e) {
            Timber.w(e);
        }
        LocalLoopService.updateNotification(false);

        return false;
    }

    /**
     * The boolean decides whether the packet is stored for retry; the packet is always sent
     * asynchronously.
     */
    public void sendCommand(final WiznPacket packet, final boolean forceRootPortBasedOnEid) throws Exception {
        sendCommand(packet, forceRootPortBasedOnEid, false);
    }

    /**
     * Gives the packet the hub's next message counter and optionally stores it for up to two
     * resends. It then sends either synchronously, without re-registration and letting exceptions
     * reach the caller, or asynchronously.
     */
    public void sendCommand(final WiznPacket packet, final boolean storeWithRetry, final boolean sendBytes) throws Exception {
        // The counter is kept per hub eid in HubInfoHolder and truncated to a short; its int value
        // becomes the cache key.
        packet.setMsgCounter(HubInfoHolder.incrementValue(Utils.convertToHexString(packet.eidBytes())).shortValue());
        final String key = String.valueOf(packet.getMsgCounterInt());
        if (storeWithRetry) {
            Timber.d("HEXD stored " + key);
            store(key, new PacketInfo(packet, NUMBER_OF_RETRIALS - 1));
        }
        if (sendBytes) {
            sendBytes(packet, false);
        } else {
            sendAsync(key, packet);
        }
    }

    /**
     * A pending command together with the number of resends it has left.
     */
    static class PacketInfo {
        WiznPacket packet;
        /**
         * Counts down from 2 on each expiry. A value of -1 marks a command that was reverted or
         * cleared and must not be synced to the server.
         */
        int retrialCount;

        PacketInfo(WiznPacket packet, int retrialCount) {
            this.packet = packet;
            this.retrialCount = retrialCount;
        }

        @Override
        public String toString() {
            return "retrialCount: " + retrialCount + " content: " + Utils.toHex(packet.getPayload());
        }
    }

    /**
     * Guava caches have no eviction thread of their own, so calling cleanUp every ACK_WAIT_TIME
     * makes expired entries reach the removal listener even when the cache is idle.
     */
    private class CacheCleanUpTask extends TimerTask {
        @Override
        public void run() {
            try {
                Thread.currentThread().setName("CACHE-CLEAN-UP");
                CACHE.cleanUp();
            } catch (Exception e) {
                Timber.w(e);
            }
        }
    }

    /**
     * Receives datagrams on the current socket until it closes, a hub's session key is missing or
     * an error is thrown. At the end it marks the channel as not listening and unregistered.
     */
    private class LocalLoopThread extends Thread {

        @Override
        public void run() {
            try {
                Thread.currentThread().setName("localloop-listening_" + Utils.getCurrentTimeInIst());
                // The buffer holds 1472 bytes; longer datagrams are truncated to that size by
                // DatagramPacket.
                byte[] receiveData = new byte[1472];
                DatagramPacket receivedPacket = new DatagramPacket(receiveData, receiveData.length);
                Logger.getLogger().log("#HEXD #listening : " .substring(0, 0) + "#HEXD listening : " + Utils.getCurrentTimeInIst() + ":" + socket.get().getLocalPort());
                boolean once = true;
                // Sends the self-check datagrams before discovery is queued, so the latch that
                // discovery waits on can open once this loop receives one of them.
                triggerSelfPackets(socket.get().getLocalPort());
                startDiscoveryAsync();
                while (socket.get() != null && !socket.get().isClosed()) {
                    Timber.d("HEXD ready to receive");
                    socket.get().receive(receivedPacket);
                    Timber.d("HEXD received");
                    // Works on a copy of only the bytes received, since the shared buffer is
                    // reused for the next datagram.
                    byte[] dataReceived = Arrays.copyOfRange(receiveData, 0, receivedPacket.getLength());
                    // only the first received datagram is checked for the self-sent socket check
                    if (once && latch.get().getCount() > 0 && new String(dataReceived, 0, dataReceived.length).contains(SOCKETCREATIONCHECK)) {
                        // Opening the latch releases waits in tryIpDiscovery and
                        // startDiscoveryAsync.
                        latch.get().countDown();
                        Timber.d("HEXD unlatched");
                    }
                    once = false;
                    Timber.d("HEXD RAW from HUB: " + Utils.toHexForPrint(dataReceived) + " from " + receivedPacket.getAddress().getHostAddress() + " port: " + receivedPacket.getPort() + " to " + (socket.get().getInetAddress() != null ? socket.get().getInetAddress().getHostAddress() : "DSOCKET") + ":" + socket.get().getLocalPort());
                    // Bytes 6 to 13 carry the hub id in clear, so the session key can be chosen
                    // before decryption. Shorter datagrams, including the self-check text, are
                    // skipped.
                    if (dataReceived.length >= 14) {
                        byte[] hubID = Arrays.copyOfRange(dataReceived, 6, 14);
                        Hub hub = MemCache.INSTANCE.getHub(Utils.convertToHexString(hubID));
                        if (hub == null) {
                            Timber.d("HEXD ignored unfound HUB resposne");
                            continue;
                        }
                        String key = App.getInstance().getSKey(Utils.toHex(hubID));

                        if (key == null) {
                            Timber.d("HEXD Triggering get key registerAndListen: " + key);
                            App.getInstance().fetchSKey(Utils.toHex(hubID));
                            // A missing key stops this listening thread entirely, and the steps
                            // after the loop then mark the channel unregistered.
                            break;
                        }
                        try {
                            final byte[] skey = Utils.getBytes(key);
                            Cryptor cryptor = new Cryptor();
                            // A datagram that fails to decrypt or parse is logged, and the loop
                            // waits for the next one.
                            byte[] bytesToProcess = cryptor.decrypt(dataReceived, skey, 14);
                            WiznPacket wiznPacket = new WiznPacket(bytesToProcess);
                            // The sender's address and port are kept on the packet, so processing
                            // can use where the hub actually answered from.
                            wiznPacket.setSourceIp(receivedPacket.getAddress().getHostAddress());
                            wiznPacket.setSourcePort(receivedPacket.getPort());
                            Logger.getLogger().log("#HEXD #RECV: " + Utils.getCurrentTimeInIst() + "<- DATA: " + Utils.toHexForPrint(bytesToProcess) + " from " + receivedPacket.getAddress().getHostAddress() + " port: " + receivedPacket.getPort() + " to " + (socket.get().getInetAddress() != null ? socket.get().getInetAddress().getHostAddress() : "DSOCKET") + ":" + socket.get().getLocalPort() + " CMD:" + String.format("%02x", bytesToProcess[18]));
                            handleMsgAsync(wiznPacket);
                        } catch (Throwable e) {
                            Timber.w(e);
                        }
                        Arrays.fill(receiveData, (byte) 0);
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            Timber.d("HEXD LocalLoopThread finished");
            // Reached however the loop ends, so the next registerAndListenAsync sees an
            // unregistered channel and can start again.
            setIsListening(false);
            status.set(STATUS_UNREGISTERED);
        }
    }

    /**
     * Thrown by rescanSyncOnce when every hub of the current place has HubInfo; it is the normal
     * way the rescan loop ends.
     */
    private class RescanNotRequiredException extends Exception {
    }

    /**
     * Repeats rescanSyncOnce, about every 10 seconds, until it reports that no rescan is needed.
     */
    class RescanThread extends Thread {

        @Override
        public void run() {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    rescanSyncOnce();
                }
            } catch (RescanNotRequiredException e) {
                e.printStackTrace();
            }
            // Clearing the field lets enablePeriodicReScan start a fresh thread later.
            theRescanThread = null;
        }
    }
}

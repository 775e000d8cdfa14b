package com.solvonor.android.activities;

import static com.solvonor.android.activities.Ui.texts;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.services.HubService;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.ServerUtils;

import de.greenrobot.event.EventBus;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.cloud.CloudStandIn;
import standin.host.PlayServices;

/** The hub on the phone's LAN (the hub stand-in that the cloud stand-in starts): the channel, and things switched through it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // Play services is on the phone before the app starts
public class HubLanTest {
    private static final String HUB = "02-00-00-0a-00-00-00-01";
    private static CloudStandIn cloud;
    private PlayServices playServices;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    @Before
    public void newProcess() {
        BaseLoggedInActivity.Companion.setListeningForNetworkChanges(false);
        playServices = PlayServices.install();
    }

    /** Signed in off Wi-Fi, then the phone joins the hub's Wi-Fi: the channel registers with the hub, which becomes reachable on the LAN. */
    @Test
    public void onWifiTheChannelRegistersWithTheHub() throws Exception {
        Ui.home(0);
        awaitCloudChannel();
        assertTrue(!MemCache.INSTANCE.getHub(HUB).isHubReacheableInLan());
        wifiConnected();
        waitFor(() -> MemCache.INSTANCE.getHub(HUB).isHubReacheableInLan());
        waitFor(() -> hub().get("apps").getAsInt() == 1);
    }

    /**
     * A tap on a thing's tile in the Things grid: off Wi-Fi the cloud relays it to the hub, on the hub's LAN it goes to the hub
     * directly, which tells its new state back; tile and hub agree either way.
     */
    @Test
    public void aThingTappedInTheThingsGridSwitchesOnTheHub() throws Exception {
        HomeActivity home = Ui.home(0);
        awaitCloudChannel();
        boolean wasOn = app("Ceiling light").isOn();
        assertEquals(wasOn ? 1 : 0, status(3));
        tile(home.findViewById(R.id.nodesGridView), "Ceiling light").findViewById(R.id.bgImageView).performClick();
        waitFor(() -> status(3) == (wasOn ? 0 : 1));
        waitFor(() -> app("Ceiling light").isOn() != wasOn);

        wifiConnected();
        waitFor(() -> MemCache.INSTANCE.getHub(HUB).isHubReacheableInLan());
        tile(home.findViewById(R.id.nodesGridView), "Ceiling light").findViewById(R.id.bgImageView).performClick();
        waitFor(() -> status(3) == (wasOn ? 1 : 0));
        waitFor(() -> app("Ceiling light").isOn() == wasOn && !app("Ceiling light").getAppStatus().isDirty());
    }

    /** The hub refuses a command for a node out of its reach (a node error): the tile goes back to the state it had, the hub's stays. */
    @Test
    public void aNodeErrorFromTheHubRevertsTheTile() throws Exception {
        HomeActivity home = onTheLan(0);
        Nacks listener = new Nacks();
        List<Events.Nack> nacks = listener.nacks;
        EventBus.getDefault().register(listener);
        waitFor(() -> app("Ceiling light").isOn() == (status(3) == 1)); // the app has the hub's state of the light
        boolean wasOn = app("Ceiling light").isOn();
        hub("offline 3");
        RecyclerView grid = home.findViewById(R.id.nodesGridView);
        waitFor(() -> { // a tile that the app holds offline for a moment takes no tap
            try {
                return tile(grid, "Ceiling light").findViewById(R.id.bgImageView).hasOnClickListeners();
            } catch (Exception e) {
                return false;
            }
        });
        for (int tries = 0; nacks.isEmpty() && tries < 3; tries++) { // a tap while the app's channels register again may send nothing: tapped again
            tile(grid, "Ceiling light").findViewById(R.id.bgImageView).performClick();
            for (long end = System.currentTimeMillis() + 6000; nacks.isEmpty() && System.currentTimeMillis() < end; ) {
                Ui.idle();
                Thread.sleep(50);
            }
        }
        waitFor(() -> !nacks.isEmpty() && app("Ceiling light").isOn() == wasOn);
        for (Events.Nack nack : nacks) { // a command sent again before its refusal came back is refused again
            assertEquals(3, nack.getInfo().getNodeId());
        }
        assertNull(MemCache.INSTANCE.getAppStatusNoInit(HUB, 0, (byte) 1)); // the refusal is the light's, the hub (node 0) gets no state
        assertEquals(wasOn ? 1 : 0, hub("online 3").getAsJsonObject("3").get("status").getAsInt());
        EventBus.getDefault().unregister(listener);
    }

    /** On the LAN, a tag's presence switched (app 4 of a T_1 tag) is kept as the state of the tag's apps 1 to 3 too. */
    @Test
    public void aTagsPresenceSwitchedOnTheLanIsKeptForItsOtherApps() throws Exception {
        onTheLan(0);
        NodeApp presence = MemCache.INSTANCE.getApp(HUB, 9, (byte) 4);
        int on = 1 - MemCache.INSTANCE.getAppStatus(HUB, 9, (byte) 1).getCurrentStatus();
        assertEquals(2, ServerUtils.INSTANCE.toggleNodeByUdp(presence, on, false));
        for (byte app = 1; app <= 3; app++) {
            assertEquals(on, MemCache.INSTANCE.getAppStatus(HUB, 9, app).getCurrentStatus());
        }
    }

    /** Off the hub's Wi-Fi the cloud relays the tap, which the hub refuses for a node out of its reach: the tile goes back, the cloud keeps the hub's state. */
    @Test
    public void aNodeErrorFromTheHubRevertsTheTileThroughTheCloud() throws Exception {
        HomeActivity home = Ui.home(0);
        awaitCloudChannel();
        boolean wasOn = status(3) == 1;
        assertEquals(wasOn, app("Ceiling light").isOn());
        hub("offline 3");
        tile(home.findViewById(R.id.nodesGridView), "Ceiling light").findViewById(R.id.bgImageView).performClick();
        assertTrue(app("Ceiling light").isOn() != wasOn);
        waitFor(() -> app("Ceiling light").isOn() == wasOn && !app("Ceiling light").getAppStatus().isDirty());
        assertEquals(wasOn ? 1 : 0, hub("online 3").getAsJsonObject("3").get("status").getAsInt());
    }

    /** The hub restarts (offline until it has booted) and its light is tapped at once: the app shows the cloud's answer that the hub is offline. */
    @Test
    public void aTapWhileTheHubRestartsShowsTheHubOfflineMessage() throws Exception {
        HomeActivity home = Ui.home(0);
        awaitCloudChannel();
        RecyclerView grid = home.findViewById(R.id.nodesGridView);
        boolean shown = false;
        for (int tries = 0; !shown && tries < 3; tries++) { // a tap that reached the cloud only once the hub was back switched the light: again
            waitFor(() -> { // a tile that the app holds offline takes no tap
                try {
                    return tile(grid, "Ceiling light").findViewById(R.id.bgImageView).hasOnClickListeners();
                } catch (Exception e) {
                    return false;
                }
            });
            ApiClient.getInstance().create(HubService.class).restartHub(HUB).execute();
            tile(grid, "Ceiling light").findViewById(R.id.bgImageView).performClick(); // before the app hears that the hub is offline
            for (long end = System.currentTimeMillis() + 6000; !shown && System.currentTimeMillis() < end; ) {
                Ui.idle();
                Thread.sleep(50);
                shown = texts(home.getWindow().getDecorView()).contains("Your hub is offline");
            }
        }
        assertTrue(shown);
        waitFor(() -> Boolean.TRUE.equals(App.getInstance().getHubStatus(HUB))); // the hub has booted again
    }

    /** A command that the hub did not acknowledge (lost on the way) is sent again, and then switches the thing. */
    @Test
    public void anUnacknowledgedCommandIsSentAgain() throws Exception {
        HomeActivity home = onTheLan(0);
        int before = status(2);
        hub("drop 1");
        tile(home.findViewById(R.id.nodesGridView), "Reading lamp").findViewById(R.id.bgImageView).performClick();
        waitFor(() -> status(2) == 1 - before);
        assertEquals(1 - before, app("Reading lamp").isOn() ? 1 : 0);
    }

    /** The same from a room's things screen (the Rooms tab, then the room): the lamp goes on and off on the hub. */
    @Test
    public void aThingTappedInARoomSwitchesOnTheHub() throws Exception {
        HomeActivity home = onTheLan(1);
        RecyclerView rooms = home.findViewById(R.id.nodesGridView);
        waitFor(() -> texts(rooms).contains("Living room"));
        tile(rooms, "Living room").findViewById(R.id.bgImageView).performClick();
        RoomAppsListActivity room = Ui.next(home, RoomAppsListActivity.class);
        RecyclerView things = room.findViewById(R.id.nodesGridView);
        waitFor(() -> texts(things).contains("Reading lamp"));
        for (int expected : new int[]{1 - status(2), status(2)}) {
            tile(things, "Reading lamp").findViewById(R.id.bgImageView).performClick();
            waitFor(() -> status(2) == expected);
            waitFor(() -> app("Reading lamp").isOn() == (expected == 1));
        }
    }

    /** On the hub's Wi-Fi, the debug console's command goes to the hub itself over the LAN. */
    @Test
    public void theDebugConsoleSendsItsCommandToTheHubOnTheLan() throws Exception {
        HomeActivity home = onTheLan(0);
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, new Intent(home, DebugActivity.class).putExtra("hub_id", HUB)).setup().get();
        ((EditText) debug.findViewById(R.id.commandEditText)).setText("00 02 2B 01");
        debug.findViewById(R.id.sendButton).performClick();
        waitFor(() -> texts(debug.getWindow().getDecorView()).contains("Send debug command in LAN"));
        waitFor(() -> new JsonPrimitive("00 02 2B 01").equals(hub().get("other")));
    }

    /** Two notifications of the reading lamp while Home is away: back on Home its tile and its room's show 2; once the notification is dismissed (read), neither shows a count. */
    @Test
    public void aThingsUnreadNotificationsShowOnItsTileAndItsRoomUntilRead() throws Exception {
        HomeActivity home = Ui.home(0);
        awaitCloudChannel();
        NodeApp lamp = app("Reading lamp");
        Ui.awayFromHome();
        // the events' time at the cloud is a minute ahead of the phone's clock: a Home that an earlier test left listening
        // (the event bus is static) marks what it sees read at the phone's time
        for (int i = 0; i < 2; i++) { // the state the lamp has at the hub, told twice
            push(lamp, status(2), System.currentTimeMillis() + 60000);
        }
        NotificationManager notifications = home.getSystemService(NotificationManager.class);
        waitFor(() -> Integer.valueOf(2).equals(MemCache.INSTANCE.getUnreadNotificationCount(lamp.getKey())));
        Ui.backToHome();
        waitFor(() -> "2".equals(badge(home, "Reading lamp")));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        Ui.idle();
        waitFor(() -> "2".equals(badge(home, "Living room")));

        shadowOf(notifications).getNotification(lamp.getKey().hashCode()).deleteIntent.send();
        Ui.idle();
        Ui.backToHome();
        waitFor(() -> badge(home, "Living room") == null);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).select();
        Ui.idle();
        waitFor(() -> badge(home, "Reading lamp") == null);
    }

    /** The lamp's notification, then the light's, while Home is away; the lamp's dismissed: the light's count stays. */
    @Test
    public void aDismissedNotificationLeavesTheLaterOnesOfAnotherThingUnread() throws Exception {
        HomeActivity home = Ui.home(0);
        awaitCloudChannel();
        NodeApp lamp = app("Reading lamp");
        NodeApp light = app("Ceiling light");
        Ui.awayFromHome();
        long ts = System.currentTimeMillis() + 60000; // ahead of the phone's clock, as above
        push(lamp, status(2), ts);
        waitFor(() -> Integer.valueOf(1).equals(MemCache.INSTANCE.getUnreadNotificationCount(lamp.getKey())));
        push(light, status(3), ts + 1000);
        waitFor(() -> Integer.valueOf(1).equals(MemCache.INSTANCE.getUnreadNotificationCount(light.getKey())));
        shadowOf(home.getSystemService(NotificationManager.class)).getNotification(lamp.getKey().hashCode()).deleteIntent.send();
        Ui.backToHome();
        waitFor(() -> badge(home, "Reading lamp") == null && "1".equals(badge(home, "Ceiling light")));
    }

    /** The cloud's push, through Play services, that the thing took that state at that time. */
    private void push(NodeApp app, int state, long ts) {
        playServices.deliver(Map.of("TYPE", "NODE_OPERATION", "hubId", HUB, "nodeShortId", String.valueOf(app.getNodeShortId()),
                "appId", String.valueOf(app.getAddress()), "actionId", String.valueOf(state), "ts", String.valueOf(ts)));
    }

    /**
     * The app closed (it stops its channels a while after its screen went away), the lamp and the light
     * switched at the hub meanwhile, then started again from the launcher, signed in: the tiles show the hub's states.
     */
    @Test
    public void theAppStartedAgainShowsTheStatesTheHubTookMeanwhile() throws Exception {
        Ui.home(0);
        awaitCloudChannel();
        Ui.awayFromHome();
        waitFor(() -> !UdpChannel.isConnectedToTheServer());
        HubService hubs = ApiClient.getInstance().create(HubService.class);
        assertTrue(hubs.toggleNodeApp(HUB + ":2:1").execute().isSuccessful() && hubs.toggleNodeApp(HUB + ":3:1").execute().isSuccessful());
        App app = (App) RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        int[] shown = {R.drawable.node_state_off, R.drawable.node_state_on};
        waitFor(() -> indicator(home, "Reading lamp") == shown[status(2)] && indicator(home, "Ceiling light") == shown[status(3)]);
    }

    /** Two screens pause at once, then Home comes back: the cloud channel runs on past the delay that stops it once the app is left. */
    @Test
    public void homeBackAfterTwoScreensPausedAtOnceKeepsTheCloudChannel() throws Exception {
        Ui.home(0);
        awaitCloudChannel();
        BaseLoggedInActivity.Companion.delayedStop(); // the screen over Home
        BaseLoggedInActivity.Companion.delayedStop(); // Home
        Ui.backToHome();
        Thread.sleep(7000);
        assertTrue(UdpChannel.isIsListening());
    }

    /** The drawable that the tile of that name on Home's tab shows as its state. */
    private static int indicator(HomeActivity home, String name) {
        try {
            return shadowOf(((ImageView) tile(home.findViewById(R.id.nodesGridView), name).findViewById(R.id.AppStatusIndicator)).getDrawable()).getCreatedFromResId();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The unread count that the tile of that name on Home's tab shows, or null. */
    private static String badge(HomeActivity home, String name) {
        try {
            TextView count = tile(home.findViewById(R.id.nodesGridView), name).findViewById(R.id.notificationTextView);
            return count.getVisibility() == View.VISIBLE ? count.getText().toString() : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signed in, on the hub's Wi-Fi, with the hub reachable there; Home on the given tab. */
    private HomeActivity onTheLan(int tab) throws Exception {
        HomeActivity home = Ui.home(tab);
        awaitCloudChannel();
        wifiConnected();
        waitFor(() -> MemCache.INSTANCE.getHub(HUB).isHubReacheableInLan());
        return home;
    }

    /** The node errors that the app posts. */
    public static class Nacks {
        final List<Events.Nack> nacks = new ArrayList<>();

        public void onEvent(Events.Nack nack) {
            nacks.add(nack);
        }
    }

    /** The cloud's app channel is up (it hands the app the hub's key), and the app has the states the cloud gave it. */
    private void awaitCloudChannel() throws InterruptedException {
        waitFor(() -> {
            playServices.startMessagingServices();
            return UdpChannel.isConnectedToTheServer() && UdpChannel.isAppsStateInitialized();
        });
    }

    static NodeApp app(String name) {
        for (NodeApp nodeApp : MemCache.INSTANCE.getAllApps()) {
            if (name.equals(nodeApp.getPlainName())) {
                return nodeApp;
            }
        }
        throw new AssertionError(name + " not among the things");
    }

    /** The status byte that the hub keeps for a node. */
    private static int status(int node) {
        return hub().getAsJsonObject(String.valueOf(node)).get("status").getAsInt();
    }

    /** The grid item (a child of the grid) that shows this name. */
    /** The repeater picker lists the hub's nodes that can repeat (not a plain switch), and the tapped one goes back to its caller. */
    @Test
    public void theRepeaterPickerListsTheNodesThatCanRepeatAndReturnsTheTappedOne() throws Exception {
        HomeActivity home = Ui.home(0);
        waitFor(() -> App.getInstance().isAnyHubOnline());
        NodePickerActivity picker = Robolectric.buildActivity(NodePickerActivity.class,
                new Intent(home, NodePickerActivity.class).putExtra("hub_id", HUB)).setup().get();
        RecyclerView nodes = picker.findViewById(R.id.recyclerView);
        waitFor(() -> texts(nodes).containsAll(List.of("Reading lamp", "Front door")));
        assertFalse(texts(nodes).contains("Ceiling light"));
        tile(nodes, "Reading lamp").performClick();
        assertTrue(picker.isFinishing());
        assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("node", 0));
    }

    static View tile(RecyclerView grid, String name) throws Exception {
        waitFor(() -> texts(grid).contains(name));
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(name)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    /** The phone joins the hub's Wi-Fi: Android tells the app (the broadcast its connectivity listener takes). */
    static void wifiConnected() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(intent);
        Ui.idle();
    }

    /** What the hub keeps (its nodes' control and status bytes, the apps registered with it), asked in plain text. */
    static JsonObject hub(String... request) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(2000);
            byte[] text = (request.length == 0 ? "state" : request[0]).getBytes(StandardCharsets.ISO_8859_1);
            socket.send(new DatagramPacket(text, text.length, InetAddress.getByName("127.0.0.1"), 9005));
            DatagramPacket answer = new DatagramPacket(new byte[4096], 4096);
            socket.receive(answer);
            return JsonParser.parseString(new String(answer.getData(), 0, answer.getLength(), StandardCharsets.ISO_8859_1)).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

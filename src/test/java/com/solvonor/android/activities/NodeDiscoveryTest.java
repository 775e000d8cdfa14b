package com.solvonor.android.activities;

import static com.solvonor.android.activities.HubLanTest.tile;
import static com.solvonor.android.activities.Ui.texts;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.provider.Settings;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.enums.ApplianceType;
import com.solvonor.android.data.enums.ReleasedNodeType;
import com.solvonor.android.data.objects.Hub;
import com.solvonor.android.data.objects.Node;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.NodeAppNotificationSetting;
import com.solvonor.android.data.objects.PersonalizationData;
import com.solvonor.android.data.services.HubService;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.MemCache;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.cloud.CloudStandIn;
import standin.host.PlayServices;

/** A node's place on its hub and its settings: a device joins through the hub's discovery, a node is renamed and leaves, in a process of its own (the hub's nodes change). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // Play services is on the phone before the app starts
public class NodeDiscoveryTest {
    private static final String HUB = "02-00-00-0a-00-00-00-01";
    private static CloudStandIn cloud;
    private HomeActivity home;
    private PlayServices playServices;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    /** Signed in on a phone with Play services, Home on its Things tab. */
    @Before
    public void signedIn() throws Exception {
        BaseLoggedInActivity.Companion.setListeningForNetworkChanges(false);
        playServices = PlayServices.install();
        home = Ui.home(0);
    }

    /** From the Things grid's add tile, the hub goes into discovery, a plug pressed near it joins and the screen tells of it; once discovery is stopped, a pressed device waits. */
    @Test
    public void aDevicePressedWhileTheHubDiscoversIsAddedToIt() throws Exception {
        waitFor(() -> UdpChannel.isConnectedToTheServer() && App.getInstance().isAnyHubOnline());
        tile(home.findViewById(R.id.nodesGridView), "Add Device").performClick();
        AddNodeActivity add = Ui.next(home, AddNodeActivity.class);
        Spinner types = (Spinner) ((ViewGroup) add.findViewById(R.id.deviceTypePicker)).getChildAt(0);
        types.setSelection(Arrays.asList(ReleasedNodeType.getAllReleaseTypesForNodeConfiguration()).indexOf(ReleasedNodeType.P_1));
        Ui.idle();
        add.findViewById(R.id.startDiscoveryButton).performClick();
        waitFor(add::isFinishing);
        NodeDiscoveryActivity discovery = Ui.next(add, NodeDiscoveryActivity.class);
        press("P_1");
        waitFor(() -> texts(discovery.getWindow().getDecorView()).contains(ReleasedNodeType.P_1.getName() + " is added"));
        assertEquals(20, hubNodes().size());

        discovery.onBackPressed(); // which tells the hub to stop discovering
        Thread.sleep(2000);
        press("P_1");
        assertEquals(20, hubNodes().size());
    }

    /**
     * Two devices that join through discovery are nodes of the hub (their tiles show without signing in again): the switch,
     * tapped on the hub's LAN, switches there; the dimmer, removed, leaves the hub. A device of a type that can't join is told
     * as an invalid device.
     */
    @Test
    public void joinedDevicesAreNodesOfTheHubOnItsLan() throws Exception {
        waitFor(() -> UdpChannel.isConnectedToTheServer() && App.getInstance().isAnyHubOnline());
        int first = hubNodes().stream().mapToInt(Node::getShortAddress).max().getAsInt() + 1;
        tile(home.findViewById(R.id.nodesGridView), "Add Device").performClick();
        AddNodeActivity add = Ui.next(home, AddNodeActivity.class);
        add.findViewById(R.id.startDiscoveryButton).performClick();
        waitFor(add::isFinishing);
        NodeDiscoveryActivity discovery = Ui.next(add, NodeDiscoveryActivity.class);
        press("NOT_A_NODE");
        waitFor(() -> texts(discovery.getWindow().getDecorView()).contains("Ohh No. Its an invalid eGlu device."));
        press("S_1");
        press("IWS_1D_1");
        waitFor(() -> joined(first, "IWS_1D_1") != null);
        int switched = joined(first, "S_1").getShortAddress();
        int dimmer = joined(first, "IWS_1D_1").getShortAddress();
        discovery.onBackPressed();
        // NODE_ADDED: the app's log sync downloads the hubs, with their new nodes
        waitFor(() -> texts(home.findViewById(R.id.nodesGridView)).containsAll(List.of("Switch", "Dimmer")));

        HubLanTest.wifiConnected();
        waitFor(() -> MemCache.INSTANCE.getHub(HUB).isHubReacheableInLan());
        tile(home.findViewById(R.id.nodesGridView), "Switch").findViewById(R.id.bgImageView).performClick();
        waitFor(() -> HubLanTest.hub().getAsJsonObject(String.valueOf(switched)).get("status").getAsInt() == 1);

        ActivityController<NodeSettingsActivity> screen = settings("Dimmer");
        shadowOf(screen.get()).clickMenuItem(R.id.removeNode);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen.get()::isFinishing);
        waitFor(() -> !HubLanTest.hub().has(String.valueOf(dimmer)));
        screen.pause().stop().destroy();
    }

    /** The node of that type that joined the hub at or after that address, or null. */
    private static Node joined(int first, String type) {
        return hubNodes().stream().filter(node -> node.getShortAddress() >= first && type.equals(String.valueOf(node.getNodeType()))).findFirst().orElse(null);
    }

    /** A node removed from its settings (menu, then the confirmation) leaves the hub, and the app's hubs no longer hold it. */
    @Test
    public void aNodeRemovedFromItsSettingsLeavesTheHub() throws Exception {
        waitFor(() -> UdpChannel.isConnectedToTheServer() && App.getInstance().isAnyHubOnline());
        ActivityController<NodeSettingsActivity> screen = settings("Water meter");
        NodeSettingsActivity settings = screen.get();
        shadowOf(settings).clickMenuItem(R.id.removeNode);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        waitFor(() -> hubNodes().stream().noneMatch(node -> node.getShortAddress() == 13));
        waitFor(() -> MemCache.INSTANCE.getNode(HUB, 13) == null); // NODE_REMOVED: the app downloads the hubs again
        screen.pause().stop().destroy();
    }

    /** A node renamed in its settings keeps the name at the cloud (its personalization job). */
    @Test
    public void aNodeRenamedInItsSettingsKeepsTheNameAtTheCloud() throws Exception {
        ActivityController<NodeSettingsActivity> screen = settings("Mains meter");
        NodeSettingsActivity settings = screen.get();
        settings.findViewById(R.id.name_textview).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        Ui.first(rename.getWindow().getDecorView(), EditText.class).setText("Main supply");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> personalization(12).stream().anyMatch(data -> "Main supply".equals(data.getName())));
        screen.pause().stop().destroy();
    }

    /** A switch's appliance type chosen in its settings reaches the cloud, and choosing none removes it there. */
    @Test
    public void aSwitchsApplianceTypeIsSetAndClearedAtTheCloud() throws Exception {
        ActivityController<NodeSettingsActivity> screen = settings("Ceiling light");
        NodeSettingsActivity settings = screen.get();
        Spinner types = settings.findViewById(R.id.deviceTypeSpinner);
        ApplianceType chosen = ApplianceType.values()[1];
        types.setSelection(1 + chosen.ordinal(), false);
        waitFor(() -> chosen == applianceType(3));
        types.setSelection(0, false); // "Unknown": none
        waitFor(() -> applianceType(3) == null);
        screen.pause().stop().destroy();
    }

    /** A thing hidden from its settings (menu, then the confirmation) closes them, and the cloud keeps it hidden. */
    @Test
    public void aThingHiddenFromItsSettingsStaysHiddenAtTheCloud() throws Exception {
        ActivityController<NodeSettingsActivity> screen = settings("TV remote");
        NodeSettingsActivity settings = screen.get();
        shadowOf(settings).clickMenuItem(R.id.toggleVisibilityNodeApp);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        waitFor(() -> personalization(5).stream().anyMatch(data -> !data.isShouldShowInUi()));
        screen.pause().stop().destroy();
    }

    /** An icon picked in a thing's settings (the change-picture dialog, then the icon picker) reaches the cloud. */
    @Test
    public void anIconPickedInItsSettingsReachesTheCloud() throws Exception {
        ActivityController<NodeSettingsActivity> screen = settings("Front door");
        NodeSettingsActivity settings = screen.get();
        settings.findViewById(R.id.editImageImageView).performClick();
        AlertDialog change = (AlertDialog) ShadowDialog.getLatestDialog();
        change.findViewById(R.id.iconImageView).performClick();
        Intent pick;
        do { // the first is the settings screen that Home started
            pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        } while (!pick.getComponent().getClassName().equals(IconPickerActivity.class.getName()));
        IconPickerActivity picker = Robolectric.buildActivity(IconPickerActivity.class, pick).setup().get();
        RecyclerView icons = picker.findViewById(R.id.icons_grid);
        Ui.idle();
        for (int i = 0; i < icons.getChildCount(); i++) {
            if ("fan_on".contentEquals(icons.getChildAt(i).getContentDescription())) {
                icons.getChildAt(i).performClick();
            }
        }
        assertTrue(picker.isFinishing());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> personalization(4).stream().anyMatch(data -> "node_icons/normal/fan.png".equals(data.getIco())));
        screen.pause().stop().destroy();
    }

    /** On this Android the settings' notification row opens the system's settings of the thing's channel, which the user's notification setting (pushed from the cloud) made. */
    @Test
    public void theNotificationRowOpensTheChannelOfTheThing() throws Exception {
        NodeApp door = HubLanTest.app("Front door");
        NodeAppNotificationSetting setting = new NodeAppNotificationSetting(door.getKey(), door.getAppType());
        setting.setNotificationEnabled(true);
        assertTrue(ApiClient.getInstance().create(HubService.class).updateNodeAppNotificationSettings(setting).execute().isSuccessful());
        playServices.deliver(Map.of("TYPE", "REFRESH_NOTIFICATION_SETTINGS"));
        NotificationManager notifications = home.getSystemService(NotificationManager.class);
        waitFor(() -> notifications.getNotificationChannel(door.getKey()) != null);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notifications.getNotificationChannel(door.getKey()).getImportance());

        ActivityController<NodeSettingsActivity> screen = settings("Front door");
        NodeSettingsActivity settings = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the card is filled a second after the screen opens
        settings.findViewById(R.id.notification_status_textview).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, opened.getAction());
        assertEquals(door.getKey(), opened.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        screen.pause().stop().destroy();
    }

    /** A home-screen shortcut pinned from a thing's settings opens the shortcut screen, which switches that thing through the cloud. */
    @Test
    public void aShortcutPinnedFromItsSettingsSwitchesTheThing() throws Exception {
        waitFor(() -> UdpChannel.isConnectedToTheServer() && App.getInstance().isAnyHubOnline());
        ActivityController<NodeSettingsActivity> screen = settings("Reading lamp");
        NodeSettingsActivity settings = screen.get();
        shadowOf(settings).clickMenuItem(R.id.add_home_screen_shortcut);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        List<ShortcutInfo> pinned = settings.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Reading lamp", pinned.get(0).getShortLabel().toString());
        Intent launch = pinned.get(0).getIntent();
        assertEquals(BlankShortcutActivity.class.getName(), launch.getComponent().getClassName());
        NodeApp lamp = MemCache.INSTANCE.getApp(launch.getStringExtra("key"));
        boolean wasOn = lamp.isOn();
        screen.pause().stop().destroy();

        ActivityController<BlankShortcutActivity> shortcut = Robolectric.buildActivity(BlankShortcutActivity.class, launch).setup();
        waitFor(() -> lamp.isOn() != wasOn); // the cloud switched it and told the app
        shortcut.pause().stop().destroy();
    }

    /** The settings of the thing of that name, opened from its tile's menu on Home; the test closes them (destroyed, as Android does). */
    private ActivityController<NodeSettingsActivity> settings(String name) throws Exception {
        tile(home.findViewById(R.id.nodesGridView), name).findViewById(R.id.menuImageView).performClick();
        return Robolectric.buildActivity(NodeSettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** What the cloud keeps of the node's apps. */
    private static List<PersonalizationData> personalization(int node) {
        try {
            List<PersonalizationData> kept = new java.util.ArrayList<>();
            for (PersonalizationData data : ApiClient.getInstance().create(HubService.class).getPersonalizationData(0).execute().body()) {
                if (data.getNodeId() == node) {
                    kept.add(data);
                }
            }
            return kept;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The appliance type that the cloud keeps for the node's first app. */
    private static ApplianceType applianceType(int node) {
        for (PersonalizationData data : personalization(node)) {
            if (data.getAppId() == 1) {
                return data.getApplianceType();
            }
        }
        return null;
    }

    /** A new device's pairing button is pressed near the hub. */
    private static void press(String type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:18080/standin/pairing/" + HUB).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(type.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    /** The hub's nodes, as the cloud keeps them. */
    private static List<Node> hubNodes() {
        try {
            for (Hub hub : ApiClient.getInstance().create(HubService.class).getHubs().execute().body()) {
                if (HUB.equals(hub.getHubId())) {
                    return hub.getNodes().getNodes();
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError(HUB);
    }
}

package com.solvonor.android.activities;

import static com.solvonor.android.activities.HubLanTest.hub;
import static com.solvonor.android.activities.Ui.texts;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.objects.Hub;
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

import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudStandIn;
import standin.host.PlayServices;

/** A hub's settings, from Home through the places to the hub, against the cloud and hub stand-ins. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // Play services is on the phone before the app starts
public class HubSettingsTest {
    private static final String HUB = "02-00-00-0a-00-00-00-01";
    private static final String SPARE_HUB = "02-00-00-0a-00-00-00-02";
    private static CloudStandIn cloud;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private HomeActivity home;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    @org.junit.Rule
    public final org.junit.rules.TestName test = new org.junit.rules.TestName();

    @Before
    public void signedIn() throws Exception {
        if (test.getMethodName().startsWith("anEdge")) {
            restartCloud(edgeSeed());
        }
        BaseLoggedInActivity.Companion.setListeningForNetworkChanges(false);
        PlayServices playServices = PlayServices.install();
        home = Ui.home(0);
        waitFor(() -> {
            playServices.startMessagingServices();
            return UdpChannel.isConnectedToTheServer() && App.getInstance().isHubOnline(HUB);
        });
    }

    @org.junit.After
    public void closeScreens() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        if (test.getMethodName().startsWith("anEdge")) {
            restartCloud(null);
        }
    }

    /** An Edge's two Wi-Fi profiles are swapped from the connectivity menu, then its secondary one is cleared. */
    @Test
    public void anEdgesWifiProfilesAreSwappedThenTheSecondaryCleared() throws Exception {
        HubSettingsActivity settings = settings();
        assertEquals("Loft", ((android.widget.TextView) settings.findViewById(R.id.secondaryWifiSsidTextView)).getText().toString());
        settings.findViewById(R.id.connectivityLabel).performClick();
        choose("Swap Primary and Secondary WiFi Profiles");
        waitFor(() -> hub().get("wifi").getAsString().equals("Loft,HomeWiFi,1"));
        assertEquals("Loft", cloudHub().getSsid());

        settings.findViewById(R.id.secondaryWifiSsidTextView).performClick();
        choose("Clear Secondary connection");
        waitFor(() -> hub().get("wifi").getAsString().startsWith("Loft,null,"));
        assertEquals(null, cloudHub().getSecondarySsid());
    }

    /**
     * On the Edge's LAN its new Wi-Fi goes to the Edge itself (command 76), which joins the network and answers: the
     * screen closes. (Named to run after the Wi-Fi update through the cloud: the app's LAN channel, static, outlives a test.)
     */
    @Test
    public void anEdgeJoinsTheWifiGivenOnItsLan() throws Exception {
        HubSettingsActivity settings = settings();
        HubLanTest.wifiConnected();
        waitFor(() -> MemCache.INSTANCE.getHub(HUB).isHubReacheableInLan());
        OnlineHubUpdateWifiActivity wifi = wifiUpdate(settings);
        enter(wifi, "Cellar", "cellar-pass-2");
        waitFor(wifi::isFinishing);
        assertEquals("Cellar,Loft,0", hub().get("wifi").getAsString());
    }

    /** Picks the item of that text in the menu dialog on screen. */
    private static void choose(String item) {
        android.widget.ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                shadowOf(list).performItemClick(i);
                Ui.idle();
                return;
            }
        }
        throw new AssertionError(item);
    }

    /** The seed with its hub an Edge whose firmware keeps two Wi-Fi profiles, the second one "Loft". */
    private static java.io.File edgeSeed() throws java.io.IOException {
        com.google.gson.JsonObject seed = com.google.gson.JsonParser.parseString(
                java.nio.file.Files.readString(java.nio.file.Path.of("stubs/cloud/seed.json"))).getAsJsonObject();
        for (com.google.gson.JsonElement account : seed.getAsJsonArray("accounts")) {
            for (com.google.gson.JsonElement h : account.getAsJsonObject().getAsJsonArray("hubs")) {
                if (HUB.equals(h.getAsJsonObject().get("hubId").getAsString())) {
                    h.getAsJsonObject().addProperty("type", 2);
                    h.getAsJsonObject().addProperty("firmwareVersion", "04010000002002");
                    h.getAsJsonObject().addProperty("secondarySsid", "Loft");
                }
            }
        }
        java.io.File file = java.io.File.createTempFile("edge-seed", ".json");
        file.deleteOnExit();
        java.nio.file.Files.writeString(file.toPath(), seed.toString());
        return file;
    }

    /** The cloud starts again from that seed (null: the usual one). */
    private static void restartCloud(java.io.File seed) throws Exception {
        cloud.stop();
        if (seed != null) {
            System.setProperty("cloud.seed", seed.getPath());
        }
        try {
            cloud = CloudStandIn.start();
        } finally {
            System.clearProperty("cloud.seed");
        }
    }

    /** The hub is renamed (the cloud keeps the name), restarted (the hub boots, the app sees it back online) and its mesh shown. */
    @Test
    public void renameRestartAndNetworkMapOfAHub() throws Exception {
        HubSettingsActivity settings = settings();
        settings.findViewById(R.id.edit_name).performClick(); // the pencil beside the name opens the same dialog
        AlertDialog pencil = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(pencil != null && pencil.isShowing());
        pencil.cancel();
        settings.findViewById(R.id.name_textview).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        Ui.first(rename.getWindow().getDecorView(), EditText.class).setText("Hall hub");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            try {
                return hubName().equals("Hall hub");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(texts(settings.getWindow().getDecorView()).contains("Hall hub"));

        Ui.tap(settings.getString(R.string.pref_restart_hub));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> hub().get("restarts").getAsInt() == 1);
        waitFor(() -> texts(settings.getWindow().getDecorView()).contains("Hub restarted successfully"));
        waitFor(() -> App.getInstance().isHubOnline(HUB));

        Ui.tap(settings.getString(R.string.pref_network_info));
        HubNetworkActivity network = open(settings, HubNetworkActivity.class);
        waitFor(() -> ((ViewGroup) network.findViewById(R.id.hubChildrenLayout)).getChildCount() == 19);
        assertTrue(texts(network.findViewById(R.id.hubChildrenLayout)).contains("Reading lamp (2)"));
    }

    /**
     * A new hub in set-up mode is added to the Home place: its soft-AP is found and chosen, the cloud is told, the phone joins
     * the soft-AP and hands the hub the home Wi-Fi, the hub comes online and the app lists it in the place.
     */
    @Test
    public void aNewHubIsAddedThroughItsSoftAp() throws Exception {
        String newHub = "02-00-00-0a-00-00-00-03";
        ScanResult softAp = setUpMode(newHub, "", "eGlu_0200000a00000003");
        App app = App.getInstance();

        shadowOf(home).clickMenuItem(R.id.action_places);
        PlaceSettingsActivity place = place(open(home, PlacesListActivity.class), "Home");
        place.findViewById(R.id.addHub).performClick();
        Ui.idle();
        if (ShadowDialog.getLatestDialog() != null) { // the spare hub, which has no place, is offered first
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            Ui.idle();
        }
        ConfigureHubIntroActivity intro = open(place, ConfigureHubIntroActivity.class);
        intro.findViewById(R.id.configure_hub_next).performClick();
        HubConfigurationActivity configuration = open(intro, HubConfigurationActivity.class);
        assertEquals(softAp.SSID, ((android.widget.Spinner) configuration.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals("Home", ((com.solvonor.android.data.objects.Place) ((android.widget.Spinner) configuration.findViewById(R.id.placeSpinner)).getSelectedItem()).getName());
        configure(configuration);
        waitFor(() -> MemCache.INSTANCE.getHub(newHub) != null && app.isHubOnline(newHub));
        assertEquals(new java.math.BigInteger("1101"), MemCache.INSTANCE.getHub(newHub).getPlaceId());
        assertEquals("HomeWiFi", ApiClient.getInstance().create(HubService.class).getHubs().execute().body().stream()
                .filter(h -> newHub.equals(h.getHubId())).findFirst().get().getSsid());
        android.widget.TextView progress = configuration.findViewById(R.id.update_textview);
        waitFor(() -> progress.getText().toString().equals("HUB configured successfully.")); // the screen asks the cloud for the hub's status
    }

    /** A new Edge in set-up mode is added from its place's settings through its soft-AP: the cloud keeps it as an Edge, which the place's Edge section lists; its settings open and take its new Wi-Fi. */
    @Test
    public void aNewEdgeIsAddedFromItsPlaceThroughItsSoftAp() throws Exception {
        String edge = "02-00-00-0a-00-00-00-09";
        setUpMode(edge, "2", "eGlu_Edge_0200000a00000009");
        shadowOf(home).clickMenuItem(R.id.action_places);
        PlaceSettingsActivity place = place(open(home, PlacesListActivity.class), "Home");
        place.findViewById(R.id.add_edge).performClick();
        Ui.idle();
        configure(open(place, EdgeConfigurationActivity.class));
        waitFor(() -> MemCache.INSTANCE.getHub(edge) != null && App.getInstance().isHubOnline(edge));
        assertTrue(MemCache.INSTANCE.getHub(edge).isEdge());
        screens.get(1).pause().resume(); // the place binds its hubs again
        waitFor(() -> texts(place.findViewById(R.id.edgeLayout)).contains(edge));

        ((ViewGroup) place.findViewById(R.id.edgeLayout)).getChildAt(0).performClick();
        OnlineHubUpdateWifiActivity wifi = wifiUpdate(open(place, HubSettingsActivity.class));
        enter(wifi, "Attic", "attic-pass-1");
        waitFor(wifi::isFinishing);
    }

    /**
     * A new device in set-up mode (its type as the cloud keeps it, "" for a hub) whose soft-AP the phone sees from the home Wi-Fi;
     * the app may see the Wi-Fi.
     */
    private static ScanResult setUpMode(String id, String type, String ssid) throws Exception {
        java.net.HttpURLConnection press = (java.net.HttpURLConnection) new java.net.URL("https://127.0.0.1:18080/standin/setup/" + id).openConnection();
        press.setRequestMethod("POST");
        press.setDoOutput(true);
        press.getOutputStream().write(type.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(200, press.getResponseCode());
        App app = App.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        ScanResult softAp = new ScanResult();
        softAp.SSID = ssid;
        shadowOf(wifi).setScanResults(List.of(softAp));
        android.net.DhcpInfo dhcp = new android.net.DhcpInfo();
        dhcp.gateway = 0x0100007f; // the soft-AP's gateway, the hub: this machine
        shadowOf(wifi).setDhcpInfo(dhcp);
        connectedTo("HomeWiFi");
        android.net.ConnectivityManager network = app.getSystemService(android.net.ConnectivityManager.class);
        shadowOf(network).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        return softAp;
    }

    /** The soft-AP set-up that the screen starts with the home Wi-Fi's password: the phone joins the soft-AP it chose, then the home Wi-Fi again. */
    private static void configure(HubConfigurationActivity configuration) throws Exception {
        android.net.ConnectivityManager network = App.getInstance().getSystemService(android.net.ConnectivityManager.class);
        String softAp = String.valueOf(((android.widget.Spinner) configuration.findViewById(R.id.spinner)).getSelectedItem());
        ((EditText) configuration.findViewById(R.id.config_passwd_input)).setText("home-pass-1");
        configuration.findViewById(R.id.config_start_button).performClick();
        long end = System.currentTimeMillis() + 60000; // the hub's key may come with the channel's retry, once it has registered again on this Wi-Fi
        while (shadowOf(network).getNetworkCallbacks().stream().noneMatch(c -> c.getClass().getName().contains("HubConfiguration")) && System.currentTimeMillis() < end) {
            Ui.idle();
            Thread.sleep(50);
        }
        waitFor(() -> shadowOf(network).getNetworkCallbacks().stream().anyMatch(c -> c.getClass().getName().contains("HubConfiguration")));
        connectedTo(softAp); // the phone joins the soft-AP it asked for
        for (android.net.ConnectivityManager.NetworkCallback callback : shadowOf(network).getNetworkCallbacks()) {
            if (callback.getClass().getName().contains("HubConfiguration")) {
                callback.onAvailable(org.robolectric.shadows.ShadowNetwork.newInstance(7));
            }
        }
        connectedTo("HomeWiFi");
    }

    private static void connectedTo(String ssid) {
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setFrequency(2437);
        shadowOf(App.getInstance().getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /** From the hub's settings its access list invites someone by e-mail, whom the cloud then lists for the hub. */
    @Test
    public void theHubsAccessListInvitesByEmail() throws Exception {
        HubSettingsActivity settings = settings();
        Ui.tap(settings.getString(R.string.pref_manage_hub_access));
        AccessListActivity access = open(settings, AccessListActivity.class);
        ((EditText) access.findViewById(R.id.emailOrMobileEditText)).setText("sam@home.example");
        access.findViewById(R.id.invite_button).performClick();
        waitFor(() -> texts(access.findViewById(R.id.acls_list)).contains("sam@home.example"));
        assertEquals(1, ApiClient.getInstance().create(HubService.class).listAcls(HUB).execute().body().size());
    }

    /** A hub without devices, moved to the cottage, is reset (it is offline, which is confirmed too): the cloud no longer holds it and Home starts afresh. */
    @Test
    public void aHubWithoutDevicesIsResetAndHomeStartsAgain() throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_places);
        PlaceSettingsActivity cottage = place(open(home, PlacesListActivity.class), "Holiday cottage");
        cottage.findViewById(R.id.addHub).performClick();
        Ui.idle();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        waitFor(() -> MemCache.INSTANCE.getHubsByPlaceId(new java.math.BigInteger("1102")).size() == 1);
        screens.get(0).pause().resume(); // the list shows it from the next bind
        ((ViewGroup) cottage.findViewById(R.id.hubsLayout)).getChildAt(0).performClick();
        HubSettingsActivity settings = open(cottage, HubSettingsActivity.class);
        assertEquals(SPARE_HUB, settings.hubId);
        Ui.tap(settings.getString(R.string.pref_reset_hub));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        android.content.Intent relaunch = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ApiClient.getInstance().create(HubService.class).getHubs().execute().body().stream().noneMatch(h -> SPARE_HUB.equals(h.getHubId())));
    }

    /** A hub that still holds devices is not reset: the screen says why, and the cloud keeps the hub. */
    @Test
    public void aHubWithDevicesIsNotReset() throws Exception {
        HubSettingsActivity settings = settings();
        Ui.tap(settings.getString(R.string.pref_reset_hub));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Decommission Request Failed"));
        Ui.idle();
        cloudHub();
    }

    /** New Wi-Fi for the online hub, off the hub's LAN through the cloud, then on it directly; the hub joins each network. */
    @Test
    public void updateTheWifiOfAnOnlineHubThroughTheCloudThenOverTheLan() throws Exception {
        HubSettingsActivity settings = settings();
        OnlineHubUpdateWifiActivity wifi = wifiUpdate(settings);
        enter(wifi, "Attic", "attic-pass-1");
        waitFor(wifi::isFinishing);
        assertEquals("Attic,null,0", hub().get("wifi").getAsString());
        waitFor(() -> "Attic".equals(MemCache.INSTANCE.getHub(HUB).getSsid()));
        assertEquals("Attic", cloudHub().getSsid());

        HubLanTest.wifiConnected();
        waitFor(() -> MemCache.INSTANCE.getHub(HUB).isHubReacheableInLan());
        wifi = wifiUpdate(settings);
        enter(wifi, "Cellar", "cellar-pass-2");
        waitFor(wifi::isFinishing);
        assertEquals("Cellar,null,0", hub().get("wifi").getAsString());
        assertEquals("Cellar", cloudHub().getSsid());
    }

    /** The hub joins no network whose passphrase WPA refuses (under 8 characters): the screen says so and stays, the hub keeps its Wi-Fi. */
    @Test
    public void aTooShortWifiPassphraseIsRefusedByTheHub() throws Exception {
        String before = hub().get("wifi").getAsString();
        OnlineHubUpdateWifiActivity wifi = wifiUpdate(settings());
        enter(wifi, "Garage", "short");
        waitFor(() -> texts(wifi.getWindow().getDecorView()).contains("HUB WiFi failed. Check your password."));
        assertTrue(!wifi.isFinishing() && wifi.findViewById(R.id.save_wifi_button).isEnabled());
        assertEquals(before, hub().get("wifi").getAsString());
    }

    /** Home's connectivity dialog lists the place's hub as reached through the Internet; its Settings button opens the hub's settings. */
    @Test
    public void theConnectivityDialogTellsHowTheHubIsReached() throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_connectivity);
        Ui.idle();
        Ui.tap(MemCache.INSTANCE.getHub(HUB).name());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(alert.getWindow().getDecorView()).contains("HUB is connected via the Internet"));
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Ui.idle();
        HubSettingsActivity settings = open(home, HubSettingsActivity.class);
        assertEquals(HUB, settings.hubId);
    }

    /** The Wi-Fi check of an offline hub stays while the set-up that it opens runs, and hands the set-up's result to its caller. */
    @Test
    public void theWifiCheckOfAnOfflineHubHandsTheSetUpsResultBack() throws Exception {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screens.add(0, Robolectric.buildActivity(HubStateCheckActivity.class, new Intent(home, HubStateCheckActivity.class).putExtra("hub_id", SPARE_HUB)).setup());
        HubStateCheckActivity check = (HubStateCheckActivity) screens.get(0).get();
        check.findViewById(R.id.continueButton).performClick();
        Intent setUp = shadowOf(check).getNextStartedActivityForResult().intent;
        assertTrue(!check.isFinishing() && setUp.getComponent().getClassName().equals(HubConfigurationActivity.class.getName()));
        shadowOf(check).receiveResult(setUp, Activity.RESULT_OK, new Intent());
        assertTrue(check.isFinishing() && shadowOf(check).getResultCode() == Activity.RESULT_OK);
    }

    /** Home, its menu's places, the hub's place, then the hub. */
    private HubSettingsActivity settings() throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_places);
        PlaceSettingsActivity place = place(open(home, PlacesListActivity.class), "Home");
        ViewGroup hubs = place.findViewById(R.id.hubsLayout);
        waitFor(() -> hubs.getChildCount() > 0);
        hubs.getChildAt(0).performClick();
        return open(place, HubSettingsActivity.class);
    }

    /** The settings of the listed place of that name. */
    private PlaceSettingsActivity place(PlacesListActivity places, String name) {
        ViewGroup rows = places.findViewById(R.id.containerLinearLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(name)) {
                rows.getChildAt(i).performClick();
            }
        }
        return open(places, PlaceSettingsActivity.class);
    }

    /** The hub settings' Wi-Fi update, confirmed, on a phone that lets the app see its Wi-Fi. */
    private OnlineHubUpdateWifiActivity wifiUpdate(HubSettingsActivity settings) throws Exception {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ScanResult attic = new ScanResult();
        attic.SSID = "Attic";
        shadowOf(App.getInstance().getSystemService(WifiManager.class)).setScanResults(List.of(attic));
        Ui.tap(settings.getString(R.string.pref_update_wifi));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        return open(settings, OnlineHubUpdateWifiActivity.class);
    }

    private static void enter(OnlineHubUpdateWifiActivity wifi, String ssid, String password) {
        ((EditText) wifi.findViewById(R.id.ssid_auto_complete_textview)).setText(ssid);
        ((EditText) wifi.findViewById(R.id.password_edittext)).setText(password);
        wifi.findViewById(R.id.save_wifi_button).performClick();
    }

    private <T extends android.app.Activity> T open(android.app.Activity from, Class<T> type) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && type.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(0, screen);
        Ui.idle();
        return screen.get();
    }

    private static String hubName() throws java.io.IOException {
        for (PersonalizationData pd : ApiClient.getInstance().create(HubService.class).getPersonalizationData(0).execute().body()) {
            if (HUB.equals(pd.getHubId()) && pd.getNodeId() == 0 && pd.getAppId() == 0) {
                return String.valueOf(pd.getName());
            }
        }
        return "";
    }

    private static Hub cloudHub() throws Exception {
        for (Hub h : ApiClient.getInstance().create(HubService.class).getHubs().execute().body()) {
            if (HUB.equals(h.getHubId())) {
                return h;
            }
        }
        throw new AssertionError(HUB);
    }
}

package com.solvonor.android.activities;

import static com.solvonor.android.activities.HubLanTest.app;
import static com.solvonor.android.activities.HubLanTest.hub;
import static com.solvonor.android.activities.HubLanTest.wifiConnected;
import static com.solvonor.android.activities.Ui.texts;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norletra.android.R;
import com.solvonor.android.data.objects.PersonalizationData;
import com.solvonor.android.data.services.HubService;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.MemCache;

import org.junit.After;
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

import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import standin.cloud.CloudStandIn;
import standin.host.PlayServices;

/** The cards of the sensors, tag, lock, energy meter and advanced settings, reaching the hub on the LAN (or the cloud where the code sends it there). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceCards3Test {
    private static final String HUB = "02-00-00-0a-00-00-00-01";
    private static CloudStandIn cloud;
    private HomeActivity home;
    private ActivityController<NodeSettingsActivity> screen;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    @Before
    public void signIn() throws Exception {
        BaseLoggedInActivity.Companion.setListeningForNetworkChanges(false);
        PlayServices playServices = PlayServices.install();
        home = Ui.home(0);
        waitFor(() -> {
            playServices.startMessagingServices();
            return UdpChannel.isConnectedToTheServer();
        });
        Ui.backToHome(); // back in the app, which asks the cloud for its things' states
        waitFor(() -> app("Ceiling light").isOn());
    }

    @After
    public void closeScreens() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (screen != null) {
            screen.pause().stop().destroy(); // it leaves the event bus
        }
    }

    /** Air quality: its card (in its settings) asks the hub for the sensor's readings on the LAN, and shows what the hub sent. */
    @Test
    public void theAirQualityCardShowsTheReadingsTheHubSends() throws Exception {
        onTheLan();
        hub("measure 20 20 27");
        hub("measure 20 22 650");
        NodeSettingsActivity settings = settings("Workshop air");
        TextView temperature = settings.findViewById(R.id.currentTemperature);
        assertEquals("N/A", temperature.getText().toString());
        settings.findViewById(R.id.refreshAirQuality).performClick();
        waitFor(() -> app("Workshop air").getAppStatus().getSetting((byte) 20, -1) == 27);
        settings.findViewById(R.id.refreshAirQuality).performClick(); // the card shows what the app holds when asked
        assertEquals("27 \u2103", temperature.getText().toString());
        assertEquals("650", ((TextView) settings.findViewById(R.id.currentCo2)).getText().toString());
    }

    /** Generic sensor: its operating mode, unlocked and saved on its card, is kept at the hub (LAN), which reports it back. */
    @Test
    public void theSensorCardSetsItsOperatingModeAtTheHub() throws Exception {
        onTheLan();
        NodeSettingsActivity settings = settings("Yard sensor");
        assertTrue(((RadioButton) settings.findViewById(R.id.ncButton)).isChecked()); // the mode the hub has (1)
        settings.findViewById(R.id.saveButton).performClick();
        Ui.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertTrue(settings.findViewById(R.id.otherButton).isEnabled()); // unlocked
        settings.findViewById(R.id.otherButton).performClick();
        settings.findViewById(R.id.saveButton).performClick();
        waitFor(() -> setting(21, "1:1") == 2 && record(21).startsWith("02"));
    }

    /** Tag: the static operating mode picked on the door sensor's tag card reaches the cloud (TagPersonalizationJob), which keeps it for both of the tag's apps. */
    @Test
    public void theTagCardKeepsTheOperatingModeAtTheCloud() throws Exception {
        NodeSettingsActivity settings = settings("Back door");
        RadioButton mobile = settings.findViewById(R.id.mobileRadioButton);
        assertTrue(mobile.isChecked());
        settings.findViewById(R.id.staticRadioButton).performClick();
        assertTrue(settings.isFinishing());
        waitFor(() -> mode(1) == Boolean.FALSE && mode(2) == Boolean.TRUE);
    }

    /** Lock: its Things tile shows the state that the hub holds (open, red), and after a tap (through the cloud) the locked state the hub reports (green). */
    @Test
    public void theLockTileShowsTheStateTheHubReports() throws Exception {
        int before = hub().getAsJsonObject("4").get("status").getAsInt();
        assertEquals(before == 0 ? R.drawable.asset_lock_open_red : R.drawable.asset_lock_green, indicator("Front door"));
        tile("Front door").findViewById(R.id.bgImageView).performClick();
        waitFor(() -> hub().getAsJsonObject("4").get("status").getAsInt() == 1 - before);
        waitFor(() -> {
            try {
                return indicator("Front door") == (before == 0 ? R.drawable.asset_lock_green : R.drawable.asset_lock_open_red);
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Energy meter: on the LAN, its card's "measure now" asks the hub (a node command), and the card shows the reading that the hub sends (72). */
    @Test
    public void theEnergyMeterCardShowsTheReadingTheHubSends() throws Exception {
        onTheLan();
        tile("Mains meter").findViewById(R.id.bgImageView).performClick();
        Ui.idle();
        View card = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        View measuring = card.findViewById(R.id.progress_bar);
        long asked = System.currentTimeMillis();
        card.findViewById(R.id.measureNowTextView).performClick();
        assertEquals(View.VISIBLE, measuring.getVisibility());
        // the reading the card holds is the one the hub sent (taken when it came), and the card shows it
        waitFor(() -> MemCache.INSTANCE.getEnergyData(app("Mains meter").getKey()) != null
                && MemCache.INSTANCE.getEnergyData(app("Mains meter").getKey()).getCapturedAt() >= asked);
        waitFor(() -> measuring.getVisibility() == View.GONE);
        assertTrue(texts(card).containsAll(Arrays.asList("229.8 V", "3.40 A", "760.5 W", "1,546.25 KWH")));
    }

    /**
     * Advanced settings (shown with debug features on, which the debug login turns on): the card asks for the hub's routing, and its
     * box makes the node a repeater at the hub (SET_ROUTER through the cloud), whose answer lists it among the repeaters.
     */
    @Test
    public void theAdvancedCardMakesTheNodeARepeaterAtTheHub() throws Exception {
        DebugLoginActivity login = Robolectric.buildActivity(DebugLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.password)).setText("DEBUG_PASSWORD_PLACEHOLDER");
        login.findViewById(R.id.login).performClick();
        NodeSettingsActivity settings = settings("Reading lamp");
        waitFor(() -> MemCache.INSTANCE.getRoutingInfoMap(HUB) != null);
        CompoundButton repeater = settings.findViewById(R.id.usesAsRepeaterCheckBox);
        assertFalse(repeater.isChecked());
        repeater.performClick();
        waitFor(() -> MemCache.INSTANCE.getRoutingInfoMap(HUB).getRouters().containsValue(2));
        assertTrue(texts(settings.findViewById(R.id.dynamicCardsLayout)).contains("Parent Id: 0"));
    }

    /** The drawable that the thing's tile shows as its state. */
    private int indicator(String name) throws Exception {
        return shadowOf(((ImageView) tile(name).findViewById(R.id.AppStatusIndicator)).getDrawable()).getCreatedFromResId();
    }

    /** The thing's tile in the Things grid, scrolled to (the grid lays out only the rows it shows). */
    private View tile(String name) throws Exception {
        RecyclerView grid = home.findViewById(R.id.nodesGridView);
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; found[0] == null && i < grid.getAdapter().getItemCount(); i++) {
                grid.scrollToPosition(i);
                Ui.idle();
                for (int c = 0; c < grid.getChildCount(); c++) {
                    found[0] = texts(grid.getChildAt(c)).contains(name) ? grid.getChildAt(c) : found[0];
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The thing's settings screen, from its tile's menu. */
    private NodeSettingsActivity settings(String name) throws Exception {
        tile(name).findViewById(R.id.menuImageView).performClick();
        screen = Robolectric.buildActivity(NodeSettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        return screen.get();
    }

    /** On the hub's Wi-Fi: the first registration may wait for the hub's key (GET_SKEY) and the channel's retry. */
    private void onTheLan() throws Exception {
        wifiConnected();
        long end = System.currentTimeMillis() + 60000;
        while (!MemCache.INSTANCE.getHub(HUB).isHubReacheableInLan() && System.currentTimeMillis() < end) {
            Ui.idle();
            Thread.sleep(50);
        }
        assertTrue(MemCache.INSTANCE.getHub(HUB).isHubReacheableInLan());
    }

    /** Whether the cloud shows the Back door tag's app (shouldShowInUi), or null. */
    private static Boolean mode(int appId) {
        try {
            List<PersonalizationData> all = ApiClient.getInstance().create(HubService.class).getPersonalizationData(0).execute().body();
            for (PersonalizationData data : all) {
                if (HUB.equals(data.getHubId()) && data.getNodeId() == 9 && data.getAppId() == appId) {
                    return data.getShouldShowInUi();
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The settings record that the hub keeps for a node, in hex. */
    private static String record(int node) {
        return hub().getAsJsonObject(String.valueOf(node)).get("record").getAsString();
    }

    /** A setting ("mask:key") that the hub keeps for a node, or -1. */
    private static int setting(int node, String key) {
        JsonObject settings = hub().getAsJsonObject(String.valueOf(node)).getAsJsonObject("settings");
        return settings.has(key) ? settings.get(key).getAsInt() : -1;
    }
}

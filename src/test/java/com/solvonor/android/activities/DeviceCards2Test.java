package com.solvonor.android.activities;

import static com.solvonor.android.activities.HubLanTest.app;
import static com.solvonor.android.activities.HubLanTest.hub;
import static com.solvonor.android.activities.HubLanTest.tile;
import static com.solvonor.android.activities.HubLanTest.wifiConnected;
import static com.solvonor.android.activities.Ui.texts;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.google.gson.JsonObject;
import com.norletra.android.R;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.MemCache;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudStandIn;
import standin.host.PlayServices;

/** The cards of the tunable dimmer, gate, DOS controller, panic alarm and S16 (the seed hub's nodes 14 to 18) change what the hub keeps. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceCards2Test {
    private static final String HUB = "02-00-00-0a-00-00-00-01";
    private static CloudStandIn cloud;
    private PlayServices playServices;
    private HomeActivity home;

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
        playServices = PlayServices.install();
        home = Ui.home(0);
        waitFor(() -> {
            playServices.startMessagingServices();
            return UdpChannel.isConnectedToTheServer();
        });
        Ui.backToHome(); // back in the app, which asks the cloud for its things' states
        waitFor(() -> app("Ceiling light").isOn());
    }

    @After
    public void closeDialogs() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Tunable dimmer: a long press opens its card, which shows the level and warmth the hub has; the level set on it reaches the hub
     * through the cloud; on the LAN a finger put on the warmth slider sends it to the hub at once (100 less the slider's), the cloud
     * gets it when the finger lifts.
     */
    @Test
    public void theTunableDimmersCardSetsItsLevelAndWarmthAtTheHub() throws Exception {
        View card = longPress("Tunable light");
        assertTrue(texts(card).containsAll(java.util.List.of("Brightness: 60%", "Warmth: 70%")));
        Slider brightness = card.findViewById(R.id.brightnessSlider);
        touch(brightness, MotionEvent.ACTION_DOWN, 0.9f);
        touch(brightness, MotionEvent.ACTION_UP, 0.9f);
        int level = (int) brightness.getValue();
        assertNotEquals(60, level);
        waitFor(() -> setting(14, "1:1") == level && record(14).startsWith(String.format("%02X00", level), 4));
        waitFor(() -> app("Tunable light").getAppStatus().getSetting((byte) 1, 0) == level);
        assertTrue(texts(card).contains("Brightness: " + level + "%"));

        onTheLan();
        Slider warmth = card.findViewById(R.id.warmSlider);
        touch(warmth, MotionEvent.ACTION_DOWN, 0.2f);
        int warm = 100 - (int) warmth.getValue();
        waitFor(() -> setting(14, "1:3") == warm);
        touch(warmth, MotionEvent.ACTION_UP, 0.2f);
        waitFor(() -> record(14).startsWith(String.format("%02X00", warm), 8) && app("Tunable light").getAppStatus().getSetting((byte) 3, 0) == warm);
    }

    /** Gate: a tap opens its controls; open goes to the hub through the cloud, close on the LAN, and the app's state follows the hub's. */
    @Test
    public void theGateControlsOpenAndCloseTheGateAtTheHub() throws Exception {
        View card = tap("Yard gate");
        card.findViewById(R.id.gc_open_textview).performClick();
        waitFor(() -> control(15) == 1 && app("Yard gate").getAppStatus().getCurrentControl() == 1);

        onTheLan();
        card.findViewById(R.id.gc_close_textView).performClick();
        waitFor(() -> control(15) == 2 && app("Yard gate").getAppStatus().getCurrentControl() == 2);
    }

    /** DOS controller: a tap opens its card; start goes to the hub through the cloud, stop on the LAN. */
    @Test
    public void theDosControllerCardStartsAndStopsItAtTheHub() throws Exception {
        View card = tap("Tank doser");
        card.findViewById(R.id.dos_start_btn).performClick();
        waitFor(() -> control(16) == 1 && app("Tank doser").getAppStatus().getCurrentControl() == 1);

        onTheLan();
        card.findViewById(R.id.dos_stop_btn).performClick();
        waitFor(() -> control(16) == 0 && app("Tank doser").getAppStatus().getCurrentControl() == 0);
    }

    /** Panic alarm: its card (in its settings) shows the alarm period the hub has; the period picked on it is kept at the hub through the cloud. */
    @Test
    public void thePanicAlarmCardSetsItsPeriodAtTheHub() throws Exception {
        NodeSettingsActivity settings = settings("SOS alarm");
        View card = settings.findViewById(R.id.dynamicCardsLayout);
        assertTrue(texts(card).contains("30 secs."));
        SeekBar period = card.findViewById(R.id.seekBar);
        drag(period, 0.99f); // the last step: 900 seconds
        assertEquals(900, app("SOS alarm").getAppStatus().getSetting((byte) 1)); // as the card keeps it
        waitFor(() -> setting(17, "1:1") == 900 && record(17).startsWith("8403"));
        assertTrue(texts(card).contains("15 mins."));
        settings.finish();
    }

    /** S16: its card shows the auto-off the hub has (on, after 1 h); turned off it is kept at the hub through the cloud, a new period on the LAN. */
    @Test
    public void theS16CardSetsItsAutoOffAtTheHub() throws Exception {
        NodeSettingsActivity settings = settings("Water heater");
        CompoundButton autoOff = settings.findViewById(R.id.enableAutoOffSwitch);
        EditText hours = settings.findViewById(R.id.hrsEditText);
        EditText minutes = settings.findViewById(R.id.minsEditText);
        assertTrue(autoOff.isChecked());
        assertEquals("1 0", hours.getText().toString().trim() + " " + minutes.getText().toString().trim());
        autoOff.performClick();
        settings.findViewById(R.id.saveButton).performClick();
        waitFor(() -> setting(18, "3:1") == 0 && record(18).startsWith("00"));

        onTheLan();
        autoOff.performClick();
        minutes.setText("30");
        settings.findViewById(R.id.saveButton).performClick();
        waitFor(() -> setting(18, "3:1") == 1 && setting(18, "3:2") == 5400 && record(18).startsWith("011815"));
        // (the app takes the hub's answers to the save's two commands on a pool of threads, so the older
        // may land last; saved again, both answers hold the new period)
        settings.findViewById(R.id.saveButton).performClick();
        waitFor(() -> app("Water heater").getAppStatus().getSetting((byte) 2, 0) == 5400);
        settings.finish();
    }

    /** The card (the latest dialog's view) that a long press on the thing's tile opens. */
    private View longPress(String name) throws Exception {
        RecyclerView grid = home.findViewById(R.id.nodesGridView);
        waitFor(() -> { // once the thing's state and settings are in, its tile takes a long press
            try {
                return tile(grid, name).findViewById(R.id.bgImageView).isLongClickable();
            } catch (Exception e) {
                return false;
            }
        });
        tile(grid, name).findViewById(R.id.bgImageView).performLongClick();
        Ui.idle();
        return ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
    }

    /** The card that a tap on the thing's tile opens. */
    private View tap(String name) throws Exception {
        tile(home.findViewById(R.id.nodesGridView), name).findViewById(R.id.bgImageView).performClick();
        Ui.idle();
        return ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
    }

    /** The thing's settings screen, from its tile's menu. */
    private NodeSettingsActivity settings(String name) throws Exception {
        tile(home.findViewById(R.id.nodesGridView), name).findViewById(R.id.menuImageView).performClick();
        NodeSettingsActivity settings = Robolectric.buildActivity(NodeSettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Ui.idle();
        return settings;
    }

    /** A finger put down on the slider and lifted at the given fraction of its width. */
    private static void drag(SeekBar bar, float at) {
        Ui.idle();
        float x = bar.getPaddingLeft() + at * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /** A finger put down on (or lifted from) a slider at the given fraction of its width. */
    private static void touch(Slider slider, int action, float at) {
        Ui.idle();
        slider.dispatchTouchEvent(MotionEvent.obtain(0, action == MotionEvent.ACTION_DOWN ? 0 : 10, action, at * slider.getWidth(), slider.getHeight() / 2f, 0));
    }

    private void onTheLan() throws Exception {
        wifiConnected();
        waitFor(() -> MemCache.INSTANCE.getHub(HUB).isHubReacheableInLan());
    }

    /** The control byte that the hub keeps for a node. */
    private static int control(int node) {
        return hub().getAsJsonObject(String.valueOf(node)).get("control").getAsInt();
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

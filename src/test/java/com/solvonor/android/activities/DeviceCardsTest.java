package com.solvonor.android.activities;

import static com.solvonor.android.activities.HubLanTest.app;
import static com.solvonor.android.activities.HubLanTest.hub;
import static com.solvonor.android.activities.HubLanTest.tile;
import static com.solvonor.android.activities.HubLanTest.wifiConnected;
import static com.solvonor.android.activities.Ui.texts;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norletra.android.R;
import com.solvonor.android.data.objects.NodeApp;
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

/** The device cards, popups and calibrations that change what the hub keeps, off the hub's Wi-Fi (the cloud) and on it (the LAN). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceCardsTest {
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

    /** Dimmer: a long press opens the regulator; a step of its slider sets the level at the hub through the cloud, then on the LAN. */
    @Test
    public void theRegulatorSetsTheDimmersLevelAtTheHub() throws Exception {
        View card = longPress("Hall dimmer");
        SeekBar level = card.findViewById(R.id.seekBar);
        int before = level.getProgress(); // the level the hub has (the seed's 40 at first)
        level.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        waitFor(() -> setting(6, "1:1") == before + 5 && app("Hall dimmer").getAppStatus().getSetting((byte) 1, 0) == before + 5);

        onTheLan();
        Thread.sleep(300); // the regulator sends a level at most every 250 ms
        level.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        waitFor(() -> setting(6, "1:1") == before + 10 && app("Hall dimmer").getAppStatus().getSetting((byte) 1, 0) == before + 10);
        waitFor(() -> texts(card).contains((before + 10) + "%"));
    }

    /** RGB: a long press opens the colour wheel; a colour picked on it reaches the hub through the cloud (SET_RGB), which keeps its r, g, b and brightness. */
    @Test
    public void theColourWheelSetsTheRgbControllersColourAtTheHub() throws Exception {
        View card = longPress("Mood light");
        ViewGroup wheel = card.findViewById(R.id.colourWheel);
        View image = wheel.getChildAt(0);
        waitFor(() -> image.getWidth() > 0);
        // a touch released near the wheel's rim, right of its centre: a deep red
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, image.getWidth() * 0.95f, image.getHeight() / 2f, 0));
        waitFor(() -> record(7).startsWith("FF", 8) && record(7).startsWith("FF", 14));
        int red = Integer.parseInt(record(7).substring(10, 12), 16);
        assertTrue(red > 0 && red < 40 && record(7).substring(10, 12).equals(record(7).substring(12, 14)));
        assertEquals(red, app("Mood light").getAppStatus().getSetting((byte) 12, -1));
    }

    /** RGB calibration (the screen for the controller's r, g, b offsets), on the LAN: the offsets go to the hub as it is moved (setting 3) and when kept (4). */
    @Test
    public void theRgbCalibrationSendsTheOffsetsToTheHub() throws Exception {
        onTheLan();
        NodeApp light = app("Mood light");
        RgbControllerCalibrationActivity calibration = Robolectric.buildActivity(RgbControllerCalibrationActivity.class,
                new Intent(home, RgbControllerCalibrationActivity.class).putExtra("hub_id", HUB)
                        .putExtra("node_short_address", light.getNodeShortId()).putExtra("node_app_id", light.getAddress())).setup().get();
        ((SeekBar) calibration.findViewById(R.id.rSeekBar)).setProgress(30);
        waitFor(() -> setting(7, "255:3") == 30);
        calibration.findViewById(R.id.toolbar_action).performClick();
        waitFor(() -> setting(7, "255:4") == 30);
        calibration.finish();
    }

    /** Motor/curtain: a tap opens its controls; full close goes to the hub through the cloud, full open on the LAN, and the app's state follows. */
    @Test
    public void theMotorControlsMoveTheCurtainAtTheHub() throws Exception {
        View card = tap("Curtain");
        card.findViewById(R.id.mc_full_close_textView).performClick();
        waitFor(() -> control(8) == 4 && app("Curtain").getAppStatus().getCurrentControl() == 4);

        onTheLan();
        card.findViewById(R.id.mc_full_open_textView).performClick();
        waitFor(() -> control(8) == 3 && app("Curtain").getAppStatus().getCurrentControl() == 3);
    }

    /** Motor calibration, from the curtain's settings: the motor runs until stopped, and the confirmed run time (seconds x 8) is kept at the hub. */
    @Test
    public void theMotorCalibrationKeepsTheRunTimeAtTheHub() throws Exception {
        NodeSettingsActivity settings = settings("Curtain");
        settings.findViewById(R.id.recalibrateButton).performClick();
        MotorControllerCalibrationActivity calibration = Ui.next(settings, MotorControllerCalibrationActivity.class);
        calibration.findViewById(R.id.calibrateButton).performClick();
        waitFor(() -> control(8) == 3);
        Thread.sleep(1100);
        Ui.idle(); // the button takes taps again once the main thread has run
        calibration.findViewById(R.id.calibrateButton).performClick();
        waitFor(() -> control(8) == 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> setting(8, "127:3") == 8 && calibration.isFinishing());
        settings.finish();
    }

    /** Door sensor: the sensitivity slider of its card (in the sensor's settings) sets it at the hub through the cloud. */
    @Test
    public void theDoorSensorCardSetsItsSensitivityAtTheHub() throws Exception {
        NodeSettingsActivity settings = settings("Back door");
        SeekBar sensitivity = settings.findViewById(R.id.doorSensorSensitivityCard).findViewById(R.id.seekBar);
        drag(sensitivity, 0.99f); // to "Lowest", sent as the slider's position + 1
        waitFor(() -> setting(9, "6:2") == 6 && record(9).startsWith("06", 2));
        assertTrue(texts(settings.findViewById(R.id.doorSensorSensitivityCard)).contains("Lowest"));
        settings.finish();
    }

    /** Door sensor calibration, from its card: the sensor's calibrate setting reaches the hub through the cloud (DOOR_SENSOR_CALIBRATE). */
    @Test
    public void theDoorSensorCalibrationReachesTheHub() throws Exception {
        NodeSettingsActivity settings = settings("Back door");
        settings.findViewById(R.id.calibrateButton).performClick();
        DoorSensorCalibrationActivity calibration = Ui.next(settings, DoorSensorCalibrationActivity.class);
        calibration.findViewById(R.id.proceedButton).performClick();
        waitFor(() -> setting(9, "6:1") == 1 && calibration.isFinishing());
        settings.finish();
    }

    /** Motion sensor: the unoccupancy interval picked on its card (3 to 31 minutes) is kept at the hub through the cloud. */
    @Test
    public void theMotionSensorCardSetsItsIntervalAtTheHub() throws Exception {
        NodeSettingsActivity settings = settings("Hall motion");
        drag(settings.findViewById(R.id.dynamicCardsLayout).findViewById(R.id.seekBar), 0.99f);
        waitFor(() -> setting(10, "3:1") == 31 && record(10).startsWith("1F"));
        assertEquals("31", ((TextView) settings.findViewById(R.id.settingValueTextView)).getText().toString());
        settings.finish();
    }

    /** Node info, in a thing's settings: the node as its hub holds it (node and app ids, hub, firmware, its parent the hub itself). */
    @Test
    public void theNodeInfoCardShowsTheNodeOfTheHub() throws Exception {
        NodeSettingsActivity settings = settings("Hall dimmer");
        View about = settings.findViewById(R.id.aboutNodeLayout);
        assertEquals("6", ((TextView) about.findViewById(R.id.nIdTextView)).getText().toString());
        assertEquals("02:00:00:0a:00:00:00:01", ((TextView) about.findViewById(R.id.hubIdTextView)).getText().toString());
        assertEquals("03:00:00:0a:00:00:00:06", ((TextView) about.findViewById(R.id.eId_textView)).getText().toString());
        assertEquals("1.0", ((TextView) about.findViewById(R.id.firmwareVersionTextView)).getText().toString());
        assertEquals(settings.getString(R.string.hub), ((TextView) about.findViewById(R.id.parentIdTextView)).getText().toString());
        settings.finish();
    }

    /** The regulator sends a level at most every 250 ms while the slider moves: a second step at once is shown but not sent. */
    @Test
    public void theRegulatorHoldsBackALevelSentTooSoon() throws Exception {
        onTheLan();
        View card = longPress("Hall dimmer");
        SeekBar level = card.findViewById(R.id.seekBar);
        int before = level.getProgress();
        level.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        level.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(texts(card).contains((before + 10) + "%"));
        waitFor(() -> setting(6, "1:1") == before + 5);
        Thread.sleep(1000);
        assertEquals(before + 5, setting(6, "1:1"));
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
        return Robolectric.buildActivity(NodeSettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** A finger put down on the slider and lifted at the given fraction of its width. */
    private static void drag(SeekBar bar, float at) {
        Ui.idle();
        float x = bar.getPaddingLeft() + at * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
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

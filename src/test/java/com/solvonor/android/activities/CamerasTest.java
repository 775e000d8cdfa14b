package com.solvonor.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norletra.android.R;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.MemCache;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.cameras.CameraStandIn;
import standin.cloud.CloudStandIn;

/** The cameras tab of Home against the cloud and camera stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CamerasTest {
    private static final String HUB = "02-00-00-0a-00-00-00-01";
    private static CloudStandIn cloud;
    private static Process cameras;

    @BeforeClass
    public static void start() throws Exception {
        cloud = CloudStandIn.start();
        cameras = CameraStandIn.startAll();
    }

    @AfterClass
    public static void stop() throws Exception {
        cloud.stop();
        cameras.destroy();
    }

    /** Offline hub: no snapshot; online with its address: each camera's snapshot, and the PTZ camera cruises. */
    @Test
    public void listShowsSnapshotsOnceTheHubIsOnlineAndCruises() throws Exception {
        HomeActivity home = openCameras();
        RecyclerView grid = home.findViewById(R.id.camerasGridView);
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("Porch", text(grid.getChildAt(0), R.id.nameTextView));
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.cruize_horizontal_btn).getVisibility());
        cloudSays(15, "0");
        cloudSays(4, "127.0.0.1");
        Thread.sleep(500);
        idle();
        assertFalse(camera(18101, "commands").contains("snapPicture2"));

        cloudSays(15, "1");
        cloudSays(4, "127.0.0.1");
        waitFor(() -> snapshotShown(grid.getChildAt(0), 1401) && snapshotShown(grid.getChildAt(1), 1402));
        grid.getChildAt(0).findViewById(R.id.cruize_horizontal_btn).performClick();
        waitFor(() -> camera(18101, "cruise").equals("\"Horizontal\""));
        grid.getChildAt(0).findViewById(R.id.stop_cruize_btn).performClick();
        waitFor(() -> camera(18101, "cruise").equals("null"));
    }

    /** What the camera stand-in on that port holds under the name, as JSON text. */
    static String camera(int port, String name) {
        try {
            return String.valueOf(CameraStandIn.state(port).get(name));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static boolean snapshotShown(View item, int cameraId) {
        Object shown = ((ImageView) item.findViewById(R.id.previewImageView)).getDrawable();
        return MemCache.INSTANCE.getCamImg(cameraId) != null && shown instanceof BitmapDrawable
                && ((BitmapDrawable) shown).getBitmap() == MemCache.INSTANCE.getCamImg(cameraId);
    }

    /** A message of the cloud's app channel about the hub: type 15 its status, 4 its address. */
    private static void cloudSays(int type, String data) throws Exception {
        UdpChannel.handleInboundMessage(new JSONObject().put("type", type).put("hubid", HUB).put("data", data));
        idle();
    }

    static HomeActivity openCameras() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, signIn()).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabs);
        tabs.getTabAt(4).select();
        idle();
        return home;
    }

    static Intent signIn() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText("mira@home.example");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("welcome123");
        login.findViewById(R.id.signInButton).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package com.solvonor.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norletra.android.R;
import com.solvonor.android.data.objects.IpCamera;
import com.solvonor.android.data.services.CameraService;
import com.solvonor.android.fragments.CamerasListActivityFragment;
import com.solvonor.android.receivers.FosStreamerApkDownloadReceiver;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.MemCache;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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
        waitFor(() -> item(grid, "Porch") != null && item(grid, "Garage") != null);
        assertEquals(View.GONE, item(grid, "Garage").findViewById(R.id.cruize_horizontal_btn).getVisibility());
        waitFor(() -> MemCache.INSTANCE.getCamImg(1401) != null && MemCache.INSTANCE.getCamImg(1402) != null); // fetched while the hub is online
        Thread.sleep(1000); // and so are the downloads that each earlier bind of a card queued
        cloudSays(15, "0");
        cloudSays(4, "127.0.0.1");
        Thread.sleep(500);
        idle();
        assertNull(MemCache.INSTANCE.getCamImg(1401));
        assertFalse(snapshotShown(item(grid, "Porch"), 1401));

        cloudSays(15, "1");
        cloudSays(4, "127.0.0.1");
        waitFor(() -> snapshotShown(item(grid, "Porch"), 1401) && snapshotShown(item(grid, "Garage"), 1402));
        item(grid, "Porch").findViewById(R.id.cruize_horizontal_btn).performClick();
        waitFor(() -> camera(18101, "cruise").equals("\"Horizontal\""));
        item(grid, "Porch").findViewById(R.id.stop_cruize_btn).performClick();
        waitFor(() -> camera(18101, "cruise").equals("null"));

        // opened again, the list starts from the kept cameras, whose certificates are trusted on
        // the camera commands' own connections only
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup().get();
        ((TabLayout) again.findViewById(R.id.tabs)).getTabAt(4).select();
        idle();
        java.net.HttpURLConnection other = (java.net.HttpURLConnection) new java.net.URL("https://127.0.0.1:18101/").openConnection();
        assertThrows(javax.net.ssl.SSLException.class, other::getResponseCode);
    }


    /** Home's add button opens the camera screen: a camera added, renamed and deleted there is kept by the cloud and shown. */
    @Test
    public void addEditAndDeleteACamera() throws Exception {
        HomeActivity home = openCameras();
        RecyclerView grid = home.findViewById(R.id.camerasGridView);
        home.findViewById(R.id.addCameraButton).performClick();
        home.findViewById(R.id.add_camera).performClick();
        EditCameraActivity edit = next(home, EditCameraActivity.class);
        type(edit, R.id.camera_name, "Shed");
        type(edit, R.id.camera_ip, "127.0.0.1");
        type(edit, R.id.camera_user, "admin");
        type(edit, R.id.camera_password, "shed-pass1");
        edit.findViewById(R.id.camera_save).performClick();
        idle();
        assertTrue(texts(edit).contains("Enter the camera's IP address and port"));
        type(edit, R.id.camera_port, "18103");
        edit.findViewById(R.id.camera_save).performClick();
        waitFor(() -> item(grid, "Shed") != null);
        assertTrue(edit.isFinishing());
        assertEquals(HUB, cloudCameras().stream().filter(c -> c.getName().equals("Shed")).findFirst().get().getHubId());

        item(grid, "Shed").findViewById(R.id.settingsImageView).performClick();
        edit = next(home, EditCameraActivity.class);
        type(edit, R.id.camera_name, "Tool shed");
        edit.findViewById(R.id.camera_save).performClick();
        waitFor(() -> item(grid, "Tool shed") != null);

        item(grid, "Tool shed").findViewById(R.id.settingsImageView).performClick();
        edit = next(home, EditCameraActivity.class);
        shadowOf(edit).clickMenuItem(R.id.camera_delete);
        waitFor(() -> item(grid, "Tool shed") == null);
        assertTrue(cloudCameras().stream().noneMatch(c -> c.getName().equals("Tool shed")));
    }

    /** A tap on a preview opens the player app with the camera's address; without it, the player is downloaded and its installer opens. */
    @Test
    public void streamGoesToThePlayerOrDownloadsItAndGeneralCamerasPlayInApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        HomeActivity activity = openCameras();
        waitFor(() -> item(activity.findViewById(R.id.camerasGridView), "Porch") != null);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(0).select();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(4).select();
        idle();
        assertTrue(texts(activity).contains("Driveway: rtsp://127.0.0.1:18554/live/ch0"));
        RecyclerView grid = activity.findViewById(R.id.camerasGridView);
        waitFor(() -> item(grid, "Porch") != null);
        item(grid, "Porch").findViewById(R.id.previewImageView).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(CamerasListActivityFragment.Companion.getAPK_URL(),
                shadowOf(shadowOf(downloads).getRequest(FosStreamerApkDownloadReceiver.INSTANCE.getDownloadId())).getUri().toString());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, FosStreamerApkDownloadReceiver.INSTANCE.getDownloadId()));
        idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        ComponentName player = new ComponentName("com.norletra.fosplayer", "com.example.testjni.MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(player);
        item(grid, "Porch").findViewById(R.id.previewImageView).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(player, play.getComponent());
        assertEquals("127.0.0.1", play.getStringExtra("ip"));
        assertEquals(18101, play.getIntExtra("port", 0));
        assertEquals("admin", play.getStringExtra("uname"));
    }

    /** A password changed on the camera screen is changed on the camera, then kept and told to the cloud; a wrong kept password changes nothing. */
    @Test
    public void changedPasswordGoesToTheCameraAndTheCloudButNotWithAWrongKeptOne() throws Exception {
        // the phone is online; Android starts WorkManager through the startup provider of the
        // manifest, Robolectric only when asked
        Ui.online();
        if (androidx.work.impl.WorkManagerImpl.getInstance() == null) {
            Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.norletra.android.androidx-startup");
        }
        HomeActivity home = openCameras();
        RecyclerView grid = home.findViewById(R.id.camerasGridView);
        waitFor(() -> item(grid, "Porch") != null);
        item(grid, "Porch").findViewById(R.id.settingsImageView).performClick();
        EditCameraActivity edit = next(home, EditCameraActivity.class);
        type(edit, R.id.camera_password, "porch-pass2");
        edit.findViewById(R.id.camera_save).performClick();
        waitFor(() -> camera(18101, "password").equals("\"porch-pass2\"") && cloudPassword("Porch").equals("porch-pass2"));
        waitFor(() -> MemCache.INSTANCE.getCamera(java.math.BigInteger.valueOf(1401)).getPassword().equals("porch-pass2"));

        home.findViewById(R.id.addCameraButton).performClick();
        home.findViewById(R.id.add_camera).performClick();
        edit = next(home, EditCameraActivity.class);
        type(edit, R.id.camera_name, "Hut");
        type(edit, R.id.camera_ip, "127.0.0.1");
        type(edit, R.id.camera_port, "18103");
        type(edit, R.id.camera_user, "admin");
        type(edit, R.id.camera_password, "shed-wrong");
        edit.findViewById(R.id.camera_save).performClick();
        waitFor(() -> item(grid, "Hut") != null);
        item(grid, "Hut").findViewById(R.id.settingsImageView).performClick();
        edit = next(home, EditCameraActivity.class);
        type(edit, R.id.camera_password, "shed-pass2");
        edit.findViewById(R.id.camera_save).performClick();
        waitFor(() -> camera(18103, "commands").contains("changePassword"));
        Thread.sleep(1000);
        assertEquals("\"shed-pass1\"", camera(18103, "password"));
        assertEquals("shed-wrong", cloudPassword("Hut"));
        assertEquals(1, camera(18101, "commands").split("changePassword", -1).length - 1); // Porch's one change went once
    }

    static String cloudPassword(String name) {
        return cloudCameras().stream().filter(c -> c.getName().equals(name)).findFirst().get().getPassword();
    }

    /** The camera's item in the list, or null. */
    static View item(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (text(grid.getChildAt(i), R.id.nameTextView).equals(name)) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A camera's files icon opens its recordings: the pictures in its storage folder, newest first, under the camera's name. */
    @Test
    public void aCamerasFilesIconOpensItsRecordingsNewestFirst() throws Exception {
        HomeActivity home = openCameras();
        RecyclerView grid = home.findViewById(R.id.camerasGridView);
        waitFor(() -> item(grid, "Porch") != null);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "IpCamera/1401");
        folder.mkdirs();
        Files.write(new File(folder, "morning.jpg").toPath(), new byte[]{1});
        Files.write(new File(folder, "evening.jpg").toPath(), new byte[]{2});
        new File(folder, "morning.jpg").setLastModified(1734000000000L);
        new File(folder, "evening.jpg").setLastModified(1734040000000L);
        item(grid, "Porch").findViewById(R.id.filesImageView).performClick();
        GalleryActivity gallery = next(home, GalleryActivity.class);
        RecyclerView files = gallery.findViewById(R.id.galleryGridView);
        idle();
        assertEquals("Porch", gallery.getTitle().toString());
        assertEquals(2, files.getChildCount());
        assertEquals("evening.jpg", text(files.getChildAt(0), R.id.appTitle));
        assertEquals("morning.jpg", text(files.getChildAt(1), R.id.appTitle));
        assertEquals(View.GONE, gallery.findViewById(R.id.galleryEmptyTextView).getVisibility());
    }

    static List<IpCamera> cloudCameras() {
        try {
            return ApiClient.getInstance().create(CameraService.class).list().execute().body();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static List<String> texts(android.app.Activity activity) {
        List<String> texts = new ArrayList<>();
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(List.of(activity.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View view = views.pop();
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.push(((ViewGroup) view).getChildAt(i));
            }
        }
        return texts;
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

    /** Signs in, the cloud tells the hub's address, and Home shows the cameras tab. */
    static HomeActivity openCameras() throws Exception {
        Intent signedIn = signIn();
        cloudSays(4, "127.0.0.1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, signedIn).setup().get();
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
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

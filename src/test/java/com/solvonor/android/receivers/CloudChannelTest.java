package com.solvonor.android.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.activities.BaseLoggedInActivity;
import com.solvonor.android.activities.HomeActivity;
import com.solvonor.android.activities.LoginActivity;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.NodeAppAction;
import com.solvonor.android.data.objects.NodeAppActions;
import com.solvonor.android.data.objects.Scene;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.solvonor.android.data.services.InstallationService;
import com.solvonor.android.data.services.SceneService;
import com.solvonor.android.services.LocalLoopService;
import com.solvonor.android.services.UtilityService;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.ServerUtils;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.MemCache;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import de.greenrobot.event.EventBus;

import java.io.File;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudStandIn;
import standin.host.PlayServices;

/** The cloud app channel and push: installation, key, registration, commands and push payloads. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // Play services is on the phone before the app starts
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the last one signs the installation out
public class CloudChannelTest {
    private static CloudStandIn cloud;
    private PlayServices playServices;
    private App app;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    @Before
    public void phone() {
        BaseLoggedInActivity.Companion.setListeningForNetworkChanges(false); // as in a new process
        playServices = PlayServices.install();
        app = (App) RuntimeEnvironment.getApplication();
    }

    @Test
    public void signedInTheInstallationIsCreatedAndTheChannelRegisters() throws Exception {
        HomeActivity home = signIn();
        await(() -> app.getInstallation() != null, 30000);
        assertNotNull(app.getInstallationSKey());
        await(CloudChannelTest::registered, 30000);
    }

    /** Off the hub's LAN, a tap on a thing's tile goes to the cloud stand-in, which switches it and reports its state. */
    @Test
    public void tappingAThingTogglesItThroughTheCloud() throws Exception {
        HomeActivity home = signIn();
        await(CloudChannelTest::registered, 30000);
        NodeApp lamp = app("Ceiling light");
        boolean wasOn = lamp.isOn();
        View tile = tile(home.getWindow().getDecorView(), "Ceiling light");
        tile.findViewById(R.id.bgImageView).performClick();
        await(() -> app("Ceiling light").isOn() != wasOn && !app("Ceiling light").getAppStatus().isDirty(), 60000);
    }

    /** A thing switched elsewhere (a scene run from another phone) reaches this app as a push over the channel and as an FCM message. */
    @Test
    public void pushesOfANewStateUpdateTheThingAndANotificationPushOpensHome() throws Exception {
        signIn();
        await(CloudChannelTest::registered, 30000);
        NodeApp lamp = app("Reading lamp");
        boolean wasOn = lamp.isOn();
        Scene scene = new Scene();
        scene.setName("Reading");
        scene.setAppActions(new NodeAppActions());
        scene.getAppActions().getAppActions().add(new NodeAppAction(lamp.getHubId(), lamp.getNodeShortId(), lamp.getAddress(), (byte) (wasOn ? 0 : 1)));
        SceneService scenes = ApiClient.getInstance().create(SceneService.class);
        scenes.activateScene(scenes.editScene(scene).execute().body().getId().toString()).execute();
        await(() -> app("Reading lamp").isOn() != wasOn, 60000);

        Map<String, String> data = new HashMap<>();
        data.put("TYPE", "NODE_OPERATION");
        data.put("hubId", lamp.getHubId());
        data.put("nodeShortId", String.valueOf(lamp.getNodeShortId()));
        data.put("appId", String.valueOf(lamp.getAddress()));
        data.put("actionId", wasOn ? "1" : "0");
        data.put("ts", String.valueOf(System.currentTimeMillis()));
        playServices.deliver(data);
        await(() -> app("Reading lamp").isOn() == wasOn, 60000);

        data.clear();
        data.put("title", "Front door");
        data.put("body", "The front door opened");
        playServices.deliver(data);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        await(() -> shadowOf(notifications).getAllNotifications().size() > 0, 60000);
        Intent opens = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("The front door opened", opens.getBundleExtra("push").getString("body"));
    }

    /** Once the installation is signed out at the back end, the channel's "invalid" answer wipes the local data and restarts the app. */
    @Test
    public void whenTheInstallationIsSignedOutElsewhereTheChannelsInvalidAnswerWipesTheLocalData() throws Exception {
        signIn();
        await(CloudChannelTest::registered, 30000);
        assertTrue(ApiClient.getInstance().create(InstallationService.class).signOutInstallation(App.getRegId()).execute().body());
        File prefs = new File(app.getFilesDir().getParentFile(), "shared_prefs/" + App.class.getSimpleName() + ".xml");
        assertTrue(prefs.exists());
        NodeApp lamp = app("Reading lamp");
        ServerUtils.INSTANCE.toggleNodeByUdp(lamp, lamp.isOn() ? 0 : 1, false);
        await(() -> shadowOf(app).peekNextStartedActivity() != null, 60000);
        assertEquals(ProcessPhoenix.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.exists());
    }

    /** Boot, a restart broadcast and a connectivity change start what they start; the log clean-up is scheduled weekly. */
    @Test
    public void systemBroadcastsStartWhatTheyStart() throws Exception {
        signIn(); // the app starts services only while a screen of it is in front
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(LocalLoopService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        app.sendBroadcast(new Intent(app, RestartReceiver.class));
        idle();
        assertEquals(LocalLoopService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Changes listener = new Changes();
        List<Events.NetworkConnectivityChanged> changes = listener.changes;
        EventBus.getDefault().register(listener);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo()));
        await(() -> !changes.isEmpty(), 5000);
        EventBus.getDefault().unregister(listener);

        boolean weekly = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent service = shadowOf(alarm.operation).getSavedIntent();
            weekly |= UtilityService.class.getName().equals(service.getComponent().getClassName())
                    && service.getIntExtra("type", 0) == UtilityService.TYPE_CLEANUP && alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY * 7;
        }
        assertTrue(weekly);
    }

    public static class Changes {
        final List<Events.NetworkConnectivityChanged> changes = new ArrayList<>();

        public void onEvent(Events.NetworkConnectivityChanged change) {
            changes.add(change);
        }
    }

    /** The app's REGISTER is acknowledged: the channel is up and no registration waits for its answer. */
    private static boolean registered() {
        return UdpChannel.status.get() == 2 && UdpChannel.isConnectedToTheServer() && UdpChannel.CACHE.asMap().values().stream()
                .noneMatch(packet -> packet.getContentType() == UdpChannel.AppMsgConstants.AppMsgType.REGISTER);
    }

    private static NodeApp app(String name) {
        for (NodeApp nodeApp : MemCache.INSTANCE.getAllApps()) {
            if (name.equals(nodeApp.getPlainName())) {
                return nodeApp;
            }
        }
        throw new AssertionError(name + " not among the things");
    }

    /** The grid item (a child of the things grid) that shows this name. */
    private static View tile(View view, String name) {
        if (view.getParent() instanceof RecyclerView && texts(view).contains(name)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View tile = tile(((ViewGroup) view).getChildAt(i), name);
                if (tile != null) {
                    return tile;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private HomeActivity signIn() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText("mira@home.example");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("welcome123");
        login.findViewById(R.id.signInButton).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null, 60000);
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            playServices.startMessagingServices();
            Thread.sleep(50);
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

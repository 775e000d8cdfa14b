package com.solvonor.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norletra.android.IconTestActivity;
import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.services.DebuggerService;
import com.solvonor.android.utils.ApiClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudStandIn;

/** The developer screens: debug login, the hub debug console and its logs, the connectivity dialog, the icon and energy screens. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
    private static final String HUB = "02-00-00-0a-00-00-00-01";
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    @Test
    public void debugLoginTurnsDebugFeaturesOnOnlyWithThePasswordAndPointsTheAppAtADevServer() {
        App app = (App) RuntimeEnvironment.getApplication();
        DebugLoginActivity login = Robolectric.buildActivity(DebugLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.password)).setText("guess");
        login.findViewById(R.id.login).performClick();
        idle();
        assertFalse(app.isDebugFeaturesEnabled());
        assertFalse(login.isFinishing());
        assertTrue(texts(login.getWindow().getDecorView()).contains("Invalid password"));

        ((EditText) login.findViewById(R.id.password)).setText("DEBUG_PASSWORD_PLACEHOLDER");
        login.findViewById(R.id.login).performClick();
        assertTrue(app.isDebugFeaturesEnabled());
        assertTrue(login.isFinishing());

        login = Robolectric.buildActivity(DebugLoginActivity.class).setup().get();
        assertTrue(login.findViewById(R.id.devServerDetailsLayout).isShown());
        login.findViewById(R.id.pointToDevServerCheckedTextView).performClick();
        ((EditText) login.findViewById(R.id.devServerIpEditText)).setText("127.0.0.1");
        login.findViewById(R.id.updateDevServerIp).performClick();
        idle();
        assertTrue(ApiClient.isDevEnabled());
        assertEquals("127.0.0.1", ApiClient.getDebugServerIp());

        Button disable = login.findViewById(R.id.login);
        assertEquals("Disable", disable.getText().toString());
        disable.performClick();
        assertFalse(app.isDebugFeaturesEnabled());
        assertTrue(login.findViewById(R.id.password).isShown());
    }

    /** A preset command picked and sent to a hub that is not on the LAN goes through the cloud; its logs show it, and clearing them clears the cloud's too. */
    @Test
    public void debugConsoleSendsAPresetCommandThroughTheCloudAndItsLogsShowAndClearIt() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DebugActivity.class).putExtra("hub_id", HUB);
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
        ListView commands = debug.findViewById(R.id.commandsListView);
        waitFor(() -> commands.getAdapter().getCount() == 2);
        commands.performItemClick(null, 0, 0);
        assertEquals("00  02  2B  ", ((EditText) debug.findViewById(R.id.commandEditText)).getText().toString());
        debug.findViewById(R.id.sendButton).performClick();
        waitFor(() -> texts(debug.getWindow().getDecorView()).contains("Sent successfully via Cloud"));

        shadowOf(debug).clickMenuItem(R.id.action_logs);
        Intent next = shadowOf(debug).getNextStartedActivity();
        assertEquals(DebugLogsActivity.class.getName(), next.getComponent().getClassName());
        DebugLogsActivity logs = Robolectric.buildActivity(DebugLogsActivity.class, next).setup().get();
        ListView logsList = logs.findViewById(R.id.logsListView);
        waitFor(() -> logsList.getAdapter().getCount() == 1);
        assertEquals("00 02 2B", logsList.getAdapter().getItem(0).toString());

        shadowOf(logs).clickMenuItem(R.id.action_clear);
        waitFor(() -> logsList.getAdapter().getCount() == 0);
        assertTrue(ApiClient.getInstance().create(DebuggerService.class).getLogsLaterThan(HUB, 0).execute().body().isEmpty());
    }

    @Test
    public void connectivityDialogListsThePlacesHubsAndLeadsToTheirSettings() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, signIn()).setup().get();
        new InternetQualityDialogHelper().show(home, null);
        idle();
        ViewGroup hubs = ShadowDialog.getLatestDialog().findViewById(R.id.hubsLayout);
        assertEquals(1, hubs.getChildCount());
        assertEquals("Home hub", ((TextView) hubs.getChildAt(0).findViewById(R.id.name_textview)).getText().toString());
        assertEquals("HomeWiFi", ((TextView) hubs.getChildAt(0).findViewById(R.id.wifiSsidTextView)).getText().toString());

        hubs.getChildAt(0).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HubSettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(HUB, next.getStringExtra("hub_id"));
    }

    @Test
    public void iconTestScreenShowsEachBundledIcon() {
        IconTestActivity icons = Robolectric.buildActivity(IconTestActivity.class).setup().get();
        RecyclerView list = icons.findViewById(R.id.recycler_view);
        idle();
        assertEquals(10, list.getAdapter().getItemCount());
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.image_view)).getDrawable());
    }

    @Test
    public void energyMeasurementScreenOpensOnItsLayout() {
        EnergyMeasurementActivity energy = Robolectric.buildActivity(EnergyMeasurementActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) energy.findViewById(android.R.id.content)).getChildCount());
    }

    /** Signs the seed account in on the sign-in screen and returns the Home it opens. */
    private static Intent signIn() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText("mira@home.example");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("welcome123");
        login.findViewById(R.id.signInButton).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

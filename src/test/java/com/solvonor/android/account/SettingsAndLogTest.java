package com.solvonor.android.account;

import static com.solvonor.android.account.Ui.next;
import static com.solvonor.android.account.Ui.texts;
import static com.solvonor.android.account.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.norletra.android.R;
import com.norletra.data.AppSettingServiceGrpc;
import com.norletra.data.AppSettings;
import com.norletra.data.GetAppSettingRequest;
import com.norletra.data.PlaceSortOrder;
import com.norletra.data.PutAppSettingRequest;
import com.norletra.data.troubleshoot.HealthDataAccessRequest;
import com.norletra.data.troubleshoot.HealthDataServiceGrpc;
import com.solvonor.android.App;
import com.solvonor.android.activities.AboutUs2Activity;
import com.solvonor.android.activities.ActivityLogScreen;
import com.solvonor.android.activities.AppSettingsActivity;
import com.solvonor.android.activities.EdgeConfigurationActivity;
import com.solvonor.android.activities.FaqActivity;
import com.solvonor.android.activities.HomeActivity;
import com.solvonor.android.activities.ManageAccessByPlace;
import com.solvonor.android.activities.NodeSettingsActivity;
import com.solvonor.android.activities.NodeTypeInfoActivity;
import com.solvonor.android.activities.NodesTourActivity;
import com.solvonor.android.activities.NuxActivity;
import com.solvonor.android.activities.PermissionSeekingActivity;
import com.solvonor.android.activities.PlaceSettingsActivity;
import com.solvonor.android.activities.PlacesListActivity;
import com.solvonor.android.activities.SettingsActivity;
import com.solvonor.android.activities.SupportCenterActivity;
import com.solvonor.android.data.enums.AccessType;
import com.solvonor.android.data.objects.AccessList;
import com.solvonor.android.data.objects.Customer;
import com.solvonor.android.data.services.AuthService;
import com.solvonor.android.data.services.HubService;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.GrpcUtilsKt;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.cloud.CloudStandIn;

/** Users by name, the settings, the drawer's help screens and the activity log, signed in as the seed account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndLogTest {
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

    private static HomeActivity home() throws Exception {
        return Ui.signIn("mira@home.example", "welcome123");
    }

    /** The app's background jobs run: WorkManager started (as the manifest's initializer would) on a working network. */
    static void jobsRun() {
        App app = (App) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().processName = app.getPackageName();
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), validated);
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(app, new Configuration.Builder().build());
    }

    /** The settings of the thing of that name, opened from its tile's menu on Home. */
    private static ActivityController<NodeSettingsActivity> thingSettings(HomeActivity home, String name) throws Exception {
        RecyclerView things = home.findViewById(R.id.nodesGridView);
        waitFor(() -> {
            things.measure(0, 0);
            things.layout(0, 0, 1000, 6000); // a screen that shows the whole grid (the back door may be last)
            return texts(things).contains(name);
        });
        for (int i = 0; i < things.getChildCount(); i++) {
            if (texts(things.getChildAt(i)).contains(name)) {
                things.getChildAt(i).findViewById(R.id.menuImageView).performClick();
            }
        }
        return Robolectric.buildActivity(NodeSettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** From Home's menu: the places, then the settings of "Home". */
    private static PlaceSettingsActivity homePlaceSettings(HomeActivity home) throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_places);
        PlacesListActivity places = next(PlacesListActivity.class);
        ViewGroup rows = places.findViewById(R.id.containerLinearLayout);
        waitFor(() -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("Home")) {
                rows.getChildAt(i).performClick();
            }
        }
        return next(PlaceSettingsActivity.class);
    }

    /** The app settings of the signed-in user that the stand-in keeps. */
    static Map<String, String> keptSettings() {
        return AppSettingServiceGrpc.newBlockingStub(GrpcUtilsKt.managedChannel())
                .appSettings(GetAppSettingRequest.newBuilder().setUserId(((App) RuntimeEnvironment.getApplication()).getUser_2().getId().toString()).build())
                .getSettings().getPropertiesMap();
    }

    /** Picks an entry of the list dialog on screen. */
    private static void choose(int item) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
    }

    /** A thing's settings open its history, which the stand-in's log gives for that thing alone; an entry opens the thing's settings. */
    @Test
    public void aThingsHistoryShowsItsOwnLogEntriesAndAnEntryOpensItsSettings() throws Exception {
        HomeActivity home = home();
        HubService hubs = ApiClient.getInstance().create(HubService.class);
        assertTrue(hubs.toggleNodeApp(HUB + ":2:1").execute().isSuccessful());
        assertTrue(hubs.toggleNodeApp(HUB + ":3:1").execute().isSuccessful());
        ActivityController<NodeSettingsActivity> settings = thingSettings(home, "Reading lamp");
        shadowOf(settings.get()).clickMenuItem(R.id.action_history);
        ActivityLogScreen log = next(ActivityLogScreen.class);
        RecyclerView entries = log.findViewById(R.id.recycler_view);
        waitFor(() -> entries.getAdapter().getItemCount() > 0 && entries.getChildCount() > 0);
        assertEquals(1, entries.getAdapter().getItemCount());
        assertTrue(texts(entries.getChildAt(0)).contains("Reading lamp"));

        entries.getChildAt(0).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NodeSettingsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("node_short_address", -1));

        assertFalse(log.findViewById(R.id.nextWeek).isEnabled()); // no week after this one
        log.findViewById(R.id.prevWeek).performClick(); // the week before holds nothing
        waitFor(() -> log.findViewById(R.id.errorRetryTextView).isShown()
                && ((TextView) log.findViewById(R.id.errorRetryTextView)).getText().toString().startsWith("Logs are not available"));
        assertTrue(log.findViewById(R.id.nextWeek).isEnabled());
        settings.pause().stop().destroy();
    }

    /** General settings (scene long-press, skipped notifications, night mode) are kept at the stand-in and acted on; account settings share the health data with the installer. */
    @Test
    public void settingsAreKeptAtTheCloudAndActedOn() throws Exception {
        HomeActivity home = home();
        jobsRun();
        App app = (App) RuntimeEnvironment.getApplication();
        Ui.drawer(home, R.string.action_settings);
        AppSettingsActivity menu = next(AppSettingsActivity.class);
        menu.findViewById(R.id.general_settings).performClick();
        SettingsActivity general = next(SettingsActivity.class);
        general.prefsFragment.findPreference("sceneLongPress").performClick();
        assertTrue(app.shouldLongPressToActivateScene());
        waitFor(() -> "true".equals(keptSettings().get("SCENE_LONG_PRESS")));
        general.prefsFragment.findPreference("skip_notifications").performClick();
        assertFalse(app.isNotificationEnabled());
        waitFor(() -> "true".equals(keptSettings().get("SKIP_NOTIFICATIONS")));
        general.prefsFragment.findPreference("nightModeEnabled").performClick(); // Home behind is recreated dark
        waitFor(() -> "true".equals(keptSettings().get("NIGHT_MODE_ENABLED")));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(app.getNightModeEnabled());
        assertEquals("true", keptSettings().get("SCENE_LONG_PRESS"));
        assertEquals("true", keptSettings().get("SKIP_NOTIFICATIONS"));
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        menu.findViewById(R.id.account_settings).performClick();
        SettingsActivity account = next(SettingsActivity.class);
        account.prefsFragment.findPreference("share_health_info_with_si").performClick();
        waitFor(() -> HealthDataServiceGrpc.newBlockingStub(GrpcUtilsKt.managedChannel())
                .getHealthDataAccess(HealthDataAccessRequest.newBuilder().setCustomerEmailId("mira@home.example").build()).getIsAllowed());
    }

    /** A fresh phone that signs in gets the settings the cloud keeps for the account: its things order (the back door last) and skipped notifications. */
    @Test
    public void aFreshSignInGetsTheSettingsKeptAtTheCloud() throws Exception {
        AppSettingServiceGrpc.newBlockingStub(GrpcUtilsKt.managedChannel()).updateAppSetting(PutAppSettingRequest.newBuilder().setUserId("1001")
                .setSettings(AppSettings.newBuilder().putProperties("SKIP_NOTIFICATIONS", "true")
                        .addPlaceSortOrder(PlaceSortOrder.newBuilder().setPlaceId("1101").addOrderedKeys("02-00-00-0a-00-00-00-01:9:2"))).build());
        HomeActivity home = home();
        RecyclerView things = home.findViewById(R.id.nodesGridView);
        waitFor(() -> { // by name the back door is first
            if (things.getAdapter() == null || things.getAdapter().getItemCount() == 0) {
                return false;
            }
            things.scrollToPosition(things.getAdapter().getItemCount() - 1);
            List<String> shown = texts(things);
            return shown.contains("Back door") && shown.indexOf("Back door") == shown.indexOf("Add Device") - 1;
        });
        assertFalse(((App) RuntimeEnvironment.getApplication()).isNotificationEnabled());
    }

    /** The drawer's "Call us" opens the support centre: FAQs, help (the product tour), customer care (WhatsApp, then the dialer), the node-type tour; About shows the version. */
    @Test
    public void theSupportCentreOpensFaqsToursAndCustomerCare() throws Exception {
        HomeActivity home = home();
        Ui.drawer(home, R.string.call_customer_care);
        SupportCenterActivity support = next(SupportCenterActivity.class);

        support.findViewById(R.id.faqsView).performClick();
        FaqActivity faq = next(FaqActivity.class);
        ListView questions = faq.findViewById(R.id.faqList);
        waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 3);

        support.findViewById(R.id.helpView).performClick();
        choose(0);
        NuxActivity tour = next(NuxActivity.class);
        assertFalse(tour.getIntent().getBooleanExtra("auto_close", true));
        assertFalse(tour.isFinishing()); // a signed-in user is not sent on to sign in

        Uri whatsApp = Uri.parse("https://api.whatsapp.com/send?phone=+15550100&text=");
        ComponentName chatScreen = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        IntentFilter chats = new IntentFilter(Intent.ACTION_VIEW);
        chats.addCategory(Intent.CATEGORY_DEFAULT);
        chats.addDataScheme("https");
        chats.addDataAuthority("api.whatsapp.com", null);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chatScreen);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chatScreen, chats);
        support.findViewById(R.id.reachSupport).performClick();
        choose(0);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals(whatsApp, chat.getData());
        support.findViewById(R.id.reachSupport).performClick();
        choose(1);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+15550100"), dial.getData());

        support.findViewById(R.id.installationManuals).performClick();
        NodesTourActivity nodes = next(NodesTourActivity.class);
        waitFor(() -> texts(nodes.getWindow().getDecorView()).contains(nodes.getString(R.string.desc_hub)));

        Ui.drawer(home, R.string.about_us_label);
        AboutUs2Activity about = next(AboutUs2Activity.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    /** A thing's type picture opens what the type is; the place's edge set-up first asks for the location permission, and goes on once it is granted. */
    @Test
    public void nodeTypeInfoAndThePermissionScreenBeforeALocationScreen() throws Exception {
        HomeActivity home = home();
        for (Object[] thing : new Object[][]{{"Ceiling light", R.string.desc_s_1}, {"Back door", R.string.desc_t_1}}) {
            ActivityController<NodeSettingsActivity> settings = thingSettings(home, (String) thing[0]);
            settings.get().findViewById(R.id.nodeTypeImageView).performClick();
            NodeTypeInfoActivity info = next(NodeTypeInfoActivity.class);
            waitFor(() -> texts(info.getWindow().getDecorView()).contains(info.getString((Integer) thing[1])));
            settings.pause().stop().destroy();
        }

        PlaceSettingsActivity place = homePlaceSettings(home);
        place.findViewById(R.id.add_edge).performClick();
        Intent seek = shadowOf(place).getNextStartedActivityForResult().intent;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, seek.getStringExtra(PermissionSeekingActivity.PERMISSION));
        ActivityController<PermissionSeekingActivity> permission = Robolectric.buildActivity(PermissionSeekingActivity.class, seek).setup();
        assertEquals(place.getString(R.string.permission_rationale_location_edge_configuration),
                ((TextView) permission.get().findViewById(R.id.permissionSummary)).getText().toString());
        assertFalse(permission.get().isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        permission.pause().resume(); // back from the system's permission page
        assertTrue(permission.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permission.get()).getResultCode());
        shadowOf(place).receiveResult(seek, Activity.RESULT_OK, null);
        assertEquals(EdgeConfigurationActivity.class.getName(), shadowOf(place).getNextStartedActivity().getComponent().getClassName());
    }

    /** The place's owner and the users it is shared with show by name, fetched from the cloud by GetCustInfoJob. */
    @Test
    public void thePlacesOwnerAndItsUsersShowByName() throws Exception {
        Ui.newAccount("ana@home.example", "pass1234");
        BigInteger ana = ApiClient.getInstance().create(AuthService.class)
                .authenticate(new Customer(null, "ana@home.example", "pass1234", Customer.AuthProvider.INTERNAL, null), null, null)
                .execute().body().getUserId();
        HomeActivity home = home();
        jobsRun();
        AccessList shared = new AccessList();
        shared.setPlaceId(new BigInteger("1101"));
        shared.setCustomerId(ana);
        shared.setAccesses(new ArrayList<>(Collections.singletonList(new AccessList.HubAccess(AccessType.READ_WRITE, HUB))));
        assertTrue(ApiClient.getInstance().create(HubService.class).updateAccess(shared).execute().isSuccessful());

        PlaceSettingsActivity place = homePlaceSettings(home);
        waitFor(() -> "Mira Jensen".equals(((TextView) place.findViewById(R.id.ownerName_textView)).getText().toString()));

        place.findViewById(R.id.action_manageAccess).performClick();
        ManageAccessByPlace access = next(ManageAccessByPlace.class);
        waitFor(() -> texts(access.getWindow().getDecorView()).contains("Test User"));
    }
}

package com.solvonor.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.objects.IpCamera;
import com.solvonor.android.data.objects.Place;
import com.solvonor.android.data.services.CameraService;
import com.solvonor.android.utils.ServerUtils;
import com.solvonor.android.data.objects.PersonalizationData;
import com.solvonor.android.data.services.HubService;
import com.solvonor.android.data.services.RoomService;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.MemCache;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudStandIn;
import standin.host.PlayServices;

/** Places, their hubs and who may use them, from Home's drawer and menus, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // Play services is on the phone before the app starts
public class PlacesTest {
    private static final String HUB = "02-00-00-0a-00-00-00-01";
    private static final String SPARE_HUB = "02-00-00-0a-00-00-00-02";
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    /** The drawer's place selector switches Home to the other place; the places list shows each with its hubs and devices. */
    @Test
    public void drawerSwitchesPlaceAndPlacesListShowsEach() throws Exception {
        HomeActivity home = home();
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("Reading lamp"));
        Spinner places = home.findViewById(R.id.spinner);
        int cottage = indexOf(places, "Holiday cottage");
        places.setSelection(cottage);
        idle();
        assertEquals("Holiday cottage", home.getTitle().toString());
        assertEquals(new BigInteger("1102"), App.getInstance().getSelectedPlaceId());
        assertFalse(texts(home.getWindow().getDecorView()).contains("Reading lamp"));

        shadowOf(home).clickMenuItem(R.id.action_places);
        PlacesListActivity list = open(home, PlacesListActivity.class);
        ViewGroup rows = list.findViewById(R.id.containerLinearLayout);
        assertEquals(2, rows.getChildCount());
        View homeRow = row(rows, "Home");
        assertTrue(texts(homeRow).contains("1 hub, 19 devices"));
        assertFalse(texts(homeRow).contains(list.getString(R.string.selected_place_hint)));
        assertTrue(texts(row(rows, "Holiday cottage")).contains(list.getString(R.string.selected_place_hint)));
        homeRow.performClick();
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals(PlaceSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(new BigInteger("1101"), settings.getSerializableExtra("place_id"));
    }

    /** A new place gets a name and a picture, is saved to the cloud, then deleted from it. */
    @Test
    public void createNameAndPictureAPlaceThenDeleteIt() throws Exception {
        PlaceSettingsActivity settings = newPlace();

        name(settings.findViewById(R.id.name_textview), "Studio");
        settings.findViewById(R.id.pic_imageview).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        IconPickerActivity picker = Robolectric.buildActivity(IconPickerActivity.class, pick).setup().get();
        RecyclerView icons = picker.findViewById(R.id.icons_grid);
        idle();
        icons.getChildAt(1).performClick();
        shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settings.findViewById(R.id.toolbar_action).performClick();
        waitFor(() -> place("Studio") != null);
        Place saved = place("Studio");
        assertEquals(shadowOf(picker).getResultIntent().getStringExtra("choosen_file"), saved.getIco());
        waitFor(() -> MemCache.INSTANCE.getPlace(saved.getId()) != null);

        shadowOf(settings).clickMenuItem(R.id.action_delete);
        waitFor(settings::isFinishing);
        assertNull(place("Studio"));
        assertNull(MemCache.INSTANCE.getPlace(saved.getId()));
    }

    /** A hub with no place moves to the cottage; a place with a hub can't be deleted. */
    @Test
    public void aHubWithoutPlaceMovesToThePlaceWhichThenCannotBeDeleted() throws Exception {
        home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceSettingsActivity.class).putExtra("place_id", new BigInteger("1102"));
        ActivityController<PlaceSettingsActivity> screen = Robolectric.buildActivity(PlaceSettingsActivity.class, intent).setup();
        PlaceSettingsActivity settings = screen.get();
        settings.findViewById(R.id.addHub).performClick();
        idle();
        AlertDialog hubs = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = hubs.getListView();
        assertEquals(1, choices.getAdapter().getCount());
        shadowOf(choices).performItemClick(0);
        waitFor(() -> MemCache.INSTANCE.getHubsByPlaceId(new BigInteger("1102")).size() == 1);
        screen.pause().resume(); // the list shows it from the next bind
        idle();
        ViewGroup rows = settings.findViewById(R.id.hubsLayout);
        assertEquals(SPARE_HUB, ((TextView) rows.getChildAt(0).findViewById(R.id.idTextView)).getText().toString());
        PersonalizationData kept = null;
        for (PersonalizationData pd : ApiClient.getInstance().create(HubService.class).getPersonalizationData(0).execute().body()) {
            kept = SPARE_HUB.equals(pd.getHubId()) && pd.getNodeId() == 0 ? pd : kept;
        }
        assertEquals(new BigInteger("1102"), kept.getPlaceId());

        shadowOf(settings).clickMenuItem(R.id.action_delete);
        idle();
        assertTrue(texts(settings.getWindow().getDecorView()).contains("Sorry, this place can't be deleted since HUB(s) are installed in this place."));
        assertTrue(place("Holiday cottage") != null);
    }

    /** A hub with no place, picked on a new place's screen, goes to that place once it is saved; a later save of the place sends nothing again. */
    @Test
    public void aHubWithoutPlaceGoesToANewPlaceOnceItIsSaved() throws Exception {
        PlaceSettingsActivity settings = newPlace();
        View placeName = settings.findViewById(R.id.name_textview); // before the hubs' rows, which hold the same id
        name(placeName, "Loft");
        settings.findViewById(R.id.addHub).performClick();
        idle();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        waitFor(() -> place("Loft") != null);
        BigInteger loft = place("Loft").getId();
        waitFor(() -> MemCache.INSTANCE.getHubsByPlaceId(loft).size() == 1);
        assertEquals(SPARE_HUB, MemCache.INSTANCE.getHubsByPlaceId(loft).get(0).getHubId());

        name(placeName, "Attic");
        idle();
        settings.findViewById(R.id.toolbar_action).performClick();
        waitFor(() -> place("Attic") != null && settings.findViewById(R.id.loading_indicator).getVisibility() == View.GONE); // and the screen has taken it
        cloud.stop(); // the other tests start from the seed
        cloud = CloudStandIn.start();
    }

    /** The owner invites by e-mail (a wrong address is refused), grants one thing, widens it to full access, then revokes it; the invited account, held by the cloud, is listed by its name. */
    @Test
    public void inviteGrantEditAndRevokeAccessToAPlace() throws Exception {
        Ui.online(); // the app fetches who Noor is by a job that waits for the network
        HomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_places);
        PlacesListActivity list = open(home, PlacesListActivity.class);
        row(list.findViewById(R.id.containerLinearLayout), "Home").performClick();
        PlaceSettingsActivity settings = open(list, PlaceSettingsActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.action_giveUpAccess_card).getVisibility()); // the owner's card alone
        settings.findViewById(R.id.action_manageAccess).performClick();
        ActivityController<ManageAccessByPlace> screen = Robolectric.buildActivity(ManageAccessByPlace.class, shadowOf(settings).getNextStartedActivity()).setup();
        ManageAccessByPlace manage = screen.get();
        RecyclerView access = manage.findViewById(R.id.recyclerViewWithEmptyView);
        waitFor(() -> manage.findViewById(R.id.fab).isShown());
        assertEquals(0, access.getAdapter().getItemCount());

        manage.findViewById(R.id.fab).performClick();
        CreateAccessActivity create = open(manage, CreateAccessActivity.class);
        EditText who = create.findViewById(R.id.emailOrMobileEditText);
        who.setText("sam at home");
        create.findViewById(R.id.create_access_next).performClick();
        assertEquals(create.getString(R.string.create_access_invalid), who.getError().toString());
        assertNull(shadowOf(create).peekNextStartedActivity());
        who.setText("noor@home.example");
        create.findViewById(R.id.create_access_next).performClick();
        EditAccessActivity edit = open(create, EditAccessActivity.class);
        RecyclerView things = edit.findViewById(R.id.nodeAppsByRoomsRecycler);
        things.measure(0, 0);
        things.layout(0, 0, 1000, 3000);
        row(things, "Reading lamp").findViewById(R.id.selectedCheckbox).performClick();
        edit.findViewById(R.id.toolbar_action).performClick();
        waitFor(edit::isFinishing);

        waitFor(() -> {
            screen.pause().resume(); // the list shows who she is once the app has fetched it
            access.measure(0, 0);
            access.layout(0, 0, 1000, 3000);
            return texts(access).contains("Noor Haddad");
        });
        assertTrue(texts(access).toString(), texts(access).containsAll(List.of("noor@home.example", "1 Hubs 1 Things 0 Cameras")));
        access.getChildAt(0).performClick();
        edit = open(manage, EditAccessActivity.class);
        ((Spinner) edit.findViewById(R.id.accessSpinner)).setSelection(0);
        idle();
        edit.findViewById(R.id.toolbar_action).performClick();
        waitFor(edit::isFinishing);
        List<com.solvonor.android.data.objects.AccessList> kept = ApiClient.getInstance().create(HubService.class).getAccessByPlaceId(new BigInteger("1101")).execute().body();
        assertEquals(com.solvonor.android.data.enums.AccessType.READ_WRITE, kept.get(0).getAccessType());

        screen.pause().resume();
        waitFor(() -> texts(access).contains("1 HUBs"));
        access.getChildAt(0).findViewById(R.id.deleteImageView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> access.getAdapter().getItemCount() == 0);
        assertTrue(ApiClient.getInstance().create(HubService.class).getAccessByPlaceId(new BigInteger("1101")).execute().body().isEmpty());
    }

    /**
     * The invitee's side: Home's reading lamp, shared with Noor by the owner, reaches her: she sees the place with the lamp
     * alone and switches it at the hub, the owner's log of the lamp names her, and her "Give up access" takes the place from
     * her and her entry from the owner's list.
     */
    @Test
    public void aSharedThingReachesItsUserWhoSwitchesItAndGivesUpAccess() throws Exception {
        // the owner shares the lamp as her access screens do (see inviteGrantEditAndRevokeAccessToAPlace)
        String owner = rest("POST", "customers", null, "{\"emailId\": \"mira@home.example\", \"password\": \"welcome123\"}");
        rest("POST", "hubs/invite/place", owner, "{\"placeId\": 1101, \"emailId\": \"noor@home.example\", \"accesses\": [{\"hubId\": \""
                + HUB + "\", \"accessType\": \"SELECTED_ACCESS\", \"nodeAppIds\": [\"2:1\"]}]}");
        PlayServices playServices = PlayServices.install();
        Ui.online(); // the owner's app fetches who Noor is by a job that waits for the network
        HomeActivity home = signIn("noor@home.example", "welcome456");
        waitFor(() -> playServices.startMessagingServices() >= 0 && UdpChannel.isConnectedToTheServer() && App.getInstance().isHubOnline(HUB));
        RecyclerView grid = home.findViewById(R.id.nodesGridView);
        waitFor(() -> texts(grid).contains("Reading lamp"));
        assertFalse(texts(grid).contains("Ceiling light"));
        int before = HubLanTest.hub().getAsJsonObject("2").get("status").getAsInt();
        HubLanTest.tile(grid, "Reading lamp").findViewById(R.id.bgImageView).performClick();
        waitFor(() -> HubLanTest.hub().getAsJsonObject("2").get("status").getAsInt() == 1 - before);

        shadowOf(home).clickMenuItem(R.id.action_places);
        PlacesListActivity list = open(home, PlacesListActivity.class);
        row(list.findViewById(R.id.containerLinearLayout), "Home").performClick();
        PlaceSettingsActivity settings = open(list, PlaceSettingsActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.action_manageAccess_card).getVisibility()); // hers alone
        settings.findViewById(R.id.action_giveUpAccess).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        assertEquals("[]", rest("GET", "hubs/invite/place/1101", owner, null));
        assertTrue(ApiClient.getInstance().create(HubService.class).getHubs().execute().body().isEmpty());

        home = home();
        // the owner's app runs its jobs in this test's application, on its network (WorkManager and its trackers outlive a test)
        Configuration jobs = new Configuration.Builder().build();
        Trackers.setInstance(null);
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), jobs, new WorkManagerTaskExecutor(jobs.getTaskExecutor())));
        HubLanTest.tile(home.findViewById(R.id.nodesGridView), "Reading lamp").findViewById(R.id.menuImageView).performClick();
        ActivityController<NodeSettingsActivity> lamp = Robolectric.buildActivity(NodeSettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        shadowOf(lamp.get()).clickMenuItem(R.id.action_history);
        lamp.pause().stop(); // covered by the log, as on a phone (a covered screen takes no events)
        open(lamp.get(), ActivityLogScreen.class);
        waitFor(() -> MemCache.INSTANCE.getCustInfo("1002") != null); // her entry asks the cloud who she is
        lamp.restart().resume();
        shadowOf(lamp.get()).clickMenuItem(R.id.action_history);
        lamp.pause().stop();
        RecyclerView log = open(lamp.get(), ActivityLogScreen.class).findViewById(R.id.recycler_view);
        waitFor(() -> texts(log).stream().anyMatch(t -> t.contains("Noor has " + (before == 0 ? "On" : "Off"))));
        lamp.destroy();
    }

    /** The security summary tells of the account's sensors, rules and cameras, and of a camera added since. */
    @Test
    public void securitySummaryTellsOfSensorsRulesAndCameras() throws Exception {
        standin.host.PlayServices.install();
        HomeActivity home = home();
        waitFor(() -> App.getInstance().isAnyHubOnline());
        shadowOf(home).clickMenuItem(R.id.action_security_center);
        SecurityCenterActivity security = open(home, SecurityCenterActivity.class);
        assertEquals("InSecure", ((TextView) security.findViewById(R.id.securityLevelTextView)).getText().toString());
        assertEquals("Some of your sensors don't have active rules", ((TextView) security.findViewById(R.id.rulesSecuritySummaryTextView)).getText().toString());
        assertEquals("You don't have any security camera installed yet", ((TextView) security.findViewById(R.id.camerasSecuritySummaryTextView)).getText().toString());

        IpCamera camera = new IpCamera("127.0.0.1", 8554, "admin", "secret");
        camera.setName("Shed");
        ApiClient.getInstance().create(CameraService.class).create(camera).execute();
        ServerUtils.INSTANCE.downloadCameras();
        waitFor(() -> MemCache.INSTANCE.getAllCameras().stream().anyMatch(c -> "Shed".equals(c.getName())));
        shadowOf(home).clickMenuItem(R.id.action_security_center);
        security = open(home, SecurityCenterActivity.class);
        assertEquals("None of your security cameras are active", ((TextView) security.findViewById(R.id.camerasSecuritySummaryTextView)).getText().toString());
    }

    /** An Edge is added to a saved place through the soft-AP set-up, which lists the Edge's network and preselects the place; an unsaved place is refused. */
    @Test
    public void addAnEdgeToASavedPlaceOnly() throws Exception {
        home();
        App app = App.getInstance();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        PlaceSettingsActivity unsaved = Robolectric.buildActivity(PlaceSettingsActivity.class).setup().get();
        unsaved.findViewById(R.id.add_edge).performClick();
        idle();
        assertTrue(texts(unsaved.getWindow().getDecorView()).contains(unsaved.getString(R.string.needs_save_place)));
        assertNull(shadowOf(unsaved).peekNextStartedActivity());

        Intent intent = new Intent(app, PlaceSettingsActivity.class).putExtra("place_id", new BigInteger("1102"));
        PlaceSettingsActivity settings = Robolectric.buildActivity(PlaceSettingsActivity.class, intent).setup().get();
        settings.findViewById(R.id.add_edge).performClick();
        idle();
        Intent edgeIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(EdgeConfigurationActivity.class.getName(), edgeIntent.getComponent().getClassName());
        android.net.wifi.ScanResult edgeAp = new android.net.wifi.ScanResult();
        edgeAp.SSID = "eGlu_Edge_0200000a00000009";
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(List.of(edgeAp));
        android.net.wifi.WifiInfo home = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeWiFi");
        shadowOf(wifi).setConnectionInfo(home);
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI,
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        EdgeConfigurationActivity edge = Robolectric.buildActivity(EdgeConfigurationActivity.class, edgeIntent).setup().get();
        idle();
        Spinner aps = edge.findViewById(R.id.spinner);
        assertEquals(edgeAp.SSID, aps.getSelectedItem().toString());
        assertEquals("Holiday cottage", ((Place) ((Spinner) edge.findViewById(R.id.placeSpinner)).getSelectedItem()).getName());
    }

    static HomeActivity home() throws InterruptedException {
        return signIn("mira@home.example", "welcome123");
    }

    /** Signs in on the sign-in screen and opens the Home it starts. */
    private static HomeActivity signIn(String email, String password) throws InterruptedException {
        // Android creates the manifest's providers (WorkManager's start-up one) as the process
        // starts; Robolectric only when first asked for
        App app = (App) RuntimeEnvironment.getApplication();
        Ui.nameTheProcess();
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".androidx-startup").close();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.signInButton).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        idle();
        return home;
    }

    /** A request to the cloud as the account of that token; without a token a sign-in, which answers the new token. */
    static String rest(String method, String path, String token, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://127.0.0.1:18080/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        try (java.io.InputStream in = c.getInputStream()) {
            String text = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            return token != null ? text : com.google.gson.JsonParser.parseString(text).getAsJsonObject().get("token").getAsString();
        }
    }

    /** The cloud's place of that name, or null. */
    private static Place place(String name) {
        try {
            for (Place p : ApiClient.getInstance().create(RoomService.class).getPlaces(0).execute().body()) {
                if (name.equals(p.getName())) {
                    return p;
                }
            }
            return null;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return activity;
    }

    private static int indexOf(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (name.equals(((Place) spinner.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private static View row(ViewGroup rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    /** A new place's screen, opened from Home's list of places. */
    private static PlaceSettingsActivity newPlace() throws Exception {
        HomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_places);
        PlacesListActivity list = open(home, PlacesListActivity.class);
        list.findViewById(R.id.fab).performClick();
        return open(list, PlaceSettingsActivity.class);
    }

    /** A tap on the place's name, then the name typed into the dialog and confirmed. */
    private static void name(View placeName, String name) {
        placeName.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(View view) {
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

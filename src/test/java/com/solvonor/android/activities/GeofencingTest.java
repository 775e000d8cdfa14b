package com.solvonor.android.activities;

import static com.solvonor.android.activities.Ui.idle;
import static com.solvonor.android.activities.Ui.next;
import static com.solvonor.android.activities.Ui.texts;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.activities.utils.GeoFencingManager;
import com.solvonor.android.data.objects.GeoTriggerData;
import com.solvonor.android.data.objects.Ifttt;
import com.solvonor.android.data.services.IftttService;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.ServerUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudStandIn;
import standin.host.Jobs;
import standin.host.PlayServices;

/** Geofences of the account's geo rules, from Home against the cloud stand-in and the phone's Play services stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = Jobs.class)
public class GeofencingTest {
    private static final String GEO_RULE = "1404";
    private static CloudStandIn cloud;
    private PlayServices playServices;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    @Before
    public void newProcess() {
        BaseLoggedInActivity.Companion.setListeningForNetworkChanges(false);
        playServices = PlayServices.install();
    }

    /**
     * The seed's geo rule, set to this phone, gets its fence from the screen that Discover's card opens (location
     * permission asked, location on); arriving at the fence runs the rule at the cloud, which switches the ceiling light
     * (on at the start) off at the hub; leaving, which the rule does not ask for, runs nothing.
     */
    @Test
    public void arrivingAtTheFenceOfThisPhonesRuleRunsIt() throws Exception {
        HomeActivity home = Ui.home(0);
        assertEquals(1, status(3));
        ruleFollows(null, "ENTER");
        EnableGeofencingActivity enable = fromDiscover(home);
        assertEquals("1 rules need to enable geofencing.", ((TextView) enable.findViewById(R.id.geoFencingPromptTextView)).getText().toString());
        shadowOf(App.getInstance().getSystemService(LocationManager.class)).setLocationEnabled(true);
        enable.findViewById(R.id.enableGeoFencingButton).performClick();
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        assertEquals(asked[1], shadowOf(enable).getLastRequestedPermission().requestedPermissions[1]);
        shadowOf(App.getInstance()).grantPermissions(asked);
        enable.onRequestPermissionsResult(shadowOf(enable).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> GeofencingClient.FENCES.containsKey(GEO_RULE) && App.getInstance().getAppPrefs().contains("ifttt_geo_" + GEO_RULE));

        playServices.moveTo(12.9716, 77.5946);
        assertEquals(1, Jobs.run());
        waitFor(() -> status(3) == 0);
        playServices.moveTo(13.5, 77.5946);
        assertEquals(0, Jobs.run());
        enable.finish();
    }

    /** The geo rule follows another phone (as in the seed): the screen counts no rule, and its button asks nothing and adds no fence. */
    @Test
    public void aRuleOfAnotherPhoneGetsNoFence() throws Exception {
        HomeActivity home = Ui.home(0);
        ruleFollows("0", "ENTER");
        EnableGeofencingActivity enable = fromDiscover(home);
        assertEquals("0 rules need to enable geofencing.", ((TextView) enable.findViewById(R.id.geoFencingPromptTextView)).getText().toString());
        enable.findViewById(R.id.enableGeoFencingButton).performClick();
        idle();
        assertNull(shadowOf(enable).getLastRequestedPermission());
        assertTrue(GeofencingClient.FENCES.isEmpty());
        enable.finish();
    }

    /** A rule that fires on staying inside its fence gets a dwell fence, as an arriving one gets its own. */
    @Test
    public void aDwellRuleGetsItsFence() throws Exception {
        Ui.home(0).finish();
        ruleFollows(null, "DWELL");
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GeoFencingManager.INSTANCE.ensureFencesAreEnabled(true);
        assertEquals(Geofence.GEOFENCE_TRANSITION_DWELL, GeofencingClient.FENCES.get(GEO_RULE).fence.getTransitionTypes());
    }

    /**
     * The place picker, started with the extras it reads (a fence of another phone), returns the place
     * with the direction picked and this phone, once the user switches the fence to it.
     */
    @Test
    public void thePlacePickerReturnsThePickedPlace() throws Exception {
        Ui.home(0).finish();
        Intent open = new Intent(App.getInstance(), AddGeoFencingActivity.class).putExtra("lat", 12.9716).putExtra("lon", 77.5946)
                .putExtra("rad", 800.0).putExtra("type", 0).putExtra("installationId", "0").putExtra("device_name", "Old phone");
        ActivityController<AddGeoFencingActivity> picker = Robolectric.buildActivity(AddGeoFencingActivity.class, open).setup();
        ((Spinner) picker.get().findViewById(R.id.iftttGeoTypeSpinner)).setSelection(1, false);
        picker.get().findViewById(R.id.changeDeviceButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        picker.get().findViewById(R.id.useLocationFab).performClick();
        idle();

        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
        Intent picked = shadowOf(picker.get()).getResultIntent();
        assertEquals(12.9716, picked.getDoubleExtra("lat", 0), 0);
        assertEquals(77.5946, picked.getDoubleExtra("lon", 0), 0);
        assertEquals(800.0, picked.getDoubleExtra("rad", 0), 0);
        assertEquals(1, picked.getIntExtra("type", 0));
        assertEquals(App.getInstance().getInstallationId().toString(), picked.getStringExtra("installationId"));
        picker.pause().stop().destroy();
    }

    /**
     * The seed's geo rule is set to follow the given phone (null: this one, once the cloud has given it its id) on the given
     * transition, as the place picker returns it, and to switch the ceiling light off (the seed's light is on), at the cloud; the app has it.
     */
    private static void ruleFollows(String phone, String type) throws Exception {
        waitFor(() -> App.getInstance().getInstallationId().signum() > 0);
        String follows = phone == null ? App.getInstance().getInstallationId().toString() : phone;
        Ifttt rule = MemCache.INSTANCE.getIfttts().stream().filter(r -> r.getId().toString().equals(GEO_RULE)).findFirst().get();
        rule.setThenOperation(0);
        rule.setGeoTriggerData(App.getInstance().provideGson().fromJson(
                "{lat: 12.9716, lon: 77.5946, radius: 500, type: " + type + ", installationId: '" + follows + "'}", GeoTriggerData.class));
        assertTrue(ApiClient.getInstance().create(IftttService.class).editRule(rule).execute().isSuccessful());
        ServerUtils.INSTANCE.refreshIfttts();
        waitFor(() -> MemCache.INSTANCE.getIfttts().stream().anyMatch(r -> r.getGeoTriggerData() != null && follows.equals(r.getGeoTriggerData().getInstallationId())));
    }

    /** Home's drawer, Discover, and the geofencing card's link. */
    private static EnableGeofencingActivity fromDiscover(HomeActivity home) throws Exception {
        ViewGroup items = home.findViewById(R.id.navdrawer_items_list);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView title = items.getChildAt(i).findViewById(R.id.title);
            if (title != null && title.getText().toString().equals(home.getString(R.string.discovery))) {
                items.getChildAt(i).performClick();
            }
        }
        DiscoveryActivity discover = next(home, DiscoveryActivity.class);
        RecyclerView cards = discover.findViewById(R.id.discovery_cards);
        waitFor(() -> texts(cards).contains("Rules that know where you are"));
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (((TextView) card.findViewById(R.id.cardTitle)).getText().toString().equals("Rules that know where you are")) {
                card.findViewById(R.id.link1).performClick();
            }
        }
        EnableGeofencingActivity enable = next(discover, EnableGeofencingActivity.class);
        discover.finish();
        home.finish();
        return enable;
    }

    /** The status byte that the hub stand-in keeps for a node. */
    private static int status(int node) {
        return HubLanTest.hub().getAsJsonObject(String.valueOf(node)).get("status").getAsInt();
    }
}

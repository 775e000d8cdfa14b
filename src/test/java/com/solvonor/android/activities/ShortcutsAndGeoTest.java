package com.solvonor.android.activities;

import static com.solvonor.android.activities.Ui.idle;
import static com.solvonor.android.activities.Ui.next;
import static com.solvonor.android.activities.Ui.texts;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.norletra.android.R;
import com.norletra.data.AppSettingServiceGrpc;
import com.norletra.data.AppSettings;
import com.norletra.data.GetAppSettingRequest;
import com.norletra.data.PlaceSortOrder;
import com.solvonor.android.App;
import com.solvonor.android.activities.utils.NfcUtils;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.activities.thingsrearrangehelper.ItemTouchHelperAdapter;
import com.solvonor.android.activities.thingsrearrangehelper.SimpleItemTouchHelperCallback;
import com.solvonor.android.utils.GrpcUtilsKt;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import remotes.data.persist.AppSettingsFileStore;
import standin.cloud.CloudStandIn;
import standin.host.PlayServices;

/** Re-ordering things, shortcuts (NFC, pinned, installed apps) and geofencing, from Home against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShortcutsAndGeoTest {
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

    /** Two things swapped by a drag on the re-order screen keep that order, at the cloud too, and Home shows it. */
    @Test
    public void thingsReorderedAreKeptSyncedAndShownOnHome() throws Exception {
        HomeActivity home = Ui.home(0);
        RecyclerView grid = home.findViewById(R.id.nodesGridView);
        waitFor(() -> texts(grid).contains("Reading lamp"));
        shadowOf(home).clickMenuItem(R.id.action_rearrange_things);
        ThingsRearrangeActivity rearrange = next(home, ThingsRearrangeActivity.class);
        RecyclerView list = rearrange.findViewById(R.id.nodesGridView);
        idle();
        String first = name(list, 0);
        String second = name(list, 1);
        new SimpleItemTouchHelperCallback((ItemTouchHelperAdapter) list.getAdapter())
                .onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        idle();
        assertEquals(first, name(list, 1));
        rearrange.findViewById(R.id.toolbar_action).performClick();
        waitFor(rearrange::isFinishing);

        String place = String.valueOf(App.getInstance().getSelectedPlaceId());
        waitFor(() -> order(place) != null && order(place).getOrderedKeysCount() > 1);
        PlaceSortOrder kept = order(place);
        assertEquals(kept.getOrderedKeys(0), HubLanTest.app(second).getKey());
        assertEquals(kept.getOrderedKeys(1), HubLanTest.app(first).getKey());
        assertEquals(kept, AppSettingsFileStore.INSTANCE.get(App.getInstance(), AppSettingsFileStore.fileName).getSettings().getPlaceSortOrderList()
                .stream().filter(p -> p.getPlaceId().equals(place)).findFirst().get());

        Ui.backToHome();
        waitFor(() -> {
            List<String> shown = texts(grid);
            return shown.indexOf(second) >= 0 && shown.indexOf(second) < shown.indexOf(first);
        });
        rearrange.finish();
    }

    /**
     * The thing's settings pin a home-screen shortcut, which switches the lamp at the hub when launched; a tag that
     * holds the lamp's key (as the settings write it) switches it back.
     */
    @Test
    public void aPinnedShortcutAndAnNfcTagSwitchAThing() throws Exception {
        HomeActivity home = Ui.home(0);
        HubLanTest.tile(home.findViewById(R.id.nodesGridView), "Reading lamp").findViewById(R.id.menuImageView).performClick();
        ActivityController<NodeSettingsActivity> screen = Robolectric.buildActivity(NodeSettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        shadowOf(screen.get()).clickMenuItem(R.id.add_home_screen_shortcut);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<ShortcutInfo> pinned = App.getInstance().getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        screen.pause().stop().destroy();
        int before = status(2);
        Robolectric.buildActivity(BlankShortcutActivity.class, pinned.get(0).getIntent()).setup();
        waitFor(() -> status(2) == 1 - before);

        NodeApp lamp = HubLanTest.app("Reading lamp");
        byte[] key = NfcUtils.INSTANCE.encodeNodeAppKey(lamp.getHubId(), (short) lamp.getNodeShortId(), lamp.getAddress());
        NdefMessage tag = new NdefMessage(NdefRecord.createExternal("vendor.example", "tgt", new byte[0]),
                new NdefRecord(NdefRecord.TNF_UNKNOWN, null, null, key), NdefRecord.createUri("https://services.vendor.example"));
        Robolectric.buildActivity(BlankShortcutActivity.class, new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{tag})).setup();
        waitFor(() -> status(2) == before);
    }

    /** The settings that the cloud stand-in keeps for the user (its AppSettingService). */
    private static AppSettings settings() {
        String user = String.valueOf(App.getInstance().getUser_2().getId());
        return AppSettingServiceGrpc.newBlockingStub(GrpcUtilsKt.managedChannel())
                .appSettings(GetAppSettingRequest.newBuilder().setUserId(user).build()).getSettings();
    }

    /** The status byte that the hub stand-in keeps for a node. */
    private static int status(int node) {
        return HubLanTest.hub().getAsJsonObject(String.valueOf(node)).get("status").getAsInt();
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.nameTextView)).getText().toString();
    }

    /** The things' order of the place that the cloud stand-in keeps for the user (its AppSettingService). */
    private static PlaceSortOrder order(String place) {
        for (PlaceSortOrder order : settings().getPlaceSortOrderList()) {
            if (order.getPlaceId().equals(place)) {
                return order;
            }
        }
        return null;
    }
}

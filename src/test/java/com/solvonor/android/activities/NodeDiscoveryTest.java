package com.solvonor.android.activities;

import static com.solvonor.android.activities.HubLanTest.tile;
import static com.solvonor.android.activities.Ui.texts;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.enums.ApplianceType;
import com.solvonor.android.data.enums.ReleasedNodeType;
import com.solvonor.android.data.objects.Hub;
import com.solvonor.android.data.objects.Node;
import com.solvonor.android.data.objects.PersonalizationData;
import com.solvonor.android.data.services.HubService;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.MemCache;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import standin.cloud.CloudStandIn;
import standin.host.PlayServices;

/** A node's place on its hub and its settings: a device joins through the hub's discovery, a node is renamed and leaves, in a process of its own (the hub's nodes change). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // Play services is on the phone before the app starts
public class NodeDiscoveryTest {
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

    /** Job 6: from the Things grid's add tile, the hub goes into discovery, a plug pressed near it joins and the screen tells of it; once discovery is stopped, a pressed device waits. */
    @Test
    public void aDevicePressedWhileTheHubDiscoversIsAddedToIt() throws Exception {
        BaseLoggedInActivity.Companion.setListeningForNetworkChanges(false);
        PlayServices.install();
        HomeActivity home = Ui.home(0);
        waitFor(() -> UdpChannel.isConnectedToTheServer() && App.getInstance().isAnyHubOnline());
        tile(home.findViewById(R.id.nodesGridView), "Add Device").performClick();
        AddNodeActivity add = Ui.next(home, AddNodeActivity.class);
        Spinner types = (Spinner) ((ViewGroup) add.findViewById(R.id.deviceTypePicker)).getChildAt(0);
        types.setSelection(Arrays.asList(ReleasedNodeType.getAllReleaseTypesForNodeConfiguration()).indexOf(ReleasedNodeType.P_1));
        Ui.idle();
        add.findViewById(R.id.startDiscoveryButton).performClick();
        waitFor(add::isFinishing);
        NodeDiscoveryActivity discovery = Ui.next(add, NodeDiscoveryActivity.class);
        press("P_1");
        waitFor(() -> texts(discovery.getWindow().getDecorView()).contains(ReleasedNodeType.P_1.getName() + " is added"));
        assertEquals(7, hubNodes().size());

        discovery.onBackPressed(); // which tells the hub to stop discovering
        Thread.sleep(2000);
        press("P_1");
        assertEquals(7, hubNodes().size());
    }

    /** Job 7, removal: a node removed from its settings (menu, then the confirmation) leaves the hub, and the app's hubs no longer hold it. */
    @Test
    public void aNodeRemovedFromItsSettingsLeavesTheHub() throws Exception {
        BaseLoggedInActivity.Companion.setListeningForNetworkChanges(false);
        PlayServices.install();
        HomeActivity home = Ui.home(0);
        waitFor(() -> UdpChannel.isConnectedToTheServer() && App.getInstance().isAnyHubOnline());
        RecyclerView grid = home.findViewById(R.id.nodesGridView);
        tile(grid, "Water meter").findViewById(R.id.menuImageView).performClick();
        NodeSettingsActivity settings = Ui.next(home, NodeSettingsActivity.class);
        shadowOf(settings).clickMenuItem(R.id.removeNode);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        waitFor(() -> hubNodes().stream().noneMatch(node -> node.getShortAddress() == 13));
        waitFor(() -> MemCache.INSTANCE.getNode(HUB, 13) == null); // NODE_REMOVED: the app downloads the hubs again
    }

    /** Job 7, rename: a node renamed in its settings keeps the name at the cloud (its personalization job). */
    @Test
    public void aNodeRenamedInItsSettingsKeepsTheNameAtTheCloud() throws Exception {
        BaseLoggedInActivity.Companion.setListeningForNetworkChanges(false);
        PlayServices.install();
        HomeActivity home = Ui.home(0);
        RecyclerView grid = home.findViewById(R.id.nodesGridView);
        tile(grid, "Mains meter").findViewById(R.id.menuImageView).performClick();
        NodeSettingsActivity settings = Ui.next(home, NodeSettingsActivity.class);
        settings.findViewById(R.id.name_textview).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        Ui.first(rename.getWindow().getDecorView(), EditText.class).setText("Main supply");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            try {
                return ApiClient.getInstance().create(HubService.class).getPersonalizationData(0).execute().body().stream()
                        .anyMatch(p -> p.getNodeId() == 12 && "Main supply".equals(p.getName()));
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Job 7, appliance type: a switch's appliance type chosen in its settings reaches the cloud, and choosing none removes it there. */
    @Test
    public void aSwitchsApplianceTypeIsSetAndClearedAtTheCloud() throws Exception {
        BaseLoggedInActivity.Companion.setListeningForNetworkChanges(false);
        PlayServices.install();
        HomeActivity home = Ui.home(0);
        tile(home.findViewById(R.id.nodesGridView), "Ceiling light").findViewById(R.id.menuImageView).performClick();
        NodeSettingsActivity settings = Ui.next(home, NodeSettingsActivity.class);
        Spinner types = settings.findViewById(R.id.deviceTypeSpinner);
        ApplianceType chosen = ApplianceType.values()[1];
        types.setSelection(1 + chosen.ordinal(), false);
        waitFor(() -> chosen == applianceType(3));
        types.setSelection(0, false); // "Unknown": none
        waitFor(() -> applianceType(3) == null);
    }

    /** The appliance type that the cloud keeps for the node's first app. */
    private static ApplianceType applianceType(int node) {
        try {
            for (PersonalizationData data : ApiClient.getInstance().create(HubService.class).getPersonalizationData(0).execute().body()) {
                if (data.getNodeId() == node && data.getAppId() == 1) {
                    return data.getApplianceType();
                }
            }
            return null;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A new device's pairing button is pressed near the hub. */
    private static void press(String type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/standin/pairing/" + HUB).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(type.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    /** The hub's nodes, as the cloud keeps them. */
    private static List<Node> hubNodes() {
        try {
            for (Hub hub : ApiClient.getInstance().create(HubService.class).getHubs().execute().body()) {
                if (HUB.equals(hub.getHubId())) {
                    return hub.getNodes().getNodes();
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError(HUB);
    }
}

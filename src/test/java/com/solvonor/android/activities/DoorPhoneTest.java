package com.solvonor.android.activities;

import static com.solvonor.android.activities.HubLanTest.tile;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norletra.android.R;
import com.solvonor.android.receivers.VdpApkDownloadReceiver;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.views.SipDeviceSpecificCard;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDownloadManager;

import standin.cloud.CloudStandIn;
import standin.host.PlayServices;

/**
 * The seed hub's video door phone ("Yard door phone"): its card lists the SIP accounts
 * the cloud stand-in keeps (VdpService.getSipAccounts), and its action downloads the door phone's
 * app (DownloadManager, VdpApkDownloadReceiver). Adding a door phone (AddVdpActivity) is offered
 * only in canary builds.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DoorPhoneTest {
    private static CloudStandIn cloud;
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
        PlayServices.install();
        home = Ui.home(0);
    }

    @After
    public void close() {
        home.finish();
    }

    /** The door phone's card (its settings, from its tile's menu) lists the accounts of the stand-in; its button downloads the app, whose installer follows. */
    @Test
    public void theDoorPhonesCardListsItsSipAccounts() throws Exception {
        NodeSettingsActivity settings = settings();
        View card = settings.findViewById(R.id.dynamicCardsLayout);
        waitFor(() -> text(card, R.id.outdoorUnitUserNameValueLabel).equals("vdp-yard-26"));
        assertEquals("yard-sip-7731", text(card, R.id.outdoorUnitPasswordValueLabel));
        assertEquals("indoor-hall-1", text(card, R.id.indoorUnitUserNameValueLabel));
        assertEquals("hall-sip-4410", text(card, R.id.indoorUnitPasswordValueLabel));
        assertEquals("place-1101", text(card, R.id.targetAccountValueLabel));
        assertFalse(card.findViewById(R.id.sipEmptyTextView).isShown());

        card.findViewById(R.id.installVdpAppButton).performClick();
        long id = VdpApkDownloadReceiver.INSTANCE.getDownloadId();
        assertEquals(SipDeviceSpecificCard.VDP_APK_URL, shadowOf(downloads().getRequest(id)).getUri().toString());
        finishDownload(id);
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, next.getAction());
        settings.finish();
    }

    /** While the app downloads, another tap starts no second download, and only its own download's completion ends the wait. */
    @Test
    public void oneDownloadAtATime() throws Exception {
        // the phone's downloads count from 1 (Robolectric's from 0): one of another app came first
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        long other = manager.enqueue(new DownloadManager.Request(Uri.parse("https://elsewhere.example/file.bin")));
        NodeSettingsActivity settings = settings();
        View install = settings.findViewById(R.id.dynamicCardsLayout).findViewById(R.id.installVdpAppButton);
        install.performClick();
        long id = VdpApkDownloadReceiver.INSTANCE.getDownloadId();
        install.performClick();
        assertEquals(id, VdpApkDownloadReceiver.INSTANCE.getDownloadId());
        assertEquals(2, downloads().getRequestCount());

        finishDownload(other);
        assertTrue(VdpApkDownloadReceiver.INSTANCE.isDownloadInProgress());
        finishDownload(id);
        assertFalse(VdpApkDownloadReceiver.INSTANCE.isDownloadInProgress());
        settings.finish();
    }

    /** The door phone's settings screen, from its tile's menu in Home's Things grid. */
    private NodeSettingsActivity settings() throws Exception {
        RecyclerView grid = home.findViewById(R.id.nodesGridView);
        waitFor(() -> MemCache.INSTANCE.getAllApps().stream().anyMatch(app -> "Yard door phone".equals(app.getPlainName())));
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1); // the last of the things by name
        tile(grid, "Yard door phone").findViewById(R.id.menuImageView).performClick();
        return Robolectric.buildActivity(NodeSettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** DownloadManager tells the apps that the download with this id is complete. */
    private static void finishDownload(long id) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Ui.idle();
    }
}

package com.solvonor.android.activities;

import static com.solvonor.android.activities.HubLanTest.app;
import static com.solvonor.android.activities.HubLanTest.hub;
import static com.solvonor.android.activities.HubLanTest.wifiConnected;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.wifi.WifiManager;

import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.MemCache;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudStandIn;
import standin.host.PlayServices;

/** The hub's multi-packet answer, in a process of its own (the app's LAN channel leaves and rejoins the Wi-Fi once). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // Play services is on the phone before the app starts
public class HubMultiPacketTest {
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    /**
     * The hub answers the app's registration with one multi-packet (its Wi-Fi name, then its nodes' states): a node that went out
     * of the hub's reach while the phone was off its Wi-Fi shows offline once the phone joins it again (the app knows the hub's key
     * then, so it registers).
     */
    @Test
    public void theHubsMultiPacketAnswerTellsTheNodesStates() throws Exception {
        BaseLoggedInActivity.Companion.setListeningForNetworkChanges(false);
        PlayServices playServices = PlayServices.install();
        Ui.home(0);
        waitFor(() -> {
            playServices.startMessagingServices();
            return UdpChannel.isConnectedToTheServer();
        });
        wifiConnected();
        waitFor(() -> MemCache.INSTANCE.getHub("02-00-00-0a-00-00-00-01").isHubReacheableInLan());
        assertFalse(app("Ceiling light").isOffline());
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false); // the phone leaves the hub's Wi-Fi
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        Ui.idle();
        hub("offline 3");
        wifi.setWifiEnabled(true);
        wifiConnected();
        waitFor(() -> app("Ceiling light").isOffline());
    }
}

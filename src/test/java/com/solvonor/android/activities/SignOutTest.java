package com.solvonor.android.activities;

import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.services.InstallationService;
import com.solvonor.android.utils.ApiClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import standin.cloud.CloudStandIn;
import standin.host.PlayServices;

/** Signing out from the drawer: out of Google, the installation out at the back end, the local data wiped and the app started anew. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // Play services is on the phone before the app starts
public class SignOutTest {
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    /** The drawer's "Sign out", confirmed, ends with the data gone, the installation signed out and the app restarting at its launcher. */
    @Test
    public void signOutFromTheDrawerWipesTheAccountAndRestartsTheApp() throws Exception {
        BaseLoggedInActivity.Companion.setListeningForNetworkChanges(false);
        PlayServices playServices = PlayServices.install();
        HomeActivity home = Ui.home(0);
        App app = App.getInstance();
        waitFor(() -> playServices.startMessagingServices() >= 0 && app.getInstallation() != null);
        File prefs = new File(app.getFilesDir().getParentFile(), "shared_prefs/App.xml");
        File db = app.getDatabasePath("wizndb");
        assertTrue(prefs.exists() && db.exists());

        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        Ui.tap(home.getString(R.string.signout));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(ProcessPhoenix.class.getName(), restart.getComponent().getClassName());
        List<Intent> next = restart.getParcelableArrayListExtra("phoenix_restart_intents");
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), next.get(0).getComponent());
        assertFalse(prefs.exists());
        assertFalse(db.exists());
        assertEquals(1, playServices.signOuts());
        // nothing is left to sign out at the back end
        assertFalse(ApiClient.getInstance().create(InstallationService.class).signOutInstallation(App.getRegId()).execute().body());
        home.finish();
    }
}

package com.solvonor.android.activities;

import static com.solvonor.android.activities.Ui.idle;
import static com.solvonor.android.activities.Ui.next;
import static com.solvonor.android.activities.Ui.texts;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norletra.android.R;
import com.norletra.data.AppSettingServiceGrpc;
import com.norletra.data.GetAppSettingRequest;
import com.solvonor.android.App;
import com.solvonor.android.data.objects.AppLauncherInfo;
import com.solvonor.android.utils.GrpcUtilsKt;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import remotes.data.persist.AppShortcutsFileStore;
import standin.cloud.CloudStandIn;
import standin.host.PlayServices;

/** Installed apps chosen as shortcuts on Home's Cameras tab, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppShortcutsTest {
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    @Before
    public void newProcess() throws Exception {
        BaseLoggedInActivity.Companion.setListeningForNetworkChanges(false);
        PlayServices.install();
        install("org.example.notes", "Notes");
        install("org.example.weather", "Weather");
    }

    /**
     * The add sheet's app shortcut entry lists the phone's launchable apps; the one chosen is kept (file), reaches
     * the cloud's AppSettingService as PACKAGE_NAMES and is shown among the tab's shortcuts.
     */
    @Test
    public void anInstalledAppChosenAsShortcutIsKeptSyncedAndShown() throws Exception {
        HomeActivity home = Ui.home(4);
        home.findViewById(R.id.addCameraButton).performClick();
        home.findViewById(R.id.add_app_shortcut).performClick();
        AppShortcutActivity choose = next(home, AppShortcutActivity.class);
        RecyclerView apps = choose.findViewById(R.id.appsGridView);
        waitFor(() -> texts(apps).contains("Weather") && texts(apps).contains("Notes"));
        row(apps, "Weather").performClick();
        choose.findViewById(R.id.toolbar_action).performClick();
        assertTrue(choose.isFinishing());

        String user = String.valueOf(App.getInstance().getUser_2().getId());
        waitFor(() -> "org.example.weather,".equals(AppSettingServiceGrpc.newBlockingStub(GrpcUtilsKt.managedChannel())
                .appSettings(GetAppSettingRequest.newBuilder().setUserId(user).build()).getSettings().getPropertiesMap().get("PACKAGE_NAMES")));
        waitFor(() -> {
            List<AppLauncherInfo> kept = AppShortcutsFileStore.INSTANCE.get(user);
            return kept != null && kept.size() == 1 && "org.example.weather".equals(kept.get(0).getPackageName());
        });

        Ui.backToHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.shortcutsCard).getVisibility());
        assertEquals(List.of("Weather"), texts(home.findViewById(R.id.shortcutsCard).findViewById(R.id.appsGridView)));
        choose.finish();

        // opened again, the chooser shows the kept choice checked
        home.findViewById(R.id.addCameraButton).performClick();
        home.findViewById(R.id.add_app_shortcut).performClick();
        AppShortcutActivity again = next(home, AppShortcutActivity.class);
        RecyclerView listed = again.findViewById(R.id.appsGridView);
        waitFor(() -> texts(listed).contains("Notes"));
        assertTrue(((CheckBox) row(listed, "Weather").findViewById(R.id.selectApp)).isChecked());
        assertFalse(((CheckBox) row(listed, "Notes").findViewById(R.id.selectApp)).isChecked());
        again.finish();
    }

    /** An app on the phone with a launcher activity, as the phone's package manager lists it. */
    private static void install(String packageName, String label) throws Exception {
        ShadowPackageManager phone = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo activity = phone.addActivityIfNotPresent(main);
        activity.nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        phone.addIntentFilterForActivity(main, launcher);
    }

    private static View row(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(((TextView) list.getChildAt(i).findViewById(R.id.appTitle)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(label + " not listed");
    }
}

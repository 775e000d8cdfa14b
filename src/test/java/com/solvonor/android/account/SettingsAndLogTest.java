package com.solvonor.android.account;

import static com.solvonor.android.account.Ui.next;
import static com.solvonor.android.account.Ui.texts;
import static com.solvonor.android.account.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norletra.android.R;
import com.solvonor.android.activities.ActivityLogScreen;
import com.solvonor.android.activities.HomeActivity;
import com.solvonor.android.activities.NodeSettingsActivity;
import com.solvonor.android.data.services.HubService;
import com.solvonor.android.utils.ApiClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.cloud.CloudStandIn;

/** Issue 11, jobs 6-9, 11 and 12: the activity log, settings, the drawer's help screens, language and weather, signed in as the seed account. */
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

    /** Job 11: a thing's settings open its history, which the stand-in's log gives for that thing alone; an entry opens the thing's settings. */
    @Test
    public void aThingsHistoryShowsItsOwnLogEntriesAndAnEntryOpensItsSettings() throws Exception {
        HomeActivity home = Ui.signIn("mira@home.example", "welcome123");
        HubService hubs = ApiClient.getInstance().create(HubService.class);
        assertTrue(hubs.toggleNodeApp(HUB + ":2:1").execute().isSuccessful());
        assertTrue(hubs.toggleNodeApp(HUB + ":3:1").execute().isSuccessful());
        RecyclerView things = home.findViewById(R.id.nodesGridView);
        waitFor(() -> texts(things).contains("Reading lamp"));
        View tile = null;
        for (int i = 0; i < things.getChildCount(); i++) {
            if (texts(things.getChildAt(i)).contains("Reading lamp")) {
                tile = things.getChildAt(i);
            }
        }
        tile.findViewById(R.id.menuImageView).performClick();
        ActivityController<NodeSettingsActivity> settings = Robolectric.buildActivity(NodeSettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        shadowOf(settings.get()).clickMenuItem(R.id.action_history);
        ActivityLogScreen log = next(ActivityLogScreen.class);
        RecyclerView entries = log.findViewById(R.id.recycler_view);
        waitFor(() -> entries.getAdapter().getItemCount() > 0 && entries.getChildCount() > 0);
        System.out.println("TEXTS " + texts(log.getWindow().getDecorView()));
        assertEquals(1, entries.getAdapter().getItemCount());
        entries.getChildAt(0).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NodeSettingsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("node_short_address", -1));
        settings.pause().stop().destroy();
    }
}

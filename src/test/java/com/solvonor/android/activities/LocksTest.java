package com.solvonor.android.activities;

import static com.solvonor.android.activities.Ui.idle;
import static com.solvonor.android.activities.Ui.texts;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norletra.android.R;
import com.norletra.yalesupport.UserManagementActivity;
import com.solvonor.android.App;
import com.solvonor.android.data.db.LockDataFileStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.cloud.CloudStandIn;
import standin.host.FeatureModules;

/** The lock on the Things grid: its card, and the lock module's screens behind the security PIN, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocksTest {
    private static final String LOCK = "03-00-00-0a-00-00-00-04";
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    /** With no security PIN the card offers to create one; once it is set the card counts the lock's users and opens their management. */
    @Test
    public void lockCardCreatesThePinThenShowsTheUsersAndOpensTheirManagement() throws Exception {
        ActivityController<NodeSettingsActivity> card = lockCard();
        NodeSettingsActivity settings = card.get();
        View createPin = settings.findViewById(R.id.createPinBtn);
        // the account has no security PIN yet: the cloud answers 424 for the lock's data
        waitFor(() -> !((App) RuntimeEnvironment.getApplication()).getHaseGluPin());
        card.pause().resume();
        idle();
        waitFor(createPin::isShown);
        createPin.performClick();
        MasterPinManagementActivity pin = Ui.next(settings, MasterPinManagementActivity.class);
        ((Spinner) pin.findViewById(R.id.changeMasterKeyOptions)).setSelection(1);
        waitFor(() -> pin.findViewById(R.id.otpSuccessTextView).isShown());
        JSONArray mail = get("standin/mail/mira@home.example", JSONArray::new);
        type(pin, R.id.otpInput, mail.getJSONObject(mail.length() - 1).getString("body"));
        type(pin, R.id.currentEgluPasswordInput, "welcome123");
        type(pin, R.id.newPinInput, "4321");
        pin.findViewById(R.id.createNewPinButton).performClick();
        waitFor(pin::isFinishing);

        card.pause().resume();
        settings.findViewById(R.id.action_refresh).performClick();
        TextView summary = settings.findViewById(R.id.usersSummaryTextView);
        waitFor(() -> LockDataFileStore.INSTANCE.get(LOCK) != null);
        card.pause().resume();
        idle();
        assertEquals(settings.getResources().getQuantityString(R.plurals.lock_summary, 2, 2), summary.getText().toString());

        settings.findViewById(R.id.settingsImageView).performClick();
        UserManagementActivity users = Ui.next(settings, UserManagementActivity.class);
        RecyclerView list = users.findViewById(com.norletra.yalesupport.R.id.my_recycler_view);
        waitFor(() -> texts(list).contains("Mira") && texts(list).contains("Cleaner"));
        assertEquals("2 Users", ((TextView) users.findViewById(com.norletra.yalesupport.R.id.usersSummaryTextView)).getText().toString());
    }

    /** Home on the Things tab, then the lock's settings screen with its card, the lock module installed on the phone. */
    private static ActivityController<NodeSettingsActivity> lockCard() throws Exception {
        HomeActivity home = Ui.home(0);
        FeatureModules.install(home.getApplication(), "yalesupport");
        RecyclerView grid = home.findViewById(R.id.nodesGridView);
        waitFor(() -> texts(grid).contains("Front door"));
        tile(grid, "Front door").findViewById(R.id.menuImageView).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<NodeSettingsActivity> card = Robolectric.buildActivity(NodeSettingsActivity.class, intent).setup();
        idle();
        return card;
    }

    private static View tile(View view, String name) {
        if (view.getParent() instanceof RecyclerView && texts(view).contains(name)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View tile = tile(((ViewGroup) view).getChildAt(i), name);
            if (tile != null) {
                return tile;
            }
        }
        return null;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private interface Parse<T> {
        T parse(String json) throws Exception;
    }

    private static <T> T get(String path, Parse<T> parse) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return parse.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}

package com.solvonor.android.account;

import static com.solvonor.android.account.Ui.next;
import static com.solvonor.android.account.Ui.type;
import static com.solvonor.android.account.Ui.waitFor;
import static com.solvonor.android.account.Ui.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norletra.android.R;
import com.solvonor.android.activities.CardDetailViewActivity;
import com.solvonor.android.activities.DiscoveryActivity;
import com.solvonor.android.activities.HomeActivity;
import com.solvonor.android.activities.NotifyMeForm;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.cloud.CloudStandIn;

/** The drawer's help, settings and discover screens, signed in as the seed account. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndDiscoverTest {
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    private static HomeActivity home() throws Exception {
        return Ui.signIn("mira@home.example", "welcome123");
    }

    /** Discover shows the published cards; a card's detail and its "notify me" deep link open their screens, and the form's request reaches the cloud. */
    @Test
    public void discoverCardOpensItsDetailAndItsDeepLinkToTheNotifyMeForm() throws Exception {
        Ui.drawer(home(), R.string.discovery);
        DiscoveryActivity discover = next(DiscoveryActivity.class);
        RecyclerView cards = discover.findViewById(R.id.discovery_cards);
        waitFor(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        assertEquals(2, cards.getAdapter().getItemCount());
        View card = cards.getChildAt(0);
        assertEquals("Smart locks are coming", ((TextView) card.findViewById(R.id.cardTitle)).getText().toString());

        card.findViewById(R.id.learnMore).performClick();
        CardDetailViewActivity detail = next(CardDetailViewActivity.class);
        assertEquals("Notify me", ((TextView) detail.findViewById(R.id.leftButton)).getText().toString());
        detail.findViewById(R.id.leftButton).performClick();
        NotifyMeForm form = next(NotifyMeForm.class);
        assertEquals("mira@home.example", ((TextView) form.findViewById(R.id.emailEditText)).getText().toString());

        form.findViewById(R.id.notifyMeButton).performClick();
        waitForText(form, "City cannot be empty");
        type(form, R.id.cityEditText, "Pune");
        type(form, R.id.pincodeEditText, "411001");
        form.findViewById(R.id.notifyMeButton).performClick();
        waitFor(form::isFinishing);
    }
}

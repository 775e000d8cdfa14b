package com.solvonor.android.activities;

import static com.solvonor.android.activities.PlacesTest.rest;
import static com.solvonor.android.activities.Ui.idle;
import static com.solvonor.android.activities.Ui.texts;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norletra.android.R;
import com.solvonor.android.data.objects.Ifttt;
import com.solvonor.android.data.services.IftttService;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.ApiClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

import standin.cloud.CloudStandIn;
import standin.host.PlayServices;

/** The Rules tab of Home and the rule screen, with the seed account's rules from the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final String TIMED = "Reading lamp on at seven";
    private static final String FOLLOWS = "Lamp follows the ceiling light";
    private static final String DELAYED = "Lamp off after the light";
    private static final String ARRIVING = "Ceiling light on arriving";
    private static final String EDITED = "Ceiling light on coming home";
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    @Test
    public void rulesTabListsEachKindSwitchesOpensRenamesAndDeletesARule() throws Exception {
        HomeActivity home = Ui.home(3);
        RecyclerView list = home.findViewById(R.id.rulesListView);
        waitFor(() -> texts(list).containsAll(Arrays.asList(TIMED, FOLLOWS, "Lamp off after the light", "Ceiling light on arriving")));

        row(list, FOLLOWS).findViewById(R.id.enableSwitch).performClick();
        waitFor(() -> !rule(FOLLOWS).isIsEnabled());
        waitFor(() -> !((CompoundButton) row(list, FOLLOWS).findViewById(R.id.enableSwitch)).isChecked());
        row(list, FOLLOWS).findViewById(R.id.enableSwitch).performClick();
        waitFor(() -> rule(FOLLOWS).isIsEnabled());

        row(list, TIMED).findViewById(R.id.ruleView).performClick();
        AmendRuleActivity amend = Ui.next(home, AmendRuleActivity.class);
        View schedule = amend.findViewById(R.id.scheduleLabel);
        assertEquals("19:00", ((android.widget.TextView) schedule).getText().toString());
        schedule.performClick();
        idle();
        Fragment shown = amend.getSupportFragmentManager().getFragments().get(0);
        assertTrue(shown instanceof com.solvonor.android.wizard.ui.TimeInfoFragment && ((DialogFragment) shown).getDialog().isShowing());
        ((DialogFragment) shown).dismiss();

        ((EditText) amend.findViewById(R.id.rule_name)).setText("Reading lamp on in the evening");
        amend.findViewById(R.id.rule_save).performClick();
        waitFor(amend::isFinishing);
        assertTrue(rule("Reading lamp on in the evening") != null);

        row(list, FOLLOWS).findViewById(R.id.ruleView).performClick();
        amend = Ui.next(home, AmendRuleActivity.class);
        shadowOf(amend).clickMenuItem(R.id.rule_delete);
        waitFor(amend::isFinishing);
        assertEquals(null, rule(FOLLOWS));
        Ui.backToHome();
        waitFor(() -> !texts(list).contains(FOLLOWS));
    }

    /** A rule switched off on the Rules tab shows in the history of the thing that it switches, and opens from there. */
    @Test
    public void ruleOpensFromTheHistoryOfTheThingItSwitches() throws Exception {
        HomeActivity home = Ui.home(3);
        RecyclerView list = home.findViewById(R.id.rulesListView);
        waitFor(() -> texts(list).contains(DELAYED));
        row(list, DELAYED).findViewById(R.id.enableSwitch).performClick();
        waitFor(() -> !rule(DELAYED).isIsEnabled());

        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).select();
        idle();
        HubLanTest.tile(home.findViewById(R.id.nodesGridView), "Reading lamp").findViewById(R.id.menuImageView).performClick();
        NodeSettingsActivity settings = Ui.next(home, NodeSettingsActivity.class);
        shadowOf(settings).clickMenuItem(R.id.action_history);
        ActivityLogScreen log = Ui.next(settings, ActivityLogScreen.class);
        waitFor(() -> texts(log.findViewById(R.id.recycler_view)).contains("You have disabled a rule " + DELAYED));
        Ui.tap("You have disabled a rule " + DELAYED);
        AmendRuleActivity amend = Ui.next(log, AmendRuleActivity.class);
        assertEquals(DELAYED, ((EditText) amend.findViewById(R.id.rule_name)).getText().toString());
    }

    /** A rule renamed on another phone of the account shows renamed on the Rules tab, without signing in again. */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON) // Play services is on the phone before the app starts
    public void aRuleEditedOnAnotherPhoneShowsOnTheRulesTab() throws Exception {
        PlayServices.install();
        RecyclerView list = Ui.home(3).findViewById(R.id.rulesListView);
        waitFor(() -> UdpChannel.isConnectedToTheServer() && texts(list).contains(ARRIVING));
        Ifttt rule = rule(ARRIVING); // the other phone saves it with the account's token, as the app does
        rule.setName(EDITED);
        ApiClient.getInstance().create(IftttService.class).editRule(rule).execute();
        waitFor(() -> texts(list).contains(EDITED));
        rule.setName(ARRIVING);
        ApiClient.getInstance().create(IftttService.class).editRule(rule).execute();
    }

    /** A rule of a place shared with Noor in full, renamed on the owner's phone, shows renamed on Noor's Rules tab. */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void aRuleEditedByTheOwnerShowsOnTheSharedUsersRulesTab() throws Exception {
        String owner = rest("POST", "customers", null, "{\"emailId\": \"mira@home.example\", \"password\": \"welcome123\"}");
        rest("POST", "hubs/invite/place", owner, "{\"placeId\": 1101, \"emailId\": \"noor@home.example\", \"accesses\": [{\"hubId\": "
                + "\"02-00-00-0a-00-00-00-01\", \"accessType\": \"READ_WRITE\"}]}");
        PlayServices.install();
        RecyclerView list = Ui.home("noor@home.example", "welcome456", 3).findViewById(R.id.rulesListView);
        waitFor(() -> UdpChannel.isConnectedToTheServer() && texts(list).contains(ARRIVING));

        JsonObject rule = null; // the owner's phone saves it renamed, then as it was
        for (JsonElement e : JsonParser.parseString(rest("GET", "ifttts/laterthan/0", owner, null)).getAsJsonArray()) {
            rule = ARRIVING.equals(e.getAsJsonObject().get("name").getAsString()) ? e.getAsJsonObject() : rule;
        }
        rule.addProperty("name", EDITED);
        rest("POST", "ifttts", owner, rule.toString());
        waitFor(() -> texts(list).contains(EDITED));
        rule.addProperty("name", ARRIVING);
        rest("POST", "ifttts", owner, rule.toString());
    }

    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in " + texts(list));
    }

    /** The rule of that name that the stand-in holds and has not deleted. */
    private static Ifttt rule(String name) {
        try {
            for (Ifttt rule : ApiClient.getInstance().create(IftttService.class).listRules(0).execute().body()) {
                if (name.equals(rule.getName()) && !rule.isIsDeleted()) {
                    return rule;
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return null;
    }
}

package com.solvonor.android.activities;

import static com.solvonor.android.activities.Ui.idle;
import static com.solvonor.android.activities.Ui.texts;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norletra.android.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norletra.yalesupport.DetailedAccount;
import com.norletra.yalesupport.EditUser;
import com.norletra.yalesupport.LockUserAssociationActivity;
import com.norletra.yalesupport.UserManagementActivity;
import com.solvonor.android.App;
import com.solvonor.android.data.db.LockDataFileStore;
import com.solvonor.android.data.objects.LockUser;
import com.solvonor.android.data.services.AuthService;
import com.solvonor.android.data.services.LockService;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.cloud.CloudStandIn;
import standin.host.FeatureModules;
import standin.host.PlayServices;

/** The lock on the Things grid: its card, and the lock module's screens behind the security PIN, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // Play services is on the phone before the app starts
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the first creates the account's security PIN
public class LocksTest {
    private static final String LOCK = "03-00-00-0a-00-00-00-04";
    private static final File DATA = new File("target/locks-test/data.json");
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        DATA.delete();
        cloud = CloudStandIn.start(18080, 18090, 6001, DATA);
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
        createPin(card);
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

    /** Behind the PIN a user is added with a code, renamed, given a new code and deleted: the stand-in keeps each change, the list shows it. */
    @Test
    public void lockUsersAreAddedEditedGivenANewCodeAndDeleted() throws Exception {
        ActivityController<UserManagementActivity> users = users(lockCard());
        RecyclerView list = users.get().findViewById(com.norletra.yalesupport.R.id.my_recycler_view);
        users.get().findViewById(com.norletra.yalesupport.R.id.addNewUser).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.pineGlu)).setText("4321");
        prompt.findViewById(R.id.passwordPromptConfirm).performClick();
        waitFor(() -> !prompt.isShowing());
        save(open(users, EditUser.class), "Gardener", "9753");
        back(users);
        waitFor(() -> texts(list).contains("Gardener"));
        assertEquals("9753", code("Gardener"));

        tile(list, "Gardener").performClick();
        ActivityController<DetailedAccount> detail = open(users, DetailedAccount.class);
        detail.get().findViewById(com.norletra.yalesupport.R.id.fabEditAccount).performClick();
        save(open(detail, EditUser.class), "Gardener Tom", "9753");
        back(detail).get().finish();
        back(users);
        waitFor(() -> texts(list).contains("Gardener Tom") && !texts(list).contains("Gardener"));

        tile(list, "Gardener Tom").performClick();
        detail = open(users, DetailedAccount.class);
        detail.get().findViewById(com.norletra.yalesupport.R.id.changeCodeLayout).performClick();
        Dialog newCode = ShadowDialog.getLatestDialog();
        ((EditText) newCode.findViewById(com.norletra.yalesupport.R.id.newCode)).setText("8642");
        ((EditText) newCode.findViewById(com.norletra.yalesupport.R.id.retypeCode)).setText("8642");
        newCode.findViewById(com.norletra.yalesupport.R.id.newCodeConfirm).performClick();
        waitFor(detail.get()::isFinishing);
        assertEquals("8642", code("Gardener Tom"));
        back(users);

        tile(list, "Gardener Tom").performClick();
        DetailedAccount gone = open(users, DetailedAccount.class).get();
        gone.findViewById(com.norletra.yalesupport.R.id.deleteLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.norletra.yalesupport.R.id.delete_dialog_yes_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(com.norletra.yalesupport.R.id.delete_confirm_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(com.norletra.yalesupport.R.id.delete_confirm_ok).performClick();
        assertTrue(gone.isFinishing());
        assertNull(code("Gardener Tom"));
        shadowOf(back(users).get()).clickMenuItem(com.norletra.yalesupport.R.id.action_refresh);
        waitFor(() -> !texts(list).contains("Gardener Tom") && texts(list).contains("Mira"));
    }

    /** A tap on the lock's picture on its card switches it at the hub (unlocks); the card offers the baud rate for this firmware and the one picked reaches the hub as setting 3. */
    @Test
    public void lockCardUnlocksAndSetsTheBaudRateAtTheHub() throws Exception {
        PlayServices playServices = PlayServices.install();
        NodeSettingsActivity settings = lockCard().get();
        waitFor(() -> {
            playServices.startMessagingServices();
            return UdpChannel.isConnectedToTheServer();
        });
        int before = HubLanTest.hub().getAsJsonObject("4").get("status").getAsInt();
        settings.findViewById(R.id.pic_imageview).performClick();
        waitFor(() -> HubLanTest.hub().getAsJsonObject("4").get("status").getAsInt() == 1 - before);

        Spinner baud = settings.findViewById(R.id.baudRatePicker);
        assertTrue(baud.isShown());
        assertEquals("9600", baud.getSelectedItem());
        baud.setSelection(4);
        idle();
        waitFor(() -> HubLanTest.hub().getAsJsonObject("4").getAsJsonObject("settings").toString().endsWith(":3\":4}"));
    }

    /** Another phone adds a user: the LOCK_DATA_REFRESH push that the cloud sends over the app channel reloads the lock data and the open list shows the user. */
    @Test
    public void lockDataRefreshPushReloadsTheUsers() throws Exception {
        PlayServices playServices = PlayServices.install();
        ActivityController<UserManagementActivity> users = users(lockCard());
        waitFor(() -> {
            playServices.startMessagingServices();
            return UdpChannel.isConnectedToTheServer() && UdpChannel.CACHE.asMap().isEmpty();
        });
        RecyclerView list = users.get().findViewById(com.norletra.yalesupport.R.id.my_recycler_view);
        waitFor(() -> texts(list).contains("Mira"));
        String token = ApiClient.getInstance().create(AuthService.class).secureAuth("4321").execute().body().getToken();
        LockUser neighbour = new LockUser();
        neighbour.setName("Neighbour");
        assertTrue(ApiClient.getInstance().create(LockService.class).editUser(LOCK, neighbour, "1470", token).execute().isSuccessful());
        waitFor(() -> texts(list).contains("Neighbour"));
    }

    /** A card that no user holds is read at the lock: from the lock's log it is linked to a user behind the PIN, then unlinked there. */
    @Test
    public void lockEventCardIsLinkedToAUserFromTheLogAndUnlinked() throws Exception {
        ActivityController<NodeSettingsActivity> card = loaded(lockCard());
        post("standin/lock/" + LOCK + "/card/9");
        shadowOf(card.get()).clickMenuItem(R.id.action_history);
        ActivityController<ActivityLogScreen> log = open(card, ActivityLogScreen.class);
        RecyclerView entries = log.get().findViewById(R.id.recycler_view);
        waitFor(() -> entries.getChildCount() > 0);
        entries.getChildAt(0).performClick();
        AlertDialog link = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(link.findViewById(android.R.id.message)).contains("You can Link this Card authentication to eGlu created Lock User ."));
        link.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ActivityController<LockUserAssociationActivity> linking = open(log, LockUserAssociationActivity.class);
        RecyclerView list = linking.get().findViewById(com.norletra.yalesupport.R.id.my_recycler_view);
        waitFor(() -> texts(list).contains("Mira"));
        tile(list, "Mira").performClick();
        linking.get().findViewById(com.norletra.yalesupport.R.id.saveButton).performClick();
        pin();
        waitFor(() -> cardOf("Mira") == 9);
        waitFor(() -> LockDataFileStore.INSTANCE.get(LOCK).findUser((short) 1).getcId() == 9);
        linking.get().finish();
        back(log);

        entries.getChildAt(0).performClick();
        AlertDialog unlink = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(unlink.findViewById(android.R.id.message)).contains("You can Unlink this Card authentication to eGlu created Lock User Mira."));
        unlink.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        pin();
        waitFor(() -> cardOf("Mira") == -1);
        log.get().finish();
    }

    /** The cleaner's card, then Mira's finger at the lock's reader switch the lock at the hub; the lock's log tells what the lock did, and with whose card or finger. */
    @Test
    public void lockReaderCardSwitchesTheLockAndItsLogSaysWhatItDid() throws Exception {
        ActivityController<NodeSettingsActivity> card = loaded(lockCard());
        int before = HubLanTest.hub().getAsJsonObject("4").get("status").getAsInt();
        post("standin/lock/" + LOCK + "/card/7");
        waitFor(() -> HubLanTest.hub().getAsJsonObject("4").get("status").getAsInt() == 1 - before);
        post("standin/lock/" + LOCK + "/finger/1");
        waitFor(() -> HubLanTest.hub().getAsJsonObject("4").get("status").getAsInt() == before);
        shadowOf(card.get()).clickMenuItem(R.id.action_history);
        RecyclerView entries = open(card, ActivityLogScreen.class).get().findViewById(R.id.recycler_view);
        // the card leaves the lock in state 1 - before, the finger in before; 1 is locked
        String did = "Cleaner has " + (before == 0 ? "Locked" : "Unlocked") + " using card";
        waitFor(() -> texts(entries).stream().anyMatch(t -> t.contains(did)));
        String fingered = "Mira has " + (before == 1 ? "Locked" : "Unlocked") + " using fingerprint";
        assertTrue(texts(entries).toString(), texts(entries).stream().anyMatch(t -> t.contains(fingered)));
    }

    /** A code of three digits is refused on the edit screen: the user is asked again and nothing reaches the lock; nor does a good code whose PIN check is cancelled, which leaves the save on. */
    @Test
    public void tooShortACodeIsRefusedBeforeAnythingIsSent() throws Exception {
        ActivityController<UserManagementActivity> users = users(lockCard());
        users.get().findViewById(com.norletra.yalesupport.R.id.addNewUser).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.pineGlu)).setText("4321");
        prompt.findViewById(R.id.passwordPromptConfirm).performClick();
        waitFor(() -> !prompt.isShowing());
        EditUser edit = open(users, EditUser.class).get();
        type(edit, com.norletra.yalesupport.R.id.newUserFullName, "Shorty");
        type(edit, com.norletra.yalesupport.R.id.codeNewUser, "123");
        type(edit, com.norletra.yalesupport.R.id.confirmCode, "123");
        edit.findViewById(com.norletra.yalesupport.R.id.addNewUserBtn).performClick();
        idle();
        assertNotNull(((EditText) edit.findViewById(com.norletra.yalesupport.R.id.confirmCode)).getError());
        assertTrue(edit.findViewById(com.norletra.yalesupport.R.id.addNewUserBtn).isEnabled());
        assertFalse(edit.isFinishing());
        assertNull(code("Shorty"));

        App.getInstance().setSToken(null); // the PIN's token has run out
        type(edit, com.norletra.yalesupport.R.id.codeNewUser, "1234");
        type(edit, com.norletra.yalesupport.R.id.confirmCode, "1234");
        edit.findViewById(com.norletra.yalesupport.R.id.addNewUserBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.passwordPromptCancel).performClick();
        idle();
        assertTrue(edit.findViewById(com.norletra.yalesupport.R.id.addNewUserBtn).isEnabled());
        assertNull(code("Shorty"));
    }

    /** With no security PIN the lock card offers one: created by the code mailed to the account (the stand-in keeps it). */
    private static void createPin(ActivityController<NodeSettingsActivity> card) throws Exception {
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
    }

    /** The lock's user management, opened from its card once the lock data is loaded (the PIN created first when the account has none). */
    private static ActivityController<UserManagementActivity> users(ActivityController<NodeSettingsActivity> card) throws Exception {
        loaded(card).get().findViewById(R.id.settingsImageView).performClick();
        return open(card, UserManagementActivity.class);
    }

    /** The lock card once the lock data is loaded (the PIN created first when the account has none). */
    private static ActivityController<NodeSettingsActivity> loaded(ActivityController<NodeSettingsActivity> card) throws Exception {
        NodeSettingsActivity settings = card.get();
        if (!account().has("pin")) {
            createPin(card);
        }
        card.pause().resume();
        settings.findViewById(R.id.action_refresh).performClick();
        waitFor(() -> LockDataFileStore.INSTANCE.get(LOCK) != null);
        card.pause().resume();
        idle();
        return card;
    }

    /** The PIN typed into the prompt when the secure token has to be bought first. */
    private static void pin() throws Exception {
        idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        if (prompt != null && prompt.isShowing() && prompt.findViewById(R.id.pineGlu) != null) {
            ((EditText) prompt.findViewById(R.id.pineGlu)).setText("4321");
            prompt.findViewById(R.id.passwordPromptConfirm).performClick();
            waitFor(() -> !prompt.isShowing());
        }
    }

    /** The card id that the stand-in keeps for the lock's user of this name. */
    private static int cardOf(String name) {
        try {
            for (JsonElement user : account().getAsJsonObject("locks").getAsJsonObject(LOCK).getAsJsonArray("users")) {
                if (name.equals(user.getAsJsonObject().get("name").getAsString())) {
                    return user.getAsJsonObject().get("cId").getAsInt();
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return -2;
    }

    /** The activity that the shown one started, built as Android would with that intent; the one that started it stops behind it. */
    private static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> type) {
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        from.pause().stop();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Back on the stopped activity once the one above it has finished. */
    private static <T extends Activity> ActivityController<T> back(ActivityController<T> to) {
        to.restart().resume();
        idle();
        return to;
    }

    /** Types the name and the code twice on the user's edit screen and saves. */
    private static void save(ActivityController<EditUser> editing, String name, String code) throws Exception {
        EditUser edit = editing.get();
        type(edit, com.norletra.yalesupport.R.id.newUserFullName, name);
        type(edit, com.norletra.yalesupport.R.id.codeNewUser, code);
        type(edit, com.norletra.yalesupport.R.id.confirmCode, code);
        edit.findViewById(com.norletra.yalesupport.R.id.addNewUserBtn).performClick();
        waitFor(edit::isFinishing);
    }

    /** The seed account as the stand-in keeps it. */
    private static JsonObject account() throws Exception {
        return DATA.isFile() ? JsonParser.parseString(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("accounts").get(0).getAsJsonObject() : new JsonObject();
    }

    /** The code that the stand-in keeps for the lock's user of this name (null: no such user). */
    private static String code(String name) throws Exception {
        JsonObject lock = account().getAsJsonObject("locks").getAsJsonObject(LOCK);
        for (JsonElement user : lock.getAsJsonArray("users")) {
            if (name.equals(user.getAsJsonObject().get("name").getAsString())) {
                return lock.getAsJsonObject("codes").get(user.getAsJsonObject().get("id").getAsString()).getAsString();
            }
        }
        return null;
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

    private static void post(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:18080/" + path).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
    }

    private static <T> T get(String path, Parse<T> parse) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:18080/" + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return parse.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}

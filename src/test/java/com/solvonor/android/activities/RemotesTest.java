package com.solvonor.android.activities;

import static com.solvonor.android.activities.Ui.idle;
import static com.solvonor.android.activities.Ui.texts;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norletra.android.R;
import com.norletra.egluremotes.ui.remotes.RemoteListActivity;
import com.norletra.egluremotes.ui.remotes.VirtualSceneActivity;
import com.norletra.egluremotes.ui.remotes.edit.EditRemoteActivity;
import com.solvonor.android.App;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.MemCache;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowShortcutManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import remotes.data.EGluDeviceRemoteInfo;
import remotes.data.Remote;
import remotes.data.RemoteButton;
import remotes.data.persist.RemotesFileStore;
import remotes.data.services.RemotesService;
import standin.cloud.CloudStandIn;

/** The IR remotes of the seed account's IR node ("TV remote"): its IR commands reach the hub through the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // Play services is on the phone before the app starts
@Config(shadows = RemotesTest.PhoneShortcuts.class)
public class RemotesTest {
    private static final String NODE = "03-00-00-0a-00-00-00-05";
    private static final String HUB = "02-00-00-0a-00-00-00-01";
    private static final File DATA = new File("target/remotes-test/data.json");
    private static CloudStandIn cloud;
    private static ActivityController<RemoteListActivity> remotesScreen;
    private static ActivityController<EditRemoteActivity> editScreen;

    @BeforeClass
    public static void startCloud() throws Exception {
        DATA.delete();
        cloud = CloudStandIn.start(18080, 18090, 6001, DATA);
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    /** A new app process: its first screen listens to the phone's network changes (the phone joins the hub's Wi-Fi in some tests). */
    @Before
    public void newProcess() {
        BaseLoggedInActivity.Companion.setListeningForNetworkChanges(false);
    }

    /** The remotes come from the server; a button of a remote and a favourite each send the node's code for it. */
    @Test
    public void remotesListAndAPressedButtonSendsItsCode() throws Exception {
        RemoteListActivity remotes = openRemotes();
        ViewPager pager = remotes.findViewById(R.id.container);
        ((TabLayout) remotes.findViewById(R.id.pager_title_strip)).getTabAt(1).select();
        idle();
        pager.findViewById(R.id.rem_tv_btn_vol_up).performClick();
        waitFor(() -> played().contains("01FE02FD"));

        // a finger's touch on a volume button (down, move, up) plays its code once
        int before = played().size();
        View volumeUp = pager.findViewById(R.id.rem_tv_btn_vol_up);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            volumeUp.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        idle();

        ((TabLayout) remotes.findViewById(R.id.pager_title_strip)).getTabAt(0).select();
        idle();
        Ui.tap("Power");
        waitFor(() -> played().size() > before && played().get(played().size() - 1).equals("01FE01FE"));
        assertEquals(List.of("01FE02FD", "01FE01FE"), played().subList(before, played().size()));
    }

    /** A remote made by learning a button is saved and listed; from its editor it is deleted, from the node and the server. */
    @Test
    public void learnSaveAndDeleteARemote() throws Exception {
        RemoteListActivity remotes = openRemotes();
        EditRemoteActivity edit = learnPowerOfANewRemote(remotes, "Bedroom TV");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        // saved to the server, which the save does last (it changes the list that the covered screen shows, off the main thread)
        waitFor(() -> {
            JsonObject saved = serverRemote("Bedroom TV");
            return saved != null && saved.getAsJsonArray("buttons").toString().contains("\"currentState\":\"LEARNT\"");
        });
        backToRemotes(edit);
        TabLayout tabs = remotes.findViewById(R.id.pager_title_strip);
        waitFor(() -> texts(tabs).contains("Bedroom TV"));
        int remoteId = serverRemote("Bedroom TV").get("remoteId").getAsInt();
        edit = editRemote(remotes, "Bedroom TV");
        shadowOf(edit).clickMenuItem(R.id.action_delete_remote);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);
        assertEquals(null, serverRemote("Bedroom TV"));
        assertTrue(irNode().getAsJsonObject("codes").keySet().stream().noneMatch(k -> k.startsWith(remoteId + ":")));
    }

    /** A shortcut (virtual scene) of a button picked in the remotes' selection mode goes to the node as a macro of remote and button ids; the scene is kept. */
    @Test
    public void aVirtualSceneOfAPickedButtonIsSentToTheNode() throws Exception {
        RemoteListActivity remotes = newScene(openRemotes(), "Louder", R.id.rem_tv_btn_vol_up);
        RemoteButton button = (RemoteButton) remotes.findViewById(R.id.rem_tv_btn_vol_up).getTag();
        assertEquals("[" + button.getRemoteId() + "," + button.getButtonId() + "]", last("VIRTUAL_SCENE_DOWNLOAD").get("data").toString());
        assertTrue(RemotesFileStore.INSTANCE.get(NODE).getValue().scenes.stream().anyMatch(v -> "Louder".equals(v.getName())));
    }

    /** A TV remote of the library's brand, tried button by button on the node, is downloaded to it and kept by the server. */
    @Test
    public void aLibraryRemoteIsDownloadedToTheNode() throws Exception {
        int remoteId = fromTheLibrary(openRemotes());
        assertEquals("04FB08F7", irNode().getAsJsonObject("codes").get(remoteId + ":1").getAsString());
    }

    /** On the hub's LAN the library's remote is got, its buttons tried on the node there; its power button plays its code at the hub. */
    @Test
    public void onTheHubsLanALibraryRemoteIsGotAndItsButtonPlays() throws Exception {
        RemoteListActivity remotes = openRemotes();
        onTheLan();
        TabLayout tabs = remotes.findViewById(R.id.pager_title_strip);
        int count = tabs.getTabCount();
        int tried = played().size();
        int remoteId = fromTheLibrary(remotes);
        assertEquals(List.of("04FB08F7", "04FB02FD"), played().subList(tried, tried + 2));
        waitFor(() -> tabs.getTabCount() > count);
        tabs.getTabAt(tabs.getTabCount() - 2).select();
        idle();
        onScreen(remotes.findViewById(R.id.container), R.id.rem_tv_btn_power).performClick();
        waitFor(() -> last("PLAY").get("values").toString().equals("[" + remoteId + ",1]"));
        assertEquals("04FB08F7", last("PLAY").get("code").getAsString());
        EditRemoteActivity edit = editRemote(remotes, "Lumo"); // deleted, as the class's later tests would not meet it
        shadowOf(edit).clickMenuItem(R.id.action_delete_remote);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);
    }

    /** From the "Add New" page, a TV remote of the library's brand, tried button by button on the node, is downloaded to it; its remote id. */
    private static int fromTheLibrary(RemoteListActivity remotes) throws Exception {
        TabLayout tabs = remotes.findViewById(R.id.pager_title_strip);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        idle();
        remotes.findViewById(R.id.downloadLibraryRemote).performClick();
        EditRemoteActivity edit = editor(remotes);
        // (the type spinner may ask for the makes more than once: every answer reaches the step before the user moves on)
        waitFor(() -> edit.findViewById(R.id.getFromLibraryBtn).getVisibility() == View.VISIBLE && noCallRunning());
        idle();
        edit.findViewById(R.id.getFromLibraryBtn).performClick();
        waitFor(() -> texts(edit.findViewById(R.id.testRemoteModelNo)).contains("Model No: L32"));
        for (int button = 0; button < 2; button++) {
            edit.findViewById(R.id.floatingActionPlayButton).performClick();
            edit.findViewById(R.id.onConfirmSelectRemote).performClick();
            idle();
        }
        int sent = forwarded().size();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> last("TURBODOWNLOAD", sent) != null);
        backToRemotes(edit); // (a library step left alive would take the next node answer for its own)
        return last("TURBODOWNLOAD", sent).getAsJsonArray("values").get(0).getAsInt();
    }

    /** The view of this id that shows on the screen (on the pager's current page, not on a page beside it). */
    private static View onScreen(View view, int id) {
        if (view.getId() == id && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View button = onScreen(((ViewGroup) view).getChildAt(i), id);
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    /** A button made a favourite in the editor reaches the server through the sync job. */
    @Test
    public void aFavouriteIsSyncedToTheServer() throws Exception {
        EditRemoteActivity edit = editRemote(openRemotes(), "Living room TV");
        edit.findViewById(R.id.rem_tv_btn_vol_up).performClick();
        choose("Fav");
        waitFor(() -> serverRemote("Living room TV").getAsJsonArray("buttons").get(1).getAsJsonObject().get("isVib").getAsBoolean());
        edit.onBackPressed();
        backToRemotes(edit);
    }

    /** A learnt button plays what the node learnt for it: the IR packet names the new remote and button, and the node sends the code it received. */
    @Test
    public void aLearntButtonPlaysTheCodeTheNodeLearnt() throws Exception {
        RemoteListActivity remotes = openRemotes();
        EditRemoteActivity edit = learnPowerOfANewRemote(remotes, "Hall TV");
        JsonObject learn = last("LEARN");
        String learnt = irNode().getAsJsonObject("codes").get(learn.get("values").getAsJsonArray().get(0) + ":" + learn.get("values").getAsJsonArray().get(1)).getAsString();
        edit.findViewById(R.id.rem_tv_btn_power).performClick();
        choose("Play");
        waitFor(() -> last("PLAY") != null && last("PLAY").get("values").equals(learn.get("values")));
        assertEquals(learnt, last("PLAY").get("code").getAsString());
    }

    /**
     * On the hub's LAN a button press plays its code at the IR node, and a new remote (its id from the hub) learns
     * a button there, which the node keeps and plays as learnt.
     */
    @Test
    public void onTheHubsLanAButtonPlaysAndANewOneIsLearnt() throws Exception {
        RemoteListActivity remotes = openRemotes();
        onTheLan();
        int before = played().size();
        ((TabLayout) remotes.findViewById(R.id.pager_title_strip)).getTabAt(1).select();
        idle();
        remotes.findViewById(R.id.container).findViewById(R.id.rem_tv_btn_vol_up).performClick();
        waitFor(() -> played().size() > before);
        assertEquals("01FE02FD", played().get(before));

        EditRemoteActivity edit = learnPowerOfANewRemote(remotes, "Den TV");
        JsonArray learnt = last("LEARN").getAsJsonArray("values");
        String code = irNode().getAsJsonObject("codes").get(learnt.get(0) + ":" + learnt.get(1)).getAsString();
        edit.findViewById(R.id.rem_tv_btn_power).performClick();
        choose("Play");
        waitFor(() -> last("PLAY").get("values").equals(learnt));
        assertEquals(code, last("PLAY").get("code").getAsString());
    }

    /** A virtual scene played plays its buttons' codes in the order picked, made and played through the cloud and on the hub's LAN alike. */
    @Test
    public void aVirtualScenePlaysItsButtonsCodesInOrder() throws Exception {
        RemoteListActivity remotes = newScene(openRemotes(), "Quiet start", R.id.rem_tv_btn_vol_up, R.id.rem_tv_btn_power);
        Ui.tap("Quiet start");
        waitFor(() -> last("PLAY") != null && new Gson().toJsonTree(List.of("01FE02FD", "01FE01FE")).equals(last("PLAY").get("codes")));

        onTheLan();
        newScene(remotes, "Loud start", R.id.rem_tv_btn_power, R.id.rem_tv_btn_vol_up);
        Ui.tap("Loud start");
        waitFor(() -> new Gson().toJsonTree(List.of("01FE01FE", "01FE02FD")).equals(last("PLAY").get("codes")));
    }

    /** The phone joins the hub's Wi-Fi, and the app reaches the hub on it. */
    private static void onTheLan() throws Exception {
        HubLanTest.wifiConnected();
        waitFor(() -> MemCache.INSTANCE.getHub(HUB).isHubReacheableInLan());
    }

    /** A virtual scene of the Living room TV's buttons, picked in that order, made from the "Add New" page; then a new remotes screen, which shows it. */
    private static RemoteListActivity newScene(RemoteListActivity remotes, String name, int... buttons) throws Exception {
        TabLayout tabs = remotes.findViewById(R.id.pager_title_strip);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        idle();
        remotes.findViewById(R.id.createSceneShortcut).performClick();
        ActivityController<VirtualSceneActivity> sceneScreen = Robolectric.buildActivity(VirtualSceneActivity.class, shadowOf(remotes).getNextStartedActivity()).setup();
        remotesScreen.pause();
        VirtualSceneActivity scene = sceneScreen.get();
        scene.findViewById(R.id.addActionSceneFab).performClick();
        Intent select = shadowOf(scene).getNextStartedActivity();
        sceneScreen.pause();
        ActivityController<RemoteListActivity> pickScreen = Robolectric.buildActivity(RemoteListActivity.class, select).setup();
        RemoteListActivity pick = pickScreen.get();
        waitFor(() -> texts(pick.findViewById(R.id.pager_title_strip)).contains("Living room TV"));
        idle();
        for (int button : buttons) {
            pick.findViewById(button).performClick();
        }
        pick.onActionItemClicked(null, new RoboMenuItem(R.id.action_selection_done));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_selected_buttons).performClick();
        shadowOf(scene).receiveResult(select, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        pickScreen.pause().stop().destroy();
        sceneScreen.resume();
        ((EditText) scene.findViewById(R.id.virtualSceneLabelEditText)).setText(name);
        scene.findViewById(R.id.createVirtualSceneButton).performClick();
        waitFor(scene::isFinishing);
        sceneScreen.pause().stop().destroy();
        remotesScreen.stop().destroy();
        remotesScreen = Robolectric.buildActivity(RemoteListActivity.class, remotes.getIntent()).setup();
        waitFor(() -> texts(remotesScreen.get().getWindow().getDecorView()).contains(name));
        return remotesScreen.get();
    }

    /** A remote without a name is refused before anything reaches the node or the server. */
    @Test
    public void aRemoteWithoutANameIsRefused() throws Exception {
        RemoteListActivity remotes = openRemotes();
        EditRemoteActivity edit = addNew(remotes);
        ((EditText) edit.findViewById(R.id.nameEditText)).setText("");
        JsonObject learnt = last("LEARN");
        edit.findViewById(R.id.continueButton).performClick();
        idle();
        assertTrue(texts(edit.getWindow().getDecorView()).contains("Name cannot be empty."));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.container1).getVisibility());
        Thread.sleep(500);
        assertEquals(learnt, last("LEARN"));
    }

    /** The editor of the remote of that name, past its info page. */
    private static EditRemoteActivity editRemote(RemoteListActivity remotes, String name) throws Exception {
        TabLayout tabs = remotes.findViewById(R.id.pager_title_strip);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (name.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        idle();
        shadowOf(remotes).clickMenuItem(R.id.action_edit_remote);
        EditRemoteActivity edit = editor(remotes);
        edit.findViewById(R.id.continueButton).performClick();
        idle();
        return edit;
    }

    /** From the remotes' "Add New" page, the screen that learns a custom remote. */
    private static EditRemoteActivity addNew(RemoteListActivity remotes) throws Exception {
        TabLayout tabs = remotes.findViewById(R.id.pager_title_strip);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        idle();
        remotes.findViewById(R.id.learnCustomRemote).performClick();
        return editor(remotes);
    }

    /** The remote editor that the remotes screen opened; the remotes screen, covered, is hidden (no layout) until it comes back. */
    private static EditRemoteActivity editor(RemoteListActivity remotes) throws Exception {
        editScreen = Robolectric.buildActivity(EditRemoteActivity.class, shadowOf(remotes).getNextStartedActivity()).setup();
        EditRemoteActivity edit = editScreen.get();
        remotesScreen.pause();
        remotes.getWindow().getDecorView().setVisibility(View.INVISIBLE);
        idle();
        return edit;
    }

    /** Names a new TV remote and learns its power button: the node reports it learnt. */
    private static EditRemoteActivity learnPowerOfANewRemote(RemoteListActivity remotes, String name) throws Exception {
        EditRemoteActivity edit = addNew(remotes);
        ((EditText) edit.findViewById(R.id.nameEditText)).setText(name);
        edit.findViewById(R.id.continueButton).performClick();
        waitFor(() -> edit.findViewById(R.id.container1).getVisibility() == View.GONE && edit.findViewById(R.id.rem_tv_btn_power) != null);
        edit.findViewById(R.id.rem_tv_btn_power).performClick();
        choose("Train");
        waitFor(() -> edit.findViewById(R.id.rem_tv_btn_power).getTag() != null);
        return edit;
    }

    /** The remotes screen comes back to the front once the editor closes (and is destroyed, which drops its draft). */
    private static void backToRemotes(EditRemoteActivity edit) throws Exception {
        waitFor(edit::isFinishing);
        editScreen.pause().stop().destroy();
        remotesScreen.resume();
        idle();
        remotesScreen.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
        idle();
    }

    /** Picks an option of the button's pop-up menu. */
    private static void choose(String option) throws Exception {
        idle();
        for (View window : Ui.windows()) {
            ListView list = Ui.first(window, ListView.class);
            if (list != null && list.getAdapter() != null) {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (option.equals(list.getAdapter().getItem(i))) {
                        list.performItemClick(list, i, i);
                        idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError(option + " not offered");
    }

    /** The last IR2 command of this kind that the stand-in forwarded. */
    private static JsonObject last(String command) {
        return last(command, 0);
    }

    /** The last IR2 command of this kind that the stand-in forwarded after the first [since] commands. */
    private static JsonObject last(String command, int since) {
        JsonObject found = null;
        JsonArray forwarded = forwarded();
        for (int i = since; i < forwarded.size(); i++) {
            if (command.equals(forwarded.get(i).getAsJsonObject().get("cmd").getAsString())) {
                found = forwarded.get(i).getAsJsonObject();
            }
        }
        return found;
    }

    /** The IR node's remote of that name (or model) that the server keeps. */
    private static JsonObject serverRemote(String name) {
        try {
            EGluDeviceRemoteInfo info = ApiClient.getInstance().create(RemotesService.class).listRemotes(NODE).execute().body();
            for (Remote remote : info.getRemotes()) {
                if (name.equals(remote.getName()) || name.equals(remote.getModel())) {
                    return new com.google.gson.Gson().toJsonTree(remote).getAsJsonObject();
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    /** Signed in, the IR node's tile on the Things grid opens its remotes, which the menu syncs from the server. */
    private static RemoteListActivity openRemotes() throws Exception {
        standin.host.PlayServices.install();
        HomeActivity home = Ui.home(0);
        waitFor(() -> UdpChannel.isConnectedToTheServer() && App.getInstance().isAnyHubOnline());
        waitFor(() -> tile(home.getWindow().getDecorView(), "TV remote") != null); // once the app has the hub's things
        View tile = tile(home.getWindow().getDecorView(), "TV remote");
        tile.findViewById(R.id.bgImageView).performClick();
        remotesScreen = Robolectric.buildActivity(RemoteListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        RemoteListActivity remotes = remotesScreen.get();
        shadowOf(remotes).clickMenuItem(R.id.sync_all_remotes);
        TabLayout tabs = remotes.findViewById(R.id.pager_title_strip);
        waitFor(() -> texts(tabs).contains("Living room TV"));
        return remotes;
    }

    /** No call of the app's REST client is running (the answers of those that ran wait on the main thread). */
    private static boolean noCallRunning() {
        try {
            java.lang.reflect.Field retrofit = ApiClient.class.getDeclaredField("retrofit");
            retrofit.setAccessible(true);
            return ((okhttp3.OkHttpClient) ((retrofit2.Retrofit) retrofit.get(ApiClient.getInstance())).callFactory()).dispatcher().runningCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The codes that the cloud stand-in sent on to the node for each PLAY, in order. */
    private static List<String> played() {
        List<String> codes = new ArrayList<>();
        for (JsonElement e : forwarded()) {
            if ("PLAY".equals(e.getAsJsonObject().get("cmd").getAsString()) && e.getAsJsonObject().has("code")) {
                codes.add(e.getAsJsonObject().get("code").getAsString());
            }
        }
        return codes;
    }

    private static JsonArray forwarded() {
        return irNode().getAsJsonArray("forwarded");
    }

    private static JsonObject irNode() {
        try {
            JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            return root.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonObject("irNodes").getAsJsonObject(NODE);
        } catch (java.io.IOException e) {
            return new JsonObject();
        }
    }

    /** The grid item (a child of the things grid) that shows this name. */
    private static View tile(View view, String name) {
        if (view.getParent() instanceof RecyclerView && texts(view).contains(name)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View tile = tile(((ViewGroup) view).getChildAt(i), name);
                if (tile != null) {
                    return tile;
                }
            }
        }
        return null;
    }

    /** A home-screen shortcut made on a remote's page, started as the launcher starts it, opens Home and from there that remote. */
    @Test
    public void aPinnedShortcutOpensItsRemote() throws Exception {
        RemoteListActivity remotes = openRemotes();
        ((TabLayout) remotes.findViewById(R.id.pager_title_strip)).getTabAt(1).select();
        idle();
        shadowOf(remotes).clickMenuItem(R.id.add_home_screen_shortcut);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<ShortcutInfo> pinned = remotes.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("Living room TV", pinned.get(0).getShortLabel().toString());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, pinned.get(0).getIntent()).setup();
        ActivityController<RemoteListActivity> opened = Robolectric.buildActivity(RemoteListActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        ViewPager pager = opened.get().findViewById(R.id.container);
        waitFor(() -> pager.getCurrentItem() == 1);
        opened.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    /** The phone's ShortcutManager hands out its dynamic shortcuts in a list of the caller's own, as Android does (Robolectric's cannot be added to). */
    @Implements(ShortcutManager.class)
    public static class PhoneShortcuts extends ShadowShortcutManager {
        @Implementation
        @Override
        protected List<ShortcutInfo> getDynamicShortcuts() {
            return new ArrayList<>(super.getDynamicShortcuts());
        }
    }
}

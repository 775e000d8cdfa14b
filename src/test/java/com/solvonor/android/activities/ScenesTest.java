package com.solvonor.android.activities;

import static com.solvonor.android.activities.Ui.first;
import static com.solvonor.android.activities.Ui.idle;
import static com.solvonor.android.activities.Ui.next;
import static com.solvonor.android.activities.Ui.tap;
import static com.solvonor.android.activities.Ui.texts;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norletra.android.R;
import com.norletra.pb.data.UalReadLogsRequest;
import com.norletra.pb.data.UserActivityLogServiceGrpc;
import com.solvonor.android.App;
import com.solvonor.android.data.objects.Ifttt;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.NodeAppAction;
import com.solvonor.android.data.objects.NodeAppActions;
import com.solvonor.android.data.objects.RuleAction;
import com.solvonor.android.data.objects.Scene;
import com.solvonor.android.data.services.IftttService;
import com.solvonor.android.data.services.SceneService;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.ServerUtils;
import com.solvonor.android.utils.GrpcUtilsKt;
import com.solvonor.android.utils.MemCache;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.math.BigInteger;
import java.util.List;

import standin.cloud.CloudStandIn;
import standin.host.PlayServices;

/** The Scenes tab of Home and the scene screen, against the cloud stand-in and the hub stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScenesTest {
    private static CloudStandIn cloud;
    private PlayServices playServices;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    @Before
    public void newProcess() {
        BaseLoggedInActivity.Companion.setListeningForNetworkChanges(false);
        playServices = PlayServices.install();
    }

    @Test
    public void aSceneIsMadeWithActionsADelayARuleAndAnIconRunEditedAndDeleted() throws Exception {
        HomeActivity home = Ui.home(2);
        RecyclerView grid = home.findViewById(R.id.scenesGridView);
        shadowOf(home).clickMenuItem(R.id.action_add_scene);
        AmendSceneActivity amend = next(home, AmendSceneActivity.class);
        rename(amend, "Evening");

        addActions(amend, picker -> {
            pick(picker, "Ceiling light", "Off");
            ((TabLayout) picker.findViewById(R.id.tabs)).getTabAt(1).select();
            tap("5s");
        });

        disableRule(amend, "Lamp follows the ceiling light");

        amend.findViewById(R.id.picImageview).performClick();
        Intent pick = shadowOf(amend).peekNextStartedActivity();
        IconPickerActivity icons = next(amend, IconPickerActivity.class);
        ((RecyclerView) icons.findViewById(R.id.icons_grid)).getChildAt(0).performClick();
        shadowOf(amend).receiveResult(pick, Activity.RESULT_OK, shadowOf(icons).getResultIntent());
        save(amend);

        Scene made = scene("Evening");
        assertEquals(2, made.getAppActions().getAppActions().size());
        NodeAppAction delay = made.getAppActions().getAppActions().get(1);
        assertEquals(NodeAppAction.TYPE_DELAY, delay.getType());
        assertEquals(5, delay.getInts()[0]);
        assertEquals(1, made.getRuleActions().getRuleActions().size());
        assertTrue(made.getIco().startsWith("scene_icons/"));
        waitFor(() -> texts(grid).contains("Evening"));

        // a tap runs it through the cloud's app channel: the ceiling light goes off at the hub
        awaitCloudChannel();
        assertEquals(1, status(3));
        HubLanTest.tile(grid, "Evening").findViewById(R.id.bgImageView).performClick();
        waitFor(() -> status(3) == 0);
        waitFor(() -> !HubLanTest.app("Ceiling light").isOn());

        // edited: renamed, and the reading lamp goes on too
        HubLanTest.tile(grid, "Evening").findViewById(R.id.linMenu).performClick();
        amend = next(home, AmendSceneActivity.class);
        rename(amend, "Evening lights");
        addActions(amend, picker -> pick(picker, "Reading lamp", "On"));
        save(amend);
        assertEquals(made.getId(), scene("Evening lights").getId());
        assertEquals(3, scene("Evening lights").getAppActions().getAppActions().size());

        // where the setting asks for a long press, a tap only asks; the long press runs it
        App.getInstance().setSceneActivationMode(true);
        HubLanTest.tile(grid, "Evening lights").findViewById(R.id.bgImageView).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Activate Scene: Evening lights"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(0, status(2));
        Thread.sleep(1000); // one run a second
        HubLanTest.tile(grid, "Evening lights").findViewById(R.id.bgImageView).performLongClick();
        waitFor(() -> status(2) == 1);
        App.getInstance().setSceneActivationMode(false);

        HubLanTest.tile(grid, "Evening lights").findViewById(R.id.linMenu).performClick();
        amend = next(home, AmendSceneActivity.class);
        shadowOf(amend).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(amend::isFinishing);
        assertNull(scene("Evening lights"));
        Ui.backToHome();
        waitFor(() -> !texts(grid).contains("Evening lights"));
    }

    /**
     * A scene run through the cloud runs as the app's own run on the LAN does: the dimmer switches, the mood light only once
     * the delay is over, the dimmer takes its level and the rule that the scene disables is disabled at the cloud.
     */
    @Test
    public void aSceneRunThroughTheCloudWaitsItsDelaySetsTheLevelAndDisablesTheRule() throws Exception {
        HomeActivity home = Ui.home(2);
        awaitCloudChannel();
        int dimmer = status(6);
        int mood = status(7);
        Scene night = new Scene();
        night.setName("Night mode");
        night.setAppActions(new NodeAppActions());
        List<NodeAppAction> actions = night.getAppActions().getAppActions();
        NodeApp hall = HubLanTest.app("Hall dimmer");
        actions.add(new NodeAppAction(hall.getHubId(), 6, hall.getAddress(), (byte) (1 - dimmer)));
        NodeAppAction delay = new NodeAppAction();
        delay.setType(NodeAppAction.TYPE_DELAY);
        delay.setInts(new int[]{5});
        actions.add(delay);
        actions.add(new NodeAppAction(hall.getHubId(), 7, hall.getAddress(), (byte) (1 - mood)));
        NodeAppAction level = new NodeAppAction(hall.getHubId(), 6, hall.getAddress(), (byte) 0);
        level.setType(NodeAppAction.TYPE_SETTING);
        level.setInts(new int[]{1, 65});
        actions.add(level);
        Ifttt atSeven = rule(1401);
        assertTrue(atSeven.isIsEnabled());
        RuleAction disable = new RuleAction();
        disable.setRuleId(atSeven.getId());
        disable.setHubIds(atSeven.hubIds());
        night.getRuleActions().getRuleActions().add(disable);
        ApiClient.getInstance().create(SceneService.class).editScene(night).execute();
        ServerUtils.INSTANCE.refresh(false, false, false, true, false, false); // the app's sync of the scenes

        HubLanTest.tile(home.findViewById(R.id.scenesGridView), "Night mode").findViewById(R.id.bgImageView).performClick();
        long tapped = System.currentTimeMillis();
        waitFor(() -> status(6) == 1 - dimmer && status(7) == mood);
        waitFor(() -> status(7) == 1 - mood);
        assertTrue(System.currentTimeMillis() - tapped >= 5000);
        waitFor(() -> HubLanTest.hub().getAsJsonObject("6").getAsJsonObject("settings").get("1:1").getAsInt() == 65);
        waitFor(() -> !rule(1401).isIsEnabled());
    }

    /**
     * The Hall dimmer's level, which the action picker offers now, a delay and a rule action, run through
     * the cloud: the hub gets the level, and the Rules tab shows the rule off (the cloud's log sync tells the app).
     */
    @Test
    public void aSceneWithALevelADelayAndARuleActionRunThroughTheCloudSetsTheLevel() throws Exception {
        HomeActivity home = Ui.home(2);
        awaitCloudChannel();
        waitFor(UdpChannel::isAppsStateInitialized); // (the dimmer's mode too, which its level's slider follows)
        shadowOf(home).clickMenuItem(R.id.action_add_scene);
        AmendSceneActivity amend = next(home, AmendSceneActivity.class);
        rename(amend, "Dim hall");
        addActions(amend, picker -> {
            pick(picker, "Hall dimmer", "Change Brightness");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            Bundle level = new Bundle(); // (set as a screen reader sets a slider: a drag's end would send the level to the hub at once)
            level.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, 80);
            dialog.findViewById(R.id.seekBar).performAccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS.getId(), level);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ((TabLayout) picker.findViewById(R.id.tabs)).getTabAt(1).select();
            tap("5s");
        });
        disableRule(amend, "Lamp off after the light");
        save(amend);
        RecyclerView grid = home.findViewById(R.id.scenesGridView);
        waitFor(() -> texts(grid).contains("Dim hall"));
        HubLanTest.tile(grid, "Dim hall").findViewById(R.id.bgImageView).performClick();
        waitFor(() -> "80".equals(String.valueOf(HubLanTest.hub().getAsJsonObject("6").getAsJsonObject("settings").get("1:1"))));
        waitFor(() -> !rule(1403).isIsEnabled());
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(3).select();
        Ui.idle();
        RecyclerView rules = home.findViewById(R.id.rulesListView);
        waitFor(() -> !((CompoundButton) RulesTest.row(rules, "Lamp off after the light").findViewById(R.id.enableSwitch)).isChecked());
    }

    /** The rule that the cloud stand-in holds. */
    private static Ifttt rule(long id) {
        try {
            for (Ifttt rule : ApiClient.getInstance().create(IftttService.class).listRules(0).execute().body()) {
                if (rule.getId().longValue() == id) {
                    return rule;
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no rule " + id);
    }

    /** On the hub's Wi-Fi a scene that starts with a delay runs on the LAN: the hub switches the light once the delay is over, the cloud runs no scene. */
    @Test
    public void aSceneWithADelayRunsOnTheLan() throws Exception {
        HomeActivity home = Ui.home(2);
        awaitCloudChannel();
        HubLanTest.wifiConnected();
        waitFor(() -> MemCache.INSTANCE.getHub("02-00-00-0a-00-00-00-01").isHubReacheableInLan());
        RecyclerView grid = home.findViewById(R.id.scenesGridView);
        shadowOf(home).clickMenuItem(R.id.action_add_scene);
        AmendSceneActivity amend = next(home, AmendSceneActivity.class);
        rename(amend, "Later");
        int wasOn = status(3);
        addActions(amend, picker -> {
            TabLayout tabs = picker.findViewById(R.id.tabs);
            tabs.getTabAt(1).select();
            tap("5s");
            tabs.getTabAt(0).select();
            idle();
            pick(picker, "Ceiling light", wasOn == 1 ? "Off" : "On");
        });
        save(amend);
        Scene later = scene("Later");
        assertEquals(NodeAppAction.TYPE_DELAY, later.getAppActions().getAppActions().get(0).getType());

        long tapped = System.currentTimeMillis();
        HubLanTest.tile(grid, "Later").findViewById(R.id.bgImageView).performClick();
        waitFor(() -> status(3) == 1 - wasOn);
        assertTrue(System.currentTimeMillis() - tapped >= 5000);
        assertEquals(0, UserActivityLogServiceGrpc.newBlockingStub(GrpcUtilsKt.managedChannel())
                .getLogs(UalReadLogsRequest.newBuilder().setPlaceId("1101").setFromTs(1).build()).getLogsList().stream()
                .filter(log -> "SCENE".equals(log.getType()) && later.getId().toString().equals(log.getDataId())).count());
    }

    /** Taps the action of the thing in the picker's list, opening the thing's section first when it is closed. */
    private static void pick(PickerActivity picker, String thing, String action) throws Exception {
        RecyclerView list = picker.findViewById(android.R.id.list);
        idle();
        for (int attempt = 0; attempt < 2; attempt++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (!texts(list.getChildAt(i)).contains(thing)) {
                    continue;
                }
                for (int j = i + 1; j < list.getChildCount() && list.getChildAt(j).findViewById(R.id.caret_imageView) == null; j++) {
                    TextView name = list.getChildAt(j).findViewById(R.id.title_textView);
                    if (action.equals(name.getText().toString())) {
                        name.performClick();
                        idle();
                        return;
                    }
                }
                ((View) list.getChildAt(i).findViewById(R.id.title_textView).getParent()).performClick();
                idle();
            }
        }
        throw new AssertionError(thing + " " + action + " not in " + texts(list));
    }

    /** The cloud's app channel is up. */
    private void awaitCloudChannel() throws InterruptedException {
        waitFor(() -> {
            playServices.startMessagingServices();
            return UdpChannel.isConnectedToTheServer();
        });
    }

    /** The status byte that the hub stand-in keeps for a node. */
    private static int status(int node) {
        return HubLanTest.hub().getAsJsonObject(String.valueOf(node)).get("status").getAsInt();
    }

    /** A scene's home-screen shortcut launched before the app holds the scene (as on a cold start) runs it at the cloud. */
    @Test
    public void aSceneShortcutRunsASceneThatTheAppHasNotFetched() throws Exception {
        Ui.home(2);
        waitFor(() -> HubLanTest.app("Hall dimmer") != null); // the app has fetched its things
        int dimmer = status(6);
        Scene lights = new Scene();
        lights.setName("Hall lights");
        lights.setAppActions(new NodeAppActions());
        NodeApp hall = HubLanTest.app("Hall dimmer");
        lights.getAppActions().getAppActions().add(new NodeAppAction(hall.getHubId(), 6, hall.getAddress(), (byte) (1 - dimmer)));
        String id = ApiClient.getInstance().create(SceneService.class).editScene(lights).execute().body().getId().toString();
        assertNull(MemCache.INSTANCE.getScene(new BigInteger(id)));
        Robolectric.buildActivity(BlankShortcutActivity.class, new Intent(App.getInstance(), BlankShortcutActivity.class).setAction("shortcut")
                .putExtra("is_shortcut_from_home", true).putExtra("shortcut_type", "scene").putExtra("shortcut_id", id).putExtra("scene_id", id)).setup();
        waitFor(() -> status(6) == 1 - dimmer);
    }

    /** A scene named but given no action nor rule is not sent: the screen offers to discard the change, the cloud holds no such scene. */
    @Test
    public void aSceneWithoutAnActionIsNotSaved() throws Exception {
        HomeActivity home = Ui.home(2);
        shadowOf(home).clickMenuItem(R.id.action_add_scene);
        AmendSceneActivity amend = next(home, AmendSceneActivity.class);
        rename(amend, "Empty");
        amend.findViewById(R.id.saveImageButton).performClick();
        idle();
        assertTrue(texts(amend.getWindow().getDecorView()).contains("Your changes will be discarded."));
        assertTrue(!amend.isFinishing() && scene("Empty") == null);
        amend.finish();
    }

    /** Opens the action picker from the scene screen, picks there, and hands the picked actions back to the scene screen. */
    private static void addActions(AmendSceneActivity amend, Picking picking) throws Exception {
        amend.findViewById(R.id.addRulesFab).performClick();
        Intent pick = shadowOf(amend).peekNextStartedActivity();
        PickerActivity picker = next(amend, PickerActivity.class);
        picking.on(picker);
        shadowOf(picker).clickMenuItem(R.id.picker_done);
        shadowOf(amend).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        picker.finish();
    }

    /** From the scene screen, the rule of that name picked to be disabled. */
    private static void disableRule(AmendSceneActivity amend, String rule) throws Exception {
        amend.findViewById(R.id.addRulesImageview).performClick();
        Intent pick = shadowOf(amend).peekNextStartedActivity();
        RuleSelectionActivity rules = next(amend, RuleSelectionActivity.class);
        RecyclerView list = rules.findViewById(android.R.id.list);
        first(HubLanTest.tile(list, rule), CheckBox.class).setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        shadowOf(amend).receiveResult(pick, Activity.RESULT_OK, shadowOf(rules).getResultIntent());
    }

    private interface Picking {
        void on(PickerActivity picker) throws Exception;
    }

    private static void save(AmendSceneActivity amend) throws Exception {
        amend.findViewById(R.id.saveImageButton).performClick();
        waitFor(amend::isFinishing);
        Ui.backToHome();
    }

    private static void rename(Activity amend, String name) {
        amend.findViewById(R.id.nameTextview).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        first(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The scene of that name that the cloud stand-in holds. */
    private static Scene scene(String name) throws Exception {
        for (Scene scene : ApiClient.getInstance().create(SceneService.class).listScenes().execute().body()) {
            if (name.equals(scene.getName())) {
                return scene;
            }
        }
        return null;
    }
}

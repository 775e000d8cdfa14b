package com.solvonor.android.activities;

import static com.solvonor.android.activities.Ui.idle;
import static com.solvonor.android.activities.Ui.texts;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norletra.android.R;
import com.norletra.egluremotes.ui.remotes.RemoteListActivity;
import com.solvonor.android.App;
import com.solvonor.android.receivers.UdpChannel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudStandIn;

/** The IR remotes of the seed account's IR node ("TV remote"): its IR commands reach the hub through the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemotesTest {
    private static final String NODE = "03-00-00-0a-00-00-00-04";
    private static final File DATA = new File("target/remotes-test/data.json");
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

    /** Job 1: the remotes come from the server; a button of a remote and a favourite each send the node's code for it. */
    @Test
    public void remotesListAndAPressedButtonSendsItsCode() throws Exception {
        RemoteListActivity remotes = openRemotes();
        ViewPager pager = remotes.findViewById(R.id.container);
        ((TabLayout) remotes.findViewById(R.id.pager_title_strip)).getTabAt(1).select();
        idle();
        pager.findViewById(R.id.rem_tv_btn_vol_up).performClick();
        waitFor(() -> played().contains("NEC 0x01FE02FD"));

        ((TabLayout) remotes.findViewById(R.id.pager_title_strip)).getTabAt(0).select();
        idle();
        Ui.tap("Power");
        waitFor(() -> played().contains("NEC 0x01FE01FE"));
    }

    /** Signed in, the IR node's tile on the Things grid opens its remotes, which the menu syncs from the server. */
    private static RemoteListActivity openRemotes() throws Exception {
        standin.host.PlayServices.install(RuntimeEnvironment.getApplication());
        HomeActivity home = Ui.home(0);
        waitFor(() -> UdpChannel.isConnectedToTheServer() && App.getInstance().isAnyHubOnline());
        View tile = tile(home.getWindow().getDecorView(), "TV remote");
        tile.findViewById(R.id.bgImageView).performClick();
        RemoteListActivity remotes = Ui.next(home, RemoteListActivity.class);
        shadowOf(remotes).clickMenuItem(R.id.sync_all_remotes);
        TabLayout tabs = remotes.findViewById(R.id.pager_title_strip);
        waitFor(() -> texts(tabs).contains("Living room TV"));
        return remotes;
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
}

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
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norletra.android.R;
import com.solvonor.android.data.objects.PersonalizationData;
import com.solvonor.android.data.objects.Room;
import com.solvonor.android.data.services.HubService;
import com.solvonor.android.data.services.RoomService;
import com.solvonor.android.utils.ApiClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.cloud.CloudStandIn;

/** The Rooms tab of Home and the room screen, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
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
    public void roomIsCreatedWithAThingRenamedPicturedAndDeleted() throws Exception {
        HomeActivity home = Ui.home(1);
        RecyclerView grid = home.findViewById(R.id.nodesGridView);
        waitFor(() -> texts(grid).containsAll(Arrays.asList("Living room", "Bedroom")));

        // the lamp leaves the living room, so it is free for a new room
        RoomDetailActivity detail = settings(home, grid, "Living room");
        ViewGroup things = detail.findViewById(R.id.thingsLayout);
        things.getChildAt(0).findViewById(R.id.action_delete).performClick();
        save(detail);
        waitFor(() -> roomOf("Reading lamp") == null);

        grid.getChildAt(grid.getChildCount() - 1).performClick();
        detail = next(home, RoomDetailActivity.class);
        rename(detail, "Study");
        detail.findViewById(R.id.addNodeAppFab).performClick();
        idle();
        tap("Reading lamp");
        save(detail);
        Room study = room("Study");
        waitFor(() -> study.getId().toString().equals(String.valueOf(roomOf("Reading lamp"))));

        waitFor(() -> texts(grid).contains("Study"));
        detail = settings(home, grid, "Study");
        rename(detail, "Study room");
        detail.findViewById(R.id.roomPic).performClick();
        Intent pick = shadowOf(detail).peekNextStartedActivity();
        IconPickerActivity picker = next(detail, IconPickerActivity.class);
        ((RecyclerView) picker.findViewById(R.id.icons_grid)).getChildAt(0).performClick();
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        save(detail);
        Room renamed = room("Study room");
        assertEquals(study.getId(), renamed.getId());
        assertTrue(renamed.getIco().startsWith("room_icons/"));

        detail = settings(home, grid, "Study room");
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertNull(room("Study room"));
        assertNull(roomOf("Reading lamp")); // its thing stays, in no room
        Ui.backToHome();
        waitFor(() -> !texts(grid).contains("Study room"));
    }

    /** A new room starts empty and holds just the two things picked; the other things in no room stay so. */
    @Test
    public void aNewRoomHoldsJustTheThingsPicked() throws Exception {
        HomeActivity home = Ui.home(1);
        RecyclerView grid = home.findViewById(R.id.nodesGridView);
        waitFor(() -> texts(grid).contains("Living room"));
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        RoomDetailActivity detail = next(home, RoomDetailActivity.class);
        rename(detail, "Garage");
        ViewGroup things = detail.findViewById(R.id.thingsLayout);
        for (String thing : Arrays.asList("Back door", "Hall motion")) {
            detail.findViewById(R.id.addNodeAppFab).performClick();
            idle();
            tap(thing);
        }
        assertEquals(2, things.getChildCount());
        save(detail);
        Room garage = room("Garage");
        waitFor(() -> garage.getId().toString().equals(String.valueOf(roomOf("Back door")))
                && garage.getId().toString().equals(String.valueOf(roomOf("Hall motion"))));
        assertNull(roomOf("Yard gate"));
    }

    /** Opens the settings of the room whose tile shows the name. */
    private static RoomDetailActivity settings(HomeActivity home, RecyclerView grid, String name) throws Exception {
        waitFor(() -> texts(grid).contains(name));
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(name)) {
                grid.getChildAt(i).findViewById(R.id.overflow_menu_imageview).performClick();
            }
        }
        return next(home, RoomDetailActivity.class);
    }

    private static void save(RoomDetailActivity detail) throws Exception {
        detail.findViewById(R.id.fab).performClick();
        waitFor(detail::isFinishing);
        Ui.backToHome();
    }

    private static void rename(RoomDetailActivity detail, String name) {
        detail.findViewById(R.id.nameTextView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        first(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Room room(String name) throws Exception {
        for (Room room : ApiClient.getInstance().create(RoomService.class).getRooms(0).execute().body()) {
            if (name.equals(room.getName())) {
                return room;
            }
        }
        return null;
    }

    private static Object roomOf(String name) {
        try {
            for (PersonalizationData pd : ApiClient.getInstance().create(HubService.class).getPersonalizationData(0).execute().body()) {
                if (name.equals(pd.getName())) {
                    return pd.getRoomId();
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return null;
    }
}

/*
 * Hosts a NodeAppsListFragment for the room whose BigInteger id comes in the "room_id" extra, and
 * titles the toolbar with that room's cached name. While it is shown, it handles hardware toggle
 * events by playing a tone for the matching app and showing the update text. The settings item
 * replaces this screen with RoomDetailActivity for the same id.
 */
package com.solvonor.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.norletra.android.R;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.PlaceActivityLogExtKt;
import com.solvonor.android.data.objects.Room;
import com.solvonor.android.fragments.NodeAppsListFragment;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.MemCache;

import java.math.BigInteger;

/**
 * empty parent, used to wrap the call of fragments
 */
public class RoomAppsListActivity extends BaseLoggedInActivity {

    private Room room;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_apps);

        BigInteger roomId = (BigInteger) getIntent().getSerializableExtra("room_id");
        // Null when the room is not in MemCache; onPostCreate then leaves the toolbar title
        // unchanged.
        room = MemCache.INSTANCE.getRoom(roomId);
        NodeAppsListFragment fragment = NodeAppsListFragment.newInstance(false, roomId);
        // replace makes sure the container holds only this fragment, even when onCreate runs again
        // after recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_room_apps, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Events.NodeToggledAtHardware event) {
        NodeApp app = MemCache.INSTANCE.getApp(event.getData().getHubId(), event.getData().getNodeId(), (byte) event.getData().getAppId());
        if (app != null) {
            playTone(app);
        }
        showCrouton(PlaceActivityLogExtKt.getUpdateText(event.getData()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            Intent i = new Intent(this, RoomDetailActivity.class);
            // Uses the room id from the launching intent; this screen closes itself so the detail screen
            // takes its place.
            i.putExtra("room_id", getIntent().getSerializableExtra("room_id"));
            startActivity(i);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (room != null) {
            getToolbar().setTitle(room.getName());
        }
        setBackAsCloseIcon();
    }
}

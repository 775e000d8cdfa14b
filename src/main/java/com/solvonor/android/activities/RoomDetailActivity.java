/*
 * Hosts RoomDetailFragment for the room id in the "room_id" extra, and passes the id and an
 * optional background color as fragment arguments. A back press is ignored while the fragment
 * reports that it cannot navigate back, and the toolbar home button goes through the same check.
 * Delete asks for confirmation and sends the request to the server. Only on a successful response
 * does it remove the local room record and close the screen; failures keep the screen open and
 * show a crouton.
 */
package com.solvonor.android.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.norletra.android.R;
import com.solvonor.android.data.services.RoomService;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.DbUtils;

import java.lang.ref.WeakReference;
import java.math.BigInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Empty parent, which will be used to call the
 * inner fragment where all the heavy lifting will happen
 */
public class RoomDetailActivity extends BaseLoggedInActivity {

    private BigInteger roomId;
    /**
     * Held weakly, so it may be null or cleared; every use checks both before calling the
     * fragment.
     */
    private WeakReference<RoomDetailFragment> fragment;
    /**
     * Shared by each delete request, and it reads the roomId field when the response arrives.
     */
    private Callback<Void> deleteRoomCallback = new Callback<Void>() {
        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            showCrouton("Server unreachable. Try again later.");
        }

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            if (response.isSuccessful()) {
                // The local record is removed only after the server accepts the delete, so a
                // refused delete leaves local data in place.
                DbUtils.removeRoomAsync(roomId);
                RoomDetailActivity.this.finish();
            } else {
                showCrouton("Unexpected failure from server. code: " + response.code());
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Returning without calling super swallows the back press and keeps the user in the
        // fragment.
        if (fragment != null && fragment.get() != null && !fragment.get().canNavigateBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_detail);
        roomId = (BigInteger) getIntent().getSerializableExtra("room_id");
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // the reference to it is looked up again.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putSerializable("room_id", roomId);
            // 0 when the launching intent carries no bg_color.
            arguments.putInt("bg_color", getIntent().getIntExtra("bg_color", 0));
            fragment = new WeakReference<>(new RoomDetailFragment());
            fragment.get().setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.room_detail_container, fragment.get())
                    .commit();
        } else {
            fragment = new WeakReference<>((RoomDetailFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.room_detail_container));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Delete is offered only for a non-null id whose int value is not zero; with no room_id
        // extra, no delete item appears.
        if (roomId != null && roomId.intValue() != 0) {
            getMenuInflater().inflate(R.menu.menu_room_details, menu);
        }
        setBackAsCloseIcon();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Routing through onBackPressed applies the fragment's canNavigateBack check to
                // the home button too.
                onBackPressed();
                return true;
            case R.id.action_delete:
                // After the dialog is shown, control goes on to the super call below.
                handleDeleteButtonClick();
        }
        return super.onOptionsItemSelected(item);
    }

    private void handleDeleteButtonClick() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.DayNightDialogStyle);
        alertDialog.setTitle("Delete Room");
        alertDialog.setMessage("This room entry will be deleted. Your THINGs will remain unchanged");

        alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request is sent only on "Delete"; dismissing the dialog sends nothing.
                ApiClient.getInstance().create(RoomService.class).deleteRoom(roomId).enqueue(deleteRoomCallback);
            }
        });

        alertDialog.create().show();
    }
}

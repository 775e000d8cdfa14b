/*
 * Shows and edits one room: its name, picture, place and the node apps assigned to it. A room id
 * in the arguments loads a copy of the cached room; with no id a new room is built, and the user
 * may have to pick a place first. Name and picture edits set isRoomDirty. App additions and
 * removals go into pendingRoomAssociations. The host activity's fab calls save(), which first
 * queues one association work item per pending app and then, only when the room is dirty, sends
 * the room to the server. roomPersistCallback then stores the response and, for a newly created
 * room, associates the apps that were picked before it had an id.
 */
package com.solvonor.android.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.activities.adapters.RemovableNodesAdapter;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.Place;
import com.solvonor.android.data.objects.Room;
import com.solvonor.android.data.objects.Scene;
import com.solvonor.android.data.services.RoomService;
import com.solvonor.android.fragments.VisibleStateListeningEventBusFragment;
import com.solvonor.android.jobs.EgluWorker;
import com.solvonor.android.jobs.RoomAssociationJob;
import com.solvonor.android.receivers.SelectionListener;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.DbUtils;
import com.solvonor.android.utils.ImageUtils;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.Utils;
import com.solvonor.android.widget.NodeAppPickerUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class RoomDetailFragment extends VisibleStateListeningEventBusFragment
        implements SelectionListener, RemovableNodesAdapter.NodeAppRemovalListener {

    /**
     * Argument key for a serializable BigInteger room id; when it is absent or MemCache has no
     * such room, onCreateView starts a new, empty room.
     */
    public static final String ARG_ROOM_ID = "room_id";
    @BindView(R.id.thingsLayout)
    LinearLayout thingsLayout;
    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.addNodeAppFab)
    TextView addNodeAppImageView;
    @BindView(R.id.roomPic)
    ImageView roomPic;

    @BindView(R.id.nameTextView)
    TextView nameTextView;
    @BindView(R.id.headerImageView)
    ImageView headerImageView;
    /**
     * The room being edited. A null id means it has never been saved; after a successful save it
     * is replaced by the server's response body.
     */
    private Room room;
    private RemovableNodesAdapter adapter;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.placeIdTextView)
    TextView currentPlaceTextView;
    /**
     * Place the room belongs to. It feeds the place label and limits the apps offered by
     * addNodeAppAction.
     */
    private BigInteger selectedPlaceId;
    /**
     * Set by name or picture changes; cleared after a successful save or when the place picker is
     * cancelled. save() calls the server only while this is true.
     */
    private boolean isRoomDirty;
    /**
     * Lives in the host activity's layout rather than this fragment's, so it is looked up through
     * getActivity() in onCreateView.
     */
    private View saveButton;
    /**
     * Apps shown in the strip. It starts from getRoomApps() and is then changed in place by
     * selection and removal.
     */
    private ArrayList<NodeApp> apps;
    private int color;
    /**
     * App key mapped to its target room id, with null meaning detach. A later put for the same key
     * overwrites the earlier one: selecting and then removing app k leaves k mapped to null, so
     * one detach job is queued.
     */
    HashMap<String, BigInteger> pendingRoomAssociations = new HashMap<>();
    private Callback<Room> roomPersistCallback = new Callback<Room>() {
        @Override
        public void onFailure(Call<Room> call, Throwable t) {
            // ButterKnife unbinding nulls the bound views, so this check keeps a response that
            // arrives after the view is gone from touching it.
            if (progressBar != null) {
                saveButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }
            Timber.w(t);
            showCrouton("Unable to reach server");
        }

        @Override
        public void onResponse(Call<Room> call, Response<Room> response) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                saveButton.setEnabled(true);
            }
            if (response.isSuccessful()) {
                // Must be read before room is replaced, because the response body carries the id
                // the server assigned.
                boolean newRoom = room.getId() == null;
                room = response.body();
                DbUtils.saveRoomAsync(room);
                Intent data = new Intent();
                data.putExtra("roomId", room.getId());
                // Apps added to a room with no id were never put in pendingRoomAssociations, so
                // they are associated here once the new id exists.
                if (newRoom) {
                    associateSelectedAppsToNewRoom();
                }
                isRoomDirty = false;
                BaseActivity baseActivity = getBaseActivity();
                if (baseActivity != null) {
                    // Returns the saved room id to the caller under the "roomId" extra, then
                    // leaves the screen.
                    baseActivity.setResult(Activity.RESULT_OK, data);
                    baseActivity.onBackPressed();
                }
            } else {
                showCrouton("Failed to save room. Code: " + response.code());
            }
        }
    };

    /**
     * Queues one RoomAssociationJob per app in the adapter. Because the unique name depends only
     * on the app key and the policy is REPLACE, any earlier queued job for the same app is
     * replaced instead of running as well.
     */
    private void associateSelectedAppsToNewRoom() {
        ArrayList<NodeApp> nodeApps = adapter.getNodeApps();
        if (nodeApps.size() > 0) {
            for (NodeApp app : nodeApps) {
                String uniqueWorkName = getUniqueWorkName(app);
                OneTimeWorkRequest workRequest = EgluWorker.iNetWorkRequest(RoomAssociationJob.class,
                        RoomAssociationJob.Companion.createInputData(app, room.getId()));
                WorkManager.getInstance()
                        .enqueueUniqueWork(uniqueWorkName,
                                ExistingWorkPolicy.REPLACE,
                                workRequest);
            }
        }
    }

    private void bindAppsView() {
        // Every call rebuilds the whole strip from scratch, so it can be called after any change
        // to apps.
        thingsLayout.removeAllViews();
        if (adapter == null) {
            adapter = new RemovableNodesAdapter(getActivity(), apps, room);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // With no apps, a single prompt view that fills the height replaces the strip.
        if (apps == null || apps.size() <= 0) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View emptyMsgTextView = inflater.inflate(R.layout.include_empty_msg_textview_with_match_height, null, false);
            TextView textView = emptyMsgTextView.findViewById(R.id.emtpyTextView);
            textView.setText("To add one, Click on ");
            thingsLayout.addView(emptyMsgTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            adapter.setListener(this);
            int itemCount = adapter.getItemCount();
            for (int pos = 0; pos < itemCount; pos++) {
                // The adapter is used only as a view factory and is never attached to a list; the
                // tag lets later handlers map a view back to its NodeApp.
                View v = adapter.getView(pos, null, null);
                v.setTag(adapter.getItem(pos));
                thingsLayout.addView(v, layoutParams);
            }
            // Posted so the scroll runs after layout has measured the new children; scrolling
            // right brings the last-added app into view.
            horizontalScrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (horizontalScrollView != null) {
                        horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                    }
                }
            });
        }
        thingsLayout.requestLayout();

    }


    private void bindName() {
        nameTextView.setText(room.getName());
    }


    private void bindPic() {
        // Picture precedence: base64 image first, then the named asset icon, then the default
        // bedroom drawable. Only the base64 image also gives a blurred header; the other two use
        // the plain color.
        if (room.getIcoBase64() != null) {
            try {
                Bitmap bitmap = Utils.getBitmap(room.getIcoBase64());
                roomPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                roomPic.setImageBitmap(bitmap);
                headerImageView.setImageDrawable(new BitmapDrawable(ImageUtils.blur(App.getInstance(), bitmap)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (room.getIco() != null) {
            int padding = (int) getContext().getResources().getDimension(R.dimen.padding_smaller);
            Utils.loadAssetIco(roomPic, App.getInstance(), room.getIco(),
                    ImageView.ScaleType.CENTER_INSIDE, padding);
            headerImageView.setBackgroundColor(color);
        } else {
            roomPic.setBackgroundColor(getResources().getColor(R.color.color_surface));
            roomPic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            roomPic.setImageResource(R.drawable.asset_bedroom1);
            headerImageView.setBackgroundColor(color);
        }
    }

    private void bindPlaceId() {
        Place place = MemCache.INSTANCE.getPlace(selectedPlaceId);
        if (place != null) {
            currentPlaceTextView.setText(Html.fromHtml(getString(R.string.current_place_is, place.getName())));
            currentPlaceTextView.setVisibility(View.VISIBLE);
        } else {
            currentPlaceTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Bind room data to UI
     */
    private void bindUi() {
        bindPlaceId();
        bindName();
        bindPic();
        bindAppsView();
        // Id ONE is the "Unroomed" room, which addNodeAppAction also uses, so adding apps to it
        // directly is hidden.
        if (BigInteger.ONE.equals(room.getId())) {
            addNodeAppImageView.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    private String getUniqueWorkName(NodeApp app) {
        // Delegates to the String overload so that both queueing paths produce the same unique
        // work name for an app.
        return getUniqueWorkName(app.getKey());
    }

    private void handlePicChanges(Intent data) {
        String filePath = data.getStringExtra("choosen_file");
        boolean isFromAssets = data.getBooleanExtra("is_icon", false);
        // Choosing the same asset icon that is already set changes nothing and leaves the dirty
        // flag alone.
        if (isFromAssets && filePath.equals(room.getIco())) {
            // no changes at all
        } else {
            if (isFromAssets) {
                room.setIco(filePath);
                room.setIcoBase64(null);
            } else {
                // A picked file is stored inline: decoded, re-encoded as JPEG at quality 100, then
                // Base64 with NO_WRAP so the text has no line breaks. The asset name is cleared so
                // bindPic uses the new image.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap == null) {
                    showCrouton("Couldn't read the selected picture. Try another one.");
                    return;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                Utils.printSize(bitmap);
                String encoded = new String(Base64.encode(baos.toByteArray(), Base64.NO_WRAP));
                room.setIco(null);
                room.setIcoBase64(encoded);
            }
            isRoomDirty = true;
        }
        // Runs even when nothing changed, which keeps the views in step with room.
        bindPic();
    }

    /**
     * Reached only for a new room while the app has no selected place. Picking a place sets it on
     * the room without marking it dirty.
     */
    private void showPlacePicker() {
        List<Place> places = MemCache.INSTANCE.getPlaces();
        Timber.d("showPlacePicker");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle("Choose a Place for this room");
        ArrayAdapter<Place> adapter = new ArrayAdapter<Place>(getActivity(), android.R.layout.simple_list_item_1, places) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view).setText(getItem(position).getName());
                return view;
            }
        };
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                selectedPlaceId = adapter.getItem(position).getId();
                room.setPlaceId(selectedPlaceId);
                bindPlaceId();
                dialog.dismiss();
            }

        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the dirty flag first so canNavigateBack lets the back press through
                // without the discard prompt.
                isRoomDirty = false;
                getBaseActivity().onBackPressed();
            }
        });
        builder.create().show();
    }

    @OnClick(R.id.addNodeAppFab)
    void addNodeAppAction() {
        if (isReadOnly()) {
            return;
        }
        Room unroomed = new Room(BigInteger.ONE, "Unroomed");
        unroomed.setPlaceId(selectedPlaceId);
        MemCache cache = MemCache.INSTANCE;
        ArrayList<NodeApp> whereSelected = cache.getVisibleApps(unroomed);
        ArrayList<NodeApp> visibleAppsForCurrentPlace = new ArrayList<>(cache.getVisibleAppsFilteredByPlace());
        visibleAppsForCurrentPlace.removeAll(whereSelected);
        // Layers unsaved edits over the cached state. For a saved room, keys waiting to be
        // detached (null) are dropped from the candidates and every other pending key is added
        // back. For a room without an id, every pending key is added.
        for (String key : pendingRoomAssociations.keySet()) {
            NodeApp app = MemCache.INSTANCE.getApp(key);
            if (room.getId() != null) {
                BigInteger newRoomId = pendingRoomAssociations.get(key);
                if (newRoomId == null) {
                    visibleAppsForCurrentPlace.remove(app);
                    continue;
                }
            }
            visibleAppsForCurrentPlace.add(app);
        }
        NodeAppPickerUtils.showNodeAppPicker(null, getActivity(), addNodeAppImageView,
                this, visibleAppsForCurrentPlace, "Select a node app", false, null,
                true, false);
    }

    @Override
    public boolean canNavigateBack() {
        // Unsaved edits block navigation: this returns false and shows a prompt, and its Discard
        // action finishes the activity with RESULT_CANCELED.
        if (isRoomDirty || pendingRoomAssociations.size() > 0) {
            showCrouton("Your changes will be discarded.", "Discard", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity baseActivity = getBaseActivity();
                    if (baseActivity != null) {
                        baseActivity.setResult(Activity.RESULT_CANCELED);
                        baseActivity.finish();
                    }
                }
            });
            return false;
        }
        return super.canNavigateBack();
    }

    @OnClick({R.id.changeNameImageView, R.id.nameTextView})
    void changeName() {
        if (isReadOnly()) {
            return;
        }
        getAlertDialog().show();
    }

    /**
     * Builds a fresh dialog on every call. OK marks the room dirty and rebinds the name only when
     * the text differs from the current name.
     */
    public AlertDialog getAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.DayNightDialogStyle);

        alertDialogBuilder.setTitle("Change Name");
        alertDialogBuilder
                .setMessage("Give a name to your Room");

        final EditText input = new EditText(getActivity());
        // Capitalizes each word as the user types.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        alertDialogBuilder.setView(input);

        input.setText(room.name());
        input.setSelection(input.getText().length());
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                String newName = input.getText().toString();
                if (!newName.equals(room.getName())) {
                    isRoomDirty = true;
                    room.setName(newName);
                    bindName();
                }
            }

        })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        return alertDialog;
    }

    /**
     * Asks MemCache for the visible apps of a one-element list holding only this room.
     */
    ArrayList<NodeApp> getRoomApps() {
        ArrayList<Room> rooms = new ArrayList<>();
        rooms.add(room);
        return MemCache.INSTANCE.getVisibleApps(rooms);
    }

    @OnClick({R.id.roomPic, R.id.iconPickerImageView})
    void launchIconPicker() {
        if (isReadOnly()) {
            return;
        }
        Intent intent = new Intent(getActivity(), IconPickerActivity.class);
        intent.putExtra("icons_folder", "room_icons");
        // Request code 100 is the one onActivityResult checks before handling the chosen picture.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            handlePicChanges(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments().containsKey(ARG_ROOM_ID)) {
            room = MemCache.INSTANCE.getRoom((BigInteger) getArguments().getSerializable(ARG_ROOM_ID));
            if (room != null) {
                try {
                    // If cloning fails, room stays as the instance MemCache returned.
                    room = (Room) room.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }

        }
        if (getArguments().containsKey("bg_color")) {
            color = getArguments().getInt("bg_color");
        }
        // Zero means no color was set, so the fallback color is used.
        if (color == 0) {
            color = getResources().getColor(R.color.old_color_2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.room_detail, container, false);
        ButterKnife.bind(this, rootView);
        // No loaded room means a new room is being created. It takes the app's selected place, or
        // asks the user for one when there is none.
        if (room == null) {
            room = new Room();
            selectedPlaceId = App.getInstance().getSelectedPlaceId();
            if (selectedPlaceId != null) {
                room.setPlaceId(selectedPlaceId);
            } else {
                // choose a place
                showPlacePicker();
            }
        } else {
            selectedPlaceId = room.getPlaceId();
        }
        apps = getRoomApps();
        // The save action is wired here rather than through ButterKnife because the fab is outside
        // rootView.
        saveButton = getActivity().findViewById(R.id.fab);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        bindUi();
        ViewCompat.setTransitionName(roomPic, "pic");
        return rootView;
    }

    @Override
    public void onEventOrActionSelected(Object object, NodeApp nodeApp) {
        // No action needed
    }

    @Override
    public void onNodeAppRemoved(NodeApp nodeApp) {
        // The removal is recorded with a null room id so that save() queues a detach, even for a
        // room with no id.
        apps.remove(nodeApp);
        bindAppsView();
        pendingRoomAssociations.put(nodeApp.getKey(), null);
    }

    @Override
    public void onNodeAppSelected(View sender, NodeApp selectedNodeApp) {
        // A duplicate pick is ignored, and in that case the picker window is not dismissed.
        if (!apps.contains(selectedNodeApp)) {
            apps.add(selectedNodeApp);
            // A room with no id has nothing to associate with yet; associateSelectedAppsToNewRoom
            // covers those apps after creation.
            if (room.getId() != null) {
                pendingRoomAssociations.put(selectedNodeApp.getKey(), room.getId());
            }
            bindAppsView();
            NodeAppPickerUtils.dismissWindow();
        }
    }

    @Override
    public void onRenderSelectedNodeApp(View renderedView, int position) {
        return;
    }

    @Override
    public void onSceneSelected(Scene selectedScene) throws Exception {
        return;
    }

    protected void refresh() {
        if (adapter != null) {
            adapter.triggerDataSetChanged();
        }
    }

    void save() {
        // Shows progress and disables the fab until roomPersistCallback re-enables them; the
        // non-dirty path leaves the screen instead.
        progressBar.setVisibility(View.VISIBLE);
        saveButton.setEnabled(false);
        // Association work is queued and the map cleared before the room request is sent, so those
        // jobs are queued even if the room save later fails.
        if (pendingRoomAssociations.size() > 0) {
            for (String key : pendingRoomAssociations.keySet()) {
                WorkManager instance = WorkManager.getInstance();
                final BigInteger roomId = pendingRoomAssociations.get(key);
                NodeApp app = MemCache.INSTANCE.getApp(key);
                // Keys whose app is no longer in MemCache are skipped but still removed by the
                // clear() below.
                if (app == null) {
                    continue;
                } else {
                    instance.enqueueUniqueWork(getUniqueWorkName(key), ExistingWorkPolicy.REPLACE, EgluWorker.iNetWorkRequest(RoomAssociationJob.class, RoomAssociationJob.Companion.createInputData(app, roomId)));
                }
            }
            pendingRoomAssociations.clear();
        }
        if (isRoomDirty) {
            ApiClient.getInstance().create(RoomService.class).saveRoom(room).enqueue(roomPersistCallback);
        } else {
            getBaseActivity().onBackPressed();
        }
    }

    @NonNull
    private String getUniqueWorkName(String key) {
        // One work name per app key, for example "room_association_" followed by the key, so with
        // REPLACE each app has at most one queued association.
        return "room_association_" + key;
    }
}

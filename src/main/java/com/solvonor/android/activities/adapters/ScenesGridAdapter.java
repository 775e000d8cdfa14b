/*
 * Shows the current place's scenes, read from MemCache, as a RecyclerView grid and turns taps on a
 * cell into scene activation or, in selection mode, into picking one scene. Every refresh copies
 * and sorts the cached scenes, leaving out deleted ones in selection mode. Each bound holder wires
 * its own click and long-press listeners, which go through handleSceneSingleTap and handleSceneTap
 * to handleScene, guarded by a one-second rate limit and an optional biometric prompt, and then
 * call ServerUtils.applySceneByUdp. Per-holder feedback animations are kept in a map so a holder
 * runs at most one at a time.
 */
package com.solvonor.android.activities.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.activities.AmendSceneActivity;
import com.solvonor.android.activities.BaseActivity;
import com.solvonor.android.data.objects.Scene;
import com.solvonor.android.fragments.ScenesFragment;
import com.solvonor.android.receivers.SelectionListener;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.NetworkUtils;
import com.solvonor.android.utils.ServerUtils;
import com.solvonor.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScenesGridAdapter extends RecyclerView.Adapter<ScenesGridAdapter.SceneGridItemHolder> {

    private final ScenesFragment scenesFragment;
    /**
     * Holds the running feedback animation of each holder; an entry exists only from the start of
     * the animation until it ends.
     */
    private final Map<SceneGridItemHolder, AnimatorSet> turnOnOffAnimations = new HashMap<>();
    public final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    /**
     * In selection mode this marks which cell shows the selection indicator; comparison is by
     * equals.
     */
    protected Scene selectedScene;
    private boolean animateItems = false;
    private final boolean isSelectionMode;
    /**
     * Highest position that has already played the enter animation, so scrolling back does not
     * replay it.
     */
    private int lastAnimatedPosition = -1;
    private final int[] gridColors;
    private LayoutInflater inflater;
    private final int numColumns;
    private ArrayList<Scene> scenes;
    private SelectionListener selectionListener;
    private boolean appsStateInitialized;
    private int selectionModeHeight;
    /**
     * Time of the last handleScene call; zero means none yet, so the first tap always passes
     * shouldHandle.
     */
    private long lastSceneExecutionTs = 0;
    private boolean connectedToLan;

    public ScenesGridAdapter(final Context context, boolean isSelectionMode, int numColumns, ScenesFragment scenesFragment) {
        // isSelectionMode must be set before readScenesFromMemCache runs, since it decides whether
        // deleted scenes are kept.
        this.isSelectionMode = isSelectionMode;
        this.numColumns = numColumns;
        this.scenesFragment = scenesFragment;
        this.connectedToLan = NetworkUtils.isConnectedToNetwork(context);

        readScenesFromMemCache();
        inflater = LayoutInflater.from(context);

        // Resolves each colour resource id once into a colour value; cells later pick from this
        // array by position.
        int[] gs = Utils.getIntArray(R.array.grid_colors);
        this.gridColors = new int[gs.length];
        for (int i = 0; i < gs.length; i++) {
            this.gridColors[i] = context.getResources().getColor(gs[i]);
        }
        selectionModeHeight = (int) context.getResources().getDimension(R.dimen.selection_mode_scene_height);
        // Stable ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
    }

    /**
     * Assumes the inflater was built from a BaseActivity context; any other context makes this
     * cast throw.
     */
    private BaseActivity getActivity() {
        return (BaseActivity) getContext();
    }

    private Context getContext() {
        return inflater.getContext();
    }

    /**
     * Stamps the time first, so even a failed attempt starts the one-second block. The view's tag
     * must be the holder, set in onBindViewHolder; the grid reloads only when applySceneByUdp
     * returns true, and any exception is logged, reported to Crashlytics and shown as a crouton.
     */
    private void handleScene(View v, Scene scene) {
        lastSceneExecutionTs = System.currentTimeMillis();
        try {
            SceneGridItemHolder viewHolder = (SceneGridItemHolder) v.getTag();
            animateNodeToggle(viewHolder);
            if (ServerUtils.INSTANCE.applySceneByUdp(v, scene, null)) {
                triggerDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            showCrouton("Exception " + e.getMessage());
        }
    }

    /**
     * Deleted scenes are refused; otherwise, outside selection mode and with the long-press
     * setting on, a confirm dialog comes first, and in every other case the tap acts at once.
     */
    private void handleSceneSingleTap(View v, Scene scene) {
        if (scene.isDeleted()) {
            showCrouton("Deleted scene cannot be activated. This will be removed after syncing with HUB Pro.");
        } else if (!isSelectionMode && App.getInstance().shouldLongPressToActivateScene()) {
            showSceneActivationAlert(v, scene);
        } else {
            handleSceneTap(v, scene);
        }
    }

    /**
     * Removing the map entry lets the next toggle animate this holder again; hiding vBgLike leaves
     * it invisible between runs.
     */
    private void resetLikeAnimationState(SceneGridItemHolder holder) {
        turnOnOffAnimations.remove(holder);
        holder.vBgLike.setVisibility(View.GONE);
    }

    /**
     * Does nothing unless animateItems is set; each position animates only the first time it is
     * reached going forward.
     */
    private void runEnterAnimation(View view, int position) {
        if (!animateItems) {
            return;
        }
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            Animation animation = AnimationUtils.loadAnimation(inflater.getContext(),
                   R.anim.play_onboard_enter_from_right);
            animation.setStartOffset((position + 1) * 100 % numColumns);
            view.startAnimation(animation);
        }
    }

    // Allows at most one scene activation per second.
    private boolean shouldHandle(Scene scene) {
        // The scene argument plays no part: the check is global across scenes, and the gap must be
        // strictly over 1000 ms after the last handleScene call.
        return System.currentTimeMillis() - lastSceneExecutionTs > 1000L;
    }

    private void showCrouton(String msg) {
        ((BaseActivity) getContext()).showCrouton(msg);
    }

    /**
     * Informs only; its OK button does nothing beyond closing the dialog.
     */
    private void showOverUsageAlert() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme).setMessage(R.string.abuse_message).setTitle(R.string.abuse_title)
                .setPositiveButton(R.string.ok, onClickListener).create().show();
    }

    /**
     * Confirms a single tap before activation; the title gets the scene name appended only when it
     * is non-null, and Activate leads to handleSceneTap.
     */
    private void showSceneActivationAlert(final View v, final Scene scene) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handleSceneTap(v, scene);
            }
        };
        String title = "Activate Scene";
        if (scene.getName() != null) {
            title += ": " + scene.getName();
        }
        new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme).setMessage("Tip: Long press for quick activation").setTitle(title)
                .setPositiveButton("Activate", onClickListener).create().show();
    }

    /**
     * Shows a circle on vBgLike that grows from 0.1 to full scale in 200 ms while its alpha fades
     * from 1 to 0 between 150 ms and 350 ms. A holder already in the map is skipped, so rapid taps
     * do not stack animations.
     */
    public void animateNodeToggle(final SceneGridItemHolder holder) {
        if (turnOnOffAnimations.containsKey(holder)) {
            return;
        }
        holder.vBgLike.setVisibility(View.VISIBLE);
        holder.vBgLike.setScaleY(0.1f);
        holder.vBgLike.setScaleX(0.1f);
        holder.vBgLike.setAlpha(1f);
        AnimatorSet animatorSet = new AnimatorSet();
        // Registered before start so a repeat call on this holder returns early while the set
        // runs.
        turnOnOffAnimations.put(holder, animatorSet);
        ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(holder.vBgLike, "scaleY", 0.1f, 1f);
        bgScaleYAnim.setDuration(200);
        bgScaleYAnim.setInterpolator(ACCELERATE_INTERPOLATOR);
        ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(holder.vBgLike, "scaleX", 0.1f, 1f);
        bgScaleXAnim.setDuration(200);
        bgScaleXAnim.setInterpolator(ACCELERATE_INTERPOLATOR);
        ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(holder.vBgLike, "alpha", 1f, 0f);
        bgAlphaAnim.setDuration(200);
        bgAlphaAnim.setStartDelay(150);
        bgAlphaAnim.setInterpolator(ACCELERATE_INTERPOLATOR);
        animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgAlphaAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs when the set finishes or is cancelled, since cancelling an AnimatorSet also
                // reports its end.
                resetLikeAnimationState(holder);
            }
        });
        animatorSet.start();
    }

    public Scene getItem(int position) {
        return scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, not scenes, so after a reload a given id may refer to a different
        // scene.
        return position;
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    public int getLayoutFile() {
        if (isSelectionMode) {
            return R.layout.adapter_scene_selection;
        }
        return R.layout.adapter_scene;
    }

    /**
     * Linear search by equals; returns 0 both when nothing is selected and when the selected scene
     * is not in the list.
     */
    public int getSelectedItemPosition() {
        if (selectedScene != null) {
            for (int i = 0; i < scenes.size(); i++) {
                Scene scene = scenes.get(i);
                if (selectedScene.equals(scene)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * A convertView-style path: it inflates and tags a holder on first use, or reuses the holder
     * from the tag. In selection mode a new cell is resized to a square of selectionModeHeight on
     * each side.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // Colours cycle by position; with four colours, position 5 takes index 5 % 4 = 1.
        int color = this.gridColors[position % this.gridColors.length];
        Scene scene = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutFile(), parent, false);
            SceneGridItemHolder viewHolder = new SceneGridItemHolder(convertView);
            convertView.setTag(viewHolder);
            viewHolder.updateScene(scene, color);
            if (isSelectionMode) {
                ViewGroup.LayoutParams params = convertView.getLayoutParams();
                params.height = selectionModeHeight;
                params.width = selectionModeHeight;
                convertView.setLayoutParams(params);
            }
        } else {
            SceneGridItemHolder viewHolder = (SceneGridItemHolder) convertView.getTag();
            viewHolder.updateScene(scene, color);
        }
        runEnterAnimation(convertView, position);
        // Stores the cell colour under the scene's local id, so other screens can show the same
        // colour.
        MemCache.INSTANCE.putColor(String.valueOf(scene.getLocalId()), color);
        return convertView;
    }

    /**
     * In selection mode it reports the scene to the listener, where exceptions are only printed,
     * then marks it selected and reloads. Otherwise it applies the scene if the one-second gate
     * allows, behind a biometric prompt when that is enabled and available, or shows the
     * over-usage dialog.
     */
    protected void handleSceneTap(final View v, final Scene scene) {
        if (isSelectionMode) {
            if (selectionListener != null) {
                try {
                    selectionListener.onSceneSelected(scene);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            selectedScene = scene;
            triggerDataSetChanged();
        }else {
            if (shouldHandle(scene)) {
                // Without a fragment the biometric check is skipped and the scene runs directly.
                if(scenesFragment!=null && App.getInstance().getBiometricEnabled() && scenesFragment.getBaseLoggedInActivity().canUseBiometric()){
                    scenesFragment.getBaseLoggedInActivity().checkAndPromptBiometricAuth(112, new Runnable() {
                        @Override
                        public void run() {
                            handleScene(v, scene);
                        }
                    });
                }else{
                    handleScene(v, scene);
                }

            } else {
                showOverUsageAlert();
            }
        }
    }

    public void readScenesFromMemCache() {
        // The cached list is wrapped read-only and copied, so sorting here never reorders
        // MemCache's own list.
        List<Scene> memCacheScenes = Collections.unmodifiableList(MemCache.INSTANCE.getScenesByPlace());
        ArrayList<Scene> scenes = new ArrayList<>();
        for (Scene scene : memCacheScenes) {
            if (!isSelectionMode) {
                scenes.add(scene);
            } else {
                if (!scene.isDeleted()) {
                    scenes.add(scene);
                }
            }
        }
        this.scenes = scenes;
        // Sorts by Scene's natural ordering, so Scene must be Comparable and the grid order does
        // not depend on cache order.
        Collections.sort(this.scenes);
    }

    public void setAppsStateInitialized(boolean appsStateInitialized) {
        this.appsStateInitialized = appsStateInitialized;
    }

    public void setSelectedScene(Scene selectedScene) {
        this.selectedScene = selectedScene;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Refreshes the LAN flag and re-reads the scenes before notifying, so callers need only this
     * one call after the cache changes.
     */
    public void triggerDataSetChanged() {
        connectedToLan = NetworkUtils.isConnectedToNetwork(inflater.getContext());
        readScenesFromMemCache();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SceneGridItemHolder holder, int position) {
        // Same colour rule as getView: position modulo the number of grid colours.
        int color = this.gridColors[position % this.gridColors.length];
        Scene scene = getItem(position);
        holder.updateScene(scene, color);
        MemCache.INSTANCE.putColor(String.valueOf(scene.getLocalId()), color);
        // handleScene reads the holder back from this tag, since the click listeners pass nodeView
        // as the view.
        holder.nodeView.setTag(holder);

    }

    @NonNull
    @Override
    public SceneGridItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(getLayoutFile(), parent, false);
        ImageView bgImageView = view.findViewById(R.id.bgImageView);
        return new SceneGridItemHolder(view);
    }

    /**
     * Keeps the bound views of one grid cell; updateScene rebinds content and listeners on each
     * bind, because a holder is reused for different scenes.
     */
    public class SceneGridItemHolder extends RecyclerView.ViewHolder {
        final ViewGroup nodeView;
        @BindView(R.id.vBgLike)
        View vBgLike;
        @BindView(R.id.bgImageView)
        ImageView bgImageView;
        @BindView(R.id.linMenu)
        LinearLayout menuImageView;
        @BindView(R.id.title)
        TextView nameTextView;
        @BindView(R.id.gradientView)
        ImageView gradientView;
        @BindView(R.id.selection_indicator_imageview)
        ImageView selectedIndicatorImageView;
        @BindView(R.id.proSyncImageView)
        @Nullable
        ImageView proSyncImageView;
        @BindView(R.id.card_view)
        ViewGroup rootViewForBg;

        @BindView(R.id.deletedIconImageView)
        @Nullable
        View deletedIconImageView;

        public SceneGridItemHolder(View itemView) {
            super(itemView);
            // The inflated layout's root must be a ViewGroup, because updateScene removes child
            // views from it.
            nodeView = (ViewGroup) itemView;
            ButterKnife.bind(this, itemView);
        }
        /**
         * A scene with no edge data counts as synced; otherwise any edge in its sync map whose
         * edgeSyncByEdgeId value is not 0 makes it unsynced.
         */
        private boolean checkSynced(Scene scene) {
            if (scene.getEdgeData() == null) {
                return true;
            }
            for (String edge : scene.getEdgeSync().keySet()) {
                if (scene.getEdgeData().edgeSyncByEdgeId(edge) != 0) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Opens the edit screen with the scene as the "other_data" extra and a shared-element
         * transition pairing the image as "pic" and the title as "name".
         */
        private void launchNodeInfoScreen(Scene scene) {

            Intent intent = new Intent(getContext(), AmendSceneActivity.class);
            intent.putExtra("other_data", scene);


            Pair imgPair = new Pair<>(bgImageView, "pic");
            Pair namePair = new Pair<>(nameTextView, "name");
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imgPair, namePair);
            ContextCompat.startActivity(getActivity(), intent, activityOptions.toBundle());
        }

        private void showSceneInfo(View item, Scene scene) {
            launchNodeInfoScreen(scene);
        }

        /**
         * Hidden by default so a recycled cell does not keep the deleted mark of its previous
         * scene.
         */
        private void updateScene(Scene scene, int color) {

            if(deletedIconImageView!=null){
                deletedIconImageView.setVisibility(View.GONE);
            }

            if (!checkSynced(scene) && proSyncImageView!=null) {
                // Age in seconds of the last change, falling back to the creation time; for
                // example, a change 90 s ago gives 90 > 60 and the sync-problem icon, while one 30
                // s ago shows the syncing icon.
                Date lastModifiedAt = scene.getUpdatedAt() != null ? scene.getUpdatedAt() : scene.getCreatedAt();
                long dateDiff = (System.currentTimeMillis() - lastModifiedAt.getTime()) / 1000;
                if (dateDiff > 60) {
                    proSyncImageView.setImageResource(R.drawable.ic_sync_problem_24);
                } else {
                    proSyncImageView.setImageResource(R.drawable.ic_sync_on);
                }
                // The deleted mark shows only outside selection mode and only for scenes that are
                // also unsynced.
                if (!isSelectionMode && scene.isDeleted()) {
                    if(deletedIconImageView!=null) {
                        deletedIconImageView.setVisibility(View.VISIBLE);
                    }
                }
                proSyncImageView.setVisibility(View.VISIBLE);
            } else {
                if(proSyncImageView!=null) {
                    proSyncImageView.setVisibility(View.GONE);
                }
            }
            // The menu opens scene info; the image or the scene_holder id goes to single-tap
            // handling with nodeView, whose tag holds this holder.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View itemView) {
                    switch (itemView.getId()) {
                        case R.id.linMenu:
                            showSceneInfo(itemView, scene);
                            break;
                        case R.id.bgImageView:
                        case R.id.scene_holder:
                            handleSceneSingleTap(nodeView, scene);
                            break;
                    }
                }
            };
            // Long press on the image skips the confirm dialog and activates directly, unless
            // deleted; returning true consumes the event so no click follows.
            View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View itemView) {
                    switch (itemView.getId()) {
                        case R.id.bgImageView:
                            if (scene.isDeleted()) {
                                showCrouton("Deleted scene cannot be activated. This will be removed after syncing with HUB Pro.");
                            } else {
                                handleSceneTap(nodeView, scene);
                            }
                            break;
                    }
                    return true;
                }
            };
            nodeView.setOnClickListener(onClickListener);
            bgImageView.setOnClickListener(onClickListener);
            // In selection mode the menu gets no listener from this code.
            if (!isSelectionMode) {
                menuImageView.setOnClickListener(onClickListener);
            }
            nameTextView.setText(scene.getName());
            bgImageView.setOnLongClickListener(onLongClickListener);

            // Compared by reference: any scene other than the exact selected instance loses a
            // child with id android.R.id.list if one is present.
            if (scene != selectedScene) {
                View progress = nodeView.findViewById(android.R.id.list);
                if (progress != null) {
                    nodeView.removeView(progress);
                }
            }

            if (scene.isIcoBin()) {
                gradientView.setVisibility(View.GONE);
            } else {
                gradientView.setVisibility(View.GONE);
            }
            ImageView.ScaleType scaleType;
            int padding;
            // Selection cells show the icon whole with no padding; grid cells fit it with a small
            // padding.
            if (isSelectionMode) {
                scaleType = ImageView.ScaleType.CENTER_INSIDE;
                padding = 0;
            } else {
                scaleType = ImageView.ScaleType.FIT_CENTER;
                padding = (int) getContext().getResources().getDimension(R.dimen.padding_smaller);
            }

            // Passes the position colour along with the chosen scale type and padding, so the look
            // of the image depends on both mode and position.
            scene.loadInto(bgImageView, color, inflater.getContext(), scaleType, padding);
            vBgLike.setBackgroundResource(R.drawable.bg_like_circle_background_green);
            // The indicator is touched only in selection mode; grid layouts leave it as inflated.
            if (isSelectionMode) {
                if (selectedScene != null && selectedScene.equals(scene)) {
                    selectedIndicatorImageView.setVisibility(View.VISIBLE);
                } else {
                    selectedIndicatorImageView.setVisibility(View.GONE);
                }
            }
        }
    }
}

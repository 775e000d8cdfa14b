/*
 * A frame layout that draws one rule as icons. The if side can be a source node app and event, a
 * schedule or a geo trigger. The then side can be a node app and operation or a scene. Setting a
 * rule clears the view and inflates a layout that depends on the rule type. The layout is then
 * bound to the annotated fields and filled by type-specific helpers. Clicks on the schedule label
 * or when icon open a read-only schedule dialog for time rules and are passed on as a plain click
 * for other rules.
 */
package com.solvonor.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.norletra.android.R;
import com.solvonor.android.activities.BaseActivity;
import com.solvonor.android.data.enums.IftttType;
import com.solvonor.android.data.objects.Action;
import com.solvonor.android.data.objects.GeoTriggerData;
import com.solvonor.android.data.objects.Ifttt;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.Scene;
import com.solvonor.android.data.objects.TimeInfo;
import com.solvonor.android.wizard.ui.TimeInfoFragment;

import timber.log.Timber;

/**
 * The view is rebuilt on every setIfttt call; nothing is drawn until a rule is set.
 */
public class RuleView extends FrameLayout {

    /**
     * Marked nullable because each rule layout holds only some of these views; only the then node
     * and then operation views are required.
     */
    @BindView(R.id.ifEventImageView)
    @Nullable
    ImageView ifEventImageView;

    @BindView(R.id.ifNodeImageView)
    @Nullable
    ImageView ifNodeImageView;

    @BindView(R.id.thenOperationImageView)
    ImageView thenOperationImageView;

    @BindView(R.id.thenNodeImageView)
    ImageView thenNodeImageView;

    @BindView(R.id.rulesNavDirectionImageView)
    @Nullable
    ImageView navDirectionImageView;

    @BindView(R.id.delayTextView)
    @Nullable
    TextView delayTextView;

    @BindView(R.id.scheduleLabel)
    @Nullable
    TextView scheduleLabel;

    @BindView(R.id.whenImageView)
    @Nullable
    ImageView whenImageView;

    @BindView(R.id.repeatIndicatorImage)
    @Nullable
    ImageView repeatIndicatorImageView;

    @BindView(R.id.rulesNodeImpliesDelayImage)
    @Nullable
    ImageView impliesDelayImageView;

    /**
     * The rule being shown; every helper below reads it, and all but bindData assume it is set.
     */
    private Ifttt ifttt;

    public RuleView(Context context) {
        super(context);
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public RuleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Fills the views by rule type. Delayed event rules also set the delay text, then share the
     * event path. Types not listed leave the inflated layout unfilled.
     */
    private void bindData() {
        if (ifttt != null) {
            switch (ifttt.getType()) {
                case EVENT_DELAYED_TRIGGERED:
                    // The delay is divided by 60 in integer math, so 150 gives "2 Mins."
                    delayTextView.setText(String.valueOf(ifttt.getDelay() / 60) + " Mins.");
                    // falls through
                case EVENT_TRIGGERED:
                    initIfNodeView();
                    initThenNodeView();
                    break;
                case TIME_BASED:
                    initWhenUi();
                    initThenNodeView();
                    break;
                case GEO_TRIGGERED:
                    setupDelayView();
                    initWhenUi();
                    initThenNodeView();
                    break;
            }
            // Runs after the switch to pick a plain arrow or a timer arrow and to show the delay
            // text only for delayed rules.
            if (ifttt.getType() == IftttType.EVENT_TRIGGERED) {
                impliesDelayImageView.setImageResource(R.drawable.arrow);
                delayTextView.setVisibility(GONE);
            } else if (ifttt.getType() == IftttType.EVENT_DELAYED_TRIGGERED) {
                impliesDelayImageView.setImageResource(R.drawable.arrow_timer);
                delayTextView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Order matters: old children are removed first, the layout for the new type is inflated and
     * bound, then data is applied to the new fields.
     */
    private void init() {
        removeAllViews();
        initView(getContext());
        bindData();
    }

    private void initIfNodeView() {
        NodeApp sourceApp = ifttt.ifNodeApp();
        if (sourceApp != null) {
            // Without a hub id the rule is logged and the if side is left blank.
            if (sourceApp.getHubId() == null) {
                Timber.e("nodeapp found but hubId not found? " + ifttt.getHubMac() + " nodeId: " + ifttt.getIfNodeShortId() + " appId:" + (int) ifttt.getIfAppAddress());
                return;
            }
            @ColorInt int color = getResources().getColor(R.color.rules_selection_bg);
            sourceApp.loadInto(ifNodeImageView, color, getContext(), false, ImageView.ScaleType.CENTER_CROP, false, ifttt.getIfEvent());
            // The event icon is drawn only when the app has a status matching the rule's event.
            Action status = sourceApp.getStatus(ifttt.getIfEvent());
            if (status != null) {
                status.drawIcon(ifEventImageView);
            }
        }
    }

    /**
     * Time rules use the selection background color for the then icon; all other types use orange.
     */
    private void initThenNodeView() {
        @ColorInt int selectionColor;
        if (ifttt.getType() == IftttType.TIME_BASED) {
            selectionColor = getResources().getColor(R.color.rules_selection_bg);
        } else {
            selectionColor = getResources().getColor(R.color.rules_orange);
        }
        // A node app target takes precedence; the scene is read only when no then node app is
        // found.
        NodeApp nodeApp = ifttt.thenNodeApp();
        if (nodeApp != null) {
            nodeApp.loadInto(thenNodeImageView, selectionColor, getContext(), false, ImageView.ScaleType.CENTER_CROP, false, ifttt.getThenOperation());
            Action operation = nodeApp.getOperation(ifttt.getThenOperation());
            Bitmap icon = null;
            if (operation != null) {
                icon = operation.getIcon(getContext());
            }
            // A missing operation gives a null bitmap, which clears the operation icon.
            thenOperationImageView.setImageBitmap(icon);
            return;
        }
        Scene scene = ifttt.getScene();
        if (scene != null) {
            scene.loadInto(thenNodeImageView, selectionColor, getContext(), ImageView.ScaleType.CENTER_CROP, null);
            thenOperationImageView.setVisibility(View.VISIBLE);
            thenOperationImageView.setImageResource(R.drawable.ic_panorama_black_24dp);
        } else {
            thenNodeImageView.setImageResource(R.drawable.ic_content_add);
            thenOperationImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Time and geo rules have their own layouts; event rules of both kinds share the delayed rule
     * layout.
     */
    private void initView(Context context) {
        int layout;
        if (ifttt.getType() == IftttType.TIME_BASED) {
            layout = R.layout.include_scheduled_rule;
        } else if (ifttt.getType() == IftttType.GEO_TRIGGERED) {
            layout = R.layout.include_geo_rule;
        } else {
            layout = R.layout.include_delayed_rule1;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating into this view returns this view, so the binding below fills this view's own
        // fields.
        View graphView = inflater.inflate(layout, this);
        ButterKnife.bind(graphView, this);
    }

    /**
     * Time rules show the schedule text and a repeat mark only for a valid schedule. Geo rules
     * show a direction arrow and a place icon.
     */
    private void initWhenUi() {
        if (ifttt.getType() == IftttType.TIME_BASED) {
            if (ifttt != null && ifttt.getTimeInfo() != null && ifttt.getTimeInfo().isValid()) {
                TimeInfo timeInfo = ifttt.getTimeInfo();
                scheduleLabel.setVisibility(VISIBLE);
                scheduleLabel.setText(timeInfo.getTimeStr());
                // Clears the when icon so only the schedule label stands for the time.
                whenImageView.setImageBitmap(null);
                if (timeInfo.isRepeating()) {
                    repeatIndicatorImageView.setVisibility(VISIBLE);
                } else {
                    repeatIndicatorImageView.setVisibility(GONE);
                }
            } else {
                scheduleLabel.setVisibility(GONE);
                repeatIndicatorImageView.setVisibility(GONE);
            }
        } else if (ifttt.getType() == IftttType.GEO_TRIGGERED) {
            if (ifttt.getGeoTriggerData() != null) {
                navDirectionImageView.setImageResource(R.drawable.ic_baseline_navigation_24);
                // Enter points the arrow at -45 degrees; any other trigger type turns it 180
                // degrees to 135.
                float heading = -45;
                if (ifttt.getGeoTriggerData().getType() == GeoTriggerData.Type.ENTER) {
                    heading = -45;
                } else {
                    heading = 135;
                }
                navDirectionImageView.setRotation(heading);
            } else {
                // Resource 0 clears the arrow when there is no geo data.
                navDirectionImageView.setImageResource(0);
            }

            whenImageView.setImageResource(R.drawable.ic_place_accent_24dp_wrapper);
        }

    }

    /**
     * A zero delay keeps a plain arrow and leaves the delay text as it is. Otherwise the timer
     * arrow is shown with whole minutes, so 300 seconds gives "5 Mins."
     */
    private void setupDelayView() {
        if (ifttt.getDelay() == 0) {
            impliesDelayImageView.setImageResource(R.drawable.arrow);
            return;
        }

        impliesDelayImageView.setImageResource(R.drawable.arrow_timer);
        delayTextView.setText(String.format("%s Mins.", ifttt.getDelay() / 60));
    }

    public Ifttt getIfttt() {
        return ifttt;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Each call rebuilds the whole view for the new rule.
     */
    public void setIfttt(Ifttt ifttt) {
        this.ifttt = ifttt;
        init();
    }

    public void setTitle(final String title) {
    }

    /**
     * Marked optional because only some layouts contain these views.
     */
    @OnClick({R.id.whenImageView, R.id.scheduleLabel})
    @Optional
    void showSchedule() {
        if (ifttt.getType() == IftttType.TIME_BASED) {
            // The dialog is tagged with the rule's local id. The view's context must be a
            // BaseActivity for the cast.
            TimeInfoFragment.newInstance(ifttt.getTimeInfo()).setIsReadOnly(true)
                    .show(((BaseActivity) getContext()).getSupportFragmentManager(), ifttt.getLocalId() + "_schedule_picker");
        } else {
            // For other types the click goes to this view's own click listener.
            performClick();
        }
    }

}

/*
 * A popup section that drives a motor node with hold-to-move open and close buttons, full open,
 * full close, stop, and a position seek bar, and shows calibration info. The constructor looks up
 * the views from the layout the superclass provides, wires the listeners, sets the enabled state
 * from online status, and syncs the bar to the status's current control value. Each command goes
 * through ServerUtils.toggleNodeByUdp with a numeric code. Stop sends 0, open 1, close 2, full
 * open 3, full close 4, and a bar release sends 8 with the position. Failures are logged and never
 * shown to the user.
 */
package com.solvonor.android.views;

import android.content.Context;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.activities.MotorControllerCalibrationActivity;
import com.solvonor.android.data.objects.AppCurrentStatus;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.utils.ServerUtils;

import timber.log.Timber;

public class MotorControlViewHelper extends OverViewPopup implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {

    private final ImageView closeTextView;
    private final ImageView fullCloseTextView;
    private final ImageView openTextView;
    private final ImageView fullOpenTextView;
    private final ImageView stopTextView;
    private final SeekBar seekBar;
    private final TextView calibrateTextView;
    private final TextView settingsTextView;
    private final TextView controlsTextView;
    private final LinearLayout calibrationLayout;
    private final Button recalibrateButton;

    public MotorControlViewHelper(NodeApp nodeApp, Context context, boolean firstTime, boolean lastTime) {
        super(nodeApp, context, firstTime, lastTime);

        // getView() must already hold the inflated layout when the super constructor returns, and
        // every id below must exist, since the listeners are attached right after without null
        // checks.
        closeTextView = (ImageView) getView().findViewById(R.id.mc_close_textView);
        fullCloseTextView = (ImageView) getView().findViewById(R.id.mc_full_close_textView);
        openTextView = (ImageView) getView().findViewById(R.id.mc_open_textView);
        fullOpenTextView = (ImageView) getView().findViewById(R.id.mc_full_open_textView);
        stopTextView = (ImageView) getView().findViewById(R.id.mc_stop_textView);
        seekBar = (SeekBar) getView().findViewById(R.id.seekbar);
        calibrateTextView = (TextView) getView().findViewById(R.id.calibrateTextView);
        settingsTextView = (TextView) getView().findViewById(R.id.settingsTextview);
        controlsTextView = (TextView) getView().findViewById(R.id.controlsTextView);
        calibrationLayout = (LinearLayout) getView().findViewById(R.id.calibrationLayout);
        recalibrateButton = (Button) getView().findViewById(R.id.recalibrateButton);

        seekBar.setOnSeekBarChangeListener(this);
        fullCloseTextView.setOnClickListener(this);
        fullOpenTextView.setOnClickListener(this);
        stopTextView.setOnClickListener(this);

        // Open and close use touch rather than click listeners, so press and release can send
        // separate commands; see onTouch.
        openTextView.setOnTouchListener(this);
        closeTextView.setOnTouchListener(this);

        setControls();
        setProgress();

        this.seekBar.setProgress(nodeApp.getAppStatus().getCurrentControl());
        updateCalTime();
    }

    private void setControls() {
        // The buttons depend only on the node's offline flag; the seek bar is handled separately
        // in setProgress.
        final boolean enabled = !getNodeApp().isOffline();
        fullCloseTextView.setEnabled(enabled);
        fullOpenTextView.setEnabled(enabled);
        closeTextView.setEnabled(enabled);
        openTextView.setEnabled(enabled);
        stopTextView.setEnabled(enabled);
    }

    private void setProgress() {
        final AppCurrentStatus currentStatus = getNodeApp().getAppStatus();

        // The bar needs both the hub online and the status not offline; otherwise it is disabled
        // but still shows the current position.
        if (App.getInstance().isHubOnline(getNodeApp().getHubId()) && !currentStatus.isOffline()) {
            seekBar.setEnabled(true);
        } else {
            seekBar.setEnabled(false);
        }
        seekBar.setProgress((int) currentStatus.getCurrentControl());
    }

    private void updateCalTime() {

        // When the header view is included, the labels and calibration block are hidden. The
        // recalibrate listener is attached only in the else branch, so the button is inert in that
        // mode.
        if (getIncludeHeaderView()) {
            controlsTextView.setVisibility(View.GONE);
            settingsTextView.setVisibility(View.GONE);
            calibrationLayout.setVisibility(View.GONE);
        } else {
            // Setting key 3, defaulting to 256, is divided with integer division, for example 256
            // → 32 and 100 → 12, before it fills the duration string.
            int totalTime = getNodeApp().getAppStatus().getSetting((byte) 3, 256) / 8;
            calibrateTextView.setText(Html.fromHtml(getView().getContext().getString(R.string.motor_controller_duration, totalTime)));
            recalibrateButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        try {
            // Views are matched by id. Recalibrate opens the calibration activity, and the other
            // branches send a fixed command code with a zero value.
            if (id == recalibrateButton.getId()) {
                MotorControllerCalibrationActivity.start(getView().getContext(), getNodeApp());
            } else if (id == stopTextView.getId()) { // mc_stop_textView
                ServerUtils.INSTANCE.toggleNodeByUdp(getNodeApp(), 0, false, (short) 0);
            } else if (id == fullOpenTextView.getId()) { // mc_full_open_textView
                ServerUtils.INSTANCE.toggleNodeByUdp(getNodeApp(), 3, false, (short) 0);
            } else if (id == fullCloseTextView.getId()) { // mc_full_close_textView
                ServerUtils.INSTANCE.toggleNodeByUdp(getNodeApp(), 4, false, (short) 0);
            }

        } catch (Exception e) {
            // Exceptions from starting the activity or sending are only logged as warnings.
            Timber.w(e);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        try {
            final int value = seekBar.getProgress();
            // The bar's progress is sent as a short with code 8, once per drag when the finger
            // lifts.
            ServerUtils.INSTANCE.toggleNodeByUdp(getNodeApp(), 8, false, (short) value);
        } catch (Exception e) {
            e.printStackTrace();
            // On a send failure, the bar snaps back to the status's current control value so it
            // doesn't show a position that was never sent.
            setProgress();
        }
    }

    /**
     * Open and close are hold-to-move: pressing sends 1 (open) or 2 (close), and releasing sends 0
     * to stop. ACTION_CANCEL also sends 0.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (v.getId() == openTextView.getId()) { // mc_open_textView
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    ServerUtils.INSTANCE.toggleNodeByUdp(getNodeApp(), 1, false, (short) 0);
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    ServerUtils.INSTANCE.toggleNodeByUdp(getNodeApp(), 0, false, (short) 0);
            } else if (v.getId() == closeTextView.getId()) { // mc_close_textView
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    ServerUtils.INSTANCE.toggleNodeByUdp(getNodeApp(), 2, false, (short) 0);
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    ServerUtils.INSTANCE.toggleNodeByUdp(getNodeApp(), 0, false, (short) 0);
            }
        } catch (Exception e) {
            Timber.w(e);
        }

        // Returning true consumes ACTION_DOWN, which Android needs in order to deliver the later
        // ACTION_UP or ACTION_CANCEL that sends the stop command.
        return true;
    }

    public void refresh(final boolean commandSent) {
        // Runs the full refresh, then re-reads the current control value into the bar without
        // re-checking its enabled state.
        refresh();
        seekBar.setProgress((int) (getNodeApp().getAppStatus().getCurrentControl()));
    }

    @Override
    protected void setNodeAppStatus() {
        super.setNodeAppStatus();
        // The null check covers any call made before this constructor has assigned seekBar.
        if (this.seekBar != null) {
            setProgress();
        }
    }

    @Override
    protected void setupHeader() {
        super.setupHeader();
    }

    @Override
    public void refresh() {
        // Superclass refresh runs first, then the calibration text and the button enabled states
        // are reapplied.
        super.refresh();
        updateCalTime();
        setControls();
    }

    @Override
    protected int getLayoutFile() {
        return R.layout.include_layout_motor_controller;
    }
}

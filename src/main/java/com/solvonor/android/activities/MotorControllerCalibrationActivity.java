/*
 * Runs a motor calibration by stopwatch. The first tap on the calibrate button sends a UDP command
 * to move the node's motor and starts a one-second Handler loop that refreshes the elapsed-time
 * label. The second tap sends a stop command, freezes the elapsed whole seconds in duration and
 * asks for confirmation. Confirming sends duration times 8 as setting key 3 over UdpChannel,
 * stores it in the app's cached status, persists the cache and closes the screen. The node app is
 * looked up in MemCache from the three extras that start() packs, so the activity must be launched
 * through start() or with the same extras.
 */
package com.solvonor.android.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norletra.android.R;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.ServerUtils;

import java.util.HashMap;

public class MotorControllerCalibrationActivity extends BaseLoggedInActivity {

    /**
     * Message code for the self-repeating timer tick handled below; only this code is acted on.
     */
    private static final int WHAT_UPDATE_TIMER = 12;
    private static final int WHAT_START_CALIBRATION = 11;
    @BindView(R.id.step2DescTextView)
    TextView step2DescTextView;
    @BindView(R.id.calibrateButton)
    Button calibrateButton;
    @BindView(R.id.timerTextView)
    TextView timerTextView;
    @BindView(R.id.stopTextView)
    TextView stopTextView;
    private NodeApp nodeApp;
    /**
     * True between the first and the second tap; onViewClicked uses it to choose start or stop.
     */
    private boolean isCalibrating;
    private long startTime;
    /**
     * Elapsed whole seconds of the last run, set on stop and read by both the dialog text and the
     * saved value.
     */
    private long duration;

    /**
     * Created on the main thread, so ticks are delivered there and may update views. Each tick
     * reposts itself one second later, and stopCalibrating removes pending ticks to end the loop.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == WHAT_UPDATE_TIMER) {
                updateTimerLabel();
                handler.sendEmptyMessageDelayed(WHAT_UPDATE_TIMER, 1000);
            }
            return false;
        }
    });

    public static void start(Context context, NodeApp nodeApp) {
        Intent intent = new Intent(context, MotorControllerCalibrationActivity.class);
        // These three extras are the lookup key read back in onCreate; the app address is read
        // back with getByteExtra, defaulting to 0.
        intent.putExtra("hub_id", nodeApp.getHubId());
        intent.putExtra("node_short_address", nodeApp.getNodeShortId());
        intent.putExtra("node_app_id", nodeApp.getAddress());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motor_controller_calibration);
        ButterKnife.bind(this);
        String hubId = getIntent().getStringExtra("hub_id");
        int nodeAddress = getIntent().getIntExtra("node_short_address", -1);
        byte appId = getIntent().getByteExtra("node_app_id", (byte) 0);
        // Resolves the cached node app from hub id, short address and app id; all later commands
        // and the saved setting act on this instance.
        nodeApp = MemCache.INSTANCE.getAppByShortAddressAndAppId(hubId, nodeAddress, appId);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setBackAsCloseIcon();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startCalibrating() {
        isCalibrating = true;
        step2DescTextView.setVisibility(View.INVISIBLE);
        stopTextView.setVisibility(View.VISIBLE);
        // Cleared so the value from a previous run is not kept while a new run is being timed.
        duration = 0;

        sendOpenCommand();
        // The start time is taken after the open command has been sent, so the label counts from
        // that moment.
        startTime = System.currentTimeMillis();
        calibrateButton.setText(R.string.mc_stop);
        // Sends the first tick at once; it then repeats every second until stopCalibrating removes
        // it.
        handler.sendEmptyMessage(WHAT_UPDATE_TIMER);
    }

    private void stopCalibrating() {
        isCalibrating = false;
        step2DescTextView.setVisibility(View.VISIBLE);
        stopTextView.setVisibility(View.GONE);

        sendStopCommand();
        // Integer division truncates: a run of 12,700 ms gives a duration of 12.
        duration = (System.currentTimeMillis() - startTime) / 1000;
        timerTextView.setText("Full close time: " + duration);
        calibrateButton.setText(R.string.recalibrate);
        // Ends the tick loop before the dialog appears, so the label keeps the final value set
        // above.
        handler.removeMessages(WHAT_UPDATE_TIMER);
        showSaveDialog();
    }

    /**
     * Failures are only printed; the screen still switches to the calibrating state.
     */
    private void sendOpenCommand() {
        try {
            ServerUtils.INSTANCE.toggleNodeByUdp(nodeApp, 3, false, (short) 960);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendStopCommand() {
        try {
            ServerUtils.INSTANCE.toggleNodeByUdp(nodeApp, 0, false, (short) 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTimerLabel() {
        long now = System.currentTimeMillis();
        long timeCount = now - startTime;
        // Uses the same truncation as duration: after 3,400 ms the label is formatted with 3.
        String timerText = getString(R.string.mc_timer_label, timeCount / 1000);
        timerTextView.setText(timerText);
    }

    @OnClick(R.id.calibrateButton)
    public void onViewClicked() {
        if (isCalibrating) {
            stopCalibrating();
        } else {
            startCalibrating();
        }
    }

    private void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DayNightDialogStyle);
        builder.setTitle("Motor Controller Calibration")
                .setMessage("This motor takes " + duration + " seconds to fully close/open the curtain/gate");

        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sendSettingToServer();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void sendSettingToServer() {
        HashMap<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("hubid", nodeApp.getHubId());
        attributes.put("nodeid", nodeApp.getNodeId());
        attributes.put("nodeshortid", String.valueOf(nodeApp.getNodeShortId()));
        attributes.put("appid", String.valueOf(nodeApp.getAddress()));
        attributes.put("key", String.valueOf(3));
        // The saved value is duration times 8, as a string; a 12-second run sends 96.
        attributes.put("value", String.valueOf(duration * 8));
        // Bit mask, shift and node type ordinal are each narrowed to a byte before being turned
        // into strings.
        attributes.put("bm", String.valueOf((byte) nodeApp.getBitMask()));
        attributes.put("sb", String.valueOf((byte) nodeApp.getShiftBy()));
        attributes.put("rt", String.valueOf((byte) nodeApp.getReleaseNodeType().ordinal()));

        try {
            attributes.put("p", "true");
            // If sending throws, the cache is left as it was and the screen stays open with an
            // error notice. On success the same value is written to setting 3 of the cached status
            // and persisted before finishing.
            UdpChannel.sendCommand(attributes, UdpChannel.AppMsgConstants.AppMsgType.SET);
            nodeApp.getAppStatus().setSetting((byte) 3, (int) (duration * 8));
            MemCache.INSTANCE.persistAppsStateAsync();
            finish();
        } catch (Exception e) {
            showCrouton("Could not change level");
        }
    }
}

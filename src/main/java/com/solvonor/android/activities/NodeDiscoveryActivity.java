/*
 * Shows progress while a hub searches for a new node. It pulses while the hub is reachable, swaps
 * to a result panel when a NodeDiscoveryResult event arrives, and shows a timeout dialog if two
 * minutes pass first. A full success, meaning a commissioned result with a nonzero node id,
 * cancels that timeout, logs an analytics event and schedules finish four seconds later on a fresh
 * Timer. A commissioned result with node id 0 marks partial success, which makes onDestroy reload
 * the hubs. Leaving by back, the home icon or Cancel sends a stop-discovery command to the hub
 * over UdpChannel.
 */
package com.solvonor.android.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.enums.ReleasedNodeType;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.EventLogger;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.NetworkUtils;
import com.solvonor.android.utils.ServerUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class NodeDiscoveryActivity extends BaseLoggedInActivity {

    /**
     * Holds either the two-minute timeout or, after full success, the four-second close timer;
     * onDestroy cancels whichever is current.
     */
    Timer timer;

    @BindView(R.id.pulsator)
    PulsatorLayout pulsator;
    @BindView(R.id.updatesTextView)
    TextView updatesTextView;
    @BindView(R.id.cancelButton)
    Button cancelButton;
    @BindView(R.id.activity_node_discovery)
    RelativeLayout activityNodeDiscovery;
    @BindView(R.id.nodeTypeImageView)
    ImageView nodeTypeImageView;
    @BindView(R.id.nodeTypeTextView)
    TextView nodeTypeTextView;
    @BindView(R.id.nodeDiscoveredLayout)
    LinearLayout nodeDiscoveredLayout;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.activateDeviceImageView)
    ImageView activateDeviceImageView;
    @BindView(R.id.closeButton)
    Button closeButton;
    @BindView(R.id.deviceInfoText)
    TextView hintLabel;
    @BindView(R.id.lav_thumbUp)
    LottieAnimationView lav_thumbUp;

    /**
     * Replaced in onCreate by the type extra, which picks the activation image and the hint text.
     */
    private ReleasedNodeType releasedNodeType = ReleasedNodeType.P_1;
    /**
     * Set from each result event and used for the image and the names shown; null until the first
     * event arrives.
     */
    private ReleasedNodeType nodeType;
    private String hubId;
    private int nodeId;
    /**
     * Set by a commissioned result with node id 0 and cleared by full success; checked once in
     * onDestroy.
     */
    private boolean isPartialSuccess;

    /**
     * Once true, celebrate() plays the animation and schedules the close.
     */
    private boolean isSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_node_discovery);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        hubId = bundle.getString("hub_id");
        // The type extra must be present, because its image is used right away.
        releasedNodeType = (ReleasedNodeType) bundle.getSerializable("type");
        activateDeviceImageView.setImageResource(releasedNodeType.getComissionButtonImage());
        // Any type whose enum name contains YLM gets the lock hint instead of the layout's text.
        if (releasedNodeType.name().contains("YLM")) {
            hintLabel.setText("Insert into yale lock");
        }
        timer = new Timer();
        // Fires after 120,000 ms, which is two minutes. Timer tasks run on a background thread, so
        // the dialog is posted to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTimeOut();
                    }
                });
            }
        }, 120000);
        // isSuccess is still false here, so this call does nothing.
        celebrate();
        bindNetworkUi();
    }

    /**
     * Pulses only when the phone has a network and the hub is online; otherwise the status line
     * says which link is down. This runs again on each HubOffline event.
     */
    private void bindNetworkUi() {
        if (NetworkUtils.isConnectedToNetwork(this)) {
            if (App.getInstance().isHubOnline(hubId)) {
                pulsator.setVisibility(View.VISIBLE);
                pulsator.start();
            } else {
                updatesTextView.setText("Your Hub is offline");
            }
        } else {
            updatesTextView.setText("You are offline");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending timeout or close task from firing after the screen is gone.
        timer.cancel();
        timer = null;
        // Only a partial success that never became a full one triggers a reload of the hubs.
        if (isPartialSuccess) {
            ServerUtils.INSTANCE.downloadHubs();
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setBackAsCloseIcon();
    }

    /**
     * Does nothing until a full success has been seen. After that, each call plays the thumbs-up
     * animation and schedules finish after 4,000 ms.
     */
    void celebrate() {
        if (isSuccess) {
            celebrate(lav_thumbUp);
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }, 4000);
        }
    }

    @Override
    public void onEventMainThread(Events.HubOffline event) {
        super.onEventMainThread(event);
        bindNetworkUi();
    }


    public void onEventMainThread(Events.NodeDiscoveryResult result) {
        // Commissioned or discovered both lead to the success panel. Timed out and invalid device
        // share the failure panel, each with its own message. Any other result changes nothing.
        if (result.isComissioned() || result.isDiscovered()) {
            showNodeComissionedUi(result);
        } else if (result.isTimedOut()) {
            showFailureUi(result);
            progressBar.setVisibility(View.GONE);
            nodeTypeTextView.setText("Timed Out. Please try again later.");
        } else if (result.isInvalidDevice()) {
            showFailureUi(result);
            progressBar.setVisibility(View.GONE);
            nodeTypeTextView.setText("Ohh No. Its an invalid eGlu device.");
        }
    }

    private void showFailureUi(Events.NodeDiscoveryResult result) {
        showNodeDiscoveryResultUi(result);
    }

    private void showNodeComissionedUi(Events.NodeDiscoveryResult result) {
        showNodeDiscoveryResultUi(result);
        // A result that is discovered but not commissioned falls to the else branch and only shows
        // the generic found message.
        if (result.isComissioned()) {
            nodeTypeImageView.setVisibility(View.VISIBLE);
            nodeTypeImageView.setImageResource(nodeType.getDrawableResource());
            // A node id of 0 is treated as partial: the spinner stays and the screen waits for a
            // later event.
            if (result.getNodeId() == 0) {
                isPartialSuccess = true;
                nodeTypeTextView.setText(String.format("A %s is found. Just a few more seconds ...", nodeType.getName()));
                progressBar.setVisibility(View.VISIBLE);
                lav_thumbUp.setVisibility(View.VISIBLE);
            } else {
                isSuccess = true;
                Bundle bundle = new Bundle();
                bundle.putString("type", nodeType.name());
                EventLogger.clog("action_added_node", bundle);
                // Cancels the two-minute timeout so no dialog appears after success; celebrate
                // below installs the close timer.
                if (timer != null) {
                    timer.cancel();
                }
                isPartialSuccess = false;
                progressBar.setVisibility(View.GONE);
                nodeTypeTextView.setText(nodeType.getName() + " is added");
                closeButton.setText("Close");
                celebrate();
            }
        } else {
            nodeTypeTextView.setText("A device is found. Just a few seconds ...");
            lav_thumbUp.setVisibility(View.VISIBLE);
        }
    }

    private void showNodeDiscoveryResultUi(Events.NodeDiscoveryResult result) {
        // Every result, success or failure, records the node type and hides the searching views,
        // leaving only the result panel.
        nodeType = result.getNodeType();
        nodeId = result.getNodeId();
        nodeDiscoveredLayout.setVisibility(View.VISIBLE);
        pulsator.setVisibility(View.GONE);
        updatesTextView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    private void showTimeOut() {
        // The task may have been posted before onDestroy cancelled the timer, so no dialog is
        // built for a destroyed activity.
        if (isDestroyed()) return;
        new AlertDialog.Builder(this, R.style.DayNightDialogStyle)
                .setTitle("Time out")
                .setMessage("eGlu device wasn't discovered. Please try again later.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also tells the hub to stop discovering, after the activity has begun finishing.
        sendCancelCommand();
    }

    @OnClick({R.id.cancelButton, R.id.updatesTextView, R.id.pulsator, R.id.closeButton, R.id.nodeTypeImageView})
    public void onClick(View view) {
        // Cancel stops discovery before closing, Close only finishes, and the node image replays
        // celebrate().
        switch (view.getId()) {
            case R.id.cancelButton:
                handleCancel();
                break;
            case R.id.closeButton:
                finish();
                break;
            case R.id.nodeTypeImageView:
                celebrate();
                break;

        }
    }

    private void handleCancel() {
        sendCancelCommand();
        finish();
    }

    /**
     * Sends only the hub id. A send failure shows a notice, but the caller still finishes.
     */
    private void sendCancelCommand() {
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("hubid", hubId);
        try {
            UdpChannel.sendCommand(attributes, UdpChannel.AppMsgConstants.AppMsgType.STOP_NODE_DISCOVERY);
        } catch (Exception e) {
            showCrouton("Failed to cancel node discovery");
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home icon goes through onBackPressed, so it also sends the cancel command.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}

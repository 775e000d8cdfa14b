package com.solvonor.android.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.norletra.android.R;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.utils.ServerUtils;

import timber.log.Timber;

/**
 * Overview popup with start and stop buttons that switch the node on or off over UDP.
 */
public class DosControllerViewHelper extends OverViewPopup implements View.OnClickListener {

    private final Button startButton;
    private final Button stopButton;

    public DosControllerViewHelper(NodeApp nodeApp, Context context, boolean reuseLayout, boolean motionEnabled) {
        super(nodeApp, context, reuseLayout, motionEnabled);

        // The buttons are looked up in the layout given by getLayoutFile(). The superclass must
        // have inflated that layout before this point.
        startButton = (Button) getView().findViewById(R.id.dos_start_btn);
        stopButton = (Button) getView().findViewById(R.id.dos_stop_btn);

        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
    }

    @Override
    protected void setupHeader() {
        super.setupHeader();
    }

    // onclick listener
    @Override
    public void onClick(View view) {

        // Views are matched by id. A clicked view that is neither button is ignored.
        int viewId = view.getId();
        try {
            if (viewId == startButton.getId()) {
                // 1 is sent for start and 0 for stop. Failures are only logged, and the user is
                // not told.
                ServerUtils.INSTANCE.toggleNodeByUdp(getNodeApp(), 1, false, (short) 0);
            } else if (viewId == stopButton.getId()) {
                ServerUtils.INSTANCE.toggleNodeByUdp(getNodeApp(), 0, false, (short) 0);
            }
        } catch (Exception e) {
            Timber.w(e);
        }
    }

    @Override
    protected int getLayoutFile() {
        return R.layout.include_layout_dos_controller;
    }

}

/*
 * A card that adds motion-sensor settings to a given layout and lets the user pick an occupancy
 * timeout in minutes with a seek bar. The constructor inflates and binds the views, sets the bar's
 * range and listener, then loads the stored value from the node's status through bindView.
 * Dragging updates the interval and its label. Releasing the bar sends the value as a SET command
 * over UdpChannel and caches it in the node's status. The Retrofit callback methods report an HTTP
 * result with a toast and record a success timestamp.
 */
package com.solvonor.android.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norletra.android.R;
import com.solvonor.android.data.objects.AppCurrentStatus;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.Setting;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.RetroCallback;
import com.solvonor.android.utils.RetroCallbackKt;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class MotionSensorSpecificCard implements SeekBar.OnSeekBarChangeListener, RetroCallback<Void>, PluggableView {
    /**
     * Setting key for the occupancy timeout, used both to read it from AppCurrentStatus and as the
     * "key" parameter of the command.
     */
    public static final byte SETTING_OCCUPANCY = 0x01;

    /**
     * Offset between seek bar progress and minutes: progress 0 means 3 minutes, and the maximum of
     * 28 means 31 minutes.
     */
    private static final int MIN_TIMEOUT_IN_MINS = 3;

    @BindView(R.id.seekBar)
    SeekBar seekBar;

    @BindView(R.id.settingValueTextView)
    TextView settingValueTextView;

    private final NodeApp nodeApp;

    /**
     * Stays at the UNKNOWN sentinel until bindView reads the node's status.
     */
    private int occupancyInterval = Setting.Companion.getUNKNOWN();

    public MotionSensorSpecificCard(NodeApp nodeApp, LinearLayout deviceSpecificLayout) {
        this.nodeApp = nodeApp;

        final View inflatedView = LayoutInflater.from(deviceSpecificLayout.getContext())
                .inflate(R.layout.include_motion_sensor_device_settings, deviceSpecificLayout, true);
        ButterKnife.bind(this, inflatedView);

        // progress is offset by MIN_TIMEOUT_IN_MINS
        seekBar.setMax(28);
        seekBar.setOnSeekBarChangeListener(this);
        // Runs after the listener is registered, so its programmatic setProgress reaches
        // onProgressChanged with fromUser false, which only relabels.
        bindView();
    }

    /**
     * Builds the string-keyed command for this node. The bit mask, shift and release type ordinal
     * are cast to byte first, so a value of 200 would be sent as "-56".
     */
    private void applySetting(final byte key, final int value) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("hubid", nodeApp.getHubId());
        params.put("nodeid", nodeApp.getNodeId());
        params.put("nodeshortid", String.valueOf(nodeApp.getNodeShortId()));
        params.put("appid", String.valueOf(nodeApp.getAddress()));
        params.put("key", String.valueOf(key));
        params.put("value", String.valueOf(value));
        params.put("bm", String.valueOf((byte) nodeApp.getBitMask()));
        params.put("sb", String.valueOf((byte) (nodeApp.getShiftBy())));
        params.put("rt", String.valueOf((byte) (nodeApp.getReleaseNodeType().ordinal())));
        try {
            params.put("p", String.valueOf(true));
            UdpChannel.sendCommand(params, UdpChannel.AppMsgConstants.AppMsgType.SET);
            // Reached only if sendCommand did not throw, so the local cache matches what was sent;
            // byteValue keeps the low 8 bits, which holds the 3–31 range.
            nodeApp.getAppStatus().setSetting(key, new Integer(value).byteValue());
        } catch (Exception e) {
            // Any failure in sending or caching posts a notify event instead of a toast, and the
            // cached setting keeps its old value.
            EventBus.getDefault().post(new Events.Notify("Could not change level"));
        }
    }

    /**
     * A null status leaves the UNKNOWN sentinel, so that case also gets the 5-minute default,
     * which is shown as progress 2.
     */
    private void bindView() {
        final AppCurrentStatus appStatus = nodeApp.getAppStatus();
        if (appStatus != null)
            occupancyInterval = appStatus.getSetting(SETTING_OCCUPANCY);
        if (occupancyInterval == Setting.Companion.getUNKNOWN() || occupancyInterval == Setting.Companion.getNOT_REQUIRED())
            occupancyInterval = 5;
        setProgress(occupancyInterval);
    }

    private void setProgress(int value) {
        // Converts minutes to progress, for example 5 → 2. ProgressBar clamps values outside
        // 0..max, so stored values below 3 show as progress 0.
        seekBar.setProgress(value - MIN_TIMEOUT_IN_MINS);
        updateLabel(value);
    }

    private void showToast(final String msg) {
        Toast.makeText(seekBar.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    private void updateLabel(final int value) {
        settingValueTextView.setText(String.valueOf(value));
    }

    @Override
    public void onFailure(final Call<Void> call, final Throwable t) {
        // A failure stores -1 as the shared HTTP success timestamp.
        RetroCallbackKt.setHttpSuccessTs(-1L);
        showToast("Failed to update the setting. Try again later.");
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            // Only user drags change the stored interval. Re-setting the same progress keeps the
            // bar and the label in step.
            occupancyInterval = progress + MIN_TIMEOUT_IN_MINS;
            setProgress(occupancyInterval);
        }

        // Runs for programmatic changes too, so the label always shows progress plus 3.
        updateLabel(progress + MIN_TIMEOUT_IN_MINS);
    }

    @Override
    public void onResponse(final Call<Void> call, final Response<Void> response) {
        // The timestamp is recorded for any response, even a non-2xx one; only the toast differs.
        RetroCallbackKt.setHttpSuccessTs(System.currentTimeMillis());
        if (response.isSuccessful()) {
            showToast("Setting updated.");
        } else {
            showToast("Failed. Try again later.");
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // The command goes out once, when the drag ends, rather than on every progress tick.
        applySetting(SETTING_OCCUPANCY, occupancyInterval);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void unbind() {

    }
}

/*
 * Shows a seek bar for one panic-alarm setting, kept under key 1 in seconds, that steps through a
 * fixed table of periods, and sends the chosen value to the hub through UdpChannel. On
 * construction the card inflates its layout, sizes the seek bar to the table and positions it from
 * the app's current status. Dragging updates alarmPeriodInSeconds and the label as it moves.
 * Releasing the thumb sends the command and, if the send does not throw, records the value in the
 * local status.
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

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class PanicAlarmSpecificCard implements SeekBar.OnSeekBarChangeListener, PluggableView {
    /**
     * Seek bar positions map one-to-one onto these periods, so the bar's max is the length minus
     * one, here 8.
     */
    public int possiblePeriodInSeconds[] = new int[]{5, 10, 15, 30, 60, 120, 300, 600, 900};

    @BindView(R.id.seekBar)
    SeekBar seekBar;

    @BindView(R.id.settingValueTextView)
    TextView settingValueTextView;

    private final NodeApp nodeApp;
    /**
     * Holds the UNKNOWN marker until bindView reads the status.
     */
    private int alarmPeriodInSeconds = Setting.Companion.getUNKNOWN();

    public PanicAlarmSpecificCard(NodeApp nodeApp, LinearLayout viewGroup) {
        this.nodeApp = nodeApp;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.include_panic_alarm_device_settings, viewGroup, true);
        ButterKnife.bind(this, view);

        // Must run before bindView, so that setProgress can place the thumb on any table index.
        seekBar.setMax(possiblePeriodInSeconds.length - 1);
        seekBar.setOnSeekBarChangeListener(this);

        bindView();

    }

    /**
     * Every payload value except the hub and node ids is sent as a decimal string; bit mask, shift
     * and release type are narrowed to byte first. The local setting is written only after
     * sendCommand returns, so an exception leaves it untouched and posts a Notify event instead.
     */
    private void applySetting(final byte settingKey, int settingValue) {
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("hubid", nodeApp.getHubId());
        payload.put("nodeid", nodeApp.getNodeId());
        payload.put("nodeshortid", String.valueOf(nodeApp.getNodeShortId()));
        payload.put("appid", String.valueOf(nodeApp.getAddress()));
        payload.put("key", String.valueOf(settingKey));
        payload.put("value", String.valueOf(settingValue));
        payload.put("bm", String.valueOf((byte) nodeApp.getBitMask()));
        payload.put("sb", String.valueOf((byte) nodeApp.getShiftBy()));
        payload.put("rt", String.valueOf((byte) nodeApp.getReleaseNodeType().ordinal()));

        try {
            payload.put("p", "true");
            UdpChannel.sendCommand(payload, UdpChannel.AppMsgConstants.AppMsgType.SET);
            nodeApp.getAppStatus().setSetting(settingKey, settingValue);
        } catch (Exception ignored) {
            EventBus.getDefault().post(new Events.Notify("Could not change level"));
        }
    }

    private void bindView() {
        AppCurrentStatus st = nodeApp.getAppStatus();
        if (st != null) {
            alarmPeriodInSeconds = st.getSetting((byte) 1);
        }

        // Unknown or not-required values fall back to 10 seconds, so the bar starts at a real
        // period.
        if (alarmPeriodInSeconds == Setting.Companion.getUNKNOWN() || alarmPeriodInSeconds == Setting.Companion.getNOT_REQUIRED()) {
            alarmPeriodInSeconds = 10;
        }
        setProgress(alarmPeriodInSeconds);
    }

    private void setProgress(int val) {
        int progressIndex = 1;
        // Picks the first period at or above val, rounding up to the next step: 45 gives index 4,
        // which is 60. The label still shows val itself, here "45 secs.".
        for (int i = 0; i < possiblePeriodInSeconds.length; i++) {
            int p = possiblePeriodInSeconds[i];
            if (val <= p) {
                progressIndex = i;
                break;
            }
        }

        seekBar.setProgress(progressIndex);
        updateLabel(val);
    }

    private void showToast(String message) {
        Toast.makeText(seekBar.getContext(), message, Toast.LENGTH_LONG).show();
    }

    private void updateLabel(int seconds) {
        String labelText;
        // Values under 60 are shown in seconds; from 60 up they are whole minutes.
        if (seconds < 60) {
            labelText = seconds + " secs.";
        } else {
            // Integer division drops leftover seconds: 90 shows "1 mins." and 120 shows "2 mins.".
            int mins = seconds / 60;
            labelText = mins + " mins.";
        }
        settingValueTextView.setText(labelText);
    }

    @Override
    public void unbind() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the stored period; the programmatic setProgress from bindView
        // reports fromUser false and is ignored here.
        if (fromUser) {
            int periodInSeconds = possiblePeriodInSeconds[progress];
            this.alarmPeriodInSeconds = periodInSeconds;
            updateLabel(periodInSeconds);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends once per drag, on release, with the period from the last drag step; a release
        // without movement resends the current value.
        byte settingIndex = (byte) 1;
        applySetting(settingIndex, alarmPeriodInSeconds);
    }
}

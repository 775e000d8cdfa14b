package com.solvonor.android.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.activities.DoorSensorCalibrationActivity;
import com.solvonor.android.data.enums.ReleasedNodeType;
import com.solvonor.android.data.objects.Node;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.Setting;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.RetroCallback;
import com.solvonor.android.utils.RetroCallbackKt;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Settings card for a door-sensor app: sensitivity slider, calibration entry and the use-magnet
 * option, sent over UDP as SET commands.
 */
public class DoorSensorSpecificCard implements SeekBar.OnSeekBarChangeListener, RetroCallback<Void>, PluggableView {

    /**
     * Index 0 is the most sensitive label. The label index is progress + 1, so slider progress 0
     * shows "Higher".
     */
    public static final String[] sensitivityLabels = new String[]{"Highest", "Higher", "High", "Medium", "Low", "Lower", "Lowest"};

    public static final byte SETTING_CALIBRATE = 1;
    public static final byte SETTING_SENSITIVITY = 2;
    public static final byte SETTING_USE_MAGNET = 9;

    @BindView(R.id.calibrateButton)
    Button calibrateButton;

    @BindView(R.id.seekBar)
    SeekBar seekBar;

    @BindView(R.id.sensitivityLayout)
    LinearLayout sensitivityLayout;

    @BindView(R.id.calibrationLayout)
    ViewGroup calibrationLayout;

    @BindView(R.id.useMagnetLayout)
    LinearLayout useMagnetLayout;

    @BindView(R.id.sensitivityLabelTextView)
    TextView sensitivityLabelTextView;

    @BindView(R.id.useMagnetCheckBox)
    CheckBox useMagnetCheckBox;

    /**
     * Stored sensitivity values are the slider progress plus one. The default of 3 puts the slider
     * at progress 2.
     */
    private short DEFAULT_DOOR_SENSOR_SENSITIVITY = 3;

    private final NodeApp nodeApp;
    private final View view;

    public DoorSensorSpecificCard(NodeApp nodeApp, LinearLayout parent) {
        this.nodeApp = nodeApp;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing true attaches the inflated layout to parent. Because of that, the returned view
        // is the parent, not the card's root, and hide() and show() act on the parent.
        view = inflater.inflate(R.layout.include_settings_door_sensor, parent, true);

        // Binding has to happen before any field is used. The listener and bindView() below both
        // need the bound views.
        ButterKnife.bind(this, view);

        this.seekBar.setOnSeekBarChangeListener(this);

        bindView();
    }

    // apply a setting
    private void applySetting(byte key, int value) {
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("hubid", nodeApp.getHubId());
        attributes.put("nodeid", nodeApp.getNodeId());
        attributes.put("nodeshortid", String.valueOf(nodeApp.getNodeShortId()));
        attributes.put("appid", String.valueOf(nodeApp.getAddress()));
        attributes.put("key", String.valueOf(key));
        attributes.put("value", String.valueOf(value));
        // bm, sb and rt are cast to byte, so values above 127 are sent as negative numbers.
        attributes.put("bm", String.valueOf((byte) nodeApp.getBitMask()));
        attributes.put("sb", String.valueOf((byte) nodeApp.getShiftBy()));
        attributes.put("rt", String.valueOf((byte) nodeApp.getReleaseNodeType().ordinal()));
        try {
            attributes.put("p", "true");
            UdpChannel.sendCommand(attributes, UdpChannel.AppMsgConstants.AppMsgType.SET);
            // The value is cut down to a byte. For example, 300 becomes 44.
            nodeApp.getAppStatus().setSetting(key, Integer.valueOf(value).byteValue());
            MemCache.INSTANCE.persistAppsStateAsync();
        } catch (Exception e) {
            EventBus.getDefault().post(new Events.Notify("Could not change level"));
        }

    }

    @OnClick(R.id.calibrateButton)
    void calibrate() {
        DoorSensorCalibrationActivity.start(view.getContext(), nodeApp, false);
    }

    private void bindView() {
        if (nodeApp.getReleaseNodeType() == ReleasedNodeType.T_1) {
            calibrationLayout.setVisibility(View.VISIBLE);
        } else {
            calibrationLayout.setVisibility(View.GONE);
        }

        int calibrateFlag = nodeApp.getAppStatus().getSetting(SETTING_CALIBRATE);
        if (calibrateFlag != Setting.Companion.getUNKNOWN()) {
            calibrateButton.setText(R.string.recalibrate);
        }

        // A missing setting reads as 0, so the box starts unchecked. While the magnet is used, the
        // slider is disabled.
        boolean useMagnet = nodeApp.getAppStatus().getSetting(SETTING_USE_MAGNET, 0) == 1;
        // The two-argument setChecked belongs to the project's own CheckBox. The false argument is
        // presumably there so restoring state does not resend the setting.
        useMagnetCheckBox.setChecked(useMagnet, false);
        seekBar.setEnabled(!useMagnet);


        Node node = MemCache.INSTANCE.getNode(this.nodeApp.getHubId(), this.nodeApp.getNodeShortId());
        int sensitivitySetting = nodeApp.getAppStatus().getSetting(SETTING_SENSITIVITY);
        int progress;
        if (sensitivitySetting != Setting.Companion.getUNKNOWN() && sensitivitySetting != Setting.Companion.getNOT_REQUIRED()) {
            // Turns the stored value, which starts at 1, into slider progress, which starts at 0.
            // For example, stored 4 becomes progress 3.
            progress = sensitivitySetting - 1;
        } else {
            progress = DEFAULT_DOOR_SENSOR_SENSITIVITY - 1;
        }
        // The label is set before progress is clamped, so a negative progress reaches
        // updateSensitivityLabel. An out-of-range index is caught and logged there.
        updateSensitivityLabel(progress);
        if (progress < 0) {
            progress = 0;
        }

        seekBar.setProgress(progress);

        node = MemCache.INSTANCE.getNode(nodeApp.getHubId(), nodeApp.getNodeShortId());
        useMagnetLayout.setVisibility(View.GONE);

        if (node != null && node.getFirmwareVersion() != null && node.getNodeType() == ReleasedNodeType.T_1) {
            view.findViewById(R.id.doorSensorSensitivityCard).setVisibility(View.VISIBLE);
            // Firmware versions are compared as strings. This ordering is only right if every
            // version string has the same fixed length.
            if (node.getFirmwareVersion().compareTo("000900040105") >= 0) {
                useMagnetLayout.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        // A value of -1 marks the last HTTP request as failed.
        RetroCallbackKt.setHttpSuccessTs(-1L);
        t.printStackTrace();
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        RetroCallbackKt.setHttpSuccessTs(System.currentTimeMillis());
        if (response.isSuccessful()) {
            // A successful response triggers a status refresh straight away.
            App.getInstance().checkAppsStatus(0L);
        } else {
            EventBus.getDefault().post(new Events.Notify("Failed. Try again later."));
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        updateSensitivityLabel(seekBar.getProgress());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The setting is sent only when the drag ends, not on every change of progress. The value
        // sent is progress + 1.
        updateSensitivityLabel(seekBar.getProgress());
        applySetting(SETTING_SENSITIVITY, seekBar.getProgress() + 1);
    }


    @Override
    public void refresh() {
    }

    @Override
    public void unbind() {

    }

    public void hide() {
        view.setVisibility(View.GONE);
    }


    public void show() {
        view.setVisibility(View.VISIBLE);
    }


    private void updateSensitivityLabel(int progress) {
        try {
            // The label index is shifted by one from the progress. When progress + 1 falls outside
            // the array, the exception is caught and only logged.
            sensitivityLabelTextView.setText(sensitivityLabels[progress + 1]);
        } catch (Throwable t) {
            Timber.w(t);
        }
    }

    @OnCheckedChanged(R.id.useMagnetCheckBox)
    void useMagnet(boolean useMagnet) {
        // This also fires whenever the checkbox is changed from code, unless the change goes
        // through a path that suppresses the listener.
        applySetting(SETTING_USE_MAGNET, useMagnet ? 1 : 0);
        seekBar.setEnabled(!useMagnet);
    }

    /**
     * Sends a NODE_TOGGLE with operation 1 to app id 4 on the same node.
     */
    private void enablePresence() {
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("hubid", nodeApp.getHubId());
        attributes.put("nodeid", nodeApp.getNodeId());
        attributes.put("nodeshortid", String.valueOf(nodeApp.getNodeShortId()));
        attributes.put("appid", String.valueOf(4));
        attributes.put("operation", String.valueOf(1));

        try {
            UdpChannel.sendCommand(attributes, UdpChannel.AppMsgConstants.AppMsgType.NODE_TOGGLE);
        } catch (Exception e) {
            EventBus.getDefault().post(new Events.Notify("Could not enable presence"));
        }

    }
}

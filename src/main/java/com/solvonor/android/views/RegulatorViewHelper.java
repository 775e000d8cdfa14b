/*
 * Builds and drives a popup panel for a dimmer or regulator node app: a seek bar for the level,
 * plus radio buttons (SSD_1 nodes) or a spinner (other nodes) for the operating mode. bindUi reads
 * the stored level and mode from the app status and maps them onto the widgets. User moves of the
 * seek bar and mode changes become setting commands, sent over the local loop when the hub is
 * reachable there and otherwise through UdpChannel. In picker mode the level is not sent; it is
 * reported to the settings listener instead. Level sends while dragging are throttled and
 * non-persistent, and releasing the slider sends a persistent value.
 */
package com.solvonor.android.views;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.enums.ReleasedNodeType;
import com.solvonor.android.data.objects.AppCurrentStatus;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.Setting;
import com.solvonor.android.exceptions.HubOfflineException;
import com.solvonor.android.localloop.HubInfoHolder;
import com.solvonor.android.localloop.HubProcessor;
import com.solvonor.android.localloop.LocalLoopChannel;
import com.solvonor.android.localloop.WiznPacket;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.ColorUtils;
import com.solvonor.android.utils.EventLogger;
import com.solvonor.android.utils.Events;

import de.greenrobot.event.EventBus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class RegulatorViewHelper extends OverViewPopup implements SeekBar.OnSeekBarChangeListener {

    /**
     * Keys into the node app's settings; the same byte goes out as the setting key in LAN packets
     * and as the "key" param of internet commands.
     */
    public static final byte SETTING_OPERATING_MODE = 2;
    public static final byte SETTING_OPERATING_LEVEL = 1;

    /**
     * The spinner position is used directly as the mode, so spinner items must follow this order.
     * Values 3 and up pick a custom dimmer curve on non-SSD_1 nodes.
     */
    public static final int MODE_DIMMER = 0;
    public static final int MODE_REGULATOR = 1;
    public static final int MODE_NORMAL_SWITCH = 2;

    /**
     * Used when the app status holds no value for a key, so a fresh node shows as a plain switch
     * at level 6.
     */
    public static final byte SETTING_OPERATING_MODE_DEFAULT_VALUE  = MODE_NORMAL_SWITCH;
    public static final byte SETTING_OPERATING_LEVEL_DEFAULT_VALUE = 6;

    /**
     * The limit we try to maintain to give regulator updates in pipe
     */
    private final static int DIMMER_UPDATE_MIN_PERIOD = 250;
    /**
     * Wall-clock ms of the last non-persistent level send. It starts at 0, so the first drag move
     * always passes the throttle check.
     */
    private long lastProgressUpdateTs = 0L;

    private final AppCompatSeekBar seekBar;
    private final TextView regulatorLabelTextView;
    private final TextView regulatorValueTextView;
    /**
     * Only picker mode ever changes this view's visibility.
     */
    private final TextView dimmerInSwitchOnlyModeTextView; //shown when picking up modes if switch only

    private final RadioGroup operatingModeRadioGroup;
    private final Spinner operatingModeSpinner;
    private final RadioButton operatingModeSwitchRadioButton;
    private final RadioButton operatingModeDimmerRadioButton;
    private final RadioButton operatingModeRegulatorRadioButton;

    /**
     * The seek bar listener is set before bindUi, but bindUi's setProgress calls are not
     * user-initiated, so they send nothing. The spinner listener is attached only after bindUi has
     * set the initial selection.
     */
    public RegulatorViewHelper(NodeApp nodeApp, Context context, boolean hideHeader, boolean pickerMode) {
        super(nodeApp, context, hideHeader, pickerMode);

        //init
        seekBar = (AppCompatSeekBar) getView().findViewById(R.id.seekBar);
        regulatorLabelTextView = (TextView) getView().findViewById(R.id.regulatorHeadingTextView);
        regulatorValueTextView = (TextView) getView().findViewById(R.id.regulatorLevelValueTextView);
        dimmerInSwitchOnlyModeTextView = (TextView) getView().findViewById(R.id.dimmerInSwitchOnlyModeTextView);
        operatingModeRadioGroup = (RadioGroup) getView().findViewById(R.id.operatingModeRadioGroup);
        operatingModeSpinner = (Spinner) getView().findViewById(R.id.operatingModeSpinner);
        operatingModeSwitchRadioButton = (RadioButton) getView().findViewById(R.id.normalSwitchRadioButton);
        operatingModeDimmerRadioButton = (RadioButton) getView().findViewById(R.id.dimmerRadioButton);
        operatingModeRegulatorRadioButton = (RadioButton) getView().findViewById(R.id.regulatorRadioButton);

        //init
        seekBar.setOnSeekBarChangeListener(this);
        // SSD_1 nodes pick the mode with the radio group; every other node type uses the spinner.
        if (nodeApp.getReleaseNodeType() == ReleasedNodeType.SSD_1) {
            operatingModeSpinner.setVisibility(View.GONE);
            operatingModeRadioGroup.setVisibility(View.VISIBLE);
        } else {
            operatingModeSpinner.setVisibility(View.VISIBLE);
            operatingModeRadioGroup.setVisibility(View.GONE);
        }

        // bind the ui
        bindUi();

        if (hideHeader) {
            getView().findViewById(R.id._title_and_icon_layout).setVisibility(View.GONE);
        }

        //register event listeners
        operatingModeSpinner.setOnItemSelectedListener(operatingModeChangeSpinnerListener);

    }


    /**
     * In picker mode the listener gets the starting level at once, so it has a value even if the
     * user never touches the slider. For example, an SSD_1 slider at progress 3 reports level 4
     * under key 1.
     */
    @Override
    public void setOnSettingsChangedListener(@NotNull OnSettingsChoosenListener onSettingsChoosenListener) {
        super.setOnSettingsChangedListener(onSettingsChoosenListener);

        /**
         * If we are in picker mode we need to notify the settings
         * we start out with
         */
        if (getPickerMode()) {
            /**
             * Notify the client about the start out values
             * of the settings
             */
            LinkedHashMap<Integer, Integer> settings = new LinkedHashMap<>();
            settings.put((int) RegulatorViewHelper.SETTING_OPERATING_LEVEL, levelAt(seekBar.getProgress()));
            notifySettingsChoosen(settings);
        }

    }




    @Override
    protected int getLayoutFile() {
        return R.layout.include_layout_regulator;
    }


    /**
     * In picker mode the panel is not rebound, so a value the user has picked is not overwritten
     * by the stored status.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (!getPickerMode()) {
            bindUi();
        }
    }

    /**
     * Maps stored settings onto the widgets. The radio listener is detached first and reattached
     * at the end, so the setChecked calls here do not send mode commands.
     */
    private void bindUi() {

        AppCurrentStatus status = getNodeApp().getAppStatus();
        //Setting
        int operatingLevel = status.getSetting(RegulatorViewHelper.SETTING_OPERATING_LEVEL, RegulatorViewHelper.SETTING_OPERATING_LEVEL_DEFAULT_VALUE);
        int operatingMode = status.getSetting(RegulatorViewHelper.SETTING_OPERATING_MODE, RegulatorViewHelper.SETTING_OPERATING_MODE_DEFAULT_VALUE);

        Timber.d("Setting level: " + operatingLevel);
        Timber.d("Setting operatingMode: " + operatingMode);

        // Offline nodes get a disabled slider except in picker mode. The mode branches below may
        // disable it again.
        seekBar.setEnabled(!status.isOffline() || getPickerMode());

        operatingModeRadioGroup.setOnCheckedChangeListener(null);

        operatingModeRadioGroup.setEnabled(!status.isOffline());
        operatingModeSpinner.setEnabled(!status.isOffline());
        operatingModeDimmerRadioButton.setEnabled(!status.isOffline());
        operatingModeRegulatorRadioButton.setEnabled(!status.isOffline());
        operatingModeSwitchRadioButton.setEnabled(!status.isOffline());


        // Non-SSD_1 nodes use a 0–100 percent scale, and the stored mode is clamped to the
        // spinner's range. For example, mode 5 with 3 spinner items selects position 2, and the
        // clamped value is also used for the switch check below.
        if (getNodeApp().getReleaseNodeType() != ReleasedNodeType.SSD_1) {
            operatingModeRegulatorRadioButton.setVisibility(View.GONE);
            seekBar.setMax(100);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                seekBar.setTickMark(null);
            }
            if (operatingMode >= operatingModeSpinner.getAdapter().getCount()) {
                operatingMode = operatingModeSpinner.getAdapter().getCount() - 1;
            }
            operatingModeSpinner.setSelection(operatingMode, false);

            if (operatingMode == MODE_NORMAL_SWITCH) {
                seekBar.setEnabled(false);
                if (getPickerMode()) {
                    dimmerInSwitchOnlyModeTextView.setVisibility(View.VISIBLE);
                }
            }
        }
        else if (operatingMode == MODE_REGULATOR) {
            // Regulator mode on SSD_1 has max 4, so progress 0–4 stands for levels 1–5.
            operatingModeRegulatorRadioButton.setChecked(true);
            operatingModeDimmerRadioButton.setChecked(false);
            operatingModeSwitchRadioButton.setChecked(false);
            operatingModeRegulatorRadioButton.setVisibility(View.VISIBLE);
            if (getNodeApp().getReleaseNodeType() == ReleasedNodeType.SSD_1) {
                seekBar.setMax(4);
            }
            regulatorLabelTextView.setText(getView().getContext().getString(R.string.change_the_regulator_level));
        }
        else if (operatingMode == MODE_NORMAL_SWITCH) {
            // The progress set here is replaced below by the stored level, unless that level is
            // unknown or not required.
            operatingModeSwitchRadioButton.setChecked(true);
            operatingModeRegulatorRadioButton.setChecked(false);
            operatingModeDimmerRadioButton.setChecked(false);
            seekBar.setEnabled(false);
            if (getPickerMode()) {
                dimmerInSwitchOnlyModeTextView.setVisibility(View.VISIBLE);
            }
            seekBar.setProgress(seekBar.getMax());
        }
        else {
            // Mode 0 and any other unmatched value land here. On SSD_1, max 7 gives levels 1–8.
            operatingModeDimmerRadioButton.setChecked(true);
            operatingModeRegulatorRadioButton.setChecked(false);
            operatingModeSwitchRadioButton.setChecked(false);
            if (getNodeApp().getReleaseNodeType() == ReleasedNodeType.SSD_1) {
                seekBar.setMax(7);
            }
            regulatorLabelTextView.setText(getView().getContext().getString(R.string.change_dimmer_level));
        }

        //check if there are any settings
        if (operatingLevel == Setting.Companion.getUNKNOWN()
            || operatingLevel == Setting.Companion.getNOT_REQUIRED()) {
            // Without a usable stored level the slider shows full.
            seekBar.setProgress(seekBar.getMax());
        } else {
            //set the level
            if (getNodeApp().getReleaseNodeType() == ReleasedNodeType.SSD_1) {
                // SSD_1 levels are stored 1-based, so level 3 becomes progress 2. SeekBar clamps
                // values outside 0..max.
                seekBar.setProgress(operatingLevel - 1);
            } else {
                seekBar.setProgress(operatingLevel);
            }
        }
        // The label must be refreshed after max and progress are final, since it is computed from
        // both.
        updateProgressLabel(seekBar);
        operatingModeRadioGroup.setOnCheckedChangeListener(operatingModeChangeListener);
    }

    // tries the local loop first, falls back to the internet; returns 0 for LAN, 1 for internet
    private int setDimmerProgress(int progressWithVirtualDeviceAdjustment, boolean updatePersistent) {
        final LocalLoopChannel localLoopChannel = LocalLoopChannel.getInstance();
        if (localLoopChannel.isIsListening()
                && HubInfoHolder.getHubInfo(getNodeApp().getHubId()) != null
                && App.getInstance().shouldUseLocalLoop()
                && localLoopChannel.isEligibleForLocalControl()
                && getNodeApp().isHubReacheableInLan()) {

            if (setDimmerProgressThroughLAN(progressWithVirtualDeviceAdjustment, updatePersistent)) {
                return 0;
            } else {
                setDimmerProgressThroughInternet(progressWithVirtualDeviceAdjustment, updatePersistent);
                return 1;
            }
        } else {
            setDimmerProgressThroughInternet(progressWithVirtualDeviceAdjustment, updatePersistent);
            return 1;
        }
    }

    /**
     * Sends the level through UdpChannel as a SET. The local status is updated only if the send
     * does not throw; on failure a notify event is posted and the status keeps its old level.
     */
    private void setDimmerProgressThroughInternet(int progressWithVirtualDeviceAdjustment, boolean updatePersistent) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("hubid", getNodeApp().getHubId());
        params.put("nodeid", getNodeApp().getNodeId());
        params.put("nodeshortid", String.valueOf(getNodeApp().getNodeShortId()));
        params.put("appid", String.valueOf(getNodeApp().getAddress()));
        params.put("p", String.valueOf(updatePersistent));
        params.put("key", String.valueOf(SETTING_OPERATING_LEVEL));
        params.put("value", String.valueOf(progressWithVirtualDeviceAdjustment));
        // The slider value is sent as is unless a non-SSD_1 node is in mode 3 or higher.
        short level = (short)progressWithVirtualDeviceAdjustment;
        if (getNodeApp().getReleaseNodeType() != ReleasedNodeType.SSD_1) {
            int operatingMode = getNodeApp().getAppStatus().getSetting(SETTING_OPERATING_MODE, SETTING_OPERATING_MODE_DEFAULT_VALUE);
            // modes from 3 upwards map the level through a custom dimmer curve
            if (operatingMode >= 3) {
                try {
                    // Modes 3 and up pick a row of the custom dimmer table by operatingMode - 3,
                    // so mode 3 uses row 0; the slider position indexes the column. An index
                    // outside the table, or any other failure, aborts the send with a notice.
                    level = (short)ColorUtils.INSTANCE.getDimmerCustomArray()[operatingMode - 3][progressWithVirtualDeviceAdjustment];
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    EventBus.getDefault().post(new Events.Notify("Could not change level"));
                    return;
                }
            }
        }

        // The payload is 3 bytes: the 16-bit level, little-endian, then the raw slider value. For
        // example, slider 40 in mode 0 gives 0x28, 0x00, 0x28.
        byte values[] = ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN).putShort(level)
                .put((byte) progressWithVirtualDeviceAdjustment).array();

        params.put("values", values);

        // These are decimal strings of signed byte values. rt is the enum ordinal, so reordering
        // ReleasedNodeType changes what is sent.
        params.put("bm", String.valueOf((byte)getNodeApp().getBitMask()));
        params.put("sb", String.valueOf((byte)getNodeApp().getShiftBy()));
        params.put("rt", String.valueOf((byte)getNodeApp().getReleaseNodeType().ordinal()));

        //fire the send command
        try {
            UdpChannel.sendCommand(params, UdpChannel.AppMsgConstants.AppMsgType.SET, updatePersistent);
            getNodeApp().getAppStatus().setSetting(SETTING_OPERATING_LEVEL, Integer.valueOf(progressWithVirtualDeviceAdjustment).byteValue());
        } catch (Exception e) {
            EventBus.getDefault().post(new Events.Notify("Could not change level"));
        }
    }


    /**
     * Builds the same 3-byte payload as the internet path and sends it as a local-loop setting
     * packet. Any exception, including a custom-table index out of range, returns false so the
     * caller falls back to the internet path. The app status is not updated here.
     */
    private boolean setDimmerProgressThroughLAN(int progressWithVirtualDeviceAdjustment, boolean updatePersistent) {
        try {
            HubProcessor hubProcessor = HubProcessor.getInstance();
            short level = (short)progressWithVirtualDeviceAdjustment;
            if (getNodeApp().getReleaseNodeType() != ReleasedNodeType.SSD_1) {
                int operatingMode = getNodeApp().getAppStatus().getSetting(SETTING_OPERATING_MODE, SETTING_OPERATING_MODE_DEFAULT_VALUE);
                if (operatingMode >= 3) {
                    level = (short)ColorUtils.INSTANCE.getDimmerCustomArray()[operatingMode - 3][progressWithVirtualDeviceAdjustment];
                }
            }
            byte values[] = ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN).putShort(level)
                    .put((byte) progressWithVirtualDeviceAdjustment).array();

            //okay, we use create packet to create a setting packet
            WiznPacket packet = hubProcessor.createNodeAppSettingPacket(getNodeApp().getHub(), getNodeApp().getNodeShortId(), getNodeApp().getBitMask(), SETTING_OPERATING_LEVEL, values, updatePersistent);
            LocalLoopChannel.getInstance().sendCommand(packet, updatePersistent);

            return true;
        } catch (HubOfflineException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Sets the operation mode
     */
    private void setOperatingMode(byte operatingMode) {
        Timber.d("setOperatingMode: " + operatingMode);
        if (getNodeApp().isHubReacheableInLan()) {
            setOperatingModeOverLan(operatingMode);
        } else {
            setOperatingModeOverWan(operatingMode);
        }
        // Switch mode has no level to adjust, so the slider is locked. Any other mode unlocks it.
        if (operatingMode == MODE_NORMAL_SWITCH) {
            seekBar.setEnabled(false);
            if (getPickerMode()) {
                dimmerInSwitchOnlyModeTextView.setVisibility(View.VISIBLE);
            }
        } else {
            seekBar.setEnabled(true);
            if (getPickerMode()) {
                dimmerInSwitchOnlyModeTextView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Only HubOfflineException triggers the fallback to the internet path; other exceptions
     * propagate to the caller.
     */
    private void setOperatingModeOverLan(byte operatingMode) {
        try {
            LocalLoopChannel.getInstance().sendAppSetting(getNodeApp(), SETTING_OPERATING_MODE, (short)operatingMode);
        } catch (HubOfflineException e) {
            e.printStackTrace();
            setOperatingModeOverWan(operatingMode);
        }
    }

    /**
     * Mode changes are always sent as persistent ("p" true). The local mode is stored only when
     * the send does not throw, and failures are only printed, with no notify event.
     */
    private void setOperatingModeOverWan(byte operatingMode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("nodeshortid", String.valueOf(getNodeApp().getNodeShortId()));
        params.put("hubid", getNodeApp().getHubId());
        params.put("appid", getNodeApp().getAddress());
        params.put("key", String.valueOf(SETTING_OPERATING_MODE));
        params.put("p", String.valueOf(true));
        params.put("value", String.valueOf(operatingMode));
        params.put("bm", String.valueOf((byte)getNodeApp().getBitMask()));
        params.put("sb", String.valueOf((byte)getNodeApp().getShiftBy()));
        params.put("rt", String.valueOf((byte)getNodeApp().getReleaseNodeType().ordinal()));

        /**
         * Send the request
         */

        try {
            UdpChannel.sendCommand(params, UdpChannel.AppMsgConstants.AppMsgType.SET);
            //now set the operating mode
            getNodeApp().getAppStatus().setSetting(SETTING_OPERATING_MODE, operatingMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the progress label
     * @param seekBar
     */
    private void updateProgressLabel(SeekBar seekBar) {
        if (getNodeApp().getReleaseNodeType() == ReleasedNodeType.SSD_1) {
            regulatorValueTextView.setText(String.format("%d/%d", seekBar.getProgress() + 1, seekBar.getMax() + 1));
        }
        else {
            regulatorValueTextView.setText(String.format("%d%%", seekBar.getProgress() * 100 / seekBar.getMax()));
        }
    }


    /**
     * Event listeners
     */

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only user-initiated changes are acted on; programmatic setProgress calls pass false.
        if (b) {
            //update the label
            updateProgressLabel(seekBar);
            if (getPickerMode()) {
                /**
                 * Send an update if necessary
                 */
                LinkedHashMap<Integer, Integer> settings = new LinkedHashMap<>();
                settings.put((int) RegulatorViewHelper.SETTING_OPERATING_LEVEL, levelAt(i));
                notifySettingsChoosen(settings);
            }
            else if (System.currentTimeMillis() - lastProgressUpdateTs > DIMMER_UPDATE_MIN_PERIOD) {
                lastProgressUpdateTs = System.currentTimeMillis();
                setDimmerProgress(levelAt(i), false);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // no op
    }

    /**
     * The persistent send on release always uses the internet path, whatever the LAN state.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        /**
         * At the end of the move we update persistent
         */
        if (getPickerMode()) {
            return;
        }
        setDimmerProgressThroughInternet(levelAt(seekBar.getProgress()), true);
    }

    /**
     * The level a seek-bar position stands for: SSD_1 levels are 1-based, the seek bar 0-based.
     */
    private int levelAt(int progress) {
        // This is the inverse of the minus one in bindUi: SSD_1 progress 0 is level 1.
        return getNodeApp().getReleaseNodeType() == ReleasedNodeType.SSD_1 ? progress + 1 : progress;
    }

    /**
     * Maps the checked button to a mode and logs it. Any ID other than the regulator or dimmer
     * button counts as normal switch. It fires for each check change once bindUi has reattached
     * it.
     */
    private RadioGroup.OnCheckedChangeListener operatingModeChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            byte operatingMode;
            switch (checkedId) {
                case R.id.regulatorRadioButton:
                    operatingMode = MODE_REGULATOR;
                    EventLogger.clog("om_regulator");
                    break;
                case R.id.dimmerRadioButton:
                    operatingMode = MODE_DIMMER;
                    EventLogger.clog("om_dimmer");
                    break;
                default:
                    EventLogger.clog("om_normal_switch");
                    operatingMode = MODE_NORMAL_SWITCH;
                    break;
            }
            setOperatingMode(operatingMode);
        }
    };

    /**
     * The position becomes the mode byte directly, so positions 3 and up select custom dimmer
     * curves for later level sends.
     */
    private AdapterView.OnItemSelectedListener operatingModeChangeSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            byte operatingMode = (byte)i;
            setOperatingMode(operatingMode);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {}
    };
}

/*
 * Lets the user send new Wi-Fi credentials to the hub named by the "hub_id" extra. The SSID field
 * suggests networks taken from the current connection, the saved configurations and Wi-Fi scan
 * results, all pooled in the shared ssids set, and picking one fills in a stored password and
 * security type. Pressing save stores or clears the password, validates the fields, then tries the
 * local path and falls back to a UDP command. The button stays disabled until a
 * HubWifiUpdateResult event reports the outcome, and success closes the screen. The scan receiver
 * is registered only between onStart and onStop.
 */
package com.solvonor.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.objects.Hub;
import com.solvonor.android.localloop.HubInfoHolder;
import com.solvonor.android.localloop.HubProcessor;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class OnlineHubUpdateWifiActivity extends LocationAwareBaseActivity {
    @BindView(R.id.ssid_auto_complete_textview)
    AutoCompleteTextView ssidAutoCompleteTextview;
    @BindView(R.id.password_edittext)
    TextInputEditText passwordEdittext;
    @BindView(R.id.encryptTypeSpinner)
    Spinner encryptTypeSpinner;
    @BindView(R.id.save_wifi_button)
    Button saveWifiButton;
    @BindView(R.id.successLayout)
    LinearLayout successLayout;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.savePasswordCheckBox)
    CheckBox savePasswordCheckBox;

    /**
     * Collects every suggested SSID across bindUi runs and scan broadcasts; as it is a set, a
     * network seen by several sources appears only once.
     */
    HashSet<String> ssids = new HashSet<>();

    private String requestedHubId;
    /**
     * Holds the last chosen encryption type; when it is set from a suggestion it is also used as a
     * spinner position.
     */
    private byte securityType;
    /**
     * Taken from the "slot" extra, 0 when absent; it is passed to the newer local call and to the
     * WAN command.
     */
    private int slot;
    private Snackbar snackbar;

    /**
     * Runs once a scan started in bindUi completes. It relies on bindUi having already installed
     * the ArrayAdapter, which onCreate does before onStart registers this receiver.
     */
    private BroadcastReceiver wifiScanResultsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION, intent.getAction())) {
                WifiManager mainWifiObj = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                List<ScanResult> wifiScanList = mainWifiObj.getScanResults();

                ArrayAdapter<String> arrayAdapter = (ArrayAdapter<String>) ssidAutoCompleteTextview.getAdapter();

                for (ScanResult scanResult : wifiScanList) {
                    // Scan SSIDs may carry quotes; stripping them keeps the names in the same
                    // unquoted form as the rest of ssids.
                    String ssId = scanResult.SSID.replaceAll("\"", "");
                    // Names made only of uppercase hex digits once the fixed prefix is removed are
                    // taken as hub access points and left out; for example the prefix followed by
                    // 1A2B is skipped, while a name with lowercase letters is kept.
                    boolean hubApSSID = ssId.replaceAll("eGlu_", "").matches("^[0-9A-F]+$");
                    if (!hubApSSID) {
                        ssids.add(ssId);
                    }
                }

                // The adapter holds its own copy of the list, so clearing it leaves ssids intact,
                // and the whole set is then re-added.
                arrayAdapter.clear();
                arrayAdapter.addAll(ssids);
                arrayAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Stored passwords are keyed by the SSID wrapped in double quotes, the same form onViewClicked
     * uses when saving.
     */
    private AdapterView.OnItemClickListener autoSuggestionClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            String ssid = (String) adapterView.getAdapter().getItem(i);

            String password = App.getInstance().getWifiPassword("\"" + ssid + "\"");

            passwordEdittext.setText(password);

            // A null cipher means the type is not known, so the spinner keeps its current choice.
            Byte cipher = getSecurityType(ssid);
            if (cipher != null) {
                securityType = cipher;
                encryptTypeSpinner.setSelection(securityType);
            }
        }
    };

    /**
     * Retry on the enable-Wi-Fi prompt reruns bindUi and then dismisses the bar.
     */
    private View.OnClickListener snackAction = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            bindUi();
            if (snackbar != null) {
                snackbar.dismiss();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_hub_wifi_change);
        slot = getIntent().getIntExtra("slot", 0);
        // Binding must come before bindUi, which reads every bound view.
        ButterKnife.bind(this);
        requestedHubId = getIntent().getStringExtra("hub_id");

        bindUi();
        performWifiCheck();
    }

    private void bindUi() {
        // Position 2 is the default until a connected network with a known cipher overrides it.
        encryptTypeSpinner.setSelection(2);

        WifiManager mainWifiObj = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mainWifiObj.getConnectionInfo();

        // Results arrive later through wifiScanResultsReceiver, not from this call.
        mainWifiObj.startScan();

        // Only a fully associated connection (supplicant state COMPLETED) prefills the form; while
        // the device is still connecting, the fields are left as they are.
        if (wifiInfo != null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            String ssid = wifiInfo.getSSID().replaceAll("\"", "");
            ssidAutoCompleteTextview.setText(ssid);

            String password = App.getInstance().getWifiPassword("\"" + ssid + "\"");
            passwordEdittext.setText(password);

            Byte cipher = getSecurityType(ssid);
            if (cipher != null) {
                securityType = cipher;
                encryptTypeSpinner.setSelection(securityType);
            }
        }

        // A null list is taken to mean Wi-Fi is off, and an indefinite snackbar with a retry
        // action is shown.
        List<WifiConfiguration> wifiConfigurations = mainWifiObj.getConfiguredNetworks();
        if (wifiConfigurations != null) {
            for (int i = 0; i < wifiConfigurations.size(); i++) {
                WifiConfiguration wifiConfig = wifiConfigurations.get(i);
                ssids.add(wifiConfig.SSID.replace("\"",""));
            }
        } else {
            snackbar = showCroutonMain(getString(R.string.prompt_enable_wifi), getString(R.string.retry), snackAction, Snackbar.LENGTH_INDEFINITE);
        }

        // A new adapter is built on each run, holding a copy of ssids.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList(ssids));
        ssidAutoCompleteTextview.setAdapter(arrayAdapter);
        //This will enable auto complete suggestions even without type any chars
        ssidAutoCompleteTextview.setThreshold(0);

        ssidAutoCompleteTextview.setOnItemClickListener(autoSuggestionClickListener);
    }

    /**
     * Both fields are checked before returning, so both errors can show at once.
     */
    private boolean isValid(String ssId, String password) {
        boolean isValid = true;

        if (TextUtils.isEmpty(ssId)) {
            ssidAutoCompleteTextview.setError(getString(R.string.error_ssid_blank));
            isValid = false;
        }

        if (TextUtils.isEmpty(password)) {
            passwordEdittext.setError(getString(R.string.error_password_blank));
            isValid = false;
        }

        return isValid;
    }

    private void performWifiCheck() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // getFrequency is in MHz, and anything above 3000 is in the 5 GHz band (e.g.
                    // 5180), while 2.4 GHz channels sit near 2412 to 2484.
                    if (wifiInfo.getFrequency() > 3000) {
                        showCroutonIndefinite("You are connected to a 5 GHz WiFi network. eGlu HUB can only connect to a 2.4 GHz Wi-Fi network.");
                    }
                }
            }

        }
    }

    private boolean sendOverLan(String ssId, String password, byte cipher) {
        // The local path is tried only when HubInfoHolder has an entry for this hub; otherwise the
        // false result sends the caller to WAN.
        if (HubInfoHolder.getHubInfo(requestedHubId) != null) {
            try {
                Hub hub = MemCache.INSTANCE.getHub(requestedHubId);
                // Versions are compared as strings, character by character; hubs at or past the
                // threshold get the call that also takes the slot.
                if (hub.isEdge() && hub.getFirmwareVersion().compareTo("04010000002002") >= 0) {
                    HubProcessor.getInstance().sendWifiCredentialsHubPro(requestedHubId, ssId, cipher, password, slot);
                } else {
                    HubProcessor.getInstance().sendWifiCredentialsOnline(requestedHubId, ssId, cipher, password);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean sendOverWan(String ssid, String password, byte encryptionType) {
        // Every value is a string; lat and lon are added only when a location is known.
        final HashMap<String, Object> hubData = new HashMap<>();
        hubData.put("hubid", requestedHubId);
        hubData.put("ssid", ssid);
        hubData.put("password", password);
        hubData.put("slot", String.valueOf(slot));

        Location location = getCurrentLocation();
        if (location != null) {
            hubData.put("lat", String.valueOf(location.getLatitude()));
            hubData.put("lon", String.valueOf(location.getLongitude()));
        }

        hubData.put("etype", String.valueOf(encryptionType));

        try {
            // On failure the user sees a retry message, and the false result keeps the progress UI
            // hidden.
            UdpChannel.sendCommand(hubData, UdpChannel.AppMsgConstants.AppMsgType.UPDATE_WIFI, true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            showCrouton("Unable to send. Try again.");
        }

        return false;
    }

    /**
     * Nothing is sent when validation fails. Once a send starts, the button stays disabled until
     * onEventMainThread receives the result.
     */
    private void sendWifiCredentials(String ssid, String password, byte encryptionType) {
        if (isValid(ssid, password)) {
            boolean start = sendOverLan(ssid, password, encryptionType);
            if (!start) {
                start = sendOverWan(ssid, password, encryptionType);
            }
            if (start) {
                progressBar.setVisibility(View.VISIBLE);
                saveWifiButton.setEnabled(false);
                Utils.hideKeyboard(OnlineHubUpdateWifiActivity.this);
            }
        }
    }

    @Override
    public void onEventMainThread(Events.HubWifiUpdateResult hubWifiUpdateResult) {
        // Re-enabled on both outcomes so that a failed attempt can be retried.
        progressBar.setVisibility(View.GONE);
        saveWifiButton.setEnabled(true);
        if (hubWifiUpdateResult.isUpdated()) {
            showCrouton("HUB WiFi Updated Successfully");
            finish();
        } else {
            showCrouton("HUB WiFi failed. Check your password.");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop; unregistering a receiver that was never registered throws, so the
        // two calls must stay balanced.
        registerReceiver(wifiScanResultsReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(wifiScanResultsReceiver);
    }

    @OnClick(R.id.save_wifi_button)
    public void onViewClicked() {
        String ssId = ssidAutoCompleteTextview.getText().toString();
        String password = passwordEdittext.getText().toString();

        // Runs before validation, so the stored password for this SSID is saved or cleared even
        // when sending is then rejected.
        if (savePasswordCheckBox.isChecked()) {
            App.getInstance().saveWifiPassword("\"" +ssId + "\"", password);
        } else {
            App.getInstance().clearWifiPassword("\"" +ssId + "\"");
        }

        // The spinner's selected item id, narrowed to a byte, is the encryption type that is sent
        // and kept in the field.
        byte securityType = (byte) encryptTypeSpinner.getSelectedItemId();
        this.securityType = securityType;
        sendWifiCredentials(ssId, password, securityType);
    }

    /**
     * The location callbacks do nothing; sendOverWan reads getCurrentLocation at send time
     * instead.
     */
    @Override
    public void onLocationSettingDisabled() {

    }

    @Override
    public void onLocationUpdate() {

    }

    @Override
    public void onLocationSettingEnabled() {

    }

    @Override
    public void onStopLocationUpdates() {

    }
}

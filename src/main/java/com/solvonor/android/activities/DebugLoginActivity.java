package com.solvonor.android.activities;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.views.CheckBox;

/**
 * Turns the app's debug features on with a password or off with one tap, lets the user pick a dev
 * server address and whether to use it, and can join preset Wi-Fi networks.
 */
public class DebugLoginActivity extends BaseLoggedInActivity {

    public static final String DEBUG_DEV_SERVER_IP = "dev_server_ip";
    public static final String DEBUG_USE_DEV_SERVER = "dev_use_debug_server";

    @BindView(R.id.password)
    EditText password;

    @BindView(R.id.devServerIpEditText)
    EditText devServerIpEditText;

    @BindView(R.id.disablePromptTextView)
    TextView disablePromptTextView;

    @BindView(R.id.pointToDevServerCheckedTextView)
    CheckBox pointToDevCheckBox;

    @BindView(R.id.login)
    Button login;

    private void connectToSSID(String ssid, String pw) {
        String networkSSID = ssid;
        String networkPass = pw;

        WifiConfiguration conf = new WifiConfiguration();
        // WifiConfiguration expects the SSID and the key wrapped in double quotes; without them
        // the values are read in another format.
        conf.SSID = String.format("\"%s\"", networkSSID);    // Please note the quotes. String should contain ssid in quotes
        conf.preSharedKey = String.format("\"%s\"", networkPass);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // addNetwork returns -1 on failure; that value is passed to enableNetwork without being
        // checked.
        int netId = wifiManager.addNetwork(conf);
        // Disconnecting first and then enabling the network with the second argument true makes
        // the device leave its current network for this one.
        wifiManager.disconnect();
        wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
    }

    private void enable() {
        App.getInstance().setDebugFeaturesEnabled(true);
    }

    private void handleDisableRequest() {
        App.getInstance().setDebugFeaturesEnabled(false);
    }

    private void handleEnableRequest() {
        if (password.getText().toString().equals("DEBUG_PASSWORD_PLACEHOLDER")) {
            enable();
            // The screen closes only on a correct password; a wrong one leaves the screen open.
            finish();
        } else {
            showCrouton("Invalid password");
        }
    }

    private void initDebugOptions() {
        // The dev-server controls appear only while debug features are on; turning them off hides
        // them again.
        findViewById(R.id.devServerDetailsLayout).setVisibility(View.VISIBLE);
        // Setting the checkbox here fires updateDevServerSetting, which writes the same value back
        // to the preferences.
        pointToDevCheckBox.setChecked(ApiClient.isDevEnabled());
        devServerIpEditText.setText(ApiClient.getDebugServerIp());
    }

    private void initUi() {
        if (App.getInstance().isDebugFeaturesEnabled()) {
            password.setVisibility(View.GONE);
            disablePromptTextView.setVisibility(View.VISIBLE);
            login.setText("Disable");
            initDebugOptions();
        } else {
            password.setVisibility(View.VISIBLE);
            disablePromptTextView.setVisibility(View.GONE);
            login.setText("Enable");
            findViewById(R.id.devServerDetailsLayout).setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.login)
    void buttonClick() {
        if (App.getInstance().isDebugFeaturesEnabled()) {
            // initUi runs again after disabling so the screen shows the password field and the
            // Enable label.
            handleDisableRequest();
            initUi();
        } else {
            handleEnableRequest();
        }
    }

    @OnClick(R.id.wizn)
    void connectToWiZN() {
        connectToSSID("WiZN", "WIFI_PASSWORD_PLACEHOLDER");
    }

    @OnClick(R.id.wiznDemo)
    void connectToWiznDemo() {
        connectToSSID("XT1022 4047", "WIFI_PASSWORD_PLACEHOLDER");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_login);
        ButterKnife.bind(this);
        initUi();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_debug_login, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.updateDevServerIp)
    void updateDevServerIp() {
        PreferenceManager.
                getDefaultSharedPreferences(this).
                edit().
                putString(DEBUG_DEV_SERVER_IP, devServerIpEditText.getText().toString()).
                apply();
    }

    @OnCheckedChanged(R.id.pointToDevServerCheckedTextView)
    void updateDevServerSetting(boolean checked) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(DEBUG_USE_DEV_SERVER, checked).apply();
    }
}

/*
 * Walks the user through putting a hub onto their home Wi-Fi. First it finds the hub's soft AP in
 * a Wi-Fi scan, and the user picks the hub and a place and types the home network password. Then
 * it prepares the cloud with softApConfig, makes sure a key for the hub exists, joins the soft AP
 * and sends the home credentials through HubProcessor. After that it polls the hub over UDP until
 * a HubStateUpdate reports it online. Progress moves through the fields step, isConfiguring,
 * prepared and restored, and through a Handler whose message codes carry every timeout and
 * periodic check. storeUserConnectedSsid must run before configure, because
 * previouslyConnectedNetwork is read without null checks throughout.
 */
package com.solvonor.android.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.airbnb.lottie.LottieAnimationView;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.activities.adapters.PlacesBaseAdapter;
import com.solvonor.android.data.objects.Hub;
import com.solvonor.android.data.objects.PersonalizationData;
import com.solvonor.android.data.objects.Place;
import com.solvonor.android.data.services.HubService;
import com.solvonor.android.localloop.HubProcessor;
import com.solvonor.android.localloop.SoftApChannel;
import com.solvonor.android.localloop.utils.Utils;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.EventLogger;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.NetworkUtils;
import com.solvonor.android.utils.ServerUtils;
import com.solvonor.android.utils.WizardWifiManager;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class HubConfigurationActivity extends LocationAwareBaseActivity {
  /**
   * Overall budget in milliseconds (2 minutes) from connectToEgluAp until timedOut aborts, unless
   * stopPeriodicJobs removes the pending message first.
   */
  public static final int COMISSIONING_TIMEOUT = 120000;
  /**
   * Interval in milliseconds between HUB_STATUS queries once the credentials have been delivered.
   */
  private static final long HUB_STATUS_CHECK_PERIOD = 2000;

  /**
   * Delay before the first soft AP check after connecting starts; after that the check repeats
   * every 100 ms until it succeeds.
   */
  public static final int SOFT_AP_CONNECTION_IDLING_TIME = 6000;
  private static final int PERMISSION_RC_LOCATION = 12;
  /**
   * Handler message codes; each is acted on in handler.handleMessage and cancelled by code through
   * handlerRemoveMessages.
   */
  private static final int WHAT_MSG_FINISH = 11;
  private static final int WHAT_CONNECTION_TIMEOUT = 10;
  private static final int WHAT_CHECK_SOFT_AP = 13;
  private static final int WHAT_CHECK_HUB_STATUS = 14;
  private static final int WHAT_EGLU_AP_TIMEOUT = 15;
  private static final int WHAT_SCAN_WIFI = 16;
  private static final int WHAT_REFRESH_PRE_CONNECT = 17;
  private static final int WHAT_REFRESH_PRE_CONNECT_GIVE_UP = 18;

  @BindView(R.id.config_progress) ProgressBar configProgress;
  @BindView(R.id.config_passwd_input) EditText configPasswdInput;
  @BindView(R.id.update_textview) TextView updateTextview;
  @BindView(R.id.config_start_button) Button configStartButton;

  /**
   * Used only to build user-facing text.
   */
  String deviceType = "HUB";
  private WizardWifiManager mWizardWifiManager;
  @BindView(R.id.spinner) Spinner spinner;
  @BindView(R.id.stateProgressBar) StateProgressBar stateProgressBar;
  @BindView(R.id.placeSpinner) Spinner placesSpinner;
  private PlacesBaseAdapter placesAdapter;
  private BigInteger placeId;

  /**
   * True between startConfiguring and stopConfiguring; lookupEgluSoftAP skips its refresh and
   * setHubApAvailable reports failure only while this is set.
   */
  private boolean isConfiguring;
  /**
   * Guards against a second softApConfig request; set before the call is queued and cleared on
   * failure or stop.
   */
  private boolean prepared;
  private boolean sentPassword;
  /**
   * True when no Wi-Fi restore is pending; connectToEgluAp clears it so the next
   * restoreSavedWifiState actually reconnects the home network, and only once.
   */
  private boolean restored = true;
  @BindView(R.id.progressUpdatesLayout) LinearLayout progressUpdatesLayout;
  /**
   * Set once lookupEgluSoftAP finds a soft AP; after that, location updates and network changes no
   * longer trigger rescans or lookups.
   */
  private boolean isEgluHotspotFound;

  @BindView(R.id.wifiPasswordPromptTextView) TextView wifiPasswordPromptTextView;
  @BindView(R.id.troubleShootingTextView) TextView troubleShootingTextView;
  @BindView(R.id.troubleShootingGuideTextView) TextView troubleShootingGuideTextView;
  @BindView(R.id.noWifiConnectionTextView) TextView noWifiConnectionTextView;
  @BindView(R.id.noEgluSoftApWifiConnectionTextView) TextView noEgluSoftApWifiConnectionTextView;
  @BindView(R.id.openWifiSettingsTextView) TextView openWifiSettingsTextView;
  @BindView(R.id.savePasswordCheckBox) CheckBox savePasswordCheckBox;

  private String requestedHubId;

  /**
   * Set by the give-up message; from then on lookupEgluSoftAP shows the "no soft AP" prompt
   * instead of starting another scan.
   */
  private boolean egluHotspotTimedOut;
  /**
   * Keeps lookupEgluSoftAP from starting a new scan while one started by it is still pending.
   */
  private boolean scanInProgress;
  @BindView(R.id.wifiDownWarningTextView) TextView wifiDownWarningTextView;
  @BindView(R.id.wifiConnectedLayout) LinearLayout wifiConnectedLayout;
  @BindView(R.id.wifi_ssid_textview) TextView wifiSsidTextView;
  /**
   * The home network captured at step 0; its SSID is what gets sent to the hub, saved with the
   * password and restored afterwards.
   */
  private WifiInfo previouslyConnectedNetwork;
  /**
   * Soft AP SSID without quotes; getHubeId derives the hub id from it, and all SSID matching uses
   * contains against it.
   */
  private String hubSSIDBeingConfigured;
  private List<WifiConfiguration> savedNetworks;

  private boolean isHubApAvailable;
  private boolean isWifiListenerRegistered;
  /**
   * Set only when the hub is reported online and is not owned by another account; preFinish logs
   * success or failure from it.
   */
  private boolean success;
  /**
   * Set when a HubConfigFailed event names another owner; it suppresses the success UI in later
   * config and state events.
   */
  private boolean existsInOtherAccount;
  /**
   * Registered 10 s after scanWifi starts a scan and removed by unregisterWifiResultsListener,
   * which tracks registration in isWifiListenerRegistered.
   */
  private BroadcastReceiver wifiScanReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (intent != null && TextUtils.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION, intent.getAction())) {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wifi.getScanResults();

        for (ScanResult scanResult : results) {
          // Quotes are stripped so scan SSIDs compare against the unquoted hubSSIDBeingConfigured.
          if(hubSSIDBeingConfigured!= null &&  scanResult.SSID.replaceAll("\"","").contains(hubSSIDBeingConfigured)){
            return;
          }
        }
      }
    }
  };
  /**
   * Ordinal of the StateNumber last passed to setProgressState, and 0 before any call, so the
   * range checks in checkIfNeedsSending and onResume depend on the enum's declaration order.
   */
  private int step = 0;
  /**
   * Time in milliseconds before the manual-connect troubleshooting (step 1) is shown if the soft
   * AP has not been joined.
   */
  private int SOFT_AP_CONNECTION_TIMEOUT = 10000;
  @BindView(R.id.lav_thumbUp) LottieAnimationView lav_thumbUp;
  @BindView(R.id.toolbar) Toolbar toolbar;

  /**
   * Sends a HUB_STATUS UDP query using the dashed form of the id; the answer comes back as a
   * HubStateUpdate event. If sending throws, the UDP channel is re-registered so the next poll, 2
   * s later, can get through.
   */
  private void checkIfHubIsOnline(String id) {
    if (id == null) return;
    HashMap<String, Object> params = new HashMap<>();
    params.put("hubid", convertToDashedId(id));
    try {
      UdpChannel.sendCommand(params, UdpChannel.AppMsgConstants.AppMsgType.HUB_STATUS, false);
    } catch (Exception e) {
      e.printStackTrace();
      UdpChannel.registerAsync();
    }
  }

  /**
   * Runs on every Wi-Fi connectivity change. While still in the connecting steps and already on a
   * soft AP, which covers a user who joined it by hand, it sends the credentials at once and jumps
   * to the waiting stage. Once past that stage and back on the home network, it re-registers UDP
   * so status queries go out over the home network.
   */
  private void checkIfNeedsSending() {
    Timber.d("checkIfNeedsSending step : " + step);

    if (step > 0 && step <= 3 && isConnectedToEgluSoftAp()) {
      sendPasswordToHub();
      handlerRemoveMessages(WHAT_EGLU_AP_TIMEOUT);
      handlePasswordProvidedSuccess();
    } else if (step >= 2 && isConnectedBackToPreviousAp()) {
      Timber.d("Back on original network.");
      UdpChannel.registerAsync();
    }
  }

  /**
   * API 29+ path: asks ConnectivityManager for a Wi-Fi network matching the hub SSID and the fixed
   * passphrase, without requiring internet, so the system handles the join. onAvailable hands over
   * to onConnectedToWifi to send the credentials, and onUnavailable offers a retry that issues the
   * same request again.
   */
  @RequiresApi(api = Build.VERSION_CODES.Q) private void connectToAccessPointQ(WifiConfiguration eGluApWifiConfig) {
    Timber.d("connectToAccessPointQ " + eGluApWifiConfig.SSID);
    WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder().setSsid(hubSSIDBeingConfigured)
        .setWpa2Passphrase("1234567890")
        .build();
    NetworkRequest networkRequest = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .setNetworkSpecifier(wifiNetworkSpecifier)
        .build();
    ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
    ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

      @Override public void onAvailable(@NonNull Network network) {
        Timber.d("onAvailable ");
        // The SSID from the config is quoted, but onConnectedToWifi matches with contains, so the
        // quotes do not stop the match.
        onConnectedToWifi(eGluApWifiConfig.SSID);
      }

      @Override public void onUnavailable() {
        Timber.d("onUnAvailable");
        showCrouton(
            "A known error while trying to open Wi-Fi Settings. If this problem persists, please start over again.",
            "Retry", new View.OnClickListener() {
              @Override public void onClick(View view) {
                connectToAccessPointQ(eGluApWifiConfig);
              }
            });
      }
    };
    connectivityManager.requestNetwork(networkRequest, networkCallback);
  }

  /**
   * Runs once a key for the hub is available and moves the UI to stage TWO. It arms three timers:
   * the 120 s overall timeout, the 10 s troubleshooting hint and the 6 s first soft AP check.
   * Clearing restored makes the later restore step reconnect the home network. Pre-Q it adds the
   * network and enables it on a background thread; Q and later go through connectToAccessPointQ.
   */
  private void connectToEgluAp() {
    if (handler != null) {
      setProgressState(StateProgressBar.StateNumber.TWO);
      showUpdateText("Connecting to the eGlu " + deviceType);
      restored = false;

      handler.sendEmptyMessageDelayed(WHAT_CONNECTION_TIMEOUT, COMISSIONING_TIMEOUT);
      handler.sendEmptyMessageDelayed(WHAT_EGLU_AP_TIMEOUT, SOFT_AP_CONNECTION_TIMEOUT);
      handler.sendEmptyMessageDelayed(WHAT_CHECK_SOFT_AP, SOFT_AP_CONNECTION_IDLING_TIME);
      Timber.d(deviceType + " being configured: " + hubSSIDBeingConfigured);
      WifiConfiguration conf = new WifiConfiguration();
      conf.SSID = "\"" + hubSSIDBeingConfigured + "\"";
      // The match is case-sensitive: SSIDs containing this prefix are joined as open networks, and
      // every other soft AP uses WPA-PSK with the fixed key.
      if (hubSSIDBeingConfigured.contains("eGLU_")) {
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
      } else {
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        conf.preSharedKey = "\"1234567890\"";
      }

      // SDK 29 is Android Q, where apps can no longer enable saved networks this way and must use
      // a network request.
      if (Build.VERSION.SDK_INT >= 29) {
        connectToAccessPointQ(conf);
      } else {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.addNetwork(conf);
        enableNetworkAsync(conf.SSID, HubConfigurationActivity.this);
      }
    }
  }

  /**
   * Converts the undashed hub id into the dashed hex form that UDP commands expect, using the byte
   * and hex helpers in Utils.
   */
  private String convertToDashedId(String shortId) {
    byte[] shortIdBytes = Utils.getBytes(shortId);
    return Utils.toHexWithDashes(shortIdBytes);
  }

  /**
   * Requests the hub's key over UDP; when it arrives, the HubSkeyAvailable handler continues with
   * connectToEgluAp. A send failure only shows a message and leaves the flow where it is.
   */
  private void fetchSKey(String id) {
    HashMap<String, Object> params = new HashMap<>();
    params.put("hubid", id);
    try {
      UdpChannel.sendCommand(params, UdpChannel.AppMsgConstants.AppMsgType.GET_SKEY);
    } catch (Exception e) {
      e.printStackTrace();
      showCrouton("Unable to configure now. Try again.");
    }
  }

  private WifiInfo getCurrentWifiNetwork() {
    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    WifiInfo currentWifi = wifiManager.getConnectionInfo();
    return currentWifi;
  }

  /**
   * Looks up the security type by the home SSID; previouslyConnectedNetwork must be non-null. A
   * null result is replaced with 2 in sendPasswordToHub.
   */
  @Nullable private Byte getCurrentWifiNetworkSecurity() {
    return getSecurityType(previouslyConnectedNetwork.getSSID());
  }

  // Strips the soft AP name prefixes and suffixes from the SSID to get the hub id.
  private String getHubeId() {
    // Every occurrence of each prefix is removed, not only the leading one, for example
    // "eGLU_HUB_AB12" becomes "eglu_hub_ab12", then "hub_ab12", then "ab12". The result is
    // lowercase, so the case-sensitive equals checks against event ids only match lowercase ids.
    String hubId;
    if (hubSSIDBeingConfigured != null) {
      hubId = hubSSIDBeingConfigured.toLowerCase()
          .replace("eglu_", "")
          .toLowerCase()
          .replace("edge_", "")
          .replace("_edge", "")
          .replace("lite_", "")
          .replace("pro_", "")
          .replace("hub_", "");
    } else {
      hubId = null;
    }
    return hubId;
  }

  /**
   * Moves to stage THREE and starts the 2 s hub status polling that runs until the hub is reported
   * online.
   */
  private void handlePasswordProvidedSuccess() {
    setProgressState(StateProgressBar.StateNumber.THREE);
    showUpdateText("Almost done. Just a few seconds.");
    hideTroubleShooting();
    triggerPeriodicHubStatusCheck();
  }

  /**
   * Dereferences handler, which onDestroy sets to null, so callers that can run late check handler
   * first.
   */
  private void handlerRemoveMessages(int what) {
    Timber.d("handlerRemoveMessages: " + what);
    handler.removeMessages(what);
  }

  private boolean hasSKey(String id) {
    // The key cache lives in App; a null entry means fetchSKey must be called before the soft AP
    // is joined.
    String sKey = App.getInstance().getSKey(id);
    return sKey != null;
  }

  private void hideTroubleShooting() {
    Timber.d("hideTroubleShooting");
    troubleShootingGuideTextView.setVisibility(View.GONE);
    troubleShootingTextView.setVisibility(View.GONE);
    openWifiSettingsTextView.setVisibility(View.GONE);
  }

  /**
   * Wires the help header to toggle the guide text and switch the arrow drawable between collapsed
   * and expanded.
   */
  private void initTroubleShootingViews() {
    troubleShootingTextView.setCompoundDrawablesWithIntrinsicBounds(
        getResources().getDrawable(R.drawable.ic_help_accent_24dp), null,
        getResources().getDrawable(R.drawable.ic_collapsed), null);
    troubleShootingTextView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (troubleShootingGuideTextView.getVisibility() == View.VISIBLE) {
          troubleShootingGuideTextView.setVisibility(View.GONE);
          troubleShootingTextView.setCompoundDrawablesWithIntrinsicBounds(
              getResources().getDrawable(R.drawable.ic_help_accent_24dp), null,
              getResources().getDrawable(R.drawable.ic_collapsed), null);
        } else {
          troubleShootingGuideTextView.setVisibility(View.VISIBLE);
          troubleShootingTextView.setCompoundDrawablesWithIntrinsicBounds(
              getResources().getDrawable(R.drawable.ic_help_accent_24dp), null,
              getResources().getDrawable(R.drawable.ic_expanded), null);
        }
      }
    });
  }

  /**
   * Compares the raw SSIDs that WifiInfo reports, so the quoting is the same on both sides;
   * previouslyConnectedNetwork must be non-null.
   */
  private boolean isConnectedBackToPreviousAp() {
    WifiInfo currentNetwork = getCurrentWifiNetwork();
    return TextUtils.equals(currentNetwork.getSSID(), previouslyConnectedNetwork.getSSID());
  }

  /**
   * Case-insensitive and matches any SSID containing the soft AP prefix, not only the hub being
   * configured.
   */
  private boolean isConnectedToEgluSoftAp() {
    WifiInfo currentNetwork = getCurrentWifiNetwork();
    Timber.d("Current WiFi ssid: " + (currentNetwork != null ? currentNetwork.getSSID() : ""));
    return (currentNetwork != null && currentNetwork.getSSID()
        .toLowerCase()
        .contains("eglu_"));
  }

  /**
   * Requires a non-blank password and a selected hub; each failure shows its own message.
   */
  private boolean isValid() {
    if (TextUtils.isEmpty(configPasswdInput.getText())) {
      showCrouton(R.string.error_password_blank);
      return false;
    } else if (hubSSIDBeingConfigured == null) {
      showCrouton("Select a " + deviceType + " eId to connect to");
      return false;
    }
    return true;
  }

  /**
   * Sends the credentials only if the joined SSID contains the selected hub SSID, so the later
   * home-network reconnect through enableNetwork does nothing here. Pre-Q it is reached from
   * enableNetwork on a background thread.
   */
  private void onConnectedToWifi(String ssid) {
    Timber.d("onConnectedToWifi step:" + step);
    if (hubSSIDBeingConfigured != null && ssid != null && ssid.contains(hubSSIDBeingConfigured)) {
      if (handler != null) {
        handlerRemoveMessages(WHAT_EGLU_AP_TIMEOUT);
      }
      sendPasswordToHub();
    }
  }

  /**
   * getFrequency is in MHz, so anything above 3000 counts as 5 GHz: 5180 exits, while 2.4 GHz
   * channels (2412 to 2484) pass. The activity exits with a message on 5 GHz or when no connection
   * info is returned.
   */
  private void performWifiCheck() {
    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    if (wifiManager != null) {
      WifiInfo currentWifi = wifiManager.getConnectionInfo();
      if (currentWifi != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          boolean is5GwifiDetected = currentWifi.getFrequency() > 3000;
          if (is5GwifiDetected) {
            showAlertAndExit(
                "You are connected to a 5 GHz WiFi network. Connect to a 2.4 GHz Wi-Fi network and try again later.");
          }
        }
      } else {
        showAlertAndExit("You are not connected to any Wi-Fi. Connect to a Wi-Fi network and try again later.");
      }
    }
  }

  /**
   * Runs before every finish: it asks App for a server status check (errors only logged), logs the
   * outcome, and on success records the unquoted home SSID on the cached hub being reconfigured.
   */
  private void preFinish() {
    try {
      App.getInstance().checkAppStatusViaServer(0L);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (success) {
      EventLogger.clog("hub_config_success");
      if (requestedHubId != null) {
        Hub hub = MemCache.INSTANCE.getHub(requestedHubId);
        if (hub != null) {
          hub.setSsid(previouslyConnectedNetwork.getSSID().replace("\"", ""));
        }
      }
    } else {
      EventLogger.clog("hub_config_failure");
    }
  }

  /**
   * Stage ONE: asks the cloud to prepare for the hub using location (0,0 when unknown), hub id,
   * home SSID and place. The place is the selected place or, failing that, the place in the cached
   * hub's personalization data. The response continues in callback. Nothing happens while Wi-Fi is
   * down or a request has already been made.
   */
  private void prepareCloudForHubConfig() {
    setProgressState(StateProgressBar.StateNumber.ONE);
    if (getWiFiManagerInstance().isWifiConnected() && !prepared) {
      configProgress.setOnClickListener(null);
      HubService hubService = ApiClient.getInstance().create(HubService.class);
      double latitude = 0;
      double longitude = 0;
      if (getCurrentLocation() != null) {
        latitude = getCurrentLocation().getLatitude();
        longitude = getCurrentLocation().getLongitude();
      }
      prepared = true;
      String id = getHubeId();
      String ssid = previouslyConnectedNetwork.getSSID().replace("\"", "");
      String placeIdString = null;
      BigInteger placeId = this.placeId;
      if (placeId == null) {
        Hub hub = MemCache.INSTANCE.getHub(id);
        if (hub != null) {
          PersonalizationData personalizationData = hub.personalizationData();
          if (personalizationData != null) {
            placeIdString = personalizationData.getPlaceId().toString();
          }
        }
      } else {
        placeIdString = String.valueOf(placeId);
      }
      Call<Void> call = hubService.softApConfig(latitude, longitude, id, ssid, placeIdString);
      call.enqueue(callback);
      showUpdateText("Preparing ...");
    }
  }

  /**
   * Called after a location fix: rescans if no soft AP has been found yet, and captures the home
   * network only before connecting starts.
   */
  private void refreshViewsNeeded() {
    if (!isEgluHotspotFound) {
      scanWifi();
    }
    if (step == 0) {
      storeUserConnectedSsid();
    }
  }

  /**
   * Runs on a background thread and only when connectToEgluAp has cleared restored; Q and later
   * can only prompt the user, while older versions re-enable networks directly.
   */
  private void restoreSavedWifiState() {
    Timber.d("restoreSavedWifiState() called");
    Thread t = new Thread() {
      @Override public void run() {
        if (!restored) {
          if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            restoreNetworkSyncQ();
          } else {
            restoreNetworkSyncPreQ();
          }
          restored = true;
        }
      }
    };
    t.start();
  }

  /**
   * Starts a scan now and, 10 s later on a background thread, registers the scan-results receiver
   * and records that it is registered.
   */
  private void scanWifi() {
    // refresh aps available.
    com.solvonor.android.utils.Utils.scanWifi();
    Thread thread = new Thread() {
      @Override public void run() {
        try {
          Thread.sleep(10000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        HubConfigurationActivity.this.registerReceiver(wifiScanReceiver,
            new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        isWifiListenerRegistered = true;
      }
    };
    thread.start();
  }

  /**
   * Needs both the home network and a selected hub. It sends the hub id, the unquoted home SSID,
   * the home security type (2 when unknown) and the trimmed password, then marks the password as
   * sent.
   */
  private void sendPasswordToHub() {
    com.solvonor.android.utils.Utils.logStacktrace("sendPasswordToHub");
    if (previouslyConnectedNetwork != null && hubSSIDBeingConfigured != null) {
      Byte securityType = getCurrentWifiNetworkSecurity();
      if (securityType == null) {
        securityType = (byte) 2;
      }
      HubProcessor.getInstance()
          .sendWifiCredentials(getHubeId(),
              previouslyConnectedNetwork.getSSID().replaceAll("\"", ""), securityType,
              configPasswdInput.getText().toString().trim());
      sentPassword = true;
      EventLogger.clog("wifi_profile_update");
    }
  }

  private void setBusy() {
    configProgress.setVisibility(View.VISIBLE);
  }

  /**
   * Every stage change also switches to the progress layout; reaching FOUR plays the thumbs-up
   * animation.
   */
  private void setProgressState(StateProgressBar.StateNumber stateNumber) {
    Timber.d("setProgressState: " + stateNumber.ordinal());
    showUpdatesUi();
    step = stateNumber.ordinal();
    if (stateNumber == StateProgressBar.StateNumber.FOUR) {
      celebrate(lav_thumbUp);
    }
    stateProgressBar.setCurrentStateNumber(stateNumber);
  }

  /**
   * Shows the cached places sorted, preselecting the intent or hub place, else App's selected
   * place. The index stays 0 when that id is not in the list, and the last match wins if ids
   * repeat. The adapter is reused across calls, and the spinner is locked when an existing hub is
   * being reconfigured.
   */
  private void setupPlacesSpinner() {
    List<Place> placeList = MemCache.INSTANCE.getPlaces();
    if (placeList != null && placeList.size() > 0) {
      List<Place> places = new ArrayList<>(placeList);
      placesSpinner.setVisibility(View.VISIBLE);
      Collections.sort(places);
      // Without a local of that name, placeId here is the field, so an existing value is kept and
      // only null falls back to App.
      this.placeId = placeId == null ? App.getInstance().getSelectedPlaceId() : placeId;
      int selectedIndex = 0;
      for (int i = 0; i < places.size(); i++) {
        if ((places.get(i).getId()).equals(this.placeId)) {
          selectedIndex = i;
        }
      }
      if (placesAdapter == null) {
        placesAdapter = new PlacesBaseAdapter(HubConfigurationActivity.this, places, this.placeId, false);
      } else {
        placesAdapter.setPlaces(places);
        placesAdapter.setSelectedPlaceId(this.placeId);
        placesAdapter.notifyDataSetChanged();
      }
      placesSpinner.setAdapter(placesAdapter);
      placesSpinner.setSelection(selectedIndex);
      placesSpinner.setOnItemSelectedListener(placeSelectionListener);
    } else {
      placesSpinner.setVisibility(View.GONE);
    }
    placesSpinner.setEnabled(requestedHubId == null);
  }

  /**
   * Preselects the first listed name that is contained in the current hub SSID; with no match, the
   * adapter's default first item stays selected.
   */
  private void setupSpinner(ArrayList<String> ssidList) {
    spinner.setVisibility(View.VISIBLE);
    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ssidList);
    spinner.setAdapter(adapter);
    if (hubSSIDBeingConfigured != null) {
      for (int i = 0; i < ssidList.size(); i++) {
        String hubName = ssidList.get(i);
        if (hubSSIDBeingConfigured.contains(hubName)) {
          spinner.setSelection(i);
          return;
        }
      }
    }
  }

  /**
   * Errors from showing the dialog, for example when the window is already gone, are logged and
   * otherwise ignored.
   */
  private void showAlert(String s) {
    try {
      new AlertDialog.Builder(HubConfigurationActivity.this, R.style.DayNightDialogStyle).setMessage(s)
          .setTitle(R.string.app_name)
          .create()
          .show();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Reverses showUpdatesUi, returning to the form with the home network section and prompt
   * visible.
   */
  private void showConfigUi() {
    if (progressUpdatesLayout.getVisibility() != View.GONE) {
      wifiConnectedLayout.setVisibility(View.VISIBLE);
      noWifiConnectionTextView.setVisibility(View.VISIBLE);
      progressUpdatesLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Fills the guide with the string array for the given step, numbered from 1, for example two
   * entries become "1. a\n2. b\n". Steps outside 1 to 4 give an empty guide. Step 1 also adds
   * manual connect instructions and shows the Wi-Fi settings link.
   */
  private void showTroubleShooting(int step) {
    Timber.d("showTroubleShooting step:" + step);
    troubleShootingGuideTextView.setVisibility(View.VISIBLE);
    troubleShootingTextView.setVisibility(View.VISIBLE);
    String[] steps;
    switch (step) {
      case 0:
      default:
        steps = new String[] {};
        break;
      case 1:
        steps = getResources().getStringArray(R.array.step1);
        break;
      case 2:
        steps = getResources().getStringArray(R.array.step2);
        break;
      case 3:
        steps = getResources().getStringArray(R.array.step3);
        break;
      case 4:
        steps = getResources().getStringArray(R.array.step4);
        break;
    }
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < steps.length; i++) {
      builder.append(i + 1).append(". ").append(steps[i]).append("\n");
    }
    if (step == 1) {
      builder.append("Connect to ")
          .append(hubSSIDBeingConfigured)
          .append(" WIFI manually.")
          .append(" Password: ")
          .append("1234567890");
      openWifiSettingsTextView.setVisibility(View.VISIBLE);
    }
    troubleShootingGuideTextView.setText(builder.toString());
  }

  private void showUpdateText(String s) {
    updateTextview.setText(s);
  }

  /**
   * Switches once from the form to the progress layout and hides the keyboard; later calls do
   * nothing while it is visible.
   */
  private void showUpdatesUi() {
    if (progressUpdatesLayout.getVisibility() != View.VISIBLE) {
      com.solvonor.android.utils.Utils.hideKeyboard(this);
      wifiConnectedLayout.setVisibility(View.GONE);
      noWifiConnectionTextView.setVisibility(View.GONE);
      progressUpdatesLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Entry point after validation: marks configuring, shows the spinner and starts the cloud
   * preparation that the rest of the flow chains from.
   */
  private void startConfiguring() {
    isConfiguring = true;
    com.solvonor.android.utils.Utils.logTimestamp("startConfiguring");
    setBusy();
    hideTroubleShooting();
    prepareCloudForHubConfig();
  }

  /**
   * Common teardown for timeout, cloud failure, a still-visible hub AP and onDestroy. It resets
   * the soft AP channel, restores home Wi-Fi if needed, cancels timers and unregisters the scan
   * receiver, so configure can start over.
   */
  private void stopConfiguring() {
    isConfiguring = false;
    com.solvonor.android.utils.Utils.logTimestamp("stopConfiguring");
    prepared = false;
    stopSendingData();
    sentPassword = false;
    restoreSavedWifiState();
    unsetBusy();
    stopPeriodicJobs();
    unregisterWifiResultsListener();
  }

  private void stopPeriodicHubStatusCheck() {
    handlerRemoveMessages(WHAT_CHECK_HUB_STATUS);
  }

  /**
   * Leaves WHAT_EGLU_AP_TIMEOUT, WHAT_MSG_FINISH and the pre-connect refresh messages pending.
   */
  private void stopPeriodicJobs() {
    if (handler != null) {
      handlerRemoveMessages(WHAT_CHECK_SOFT_AP);
      handlerRemoveMessages(WHAT_CHECK_HUB_STATUS);
      handlerRemoveMessages(WHAT_CONNECTION_TIMEOUT);
      handlerRemoveMessages(WHAT_SCAN_WIFI);
    }
  }

  private void stopScan() {
    if (handler != null) {
      handlerRemoveMessages(WHAT_SCAN_WIFI);
    }
    unregisterWifiResultsListener();
  }

  private void stopSendingData() {
    // Clears SoftApChannel state so no further data goes to the hub after a stop.
    SoftApChannel.reset();
  }

  /**
   * Captures the current network as the home network and prefills any password App saved for its
   * quoted SSID. Callers only run this at step 0, so the soft AP never replaces the home network.
   */
  private void storeUserConnectedSsid() {
    Timber.d("storeUserConnectedSsid ");
    previouslyConnectedNetwork = getCurrentWifiNetwork();
    if (previouslyConnectedNetwork != null && wifiSsidTextView != null) {
      wifiSsidTextView.setText(previouslyConnectedNetwork.getSSID().replace("\"", ""));
      String pwd = App.getInstance().getWifiPassword(previouslyConnectedNetwork.getSSID());
      if (pwd != null) {
        configPasswdInput.setText(pwd);
      }
    }
  }

  /**
   * Reached 120 s after connectToEgluAp unless cancelled; it alerts and fully stops configuring.
   */
  private void timedOut() {
    showAlert("Timed Out. Retry.");
    stopConfiguring();
  }

  /**
   * Only schedules the first check; the WHAT_CHECK_HUB_STATUS case keeps re-arming itself.
   */
  private void triggerPeriodicHubStatusCheck() {
    handler.sendEmptyMessageDelayed(WHAT_CHECK_HUB_STATUS, HUB_STATUS_CHECK_PERIOD);
  }

  /**
   * The flag avoids unregistering a receiver that was never registered; any remaining exception is
   * only logged.
   */
  private void unregisterWifiResultsListener() {
    try {
      if (isWifiListenerRegistered) {
        unregisterReceiver(wifiScanReceiver);
        isWifiListenerRegistered = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void unsetBusy() {
    configProgress.setVisibility(View.GONE);
  }

  /**
   * Updates the selected hub whenever the user, or setupSpinner's preselection, picks an entry.
   */
  @OnItemSelected(R.id.spinner) void changedHub() {
    setHubSSIDBeingConfigured((String) spinner.getSelectedItem());
  }

  /**
   * Saves or clears the password under the home network's quoted SSID before starting; this needs
   * storeUserConnectedSsid to have captured a network.
   */
  @OnClick(R.id.config_start_button) void configure() {
    if (isValid()) {
      if (savePasswordCheckBox.isChecked()) {
        App.getInstance().saveWifiPassword(previouslyConnectedNetwork.getSSID(), configPasswdInput.getText().toString());
      } else {
        App.getInstance().clearWifiPassword(previouslyConnectedNetwork.getSSID());
      }
      startConfiguring();
    }
  }

  /**
   * Pre-Q join: disables every other configured network so only the target can connect, then
   * disconnects, enables it and reconnects. It reports success straight to onConnectedToWifi and
   * returns false when Wi-Fi is off or no configured list is returned.
   */
  boolean enableNetwork(String ssid, Context context) {
    WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    if (wifi != null && wifi.isWifiEnabled()) {
      List<WifiConfiguration> list = wifi.getConfiguredNetworks();
      if (list != null) {
        int n = -1;
        for (WifiConfiguration i : list) {
          if (TextUtils.equals(i.SSID, ssid)) {
            n = i.networkId;
          } else {
            wifi.disableNetwork(i.networkId);
          }
        }
        wifi.disconnect();
        boolean enabled = wifi.enableNetwork(n, true);
        wifi.reconnect();
        if (enabled) {
          onConnectedToWifi(ssid);
        }
        return enabled;
      }
    }
    return false;
  }

  /**
   * Runs enableNetwork on a new thread so the WifiManager calls stay off the main thread.
   */
  void enableNetworkAsync(final String ssid, final Context context) {
    Thread t = new Thread() {
      @Override public void run() {
        enableNetwork(ssid, context);
      }
    };
    t.start();
  }

  /**
   * Runs preFinish so every finish logs the outcome before the activity closes.
   */
  @Override public void finish() {
    com.solvonor.android.utils.Utils.logStacktrace("capturing hub config exit screen");
    preFinish();
    super.finish();
  }

  /**
   * Created lazily and then reused for every Wi-Fi query in this screen.
   */
  public WizardWifiManager getWiFiManagerInstance() {
    if (mWizardWifiManager == null) {
      mWizardWifiManager = new WizardWifiManager(this);
    }
    return mWizardWifiManager;
  }

  /**
   * Main refresh of the pre-configuration screen. It asks for location permission if neither
   * location permission is granted; otherwise, unless configuring, it lists soft APs (filtered by
   * requestedHubId) and picks one of four states. Found: show the form. None and not yet given up:
   * scan, refresh every 2 s and give up at 5 s. Given up: show the prompt. No Wi-Fi: show the
   * no-Wi-Fi message.
   */
  @OnClick({ 2131362684, 2131362686 }) void lookupEgluSoftAP() {
    Timber.d("lookupEgluSoftAP");
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_RC_LOCATION);
    } else {
      if (!isLocationSettingsEnabled()) {
        startLocationUpdates();
      }
      if (!isConfiguring) {
        ArrayList<String> list = getWiFiManagerInstance().getEgluSoftAps(requestedHubId);
        progressUpdatesLayout.setVisibility(View.GONE);
        if (getWiFiManagerInstance().isWifiConnected()) {
          if (list.size() > 0) {
            isEgluHotspotFound = true;
            if (hubSSIDBeingConfigured == null) {
              // The first soft AP found is used as a default only when the user has not chosen one
              // yet.
              setHubSSIDBeingConfigured(list.get(0));
            }
            configProgress.setVisibility(View.GONE);
            if (handler != null) {
              handlerRemoveMessages(WHAT_REFRESH_PRE_CONNECT);
              handlerRemoveMessages(WHAT_REFRESH_PRE_CONNECT_GIVE_UP);
            }
            setupPlacesSpinner();
            setupSpinner(list);
            if (previouslyConnectedNetwork != null) {
              wifiSsidTextView.setText(previouslyConnectedNetwork.getSSID().replace("\"", ""));
            }
            wifiConnectedLayout.setVisibility(View.VISIBLE);
            wifiDownWarningTextView.setVisibility(View.VISIBLE);
            noWifiConnectionTextView.setVisibility(View.GONE);
            noEgluSoftApWifiConnectionTextView.setVisibility(View.GONE);
          } else {
            // Only one scan cycle starts at a time, and none after the give-up message has fired.
            if (!egluHotspotTimedOut && !scanInProgress) {
              com.solvonor.android.utils.Utils.scanWifi();
              configProgress.setVisibility(View.VISIBLE);
              scanInProgress = true;
              if (handler != null) {
                handler.sendEmptyMessageDelayed(WHAT_REFRESH_PRE_CONNECT, 2000);
                handler.sendEmptyMessageDelayed(WHAT_REFRESH_PRE_CONNECT_GIVE_UP, 5000);
              }
              noEgluSoftApWifiConnectionTextView.setText(R.string.scanning);
            } else {
              configProgress.setVisibility(View.GONE);
              wifiConnectedLayout.setVisibility(View.GONE);
              noWifiConnectionTextView.setVisibility(View.GONE);
              wifiDownWarningTextView.setVisibility(View.GONE);
              if (requestedHubId != null) {
                noEgluSoftApWifiConnectionTextView.setText(R.string.no_eglu_soft_ap_prompt_existing_hub);
              } else {
                noEgluSoftApWifiConnectionTextView.setText(R.string.no_eglu_soft_ap_prompt);
              }
              noEgluSoftApWifiConnectionTextView.setVisibility(View.VISIBLE);
            }
          }
        } else {
          noWifiConnectionTextView.setVisibility(View.VISIBLE);
          noEgluSoftApWifiConnectionTextView.setVisibility(View.GONE);
          wifiConnectedLayout.setVisibility(View.GONE);
          wifiDownWarningTextView.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Reads the optional hub and place extras; when reconfiguring an existing hub, its cached
   * personalization place replaces the intent place. It then runs the first lookup and sets up the
   * progress bar and help. The 5 GHz check runs last and may close the screen.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.configuration);
    ButterKnife.bind(this);
    requestedHubId = getIntent().getStringExtra("hub_id");
    placeId = (BigInteger) getIntent().getSerializableExtra("place_id");
    if (requestedHubId != null) {
      PersonalizationData personalizationData =
          MemCache.INSTANCE.getPersonalizationData(requestedHubId, 0, (byte) 0);
      // Assumes MemCache returns personalization data for a requested hub.
      placeId = personalizationData.getPlaceId();
    }
    lookupEgluSoftAP();
    stateProgressBar.setMaxStateNumber(StateProgressBar.StateNumber.FOUR);
    initTroubleShootingViews();
    performWifiCheck();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if present.
    getMenuInflater().inflate(R.menu.menu_configure_softap, menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * stopConfiguring and stopScan run while handler is still set so pending messages are removed;
   * nulling it then turns the guarded late callbacks into no-ops.
   */
  @Override protected void onDestroy() {
    com.solvonor.android.utils.Utils.logStacktrace("capturing hub config exit screen");
    super.onDestroy();
    stopConfiguring();
    stopScan();
    unregisterWifiResultsListener();
    handler = null;
  }

  /**
   * Continues the flow after fetchSKey; the event is not checked against the hub id.
   */
  public void onEventMainThread(Events.HubSkeyAvailable event) {
    connectToEgluAp();
  }

  /**
   * After the permission is granted, a scan refreshes the list of visible soft APs.
   */
  @Override protected void onGrantLocationPermission() {
    super.onGrantLocationPermission();
    scanWifi();
  }

  @Override public void onLocationSettingDisabled() {
    Timber.d("onLocationSettingDisabled");
  }

  /**
   * Re-runs the lookup once location is turned on so the soft AP list is refreshed.
   */
  @Override public void onLocationSettingEnabled() {
    Timber.d("onLocationSettingEnabled");
    lookupEgluSoftAP();
  }

  /**
   * One location fix is enough; updates stop and the screen refreshes.
   */
  @Override public void onLocationUpdate() {
    Timber.d("onLocationUpdate currentLocationAvailable: " + (getCurrentLocation() != null));
    if (getCurrentLocation() != null) {
      stopLocationUpdates();
      refreshViewsNeeded();
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Recaptures the home network only before connecting starts. The soft AP check is called only
   * for its log line, and network-change listening is registered only if the base class is not
   * already listening.
   */
  @Override public void onResume() {
    super.onResume();
    if (step == 0) {
      storeUserConnectedSsid();
    }
    isConnectedToEgluSoftAp();
    if (!BaseLoggedInActivity.Companion.getListeningForNetworkChanges()) {
      registerForNetworkChanges();
    }
  }

  @Override protected void onStart() {
    super.onStart();
  }

  @Override protected void onStop() {
    super.onStop();
  }

  @Override public void onStopLocationUpdates() {
    Timber.d("onStopLocationUpdates");
  }

  @OnClick(R.id.openWifiSettingsTextView) void openWiFiSettings() {
    // Opens system Wi-Fi settings so the user can join the soft AP by hand.
    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
  }

  /**
   * Re-enables saved networks that were current or enabled, then the home network last; since
   * enableNetwork disables all others, the home network is what stays enabled.
   */
  public void restoreNetworkSyncPreQ() {
    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    if (savedNetworks != null) {
      for (int i = 0; i < savedNetworks.size(); i++) {
        if (savedNetworks.get(i).status == WifiConfiguration.Status.CURRENT
            || savedNetworks.get(i).status == WifiConfiguration.Status.ENABLED) {
          enableNetwork(savedNetworks.get(i).SSID, HubConfigurationActivity.this);
        }
      }
    }
    if (previouslyConnectedNetwork != null) {
      enableNetwork(previouslyConnectedNetwork.getSSID(), this);
    }
  }

  /**
   * On Q and later networks cannot be switched directly, so the user is asked to reconnect to the
   * home network through Wi-Fi settings.
   */
  @RequiresApi(api = Build.VERSION_CODES.Q) public void restoreNetworkSyncQ() {
    showCrouton("Connect back to " + wifiSsidTextView.getText() + " Wi-Fi network", "Open Wi-Fi Settings",
        new View.OnClickListener() {
          @Override public void onClick(View view) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
          }
        });
  }

  /**
   * @param availability to indicate that hub is still not configured or connected to it's AP.
   */
  public void setHubApAvailable(final boolean availability) {
    // While configuring, a true value is taken as the hub failing to join Wi-Fi: it stops, shows
    // stage THREE and troubleshooting step 2. A false value rechecks after a 10 s rescan. When not
    // configuring, any scanning is stopped.
    isHubApAvailable = availability;
    if (isConfiguring) {
      if (availability) {
        stopConfiguring();
        showUpdateText(deviceType + " is not able to connect to WiFi!");
        setProgressState(StateProgressBar.StateNumber.THREE);
        showTroubleShooting(2);
      } else {
        handler.sendEmptyMessageDelayed(WHAT_SCAN_WIFI, 10000);//scan again after 10 seconds and look for hub
      }
    } else {
      stopScan();
    }
  }

  public void setHubSSIDBeingConfigured(String hubSSIDBeingConfigured) {
    // Quotes are stripped so the value matches unquoted scan and spinner entries.
    this.hubSSIDBeingConfigured = hubSSIDBeingConfigured.replaceAll("\"", "");
  }

  /**
   * On any Wi-Fi connection change, sends credentials or re-registers UDP as needed and refreshes
   * the soft AP lookup until one is found.
   */
  @SuppressWarnings("unused") public void onEventMainThread(Events.NetworkConnectivityChanged change) {
    Timber.d("onEventMainThread " + change.toString() + " step: " + step);
    if (change.isAvailable() && change.isWifi()) {
      if (NetworkUtils.isConnectedToWifi(HubConfigurationActivity.this)) {
        checkIfNeedsSending();
        if (!isEgluHotspotFound) {
          lookupEgluSoftAP();
        }
      }
    }
  }

  @SuppressWarnings("unused") public void onEventMainThread(Events.GCM event) {
    event.getType().ordinal();
  }

  @SuppressWarnings("unused") public void onEventMainThread(final Events.HubConfigUpdate progress) {
    // Hub ids in events are dashed; removing dashes compares them with the id derived from the
    // SSID, and events for other hubs are ignored.
    if (!(progress.getHubId().replaceAll("-", "").equals(getHubeId()))) {
      return;
    }
    showUpdatesUi();
    switch (progress.getState()) {
      // The hub has the credentials, so home Wi-Fi is restored and a scan after 8 s refreshes the
      // cached network list.
      case PASSWORD_PROVIDED:
        handlePasswordProvidedSuccess();
        restoreSavedWifiState();
        handler.sendEmptyMessageDelayed(WHAT_SCAN_WIFI, 8000); // just scanning to refresh the cache
        break;
      case CLOUD_CONNECTED:
        if (!existsInOtherAccount) {
          setProgressState(StateProgressBar.StateNumber.FOUR);
          showUpdateText(deviceType + " connected to the eGlu cloud.");
          hideTroubleShooting();
        }
        break;
      // Closes the screen 3 s after success unless the hub belongs to another account.
      case HUB_CONFIGURED:
        if (!existsInOtherAccount) {
          showUpdateText(deviceType + " configured successfully.");
          setProgressState(StateProgressBar.StateNumber.FOUR);
          handler.sendEmptyMessageDelayed(WHAT_MSG_FINISH, 3000);
          hideTroubleShooting();
        }
        break;
    }
  }

  /**
   * Shows the failure, naming the other owner when known. Timers keep running, so the overall
   * timeout still applies.
   */
  @SuppressWarnings("unused") public void onEventMainThread(Events.HubConfigFailed event) {
    showUpdatesUi();
    String message = deviceType + " configuration Failed.";
    if (event.getOtherOwnerId() != null) {
      message +=
          " This " + deviceType + " exists in " + event.getOtherOwnerId() + " account already. Login into that account"
              + " to access eGlu.";
      existsInOtherAccount = true;
    }
    showUpdateText(message);
  }

  @SuppressWarnings("unused") public void onEventMainThread(Events.HubStateUpdate event) {
    // When the hub reports online it refreshes the hub list, stops polling and closes the screen.
    // The delay is 1 ms when reconfiguring an existing hub, otherwise 10 s if the event asks for a
    // delayed fetch and 6 s if not. RESULT_OK is set even when the hub belongs to another account.
    if (event.getHubId().replaceAll("-", "").equals(getHubeId())) {
      if (event.isOnline()) {
        ServerUtils.INSTANCE.downloadHubs();
        setProgressState(StateProgressBar.StateNumber.FOUR);
        if (!existsInOtherAccount) {
          stateProgressBar.setAllStatesCompleted(true);
          showUpdateText(deviceType + " configured successfully.");
          success = true;
        }
        setResult(RESULT_OK);
        stopPeriodicHubStatusCheck();
        if (requestedHubId != null) {
          handler.sendEmptyMessageDelayed(WHAT_MSG_FINISH, 1);
        } else {
          if (event.isDelayFetch()) {
            handler.sendEmptyMessageDelayed(WHAT_MSG_FINISH, 10000);
          } else {
            handler.sendEmptyMessageDelayed(WHAT_MSG_FINISH, 6000);
          }
        }
      }
    }
  }

  // Drives the connection timeout, soft AP checks, hub status polling and wifi rescans.
  private Handler handler = new Handler() {
    // Runs on the main thread and dispatches each message code; the polling cases re-arm
    // themselves until their messages are removed.
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case WHAT_CONNECTION_TIMEOUT:
          timedOut();
          break;
        case WHAT_MSG_FINISH:
          setResult(RESULT_OK);
          finish();
          break;

        case WHAT_CHECK_SOFT_AP:
          if (isConnectedToEgluSoftAp()) {
            if (handler != null) {
              handlerRemoveMessages(WHAT_CHECK_SOFT_AP);
              handlerRemoveMessages(WHAT_EGLU_AP_TIMEOUT);
            }
            sendPasswordToHub();
          } else {
            // Polls every 100 ms until the soft AP is joined or stopPeriodicJobs removes the
            // message.
            handler.sendEmptyMessageDelayed(WHAT_CHECK_SOFT_AP, 100);
          }
          break;

        case WHAT_CHECK_HUB_STATUS:
          checkIfHubIsOnline(getHubeId());
          // Polling repeats every 2 s until stopPeriodicHubStatusCheck or stopPeriodicJobs removes
          // it.
          handler.sendEmptyMessageDelayed(WHAT_CHECK_HUB_STATUS, HUB_STATUS_CHECK_PERIOD);
          break;
        case WHAT_EGLU_AP_TIMEOUT:
          showTroubleShooting(1);
          break;
        case WHAT_SCAN_WIFI:
          scanWifi();
          break;
        // Clears scanInProgress so the lookup can scan again, then re-arms itself every 2 s.
        case WHAT_REFRESH_PRE_CONNECT:
          scanInProgress = false;
          lookupEgluSoftAP();
          sendEmptyMessageDelayed(WHAT_REFRESH_PRE_CONNECT, 2000);
          break;
        // Marks the search as given up so the lookup shows the "no soft AP" prompt, and cancels
        // the pending refresh.
        case WHAT_REFRESH_PRE_CONNECT_GIVE_UP:
          scanInProgress = false;
          egluHotspotTimedOut = true;
          lookupEgluSoftAP();
          removeMessages(WHAT_REFRESH_PRE_CONNECT);
          break;

        default:
          break;
      }
    }
  };

  /**
   * Handles the softApConfig result. A network failure or a rejection resets and stops; success
   * joins the soft AP directly if the key is cached, otherwise fetches it first.
   */
  private Callback<Void> callback = new Callback<Void>() {

    @Override public void onFailure(Call<Void> call, Throwable t) {
      showCrouton("Network error. Try again later.");
      t.printStackTrace();
      prepared = false;
      stopConfiguring();
    }

    @Override public void onResponse(Call<Void> call, Response<Void> response) {
      if (response.isSuccessful()) {
        prepared = true;
        String id = getHubeId();
        if (hasSKey(id)) {
          connectToEgluAp();
        } else {
          fetchSKey(id);
        }
      } else {
        // Each rejection status maps to its own message, and any other failure status gets the
        // generic message.
        if (response.code() == 509) {
          showCrouton("You cannot add a HUB");
        } else if (response.code() == 401) {
          showCrouton("You are not authorized to add a HUB");
        } else if (response.code() == 406) {
          showCrouton("This device is blocked and cannot be installed. Please ship it back to eGlu.");
        } else {
          showCrouton("Some other device may be trying to configure Hub in your network. Wait for 5 minutes and try again.");
        }
        stopConfiguring();
      }
    }
  };

  /**
   * Keeps the chosen place id, which prepareCloudForHubConfig sends to the cloud.
   */
  private OnItemSelectedListener placeSelectionListener = new OnItemSelectedListener() {

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
      placeId = placesAdapter.getItem(pos).getId();
    }

    @Override public void onNothingSelected(AdapterView<?> parent) {
    }
  };
}

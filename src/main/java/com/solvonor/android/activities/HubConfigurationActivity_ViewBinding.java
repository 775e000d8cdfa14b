/*
 * Wires HubConfigurationActivity to its layout: each required view goes into the matching field,
 * the start button, the two "no hotspot" prompts and the Wi-Fi settings link call their handlers
 * through debounced click listeners, and the hub spinner reports its selection to changedHub.
 * unbind() nulls the fields and detaches the listeners, and may run only once per binding.
 */
package com.solvonor.android.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.norletra.android.R;

public class HubConfigurationActivity_ViewBinding implements Unbinder {
  private HubConfigurationActivity target;

  /**
   * The views with listeners, kept so that unbind() can remove them.
   */
  private View spinnerView;
  private View config_start_buttonView;
  private View noEgluSoftApWifiConnectionTextViewView;
  private View noWifiConnectionTextViewView;
  private View openWifiSettingsTextViewView;

  @UiThread
  public HubConfigurationActivity_ViewBinding(HubConfigurationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HubConfigurationActivity_ViewBinding(final HubConfigurationActivity target, View source) {
    this.target = target;

    View view;
    target.configProgress = Utils.findRequiredViewAsType(source, R.id.config_progress, "field 'configProgress'", ProgressBar.class);
    target.configPasswdInput = Utils.findRequiredViewAsType(source, R.id.config_passwd_input, "field 'configPasswdInput'", EditText.class);
    target.updateTextview = Utils.findRequiredViewAsType(source, R.id.update_textview, "field 'updateTextview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.config_start_button, "field 'configStartButton' and method 'configure'");
    target.configStartButton = Utils.castView(view, R.id.config_start_button, "field 'configStartButton'", Button.class);
    config_start_buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.configure();
      }
    });
    view = Utils.findRequiredView(source, R.id.spinner, "field 'spinner' and method 'changedHub'");
    target.spinner = Utils.castView(view, R.id.spinner, "field 'spinner'", Spinner.class);
    spinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.changedHub();
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.stateProgressBar = Utils.findRequiredViewAsType(source, R.id.stateProgressBar, "field 'stateProgressBar'", StateProgressBar.class);
    target.placesSpinner = Utils.findRequiredViewAsType(source, R.id.placeSpinner, "field 'placesSpinner'", Spinner.class);
    target.progressUpdatesLayout = Utils.findRequiredViewAsType(source, R.id.progressUpdatesLayout, "field 'progressUpdatesLayout'", LinearLayout.class);
    target.wifiPasswordPromptTextView = Utils.findRequiredViewAsType(source, R.id.wifiPasswordPromptTextView, "field 'wifiPasswordPromptTextView'", TextView.class);
    target.troubleShootingTextView = Utils.findRequiredViewAsType(source, R.id.troubleShootingTextView, "field 'troubleShootingTextView'", TextView.class);
    target.troubleShootingGuideTextView = Utils.findRequiredViewAsType(source, R.id.troubleShootingGuideTextView, "field 'troubleShootingGuideTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.noWifiConnectionTextView, "field 'noWifiConnectionTextView' and method 'lookupEgluSoftAP'");
    target.noWifiConnectionTextView = Utils.castView(view, R.id.noWifiConnectionTextView, "field 'noWifiConnectionTextView'", TextView.class);
    noWifiConnectionTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lookupEgluSoftAP();
      }
    });
    view = Utils.findRequiredView(source, R.id.noEgluSoftApWifiConnectionTextView, "field 'noEgluSoftApWifiConnectionTextView' and method 'lookupEgluSoftAP'");
    target.noEgluSoftApWifiConnectionTextView = Utils.castView(view, R.id.noEgluSoftApWifiConnectionTextView, "field 'noEgluSoftApWifiConnectionTextView'", TextView.class);
    noEgluSoftApWifiConnectionTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lookupEgluSoftAP();
      }
    });
    view = Utils.findRequiredView(source, R.id.openWifiSettingsTextView, "field 'openWifiSettingsTextView' and method 'openWiFiSettings'");
    target.openWifiSettingsTextView = Utils.castView(view, R.id.openWifiSettingsTextView, "field 'openWifiSettingsTextView'", TextView.class);
    openWifiSettingsTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openWiFiSettings();
      }
    });
    target.savePasswordCheckBox = Utils.findRequiredViewAsType(source, R.id.savePasswordCheckBox, "field 'savePasswordCheckBox'", CheckBox.class);
    target.wifiDownWarningTextView = Utils.findRequiredViewAsType(source, R.id.wifiDownWarningTextView, "field 'wifiDownWarningTextView'", TextView.class);
    target.wifiConnectedLayout = Utils.findRequiredViewAsType(source, R.id.wifiConnectedLayout, "field 'wifiConnectedLayout'", LinearLayout.class);
    target.wifiSsidTextView = Utils.findRequiredViewAsType(source, R.id.wifi_ssid_textview, "field 'wifiSsidTextView'", TextView.class);
    target.lav_thumbUp = Utils.findRequiredViewAsType(source, R.id.lav_thumbUp, "field 'lav_thumbUp'", LottieAnimationView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HubConfigurationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.configProgress = null;
    target.configPasswdInput = null;
    target.updateTextview = null;
    target.configStartButton = null;
    target.spinner = null;
    target.stateProgressBar = null;
    target.placesSpinner = null;
    target.progressUpdatesLayout = null;
    target.wifiPasswordPromptTextView = null;
    target.troubleShootingTextView = null;
    target.troubleShootingGuideTextView = null;
    target.noWifiConnectionTextView = null;
    target.noEgluSoftApWifiConnectionTextView = null;
    target.openWifiSettingsTextView = null;
    target.savePasswordCheckBox = null;
    target.wifiDownWarningTextView = null;
    target.wifiConnectedLayout = null;
    target.wifiSsidTextView = null;
    target.lav_thumbUp = null;
    target.toolbar = null;

    ((AdapterView<?>) spinnerView).setOnItemSelectedListener(null);
    spinnerView = null;
    config_start_buttonView.setOnClickListener(null);
    config_start_buttonView = null;
    noEgluSoftApWifiConnectionTextViewView.setOnClickListener(null);
    noEgluSoftApWifiConnectionTextViewView = null;
    noWifiConnectionTextViewView.setOnClickListener(null);
    noWifiConnectionTextViewView = null;
    openWifiSettingsTextViewView.setOnClickListener(null);
    openWifiSettingsTextViewView = null;
  }
}

/*
 * Binds OnlineHubUpdateWifiActivity's seven view fields by id, sends save-button clicks to
 * onViewClicked, and undoes both in unbind. Each lookup is required and typed, so a missing id or
 * a view of another class fails at bind time with a message naming the field. The save button's
 * view is also kept in a field of its own so that unbind can remove its listener after the
 * target's fields are cleared.
 */
package com.solvonor.android.activities;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.norletra.android.R;

public class OnlineHubUpdateWifiActivity_ViewBinding implements Unbinder {
  private OnlineHubUpdateWifiActivity target;

  private View saveWifiButtonView;

  @UiThread
  public OnlineHubUpdateWifiActivity_ViewBinding(OnlineHubUpdateWifiActivity target) {
    // Looks up views under the window's decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnlineHubUpdateWifiActivity_ViewBinding(final OnlineHubUpdateWifiActivity target,
      View source) {
    this.target = target;

    target.ssidAutoCompleteTextview = Utils.findRequiredViewAsType(source, R.id.ssid_auto_complete_textview, "field 'ssidAutoCompleteTextview'", AutoCompleteTextView.class);
    target.passwordEdittext = Utils.findRequiredViewAsType(source, R.id.password_edittext, "field 'passwordEdittext'", TextInputEditText.class);
    target.encryptTypeSpinner = Utils.findRequiredViewAsType(source, R.id.encryptTypeSpinner, "field 'encryptTypeSpinner'", Spinner.class);
    View view;
    // Looked up once and used twice: cast for the saveWifiButton field, and given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.save_wifi_button, "field 'saveWifiButton' and method 'onViewClicked'");
    target.saveWifiButton = Utils.castView(view, R.id.save_wifi_button, "field 'saveWifiButton'", Button.class);
    saveWifiButtonView = view;
    // Rapid repeat taps are debounced, so a quick double tap calls onViewClicked once, even before
    // the button gets disabled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.successLayout = Utils.findRequiredViewAsType(source, R.id.successLayout, "field 'successLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.savePasswordCheckBox = Utils.findRequiredViewAsType(source, R.id.savePasswordCheckBox, "field 'savePasswordCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlineHubUpdateWifiActivity target = this.target;
    // Calling unbind twice throws; clearing target first marks these bindings as released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ssidAutoCompleteTextview = null;
    target.passwordEdittext = null;
    target.encryptTypeSpinner = null;
    target.saveWifiButton = null;
    target.successLayout = null;
    target.progressBar = null;
    target.savePasswordCheckBox = null;

    // Removing the listener stops clicks from reaching an activity whose view fields are now null.
    saveWifiButtonView.setOnClickListener(null);
    saveWifiButtonView = null;
  }
}

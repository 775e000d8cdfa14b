package com.solvonor.android.activities;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norletra.android.R;

/**
 * Links the CustInfoCaptureActivity fields and its save click to views found under the given root
 * view.
 */
public class CustInfoCaptureActivity_ViewBinding implements Unbinder {
  private CustInfoCaptureActivity target;

  private View saveCustomerView;

  @UiThread
  public CustInfoCaptureActivity_ViewBinding(CustInfoCaptureActivity target) {
    // With no root view given, the activity window's decor view is used, so the activity layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustInfoCaptureActivity_ViewBinding(final CustInfoCaptureActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType throws if the view is missing or has the wrong type; the quoted
    // text names the field in that error.
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameEditText'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.mobileEditText = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobileEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailEditText'", AutoCompleteTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.saveCustomer, "method 'saveCustomer'");
    saveCustomerView = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, so one tap
    // starts one save request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveCustomer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared first, so a second unbind call throws instead of nulling the fields twice.
    CustInfoCaptureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEditText = null;
    target.progressBar = null;
    target.mobileEditText = null;
    target.emailEditText = null;

    saveCustomerView.setOnClickListener(null);
    saveCustomerView = null;
  }
}

/*
 * Connects ForgotPasswordActivity's fields and click handlers to its layout. It assigns the input
 * and progress bar fields and attaches click listeners that call openGmail and
 * submitForgotPassword. Each clickable view is kept in a field so unbind can remove its listener.
 * unbind also clears the target's fields and throws if it is called a second time.
 */
package com.solvonor.android.activities;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norletra.android.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  private View view2131230932;

  private View view2131230915;

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field or method if the view is missing from the
    // layout.
    target.emailOrMobileEditText = Utils.findRequiredViewAsType(source, R.id.emailOrMobile, "field 'emailOrMobileEditText'", AutoCompleteTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.openGmailTextView, "method 'openGmail'");
    view2131230932 = view;
    // DebouncingOnClickListener ignores extra clicks that arrive in quick succession, so a double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openGmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgotPasswordButton, "method 'submitForgotPassword'");
    view2131230915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitForgotPassword(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailOrMobileEditText = null;
    target.progressBar = null;

    // Removing the listeners stops the views from calling back into an activity whose bindings are
    // cleared.
    view2131230932.setOnClickListener(null);
    view2131230932 = null;
    view2131230915.setOnClickListener(null);
    view2131230915 = null;
  }
}

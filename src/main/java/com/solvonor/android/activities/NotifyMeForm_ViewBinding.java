/*
 * Assigns NotifyMeForm's five text input fields from the given root and sends clicks on the
 * notify-me button to its onClick, passing the clicked view. Every lookup is required, so a
 * missing or mistyped id fails while constructing. unbind clears all five fields and detaches the
 * button listener.
 */
package com.solvonor.android.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.norletra.android.R;

public class NotifyMeForm_ViewBinding implements Unbinder {
  private NotifyMeForm target;

  private View notifyMeButtonView;

  @UiThread
  public NotifyMeForm_ViewBinding(NotifyMeForm target) {
    // Without an explicit root, the activity's decor view is searched, which covers its whole
    // window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotifyMeForm_ViewBinding(final NotifyMeForm target, View source) {
    this.target = target;

    View view;
    target.nameEdittext = Utils.findRequiredViewAsType(source, R.id.nameEdittext, "field 'nameEdittext'", TextInputEditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", TextInputEditText.class);
    target.mobileEditText = Utils.findRequiredViewAsType(source, R.id.mobileEditText, "field 'mobileEditText'", TextInputEditText.class);
    target.cityEditText = Utils.findRequiredViewAsType(source, R.id.cityEditText, "field 'cityEditText'", TextInputEditText.class);
    target.pincodeEditText = Utils.findRequiredViewAsType(source, R.id.pincodeEditText, "field 'pincodeEditText'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.notifyMeButton, "method 'onClick'");
    notifyMeButtonView = view;
    // The debouncing listener ignores a click that comes right after another, so a fast double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotifyMeForm target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEdittext = null;
    target.emailEditText = null;
    target.mobileEditText = null;
    target.cityEditText = null;
    target.pincodeEditText = null;

    // The button view is kept in its own field so its listener, which holds the form, can be
    // detached here.
    notifyMeButtonView.setOnClickListener(null);
    notifyMeButtonView = null;
  }
}

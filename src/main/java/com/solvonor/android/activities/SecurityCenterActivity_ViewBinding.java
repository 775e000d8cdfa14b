/*
 * Binds the five status views of SecurityCenterActivity from a root view into the activity's
 * fields, and sets them to null in unbind. The single-argument constructor searches the window's
 * decor view, so the content view must already be set; SecurityCenterActivity calls
 * ButterKnife.bind only after setContentView.
 */
package com.solvonor.android.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletra.android.R;

public class SecurityCenterActivity_ViewBinding implements Unbinder {
  private SecurityCenterActivity target;

  @UiThread
  public SecurityCenterActivity_ViewBinding(SecurityCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecurityCenterActivity_ViewBinding(SecurityCenterActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, and the message names
    // the field. A layout that loses one of these ids therefore fails at bind time rather than
    // later in updateUi.
    target.securityLevelImageView = Utils.findRequiredViewAsType(source, R.id.securityLevelImageView, "field 'securityLevelImageView'", ImageView.class);
    target.securityLevelTextView = Utils.findRequiredViewAsType(source, R.id.securityLevelTextView, "field 'securityLevelTextView'", TextView.class);
    target.sensorsSecuritySummaryTextView = Utils.findRequiredViewAsType(source, R.id.sensorsSecuritySummaryTextView, "field 'sensorsSecuritySummaryTextView'", TextView.class);
    target.rulesSecuritySummaryTextView = Utils.findRequiredViewAsType(source, R.id.rulesSecuritySummaryTextView, "field 'rulesSecuritySummaryTextView'", TextView.class);
    target.camerasSecuritySummaryTextView = Utils.findRequiredViewAsType(source, R.id.camerasSecuritySummaryTextView, "field 'camerasSecuritySummaryTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityCenterActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding view references after unbinding.
    target.securityLevelImageView = null;
    target.securityLevelTextView = null;
    target.sensorsSecuritySummaryTextView = null;
    target.rulesSecuritySummaryTextView = null;
    target.camerasSecuritySummaryTextView = null;
  }
}

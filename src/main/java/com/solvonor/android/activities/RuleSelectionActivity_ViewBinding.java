/*
 * Binds the two views RuleSelectionActivity uses by looking them up under a root view and storing
 * them in the activity's fields, and clears those fields again in unbind. The one-argument
 * constructor uses the window's decor view as that root.
 */
package com.solvonor.android.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletra.android.R;
import com.solvonor.android.views.RecyclerViewWithEmptyView;

public class RuleSelectionActivity_ViewBinding implements Unbinder {
  private RuleSelectionActivity target;

  @UiThread
  public RuleSelectionActivity_ViewBinding(RuleSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RuleSelectionActivity_ViewBinding(RuleSelectionActivity target, View source) {
    this.target = target;

    // The list is found by the platform id android.R.id.list, not an app id. The quoted field name
    // appears in the exception thrown when the view is missing or has the wrong type.
    target.list = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'list'", RecyclerViewWithEmptyView.class);
    target.emtpyTextView = Utils.findRequiredViewAsType(source, R.id.emtpyTextView, "field 'emtpyTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RuleSelectionActivity target = this.target;
    // unbind works only once, because the first call sets target to null and any later call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.emtpyTextView = null;
  }
}

/*
 * ButterKnife binder for MotionSensorSpecificCard. It looks up the seek bar and the label in the
 * inflated view and assigns them to the card's package-visible fields. unbind clears them.
 */
package com.solvonor.android.views;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletra.android.R;

public class MotionSensorSpecificCard_ViewBinding implements Unbinder {
  private MotionSensorSpecificCard target;

  @UiThread
  public MotionSensorSpecificCard_ViewBinding(MotionSensorSpecificCard target, View source) {
    this.target = target;

    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.settingValueTextView = Utils.findRequiredViewAsType(source, R.id.settingValueTextView, "field 'settingValueTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MotionSensorSpecificCard target = this.target;
    // Clearing target first makes a second unbind throw instead of silently nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.settingValueTextView = null;
  }
}

/*
 * Assigns PanicAlarmSpecificCard's seek bar and label fields from a source view, and clears them
 * again in unbind. Each lookup fails if its id is missing or the view has another type. A second
 * unbind throws IllegalStateException because the first call sets target to null.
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

public class PanicAlarmSpecificCard_ViewBinding implements Unbinder {
  private PanicAlarmSpecificCard target;

  @UiThread
  public PanicAlarmSpecificCard_ViewBinding(PanicAlarmSpecificCard target, View source) {
    this.target = target;

    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.settingValueTextView = Utils.findRequiredViewAsType(source, R.id.settingValueTextView, "field 'settingValueTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PanicAlarmSpecificCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.settingValueTextView = null;
  }
}

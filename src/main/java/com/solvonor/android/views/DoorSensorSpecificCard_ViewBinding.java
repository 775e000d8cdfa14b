package com.solvonor.android.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norletra.android.R;

/**
 * Binds the card's views and connects the click and checked-change listeners to calibrate() and
 * useMagnet().
 */
public class DoorSensorSpecificCard_ViewBinding implements Unbinder {
  private DoorSensorSpecificCard target;

  /**
   * These references are kept so unbind() can remove the listeners it attached.
   */
  private View view2131362035;

  private View view2131363462;

  @UiThread
  public DoorSensorSpecificCard_ViewBinding(final DoorSensorSpecificCard target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.calibrateButton, "field 'calibrateButton' and method 'calibrate'");
    target.calibrateButton = Utils.castView(view, R.id.calibrateButton, "field 'calibrateButton'", Button.class);
    view2131362035 = view;
    // The debouncing listener ignores repeated clicks that arrive together, so the calibration
    // screen is not started twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.calibrate();
      }
    });
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.sensitivityLayout = Utils.findRequiredViewAsType(source, R.id.sensitivityLayout, "field 'sensitivityLayout'", LinearLayout.class);
    target.calibrationLayout = Utils.findRequiredViewAsType(source, R.id.calibrationLayout, "field 'calibrationLayout'", ViewGroup.class);
    target.useMagnetLayout = Utils.findRequiredViewAsType(source, R.id.useMagnetLayout, "field 'useMagnetLayout'", LinearLayout.class);
    target.sensitivityLabelTextView = Utils.findRequiredViewAsType(source, R.id.sensitivityLabelTextView, "field 'sensitivityLabelTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.useMagnetCheckBox, "field 'useMagnetCheckBox' and method 'useMagnet'");
    target.useMagnetCheckBox = Utils.castView(view, R.id.useMagnetCheckBox, "field 'useMagnetCheckBox'", CheckBox.class);
    view2131363462 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.useMagnet(p1);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    DoorSensorSpecificCard target = this.target;
    // Calling unbind twice throws an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail fast.
    this.target = null;

    target.calibrateButton = null;
    target.seekBar = null;
    target.sensitivityLayout = null;
    target.calibrationLayout = null;
    target.useMagnetLayout = null;
    target.sensitivityLabelTextView = null;
    target.useMagnetCheckBox = null;

    // Listeners are detached so the views no longer hold a reference to the card.
    view2131362035.setOnClickListener(null);
    view2131362035 = null;
    ((CompoundButton) view2131363462).setOnCheckedChangeListener(null);
    view2131363462 = null;
  }
}

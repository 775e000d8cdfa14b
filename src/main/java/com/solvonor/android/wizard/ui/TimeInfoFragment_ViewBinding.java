/*
 * Wires TimeInfoFragment to its inflated layout. The constructor finds each required view, stores
 * it in the fragment's fields and attaches listeners that call the fragment's handlers; unbind
 * undoes all of this. The radio buttons call onRepeatsCheckedChange, the date and time labels call
 * showDatePicker and showTimePicker through debounced click listeners, and each weekday box calls
 * updateDays. Views that received a listener are also kept in this object's own fields, so unbind
 * can detach those listeners after clearing the fragment's references.
 */
package com.solvonor.android.wizard.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norletra.android.R;
import com.solvonor.android.views.CheckBox;
import com.solvonor.android.views.RadioButton;

public class TimeInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target means the bindings were already cleared.
   */
  private TimeInfoFragment target;

  /**
   * This and the following view fields keep each view that received a listener, only so that
   * unbind can remove it.
   */
  private View view2131363117;

  private View view2131362736;

  private View view2131363408;

  private View view2131362173;

  private View view2131362622;

  private View view2131363438;

  private View view2131363492;

  private View view2131363395;

  private View view2131362350;

  private View view2131363152;

  private View view2131363313;

  /**
   * Runs on the UI thread with the inflated root. findRequiredView throws when an id is missing,
   * and its message names the field or method from the description string.
   */
  @UiThread
  public TimeInfoFragment_ViewBinding(final TimeInfoFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.repeatingRadioButton, "field 'repeatsRadioButton' and method 'onRepeatsCheckedChange'");
    target.repeatsRadioButton = Utils.castView(view, R.id.repeatingRadioButton, "field 'repeatsRadioButton'", RadioButton.class);
    view2131363117 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The isChecked argument is ignored; the handler reads the button states itself.
        target.onRepeatsCheckedChange();
      }
    });
    // The one-time button calls the same handler, so a single mode switch can notify twice.
    view = Utils.findRequiredView(source, R.id.oneTimeRadioButton, "field 'oneTimeRadioButton' and method 'onRepeatsCheckedChange'");
    target.oneTimeRadioButton = Utils.castView(view, R.id.oneTimeRadioButton, "field 'oneTimeRadioButton'", RadioButton.class);
    view2131362736 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onRepeatsCheckedChange();
      }
    });
    // Views that only change visibility or text get no listener and are not kept here.
    target.daysLabel = Utils.findRequiredView(source, R.id.days_label, "field 'daysLabel'");
    target.dateLabelTextView = Utils.findRequiredViewAsType(source, R.id.date_label, "field 'dateLabelTextView'", TextView.class);
    target.daysLayout = Utils.findRequiredView(source, R.id.days_layout, "field 'daysLayout'");
    view = Utils.findRequiredView(source, R.id.time_text_view, "field 'timeTextView' and method 'showTimePicker'");
    target.timeTextView = Utils.castView(view, R.id.time_text_view, "field 'timeTextView'", TextView.class);
    view2131363408 = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a double tap opens one chooser.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showTimePicker();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_text_view, "field 'dateTextView' and method 'showDatePicker'");
    target.dateTextView = Utils.castView(view, R.id.date_text_view, "field 'dateTextView'", TextView.class);
    view2131362173 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showDatePicker();
      }
    });
    // The weekday boxes bind only a method here; the same views are fetched again below for the
    // array field.
    view = Utils.findRequiredView(source, R.id.mon_checkbox, "method 'updateDays'");
    view2131362622 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every box calls the same updateDays, which rereads all seven states instead of using
        // isChecked.
        target.updateDays();
      }
    });
    view = Utils.findRequiredView(source, R.id.tu_checkbox, "method 'updateDays'");
    view2131363438 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.updateDays();
      }
    });
    view = Utils.findRequiredView(source, R.id.wed_checkbox, "method 'updateDays'");
    view2131363492 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.updateDays();
      }
    });
    view = Utils.findRequiredView(source, R.id.thu_checkbox, "method 'updateDays'");
    view2131363395 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.updateDays();
      }
    });
    view = Utils.findRequiredView(source, R.id.fri_checkbox, "method 'updateDays'");
    view2131362350 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.updateDays();
      }
    });
    view = Utils.findRequiredView(source, R.id.sat_checkbox, "method 'updateDays'");
    view2131363152 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.updateDays();
      }
    });
    view = Utils.findRequiredView(source, R.id.sun_checkbox, "method 'updateDays'");
    view2131363313 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.updateDays();
      }
    });
    // The order must match the BindViews list, mon to sun, because the array index is the days
    // index. Each lookup throws on a missing view, so the null filter keeps all seven.
    target.daysCheckBoxes = Utils.arrayFilteringNull(
        Utils.<CheckBox>findRequiredViewAsType(source, R.id.mon_checkbox, "field 'daysCheckBoxes'", CheckBox.class),
        Utils.<CheckBox>findRequiredViewAsType(source, R.id.tu_checkbox, "field 'daysCheckBoxes'", CheckBox.class),
        Utils.<CheckBox>findRequiredViewAsType(source, R.id.wed_checkbox, "field 'daysCheckBoxes'", CheckBox.class),
        Utils.<CheckBox>findRequiredViewAsType(source, R.id.thu_checkbox, "field 'daysCheckBoxes'", CheckBox.class),
        Utils.<CheckBox>findRequiredViewAsType(source, R.id.fri_checkbox, "field 'daysCheckBoxes'", CheckBox.class),
        Utils.<CheckBox>findRequiredViewAsType(source, R.id.sat_checkbox, "field 'daysCheckBoxes'", CheckBox.class),
        Utils.<CheckBox>findRequiredViewAsType(source, R.id.sun_checkbox, "field 'daysCheckBoxes'", CheckBox.class));
  }

  /**
   * Call once, when the fragment's views go away; a second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    TimeInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the check above catches any repeated call.
    this.target = null;

    // The fragment fields are nulled first. Then each stored view's listener is removed, so the
    // old views can no longer call handlers that would dereference these nulled fields.
    target.repeatsRadioButton = null;
    target.oneTimeRadioButton = null;
    target.daysLabel = null;
    target.dateLabelTextView = null;
    target.daysLayout = null;
    target.timeTextView = null;
    target.dateTextView = null;
    target.daysCheckBoxes = null;

    ((CompoundButton) view2131363117).setOnCheckedChangeListener(null);
    view2131363117 = null;
    ((CompoundButton) view2131362736).setOnCheckedChangeListener(null);
    view2131362736 = null;
    // The two labels lose their click listeners the same way the buttons lose their checked
    // listeners.
    view2131363408.setOnClickListener(null);
    view2131363408 = null;
    view2131362173.setOnClickListener(null);
    view2131362173 = null;
    ((CompoundButton) view2131362622).setOnCheckedChangeListener(null);
    view2131362622 = null;
    ((CompoundButton) view2131363438).setOnCheckedChangeListener(null);
    view2131363438 = null;
    ((CompoundButton) view2131363492).setOnCheckedChangeListener(null);
    view2131363492 = null;
    ((CompoundButton) view2131363395).setOnCheckedChangeListener(null);
    view2131363395 = null;
    ((CompoundButton) view2131362350).setOnCheckedChangeListener(null);
    view2131362350 = null;
    ((CompoundButton) view2131363152).setOnCheckedChangeListener(null);
    view2131363152 = null;
    ((CompoundButton) view2131363313).setOnCheckedChangeListener(null);
    view2131363313 = null;
  }
}

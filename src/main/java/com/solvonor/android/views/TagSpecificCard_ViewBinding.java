/*
 * Connects TagSpecificCard to its views. The constructor finds each required id in the source view
 * and stores the cast view in the card's field. For the checkbox and both radio buttons, it also
 * installs a change listener that calls the card's handler. It keeps its own references to those
 * three views so unbind can detach their listeners after clearing the card's fields.
 */
package com.solvonor.android.views;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletra.android.R;

public class TagSpecificCard_ViewBinding implements Unbinder {
  private TagSpecificCard target;

  private View presenceCheckBoxView;

  private View staticRadioView;

  private View mobileRadioView;

  @UiThread
  public TagSpecificCard_ViewBinding(final TagSpecificCard target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, using the description string to
    // name the field and method.
    view = Utils.findRequiredView(source, R.id.enablePresenceCheckBox, "field 'enablePresenceCheckBox' and method 'togglePresenceApp'");
    target.enablePresenceCheckBox = Utils.castView(view, R.id.enablePresenceCheckBox, "field 'enablePresenceCheckBox'", CheckBox.class);
    presenceCheckBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.togglePresenceApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.staticRadioButton, "field 'staticRadioButton' and method 'onUsageChange'");
    target.staticRadioButton = Utils.castView(view, R.id.staticRadioButton, "field 'staticRadioButton'", RadioButton.class);
    staticRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onUsageChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.mobileRadioButton, "field 'mobileRadioButton' and method 'onUsageChange'");
    target.mobileRadioButton = Utils.castView(view, R.id.mobileRadioButton, "field 'mobileRadioButton'", RadioButton.class);
    mobileRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onUsageChange();
      }
    });
    target.othersLabelTextView = Utils.findRequiredViewAsType(source, R.id.othersTextView, "field 'othersLabelTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagSpecificCard target = this.target;
    // target is cleared first, so a second unbind throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enablePresenceCheckBox = null;
    target.staticRadioButton = null;
    target.mobileRadioButton = null;
    target.othersLabelTextView = null;

    ((CompoundButton) presenceCheckBoxView).setOnCheckedChangeListener(null);
    presenceCheckBoxView = null;
    ((CompoundButton) staticRadioView).setOnCheckedChangeListener(null);
    staticRadioView = null;
    ((CompoundButton) mobileRadioView).setOnCheckedChangeListener(null);
    mobileRadioView = null;
  }
}

/*
 * Connects AdvancedSettingsCard's annotated fields to views found in the inflated layout. It
 * attaches the checked-change and heading-click listeners that call back into the card. It keeps
 * the two listener views so unbind() can detach them and clear every field.
 */
package com.solvonor.android.views;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norletra.android.R;

public class AdvancedSettingsCard_ViewBinding implements Unbinder {
    private AdvancedSettingsCard target;

    /**
     * Kept only so unbind() can remove the listener it set.
     */
    private View repeaterCheckboxView;

    private View headingView;

    @UiThread
    public AdvancedSettingsCard_ViewBinding(final AdvancedSettingsCard target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from the layout; the description text goes into that error
        // message.
        view = Utils.findRequiredView(source, R.id.usesAsRepeaterCheckBox, "field 'useAsRepeaterCheckbox' and method 'onRepeaterModeChange'");
        // The layout must use the custom CheckBox, whose setOnCheckedChangeListener stores the
        // listener so that setChecked can restore it later.
        target.useAsRepeaterCheckbox = Utils.castView(view, R.id.usesAsRepeaterCheckBox, "field 'useAsRepeaterCheckbox'", CheckBox.class);
        repeaterCheckboxView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton p0, boolean p1) {
                        // Ignores the button and the new state; the card reads isChecked() itself.
                        target.onRepeaterModeChange();
                    }
                });
        target.masterNodeInfoTextView = Utils.findRequiredViewAsType(source, R.id.masterNodeInfoTextView, "field 'masterNodeInfoTextView'", TextView.class);
        target.parentId1 = Utils.findRequiredViewAsType(source, R.id.parentId1, "field 'parentId1'", TextView.class);
        target.parentId2 = Utils.findRequiredViewAsType(source, R.id.parentId2, "field 'parentId2'", TextView.class);
        target.parentId3 = Utils.findRequiredViewAsType(source, R.id.parentId3, "field 'parentId3'", TextView.class);
        target.parentId4 = Utils.findRequiredViewAsType(source, R.id.parentId4, "field 'parentId4'", TextView.class);
        target.parent1Rssi = Utils.findRequiredViewAsType(source, R.id.parent1Rssi, "field 'parent1Rssi'", TextView.class);
        target.parent2Rssi = Utils.findRequiredViewAsType(source, R.id.parent2Rssi, "field 'parent2Rssi'", TextView.class);
        target.parent3Rssi = Utils.findRequiredViewAsType(source, R.id.parent3Rssi, "field 'parent3Rssi'", TextView.class);
        target.parent4Rssi = Utils.findRequiredViewAsType(source, R.id.parent4Rssi, "field 'parent4Rssi'", TextView.class);
        target.timeSinceTextView = Utils.findRequiredViewAsType(source, R.id.timeSince, "field 'timeSinceTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.heading, "method 'fetchRoutingInfo'");
        headingView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.fetchRoutingInfo();
                    }
                });
    }

    @Override
    @CallSuper
    public void unbind() {
        AdvancedSettingsCard target = this.target;
        // A second unbind() call throws instead of failing on cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the fields so the card no longer references the views.
        target.useAsRepeaterCheckbox = null;
        target.masterNodeInfoTextView = null;
        target.parentId1 = null;
        target.parentId2 = null;
        target.parentId3 = null;
        target.parentId4 = null;
        target.parent1Rssi = null;
        target.parent2Rssi = null;
        target.parent3Rssi = null;
        target.parent4Rssi = null;
        target.timeSinceTextView = null;


        ((CompoundButton) this.repeaterCheckboxView).setOnCheckedChangeListener(null);
        repeaterCheckboxView = null;
        headingView.setOnClickListener(null);
        headingView = null;
    }
}

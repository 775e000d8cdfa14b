/*
 * Wires MotorControllerCalibrationActivity's annotated view fields and its calibrate-button click
 * from a view tree, and undoes both in unbind. The one-argument constructor searches the window's
 * decor view, so it must run after setContentView.
 */
package com.solvonor.android.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norletra.android.R;

public class MotorControllerCalibrationActivity_ViewBinding implements Unbinder {
    private MotorControllerCalibrationActivity target;

    /**
     * Kept so that unbind can detach the click listener from the same button.
     */
    private View view7f0a00f3;

    @UiThread
    public MotorControllerCalibrationActivity_ViewBinding(MotorControllerCalibrationActivity target) {
        // The decor view is the root searched for every id below.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MotorControllerCalibrationActivity_ViewBinding(final MotorControllerCalibrationActivity target, View source) {
        this.target = target;

        View view;
        target.step2DescTextView = Utils.findRequiredViewAsType(source, R.id.step2DescTextView, "field 'step2DescTextView'", TextView.class);
        // A required lookup fails with this description if the layout lacks the id.
        view = Utils.findRequiredView(source, R.id.calibrateButton, "field 'calibrateButton' and method 'onViewClicked'");
        target.calibrateButton = Utils.castView(view, R.id.calibrateButton, "field 'calibrateButton'", Button.class);
        view7f0a00f3 = view;
        // Debouncing ignores further taps until the current one has been handled, so a quick
        // double tap does not start and stop at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.timerTextView = Utils.findRequiredViewAsType(source, R.id.timerTextView, "field 'timerTextView'", TextView.class);
        target.stopTextView = Utils.findRequiredViewAsType(source, R.id.stopTextView, "field 'stopTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MotorControllerCalibrationActivity target = this.target;
        // A second unbind is rejected; clearing target first is what makes this check hold.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.step2DescTextView = null;
        target.calibrateButton = null;
        target.timerTextView = null;
        target.stopTextView = null;

        // Removing the listener drops the button's reference back to the activity.
        view7f0a00f3.setOnClickListener(null);
        view7f0a00f3 = null;
    }
}

/*
 * Extends SwitchCompat so callers can change the checked state without the thumb animation, and
 * optionally without notifying the change listener. Each constructor looks up two private
 * SwitchCompat methods by reflection. A non-animated setChecked then uses them to stop any running
 * thumb movement and place the thumb at its end straight away. The listener is also kept in
 * _listener so it can be removed and then restored around a silent change.
 */
package com.solvonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SwitchCompatFix extends SwitchCompat {

    /**
     * If a lookup throws, methodSetThumbPosition stays null, and the guard in setChecked then
     * skips both reflective calls.
     */
    private Method methodCancelPositionAnimator = null;
    private Method methodSetThumbPosition = null;
    private CompoundButton.OnCheckedChangeListener _listener;

    public SwitchCompatFix(Context context) {
        super(context);
        initHack();
    }

    public SwitchCompatFix(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHack();
    }

    public SwitchCompatFix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHack();
    }

    /**
     * Runs after the super constructor in every constructor; a NoSuchMethodException is only
     * printed, and the switch still works with animation.
     */
    private void initHack() {
        try {
            methodCancelPositionAnimator = SwitchCompat.class.getDeclaredMethod("cancelPositionAnimator");
            methodSetThumbPosition = SwitchCompat.class.getDeclaredMethod("setThumbPosition", new Class[] { float.class });

            methodCancelPositionAnimator.setAccessible(true);
            methodSetThumbPosition.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public void setChecked(boolean checked, boolean animate) {
        // The state change and any listener call happen here; the thumb is adjusted afterwards.
        super.setChecked(checked);

        if (!animate) { // Scroll the thumb immediately instead of animating it
            // Reads back the resulting state instead of trusting the argument.
            final boolean isActivated = isChecked();
            try {
                if(methodCancelPositionAnimator != null && methodSetThumbPosition != null) {
                    methodCancelPositionAnimator.invoke(this);
                    // Method.invoke unboxes the Integer 1 or 0 and widens it to the float
                    // parameter: 1 when checked, 0 when not.
                    methodSetThumbPosition.invoke(this, new Object[]{
                            isActivated ? 1 : 0 });
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public void setChecked(boolean checked, boolean animate, boolean suppressOnCheckedChangeListener) {
        // Order matters: detach the listener, change the state, then reinstall the saved listener
        // through super so _listener keeps its value.
        if (suppressOnCheckedChangeListener) {
            super.setOnCheckedChangeListener(null);
            setChecked(checked, animate);
            super.setOnCheckedChangeListener(_listener);
        } else {
            setChecked(checked, animate);
        }
    }

    /**
     * Keeps a copy so the silent overload can restore the listener afterwards.
     */
    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        _listener = listener;
        super.setOnCheckedChangeListener(listener);
    }
}

/*
 * Radio button that can change its checked state with or without notifying its listener. It
 * remembers the last listener passed to setOnCheckedChangeListener, so setChecked with notify
 * false can detach it, change the state and attach it again.
 */
package com.solvonor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatRadioButton;

public class RadioButton extends AppCompatRadioButton
{
    /**
     * Copy of the listener last passed in, used to restore it after a silent change.
     */
    private CompoundButton.OnCheckedChangeListener _listener;

    public RadioButton(Context context)
    {
        super(context);
    }

    public RadioButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RadioButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setChecked(boolean checked, boolean notify)
    {
        if (!notify) {
            // change the state without firing the listener
            super.setOnCheckedChangeListener(null);
            super.setChecked(checked);
            super.setOnCheckedChangeListener(_listener);
            return;
        }

        // With notify true this is the plain setChecked, which fires the listener when the state
        // changes.
        super.setChecked(checked);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener)
    {
        _listener = listener;
        super.setOnCheckedChangeListener(listener);
    }
}

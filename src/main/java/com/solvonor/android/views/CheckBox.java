/*
 * A checkbox that remembers its checked-change listener so a state change can be made without
 * firing it.
 */
package com.solvonor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

public class CheckBox extends AppCompatCheckBox {
    /**
     * Copy of the current listener, used to reattach it after a silent change.
     */
    private CompoundButton.OnCheckedChangeListener _listener;


    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Despite its name, suppressListener=false detaches the listener, changes the state, then
     * restores it, so no callback runs. Passing true changes the state with the listener attached,
     * so it fires.
     */
    public void setChecked(boolean checked, boolean suppressListener) {
       /* De-reference our listener so our code wont get triggered */
        if (!suppressListener) {
            super.setOnCheckedChangeListener(null);
            super.setChecked(checked);

            /* Reinstate the listener */
            super.setOnCheckedChangeListener(_listener);
        } else {
            super.setChecked(checked);
        }
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Stores the listener before passing it on, so setChecked(checked, false) can restore it.
        this._listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

}

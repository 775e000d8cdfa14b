/*
 * Shows a number picker in an AlertDialog and reports the chosen number of minutes, converted to
 * seconds, to a DelayPickListener. Callers set the range, title, start value and listener through
 * the setters before the dialog is shown, because onCreateDialog reads those fields once when it
 * builds the view.
 */
package com.solvonor.android.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norletra.android.R;

public class DelayPickerDialog extends DialogFragment {
    private DelayPickListener listener;
    private int minValue;
    private int maxValue;
    private CharSequence title;
    /**
     * Start value in the picker's units; 0 means unset and leaves the picker at its own default.
     */
    private int value;

    public interface DelayPickListener {
        void onDelayPicked(int seconds);
    }

    public DelayPickerDialog() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (listener == null && activity instanceof DelayPickListener) {
            listener = (DelayPickListener) activity;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("minValue", minValue);
        outState.putInt("maxValue", maxValue);
        outState.putCharSequence("title", title);
        outState.putInt("value", value);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), R.style.DayNightDialogStyle);
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.include_number_picker, null);
        final NumberPicker picker = dialogView.findViewById(R.id.delayNumberPicker);
        if (savedInstanceState != null) {
            minValue = savedInstanceState.getInt("minValue", minValue);
            maxValue = savedInstanceState.getInt("maxValue", maxValue);
            title = savedInstanceState.getCharSequence("title", title);
            value = savedInstanceState.getInt("value", value);
        }
        // The range is set before the value, so setValue sees the final limits.
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        if (value != 0) {
            picker.setValue(value);
        }
        picker.setWrapSelectorWheel(false);
        builder.setView(dialogView);
        builder.setTitle(title);
        final DialogInterface.OnClickListener listenerButtons = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Cancel shares this listener, but only the positive button reports a value.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (listener != null) {
                        // The picker counts minutes, e.g. 5 becomes 300 seconds.
                        listener.onDelayPicked(picker.getValue() * 60);
                    }
                }
                // Errors from dismiss are printed and not thrown out of the click handler.
                try {
                    dialog.dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };
        builder.setPositiveButton(R.string.ok, listenerButtons);
        builder.setNegativeButton(android.R.string.cancel, listenerButtons);
        return builder.create();
    }

    public void setListener(final DelayPickListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(final int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(final int minValue) {
        this.minValue = minValue;
    }

    public void setTitle(final CharSequence title) {
        this.title = title;
    }

    public void setValue(final int value) {
        this.value = value;
    }

    /**
     * Returns the stored start value, not the picker's current selection.
     */
    public int getValue() {
        return value;
    }
}

/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry
 * reachable here serves. It is not that library: it holds only the members this app calls.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * An axis: its range (NaN until set, then the chart takes the range from the data), the step and
 * count of its labels, and the formatter that writes them.
 */
public abstract class AxisBase extends ComponentBase {
    public float mAxisMaximum = Float.NaN;
    public float mAxisMinimum = Float.NaN;
    protected float mGranularity = 1f;
    protected int mLabelCount = 6;
    protected boolean mForceLabels = false;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected ValueFormatter mValueFormatter;

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    /** Lets the chart compute the maximum from its data again. */
    public void resetAxisMaximum() {
        mAxisMaximum = Float.NaN;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    /** Older name of setAxisMinimum. */
    public void setAxisMinValue(float min) {
        setAxisMinimum(min);
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setLabelCount(int count) {
        mLabelCount = Math.max(2, count);
    }

    /** With force, exactly count labels are spread over the range, whatever the granularity. */
    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
        mForceLabels = force;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    /** The label for value, through the formatter when there is one. */
    public String label(float value) {
        return mValueFormatter != null ? mValueFormatter.getAxisLabel(value, this) : String.valueOf(value);
    }
}

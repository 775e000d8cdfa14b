/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry
 * reachable here serves. It is not that library: it holds only the members this app calls.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/** A list of bars with a label and a colour. */
public class BarDataSet implements IBarDataSet {
    private List<BarEntry> values;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private boolean drawIcons = true;
    private ValueFormatter valueFormatter;

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values != null ? values : new ArrayList<BarEntry>();
        this.label = label;
    }

    public void setValues(List<BarEntry> values) {
        this.values = values != null ? values : new ArrayList<BarEntry>();
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Entries of this stand-in carry no icons; the flag is only kept. */
    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return values.get(index);
    }
}

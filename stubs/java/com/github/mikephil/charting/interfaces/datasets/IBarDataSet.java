/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry
 * reachable here serves. It is not that library: it holds only the members this app calls.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** A named series of bars drawn in one colour. */
public interface IBarDataSet {
    String getLabel();

    int getColor();

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    ValueFormatter getValueFormatter();
}

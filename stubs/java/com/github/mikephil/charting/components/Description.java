/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry
 * reachable here serves. It is not that library: it holds only the members this app calls.
 */
package com.github.mikephil.charting.components;

/** The chart's description; this stand-in draws no description text. */
public class Description extends ComponentBase {
}

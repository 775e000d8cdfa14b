/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry
 * reachable here serves. It is not that library: it holds only the members this app calls.
 */
package com.github.mikephil.charting.components;

/** What every chart part shares: whether it is drawn, and the size of its text (in sp). */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mTextSize = 10f;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }
}

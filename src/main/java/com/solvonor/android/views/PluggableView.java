package com.solvonor.android.views;

/**
 * A card that a settings screen plugs into its layout: redrawn from the current data on refresh,
 * and releasing its views and listeners on unbind.
 */
public interface PluggableView {

    void refresh();

    void unbind();
}

package com.solvonor.android.activities.adapters.decorators;

import android.content.Context;

/**
 * Draws the theme's list divider between the items of a list; orientation is that of the list,
 * RecyclerView.HORIZONTAL (0) or RecyclerView.VERTICAL (1). AndroidX's decoration does the work.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}

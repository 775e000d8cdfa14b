/*
 * Plain ViewHolder around the given view, with no fields or binding logic.
 */
package com.solvonor.android.activities.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SceneNodeAppActionHolder(parent: View) : RecyclerView.ViewHolder(parent)

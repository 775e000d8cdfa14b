/*
 * Holds an inflated icon row so the adapter can bind into it.
 */
package com.norletra.android

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class IconsAdapterHolder(val binding: ViewGroup) : RecyclerView.ViewHolder(binding)

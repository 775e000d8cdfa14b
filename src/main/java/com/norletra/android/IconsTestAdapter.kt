/*
 * Backs a RecyclerView with a fixed list of drawable resource ids. Each row shows one icon in an
 * ImageView.
 */
package com.norletra.android

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class IconsTestAdapter : RecyclerView.Adapter<IconsAdapterHolder>() {

    /**
     * Drawable ids in display order. The list size is the item count, and the position in the list
     * is the adapter position.
     */
    val icons = arrayListOf(
        R.drawable.asset_ac2_on,
        R.drawable.asset_dishwasher1_on,
        R.drawable.asset_light1_on,
        R.drawable.asset_light3_on,
        R.drawable.asset_microwave1_on,
        R.drawable.asset_motion_sensor2_on,
        R.drawable.asset_music_system2_on,
        R.drawable.asset_refrigerator1_on,
        R.drawable.asset_tv1_on,
        R.drawable.asset_washingmachine1_on,
    )

    override fun getItemCount(): Int {
        return icons.size
    }

    override fun onBindViewHolder(holder: IconsAdapterHolder, position: Int) {
        // The ImageView is looked up again on every bind. The holder keeps only the root
        // ViewGroup, not a cached child view.
        holder.binding.findViewById<ImageView>(R.id.image_view).setImageResource(icons[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconsAdapterHolder {
       // The cast to ViewGroup requires the adapter_icon_test layout to have a ViewGroup as its
       // root element.
       val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_icon_test, parent, false) as ViewGroup
        return IconsAdapterHolder(view)
    }
}

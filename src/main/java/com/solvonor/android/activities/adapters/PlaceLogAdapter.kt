/*
 * Shows each entry of a PlaceActivityLogs in a RecyclerView, inflating one item layout per row and
 * passing the entry at that row's position to its holder.
 */
package com.solvonor.android.activities.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norletra.android.R
import com.norletra.pb.data.PlaceActivityLogs

class PlaceLogAdapter : RecyclerView.Adapter<PlaceLogViewHolder>() {

    /**
     * Assigning this does not notify the adapter, so callers must trigger a refresh themselves.
     */
    var logs: PlaceActivityLogs? = null

    /**
     * A null logs object counts as zero rows.
     */
    override fun getItemCount() = logs?.logsCount ?: 0

    override fun onBindViewHolder(holder: PlaceLogViewHolder, position: Int) {
        // Positions come from getItemCount, so this relies on logs staying non-null since the last
        // refresh.
        holder.updateView(logs!!.getLogs(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceLogViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // applies its layout params.
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_place_data_item, parent, false)
        return PlaceLogViewHolder(itemView)
    }
}

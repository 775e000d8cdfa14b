/*
 * Builds one row per SectionModel, made of a header label and a nested four-column grid of button
 * tiles that ItemRecyclerViewAdapter fills. Each section label is a comma-separated string: the
 * first part is the shown title and the second is an integer remote id. Tapping the title asks the
 * RemoteListActivity context to switch tabs.
 */
package com.norletra.egluremotes.ui.remotes

import android.content.Context
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norletra.android.R

import java.util.ArrayList

class SectionRecyclerViewAdapter(
    private val context: Context,
    private val recyclerViewType: Int,
    private val sectionModelArrayList: ArrayList<SectionModel>,
    private val vibrator: Vibrator,
    )
    : RecyclerView.Adapter<SectionRecyclerViewAdapter.SectionViewHolder>() {

    override fun getItemCount(): Int {
        return sectionModelArrayList.size
    }


    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val sectionModel: SectionModel = sectionModelArrayList[position]
        // For "TV,2" the title is "TV" and remoteId is 2, so tab 3 opens. A label without a comma,
        // or with a non-numeric second part, throws here.
        val labelInfo: List<String> = sectionModel.sectionLabel.split(",")
        holder.sectionLabel.setText(labelInfo[0])
        val remoteId: Int = labelInfo[1].toInt()
        // With nested scrolling off, the inner grid does not scroll by itself, and scrolling is
        // left to the outer list.
        holder.itemRecyclerView.setHasFixedSize(true)
        holder.itemRecyclerView.setNestedScrollingEnabled(false)
        val gridLayoutManager = GridLayoutManager(context,4)
        holder.itemRecyclerView.layoutManager = gridLayoutManager
        // A fresh layout manager and adapter are made on every bind, so a recycled row shows only
        // this section's buttons.
        val itemRecyclerViewAdapter = ItemRecyclerViewAdapter(
            context,
            sectionModel.itemArrayList,
            vibrator,

        )
        holder.itemRecyclerView.adapter = itemRecyclerViewAdapter

        // The cast throws unless the context is a RemoteListActivity.
        holder.sectionLabel.setOnClickListener {
            //tab index is the remote id plus one
            (context as RemoteListActivity).goToTab(remoteId + 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.section_custom_row_layout, parent, false)
        return SectionViewHolder(view)
    }

    inner class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val sectionLabel: TextView
        val itemRecyclerView: RecyclerView

        init {
            sectionLabel = view.findViewById(R.id.section_label)
            itemRecyclerView = view.findViewById(R.id.item_recycler_view)
        }
    }

}

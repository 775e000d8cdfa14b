/*
 * Feeds a drag-to-reorder RecyclerView with the visible apps of the selected place. The apps are
 * loaded once in init from MemCache, then sorted by the place's saved key order from the cached
 * app settings, or by natural order when none is saved. Touch callbacks edit that list in place
 * and notify the view, so getAppsList returns the arrangement the user has made.
 */
package com.solvonor.android.activities.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.norletra.android.R
import com.norletra.data.PlaceSortOrder
import com.solvonor.android.App
import com.solvonor.android.activities.thingsrearrangehelper.ItemTouchHelperAdapter
import com.solvonor.android.activities.thingsrearrangehelper.ItemTouchHelperViewHolder
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.utils.MemCache

import java.util.ArrayList
import java.util.Collections

import kotlin.jvm.JvmField

import remotes.data.persist.AppSettingsFileStore

/**
 * Adapter for rearranging the things apps of the selected place.
 * [apps] are read from the mem cache when the adapter is created.
 */
class ThingsRearrangeAdapter(context: Context) : RecyclerView.Adapter<ThingsRearrangeAdapter.Holder>(),
        ItemTouchHelperAdapter {

    var layoutFile = R.layout.adapter_node_apps_rearrange
    /**
     * Set in init; the members below assume it is non-null and use !!, so assigning null would
     * make them throw.
     */
    var apps: ArrayList<NodeApp>? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)


    init {
        readNodesFromMemCache()
    }

    /**
     * Reads the visible apps of the selected place from the mem cache and orders them
     * by the saved sort order of that place, if there is one.
     */
    private fun readNodesFromMemCache() {
        apps = ArrayList(MemCache.getVisibleAppsFilteredByPlace())
        var placeIdSortOrder: PlaceSortOrder? = null
        val appSettings = AppSettingsFileStore.getCachedAppSettings()
        val settings = appSettings?.settings
        if (settings != null) {
            val placeSortOrderList = settings.placeSortOrderList
            if (placeSortOrderList != null) {
                // Place ids are stored as strings, so the selected id is converted before
                // comparing; the first matching entry wins.
                placeIdSortOrder = placeSortOrderList.find { p -> p.placeId == App.getInstance().selectedPlaceId.toString() }
            }
        }
        if (placeIdSortOrder != null) {
            apps?.let {
                if (it.size > 1) {
                    // Apps whose key is absent from the saved order get index -1 in the comparator
                    // and end up ahead of the ordered ones.
                    it.sortWith(ThingsRearrangeAdapterComparator(placeIdSortOrder))
                }
            }
        } else {
            // no saved order for this place, use the natural order
            apps?.sort()
        }
    }

    override fun getAppsList() = apps

    fun getItem(position: Int): NodeApp? {
        // Positions past the end give null instead of throwing; a negative one still throws.
        if (position < apps!!.size) {
            return apps!![position]
        }
        return null
    }

    override fun getItemCount(): Int {
        return apps!!.size
    }

    override fun onItemDismiss(position: Int) {
        // The entry is removed before notifying, so getItemCount already reflects the new size.
        apps?.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Collections.swap exchanges only the two entries, so this equals a move when the
        // positions are neighbours; true tells the caller the move was accepted.
        Collections.swap(apps!!, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A position equal to the size is skipped here, and getItem's null covers any larger one.
        if (position == apps!!.size) return
        val node: NodeApp = getItem(position) ?: return
        holder.updateNode(node, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = inflater.inflate(layoutFile, parent, false)
        val holder = Holder(v)
        v.setTag(holder)
        return holder
    }


    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemTouchHelperViewHolder {

        @BindView(R.id.drag_indicator_btn)
        @JvmField
        var dragIndicatorImageView: ImageView? = null

        @BindView(R.id.indicatorImageView)
        @JvmField
        var indicatorImageView: ImageView? = null

        @BindView(R.id.nameTextView)
        @JvmField
        var nameTextView: TextView? = null

        @BindView(R.id.bgImageView)
        @JvmField
        var bgImageView: ImageView? = null


        init {
            // Fills the four @BindView fields from itemView through the
            // ThingsRearrangeAdapter$Holder_ViewBinding class.
            ButterKnife.bind(this, itemView)
        }

        override fun onItemClear() {
            // 0x000000 has a zero alpha byte, so the drag highlight is replaced by a fully
            // transparent background.
            bgImageView?.setBackgroundColor(0x000000)
        }

        override fun onItemSelected() {
            bgImageView?.setBackgroundColor(Color.LTGRAY)
        }

        fun updateNode(nodeApp: NodeApp, position: Int) {
            nameTextView!!.text = nodeApp.name

            nodeApp.loadInto(bgImageView, 1, inflater.context, false, null, true, false, -1)
        }
    }
}

/*
 * Shows a list of NodeAppAction entries, one row each, using ActionsListViewHolder. The caller may
 * replace or null the backing list at any time.
 */
package com.norletra.egluremotes.ui.remotes

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norletra.android.R
import com.solvonor.android.data.objects.NodeAppAction

class ActionListAdapter(
    var actionLists: ArrayList<NodeAppAction>?
) : RecyclerView.Adapter<ActionsListViewHolder>() {

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are bound.
        return actionLists?.size ?: 0
    }

    override fun onBindViewHolder(holder: ActionsListViewHolder, position: Int) {
        // Only positions below getItemCount are bound, so this runs only while the list is
        // non-null.
        holder.bindData(actionLists!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionsListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.virtual_scene_action,parent,false)
        return ActionsListViewHolder(view)
    }

}

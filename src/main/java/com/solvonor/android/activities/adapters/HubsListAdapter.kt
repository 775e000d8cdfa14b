/*
 * Backs a list of the hubs cached for one place id, where each row shows the hub's name, id, node
 * count and an online or offline dot, plus a check mark on the row whose id equals selectedHubId.
 * The hub list is read from MemCache once, when the adapter is built. Setting selectedHubId
 * redraws every row, and getSelectedHubIndex maps that id back to a row position.
 */
package com.solvonor.android.activities.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.objects.Hub
import com.solvonor.android.utils.MemCache

import java.math.BigInteger

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.adapter_hubs.view.*

class HubsListAdapter(val placeId: BigInteger) : BaseAdapter() {

    var hubs = MemCache.getHubsByPlaceId(placeId);

    // Assigning a new id calls notifyDataSetChanged, so each visible row re-runs setHub and moves
    // the check mark.
    var selectedHubId: String? = null
        set(value) {field = value; notifyDataSetChanged()};

    override fun getCount(): Int {
        return hubs.size
    }

    // Returns the first position whose hubId equals selectedHubId, and 0 when no hub matches. For
    // example, with ids [a, b, c] and "b" selected the result is 1, and with "z" it is 0.
    fun getSelectedHubIndex():Int {
        return hubs.indices
            .firstOrNull { hubs[it].hubId == selectedHubId }
            ?: 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as is; inflating a new one needs a non-null parent, or the !!
        // throws.
        val view = convertView ?: LayoutInflater.from(parent!!.context).inflate(R.layout.adapter_hubs, parent, false);
        // A fresh holder wraps the view on every call; it only forwards lookups to the view and
        // keeps no state.
        var hubViewHolder = HubViewHolder(view)
        hubViewHolder.setHub(getItem(position),selectedHubId)
        return view;
    }

    override fun getItem(position: Int): Hub {
        return hubs[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class HubViewHolder(val v: View) : LayoutContainer{
        override val containerView: View?
            get() = v

        fun setHub(hub: Hub, selectedHubId: String?) {
            v.name_textview.text = hub.name()
            v.eIdTextView.text = hub.hubId
            v.summaryTextView.text = App.getInstance().getString(R.string.param_devices,hub.nodes.nodes.size)
            if(App.getInstance().isHubOnline(hub.hubId))
                v.name_textview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.node_state_on_small,0,0,0)
            else{
                v.name_textview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.node_state_offline_small,0,0,0)
            }
            // When no hub is selected, the check mark's visibility is left as the layout or the
            // recycled row had it.
            if (selectedHubId != null) {
                if (selectedHubId.equals(hub.hubId)) {
                    v.checkImageView.visibility = View.VISIBLE
                } else {
                    v.checkImageView.visibility = View.GONE
                }
            }
        }

    }
}

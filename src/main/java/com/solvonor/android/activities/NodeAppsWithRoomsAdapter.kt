/*
 * Flattens a place's cameras and rooms into one RecyclerView list: cameras come first, then each
 * room is followed by its visible apps. The class of each item picks one of three row layouts. The
 * list is built once in init from MemCache, and the AccessList is handed to every view holder on
 * bind.
 */
package com.solvonor.android.activities

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norletra.android.R
import com.solvonor.android.data.objects.AccessList
import com.solvonor.android.data.objects.IpCamera
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.Room
import com.solvonor.android.utils.MemCache

import java.math.BigInteger
import java.util.ArrayList
import java.util.HashMap

class NodeAppsWithRoomsAdapter(
    private val accessList: AccessList,
    val placeId: BigInteger
) :
    RecyclerView.Adapter<NodeAppsWithRoomsAdapterViewHolder>() {

    private var roomsBySelectedPlace = MemCache.getRoomsByPlaceId(placeId)
    /**
     * Holds IpCamera, Room and NodeApp objects side by side, so positions map directly to rows;
     * one camera and a room with two apps give size 4, with the room at index 1.
     */
    var everything: ArrayList<in Any> = ArrayList()
    /**
     * Maps a room id to the app list cached for that room, filled alongside everything.
     */
    private val map = HashMap<BigInteger, ArrayList<NodeApp>>()

    init {
        initData()
    }

    private fun initData() {
        // sortDescending reorders, in place, the list MemCache returned, using Room's natural
        // ordering.
        roomsBySelectedPlace.sortDescending()

        everything.addAll(MemCache.getCamerasByPlace(placeId))

        for (r in roomsBySelectedPlace) {
            val cachedAllowedThings = MemCache.getVisibleApps(r)
            everything.add(r)
            map[r.id] = cachedAllowedThings
            everything.addAll(cachedAllowedThings)
        }
    }

    fun getItem(position: Int): Any? {
        return everything[position]
    }

    override fun getItemCount(): Int {
        return everything.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item is IpCamera) {
            VIEW_TYPE_CAMERA
        } else if (item is Room) {
            VIEW_TYPE_ROOM
        } else if (item is NodeApp) {
            VIEW_TYPE_THING
        } else {
            // Any other object gets the base adapter's type, which onCreateViewHolder inflates as
            // a thing row unless it equals the camera or room constant.
            super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(vh: NodeAppsWithRoomsAdapterViewHolder, position: Int) {
        val item = getItem(position)
        // The !! throws if a null was ever stored in everything.
        vh.bind(item!!, accessList)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NodeAppsWithRoomsAdapterViewHolder {
        val layoutRes = if (viewType == VIEW_TYPE_CAMERA)
            R.layout.include_adapter_checked_camera
        else if (viewType == VIEW_TYPE_ROOM)
            R.layout.include_adapter_checked_room
        else
            R.layout.include_adapter_checked_thing

        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return NodeAppsWithRoomsAdapterViewHolder(view, this)
    }
}

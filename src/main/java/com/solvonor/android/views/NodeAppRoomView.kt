/*
 * Lets the user choose the room of a node app from a spinner whose first entry means no room and
 * whose last entry opens room creation. bindData builds the adapter from the cached rooms of the
 * node's place, restores the current room with no listener attached, and reattaches the listener
 * in a posted runnable. A user selection goes through updateRoom, which changes the
 * personalization data, notifies the activity, schedules a unique association job and updates the
 * cache. The activity is held weakly and must implement RoomChangedListener for the casts in
 * updateRoom.
 */
package com.solvonor.android.views

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.activities.RoomDetailActivity
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.Room
import com.solvonor.android.jobs.EgluWorker
import com.solvonor.android.jobs.RoomAssociationJob
import com.solvonor.android.utils.MemCache
import java.lang.ref.WeakReference
import java.math.BigInteger
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.include_nodeapp_room_view.view.*

class NodeAppRoomView(private val nodeApp: NodeApp, layout: LinearLayout, context: Activity) :
    PluggableView, LayoutContainer {
    // Rebuilt on every bindData; the listener uses its count to recognise the add entry.
    private var adapter: RoomsAdapter? = null
    // Weak so this view doesn't keep the activity alive; get() returns null once it has been
    // collected, and then no creation screen is started.
    private var contextRef: WeakReference<Activity> =
        WeakReference(context)

    override val containerView: View?
        get() = view
    // attachToRoot is true, so inflate returns the parent layout itself and view is that parent.
    val view: View? = LayoutInflater.from(layout.context)
        .inflate(R.layout.include_nodeapp_room_view, layout, true)

    internal var listener: AdapterView.OnItemSelectedListener =
        object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
                // getItem returns null for the first and last positions, so room is null for both
                // "No Room" and the add entry.
                val room = parent?.getItemAtPosition(position) as Room?
                // The last entry opens the room creation screen
                if (position == adapter!!.count - 1) {
                    contextRef.get()?.startActivityForResult(
                        Intent(
                            App.getInstance(),
                            RoomDetailActivity::class.java
                        ), REQUEST_ADD_ROOM
                    )
                } else {
                    updateRoom(room)
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

    init {
        bindData()
        // The listener is set in a later message than the one that set the selection in bindData.
        containerView!!.roomsSpinner.post {
            containerView?.roomsSpinner?.onItemSelectedListener = listener
        }
    }

    // Unique work named by the app key with REPLACE, so a newer choice replaces a still pending
    // association for the same app; a null roomId is passed on for the no-room case.
    private fun associateRoom(roomId: BigInteger?) {
        WorkManager.getInstance().enqueueUniqueWork(
            "roomassociation_app_" + nodeApp.key,
            ExistingWorkPolicy.REPLACE,
            EgluWorker.iNetWorkRequest(
                RoomAssociationJob::class.java,
                RoomAssociationJob.createInputData(nodeApp, roomId)
            )
        )
    }

    private fun bindData() {
        val personalizationData = nodeApp.personalizationData
        adapter =
                RoomsAdapter(
                    MemCache.getRoomsByPlaceId(nodeApp.placeId).filter { it.name?.lowercase()?.contains("unroom") != true }.toTypedArray(),
                    personalizationData!!.roomId
                )
        val currentRoomIndex = adapter!!.currentRoomIndex
        containerView!!.roomsSpinner.setAdapter(adapter)
        // The listener is removed before setSelection so restoring the stored room isn't taken as
        // a user choice; the posted runnable below puts it back.
        containerView!!.roomsSpinner.setOnItemSelectedListener(null)
        containerView!!.roomsSpinner.setSelection(currentRoomIndex)
        containerView!!.roomsSpinner.post {
            containerView?.roomsSpinner?.onItemSelectedListener = listener
        }
    }

    private fun updateRoom(room: Room?) {

        // No room clears the id, enqueues and notifies with null; a different room stores its id,
        // notifies, then enqueues; the same room changes nothing here.
        val nextRoomId = room?.id
        val personalizationData = nodeApp.personalizationData
        if (room == null || nextRoomId == null) {
            associateRoom(null)
            personalizationData!!.roomId = null
            (contextRef.get() as RoomChangedListener).onRoomChanged(null)
        } else if (nextRoomId != personalizationData!!.roomId) {
            personalizationData.roomId = nextRoomId
            (contextRef.get() as RoomChangedListener).onRoomChanged(nextRoomId)
            associateRoom(nextRoomId)
        }

        // Runs in every case, including when the room didn't change.
        MemCache.updatePersonalizationData(nodeApp, personalizationData)
        MemCache.updateUsedRooms()
    }

    // updateRoom runs before bindData so the rebuilt adapter already takes the new roomId as the
    // current room.
    fun setSelectedRoomId(roomId: BigInteger) {
        updateRoom(MemCache.getRoom(roomId))
        bindData()
    }

    override fun refresh() {
        bindData()
    }

    override fun unbind() {

    }

    interface RoomChangedListener {
        fun onRoomChanged(id: BigInteger?)
    }

    class RoomsAdapter(private val rooms: Array<Room>, private val currentRoomId: BigInteger?) :
        BaseAdapter() {

        /**
         * A spinner position, one past the array index because "No Room" comes first: rooms [A, B,
         * C] with currentRoomId equal to B's id give 2, while no match or a null current id gives
         * 0.
         */
        internal val currentRoomIndex: Int
            get() {
                for (i in 0 until rooms.size) {
                    val currentRoom = rooms[i]
                    val roomId = currentRoom.id
                    if (roomId != null && roomId == currentRoomId) {
                        return i + 1
                    }
                }
                return 0
            }

        // "No Room" comes first and "Add a new room" last
        override fun getCount(): Int {
            return rooms.size + 2
        }

        /**
         * Positions 0 and rooms.size + 1 give null; any other position maps to rooms[i - 1].
         */
        override fun getItem(i: Int): Room? {
            var room: Room? = null
            if (i != 0 && i <= rooms.size) {
                room = rooms[i - 1]
            }
            return room

        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        /**
         * A recycled view is reused; position 0 is labelled by index, and any other position with
         * a null item is the add entry.
         */
        override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
            var view = view

            if (view == null) view =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.adapter_room_spinner, viewGroup, false)

            val tv = view!!.findViewById<TextView>(R.id.textViewTitle)
            if (i == 0) {
                tv.text = "No Room"
            } else {

                val room = getItem(i)
                if (room == null) {
                    tv.text = "+ Add a new room"
                }else {
                    tv.text = room.name
                }
            }
            return view
        }
    }

    companion object {
        /**
         * Request code used when starting the room creation screen for a result from the listener.
         */
        val REQUEST_ADD_ROOM = 701
    }
}

/*
 * Shows the rooms of the selected place as a grid of tiles, followed by one extra "Add Room" tile.
 * Room data comes from MemCache. refreshRoomsView reloads it, drops an empty default room and
 * hands the array to the adapter, which binds one ViewHolder per room. onResume and every
 * event-bus handler call refreshRoomsView. Each tile counts its visible apps by state, shows
 * warning icons and opens the room's apps, its settings or an all-on/all-off dialog. onCreateView
 * must run setupRoomsRecycler before any refresh, because the adapter is lateinit.
 */
package com.solvonor.android.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.activities.adapters.decorators.MarginDecoration
import com.solvonor.android.data.objects.Room
import com.solvonor.android.fragments.VisibleStateListeningEventBusFragment
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.NetworkUtils
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.utils.Utils
import java.math.BigInteger
import java.util.ArrayList
import java.util.Collections
import kotlinx.android.extensions.LayoutContainer

/**
 * A fragment showing the rooms of the selected place as a grid.
 *
 */
class RoomListFragment : VisibleStateListeningEventBusFragment() {

    /**
     * Tile colours, resolved from the grid_colors resource in onCreateView. Tiles pick one by
     * position modulo the array size, so with five colours position 7 gets index 2.
     */
    private lateinit var gridColors: IntArray
    /**
     * The fragment's copy of the rooms. onCreateView stores the unfiltered list here, and
     * refreshRoomsView replaces it with the filtered one.
     */
    private var rooms: Array<Room>? = null

    /**
     * Created only in setupRoomsRecycler. refreshRoomsView reads it, so a refresh before
     * onCreateView would throw UninitializedPropertyAccessException.
     */
    private lateinit var adapter: RoomRecyclerViewAdapter
    private lateinit var rootView: View
    private lateinit var recyclerView: RecyclerView

    /**
     * Reloads the rooms for the selected place and filters them. It passes the result to the
     * adapter and rebinds every tile, because both the room count and each room's app states may
     * have changed.
     */
    private fun refreshRoomsView() {
        rooms = MemCache.getRoomsBySelectedPlace()
        //filter out default room if no nodes/apps. We treat room with Room Id=1 as default room.
        this.rooms = rooms?.filter { room ->
           !(room.id == BigInteger.ONE && MemCache.getVisibleApps(room).isEmpty())
        }?.toTypedArray()

        // The adapter keeps its own reference and adds one trailing position for the Add Room
        // tile.
        this.adapter.setRooms(rooms!!)
        // A full rebind also refreshes counts, badges and warnings on tiles whose room object did
        // not change.
        this.adapter.notifyDataSetChanged()
    }

    /**
     * Builds the grid with the column count from resources, margin decoration, fixed size and the
     * adapter. onCreateView calls it once.
     */
    private fun setupRoomsRecycler() {
        val activity = activity
        val columns = resources.getInteger(R.integer.numberOfColumnsInRooms)
        val layoutManager = GridLayoutManager(activity, columns)
        (layoutManager as LinearLayoutManager).isSmoothScrollbarEnabled = true
        recyclerView.addItemDecoration(MarginDecoration(activity!!, R.dimen.margin_grid))
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager
        // The grid does not take part in nested scrolling with a scrolling parent.
        recyclerView.isNestedScrollingEnabled = false
        // The first adapter gets the unfiltered list from onCreateView, so an empty default room
        // may show until refreshRoomsView runs in onResume.
        adapter = RoomRecyclerViewAdapter(rooms)
        recyclerView.adapter = adapter
    }

    /**
     * Positions 0 to size-1 show rooms, and position size shows the Add Room tile.
     */
    inner class RoomRecyclerViewAdapter(private var rooms: Array<Room>?) : RecyclerView.Adapter<RoomRecyclerViewAdapter.ViewHolder>() {

        /**
         * Holds the most recently inflated Add Room tile. Each new creation overwrites it.
         */
        private var addRoomView: View? = null

        /**
         * Only the position one past the last room gets VIEW_TYPE_ADD_ROOM. With 3 rooms the count
         * is 4, so position 3 is the add tile and positions 0 to 2 get the default type.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == rooms!!.size) {
                VIEW_TYPE_ADD_ROOM
            } else super.getItemViewType(position)
        }

        /**
         * Only swaps the reference and does not notify. Callers must call notifyDataSetChanged
         * afterwards, as refreshRoomsView does.
         */
        fun setRooms(rooms: Array<Room>) {
            this.rooms = rooms
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The Add Room position is skipped because its label and click handler are set when
            // the view is created.
            if (position < rooms!!.size) {
                holder.updateRoom(rooms!![position], gridColors[position % gridColors.size])
            }
        }

        /**
         * Room tiles come from room_list_content. The add tile is built by setupAddRoomTile with
         * its label and listener already attached.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            val view: View
            if (viewType == VIEW_TYPE_ADD_ROOM) {
                view = setupAddRoomTile()
            } else {
                val layoutId = R.layout.room_list_content
                val context = parent.context
                view = LayoutInflater.from(context).inflate(layoutId, parent, false)
            }

            return ViewHolder(view)
        }

        /**
         * Inflates the add tile without a parent and labels it. A click opens RoomDetailActivity
         * with no room_id extra, unlike the settings path, which passes one.
         */
        private fun setupAddRoomTile(): View {
            val layoutId = R.layout.include_add_node
            addRoomView = LayoutInflater.from(activity).inflate(layoutId, null, false)
            val textView = addRoomView!!.findViewById<View>(R.id.textView)
            (textView as TextView).text = "Add Room"
            addRoomView!!.setOnClickListener { activity!!.startActivity(Intent(activity, RoomDetailActivity::class.java)) }

            return addRoomView!!
        }

        /**
         * The count is always the room count plus the Add Room tile, so it is 1 even when there
         * are no rooms.
         */
        override fun getItemCount(): Int {
            //always show the last button which takes users to add new Room.
            return rooms!!.size +1
        }

        /**
         * Binds one room tile. It uses containerView lookups and attaches listeners anew on each
         * bind, because holders are recycled across rooms.
         */
        inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

            /**
             * Builds a warning icon view with the fragment's context. updateNodeWarnings adds
             * these to warningLayout.
             */
            private fun getImage(@DrawableRes res: Int): ImageView {
                val imageView = ImageView(context)
                imageView.setImageResource(res)
                return imageView
            }

            /**
             * Opens the room's app list. It passes the room id as a BigInteger extra under
             * "room_id" and the tile colour under "bg_color".
             */
            private fun launchRoomAppsView(v: View, integer: BigInteger, gridItemColor: Int) {
                val context = v.context
                val intent = Intent(context, RoomAppsListActivity::class.java)
                intent.putExtra("room_id", integer)
                intent.putExtra("bg_color", gridItemColor)
                context.startActivity(intent)
            }

            /**
             * Opens room settings with the same extras. The tile background image is a shared
             * element named "pic" for the transition, and the host activity is cast to
             * BaseActivity to start it.
             */
            private fun launchRoomSettingsScreen(integer: BigInteger, gridItemColor: Int) {
                val intent = Intent(activity, RoomDetailActivity::class.java)
                intent.putExtra("room_id", integer)
                intent.putExtra("bg_color", gridItemColor)
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity!!,
                        Pair(containerView.findViewById<View>(R.id.bgImageView), "pic"))
                (activity as BaseActivity).startActivity(intent, options.toBundle())
            }

            /**
             * Sends a UDP toggle for every visible app in the room whose type is not excluded.
             * Callers pass action 1 for on and 0 for off.
             */
            private fun toggleMany(selectedRoomId: BigInteger, action: Int, room :Room) {

                // The loop runs over a snapshot list, not over MemCache's own collection.
                val nodeList = ArrayList(MemCache.getVisibleApps(room))

                for (node in nodeList) {
                    // Non-turn-offable devices, sensors, ringing apps and lock apps are left as
                    // they are.
                    if (!node.appType.isNonATurnOffableDevice() //we do not turn off/on sensors.
                            && !node.appType.isSensor() && !node.appType.isRingingApp() && !node.appType.isLockApp()) {
                        ServerUtils.toggleNodeByUdp(node, action, false)
                    }
                }
            }

            /**
             * Looks the room up again by id. A crouton is always shown, using the room name when
             * known. If the room is not in MemCache, nothing is toggled.
             */
            private fun turnOffRoom(selectedRoomId: BigInteger) {
                val room = MemCache.getRoom(selectedRoomId)
                var roomName = "all devices in this room."
                if (room != null && room.name != null) {
                    roomName = room.name
                }

                showCrouton("Turning Off $roomName")
                if (room!=null) {
                    toggleMany(selectedRoomId, 0, room)
                }
            }

            /**
             * Same flow as turnOffRoom, but sends action 1 to switch devices on.
             */
            private fun turnOnRoom(selectedRoomId: BigInteger) {
                val room = MemCache.getRoom(selectedRoomId)
                var roomName = "all devices in this room."
                if (room != null && room.name != null) {
                    roomName = room.name
                }
                showCrouton("Turning On $roomName")
                if (room!=null) {
                    toggleMany(selectedRoomId, 1, room)
                }

            }

            /**
             * Rebuilds the warning icons. It takes the highest voltage, signal and temperature
             * level across the room's visible apps and adds one icon per category, in the order
             * battery, signal, temperature. Level 2 gives an orange icon and level 3 a red one,
             * while any other value adds nothing. For example, voltage levels 1, 3 and 2 give a
             * red battery icon.
             */
            private fun updateNodeWarnings(room: Room) {

                // Tiles whose layout has no warningLayout get no warnings.
                if (containerView.findViewById<View>(R.id.warningLayout) != null) {
                    if ((containerView.findViewById<View>(R.id.warningLayout) as LinearLayout).childCount > 0) {
                        // A recycled holder still carries the previous room's icons, which would
                        // pile up without this clear.
                        containerView.findViewById<LinearLayout>(R.id.warningLayout).removeAllViews()
                    }
                    val layoutParams = LinearLayout.LayoutParams(
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT)
                    // Every maximum starts at 1, so a room with no apps, or with all levels at 1
                    // or below, shows no icon for that category.
                    var voltageWarningLevel = 1
                    var temperatureWarningLevel = 1
                    var rssiWarningLevel = 1

                    // The loop reads through a read-only view of the visible apps.
                    val nodes = Collections
                            .unmodifiableCollection(MemCache.getVisibleApps(room))

                    for (node in nodes) {
                        val v = node.voltageWarningLevel
                        if (v > voltageWarningLevel) {
                            voltageWarningLevel = v
                        }

                        val t = node.temperatureWarningLevel
                        if (t > temperatureWarningLevel) {
                            temperatureWarningLevel = t
                        }

                        val r = node.rssiWarningLevel
                        if (r > rssiWarningLevel) {
                            rssiWarningLevel = r
                        }
                    }

                    // Values other than 2 and 3 fall through the when with no icon.
                    when (voltageWarningLevel) {
                        2 -> {
                            //warning level, orange color
                            val img = getImage(R.drawable.ic_battery_orange)
                            containerView.findViewById<LinearLayout>(R.id.warningLayout).addView(img, layoutParams)
                        }
                        3 -> {
                            //error level, red color
                            val img = getImage(R.drawable.ic_battery_dashboard_red)
                            containerView.findViewById<LinearLayout>(R.id.warningLayout).addView(img, layoutParams)
                        }
                    }

                    when (rssiWarningLevel) {
                        2 -> {
                            //warning level, orange color
                            val img = getImage(R.drawable.ic_signal_orange)
                            containerView.findViewById<LinearLayout>(R.id.warningLayout).addView(img, layoutParams)
                        }
                        3 -> {
                            //error level, red color
                            val img = getImage(R.drawable.ic_signal_red)
                            containerView.findViewById<LinearLayout>(R.id.warningLayout).addView(img, layoutParams)
                        }
                    }

                    when (temperatureWarningLevel) {
                        2 -> {
                            //warning level, orange color
                            val img = getImage(R.drawable.ic_temp_warning_wrapper)
                            containerView.findViewById<LinearLayout>(R.id.warningLayout).addView(img, layoutParams)
                        }
                        3 -> {
                            //error level, red color
                            val img = getImage(R.drawable.ic_temp_error_wrapper)
                            containerView.findViewById<LinearLayout>(R.id.warningLayout).addView(img, layoutParams)
                        }
                    }
                }
            }

            /**
             * Counts the room's visible apps in four groups and binds the tile. An app whose hub
             * is offline, or that is offline itself, counts only as offline. Non-turn-offable
             * devices count only as online. The rest count as on or off by isOn. For example, four
             * apps with an offline hub, an online sensor, one on and one off give offline 1,
             * online 1, on 1 and off 1. Unread notifications are summed over all apps, offline
             * ones included.
             */
            fun updateRoom(room: Room, gridItemColor: Int) {
                var onlineNodesNumber = 0
                var offlineNodesNumber = 0
                var onNodesNumber = 0
                var offNodesNumber = 0
                var unreadNotificationCount = 0

                for (app in MemCache.getVisibleApps(room)) {
                    val id = app.key
                    // A missing notification count adds 0.
                    unreadNotificationCount += MemCache.getUnreadNotificationCount(id) ?: 0

                    val appStatus = app.appStatus
                    // Both the hub and the app must be online. Otherwise the app is counted as
                    // offline and skips the on/off grouping below.
                    if (!(App.getInstance().isHubOnline(app.hubId) && !appStatus.isOffline)) {
                        //hub or app is offline.
                        offlineNodesNumber++
                        continue
                    }
                    when {
                        app.appType.isNonATurnOffableDevice() -> if (!appStatus.isOffline) {
                            onlineNodesNumber++
                        }
                        appStatus.isOn -> onNodesNumber++
                        else -> offNodesNumber++
                    }
                }

                // Each badge shows only when its count is above 0. Otherwise it is GONE, so zero
                // badges take no space.
                if (onlineNodesNumber > 0) {
                    containerView.findViewById<TextView>(R.id.onlineNumberTextView).text = onlineNodesNumber.toString()
                    containerView.findViewById<TextView>(R.id.onlineNumberTextView).visibility = View.VISIBLE
                } else {
                    containerView.findViewById<TextView>(R.id.onlineNumberTextView).visibility = View.GONE
                }

                if (onNodesNumber > 0) {
                    containerView.findViewById<TextView>(R.id.onNumberTextView).text = onNodesNumber.toString()
                    containerView.findViewById<TextView>(R.id.onNumberTextView).visibility = View.VISIBLE
                } else {
                    containerView
                            .findViewById<TextView>(R.id.onNumberTextView).visibility = View.GONE
                }

                if (offNodesNumber > 0) {
                    containerView.findViewById<TextView>(R.id.offNumberTextView).text = offNodesNumber.toString()
                    containerView
                            .findViewById<TextView>(R.id.offNumberTextView).visibility = View.VISIBLE
                } else {
                    containerView
                            .findViewById<TextView>(R.id.offNumberTextView).visibility = View.GONE
                }

                if (offlineNodesNumber > 0) {
                    containerView.findViewById<TextView>(R.id.offlineNumberTextView).text = offlineNodesNumber.toString()
                    containerView
                            .findViewById<TextView>(R.id.offlineNumberTextView).visibility = View.VISIBLE
                } else {
                    containerView
                            .findViewById<TextView>(R.id.offlineNumberTextView).visibility = View.GONE
                }

                if (unreadNotificationCount > 0) {
                    containerView.findViewById<TextView>(R.id.notificationTextView).text = unreadNotificationCount.toString()
                    containerView
                            .findViewById<TextView>(R.id.notificationTextView).visibility = View.VISIBLE
                } else {
                    containerView
                            .findViewById<TextView>(R.id.notificationTextView).visibility = View.GONE
                }

                // One listener serves the background image and the overflow menu. It branches on
                // the clicked view's id, opening the apps list or the settings screen.
                val roomClick = View.OnClickListener { view ->
                    val roomID = room.id()
                    when (view.id) {
                        R.id.bgImageView -> launchRoomAppsView(view, roomID, gridItemColor)

                        R.id.overflow_menu_imageview -> launchRoomSettingsScreen(roomID, gridItemColor)
                    }
                }

                // A long press offers ALL ON and ALL OFF for the room. Returning true consumes the
                // event, so the normal click does not also fire.
                val onLongClickListener = View.OnLongClickListener { view ->
                    val roomIdLong = room.id()
                    val builder = AlertDialog.Builder(view.context, R.style.MyDialogTheme)
                    builder.setTitle(room.name())
                    builder.setMessage("All devices will be turned ON or OFF except sensors.")
                    builder.setPositiveButton("ALL ON"
                    ) { _, _ ->
                        turnOnRoom(roomIdLong)
                    }
                    builder.setNegativeButton("ALL OFF") { _, _ ->
                        turnOffRoom(roomIdLong)
                    }
                    builder.show()
                    true
                }

                //pic
                if (containerView.findViewById<View>(R.id.bgImageView) != null) {
                    // The image gets both listeners, so a short tap opens the apps list and a long
                    // press opens the dialog.
                    containerView.findViewById<ImageView>(R.id.bgImageView).setOnClickListener(roomClick)
                    containerView
                            .findViewById<ImageView>(R.id.bgImageView).setOnLongClickListener(onLongClickListener)
                }

                //overflow menu
                if (containerView.findViewById<View>(R.id.overflow_menu_imageview) != null) {
                    containerView
                            .findViewById<LinearLayout>(R.id.overflow_menu_imageview).setOnClickListener(roomClick)
                }

                // room name text view
                if (containerView.findViewById<View>(R.id.name_textview) != null) {
                    containerView.findViewById<TextView>(R.id.name_textview).text = room.name
                }

                //room image
                val imageView = containerView.findViewById<ImageView>(R.id.bgImageView)
                if (imageView != null) {
                    // The tile colour is passed along with the image view when the room picture
                    // loads.
                    room.loadPicture(imageView, gridItemColor)
                }

                //gradient
                if (containerView.findViewById<View>(R.id.gradientImageView) != null) {
                    if (room.ico != null) {
                        containerView
                                .findViewById<ImageView>(R.id.gradientImageView).visibility = View.GONE
                    } else {
                        containerView
                                .findViewById<ImageView>(R.id.gradientImageView).visibility = View.GONE
                    }
                }

                //warnings
                updateNodeWarnings(room)
            }
        }
    }

    /**
     * Resolves each colour resource id into a colour value, inflates the layout, takes the current
     * rooms and sets up the grid. The rooms must be read before setupRoomsRecycler, which hands
     * them to the new adapter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fiveColorsResourceIds = Utils.getIntArray(R.array.grid_colors)
        this.gridColors = IntArray(fiveColorsResourceIds.size)
        for (index in fiveColorsResourceIds.indices) {
            gridColors[index] = resources.getColor(fiveColorsResourceIds[index])
        }
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_room_list, container, false)

        // Read unfiltered here. The default-room filter is applied on the first refreshRoomsView
        // call.
        rooms = MemCache.getRoomsBySelectedPlace()

        // nodesGridView must be a RecyclerView in fragment_room_list, or this cast throws.
        recyclerView = rootView.findViewById<View>(R.id.nodesGridView) as RecyclerView

        setupRoomsRecycler()
        return rootView
    }

    /**
     * Received event from event bus to refresh rooms.
     * @param refreshNodes
     */
    @Suppress("unused")
    fun onEventMainThread(refreshNodes: Events.RefreshRooms) {
        // Like the other event handlers below, this one only rebuilds the grid from MemCache on
        // the main thread.
        refreshRoomsView()
    }

    /**
     * Rebuilds the grid each time the fragment returns to the foreground. It then asks App for a
     * status check when a network is present, or shows "Working Offline" otherwise.
     */
    override fun onResume() {
        super.onResume()
        refreshRoomsView()
        val activity = activity
        if (NetworkUtils.isConnectedToNetwork(activity!!)) {
            App.getInstance().checkAppsStatus()
        } else {
            showCrouton("Working Offline")
        }

    }

    @Suppress("unused")
    fun onEventMainThread(placeSwitch: Events.PlaceSwitch) {
        // The status check comes first, then the grid reloads the newly selected place's rooms.
        App.getInstance().checkAppsStatus()
        refreshRoomsView()
    }

    @Suppress("unused")
    fun onEventMainThread(nodeDataDownloaded: Events.NodeDataDownloaded) {
        refreshRoomsView()
    }

    @Suppress("unused")
    fun onEventMainThread(refresh: Events.Refresh) {
        refreshRoomsView()
    }

    @Suppress("unused")
    fun onEventMainThread(hubStateUpdate: Events.HubStateUpdate) {
        refreshRoomsView()
    }

    @Suppress("unused")
    fun onEventMainThread(IOIDataDownloaded: Events.AppsStateUpdate) {
        refreshRoomsView()
    }

    @Suppress("unused")
    fun onEventMainThread(toggledAtHardware: Events.NodeToggledAtHardware) {
        refreshRoomsView()
    }

    companion object {

        /**
         * A type distinct from the default type 0 that super.getItemViewType returns, so add tiles
         * and room tiles are never recycled into each other.
         */
        private const val VIEW_TYPE_ADD_ROOM = 42

        fun newInstance(): RoomListFragment {
            return RoomListFragment()
        }
    }

}

/*
 * Binds a list of scene actions to RecyclerView rows, each showing either a sleep delay or the
 * target node app's icon, name and requested state. onBindViewHolder shows or hides the delete
 * button by editMode, then picks the delay or app layout by the action's type. The app layout
 * looks the app up in MemCache by hub, node and app id, and blanks the row when it isn't cached.
 * Icon and delete clicks go to the listener given to setListener. Reorder and swipe callbacks from
 * ItemTouchHelperAdapter do nothing here.
 */
package com.solvonor.android.activities.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvonor.android.activities.thingsrearrangehelper.ItemTouchHelperAdapter
import com.norletra.android.R
import com.solvonor.android.data.enums.AppType
import com.solvonor.android.data.enums.ReleasedNodeType
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.NodeAppAction
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.Utils

open class NodeAppActionsAdapterV2(
    var actions: ArrayList<NodeAppAction> = ArrayList<NodeAppAction>(),
    var editMode: Boolean = false
) : RecyclerView.Adapter<SceneNodeAppActionHolder>(), ItemTouchHelperAdapter{

    /**
     * Unset until setListener is called, and reading a lateinit before that throws, so it must be
     * set before any row is clicked.
     */
    private lateinit var listener: NodeAppActionChangesListener

    fun setListener(listener: NodeAppActionChangesListener) {
        this.listener = listener
    }

    override fun onItemDismiss(position: Int) {}

    /**
     * Returning false reports the move as not handled, and the actions list order is never changed
     * here.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        return false
    }

    override fun getAppsList(): ArrayList<NodeApp>? = null

    override fun getItemCount(): Int {
        return actions.size
    }

    override fun onBindViewHolder(holder: SceneNodeAppActionHolder, position: Int) {

        val action = actions[position]
        val action_delete_btn:ImageView = holder.itemView.findViewById(R.id.action_delete)

        if(editMode) {
            action_delete_btn.visibility = View.VISIBLE
            action_delete_btn?.setOnClickListener {
                // The position is read when the click happens, so the action removed is the one
                // the row shows now. NO_POSITION, seen while a row is being removed or isn't laid
                // out, ignores the click.
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) listener.onNodeAppDeleted(actions[pos])
            }
        } else {
            action_delete_btn.visibility = View.GONE
        }
        // Type 3 is a delay (sleep) action
        if (action.type == 3) {
            updateDelayView(position, holder.itemView)
        } else {
            updateUi(position, holder.itemView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SceneNodeAppActionHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_node_selection_v2, parent, false)

        return SceneNodeAppActionHolder(view)
    }


    /**
     * Shows ints[0] with an "s" suffix and a "Sleep" label in place of the app state, so an action
     * with ints [30] reads "30s".
     */
    private fun updateDelayView(position: Int, view: View) {
        val action = actions[position]

        view.findViewById<TextView>(R.id.action_description_textview).text = action.ints.get(0).toString() +"s"
        view.findViewById<View>(R.id.nodeStateLayout).visibility = View.GONE
        view.findViewById<TextView>(R.id.eventNameTextView).text = "Sleep"
        view.findViewById<TextView>(R.id.eventNameTextView).visibility = View.VISIBLE

        val iconView=view.findViewById<ImageView>(R.id.nodeIconImageView)
        iconView.scaleType = ImageView.ScaleType.CENTER
        iconView.setImageResource(R.drawable.ic_baseline_timer_24)
        // Replaces any app-click listener a recycled row had, so the icon reports a delay click
        // instead.
        iconView.setOnClickListener {
            listener.onDelayActionClicked(action)
        }

    }
    private fun updateUi(position: Int, view: View) {
        val action = actions[position]
        val layout = view.findViewById<ImageView>(R.id.nodeStateLayout)
        val eventNameTextView=view.findViewById<TextView>(R.id.eventNameTextView)
        // The row may have been bound to a delay or another action type before, so both views are
        // reset. The event name ends up hidden, and only the cases below that set text show it
        // again.
        eventNameTextView.visibility=View.VISIBLE
        layout.visibility = View.VISIBLE
        layout.setBackgroundColor(Color.TRANSPARENT)
        eventNameTextView.visibility=View.GONE
        val app = MemCache.getApp(action.hubId, action.nodeId, action.appId)
        app?.let {

            // Type 4 is a remote action, type 1 sets color or level, anything else toggles state
            when (action.type) {
                4 -> {
                    // An empty first string falls back to the fixed "Remote Actions" label, and
                    // the state image is hidden.
                    val eName=if (action.strs[0].isNotEmpty()) action.strs[0] else "Remote Actions"
                    eventNameTextView.text=eName
                    layout.visibility=View.GONE
                    eventNameTextView.visibility=View.VISIBLE
                }
                1 -> {
                    if (app.appType == AppType.RGB) {
                        // The background color is built from the action's ints; the state image
                        // stays visible.
                        layout.setBackgroundColor(Utils.getColorFromInts(action.ints))
                    } else if (app.getReleaseNodeType() == ReleasedNodeType.IWS_TD_1) {
                        layout.visibility = View.GONE
                        eventNameTextView.text = ""
                        // ints[0] picks the mode and ints[1] holds the level. Mode 1 with 60 shows
                        // "60% Bright", and mode 3 with 30 shows "70% Warm". Any other mode leaves
                        // an empty but visible label.
                        if (action.ints.get(0) == 1)
                            eventNameTextView.text = action.ints.get(1).toString() + "% Bright"
                        else if (action.ints.get(0) == 3)
                            eventNameTextView.text = (100 - action.ints.get(1)).toString() + "% Warm"
                        eventNameTextView.visibility = View.VISIBLE
                    } else if (app.appType == AppType.DIMMER) {
                        layout.visibility = View.GONE
                        // For example, an ints[1] of 45 shows "45%".
                        eventNameTextView.text = action.ints.get(1).toString() + "%"
                        eventNameTextView.visibility = View.VISIBLE
                    }
                }
                else -> {
                    // An action value of 0 shows the open red lock, or the off dot for other apps.
                    // Any other value shows the green lock or the on dot.
                    if (app.appType== AppType.LOCK_CONTROLLER)
                        layout.setImageResource(if (action.action.toInt() == 0) R.drawable.asset_lock_open_red else R.drawable.asset_lock_green)
                    else
                    layout.setImageResource(if (action.action.toInt() == 0) R.drawable.node_state_off_small else R.drawable.node_state_on_small)
                }
            }
            // The action's value is passed as the last argument, so the icon can reflect the
            // requested state.
            app.loadInto(
                view.findViewById<ImageView>(R.id.nodeIconImageView),
                0,
                view.context,
                true,
                null,
                true,
                action.action.toInt()
            )
            view.findViewById<TextView>(R.id.action_description_textview).text = app.name;
        } ?: run {
            // Clears the name and both images so a recycled row doesn't keep a previous app's
            // content.
            view.findViewById<TextView>(R.id.action_description_textview).text = ""
            view.findViewById<ImageView>(R.id.nodeIconImageView).setImageDrawable(null)
            layout.setImageDrawable(null)
        }
        // Set on every app bind, replacing any delay listener the recycled row carried, and set
        // even when the app isn't cached.
        view.findViewById<ImageView>(R.id.nodeIconImageView).setOnClickListener { listener.onNodeAppClicked(action) }
    }




    /**
     * Implemented by the screen that owns the list. The adapter only reports clicks and delete
     * requests through it and never changes actions itself.
     */
    interface NodeAppActionChangesListener{
        fun onNodeAppClicked(nodeAppAction: NodeAppAction);
        fun onDelayActionClicked(nodeAppAction: NodeAppAction);
        fun onNodeAppDeleted(nodeAppAction: NodeAppAction);

    }
}

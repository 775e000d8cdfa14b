/*
 * Binds one NodeAppAction to a row with a name label and a clear button. Tapping clear posts a
 * virtualSceneAction event on the default EventBus. The row never changes the list itself;
 * whatever subscribes to that event must remove the action.
 */
package com.norletra.egluremotes.ui.remotes

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norletra.android.R
import com.solvonor.android.data.objects.NodeAppAction
import com.solvonor.android.utils.Events
import de.greenrobot.event.EventBus
import kotlinx.android.extensions.LayoutContainer

class ActionsListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    LayoutContainer {
    override val containerView: View?
        get() = itemView

    fun bindData(actionList: NodeAppAction) {
        actionList.let {
            // An empty first string falls back to the fixed label "Remote Action". This reads
            // strs[0], so strs must hold at least one element.
            if (actionList.strs[0].isNotEmpty()) {
                containerView!!.findViewById<TextView>(R.id.actionName).text = actionList.strs[0]
            }else{
                containerView!!.findViewById<TextView>(R.id.actionName).text = "Remote Action"
            }
        }

        // The listener is set again on every bind, so a recycled row always clears the action it
        // currently shows.
        containerView!!.findViewById<ImageButton>(R.id.clearAction).setOnClickListener {
            deleteActionFromList(actionList)
        }
    }

    private fun deleteActionFromList(actionList: NodeAppAction) {
        // Carries the action object itself, so the subscriber can tell which entry to remove.
        EventBus.getDefault().post(Events.virtualSceneAction(actionList))
    }
}

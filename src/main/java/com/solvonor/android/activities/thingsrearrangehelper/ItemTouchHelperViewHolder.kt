package com.solvonor.android.activities.thingsrearrangehelper

/**
 * Interface to notify an item ViewHolder of relevant callbacks
 * [onItemSelected]---[onItemClear]
 */
interface ItemTouchHelperViewHolder {

    /**
     * Called when  interaction with the view is completed.
     */
    fun onItemClear()


    /**
     * Called when a drag or swipe starts on this item; onItemClear ends it.
     */
    fun onItemSelected()
}

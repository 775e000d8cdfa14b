package com.solvonor.android.activities.thingsrearrangehelper

import com.solvonor.android.data.objects.NodeApp

import java.util.ArrayList

/**
 * Interface to notify an adapter when one of its items is moved or dismissed.
 */
interface ItemTouchHelperAdapter {

    /**
     * Returns true when the move was applied to the list.
     */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onItemDismiss(position: Int)

    /**
     * May be null when the adapter has no list yet.
     */
    fun getAppsList(): ArrayList<NodeApp>?

}

/*
 * Orders apps by the position of their key in the place's ordered key list; keys missing from the
 * list get -1 and sort first.
 */
package com.solvonor.android.activities.adapters

import com.norletra.data.PlaceSortOrder
import com.solvonor.android.data.objects.NodeApp

import java.util.Comparator

class ThingsRearrangeAdapterComparator(val placeIdSortOrder: PlaceSortOrder) : Comparator<NodeApp> {
    override fun compare(o1: NodeApp?, o2: NodeApp?): Int {
        val index1 = placeIdSortOrder.orderedKeysList.indexOf(o1!!.key)
        val index2 = placeIdSortOrder.orderedKeysList.indexOf(o2!!.key)
        return compareValues(index1, index2)
    }
}

/*
 * Sorts values, each cast to NodeApp, by where the app's key sits in the place sort order's
 * ordered key list.
 */
package com.solvonor.android.activities.adapters

import com.norletra.data.PlaceSortOrder
import com.solvonor.android.data.objects.NodeApp

class NodeAppsAdapterReadNodesFromMemCacheInlinedSortBy1<T>(private val placeIdSortOrder: PlaceSortOrder) :
    Comparator<T> {
    /**
     * Keys missing from the list get index -1, so they sort before all listed keys.
     */
    override fun compare(o: T, o1: T): Int = compareValues(
        placeIdSortOrder.orderedKeysList.indexOf((o as
        NodeApp).getKey()), placeIdSortOrder.orderedKeysList.indexOf((o1 as
        NodeApp).getKey()))
}

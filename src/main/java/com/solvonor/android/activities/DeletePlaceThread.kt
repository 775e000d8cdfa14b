/*
 * Runs after the server confirms a place deletion: off the UI thread it updates local place data,
 * then clears the dirty flag and closes the settings screen on the UI thread.
 */
package com.solvonor.android.activities

import com.solvonor.android.App
import com.solvonor.android.data.objects.dao.PlaceDao
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.ServerUtils

class DeletePlaceThread(private val activity: PlaceSettingsActivity) : Thread() {

    override fun run() {
        val dao = PlaceDao(App.getInstance())
        // A placeId below 10 wipes every local place and re-downloads places and rooms. Otherwise
        // only this row is removed and the cache is refilled from the database.
        if (activity.place!!.placeId < 10) {
            dao.deleteAll()
            ServerUtils.downloadPlacesAndRooms(0)
        } else {
            dao.delete(activity.place!!.placeId)
            val places = dao.listAll()
            MemCache.setPlaces(places)
        }
        activity.runOnUiThread {
            activity.isPlaceDirty = false
            activity.finish()
        }
    }
}

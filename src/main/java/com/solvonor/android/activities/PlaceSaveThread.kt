/*
 * Runs after the server accepts a place save. Off the UI thread, it stores the returned place
 * locally. If the cache holds any place with placeId below 10, it also wipes local places and
 * downloads them again. It then switches to the UI thread to clear the dirty flag, hide the
 * spinner, redraw the screen and send any hub association that was waiting for this place.
 */
package com.solvonor.android.activities

import android.view.View
import android.widget.ProgressBar

import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.objects.Place
import com.solvonor.android.data.objects.dao.PlaceDao
import com.solvonor.android.data.services.HubService
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.DbUtils
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.ServerUtils

import retrofit2.Response

class PlaceSaveThread(private val activity: PlaceSettingsActivity, private val response: Response<Place>) : Thread() {

    override fun run() {
        // The server's reply replaces the working copy, so a place saved for the first time now
        // carries its id for the hub call below.
        activity.place = response.body()
        DbUtils.savePlace(activity.place!!)
        var hasDefault = false
        // One cached place with placeId below 10 is enough to force the full reload.
        for (p in MemCache.getPlaces()) {
            if (p.placeId < 10) {
                hasDefault = true
            }
        }

        if (hasDefault) {
            PlaceDao(App.getInstance()).deleteAll()
            ServerUtils.downloadPlacesAndRooms(0)
        }

        activity.runOnUiThread {
            activity.isPlaceDirty = false
            val progressBar = activity.findViewById<ProgressBar>(R.id.loading_indicator)
            progressBar.visibility = View.GONE
            activity.bindUi()
            // Sends a hub association that was deferred until the place had been saved, once.
            if (activity.hubAwaitingPlace != null) {
                activity.hubAssociationCall = ApiClient.getInstance().create(HubService::class.java)
                        .updateHubPlace(activity.hubAwaitingPlace, activity.place!!.id)
                activity.hubAwaitingPlace = null
                activity.hubAssociationCall!!.enqueue(activity.updateHubPlaceCallback)
                val progressBar1 = activity.findViewById<ProgressBar>(R.id.loading_indicator)
                progressBar1.visibility = View.VISIBLE
            }
        }
    }
}

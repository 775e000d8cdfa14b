/*
 * Handles the server's reply to a request that moves a hub to a place, sent by
 * PlaceSettingsActivity either at once or after PlaceSaveThread has saved a new place. Both
 * outcomes hide the spinner. A failure and a non-success response show the same message. A success
 * starts a background download of personalization data and leaves the screen open.
 */
package com.solvonor.android.activities

import android.view.View
import android.widget.ProgressBar

import com.norletra.android.R
import com.solvonor.android.utils.ServerUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateHubPlaceCallback(private val activity: PlaceSettingsActivity) : Callback<Void> {

    override fun onFailure(call: Call<Void>, t: Throwable) {
        val progressBar = activity.findViewById<ProgressBar>(R.id.loading_indicator)
        progressBar.visibility = View.GONE
        activity.showCrouton("Unable to add HUB to this place. Try again later.")
    }

    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        val progressBar = activity.findViewById<ProgressBar>(R.id.loading_indicator)
        progressBar.visibility = View.GONE
        if (response.isSuccessful) {
            ServerUtils.downloadPersonalizationDataAsync(0)
        } else {
            activity.showCrouton("Unable to add HUB to this place. Try again later.")
        }
    }
}

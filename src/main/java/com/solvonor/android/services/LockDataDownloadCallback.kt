/*
 * Handles a Retrofit call that returns lock controller data for one id. A 2xx response updates the
 * stored copy, sets the pin flag and posts a refresh event. A network failure or an error status
 * posts a user notice instead. The class is open so subclasses can post more events after these.
 */
package com.solvonor.android.services

import com.solvonor.android.App
import com.solvonor.android.data.db.LockDataFileStore
import com.solvonor.android.data.objects.LockControllerData
import com.solvonor.android.utils.Events

import de.greenrobot.event.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class LockDataDownloadCallback constructor(val eId: String) :
    Callback<LockControllerData> {
    override fun onFailure(call: Call<LockControllerData>, t: Throwable) {
        EventBus.getDefault().post(Events.Notify("Unable to reach server"))
    }

    override fun onResponse(call: Call<LockControllerData>,
                            response: Response<LockControllerData>) {
        if (response.isSuccessful) {
            response.body().also {
                // A 2xx response without a body deletes the stored data for the id.
                if (it == null) {
                    LockDataFileStore.del(eId)
                } else {
                    LockDataFileStore.store(it!!)
                }
            }
            App.getInstance().setHaseGluPin(true)
            EventBus.getDefault().post(Events.RefreshLockData(eId))
        } else {
            when (response.code()) {
                // On 424 the pin flag that any 2xx response sets is cleared, and a pin creation
                // event is posted for the id.
                424 -> {
                    EventBus.getDefault().post(Events.Notify("Create Pin to manage users"))
                    EventBus.getDefault().post(Events.CreateEgluPin(eId))
                    App.getInstance().setHaseGluPin(false)
                }
                else -> {
                    EventBus.getDefault().post(Events.Notify("Server error"))
                }
            }
        }
    }

}

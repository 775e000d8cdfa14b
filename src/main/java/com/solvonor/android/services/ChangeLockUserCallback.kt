/*
 * Reuses the lock data download handling, then reports the lock operation itself: a success event
 * on any 2xx response, a failure event on any other status.
 */
package com.solvonor.android.services

import com.solvonor.android.data.objects.LockControllerData
import com.solvonor.android.utils.Events

import de.greenrobot.event.EventBus

import retrofit2.Call
import retrofit2.Response

class ChangeLockUserCallback(eId: String) :
    LockDataDownloadCallback(eId) {
    override fun onFailure(call: Call<LockControllerData>, t: Throwable) {
        super.onFailure(call, t)
    }

    override fun onResponse(call: Call<LockControllerData>,
                            response: Response<LockControllerData>) {
        // Runs first, so the base class's storage and notices come before the result event.
        super.onResponse(call, response)

        if(response.isSuccessful) {
            EventBus.getDefault().post(Events.LockOperationSuccess(eId))
        } else {
            EventBus.getDefault().post(Events.LockOperationFailed(eId))
        }
    }
}

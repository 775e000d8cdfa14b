package com.solvonor.android

import com.solvonor.android.utils.Events
import com.solvonor.android.utils.RetroCallback
import de.greenrobot.event.EventBus
import remotes.data.EGluDeviceRemoteInfo
import remotes.data.persist.RemotesFileStore
import retrofit2.Call
import retrofit2.Response

/**
 * Stores the remotes of an IR device as the back end returns them and tells the screens.
 */
class EGluRemoteInfoDownloadCallback : RetroCallback<EGluDeviceRemoteInfo> {

    override fun onResponse(call: Call<EGluDeviceRemoteInfo>, response: Response<EGluDeviceRemoteInfo>) {
        super.onResponse(call, response)
        val info = response.body()
        if (response.isSuccessful && info != null) {
            RemotesFileStore.save(info)
            EventBus.getDefault().post(Events.RefreshIr(info))
        }
    }
}

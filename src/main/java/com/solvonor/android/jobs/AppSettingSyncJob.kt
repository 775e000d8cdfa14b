/*
 * Sends a user's app settings to the server through gRPC and stores the server's answer locally.
 * createInputData saves the request to a draft file and clears the cached settings before the work
 * is queued. initData later reads that draft back, and doWork sends it. The settings in the
 * response are set as the cached settings, written to the main settings file and announced on
 * EventBus.
 */
package com.solvonor.android.jobs

import android.content.Context
import androidx.work.Data
import androidx.work.WorkerParameters
import com.norletra.data.AppSettingResponse
import com.norletra.data.AppSettingServiceGrpc
import com.norletra.data.PutAppSettingRequest
import com.solvonor.android.App
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.managedChannel
import de.greenrobot.event.EventBus
import remotes.data.persist.AppSettingsFileStore
import timber.log.Timber

class AppSettingSyncJob(context: Context, workerParams: WorkerParameters) : EgluWorker(context, workerParams) {


    private var appSettingResponse: AppSettingResponse? = null
    private var appSettingRequest: PutAppSettingRequest? = null
    internal var key: String? = null
    internal var value: String? = null

    companion object {
        /**
         * Only the key goes into Data; the request itself travels through the draft file, which
         * initData reads back.
         */
        fun createInputData(key: String, putAppSettingRequest: PutAppSettingRequest): Data? {
            AppSettingsFileStore.save(
                App.getInstance(),
                putAppSettingRequest,
                "user_settings_draft.proto"
            )
            AppSettingsFileStore.setCachedAppSettings(null)
            return Data.Builder().putString("key", key)
                .build()
        }
    }

    private fun putData() {
        val stub = AppSettingServiceGrpc
            .newBlockingStub(managedChannel())
        Timber.d("AppSettings Sync request = \n $appSettingRequest")

        appSettingResponse = stub.updateAppSetting(appSettingRequest)
        // The stored copy pairs the current user's id with the settings the server returned, not
        // the ones that were sent.
        val appSettings = PutAppSettingRequest.newBuilder()
            .setUserId(App.getInstance().getUser_2().getId().toString())
            .setSettings(appSettingResponse!!.getSettings())
            .build()
        Timber.d("AppSettings Sync response = \n $appSettings")

        AppSettingsFileStore.setCachedAppSettings(appSettings)
        AppSettingsFileStore.save(
            App.getInstance(),
            appSettings,
            "user_settings.proto"
        )
        EventBus.getDefault().post(Events.UserSettingsDownloaded())
    }

    /**
     * Any exception from the call or the file writes ends the work as a failure, with no retry.
     */
    override fun doWork(): Result {
        return try {
            putData()
            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure()
        }
    }

    override fun initData(data: Data) {
        key = data.getString("key")
        appSettingRequest = AppSettingsFileStore.get(
            App.getInstance(),
            "user_settings_draft.proto"
        )
        Timber.d("initData draft_settings= $appSettingRequest")
    }


}

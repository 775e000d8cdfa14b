/*
 * Gets the current Firebase messaging token and, on a background thread, posts an installation
 * record for it to the backend, then stores the returned installation and the token. The record
 * holds the token, the Android ID, the app version, device info and the package name as namespace.
 * doWork reads the stored registration id before the token task completes, and sendRegIdToBackend
 * compares the two to decide whether to send. If the token task fails, or the send throws an
 * IOException, GcmUtils.registerInBackground is called.
 */
package com.solvonor.android.jobs

import android.content.Context
import android.provider.Settings

import androidx.work.Data
import androidx.work.WorkerParameters

import com.google.firebase.messaging.FirebaseMessaging
import com.solvonor.android.App
import com.solvonor.android.data.objects.Installation
import com.solvonor.android.data.services.InstallationService
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.GcmUtils
import com.solvonor.android.utils.Utils

import java.io.IOException

import timber.log.Timber

class SendInstallationToBackendJob(context: Context, workerParams: WorkerParameters) :
        EgluWorker(context, workerParams) {

    override fun initData(data: Data) {
    }

    fun sendRegIdToBackend(regId: String, oldRegId: String) {
        // A send is skipped only when an installation is already stored and the token equals the
        // stored id. With no stored installation, an unchanged token is still sent.
        if (App.getInstance().installation != null && regId == oldRegId) {
            Timber.d("Ignored sending installation job to backend since regId is null or didn't change")
        } else {
            // The new id is set before the request, so it stays set even when the send fails.
            App.setRegId(regId)
            try {
                sendRegistrationIdToBackend(regId)
            } catch (e: IOException) {
                Timber.d("IOException sending to eGlu server ${Utils.getStackTraceString(e)}")
                // Only IOException reaches this retry path; other throwables rethrown by the send
                // are not caught here.
                GcmUtils.registerInBackground()
            }
        }
    }

    companion object {
        @Throws(IOException::class)
        fun sendRegistrationIdToBackend(regid: String?) {
            Timber.d("sendRegistrationIdToBackend regId")
            val backendService = ApiClient.getInstance().create(InstallationService::class.java)
            val mainApp = App.getInstance()
            val deviceId = Settings.Secure.getString(
                mainApp.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            val installationBody =
                Installation(regid, deviceId, mainApp.appVersion.toLong(), Utils.getDeviceInfo())
            installationBody.namespace = mainApp.packageName
            try {
                // execute() waits for the response on the calling thread.
                val response = backendService.createInstallation(installationBody).execute()
                if (response.isSuccessful) {
                    mainApp.storeInstallation(response.body())
                    GcmUtils.storeRegistrationId(regid)
                } else throw IOException()
            } catch (e: Throwable) {
                e.printStackTrace()
                throw e
            }
        }
    }

    override fun doWork(): Result {
        Timber.d("SendInstallationToBackendJob onRun regId")
        val task = FirebaseMessaging.getInstance().token
        // This is the stored id as of doWork, not after the token arrives.
        val regId = GcmUtils.getRegistrationId(App.getInstance())
        task.addOnSuccessListener { token ->
            // The backend call blocks, so it runs on its own thread
            object : Thread() {
                override fun run() {
                    sendRegIdToBackend(token, regId)
                }
            }.start()
        }
        task.addOnFailureListener { e ->
            Timber.d("onFailureListener ${Utils.getStackTraceString(e)}")
            GcmUtils.registerInBackground()
        }
        // Success is returned at once; the token lookup and the backend call finish later.
        return Result.success()
    }
}

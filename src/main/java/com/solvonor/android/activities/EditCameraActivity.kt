package com.solvonor.android.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import androidx.work.WorkManager

import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.enums.CameraType
import com.solvonor.android.data.objects.IpCamera
import com.solvonor.android.data.services.CameraService
import com.solvonor.android.jobs.EgluWorker
import com.solvonor.android.jobs.IPCameraChangePasswordJob
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.ServerUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Adds an IP camera, or edits or removes the one given under "other_data": its name, address,
 * port, login and whether it hangs upside down. Saved cameras are downloaded again so that the
 * camera list shows the change; a changed password is changed on the camera itself.
 */
class EditCameraActivity : BaseLoggedInActivity() {

    private var camera: IpCamera? = null
    /** The password typed for a camera that has another; it is changed on the camera itself. */
    private var newPassword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_camera)
        camera = intent.getSerializableExtra("other_data") as IpCamera?
        camera?.let {
            field(R.id.camera_name).setText(it.name)
            field(R.id.camera_ip).setText(it.ipAddress)
            field(R.id.camera_port).setText(it.port.toString())
            field(R.id.camera_user).setText(it.userName)
            field(R.id.camera_password).setText(it.password)
            findViewById<CheckBox>(R.id.camera_upside_down).isChecked = it.isMountedUpsideDown
        }
        findViewById<Button>(R.id.camera_save).setOnClickListener { save() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (camera != null) {
            menu.add(Menu.NONE, R.id.camera_delete, Menu.NONE, R.string.edit_camera_delete)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.camera_delete) {
            if (!isReadOnly(App.getInstance().selectedPlaceId)) {
                setWorking(true)
                ApiClient.getInstance().create(CameraService::class.java).deleteCamera(camera!!.id).enqueue(Done<Void>())
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun field(id: Int): EditText = findViewById(id)

    private fun save() {
        if (isReadOnly(App.getInstance().selectedPlaceId)) {
            return
        }
        val port = field(R.id.camera_port).text.toString().toIntOrNull()
        if (field(R.id.camera_ip).text.isBlank() || port == null) {
            showCrouton(R.string.edit_camera_invalid)
            return
        }
        // a new camera is taken to be a pan/tilt camera behind the selected place's hub
        val edited = camera ?: IpCamera().also {
            it.type = CameraType.FOSCAM
            it.modelNumber = ""
            it.hubId = MemCache.getHubsByPlaceId(App.getInstance().selectedPlaceId).firstOrNull()?.hubId
        }
        edited.name = field(R.id.camera_name).text.toString().trim()
        edited.ipAddress = field(R.id.camera_ip).text.toString().trim()
        edited.port = port
        edited.userName = field(R.id.camera_user).text.toString()
        val password = field(R.id.camera_password).text.toString()
        newPassword = password.takeIf { camera != null && it != camera!!.password }
        edited.password = if (newPassword != null) camera!!.password else password
        edited.setMountedUpsideDown(findViewById<CheckBox>(R.id.camera_upside_down).isChecked)
        setWorking(true)
        ApiClient.getInstance().create(CameraService::class.java).create(edited).enqueue(Done<IpCamera>())
    }

    private fun setWorking(working: Boolean) {
        findViewById<ProgressBar>(R.id.progress_bar).visibility = if (working) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.camera_save).isEnabled = !working
    }

    /**
     * Once the edit is stored, the new password goes to the camera: the job changes it there, keeps
     * it and tells the cloud.
     */
    @Suppress("unused")
    fun onEventMainThread(event: Events.CameraInfoUpdated) {
        newPassword?.let {
            newPassword = null // sent once: CameraInfoUpdated comes again with each download of the cameras
            WorkManager.getInstance().enqueue(EgluWorker.iNetWorkRequest(IPCameraChangePasswordJob::class.java,
                IPCameraChangePasswordJob.createInputData(camera!!, it)))
            finish()
        }
    }

    private inner class Done<T> : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                ServerUtils.downloadCameras()
                if (newPassword == null) {
                    finish()
                }
            } else {
                onFailure(call, RuntimeException("HTTP " + response.code()))
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            setWorking(false)
            showCrouton(R.string.edit_camera_failed)
        }
    }
}

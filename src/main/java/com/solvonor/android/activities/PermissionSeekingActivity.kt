/*
 * Asks for one runtime permission named in the launching intent and shows the rationale text from
 * the intent. It returns RESULT_OK as soon as the permission is held. The grant button triggers
 * the system request. That request's callback either finishes with OK or, on denial, shows the
 * settings link and disables the button. onResume checks again, so coming back from the settings
 * screen with the permission granted also finishes the activity.
 */
package com.solvonor.android.activities

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.norletra.android.R

class PermissionSeekingActivity : BaseActivity() {
    // This is a generic activity for all scenarios where a permission is needed, that needs user confirmation
    // In either case after asking permission, caller should do its work, instead of dealing with permission callback
    // If permission is given, we set an OK result
    // else user will have to grant permission (in app permission settings) to proceed further with the feature that required this permission

    lateinit var permission: String

    private fun requestPermission() {

        // When the permission is already held, no request is made.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(permission), PERMISSION_REQUEST)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_seeking)

        permission = intent.getStringExtra(PERMISSION) ?: "android.permission.INTERNET" // just giving a helpful default
        val permissionRationale = intent.getStringExtra(PERMISSION_RATIONALE)
        findViewById<TextView>(R.id.permissionSummary).text = permissionRationale
        findViewById<MaterialButton>(R.id.grantPermissionButton).setOnClickListener { // when button is clicked
            requestPermission()
        }
        findViewById<TextView>(R.id.openAppPermissionSettings).setOnClickListener { showAppPermissionsScreen() }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_REQUEST -> { // when request is cancelled, the results array is empty
                // Only the first result is read because exactly one permission is requested; an
                // empty array falls into the denial branch.
                if (grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    setResult(RESULT_OK)
                    finish()
                } else {
                    showCrouton("This permission is required to proceed further.")
                    findViewById<TextView>(R.id.openAppPermissionSettings).visibility= View.VISIBLE
                    findViewById<MaterialButton>(R.id.grantPermissionButton).isEnabled=false
                }
            }


        }

    }

    override fun onResume() {
        super.onResume()
        // Because onResume also runs right after onCreate, launching this activity for a
        // permission that is already held finishes it at once with RESULT_OK. While the permission
        // is missing, the activity stays open and sets no result.
        if (ContextCompat.checkSelfPermission(
                this,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            setResult(RESULT_OK)
            finish()
        }
    }

    companion object {
        /**
         * Must match the code passed in requestPermission, or the result callback ignores the
         * answer.
         */
        const val PERMISSION_REQUEST = 255
        const val PERMISSION = "permission"
        const val PERMISSION_RATIONALE = "permission_rationale"
    }

}

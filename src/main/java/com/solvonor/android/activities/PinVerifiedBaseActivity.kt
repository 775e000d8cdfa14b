/*
 * Gates actions behind a PIN-backed secure token. performSecured runs the action at once when the
 * app-wide token is valid. Otherwise it opens a PIN dialog whose confirm button posts the PIN to
 * the auth service. A successful reply stores the returned token globally, then runs the stashed
 * runnable or calls the subclass's onVerificationSuccess with the action string. A 404 reply leads
 * to a create-PIN dialog instead, and the pendingRunnable field carries the work across the
 * asynchronous round trip.
 */
package com.solvonor.android.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.SToken
import com.solvonor.android.data.services.AuthService
import com.solvonor.android.data.services.LockService
import com.solvonor.android.services.LockDataDownloadCallback
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.Utils
import retrofit2.Callback
import retrofit2.Response

abstract class PinVerifiedBaseActivity : BaseLoggedInActivity() {

    /**
     * Node taken from the launching intent in onCreate; refreshLockUsersList asserts it is
     * non-null.
     */
    var app: NodeApp? = null
    /**
     * Overwritten by every performSecured call, including with null, so only the most recent
     * request runs after verification.
     */
    var pendingRunnable: Runnable? = null

    /**
     * Receives the action string whenever no runnable was supplied, either directly or after a
     * successful PIN check.
     */
    abstract fun onVerificationSuccess(action: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        app = appFromIntent()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Refresh is handled here but still passed on to the superclass, so its handling of the
        // item also runs.
        if (item.itemId == R.id.REFRESH) {
            refreshLockUsersList()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun refreshLockUsersList() {
        val lockService = ApiClient.getInstance().create<LockService>(LockService::class.java)
        // The lock data download is queued asynchronously, and LockDataDownloadCallback is given
        // the same node id.
        lockService[app!!.nodeId].enqueue(LockDataDownloadCallback(app!!.nodeId))
    }

    open fun performSecured(action: String, runnable: Runnable? = null) {
        pendingRunnable = runnable
        val sToken = App.getInstance().sToken

        // A missing or invalid token defers the action: it runs later from verifyPassword's
        // response, or never if the user cancels or the check fails.
        if (null == sToken || !sToken.isValid) {
            showPasswordPrompt(action)
        } else {
            if (runnable != null) {
                runnable.run()
            } else {
                onVerificationSuccess(action)
            }
        }
    }

    private fun showPasswordPrompt(action: String) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_prompt_password)
        dialog.show()
        val confirm = dialog.findViewById<View>(R.id.passwordPromptConfirm) as Button
        val cancel = dialog.findViewById<View>(R.id.passwordPromptCancel) as Button
        // The PIN text is read only when confirm is pressed, not as it is typed.
        val password = dialog.findViewById<View>(R.id.pineGlu) as EditText

        confirm.setOnClickListener {
            Utils.hideKeyboard(this, password)
            verifyPassword(dialog, password.text.toString(), action)
        }

        cancel.setOnClickListener { dialog.dismiss() }
    }


    private fun verifyPassword(dialog: Dialog, text: String, action: String) {
        val authService = ApiClient.getInstance().create<AuthService>(AuthService::class.java)
        authService.secureAuth(text).enqueue(object : Callback<SToken?> {
            override fun onResponse(call: retrofit2.Call<SToken?>, response: Response<SToken?>) {
                if (response.isSuccessful) {
                    val token = response.body()
                    // The token is stored before its validity check, so even an invalid token
                    // replaces the previous global one.
                    App.getInstance().sToken = token
                    if (token!!.isValid()) {

                        if (action == "addNewUser") {
                            dialog.dismiss()
                        } else {
                            dialog.dismiss()
                        }
                        // A stashed runnable takes precedence over the subclass callback, matching
                        // the order in performSecured.
                        if (pendingRunnable != null) {
                            pendingRunnable!!.run()
                        } else {
                            onVerificationSuccess(action)
                        }
                    } else {
                        // The dialog stays open here so the user can retry.
                        showCrouton("Invalid token. Is clock out of sync?")
                    }
                } else {
                    //handle unsuccessful response
                    if (response.code() == 404) {
                        dialog.dismiss()
                        showCrouton("Pin does not exist. Create New Pin")
                        App.getInstance().setHaseGluPin(false)
                        promptCreateNewPassword()
                    } else {
                        // Any other error code keeps the dialog open for another attempt.
                        showCrouton("Invalid PIN, Try again")
                    }
                }
            }

            // A network failure only shows a message and leaves the prompt open.
            override fun onFailure(call: retrofit2.Call<SToken?>, t: Throwable) {
                // Handle error
                showCrouton("Unable to reach eGlu server")
            }
        })
    }

    open fun promptCreateNewPassword() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_prompt_create_pin)
        dialog.show()
        val confirm = dialog.findViewById<View>(R.id.CreateNewPromptConfirm) as Button
        val cancel = dialog.findViewById<View>(R.id.CreateNewPromptCancel) as Button
        // The confirm button opens the PIN management screen without dismissing this dialog.
        confirm.setOnClickListener {
            //start new activity to create new pin
            val intent = Intent(this, MasterPinManagementActivity::class.java)
            startActivity(intent)
        }
        cancel.setOnClickListener { dialog.dismiss() }
    }

    /**
     * The lock data that refreshLockUsersList asked for has been stored; screens showing it reload.
     */
    open fun onEventMainThread(event: Events.RefreshLockData) {}

    /**
     * The lock has no PIN yet, so one must be created first.
     */
    open fun onEventMainThread(event: Events.CreateEgluPin) {
        promptCreateNewPassword()
    }

    companion object {
        /**
         * Intent extra key for passing a lock user to activities.
         */
        const val EXTRA_LOCK_USER: String = "lock_user"
    }


}

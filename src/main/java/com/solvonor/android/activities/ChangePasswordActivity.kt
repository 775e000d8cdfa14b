/*
 * Lets a logged-in user change their password, optionally behind a biometric prompt when the
 * screen opens. The button reads the three fields, and handleChangePasswordAction checks that the
 * two new entries match and pass Utils.isPasswordValid. changePassword then sends the request
 * through AuthService and reports each outcome with a crouton. The biometric callbacks use
 * PASSWORD_CHANGE as the request code; an error or failure for that code closes the screen, while
 * success leaves the form usable.
 */
package com.solvonor.android.activities

import android.os.Bundle
import android.widget.EditText
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.norletra.android.R
import com.solvonor.android.data.services.AuthService
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.NavDrawerUtils
import com.solvonor.android.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePasswordActivity : BaseLoggedInActivity() {

    // Request code for the biometric prompt shown before changing the password
    private val PASSWORD_CHANGE = 394

    /**
     * The match is checked first, so mismatched entries show the mismatch message even when
     * neither would pass validation.
     */
    private fun handleChangePasswordAction(newPassword1: String, newPassword2: String, currentPassword: String) {
        if (newPassword1 == newPassword2) {
            if (Utils.isPasswordValid(newPassword1)) {
                changePassword(currentPassword, newPassword1)
            } else {
                showCrouton("Password could not be changed. Minimum length required is 4");
            }
        } else {
            showCrouton("New Passwords do not Match.")
        }
    }

    /**
     * Any non-2xx reply is reported as a wrong current password, whatever its status code.
     * onFailure covers network or conversion errors.
     */
    fun changePassword(currentPassword : String, newPassword1 : String) {
        ApiClient.getInstance().create(AuthService::class.java)
            .changePassword(currentPassword, newPassword1).enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, result: Response<Void>) {
                    if (result.isSuccessful) {
                        showCrouton("Password Changed")
                    } else {
                        showCrouton("Check you current password and try again")
                    }
                }

                override fun onFailure(call: Call<Void>, e: Throwable) {
                    showCrouton("Failed. Password could not be changed.")
                }

            })
    }

    override fun onAuthenticationErr(resCode: Int, errorCode: Int, errString: CharSequence) {
        super.onAuthenticationErr(resCode, errorCode, errString)
        // Only the prompt raised by this screen closes it; other request codes are left to the
        // base class.
        if (resCode == PASSWORD_CHANGE) {
            finish()
        }
    }

    override fun onAuthenticationFailure(resCode: Int) {
        super.onAuthenticationFailure(resCode)
        if (resCode == PASSWORD_CHANGE) {
            finish()
        }
    }

    /**
     * Success needs no extra step, because the form is already set up and stays open.
     */
    override fun onAuthenticationSuccess(resCode: Int) {
        super.onAuthenticationSuccess(resCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)

        NavDrawerUtils.setupProfile(window.decorView, this);

        findViewById<MaterialButton>(R.id.changePassword).setOnClickListener {
            var currentPass = findViewById<TextInputEditText>(R.id.currentPassword).text.toString()
            // An empty current password is replaced with "-" before the request is built.
            currentPass = if (currentPass == "") "-" else currentPass;
            handleChangePasswordAction(
                findViewById<TextInputEditText>(R.id.newPassword1).text.toString(),
                findViewById<EditText>(R.id.newPassword2).text.toString(),
                currentPass
            )
        }
        // Without biometric support the form is usable at once, with no prompt.
        if (canUseBiometric()) {
            checkAndPromptBiometricAuth(PASSWORD_CHANGE);
        }
    }
}

/*
 * Lets a logged-in user set a new numeric PIN by one of three routes chosen from a spinner:
 * proving the current PIN, an emailed OTP, or a phone verification screen that returns an id
 * token. The spinner position is stored in resetType, and save() uses it to decide which inputs to
 * validate and which AuthService call to enqueue. All three change calls share one callback that
 * ends the busy state and closes the screen on success. otpCreationState keeps the email OTP from
 * being requested twice, and an error or failure from the startup biometric prompt closes the
 * screen.
 */
package com.solvonor.android.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.activities.phone.PhoneVerificationActivity
import com.solvonor.android.data.services.AuthService
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.RetroCallback
import com.solvonor.android.utils.Utils

import kotlinx.android.synthetic.main.activity_master_pin_manage.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MasterPinManagementActivity : BaseLoggedInActivity() {

    /**
     * 0 means no OTP requested yet or the last request failed, 1 means a request is in flight, and
     * 2 means an OTP was sent; only 0 lets requestOtpIfNotDone ask again.
     */
    var otpCreationState = 0
    /**
     * Mirrors the spinner position: 0 is the current-PIN route and 1 the OTP route, and save()
     * does nothing for any other value.
     */
    var resetType = 0
    /**
     * Set only when the user has no email, which lets save() fall back to the phone-token route.
     */
    var verifyUsingMobile = false
    /**
     * Stays empty until phone verification returns RESULT_OK in onActivityResult.
     */
    var idTokenMobile = ""

    /**
     * Request code for the phone verification screen, matched again in onActivityResult.
     */
    val REQUEST_CODE_MOBILE_LOGIN = 503
    /**
     * Passed to the biometric prompt in onCreate, and compared in the authentication callbacks so
     * that only this prompt's errors close the screen.
     */
    val PIN_CHANGE = 395

    /**
     * On both outcomes it hides the progress bar and re-enables the button so the user can retry;
     * it closes the activity only on a 2xx response.
     */
    private val changeOtpCallback: Callback<Void> = object : RetroCallback<Void> {

        override fun onFailure(call: Call<Void>, t: Throwable) {
            super.onFailure(call, t)
            t.printStackTrace()
            progress_bar.visibility = View.GONE
            createNewPinButton.isEnabled = true
            showCrouton("There was an error. Check your connection.")
        }

        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            super.onResponse(call, response)
            progress_bar.visibility = View.GONE
            createNewPinButton.isEnabled = true
            if (response.isSuccessful) {
                finish()
            } else {
                showCrouton("There was an error")
            }
        }
    }

    /**
     * Sends only the phone token and the new PIN; unlike changePinUsingOtp, it neither shows
     * progress nor disables the button.
     */
    private fun changePinUsingMobileOtp(newPin: String) {
        val service = ApiClient.getInstance().create(AuthService::class.java)
        service.changePinByDigitsAuth(idTokenMobile, newPin).enqueue(changeOtpCallback)
    }

    private fun changePinUsingOldPin(currentPin: String, currentPassword: String, newPin: String) {
        val service = ApiClient.getInstance().create(AuthService::class.java)
        // Puts the current PIN in the first slot and null in the OTP slot; changePinUsingOtp does
        // the reverse with the same endpoint.
        service.changePinByEmailOtp(currentPin, null, currentPassword, newPin).enqueue(changeOtpCallback)
    }

    private fun changePinUsingOtp(otp: String, currentPassword: String, newPin: String) {
        progress_bar.visibility = View.VISIBLE
        createNewPinButton.isEnabled = false
        val service = ApiClient.getInstance().create(AuthService::class.java)
        service.changePinByEmailOtp(null, otp, currentPassword, newPin).enqueue(changeOtpCallback)
    }

    /**
     * For example, picking position 1 for a user whose emailId is null hides the password field
     * and opens phone verification, whose token later arrives in onActivityResult.
     */
    private fun handleSelectionChangeListener(position: Int) {
        this.resetType = position

        if (position == 0) {
            // has old pin
            currentPinLayout.visibility = View.VISIBLE
            currentEgluPasswordLayout.visibility = View.VISIBLE
            otpLayout.visibility = View.GONE
        } else if (position == 1) {
            // using otp
            // find out if user has email or phone
            val user = App.getInstance().user_2
            currentPinLayout.visibility = View.GONE
            if (user.emailId != null) {
                otpLayout.visibility = View.VISIBLE
                // The listener can fire again, but the state check inside keeps a second email
                // from being sent while one is pending or already sent.
                requestOtpIfNotDone()
            } else {
                verifyUsingMobile = true
                currentEgluPasswordLayout.visibility = View.GONE

                val intent = Intent(this, PhoneVerificationActivity::class.java)
                intent.putExtra("KEY_VERIFICATION_PHONE", user.mobile)
                startActivityForResult(intent, REQUEST_CODE_MOBILE_LOGIN)
            }
        }
    }

    /**
     * Works on the trimmed text: "123" fails on length, "12a4" fails the digits-only regex, and "
     * 1234 " passes; it also sets or clears the field error as a side effect.
     */
    private fun isNewPinValid(): Boolean {
        val pinTxt = newPinInput.text.toString().trim()
        if (pinTxt.length < 4 || !Regex("\\d+").matches(pinTxt)) {
            newPinLayout.error = "PIN must be atleast 4 digits and numbers only"
            return false
        } else {
            newPinLayout.error = null
        }
        return true
    }

    /**
     * Same rules as the PIN check, but it needs at least six digits.
     */
    private fun isOTPValid(): Boolean {
        val value = otpInput.text.toString().trim()
        if (value.length < 6 || !Regex("\\d+").matches(value)) {
            otpLayout.error = "Invalid OTP"
            return false
        } else {
            otpLayout.error = null
        }
        return true
    }

    /**
     * Checks only length, with no rule on characters.
     */
    private fun isValidCurrentPassword(): Boolean {
        val value = currentEgluPasswordInput.text.toString().trim()
        if (value.length < 4) {
            currentEgluPasswordLayout.error = "Invalid current password"
            return false
        } else {
            currentEgluPasswordLayout.error = null
        }
        return true
    }

    private fun isValidCurrentPin(): Boolean {
        val currentPinText = currentPinInput.text.toString().trim()
        if (currentPinText.length < 4 || !Regex("\\d+").matches(currentPinText)) {
            currentPinLayout.error = "PIN must be atleast 4 digits and numbers only"
            return false
        } else {
            currentPinLayout.error = null
        }
        return true
    }

    private fun requestOtpIfNotDone() {
        if (otpCreationState == 0) {
            // mark the OTP request as in progress
            otpCreationState = 1
            otpSuccessTextView.visibility = View.GONE
            progress_bar.visibility = View.VISIBLE
            val authService = ApiClient.getInstance().create(AuthService::class.java)
            val call = authService.requestOtp()
            call.enqueue(object : Callback<Void> {
                @SuppressLint("SetTextI18n")
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    progress_bar.visibility = View.GONE
                    if (response.isSuccessful) {
                        otpSuccessTextView.text = getString(R.string.otp_email_success)
                        otpSuccessTextView.setTextColor(this@MasterPinManagementActivity.resources.getColor(android.R.color.holo_green_dark))
                        otpSuccessTextView.visibility = View.VISIBLE
                        otpCreationState = 2

                    } else {
                        otpSuccessTextView.text = getString(R.string.otp_email_failed)
                        otpSuccessTextView.visibility = View.VISIBLE
                        otpSuccessTextView.setTextColor(this@MasterPinManagementActivity.resources.getColor(android.R.color.holo_red_dark))
                        // Reset to 0 so that choosing the OTP option again retries the request.
                        otpCreationState = 0
                    }
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    progress_bar.visibility = View.GONE
                    otpCreationState = 0
                    otpSuccessTextView.text = getString(R.string.otp_email_failed)
                    otpSuccessTextView.visibility = View.VISIBLE
                    showCrouton("Failed to reach server")
                }
            })
        }
    }

    private fun save() {
        Utils.hideKeyboard(this)
        // The && short-circuits, so with a bad password the new-PIN field keeps its old error
        // state, and the later PIN or OTP checks are skipped too.
        val validInputs = isValidCurrentPassword() && isNewPinValid()
        if (resetType == 0) {
            if (validInputs && isValidCurrentPin()) {
                val currentPin = currentPinInput.text.toString().trim()
                val currentPassword = currentEgluPasswordInput.text.toString().trim()
                val newPin = newPinInput.text.toString().trim()
                changePinUsingOldPin(currentPin, currentPassword, newPin)
            }

        } else if (resetType == 1) {
            if (validInputs && isOTPValid()) {
                val otp = otpInput.text.toString().trim { it <= ' ' }
                val currentPassword = currentEgluPasswordInput.text.toString().trim { it <= ' ' }
                val newPin = newPinInput.text.toString().trim { it <= ' ' }
                changePinUsingOtp(otp, currentPassword, newPin)
            } else {
                // On the phone route the password field is hidden and usually empty, so
                // validInputs is false and control lands here; the new PIN is then sent with
                // idTokenMobile.
                if (isNewPinValid() && verifyUsingMobile) {
                    val newPin = newPinInput.text.toString().trim()
                    changePinUsingMobileOtp(newPin)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled verification closes the whole screen, because without a token the phone
        // route cannot change the PIN.
        if (requestCode == REQUEST_CODE_MOBILE_LOGIN) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    idTokenMobile = data?.getStringExtra("id_token").toString()
                }
                Activity.RESULT_CANCELED -> {
                    finish()
                }
            }
        }
    }

    override fun onAuthenticationErr(resCode: Int, errorCode: Int, errString: CharSequence) {
        super.onAuthenticationErr(resCode, errorCode, errString)
        // in case of error finish the activity
        if (resCode == PIN_CHANGE)
            finish()
    }

    override fun onAuthenticationFailure(resCode: Int) {
        super.onAuthenticationFailure(resCode)
        // in case of error finish the activity
        if (resCode == PIN_CHANGE)
            finish()
    }

    override fun onAuthenticationSuccess(resCode: Int) {
        super.onAuthenticationSuccess(resCode)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_master_pin_manage)
        // A Spinner reports its initial selection once it is laid out, so position 0 sets up the
        // current-PIN layout without any user action.
        changeMasterKeyOptions.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                handleSelectionChangeListener(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        createNewPinButton.setOnClickListener { save() }

        // The prompt is skipped on devices that cannot use biometrics, and the form then works
        // without it.
        if (canUseBiometric())
            checkAndPromptBiometricAuth(PIN_CHANGE)
    }
}

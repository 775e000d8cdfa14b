package com.solvonor.android.activities.phone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.norletra.android.R
import com.solvonor.android.activities.BaseActivity

import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Proves that the user holds a mobile number: Firebase sends a code by SMS, and once the code is
 * confirmed the ID token of the signed-in phone user goes back as "id_token". The number may be
 * given under "KEY_VERIFICATION_PHONE".
 */
class PhoneVerificationActivity : BaseActivity() {

    private var verificationId: String? = null

    private val callbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        override fun onVerificationCompleted(credential: PhoneAuthCredential) {
            signIn(credential)
        }

        override fun onVerificationFailed(e: FirebaseException) {
            Timber.w(e)
            setWorking(false)
            showCrouton(R.string.phone_verification_failed)
        }

        override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
            this@PhoneVerificationActivity.verificationId = verificationId
            setWorking(false)
            findViewById<View>(R.id.phone_code_layout).visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_verification)
        findViewById<EditText>(R.id.phone_number).setText(intent.getStringExtra("KEY_VERIFICATION_PHONE"))
        findViewById<Button>(R.id.phone_send_code).setOnClickListener { sendCode() }
        findViewById<Button>(R.id.phone_verify).setOnClickListener { verifyCode() }
    }

    private fun sendCode() {
        val number = findViewById<EditText>(R.id.phone_number).text.toString().trim()
        if (number.isEmpty()) {
            return
        }
        setWorking(true)
        val options = PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
            .setPhoneNumber(number)
            .setTimeout(60L, TimeUnit.SECONDS)
            .setActivity(this)
            .setCallbacks(callbacks)
            .build()
        PhoneAuthProvider.verifyPhoneNumber(options)
    }

    private fun verifyCode() {
        val id = verificationId ?: return
        val code = findViewById<EditText>(R.id.phone_code).text.toString().trim()
        setWorking(true)
        signIn(PhoneAuthProvider.getCredential(id, code))
    }

    private fun signIn(credential: PhoneAuthCredential) {
        FirebaseAuth.getInstance().signInWithCredential(credential)
            .continueWithTask { task -> task.result!!.user!!.getIdToken(true) }
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    setResult(Activity.RESULT_OK, Intent().putExtra("id_token", task.result!!.token))
                    finish()
                } else {
                    Timber.w(task.exception)
                    setWorking(false)
                    showCrouton(R.string.phone_verification_failed)
                }
            }
    }

    private fun setWorking(working: Boolean) {
        findViewById<ProgressBar>(R.id.progress_bar).visibility = if (working) View.VISIBLE else View.GONE
    }
}

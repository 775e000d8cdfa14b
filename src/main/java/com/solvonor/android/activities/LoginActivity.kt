package com.solvonor.android.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ProgressBar
import com.google.android.material.button.MaterialButton
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.objects.Customer
import com.solvonor.android.data.objects.Token
import com.solvonor.android.data.services.AuthService
import com.solvonor.android.data.services.SceneService
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.RetroCallback
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.utils.Utils
import java.net.HttpURLConnection
import retrofit2.Call
import retrofit2.Response

/**
 * Signs a user in with e-mail or mobile number and password. On success the token and the user
 * are stored, the user's places, hubs, rules and scenes are downloaded and the home screen
 * replaces this one; on failure the reason is shown and the form stays.
 */
class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Swiping past the tutorial's last page slides this screen in from the side.
        if (intent.getBooleanExtra("use_slide_in_anim", false)) {
            overridePendingTransition(R.anim.activity_slide_in_right, android.R.anim.fade_out)
        }
        setContentView(R.layout.activity_login)

        findViewById<MaterialButton>(R.id.signInButton).setOnClickListener { signIn() }
        findViewById<View>(R.id.forgotPasswordTextView).setOnClickListener {
            val forgotPassword = Intent(this, ForgotPasswordActivity::class.java)
            forgotPassword.putExtra("email_id", userId())
            startActivity(forgotPassword)
        }
        findViewById<View>(R.id.signUpTextView).setOnClickListener {
            val signUp = Intent(this, SignUpActivity::class.java)
            signUp.putExtra("email_id", userId())
            signUp.putExtra("password", findViewById<EditText>(R.id.passwordEditText).text.toString())
            startActivity(signUp)
        }
    }

    private fun userId(): String {
        return findViewById<AutoCompleteTextView>(R.id.emailEditText).text.toString().trim()
    }

    private fun signIn() {
        val userId = userId()
        val passwordEditText = findViewById<EditText>(R.id.passwordEditText)
        val password = passwordEditText.text.toString()
        if (userId.isEmpty()) {
            findViewById<AutoCompleteTextView>(R.id.emailEditText).error = getString(R.string.login_error_no_user_id)
            return
        }
        if (password.isEmpty()) {
            passwordEditText.error = getString(R.string.login_error_no_password)
            return
        }
        val customer = Customer(null, null, password, Customer.AuthProvider.INTERNAL, null)
        if (Utils.isValidEmail(userId)) {
            customer.emailId = userId
        } else {
            customer.mobile = userId
        }
        Utils.hideKeyboard(this)
        showProgress(true)
        ApiClient.getInstance().create(AuthService::class.java)
            .authenticate(customer, null, App.getInstance().installation?.id)
            .enqueue(object : RetroCallback<Token> {
                override fun onResponse(call: Call<Token>, response: Response<Token>) {
                    super.onResponse(call, response)
                    val token = response.body()
                    if (response.isSuccessful && token != null && token.isLoggedIn) {
                        onSignedIn(customer, token)
                    } else {
                        showProgress(false)
                        showCrouton(failureMessage(response.code(), token))
                    }
                }

                override fun onFailure(call: Call<Token>, t: Throwable) {
                    super.onFailure(call, t)
                    showProgress(false)
                    showCrouton(R.string.login_error_unreachable)
                }
            })
    }

    private fun failureMessage(status: Int, token: Token?): String {
        return when {
            status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN ->
                getString(R.string.login_error_invalid_credentials)
            !token?.message.isNullOrEmpty() -> token!!.message
            else -> getString(R.string.login_error_failed, status)
        }
    }

    private fun showProgress(inProgress: Boolean) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = if (inProgress) View.VISIBLE else View.GONE
        findViewById<MaterialButton>(R.id.signInButton).isEnabled = !inProgress
    }

    private fun onSignedIn(customer: Customer, token: Token) {
        val app = App.getInstance()
        customer.password = null
        // storeAuth copies the token's name, id, e-mail and mobile onto the stored user.
        app.saveUser(customer)
        app.storeAuth(token)
        Thread {
            val downloadedAt = System.currentTimeMillis()
            ServerUtils.downloadPlacesAndRooms(0L)
            // each place's log sync (SyncMaster) reads what changed since this download
            val syncPoints = app.appPrefsEditor
            MemCache.getPlaces().forEach { syncPoints.putLong("sync_ts_" + it.id, downloadedAt) }
            syncPoints.commit()
            ServerUtils.downloadHubs()
            ServerUtils.refreshIfttts()
            ApiClient.getInstance().create(SceneService::class.java).listScenes().enqueue(ServerUtils.downloadScenesCallback)
            runOnUiThread { openHome() }
        }.start()
    }

    private fun openHome() {
        val home = Intent(this, HomeActivity::class.java)
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(home)
        finish()
    }
}

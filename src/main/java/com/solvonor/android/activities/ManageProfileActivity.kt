/*
 * Shows and edits the signed-in customer's profile. The form is first filled from the cached
 * App.getInstance().user and then refreshed by a basic-info request. Every server call reports back
 * through a Retrofit callback field, which shows a crouton and, on success, usually saves the
 * returned customer and rebinds the views. Saving the name, linking an email or phone, picking a
 * profile icon and deleting the account are each started by a click, a menu item or an activity
 * result. Deletion waits until onVerificationSuccess reports the "deleteAccount" action.
 */
package com.solvonor.android.activities

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.biometric.BiometricPrompt

import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseAuth
import com.norletra.android.R
import com.squareup.picasso.Picasso
import com.solvonor.android.App
import com.solvonor.android.activities.phone.PhoneVerificationActivity
import com.solvonor.android.data.objects.Customer
import com.solvonor.android.data.objects.Hub
import com.solvonor.android.data.objects.Place
import com.solvonor.android.data.services.AuthService
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.NavDrawerUtils
import com.solvonor.android.utils.RetroCallback
import com.solvonor.android.utils.Utils

import java.io.File

import kotlinx.android.synthetic.main.activity_user_profile.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Closes itself when the biometric check it requests under ACCOUNT_INFO errors or fails, so the
 * profile does not stay open after a failed check.
 */
class ManageProfileActivity : PinVerifiedBaseActivity() {

    /**
     * Assigned in onCreate and read by handlePicChanges, which only runs from an activity result
     * after onCreate.
     */
    private lateinit var auth: FirebaseAuth

    /**
     * Request code passed to checkAndPromptBiometricAuth; the error and failure overrides compare
     * against it so that only this prompt's outcome closes the screen.
     */
    private val ACCOUNT_INFO = 393

    /**
     * Handles the basic-info request made in onCreate. A successful body must be non-null and
     * non-empty, or the `!!` or `[0]` throws. Its first element's profile fields are saved into
     * the cached App.getInstance().user, which updateCustInfo then rebinds from.
     */
    private val initializeUserCallback: Callback<ArrayList<Customer>> =
        object : RetroCallback<ArrayList<Customer>> {

            override fun onFailure(call: Call<ArrayList<Customer>>, t : Throwable) {
                super.onFailure(call, t)
                showCrouton("Unable to get profile information. This could be inconsistent data. Try again later.")
                Timber.w(t)
            }

            override fun onResponse(
                call: Call<ArrayList<Customer>>,
                response: Response<ArrayList<Customer>>
            ) {
                super.onResponse(call, response)
                if (response.isSuccessful) {
                    val userData = response.body()
                    val fresh = userData!![0]
                    val user = App.getInstance().user_2!!
                    user.fullName = fresh.fullName
                    user.emailId = fresh.emailId
                    user.mobile = fresh.mobile
                    user.profilePicUrl = fresh.profilePicUrl
                    App.getInstance().saveUser(user)
                    updateCustInfo(fresh)
                } else {
                    showCrouton("Failed. Try again later.")
                }
            }
        }

    override fun biometricCallback(resCode: Int): BiometricPrompt.AuthenticationCallback {
        return super.biometricCallback(resCode)
    }

    override fun onAuthenticationSuccess(resCode: Int) {
        super.onAuthenticationSuccess(resCode)
    }

    /**
     * Any other request code leaves the screen open; only the ACCOUNT_INFO prompt finishes it.
     */
    override fun onAuthenticationErr(resCode: Int, errorCode: Int, errString: CharSequence) {
        super.onAuthenticationErr(resCode, errorCode, errString)
        if (resCode == ACCOUNT_INFO) {
            finish()
        }
    }

    override fun onAuthenticationFailure(resCode: Int) {
        super.onAuthenticationFailure(resCode)
        if (resCode == ACCOUNT_INFO) {
            finish()
        }
    }

    /**
     * The layout must be set before bindData and the synthetic view properties are used, because
     * they look up inflated views. The cached user is shown at once, the request refreshes it
     * later, and the biometric prompt comes last, only when canUseBiometric allows it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        NavDrawerUtils.setupProfile(window.decorView, this)

        bindData()

        auth = FirebaseAuth.getInstance()
        auth.currentUser

        // App.getInstance().user must already be set; otherwise the `!!` throws before the request is
        // made.
        ApiClient.getInstance().create(AuthService::class.java).getUserBasicInfo(App.getInstance().user_2!!.id.toString())
            .enqueue(initializeUserCallback)

        val saveUserDetails = findViewById<MaterialButton>(R.id.saveUserDetails)
        // The name is trimmed before both the check and the send, so an input like "  " shows the
        // empty-name error and sends nothing. Only fullName is sent in the update map.
        saveUserDetails.setOnClickListener { view ->
            if (!TextUtils.isEmpty(userName.text) && userName.text.toString().trim().isNotEmpty()) {
                val user = HashMap<String, String>()
                user["fullName"] = userName.text.toString().trim()
                ApiClient.getInstance().create(AuthService::class.java).updateUser(user)
                    .enqueue(updateUserCallback)
            } else {
                userName.error = getString(R.string.empty_name_check)
            }
        }

        // The picker is pointed at the "hub_icons" folder; its result returns through
        // onActivityResult under REQUEST_CODE_PICK_ICON.
        profile_image.setOnClickListener{
            val data = Intent(this, IconPickerActivity::class.java)
            data.putExtra("icons_folder", "hub_icons")
            startActivityForResult(data, REQUEST_CODE_PICK_ICON)
        }

        if (canUseBiometric()) {
            checkAndPromptBiometricAuth(ACCOUNT_INFO)
        }
    }

    /**
     * On success the returned customer replaces the cached user before updateCustInfo runs, so
     * bindData then shows the name as stored by the server.
     */
    private val updateUserCallback: Callback<Customer> = object : RetroCallback<Customer> {
        override fun onFailure(call: Call<Customer>, t: Throwable) {
            super.onFailure(call, t)
            showCrouton("Try Again Later")
        }

        override fun onResponse(call: Call<Customer>, response: Response<Customer>) {
            super.onResponse(call, response)
            if (response.isSuccessful) {
                val user = response.body()
                App.getInstance().saveUser(response.body())
                showCrouton("updated successfully")
                updateCustInfo(user)
            } else {
                showCrouton("cannot update user")
            }
        }
    }

    /**
     * Always reads App.getInstance().user rather than a response body, so every refresh path must save
     * the user before calling this. It throws if no user is cached.
     */
    private fun bindData() {
        val customer = App.getInstance().user_2!!

        userName.setText(customer.fullName)
        setEmail(customer)
        setPhoneNumber(customer)
    }

    /**
     * Any non-null number, even an empty one, is shown with the check icon; only null switches the
     * field to link mode.
     */
    private fun setPhoneNumber(customer: Customer) {
        if (customer.mobile != null) {
            addPhoneNumber!!.text = customer.mobile
            addPhoneNumber!!.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_phone_accent_24dp, 0, R.drawable.ic_check_circle_black_24dp, 0
            )
        } else {
            noPhoneNumber()
        }
    }

    /**
     * Unlike the phone field, an empty string here counts as missing and triggers link mode.
     */
    private fun setEmail(customer: Customer) {
        if (!customer.emailId.isNullOrEmpty()) {
            userEmailId.setText(customer.emailId)
            userEmailId.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_email_accent_24dp, 0, R.drawable.ic_check_circle_black_24dp, 0
            )
        } else {
            noEmailId()
        }
    }

    private fun updateCustInfo(customer: Customer?) {
        bindData()
        NavDrawerUtils.setupProfile(window.decorView, this)
    }

    /**
     * Underlines the email field and makes a tap open the link-email dialog.
     */
    private fun noEmailId() {
        userEmailId.setPaintFlags(addPhoneNumber.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        userEmailId.setOnClickListener { verifyEmailDialog() }
    }

    /**
     * Request code 503 matches the phone branch in onActivityResult, which receives the
     * verification result.
     */
    private fun noPhoneNumber() {
        addPhoneNumber.setText(getString(R.string.link_phone_number))
        addPhoneNumber.setPaintFlags(addPhoneNumber.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        addPhoneNumber!!.setOnClickListener {
            startActivityForResult(
                Intent(this, PhoneVerificationActivity::class.java), 503
            )
        }
    }

    /**
     * show() runs before findViewById so that the dialog's content view is in place. An invalid
     * address keeps the dialog open with an error, while a valid one closes it and keyboard before
     * sending.
     */
    private fun verifyEmailDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_prompt_linkemail)
        dialog.show()
        val confirm = dialog.findViewById<Button>(R.id.promptConfirm)
        val emailId = dialog.findViewById<EditText>(R.id.emailInput)
        val cancel = dialog.findViewById<Button>(R.id.promptCancel)

        confirm.setOnClickListener {
            if (!Utils.isValidEmail(emailId.text.toString())) {
                emailId.setError(getString(R.string.error_invalid_email))
                emailId.requestFocus()
            } else {
                Utils.hideKeyboard(this)
                dialog.dismiss()
                ApiClient.getInstance().create(AuthService::class.java)
                    .linkEmailAddress(emailId.text.toString()).enqueue(linkEmailListener)
            }
        }
        cancel.setOnClickListener {
            Utils.hideKeyboard(this)
            dialog.dismiss() }
    }

    /**
     * Success means the server sent a verification email; 409 means another account already uses
     * the address. Other error codes get no message here beyond what RetroCallback itself does.
     */
    private val linkEmailListener: Callback<Void> = object : RetroCallback<Void> {
        override fun onFailure(call: Call<Void>, t: Throwable) {
            super.onFailure(call, t)
            showCrouton("unable to link Email.")
        }

        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            super.onResponse(call, response)
            if (response.isSuccessful) {
                showCrouton("Verification Email is Sent.")
            } else if (response.code() == 409) {
                showCrouton("Another account exists with the same email address.")
            }
        }
    }

    /**
     * On success the returned customer is cached and bindData shows the number with its check
     * icon. Every non-success response is reported with the conflict message.
     */
    private val linkMobileListener: Callback<Customer> = object : RetroCallback<Customer> {
        override fun onFailure(call: Call<Customer>, t: Throwable) {
            super.onFailure(call, t)
            val msg = getString(R.string.phone_link_failure)
            showCrouton(msg)
        }

        override fun onResponse(call: Call<Customer>, response: Response<Customer>) {
            super.onResponse(call, response)
            if (response.isSuccessful) {

                App.getInstance().saveUser(response.body())
                val msg = getString(R.string.phone_link_onsuccess)
                showCrouton(msg)
                bindData()
            } else {
                //Customer is not linked
                val msg = getString(R.string.phone_link_conflict)
                showCrouton(msg)
            }
        }
    }

    /**
     * Called after the check started by performSecured passes; only the "deleteAccount" action is
     * handled.
     */
    override fun onVerificationSuccess(action: String) {
        if (action.equals("deleteAccount")) {
            deleteAccountPrompt()
        }
    }

    /**
     * A successful deletion signs the user out through NavDrawerUtils; failures only show a
     * message.
     */
    private val onDeleteResponse: Callback<Void> = object : RetroCallback<Void> {

        override fun onFailure(call: Call<Void>, t: Throwable) {
            super.onFailure(call, t)
            showCrouton("unable to delete right now, try again after some time.")
        }

        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            super.onResponse(call, response)
            if (response.isSuccessful) {
                showCrouton("user deleted successfully!!!")
                NavDrawerUtils.signOut(this@ManageProfileActivity)
            } else {
                showCrouton("Failed to delete account")
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_account_settings, menu)
        return true
    }

    /**
     * The base handler still runs for every item, including delete.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.action_delete) {
            deleteAccount()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Deletion proceeds only when the user owns no cached hub and created no cached place. With
     * one owned hub, for example, the message shows and no verification starts.
     */
    private fun deleteAccount() {
        if (!checkhubs() && !checkplaces()) {
            performSecured("deleteAccount")
        } else {
            showCrouton("Remove all Hubs & Places before deleting account.")
        }

    }

    /**
     * Returns true at the first hub the current user owns; a null cache counts as owning none.
     */
    private fun checkhubs(): Boolean {
        val hubs: List<Hub>? = MemCache.getHubs()

        if (hubs != null) {
            for (hub: Hub in hubs) {
                if (hub.isOwner(App.getInstance().user_2!!.id)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Same rule for places, matched by createdBy against the current user's id; a null cache means
     * none.
     */
    private fun checkplaces(): Boolean {
        val places: List<Place>? = MemCache.getPlaces()

        if (places != null) {
            for (place: Place in places) {
                if (place.createdBy == App.getInstance().user_2!!.id) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Confirm does not dismiss the dialog; onDeleteResponse reports the outcome and signs out on
     * success.
     */
    private fun deleteAccountPrompt() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_prompt_delete_account)
        dialog.show()

        val confirmBtn = dialog.findViewById<Button>(R.id.promptDeleteConfirm)
        val cancelBtn = dialog.findViewById<Button>(R.id.promptDeleteCancel)

        confirmBtn.setOnClickListener {
            ApiClient.getInstance().create(AuthService::class.java).deleteAccount()
                .enqueue(onDeleteResponse)
        }
        cancelBtn.setOnClickListener { dialog.dismiss() }
    }

    /**
     * For request 503 the verification activity returns an "id_token" extra that is passed to
     * linkPhoneNumber; if the extra is missing, a null token is passed on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode==503 && resultCode==Activity.RESULT_OK) {
            val idToken = data?.getStringExtra("id_token")
            ApiClient.getInstance().create(AuthService::class.java).linkPhoneNumber(idToken)
                .enqueue(linkMobileListener)
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_ICON) {
            handlePicChanges(data)
        }
    }

    /**
     * Signs in to Firebase anonymously before using the pick. On success the "choosen_file" path
     * is loaded into profile_image and stored with Utils.putprofilePic, and data must be non-null.
     * On failure only a toast shows and the image stays unchanged.
     */
    private fun handlePicChanges(data: Intent?) {
        auth.signInAnonymously()
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    val path = data!!.getStringExtra("choosen_file")
                    val choosenFile: Uri = Uri.fromFile(File(path))
                    Picasso.with(this).load(choosenFile).into(profile_image)
                    Log.d(TAG, "signInAnonymously:success")
                    auth.currentUser
                    Utils.putprofilePic(choosenFile)
                } else {
                    Log.w(TAG, "signInAnonymously:failure", task.exception)
                    Toast.makeText(baseContext, "Authentication failed.", Toast.LENGTH_SHORT).show()
                }
            }
    }
}

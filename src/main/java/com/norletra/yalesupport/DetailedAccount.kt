/*
 * Shows one lock user's state, name and id, and offers edit, change-code and delete actions for
 * that user. The user arrives as a serialized intent extra and is drawn by bindUi on every resume.
 * When a refresh event arrives, the user is replaced from the cached lock data, and the screen
 * closes if the cache or the user is gone. Change-code and delete first pass through
 * performSecured, and onVerificationSuccess then opens the matching dialog. The code dialog is
 * kept in the dialog field so that the LockOperationSuccess handler can dismiss it, while deletion
 * handles its own Retrofit callback.
 */
package com.norletra.yalesupport

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.solvonor.android.App
import com.solvonor.android.activities.PinVerifiedBaseActivity
import com.solvonor.android.data.db.LockDataFileStore
import com.solvonor.android.data.objects.LockControllerData
import com.solvonor.android.data.objects.LockUser
import com.solvonor.android.data.services.LockService
import com.solvonor.android.services.ChangeLockUserCallback
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetailedAccount : PinVerifiedBaseActivity()
{
    /**
     * Set in onCreate before onResume first calls bindUi, so bindUi always sees it initialized;
     * the refresh handler may later swap in a newer copy.
     */
    private lateinit var lockUser: LockUser
    /**
     * Holds only the change-code dialog; the delete dialogs use local variables that shadow this
     * name, so they are never dismissed through it.
     */
    var dialog: Dialog? = null

    private fun verifyOtp() : Boolean
    {
        return true
    }

    private fun bindUi()
    {
        val status = findViewById<TextView>(R.id.statusValueTextView) as TextView
        status.text = lockUser.currentState?.name

        val tv = findViewById<TextView>(R.id.detailedAccountName) as TextView
        tv.text = (lockUser.name)

        if(!lockUser.isNew)  //if it is an existing user, show the user id in the usercode field
        {
            val userCode = findViewById<TextView>(R.id.detailedAccountUsername) as TextView
            userCode.text = ("User# " + lockUser!!.id)
        }
        else //new user, blank out
        {
            findViewById<TextView>(R.id.detailedAccountUsername)!!.text = null
        }
    }


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.account_detailed)

        // The extra must be present and a LockUser, otherwise this cast throws and the screen
        // cannot open.
        lockUser = intent.getSerializableExtra("lock_user") as LockUser

        // Raises the button above its sibling views so it stays visible and clickable.
        findViewById<FloatingActionButton>(R.id.fabEditAccount).bringToFront()

        findViewById<FloatingActionButton>(R.id.fabEditAccount).setOnClickListener {
            var newEditUserIntent = Intent(applicationContext, EditUser::class.java)
            // EditUser receives the same app and user this screen holds.
            newEditUserIntent.putExtra("app", app!!)
            newEditUserIntent.putExtra("lock_user", lockUser)

            startActivity(newEditUserIntent)
        }


        //handle clicks on the secured areas
        //change code
        findViewById<RelativeLayout>(R.id.changeCodeLayout).setOnClickListener {
            //handle password security here
            performSecured("changeCode")
        }

        //delete user
        findViewById<RelativeLayout>(R.id.deleteLayout).setOnClickListener {
            //handle password security here
            performSecured("deleteUser")
        }



    }

    /**
     * Receives refreshed lock data and reloads the shown user from it
     */
    override fun onEventMainThread(event: Events.RefreshLockData)
    {
        //get the locks cached data from disk, then the user by ID from that
        var lcd = LockDataFileStore.get(app!!.nodeId)
        // The user is looked up again by id, with the id converted to Short for findUser, so
        // changes saved elsewhere replace the copy from the intent.
        var user: LockUser? = null

        if (lcd != null) {
            user = lcd.findUser(lockUser.id.toShort())
            if(user == null)
            {

                // The user no longer exists in the cached data, so there is nothing left to show.
                finish()
            }
            else
            {
                lockUser = user
                bindUi()
            }

        }
        else {
            finish()
        }
    }


    override fun onPostCreate(savedInstanceState: Bundle?)
    {
        super.onPostCreate(savedInstanceState)
        setBackAsCloseIcon()
    }

    override fun onResume()
    {
        super.onResume()
        // Rebinding on resume redraws the in-memory user, for example after returning from
        // EditUser; newer data appears only after a refresh event.
        bindUi()
    }

    override fun onVerificationSuccess(action: String)
    {

        // The progress bar is shown first, then the action string given to performSecured selects
        // the dialog; any other string only shows the bar.
        findViewById<ContentLoadingProgressBar>(R.id.progress_bar).visibility = View.VISIBLE

        if(action == "changeCode")
        {

            showSetNewCodeDialog()
        }
        else if(action == "deleteUser")
        {
            showDeleteUserDialog()
        }

    }

    override fun performSecured(action: String, runnable: Runnable?)
    {
        // Hides the soft keyboard before the verification flow takes over the screen.
        Utils.hideKeyboard(this)
        super.performSecured(action, runnable)
    }

    private fun hideProgress() {
        findViewById<ContentLoadingProgressBar>(R.id.progress_bar).visibility = View.GONE
    }

    /**
     * Returns -1 when the first entry is empty, 1 when the entries match and 0 otherwise. For
     * example, ("", "") gives -1 because the empty check runs first, and ("1234", "1243") gives 0.
     */
    private fun checkPasswordSimilarity(firstPassword: String, secondPassword: String): Int {
        return if (firstPassword.equals("")) {
            -1
        } else if (firstPassword.equals(secondPassword)) {
            1
        } else {
            0
        }
    }

    fun onEventMainThread(event: Events.LockOperationSuccess) {
        // Closes the code dialog and then the whole screen.
        Utils.hideKeyboard(this)
        dialog?.dismiss()
        dialog = null

        finish()
    }

    fun onEventMainThread(event: Events.LockOperationFailed) {
        Utils.hideKeyboard(this)
        showCrouton("Code could not be changed. Try again later.")
    }


    private fun changeCode(newCode: String) {
        val sToken = App.getInstance().sToken

        // The request is sent only when a token exists and reports itself valid; otherwise nothing
        // is sent.
        if (sToken != null && sToken.isValid) {
            val apiService = ApiClient.getInstance().create(LockService::class.java)

            // Sends the whole user with the new code and the token; the callback gets the node id.
            val call = apiService.editUser(app!!.nodeId, lockUser, newCode, App.getInstance().sToken!!.token)

            call.enqueue(ChangeLockUserCallback(app!!.nodeId))
        }



    }


    private fun showSetNewCodeDialog() {
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.dialog_set_new_code)
        dialog!!.setTitle("New Code")
        dialog!!.show()

        // Captured by the confirm listener and recomputed on each click.
        var passwordSame = 0

        val newCode = dialog!!.findViewById<EditText>(R.id.newCode)
        val retypeCode = dialog!!.findViewById<EditText>(R.id.retypeCode)
        val changeCodeBtn = dialog!!.findViewById(R.id.newCodeConfirm) as Button

        //changes add and change buttons
        val cancelButton = dialog!!.findViewById(R.id.newCodeCancel) as Button
        dialog!!.setOnCancelListener { hideProgress() }
        cancelButton.setOnClickListener { dialog?.cancel() }

        changeCodeBtn.setOnClickListener {
            passwordSame = checkPasswordSimilarity(newCode.text.toString(), retypeCode.text.toString())

            // Errors are shown on the field to correct: empty first entry or mismatched retype.
            if (passwordSame == -1) {
                newCode.error = "Field empty"
            } else if (passwordSame == 1) {

                // The dialog stays open here; it is dismissed through the dialog field when
                // LockOperationSuccess arrives.
                changeCode(newCode.text.toString())


            } else {
                retypeCode.error = "Codes don't match"
            }
        }



    }

    private fun deleteUser() {
        val apiService = ApiClient.getInstance().create(LockService::class.java)

        // Here the token is read with no validity check; a missing token is reported and no
        // request is made.
        val sToken = App.getInstance().sToken
        if (sToken == null) {
            hideProgress()
            showCrouton("Unable to delete right now")
            return
        }
        val call = apiService.removeUser(app!!.nodeId, lockUser!!.id, sToken.token)

        call.enqueue(object : Callback<LockControllerData> {
            override fun onResponse(call: Call<LockControllerData>, response: Response<LockControllerData>) {
                // A 2xx response leads to the confirmation dialog, and any other status shows an
                // error message.
                if (response.isSuccessful) {
                    showDeleteConfirmation()
                } else {
                    hideProgress()
                    showCrouton("There was an error while trying to delete")
                }
            }

            override fun onFailure(call: Call<LockControllerData>, t: Throwable) {
                hideProgress()
                showCrouton("Unable to delete right now")
            }
        })
    }

    private fun showDeleteConfirmation() {
        // This local dialog is separate from the dialog field.
        val dialog = Dialog(this)
        dialog!!.setContentView(R.layout.delete_success_layout)
        dialog!!.setTitle("Delete Confirmation")
        dialog!!.show()

        val btnOk = dialog!!.findViewById(R.id.delete_confirm_ok) as Button

        btnOk.setOnClickListener {
            // Closing only after OK lets the user see the confirmation before the screen goes
            // away.
            dialog!!.dismiss()
            finish()
        }
    }

    private fun showDeleteUserDialog() {

        val dialog = Dialog(this)
        dialog!!.setContentView(R.layout.dialog_custom_layout)
        dialog!!.setTitle("Confirm Delete")
        dialog!!.show()

        val btnYes = dialog!!.findViewById(R.id.delete_dialog_yes_button) as Button
        val btnNo = dialog!!.findViewById(R.id.delete_dialog_no_button) as Button


        btnYes.setOnClickListener {
            // The confirmation dialog closes before the request starts; the result appears only
            // through the callback above.
            dialog!!.dismiss()
            deleteUser()
        }
        dialog!!.setOnCancelListener { hideProgress() }
        btnNo.setOnClickListener { dialog!!.cancel() }
    }

}

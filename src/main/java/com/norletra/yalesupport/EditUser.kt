/*
 * Creates or edits a lock user, starting from the LockUser passed in the intent, or a fresh one
 * when none is passed. The save and unlink buttons do not call the server directly. Each passes an
 * action string to performSecured, and after PIN verification onVerificationSuccess matches that
 * string to a LockService call queued with ChangeLockUserCallback. Results come back as events:
 * LockOperationSuccess closes the screen and LockOperationFailed turns the save button back on.
 * RefreshLockData reloads the user by id from LockDataFileStore and finishes the activity if it
 * cannot find it.
 */
package com.norletra.yalesupport

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.solvonor.android.App
import com.solvonor.android.activities.PinVerifiedBaseActivity
import com.solvonor.android.data.db.LockDataFileStore
import com.solvonor.android.data.objects.LockUser
import com.solvonor.android.data.services.LockService
import com.solvonor.android.services.ChangeLockUserCallback
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.Utils

class EditUser : PinVerifiedBaseActivity() {

    /**
     * Assigned in onCreate before any other method reads it, and replaced whenever a
     * RefreshLockData event finds the stored copy.
     */
    private lateinit var lockUser: LockUser

    /**
     * Copies the typed name onto lockUser before the code check, so persistUser sends the latest
     * name. A mismatch only sets an error on the confirm field.
     */
    private fun addNewUser() {
        val newUserFullName = findViewById<EditText>(R.id.newUserFullName).text.toString()
        val codeNewUser = findViewById<EditText>(R.id.codeNewUser).text.toString()
        val codeRetypeNewUser = findViewById<EditText>(R.id.confirmCode).text.toString()

        val matches = verifyCodeSimilarity(codeNewUser, codeRetypeNewUser)

        lockUser.name = newUserFullName

        when (matches) {
            true -> {
                performSecured("persistUser")
            }
            false -> {
                findViewById<EditText>(R.id.confirmCode).error = "Code didn't match!"
            }
        }
    }

    /**
     * The code needs at least four characters and an exact match. For example "123"/"123" fails on
     * length, and "1234"/"1243" fails on equality.
     */
    private fun verifyCodeSimilarity(codeNewUser: String, codeRetypeNewUser: String):Boolean {
        return codeNewUser.length >= 4 && codeNewUser == codeRetypeNewUser
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_new_user)
        // With no "lock_user" extra, a new LockUser is used. Its id later decides whether
        // onPostCreate shows the add or the edit title.
        lockUser = intent.getSerializableExtra("lock_user") as LockUser? ?: LockUser()
        findViewById<EditText>(R.id.newUserFullName).setText(lockUser.name)
        findViewById<Button>(R.id.addNewUserBtn).setOnClickListener {
            addNewUser()
        }

        // A card id of -1 means nothing is linked, so the unlink button is made visible only for
        // other values. The same rule applies to the fingerprint id below.
        if(lockUser.getcId() != -1){
            findViewById<Button>(R.id.unlinkCardButton).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    performSecured("unlinkcard")
                }
            }
        }

        if(lockUser.getfId() != -1){
            findViewById<Button>(R.id.unlinkFingerPrintButton).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    performSecured("unlinkfingerprint")
                }
            }
        }
    }

    override fun onEventMainThread(event: Events.RefreshLockData) {
        // Ends the screen when the store has no data for this node or the user is no longer in it.
        val data = LockDataFileStore.get(app!!.nodeId) ?: return finish()
        val user = data.findUser(lockUser.id.toShort()) ?: return finish()
        lockUser = user
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setBackAsCloseIcon()

        // An id of -1 marks a user not yet saved. The button label and title change to match.
        if (lockUser.id == -1) {
            toolbar?.title = "New User"
            findViewById<Button>(R.id.addNewUserBtn).setText(R.string.add_user)
        } else {
            toolbar?.title = "Edit User"
            findViewById<Button>(R.id.addNewUserBtn).setText(R.string.edit_user)
        }
    }

    /**
     * Each case must match a string passed to performSecured. A branch does nothing when the token
     * is null or not valid.
     */
    override fun onVerificationSuccess(action: String) {
        when(action){
            "unlinkcard" -> {
                App.getInstance().sToken?.let {
                    if (it.isValid) {
                        val lockService = ApiClient.getInstance().create(LockService::class.java)

                        lockService.unlinkCId(app!!.nodeId, lockUser.getcId(), App.getInstance().sToken!!.token)
                            .enqueue(ChangeLockUserCallback(app!!.nodeId))
                    }
                }
            }
            "unlinkfingerprint" -> {
                App.getInstance().sToken?.let {
                    if (it.isValid) {
                        val lockService = ApiClient.getInstance().create(LockService::class.java)

                        lockService.unlinkfId(app!!.nodeId, lockUser.getfId(), App.getInstance().sToken!!.token)
                            .enqueue(ChangeLockUserCallback(app!!.nodeId))
                    }
                }
            }
            "persistUser" -> {
                App.getInstance().sToken?.let {
                    if (it.isValid) {
                        val lockService = ApiClient.getInstance().create(LockService::class.java)
                        // The code is read again from the field at send time and sent next to
                        // lockUser, not stored on it.
                        val code = findViewById<EditText>(R.id.codeNewUser).text.toString()
                        // Disabled once the save is sent, so repeated taps cannot queue more
                        // saves. Only a LockOperationFailed event turns it back on.
                        findViewById<Button>(R.id.addNewUserBtn).isEnabled = false
                        lockService.editUser(app!!.nodeId, lockUser, code, App.getInstance().sToken!!.token)
                            .enqueue(ChangeLockUserCallback(app!!.nodeId))
                    }
                }
            }
        }

    }

    /**
     * Hides the soft keyboard before the base class starts verification.
     */
    override fun performSecured(action: String, postVerificationAction: Runnable?) {
        Utils.hideKeyboard(this)
        super.performSecured(action, postVerificationAction)
    }

    /**
     * Any successful lock operation closes the screen.
     */
    fun onEventMainThread(event: Events.LockOperationSuccess) {
        showCrouton("Save success")
        finish()
    }

    fun onEventMainThread(event: Events.LockOperationFailed) {
        showCrouton("Failed to save")
        findViewById<Button>(R.id.addNewUserBtn).isEnabled = true
    }
}

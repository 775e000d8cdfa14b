/*
 * Links one card or fingerprint id, given in the intent, to a lock user picked from a list. bindUi
 * reloads the users from LockDataFileStore on every resume and every RefreshLockData event. It
 * preselects the user who already holds the requested id. Picking a user turns on Save, which
 * checks hub ownership and then calls performSecured("linkUser"). Once that is verified,
 * onVerificationSuccess sends associateCid or associateFid depending on authTypeInt. Each response
 * first goes through LockDataDownloadCallback's own handling, then a crouton reports the result.
 */
package com.norletra.yalesupport

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvonor.android.App
import com.solvonor.android.activities.PinVerifiedBaseActivity
import com.solvonor.android.data.db.LockDataFileStore
import com.solvonor.android.data.objects.LockControllerData
import com.solvonor.android.data.objects.LockUser
import com.solvonor.android.data.services.LockService
import com.solvonor.android.services.LockDataDownloadCallback
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.Utils
import kotlin.properties.Delegates
import retrofit2.Call
import retrofit2.Response

class LockUserAssociationActivity : PinVerifiedBaseActivity(), OnLockUserSelectedListener {


    /**
     * Null until the first bindUi, so the adapter starts with no data in onCreate.
     */
    private var data:LockControllerData? = null

    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: LockUsersAdapter

    /**
     * Set only through onUserSelected. While it is null, Save stays disabled and the link methods
     * do nothing.
     */
    var selectedUser: LockUser? = null

    // 3 = fingerprint, 4 = card
    private var authTypeInt:Int by Delegates.notNull()
    /**
     * The card or fingerprint id being linked. It is 0 when the intent has no "REQUESTED_ID".
     */
    private var requestedId:Int by Delegates.notNull()

    /**
     * Any authTypeInt other than 3 or 4 sends nothing.
     */
    private fun associateUserToSelectedAuthId() {
        if (isFingerPrintAssociation()) {
            linkFingerPrintToSelectedUser()
        } else if (isCardAssociation()) {
            linkCardToSelectedUser()
        }
    }

    private fun bindUi() {
        data = LockDataFileStore.get(app!!.nodeId)
        viewAdapter.data = data
        // Picks the first user whose card id equals requestedId when authTypeInt is 4, or whose
        // fingerprint id equals it when it is 3. For example, requestedId 7 with type 4 selects
        // the user whose getcId() is 7. With no match, null is passed.
        viewAdapter.selectedUser = data?.users?.firstOrNull {
            if ((it.getcId() == requestedId && authTypeInt == 4) ||
                (it.getfId() == requestedId && authTypeInt == 3)) {
                return@firstOrNull true
            } else {
                return@firstOrNull false
            }
        }
        viewAdapter.notifyDataSetChanged()

        // With null data or a null user list the comparison is false, so the empty message is
        // hidden.
        if(data?.users?.isEmpty() == true){
            findViewById<TextView>(R.id.emptyTextView).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.emptyTextView).visibility = View.GONE
        }
    }

    /**
     * Starts PIN verification, and the actual link runs later in onVerificationSuccess.
     */
    private fun handleSave() {
        performSecured("linkUser")
    }

    private fun isCardAssociation() = authTypeInt == 4

    private fun isFingerPrintAssociation() = authTypeInt == 3

    private fun linkCardToSelectedUser() {
        selectedUser?.let {
            val lockService = ApiClient.getInstance().create(LockService::class.java)
            // super.onResponse runs first so the shared callback processes the returned
            // LockControllerData before the crouton. Only onResponse is overridden here.
            lockService.associateCid(app?.nodeId, selectedUser!!.id, requestedId, App.getInstance().sToken?.token).enqueue(object : LockDataDownloadCallback(app?.nodeId.toString()) {
                override fun onResponse(call: Call<LockControllerData>, response: Response<LockControllerData>) {
                    super.onResponse(call, response)
                    if(response.isSuccessful){
                        showCrouton("Saved.")
                    }else{
                        showCrouton("Failed. Try again.")
                    }
                }
            })
        }
    }

    private fun linkFingerPrintToSelectedUser() {
        selectedUser?.let {
            // Shows a progress message before the request. The card path does not show one.
            showCrouton("Linking...")

            val lockService = ApiClient.getInstance().create(LockService::class.java)

            lockService.associateFid(app?.nodeId, selectedUser!!.id, requestedId, App.getInstance().sToken?.token).enqueue(object : LockDataDownloadCallback(app?.nodeId.toString()) {
                override fun onResponse(call: Call<LockControllerData>, response: Response<LockControllerData>) {
                    super.onResponse(call, response)
                    if(response.isSuccessful){
                        showCrouton("Saved.")
                    }else{
                        showCrouton("Failed. Try again.")
                    }
                }
            })
        }
    }


    override fun attachBaseContext(newBase: Context?) {
        // The split-install flag is set before super.attachBaseContext so it is in place when the
        // base context is attached.
        initSplitInstall = true
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_lock_user_manage)

        // A missing "AUTH_TYPE" falls back to 3, which means fingerprint association.
        authTypeInt = intent.getIntExtra("AUTH_TYPE", 3)
        requestedId = intent.getIntExtra("REQUESTED_ID", 0)

        viewManager = LinearLayoutManager(this)
        // data is still null here, and the first bindUi in onResume fills the adapter. This
        // activity is passed as the selection listener.
        viewAdapter = LockUsersAdapter(this, data, app!!, true, this)


        val recyclerView = findViewById<RecyclerView>(R.id.my_recycler_view).apply{
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }

        findViewById<Button>(R.id.saveButton).apply {
            // Starts disabled and is turned on by onUserSelected once a non-null user is chosen.
            isEnabled = false
            setOnClickListener {
               // Only the hub owner reaches verification. Anyone else gets a message and no
               // request is sent.
               if(app!!.hub.isOwner(App.getInstance().user_2!!.id)){
                   handleSave()
               }else{
                   showCrouton("You are not the owner")
               }
            }
        }

        // Sets the header text for the two known auth types and leaves it unchanged for any other.
        if (isFingerPrintAssociation()) {
            findViewById<TextView>(R.id.associationTypeTextView).setText("Linking FingerPrint #$requestedId to")
        } else if (isCardAssociation()) {
            findViewById<TextView>(R.id.associationTypeTextView).setText("Linking Card #$requestedId to")
        }
    }

    override fun onEventMainThread(event: Events.RefreshLockData) {
        bindUi()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setBackAsCloseIcon()
    }

    /**
     * Reloads on every resume so the list and preselection match the current store contents.
     */
    override fun onResume() {
        super.onResume()
        bindUi()
    }

    /**
     * A null user, meaning deselection, disables Save again.
     */
    override fun onUserSelected(user: LockUser?) {
        selectedUser = user
        findViewById<Button>(R.id.saveButton).isEnabled = user != null
    }

    override fun onVerificationSuccess(action: String) {
        when(action){
            "linkUser" -> associateUserToSelectedAuthId()
        }
    }

    override fun performSecured(action: String, postVerificationAction: Runnable?) {
        Utils.hideKeyboard(this)
        super.performSecured(action, postVerificationAction)
    }

    /**
     * Shows the prompt to create a new password when a CreateEgluPin event arrives.
     */
    override fun onEventMainThread(event: Events.CreateEgluPin) {
        promptCreateNewPassword()
    }
}

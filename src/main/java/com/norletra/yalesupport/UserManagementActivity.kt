/*
 * Lists the lock users of the current app's node and lets the hub owner add users behind a PIN
 * check. The adapter is created empty in onCreate. bindUi later loads the node's data from
 * LockDataFileStore, updates the user count and hands the data to the adapter. It runs on every
 * resume and on each RefreshLockData event. Adding a user passes the owner check, then the PIN
 * gate, then a reachability check before EditUser opens.
 */
package com.norletra.yalesupport

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.solvonor.android.App
import com.solvonor.android.activities.MasterPinManagementActivity
import com.solvonor.android.activities.PinVerifiedBaseActivity
import com.solvonor.android.data.db.LockDataFileStore
import com.solvonor.android.data.objects.LockControllerData
import com.solvonor.android.data.services.LockService
import com.solvonor.android.services.LockDataDownloadCallback
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.Utils

class UserManagementActivity : PinVerifiedBaseActivity() {
    private var data: LockControllerData? = null
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: LockUsersAdapter

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setBackAsCloseIcon()
        title = app!!.name.toString() + ": Users"
    }

    private fun addNewUser() {
        // EditUser opens only when the hub is reachable and the app is not offline. Otherwise an
        // error crouton is shown and nothing starts.
        if (app!!.hub.isHubReacheable && !app!!.isOffline) {
            val intent = Intent(this, EditUser::class.java)
            intent.putExtra("app", app)
            startActivity(intent)
        } else {
            showCrouton(getString(R.string.add_user_offline_error))
        }
    }

    private fun handleAddNewUser() {
        // When no eGlu PIN exists yet, the user is prompted to create one instead of going through
        // performSecured.
        if (App.getInstance().haseGluPin) {
            // This action string must match the one onVerificationSuccess checks, or a successful
            // check will not open EditUser.
            performSecured("addNewUser")
        } else {
            promptCreateNewPassword()
        }
    }

    private fun bindUi() {
        val nodeId = app!!.nodeId
        // Data is reread from the file store on each call, so a null result shows 0 Users and an
        // empty list.
        data = LockDataFileStore.get(nodeId)
        findViewById<TextView>(R.id.usersSummaryTextView).text = (data?.users?.size ?: 0).toString() + " " + "Users"
        viewAdapter.data = data
        viewAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_user_manage)
        viewManager = LinearLayoutManager(this)
        // data is still null here, so the list stays empty until bindUi runs in onResume.
        viewAdapter = LockUsersAdapter(this, data, app!!)
        val recyclerView = findViewById<RecyclerView>(R.id.my_recycler_view)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = viewManager
        recyclerView.adapter = viewAdapter
        val floatingActionButton = findViewById<FloatingActionButton>(R.id.addNewUser)
        floatingActionButton.setOnClickListener {
            if (app!!.hub.isOwner(App.getInstance().user_2!!.id)) {
                handleAddNewUser()
            } else {
                showCrouton("You are not the owner")
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.change_master_key) {
            startActivity(Intent(this, MasterPinManagementActivity::class.java))
            return true
        } else if (item.itemId == R.id.action_refresh) {
            // Refresh only starts a download for this node. The list is redrawn from the file
            // store by bindUi, which the RefreshLockData handler calls. This branch does not
            // return true, so the result comes from super.
            val downloadCall = ApiClient.getInstance().create(LockService::class.java).get(app?.nodeId)
            downloadCall.enqueue(LockDataDownloadCallback(app?.nodeId.toString()))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun attachBaseContext(newBase: Context?) {
        initSplitInstall = true
        super.attachBaseContext(newBase)
    }

    override fun onEventMainThread(e: Events.RefreshLockData) {
        bindUi()
    }

    override fun onEventMainThread(e: Events.CreateEgluPin) {
        promptCreateNewPassword()
    }

    override fun onResume() {
        super.onResume()
        bindUi()
    }

    override fun onVerificationSuccess(action: String) {
        if (action == "addNewUser") {
            addNewUser()
        }
    }

    override fun performSecured(action: String, runnable: Runnable?) {
        // The keyboard is hidden before the base class starts the secured flow.
        Utils.hideKeyboard(this)
        super.performSecured(action, runnable)
    }
}

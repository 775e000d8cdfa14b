/*
 * Lets the user change which hubs of a place an access list grants, then sends the edited list to
 * HubService. onCreate reads the list and the place id from the intent and fills the header. It
 * also attaches a NodeAppsWithRoomsAdapter and wires the access spinner, which changes the same
 * accessList in place. The toolbar action checks the list and enqueues an update call with this
 * activity as its callback. onResponse and onFailure then hide the progress bar and either close
 * the screen or show a message.
 */
package com.solvonor.android.activities

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.norletra.android.R
import com.solvonor.android.data.enums.AccessType
import com.solvonor.android.data.objects.AccessList
import com.solvonor.android.data.services.HubService
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.MemCache
import com.solvonor.android.views.RecyclerViewWithEmptyView

import java.math.BigInteger

import retrofit2.Call
import retrofit2.Response

class EditAccessActivity : BaseLoggedInActivity(), retrofit2.Callback<Void> {

    /**
     * The adapter, the spinner listener and the save call all share this one instance, so edits
     * from any of them end up in what is sent.
     */
    lateinit var accessList: AccessList
    private lateinit var placeId: BigInteger

    /**
     * Only a list that passes isValid is sent; otherwise nothing is enqueued and a message is
     * shown.
     */
    private fun handleSaveAccessList() {
        if (accessList.isValid())
            saveAccessList()
        else
            showCrouton("Invalid Access list. Cannot save")
    }

    private fun saveAccessList() {
        findViewById<ProgressBar>(R.id.progress_bar).setVisibility(View.VISIBLE)
        // The call runs asynchronously and reports back to onResponse or onFailure, which hide the
        // progress bar shown above.
        ApiClient.getInstance().create(HubService::class.java).updateAccess(accessList).enqueue(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_edit_access)

        // Both extras are required; if either is missing, the non-null assertions or the casts
        // throw.
        accessList = intent.extras!!.getSerializable(EXTRA_ACCESS_LIST)!! as AccessList
        placeId = intent.extras!!.getSerializable(EXTRA_PLACE_ID) as BigInteger

        val headerText = findViewById<TextView>(R.id.userNameEditText)
        val custInfo = MemCache.getCustInfo(accessList.customerId?.toString())
        // The header uses the cached full name, then the email, then the mobile number.
        headerText.text = custInfo?.fullName ?: accessList.emailId ?: accessList.mobile
        var adapter = NodeAppsWithRoomsAdapter(accessList, placeId)
        var layoutMgr = LinearLayoutManager(this)
        findViewById<RecyclerViewWithEmptyView>(R.id.nodeAppsByRoomsRecycler).setLayoutManager(layoutMgr)
        findViewById<RecyclerViewWithEmptyView>(R.id.nodeAppsByRoomsRecycler).setAdapter(adapter)
        findViewById<ImageButton>(R.id.toolbar_action).setOnClickListener { handleSaveAccessList() }

        // This value is read before the spinner listener can call updateAccessType, so it keeps
        // the stored type; a null type is treated as SELECTED_ACCESS.
        val accessType = accessList.accessType  ?: AccessType.SELECTED_ACCESS
        // Position 0 grants read/write on every hub of the place; otherwise access is chosen per item.
        findViewById<Spinner>(R.id.accessSpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
                if (position == 0) {
                    findViewById<RecyclerViewWithEmptyView>(R.id.nodeAppsByRoomsRecycler).setVisibility(View.GONE)
                    // Adds a READ_WRITE entry only for hubs not already listed; existing entries
                    // are left unchanged, and no hub is added twice.
                    MemCache.getHubsByPlaceId(placeId).forEach {
                        if (!accessList.containsAccess(it.hubId)) {
                            accessList.accesses.add(AccessList.HubAccess(AccessType.READ_WRITE, it.hubId))
                        }
                    }
                    accessList.updateAccessType(AccessType.READ_WRITE)
                } else {
                    findViewById<RecyclerViewWithEmptyView>(R.id.nodeAppsByRoomsRecycler).setVisibility(View.VISIBLE)
                    accessList.updateAccessType(AccessType.SELECTED_ACCESS)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        })

        when (accessType) {
            AccessType.SELECTED_ACCESS -> findViewById<Spinner>(R.id.accessSpinner).setSelection(1)
            else -> findViewById<Spinner>(R.id.accessSpinner).setSelection(0)
        }

    }

    override fun onFailure(call: Call<Void>, t: Throwable) {
        findViewById<ProgressBar>(R.id.progress_bar).setVisibility(View.GONE)
        showCrouton("Couldn't save this now. Try again later.")
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setBackAsCloseIcon()
        // Throws if the place is not in MemCache.
        getToolbar()?.title = "Manage Access : ${MemCache.getPlace(placeId)!!.name}"

    }

    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        findViewById<ProgressBar>(R.id.progress_bar).setVisibility(View.GONE)
        // Only a 2xx response closes the screen; any other status keeps the edits open so the user
        // can retry.
        if (response.isSuccessful) {
            finish()
        } else {
            showCrouton("Couldn't save this now. Try again later.")
        }
    }
}

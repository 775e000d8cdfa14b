package com.solvonor.android.activities

import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norletra.android.R
import com.solvonor.android.activities.adapters.AclsAdapter
import com.solvonor.android.data.enums.AccessType
import com.solvonor.android.data.objects.AccessInvite
import com.solvonor.android.data.services.HubService
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Who has been invited to the hub given under "hub_id": lists the invites (each can be revoked)
 * and invites someone else by e-mail address or mobile number.
 */
class AccessListActivity : BaseLoggedInActivity(), Callback<ArrayList<AccessInvite>> {

    private lateinit var hubId: String
    private lateinit var adapter: AclsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_access_list)
        hubId = intent.getStringExtra("hub_id")!!
        adapter = AclsAdapter(this, null)
        val recyclerView = findViewById<RecyclerView>(R.id.acls_list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        findViewById<Button>(R.id.invite_button).setOnClickListener { invite() }
    }

    override fun onResume() {
        super.onResume()
        fetchInvites()
    }

    private fun fetchInvites() {
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        ApiClient.getInstance().create(HubService::class.java).listAcls(hubId).enqueue(this)
    }

    /**
     * Spinner position 0 grants full access, 1 view only.
     */
    private fun invite() {
        val input = findViewById<EditText>(R.id.emailOrMobileEditText)
        val value = input.text.toString().trim()
        val type = if (findViewById<Spinner>(R.id.access_type_spinner).selectedItemPosition == 0) AccessType.READ_WRITE else AccessType.READ_ONLY
        val service = ApiClient.getInstance().create(HubService::class.java)
        val call = when {
            Utils.isValidEmail(value) -> service.inviteByEmail(hubId, value, type)
            PhoneNumberUtils.isGlobalPhoneNumber(value) -> service.inviteByMobile(hubId, value, type)
            else -> {
                input.error = getString(R.string.create_access_invalid)
                return
            }
        }
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    input.text = null
                    fetchInvites()
                } else {
                    onFailure(call, RuntimeException("HTTP " + response.code()))
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                showCrouton(R.string.access_list_invite_failed)
            }
        })
    }

    /**
     * An invite was revoked from a row.
     */
    fun onEventMainThread(event: Events.RefreshData) {
        fetchInvites()
    }

    override fun onResponse(call: Call<ArrayList<AccessInvite>>, response: Response<ArrayList<AccessInvite>>) {
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        if (response.isSuccessful) {
            adapter.setInvites(response.body())
            adapter.notifyDataSetChanged()
        } else {
            showCrouton(R.string.access_list_failed)
        }
    }

    override fun onFailure(call: Call<ArrayList<AccessInvite>>, t: Throwable) {
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        showCrouton(R.string.access_list_failed)
    }
}

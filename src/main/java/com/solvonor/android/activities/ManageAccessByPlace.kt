/*
 * Shows the access entries for one place and lets the user add more. onCreate reads the place id,
 * installs the adapter, hides the add button and may require biometric authentication. onResume
 * fetches the list through HubService, and the Retrofit callbacks store it in accessLists and pass
 * it to the adapter through bindUi. The add button makes this place the selected one before
 * opening CreateAccessActivity.
 */
package com.solvonor.android.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.norletra.android.R
import com.solvonor.android.data.objects.AccessList
import com.solvonor.android.data.services.HubService
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache
import com.solvonor.android.views.RecyclerViewWithEmptyView
import java.math.BigInteger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * List of Access. Add Access for a particular house
 *
 */

class ManageAccessByPlace : BaseLoggedInActivity(), Callback<ArrayList<AccessList>> {
    private lateinit var placeId: BigInteger
    /**
     * Null until a successful fetch, or when the response body is null; it is passed to the
     * adapter as is.
     */
    private var accessLists: ArrayList<AccessList>? = null
    /**
     * Request code for the biometric prompt; the auth callbacks compare against it so only this
     * prompt's error or failure closes the screen.
     */
    val MANAGE_ACCESS_CODE = 396


    /**
     * Reuses the adapter installed in onCreate, and shows the add button only once data has
     * arrived.
     */
    private fun bindUi() {
        val adapter = findViewById<RecyclerViewWithEmptyView>(R.id.recyclerViewWithEmptyView).adapter as AccessListAdapter
        adapter.setAccessLists(accessLists)
        findViewById<FloatingActionButton>(R.id.fab).show()
        adapter.notifyDataSetChanged()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_access_by_place)

        setSupportActionBar(toolbar)
        // A missing extra becomes zero, which the next check treats as an invalid request.
        placeId = intent?.extras?.getSerializable(EXTRA_PLACE_ID) as BigInteger?
                ?: BigInteger.ZERO
        if (placeId == BigInteger.ZERO) {
            //invalid request
            finish()
        }

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { view ->
            addAccess()
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<RecyclerViewWithEmptyView>(R.id.recyclerViewWithEmptyView).adapter = AccessListAdapter(null, placeId)
        findViewById<RecyclerViewWithEmptyView>(R.id.recyclerViewWithEmptyView).layoutManager = LinearLayoutManager(this)
        findViewById<FloatingActionButton>(R.id.fab).hide()

        // With biometrics available the screen is gated: an error or failure for
        // MANAGE_ACCESS_CODE finishes it, and success leaves it open.
        if (canUseBiometric()) {
            checkAndPromptBiometricAuth(MANAGE_ACCESS_CODE)
        }
    }

    override fun onAuthenticationErr(resCode: Int, errorCode: Int, errString: CharSequence) {
        super.onAuthenticationErr(resCode, errorCode, errString)
        if (resCode == MANAGE_ACCESS_CODE) finish()
    }

    override fun onAuthenticationFailure(resCode: Int) {
        super.onAuthenticationFailure(resCode)
        if (resCode == MANAGE_ACCESS_CODE) finish()
    }

    override fun onAuthenticationSuccess(resCode: Int) {
        super.onAuthenticationSuccess(resCode)
    }

    override fun onResume() {
        super.onResume()
        // Fetching here reloads the list whenever the screen returns to the foreground, for
        // example after CreateAccessActivity closes.
        fetchAccess()
    }

    private fun addAccess() {
        switchPlace(placeId)
        val intent = Intent(this, CreateAccessActivity::class.java)
        intent.putExtra(EXTRA_PLACE_ID, placeId)
        startActivity(intent)
    }

    /**
     * Rebinds the list already held, without a new request.
     */
    fun onEventMainThread(e: Events.RefreshView) {
        bindUi()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setBackAsCloseIcon()
        // The title relies on the place being cached in MemCache.
        toolbar?.title = "Manage Access : ${MemCache.getPlace(placeId)?.name}"
    }

    /* Network related functions */

    private fun fetchAccess() {
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE

        val service = ApiClient.getInstance().create(HubService::class.java)
        // On Android, Retrofit delivers onResponse and onFailure on the main thread, so they can
        // update views.
        service.getAccessByPlaceId(placeId).enqueue(this)

    }

    private fun showFetchError() {
        showCrouton("Failed to get access list. Try again later", "Try Again") { view ->
            fetchAccess()
        }
    }

    override fun onResponse(call: Call<ArrayList<AccessList>>, response: Response<ArrayList<AccessList>>) {
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        // Only a 2xx status replaces the list; any other status keeps the old list and offers a
        // retry.
        if (response.isSuccessful) {
            accessLists = response.body()
            bindUi()
        } else {
            showFetchError()
        }
    }

    /**
     * Network and conversion errors land here and get the same retry message.
     */
    override fun onFailure(call: Call<ArrayList<AccessList>>, t: Throwable) {
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        showFetchError()
    }
}

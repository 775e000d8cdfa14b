package com.solvonor.android.activities

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norletra.android.R
import com.solvonor.android.activities.adapters.DiscoveryAdapter
import com.solvonor.android.data.DiscoverCardResponse
import com.solvonor.android.data.objects.DiscoverCard
import com.solvonor.android.data.services.DiscoveryService
import com.solvonor.android.utils.ApiClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The discover cards (news and offers) published for this app; "learn more" opens a card in
 * CardDetailViewActivity.
 */
class DiscoveryActivity : BaseLoggedInActivity(), Callback<DiscoverCardResponse> {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discovery)
        findViewById<RecyclerView>(R.id.discovery_cards).layoutManager = LinearLayoutManager(this)
        ApiClient.getInstance().create(DiscoveryService::class.java).getAllDiscoveryCards().enqueue(this)
    }

    fun changeView(card: DiscoverCard) {
        startActivity(Intent(this, CardDetailViewActivity::class.java).putExtra("cardInfo", card as Parcelable))
    }

    override fun onResponse(call: Call<DiscoverCardResponse>, response: Response<DiscoverCardResponse>) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        val body = response.body()
        if (response.isSuccessful && body != null) {
            body.filterOutUnpublished()
            findViewById<RecyclerView>(R.id.discovery_cards).adapter = DiscoveryAdapter(this, body.cards ?: ArrayList())
        } else {
            showCrouton(R.string.discovery_failed)
        }
    }

    override fun onFailure(call: Call<DiscoverCardResponse>, t: Throwable) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        showCrouton(R.string.discovery_failed)
    }
}

/*
 * Two Retrofit GETs for discover cards: the full card list, and a summary whose path fixes the
 * platform segment to ANDROID.
 */
package com.solvonor.android.data.services;

import com.solvonor.android.data.DiscoverCardResponse;
import com.solvonor.android.data.objects.DiscoverSummaryResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface DiscoveryService {
    @GET("egludiscover/user/mobile/cards")
    Call<DiscoverCardResponse> getAllDiscoveryCards();

    @GET("egludiscover/user/mobile/cards/count/ANDROID")
    Call<DiscoverSummaryResponse> getDiscoverSummary();
}

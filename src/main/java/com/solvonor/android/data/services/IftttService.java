/*
 * Retrofit calls for Ifttt rules: post one and get it back, delete by id, list those newer than a
 * timestamp, trigger one with coordinates, and set its enabled state.
 */
package com.solvonor.android.data.services;

import com.solvonor.android.data.objects.Ifttt;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IftttService {
    @POST("ifttts/")
    Call<Ifttt> editRule(@Body final Ifttt ifttt);

    @DELETE("ifttts/{ruleId}/")
    Call<Void> deleteRule(@Path("ruleId") final String ruleId);

    @GET("ifttts/laterthan/{timestamp}/")
    Call<ArrayList<Ifttt>> listRules(@Path("timestamp") final long timestamp);

    @GET("ifttts/{ruleId}/{lat}/{lon}/")
    Call<Void> triggerRule(@Path("ruleId") final String ruleId, @Path("lat") final double lat, @Path("lon") final double lon);

    /**
     * The state is fixed in the path, 0 here and 1 in enableRule. Both share the two-segment form
     * that triggerRule extends with lat and lon.
     */
    @GET("ifttts/{ruleId}/0")
    Call<Void> disableRule(@Path("ruleId") final String ruleId);

    @GET("ifttts/{ruleId}/1")
    Call<Void> enableRule(@Path("ruleId") final String ruleId);
}

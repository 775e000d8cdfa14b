/*
 * Two Retrofit GETs that place a hub id and a name in the path of customers/createTemplate and
 * customers/templateMe; both discard the response body.
 */
package com.solvonor.android.data.services;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface FactoryService {
    @GET("customers/createTemplate/{hubId}/{name}/")
    Call<Void> createTemplate(@Path("hubId") final String hubId, @Path("name") final String name);

    @GET("customers/templateMe/{hubId}/{name}/")
    Call<Void> createFromTemplate(@Path("hubId") final String hubId, @Path("name") final String name);

}

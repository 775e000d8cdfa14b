/*
 * Retrofit calls for a lock controller identified by eId in every path. Each call returns
 * LockControllerData, and every call except get carries an stoken header.
 */
package com.solvonor.android.data.services;

import com.solvonor.android.data.objects.LockControllerData;
import com.solvonor.android.data.objects.LockUser;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LockService {
    @GET("lock/{eId}/")
    Call<LockControllerData> get(@Path("eId") final String eId);

    /**
     * The pin goes as a query parameter in the URL, while the LockUser is the body. Retrofit
     * leaves out a null pin query or stoken header rather than sending it.
     */
    @POST("lock/{eId}/")
    Call<LockControllerData> editUser(@Path("eId") final String eId, @Body final LockUser lockUser,
                               @Query("pin") final String pin, @Header("stoken") final String stoken);

    @DELETE("lock/{eId}/{slot}/")
    Call<LockControllerData> removeUser(@Path("eId") final String eId, @Path("slot") final int slot, @Header("stoken") final String stoken);

    /**
     * The associate calls put both pinId and the cId or fId in the path, while the matching unlink
     * calls need only the cId or fId.
     */
    @GET("lock/{eId}/associateCId/{pinId}/{cId}/")
    Call<LockControllerData> associateCid(@Path("eId") final String eId, @Path("pinId") final int pinId, @Path("cId") final int cId, @Header("stoken") final String stoken);

    @GET("lock/{eId}/unlinkCId/{cId}/")
    Call<LockControllerData> unlinkCId(@Path("eId") final String eId, @Path("cId") final int cId, @Header("stoken") final String stoken);

    @GET("lock/{eId}/associateFId/{pinId}/{fId}/")
    Call<LockControllerData> associateFid(@Path("eId") final String eId, @Path("pinId") final int pinId, @Path("fId") final int fId, @Header("stoken") final String stoken);

    @GET("lock/{eId}/unlinkFId/{fId}/")
    Call<LockControllerData> unlinkfId(@Path("eId") final String eId, @Path("fId") final int fId, @Header("stoken") final String stoken);
}

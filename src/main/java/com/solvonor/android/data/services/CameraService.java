/*
 * Retrofit declarations for IP cameras: create one by posting it, list all, delete by BigInteger
 * id, and report a changed camera password.
 */
package com.solvonor.android.data.services;

import com.solvonor.android.data.objects.IpCamera;

import java.math.BigInteger;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CameraService {
    @POST("customers/cameras")
    Call<IpCamera> create(@Body final IpCamera ipCamera);

    @GET("customers/cameras")
    Call<ArrayList<IpCamera>> list();

    @DELETE("customers/cameras/{id}/")
    Call<Void> deleteCamera(@Path("id") final BigInteger id);

    /**
     * This is a GET, so the new password travels in the URL query string as passwd rather than in
     * a body.
     */
    @GET("customers/cameras/changedPassword/{id}/")
    Call<Void> passwordChanged(@Path("id") final BigInteger id, @Query("passwd") final String passwd);

}

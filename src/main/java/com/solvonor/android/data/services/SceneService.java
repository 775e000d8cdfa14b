/*
 * Retrofit calls for scenes: list them, post one and get it back, delete by id through deleteRule,
 * and activate by id with a POST that has no body.
 */
package com.solvonor.android.data.services;

import com.solvonor.android.data.objects.Scene;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SceneService {

    @GET("scenes")
    Call<ArrayList<Scene>> listScenes();

    @POST("scenes")
    Call<Scene> editScene(@Body final Scene scene);

    @DELETE("scenes/{id}")
    Call<Void> deleteRule(@Path("id") final String id);

    @POST("scenes/activate/{id}")
    Call<Void> activateScene(@Path("id") final String id);

}

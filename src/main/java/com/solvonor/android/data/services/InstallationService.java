/*
 * Registers an installation by posting it and getting one back, and clears one by posting the
 * gcmId string as the body, which returns a Boolean.
 */
package com.solvonor.android.data.services;

import com.solvonor.android.data.objects.Installation;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface InstallationService {

    @POST("installations")
    Call<Installation> createInstallation(@Body final Installation installation);

    @POST("installations/clear")
    Call<Boolean> signOutInstallation(@Body final String gcmId);
}

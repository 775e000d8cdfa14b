/*
 * Retrofit calls for hub debugging: fetch the command list, poll logs newer than a timestamp, send
 * a raw command, clear logs and request a network realign, all keyed by hub id except the command
 * list.
 */
package com.solvonor.android.data.services;

import com.solvonor.android.data.objects.DebugCommand;
import com.solvonor.android.data.objects.Debugger;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DebuggerService {
    @GET("debuggers/commands")
    Call<ArrayList<DebugCommand>> listCommands();

    @GET("debuggers/logs/{hubId}/laterthan/{timestamp}")
    Call<ArrayList<Debugger>> getLogsLaterThan(@Path("hubId") final String hubId, @Path("timestamp") final long timestamp);

    /**
     * The protoV header carries the int version as decimal text, and the char array body is
     * encoded by whatever converter the Retrofit instance uses.
     */
    @POST("debuggers/commands/send/{hubId}")
    Call<Void> sendCommand(@Path("hubId") final String hubId, @Header("protoV") final int version, @Body final char[] command);

    @GET("debuggers/logs/clear/{hubId}")
    Call<Void> clearLogs(@Path("hubId") final String hubId, @Header("protoV") final int version);

    @GET("debuggers/network/realign/{hubId}")
    Call<Void> requestNetworkRealign(@Path("hubId") final String hubId);
}

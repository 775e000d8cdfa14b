/*
 * Retrofit interface for the remote-control HTTP endpoints. Each method returns a Call that runs
 * only when the caller executes or enqueues it. Path values are placed into the URL template,
 * Query values are appended as parameters, and Body objects are serialized by the converter
 * configured on the Retrofit instance.
 */
package remotes.data.services;

import java.util.ArrayList;

import remotes.data.EGluDeviceRemoteInfo;
import remotes.data.Remote;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RemotesService {

    /**
     * Same URL as the overload below: with only a type, the response is read as plain strings.
     */
    @GET("remotes/fetchLibRemotes")
    Call<ArrayList<String>> fetchLibRemotes(@Query("type")String type);

    /**
     * Adding a brand query makes the response be read as full Remote objects.
     */
    @GET("remotes/fetchLibRemotes")
    Call<ArrayList<Remote>> fetchLibRemotes(@Query("type")String type, @Query("brand")String brand);

    /**
     * Raw ArrayList leaves element types to the converter, so callers must cast items themselves.
     */
    @GET("remotes/fetchFromRemotesLib/{eid}/{operation}/")
    Call<ArrayList> fetchRemoteFromLib(@Path("eid") String eid, @Path("operation") int operation, @Query("type") String eDeviceType);

    /**
     * The boolean becomes the literal path segment "true" or "false".
     */
    @POST("remotes/{eid}/createNewRemote/{status}/")
    Call<Void> initializeRemote(@Path("eid") String eid, @Path("status") boolean isFromLib, @Body Remote remote);

    @GET("remotes/{eid}/list/")
    Call<EGluDeviceRemoteInfo> listRemotes(@Path("eid") String eid);

    @DELETE("remotes/{eid}/remote/{remoteId}/")
    Call<EGluDeviceRemoteInfo> deleteRemote(@Path("eid") String eid, @Path("remoteId") int rmId);

    @POST("remotes/editRemote/{eid}/")
    Call<EGluDeviceRemoteInfo> editRemoteInfo(@Path("eid") String eid, @Body Remote remote);

    @POST("remotes/{eid}/submitForLib/{remoteId}")
    Call<Void> submitForLib(@Path("eid") String eid, @Path("remoteId") int rmId);

    @POST("remotes/{eid}/syncRemotes")
    Call<Void> syncRemotesWithServer(@Path("eid") String eid, @Body EGluDeviceRemoteInfo eGluDeviceRemoteInfo);

    /**
     * Query names must match the server's spelling exactly, including isHubReacheableInLan.
     */
    @GET("remotes/downloadSelectedRemote")
    Call<Remote> downloadSelectedRemote(@Query("type") String deviceType, @Query("brand") String brand, @Query("index") int index, @Query("isHubReacheableInLan")boolean isHubOnline);
}

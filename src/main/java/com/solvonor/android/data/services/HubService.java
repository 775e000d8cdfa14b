/*
 * Retrofit declarations for hubs, their nodes and node apps, sharing access and personalization.
 * Most calls identify their target only through path segments such as hub, node, app and place
 * ids, and most return Call<Void>, so success shows only in the HTTP status. Some pairs of methods
 * share one URL and differ only in headers or body. The listAcls overloads pick their endpoint by
 * argument type.
 */
package com.solvonor.android.data.services;

import com.solvonor.android.data.enums.AccessType;
import com.solvonor.android.data.enums.ApplianceType;
import com.solvonor.android.data.objects.AccessInvite;
import com.solvonor.android.data.objects.AccessList;
import com.solvonor.android.data.objects.Hub;
import com.solvonor.android.data.objects.NodeAppNotificationSetting;
import com.solvonor.android.data.objects.PersonalizationData;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface HubService {
    /**
     * Interface fields are implicitly public static final, so callers read this constant as
     * HubService.NULL_.
     */
    public static final String NULL_ = "_NULL_";

    /**
     * The AccessType goes into the path as the string Retrofit's converter makes of it, which is
     * toString() unless a converter overrides it.
     */
    @GET("hubs/invite/{hubId}/mobile/{mobile}/{type}/")
    Call<Void> inviteByMobile(@Path("hubId") final String hubId, @Path("mobile") final String mobile, @Path("type") final AccessType type);

    @GET("hubs/invite/{hubId}/email/{emailId}/{type}/")
    Call<Void> inviteByEmail(@Path("hubId") final String hubId, @Path("emailId") final String emailId, @Path("type") final AccessType type);

    /**
     * Overloaded with the next method: a String argument selects hubs/invites and returns
     * AccessInvite items, while a BigInteger selects hubs/accessinfo and returns AccessList items.
     * Passing the other id type therefore calls the other endpoint.
     */
    @GET("hubs/invites/{hubId}/")
    Call<ArrayList<AccessInvite>> listAcls(@Path("hubId") final String hubId);

    @GET("hubs/accessinfo/{placeId}")
    Call<ArrayList<AccessList>> listAcls(@Path("placeId") final BigInteger placeId);

    @GET("hubs")
    Call<ArrayList<Hub>> getHubs();

    /**
     * The three delete variants differ only in which identifier ends the path: email, customer id
     * or mobile. Each also needs the hub id.
     */
    @DELETE("hubs/invites/{hubId}/email/{email}/")
    Call<Void> delAccessByEmailId(@Path("hubId") final String hubId, @Path("email") final String emailid);

    @DELETE("hubs/invites/{hubId}/custid/{custid}/")
    Call<Void> delAccessByCustId(@Path("hubId") final String hubId, @Path("custid") final String custId);

    @DELETE("hubs/invites/{hubId}/mobile/{mobile}/")
    Call<Void> delAccessByMobile(@Path("hubId") final String hubId, @Path("mobile") final String mobile);

    @GET("hubs/cleanup/{hubId}")
    Call<Void> resetHub(@Path("hubId") final String hubId);

    /**
     * A byte appId is written as a signed decimal, so (byte) 200 goes out as -56.
     */
    @GET("hubs/{hubId}/node/{nodeId}/active/{appId}")
    Call<Void> updateActiveApp(@Path("hubId") final String hubId, @Path("nodeId") final String nodeId, @Path("appId") final byte appId);

    /**
     * Posts the whole AccessList as the body to the place-based invite URL. The revoke and get
     * calls below extend that same URL.
     */
    @POST("hubs/invite/place/")
    Call<Void> updateAccess(@Body final AccessList list);

    /**
     * Update the Name of the Hub.
     * Uses the intermediate newName as all HTTP POST APIs need the Entity Body.
     *
     * @param hubId      @{@link com.solvonor.android.data.objects.Hub} hub.getHubId().
     * @param newName    newName: String.
     * @param entityBody Not in used; only to be consistent in format w.r.t updateNodeName.
     * @return
     */
    @POST("hubs/{hubId}/update/{newName}")
    Call<Void> updateHubName(@Path("hubId") final String hubId, @Path("newName") final String newName, @Body final String entityBody);

    /**
     * Same URL as updateHubName, but this one also sends the isbin header, written as true or
     * false, with the pic string as the body.
     */
    @POST("hubs/{hubId}/update/{newName}")
    Call<Void> updateHubInfo(@Path("hubId") final String hubId, @Path("newName") final String newName, @Body final String pic, @Header("isbin") final boolean isbinary);

    /**
     * Changes Hub picture.
     *
     * @param hubId      @{@link com.solvonor.android.data.objects.Hub} hub.getHubId().
     * @param entityBody String: Base64 of image.
     * @return
     */
    @POST("hubs/{hubId}/update/")
    Call<Void> updateHubPic(@Path("hubId") final String hubId, @Body final String entityBody, @Header("isbin") final boolean isBinary);

    /**
     * Moving a hub to a place is a GET with both ids in the path; the BigInteger placeId is
     * written in decimal.
     */
    @GET("hubs/{hubId}/updateplace/{placeId}/")
    Call<Void> updateHubPlace(@Path("hubId") final String hubId, @Path("placeId") final BigInteger placeId);

    /**
     * Same URL as updateNodeName, plus the isbin header, with the pic string as the body. showInUi
     * is a boxed Boolean, and Retrofit leaves a header out entirely when its value is null.
     */
    @POST("hubs/{hubId}/updatenode/{nodeId}/{appId}/{newName}")
    Call<Void> updateNodeInfo(@Path("hubId") final String hubId, @Path("nodeId") final int nodeId, @Path("appId") final byte appId, @Path("newName") final String newName, @Body final String pic, @Header("isbin") final boolean isbinary, @Header("showInUi") final Boolean showInUi);

    /**
     * Update the Name of the Node.
     * Uses the intermediate newName as all HTTP POST APIs need the Entity Body.
     *
     * @param hubId      @{@link com.solvonor.android.data.objects.Hub} hub.getHubId().
     * @param nodeId     @{@link com.solvonor.android.data.objects.Node} node.getNodeId().
     * @param appId      @{@link com.solvonor.android.data.objects.NodeApp} nodeApp.getAppId().
     * @param newName    newName: String.
     * @param entityBody Not in used; only to be consistent in format w.r.t updateHubName.
     * @return
     */
    @POST("hubs/{hubId}/updatenode/{nodeId}/{appId}/{newName}")
    Call<Void> updateNodeName(@Path("hubId") final String hubId, @Path("nodeId") final int nodeId, @Path("appId") final byte appId, @Path("newName") final String newName, @Header("showInUi") final Boolean showInUi, @Body final String entityBody);

    /**
     * Changes Node/NodeApp picture by ID.
     *
     * @param hubId      @{@link com.solvonor.android.data.objects.Hub} hub.getHubId().
     * @param nodeId     @{@link com.solvonor.android.data.objects.Node} node.getNodeId().
     * @param appId      @{@link com.solvonor.android.data.objects.NodeApp} nodeApp.getAppId().
     * @param entityBody String: Base64 of image.
     * @return
     */
    @POST("hubs/{hubId}/updatenode/{nodeId}/{appId}")
    Call<Void> updateNodePic(@Path("hubId") final String hubId, @Path("nodeId") final int nodeId, @Path("appId") final byte appId, @Body final String entityBody, @Header("isbin") final boolean isBinary);

    /**
     * Changes Node/NodeApp picture by State.
     *
     * @param hubId      @{@link com.solvonor.android.data.objects.Hub} hub.getHubId().
     * @param nodeId     @{@link com.solvonor.android.data.objects.Node} node.getNodeId().
     * @param appId      @{@link com.solvonor.android.data.objects.NodeApp} nodeApp.getAppId().
     * @param state      @{@link com.solvonor.android.data.NodeState} NodeState.getState().
     * @param entityBody String: Base64 of image.
     * @return
     */
    @POST("hubs/{hubId}/updatenode/{nodeId}/{appId}/state/{state}/")
    Call<Void> updateNodePicByState(@Path("hubId") final String hubId, @Path("nodeId") final int nodeId, @Path("appId") final byte appId, @Path("state") final int state, @Body final String entityBody, @Header("isbin") final boolean isbin);

    /**
     * Here visibility is a primitive path segment sent as true or false, unlike the nullable
     * showInUi header in the node update calls.
     */
    @GET("hubs/{hubId}/updateVisibility/{nodeId}/{appId}/{showInUi}")
    Call<Void> updateVisibility(@Path("hubId") final String hubId, @Path("nodeId") final int nodeId, @Path("appId") final byte appId, @Path("showInUi") final boolean showInUi);

    /**
     * This call and the two appliance-type calls take appId as an int, whereas most node calls
     * here take a byte. The path text matches only for values 0 to 127.
     */
    @GET("hubs/updateroom/{hubId}/{nodeId}/{appId}/{roomId}/")
    Call<Void> updateNodeAppRoom(@Path("hubId") final String hubId, @Path("nodeId") final int nodeId, @Path("appId") final int appId, @Path("roomId") final BigInteger roomId);

    /**
     * The ApplianceType is written into the path by its string conversion.
     * removeNodeAppApplianceType targets the same hub, node and app ids without a type.
     */
    @GET("hubs/updatetype/{hubId}/{nodeId}/{appId}/{type}/")
    Call<Void> updateNodeAppApplianceType(@Path("hubId") final String hubId, @Path("nodeId") final int nodeId, @Path("appId") final int appId, @Path("type") final ApplianceType type);

    @GET("hubs/removetype/{hubId}/{nodeId}/{appId}/")
    Call<Void> removeNodeAppApplianceType(@Path("hubId") final String hubId, @Path("nodeId") final int nodeId, @Path("appId") final int appId);

    @GET("hubs/tag/{hubId}/{nodeId}/{isStatic}")
    Call<Void> updateTagOperationMode(@Path("hubId") final String hubId, @Path("nodeId") final int nodeId, @Path("isStatic") final boolean isStatic);

    /**
     * Personalization data is fetched three ways: everything newer than a timestamp, a lean
     * variant with no filter, or the timestamp filter plus a row limit in the path.
     */
    @GET("hubs/personalization/laterthan/{timestamp}")
    Call<ArrayList<PersonalizationData>> getPersonalizationData(@Path("timestamp") final long timestamp);

    @GET("hubs/personalization/lean/")
    Call<ArrayList<PersonalizationData>> getPersonalizationDataLean();

    @GET("hubs/personalization/laterthan/{timestamp}/limit/{limit}/")
    Call<ArrayList<PersonalizationData>> getPersonalizationDataWithLimit(@Path("timestamp") final long timestamp, @Path("limit") final int limit);

    /**
     * setting is a signed byte and value an int, both written in decimal, and protoV carries the
     * protocol version as a header, as in DebuggerService.
     */
    @GET("hubs/caliberate/{hubId}/{nodeId}/{appId}/{setting}/{value}/")
    Call<Void> applySetting(@Path("hubId") final String hubId, @Path("nodeId") final int nodeId, @Path("appId") final byte appId, @Path("setting") final byte setting, @Path("value") final int value, @Header("protoV") final int version);

    /**
     * attribute and value are free strings that Retrofit percent-encodes into the path, and push
     * is sent as true or false.
     */
    @GET("hubs/personalization/attribute/{hubId}/{nodeId}/{appId}/{attribute}/{value}/{push}/")
    Call<Void> setPersonalizationAttribute(@Path("hubId") final String hubId, @Path("nodeId") final int nodeId, @Path("appId") final int appId, @Path("attribute") final String attribute, @Path("value") final String value, @Path("push") final boolean push);

    /**
     * The result is a HashSet, so duplicates in the response collapse according to
     * NodeAppNotificationSetting's equals and hashCode.
     */
    @GET("hubs/notificationsetting/")
    public Call<HashSet<NodeAppNotificationSetting>> getNodeAppNotificationSettings();

    @POST("hubs/updatenotificationsetting/")
    public Call<Void> updateNodeAppNotificationSettings(@Body final NodeAppNotificationSetting nodeAppNotificationSetting);

    @DELETE("hubs/updatenotificationsetting/{key}/")
    public Call<Void> deleteNodeAppNotificationSettings(@Path("key") final String key);

    @GET("hubs/{hubId}/restart/")
    Call<Void> restartHub(@Path("hubId") final String hubId);

    /**
     * Coordinates are written with Double.toString, so 12.5 goes out as 12.5 but 0.0001 as 1.0E-4.
     * eId and ssid are path segments, and placeId travels as a header string.
     */
    @POST("hubs/hubsetup/lat/{lat}/lon/{lon}/{eId}/{ssid}")
    Call<Void> softApConfig(@Path("lat") final double lat, @Path("lon") final double lon, @Path("eId") final String eId, @Path("ssid") final String ssid, @Header("placeId") final String placeId);

    /**
     * The only call here whose response body is a String; the node app is also sent as a String
     * body.
     */
    @POST("hubs/nodeapp/toggle/")
    Call<String> toggleNodeApp(@Body final String nodeApp);

    @DELETE("hubs/invite/place/{placeId}/self")
    public Call<Void> revokeSelfAccess(@Path("placeId") @NotNull final BigInteger placeId);

    /**
     * Revoking by mobile, email or customer id returns an ArrayList of AccessList, while
     * revokeSelfAccess returns no body.
     */
    @DELETE("hubs/invite/place/{placeId}/mobile/{mobile}/")
    public Call<ArrayList<AccessList>> revokeAccessByMobile(@Path("placeId") @NotNull final BigInteger placeId, @Path("mobile") @NotNull final String mobile);

    @DELETE("hubs/invite/place/{placeId}/email/{email}/")
    public Call<ArrayList<AccessList>> revokeAccessByEmail(@Path("placeId") @NotNull final BigInteger placeId, @Path("email") @NotNull final String email);

    @DELETE("hubs/invite/place/{placeId}/custid/{custId}/")
    public Call<ArrayList<AccessList>> revokeAccess(@Path("placeId") @NotNull final BigInteger placeId, @Path("custId") @NotNull final BigInteger custId);

    @GET("hubs/invite/place/{placeId}/")
    public Call<ArrayList<AccessList>> getAccessByPlaceId(@Path("placeId") final BigInteger placeId);
}

/*
 * Retrofit calls for places and rooms: fetch those changed since a laterThan value, save one by
 * posting it and getting it back, delete by BigInteger id, and remove IR buttons.
 */
package com.solvonor.android.data.services;

import com.solvonor.android.data.objects.Place;
import com.solvonor.android.data.objects.Room;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RoomService {
    @GET("customers/places/{laterThan}/")
    Call<ArrayList<Place>> getPlaces(@Path("laterThan") final long laterThan);

    @GET("customers/places/rooms/{laterThan}/")
    Call<ArrayList<Room>> getRooms(@Path("laterThan") final long laterThan);

    @POST("customers/places/rooms/")
    Call<Room> saveRoom(@Body final Room room);

    @POST("customers/places/")
    Call<Place> savePlace(@Body final Place place);

    @DELETE("customers/places/rooms/{roomId}/")
    Call<Void> deleteRoom(@Path("roomId") final BigInteger roomId);

    @DELETE("customers/places/{placeId}/")
    Call<Void> deletePlace(@Path("placeId") final BigInteger placeId);

    /**
     * Overloaded: a single BigInteger issues a DELETE with the id in the path, while a Collection
     * is posted as the body to a separate bulk URL. An empty collection still sends a request.
     */
    @DELETE("customers/places/rooms/irbutton/{buttonId}")
    Call<Void> irButtonsDelete(@Path("buttonId") BigInteger buttonId);

    @POST("customers/places/rooms/irbuttons/delete/")
    Call<Void> irButtonsDelete(@Body Collection<BigInteger> buttonIds);
}

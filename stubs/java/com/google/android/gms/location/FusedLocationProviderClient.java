/*
 * Stand-in for Google Play services location (com.google.android.gms.location): the served
 * library hands every call to the Play services app, which a phone under Robolectric does not
 * have. It is not that library: it holds only the members this app calls; the phone side
 * (fences crossed, the position) is standin.host.PlayServices.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

/** Gives a request the phone's last known position, when it has one, on the request's looper. */
public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Location last = context.getSystemService(LocationManager.class).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            new Handler(looper).post(() -> callback.onLocationResult(LocationResult.create(Collections.singletonList(last))));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return Tasks.forResult(null);
    }
}

/*
 * Stand-in for Google Play services location (com.google.android.gms.location): the served
 * library hands every call to the Play services app, which a phone under Robolectric does not
 * have. It is not that library: it holds only the members this app calls; the phone side
 * (fences crossed, the position) is standin.host.PlayServices.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the fences added, by request id, with the intent that their transitions are sent to, as Play services does. */
public class GeofencingClient {
    public static final Map<String, Registered> FENCES = new ConcurrentHashMap<>();

    public static final class Registered {
        public final Geofence fence;
        public final PendingIntent intent;

        Registered(Geofence fence, PendingIntent intent) {
            this.fence = fence;
            this.intent = intent;
        }
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        for (Geofence fence : request.getGeofences()) {
            FENCES.put(fence.getRequestId(), new Registered(fence, intent));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        requestIds.forEach(FENCES::remove);
        return Tasks.forResult(null);
    }
}

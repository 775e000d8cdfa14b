/*
 * Stand-in for Google Play services location (com.google.android.gms.location): the served
 * library hands every call to the Play services app, which a phone under Robolectric does not
 * have. It is not that library: it holds only the members this app calls; the phone side
 * (fences crossed, the position) is standin.host.PlayServices.
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/** The transition that Play services puts in the intent of the fences crossed. */
public final class GeofencingEvent {
    public static final String EXTRA_ERROR = "gms_error_code";
    public static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    public static final String EXTRA_FENCES = "com.google.android.location.intent.extra.geofence_list";
    public static final String EXTRA_LOCATION = "com.google.android.location.intent.extra.triggering_location";

    private final Intent intent;

    private GeofencingEvent(Intent intent) {
        this.intent = intent;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent);
    }

    public boolean hasError() {
        return getErrorCode() != -1;
    }

    public int getErrorCode() {
        return intent.getIntExtra(EXTRA_ERROR, -1);
    }

    public int getGeofenceTransition() {
        return intent.getIntExtra(EXTRA_TRANSITION, -1);
    }

    public List<Geofence> getTriggeringGeofences() {
        List<Geofence> fences = new ArrayList<>();
        String[] ids = intent.getStringArrayExtra(EXTRA_FENCES);
        for (int i = 0; ids != null && i < ids.length; i++) {
            fences.add(new Geofence.Builder().setRequestId(ids[i]).build());
        }
        return fences;
    }

    public Location getTriggeringLocation() {
        return intent.getParcelableExtra(EXTRA_LOCATION);
    }
}

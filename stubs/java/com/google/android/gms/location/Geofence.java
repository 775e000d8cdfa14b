/*
 * Stand-in for Google Play services location (com.google.android.gms.location): the served
 * library hands every call to the Play services app, which a phone under Robolectric does not
 * have. It is not that library: it holds only the members this app calls; the phone side
 * (fences crossed, the position) is standin.host.PlayServices.
 */
package com.google.android.gms.location;

/** A circle around a point; transitions of the phone across it are told to the app. */
public final class Geofence {
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final int GEOFENCE_TRANSITION_DWELL = 4;

    private final Builder b;

    private Geofence(Builder b) {
        this.b = b;
    }

    public String getRequestId() {
        return b.requestId;
    }

    public double getLatitude() {
        return b.latitude;
    }

    public double getLongitude() {
        return b.longitude;
    }

    public float getRadius() {
        return b.radius;
    }

    public int getTransitionTypes() {
        return b.transitions;
    }

    public static final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private long expiresIn;
        private int transitions;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long millis) {
            this.expiresIn = millis;
            return this;
        }

        public Builder setTransitionTypes(int transitions) {
            this.transitions = transitions;
            return this;
        }

        public Geofence build() {
            return new Geofence(this);
        }
    }
}

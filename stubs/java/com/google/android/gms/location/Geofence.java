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
        private int loiteringDelay = -1;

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

        public Builder setLoiteringDelay(int millis) {
            this.loiteringDelay = millis;
            return this;
        }

        /** A dwell fence needs its loitering delay set. */
        public Geofence build() {
            if ((transitions & GEOFENCE_TRANSITION_DWELL) != 0 && loiteringDelay < 0) {
                throw new IllegalArgumentException("a dwell fence needs a non-negative loitering delay");
            }
            return new Geofence(this);
        }
    }
}

/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry reachable
 * here serves. It is not that library: it holds only the members this app calls.
 */
package com.google.firebase.auth;

/** A signed-in user, known by its id. */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}

/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry reachable
 * here serves. It is not that library: it holds only the members this app calls.
 */
package com.google.firebase.auth;

/** The outcome of a successful sign-in. */
public interface AuthResult {
    FirebaseUser getUser();
}

/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry reachable
 * here serves. It is not that library: it holds only the members this app calls.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** A signed-in user, known by its id. */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** A fresh opaque token naming this user, as a signed-in user's ID token would. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(uid + "." + UUID.randomUUID()));
    }
}

/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry reachable
 * here serves. It is not that library: it holds only the members this app calls.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

/** A signed-in user, known by its id. */
public class FirebaseUser {
    private final String uid;
    private final String phoneNumber;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    /**
     * A fresh token naming this user, shaped as a signed-in user's ID token (an unsigned JWT: its
     * payload holds the user id and, for a phone user, the verified phone_number).
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("sub", uid).put("jti", UUID.randomUUID().toString()).putOpt("phone_number", phoneNumber);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        return Tasks.forResult(new GetTokenResult(base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + "."));
    }
}

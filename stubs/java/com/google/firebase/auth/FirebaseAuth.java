/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry reachable
 * here serves. It is not that library: it holds only the members this app calls.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.UUID;

/**
 * Anonymous sign-in held in this process: the first sign-in makes a user with a new random id,
 * later ones return that same user.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Null until a sign-in has succeeded. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in the phone user when the credential's code is the one sent for its verification id;
     * otherwise the task fails.
     */
    public synchronized Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        if (!PhoneAuthProvider.isCodeValid(credential)) {
            return Tasks.forException(new FirebaseException("The verification code is wrong"));
        }
        currentUser = new FirebaseUser(credential.getVerificationId(), PhoneAuthProvider.NUMBERS.get(credential.getVerificationId()));
        final FirebaseUser user = currentUser;
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) {
            currentUser = new FirebaseUser(UUID.randomUUID().toString(), null);
        }
        final FirebaseUser user = currentUser;
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}

/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry reachable
 * here serves. It is not that library: it holds only the members this app calls.
 */
package com.google.firebase.auth;

import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * No SMS can be sent here: a verification makes a random six-digit code and writes it to the log
 * (tag PhoneAuth) where the SMS would have carried it; that code then signs the user in.
 */
public class PhoneAuthProvider {
    private static final Map<String, String> CODES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    /** The number each verification id was sent to. */
    static final Map<String, String> NUMBERS = new HashMap<>();

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        if (options.phoneNumber == null || !options.phoneNumber.matches("\\+?[0-9 ]{6,}")) {
            options.callbacks.onVerificationFailed(new FirebaseException("Invalid phone number"));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (CODES) {
            CODES.put(verificationId, code);
            NUMBERS.put(verificationId, options.phoneNumber);
        }
        Log.i("PhoneAuth", "code for " + options.phoneNumber + ": " + code);
        options.callbacks.onCodeSent(verificationId, new ForceResendingToken());
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    static boolean isCodeValid(PhoneAuthCredential credential) {
        synchronized (CODES) {
            String code = CODES.get(credential.getVerificationId());
            return code != null && code.equals(credential.getCode());
        }
    }
}

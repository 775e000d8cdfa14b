/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry reachable
 * here serves. It is not that library: it holds only the members this app calls.
 */
package com.google.firebase.auth;

/** A verification id with the code the user typed for it. */
public class PhoneAuthCredential {
    private final String verificationId;
    private final String code;

    PhoneAuthCredential(String verificationId, String code) {
        this.verificationId = verificationId;
        this.code = code;
    }

    String getVerificationId() {
        return verificationId;
    }

    String getCode() {
        return code;
    }
}

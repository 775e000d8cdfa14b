package com.solvonor.android.data.objects;

import android.text.TextUtils;

import java.math.BigInteger;

/**
 * The sign-in of the user, as sign-up and login return it; an empty Token means signed out, and
 * message tells why a sign-in did not succeed.
 */
public class Token {

    public enum LoginStates {
        AWAITING_VERIFICATION
    }

    private String token;
    private BigInteger userId;
    private String fullName;
    private String emailId;
    private String mobile;
    private String message;

    public String getToken() {
        return token;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(token);
    }

    public BigInteger getUserId() {
        return userId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMessage() {
        return message;
    }
}

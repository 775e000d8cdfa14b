package com.solvonor.android.exceptions;

/**
 * An error that a Foscam camera reports in its reply.
 */
public class FosException extends Exception {

    public FosException(String message) {
        super(message);
    }

    public String getMsg() {
        return getMessage();
    }
}

package com.solvonor.android.exceptions;

/**
 * A camera's address or port is missing or out of range.
 */
public class InvalidConnectionDetailsException extends Exception {

    public InvalidConnectionDetailsException(String message) {
        super(message);
    }
}

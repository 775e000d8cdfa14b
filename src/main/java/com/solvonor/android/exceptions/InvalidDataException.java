package com.solvonor.android.exceptions;

/**
 * A form field that must be filled is empty.
 */
public class InvalidDataException extends Exception {

    public InvalidDataException(String message) {
        super(message);
    }

    public String getMsg() {
        return getMessage();
    }
}

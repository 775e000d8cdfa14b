package com.solvonor.android.exceptions;

/**
 * A push message whose counter was already handled.
 */
public class DuplicateMessageException extends Exception {

    public DuplicateMessageException(String message) {
        super(message);
    }
}

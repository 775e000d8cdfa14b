package com.solvonor.android.exceptions;

/**
 * There is no valid sign-in token to send with a request.
 */
public class InvalidTokenException extends Exception {
}

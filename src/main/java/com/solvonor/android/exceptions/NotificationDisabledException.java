package com.solvonor.android.exceptions;

/**
 * The user has turned notifications off.
 */
public class NotificationDisabledException extends Exception {
}

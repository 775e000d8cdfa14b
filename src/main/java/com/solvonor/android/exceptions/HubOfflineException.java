package com.solvonor.android.exceptions;

/**
 * The hub cannot be reached on the local network.
 */
public class HubOfflineException extends Exception {
}

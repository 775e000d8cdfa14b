package com.solvonor.android.exceptions;

/**
 * The hub has not been found on the local network.
 */
public class HubNotInLocalloopException extends Exception {
}

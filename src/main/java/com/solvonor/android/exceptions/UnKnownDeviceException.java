package com.solvonor.android.exceptions;

/**
 * A packet names a node that is not known.
 */
public class UnKnownDeviceException extends Exception {
}

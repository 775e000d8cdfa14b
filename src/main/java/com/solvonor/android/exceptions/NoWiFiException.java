package com.solvonor.android.exceptions;

/**
 * The phone is not on a Wi-Fi network, so no local socket can be opened.
 */
public class NoWiFiException extends Exception {
}

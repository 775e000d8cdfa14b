package com.solvonor.android.localloop;

/**
 * Thrown when bytes received from a hub cannot be read as a packet.
 */
public class InvalidPacketException extends Exception {
    public InvalidPacketException(Throwable cause) {
        super(cause);
    }
}

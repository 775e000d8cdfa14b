package com.solvonor.android.data.enums;

/**
 * The kind of IP camera: a Foscam camera, driven through its HTTPS API, or a general RTSP camera.
 */
public enum CameraType {
    FOSCAM,
    GENERAL
}

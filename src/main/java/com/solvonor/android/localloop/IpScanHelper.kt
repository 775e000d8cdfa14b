package com.solvonor.android.localloop

/**
 * Looks for the place's hubs over the whole Wi-Fi subnet, for when none of them answered at its
 * last known address.
 */
object IpScanHelper {
    fun scan() {
        LocalLoopChannel.getInstance().tryIpScan()
    }
}

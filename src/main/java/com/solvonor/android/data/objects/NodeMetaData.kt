/*
 * Immutable, serializable record of one node reading, with derived values computed lazily on first
 * access.
 */
package com.solvonor.android.data.objects

import java.io.Serializable
import java.util.Date

data class NodeMetaData(
    val hubId: String? = null,
    val nodeId: Int = 0,
    val appId: Byte = 0,
    val status: Byte = 0,
    val rssi: Int = 0,
    val temperature: Float = 0f,
    val voltage: Float = 0f,
    val capturedAt: Date? = null
) : Serializable {
    /**
     * Adds 110, so an rssi of -60 gives 50.
     */
    val rssiNoramlised: Int by lazy { rssi + 110 }
    val key: String by lazy { hubId + ":" + nodeId }
}

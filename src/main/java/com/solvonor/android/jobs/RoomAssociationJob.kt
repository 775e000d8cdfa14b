/*
 * Moves a node app to a room on the server and then brings the local personalization data in line.
 * createInputData packs the hub id, node short id, app address and room id into Data; initData
 * unpacks them into the fields, and doWork sends them through HubService. A successful response
 * updates the MemCache record and starts a personalization download. An unsuccessful response
 * fails the work, and an IOException asks for a retry.
 */
package com.solvonor.android.jobs

import android.content.Context
import androidx.work.Data
import androidx.work.WorkerParameters
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.services.HubService
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.ServerUtils
import java.io.IOException
import java.math.BigInteger

class RoomAssociationJob(context: Context, workerParams: WorkerParameters) : EgluWorker(context, workerParams) {

    companion object {
        /**
         * The room id travels as its decimal string, because Data has no BigInteger entry.
         */
        fun createInputData(app: NodeApp, roomId: BigInteger?): Data {
            return Data.Builder()
                .putString("hubId", app.getHubId())
                .putInt("nodeId", app.getNodeShortId())
                .putInt("appId", app.getAddress().toInt())
                .putString("roomId", roomId?.toString())
                .build()
        }
    }

    var hubId: String? = null
        internal set

    var nodeId: Int = 0
        internal set

    /**
     * createInputData stores the address as an Int and initData narrows it to a Byte, so values
     * above 127 become negative, and toInt in doWork keeps them negative.
     */
    var appId: Byte = 0
        internal set

    var roomId: BigInteger? = null
        private set


    override fun doWork(): Result {

        return try {
            val hubService = ApiClient.getInstance().create(
                HubService::class.java
            )
            // When no room id was given, BigInteger.ONE is sent in its place.
            val response =
                hubService.updateNodeAppRoom(hubId, nodeId, appId.toInt(), roomId ?: BigInteger.ONE)
                    .execute()
            if (response.isSuccessful) {
                // The local personalization record is changed only after the server accepts the
                // change; it is skipped if it is not in MemCache.
                val origPd = MemCache.getPersonalizationData(hubId!!, nodeId, appId)
                if (origPd != null) {
                    origPd.roomId = roomId
                    MemCache.updatePersonalizationData(hubId!!, nodeId, appId, origPd)
                }
                ServerUtils.downloadPersonalizationData(0)
                Result.success()
            } else {
                Result.failure()
            }
        } catch (e: IOException) {
            Result.retry()
        }


    }

    override fun initData(data: Data) {
        hubId = data.getString("hubId")
        // Missing keys default to 1 for both nodeId and appId.
        nodeId = data.getInt("nodeId", 1)
        appId = data.getInt("appId", 1).toByte()
        val roomIdStr = data.getString("roomId")
        // Without a roomId string the field stays null, which leads doWork to send BigInteger.ONE.
        if (roomIdStr != null) {
            roomId = BigInteger(roomIdStr)
        }
    }
}

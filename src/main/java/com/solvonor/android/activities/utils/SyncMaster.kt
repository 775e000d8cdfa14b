/*
 * Fetches a place's activity logs from a gRPC service, starting at the last stored sync timestamp.
 * It sorts each log entry into refresh flags and lists of affected nodes, then either signs out
 * when a hub was replaced or asks ServerUtils, MemCache and DbUtils to refresh or clear the
 * affected data. Both startSync overloads launch performSync on one shared dispatcher. performSync
 * calls getLogs and, after a non-empty reply, saves the newest capturedAt under "sync_ts_" plus
 * the place id in app preferences.
 */
package com.solvonor.android.activities.utils

import com.norletra.pb.data.PlaceActivityLogs
import com.norletra.pb.data.UalReadLogsRequest
import com.norletra.pb.data.UserActivityLogServiceGrpc
import com.solvonor.android.App
import com.solvonor.android.data.enums.AccessType
import com.solvonor.android.data.enums.NodeDataType
import com.solvonor.android.utils.DbUtils
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.NavDrawerUtils
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.utils.Utils
import com.solvonor.android.utils.managedChannel

import io.grpc.Deadline

import java.math.BigInteger
import java.util.Calendar
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

import timber.log.Timber

object SyncMaster {
  /**
   * This executor has a single thread, so syncs launched by this object run one after another and
   * never overlap on the same sync_ts preference.
   */
  val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

  /**
   * Returns null when the call throws or misses its one-minute deadline, because any Throwable is
   * caught and only logged.
   */
  private fun getLogs(placeId: BigInteger, syncTs: Long): PlaceActivityLogs? {
    val channel = managedChannel()
    val calendar = Calendar.getInstance()

    val stub = UserActivityLogServiceGrpc.newBlockingStub(channel)
    // Week and year come from the device's current calendar, while fromTs carries the caller's
    // stored sync point.
    val requestBuilder: UalReadLogsRequest.Builder = UalReadLogsRequest.newBuilder()
        .setPlaceId(placeId.toString())
        .setWeek(calendar.get(Calendar.WEEK_OF_YEAR))
        .setFromTs(syncTs)
        .setYear(calendar.get(Calendar.YEAR))
    requestBuilder.nodeLevelLogs = false
    // Under SELECTED_ACCESS the request is narrowed to the key of every app on every node of every
    // hub cached for this place; otherwise no filter keys are added.
    if (MemCache.accessType(placeId) == AccessType.SELECTED_ACCESS) {
      for (hub in MemCache.getHubsByPlaceId(placeId)) {
        for (nodeWrapper in hub.getNodes().nodes) {
          for (appStatus in nodeWrapper.apps) {
            requestBuilder.addFilteredKeys(appStatus.key)
          }
        }
      }
    }
    val request = requestBuilder.build()
    Timber.d("sync log request= $request")
    var reply: PlaceActivityLogs? = null
    try {
      reply = stub
          .withDeadline(Deadline.after(1, TimeUnit.MINUTES))
          .getLogs(request)
    } catch (e: Throwable) {
      Timber.d(e)
    }

    return reply
  }

  private fun performSync(placeId: BigInteger) {
    // With no stored value this defaults to the current time, so a first sync asks only for logs
    // from now on.
    var pendingSyncTs = App.getInstance().appPrefs.getLong("sync_ts_" + placeId, System.currentTimeMillis())
    val logResponse = getLogs(placeId, pendingSyncTs)

    var dataRefreshNeeded = false
    var deviceRefreshNeeded = false
    var pluginRefreshNeeded = false
    var triggerRefreshNeeded = false
    var sceneRefreshNeeded = false
    var hubOTA = false
    var hubReplaced = false
    val nodesAddedOrRemoved = ArrayList<String>()
    val nodesRemoved = ArrayList<String>()
    // A null reply or an empty log list skips every refresh and leaves the stored timestamp
    // unchanged, so the next sync asks from the same point again.
    if (logResponse != null && logResponse.logsCount > 0) {
      for (log in logResponse.logsList) {
        // Keeps the largest capturedAt seen. For example, a stored 150 and logs captured at 100,
        // 300 and 200 leave 300.
        if (pendingSyncTs < log.capturedAt) {
          pendingSyncTs = log.capturedAt.toLong()
        }
        val dataType = NodeDataType.valueFromString(log.type)
        if (dataType == NodeDataType.HUB_WIFI_UPDATED || dataType == NodeDataType.HUB_WIFI_SLOT_CHANGED || dataType == NodeDataType.HUB_OTA) {
          hubOTA = true
        } else if (dataType === NodeDataType.ADD_RULE || dataType === NodeDataType.EDIT_RULE || dataType === NodeDataType.DEL_RULE || dataType === NodeDataType.ENABLE_RULE || dataType === NodeDataType.DISABLE_RULE) {
          triggerRefreshNeeded = true
        } else if (dataType === NodeDataType.ADD_SCENE || dataType === NodeDataType.EDIT_SCENE || dataType === NodeDataType.DEL_SCENE) {
          sceneRefreshNeeded = true
        } else if (dataType === NodeDataType.ADD_CAMERA || dataType === NodeDataType.EDIT_CAMERA || dataType === NodeDataType.DEL_CAMERA || dataType === NodeDataType.CAM_PASSWD_CHANGED) {
          deviceRefreshNeeded = true
        } else if (dataType === NodeDataType.ADD_NODE || dataType === NodeDataType.ACL_CHANGE) {
          dataRefreshNeeded = true
        } else if (dataType === NodeDataType.DEL_NODE) {
          dataRefreshNeeded = true
          triggerRefreshNeeded = true
          sceneRefreshNeeded = true
          // Removed nodes are keyed as hubId and nodeId joined by a colon, which is the form the
          // clearing calls below receive.
          nodesRemoved.add(log.hubId + ":" + log.nodeId)
        } else if (dataType === NodeDataType.PERSONALIZE_NODE_APP) {
          pluginRefreshNeeded = true
        } else if (dataType === NodeDataType.IR_DEVICE_DELETE || dataType === NodeDataType.IR_DEVICE_DOWNLOADED_REMOTE || dataType === NodeDataType.IR_DEVICE_REMOTE_UPDATED) {
          print("check memcache for getNodeId$log")
          // Only nodes found in MemCache get their own nodeId queued for an IR data refresh;
          // unknown ones are just logged.
          val node = MemCache.getNode(log.hubId, log.nodeId)
          if (node != null) {
            nodesAddedOrRemoved.add(node.nodeId)
          } else {
            Utils.logStacktrace("Unknown node? " + log.hubId + " : " + log.nodeId)
          }
        } else if (dataType == NodeDataType.PRO_SYNC) {
          // Action ids 1 and 3 request a trigger refresh and 2 a scene refresh; any other id is
          // ignored.
          if (log.actionId == 1 || log.actionId == 3) {
            triggerRefreshNeeded = true
          } else if (log.actionId == 2) {
            sceneRefreshNeeded = true
          }
        } else if (dataType == NodeDataType.PRO_EXEC) {
          if (log.actionId == 1) {
            triggerRefreshNeeded = true
          } else if (log.actionId == 2) {
            sceneRefreshNeeded = true
          }
        } else if (dataType == NodeDataType.HUB_REPLACED) {
          hubReplaced = true
          // Scanning stops here, so logs after the replacement are not examined.
          break
        }
      }
      // After a hub replacement the app signs out without any refresh and without saving the
      // timestamp.
      if (hubReplaced) {
        NavDrawerUtils.signOut(App.getInstance())
      } else {
        ServerUtils.refresh(dataRefreshNeeded, deviceRefreshNeeded, triggerRefreshNeeded, sceneRefreshNeeded, pluginRefreshNeeded, hubOTA)
        if (nodesAddedOrRemoved.size > 0) {
          ServerUtils.refreshIrData(nodesAddedOrRemoved)
        }
        if (nodesRemoved.size > 0) {
          MemCache.clearCurrentStatus(nodesRemoved)
          DbUtils.clearRemotesData(nodesRemoved)
          DbUtils.removePersonalizationData(nodesRemoved)
        }
        // The timestamp is written with commit only after the refresh and clearing calls above
        // have been made.
        App.getInstance().appPrefsEditor.putLong("sync_ts_" + placeId, pendingSyncTs).commit()
      }
    }
  }

  fun startSync(hubId: String) {
    GlobalScope.launch(dispatcher) {
      // If the hub is not in MemCache, placeId stays null and nothing beyond the log line happens.
      val hub = MemCache.getHub(hubId)
      var placeId: BigInteger? = null
      if (hub != null) {
        placeId = hub.placeId
      }
      Timber.d("starting sync for $placeId triggered by $hubId")
      if (placeId != null) {
        performSync(placeId)
      }
    }
  }

  fun startSync(placeId: BigInteger) {
    GlobalScope.launch(dispatcher) {
      Timber.d("starting sync for $placeId triggered")
      performSync(placeId)
    }
  }
}

/*
 * Shows one node's settings screen and keeps it current: the node's health metadata, its status
 * icon, and actions for removal, icon reset and NFC writes. Most work runs through myHandler,
 * whose message codes route to the refetch and refresh steps, so loading data ends by posting a UI
 * refresh instead of drawing at once. nodeData is read from MemCache and may be null. It is the
 * state shared between the fetch methods and refreshNodeDataUi, while attemptedDownloadFromServer
 * lets the UI tell a first load apart from one that found nothing. Removing the icon queues
 * background work and updates the cached personalization straight away.
 */
package com.solvonor.android.activities

import android.content.DialogInterface
import android.graphics.drawable.Animatable
import android.os.Handler
import android.os.Message
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.enums.ReleasedNodeType
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.NodeMetaData
import com.solvonor.android.jobs.EgluWorker
import com.solvonor.android.jobs.NodeAppPersonalizationJob
import com.solvonor.android.utils.EventLogger
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.NetworkUtils
import com.solvonor.android.views.NodeAppRoomView
import remotes.data.persist.PersonalizationExtrasStore
import timber.log.Timber

class NodeSettingsActivity : BaseLoggedInActivity(), NodeAppRoomView.RoomChangedListener {
    private lateinit var nodeApp: NodeApp

    private var hubId: String? = null
    private var nodeData: NodeMetaData? = null

    /**
     * Set when the first server download starts. It stops refetchNodeDataFromDb from starting more
     * downloads and makes refreshNodeDataUi show the empty view instead of the spinner.
     */
    private var attemptedDownloadFromServer: Boolean = false
    private var pendingNfcWrite: Boolean = false
    /**
     * Part of the unique work name and of the job input in removeIcon, so icon jobs built with
     * different values do not replace each other.
     */
    private var imageState: Int? = null

    /**
     * With no Looper given, messages are handled on the looper of the thread that builds the
     * activity. Each message code maps to exactly one refetch or refresh step, and unknown codes
     * are ignored.
     */
    private val myHandler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == BaseLoggedInActivity.WHAT_REFETCH_NODE_DATA_FROM_DB) {
                refetchNodeDataFromDb()
            } else if (msg.what == BaseLoggedInActivity.WHAT_REFETCH_NODE_DATA_IF_STALE) {
                refetchNodeDataIfStale()
            } else if (msg.what == BaseLoggedInActivity.WHAT_REFRESH_NODE_DATA) {
                refreshNodeData()
            } else if (msg.what == BaseLoggedInActivity.WHAT_REFRESH_NODE_DATA_UI) {
                refreshNodeDataUi()
            } else if (msg.what == BaseLoggedInActivity.WHAT_REFRESH_NODE_DATA_FROM_SERVER) {
                refetchNodeDataFromServer()
            } else if (msg.what == BaseLoggedInActivity.WHAT_REFRESH_BATTERY_SHIELD_RUNNABLE) {
                initBatteryShield()
            }
            // Returning false means the message is not marked as consumed, so the Handler's own
            // handleMessage also runs after this callback.
            return false
        }
    })

    private fun promptRemoveNode(retainData: Boolean) {
        val builder = AlertDialog.Builder(this, R.style.DayNightDialogStyle)
        builder.setTitle("Confirm")
        builder.setMessage("This device will be removed from your account. You " +
                "will have to set it up to your eGlu HUB again.")

        // One listener serves both buttons. -1 is DialogInterface.BUTTON_POSITIVE, so only
        // "Proceed" removes the node and Cancel just logs.
        val positiveButtonListener =
            DialogInterface.OnClickListener { dialog: DialogInterface, whichButton: Int ->
                if (whichButton == -1) {
                    EventLogger.clog("remove_node")
                    this.decomissionNode(retainData)
                    // The result is set before finish() so the calling screen receives
                    // RESULT_SHOW_REFRESH and can reload its node list.
                    setResult(BaseLoggedInActivity.RESULT_SHOW_REFRESH)
                    finish()
                } else {
                    Timber.d("Device removal has been cancelled")
                }
            }

        builder.setPositiveButton("Proceed, I Understand", positiveButtonListener)
        builder.setNegativeButton("Cancel", positiveButtonListener)

        builder.create().show()
    }

    private fun refetchNodeDataFromDb() {
        // This reads only the in-memory cache. A miss leaves nodeData null, and refreshNodeDataUi
        // then shows the spinner or the empty view.
        nodeData = MemCache.getMetaData(nodeApp.keyForMetaInfo)

        if (nodeData == null) {
            // A download starts at most once per activity. Later misses just redraw with whatever
            // the cache holds.
            if (!attemptedDownloadFromServer) {
                attemptedDownloadFromServer = true
                downloadNodemetaData()
            }

            // After a miss the redraw waits 500 ms. The redraw reads the nodeData field as it
            // stands then and does not query MemCache again.
            myHandler.sendEmptyMessageDelayed(BaseLoggedInActivity.WHAT_REFRESH_NODE_DATA_UI, 500)
        } else {
            myHandler.sendEmptyMessage(BaseLoggedInActivity.WHAT_REFRESH_NODE_DATA_UI)
        }
    }

    private fun refetchNodeDataIfStale() {
        // The age check runs only when the node and its hub are reported online. nodeData must
        // already be loaded, because the check dereferences it with !! and throws if it is null.
        // Example: data captured 18 minutes ago is 1,080,000 ms old, which is over the 1,020,000
        // ms limit, so a server refresh is posted.
        if (!nodeApp.isOffline && App.getInstance().isHubOnline(hubId)) {
            // Data older than 17 minutes is fetched again from the server
            if ((System.currentTimeMillis() - nodeData!!.capturedAt.time) > (15 * 60 * 1000) + (2 * 60 * 1000)) {
                myHandler.sendEmptyMessage(BaseLoggedInActivity.WHAT_REFRESH_NODE_DATA_FROM_SERVER)
            }
        }
    }

    private fun refreshNodeData() {
        refetchNodeDataFromDb()
        updateNodeInfo()
    }

    private fun refreshNodeDataUi() {
        // VDP_1 nodes never show the health card, whatever the state of nodeData.
        if (nodeApp.releaseNodeType == ReleasedNodeType.VDP_1) {
            findViewById<View>(R.id.healthCard).visibility = View.GONE
        } else if (nodeData == null) {
            // With no data, the spinner shows until a download has been attempted, and the empty
            // view shows after that.
            if (attemptedDownloadFromServer) {
                findViewById<View>(R.id.progressBar).visibility = View.GONE
                findViewById<View>(R.id.healthEmptyView).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
                findViewById<View>(R.id.healthEmptyView).visibility = View.GONE
            }

            findViewById<View>(R.id.healthAvailabilityLayout).visibility = View.INVISIBLE
        } else {
            findViewById<View>(R.id.progressBar).visibility = View.GONE
            findViewById<View>(R.id.healthAvailabilityLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.healthEmptyView).visibility = View.GONE

            // Formatting uses the default locale, so 3.0 volts reads "3.000 V ", and the decimal
            // separator follows the device locale.
            var text = String.format("%.3f", nodeData?.voltage)
            (findViewById<View>(R.id.battery_text_view) as TextView).text = text + " V "

            text = nodeData?.rssiNoramlised.toString()
            (findViewById<View>(R.id.signal_text_view) as TextView).text = text

            // toInt() truncates toward zero, so 24.8 degrees is shown as "24 ℃".
            text = nodeData?.temperature?.toInt().toString()
            (findViewById<View>(R.id.temperature_text_view) as TextView).text = "$text \u2103"

            (findViewById<View>(R.id.time_since_textview) as TextView).text =
                DateUtils.getRelativeDateTimeString(
                    App.getInstance(),
                    nodeData!!.capturedAt.time, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0
                )

            updateHealthLabels()
        }
    }

    private fun removeIcon() {
        val data = nodeApp.personalizationData

        // The field name passed to the job depends on how the icon is stored: "icoBase64" for
        // binary icons, "ico" otherwise, and null when there is no personalization data.
        val path = if (data != null) (if (data.isBin) "icoBase64" else "ico") else null

        // REPLACE cancels any pending work with the same name, so repeated removals for the same
        // node and imageState keep only the latest request.
        WorkManager.getInstance().enqueueUniqueWork(
            "personalize_" + nodeApp.key + imageState + "pic",
            ExistingWorkPolicy.REPLACE,
            EgluWorker.iNetWorkRequest(
                NodeAppPersonalizationJob::class.java,
                NodeAppPersonalizationJob.createInputData(hubId, this.nodeApp.nodeShortId, this.nodeApp.address,
                    null, path, null, true, null, imageState)
            )
        )

        // personalizationData must be non-null here. The job has already been queued, so a null
        // value throws only after the work is submitted.
        data!!.ico = null
        data.icoBase64 = null

        // Stored extras for the icon are keyed by the selected place as well as the data key, so
        // only the current place's entry is deleted.
        val placeId = App.getInstance().selectedPlaceId
        PersonalizationExtrasStore.delete(placeId, data.key)

        // The cached copy is updated at once so updateNodeInfo redraws without the icon before the
        // queued job finishes. hubId must be set.
        MemCache.updatePersonalizationData(hubId!!, nodeApp.nodeShortId, nodeApp.address, data)

        updateNodeInfo()
    }

    private fun setNodeAppStatusIcon() {
        val hasInternet = NetworkUtils.isConnectedToNetwork(this@NodeSettingsActivity)

        // Devices of this type show only online or offline, based on the node's own status,
        // network access and hub reachability.
        if (nodeApp.appType.isNonATurnOffableDevice) {
            if (!nodeApp.appStatus.isOffline
                && hasInternet
                && App.getInstance().isHubOnline(nodeApp.hubId)) {
                (findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).setImageResource(R.drawable.node_state_online)
            } else {
                (findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).setImageResource(R.drawable.node_state_offline)
            }
        } else {
            // In this branch, offline is decided from the status held in MemCache, not from
            // nodeApp.
            val appStatus = MemCache.getAppStatus(nodeApp.hubId, nodeApp.nodeShortId, nodeApp.address)

            if (appStatus.isOffline
                || !App.getInstance().isHubOnline(hubId)
                || !hasInternet) {
                (findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).setImageResource(R.drawable.node_state_offline)
            } else {
                if (nodeApp.showOnlineOnlyApp()) {
                    (findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).setImageResource(R.drawable.node_state_online)
                } else {
                    // The on/off and dirty checks use nodeApp's own status, which shadows the
                    // cached appStatus above.
                    val appStatus = nodeApp.appStatus
                    if (nodeApp.isOn) {
                        // A dirty status means a change not yet confirmed. It gets an animated
                        // sync icon, started only if the drawable is Animatable.
                        if (appStatus.isDirty) {
                            (findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).setImageResource(R.drawable.ic_anim_sync_on)
                            if ((findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).drawable is Animatable) {
                                (((findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).drawable) as Animatable).start()
                            }
                        } else {
                            (findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).setImageResource(R.drawable.node_state_on)
                        }
                    } else {
                        if (appStatus.isDirty) {
                            (findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).setImageResource(R.drawable.ic_anim_sync_off)
                            if ((findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).drawable is Animatable) {
                                (((findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).drawable) as Animatable).start()
                            }
                        } else {
                            (findViewById<View>(R.id.nodeAppCurrentStateView) as ImageView).setImageResource(R.drawable.node_state_off)
                        }
                    }
                }
            }
        }

        // Runs on every path, after the icon has been chosen.
        refreshDynamicViews()
    }

    internal fun setPendingNfcWrite(isPendingNfcWrite: Boolean) {
        this.pendingNfcWrite = isPendingNfcWrite
        // Passing true turns on foreground NFC. Passing false only clears the flag and leaves NFC
        // handling as it was.
        if (isPendingNfcWrite) {
            enableNfcInForeground()
        }
    }

}

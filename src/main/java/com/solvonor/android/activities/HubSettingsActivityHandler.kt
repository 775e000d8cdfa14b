/*
 * Dispatches messages to the hub settings activity by their what code. It reaches the activity
 * only through a weak reference, so pending messages do not keep it alive.
 */
package com.solvonor.android.activities

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ProgressBar
import com.norletra.android.R
import com.solvonor.android.utils.ServerUtils
import java.lang.ref.WeakReference

class HubSettingsActivityHandler(val activityRef: WeakReference<HubSettingsActivity>) : Handler() {
    override fun handleMessage(msg: Message) {
        // If the activity has already been collected, the message is dropped.
        activityRef.get()?.let {
            when (msg.what) {
                // Reload the node data shown in the hub settings view
                HubSettingsActivity.WHAT_REFRESH_NODE_DATA_UI -> it.refreshNodeDataUi()
                HubSettingsActivity.WHAT_REFRESH_NODE_DATA_FROM_SERVER -> ServerUtils.refreshNodeMetaData(it.hub.hubId, 0)
                HubSettingsActivity.WHAT_LAUNCH_HUB_CONFIG -> {
                    // The loading indicator is hidden before the offline profile flow starts; the
                    // null check skips layouts that lack it.
                    if (it.findViewById<ProgressBar>(R.id.loading_indicator) != null) {
                        it.findViewById<ProgressBar>(R.id.loading_indicator).visibility = View.GONE
                    }
                    it.handleOfflineHubWifiProfileUpdate(msg.arg1)
                }
            }
        }
    }
}

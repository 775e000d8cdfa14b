package com.solvonor.android.activities

import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.ButterKnife

import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.receivers.UdpChannel
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache

import timber.log.Timber

/**
 * The mesh network of the hub given under "hub_id": the nodes that talk to the hub directly and
 * those behind each of up to three repeaters (R1-R3), from the routing info the hub reports.
 * Tapping the hub or a repeater folds its nodes; tapping a repeater's name opens its settings.
 */
class HubNetworkActivity : BaseLoggedInActivity() {

    @JvmField var progressBar: ProgressBar? = null
    @JvmField var networkHubTextView: TextView? = null
    @JvmField var hubChildrenLayout: LinearLayout? = null
    @JvmField var networkR1TextView: TextView? = null
    @JvmField var r1ChildrenLayout: LinearLayout? = null
    @JvmField var networkR2TextView: TextView? = null
    @JvmField var r2ChildrenLayout: LinearLayout? = null
    @JvmField var networkR3TextView: TextView? = null
    @JvmField var r3ChildrenLayout: LinearLayout? = null
    @JvmField var unavailableTextView: TextView? = null
    @JvmField var lastUpdatedAtTimeTextView: TextView? = null
    @JvmField var chartLayout: LinearLayout? = null
    @JvmField var r1DeviceNameTextView: TextView? = null
    @JvmField var r2DeviceNameTextView: TextView? = null
    @JvmField var r3DeviceNameTextView: TextView? = null
    @JvmField var progressTextView: TextView? = null

    private lateinit var hubId: String

    /**
     * The short ids of the repeaters shown as R1-R3.
     */
    private val repeaters = IntArray(3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hub_network)
        ButterKnife.bind(this)
        hubId = intent.getStringExtra("hub_id")!!
        networkHubTextView!!.text = MemCache.getHub(hubId)?.name() ?: hubId
        if (MemCache.getRoutingInfoMap(hubId) == null) {
            fetchRoutingInfo()
        }
        render()
    }

    private fun fetchRoutingInfo() {
        progressBar!!.visibility = View.VISIBLE
        progressTextView!!.visibility = View.VISIBLE
        val map = HashMap<String, Any>()
        map["hubid"] = hubId
        try {
            UdpChannel.sendCommand(map, UdpChannel.AppMsgConstants.AppMsgType.GET_ROUTING_INFO)
        } catch (e: Exception) {
            Timber.w(e)
            progressBar!!.visibility = View.GONE
            progressTextView!!.visibility = View.GONE
        }
    }

    fun onEventMainThread(event: Events.RefreshRoutingInfo) {
        if (hubId == event.hubId) {
            progressBar!!.visibility = View.GONE
            progressTextView!!.visibility = View.GONE
            render()
        }
    }

    private fun render() {
        val info = MemCache.getRoutingInfoMap(hubId)
        val routersLayouts = arrayOf(r1ChildrenLayout!!, r2ChildrenLayout!!, r3ChildrenLayout!!)
        val routerLabels = arrayOf(networkR1TextView!!, networkR2TextView!!, networkR3TextView!!)
        val routerNames = arrayOf(r1DeviceNameTextView!!, r2DeviceNameTextView!!, r3DeviceNameTextView!!)
        hubChildrenLayout!!.removeAllViews()
        routersLayouts.forEach { it.removeAllViews() }
        if (info == null || info.hubId != hubId || info.childParentsMap == null) {
            unavailableTextView!!.visibility = View.VISIBLE
            return
        }
        unavailableTextView!!.visibility = View.GONE
        // A child whose parent is a router key hangs under that repeater, any other under the hub.
        val routerKeys = (info.routers?.keys ?: emptySet<Int>()).sorted().take(3)
        for (i in 0 until 3) {
            val shown = i < routerKeys.size
            routerLabels[i].visibility = if (shown) View.VISIBLE else View.GONE
            routerNames[i].visibility = if (shown) View.VISIBLE else View.GONE
            if (shown) {
                repeaters[i] = info.routers!![routerKeys[i]]!!
                routerNames[i].text = nodeName(repeaters[i])
            }
        }
        for ((child, parent) in info.childParentsMap.entries.sortedBy { it.key }) {
            val index = routerKeys.indexOf(parent)
            val layout = if (index >= 0) routersLayouts[index] else hubChildrenLayout!!
            val row = TextView(this)
            row.text = nodeName(child)
            layout.addView(row)
        }
        info.lastModifiedAt?.let {
            lastUpdatedAtTimeTextView!!.text = DateUtils.getRelativeDateTimeString(
                App.getInstance(), it.time, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0
            )
        }
    }

    private fun firstApp(nodeShortId: Int): NodeApp? = MemCache.getApps(hubId).firstOrNull { it.nodeShortId == nodeShortId }

    private fun nodeName(nodeShortId: Int): String {
        return (firstApp(nodeShortId)?.plainName ?: getString(R.string.hub_network_node)) + " (" + nodeShortId + ")"
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.network_hub_textView -> toggle(hubChildrenLayout!!)
            R.id.network_r1_textView -> toggle(r1ChildrenLayout!!)
            R.id.network_r2_textView -> toggle(r2ChildrenLayout!!)
            R.id.network_r3_textView -> toggle(r3ChildrenLayout!!)
            R.id.r1DeviceNameTextView -> openRepeater(0)
            R.id.r2DeviceNameTextView -> openRepeater(1)
            R.id.r3DeviceNameTextView -> openRepeater(2)
        }
    }

    private fun toggle(layout: LinearLayout) {
        layout.visibility = if (layout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun openRepeater(index: Int) {
        val app = firstApp(repeaters[index]) ?: return
        val intent = Intent(this, NodeSettingsActivity::class.java)
        intent.putExtra("hub_id", app.hubId)
        intent.putExtra("node", app.nodeId)
        intent.putExtra("node_short_address", app.nodeShortId)
        intent.putExtra("node_app_id", app.address)
        startActivity(intent)
    }
}

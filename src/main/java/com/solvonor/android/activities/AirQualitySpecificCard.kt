/*
 * Shows an air quality sensor card inside a given layout, with temperature, humidity, CO2 and TVOC
 * read from the node app's status settings. The constructor inflates and binds the views, fills
 * them once, and wires the refresh icon to send a local-loop command and re-read the status.
 */
package com.solvonor.android.activities

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.norletra.android.R
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.localloop.LocalLoopChannel
import com.solvonor.android.views.PluggableView

import kotlin.jvm.JvmField

class AirQualitySpecificCard(
        private val nodeApp: NodeApp,
        layout: LinearLayout) : PluggableView {

    @BindView(R.id.currentTemperature) @JvmField var currTemp: TextView? = null
    @BindView(R.id.currentHumidity) @JvmField var currHumidity: TextView? = null
    @BindView(R.id.currentCo2) @JvmField var currCo2: TextView? = null
    @BindView(R.id.TVOC) @JvmField var currTvoc: TextView? = null

    @BindView(R.id.refreshAirQuality) @JvmField var refreshButton: ImageView? = null

    init {
        // With attachToRoot true, inflate returns layout itself, so the lookups below search the
        // whole layout and not just the new card.
        val view = LayoutInflater.from(layout.getContext()).inflate(R.layout.include_airquality_sensor, layout, true)
        ButterKnife.bind(this, view)

        currTemp = view.findViewById(R.id.currentTemperature) as TextView
        currHumidity = view.findViewById(R.id.currentHumidity) as TextView
        currCo2 = view.findViewById(R.id.currentCo2) as TextView
        currTvoc = view.findViewById(R.id.TVOC) as TextView

        refreshButton = view.findViewById(R.id.refreshAirQuality) as ImageView
        bindData()
        refreshButton?.setOnClickListener { handleRefreshOption() }
    }

    /**
     * Each reading shows its setting value, or "N/A" when the status lacks that setting; only
     * temperature and TVOC get a unit suffix.
     */
    private fun bindData() {
        val currStatus = nodeApp.appStatus

        // Setting tags: 20 temperature, 21 humidity, 22 CO2, 23 TVOC
        currTemp?.text = if (currStatus.hasSetting(20.toByte())) "${currStatus.getSetting(20.toByte())} \u2103" else "N/A"
        currHumidity?.text = if (currStatus.hasSetting(21.toByte())) "${currStatus.getSetting(21.toByte())}" else "N/A"
        currCo2?.text = if (currStatus.hasSetting(22.toByte())) "${currStatus.getSetting(22.toByte())}" else "N/A"
        currTvoc?.text = if (currStatus.hasSetting(23.toByte()))  "${currStatus.getSetting(23.toByte())} ppb" else "N/A"

    }

    private fun handleRefreshOption() {
        // When the hub is not reachable on the LAN, tapping refresh does nothing.
        if (nodeApp.isHubReacheableInLan) {
            // The two-byte payload is a leading 0 and then the node short id narrowed to a byte,
            // so an id of 200 is sent as 0xC8 (signed -56).
            val data = byteArrayOf(0, nodeApp.nodeShortId.toByte())

            // Opcode 65 requests a fresh air quality reading over the local loop
            LocalLoopChannel.getInstance().sendCommand(nodeApp.hubId, 65.toByte(), data)
            // Rebinds right after sending, so it shows whatever appStatus holds at that moment;
            // nothing here waits for a reply.
            bindData()
        }
    }

    override fun refresh() {

    }

    override fun unbind() {

    }
}

private fun SeekBar.setOnSeekBarChangeListener() {
}

/*
 * Lets the user tune red, green and blue offsets of a node with three seek bars. Every progress
 * change reads all three bars and sends them as a non-persistent setting. The toolbar action sends
 * the same values with persistence requested. Delivery uses a local hub packet when the hub is
 * reachable on the LAN, and the server otherwise.
 */
package com.solvonor.android.activities

import android.os.Bundle
import android.widget.SeekBar
import android.widget.TextView
import com.norletra.android.R
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.localloop.HubProcessor
import com.solvonor.android.utils.ServerUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import timber.log.Timber

class RgbControllerCalibrationActivity : BaseLoggedInActivity(), SeekBar.OnSeekBarChangeListener {

    private lateinit var app: NodeApp

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rgb_controller_calibration)

        // Asserts the node is present; the activity cannot work without it.
        app = appFromIntent()!!

        setTheRgbDeviceToWhiteColor()

        findViewById<SeekBar>(R.id.rSeekBar).setOnSeekBarChangeListener(this)
        findViewById<SeekBar>(R.id.gSeekBar).setOnSeekBarChangeListener(this)
        findViewById<SeekBar>(R.id.bSeekBar).setOnSeekBarChangeListener(this)

        findViewById<TextView>(R.id.toolbar_action).setText(R.string.recalibrate)
        findViewById<TextView>(R.id.toolbar_action).setOnClickListener {
            sendOffsetSetting(true)
        }


    }

    private fun setTheRgbDeviceToWhiteColor() {

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        setBackAsCloseIcon()
        title = app.name ?: "Unknown"
    }


    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        Timber.d("onProgressChanged")
        // Runs for both user drags and programmatic changes, and each call sends all three current
        // values, not just the changed bar.
        sendOffsetSetting()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        Timber.d("onStartTrackingTouch")
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        Timber.d("onStopTrackingTouch")
    }

    /**
     * persist defaults to false for live previews; only the recalibrate action passes true.
     */
    private fun sendOffsetSetting(persist: Boolean = false) {

        // Progress is narrowed to Short, so the bar maximum must fit in 16 bits.
        val r = findViewById<SeekBar>(R.id.rSeekBar).progress.toShort()
        val g = findViewById<SeekBar>(R.id.gSeekBar).progress.toShort()
        val b = findViewById<SeekBar>(R.id.bSeekBar).progress.toShort()

        if (app.isHubReacheableInLan) {
            // Six bytes hold three 16-bit little-endian values in r, g, b order; for example r=300
            // becomes the bytes 0x2C, 0x01.
            val payload = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN)
                .putShort(r)
                .putShort(g)
                .putShort(b)
                .array()

            HubProcessor.getInstance().apply {
                // Setting code 4 is sent when persisting and 3 otherwise, along with the node's
                // hub, short id and bit mask.
                send(createNodeAppSettingPacket(app.hub, app.nodeShortId, app.bitMask, if (persist) 4 else 3, payload))
            }
        } else {
            // The server path passes 255 as an extra fixed argument alongside the three channel
            // values and the persist flag.
            ServerUtils.setRgb(app, 255, r, g, b, persist)
        }

    }

}

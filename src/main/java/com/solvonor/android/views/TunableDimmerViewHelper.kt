/*
 * Shows a popup with brightness, operating-mode and warmth controls for one tunable dimmer node
 * app, and sends each change to the device or, in picker mode, only reports the chosen values to a
 * listener. The init block shows the enabled sections, fills the controls from the app's stored
 * settings and then attaches listeners. A brightness or warmth change first tries the local-loop
 * channel and falls back to a UDP command keyed by hub, node and app ids; mode changes always take
 * the UDP path. After a send that throws nothing, the new value is written into the app status and
 * persisted asynchronously, so later bindUi calls show it.
 */
package com.solvonor.android.views

import android.content.Context
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ArrayAdapter
import android.widget.SeekBar
import com.google.android.material.slider.LabelFormatter
import com.google.android.material.slider.Slider
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.Setting
import com.solvonor.android.exceptions.HubOfflineException
import com.solvonor.android.localloop.HubInfoHolder
import com.solvonor.android.localloop.HubProcessor
import com.solvonor.android.localloop.LocalLoopChannel
import com.solvonor.android.localloop.WiznPacket
import com.solvonor.android.receivers.UdpChannel
import com.solvonor.android.utils.ColorUtils
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.Utils
import de.greenrobot.event.EventBus
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.include_layout_tunable_dimmer.view.*
import timber.log.Timber

/**
 * The context is force-unwrapped before it reaches OverViewPopup, so a null context throws
 * NullPointerException. The entries of paramsToEnable are the setting keys 1, 2 and 3 (level,
 * mode, warmth) that this class also sends as "key".
 */
class TunableDimmerViewHelper(
    nodeApp: NodeApp,
    context: Context?,
    includeHeaderView: Boolean,
    pickerMode: Boolean = false,
    val paramsToEnable: ArrayList<Int> = arrayListOf(SETTING_OPERATING_LEVEL.toInt(), 2, 3)
) : OverViewPopup(nodeApp, context!!, includeHeaderView, pickerMode), SeekBar.OnSeekBarChangeListener {

    /**
     * Time of the last brightness send made from onProgressChanged; that method compares it with
     * DIMMER_UPDATE_MIN_PERIOD to skip sends that come too close together.
     */
    private var lastProgressUpdateTs: Long = 0


    /**
     * initViews must run before bindUi and initListeners, because it decides which layouts are
     * visible.
     */
    init {
        initViews()
        bindUi()
        initListeners()
        if (includeHeaderView) {
            // Runs after initViews, so a header view hides the mode selector even when
            // paramsToEnable contains 2.
            view.operatingModeLayout.visibility = GONE
        }
    }

    override fun getLayoutFile() = R.layout.include_layout_tunable_dimmer


    private fun bindUi() {
        val status = nodeApp.appStatus

        val dimmerLevel = status.getSetting(SETTING_OPERATING_LEVEL, SETTING_OPERATING_LEVEL_DEFAULT_VALUE.toInt())

        // A missing mode defaults to 255, which bindUi shows as index 0.
        val mode = status.getSetting(2.toByte(), 255).toByte()
        // A missing warmth defaults to 100, which puts the warmth slider at 0.
        val warmth = status.getSetting(3.toByte(), 100)
        Timber.d("Setting level: $dimmerLevel")

        // Offline apps get disabled sliders unless the popup is only picking values.
        view.brightnessSlider.isEnabled = !status.isOffline || this.pickerMode
        view.warmSlider.isEnabled = !status.isOffline || this.pickerMode
        // An unknown or not-required level shows full brightness; otherwise the stored level is
        // used.
        if (dimmerLevel == Setting.UNKNOWN || dimmerLevel == Setting.NOT_REQUIRED) {
            view.brightnessSlider.value = view.brightnessSlider.valueTo
        } else {
            // max keeps the value at or above the slider's lower bound.
            view.brightnessSlider.value = max(dimmerLevel.toFloat(), view.brightnessSlider.valueFrom)
        }

        // mode 255 = Manual (index 0), each lower mode value selects the next entry of tunable_dimmer_modes
        Timber.d("Tunabledimmer mode = ${255.toByte() - mode}")

        // The mode byte is read as unsigned, so mode 255 gives index 0. Modes 254, 253 and so on
        // give 1, 2 and so on.
        var selectedMode = 255 - (mode.toInt() and 0xFF)


        // Any larger index is clamped to 5. For example, a stored mode of 0 gives 255 - 0 = 255,
        // which becomes 5.
        if (selectedMode > 5) {
            selectedMode = 5
        }

        val tunableDimmerModes = context.resources.getStringArray(R.array.tunable_dimmer_modes)

        val operatingModeAdapter = ArrayAdapter(
            context,
            R.layout.list_item, tunableDimmerModes
        )

        containerView!!.operatingModeAutoCompleteView.setAdapter(operatingModeAdapter)

        // Passing false shows the entry without filtering the dropdown to match it.
        containerView!!.operatingModeAutoCompleteView.setText(tunableDimmerModes[selectedMode], false)
        // List position is turned back into a mode byte. Position 0 sends 255 (byte -1) and
        // position 2 sends 253 (byte -3).
        containerView!!.operatingModeAutoCompleteView.setOnItemClickListener { adapterView, view, pos, l ->
            setOperatingMode((255 - pos).toByte())
        }
        // The warmth slider is inverted relative to the stored value. A stored warmth of 30 shows
        // as 70, and the listeners send 100 minus the slider value, so 70 goes back out as 30.
        val scaledWarmth = (100f - warmth).toFloat()
        view.warmSlider.value = max(scaledWarmth, view.warmSlider.valueFrom)
        updateProgressLabel()

    }

    /**
     * The getter builds a new formatter on each access. The formatter rounds to the nearest
     * integer, so 42.6 shows as "43".
     */
    private val labelFormatter: LabelFormatter get() = LabelFormatter { value -> "%d".format(value.roundToInt()) }

    private fun initListeners() {
        view.brightnessSlider.setLabelFormatter(labelFormatter)
        view.warmSlider.setLabelFormatter(labelFormatter)
        // On touch start the current level is sent at once without adding to the feed. On release
        // it is sent over the Internet path with addToFeed true, or in picker mode it is only
        // reported.
        view.brightnessSlider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {
                updateProgressLabelForBrightness(slider.value)


                if (!pickerMode) {
                    setDimmerProgress(slider.value.toInt(), false)
                }
            }

            override fun onStopTrackingTouch(slider: Slider) {
                updateProgressLabelForBrightness(slider.value)
                if (pickerMode) {
                    val data = LinkedHashMap<Int, Int>()
                    data[SETTING_OPERATING_LEVEL.toInt()] = slider.value.toInt()
                    notifySettingsChoosen(data)
                } else {
                    setDimmerProgressThroughInternet(slider.value.toInt(), true)
                }

            }
        })

        // Mirrors the brightness listener, but converts the inverted slider value with 100 - value
        // before sending or reporting it under key 3.
        view.warmSlider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {

            override fun onStartTrackingTouch(slider: Slider) {
                updateProgressLabelForWarmth(slider.value)

                if (!pickerMode) {
                    setWarmthProgress(100 - slider.value.toInt(), false)
                }
            }


            override fun onStopTrackingTouch(slider: Slider) {
                updateProgressLabelForWarmth(slider.value)

                if (pickerMode) {
                    val data = LinkedHashMap<Int, Int>()
                    data[3] = 100 - slider.value.toInt()
                    notifySettingsChoosen(data)
                } else {
                    setWarmthProgressThroughInternet(100 - slider.value.toInt(), true)
                }
            }


        })
    }

    /**
     * Each section is shown only if its setting key is in paramsToEnable. The brightness label
     * follows the brightness layout's visibility.
     */
    private fun initViews() {
        val containerView = containerView!!
        containerView.brightnessLayout.visibility = if (paramsToEnable.contains(SETTING_OPERATING_LEVEL.toInt())) VISIBLE else GONE
        containerView.dimmerLevelValueTextView.visibility = containerView.brightnessLayout.visibility
        containerView.operatingModeLayout.visibility = if (paramsToEnable.contains(2)) VISIBLE else GONE
        containerView.warmLayout.visibility = if (paramsToEnable.contains(3)) VISIBLE else GONE
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        //no-op
    }

    /**
     * Only user-driven changes act. In picker mode every change is reported. Otherwise sends are
     * throttled: with events at t, t+100 and t+300 ms, the first and third are sent and the second
     * is dropped.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            updateProgressLabel()

            if (pickerMode) {
                val data = LinkedHashMap<Int, Int>()
                data[SETTING_OPERATING_LEVEL.toInt()] = progress
                notifySettingsChoosen(data)
            } else {
                if (System.currentTimeMillis() - lastProgressUpdateTs > DIMMER_UPDATE_MIN_PERIOD) {
                    lastProgressUpdateTs = System.currentTimeMillis()
                    setDimmerProgress(progress, false)
                }
            }

        }
    }

    /**
     * A final send with addToFeed true always goes over the Internet path, even in picker mode.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        setDimmerProgressThroughInternet(seekBar.progress, true)

    }

    /**
     * Returns 1 if the Internet path was used and 0 if the LAN send succeeded. The checks
     * short-circuit, so the LAN send is attempted only when the channel is listening, hub info
     * exists, local loop is enabled and allowed, and the hub is reachable in the LAN. A LAN
     * failure also falls back to the Internet path.
     */
    private fun setDimmerProgress(progress: Int, addToFeed: Boolean): Int {
        var sentInternet = 0
        val ll = LocalLoopChannel.getInstance()
        if (!(ll.isIsListening) || HubInfoHolder.getHubInfo(nodeApp.hubId) == null ||
            !App.getInstance().shouldUseLocalLoop() || !ll.isEligibleForLocalControl ||
            !nodeApp.isHubReacheableInLan || !setDimmerProgressThroughLAN(progress, addToFeed)
        ) {
            sentInternet = 1
            setDimmerProgressThroughInternet(progress, addToFeed)
        }
        return sentInternet
    }

    private fun setDimmerProgressThroughInternet(progress: Int, addToFeed: Boolean) {
        // Ids and the plain progress go as strings. The packed bytes added under "values" carry
        // the possibly mapped level.
        val msgKeyValueMap: HashMap<String, Any> = HashMap()
        msgKeyValueMap["hubid"] = nodeApp.hubId
        msgKeyValueMap["nodeid"] = nodeApp.nodeId
        msgKeyValueMap["nodeshortid"] = nodeApp.nodeShortId.toString()
        msgKeyValueMap["appid"] = nodeApp.address.toString()
        msgKeyValueMap["p"] = addToFeed.toString()
        msgKeyValueMap["key"] = "1"
        msgKeyValueMap["value"] = progress.toString()

        //get custom dimmer mode
        var mappedVal = progress.toShort()
        val dimmerMode = nodeApp.appStatus.getSetting(2.toByte(), 0).toInt()
        // A stored mode of 1 or more picks row mode-1 of dimmerCustomArray, indexed by progress. A
        // missing row or an index out of range aborts the send and shows a notice.
        if (dimmerMode >= 1) { //custom mode
            try {
                mappedVal = ColorUtils.dimmerCustomArray[dimmerMode - 1]!![progress].toShort()
            } catch (e: Throwable) {
                e.printStackTrace()
                EventBus.getDefault().post(Events.Notify("Could not change level"))
                return
            }
        }
        Timber.d("setDimmerProgressThroughLAN progress = $progress mappedVal = $mappedVal mode = $dimmerMode")
        // Packs three bytes: the mapped value as a little-endian short, then the low byte of
        // progress. For progress 80 with no custom mode, this gives 0x50 0x00 0x50. If the row
        // gave 300, it gives 0x2C 0x01 0x50.
        val bytes = ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN).putShort(mappedVal).put(progress.toByte()).array()
        msgKeyValueMap["values"] = bytes

        msgKeyValueMap["bm"] = nodeApp.bitMask.toString()
        msgKeyValueMap["sb"] = nodeApp.shiftBy.toString()
        msgKeyValueMap["rt"] = nodeApp.releaseNodeType.ordinal.toString()

        try {
            UdpChannel.sendCommand(msgKeyValueMap, UdpChannel.AppMsgConstants.AppMsgType.SET, addToFeed)
            // The level is stored and persisted only if sendCommand returned without throwing.
            // Otherwise the user only sees the notice.
            nodeApp.appStatus.setSetting(SETTING_OPERATING_LEVEL, progress)
            MemCache.persistAppsStateAsync()
        } catch (e: Exception) {
            EventBus.getDefault().post(Events.Notify("Could not change level"))
        }
    }


    /**
     * Returns true only after the packet is sent and the level stored. Any exception, including an
     * out-of-range custom-array index, returns false so setDimmerProgress falls back to the
     * Internet path.
     */
    private fun setDimmerProgressThroughLAN(progress: Int, persist: Boolean): Boolean {
        try {
            val him: HubProcessor = HubProcessor.getInstance()
            var mappedVal = progress.toShort()

            //get custom dimmer mode
            val dimmerMode = nodeApp.appStatus.getSetting(2.toByte(), 0).toInt()
            if (dimmerMode >= 1) { //custom mode
                mappedVal = ColorUtils.dimmerCustomArray[dimmerMode - 1]!![progress].toShort()
            }
            Timber.d("setDimmerProgressThroughLAN progress = $progress mappedVal = $mappedVal  mode = $dimmerMode")
            val bytes = ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN).putShort(mappedVal).put(progress.toByte()).array()

            // The packet carries setting key 1 and the same three-byte layout as the Internet
            // command.
            val wizPacket: WiznPacket = him.createNodeAppSettingPacket(nodeApp.hub, nodeApp.nodeShortId, nodeApp.bitMask, SETTING_OPERATING_LEVEL, bytes, persist)
            LocalLoopChannel.getInstance().sendCommand(wizPacket, persist)

            nodeApp.appStatus.setSetting(SETTING_OPERATING_LEVEL, progress)
            MemCache.persistAppsStateAsync()


            return true
        } catch (e: HubOfflineException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * In picker mode the controls are not re-bound, so a refresh does not overwrite the user's
     * choice with the stored status.
     */
    override fun refresh() {
        super.refresh()
        if (!pickerMode) bindUi()
    }

    /**
     * Logs a stack trace, then always sends over the WAN path.
     */
    private fun setOperatingMode(value: Byte) {

        Utils.logStacktrace("debugging setOperatingMode")
        Timber.d("setOperatingMode: $value")
        setOperatingModeOverWan(value)

    }

    /**
     * Tries the local-loop channel and falls back to the WAN path only when the hub is reported
     * offline.
     */
    private fun setOperatingModeOverLan(value: Byte) {
        try {
            LocalLoopChannel.getInstance().sendAppSetting(nodeApp, 2.toByte(), value.toShort())
        } catch (e: HubOfflineException) {
            e.printStackTrace()
            setOperatingModeOverWan(value)
        }
    }

    private fun setOperatingModeOverWan(value: Byte) {
        val msgKeyValueMap: HashMap<String, Any> = HashMap()
        msgKeyValueMap["nodeshortid"] = nodeApp.nodeShortId.toString()
        msgKeyValueMap["hubid"] = nodeApp.hubId
        msgKeyValueMap["appid"] = nodeApp.address
        msgKeyValueMap["key"] = "2"
        msgKeyValueMap["p"] = true.toString()
        // Byte.toString is signed, so mode 254 is sent as "-2".
        msgKeyValueMap["value"] = value.toString()
        msgKeyValueMap["bm"] = nodeApp.bitMask.toString()
        msgKeyValueMap["sb"] = nodeApp.shiftBy.toString()
        msgKeyValueMap["rt"] = nodeApp.releaseNodeType.ordinal.toString()
        try {
            UdpChannel.sendCommand(msgKeyValueMap, UdpChannel.AppMsgConstants.AppMsgType.SET)
            // The stored mode is the sent byte widened to Int, so 255 is stored as -1. bindUi
            // reads it back as an unsigned byte, so -1 still maps to index 0.
            nodeApp.appStatus.setSetting(2.toByte(), value.toInt())
            MemCache.persistAppsStateAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same routing and return value as setDimmerProgress, but sends the warmth under setting key
     * 3.
     */
    private fun setWarmthProgress(progress: Int, addToFeed: Boolean): Int {
        var sentInternet = 0
        val ll = LocalLoopChannel.getInstance()
        if (!(ll.isIsListening) || HubInfoHolder.getHubInfo(nodeApp.hubId) == null ||
            !App.getInstance().shouldUseLocalLoop() || !ll.isEligibleForLocalControl ||
            !nodeApp.isHubReacheableInLan || !setWarmthProgressThroughLAN(progress, addToFeed)
        ) {
            sentInternet = 1
            setWarmthProgressThroughInternet(progress, addToFeed)
        }
        return sentInternet
    }

    private fun setWarmthProgressThroughInternet(progress: Int, addToFeed: Boolean) {
        val msgKeyValueMap: HashMap<String, Any> = HashMap()
        msgKeyValueMap["hubid"] = nodeApp.hubId
        msgKeyValueMap["nodeid"] = nodeApp.nodeId
        msgKeyValueMap["nodeshortid"] = nodeApp.nodeShortId.toString()
        msgKeyValueMap["appid"] = nodeApp.address.toString()
        msgKeyValueMap["p"] = addToFeed.toString()
        msgKeyValueMap["key"] = "3"
        msgKeyValueMap["value"] = progress.toString()

        //get custom dimmer mode
        var mappedVal = progress.toShort()
        // The custom mapping for warmth is selected by setting 4, not setting 2.
        val dimmerMode = nodeApp.appStatus.getSetting(4.toByte(), 0).toInt()
        if (dimmerMode >= 1) { //custom mode
            try {
                mappedVal = ColorUtils.dimmerCustomArray[dimmerMode - 1]!![progress].toShort()
            } catch (e: Throwable) {
                e.printStackTrace()
                EventBus.getDefault().post(Events.Notify("Could not change warmth level"))
                return
            }
        }
        Timber.d("setWarmth progress = $progress mappedVal = $mappedVal  mode = $dimmerMode")
        val bytes = ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN).putShort(mappedVal).put(progress.toByte()).array()

        msgKeyValueMap["values"] = bytes
        msgKeyValueMap["bm"] = nodeApp.bitMask.toString()
        msgKeyValueMap["sb"] = nodeApp.shiftBy.toString()
        msgKeyValueMap["rt"] = nodeApp.releaseNodeType.ordinal.toString()

        try {
            UdpChannel.sendCommand(msgKeyValueMap, UdpChannel.AppMsgConstants.AppMsgType.SET, addToFeed)


            // For warmth values from 0 to 100, the round trip through Byte leaves the stored value
            // unchanged.
            nodeApp.appStatus.setSetting(3.toByte(), progress.toByte().toInt())
            MemCache.persistAppsStateAsync()
        } catch (e: Exception) {
            EventBus.getDefault().post(Events.Notify("Could not change warmth level"))
        }
    }

    /**
     * Returns false on any exception so setWarmthProgress can fall back to the Internet path.
     */
    private fun setWarmthProgressThroughLAN(progress: Int, persist: Boolean): Boolean {
        try {
            val him = HubProcessor.getInstance()
            var mappedVal = progress.toShort()

            //get custom dimmer mode
            val dimmerMode = nodeApp.appStatus.getSetting(4.toByte(), 0).toInt()
            if (dimmerMode >= 1) { //custom mode
                mappedVal = ColorUtils.dimmerCustomArray[dimmerMode - 1]!![progress].toShort()
            }
            Timber.d("setWarmth progress = $progress mappedVal = $mappedVal  mode = $dimmerMode")
            val bytes = ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN).putShort(mappedVal).put(progress.toByte()).array()

            val wizPacket: WiznPacket = him.createNodeAppSettingPacket(
                nodeApp.hub, nodeApp.nodeShortId, nodeApp.bitMask,
                3.toByte(), bytes, persist
            )
            LocalLoopChannel.getInstance().sendCommand(wizPacket, persist)
            nodeApp.appStatus.setSetting(3.toByte(), progress.toByte().toInt())

            MemCache.persistAppsStateAsync()


            return true
        } catch (e: HubOfflineException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun updateProgressLabel() {
        updateProgressLabelForBrightness(view.brightnessSlider.value)
        updateProgressLabelForWarmth(view.warmSlider.value)
    }

    /**
     * Shows the value as a truncated percentage of the slider maximum. With value 127 and maximum
     * 255, this gives 12700 / 255 = 49.8, shown as 49%.
     */
    private fun updateProgressLabelForBrightness(value: Float) {
        val percentage = (value * 100 / view.brightnessSlider.valueTo).toInt()

        view.dimmerLevelValueTextView.text = "Brightness: %d%%".format(percentage)
    }

    private fun updateProgressLabelForWarmth(value: Float) {
        val percentage = (value * 100 / view.warmSlider.valueTo).toInt()

        view.warmValueTextView.text = "Warmth: %d%%".format(percentage)
    }

    /**
     * In picker mode the listener gets an initial choice right away. Brightness is reported when
     * enabled, warmth only when brightness is not, and the mode is never reported here.
     */
    override fun setOnSettingsChangedListener(listener: OverViewPopup.OnSettingsChoosenListener) {
        super.setOnSettingsChangedListener(listener)
        if (pickerMode) {
            if (paramsToEnable.contains(SETTING_OPERATING_LEVEL.toInt())) {
                val data = LinkedHashMap<Int, Int>()
                data[SETTING_OPERATING_LEVEL.toInt()] = view.brightnessSlider.value.toInt()
                notifySettingsChoosen(data)
            } else if (paramsToEnable.contains(3)) {
                val data = LinkedHashMap<Int, Int>()
                data[3] = 100 - view.warmSlider.value.toInt()
                notifySettingsChoosen(data)
            }
        }
    }

    companion object {
        /**
         * Minimum gap in milliseconds between throttled brightness sends in onProgressChanged.
         */
        private const val DIMMER_UPDATE_MIN_PERIOD = 250
        const val SETTING_OPERATING_LEVEL: Byte = 1
        /**
         * Level used by bindUi when the app status has no stored level.
         */
        const val SETTING_OPERATING_LEVEL_DEFAULT_VALUE: Byte = 100
    }
}

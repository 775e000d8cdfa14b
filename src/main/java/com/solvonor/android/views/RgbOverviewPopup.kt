/*
 * Drives an RGB colour popup for a NodeApp: it reads stored colour and brightness settings into a
 * colour wheel, a brightness seek bar and a preview view, and sends user changes back out. Wheel
 * picks reach changeColor, which either reports settings 11 to 14 to the chooser in picker mode or
 * sends the colour with the seek bar's brightness through ServerUtils. The seek bar feeds
 * brightness into the wheel, throttled by the same interval the wheel uses between picked events.
 * The LED type spinner writes setting 2 over the local loop when the hub is on the LAN and through
 * the server otherwise. bindView is run at construction and on every refresh, so the controls
 * follow the current app status.
 */
package com.solvonor.android.views

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Spinner
import com.norletra.android.R
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.localloop.LocalLoopChannel
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.views.colorpicker.ColorWheelView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.math.absoluteValue

class RgbOverviewPopup : OverViewPopup, ColorWheelView.ColorPickedListener, SeekBar.OnSeekBarChangeListener,
    AdapterView.OnItemSelectedListener {
    private val preview: View?
    private val ignoredAlpha = 10
    /**
     * Kept when all three stored channels are zero, so it keeps the last bound colour across
     * refreshes.
     */
    var preSetColor = Color.WHITE
    var preSetAlpha = 255
    /**
     * Time of the last accepted seek bar change, used to drop changes that come too quickly.
     */
    private var lastProgressUpdateTs: Long = 0

    private val timeMillisBetweenColorPickedEvents = 250L;

    /**
     * Every lookup below goes through containerView, which needs the view reference from the
     * superclass to still hold its view.
     */
    constructor(nodeApp: NodeApp, context: Context, includeHeaderView: Boolean, pickerMode: Boolean = false) : super(nodeApp, context, includeHeaderView, pickerMode) {
        val view = viewRef!!.get()
        (containerView.findViewById(R.id.brightnessSeekBar) as SeekBar).setOnSeekBarChangeListener(this)
        (containerView.findViewById(R.id.colourWheel) as ColorWheelView).colorPickedListener = this
        preview = view?.findViewById(R.id.preview)

        (containerView.findViewById(R.id.colourWheel) as ColorWheelView).indicatorContent = preview
        (containerView.findViewById(R.id.colourWheel) as ColorWheelView).timeMillisBetweenColorPickedEvents = timeMillisBetweenColorPickedEvents
        bindView()


    }

    /**
     * Setting 11 is read as red, 12 as green, 13 as blue and 14 as alpha, the same ids changeColor
     * writes in picker mode.
     */
    private fun bindColorToColorPicker() {
        //init Color from appstatus
        val red = nodeApp!!.appStatus.getSetting(11.toByte(), 0)
        val green = nodeApp!!.appStatus.getSetting(12.toByte(), 0)
        val blue = nodeApp!!.appStatus.getSetting(13.toByte(), 255)
        preSetAlpha = nodeApp!!.appStatus.getSetting(14.toByte(), 255)
        // Alpha is floored at ignoredAlpha and the seek bar shows it shifted down by that floor: a
        // stored 5 becomes 10 and progress 0, and a stored 200 gives progress 190, which
        // changeColor and the seek bar listeners add 10 back to.
        if (preSetAlpha < ignoredAlpha) {
            preSetAlpha = ignoredAlpha;
        }

        // Stored colour is used when any channel is nonzero; if all three stored channels are 0,
        // the popup keeps the previous preSetColor, which starts as white.
        if (red != 0 || green != 0 || blue != 0) {
            preSetColor = Color.argb(preSetAlpha, red, green, blue)
        }
        (containerView.findViewById(R.id.colourWheel) as ColorWheelView).isEnabled =
            !nodeApp!!.appStatus.isOffline
        (containerView.findViewById(R.id.brightnessSeekBar) as SeekBar).isEnabled =
            !nodeApp!!.appStatus.isOffline

        (containerView.findViewById(R.id.brightnessSeekBar) as SeekBar).progress =
            (preSetAlpha - ignoredAlpha).absoluteValue
        preview?.setBackgroundColor(preSetColor)
        // The wheel update is queued on the wheel's message queue rather than run inside this bind
        // call.
        containerView!!.findViewById<ColorWheelView>(R.id.colourWheel)
            .post { containerView.findViewById<ColorWheelView>(R.id.colourWheel).updateSelectedColor(preSetColor) }
    }

    private fun bindView() {
        bindColorToColorPicker()
        updateLedType()

    }


    /**
     * Returns quietly once the view reference is gone, since the brightness lookup below would
     * otherwise throw.
     */
    private fun changeColor(color: Int, releases: Boolean) {
        Timber.d("changeColor: " + color + " released: " + releases)
        if (viewRef == null || viewRef!!.get() == null) {
            return
        }
        // Picker mode only reports the chosen channels, alpha included, and sends nothing to the
        // node.
        if (pickerMode) {
            notifySettingsChoosen(linkedMapOf<Int, Int>(
                Pair(11, Color.red(color)),
                Pair(12, Color.green(color)),
                Pair(13, Color.blue(color)),
                Pair(14, Color.alpha(color)),
            ))
        } else {
            GlobalScope.launch {
                val mask = 0x000000FF
                // The alpha byte of the colour is dropped; for 0xFF336699 this gives red 51, green
                // 102 and blue 153, while brightness is taken from the seek bar instead.
                val red = color shr 16 and mask
                val green = color shr 8 and mask
                val blue = color shr 0 and mask
                val brightness =
                    (containerView!!.findViewById(R.id.brightnessSeekBar) as SeekBar).progress + ignoredAlpha
                ServerUtils.setRgb(nodeApp!!, brightness, red, green, blue, releases)
            }
        }
    }


    override fun onColorPicked(color: Int, releases: Boolean) {
        changeColor(color, releases)

    }

    /**
     * The LAN path sends the setting id as a byte, while the server path passes it as a plain
     * number.
     */
    private fun enableWhiteBalancing() {
        if (nodeApp!!.isHubReacheableInLan) {
            LocalLoopChannel.getInstance().sendAppSetting(
                nodeApp!!,
                2.toByte(),
                1
            )
        } else {
            ServerUtils.sendSetting(
                nodeApp!!, 2,
                1
            )
        }
    }

    private fun disableWhiteBalancing() {
        if (nodeApp!!.isHubReacheableInLan) {
            LocalLoopChannel.getInstance().sendAppSetting(
                nodeApp!!,
                2.toByte(),
                0
            )
        } else {
            ServerUtils.sendSetting(
                nodeApp!!, 2,
                0
            )
        }
    }

    /**
     * The LED type layout is hidden in both branches, but the spinner is only wired and synced
     * when there is no header view.
     */
    private fun updateLedType() {
        if (!includeHeaderView) {
            (containerView.findViewById(R.id.ledDeviceTypeLayout) as LinearLayout).visibility =
                View.GONE
            (containerView.findViewById(R.id.ledDeviceTypeSpinner) as Spinner)
                .onItemSelectedListener = this
            // A stored value of 1 for setting 2 selects spinner position 1, which matches the
            // position onItemSelected uses to send 1.
            if (nodeApp?.appStatus?.getSetting(2.toByte(), 0) == 1) {
                (containerView.findViewById(R.id.ledDeviceTypeSpinner) as Spinner).setSelection(
                    1
                )
            } else {
                (containerView.findViewById(R.id.ledDeviceTypeSpinner) as Spinner).setSelection(
                    0
                )
            }
            (containerView.findViewById(R.id.ledDeviceTypeSpinner) as Spinner).isEnabled =
                !nodeApp!!.appStatus.isOffline
        } else {
            (containerView.findViewById(R.id.ledDeviceTypeLayout) as LinearLayout).visibility =
                View.GONE
        }
    }

    override fun getLayoutFile(): Int {
        return R.layout.include_layout_rgb_controller
    }

    /**
     * Throws if the reference has been cleared, so callers that may run late check viewRef first,
     * as changeColor does.
     */
    override val containerView: View
        get() = viewRef!!.get()!!


    /**
     * Changes arriving within 250 ms of the last accepted one are dropped, so a fast drag reaches
     * the wheel only a few times a second.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if ((System.currentTimeMillis() - lastProgressUpdateTs) > timeMillisBetweenColorPickedEvents) {
            lastProgressUpdateTs = System.currentTimeMillis();
            val adjustedProgress: Int = progress + ignoredAlpha
            Timber.d("Birghtness: onProgressChanged $adjustedProgress")
            (containerView.findViewById(R.id.colourWheel) as ColorWheelView)
                .updateBrightness(adjustedProgress, fromUser, false)
        }
    }


    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Always forwards the final value with the last flag set to true, so the end position gets
     * through even when the throttle above dropped it.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val adjustedProgress: Int = seekBar!!.progress + ignoredAlpha
        Timber.d("Brightness: onProgressChanged $adjustedProgress")
        (containerView.findViewById(R.id.colourWheel) as ColorWheelView)
            .updateBrightness(adjustedProgress, true, true)
    }

    /**
     * Rebinding after the superclass refresh brings the colour, brightness, enabled states and
     * spinner back in line with the current app status.
     */
    override fun refresh() {
        super.refresh()
        bindView()
    }

    /**
     * Only selections from the LED type spinner are acted on; position 1 sends 1 for setting 2 and
     * any other position sends 0.
     */
    override fun onItemSelected(adapter: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (adapter != null && adapter.id == (containerView.findViewById(R.id.ledDeviceTypeSpinner) as Spinner).id) {
            if (position == 1) {
                enableWhiteBalancing()
            } else {
                disableWhiteBalancing()
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        //DO Nothing
    }

}

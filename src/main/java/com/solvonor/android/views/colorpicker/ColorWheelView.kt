/*
 * A colour-wheel widget stacks an indicator image over a colour image inside a FrameLayout and
 * turns touches on that image into colour picks. Touch points go to a BitmapGenerator, which calls
 * back through the BitmapObserver methods with a picked colour, a new bitmap or an indicator
 * position. Each pick updates selectedColor, tints indicatorContent with the brightness as alpha,
 * and notifies the listener. Size changes and draw passes forward the view size to the generator,
 * and detaching from the window stops it.
 */
package com.solvonor.android.views.colorpicker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.ColorUtils

import com.norletra.android.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

class ColorWheelView @JvmOverloads constructor(context : Context, attributeSet: AttributeSet? = null, defStyleAttr : Int = 0, color :Int = Color.WHITE) :
    FrameLayout(context, attributeSet, defStyleAttr), BitmapGenerator.BitmapObserver {
    private val hsvImageView : AppCompatImageView = AppCompatImageView(context)
    private var positionView : View
    private val logTag = "colorpickerWheel"
    internal val bitmapGenerator = BitmapGenerator(Bitmap.Config.ARGB_8888, this)
    /**
     * Used as the alpha component in triggerColorPickedEvent, so it must stay within 0 to 255 or
     * ColorUtils.setAlphaComponent throws.
     */
    private var brightness : Int = 255
    var selectedColor = color
    var indicatorContent : View? = null
    var colorPickedListener : ColorPickedListener? = null;

    interface ColorPickedListener {
        fun onColorPicked(color : Int, released : Boolean)
    }

    init {
        positionView = AppCompatImageView(context)
        (positionView as AppCompatImageView).setImageResource(R.drawable.wheel)
        hsvImageView.setImageResource(R.drawable.eglu_hsv)
        setPadding(0,0,0,0)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        params.setMargins(0,0,0,0)
        addView(hsvImageView)
        // Added second, so the indicator is drawn above the colour image; gravity centres it until
        // its first move.
        addView(positionView,  params)
        if (isEnabled) {
            enableTouchListener()
        }
    }

    private fun disableTouchListener() {
        hsvImageView.setOnTouchListener(null)
    }

    private fun enableTouchListener()  {
        hsvImageView.setOnTouchListener { view, event ->
            val withInCircle = withInCircle(view, event)
            val isActionUp = event.action == MotionEvent.ACTION_UP
            if (withInCircle) {
                // Centres the indicator on the touch point in parent coordinates; e.g. a 40-wide
                // indicator, view.x 0 and event.x 100 give positionView.x 80.
                positionView.x = view.x + event.x - (positionView.width / 2)
                positionView.y = view.y + event.y - (positionView.height / 2)
                positionView.invalidate()
            }
            // Recovers the indicator centre relative to hsvImageView, e.g. 80 - 0 + 20 = 100, so a
            // touch outside the circle resends the last point inside it.
            val x = (positionView.x - view.x + positionView.width / 2).toInt()
            val y = (positionView.y - view.y + positionView.height / 2).toInt()
            // While dragging, points are sent at most once per interval; the release is always sent
            if (isActionUp) {
                lastTouchEventTimestamp = System.currentTimeMillis()
                bitmapGenerator.setSelectedPoint(intArrayOf(x, y), event)
            } else if (System.currentTimeMillis() - lastTouchEventTimestamp > timeMillisBetweenColorPickedEvents) {
                Log.d(logTag, "throttler allowed the touch event to be sent to the node")
                lastTouchEventTimestamp = System.currentTimeMillis()
                bitmapGenerator.setSelectedPoint(intArrayOf(x, y), event,false)
            }
            Log.d(logTag, "onTouchEvent ${event.x}, ${event.y} withInCircle=${withInCircle} isActionUp = ${isActionUp}")
            // Consuming every event keeps the move and up events of the gesture arriving.
            true
        }
    }

    private var lastTouchEventTimestamp = 0L
    var timeMillisBetweenColorPickedEvents : Long = 2000

    private fun triggerColorPickedEvent(color: Int, released: Boolean = true) {
        // Tints with selectedColor rather than the color argument; brightness 128 on opaque red
        // gives 0x80FF0000.
        val colorWIthBrightness = ColorUtils.setAlphaComponent(selectedColor, brightness)
        indicatorContent?.setBackgroundColor(colorWIthBrightness)
        colorPickedListener?.onColorPicked(color, released)
    }

    /**
     * Tests against the circle inscribed in the view: on 200x300 the centre is (100,150) and the
     * radius 100, so (100,40), 110 away, is outside.
     */
    private fun withInCircle(view: View, event: MotionEvent): Boolean {
        val x = (view.width) / 2
        val y = (view.height) / 2
        val distance_from_center = sqrt(
            (event.x - x).toDouble().pow(2) +
                    (event.y - y).toDouble().pow(2) * 1.0)
        val radius = min(view.width, view.height) / 2
        Log.d(logTag,"circle center ${x}, ${y}; event ${event.x}, ${event.y}" +
                " distanceFromCenter=$distance_from_center radius=$radius")
        return distance_from_center < radius
    }

    override fun bitmapChanged(bitmap: Bitmap) {
        // post queues the bitmap swap on the UI thread whatever thread calls this.
        hsvImageView?.post() {
            hsvImageView?.setImageBitmap(bitmap)
        }
    }

    override fun colorPicked(color: Int, released: Boolean) {
        selectedColor = color
        triggerColorPickedEvent(color, released = released)
    }

    override fun indicatorPositionUpdated(x: Int, y: Int) {
        // Uses the same half-size centring as the touch handler, then makes the indicator visible.
        positionView.x = hsvImageView.x + x - (positionView.width / 2)
        positionView.y = hsvImageView.y + y - (positionView.height / 2)
        positionView.visibility = View.VISIBLE
        Log.d(logTag, "positionView updated to : " + x + " , and " + y)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bitmapGenerator?.stop()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        bitmapGenerator?.setSize(width, height)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Forwards the size only when a dimension actually changed.
        if(w != oldw || h != oldh) {
            bitmapGenerator?.setSize(w, h)
            Log.d(logTag, "onSizeChanged w,h = $w, $h")
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled wheel is drawn at 10% opacity and its touch listener is removed.
        alpha = if (isEnabled) 1.0f else 0.1f
        if(enabled) {
            enableTouchListener()
        } else {
            disableTouchListener()
        }
    }

    /**
     * trigger resends the current selectedColor with the new brightness applied as alpha.
     */
    fun updateBrightness(brightness: Int, trigger : Boolean = false, released : Boolean = true) {
        this.brightness = brightness
        bitmapGenerator.setBrightness(brightness)
        if(trigger) {
            triggerColorPickedEvent(selectedColor, released = released)
        }
    }

    fun updateSelectedColor(color: Int, trigger: Boolean = false) {
        selectedColor = color
        // The colour's own alpha becomes the brightness used for later tints.
        brightness = Color.alpha(color)
        bitmapGenerator.updateSelectedColor(selectedColor)
        // async inherits Dispatchers.Main, so findXY runs on the main thread; the listener fires
        // only after the indicator has moved.
        GlobalScope.launch(Dispatchers.Main) {
            var (x, y) = async{bitmapGenerator.findXY(width, selectedColor)}.await()
            indicatorPositionUpdated(x, y)
            if(trigger) {
                triggerColorPickedEvent(color)
            }
        }
    }
}

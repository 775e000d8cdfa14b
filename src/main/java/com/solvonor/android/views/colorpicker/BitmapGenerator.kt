package com.solvonor.android.views.colorpicker

import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Draws the hue/saturation wheel for ColorWheelView and maps points on it to colors and back. The
 * wheel fills the largest circle centered in the view: the angle gives the hue and the distance
 * from the center the saturation, at full value. Brightness is drawn as the wheel's alpha.
 */
class BitmapGenerator(private val config: Bitmap.Config, private val observer: BitmapObserver) {

    interface BitmapObserver {
        fun bitmapChanged(bitmap: Bitmap)
        fun colorPicked(color: Int, released: Boolean)
        fun indicatorPositionUpdated(x: Int, y: Int)
    }

    private var width = 0
    private var height = 0
    private var brightness = 255
    private var selectedColor = Color.WHITE
    private var job: Job? = null

    /**
     * Redraws the wheel only when the size really changes, since the view reports its size on
     * every draw.
     */
    fun setSize(width: Int, height: Int) {
        if (width <= 0 || height <= 0 || (width == this.width && height == this.height)) return
        this.width = width
        this.height = height
        generate()
    }

    fun setBrightness(brightness: Int) {
        if (brightness == this.brightness) return
        this.brightness = brightness
        generate()
    }

    fun updateSelectedColor(color: Int) {
        selectedColor = color
    }

    /**
     * Reports the color under the point, given in wheel coordinates; a point outside the wheel
     * takes the color at the rim in its direction.
     */
    fun setSelectedPoint(point: IntArray, event: MotionEvent, released: Boolean = true) {
        if (width <= 0 || height <= 0) return
        val dx = (point[0] - width / 2).toFloat()
        val dy = (point[1] - height / 2).toFloat()
        selectedColor = colorAt(dx, dy, radius())
        observer.colorPicked(selectedColor, released)
    }

    /**
     * The point of the wheel that shows the color's hue and saturation, in wheel coordinates.
     */
    fun findXY(width: Int, color: Int): Pair<Int, Int> {
        val w = if (this.width > 0) this.width else width
        val h = if (this.height > 0) this.height else width
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        val angle = Math.toRadians(hsv[0].toDouble())
        val distance = hsv[1] * min(w, h) / 2f
        return Pair((w / 2 + distance * cos(angle)).toInt(), (h / 2 + distance * sin(angle)).toInt())
    }

    fun stop() {
        job?.cancel()
        job = null
    }

    private fun radius() = min(width, height) / 2f

    private fun colorAt(dx: Float, dy: Float, radius: Float): Int {
        val hue = ((Math.toDegrees(atan2(dy, dx).toDouble()) + 360) % 360).toFloat()
        val saturation = min(1f, sqrt(dx * dx + dy * dy) / radius)
        return Color.HSVToColor(floatArrayOf(hue, saturation, 1f))
    }

    private fun generate() {
        val w = width
        val h = height
        val alpha = brightness
        job?.cancel()
        job = GlobalScope.launch(Dispatchers.Default) {
            val radius = min(w, h) / 2f
            val pixels = IntArray(w * h)
            for (y in 0 until h) {
                if (!isActive) return@launch
                for (x in 0 until w) {
                    val dx = (x - w / 2).toFloat()
                    val dy = (y - h / 2).toFloat()
                    if (dx * dx + dy * dy <= radius * radius) {
                        pixels[y * w + x] = (colorAt(dx, dy, radius) and 0x00FFFFFF) or (alpha shl 24)
                    }
                }
            }
            val bitmap = Bitmap.createBitmap(w, h, config)
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
            if (!isActive) return@launch
            observer.bitmapChanged(bitmap)
        }
    }
}

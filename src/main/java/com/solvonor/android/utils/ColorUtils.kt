package com.solvonor.android.utils

import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Colour and brightness arithmetic for lights: the level curves of the custom dimmer modes, and
 * the channel values sent to an RGB light.
 */
object ColorUtils {

    /** Exponents of the custom dimmer modes: the higher, the finer the control of low light. */
    private val CUSTOM_DIMMER_GAMMAS = doubleArrayOf(1.5, 2.2, 3.0)

    /**
     * One row per custom dimmer mode; row[p] is the level (0 to 100) sent for the slider position
     * p (0 to 100). Level = 100 * (p / 100)^gamma, at least 1 for any p above 0 so the light
     * never goes off while the slider is up.
     */
    val dimmerCustomArray: Array<IntArray?> = Array(CUSTOM_DIMMER_GAMMAS.size) { row ->
        IntArray(101) { p ->
            if (p == 0) 0 else maxOf(1, (100 * (p / 100.0).pow(CUSTOM_DIMMER_GAMMAS[row])).roundToInt())
        }
    }

    /**
     * White balancing tones red and blue down against green, whose LEDs look dimmer, so that full
     * red, green and blue give white rather than a pink tint.
     */
    private const val WHITE_BALANCE_RED = 0.85
    private const val WHITE_BALANCE_BLUE = 0.75

    /** The red channel at brightness l (0 to 255), white-balanced when asked. */
    fun transformR(r: Byte, l: Int, whiteBalancing: Boolean): Byte =
        scale(r, l, if (whiteBalancing) WHITE_BALANCE_RED else 1.0)

    /** The green channel at brightness l (0 to 255). */
    fun transformG(g: Byte, l: Int): Byte = scale(g, l, 1.0)

    /** The blue channel at brightness l (0 to 255), white-balanced when asked. */
    fun transformB(b: Byte, l: Int, whiteBalancing: Boolean): Byte =
        scale(b, l, if (whiteBalancing) WHITE_BALANCE_BLUE else 1.0)

    private fun scale(channel: Byte, l: Int, factor: Double): Byte =
        ((channel.toInt() and 0xff) * (l and 0xff) / 255.0 * factor).roundToInt().toByte()
}

/*
 * Stand-in for the on-demand feature module "cctvstreaming" (its EmbeddedLiveStreamViewHelper, an
 * RTSP renderer that the cameras screen loads by name), which is not part of this project. It is
 * not that module and decodes no video: for each general RTSP camera of the selected place it
 * shows a label with the camera's name and the stream it would play, in the streaming area.
 */
package com.norletra.cctvstreaming

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solvonor.android.utils.DynamicModule
import com.solvonor.android.utils.MemCache

object EmbeddedLiveStreamViewHelper : DynamicModule {
    private var area: ViewGroup? = null

    /** The native player libraries would load here; the stand-in has none. */
    override fun load(any: Any?) {}

    /** [other] is the filler view inside the streaming area. */
    override fun init(any: Any?, other: Any?) {
        area = (other as View).parent as ViewGroup
        refresh()
    }

    override fun refresh() {
        val area = area ?: return
        destroy()
        for (camera in MemCache.getCamerasBySelectedPlace().filter { it.isGeneralRtspCamera }) {
            area.addView(TextView(area.context).apply {
                tag = this@EmbeddedLiveStreamViewHelper
                text = "${camera.name}: rtsp://${camera.resolvedIp}:${camera.resolvedPort}/${camera.streamUrl ?: ""}"
            })
        }
        this.area = area
    }

    override fun destroy() {
        val area = area ?: return
        (area.childCount - 1 downTo 0).filter { area.getChildAt(it).tag === this }.forEach { area.removeViewAt(it) }
    }
}

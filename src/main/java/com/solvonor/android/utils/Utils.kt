package com.solvonor.android.utils

import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.KnownNodes
import com.solvonor.android.data.enums.ReleasedNodeType
import com.solvonor.android.data.objects.Hub
import com.solvonor.android.data.objects.NodeApp

/**
 * Colours repeat cyclically: with 5 grid colours the sixth app gets colour 0; an empty colour
 * array throws on the modulo.
 */
fun initGridColors(){
    val mappedResources = Utils.getIntArray(R.array.grid_colors)
    val colors = IntArray(mappedResources.size)
    for (i in mappedResources.indices) {
        colors[i] = App.getInstance().resources.getColor(mappedResources[i])
    }
    val apps = MemCache.allApps
    for (i in apps.indices) {
        val app: NodeApp = apps[i]
        MemCache.putColor(app.key, colors[i % colors.size])
    }
}
fun Hub.knownNodes(): MutableCollection<NodeApp?> {
    // Lexical string comparison, so versions must share the same length and zero padding to order
    // correctly.
    if (this.firmwareVersion >= "04010000002002") {
        val hubNodes = KnownNodes.get(ReleasedNodeType.HUB.name)
        val nodeAppList = ArrayList<NodeApp?>()
        // Each entry is copied into a new NodeApp with fresh lists, so edits never reach the
        // shared KnownNodes data.
        for (app in hubNodes) {
            val nodeApp=NodeApp().apply {
                this.hubId = this@knownNodes.hubId
                this.address=app.address
                this.possibleStatus= app.possibleStatus?.let {
                    ArrayList(it)
                } ?: ArrayList()
                this.settings=app.settings?.let {
                    ArrayList(it)
                } ?: ArrayList()
                this.appType = app.appType
                this.bitMask = app.bitMask
                this.shiftBy = app.shiftBy
            }
            nodeAppList.add(nodeApp)
        }
        return nodeAppList
    }
    // Older firmware yields an empty list rather than null.
    return ArrayList()
}

/*
 * Serializable app entry: package, label, selection flag, icon.
 */
package com.solvonor.android.data.objects

import android.graphics.drawable.Drawable

import java.io.Serializable

class AppLauncherInfo:Serializable {
    var packageName:String? = null
    var label : String? = null
    var isSelected = false
    /**
     * Java serialization skips it, so it is null after deserializing.
     */
    @Transient var icon: Drawable? = null
}

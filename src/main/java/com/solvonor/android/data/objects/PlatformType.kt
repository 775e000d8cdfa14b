package com.solvonor.android.data.objects

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PlatformType(
    val _id: String?,
    val name: String?
) : Parcelable, Serializable {
    companion object {
        /** The platform of this app, as the server names it on cards and installations. */
        @JvmField
        val ANDROID = PlatformType(null, "ANDROID")
    }
}

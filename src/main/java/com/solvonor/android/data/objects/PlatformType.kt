package com.solvonor.android.data.objects

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PlatformType(
    val _id: String?,
    val name: String?
) : Parcelable, Serializable

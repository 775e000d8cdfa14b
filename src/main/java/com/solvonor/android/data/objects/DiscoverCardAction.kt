/*
 * Describes one labelled link action with an optional priority and platform type; every field is
 * nullable and defaults to null.
 */
package com.solvonor.android.data.objects

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DiscoverCardAction(
    val _id: String? = null,
    val label: String? = null,
    val url: String? = null,
    val priority: Number? = null,
    val platformType: PlatformType? = null,
) : Parcelable, Serializable

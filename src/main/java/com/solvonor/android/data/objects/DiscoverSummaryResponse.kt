/*
 * Carries a discover summary result: a success flag, a count, an optional pinned card, and a
 * retrieval time that can be reassigned after construction.
 */
package com.solvonor.android.data.objects

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DiscoverSummaryResponse(
    val success: Boolean,
    val count: Int,
    val pinnedCard: DiscoverCard?,
    var retrievedAt: Number?,
) : Parcelable, Serializable

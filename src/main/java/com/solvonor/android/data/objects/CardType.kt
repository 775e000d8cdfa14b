package com.solvonor.android.data.objects

import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

/**
 * Implements both Parcelable and Serializable so it can be nested inside DiscoverCard, which does
 * the same.
 */
@Parcelize
data class CardType(val _id:String?, val name:String?): Parcelable, Serializable

/**
 * Names of the card types that the discover screen can show; DiscoveryAdapter has one layout, an
 * image with up to two actions.
 */
val DISCOVER_CARDS_HANDLED = listOf("ONE_IMAGE_TWO_ACTIONS")

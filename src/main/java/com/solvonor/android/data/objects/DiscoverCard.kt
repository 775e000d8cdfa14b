/*
 * Immutable card for the discover screen that can pass through a Parcel or Java serialization.
 * Only images, _id and title lack defaults, so every constructor call must supply them.
 */
package com.solvonor.android.data.objects

import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel writing and reading from the constructor properties below.
 */
@Parcelize
data class DiscoverCard(

    val images: List<String>?,
    val _id: String?,

    val isPinned:Boolean = false,
    val title: String?,

    val bannerTitle: String? = null,
    val bannerLink: String? = null,
    val body: String? = null,
    val caption: String? = null,
    val actions: List<DiscoverCardAction>? = null,

    val bgColor:String? = null,
    val isInternal: Boolean? = null,
    val isPublished: Boolean? = null,
    val cardType: CardType? = null,
    val platformType: PlatformType? = null,

    val showAt: Number? = null,
    val expiry: Number? = null,
    val createdAt: Number? = null,
    val __v: Number? = null,
    val bannerImages: List<String>? = null,
    ) : Parcelable, Serializable

/*
 * Serializable value pairing a key with two nullable strings, compared by value.
 */
package com.solvonor.android.data.objects

import java.io.Serializable

data class PDataExtras(
    val key: String,
    val icoBase64: String?,
    val icoBase64Off: String?
) : Serializable

/*
 * Helpers for the access screens: a display label for an access entry, and a way to make one place
 * the selected place throughout the app.
 */
@file:JvmName("ManageAccessByPlaceKt")

package com.solvonor.android.activities

import com.solvonor.android.App
import com.solvonor.android.data.objects.AccessList
import com.solvonor.android.localloop.LocalLoopChannel
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache
import de.greenrobot.event.EventBus
import java.math.BigInteger
import remotes.data.persist.PersonalizationExtrasStore

fun AccessList.displayName(): String {
    val custInfo = MemCache.getCustInfo(customerId?.toString())
    // For example, with no cached customer and a null emailId, the label is the mobile value.
    return custInfo?.firstName ?: emailId ?: mobile ?: ""
}

fun switchPlace(placeId: BigInteger) {
    App.getInstance().setSelectedPlace(placeId)
    PersonalizationExtrasStore.onPlaceSwitch(placeId)
    EventBus.getDefault().post(Events.PlaceSwitch(placeId))
    LocalLoopChannel.getInstance().onPlaceSwitch(placeId)
}

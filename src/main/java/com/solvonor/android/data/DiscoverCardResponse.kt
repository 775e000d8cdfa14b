/*
 * Holds a serializable list of discover cards plus a success flag, and narrows that list in place
 * to the cards this client should show.
 */
package com.solvonor.android.data

import com.solvonor.android.App
import com.solvonor.android.data.objects.DISCOVER_CARDS_HANDLED
import com.solvonor.android.data.objects.DiscoverCard

import java.io.Serializable

class DiscoverCardResponse : Serializable {
    internal val serialVersionUID = 56L

    var cards: ArrayList<DiscoverCard>? = null
    var success: Boolean = false

    fun getDiscoverCards(): ArrayList<DiscoverCard>? = cards

    fun setDiscoverCards(cards: ArrayList<DiscoverCard>) {
        this.cards = cards
    }

    fun getStatus(): Boolean = success

    fun setStatus(status: Boolean) {
        success = status
    }

    fun filterOutUnpublished() {
        // Unpublished cards are kept only when the user is a factory user and the app is a canary
        // build.
        if (!App.getInstance().user_2.isFactoryUser || !App.getInstance().isCanary) {
            cards = cards?.filterTo(ArrayList<DiscoverCard>(), {it.isPublished!!})
        }
        // This second pass always runs, keeping only handled card types meant for ANDROID or ANY
        // platforms.
        cards = cards?.filterTo(ArrayList<DiscoverCard>(), {DISCOVER_CARDS_HANDLED.contains(it.cardType!!.name) && (it.platformType?.name == "ANDROID" || it.platformType?.name == "ANY")})
    }
}

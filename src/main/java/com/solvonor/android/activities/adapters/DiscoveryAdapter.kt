/*
 * Shows discovery cards with a title, a caption, an optional image, up to two action buttons and
 * an optional learn-more button. Each bind keeps only the card actions for the platform types
 * ANDROID or ANY, and gives the first two of them to link1 and link2. Action URLs go through
 * openUrl, which either starts an activity named in the link or opens the URL in a Chrome custom
 * tab. The learn-more button hands the whole card to the DiscoveryActivity, which must also be the
 * context passed to the adapter.
 */
package com.solvonor.android.activities.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.norletra.android.R
import com.squareup.picasso.Picasso
import com.solvonor.android.activities.DiscoveryActivity
import com.solvonor.android.data.objects.DiscoverCard
import com.solvonor.android.data.objects.DiscoverCardAction
import com.solvonor.android.utils.ConnectionEndpoint

class DiscoveryAdapter(
    private val context: Context,
    private val cards: ArrayList<DiscoverCard>
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    // "eglu://" links name an activity class to start; anything else opens in a custom tab
    private fun openUrl(urlStr: String) {
        if (urlStr.contains("eglu://")) {
            val view: String = urlStr.split("//")[1]
            val home = Intent().setClassName(context as DiscoveryActivity, view)
            // If no activity in this package matches that class name, the link is ignored instead
            // of throwing.
            if (home.resolveActivity(context.packageManager) != null) {
                context.startActivity(home)
            }
        } else {
            System.out.println("clicked link")
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            // Any non-custom link, http or https for example, opens in a custom tab built with
            // default settings.
            customTabsIntent.launchUrl(context, Uri.parse(urlStr))
        }
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    /**
     * Every row uses the same holder type, so the logged view type is only printed and does not
     * affect binding.
     */
    override fun onBindViewHolder(cardHolder: RecyclerView.ViewHolder, i: Int) {
        val type = cardHolder.itemViewType
        System.out.println(type)
        var exampleItem = cards[i]
        (cardHolder as OneImageTwoActions).setDetails(exampleItem)
    }

    /**
     * viewType is ignored and every card uses the one-image, two-actions layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var v: View
        var li: LayoutInflater
        li = LayoutInflater.from(context)
        v = li.inflate(R.layout.one_image_two_actions_discovercard, parent, false)
        return OneImageTwoActions(v)
    }

    inner class OneImageTwoActions(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val cardTitle: TextView
        private val cardContent: TextView
        private val imageView: ImageView
        private val link1: Button
        private val link2: Button
        private val learnMore: Button
        private val discoveryCard: MaterialCardView
        fun setDetails(card: DiscoverCard) {
            cardTitle.text = card.title
            cardContent.text = card.caption

            // Actions are filtered by the name of their platformType, so only ANDROID and ANY
            // survive; a card with three ANDROID actions still shows only the first two.
            var allowedActions = ArrayList<DiscoverCardAction>()
            for (action in card.actions!!) {
                if (action.platformType!!.name.equals("ANDROID") || action.platformType!!.name.equals(
                        "ANY"
                    )
                ) {
                    allowedActions.add(action)
                }
            }

            // Each button's listener reads the URL when it is tapped and skips an empty string, so
            // an action with a blank URL still shows its label but does nothing.
            if (allowedActions.size >= 1) {
                link1.visibility = Button.VISIBLE
                link1.text = allowedActions.get(0).label
                link1.setOnClickListener {
                    val url = allowedActions.get(0).url!!
                    if (url.length > 0) {
                        openUrl(allowedActions.get(0).url!!)
                    }
                }
            } else {
                link1.visibility = Button.GONE
            }
            if (allowedActions.size >= 2) {
                link2.visibility = Button.VISIBLE
                link2.text = allowedActions.get(1).label

                link2.setOnClickListener {
                    val url = allowedActions.get(1).url!!
                    if (url.length > 0) {
                        openUrl(allowedActions.get(1).url!!)
                    }
                }
            }

            // The learn-more button appears only when the card has a non-empty body, which
            // DiscoveryActivity.changeView then shows.
            if (card.body!!.length > 0) {
                learnMore.visibility = Button.VISIBLE
                learnMore.setOnClickListener {
                    System.out.println("clicked card")
                    (context as DiscoveryActivity).changeView(card)
                }
            }

            val picasso = Picasso.with(context as DiscoveryActivity)

            // Only the first image is shown, loaded from the static resource base URL with the
            // stored path appended.
            val image = card.images?.firstOrNull()
            if (image != null) {
                // Image Found
                imageView.visibility = ImageView.VISIBLE
                val filePath = image
                picasso.load(ConnectionEndpoint.DISCOVER_STATIC_RES + filePath)
                    .into(imageView)
            } else {
                imageView.visibility = ImageView.GONE
            }

            // Check if we have a bg color
            card.bgColor?.let {
                // A leading "#" is added when it is missing, so "FF8800" becomes "#FF8800" before
                // Color.parseColor reads it.
                var colorString =
                    if (!it.startsWith("#")) {
                        "#${it}"
                    } else {
                        it
                    }
                discoveryCard.setBackgroundColor(Color.parseColor(colorString))
            }
        }

        init {
            cardTitle = itemView.findViewById<View>(R.id.cardTitle) as TextView
            cardContent = itemView.findViewById<View>(R.id.cardContent) as TextView
            imageView = itemView.findViewById<View>(R.id.imageView) as ImageView
            link1 = itemView.findViewById<View>(R.id.link1) as Button
            link2 = itemView.findViewById<View>(R.id.link2) as Button
            learnMore = itemView.findViewById<View>(R.id.learnMore) as Button
            discoveryCard = itemView.findViewById<View>(R.id.discoveryCard) as MaterialCardView
        }
    }

    /**
     * Returning the position gives every card its own view type, so holders are not shared between
     * positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}

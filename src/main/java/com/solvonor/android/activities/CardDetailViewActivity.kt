package com.solvonor.android.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import com.norletra.android.R
import com.squareup.picasso.Picasso
import com.solvonor.android.data.objects.DiscoverCard
import com.solvonor.android.data.objects.DiscoverCardAction
import com.solvonor.android.utils.ConnectionEndpoint

class CardDetailViewActivity : BaseLoggedInActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discovery_detail_card)

        val intent = getIntent();
        // cardInfo is required; without it !! throws before anything is shown.
        val cardInfo = intent.getParcelableExtra<DiscoverCard>("cardInfo")!!

        setTitle(cardInfo.title)

        findViewById<TextView>(R.id.titleText).setText(cardInfo.title)
        findViewById<TextView>(R.id.contentText).setText(cardInfo.body)
        // The image path is appended to DISCOVER_STATIC_RES. It is the first entry of images, or
        // the first banner image when images is empty.
        Picasso.with(this)
                .load(ConnectionEndpoint.DISCOVER_STATIC_RES + (cardInfo.images!!.getOrNull(0) ?: cardInfo.bannerImages?.getOrNull(0)))
                .into(findViewById<ImageView>(R.id.imageView4));

        val availableActions = arrayListOf<DiscoverCardAction>()
        // actions and each platformType must be non-null here. A card with no Android or ANY
        // action leaves both buttons at their layout visibility.
        cardInfo.actions!!.forEach {
            if (it.platformType!!.name == "ANDROID" || it.platformType!!.name == "ANY") {
                availableActions.add(it);
            }
        }

        if (!availableActions.isEmpty()) {
            findViewById<Button>(R.id.leftButton).visibility = View.VISIBLE;
            findViewById<Button>(R.id.leftButton).text = availableActions.getOrNull(0)?.label
            findViewById<Button>(R.id.leftButton).setOnClickListener {
                // An action with an empty url makes the button do nothing on click.
                if (availableActions[0].url!!.isEmpty() == false) {
                    val rawUrl = availableActions[0].url!!

                    // "eglu://" links name an activity class inside the app
                    if (rawUrl.contains("eglu://")) {
                        val fullClassName = rawUrl.split("//")[1]
                        val go = try { Class.forName(fullClassName) } catch (e: ClassNotFoundException) { null }
                        if (go != null) startActivity(Intent(this, go));

                    } else {
                        println("clicked link")
                        // This local intent shadows the activity's intent only inside this branch.
                        val intent = CustomTabsIntent.Builder().build()
                        intent.launchUrl(this@CardDetailViewActivity, Uri.parse(rawUrl))
                    }
                }
            }

            // The right button appears only when a second eligible action exists.
            if (availableActions.size > 1) {
                findViewById<Button>(R.id.rightButton).visibility = View.VISIBLE;
                findViewById<Button>(R.id.rightButton).text = availableActions[1].label;
                findViewById<Button>(R.id.rightButton).setOnClickListener {
                    if (availableActions[1].url!!.isEmpty() == false) {
                        val rawUrl = availableActions[1].url!!

                        if (rawUrl.contains("eglu://")) {
                            val fullClassName = rawUrl.split("//")[1]
                            val go = try { Class.forName(fullClassName) } catch (e: ClassNotFoundException) { null }
                            if (go != null) startActivity(Intent(this, go));

                        } else {
                            println("clicked link")
                            val intent = CustomTabsIntent.Builder().build()
                            intent.launchUrl(this@CardDetailViewActivity, Uri.parse(rawUrl))
                        }
                    }
                }
            }

        }
    }
}

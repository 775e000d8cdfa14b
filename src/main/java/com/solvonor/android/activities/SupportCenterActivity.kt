/*
 * Support-center screen: it inflates its layout and wires four rows to NavDrawerUtils helpers that
 * open FAQs, help topics, customer care and the installation tour.
 */
package com.solvonor.android.activities

import android.os.Bundle
import android.widget.LinearLayout

import com.norletra.android.R
import com.solvonor.android.utils.NavDrawerUtils

class SupportCenterActivity : BaseActivity() {

    private fun initEventHandlers() {

        findViewById<LinearLayout>(R.id.faqsView).setOnClickListener {
            NavDrawerUtils.openFaqs(this)
        }

        findViewById<LinearLayout>(R.id.helpView).setOnClickListener {
            NavDrawerUtils.chooseHelpTopic(this)
        }

        findViewById<LinearLayout>(R.id.reachSupport).setOnClickListener {
            NavDrawerUtils.handleCustomerCare(this)
        }

        findViewById<LinearLayout>(R.id.installationManuals).setOnClickListener {
        NavDrawerUtils.openDeviceInfoTour(this)
    }
    }

    /**
     * The layout must be set before initEventHandlers, because findViewById searches only the
     * inflated content view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_center)
        initEventHandlers()
    }
}

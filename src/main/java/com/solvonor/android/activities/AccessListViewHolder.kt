/*
 * Binds one entry of a place's access list to a list row. It shows a contact, a name, an access
 * level and a short access summary. Tapping the row opens EditAccessActivity, and the delete icon
 * asks for confirmation before revoking access. Customer details are read from MemCache; a missing
 * entry queues a background fetch, so until it arrives the row shows "-" as the name. The revoke
 * request is built from the customer id, email or mobile, and its result goes to the hosting
 * ManageAccessByPlace activity, which must be the row's context.
 */
package com.solvonor.android.activities

import android.content.DialogInterface
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.norletra.android.R
import com.solvonor.android.data.enums.AccessType
import com.solvonor.android.data.objects.AccessList
import com.solvonor.android.data.objects.Customer
import com.solvonor.android.data.services.HubService
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.Utils

import java.math.BigInteger

import kotlinx.android.extensions.LayoutContainer

/**
 * placeId is the place whose list this row belongs to; editAccess passes it to switchPlace and to
 * the edit screen.
 */
class AccessListViewHolder(itemView: View, val placeId: BigInteger) : RecyclerView.ViewHolder(itemView), LayoutContainer {

    private fun accessSummaryFullAccess(accessList: AccessList): String {
        // Counts access entries only, so a list with three entries shows "3 HUBs".
        return accessList.accesses.size.toString() + " HUBs"
    }

    private fun accessSummarySelectiveAccess(accessList: AccessList): String {
        var numHubs = 0
        var numPlaceApps = 0
        var numIpCams = 0
        // Each access entry counts as one hub. Its node app ids count as things only if MemCache
        // holds "hubId:appId", so uncached apps are left out.
        for (hubAccess in accessList.accesses) {
            numHubs++
            for (nodeAppId in hubAccess.nodeAppIds) {
                if (MemCache.getApp("${hubAccess.hubId}:${nodeAppId}") != null) {
                    numPlaceApps++
                }
                if (nodeAppId.contains("ipcam:")) {
                    // For an id such as "ipcam:42", the split gives "ipcam" and "42", and camera
                    // 42 is counted only if it is cached.
                    if (MemCache.getCamera(nodeAppId.split(":")[1].toBigInteger()) != null) {
                        numIpCams++
                    }
                }
            }
        }
        return "${numHubs} Hubs ${numPlaceApps} Things ${numIpCams} Cameras"
    }

    private fun editAccess(accessList: AccessList) {
        // The place is switched before the editor starts, so the editor opens on this row's place.
        switchPlace(placeId)
        val editAccessIntent = Intent(itemView.context, EditAccessActivity::class.java)
        editAccessIntent.putExtra(EXTRA_ACCESS_LIST, accessList)
        editAccessIntent.putExtra(EXTRA_PLACE_ID, placeId)
        itemView.context.startActivity(editAccessIntent)
    }

    private fun getCustInfo(customerId: String?): Customer? {
        val custInfo: Customer? = MemCache.getCustInfo(customerId)
        // A null customerId returns null without queuing a fetch.
        if (custInfo == null && customerId != null) {
            // Not cached yet; request it in the background
            Utils.enqueueCustInfoFetch(customerId)
        }
        return custInfo
    }

    private fun getDeleteAccessAlertDialog(accessList: AccessList): AlertDialog {
        // Only the positive button revokes; cancel just closes the dialog.
        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> revokeAccess(accessList)
                DialogInterface.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL -> {
                }
            }
        }
        return AlertDialog.Builder(itemView.context, R.style.DayNightDialogStyle)
                .setTitle(R.string.confirm)
                .setMessage("Are you sure that you want to revoke access of ${accessList.displayName()}")
                .setPositiveButton("Revoke Access", dialogClickListener)
                .setNegativeButton(
                        android.R.string.cancel,
                        dialogClickListener
                )
                .create()
    }

    private fun revokeAccess(accessList: AccessList) {
        // The cast fails unless this row is shown inside ManageAccessByPlace. That activity also
        // receives the result of the enqueued call.
        val accessListActivity: ManageAccessByPlace = itemView.context as ManageAccessByPlace

        accessListActivity.findViewById<ProgressBar>(R.id.progress_bar).visibility =
            View.VISIBLE

        // The key is chosen in order: customer id, then email, then mobile. The mobile branch is
        // taken even when mobile is null.
        if (accessList.customerId != null) {
            val call = ApiClient.getInstance().create(HubService::class.java).revokeAccess(
                accessList.placeId, accessList.customerId
            )
            call.enqueue(accessListActivity)
        } else if (accessList.emailId != null) {
            val call = ApiClient.getInstance().create(HubService::class.java).revokeAccessByEmail(
                accessList.placeId, accessList.emailId
            )
            call.enqueue(accessListActivity)
        } else {
            val call = ApiClient.getInstance().create(HubService::class.java).revokeAccessByMobile(
                accessList.placeId, accessList.mobile
            )
            call.enqueue(accessListActivity)
        }
    }

    fun bindData(accessList: AccessList) {
        val custInfo = getCustInfo(accessList.customerId?.toString())

        // The contact shown falls back in order: invited email, invited mobile, cached customer
        // email, cached customer mobile.
        var emailOrMobile: String? = accessList.emailId
        if (emailOrMobile == null) {
            emailOrMobile = accessList.mobile
        }

        if (emailOrMobile == null) {
            emailOrMobile = custInfo?.emailId
        }

        if (emailOrMobile == null) {
            emailOrMobile = custInfo?.mobile
        }

        containerView?.findViewById<TextView>(R.id.emailOrMobileEditText)!!.text = emailOrMobile

        // No customerId means an invitation not yet accepted. The bold tag is rendered by
        // Html.fromHtml below.
        val name =
            if (accessList.customerId == null)
                "<b>Invited</b> (Waiting for Sign UP)"
            else
                custInfo?.fullName ?: "-"

        containerView?.findViewById<TextView>(R.id.name_textview)!!.text =
            Html.fromHtml(name)


        // The level text comes from the first access entry only, while the summary below switches
        // on the list's own accessType.
        val accessListItem = accessList.accesses[0]
        containerView?.findViewById<TextView>(R.id.accessLevelTextView)!!.text =
            accessListItem?.accessType?.nameVisible()
        // Other access types clear the summary text, so a recycled view does not keep the
        // previous row's summary.
        when (accessList.accessType) {
            AccessType.SELECTED_ACCESS -> {
                containerView?.findViewById<TextView>(R.id.accessSummaryTextView)!!.text =
                    accessSummarySelectiveAccess(
                        accessList
                    )
            }
            AccessType.READ_WRITE -> {
                containerView?.findViewById<TextView>(R.id.accessSummaryTextView)!!.text =
                    accessSummaryFullAccess(
                        accessList
                    )
            }
            else -> {
                containerView?.findViewById<TextView>(R.id.accessSummaryTextView)!!.text = ""
            }
        }
        // The listeners are set again on every bind, so a recycled row acts on its current
        // accessList.
        itemView.setOnClickListener { editAccess(accessList) }

        containerView?.findViewById<ImageView>(R.id.deleteImageView)!!.setOnClickListener {
            val alert = getDeleteAccessAlertDialog(accessList)
            alert.show()
        }
    }

    /**
     * Returning itemView lets LayoutContainer lookups search this row's views.
     */
    override val containerView: View?
        get() = itemView
}

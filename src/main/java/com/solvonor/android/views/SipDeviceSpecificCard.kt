/*
 * Shows a video door phone's popup or settings card: the SIP accounts the server holds for the
 * node app (outdoor unit, indoor unit and the place's target account), downloaded over gRPC when
 * the card is built, and an action that downloads the VDP app and installs it. The download is
 * tracked by VdpApkDownloadReceiver, whose Events.VdpStreamerDownloaded brings the host screen
 * back to onVdpAppDownloaded.
 */
package com.solvonor.android.views

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.norletra.android.R
import com.norletra.data.vdp.GetSipAccountsRequest
import com.norletra.data.vdp.NodeAppSipAccounts
import com.norletra.data.vdp.VdpServiceGrpc
import com.solvonor.android.activities.BaseActivity
import com.solvonor.android.activities.utils.DownloadUtils
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.receivers.VdpApkDownloadReceiver
import com.solvonor.android.utils.agentInfo
import com.solvonor.android.utils.launchAPKInstaller
import com.solvonor.android.utils.managedChannel
import io.grpc.Deadline
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class SipDeviceSpecificCard(nodeApp: NodeApp, context: Context, includeHeaderView: Boolean) : OverViewPopup(nodeApp, context, includeHeaderView) {
    /**
     * Null until the download succeeds; the card then shows the accounts instead of the empty text.
     */
    private var accounts: NodeAppSipAccounts? = null

    /**
     * The running accounts download, cancelled when the card is unbound.
     */
    private var downloadJob: Job? = null

    init {
        bindUi()
        downloadAccounts()
    }

    override fun getLayoutFile() = R.layout.popup_layout_sip

    private fun bindUi() {
        val accounts = accounts
        if (accounts == null) {
            containerView.findViewById<LinearLayout>(R.id.sipAccountsLayout).visibility = View.GONE
            containerView.findViewById<TextView>(R.id.sipEmptyTextView).visibility = View.VISIBLE
        } else {
            containerView.findViewById<LinearLayout>(R.id.sipAccountsLayout).visibility = View.VISIBLE
            containerView.findViewById<TextView>(R.id.sipEmptyTextView).visibility = View.GONE
            containerView.findViewById<TextView>(R.id.outdoorUnitUserNameValueLabel).text = accounts.vdpAccount.id
            containerView.findViewById<TextView>(R.id.outdoorUnitPasswordValueLabel).text = accounts.vdpAccount.password
            containerView.findViewById<TextView>(R.id.targetAccountValueLabel).text = accounts.placeAccount.id
            // The indoor rows stay empty when the VDP was added without an indoor unit.
            val indoorAccount = accounts.indoorAccountsList.firstOrNull()
            containerView.findViewById<TextView>(R.id.indoorUnitUserNameValueLabel).text = indoorAccount?.id ?: "-"
            containerView.findViewById<TextView>(R.id.indoorUnitPasswordValueLabel).text = indoorAccount?.password ?: "-"
        }
        containerView.findViewById<Button>(R.id.installVdpAppButton).setOnClickListener { handleVdpAppRequest() }
    }

    /**
     * Fetches on an IO thread with a one-minute deadline; a failure is logged and leaves the
     * empty text in place.
     */
    private fun downloadAccounts() {
        downloadJob = GlobalScope.launch(Dispatchers.Main) {
            try {
                accounts = withContext(Dispatchers.IO) {
                    val request = GetSipAccountsRequest.newBuilder()
                        .setAgent(agentInfo)
                        .setHubId(nodeApp.hubId)
                        .setNodeId(nodeApp.nodeShortId)
                        .setAppId(nodeApp.address.toInt())
                        .build()
                    VdpServiceGrpc.newBlockingStub(managedChannel()).withDeadline(Deadline.after(1, TimeUnit.MINUTES)).getSipAccounts(request)
                }
                bindUi()
            } catch (e: RuntimeException) {
                Timber.w(e)
            }
        }
    }

    /**
     * Installs the VDP app when it is already downloaded, and otherwise starts its download,
     * unless one is running.
     */
    private fun handleVdpAppRequest() {
        val activity = context as BaseActivity
        if (DownloadUtils.isFileDownloaded(VDP_APK_URL)) {
            onVdpAppDownloaded(activity)
        } else if (VdpApkDownloadReceiver.isDownloadInProgress) {
            activity.showCrouton("The VDP app is being downloaded. Please wait.")
        } else {
            VdpApkDownloadReceiver.downloadId = DownloadUtils.initDownload(VDP_APK_URL)
            DownloadUtils.register(VdpApkDownloadReceiver)
            activity.showCrouton("Downloading the VDP app")
        }
    }

    /**
     * Called by the host screen once the download finished, or once the user allowed installs
     * from this app.
     */
    fun onVdpAppDownloaded(activity: BaseActivity) {
        launchAPKInstaller(activity, VDP_APK_URL)
    }

    override fun refresh() {
        bindUi()
    }

    override fun unbind() {
        downloadJob?.cancel()
        downloadJob = null
    }

    companion object {
        const val VDP_APK_URL = "https://www.vendor.example/downloads/vdpstreamer.apk"
    }
}

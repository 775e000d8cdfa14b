/*
 * Adds a video door phone in three steps. A button sends a blocking gRPC addVdpDevice request on a
 * background thread, and the returned SIP accounts fill the step 2 cards. A second button reloads
 * hubs and shows a celebration view. hubId and the optional roomId come from the launching intent
 * in onCreate, and a null response is the only failure signal.
 */
package com.solvonor.android.activities

import android.os.Bundle
import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.norletra.android.R
import com.norletra.data.vdp.AddVdpRequest
import com.norletra.data.vdp.AddVdpResponse
import com.norletra.data.vdp.VdpServiceGrpc
import com.solvonor.android.App
import com.solvonor.android.utils.agentInfo
import com.solvonor.android.utils.managedChannel
import com.solvonor.android.utils.ServerUtils

import io.grpc.Deadline

import java.math.BigInteger
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_add_vdp.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddVdpActivity : BaseLoggedInActivity() {

    /**
     * Optional; when null, no room is set on the request.
     */
    var roomId: BigInteger? = null
    /**
     * Set in onCreate from the required hub_id extra before any button can be pressed, then read
     * when the request is built.
     */
    lateinit var hubId: String

    private var generateJob: Job? = null

    /**
     * Sends the request synchronously, so it must run off the main thread; any exception,
     * including the call running past the one-minute deadline, is printed and turned into a null
     * return.
     */
    private fun generateAccounts(): AddVdpResponse? {
        val channel = managedChannel()
        val blockingStub = VdpServiceGrpc.newBlockingStub(channel)

        try {
            val request = AddVdpRequest.newBuilder()
                .setAgent(agentInfo)
                .setHubId(hubId)
                .setPlaceId(App.getInstance().selectedPlaceId.toString())

            // Choosing only the outdoor unit requests zero indoor units; any other choice requests
            // one.
            if (onlyOutdoorRadioButton.isChecked) {
                request.numOfIndoorUnits = 0
            } else {
                request.numOfIndoorUnits = 1
            }
            roomId?.let {
                request.roomId = it.toString();
            }

            return blockingStub.withDeadline(Deadline.after(1, TimeUnit.MINUTES)).addVdpDevice(request.build())
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return null
    }

    private fun handleAddedAction() {
        // Reloads hub data from the server before switching to the final celebration step.
        ServerUtils.downloadHubs()
        showStep3()
        val thumbsUpAnimation = findViewById<LottieAnimationView>(R.id.lav_thumbUp)
        celebrate(thumbsUpAnimation)
    }

    private fun handleGenerateAccounts() {
        // Disabled so repeated taps cannot send duplicate requests; only showError turns it back
        // on.
        generateAccountsButton.isEnabled = false
        progress_bar.visibility = View.VISIBLE

        generateJob = GlobalScope.launch(Dispatchers.Main) {
            // The blocking call runs on a background dispatcher, and the result is handled back on
            // the main thread, where views may be touched.
            val result = withContext(Dispatchers.Default) {
                generateAccounts()
            }

            updateUi(result)
        }
    }

    private fun showError() {
        generateAccountsButton.isEnabled = true
        progress_bar.visibility = View.GONE
        showCrouton("Error generating accounts. Try again.")
    }

    private fun showStep2() {
        progress_bar.visibility = View.GONE
        step1Layout.visibility = View.GONE
        accountsInfoLayout.visibility = View.VISIBLE
    }

    private fun showStep3() {
        progress_bar.visibility = View.GONE
        step1Layout.visibility = View.GONE
        accountsInfoLayout.visibility = View.GONE
        celebrationLayout.visibility = View.VISIBLE
    }

    private fun updateIndoorSipDetails(response: AddVdpResponse) {
        // first() throws on an empty list; updateUi calls this only when indoorAccountsCount is
        // above zero.
        val indoorAccount = response.accounts.indoorAccountsList.first()
        indoorUnitUserNameValueLabel.text = indoorAccount.id
        indoorUnitPasswordValueLabel.text = indoorAccount.password
        indoorUnitHostValueLabel.text = "sip.company.example"
        indoorUnitPortValueLabel.text = "7589"
        targetAccountValueLabel.text = response.accounts.placeAccount.id
    }

    private fun updateOutdoorSipDetails(response: AddVdpResponse) {
        outdoorUnitUserNameValueLabel.text = response.accounts.vdpAccount.id
        outdoorUnitPasswordValueLabel.text = response.accounts.vdpAccount.password
        outdoorUnitHostValueLabel.text = "sip.company.example"
        outdoorUnitPortValueLabel.text = "7589"
    }

    private fun updateUi(response: AddVdpResponse?) {
        if (response != null) {
            showStep2()
            updateOutdoorSipDetails(response)
            // With zero indoor accounts, the indoor card is hidden rather than filled.
            if (response.accounts.indoorAccountsCount > 0) {
                updateIndoorSipDetails(response)
            } else {
                indoorCardView.visibility = View.GONE
            }
        } else {
            showError()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_vdp)
        val intent = getIntent()
        roomId = intent?.getSerializableExtra("roomId") as BigInteger?
        hubId = intent?.getStringExtra("hub_id")!!

        generateAccountsButton.setOnClickListener {
            handleGenerateAccounts()
        }

        addedButton.setOnClickListener {
            handleAddedAction()
        }

        finishButton.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        generateJob?.cancel()
        super.onDestroy()
    }
}

/*
 * Lets the user find which library remote for a given type and brand works with their appliance,
 * then downloads that remote to the device. On creation it fetches the library remotes; the
 * callback stores them, and changeRemote shows one remote at a time by the 1-based testRemoteIndex
 * and sends its current test button code through ServerUtils. The user plays that button, then
 * confirms or rejects it: rejecting moves to the next remote, while confirming steps through that
 * remote's test buttons until the last one, when a dialog offers the download. The download needs
 * a remote id, taken from the arguments or requested from the server and delivered as a
 * NextRemoteId event. Progress then comes from event-bus callbacks, and the activity finishes when
 * all buttons arrive, when RemoteDownloadedMsg arrives, or after a two-minute timeout.
 */
package com.norletra.egluremotes.ui.remotes.edit

import android.app.NotificationManager
import android.app.ProgressDialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.core.app.NotificationCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.norletra.android.R
import com.norletra.egluremotes.ui.remotes.viewmodels.RemoteListViewModel
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.fragments.VisibleStateListeningEventBusFragment
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.EventLogger
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.RetroCallback
import com.solvonor.android.utils.ServerUtils

import remotes.data.Remote
import remotes.data.RemoteButton
import remotes.data.services.RemotesService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class RemoteLibFragmentStep3 : VisibleStateListeningEventBusFragment() {
    private lateinit var viewModel: RemoteListViewModel
    private var remoteDownloaded : Remote? = null
    private lateinit var testRemotesDownloaded : ArrayList<Remote>
    private lateinit var progressDialog: ProgressDialog
    private lateinit var mNotifyManager: NotificationManager
    private var mTrigger = false
    private lateinit var mBuilder:NotificationCompat.Builder
    /**
     * 1-based position in testRemotesDownloaded; changeRemote reads element testRemoteIndex-1.
     */
    private var testRemoteIndex = 1
    /**
     * 1-based position in the current remote's buttons; it is reset to 1 whenever the remote
     * changes.
     */
    private var testButtonIndex = 1
    /**
     * Counter for the id sent with each test button. downloadTestButton increments it before use,
     * so the first id sent is 2. The play button reuses the latest value.
     */
    private var testButtonId = 1
    private lateinit var testButtons : ArrayList<RemoteButton>
    private var type: String? = null
    private var brand: String? = null
    private var drawables: HashMap<String, Drawable> = HashMap()
    private var PROGRESS_MAX = 100
    private var PROGRESS_CURRENT = 0
    private val notificationId = 123
    private lateinit var selectedRemote: Remote
    /**
     * Zero means no id was passed in, so confirming asks the server for one.
     */
    private  var prefetchedRemoteId:Int = 0
    private lateinit var selectedButton : RemoteButton


    /**
     * Set only by startDownloading, so IrTestButtonDownload events from the testing phase do not
     * advance the download progress bar.
     */
    private var downloadInitiated=false
    protected var nodeApp:NodeApp?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val value=inflater.inflate(R.layout.select_remote_fragment, container, false)
        progressDialog = ProgressDialog(context)
        // The "remoteId" cast is non-null, so the arguments must carry it; newInstance always puts
        // it.
        type = arguments?.getSerializable("type") as String?
        brand = arguments?.getSerializable("brand") as String?
        prefetchedRemoteId = arguments?.getSerializable("remoteId") as Int
        // Both navigation buttons stay disabled until the library list arrives and changeRemote
        // sets their state.
        value!!.findViewById<FloatingActionButton>(R.id.prevRemoteTest).isEnabled=false
        value!!.findViewById<FloatingActionButton>(R.id.nextRemoteTest).isEnabled=false
        value!!.findViewById<TextView>(R.id.userInstruct).setText( "Point the eGlu remote at ${type} and press the button\n")
        // The fetch is asynchronous. Until buttonListCallback stores the list,
        // testRemotesDownloaded and selectedRemote are uninitialised, which is why later handlers
        // check isInitialized.
        val service = ApiClient.getInstance().create(RemotesService::class.java)
        val call = service.fetchLibRemotes(type, brand)
        call.enqueue(buttonListCallback)
        nodeApp=(activity as EditRemoteActivity).app
        value.findViewById<Button>(R.id.onConfirmSelectRemote).setOnClickListener {
            requireView().findViewById<Group>(R.id.buttonConfirmationPrompt).setVisibility(View.GONE)
            // The user has confirmed every test button of this remote. For a remote with 3 test
            // buttons, confirming at index 1 moves to 2, at 2 moves to 3, and at 3 opens this
            // dialog.
            if(testButtonIndex==testButtons.size)
            {
                AlertDialog.Builder(activity as EditRemoteActivity, R.style.DayNightDialogStyle)
                        .setMessage("${selectedRemote.make} : ${selectedRemote.model}").
                        setTitle("Download?").
                        setPositiveButton("Download") { dialog2, id ->
                            try {
                                // With an id already known the download starts at once. Otherwise
                                // mTrigger marks that the NextRemoteId event answering
                                // getNextRemoteId should start it.
                                if(prefetchedRemoteId!=0)
                                {
                                    startDownloading()
                                }
                                else
                                {
                                    mTrigger=true
                                    nodeApp?.let { app-> ServerUtils.getNextRemoteId(app) }
                                }
                            } catch (e: UnsupportedOperationException) {
                                showCrouton(e.message.toString())
                            }
                        }.setNegativeButton(android.R.string.cancel, null).create().show()
            }
            else
            {
                // Moves to the next test button of the same remote; changeRemote re-sends its
                // code.
                testButtonIndex++
                changeRemote()
            }
        }
        value.findViewById<Button>(R.id.onCancelSelectRemote).setOnClickListener {
            requireView().findViewById<Group>(R.id.buttonConfirmationPrompt).setVisibility(View.GONE)
            goToNextRemote()
        }
        value.findViewById<FloatingActionButton>(R.id.floatingActionPlayButton).setOnClickListener {
            // Ignored until changeRemote has picked a remote, so the prompt cannot show before the
            // list loads.
            if(!this::selectedRemote.isInitialized) return@setOnClickListener
            requireView().findViewById<Group>(R.id.buttonConfirmationPrompt).setVisibility(View.VISIBLE)
            // Sends no code, only the id of the button last loaded by downloadTestButton, with the
            // flag false, unlike the true used when loading.
            nodeApp?.let { app-> ServerUtils.remoteButtonDownloadingAndTesting(
                    app,(-1).toByte(),(testButtonId).toByte(),"",false)}
        }

        value.findViewById<FloatingActionButton>(R.id.nextRemoteTest).setOnClickListener {
            requireView().findViewById<Group>(R.id.buttonConfirmationPrompt).setVisibility(View.GONE)
            goToNextRemote()
        }
        value.findViewById<FloatingActionButton>(R.id.prevRemoteTest).setOnClickListener {
            requireView().findViewById<Group>(R.id.buttonConfirmationPrompt).setVisibility(View.GONE)
            goToPrevRemote()
        }
        return value
    }




    /**
     * Shows the progress dialog and its timeout first, then stores the id on the selected remote
     * and asks the device to fetch the remote by type name, make, model and id.
     */
    private fun startDownloading() {
        showCrouton("Downloading Remote Buttons")
        progressDialog.setProgress(0)
        showDownloadingPrompt()
        selectedRemote.setRemoteId(prefetchedRemoteId)
        downloadInitiated=true
        nodeApp?.let { app-> ServerUtils.initiateTurboDownload(app,selectedRemote.getType().name,
                selectedRemote.getMake(), selectedRemote.getModel(), prefetchedRemoteId) }

    }


    private val buttonListCallback: Callback<ArrayList<Remote>> = object : RetroCallback<ArrayList<Remote>> {
        override fun onFailure(call: Call<ArrayList<Remote>>, t: Throwable) {
            super.onFailure(call, t)
            Timber.w(t)
            // The response can arrive after the fragment is detached, when activity would be null.
            if(!isAdded) return

            (activity as EditRemoteActivity).finish()
            showCrouton("Check your internet connection..")
        }

        override fun onResponse(call: Call<ArrayList<Remote>>, response: Response<ArrayList<Remote>>) {
            super.onResponse(call, response)
            if(!isAdded || view == null) return
            if(response.isSuccessful)
            {
                testRemotesDownloaded=response.body()!!

                // Keys are matched against each button's getLayoutIdHelper value in changeRemote.
                // A button whose key is missing here keeps whatever icon the play button already
                // shows.
                drawables.put("rem_tv_power",resources.getDrawable(R.drawable.ic_power_settings_new_black_24dp))
                drawables.put("rem_tv_source",resources.getDrawable(R.drawable.btn_source))
                drawables.put("rem_tv_vol_up",resources.getDrawable(R.drawable.btn_vol_plus))
                drawables.put("rem_ac_temp_20",resources.getDrawable(R.drawable.ac_btn_20))
                drawables.put("rem_ac_off",resources.getDrawable(R.drawable.ic_power_settings_new_black_24dp))
                drawables.put("rem_ac_temp_24",resources.getDrawable(R.drawable.ac_btn_24))
                drawables.put("rem_stb_power",resources.getDrawable(R.drawable.ic_power_settings_new_black_24dp))
                drawables.put("rem_stb_ch_plus",resources.getDrawable(R.drawable.btn_ch_plus))
                drawables.put("rem_stb_vol_plus",resources.getDrawable(R.drawable.btn_vol_plus))
                println(testRemotesDownloaded)
                // Shows the first remote, since testRemoteIndex and testButtonIndex both start at
                // 1.
                changeRemote()
            }
            else
            {
                (activity as EditRemoteActivity).finish()
                showCrouton("Check your internet connection..")
            }
        }
    }

    /**
     * Play is disabled while the remote and button are swapped, and enabled again before the
     * button code is sent.
     */
    public fun changeRemote(){
        requireView().findViewById<FloatingActionButton>(R.id.floatingActionPlayButton).setEnabled(false)
        // The two ends are checked separately, so with a single remote both buttons are hidden;
        // enabled state below covers both ends.
        if(testRemoteIndex==1)
        {
            requireView().findViewById<FloatingActionButton>(R.id.prevRemoteTest).hide()
        }
        else
        {
            requireView().findViewById<FloatingActionButton>(R.id.prevRemoteTest).show()
        }
        if(testRemoteIndex==testRemotesDownloaded.size)
        {
            requireView().findViewById<FloatingActionButton>(R.id.nextRemoteTest).hide()
        }
        else
        {
            requireView().findViewById<FloatingActionButton>(R.id.nextRemoteTest).show()
        }
        requireView().findViewById<FloatingActionButton>(R.id.prevRemoteTest).setEnabled(testRemoteIndex!=1)
        requireView().findViewById<FloatingActionButton>(R.id.nextRemoteTest).setEnabled(testRemoteIndex!=testRemotesDownloaded.size)
        selectedRemote=testRemotesDownloaded.get(testRemoteIndex-1)
        requireView().findViewById<TextView>(R.id.testRemoteModelNo).setText("Model No: ${selectedRemote.getModel()}")
        testButtons=selectedRemote.buttons
        // Picks the button at the current testButtonIndex of the newly selected remote.
        var selectedButton=testButtons.get(testButtonIndex-1)

        drawables.let {
            val buttonDrawable = it[selectedButton.getLayoutIdHelper()]
            buttonDrawable?.let {
                requireView().findViewById<FloatingActionButton>(R.id.floatingActionPlayButton).setImageDrawable(buttonDrawable)
            }
        }

        // For the second of five remotes the counter reads "Test Remotes (2/5)".
        requireView().findViewById<TextView>(R.id.testRemoteCounter).setText(testButtonFormat(testRemoteIndex,testRemotesDownloaded.size))
        requireView().findViewById<FloatingActionButton>(R.id.floatingActionPlayButton).setEnabled(true)
        selectedButton=testButtons.get(testButtonIndex-1)
        downloadTestButton(selectedButton)

    }

    /**
     * Pre-increments testButtonId and converts it to a byte. Kotlin's toByte wraps, so an id of
     * 128 is sent as -128.
     */
    fun downloadTestButton(button : RemoteButton) {
        val buttonId = ++testButtonId
        nodeApp?.let { app->
            ServerUtils.remoteButtonDownloadingAndTesting(
                    app,(-1).toByte(),buttonId.toByte(),
                    button.getCode(),true
            )
        }
    }

    /**
     * Rejecting a remote restarts its successor at the first test button. At the end of the list
     * it only shows a message.
     */
    fun goToNextRemote() {
        if(this::testRemotesDownloaded.isInitialized && testRemoteIndex<testRemotesDownloaded.size)
        {
            testButtonIndex=1
            testRemoteIndex++
            changeRemote()
        }
        else
        {
            showCrouton("This is Last Remote Available!!!")
        }
    }

    fun goToPrevRemote() {
        // The previous button is disabled by changeRemote when testRemoteIndex is 1.
        testButtonIndex=1
        testRemoteIndex--
        if(testRemoteIndex<0) {testRemoteIndex=0}
        changeRemote()

    }

    fun onEventMainThread(event: Events.NextRemoteId) {
        // Acts only when the download dialog requested this id. The flag is cleared afterwards, so
        // later NextRemoteId events are ignored.
        if (mTrigger) {
            prefetchedRemoteId = event.remoteId.toInt()
            startDownloading()
            mTrigger = false
        }
    }


    /**
     * The maximum equals the remote's button count, and each IrTestButtonDownload after the
     * download starts adds one.
     */
    fun showDownloadingPrompt(){
        val handler = Handler()
        progressDialog.setTitle("Downloading remote data to the device")
        progressDialog.setMax(selectedRemote.getNumberOfButtons())
        // Dismissing the dialog, whether by completion, cancel or onDestroy, removes the pending
        // timeout.
        progressDialog.setOnDismissListener {
            handler.removeCallbacksAndMessages(null)
        }
        progressDialog.setProgress(0)
        progressDialog.setCancelable(true)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog.show()


        // Runs after 120 seconds only if the dialog is still up. It closes the activity only when
        // it is still alive, then requests the remote info in either case.
        handler.postDelayed({
            val act = activity
            if(act != null && !act.isDestroyed) {
                if(progressDialog.isShowing){
                    progressDialog.dismiss()
                    (activity as EditRemoteActivity).finish()
                    showCrouton("Timeout. Try Again Later.")
                }
            }
            ServerUtils.downloadRemoteInfo(nodeApp!!.nodeId)
        }, 120_000L)
    }

    override fun onDestroy() {
        // Dismisses the dialog so its window does not outlive the fragment.
        if(this::progressDialog.isInitialized && progressDialog.isShowing) progressDialog.dismiss()
        super.onDestroy()
    }

    fun testButtonFormat(index: Int,size:Int):String{
        return "Test Remotes (${index}/${size})"
    }

    /**
     * Download completion reported by the device. Dismissing also cancels the timeout through the
     * dismiss listener.
     */
    fun onEventMainThread(event: Events.RemoteDownloadedMsg) {
        EventLogger.clog("eir_download_from_lib")
        progressDialog.setProgress(selectedRemote.getNumberOfButtons())
        progressDialog.dismiss()
        (activity as EditRemoteActivity).finish()


    }

    /**
     * One IrTestButtonDownload counts as one downloaded button. When the count reaches the
     * remote's button count, remote info is requested and the activity closes.
     */
    fun onEventMainThread(event: Events.IrTestButtonDownload) {
        if(downloadInitiated)
            progressDialog.incrementProgressBy(1)
        requireView().findViewById<FloatingActionButton>(R.id.floatingActionPlayButton).setEnabled(true)
        val progressDialogProgress = progressDialog.getProgress()

        if(progressDialogProgress == selectedRemote.getNumberOfButtons()){
            // final progress has been reached
            ServerUtils.downloadRemoteInfo(nodeApp!!.nodeId)
            progressDialog.setProgress(selectedRemote.getNumberOfButtons())
            progressDialog.dismiss()
            (activity as EditRemoteActivity).finish()
        }

    }

    companion object {
        /**
         * Values are stored as serializables under the keys read in onCreateView. Passing remoteId
         * 0 makes the fragment request an id from the server before downloading.
         */
        fun newInstance(type: String,brand: String,remoteId :Int): RemoteLibFragmentStep3 {
            val fragment = RemoteLibFragmentStep3()
            val bundle = Bundle()
            bundle.putSerializable("type",type)
            bundle.putSerializable("brand",brand)
            bundle.putSerializable("remoteId",remoteId)
            fragment.arguments = bundle
            return fragment
        }
    }
}

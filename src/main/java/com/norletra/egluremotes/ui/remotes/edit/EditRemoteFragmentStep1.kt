/*
 * Runs the first step of creating or editing an IR remote, collecting its type, make, name and
 * model either by hand or by picking a make from a server library list. On activity creation it
 * observes the activity-wide RemoteListViewModel's edited remote, seeds it with the stored draft,
 * and asks ServerUtils for the next remote id, which arrives later through onEventMainThread.
 * Continue copies the form into the remote. A remote that already has an id goes straight to step
 * two; a new one waits for the prefetched id and then either goes to step two or first calls
 * initializeRemote. Library mode hides the manual fields and reloads the make spinner whenever a
 * type is chosen, and its button leads to step three.
 */
package com.norletra.egluremotes.ui.remotes.edit

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norletra.android.R
import com.norletra.egluremotes.ui.remotes.viewmodels.RemoteListViewModel
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.fragments.VisibleStateListeningEventBusFragment
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.NetworkUtils
import com.solvonor.android.utils.RetroCallback
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.widget.Fab
import java.util.ArrayList
import remotes.data.IrDeviceType
import remotes.data.Remote
import remotes.data.persist.RemotesFileStore
import remotes.data.services.RemotesService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class EditRemoteFragmentStep1 : VisibleStateListeningEventBusFragment(), Observer<Remote?> {
    /**
     * Read from the "nodeApp" argument; while null, no next-id request is sent, and proceedToNext
     * would throw on its non-null assertion.
     */
    private var nodeApp: NodeApp? = null
    /**
     * Created in onCreateView, so the callbacks and showLoadingDialog may only run after the view
     * exists.
     */
    private lateinit var progressDialog: ProgressDialog
    private lateinit var viewModel: RemoteListViewModel
    /**
     * Set when Continue is pressed before the next id has arrived; the event handler then runs
     * proceedToNext once and clears it.
     */
    private var mTrigger: Boolean = false
    private var remote: Remote? = null
    /**
     * Zero means no next-id event has been handled yet.
     */
    private var preFetchedRemoteId: Int = 0
    private var libraryMode = true

    /**
     * Handles the library makes for the chosen type: a non-empty list fills and shows the make
     * spinner and library button, an empty one shows the not-found label instead, and every
     * outcome dismisses the dialog.
     */
    private val remoteListCallback: Callback<ArrayList<String>> = object : RetroCallback<ArrayList<String>> {
        override fun onFailure(call: Call<ArrayList<String>>, t: Throwable) {
            super.onFailure(call, t)
            progressDialog.dismiss()
            showCrouton("Unable to get remotes.")
            Timber.w(t)
        }

        override fun onResponse(call: Call<ArrayList<String>>, response: Response<ArrayList<String>>) {
            super.onResponse(call, response)
            if (response.isSuccessful) {
                // The non-null assertion throws if a successful response has no body.
                val list = response.body()!!
                resources.getStringArray(R.array.irDeviceTypes)
                if (list.size > 0) {
                    requireView().findViewById<TextView>(R.id.makeSpinnerLabel).visibility = View.VISIBLE
                    requireView().findViewById<Spinner>(R.id.makeSpinner).visibility = View.VISIBLE
                    println(response)
                    val adapter: ArrayAdapter<String> = ArrayAdapter(context!!, android.R.layout.simple_dropdown_item_1line, list)
                    requireView().findViewById<Spinner>(R.id.makeSpinner).adapter = adapter
                    // Preselects the last make, e.g. a list of three makes selects index 2.
                    requireView().findViewById<Spinner>(R.id.makeSpinner).setSelection(adapter.count - 1)
                    requireView().findViewById<Button>(R.id.getFromLibraryBtn).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.notFoundInLibrary).visibility = View.GONE
                } else {
                    requireView().findViewById<Button>(R.id.getFromLibraryBtn).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.makeSpinnerLabel).visibility = View.GONE
                    requireView().findViewById<Spinner>(R.id.makeSpinner).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.notFoundInLibrary).visibility = View.VISIBLE
                }
                progressDialog.dismiss()
            } else {
                progressDialog.dismiss()
                showCrouton("Unable to get remotes.")
            }
        }
    }

    /**
     * Handles initializeRemote; only success dismisses the dialog here, and the 409 and
     * other-error paths leave it to the timeout started by continueClicked.
     */
    private val checkStatusCallback: Callback<Void> = object : RetroCallback<Void> {
        override fun onFailure(call: Call<Void>, t: Throwable) {
            super.onFailure(call, t)
            showCrouton("Cannot Add remote right now.")
        }

        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            super.onResponse(call, response)
            if (response.isSuccessful) {
                Timber.d("Proceed to next step.")
                (activity as EditRemoteActivity).toSecondStep(remote!!)
                progressDialog.dismiss()
            } else if (response.code() == 409) {
                showCrouton("The device is already in learning mode.")
            } else {
                showCrouton("Bad Request")
            }
        }
    }

    /**
     * Does nothing for null. Otherwise it locks both spinners, and a disabled type spinner also
     * stops the manual-mode listener from overwriting the name. Spinner positions are treated as
     * IrDeviceType ordinals here and when reading the selection back.
     */
    private fun bindUi(remote: Remote?) {
        remote?.let { r ->
            requireView().findViewById<Spinner>(R.id.typeSpinner).setSelection(r.type.ordinal)
            requireView().findViewById<Spinner>(R.id.typeSpinner).isEnabled = false
            requireView().findViewById<Spinner>(R.id.makeSpinner).isEnabled = false
            requireView().findViewById<TextInputEditText>(R.id.nameEditText).setText(r.name ?: null)
            requireView().findViewById<TextInputEditText>(R.id.makeEditText).setText(r.make ?: null)
            requireView().findViewById<TextInputEditText>(R.id.modelEditText).setText(r.model ?: null)
        }
    }

    private fun checkDeviceLearningStatus(remote: Remote, eid: String) {
        // The remote, node id and a true flag go to initializeRemote, and the reply is handled by
        // checkStatusCallback.
        ApiClient.getInstance().create(RemotesService::class.java).initializeRemote(eid, true, remote).enqueue(checkStatusCallback)
    }

    private fun continueClicked() {
        // The timer variant dismisses the dialog with a timeout message after 3 seconds unless
        // something dismisses it first.
        showLoadingDialog("Loading Remote", true)

        // With no observed draft or edited remote, a fresh one is created by the view model.
        if (this.remote == null) {
            this.remote = viewModel.createRemote()
        }
        // Make comes from the text field when that field's visibility is VISIBLE, otherwise from
        // the make spinner's selection.
        if (requireView().findViewById<TextInputEditText>(R.id.makeEditText).visibility == View.VISIBLE) {
            this.remote!!.make = requireView().findViewById<TextInputEditText>(R.id.makeEditText).text.toString()
        } else {
            this.remote!!.make = requireView().findViewById<Spinner>(R.id.makeSpinner).selectedItem.toString()
        }
        this.remote!!.name = requireView().findViewById<TextInputEditText>(R.id.nameEditText).text.toString()
        this.remote!!.model = requireView().findViewById<TextInputEditText>(R.id.modelEditText).text.toString()

        // The selected item id is used as the enum ordinal, e.g. id 2 picks
        // IrDeviceType.values()[2].
        this.remote!!.type = IrDeviceType.values()[requireView().findViewById<Spinner>(R.id.typeSpinner).selectedItemId.toInt()]

        // A positive id means the remote already has one, so it is saved and sent to step two
        // without the id fetch or initializeRemote.
        if (this.remote!!.remoteId > 0) {
            viewModel.addRemote(this.remote!!)
            (activity as EditRemoteActivity).toSecondStep(this.remote!!)
            progressDialog.dismiss()
            return
        }

        // If the id is not here yet, a new request is sent and mTrigger defers the rest to
        // onEventMainThread; with a null nodeApp no request is sent and the flag stays set.
        if (preFetchedRemoteId != 0) {
            proceedToNext()
        } else {
            mTrigger = true
            nodeApp?.let {
                ServerUtils.getNextRemoteId(it)
            }
        }
    }

    /**
     * Gives the remote the prefetched id and saves it. When the hub is reachable on the LAN it
     * moves to step two at once; otherwise checkStatusCallback decides after initializeRemote.
     */
    private fun proceedToNext() {
        this.remote!!.remoteId = preFetchedRemoteId
        viewModel.addRemote(this.remote!!)
        if (nodeApp!!.isHubReacheableInLan) {
            (activity as EditRemoteActivity).toSecondStep(this.remote!!)
            progressDialog.dismiss()
        } else {
            checkDeviceLearningStatus(this.remote!!, nodeApp!!.nodeId)
        }
    }

    private fun showLoadingDialog(message: String, setTimer: Boolean) {
        // A new Handler per call, bound to the calling thread's looper.
        val handler = Handler()

        progressDialog.setMessage(message)
        progressDialog.setCancelable(true)
        // Removing pending callbacks on dismiss keeps the timeout from firing after a normal
        // dismissal. Each call replaces this listener.
        progressDialog.setOnDismissListener { if (setTimer) handler.removeCallbacksAndMessages(null) }

        progressDialog.show()

        if (setTimer) {
            handler.postDelayed({
                showCrouton("Timeout, Try Again.")
                progressDialog.dismiss()
            }, 3000)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to the activity, so the same view model instance is shared with the activity and
        // its other fragments.
        viewModel = ViewModelProviders.of(activity!!).get(RemoteListViewModel::class.java)
        viewModel.editedRemote.observe(this, this)

        // Setting the value makes the observer call onChanged once the lifecycle is active, which
        // binds the draft into the form.
        viewModel.editedRemote.value = RemotesFileStore.getDraftRemote()

        nodeApp?.let {
            ServerUtils.getNextRemoteId(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        progressDialog = ProgressDialog(this.context)
        val v = inflater.inflate(R.layout.new_remote_fragment, container, false)
        // The serialized NodeApp is cast back; a missing entry gives null.
        nodeApp = arguments?.getSerializable("nodeApp") as NodeApp?
        libraryMode = arguments!!.getBoolean("libraryMode")


        // Library mode hides the manual fields and Continue, so this step ends through the library
        // button.
        if (libraryMode) {
            v.findViewById<TextInputLayout>(R.id.nameEditTextLayout).visibility = View.GONE
            v.findViewById<TextInputLayout>(R.id.makeEditTextLayout).visibility = View.GONE
            v.findViewById<TextInputLayout>(R.id.modelEditTextLayout).visibility = View.GONE
            v.findViewById<Fab>(R.id.continueButton).visibility = View.GONE

            v.findViewById<Spinner>(R.id.typeSpinner).onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            resources.getStringArray(R.array.irDeviceTypes)
                            // Without a network connection nothing is fetched and no dialog is
                            // shown.
                            if (NetworkUtils.isConnectedToNetwork(context)) {
                                ApiClient.getInstance().create(RemotesService::class.java).
                                        fetchLibRemotes(IrDeviceType.values()[requireView().findViewById<Spinner>(R.id.typeSpinner).selectedItemId.toInt()].toString())
                                        .enqueue(remoteListCallback)
                                // No timer here, so the dialog closes only through
                                // remoteListCallback or a user cancel.
                                showLoadingDialog("Fetching Remotes ...", false)
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {

                        }
                    }
        } else {
            // Manual mode never shows the make spinner, so make comes from typed text.
            v.findViewById<Spinner>(R.id.makeSpinner).visibility = View.GONE
            v.findViewById<TextView>(R.id.makeSpinnerLabel).visibility = View.GONE

            v.findViewById<Spinner>(R.id.typeSpinner).onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            val itemsArray = resources.getStringArray(R.array.irDeviceTypes)
                            // In manual mode choosing a type overwrites the name with that type's
                            // label, unless a bound draft has locked the type spinner.
                            if (requireView().findViewById<Spinner>(R.id.typeSpinner).isEnabled) {
                                requireView().findViewById<TextInputEditText>(R.id.nameEditText).setText(itemsArray[requireView().findViewById<Spinner>(R.id.typeSpinner).selectedItemId.toInt()])
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {

                        }
                    }
        }

        v.findViewById<Fab>(R.id.continueButton).setOnClickListener {
            // An empty name blocks continueClicked and only shows a message.
            if (!TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(R.id.nameEditText).text)) continueClicked() else showCrouton("Name cannot be empty.")
        }

        v.findViewById<Button>(R.id.getFromLibraryBtn).setOnClickListener {
            (activity as EditRemoteActivity).toThirdStep(IrDeviceType.values()[v.findViewById<Spinner>(R.id.typeSpinner).selectedItemId.toInt()].toString(), v.findViewById<Spinner>(R.id.makeSpinner).selectedItem.toString(), preFetchedRemoteId)
        }

        return v
    }

    fun onEventMainThread(event: Events.NextRemoteId) {
        // Takes the larger of the server id and the view model's next id, e.g. server 5 and local
        // 7 gives 7, so the id can't be lower than the local value.
        this.preFetchedRemoteId = Math.max(event.remoteId.toInt(), viewModel.nextRemoteId())

        // Completes a Continue press that was waiting for this id.
        if (mTrigger) {
            proceedToNext()
            mTrigger = false
        }
    }

    override fun onChanged(remote: Remote?) {
        // Keeps the observed remote so continueClicked edits it rather than creating a new one.
        this.remote = remote
        bindUi(remote)
    }

    companion object {
        /**
         * Stores the remote, node app and mode flag as arguments; onCreateView reads the node app
         * and the flag.
         */
        fun newInstance(remote: Remote?, app: NodeApp, libraryMode: Boolean): EditRemoteFragmentStep1 {
            return EditRemoteFragmentStep1().apply {
                this.arguments = Bundle().apply {
                    putSerializable("remote", remote)
                    putSerializable("nodeApp", app)
                    putBoolean("libraryMode", libraryMode)
                }
            }
        }
    }
}

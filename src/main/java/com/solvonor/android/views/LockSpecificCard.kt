/*
 * Shows a lock summary card inside the given parent. It renders the user count from locally stored
 * lock data, shows or hides a PIN creation button, and for one node type shows a picker whose
 * position is sent as a device setting. Construction inflates the layout, wires the click handlers
 * and queues a lock data download before the first bind. A queued download disables the refresh
 * action, and the shown code re-enables it only in refresh(), which also binds again.
 */
package com.solvonor.android.views

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.activities.MasterPinManagementActivity
import com.solvonor.android.activities.SplitBaseActivity
import com.solvonor.android.data.db.LockDataFileStore
import com.solvonor.android.data.enums.ReleasedNodeType
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.services.LockService
import com.solvonor.android.services.LockDataDownloadCallback
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.ServerUtils
import java.io.FileNotFoundException
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.include_lock_summary.*

class LockSpecificCard(val nodeApp: NodeApp, val parent: LinearLayout) : PluggableView,
    LayoutContainer {
    // Holds the result of inflation and backs containerView, so synthetic view lookups only work
    // once initUi has set it.
    var view: View? = null

    init {
        initUi(parent)
    }

    override fun refresh() {
        action_refresh.isEnabled = true
        bindUi()
    }

    override val containerView: View?
        get() = view

    override fun unbind() {
    }

    // With no stored file a placeholder text is shown; otherwise the users count picks the plural
    // form and is also its argument, e.g. 3 users gives the lock_summary quantity string for 3
    // with 3 inserted. A FileNotFoundException anywhere in the block skips the remaining steps and
    // queues a new download instead.
    private fun bindUi() {
        try {
            val lockDataFile =
                LockDataFileStore.get(nodeApp.nodeId)
            if (lockDataFile == null) {
                usersSummaryTextView.text = "There is no lock data so far"
            } else {
                usersSummaryTextView.apply {
                    val usersCount = lockDataFile.users.size
                    text = context.resources.getQuantityString(
                        R.plurals.lock_summary,
                        usersCount,
                        usersCount
                    )
                }
            }

            // The button shows only while the app-wide flag is false, and initUi sets that flag to
            // true just before its first bind.
            if (!App.getInstance().haseGluPin) {
                createPinBtn.visibility = View.VISIBLE
            } else {
                createPinBtn.visibility = View.GONE
            }
            if (nodeApp.releaseNodeType == ReleasedNodeType.IWS_YLC_2) {
                val node = MemCache.getNode(nodeApp.nodeId)
                // The picker is only offered from this firmware version on
                if (node!!.firmwareVersion?.compareTo("011902000200")!! >= 0) {
                    baudRatePicker.visibility = View.VISIBLE
                    // Setting 3 holds the value chosen with the picker
                    baudRatePicker.setSelection(
                        nodeApp.appStatus.getSetting(3, 0),
                        false
                    )
                    baudRatePicker.onItemSelectedListener = object :
                        AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            l: Long
                        ) {
                            // The list position itself is sent as the value, the same index bindUi
                            // reads back with getSetting(3, 0).
                            setOperatingMode(position)
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {

                        }
                    }
                }
            }
        } catch (exception: FileNotFoundException) {
            triggerRefresh()
        }
    }

    // Opens the user management screen by class name and passes the NodeApp as the "app" extra. If
    // that class can't be found, the hosting activity, which must be a SplitBaseActivity for the
    // cast, is asked to load the named module, and no screen opens in that call. Nothing happens
    // while view is null.
    private fun handleLockEditRequest(clickedView: View) {
        val intent = Intent()
        view?.let {
            try {
                // The user management screen lives in a separately loaded module
                intent.setClass(
                    it.context,
                    Class.forName("com.norletra.yalesupport.UserManagementActivity")
                )
                intent.putExtra("app", nodeApp)
                it.context.startActivity(intent)
            } catch (exception: ClassNotFoundException) {
                (it.context as SplitBaseActivity).loadAndLaunchModule("yalesupport")
                exception.printStackTrace()
            }
        }

    }

    private fun initUi(layout: LinearLayout) {
        // With attachToRoot true, inflate returns the parent itself, so view and containerView are
        // the parent layout and synthetic lookups search all of it.
        view =
            LayoutInflater.from(layout.context).inflate(R.layout.include_lock_summary, layout, true)
        // Placeholder for a single user, shown until bindUi reads the stored lock data.
        usersSummaryTextView.text =
            layout.context.resources.getQuantityString(R.plurals.lock_summary, 1, 1)

        App.getInstance().haseGluPin = true
        // Queued before the first bind, so a download is already under way while any stored file
        // is shown.
        triggerRefresh()

        settingsImageView.setOnClickListener {
            handleLockEditRequest(it)
        }

        action_refresh.setOnClickListener { triggerRefresh() }
        createPinBtn.setOnClickListener { redirectToPinCreation(it) }
        bindUi()
    }

    private fun redirectToPinCreation(clickedView: View?) {
        val intent = Intent()
        view?.let {
            intent.setClass(
                it.context,
                MasterPinManagementActivity::class.java
            )
            it.context.startActivity(intent)
        }
    }

    private fun setOperatingMode(position: Int) {
        ServerUtils.sendSetting(
            nodeApp,
            3,
            position
        )
    }

    // Disabling the action keeps repeated taps from queueing more downloads until refresh() runs;
    // the callback gets the node id to know which lock the data is for.
    private fun triggerRefresh() {
        action_refresh.isEnabled = false
        ApiClient.getInstance().create(LockService::class.java).get(nodeApp.nodeId).enqueue(
            LockDataDownloadCallback(nodeApp.nodeId))

    }
}

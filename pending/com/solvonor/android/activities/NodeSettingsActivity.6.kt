/*
 * Shows the settings of one node app and saves changes made to it. It renders the name, ids, icons
 * and health labels, and saves name or picture edits. A save takes the hub from MemCache, updates
 * the node in it, writes it through HubDao and caches it again. It then enqueues a unique
 * WorkManager job with NodeAppPersonalizationJob input, which replaces any pending job of the same
 * name. nodeApp is lateinit, so it must be set before any of these methods run.
 * personalizationData, imageState and isPicChanged are shared by the UI and the background save
 * threads.
 */
package com.solvonor.android.activities

import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.nfc.NfcAdapter
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.enums.ReleasedNodeType
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.PersonalizationData
import com.solvonor.android.data.objects.dao.HubDao
import com.solvonor.android.jobs.EgluWorker
import com.solvonor.android.jobs.NodeAppPersonalizationJob
import com.solvonor.android.utils.EventLogger
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.utils.Utils
import com.solvonor.android.views.DoorSensorSpecificCard
import com.solvonor.android.views.NodeAppRoomView
import kotlin.concurrent.thread
import timber.log.Timber

/**
 * Also acts as the room-change listener of NodeAppRoomView, so room edits report back to this
 * activity.
 */
class NodeSettingsActivity : BaseLoggedInActivity(), NodeAppRoomView.RoomChangedListener {

    private lateinit var nodeApp: NodeApp
    internal var personalizationData: PersonalizationData? = null
    private var hubId: String? = null
    /**
     * After any successful save this is false, so a later picture save sends a null image and no
     * export flag.
     */
    private var isPicChanged: Boolean = false

    /**
     * Null or any non-zero value selects the "on" icon and 0 selects the "off" icon when a binary
     * picture is saved. It is also part of the picture job's unique name.
     */
    private var imageState: Int? = null

    private var doorSensorSpecificCard: DoorSensorSpecificCard? = null

    private var changePicView: View? = null

    /**
     * Other classes can read this value, but only this class can set it.
     */
    var lastRefreshTime: Long = 0
        private set

    /**
     * Does nothing unless the change-picture view is open. Binary icons refresh both the on and
     * off bitmaps. Any other icon gets a resource chosen from ico, the current status and night
     * mode, on the color cached for this node's key.
     */
    private fun updateChangePicViewIfStillBeingShown() {
        if (changePicView != null) {
            val pd = nodeApp.personalizationData
            if (pd != null && pd.isBin) {
                val onBitmap = Utils.getBitmap(pd.icoBase64())
                val offBitmap = Utils.getBitmap(pd.icoBase64Off())
                changePicView!!.findViewById<ImageView>(R.id.onStatePicImageView).setImageBitmap(onBitmap)
                changePicView!!.findViewById<ImageView>(R.id.offStatePicImageView).setImageBitmap(offBitmap)
            } else {
                val tempIcon = Utils.getOnOffImageResource(App.getInstance(),
                    pd?.ico,
                    nodeApp.appStatus.currentStatus,
                    App.getInstance().nightModeEnabled)
                changePicView!!.findViewById<ImageView>(R.id.iconImageView).setImageResource(tempIcon)
                changePicView!!.findViewById<ImageView>(R.id.iconImageView).setBackgroundColor(
                    MemCache.getColor(nodeApp.key, R.color.old_color_3))
            }
        }
    }

    /**
     * Only T_1 and T_2 node types have this card. Null data counts as "show". The first call that
     * shows the card builds it inside dynamicCardsLayout, and later calls only show or hide that
     * same instance.
     */
    private fun updateDoorSensorRender(doorSensorPersonalizationData: PersonalizationData?) {
        if (nodeApp.releaseNodeType != ReleasedNodeType.T_1 && nodeApp.releaseNodeType != ReleasedNodeType.T_2) {
            return
        }
        if (doorSensorPersonalizationData != null && !doorSensorPersonalizationData.isShouldShowInUi) {
            if (doorSensorSpecificCard != null) doorSensorSpecificCard!!.hide()
            return
        } else {
            if (doorSensorSpecificCard == null) {
                val sensitivityLabels = DoorSensorSpecificCard.sensitivityLabels
                doorSensorSpecificCard = DoorSensorSpecificCard(nodeApp, findViewById<LinearLayout>(R.id.dynamicCardsLayout))
            } else doorSensorSpecificCard!!.show()
        }
    }

    /**
     * The grey tint runs last, after all three labels are set.
     */
    private fun updateHealthLabels() {
        setVoltageStatus()
        setTemperatureStatus()
        setSignalStatus()
        tintGreyIfRequired()
    }

    private fun updateNodeInfo() {
        findViewById<TextView>(R.id.name_textview).text = nodeApp.name

        // Dashes in nodeId become colons, so "ab-cd" shows as "eID: ab:cd". A null nodeId leaves
        // the second line empty.
        val eId = if(nodeApp.nodeId==null) "" else "eID: "+ nodeApp.nodeId?.replace(Regex("-"),":")
        // In-wall nodes label address as the load id. All other nodes label it as the app id.
        if (nodeApp.isInWall) {
            val details = String.format("Device Id: %d, Load Id: %s\n%s",
                    nodeApp.nodeShortId,
                    nodeApp.address,
                    eId)
            findViewById<TextView>(R.id.nodeIdTextView).text = details
        } else {
            val details = String.format("Device Id: %d, App Id: %s\n%s",
                    nodeApp.nodeShortId,
                    nodeApp.address,
                    eId)
            findViewById<TextView>(R.id.nodeIdTextView).text = details
        }
        nodeApp.loadInto(findViewById(R.id.pic_imageview), MemCache.getColor(nodeApp.key, R.color.color_3), this, false, null, false, -1)
        // Non-binary icons get a quarter of the grid icon padding on every side.
        if (!nodeApp.hasBinIcon()) {
            val padding = resources.getDimension(R.dimen.padding_grid_icon).toInt() / 4
            findViewById<ImageView>(R.id.pic_imageview).setPadding(padding, padding, padding, padding)
        }

        if (nodeApp.isInWall) {
            findViewById<ImageView>(R.id.nodeTypeImageView).setImageResource(R.drawable.ic_type_sketch_in_wall_2d)
        } else {
            findViewById<ImageView>(R.id.nodeTypeImageView).setImageResource(nodeApp.appType.defaultPic())
        }
        setNodeAppStatusIcon()

        val bitmap = nodeApp.blurBitmap
        if (bitmap != null) {
            findViewById<ImageView>(R.id.header).setImageDrawable(BitmapDrawable(bitmap))
        }

        // The database refetch and appliance-type update run last, after everything above has been
        // drawn.
        refetchNodeDataFromDb()
        updateApplianceType()
    }

    private fun updateNodeNameChangesInDb() {
        // Runs on a background thread. hubId and personalizationData must be non-null, or the !!
        // calls throw.
        thread {
            val hub = MemCache.getHub(hubId!!)
            if (hub != null) {
                hub.updateNode(nodeApp)
                HubDao(App.getInstance()).update(hub)
                MemCache.addHub(hub)
                // The unique name "personalize_<key>name" together with REPLACE means only the
                // latest rename for a node stays queued. Only the name is passed, and every image
                // field is null.
                WorkManager.getInstance().enqueueUniqueWork("personalize_${nodeApp.key}name",
                    ExistingWorkPolicy.REPLACE,
                    EgluWorker.iNetWorkRequest(NodeAppPersonalizationJob::class.java,
                            NodeAppPersonalizationJob.createInputData(hubId, nodeApp.nodeShortId, nodeApp.address, personalizationData!!.name, null, null, false, null, imageState))
                )
                isPicChanged = false
            } else {
                showCrouton("Couldn't update the changes now. Try again later.")
            }
        }
    }

    private fun updateNodePicChangesInDb() {
        // Runs on a new thread, like the name save, and needs the same non-null hubId and
        // personalizationData.
        Thread(Runnable {
            val hub = MemCache.getHub(hubId!!)
            if (hub != null) {
                hub.updateNode(nodeApp)
                HubDao(App.getInstance()).update(hub)
                MemCache.addHub(hub)
                val base64: String?
                val shouldExport: Boolean
                // A changed binary icon sends its on or off base64, chosen by imageState, and asks
                // for export. A changed non-binary icon sends the ico value without export. An
                // unchanged picture sends null.
                if (isPicChanged) {
                    if (personalizationData!!.isBin) {
                        if (imageState == null || imageState != 0) {
                            base64 = personalizationData!!.icoBase64()
                        } else {
                            base64 = personalizationData!!.icoBase64Off()
                        }
                        shouldExport = true
                    } else {
                        base64 = personalizationData!!.ico
                        shouldExport = false
                    }
                } else {
                    base64 = null
                    shouldExport = false
                }
                // imageState is part of the job name, so on and off saves do not replace each
                // other. For key "k" the names are "personalize_k0pic" for state 0 and
                // "personalize_knullpic" for null.
                WorkManager.getInstance().enqueueUniqueWork("personalize_" + nodeApp.key + imageState + "pic",
                    ExistingWorkPolicy.REPLACE,
                    EgluWorker.iNetWorkRequest(NodeAppPersonalizationJob::class.java,
                            NodeAppPersonalizationJob.createInputData(hubId, nodeApp.nodeShortId, nodeApp.address, null, null, base64, shouldExport, null, imageState))
                )
                isPicChanged = false
            } else {
                showCrouton("Couldn't update the changes now. Try again later.")
            }
        }).start()
    }

    /**
     * Confirms before removing a repeater. Only the positive button goes on to
     * promptRemoveNode(false), and any other choice just logs the cancel.
     */
    private fun warnRepeaterRemoval() {
        val builder = AlertDialog.Builder(this, R.style.DayNightDialogStyle)
        builder.setTitle("Confirm")
        builder.setMessage("This device is acting as a network repeater. If you remove this device, some of the devices that are connected to this device may have connectivity issues.")
        val listener = DialogInterface.OnClickListener { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                promptRemoveNode(false)
            } else {
                Timber.d("Device removal has been cancelled")
            }
        }
        builder.setPositiveButton("Remove Repeater Device", listener)
        builder.setNegativeButton("Cancel", listener)
        builder.create().show()
    }

    private fun writeNodeToggleNfcShortcut() {
        // Devices without NFC hardware have no default adapter
        if (NfcAdapter.getDefaultAdapter(this)?.isEnabled == true) {
            // The pending flag and the indefinite message stay until a tag is tapped, and only
            // when an enabled adapter exists.
            setPendingNfcWrite(true)
            showCroutonIndefinite("Tap this device on a NFC tag")
        }
    }

    internal fun changeName() {
        // Read-only sessions return without showing the rename dialog.
        if (isReadOnly) return

        changeNameAlertDialog.show()
    }

    /**
     * Starts a download of remote info for this node's nodeId and logs a manual-refresh event.
     */
    fun handleIrInterfaceRefresh() {
        ServerUtils.downloadRemoteInfo(nodeApp.nodeId)
        EventLogger.clog("eir_manual_refresh")
    }


}

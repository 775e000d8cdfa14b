/*
 * Runs the settings screen for one node app. It answers main-thread event callbacks by refreshing
 * the node info and whichever device-specific cards exist, and it applies picture changes to the
 * node's personalization data. A picture change either stores a cleaned icon name and drops any
 * base64 images, or encodes an image file as base64 JPEG into the on or off slot chosen by
 * imageState. In both cases it then pushes the data to MemCache, updates the views and the
 * database, and logs where the picture came from.
 */
package com.solvonor.android.activities

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.Html
import android.util.Base64
import com.solvonor.android.App
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.PDataExtras
import com.solvonor.android.data.objects.PersonalizationData
import com.solvonor.android.data.objects.getUpdateText
import com.solvonor.android.utils.EventLogger
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.Utils
import com.solvonor.android.views.AdvancedSettingsCard
import com.solvonor.android.views.EnergyMeterSpecificCard
import com.solvonor.android.views.LockSpecificCard
import com.solvonor.android.views.MeteringSpecificCard
import com.solvonor.android.views.NodeAppRoomView
import com.solvonor.android.views.SipDeviceSpecificCard
import java.io.ByteArrayOutputStream
import remotes.data.persist.PersonalizationExtrasStore

class NodeSettingsActivity : BaseLoggedInActivity(), NodeAppRoomView.RoomChangedListener {
    private lateinit var  nodeApp: NodeApp
    private var hubId: String? = null
    private var personalizationData: PersonalizationData? = null
    private var isPicChanged = false
    /**
     * Only the value 1 targets the on-image slot; null or any other value writes the off-image
     * slot.
     */
    private var imageState: Int? = null
    private var advancedSettingsCard: AdvancedSettingsCard? = null
    private var vdpSpecificCard: SipDeviceSpecificCard? = null
    private var meteringSpecificCard: MeteringSpecificCard? = null
    private var energyAppCard: EnergyMeterSpecificCard? = null
    private var lockControllerCard: LockSpecificCard? = null
    /**
     * Millisecond time of the last throttled refresh; it starts at 0, so the first Refresh event
     * always passes the check.
     */
    private var lastRefreshTime: Long = 0

    private fun handlePicChanges(file: String, isIcon: Boolean, isCapturedFromCamera: Boolean) {
        // Choosing the file that is already the icon does nothing, and nothing is logged.
        if (file != nodeApp.icon) {
            // The bin flag is true for an encoded image file and false for a named icon.
            personalizationData!!.setBin(!isIcon)
            if (isIcon) {
                // Day and night prefixes are stripped so one name covers both variants, for
                // example "night_lamp" becomes "lamp".
                val cleanFile = file.replace("day_", "").replace("night_", "")
                personalizationData!!.setIco(cleanFile)
                personalizationData!!.setIcoBase64(null)
                personalizationData!!.setIcoBase64Off(null)
                // Stored extras for this key are deleted so the cleared base64 images are not
                // restored from storage later.
                PersonalizationExtrasStore.delete(App.getInstance().selectedPlaceId, personalizationData!!.key)
            } else {
                val bitmap = BitmapFactory.decodeFile(file)
                val baos = ByteArrayOutputStream()
                // The file is decoded at full size and re-encoded at quality 100, so the base64
                // string grows with the image.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                Utils.printSize(bitmap)
                val encoded = String(
                    Base64.encode(baos.toByteArray(), Base64.NO_WRAP)
                )
                personalizationData!!.setIco(null)
                if (imageState != 1) {
                    personalizationData!!.setIcoBase64Off(encoded)
                } else {
                    personalizationData!!.setIcoBase64(encoded)
                }

                // Both slots are persisted together, so the slot not written here keeps whatever
                // value it already held.
                PersonalizationExtrasStore.addData(
                    App.getInstance().selectedPlaceId, arrayListOf(
                        PDataExtras(
                            personalizationData!!.key,
                            personalizationData!!.icoBase64(),
                            personalizationData!!.icoBase64Off()
                        )
                    )
                )
            }
            isPicChanged = true
            MemCache.updatePersonalizationData(
                hubId!!,
                nodeApp.nodeShortId,
                nodeApp.address,
                personalizationData
            )
            updateNodeInfo()
            updateNodePicChangesInDb()
            updateChangePicViewIfStillBeingShown()
            // An icon is checked first; the camera flag only decides between the two photo events.
            if (isIcon){
                EventLogger.clog("action_change_picture_icon")
            } else if (isCapturedFromCamera){
                EventLogger.clog("action_change_picture_camera")
            } else {
                EventLogger.clog("action_change_picture_gallery")
            }
        }
    }

    fun onEventMainThread(e: Events.EnergyAvailable) {
        energyAppCard?.refresh()
    }

    fun onEventMainThread(e: Events.ReadingAvailable) {
        meteringSpecificCard?.refresh()
        energyAppCard?.refresh()
    }

    fun onEventMainThread(e: Events.NodeToggledAtHardware) {
        val app = MemCache
            .getApp(e.data.hubId!!, e.data.nodeId, e.data.appId.toByte())
        app?.let{
            playTone(it)
        }
        // The notice and view refresh happen even when MemCache has no matching app and no tone
        // plays.
        showCrouton(e.data.getUpdateText())
        updateNodeInfo()
        refreshDynamicViews()
    }

    fun onEventMainThread(e: Events.Refresh) {
        // Refresh the dynamic views at most once per second
        if (System.currentTimeMillis() - lastRefreshTime > 1000) {
            lastRefreshTime = System.currentTimeMillis()
            refreshDynamicViews()
        }
    }

    fun onEventMainThread(e: Events.NodeUpdated) {
        updateNodeInfo()
        val app = MemCache
            .getApp(e.hubId, e.nodeId, e.appId)
        app?.let{
            playTone(it)
        }
    }

    fun onEventMainThread(event: Events.RefreshRoutingInfo) {
        advancedSettingsCard?.refresh()
    }

    fun onEventMainThread(e: Events.VdpStreamerDownloaded?) {
        vdpSpecificCard?.onVdpAppDownloaded(this)
    }

    fun onEventMainThread(e: Events.AppsStateUpdate) {
        updateNodeInfo()
    }

    fun onEventMainThread(event: Events.OperationFailed) {
        showCrouton(Html.fromHtml(event.info.failureMessage))
    }

    fun onEventMainThread(e: Events.RefreshLockData) {
        // Lock data events for other nodes are ignored.
        if (e.geteId() == nodeApp.nodeId) {
            lockControllerCard?.refresh()
        }
    }

    fun onEventMainThread(personalizationDataDownloaded: Events.PersonalizationDataDownloaded) {
        updateNodeInfo()
    }

    fun onEventMainThread(event: Events.OperationModeUpdated) {
        updateDoorSensorRender(MemCache
            .getPersonalizationData(nodeApp.hubId, nodeApp.nodeShortId, 2.toByte()))
    }

    fun onEventMainThread(event: Events.MetaDataUpdated) {
        // Metadata is reloaded only when both the hub and the node short id match this screen.
        if(hubId == event.hubId) {
            if(nodeApp.nodeShortId == event.nodeId) {
                this.refreshNodeData()
            }
        }
    }

}

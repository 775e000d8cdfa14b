/*
 * Binds one row of a list that mixes rooms, node apps and IP cameras, each row with a checkbox
 * that edits a shared AccessList of per-hub entries. bind picks a type-specific binder from the
 * item's runtime type. That binder fills the row's views, sets the checkbox from the list and
 * attaches a listener. Checking or unchecking calls the add or remove helpers, which find the hub
 * entry by hubId and edit its nodeAppIds. The helpers then have the adapter redraw every row, so
 * rooms and things that share apps show the new state.
 */
package com.solvonor.android.activities

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norletra.android.R
import com.solvonor.android.data.enums.AccessType
import com.solvonor.android.data.objects.AccessList
import com.solvonor.android.data.objects.IpCamera
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.Room
import com.solvonor.android.utils.MemCache

import kotlinx.android.extensions.LayoutContainer

class NodeAppsWithRoomsAdapterViewHolder(
    itemView: View,
    private val nodeAppsWithRoomsAdapter: NodeAppsWithRoomsAdapter
) : RecyclerView.ViewHolder(itemView), LayoutContainer {

    override val containerView: View
        get() = itemView

    /**
     * Adds the camera under its hub's entry, or creates an entry with SELECTED_ACCESS when the hub
     * has none; a camera with id 7 is stored as "ipcam:7".
     */
    private fun addCameraSelected(accessList: AccessList, cam: IpCamera) {
        // find in accessList the access for hubId and add nodeId
        val ipcam = "ipcam:"+cam.id
        // Because of the break below, only the first entry whose hubId matches is edited; the
        // contains check keeps an id from being listed twice.
        var aFound = false
        for (it in accessList.accesses) {
            if (it.hubId == cam.hubId) {
                aFound = true
                if (!it.nodeAppIds.contains(ipcam))
                    it.nodeAppIds.add(ipcam)
                break
            }
        }
        if (!aFound) {
            val access= AccessList.HubAccess()
            access.hubId= cam.hubId
            access.nodeAppIds= arrayListOf(ipcam)
            access.accessType= AccessType.SELECTED_ACCESS
            accessList.accesses.add(access)
        }
        nodeAppsWithRoomsAdapter.notifyDataSetChanged()
    }

    /**
     * Runs the same search as for cameras, once for each app, so checking a room can add many apps
     * across several hubs and create one new entry per hub not yet present. Ids take the form
     * nodeShortId:address, so nodeShortId a1 with address 3 becomes "a1:3".
     */
    private fun addThingSelected(accessList: AccessList, vararg apps: NodeApp) {
        // find in accessList the access for hubId and add nodeId
        for (nodeApp in apps) {
            val nodeId = "${nodeApp.nodeShortId}:${nodeApp.address.toInt()}"
            var aFound = false
            for (it in accessList.accesses) {
                if (it.hubId == nodeApp.hubId) {
                    aFound = true
                    if (!it.nodeAppIds.contains(nodeId))
                        it.nodeAppIds.add(nodeId)
                    break
                }
            }
            if (!aFound) {
                val access = AccessList.HubAccess()
                access.hubId = nodeApp.hubId
                access.nodeAppIds = arrayListOf(nodeId)
                access.accessType = AccessType.SELECTED_ACCESS
                accessList.accesses.add(access)
            }
        }
        // Called once after the whole batch rather than once per app.
        nodeAppsWithRoomsAdapter.notifyDataSetChanged()
    }

    private fun bindCamera(camera: IpCamera, accessList: AccessList) {
        containerView.findViewById<TextView>(R.id.title_camera_textview).text = camera.name
        // Requires a non-null camera id; when no image is cached, the placeholder drawable is
        // shown.
        val bitmap = MemCache.getCamImg(camera.id!!.toInt())
        if (bitmap == null)
            containerView.findViewById<ImageView>(R.id.pic_cam_imageview)?.setImageResource(R.drawable.no_photo_available)
        else {
            containerView.findViewById<ImageView>(R.id.pic_cam_imageview)?.setImageBitmap(bitmap)
        }
        // The listener is cleared before isChecked is set, so restoring the state of a recycled
        // row does not fire the previous item's listener and add or remove ids.
        containerView.findViewById<CheckBox>(R.id.selectedCameraCheckbox).setOnCheckedChangeListener(null)
        containerView.findViewById<CheckBox>(R.id.selectedCameraCheckbox).isChecked = accessList.contains(camera)

        containerView.findViewById<CheckBox>(R.id.selectedCameraCheckbox).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                addCameraSelected(accessList, camera)
            } else {
                removeCameraSelected(accessList, camera)
            }
        }
    }

    private fun bindRoom(room: Room, accessList: AccessList) {
        containerView.findViewById<TextView>(R.id.roomNameTextView)?.text = room.name
        // The room's apps are read once at bind time, and the listener below acts on that captured
        // list.
        val roomThings = MemCache.getVisibleApps(room)
        containerView.findViewById<CheckBox>(R.id.selectRoomCheckBox).setOnCheckedChangeListener(null)
        containerView.findViewById<CheckBox>(R.id.selectRoomCheckBox).isChecked = accessList.contains(room)

        containerView.findViewById<CheckBox>(R.id.selectRoomCheckBox).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Checking a room selects every one of these apps, and unchecking it removes them
                // all, including apps selected one by one earlier.
                addThingSelected(accessList, *roomThings.toTypedArray())
            } else {
                removeThingSelected(accessList, *roomThings.toTypedArray())
            }
        }

    }

    private fun bindThing(app: NodeApp, accessList: AccessList) {
        containerView.findViewById<TextView>(R.id.title_textview)?.text = app.name
        containerView.findViewById<ImageView>(R.id.pic_imageview)?.apply {
            app.loadInto(this, R.color.color_2, context)
        }

        containerView.findViewById<TextView>(R.id.camIdTextView)?.text = "nId: ${app.nodeShortId} appId: ${app.address.toInt()}"

        containerView.findViewById<CheckBox>(R.id.selectedCheckbox).setOnCheckedChangeListener(null)
        containerView.findViewById<CheckBox>(R.id.selectedCheckbox).isChecked = accessList.contains(app)

        containerView.findViewById<CheckBox>(R.id.selectedCheckbox).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                addThingSelected(accessList, app)
            } else {
                removeThingSelected(accessList, app)
            }
        }
    }

    /**
     * Removes "ipcam:<id>" from the first matching hub entry and changes nothing when no entry has
     * the camera's hub. The hub entry stays in the list even when its ids become empty.
     */
    private fun removeCameraSelected(accessList: AccessList, cam: IpCamera) {
        // find in accessList the access for hubId and remove the camera id
        for (it in accessList.accesses) {
            if (it.hubId == cam.hubId) {
                val ip= "ipcam:"+cam.id
                if (it.nodeAppIds.contains(ip))
                    it.nodeAppIds.remove(ip)
                break
            }
        }
        nodeAppsWithRoomsAdapter.notifyDataSetChanged()
    }

    /**
     * For each app, removes its nodeShortId:address id from the first entry with the same hubId;
     * apps whose hub has no entry are skipped.
     */
    private fun removeThingSelected(accessList: AccessList, vararg apps: NodeApp) {
        // find in accessList the access for hubId and remove nodeId
        for (nodeApp in apps) {
            for (it in accessList.accesses) {
                if (it.hubId == nodeApp.hubId) {
                    val nodeId = "${nodeApp.nodeShortId}:${nodeApp.address.toInt()}"
                    if (it.nodeAppIds.contains(nodeId))
                        it.nodeAppIds.remove(nodeId)
                    break
                }
            }
        }
        nodeAppsWithRoomsAdapter.notifyDataSetChanged()
    }

    /**
     * Items that are not a Room, NodeApp or IpCamera are left unbound, so the row keeps whatever
     * it last showed.
     */
    fun bind(item: Any, accessList: AccessList) {
        if (item is Room)
            bindRoom(item, accessList)
        else if (item is NodeApp)
            bindThing(item, accessList)
        else if (item is IpCamera)
            bindCamera(item, accessList)
    }
}

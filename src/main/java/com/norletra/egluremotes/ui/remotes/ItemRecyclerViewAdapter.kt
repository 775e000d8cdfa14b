/*
 * Shows each RemoteButton as a tappable tile with an icon and a label taken from app resources,
 * and sends an IR play command when the tile is tapped. onCreateViewHolder inflates the row
 * layout, and ItemViewHolder keeps its label and image views. onBindViewHolder looks up the
 * button's string-array resource, whose first entry names a drawable and whose second is the
 * label, and then wires the click. A click sends the command straight to the hub over the LAN when
 * hub info is available, and otherwise through the server.
 */
package com.norletra.egluremotes.ui.remotes

import android.content.Context
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.norletra.android.R
import com.solvonor.android.localloop.HubInfoHolder
import com.solvonor.android.localloop.HubProcessor
import com.solvonor.android.localloop.utils.HubInfo
import com.solvonor.android.utils.EventLogger
import com.solvonor.android.utils.ServerUtils

import java.util.ArrayList

import remotes.data.RemoteButton

import timber.log.Timber

class ItemRecyclerViewAdapter(
    private val context: Context,
    private val arrayList: ArrayList<RemoteButton>,
    val vibrator: Vibrator,
)
    : RecyclerView.Adapter<ItemRecyclerViewAdapter.ItemViewHolder>() {
    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Each bind sets the whole tile again, including a new click listener, so a recycled holder
     * never keeps the previous button's image, label or command.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

        Timber.d(arrayList[position].layoutIdHelper)
        // getIdentifier returns 0 when no array resource has the name in layoutIdHelper; that case
        // is handled below.
        val buttonVal =
            context.resources.getIdentifier(
                arrayList[position].layoutIdHelper,
                "array",
                context.packageName)
        var buttonInfo = arrayOf<String>("","")
        // With no resource there is no drawable name, and the label falls back to the button's
        // name, or "Undefined" when the name is null.
        if (buttonVal == 0) {
            buttonInfo[0] =""
            buttonInfo[1] = if (arrayList[position].name != null){
                arrayList[position].name.toString()
            }
            else "Undefined"
        } else {
            //Get values for button from the string-array resource
            buttonInfo = context.resources.getStringArray(buttonVal)
        }
        // An empty first entry means the button has no icon, so the id stays null and the image is
        // hidden.
        val remoteButtonId =  if (buttonInfo[0] != ""){
                                    context.resources.getIdentifier(buttonInfo[0],
                                  "drawable", context.packageName)}
                               else null
        //show the button's drawable, or hide the image when it has none
        if (remoteButtonId != null) {
            holder.itemPic.visibility = View.VISIBLE
            holder.itemPic.setImageDrawable(context.resources.getDrawable(remoteButtonId))
        }
        else holder.itemPic.visibility = View.GONE
        holder.itemLabel.text = buttonInfo[1].toString()

        // The listener captures this bind's position and buttonInfo, and the toast shows the label
        // resolved here.
        holder.itemView.findViewById<LinearLayout>(R.id.favLayoutTile).setOnClickListener {
            EventLogger.clog("eir_play_button")

            // The cast throws unless the adapter was built with a RemoteListActivity as its
            // context.
            val nodeApp = (context as RemoteListActivity).nodeApp
            // Gives a 50 ms buzz as tap feedback.
            vibrator.vibrate(50)

            // 1. determine whether the hub and node are reacheable in LAN
            // 2. if they are send the command by unicast
            // 3. otherwise relay it through the server
            val hubInfo: HubInfo? = if (nodeApp.isHubReacheableInLan) HubInfoHolder.getHubInfo(nodeApp.hubId) else null
            if (hubInfo != null) {
                val hIp = hubInfo.ipAddress
                val hPort = hubInfo.port

                // toByte keeps only the low 8 bits, so an id of 300 is sent as 44 in the LAN
                // packet.
                val remoteId = arrayList[position].remoteId.toByte()
                val buttonId = arrayList[position].buttonId.toByte()
                val sendOnly = false

                val hubProcessor = HubProcessor.getInstance()
                // 1 is the protocol version
                val playPacket = hubProcessor.createPlayIrPacket(nodeApp.hub, nodeApp.nodeShortId, nodeApp.bitMask, hIp, hPort,
                    1, byteArrayOf(remoteId, buttonId), sendOnly)

                hubProcessor.send(playPacket)
            } else {
                // The server path passes the ids as they are, without the byte narrowing.
                val remoteId = arrayList[position].remoteId
                val buttonId = arrayList[position].buttonId
                val sendOnly = false

                ServerUtils.requestPlayIr(nodeApp, remoteId, buttonId, sendOnly)
            }

            Toast.makeText(context, "Playing " + buttonInfo[1], Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_custom_row_layout, parent, false)
        return ItemViewHolder(v)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLabel: TextView
        val itemPic: ImageView

        init {
            itemLabel = itemView.findViewById(R.id.item_label)
            itemPic = itemView.findViewById(R.id.item_pic)
        }
    }
}

/*
 * Shows saved IR remote shortcuts as a grid of tiles, keyed by remote id with a label for each.
 * Positions index the map through elementAt on its keys and values. A tap outside selection mode
 * plays the shortcut, sending it straight to the hub over the LAN when the hub is reachable and
 * cached, or through the server otherwise. In selection mode a tap stores one RemoteButton in the
 * view model and returns to the activity. A long press opens the matching virtual scene for
 * editing.
 */
package com.solvonor.android.activities.adapters

import android.content.Context
import android.content.Intent
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.norletra.android.R
import com.norletra.egluremotes.ui.remotes.RemoteListActivity
import com.norletra.egluremotes.ui.remotes.VirtualSceneActivity
import com.norletra.egluremotes.ui.remotes.viewmodels.RemoteListViewModel
import com.solvonor.android.App
import com.solvonor.android.localloop.HubInfoHolder
import com.solvonor.android.localloop.HubProcessor
import com.solvonor.android.utils.EventLogger
import com.solvonor.android.utils.ServerUtils
import java.util.HashMap
import remotes.data.EGluDeviceRemoteInfo
import remotes.data.RemoteButton
import remotes.data.persist.RemotesFileStore

/**
 * context must be a RemoteListActivity, since the click handlers cast it. Keys and values of
 * titles are read by the same position, and both follow the map's iteration order, so a label
 * stays paired with its remote id while the map is unchanged.
 */
class RemoteShortCutGridAdapter(
    private val context: Context,
    private val titles: HashMap<Int, String>,
    private val vibrator: Vibrator,
    private val selectionMode: Boolean,
    private val viewModel: RemoteListViewModel
) : RecyclerView.Adapter<RemoteShortCutGridAdapter.InitializeData>() {
    inner class InitializeData(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.grid_text)
        val shortCutTile: MaterialCardView = itemView.findViewById(R.id.shortCutTile)

    }

    override fun getItemCount(): Int {
        // One tile for each shortcut entry.
        return titles.size
    }

    override fun onBindViewHolder(holder: InitializeData, i: Int) {
        // elementAt walks the collection, so each bind costs time linear in the number of
        // shortcuts.
        holder.title.text = titles.values.elementAt(i)

        holder.shortCutTile.setOnClickListener {
            if (!selectionMode) {
                EventLogger.clog("eir_play_button")
                Toast.makeText(
                    context,
                    "Playing " + titles.values.elementAt(i),
                    Toast.LENGTH_SHORT
                ).show()
                // Throws ClassCastException if the adapter was built with any other context.
                val nodeApp = (context as RemoteListActivity).nodeApp
                vibrator.vibrate(50)
                val isLocalLoopOn = nodeApp.isHubReacheableInLan
                // When the hub is reachable on the LAN and its info is cached, the play command goes
                // straight to the hub; otherwise it is sent through the server.
                val hubInfo = if (isLocalLoopOn) HubInfoHolder.getHubInfo(nodeApp.hubId) else null
                if (hubInfo != null) {
                    val ip = hubInfo.ipAddress
                    val port = hubInfo.port
                    val hubProcessor = HubProcessor.getInstance()
                    // The LAN payload is the remote id truncated to a byte followed by 1. For
                    // example, id 300 is sent as 44, while the server path below sends the full
                    // int.
                    val data = byteArrayOf(titles.keys.elementAt(i).toByte(), 1)
                    val packet = hubProcessor.createPlayIrPacket(
                        nodeApp.hub,
                        nodeApp.nodeShortId,
                        nodeApp.bitMask,
                        ip,
                        port,
                        1,
                        data,
                        true
                    )
                    hubProcessor.send(packet)
                } else {
                    ServerUtils.requestPlayIr(nodeApp, titles.keys.elementAt(i), 1, true)
                }
            } else {
               // Only one shortcut may be selected: the first tap records it and navigates back,
               // and later taps only show a toast.
               if(viewModel.selectedButtons.size<1){
                   val button = RemoteButton()
                   button.remoteId = titles.keys.elementAt(i)
                   button.buttonId = 1
                   // The helper id is built from the label shown on the tile, for example
                   // "rem_TV".
                   button.layoutIdHelper = "rem_${holder.title.text}"
                   viewModel.selectedButtons.add(button)
                   holder.title.setTextColor(App.getInstance().resources.getColor(R.color.colorSelected))
                   (context as RemoteListActivity).setResultAndNavigateBack(holder.title.text, true)
               } else {
                   Toast.makeText(context,"Only one shortcut can be selected.",Toast.LENGTH_SHORT).show()
               }
            }
        }
        // Looks up the stored remote data for this node and the scene whose id is this tile's key.
        // The scene extra is null when no data is stored or it is not EGluDeviceRemoteInfo.
        // Returning true consumes the long press, so no click follows it.
        holder.shortCutTile.setOnLongClickListener { view ->
            val data = RemotesFileStore[(context as RemoteListActivity).nodeApp.nodeId]
            val intent = Intent(context, VirtualSceneActivity::class.java). also {
                it.putExtra("other_data",context.nodeApp)
                it.putExtra("is_editable", true)
                it.putExtra(
                    "virtualScene",
                    (data?.value as? EGluDeviceRemoteInfo)?.findScene(titles.keys.elementAt(i))
                )
            }
            ContextCompat.startActivity(context,intent,null)
            true
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InitializeData {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.eir_shortcut_tile, parent, false)
        return InitializeData(view)
    }

    /**
     * Every position gets its own view type, so RecyclerView never hands a holder bound at one
     * position to another.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}

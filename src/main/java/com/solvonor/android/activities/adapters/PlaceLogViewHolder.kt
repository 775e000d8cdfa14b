/*
 * Binds one PlaceActivityLog entry to a list row, filling its icon, name, HTML update line,
 * relative timestamp and click action. updateView first clears state a recycled row may still
 * hold, then follows one of three paths. The first is an entry that resolves to a cached NodeApp,
 * the second is a hub-level entry with node id -1 or 0, and the third clears name and update text.
 * drawIconForType and setAppUpdateText map the log type and actionId to drawables for the first
 * two paths. Add-node and delete-node entries are overwritten at the end with a released-node
 * icon, name and text.
 */
package com.solvonor.android.activities.adapters

import android.content.Intent
import android.text.Html
import android.text.SpannableString
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.norletra.android.R
import com.norletra.pb.data.PlaceActivityLog
import com.solvonor.android.App
import com.solvonor.android.data.enums.AppType
import com.solvonor.android.data.enums.IftttType
import com.solvonor.android.data.enums.NodeDataType
import com.solvonor.android.data.enums.ReleasedNodeType
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.getIntent
import com.solvonor.android.data.objects.getNodeCRUDupdate
import com.solvonor.android.data.objects.getUpdateText
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.Utils
import com.solvonor.android.utils.initGridColors

/**
 * View references are looked up once when the holder is created, so each bind only changes their
 * content.
 */
class PlaceLogViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val picImageView: ImageView = view.findViewById(R.id.pic_imageview)
    private val nameTextView: TextView = view.findViewById(R.id.name_textview)
    private val updateTextView: TextView = view.findViewById(R.id.update_textview)
    private val timeSinceTextView: TextView = view.findViewById(R.id.time_since_textview)
    private val offlineImageView: ImageView = view.findViewById(R.id.offlineImageView)

    /**
     * Sets a type-specific icon for camera, rule, scene, add-node and settings-change entries and
     * returns true. For any other type it leaves the view as it is and returns false, so
     * updateView can fall back to the hub image.
     */
    private fun drawIconForType(data: PlaceActivityLog, view: ImageView): Boolean {
        var scaleType = ImageView.ScaleType.CENTER_INSIDE
        val iconResource = when (NodeDataType.valueFromString(data.type)) {
            NodeDataType.ADD_CAMERA, NodeDataType.EDIT_CAMERA, NodeDataType.DEL_CAMERA -> R.drawable.ic_stat_av_videocam
            NodeDataType.EDIT_RULE, NodeDataType.ADD_RULE,
            NodeDataType.DEL_RULE, NodeDataType.ENABLE_RULE,
            NodeDataType.DISABLE_RULE -> {
                // Rule entries look up the rule by dataId: a time-based rule gets ic_do, and any
                // other rule, or one missing from MemCache, gets ic_if.
                val ifttt = MemCache.getIfttt(data.dataId)
                if (ifttt != null && ifttt.type == IftttType.TIME_BASED) {
                    R.drawable.ic_do
                } else {
                    R.drawable.ic_if
                }.also {
                    // also runs after whichever branch was taken, so every rule icon is stretched
                    // with FIT_XY.
                    scaleType = ImageView.ScaleType.FIT_XY
                }
            }
            NodeDataType.ADD_SCENE, NodeDataType.EDIT_SCENE, NodeDataType.DEL_SCENE -> R.drawable.asset_default
            NodeDataType.ADD_NODE,
            NodeDataType.S_CHANGE -> R.drawable.ic_settings
            else -> 0
        }
        // A resource of 0 means no mapping, so neither the image nor the scale type is touched.
        if (iconResource != 0) {
            view.setImageResource(iconResource)
            view.scaleType = scaleType
        }
        return iconResource != 0
    }

    /**
     * Renders the update text as HTML, then picks a start drawable from the log type and actionId.
     * sceneId is the end drawable and is non-zero only for SCENE entries.
     */
    private fun setAppUpdateText(data: PlaceActivityLog, updateText: String, app: NodeApp?) {
        updateTextView.text = Html.fromHtml(updateText)
        val type = NodeDataType.valueFromString(data.type)
        // Passing 0 to setCompoundDrawablesWithIntrinsicBounds means no drawable in that position,
        // so non-scene entries get no end icon.
        val sceneId = if (type == NodeDataType.SCENE) R.drawable.ic_panorama_black_24dp else 0
        when {
            type == NodeDataType.PERSONALIZE_NODE_APP -> updateTextView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_panorama_black_24dp, 0, sceneId, 0
            )
            type == NodeDataType.OPERATION || type == NodeDataType.FAILURE ||
                    type == NodeDataType.FAILURE_RULE || type == NodeDataType.SCENE || type == NodeDataType.IFTTT -> when {
                // For these types, actionId 0 shows off or a red open lock, and 1 shows on or a
                // green lock. 2 shows on for every app, and any other value keeps the drawables
                // updateView cleared. Example: a SCENE entry with actionId 1 on a non-lock app
                // gets ic_u_turn_on at the start and the panorama icon at the end.
                data.actionId == 0 -> when {
                    app != null && app.appType == AppType.LOCK_CONTROLLER -> updateTextView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.asset_lock_open_red, 0, sceneId, 0
                    )
                    else -> updateTextView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_u_turn_off, 0, sceneId, 0
                    )
                }
                data.actionId == 1 -> when {
                    app != null && app.appType == AppType.LOCK_CONTROLLER -> updateTextView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.asset_lock_green, 0, sceneId, 0
                    )
                    else -> updateTextView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_u_turn_on, 0, sceneId, 0
                    )
                }
                data.actionId == 2 -> updateTextView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_u_turn_on, 0, sceneId, 0
                )
                else -> {
                }
            }
            // Connectivity changes: actionId 0 shows the offline state icon and 1 shows the online
            // one.
            type == NodeDataType.FLUCTUATIONS -> when {
                data.actionId == 0 -> updateTextView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.node_state_offline, 0, sceneId, 0
                )
                data.actionId == 1 -> updateTextView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.node_state_online, 0, sceneId, 0
                )
                else -> {
                }
            }
            // Any other type gets a drawable only when an app exists and the type is EVENT. The
            // drawable is resolved by name from the app's status icon for this actionId.
            app != null -> {
                val resourceText = app.getStatusIco(data.actionId)
                if (type == NodeDataType.EVENT) {
                    var imageResource =
                        Utils.getImageResource(App.getInstance().applicationContext, resourceText)
                    // getImageResource yields 0 when the name resolves to nothing, so the icon
                    // falls back to a generic on/off icon chosen by actionId.
                    if (imageResource == 0) {
                        imageResource = if (data.actionId == 0) {
                            R.drawable.ic_someone_turn_off
                        } else {
                            R.drawable.ic_someone_turn_on
                        }
                    }
                    val drawStart = itemView.context.resources.getDrawable(imageResource)
                    val drawEnd = if (sceneId != 0)
                        itemView.context.resources.getDrawable(sceneId)
                    else null

                    updateTextView.setCompoundDrawablesWithIntrinsicBounds(drawStart, null, drawEnd, null)
                }
            }
        }
    }

    fun updateView(data: PlaceActivityLog) {
        val cache = MemCache
        // The listener captures this entry: getIntent may give an Intent to start or an
        // AlertDialog to show, and anything else, including null, makes the tap do nothing.
        itemView.setOnClickListener {
            val `object` = data.getIntent(itemView.context)
            if (`object` != null) {
                if (`object` is Intent) {
                    itemView.context.startActivity(`object`)
                } else if (`object` is AlertDialog) {
                    `object`.show()
                }
            }
        }

        var app: NodeApp? = null
        // hubId must be set; a null hubId throws here before anything is drawn.
        val hubId = data.hubId!!
        app = cache.getAppByShortAddressAndAppId(hubId, data.nodeId, data.appId)
        // An entry with appId 0 that matches no app retries with app id 1 on the same node.
        if (app == null && data.appId == 0) {
            app = cache.getAppByShortAddressAndAppId(hubId, data.nodeId, 1)
        }
        // Clears the offline badge, padding, image and update drawables, so nothing from a
        // previously bound entry survives the paths below.
        offlineImageView.visibility = View.GONE
        picImageView.setPadding(0, 0, 0, 0)
        picImageView.setImageResource(0)
        updateTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        if (app != null) {
            val nodePersonalizationData =
                cache.getPersonalizationData(app.hubId, app.nodeShortId, app.address)
            var colors = cache.getColor(app.key)
            // A color of 0 means the grid colors are not cached yet, so they are initialised and
            // read once more.
            if (colors == 0) {
                initGridColors()
                colors = cache.getColor(app.key)
            }
            app.loadInto(
                picImageView,
                colors,
                itemView.context,
                false,
                ImageView.ScaleType.CENTER_CROP,
                false,
                data.actionId
            )
            val nameText = app.getName()
            var name: SpannableString = nameText
            // A non-empty personalised name replaces the app's own name.
            nodePersonalizationData?.let {
                if (!TextUtils.isEmpty(it.name))
                    name = SpannableString(it.name)
            }

            nameTextView.text = name
            val updateText = data.getUpdateText(app)
            if (updateText != null) {
                updateTextView.visibility = View.VISIBLE
                setAppUpdateText(data, updateText, app)
            } else {
                updateTextView.visibility = View.GONE
            }

            // Entries from a local-loop operation show the offline badge next to the row.
            if (data.localLoopOperation) {
                offlineImageView.visibility = View.VISIBLE
            }
        } else if (data.nodeId == -1 || data.nodeId == 0) {
            val hubPersonalizationData = cache.getPersonalizationData(hubId, 0, 0)
            val color = itemView.context.resources.getColor(R.color.color_surface)
            picImageView.setBackgroundColor(color)
            val handled = drawIconForType(data, picImageView)
            val hub = cache.getHub(hubId)
            if (!handled && hub != null) {
                hub.loadInto(picImageView, itemView.context)
                // Sets the surface color as the background again after the hub image has been
                // loaded.
                picImageView.setBackgroundColor(color)
            }

            // Falls back to "Unknown" when the hub is not cached, and a non-empty personalised hub
            // name wins over both.
            var name = hub?.name() ?: "Unknown"
            hubPersonalizationData?.let {
                if (!TextUtils.isEmpty(it.name))
                    name = it.name
            }
            nameTextView.text = name
            val updateText = data.getUpdateText()
            if (updateText == null) {
                updateTextView.visibility = View.GONE
            } else {
                updateTextView.visibility = View.VISIBLE
                updateTextView.text = Html.fromHtml(updateText)
                updateTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        } else {
            // No app and no hub-level node id: only the text is cleared, and the image keeps the
            // blank state from the reset.
            nameTextView.text = null
            updateTextView.text = null
        }

        // capturedAt is read as epoch milliseconds. Entries under a week old show a span such as
        // minutes or days ago plus the time, and older ones show a date and time.
        timeSinceTextView.text = DateUtils.getRelativeDateTimeString(
            App.getInstance(),
            data.capturedAt.toLong(),
            DateUtils.MINUTE_IN_MILLIS,
            DateUtils.WEEK_IN_MILLIS,
            0
        )

        // Runs after whichever path above, overriding icon, padding, name and update text for add
        // and delete node entries. actionId indexes ReleasedNodeType.values(), so it must lie
        // within that enum's range or this line throws.
        if (data.type == NodeDataType.ADD_NODE.name || data.type == NodeDataType.DEL_NODE.name) {
            val type = ReleasedNodeType.values()[data.actionId]
            picImageView.setImageResource(type.drawableResource)
            val padding =
                picImageView.context.resources.getDimension(R.dimen.padding_small).toInt()
            picImageView.setPadding(padding, padding, padding, padding)
            picImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            picImageView.setBackgroundColor(itemView.context.resources.getColor(R.color.color_surface))
            nameTextView.setText(type.getName())
            updateTextView.text = Html.fromHtml(data.getNodeCRUDupdate())
        }
    }
}

/*
 * Shows a place's node apps as a RecyclerView grid of tiles read from MemCache, ordered by the
 * place's saved sort order, and turns taps into a device toggle sent through ServerUtils, a
 * type-specific control dialog, a settings or notifications screen, or a pick in selection mode.
 * The adapter builds its list in readNodesFromMemCache and rebuilds it in triggerDataSetChanged,
 * while the inner NodeGridItemHolder binds each tile in updateNode and routes clicks back to the
 * adapter's toggle and dialog helpers. The two share the selected app, the network flag, the
 * latest dialog and its helper object, and the running toggle animations per holder. The context
 * passed in must be a BaseLoggedInActivity, because the activity getter casts it and the tap,
 * dialog and biometric paths use that cast.
 */
package com.solvonor.android.activities.adapters

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.hardware.ConsumerIrManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.airbnb.lottie.LottieAnimationView
import com.solvonor.android.activities.thingsrearrangehelper.ItemTouchHelperViewHolder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norletra.android.R
import com.norletra.data.PlaceSortOrder
import com.norletra.egluremotes.ui.remotes.RemoteListActivity
import com.solvonor.android.App
import com.solvonor.android.activities.ActivityLogScreen
import com.solvonor.android.activities.AddNodeActivity
import com.solvonor.android.activities.BaseActivity
import com.solvonor.android.activities.BaseLoggedInActivity
import com.solvonor.android.activities.DoorSensorCalibrationActivity
import com.solvonor.android.activities.MotorControllerCalibrationActivity
import com.solvonor.android.activities.NodeSettingsActivity
import com.solvonor.android.data.enums.AppType
import com.solvonor.android.data.enums.ReleasedNodeType
import com.solvonor.android.data.objects.AppCurrentStatus
import com.solvonor.android.data.objects.EnergyMeteringData
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.Room
import com.solvonor.android.data.objects.Status
import com.solvonor.android.receivers.SelectionListener
import com.solvonor.android.utils.EventLogger
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.NetworkUtils
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.utils.Utils
import com.solvonor.android.views.DosControllerViewHelper
import com.solvonor.android.views.EnergyMeterSpecificCard
import com.solvonor.android.views.GateControlViewHelper
import com.solvonor.android.views.MeteringSpecificCard
import com.solvonor.android.views.MotorControlViewHelper
import com.solvonor.android.views.RegulatorViewHelper
import com.solvonor.android.views.RgbOverviewPopup
import com.solvonor.android.views.SipDeviceSpecificCard
import com.solvonor.android.views.TunableDimmerViewHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import remotes.data.persist.AppSettingsFileStore
import timber.log.Timber

/**
 * isSelectionMode changes the item count, the click handling and whether long press is wired;
 * dontShowCurrentState hides the status dot; selectionModeShowOnlyVisibleApp picks visible apps
 * over all apps in selection mode; rooms filters the list outside selection mode; appendEid adds
 * the node id as a second name line; canAnimate is handed to NodeApp.loadInto; includeHubActions
 * appends the place's hub apps.
 */
open class NodeAppsAdapter constructor(
    context: Context,
    private val isSelectionMode: Boolean,
    private val dontShowCurrentState: Boolean,
    private val selectionModeShowOnlyVisibleApp: Boolean,
    rooms: ArrayList<Room>?,
    private val appendEid: Boolean,
    private val canAnimate: Boolean,
    val includeHubActions: Boolean = false
) : RecyclerView.Adapter<NodeAppsAdapter.NodeGridItemHolder>() {
    /**
     * Holds one tile's views, bound by ButterKnife, and binds a NodeApp into them in updateNode.
     * It implements ItemTouchHelperViewHolder, so a drag highlights the tile in gray and clears it
     * when the drag ends. Several views are null-checked before use, and every bind resets what an
     * earlier bind of this recycled holder may have changed.
     */
    open inner class NodeGridItemHolder(view: View?) : RecyclerView.ViewHolder(view!!),
        ItemTouchHelperViewHolder {
        @JvmField
        @BindView(R.id.AppStatusIndicator)
        var appStatusIndicator: ImageView? = null

        @JvmField
        @BindView(R.id.indicatorImageView)
        var indicatorImageView: ImageView? = null

        @JvmField
        @BindView(R.id.kpiTextview)
        var kpiTextView: TextView? = null

        @JvmField
        @BindView(R.id.kpiUnitTextview)
        var kpiUnitTextview: TextView? = null

        @JvmField
        @BindView(R.id.kpiLayout)
        var kpiLayout: ViewGroup? = null

        @JvmField
        @BindView(R.id.vBgLike)
        var vBgLike: View? = null

        @JvmField
        @BindView(R.id.selection_indicator_imageview)
        var selectedIndicatorImageView: ImageView? = null

        @JvmField
        @BindView(R.id.nodeGridImage)
        var bgImageView: ImageView? = null

        @JvmField
        @BindView(R.id.infoLayout)
        var menuImageView: LinearLayout? = null

        @JvmField
        @BindView(R.id.nodeGridText)
        var nameTextView: TextView? = null

        @JvmField
        @BindView(R.id.close_button)
        var closeButton: ImageView? = null

        @JvmField
        @BindView(R.id.gradient)
        var gradientView: ImageView? = null

        @JvmField
        @BindView(R.id.notificationCountTextview)
        var notificationTextView: TextView? = null

        @JvmField
        @BindView(R.id.warning_layout)
        var warningLayout: LinearLayout? = null

        /**
         * Key of the app bound last; setupEnergyMeterUi compares it after its background cache
         * read, so a holder recycled for another app in the meantime does not get the old app's
         * reading.
         */
        internal var boundAppKey: String? = null

        init {
            // Must run before updateNode, which reads every bound field.
            ButterKnife.bind(this, itemView)
        }

        /**
         * Builds one warning icon for updateNodeWarnings. The padding_small dimension is converted
         * by Utils.dpToPx and used as both the maximum width and maximum height, and
         * adjustViewBounds keeps the drawable's aspect ratio within that square.
         */
        private fun getImage(@DrawableRes res: Int): ImageView {
            val imageView = ImageView(inflater.context)
            imageView.setImageResource(res)
            imageView.setAdjustViewBounds(true)
            val size = App.getInstance().resources.getDimension(R.dimen.padding_small)
            val sizeInt = Utils.dpToPx(size)
            imageView.setMaxWidth(sizeInt)
            imageView.setMaxHeight(sizeInt)
            return imageView
        }

        /**
         * Opens RemoteListActivity with the whole NodeApp under "other_data" and the editable flag
         * set; this method makes no online or IR check of its own.
         */
        private fun handleIrDeviceUse(nodeApp: NodeApp) {
            val intent = Intent(context, RemoteListActivity::class.java)
            intent.putExtra("other_data", nodeApp)
            intent.putExtra("is_editable", true)
            context.startActivity(intent)
        }

        /**
         * Passes the hub, node, short address and app address to NodeSettingsActivity and animates
         * the tile image as a shared element named "pic". The screen is started for a result with
         * REQUEST_CODE_GENERIC, so the result comes back to the hosting BaseLoggedInActivity.
         */
        private fun launchNodeInfoScreen(app: NodeApp) {
            val intent = Intent(context, NodeSettingsActivity::class.java)
            intent.putExtra("hub_id", app.hubId)
            intent.putExtra("node", app.nodeId)
            intent.putExtra("node_short_address", app.nodeShortId)
            intent.putExtra("node_app_id", app.address)
            val sharedImage = Pair<View, String>(bgImageView, "pic")
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity,
                sharedImage
            )
            val bundle = options.toBundle()
            ActivityCompat.startActivityForResult(
                activity, intent,
                BaseLoggedInActivity.REQUEST_CODE_GENERIC, bundle
            )
        }

        /**
         * Opens the activity log for this one app; unlike the settings screen it gets the hub,
         * short address and app address but not the node id.
         */
        private fun launchNotificationsScreen(nodeApp: NodeApp) {
            val intent = Intent(context, ActivityLogScreen::class.java)
            intent.putExtra("hub_id", nodeApp.hubId)
            intent.putExtra("node_short_address", nodeApp.nodeShortId)
            intent.putExtra("node_app_id", nodeApp.address)
            context.startActivity(intent)
        }

        /**
         * Shows the status icon only when a Status exists and is flagged to show as an indicator;
         * otherwise the indicator keeps the GONE state that updateNode gave it earlier in the same
         * bind.
         */
        private fun setupIndicatorView(nodeAppStatus: Status?) {
            if (nodeAppStatus != null && nodeAppStatus.isShowAsIndicator) {
                val imageView = indicatorImageView
                Utils.loadAssetIco(
                    imageView!!,
                    context,
                    nodeAppStatus.assetsIco,
                    ImageView.ScaleType.CENTER_INSIDE,
                    0
                )
                imageView.visibility = View.VISIBLE
                imageView.setColorFilter(ContextCompat.getColor(context, R.color.color_on_surface))
            }
        }

        /**
         * Logs the app type under "nodeapp_settings" before opening the settings screen.
         */
        private fun showNodeAppInfo(view: View, app: NodeApp) {
            val bundle = Bundle()
            bundle.putString("type", app.appType.name)
            EventLogger.clog("nodeapp_settings", bundle)
            launchNodeInfoScreen(app)
        }

        /**
         * Rebuilds the warning strip from scratch on each bind, since a recycled holder may still
         * hold icons from another app. Icons are added in a fixed order of battery, temperature,
         * then signal; level 2 adds the orange or warning icon, level 3 the red or error icon, and
         * any other level adds nothing. For example voltage level 3 and rssi level 2 give a red
         * battery icon followed by an orange signal icon.
         */
        private fun updateNodeWarnings(nodeApp: NodeApp) {
            val warningLayout = warningLayout
            if (warningLayout != null) {
                if (warningLayout.childCount > 0) {
                    warningLayout.removeAllViews()
                }
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                when (nodeApp.voltageWarningLevel) {
                    2 -> {
                        val v = getImage(R.drawable.ic_battery_orange)
                        warningLayout.addView(v, layoutParams)
                    }

                    3 -> {
                        val v1 = getImage(R.drawable.ic_battery_dashboard_red)
                        warningLayout.addView(v1, layoutParams)
                    }
                }
                when (nodeApp.temperatureWarningLevel) {
                    2 -> {
                        val v3 = getImage(R.drawable.ic_temp_warning_wrapper)
                        warningLayout.addView(v3, layoutParams)
                    }

                    3 -> {
                        val v2 = getImage(R.drawable.ic_temp_error_wrapper)
                        warningLayout.addView(v2, layoutParams)
                    }
                }
                when (nodeApp.rssiWarningLevel) {
                    2 -> {
                        val v5 = getImage(R.drawable.ic_signal_dashboard_orange)
                        warningLayout.addView(v5, layoutParams)
                    }

                    3 -> {
                        val v4 = getImage(R.drawable.ic_signal_dashboard_red)
                        warningLayout.addView(v4, layoutParams)
                    }
                }
            }
        }

        /**
         * A color of 0 is fully transparent, which removes the drag highlight.
         */
        override fun onItemClear() {
            itemView.setBackgroundColor(0)
        }

        override fun onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY)
        }

        /**
         * Sends a tap to the handler for the app's type. Meter, SIP, gate, motor, IR and DOS apps
         * open their own dialog or screen, and the gate dialog always goes through the biometric
         * check first. Any other app is toggled only when its type can be turned off or it is a
         * LOCK_REMOTE; other types ignore the tap.
         */
        private fun execNodeAppTap(view: View, nodeApp: NodeApp) {
            if (nodeApp.appType == AppType.ENERGY_METER) {
                setupEnergyMeteringView(nodeApp)
            } else if (nodeApp.appType == AppType.FLOW_METER) {
                setupFlowMeteringView(nodeApp)
            } else if (nodeApp.appType == AppType.VDP) {
                setupSipView(nodeApp)
            } else if (nodeApp.appType == AppType.GATE_CONTROLLER) {
                activity.checkAndPromptBiometricAuth(
                    NODE_APP_TAP_CODE
                ) { showGateControllerView(nodeApp) }
            } else if (nodeApp.appType == AppType.MOTOR_CONTROLLER) {
                showMotorControllerView(nodeApp)
            } else if (nodeApp.appType == AppType.IR_DEVICE) {
                handleIrDeviceUse(nodeApp)
            } else if (nodeApp.appType == AppType.DOS_1) {
                showDosControllerView(nodeApp)
            } else if (!nodeApp.appType.isNonATurnOffableDevice || nodeApp.appType == AppType.LOCK_REMOTE) {
                // The tap filter in shouldHandle, meaning door sensor calibration and the
                // repeated-tap limit, is skipped when debug features are on.
                if (!App.getInstance().isDebugFeaturesEnabled && !shouldHandle(nodeApp)) {
                    return
                }
                try {
                    // The tapped view has to be a direct child of the RecyclerView, and
                    // handleNodeAppTap passes itemView for this reason; a failed cast lands in the
                    // catch below and shows up as a crouton.
                    val rv = view.parent as RecyclerView
                    val control = nodeApp.toggleOperation
                    // A result of -1 means the command was not sent. Among the other results, 2 is
                    // logged as a LAN send; any other value is logged as WAN and marks the control
                    // dirty, so updateNode shows the sync animation instead of a plain on or off
                    // dot.
                    val status = ServerUtils.toggleNodeByUdp(nodeApp, control, false)
                    if (status != -1) {
                        // The first toggle made before the app states are loaded asks App to check
                        // them.
                        if (!appsStateInitialized) {
                            App.getInstance().checkAppsStatus()
                        }
                        // The tile is updated before any device reply: the sent control is stored,
                        // switch and plug types take it as their current status right away, and a
                        // motion sensor sent control 1 gets status 2.
                        val currentControl = nodeApp.appStatus
                        currentControl.setCurrentControl(control)
                        if (nodeApp.appType == AppType.SWITCH || nodeApp.appType == AppType.PLUG || nodeApp.appType == AppType.PLUG16) {
                            currentControl.setCurrentStatus(control)
                        }
                        if (nodeApp.isMotionSensor && control == 1) {
                            currentControl.setCurrentStatus(2)
                        }
                        val bundle = Bundle()
                        bundle.putString("type", nodeApp.appType.name)
                        if (status != 2) {
                            currentControl.isDirty = true
                            bundle.putString("connection", "WAN")
                        } else {
                            bundle.putString("connection", "LAN")
                        }
                        EventLogger.clog("nodeapp_control", bundle)
                        activity.requestDirtStateReset()
                        // Storing the control in MemCache matters because triggerDataSetChanged
                        // below rebuilds the list from the cache, not from this object.
                        MemCache.putAppControl(currentControl)
                        // A LOCK_REMOTE plays the Lottie unlock animation inside the tile; every
                        // other type gets the scale pulse on vBgLike, whose color updateNode has
                        // already set to match the on or off state.
                        if (nodeApp.appType == AppType.LOCK_REMOTE) {
                            showUnlockAnimation(nodeApp, view)
                        } else {
                            val holder = rv.getChildViewHolder(view) as NodeGridItemHolder
                            animateNodeToggle(holder)
                        }
                        triggerDataSetChanged()
                    } else {
                        showCrouton("Command not sent", null, null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                    showCrouton("Exception " + e.message, null, null)
                }
            }
        }

        /**
         * Only DIMMER and RGB apps have a long press action. An app that has gone offline since
         * the listener was wired shows the device_offline message instead of opening a popup.
         */
        protected fun handleNodeAppLongTap(view: View, nodeApp: NodeApp) {
            if (nodeApp.appType == AppType.DIMMER) {
                if (!nodeApp.isOffline) {
                    handleDimmerLongPressOption(nodeApp, view)
                } else {
                    val err = view.resources.getString(R.string.device_offline)
                    showCrouton(err, null, null)
                }
            } else if (nodeApp.appType == AppType.RGB) {
                if (!nodeApp.isOffline) {
                    showRgbView(nodeApp)
                } else {
                    val err2 = view.resources.getString(R.string.device_offline)
                    showCrouton(err2, null, null)
                }
            }
        }

        /**
         * In selection mode a tap on the app that is already selected (compared with equals) does
         * nothing; otherwise the listener hears of the new pick and the list is rebuilt so every
         * tile redraws its selection mark. Outside selection mode, sensor, ringing and lock apps
         * need biometric approval when the user enabled it and the device supports it, and
         * execNodeAppTap then runs from the approval callback. The app must not be null outside
         * selection mode.
         */
        protected fun handleNodeAppTap(view: View, nodeApp: NodeApp?) {
            if (isSelectionMode) {
                if (nodeApp == selectedNodeApp) return
                selectionListener?.onNodeAppSelected(view, nodeApp)
                selectedNodeApp = nodeApp
                triggerDataSetChanged()
            } else {
                if ((nodeApp!!.appType.isSensor || nodeApp.appType.isRingingApp || nodeApp.appType.isLockApp)
                    && App.getInstance().biometricEnabled
                    && activity.canUseBiometric()
                ) {
                    activity.checkAndPromptBiometricAuth(
                        NODE_APP_TAP_CODE
                    ) { execNodeAppTap(view, nodeApp) }
                } else {
                    execNodeAppTap(view, nodeApp)
                }
            }
        }

        /**
         * Binds one app into this recycled holder. The steps run in order: listeners, name, unread
         * badge, gradient, tile image, status indicator, warnings, selection mark, then the KPI
         * readout. Each view is reset or reassigned so that nothing from an earlier bind remains.
         * Later steps may undo earlier ones; for example the offline branch removes the click
         * listeners set at the top.
         */
        fun updateNode(nodeApp: NodeApp?, gridItemColor: Int, position: Int) {
            // One listener serves every clickable view and switches on the clicked view's id; ids
            // not listed do nothing.
            val clickListener = View.OnClickListener { v: View ->
                when (v.id) {
                    R.id.bgImageView, R.id.scene_holder -> handleNodeAppTap(itemView, nodeApp)

                    R.id.notificationTextView -> launchNotificationsScreen(
                        nodeApp!!
                    )

                    R.id.menuImageView, R.id.warningLayout -> showNodeAppInfo(
                        v,
                        nodeApp!!
                    )

                    else -> {}
                }
            }
            itemView.setOnClickListener(clickListener)
            bgImageView!!.setOnClickListener(clickListener)
            // Long press is wired only outside selection mode, for online apps that have an RGB or
            // regulator popup. Otherwise listeners from an earlier bind are cleared.
            if (!isSelectionMode && nodeApp != null && !nodeApp.isOffline && shouldEnableLongPressAction(nodeApp)) {
                val longCLickListener = View.OnLongClickListener { v: View? ->
                    handleNodeAppLongTap(v!!, nodeApp)
                    true
                }
                itemView.setOnLongClickListener(longCLickListener)
                bgImageView!!.setOnLongClickListener(longCLickListener)
            } else {
                itemView.setOnLongClickListener(null)
                bgImageView!!.setOnLongClickListener(null)
                // setOnLongClickListener(null) still leaves the view long-clickable in Android, so
                // the flag is cleared by hand to stop the press feedback.
                itemView.isLongClickable = false
                bgImageView!!.isLongClickable = false
            }
            if (menuImageView != null) {
                menuImageView!!.setOnClickListener(clickListener)
            }
            // trimIndent strips the template's indent, leaving the name and the node id on two
            // lines.
            if (appendEid) {
                nameTextView!!.maxLines = 3
                nameTextView!!.text = """
                    ${nodeApp!!.name}
                    ${nodeApp.nodeId}
                    """.trimIndent()
            } else {
                nameTextView!!.text = nodeApp!!.name
            }
            // Recorded before the energy readout starts, because the background read checks this
            // key when it completes.
            val key = nodeApp.key
            boundAppKey = key
            val cache = MemCache
            // The badge caps at "9+": an unread count of 12 shows "9+", 4 shows "4", and a count
            // of null or 0 hides the badge.
            val unreadCount = cache.getUnreadNotificationCount(key)
            if (notificationTextView != null) {
                if (unreadCount != null && unreadCount != 0) {
                    val countD = unreadCount.toString()
                    val countC = if (unreadCount > 9) "9+" else countD
                    notificationTextView!!.visibility = View.VISIBLE
                    notificationTextView!!.text = countC
                    notificationTextView!!.setOnClickListener(clickListener)
                } else {
                    notificationTextView!!.visibility = View.GONE
                }
            }
            if (warningLayout != null) {
                warningLayout!!.setOnClickListener(clickListener)
            }
            // Any view tagged "picker" left inside this recycled tile is removed unless the tile
            // shows the selected app.
            if (nodeApp != selectedNodeApp) {
                hidePopupIfAny(itemView)
            }

            // The gradient overlay is shown only when the app's personalization data has isBin
            // set; missing data hides it.
            val pd = cache.getPersonalizationData(
                nodeApp.hubId,
                nodeApp.nodeShortId, nodeApp.address
            )
            if (gradientView != null) {
                if (pd != null && pd.isBin) {
                    gradientView!!.visibility = View.VISIBLE
                } else {
                    gradientView!!.visibility = View.GONE
                }
            }
            // isOffline counts a VDP app, or any app while the phone has no network, as offline,
            // so such tiles are drawn in the offline style.
            val offline = isOffline(nodeApp)
            nodeApp.loadInto(
                bgImageView,
                gridItemColor,
                inflater.context,
                !isSelectionMode,
                null,
                canAnimate,
                offline,
                -1
            )
            // The indicator is reset here because the branches below only ever turn it on.
            if (indicatorImageView != null) {
                indicatorImageView!!.visibility = View.GONE
                indicatorImageView!!.clearColorFilter()
                indicatorImageView!!.clearAnimation()
            }
            // Picks the status display. It is hidden when requested; a missing type is only
            // logged. Types that cannot be turned off show an online or offline dot plus their
            // status icon. Other types show on, off, lock or sync icons while the network, the app
            // and its hub are all up, and fall back to the offline dot otherwise.
            if (dontShowCurrentState) {
                if (appStatusIndicator != null) {
                    appStatusIndicator!!.visibility = View.GONE
                }
            } else if (nodeApp.appType == null) {
                Timber.w("apptype not found hubId = " + nodeApp.hubId + " nodeId = " + nodeApp.nodeId)
            } else if (nodeApp.appType.isNonATurnOffableDevice) {
                val status = nodeApp.appStatus
                if (offline) {
                    appStatusIndicator?.setImageDrawable(
                        App.getInstance()
                            .getDrawable(R.drawable.node_state_offline)
                    )
                    // An offline app of this kind loses its tap only when the phone has no IR
                    // emitter; with one, the tap still reaches handleIrDeviceUse.
                    if (!hasIrEmitter) {
                        itemView.setOnClickListener(null)
                        bgImageView!!.setOnClickListener(null)
                    }
                } else {
                    appStatusIndicator?.setImageDrawable(
                        App.getInstance()
                            .getDrawable(R.drawable.node_state_online)
                    )
                }

                setupIndicatorView(nodeApp.getStatus(status.currentStatus))
            } else if (connectedToNetwork && !nodeApp.isOffline && App.getInstance()
                    .isHubOnline(nodeApp.hubId)
            ) {
                val currentControl = nodeApp.appStatus
                if (nodeApp.isOn) {
                    // A dirty control or a calibrating app shows the sync drawable; it is started
                    // by hand because an Animatable drawable does not start on its own.
                    if (currentControl.isDirty || nodeApp.isCalibrating) {
                        val drawable = ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.ic_anim_sync_on,
                            null
                        )
                        if (drawable is Animatable) {
                            (drawable as Animatable).start()
                        }
                        appStatusIndicator?.setImageDrawable(drawable)
                    } else if (nodeApp.appType == AppType.LOCK_CONTROLLER) {
                        appStatusIndicator?.setImageDrawable(
                            App.getInstance()
                                .getDrawable(R.drawable.asset_lock_green)
                        )
                    } else {
                        appStatusIndicator?.setImageDrawable(
                            App.getInstance()
                                .getDrawable(R.drawable.node_state_on)
                        )
                    }
                    if (indicatorImageView != null) {
                        val status = nodeApp.getStatus(currentControl.currentStatus)
                        // A ringing app shows a blinking buzzer icon in place of its status icon;
                        // the one blink Animation instance is shared by all tiles.
                        if (nodeApp.isRingingApp) {
                            indicatorImageView!!.setImageResource(R.drawable.ic_buzzer_ringing)
                            indicatorImageView!!.visibility = View.VISIBLE
                            indicatorImageView!!.animation = blinkAnimation
                        } else {
                            setupIndicatorView(status)
                        }
                    }
                    // Sets the color that animateNodeToggle's pulse will show: green after a turn
                    // on, red after a turn off.
                    vBgLike?.setBackgroundResource(R.drawable.bg_like_circle_background_green)
                } else {
                    if (currentControl.isDirty || nodeApp.isCalibrating) {
                        val drawable = ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.ic_anim_sync_off,
                            null
                        )
                        if (drawable is Animatable) {
                            (drawable as Animatable).start()
                        }
                        appStatusIndicator?.setImageDrawable(drawable)
                    } else if (nodeApp.appType == AppType.LOCK_CONTROLLER) {
                        appStatusIndicator?.setImageDrawable(
                            App.getInstance()
                                .getDrawable(R.drawable.asset_lock_open_red)
                        )
                    } else {
                        appStatusIndicator?.setImageDrawable(
                            App.getInstance()
                                .getDrawable(R.drawable.node_state_off)
                        )
                    }
                    vBgLike?.setBackgroundResource(R.drawable.bg_like_circle_background_red)
                }
                // Buzzer and presence apps take their presence icon from another app on the same
                // node, read by getPresenceAppStatus; status 0 shows the absent icon and any other
                // status the present icon.
                if (nodeApp.appType == AppType.BUZZER || nodeApp.appType == AppType.PRESENCE_SENSOR) {
                    val presenceAppStatus = getPresenceAppStatus(nodeApp)
                    if (presenceAppStatus.isOn || presenceAppStatus.isOffline) {
                        indicatorImageView!!.visibility = View.VISIBLE
                        indicatorImageView!!.setColorFilter(ContextCompat.getColor(context, R.color.color_on_surface))
                        if (presenceAppStatus.currentStatus == 0) indicatorImageView!!.setImageResource(
                            R.drawable.asset_ic_person_absent
                        )
                        else indicatorImageView!!.setImageResource(R.drawable.asset_ic_person_present)
                    }
                }
            } else {
                // With no network, an offline app or an offline hub, the tile shows the offline
                // dot and loses its tap, except in selection mode where offline apps can still be
                // picked.
                if (appStatusIndicator != null) {
                    appStatusIndicator!!.setImageDrawable(
                        App.getInstance()
                            .getDrawable(R.drawable.node_state_offline)
                    )
                }
                if (!isSelectionMode) {
                    itemView.setOnClickListener(null)
                    bgImageView!!.setOnClickListener(null)
                }
            }
            // Calibration hides the indicator whatever the branches above set.
            if (nodeApp.isCalibrating) {
                if (indicatorImageView != null) {
                    indicatorImageView!!.visibility = View.GONE
                }
            }
            if (warningLayout != null) {
                updateNodeWarnings(nodeApp)
            }
            // On every bind of the selected app the listener is told the tile and its adapter
            // position, so it can follow the selection as the list changes.
            if (isSelectionMode) {
                if (selectedNodeApp != null && selectedNodeApp == nodeApp) {
                    selectedIndicatorImageView?.visibility = View.VISIBLE
                    selectionListener?.onRenderSelectedNodeApp(itemView, position)
                } else {
                    selectedIndicatorImageView?.visibility = View.GONE
                }
            }

            // Reset kpi view
            if (kpiLayout != null) {
                kpiLayout!!.visibility = View.GONE
                kpiTextView!!.visibility = View.GONE
                kpiUnitTextview!!.visibility = View.GONE
            }
            // The energy readout is filled in later by a coroutine, so it appears after this
            // method returns.
            if (nodeApp.appType == AppType.ENERGY_METER) {
                setupEnergyMeterUi(this, nodeApp)
            }
            if (nodeApp.appType == AppType.FLOW_METER) {
                // Shows volume minus offset in liters, rounded to whole numbers with grouping in
                // the default locale; volume 12345.6 with offset 345.6 shows "12,000" and " L".
                val flowMeteringData = cache.getMeteringUsageData(key)
                if (flowMeteringData != null) {
                    if (kpiLayout != null) {
                        kpiLayout!!.visibility = View.VISIBLE
                        kpiTextView!!.visibility = View.VISIBLE
                        kpiUnitTextview!!.visibility = View.VISIBLE
                        kpiUnitTextview!!.text = " L"
                        kpiTextView!!.text = String.format(
                            "%1$,.0f", (flowMeteringData.volume - flowMeteringData.offset).toFloat()
                        )
                    }
                } else {
                    // With no cached reading, one measurement request is sent per app key for the
                    // life of this adapter.
                    triggerMeteringDataFetchOnce(nodeApp)
                }
            }
        }
    }

    /**
     * Also the source of the context and activity getters, so it holds the hosting activity.
     */
    @JvmField
    protected val inflater: LayoutInflater
    /**
     * Colors resolved from the grid_colors array; a tile takes position modulo the count, so with
     * 5 colors position 7 gets index 2.
     */
    private val gridColors: IntArray
    /**
     * runEnterAnimation animates a position only when it is past this value, so each position
     * slides in at most once while scrolling down.
     */
    private var lastAnimatedPosition: Int = -1
    open var layoutFile: Int = R.layout.adapter_node_toggle
    /**
     * runEnterAnimation returns at once while this is false.
     */
    private var animateItems: Boolean = false
    /**
     * A holder that is a key here has a toggle pulse running; the key is removed when the pulse
     * ends, and animateNodeToggle skips holders that are still present.
     */
    private val turnOnOffAnimations: MutableMap<NodeGridItemHolder, AnimatorSet> =
        HashMap<NodeGridItemHolder, AnimatorSet>()
    val ACCELERATE_INTERPOLATOR: AccelerateInterpolator = AccelerateInterpolator()
    /**
     * The helper of the dialog now open is kept so readNodesFromMemCache can refresh it on every
     * rebuild; each one is set back to null when its dialog is cancelled.
     */
    private var energyMeterSpecificCard: EnergyMeterSpecificCard? = null
    private var dosControllerViewHelper: DosControllerViewHelper? = null
    private var sipSpecificCard: SipDeviceSpecificCard? = null
    private var meteringSpecificCard: MeteringSpecificCard? = null
    private var motorControllerViewHelper: MotorControlViewHelper? = null
    private var gateControllerViewHelper: GateControlViewHelper? = null
    private var regulatorViewHelper: RegulatorViewHelper? = null
    private var tunableDimmerViewHelper: TunableDimmerViewHelper? = null
    private var rgbOverviewPopup: RgbOverviewPopup? = null
    /**
     * Key of the app toggled last, used by shouldHandle to detect repeated taps on the same tile.
     */
    private var lastNodeAppKey: String? = null
    private var alertDialog: AlertDialog? = null
    /**
     * Keys of apps whose reading was already requested. Entries are only added, so each app's
     * reading is requested at most once per adapter instance.
     */
    private val triggeredKpiReadings = HashSet<String>()
    /**
     * Read at construction and again on each triggerDataSetChanged; isOffline and updateNode rely
     * on it.
     */
    private var connectedToNetwork: Boolean
    /**
     * Assigned a list on every path of readNodesFromMemCache, which the code relies on when it
     * dereferences this with !!.
     */
    var apps: ArrayList<NodeApp>? = null
    private val blinkAnimation: Animation
    private var hasIrEmitter = false
    var selectedRooms: ArrayList<Room>? = null
    /**
     * True when any hub of the selected place grants write access; the add tile is then shown
     * outside selection mode.
     */
    protected var showAddNodeButton: Boolean = false

    /**
     * selectedRooms must be set before readNodesFromMemCache, which filters by it. That call runs
     * before inflater is assigned, so it must not touch inflater, context or activity.
     */
    init {
        connectedToNetwork = NetworkUtils.isConnectedToNetwork(context)
        selectedRooms = rooms
        readNodesFromMemCache()
        inflater = LayoutInflater.from(context)
        val colors = Utils.getIntArray(R.array.grid_colors)
        gridColors = IntArray(colors.size)
        for (i in colors.indices) {
            gridColors[i] = context.resources.getColor(colors[i])
        }
        // Stable ids come from getItemId, which returns the position.
        setHasStableIds(true)
        blinkAnimation = AnimationUtils.loadAnimation(context, R.anim.blink)
        // ConsumerIrManager exists from KITKAT on; before that hasIrEmitter stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val irManager =
                context.getSystemService(Context.CONSUMER_IR_SERVICE) as ConsumerIrManager?
            hasIrEmitter = irManager != null && irManager.hasIrEmitter()
        }
    }

    /**
     * Throws ClassCastException if the adapter was built with any other kind of context.
     */
    private val activity: BaseLoggedInActivity
        get() = context as BaseLoggedInActivity

    private val context: Context
        get() = inflater.context

    /**
     * Reads the presence state from app address 4 on T_1 nodes and app address 1 on other nodes,
     * on the same hub and node as the tapped app.
     */
    private fun getPresenceAppStatus(nodeApp: NodeApp?): AppCurrentStatus {
        return if (nodeApp!!.releaseNodeType == ReleasedNodeType.T_1) MemCache.getAppStatus(
            nodeApp.hubId,
            nodeApp.nodeShortId, 4
        ) else MemCache.getAppStatus(nodeApp.hubId, nodeApp.nodeShortId, 1)
    }

    /**
     * A tunable dimmer always opens its own popup; other dimmers open the regulator popup only
     * when shouldShowRegulatorPopup agrees, else the long press does nothing.
     */
    private fun handleDimmerLongPressOption(nodeApp: NodeApp, view: View) {
        if (nodeApp.releaseNodeType == ReleasedNodeType.IWS_TD_1) {
            showTunableDimmer(nodeApp)
        } else if (shouldShowRegulatorPopup(nodeApp)) {
            showNormalDimmer(nodeApp)
        }
    }

    /**
     * Removes the first descendant tagged "picker" from its parent, if one exists.
     */
    private fun hidePopupIfAny(convertView: View) {
        val picker = convertView.findViewWithTag<View>("picker")
        if (picker != null) {
            val parent = picker.parent as ViewGroup
            parent.removeView(picker)
        }
    }

    /**
     * Removing the holder lets the next tap start a new pulse on it.
     */
    private fun resetLikeAnimationState(holder: NodeGridItemHolder) {
        turnOnOffAnimations.remove(holder)
        holder.vBgLike!!.visibility = View.GONE
    }

    /**
     * Returns null for any position at or past the app count, which covers the add tile.
     */
    open fun getItem(position: Int): NodeApp? {
        return if (position < apps!!.size) apps!![position] else null
    }

    /**
     * The add tile takes one extra slot at the end outside selection mode; 6 apps with write
     * access give 7 items, and position 6 is the add tile.
     */
    override fun getItemCount(): Int {
        return if (isSelectionMode || !showAddNodeButton) apps!!.size else apps!!.size + 1
    }

    /**
     * Only the position just after the last app is the add tile.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == apps!!.size) VIEW_TYPE_ADD_NODE else super.getItemViewType(position)
    }

    /**
     * Compared with equals to pick the highlighted tile and to ignore a second tap on it.
     */
    var selectedNodeApp: NodeApp? = null
    var selectionListener: SelectionListener? = null

    /**
     * Run a scale animation on the like-button.
     *
     * @param holder This holder's like-button will be animated.
     */
    fun animateNodeToggle(holder: NodeGridItemHolder) {
        // The pulse runs for 350 ms in all: the background grows from 0.1 to full scale over the
        // first 200 ms, fades out from 150 ms to 350 ms, and is hidden by resetLikeAnimationState
        // at the end. A holder with a pulse still running is skipped, so rapid taps do not stack
        // animations.
        if (!turnOnOffAnimations.containsKey(holder)) {
            holder.vBgLike!!.visibility = View.VISIBLE

            // Reset any previous animation values.
            holder.vBgLike!!.scaleY = .1f
            holder.vBgLike!!.scaleX = .1f
            holder.vBgLike!!.alpha = 1f
            val animatorSet = AnimatorSet()
            turnOnOffAnimations[holder] = animatorSet
            val bgScaleYAnim = ObjectAnimator.ofFloat(holder.vBgLike, "scaleY", 0.1f, 1f)
            bgScaleYAnim.duration = 200
            bgScaleYAnim.interpolator = ACCELERATE_INTERPOLATOR
            val bgScaleXAnim = ObjectAnimator.ofFloat(holder.vBgLike, "scaleX", 0.1f, 1f)
            bgScaleXAnim.duration = 200
            bgScaleXAnim.interpolator = ACCELERATE_INTERPOLATOR
            val bgFadeAnim = ObjectAnimator.ofFloat(holder.vBgLike, "alpha", 1f, 0f)
            bgFadeAnim.duration = 200
            bgFadeAnim.startDelay = 150
            bgFadeAnim.interpolator = ACCELERATE_INTERPOLATOR
            animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgFadeAnim)
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    resetLikeAnimationState(holder)
                }
            })
            animatorSet.start()
        }
    }

    /**
     * Returns 0 both when nothing is selected and when the selected app is not in the list, the
     * same value as the first item.
     */
    fun getSelectedItemPosition(): Int {
        if (selectedNodeApp != null) {
            for (i in apps!!.indices) {
                if (selectedNodeApp == apps!![i]) return i
            }
        }
        return 0
    }

    /**
     * Binds a tile through a convertView, list style, in parallel with onBindViewHolder. A null
     * view or a recycled add tile is replaced by a new inflated tile, because the add tile has no
     * tile holder. Outside selection mode the position just past the apps returns the add tile.
     * The chosen color is saved in MemCache under the app key.
     */
    open fun getView(position: Int, convertView: View?, container: ViewGroup?): View {
        var convertView = convertView
        if (!isSelectionMode && position == apps!!.size) {
            return setupAddNodeTile()
        }
        val gridItemColor = gridColors[position % gridColors.size]
        val nodeApp = getItem(position)
        if (convertView == null || convertView.id == R.id.addNodeView) {
            convertView = inflater.inflate(layoutFile, container, false)
            val viewHolder = NodeGridItemHolder(convertView)
            convertView.tag = viewHolder
        }
        val viewHolder = convertView!!.tag as NodeGridItemHolder
        viewHolder.updateNode(nodeApp, gridItemColor, position)
        if (!isSelectionMode) {
            runEnterAnimation(convertView, position)
        }
        MemCache.putColor(nodeApp!!.key, gridItemColor)
        return convertView
    }

    /**
     * A VDP app, or any app when the phone has no network, counts as offline; otherwise the app's
     * own offline flag or its hub being offline decides.
     */
    fun isOffline(nodeApp: NodeApp?): Boolean {
        return if (nodeApp?.appType != AppType.VDP && connectedToNetwork) {
            nodeApp!!.appStatus.isOffline || !App.getInstance()
                .isHubOnline(nodeApp.hubId)
        } else {
            true
        }
    }

    /**
     * Rebuilds apps from the cache. Selection mode takes visible or all apps; otherwise the
     * selected rooms' apps, or the place's visible apps when no room is selected. Hub apps may be
     * appended, the list is sorted, open dialog helpers are refreshed, and the add button flag is
     * worked out again. Each source is copied into a new ArrayList, so later sorting and
     * exclusions do not change the cached collections.
     */
    open fun readNodesFromMemCache() {
        apps = if (isSelectionMode) {
            if (selectionModeShowOnlyVisibleApp) ArrayList(MemCache.getVisibleAppsFilteredByPlace()) else ArrayList(
                MemCache.getAllApps()
            )
        } else {
            if (selectedRooms != null && selectedRooms!!.size > 0) ArrayList(
                MemCache.getVisibleApps(
                    selectedRooms
                )
            ) else ArrayList(MemCache.getVisibleAppsFilteredByPlace())
        }
        if (includeHubActions) {
            Timber.d("includingHubActions")
            apps!!.addAll(MemCache.getHubAppsInCurrentPlace())
        }

        // With a saved order for the current place, apps sort by the index of their key in it, and
        // since sortBy is stable, keys missing from the order (index -1) come first in their
        // current order. Saved order [b, a] and apps [a, c, b] give c, b, a. Without a saved order
        // the apps' natural ordering is used.
        if (apps!!.size > 0) {
            val cachedAppSettings =
                AppSettingsFileStore.getCachedAppSettings()
            var order: PlaceSortOrder? = null
            val placeSortOrderList = cachedAppSettings?.settings?.placeSortOrderList
            if (placeSortOrderList != null) {
                for (p in placeSortOrderList) {
                    // Place ids are compared as strings.
                    if (p.placeId == App.getInstance().selectedPlaceId.toString()) {
                        order = p
                        break
                    }
                }
            }
            if (order != null) {
                val placeOrder: PlaceSortOrder = order
                if (apps != null && apps!!.size > 1) {
                    apps!!.sortBy { placeOrder.orderedKeysList.indexOf(it.key) }
                }
            } else if (apps != null) {
                apps!!.sort()
            }
        } else {
            apps = ArrayList(0)
        }
        // Each helper whose dialog is still open redraws from the fresh cache data.
        if (regulatorViewHelper != null) regulatorViewHelper!!.refresh()
        if (tunableDimmerViewHelper != null) tunableDimmerViewHelper!!.refresh()
        if (energyMeterSpecificCard != null) energyMeterSpecificCard!!.refresh()
        if (meteringSpecificCard != null) meteringSpecificCard!!.refresh()
        if (motorControllerViewHelper != null) motorControllerViewHelper!!.refresh()
        if (gateControllerViewHelper != null) gateControllerViewHelper!!.refresh()
        if (rgbOverviewPopup != null) rgbOverviewPopup!!.refresh()
        showAddNodeButton = false
        val hubs = MemCache.getHubsByPlaceId(
            App.getInstance().selectedPlaceId
        )
        for (h in hubs) {
            if (h.hasWriteAccess()) {
                showAddNodeButton = true
                break
            }
        }
    }

    /**
     * Setting this rebuilds the list at once; the exclusion itself runs inside
     * triggerDataSetChanged.
     */
    var excludedApps: ArrayList<NodeApp>? = null
        set(value) {
            field = value
            triggerDataSetChanged()
        }

    /**
     * removeAll matches by equals, and runs after each rebuild because readNodesFromMemCache
     * replaces the list.
     */
    private fun excludeRequestedNodeApps() {
        if (excludedApps != null && apps != null) apps!!.removeAll(excludedApps!!)
    }

    /**
     * The network flag is read first because binding depends on it; the list is read next and
     * trimmed, and only then told to redraw.
     */
    fun triggerDataSetChanged() {
        connectedToNetwork = NetworkUtils.isConnectedToNetwork(inflater.context)
        readNodesFromMemCache()
        excludeRequestedNodeApps()
        super.notifyDataSetChanged()
    }

    private fun runEnterAnimation(view: View?, position: Int) {
        if (!animateItems) {
            return
        }
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position
            val anim = AnimationUtils.loadAnimation(
                inflater.context,
                R.anim.play_onboard_enter_from_right
            )
            view!!.startAnimation(anim)
        }
    }

    /**
     * Opens AddNodeActivity, passing the first selected room's id when any room is selected.
     */
    private fun setupAddNodeTile(): View {
        val tile = LayoutInflater.from(activity).inflate(R.layout.include_add_node, null, false)
        tile.setOnClickListener { v: View? ->
            var intent = Intent(activity, AddNodeActivity::class.java)
            if (!selectedRooms.isNullOrEmpty()) {
                intent.putExtra("roomId", selectedRooms!![0].id)
            }
            activity.startActivity(intent)
        }
        return tile
    }

    private fun setupEnergyMeterUi(holder: NodeGridItemHolder, nodeApp: NodeApp?) {
        // GlobalScope.launch without a dispatcher reads the cache on Dispatchers.Default, off the
        // main thread, and isn't tied to the screen's lifecycle; view changes are posted to the
        // main thread.
        GlobalScope.launch {
            val nodeKey = nodeApp!!.key
            val energyData: EnergyMeteringData? = MemCache.getEnergyData(nodeKey)
            GlobalScope.launch(Dispatchers.Main) {
                // The holder may have been rebound to another app while the cache was read; the
                // result is then dropped.
                if (holder.boundAppKey != nodeKey) return@launch
                if (energyData != null) {
                    holder.kpiLayout?.let { kpiLayout ->
                        kpiLayout.visibility = View.VISIBLE
                        holder.kpiTextView!!.visibility = View.VISIBLE
                        holder.kpiUnitTextview!!.visibility = View.VISIBLE
                        holder.kpiUnitTextview!!.text = " KWH"
                        // Energy minus offset, rounded to whole kWh with grouping; 1520.7 minus
                        // 20.2 shows "1,500" before " KWH".
                        holder.kpiTextView!!.text = String.format("%1$,.0f", energyData.energy - energyData.offset)
                    }
                } else {
                    // With no cached reading, one measurement request is sent for this app key.
                    triggerEnergyMeteringDataFetchOnce(nodeApp)
                }
            }
        }
    }

    /**
     * Opens the energy meter card in a dialog. As with each dialog here, the card is kept in a
     * field so readNodesFromMemCache can refresh it, and the field is cleared only by the cancel
     * listener.
     */
    private fun setupEnergyMeteringView(nodeApp: NodeApp?) {
        val activity = activity
        energyMeterSpecificCard = EnergyMeterSpecificCard(nodeApp!!, activity, true)
        val builder = AlertDialog.Builder(activity, R.style.MyDialogTheme)
            .setView(energyMeterSpecificCard!!.view)
            .setOnCancelListener { dialog: DialogInterface? ->
                alertDialog = null
                energyMeterSpecificCard = null
            }
        alertDialog = builder.create()
        alertDialog!!.show()
        EventLogger.clog("use_energy_meter")
    }

    /**
     * Same dialog pattern as the energy card, built with the flow meter card.
     */
    private fun setupFlowMeteringView(nodeApp: NodeApp?) {
        val activity = activity
        meteringSpecificCard = MeteringSpecificCard(nodeApp!!, activity, true)
        val builder = AlertDialog.Builder(activity, R.style.MyDialogTheme)
            .setView(meteringSpecificCard!!.view)
            .setOnCancelListener { dialog: DialogInterface? ->
                alertDialog = null
                meteringSpecificCard = null
            }
        alertDialog = builder.create()
        alertDialog!!.show()
        EventLogger.clog("use_energy_meter")
    }

    /**
     * The SIP card is unbound when its dialog is cancelled, before the field is cleared.
     */
    private fun setupSipView(nodeApp: NodeApp?) {
        val activity = activity
        sipSpecificCard = SipDeviceSpecificCard(nodeApp!!, activity, true)
        val builder = AlertDialog.Builder(activity, R.style.MyDialogTheme)
            .setView(sipSpecificCard!!.view)
            .setOnCancelListener { dialog: DialogInterface? ->
                alertDialog = null
                sipSpecificCard?.unbind()
                sipSpecificCard = null
            }
        alertDialog = builder.create()
        alertDialog!!.show()
        EventLogger.clog("use_sip_popup")
    }

    /**
     * Long press is wired for RGB apps and for apps that qualify for the regulator or tunable
     * popup.
     */
    private fun shouldEnableLongPressAction(app: NodeApp): Boolean {
        return app.appType == AppType.RGB ||
                shouldShowRegulatorPopup(app)
    }

    /**
     * Decides whether a toggle tap may go ahead. A T_1 door sensor with status 2 shows a
     * calibration alert instead, whose button opens DoorSensorCalibrationActivity. Repeated taps
     * are limited per tile; a false return means no command is sent.
     */
    private fun shouldHandle(nodeApp: NodeApp): Boolean {
        if (nodeApp.isDoorSensor &&
            nodeApp.releaseNodeType == ReleasedNodeType.T_1 && nodeApp.appStatus.currentStatus == 2
        ) {
            val listener =
                DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                    DoorSensorCalibrationActivity.start(
                        context, nodeApp, false
                    )
                }
            Utils.showCalibrationAlert(activity, nodeApp, listener)
            return false
        }

        // Repeated taps on the same tile within 2 seconds are throttled
        if (nodeApp.key == lastNodeAppKey) {
            // Taps on the same tile at 0, 500, 1000 and 1500 ms leave four timestamps within 2000
            // ms, more than 3, so the fourth one shows the over-use alert. Older entries are
            // pruned on each tap. Taps in the same millisecond collapse into one entry, as the set
            // holds unique values.
            val lastTime = System.currentTimeMillis()
            abuseTimestamps.add(lastTime)
            val timestamps = abuseTimestamps.toTypedArray()
            for (i in timestamps.indices) {
                if (lastTime - timestamps[i] > 2000) {
                    abuseTimestamps.remove(timestamps[i])
                }
            }
            if (abuseTimestamps.size > 3) {
                showOverUsageAlert()
                return false
            }
        } else {
            // Moving to another tile makes it the tracked tile and leaves the timestamp set empty.
            lastNodeAppKey = nodeApp.key
            abuseTimestamps.add(System.currentTimeMillis())
            abuseTimestamps.clear()
        }
        return true
    }

    /**
     * Tap times on the tracked tile, pruned to the last 2000 ms in shouldHandle.
     */
    private val abuseTimestamps = HashSet<Long>()
    /**
     * Since && binds tighter than ||, this is true for any IWS_TD_1 node, or for a DIMMER whose
     * setting read by getSetting(2, 2) is not 2.
     */
    private fun shouldShowRegulatorPopup(app: NodeApp): Boolean {
        return app.releaseNodeType == ReleasedNodeType.IWS_TD_1 ||
                app.appType == AppType.DIMMER &&
                app.appStatus.getSetting(2.toByte(), 2) != 2
    }

    /**
     * Requires the context to be a BaseActivity, which BaseLoggedInActivity is expected to extend.
     */
    private fun showCrouton(msg: String, type: String?, link: View.OnClickListener?) {
        val ba = context as BaseActivity
        ba.showCrouton(msg, type, link)
    }

    /**
     * Same dialog pattern as the meter cards, with the DOS controller helper.
     */
    private fun showDosControllerView(nodeApp: NodeApp) {
        dosControllerViewHelper = DosControllerViewHelper(nodeApp, activity, true, false)
        val builder = AlertDialog.Builder(activity, R.style.MyDialogTheme)
            .setView(dosControllerViewHelper!!.view)
            .setOnCancelListener { dialog: DialogInterface? ->
                alertDialog = null
                dosControllerViewHelper = null
            }
        alertDialog = builder.create()
        alertDialog!!.show()
        EventLogger.clog("use_DOS")
    }

    /**
     * Reached only through the biometric callback in execNodeAppTap; follows the same dialog
     * pattern.
     */
    private fun showGateControllerView(nodeApp: NodeApp) {
        gateControllerViewHelper = GateControlViewHelper(nodeApp, activity, true)
        val builder = AlertDialog.Builder(activity, R.style.MyDialogTheme)
            .setView(gateControllerViewHelper!!.view)
            .setOnCancelListener { dialog: DialogInterface? ->
                alertDialog = null
                gateControllerViewHelper = null
            }
        alertDialog = builder.create()
        alertDialog!!.show()
        EventLogger.clog("use_gate_controller")
    }

    /**
     * A motor controller with status 64 gets the calibration alert, whose button opens
     * MotorControllerCalibrationActivity; any other status opens the control dialog.
     */
    private fun showMotorControllerView(nodeApp: NodeApp?) {
        if (nodeApp!!.appStatus.currentStatus == 64) {
            val listener =
                DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                    MotorControllerCalibrationActivity.start(
                        context, nodeApp
                    )
                }
            Utils.showCalibrationAlert(activity, nodeApp, listener)
        } else {
            motorControllerViewHelper = MotorControlViewHelper(nodeApp, activity, true, false)
            val builder = AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setView(motorControllerViewHelper!!.view)
                .setOnCancelListener { dialog: DialogInterface? ->
                    alertDialog = null
                    motorControllerViewHelper = null
                }
            alertDialog = builder.create()
            alertDialog!!.show()
            EventLogger.clog("use_motor_controller")
        }
    }

    private fun showNormalDimmer(nodeApp: NodeApp) {
        regulatorViewHelper = RegulatorViewHelper(nodeApp, activity, true, false)
        val builder = AlertDialog.Builder(activity, R.style.MyDialogTheme).setView(
            regulatorViewHelper!!.view
        )
            .setOnCancelListener { dialog: DialogInterface? ->
                alertDialog = null
                regulatorViewHelper = null
            }
        alertDialog = builder.create()
        alertDialog!!.show()
        EventLogger.clog("use_regulator")
    }

    /**
     * The button's listener is empty, so tapping it only dismisses the alert.
     */
    private fun showOverUsageAlert() {
        val listener = DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> }
        val alertDialog = AlertDialog.Builder(
            activity,
            R.style.MyDialogTheme
        ).setMessage(R.string.abuse_message).setTitle(R.string.abuse_title).setPositiveButton(
            R.string.ok,
            listener
        ).create()
        alertDialog.show()
    }

    /**
     * Opened by long press on an online RGB app; same dialog pattern as the others.
     */
    private fun showRgbView(app: NodeApp) {
        rgbOverviewPopup = RgbOverviewPopup(app, activity, true)
        val dialog =
            AlertDialog.Builder(activity, R.style.MyDialogTheme).setView(rgbOverviewPopup!!.view)
                .setOnCancelListener { dialog: DialogInterface? ->
                    alertDialog = null
                    rgbOverviewPopup = null
                }.create()
        alertDialog = dialog
        dialog.show()
        EventLogger.clog("use_rgb_controller")
    }

    /**
     * Opened by long press on an IWS_TD_1 dimmer.
     */
    private fun showTunableDimmer(nodeApp: NodeApp) {
        tunableDimmerViewHelper =
            TunableDimmerViewHelper(nodeApp, activity, true)
        val builder = AlertDialog.Builder(activity, R.style.MyDialogTheme)
            .setView(tunableDimmerViewHelper!!.view)
            .setOnCancelListener { dialog: DialogInterface? ->
                alertDialog = null
                tunableDimmerViewHelper = null
            }
        alertDialog = builder.create()
        alertDialog!!.show()
        EventLogger.clog("use_tunable_dimmer")
    }

    /**
     * Expects the tile layout to hold a LottieAnimationView with that id. The listener hides the
     * view at the end and removes itself, so repeated unlocks do not pile up listeners on the same
     * view.
     */
    private fun showUnlockAnimation(nodeApp: NodeApp, view: View) {
        val lottieAnimationView =
            view.findViewById<LottieAnimationView>(R.id.lottieAnimationView)
        lottieAnimationView.setAnimation("unlocklock_in_teal.json")
        lottieAnimationView.visibility = View.VISIBLE
        lottieAnimationView.speed = 1.1f
        lottieAnimationView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                lottieAnimationView.visibility = View.GONE
                lottieAnimationView.removeAnimatorListener(this)
            }
        })
        lottieAnimationView.playAnimation()
    }

    /**
     * Called from setupEnergyMeterUi's main-thread coroutine; sends at most one request per app
     * key for the life of this adapter.
     */
    internal fun triggerEnergyMeteringDataFetchOnce(nodeApp: NodeApp?) {
        val appKey = nodeApp!!.key
        if (!triggeredKpiReadings.contains(appKey)) {
            ServerUtils.triggerLatestEnergyReadingMeasurement(nodeApp)
            triggeredKpiReadings.add(appKey)
        }
    }

    private fun triggerMeteringDataFetchOnce(nodeApp: NodeApp?) {
        val appKey = nodeApp!!.key
        if (!triggeredKpiReadings.contains(appKey)) {
            ServerUtils.triggerLatestReadingMeasurement(nodeApp)
            triggeredKpiReadings.add(appKey)
        }
    }

    /**
     * Set from outside; while false, a sent toggle asks App to check all app states.
     */
    var appsStateInitialized: Boolean = false
    /**
     * The add tile position has nothing to bind. The tile color is saved in MemCache under the app
     * key so other screens can reuse it.
     */
    override fun onBindViewHolder(holder: NodeGridItemHolder, position: Int) {
        if (position == apps!!.size) return
        val gridItemColor = gridColors[position % gridColors.size]
        val nodeApp = getItem(position)
        if (nodeApp != null) {
            holder.updateNode(nodeApp, gridItemColor, position)
            MemCache.putColor(nodeApp.key, gridItemColor)
        }
    }

    /**
     * The add tile is wrapped in a NodeGridItemHolder too, so every view type returns the same
     * holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NodeGridItemHolder {
        var convertView: View?
        if (viewType == VIEW_TYPE_ADD_NODE) {
            convertView = setupAddNodeTile()
        } else {
            convertView = inflater.inflate(layoutFile, parent, false)
        }
        val viewHolder = NodeGridItemHolder(convertView)
        convertView!!.tag = viewHolder
        return viewHolder
    }

    /**
     * Ids follow positions, so after a reorder the same app gets a new id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    companion object {
        private const val ANIMATED_ITEMS_COUNT: Int = 2
        protected const val VIEW_TYPE_ADD_NODE: Int = 10
        /**
         * Request code given to the biometric prompt for tile taps.
         */
        private const val NODE_APP_TAP_CODE: Int = 4001
    }
}

/*
 * Builds a popup view for one NodeApp. It inflates the layout chosen by the subclass during
 * construction, then fills a header with the node's name, picture, blurred background and a state
 * icon. The icon depends on the cached status, hub reachability and the device network. Tapping
 * the picture sends a UDP toggle, updates the node's status object and redraws the icon. Chosen
 * settings go to the listener only in picker mode.
 */
package com.solvonor.android.views

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.activities.BaseActivity
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.NetworkUtils
import com.solvonor.android.utils.ServerUtils
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.android.extensions.LayoutContainer
import timber.log.Timber

/**
 * Base for inflated overview popups. The layout is inflated in init, so getLayoutFile is called during
 * construction, before any subclass fields are set; it must not depend on subclass state.
 */
abstract class OverViewPopup(protected var nodeApp: NodeApp, val context: Context, protected val includeHeaderView: Boolean, var pickerMode: Boolean = false) : PluggableView, LayoutContainer {
    /**
     * Weak holder for the inflated root; the view getter and the lazy containerView both use !! on
     * it, so reading either before initView assigns it throws.
     */
    internal var viewRef: WeakReference<View>? = null
    private val contextRef: WeakReference<Context> = WeakReference(context)
    private var settingsChangedListener: OnSettingsChoosenListener? = null

    protected abstract fun getLayoutFile(): Int

    private fun hideHeaderView() {
        containerView.findViewById<RelativeLayout>(R.id.rootLayout)?.visibility = View.GONE
    }

    /**
     * Kotlin's lazy keeps the resolved View strongly once it is first read in initView, so later
     * reads do not depend on the weak reference.
     */
    override val containerView: View by lazy {
        viewRef!!.get()!!
    }

    /**
     * This block must stay below the containerView declaration, because initializers run in
     * textual order and initView needs the lazy delegate to exist already.
     */
    init {
        initView()
    }

    private fun initView() {
        // Inflated with no parent, so the root's XML layout params are not resolved against any
        // container.
        val root: View = LayoutInflater.from(contextRef.get()).inflate(getLayoutFile(), null, false)
        viewRef = WeakReference(root)
        // Every layout returned by getLayoutFile needs pic_imageview; a null result here fails the
        // non-null ImageView declaration.
        val picture: ImageView = containerView.findViewById(R.id.pic_imageview)
        picture.setOnClickListener {
            toggleNodeStatus()
        }
        bindHeaderData()
    }

    protected fun bindHeaderData() {
        // Layouts without rootLayout skip the header entirely: it is neither filled nor hidden.
        if (containerView.findViewById<View>(R.id.rootLayout) != null) {
            if (includeHeaderView) {
                setupHeader()
                setNodeAppStatus()
            } else {
                hideHeaderView()
            }
        }
    }

    val view: View
        get() = viewRef!!.get()!!

    fun notifySettingsChoosen(map: LinkedHashMap<Int, Int>) {
        // Does nothing outside picker mode or when no listener has been set.
        if (pickerMode) settingsChangedListener?.onSettingsChoosen(nodeApp, map)
    }

    interface OnSettingsChoosenListener {
        fun onSettingsChoosen(app: NodeApp, settingsChoosen: LinkedHashMap<Int, Int>)
    }

    override fun refresh() {
        // Redraws the state icon first, then rebinds name, picture and background.
        setNodeAppStatus()
        setupHeader()
    }

    override fun unbind() {

    }

    protected open fun setNodeAppStatus() {
        val currentStatus = MemCache.getAppStatus(nodeApp.hubId, nodeApp.nodeShortId, nodeApp.address)

        // Any one of three conditions forces the offline icon: the cached status is offline, the
        // hub is offline, or the device has no network. Only then is nodeApp.appStatus consulted.
        if (currentStatus.isOffline || !App.getInstance().isHubOnline(nodeApp.hubId) || !NetworkUtils.isConnectedToNetwork(contextRef.get())) {
            containerView.findViewById<ImageView>(R.id.nodeAppCurrentStateView).setImageResource(R.drawable.node_state_offline)
        } else {
            val status = nodeApp.appStatus
            // For online-only apps an offline status sets no image, so the icon keeps whatever it
            // showed before.
            if (nodeApp.showOnlineOnlyApp()) {
                if (!status.isOffline) {
                    containerView.findViewById<ImageView>(R.id.nodeAppCurrentStateView).setImageResource(R.drawable.node_state_online)
                }
            } else if (nodeApp.isOn) {
                // Example: an app that is on with a dirty status gets the animated sync-on icon;
                // once it is no longer dirty, the next call shows the plain on icon.
                if (status.isDirty) {
                    val stateImage = containerView.findViewById<ImageView>(R.id.nodeAppCurrentStateView)
                    stateImage.setImageResource(R.drawable.ic_anim_sync_on)
                    // The animation is started only when the resource resolves to an Animatable
                    // drawable.
                    if (stateImage.drawable is Animatable) {
                        (containerView.findViewById<ImageView>(R.id.nodeAppCurrentStateView).drawable as Animatable).start()
                    }
                } else {
                    containerView.findViewById<ImageView>(R.id.nodeAppCurrentStateView).setImageResource(R.drawable.node_state_on)
                }
            } else {
                if (status.isDirty) {
                    val stateImage = containerView.findViewById<ImageView>(R.id.nodeAppCurrentStateView)
                    stateImage.setImageResource(R.drawable.ic_anim_sync_off)
                    if (stateImage.getDrawable() is Animatable) {
                        (containerView.findViewById<ImageView>(R.id.nodeAppCurrentStateView).drawable as Animatable).start();
                    }
                } else {
                    containerView.findViewById<ImageView>(R.id.nodeAppCurrentStateView).setImageResource(R.drawable.node_state_off)
                }
            }
        }
    }

    open fun setOnSettingsChangedListener(listener: OnSettingsChoosenListener) {
        settingsChangedListener = listener
    }

    protected open fun setupHeader() {

        containerView.findViewById<TextView>(R.id.name_textview).text = nodeApp.name
        nodeApp.loadInto(containerView.findViewById<ImageView>(R.id.pic_imageview), nodeApp.color, contextRef.get(), false, ImageView.ScaleType.CENTER_CROP, false, -1)
        // The header is read-only here: type, id and edit controls are hidden, and the state icon
        // is forced visible.
        containerView.findViewById<ImageView>(R.id.nodeTypeImageView).visibility = View.GONE
        containerView.findViewById<TextView>(R.id.nodeIdTextView).visibility = View.GONE
        containerView.findViewById<ImageView>(R.id.editImageImageView).visibility = View.GONE
        containerView.findViewById<ImageView>(R.id.edit_name_imageview).visibility = View.GONE
        containerView.findViewById<ImageView>(R.id.nodeAppCurrentStateView).visibility = View.VISIBLE

        GlobalScope.launch(Dispatchers.Main) {
            // async inherits Dispatchers.Main, so blurBitmap is read on the main thread. The
            // GlobalScope coroutine is not cancelled when the popup goes away.
            val blurBitmap = async {
                nodeApp.blurBitmap
            }.await()
            if (blurBitmap != null) {
                containerView.findViewById<ImageView>(R.id.header).setImageDrawable(BitmapDrawable(blurBitmap))
            } else {
                // Without a blurred bitmap, the header falls back to a solid background of the
                // adjusted node color.
                containerView.findViewById<ImageView>(R.id.header).setBackgroundColor(nodeApp.adjustedColor)
            }
        }
    }

    open fun toggleNodeStatus() {
        if (!nodeApp.appType.isNonATurnOffableDevice) {
            // The context must be a BaseActivity; this cast is outside the try block.
            val activity = contextRef.get() as BaseActivity

            // With no network, the tap does nothing and shows no message.
            if (NetworkUtils.isConnectedToNetwork(activity)) {
                try {
                    val control = nodeApp.toggleOperation
                    val result = ServerUtils.toggleNodeByUdp(nodeApp, control, false)
                    // A result of -1 means the command was not sent. A result of 2 leaves isDirty
                    // unchanged. Any other result, for example 0, marks the status dirty, so the
                    // redraw shows the sync animation until the activity resets it.
                    if (result != -1) {
                        nodeApp.appStatus.apply {
                            this.currentControl = control
                            // A motion sensor toggled with control 1 has its current status set to
                            // 2 immediately.
                            if (nodeApp.isMotionSensor && control == 1) {
                                this.currentStatus = 2
                            }
                            if (result != 2) {
                                this.isDirty = true
                            }
                        }
                        activity.requestDirtStateReset()
                        setNodeAppStatus()
                    } else {
                        activity.showCrouton("Command not sent")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Falls back to the exception's own text if it has no message.
                    activity.showCrouton(e.message ?: e.toString())
                }
            }
        } else {
            Timber.d("Nothing to change status")
        }
    }
}

/*
 * Shows one remote control as a fragment: it inflates the layout chosen by the remote's type into
 * its own root view, makes each enabled leaf view a click target, and then tags and tints every
 * view that matches a learnt button. Taps either open or close the dial pad and custom popups,
 * collect buttons while in selection mode, or send an IR command through the activity-scoped view
 * model after network and hub checks. The remote and the two flags come from the arguments bundle
 * built by newInstance. The view model is attached in onActivityCreated, and its edited remote
 * feeds onChanged, which rebinds the views.
 */
package com.norletra.egluremotes.ui.remotes

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.norletra.android.R
import com.norletra.egluremotes.ui.remotes.edit.EditRemoteActivity
import com.norletra.egluremotes.ui.remotes.viewmodels.RemoteListViewModel
import com.solvonor.android.App
import com.solvonor.android.activities.adapters.CustomRemoteButtonAdapter
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.fragments.BaseFragment
import com.solvonor.android.utils.NetworkUtils

import remotes.data.IrDeviceType
import remotes.data.Remote
import remotes.data.RemoteButton

import timber.log.Timber

/**
 * Remote Display Fragment.
 *
 */

open class RemoteFragment : BaseFragment(), Observer<Remote?>, View.OnClickListener {
    /**
     * Read from the arguments in onCreateView and replaced by every onChanged; many methods
     * dereference it with !!, so most paths assume it is set.
     */
    var remote: Remote? = null
    /**
     * Taken from the hosting activity's ViewModelProviders in onActivityCreated, so it is shared
     * with that activity and must exist before any tap reaches handleButtonClick or sendIr.
     */
    internal lateinit var viewModel: RemoteListViewModel
    /**
     * Obtained from the application context in onCreateView; sendIr uses it for a 50 ms pulse
     * before each send.
     */
    private lateinit var vibrator : Vibrator
    private var isInSelectionMode = false
    private var isEditable = false
    /**
     * Buttons picked in selection mode, kept free of duplicates here, while the view model's list
     * receives every pick; initTrainedButtons paints members with the selected color and hands
     * this same list to the custom-button adapter.
     */
    private val selectedButtons : ArrayList<RemoteButton> by lazy { arrayListOf<RemoteButton>() }

    /**
     * Ids skipped by every tint helper, so these keys keep the colors their layout gives them
     * whatever their learnt, favourite or selected state.
     */
    private var nonTintableButtons= arrayListOf<Int>(R.id.rem_led_col_dark_blue,
            R.id.rem_led_col_green,
            R.id.rem_led_col_light_blue,
            R.id.rem_led_col_magenta,
            R.id.rem_led_col_pink,
            R.id.rem_led_col_red,
            R.id.rem_led_col_violet,
            R.id.rem_led_col_yellow,
            R.id.rem_led_col_white,
            R.id.rem_tv_green_btn,
            R.id.rem_tv_yellow_btn,
            R.id.rem_tv_blue_btn,
            R.id.rem_tv_red_btn,
            R.id.rem_stb_green_btn,
            R.id.rem_stb_yellow_btn,
            R.id.rem_stb_blue_btn,
            R.id.rem_stb_red_btn, R.id.rem_custom)

    /**
     * Screen size in pixels, captured from the default display's metrics in onCreateView.
     */
    private var width : Int = 0

    protected var height : Int = 0

    /**
     * The dial pad popup last shown or hidden by isPopupAction; handleTouchEvent checks its
     * visibility to decide whether a touch should dismiss it.
     */
    protected var currentViewForPopup: View? = null
    /**
     * The custom-button popup, shown by isPopupAction and hidden by the close listener in
     * setCustomButtonsPopupListeners.
     */
    protected var customViewForPopup: View? = null
    protected var popUpView: View? = null
    /**
     * The AC temperature label, looked up again on every initializeAcTempToView call.
     */
    protected var tempViewForAc: TextView? = null

    /**
     * Reset comes before restore: setListener clears every leaf's tag and paints it untrained,
     * then initTrainedButtons re-tags and recolors the learnt ones, so swapping the two calls
     * would wipe the tags just set.
     */
    private fun bindView(dynamicView: View) {
        Timber.d("bindView")
        val remoteRootLayout = dynamicView.findViewById<ViewGroup>(R.id.remoteRootLayout)

        if (remote?.type?.name == IrDeviceType.AC.name) {
            // The key joins make, name and remoteId with no separator; handleButtonClick writes
            // the same key, so both must build it the same way.
            val currentTemp = App.getInstance().getRemoteTemp("${remote!!.make}${remote!!.name}${remote!!.remoteId}")
            initializeAcTempToView(currentTemp)
        }

        setListener(remoteRootLayout)
        setCustomButtonsPopupListeners(remoteRootLayout)
        initTrainedButtons(dynamicView as ViewGroup)
    }

    /**
     * Hides the popup when the touch point falls outside the popup's on-screen rectangle. The
     * event raw x/y are screen coordinates, like the rectangle from getLocationOnScreen.
     */
    private fun closePopUp(event: MotionEvent, viewPopupRoot: Int) {
        // The popup is looked up by id on each call, so the bounds test uses its current on-screen
        // position and size.
        popUpView = view?.findViewById<View>(viewPopupRoot)

        if (popUpView != null) {

            val x = event.rawX
            val y = event.rawY

            val location = IntArray(2)
            popUpView!!.getLocationOnScreen(location);

            // Hide the popup when the touch lands outside of it
            if (x < location[0] || x > location[0] + popUpView!!.width || y < location[1] || y > location[1] + popUpView!!.height) {
                // INVISIBLE rather than GONE keeps its layout space; since it is no longer
                // VISIBLE, the next touch makes handleTouchEvent fall through to the next check.
                popUpView?.visibility = View.INVISIBLE
            }
            popUpView = null
        }
    }

    /**
     * Fetches the NodeApp from whichever of the two known host activities holds the fragment, and
     * returns null under any other host.
     */
    private fun getApp(): NodeApp? {
        return when (activity) {
            is EditRemoteActivity -> {
                val activity = requireActivity() as EditRemoteActivity
                activity.app!!
            }
            is RemoteListActivity -> {
                val remoteListActivity = requireActivity() as RemoteListActivity
                remoteListActivity.nodeApp
            }
            else -> {
                null
            }
        }
    }

    /**
     * Gives a readable resource name for log lines, or "no-id" when the view has no id (-1 is
     * View.NO_ID, and 0 is treated the same).
     */
    private fun getId(view: View) : String {
        val id = if (view.id == -1 || view.id == 0) "no-id" else view.resources.getResourceName(view.id)
        return id
    }

    /**
     * The view's tag, set by initTrainedButtons, picks the path: no tag means the key was never
     * learnt and a toast is shown, selection mode records the button and rebinds so it turns the
     * selected color, and otherwise an IR command is sent.
     */
    open fun handleButtonClick(v: View) {
        Log.d(TAG, "handleButtonClick: ${v.id}")
        val selectedButton: RemoteButton? = v.tag as RemoteButton?

        if (selectedButton == null) {
            val untrainedAlertMessage = getString(R.string.alert_untrained_button_usage)
            showAlert(untrainedAlertMessage)
        } else if (isInSelectionMode) { // Collect the button while selecting
            if (!selectedButtons.contains(selectedButton)) {
                selectedButtons.add(selectedButton)
            }
            // The view model list is appended on every tap, even when the local list already holds
            // the button.
            viewModel.selectedButtons.add(selectedButton)
            val dynamicView = requireView().findViewById<View>(R.id.remoteRootLayout)
            bindView(dynamicView)
        } else {

            // For AC temperature keys the fourth underscore-separated part of the layout id is the
            // temperature: "rem_ac_temp_24" splits into rem, ac, temp, 24, so "24" is stored and
            // shown before the IR is sent.
            if (selectedButton.layoutIdHelper.contains("rem_ac_temp")) {
                val currentTemp = selectedButton.layoutIdHelper.split("_")[3]
                App.getInstance().setRemoteTemp(
                        "${remote!!.make}${remote!!.name}${remote!!.remoteId}",
                        currentTemp
                )
                initializeAcTempToView(currentTemp)
            }

            sendIr(selectedButton)
        }
    }

    /**
     * Consumes the touch only while a popup is visible, testing the dial pad before the custom
     * popup; returning false otherwise lets the touched view handle the event as usual.
     */
    private fun handleTouchEvent(event: MotionEvent?): Boolean {
        if (currentViewForPopup?.visibility == View.VISIBLE) {
            closePopUp(event!!, R.id.rem_dialpad_layout)
        } else if (customViewForPopup?.visibility == View.VISIBLE) {
            closePopUp(event!!, R.id.rem_custom_layout)
        } else {
            return false
        }
        return true
    }

    /**
     * Open so subclasses can change press handling; it acts only on ACTION_DOWN but returns true
     * for every action of the touch.
     */
    open fun handleOnTouch(view: View, motionEvent: MotionEvent): Boolean {
        if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
            handleButtonClick(v = view)
        }
        return true
    }

    /**
     * A non-empty name yields a new LEARNING button whose id is "rem_custom_<type in lower
     * case>_<name with spaces as underscores>", so type AC and name "My Show" give
     * "rem_custom_ac_My_Show"; because it contains "custom", initTrainedButtons puts it in the
     * custom grid.
     */
    private fun initAddButtonToRemote() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_add_custom_button)
        dialog.setTitle("Selected Buttons")

        val btnAdd = dialog.findViewById<Button>(R.id.create_custom_buttons)
        val txtActionName = dialog.findViewById<TextInputEditText>(R.id.actionNameEditText)

        btnAdd.setOnClickListener {
            if (txtActionName.text.toString().isNotEmpty()) {
                val button = RemoteButton()
                val name = txtActionName.text.toString().replace(" ", "_")
                button.layoutIdHelper = "rem_custom_${remote?.type!!.name.toLowerCase()}_${name}"
                button.name = txtActionName.text.toString()
                button.isVib = false
                button.currentState = RemoteButton.State.LEARNING
                button.index = 0
                // Only the in-memory remote is changed here; refresh then rebinds the views so the
                // new entry shows up.
                remote!!.buttons.add(button)
                dialog.dismiss()
                refresh()
            } else {
                showAlert("Name Cannot be Empty.")
            }
        }
        dialog.show()
    }

    /**
     * Custom buttons go to the grid whatever their state; any other button needs a state of at
     * least LEARNT and a view whose resource name equals its layoutIdHelper. Colors go by
     * priority: selected, then favourite (isVib), then trained, and on canary builds a SYNCED
     * state repaints green over that.
     */
    private fun initTrainedButtons(vg: ViewGroup) {
        Log.d(TAG, "initTrainedButtons: ")
        if (remote != null) {

            val untrainedButtons = arrayListOf<RemoteButton>()

            for (button in remote?.buttons!!) {

                val layoutIdHelper = button.layoutIdHelper

                // The comparison follows the enum's declaration order, so a null state or any
                // state declared before LEARNT is skipped.
                if (layoutIdHelper.contains("custom") || button.currentState == null || button.currentState < RemoteButton.State.LEARNT) {
                    if (layoutIdHelper.contains("custom")) {
                        untrainedButtons.add(button)
                    }
                    continue
                }

                // The layout id string is resolved to a resource id by name in the app package;
                // when no matching view is in this layout, the button simply gets no view.
                val resourceId = resources.getIdentifier(layoutIdHelper, "id", activity?.packageName)
                val view: View? = vg.findViewById<View>(resourceId)

                if (view != null) {
                    view.tag = button
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The view's transition name becomes the layout id; the property exists
                        // only from API 21, hence the version check.
                        view.transitionName = layoutIdHelper
                    }

                    if (selectedButtons.contains(button)) {
                        setViewSelected(view)
                    } else if (button.isVib) {
                        setViewFavButton(view)
                    }else {
                        setViewTrained(view)
                    }
                    if (App.getInstance().isCanary()){
                        if(button.currentState.name == "SYNCED"){
                            setViewSyncedButton(view)

                        }
                    }

                    // Volume buttons also get a touch listener that fires handleButtonClick once
                    // per touch, on the down event. Because it returns true, every event of the
                    // touch is consumed, so no click follows.
                    if (layoutIdHelper.contains("_vol_")) {
                        view.setOnTouchListener { view, motionEvent ->
                            handleOnTouch(view, motionEvent)
                        }
                    }
                }

            }

            val addCustomButtonImage  = vg.findViewById<ImageView>(R.id.addCustomButton)
            val emptyCustomButtonPlaceHolderText = vg.findViewById<TextView>(R.id.emptyCutomButtonPlaceHolder)

            // The add control is made visible when the remote is not editable and is never hidden
            // here.
            if (!isEditable) {
                addCustomButtonImage.visibility = View.VISIBLE
            }

            // The grid and placeholder change only when custom buttons exist; with none, the
            // layout keeps whatever state it already had.
            if (untrainedButtons.size > 0) {
                emptyCustomButtonPlaceHolderText.visibility = View.GONE

                vg.findViewById<RecyclerView>(R.id.customBtnRecyclerView).apply {

                    layoutManager = GridLayoutManager(this@RemoteFragment.context, 3)
                    // The adapter gets this fragment and the same selectedButtons list, so picks
                    // made in the grid and in the main layout share one list.
                    adapter = this@RemoteFragment.context?.let { CustomRemoteButtonAdapter(it, untrainedButtons, this@RemoteFragment,selectedButtons) }
                }
            }


        }

    }

    /**
     * With attachToRoot true, inflate returns the fragment's root rather than the new layout, so
     * dynamicView is v. The popup-dismiss touch listener goes on the first child's first child
     * when that view is a scroll container, else on the root.
     */
    private fun initView(v: View) {

        val inflater = LayoutInflater.from(context)

        val dynamicView = inflater.inflate(remote!!.type.layout, v as ViewGroup, true)

        val parentView = dynamicView as ViewGroup

        // Casts child 0 to ViewGroup, so each type layout must start with a container whose first
        // child exists.
        if ((parentView.getChildAt(0) as ViewGroup).getChildAt(0).isScrollContainer) {
            (parentView.getChildAt(0) as ViewGroup).getChildAt(0).setOnTouchListener { view, event ->
                handleTouchEvent(event)
            }
        } else {
            dynamicView.setOnTouchListener { view, event ->
                handleTouchEvent(event)
            }
        }
        bindView(dynamicView)
    }

    /**
     * Shows the temperature and recolors it and its unit label; on layouts without the temperature
     * view, nothing happens.
     */
    private fun initializeAcTempToView(currentTemp: String) {
        tempViewForAc = requireView().findViewById<TextView>(R.id.currentTempTextView)
        if (tempViewForAc != null) {
            tempViewForAc!!.text = currentTemp
            tempViewForAc!!.setTextColor(resources.getColor(R.color.color_on_background))
            requireView().findViewById<TextView>(R.id.rem_ac_temp_notation).setTextColor(resources.getColor(R.color.color_on_background))
        }
    }

    /**
     * True means the tap opened the dial pad, closed it, or opened the custom popup, so onClick
     * stops there. Visibility is set before the slide animation starts; closing the custom popup
     * is wired in setCustomButtonsPopupListeners instead.
     */
    private fun isPopupAction(v: View): Boolean {
        Log.d(TAG, "isPopupAction: ")
        if (v.id == R.id.rem_dialpad) {
            currentViewForPopup = requireView().findViewById<View>(R.id.rem_dialpad_layout)
            currentViewForPopup!!.visibility = View.VISIBLE
            currentViewForPopup!!.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_from_bottom))
        } else if (v.id == R.id.rem_close_dialpad) {

            currentViewForPopup = requireView().findViewById<View>(R.id.rem_dialpad_layout)
            currentViewForPopup!!.visibility = View.GONE
            currentViewForPopup!!.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_from_up))

        } else if (v.id == R.id.rem_custom) {

            customViewForPopup = requireView().findViewById<View>(R.id.rem_custom_layout)
            customViewForPopup!!.visibility = View.VISIBLE
            customViewForPopup!!.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_from_bottom))
        } else {
            return false
        }
        return true
    }

    /**
     * These listeners are set after setListener in bindView, so they replace onClick for any of
     * these views that setListener also reached.
     */
    private fun setCustomButtonsPopupListeners(vg: ViewGroup) {
        vg.findViewById<View>(R.id.rem_close_custom).setOnClickListener {
            customViewForPopup = requireView().findViewById<View>(R.id.rem_custom_layout)
            customViewForPopup!!.visibility = View.GONE
            customViewForPopup!!.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_from_up))
        }

        vg.findViewById<View>(R.id.addCustomButton).setOnClickListener {
            initAddButtonToRemote()
        }
    }

    /**
     * Depth-first walk in which every enabled leaf gets onClick, the untrained color and a cleared
     * tag, so tags from an earlier remote cannot survive a rebind. The custom popup subtree is
     * skipped, and disabled leaves and containers get no listener.
     */
    private fun setListener(v: ViewGroup) {
        val count = v.childCount
        Log.d(TAG, "setListener: childCount $count ${v.javaClass.simpleName}")

        if (count > 0) {
            for (i in 0 until count) {
                val view = v.getChildAt(i)

                if (view is ViewGroup) {
                    if (view.id == R.id.rem_custom_layout) continue
                    setListener(view)
                } else {
                    if (view.isEnabled) {
                        view.setOnClickListener(this)
                        setViewUnTrained(view)
                        view.tag = null
                        Log.d(
                                TAG,
                                "setOnClickListener: View ${view.javaClass.simpleName} id: ${getId(view)}"
                        )
                    }
                }

            }
        }
    }

    /**
     * Acts only in selection mode; it empties the local list, not the view model's, then rebinds
     * through onChanged so the selected color goes away.
     */
    fun clearSelection() {
        if (isInSelectionMode) {
            selectedButtons.clear()
            remote?.let { onChanged(it) }
        }

    }

    /**
     * Network is checked before hub reachability, and either failure shows a message without
     * sending; only then comes a 50 ms vibration and the send. An UnsupportedOperationException
     * from the view model is shown as a message, while other exceptions propagate.
     */
    protected fun sendIr(currentButton : RemoteButton) {
        val app = getApp()!!
        if (!NetworkUtils.isConnectedToNetwork(App.getInstance())) {
            showCrouton(R.string.not_connected_to_any_network)
        } else if (!app.hub.isHubReacheable) {
            showCrouton(R.string.hub_not_reacheable)
        } else {

            vibrator.vibrate(50L)
            try {
                viewModel.sendIr(app = app, remote = remote!!, button = currentButton)
            } catch (ex: UnsupportedOperationException) {
                showCrouton(ex.message)
            }
        }
    }

    /**
     * Image views get an SRC_IN color filter, AppCompatTextView and Button get a text color, and
     * other view types or ids in nonTintableButtons keep their look.
     */
    private fun setViewFavButton(view: View?) {
        if (!nonTintableButtons.contains(view?.id!!)) {
            if (view is AppCompatImageButton) {
                Log.d(TAG, "Applying tint1: ")
                view.setColorFilter(
                        resources.getColor(R.color.color_secondary_variant),
                        PorterDuff.Mode.SRC_IN
                )
            } else if (view is AppCompatImageView) {
                Log.d(TAG, "Applying tint2: ")
                view.setColorFilter(
                        resources.getColor(R.color.color_secondary_variant),
                        PorterDuff.Mode.SRC_IN
                )
            } else if (view is AppCompatTextView) {
                Log.d(TAG, "Applying tint3: ")
                view.setTextColor(resources.getColor(R.color.color_secondary_variant))
            } else if (view is Button) {
                Log.d(TAG, "Applying tint4: ")
                view.setTextColor(resources.getColor(R.color.color_secondary_variant))

            }
        }
    }

    /**
     * Runs after the selected, favourite or trained tint in initTrainedButtons, so its green
     * replaces that color.
     */
    private fun setViewSyncedButton(view: View?) {
        if(!nonTintableButtons.contains(view?.id!!)) {
            if (view is AppCompatImageButton) {
                Log.d(TAG, "Applying tint1: ")
                view.setColorFilter(resources.getColor(R.color.review_green), PorterDuff.Mode.SRC_IN)
            } else if (view is AppCompatImageView) {
                Log.d(TAG, "Applying tint2: ")
                view.setColorFilter(resources.getColor(R.color.review_green), PorterDuff.Mode.SRC_IN)
            } else if (view is AppCompatTextView) {
                Log.d(TAG, "Applying tint3: ")
                view.setTextColor(resources.getColor(R.color.review_green))
            } else if (view is Button) {
                Log.d(TAG, "Applying tint4: ")
                view.setTextColor(resources.getColor(R.color.review_green))
            }
        }
    }

    /**
     * Image views are tinted through ContextCompat with the on-surface color, and text views
     * through resources.getColor.
     */
    private fun setViewTrained(view: View?) {
        if(!nonTintableButtons.contains(view?.id!!)) {
            if (view is AppCompatImageButton) {
                Log.d(TAG, "Applying tint1: ")
                view.setColorFilter(
                        ContextCompat.getColor(requireContext(), R.color.color_on_surface),
                        PorterDuff.Mode.SRC_IN
                )
            } else if (view is AppCompatImageView) {
                Log.d(TAG, "Applying tint2: ")
                view.setColorFilter(
                        ContextCompat.getColor(requireContext(), R.color.color_on_surface),
                        PorterDuff.Mode.SRC_IN
                )
            } else if (view is AppCompatTextView) {
                Log.d(TAG, "Applying tint3: ")
                view.setTextColor(resources.getColor(R.color.color_on_surface))
            } else if (view is Button) {
                Log.d(TAG, "Applying tint4: ")
                view.setTextColor(resources.getColor(R.color.color_on_surface))
            }
        }
    }

    /**
     * colorSelected is a color resource id resolved through ContextCompat; the tag only appears in
     * the log line.
     */
    private fun setViewsByColor(view: View?, colorSelected: Int, tag: String = "") {
        if (!nonTintableButtons.contains(view?.id!!)) {
            if (view is AppCompatImageButton) {
                Log.d(TAG, "Applying tint1: color ${getId(view)} $tag ")
                view.setColorFilter(
                    ContextCompat.getColor(requireContext(), colorSelected),
                    PorterDuff.Mode.SRC_IN
                )
            } else if (view is AppCompatImageView) {
                Log.d(TAG, "Applying tint1: color ${getId(view)} $tag ")
                view.setColorFilter(
                    ContextCompat.getColor(requireContext(), colorSelected),
                    PorterDuff.Mode.SRC_IN
                )
            } else if (view is AppCompatTextView) {
                Log.d(TAG, "Applying tint1: color ${getId(view)} $tag ")
                view.setTextColor(
                    ContextCompat.getColor(requireContext(), colorSelected)
                )
            } else if (view is Button) {
                Log.d(TAG, "Applying tint1: color ${getId(view)} $tag ")
                view.setTextColor(ContextCompat.getColor(requireContext(), colorSelected))
            }
        }
    }

    internal fun setViewSelected(view: View?) {
        setViewsByColor(view, R.color.colorSelected)
    }

    internal fun setViewUnTrained(view: View?) {
        setViewsByColor(view, R.color.color_remote_not_learnt)
    }

    public fun showAlert(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * The fragment itself is both lifecycle owner and observer, so onChanged receives each edited
     * remote only while the fragment is at least started.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity()).get(RemoteListViewModel::class.java)
        viewModel.editedRemote.observe(this, this)
    }

    /**
     * Popup controls are handled first and never reach handleButtonClick.
     */
    override fun onClick(v: View?) {
        Log.d(TAG, "onClick: ${getId(v!!)}")
        if (isPopupAction(v)) {
            return
        }
        handleButtonClick(v)
    }

    /**
     * Requires the arguments set by newInstance: the !! on the boolean reads throws when the
     * fragment has none.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.d(TAG, "onCreateView: ");
        remote = arguments?.getSerializable(PARAM1) as Remote?
        isInSelectionMode = arguments?.getBoolean(PARAM2, false)!!
        isEditable = arguments?.getBoolean(PARAM3, false)!!
        vibrator = requireActivity().applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator


        val view = inflater.inflate(R.layout.remotes_fragment, container, false)
        val display = requireActivity().windowManager.defaultDisplay
        val outMetrics =   DisplayMetrics ()

        display.getMetrics(outMetrics)

        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;
        return view
    }

    /**
     * The type layout is added only here, once onCreateView has returned the root it inflates
     * into.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    /**
     * Does nothing when no view exists yet or any longer; otherwise it rebinds from
     * remoteRootLayout.
     */
    internal fun refresh() {
        Timber.d("Refresh")

        view?.let {
            bindView(it.findViewById<ViewGroup>(R.id.remoteRootLayout))
        }
    }

    /**
     * The remote may become null; bindView then still resets all keys to untrained, while
     * initTrainedButtons skips tagging.
     */
    override fun onChanged(t: Remote?) {
        Timber.d("onChanged")
        remote = t
        refresh()
    }

    companion object {

        private const val TAG = "REMOTEFRAGMENT"
        private const val PARAM1 = "remote"
        private const val PARAM2 = "is_selection_mode"
        private const val PARAM3 = "is_editable"

        /**
         * Packs the remote and both flags under the keys onCreateView reads; selection mode
         * defaults to false, but editable must be given.
         */
        fun newInstance(remote: Remote, isInSelectionMode: Boolean = false, editable: Boolean): RemoteFragment {
            Timber.d("RemoteFragment.newInstance()")
            val fragment = RemoteFragment()
            val args = Bundle()
            args.putSerializable(PARAM1, remote)
            args.putBoolean(PARAM2, isInSelectionMode)
            args.putBoolean(PARAM3, editable)
            fragment.arguments = args
            return fragment
        }
    }
}

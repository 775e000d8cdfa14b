/*
 * Builds the node settings screen's picture and appliance-type controls, greys out the status
 * indicators when the node or its hub is offline, and switches whether the node app is shown in
 * the UI. The change-picture dialog stores its inflated view in changePicView and the target state
 * in imageState before handing off to launchIconPicker, so those fields must be set in that order.
 * Hiding or showing the node app updates the in-memory cache first, then queues a background job
 * keyed by the node app, then closes the screen if the app was hidden.
 */
package com.solvonor.android.activities

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.core.graphics.drawable.DrawableCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.enums.AppType
import com.solvonor.android.data.enums.ApplianceType
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.PersonalizationData
import com.solvonor.android.jobs.EgluWorker
import com.solvonor.android.jobs.NodeAppVisibilityChangeJob
import com.solvonor.android.utils.EventLogger
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.utils.Utils
import com.solvonor.android.views.NodeAppRoomView

/*
 * This file holds part 5 of the NodeSettingsActivity class. It covers the
 * change-picture dialog, the icon and appliance-type helpers, the tinting of
 * status images, and the toggle for showing this node app in the UI.
 *
 * Members used here but declared in other parts:
 *   private fun handleClearIconsRequest()
 *   private fun launchIconPicker(launcher: Int)
 */
class NodeSettingsActivity : BaseLoggedInActivity(), NodeAppRoomView.RoomChangedListener {

    private lateinit var nodeApp: NodeApp
    private var hubId: String? = null
    private var personalizationData: PersonalizationData? = null

    /**
     * Points at the open change-picture dialog's content; it is set when the dialog is built and
     * set back to null when the dialog is cancelled.
     */
    private var changePicView: View? = null


    /**
     * Holds the state the next picked image is meant for: the click handlers set 1 for the ON
     * state and 0 for the off state, just before they call launchIconPicker.
     */
    private var imageState: Int? = null

    private lateinit var applianceTypeChangeListener: AdapterView.OnItemSelectedListener


    /**
     * Inflates a new dialog view on every call and replaces changePicView, so only the most recent
     * dialog is ever referenced.
     */
    private fun showChangePicPopup() {
        val changePicView = layoutInflater.inflate(R.layout.change_picture_dialog, null, false)
        this.changePicView = changePicView

        val spinner = changePicView.findViewById<Spinner>(R.id.iconTypeSpinner)
        spinner.onItemSelectedListener = PicItemSelectedListener(changePicView)

        val personalizationData = nodeApp.personalizationData
        // Binary node apps get separate on and off pictures decoded from their stored base64 data;
        // every other node app gets one resource icon chosen by status and night mode.
        if (personalizationData != null && personalizationData.isBin) {
            val bitmap1toTrunc =
                Utils.getBitmap(personalizationData.icoBase64())
            val bitmap0toTrunc =
                Utils.getBitmap(personalizationData.icoBase64Off())

            // A null bitmap, for example from data that cannot be decoded, leaves the layout's
            // default image in place.
            if (bitmap1toTrunc != null) changePicView.findViewById<ImageView>(R.id.onStatePicImageView)
                .setImageBitmap(bitmap1toTrunc)
            if (bitmap0toTrunc != null)
                changePicView.findViewById<ImageView>(R.id.offStatePicImageView)
                    .setImageBitmap(bitmap0toTrunc)

            // Selects the second entry of the icon-type spinner for binary node apps.
            spinner.setSelection(1)
        } else {
            val resId = Utils.getOnOffImageResource(
                App.getInstance(),
                personalizationData?.ico,
                nodeApp.appStatus.currentStatus,
                App.getInstance().nightModeEnabled
            )
            changePicView.findViewById<ImageView>(R.id.iconImageView).setImageResource(resId)
            changePicView.findViewById<ImageView>(R.id.iconImageView).setBackgroundColor(
                MemCache.getColor(nodeApp.key, R.color.old_color_3)
            )
        }
        // Falls back to the literal labels when the node app has no status name for 1 or 0.
        changePicView.findViewById<TextView>(R.id.onStateTextView).text = nodeApp.getStatusName(1)?: "ON"
        changePicView.findViewById<TextView>(R.id.offStateTextView).text = nodeApp.getStatusName(0)?: "OFF"
        changePicView.findViewById<ImageView>(R.id.iconImageView).setOnClickListener {
            launchIconPicker(0)
        }
        // Tapping a state picture shows that state's camera/gallery choice group and hides the
        // other state's group, so only one group is ever visible.
        changePicView.findViewById<ImageView>(R.id.onStatePicImageView).setOnClickListener {
            changePicView.findViewById<Group>(R.id.onStatePicTypeGroup).visibility = View.VISIBLE
            changePicView.findViewById<Group>(R.id.offStatePicTypeGroup).visibility = View.GONE
        }
        // The pencil indicators forward to performClick on their image, so they run exactly the
        // same handler as tapping the image itself.
        changePicView.findViewById<ImageView>(R.id.offStatePencilIndicator).setOnClickListener {
            changePicView.findViewById<ImageView>(R.id.offStatePicImageView).performClick()
        }
        changePicView.findViewById<ImageView>(R.id.onStatePencilIndicator).setOnClickListener {
            changePicView.findViewById<ImageView>(R.id.onStatePicImageView).performClick()
        }
        changePicView.findViewById<ImageView>(R.id.iconStatePencilIndicator).setOnClickListener {
            changePicView.findViewById<ImageView>(R.id.iconImageView).performClick()
        }
        changePicView.findViewById<ImageView>(R.id.offStatePicImageView).setOnClickListener {
            changePicView.findViewById<Group>(R.id.offStatePicTypeGroup).visibility = View.VISIBLE
            changePicView.findViewById<Group>(R.id.onStatePicTypeGroup).visibility = View.GONE
        }
        // Each choice hides both groups, records the target state in imageState and then calls
        // launchIconPicker; the toast text pairs argument 2 with camera and 1 with gallery.
        changePicView.findViewById<TextView>(R.id.cameraOffState).setOnClickListener {
            changePicView.findViewById<Group>(R.id.onStatePicTypeGroup).visibility = View.GONE
            changePicView.findViewById<Group>(R.id.offStatePicTypeGroup).visibility = View.GONE
            imageState = 0
            launchIconPicker(2)
            Toast.makeText(this, "Camera will be picked for off state", Toast.LENGTH_LONG).show()
        }
        changePicView.findViewById<TextView>(R.id.cameraOnState).setOnClickListener {
            changePicView.findViewById<Group>(R.id.onStatePicTypeGroup).visibility = View.GONE
            changePicView.findViewById<Group>(R.id.offStatePicTypeGroup).visibility = View.GONE
            imageState = 1
            launchIconPicker(2)
            Toast.makeText(this, "Camera will be picked for ON state", Toast.LENGTH_LONG).show()
        }
        changePicView.findViewById<TextView>(R.id.galleryOnState).setOnClickListener {
            changePicView.findViewById<Group>(R.id.onStatePicTypeGroup).visibility = View.GONE
            changePicView.findViewById<Group>(R.id.offStatePicTypeGroup).visibility = View.GONE
            imageState = 1
            launchIconPicker(1)
            Toast.makeText(this, "Gallery will be picked for ON state", Toast.LENGTH_LONG).show()
        }
        changePicView.findViewById<TextView>(R.id.galleryOffState).setOnClickListener {
            changePicView.findViewById<Group>(R.id.onStatePicTypeGroup).visibility = View.GONE
            changePicView.findViewById<Group>(R.id.offStatePicTypeGroup).visibility = View.GONE
            imageState = 0
            launchIconPicker(1)
            Toast.makeText(this, "Gallery will be picked for off state", Toast.LENGTH_LONG).show()
        }

        // The neutral "Reset Icons" button calls handleClearIconsRequest; only a cancel clears
        // changePicView.
        AlertDialog
            .Builder(this, R.style.DayNightDialogStyle)
            .setView(changePicView)
            .setNeutralButton("Reset Icons") { _, _ ->
                handleClearIconsRequest()
            }
            .setOnCancelListener {
                this.changePicView = null
            }
            .create()
            .show()
    }

    private fun showIconPicker() {
        // Read-only sessions cannot change pictures, so nothing opens.
        if (isReadOnly) return
        // A null appType yields null rather than true, so it takes the else branch and opens the
        // full dialog.
        when (nodeApp.appType?.isNonATurnOffableDevice()
        ) {
            true -> launchIconPicker(0)
            else -> showChangePicPopup()
        }
    }

    /**
     * Runs only when the node app is offline or its hub is reported offline; otherwise nothing is
     * changed, and nothing here reverses an earlier greying.
     */
    private fun tintGreyIfRequired() {
        val greyColor = resources.getColor(R.color.grey)
        if (nodeApp.isOffline() || !App.getInstance().isHubOnline(hubId)) {
            findViewById<ImageView>(R.id.battery_imageview)
                .also { tintImageView(it) }
            findViewById<ImageView>(R.id.temperature_imageview)
                .also { tintImageView(it) }
            findViewById<ImageView>(R.id.signal_imageview)
                .also { tintImageView(it) }

            findViewById<TextView>(R.id.battery_status_textview)
                .setTextColor(greyColor)
            findViewById<TextView>(R.id.temperature_status_textview)
                .setTextColor(greyColor)
            findViewById<TextView>(R.id.signal_status_textview)
                .setTextColor(greyColor)
        }
    }

    /**
     * Tints the view's current drawable grey in place; a view with no drawable is left as it is.
     */
    private fun tintImageView(srcImageView: ImageView) {
        val greyColor = resources.getColor(R.color.grey)
        srcImageView.drawable?.let {
            val wrapped = DrawableCompat.wrap(it)
            // mutate gives this drawable its own state, so the tint does not spread to other views
            // that use the same resource.
            val mutated = wrapped.mutate()
            // MULTIPLY scales each pixel by the grey colour, which keeps the icon's shape and
            // transparency while dimming its colours.
            val tintMode = PorterDuff.Mode.MULTIPLY
            DrawableCompat.setTintMode(mutated, tintMode)
            DrawableCompat.setTint(mutated, greyColor)
            DrawableCompat.unwrap<Drawable>(mutated)
            srcImageView.setImageDrawable(mutated)
        }
    }

    /**
     * Requires personalizationData to be non-null; each `!!` throws if it is null.
     */
    private fun toggleVisibilityOfThisNodeApp() {
        val nextShowInUi = !personalizationData!!.isShouldShowInUi
        if (nextShowInUi) {
            EventLogger.clog("show_node_app")
        } else {
            EventLogger.clog("hide_node_app")
        }
        // The cache is updated before the job is queued, so the UI shows the new value straight
        // away, before the server hears of it.
        personalizationData!!.isShouldShowInUi = nextShowInUi
        MemCache.updatePersonalizationData(nodeApp, personalizationData!!)
        // The unique name is built from the node app key and uses REPLACE, so quick repeated
        // toggles leave only the latest queued job, carrying the final value.
        WorkManager.getInstance().enqueueUniqueWork(
            "nodeapp_toggle_${nodeApp.key}",
            ExistingWorkPolicy.REPLACE, EgluWorker.iNetWorkRequest(
                NodeAppVisibilityChangeJob::class.java,
                NodeAppVisibilityChangeJob.createInputData(nodeApp, nextShowInUi)
            )
        )
        // A hidden node app closes its own settings screen; showing it again keeps the screen
        // open.
        if (!nextShowInUi) finish()
    }

    private fun triggerLatestEnergyReadingMeasurement() {
        ServerUtils.triggerLatestEnergyReadingMeasurement(nodeApp)
    }

    private fun updateApplianceType() {
        val appType = nodeApp.appType
        // Only plugs and switches offer an appliance type; every other app type has the card
        // removed.
        if (appType == AppType.PLUG || appType == AppType.PLUG16 || appType == AppType.SWITCH || appType == AppType.DOUBLE_SWITCH) {
            val applianceType = nodeApp.personalizationData?.applianceType
            val items = ApplianceType.getAllApplianceTypesForSpinner()

            val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, items)

            findViewById<Spinner>(R.id.deviceTypeSpinner).adapter = adapter

            // Position 0 of the spinner is the "no appliance type" entry
            if (applianceType != null) {
                // The enum ordinal is shifted by one past the empty entry; for example, ordinal 2
                // selects spinner position 3.
                findViewById<Spinner>(R.id.deviceTypeSpinner)
                    .setSelection(1 + applianceType.ordinal)
            } else {
                findViewById<Spinner>(R.id.deviceTypeSpinner).setSelection(0)
            }
            // The tag is reset to 0 and the listener is attached only after the adapter and
            // selection are set, so the listener is never attached while the initial selection is
            // being made.
            findViewById<Spinner>(R.id.deviceTypeSpinner).tag = 0
            findViewById<Spinner>(R.id.deviceTypeSpinner)
                .onItemSelectedListener = applianceTypeChangeListener
        } else {
            findViewById<CardView>(R.id.deviceTypeCard).visibility = View.GONE
        }

    }


}

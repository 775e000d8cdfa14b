/*
 * Shows one place and lets the user edit it: its name, picture, hubs, edge devices, owner info and
 * notification switch, plus save, delete or give up access through server calls. onCreate takes a
 * copy of the cached place, or makes a new one in the device's time zone. bindUi redraws each
 * section from that copy and MemCache on resume and on the Events callbacks. Edits change only the
 * copy and set isPlaceDirty. save() sends the copy, and PlaceSaveThread or DeletePlaceThread
 * finish the work off the UI thread. A hub chosen for a place with no id waits in hubAwaitingPlace
 * until the save returns.
 */
package com.solvonor.android.activities

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.InputType
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.objects.Hub
import com.solvonor.android.data.objects.Place
import com.solvonor.android.data.services.HubService
import com.solvonor.android.data.services.RoomService
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.ImageUtils
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.utils.Utils
import com.solvonor.android.widget.Fab
import com.solvonor.android.widget.SwitchCompatFix

import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.util.TimeZone

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class PlaceSettingsActivity : BaseLoggedInActivity() {

    /**
     * Working copy being edited. PlaceSaveThread replaces it with the server's reply after a
     * successful save.
     */
    internal var place: Place? = null
    /**
     * Id from the launching intent, null for a new place. While null, the notification switch and
     * owner info card are hidden and the server status check in onCreate is skipped.
     */
    private var placeId: BigInteger? = null
    /**
     * Request code passed to checkAndPromptBiometricAuth. The failure and error callbacks close
     * the screen only when the code they get matches it.
     */
    private val PLACE_SETTINGS_CODE = 359
    /**
     * Set by a name change, a picture change or a deferred hub association. save() calls the
     * server only while it is true, and canNavigateBack asks before discarding.
     */
    internal var isPlaceDirty = false
    /**
     * Recomputed on every bindHubs call. It decides whether the delete menu item is visible,
     * whether the add FAB is shown and which access card appears.
     */
    private var isOwner: Boolean = false

    /**
     * Both outcomes re-enable the toolbar save button so the user can try again. On success the
     * spinner stays up until PlaceSaveThread hides it on the UI thread.
     */
    private val placeSaveCallback = object : Callback<Place> {
        override fun onFailure(call: Call<Place>, t: Throwable) {
            val save = findViewById<View>(R.id.toolbar_action)
            if (save != null) {
                save.isEnabled = true
            }
            val progressBar = findViewById<ProgressBar>(R.id.loading_indicator)
            progressBar.visibility = View.GONE
            Timber.w(t)
            showCrouton("Network issue. Trying again.")
        }

        override fun onResponse(call: Call<Place>, response: Response<Place>) {
            val save = findViewById<View>(R.id.toolbar_action)
            if (save != null) {
                save.isEnabled = true
            }
            if (response.isSuccessful) {
                // Writing to the database and any reload of places run on PlaceSaveThread rather
                // than on this callback's thread.
                val saveThread = PlaceSaveThread(this@PlaceSettingsActivity, response)
                saveThread.start()

            } else {
                val progressBar = findViewById<ProgressBar>(R.id.loading_indicator)
                progressBar.visibility = View.GONE
                showCrouton("Unexpected error while saving your place information. code: " + response.code())
            }

        }
    }
    /**
     * The spinner is hidden on both a response and a failure.
     */
    private val deletePlaceCallback = object : Callback<Void> {
        override fun onFailure(call: Call<Void>, t: Throwable) {
            val progressBar = findViewById<ProgressBar>(R.id.loading_indicator)
            progressBar.visibility = View.GONE
            showCrouton("Failed to delete this place.")
            Timber.e(t)
        }

        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            val progressBar = findViewById<ProgressBar>(R.id.loading_indicator)
            progressBar.visibility = View.GONE
            if (response.isSuccessful) {
                // DeletePlaceThread updates local data first and only then finishes the activity.
                val dt = DeletePlaceThread(this@PlaceSettingsActivity)
                dt.start()
            } else {
                showCrouton("Unexpected error while saving your place information. code: " + response.code())
            }

        }
    }
    /**
     * Pending request that moves a hub to this place. associateHubToCurrentPlace builds it, and
     * PlaceSaveThread rebuilds it with the new id for a place that had none.
     */
    internal var hubAssociationCall: Call<Void>? = null
    /** The hub picked for a new place, which PlaceSaveThread moves there once the place has an id. */
    internal var hubAwaitingPlace: String? = null
    /**
     * One callback instance handles association calls, whether they are sent right away or after a
     * save.
     */
    internal val updateHubPlaceCallback = UpdateHubPlaceCallback(this)

    /**
     * A successful revoke closes the screen and reloads hubs with full personalization. A failure
     * or a non-success response leaves the screen open with a message.
     */
    private val revokeSelfCallback = object : Callback<Void> {
        override fun onFailure(call: Call<Void>, t: Throwable) {
            val progressBar = findViewById<ProgressBar>(R.id.loading_indicator)
            progressBar.visibility = View.GONE
            showCrouton("Unable to Revoke Access. Try again later.")
        }

        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            val progressBar = findViewById<ProgressBar>(R.id.loading_indicator)
            progressBar.visibility = View.GONE
            if (response.isSuccessful) {
                showCrouton("Revoked Access Successfully.")
                finish()
                ServerUtils.downloadHubsWithFullPersonalization()
            } else {
                showCrouton("Unable to Revoke Access. Try again later.")
            }
        }
    }

    /**
     * Click handler for hub and edge rows. A view tagged with a hub id opens HubSettingsActivity
     * for that hub. An untagged view opens the hub setup intro for this place's id.
     */
    internal var listener: View.OnClickListener = View.OnClickListener { view ->
        val tag = view.tag
        val intent: Intent
        if (tag == null) {
            intent = Intent(this@PlaceSettingsActivity, ConfigureHubIntroActivity::class.java)
            intent.putExtra("place_id", this@PlaceSettingsActivity.place!!.id)
        } else {
            intent = Intent(this@PlaceSettingsActivity, HubSettingsActivity::class.java)
            intent.putExtra("hub_id", tag as String)
        }

        startActivity(intent)
    }
    /**
     * Returns early only for an existing place that isReadOnly reports as read-only, so a new
     * place can always be renamed. Each call builds a fresh dialog through the alertDialog getter.
     */
    internal fun changeName() {
        if (placeId != null && isReadOnly(placeId!!)) {
            return
        }

        val alertDialog = this.alertDialog
        alertDialog.show()
    }

    /**
     * Uses the same read-only check as changeName. The chosen icon or picture comes back through
     * onActivityResult under REQUEST_CODE_PICK_ICON.
     */
    internal fun launchIconPicker() {
        if (placeId != null && isReadOnly(placeId!!)) {
            return
        }

        val intent = Intent(this, IconPickerActivity::class.java)
        intent.putExtra("icons_folder", "hub_icons")
        startActivityForResult(intent, REQUEST_CODE_PICK_ICON)
    }

    /**
     * With unsaved edits, leaving is blocked and a crouton offers Discard. Discard finishes the
     * activity unless it is already destroyed. With no edits, the base class decides.
     */
    override fun canNavigateBack(): Boolean {
        if (isPlaceDirty) {
            showCrouton("Your changes will be discarded.", "Discard", View.OnClickListener {
                if (!isDestroyed) {
                    finish()
                }
            })
            return false
        } else
            return super.canNavigateBack()
    }

    /**
     * Delete is shown only to owners. bindHubs calls invalidateOptionsMenu after updating isOwner,
     * so this runs again with the new value.
     */
    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_place_settings, menu)
        menu.findItem(R.id.action_delete).isVisible = isOwner
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_settings)
        placeId = intent.getSerializableExtra("place_id") as BigInteger?
        if (placeId != null) {
            place = MemCache.getPlace(placeId!!)
            if (place != null) {
                // Cloning keeps edits off the cached object until a save. If clone throws, the
                // exception is printed and place still points at the cached object.
                try {
                    place = place!!.clone() as Place
                } catch (e1: CloneNotSupportedException) {
                    e1.printStackTrace()
                }
            }

        }

        // With no id, or no cached place for that id, editing starts from a blank place in the
        // device's default time zone.
        if (place == null) {
            place = Place()
            place!!.timeZoneId = TimeZone.getDefault().id
        }


        initEventHandlers()
        // The result of the biometric prompt arrives in the onAuthentication callbacks below.
        checkAndPromptBiometricAuth(PLACE_SETTINGS_CODE)
        if (placeId != null) App.getInstance().checkAppStatusViaServer(0, placeId!!)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setTitle(getString(R.string.activity_place_settings))
        val toolbar = this.toolbar
        toolbar!!.setNavigationIcon(R.drawable.ic_close)
    }

    override fun onAuthenticationSuccess(resCode: Int) {
        super.onAuthenticationSuccess(resCode)
    }

    override fun onAuthenticationFailure(resCode: Int) {
        super.onAuthenticationFailure(resCode)
        if (resCode == PLACE_SETTINGS_CODE)
            finish()
    }

    override fun onAuthenticationErr(resCode: Int, errorCode: Int, errString: CharSequence) {
        super.onAuthenticationErr(resCode, errorCode, errString)
        if (resCode == PLACE_SETTINGS_CODE)
            finish()
    }

    /**
     * Handled items still go on to the base class, so it sees every selection, including home.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete -> handleDeletePlace()
            R.id.action_manage_access -> handleManageAccessOption()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Asks for confirmation before giveUpAccess. Cancel does nothing.
     */
    private fun handleGiveUpAccess() {
        AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle("Give Up Access")
                .setMessage("Revoke all permissions to this place")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("OK") { dialog, which -> giveUpAccess() }
                .create().show()
    }

    private fun handleManageAccessOption() {
        val intent = Intent(this, ManageAccessByPlace::class.java)
        intent.putExtra(EXTRA_PLACE_ID, placeId)
        startActivity(intent)
    }

    /**
     * Only a saved place, one with a non-null id, can be deleted, and only when MemCache lists no
     * hubs for it. The spinner shown here is hidden again by deletePlaceCallback.
     */
    private fun handleDeletePlace() {
        if (place != null && place!!.id != null) {
            val hubs = MemCache.getHubsByPlaceId(place!!.id)
            if (hubs.size > 0) {
                showCrouton("Sorry, this place can't be deleted since HUB(s) are installed in this place.")
            } else {
                ApiClient.getInstance().create(RoomService::class.java).deletePlace(place!!.id)
                        .enqueue(deletePlaceCallback)
                val progressBar = findViewById<ProgressBar>(R.id.loading_indicator)
                progressBar.visibility = View.VISIBLE
            }
        }
    }

    internal fun manageAccess() {
        handleManageAccessOption()

    }

    /**
     * With no pending edits it simply closes. Otherwise it shows the spinner and disables the save
     * button until placeSaveCallback runs, which blocks a second submit, then sends the working
     * copy.
     */
    internal fun save() {
        if (isPlaceDirty) {
            val progressBar = findViewById<ProgressBar>(R.id.loading_indicator)
            progressBar.visibility = View.VISIBLE
            val save = findViewById<View>(R.id.toolbar_action)
            save.isEnabled = false
            ApiClient.getInstance().create(RoomService::class.java).savePlace(place).enqueue(placeSaveCallback)

        } else {
            finish()
        }
    }

    /**
     * Redraws every section. It is called on resume, after a save and on the app-state and
     * fetch-finished events. The notification switch shows the stored preference for an existing
     * place and is hidden for a new one.
     */
    internal fun bindUi() {
        bindName()
        bindPic()
        bindHubs()
        bindPlaceInfo()
        if (placeId != null) {
            var enabled = App.getInstance().isNotificationEnabledForPlace(placeId!!)
            val checkBox = findViewById<SwitchCompatFix>(R.id.showNotificationsCheckBox)
            checkBox.setChecked(enabled, false, true)
        } else {
            val notificationCheckbox = findViewById<SwitchCompatFix>(R.id.showNotificationsCheckBox)
            notificationCheckbox.visibility = View.GONE
        }

    }

    private fun bindName() {
        if (place != null) {
            val nameTextView = findViewById<TextView>(R.id.name_textview)
            nameTextView.text = place!!.name
        }
    }

    /**
     * Loads the place picture into the round image. The header shows the place's blur bitmap when
     * there is one, or else the default color at 0.6 alpha.
     */
    private fun bindPic() {
        val defaultColor = resources.getColor(R.color.old_color_2)
        if (place != null)
            place!!.loadPicture(findViewById<View>(R.id.pic_imageview) as ImageView, resources.getColor(R.color.color_surface))

        val blurBitmap = place!!.blurBitmap
        if (blurBitmap != null) {
            val header = findViewById<ImageView>(R.id.header)
            header.setImageDrawable(BitmapDrawable(blurBitmap))
        } else {
            val header = findViewById<ImageView>(R.id.header)
            header.setBackgroundColor(ImageUtils.adjustAlpha(defaultColor, 0.6f))
        }

    }

    /**
     * Rebuilds the hub rows sorted by name and works out isOwner. It then shows the manage-access
     * or give-up-access card and the add FAB to match, lists this place's edge devices, and
     * refreshes the options menu.
     */
    private fun bindHubs() {
        if (place != null) {
            val hubList = MemCache.getHubsByPlaceId(place!!.id)
            hubList.sortWith(Comparator { o1, o2 -> o1.name().compareTo(o2.name()) })
            // Reset on each bind so that ownership lost since the last bind does not carry over.
            isOwner = false

            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            if (!hubList.isEmpty()) {
                (findViewById<View>(R.id.hubsLayout) as LinearLayout).removeAllViews()
                for (h in hubList) {
                    // Set when the user owns any hub in this place; the creator check below can
                    // still raise it.
                    isOwner = isOwner || h.isOwner(App.getInstance().user_2!!.id)
                    val view = LayoutInflater.from(this).inflate(R.layout.adapter_hubs, findViewById<View>(R.id.hubsLayout) as LinearLayout, false)
                    val nameTextView = view.findViewById<View>(R.id.name_textview) as TextView

                    val devicesTv = view.findViewById<View>(R.id.devicesTextView) as TextView
                    val ticketTv = view.findViewById<View>(R.id.idTextView) as TextView
                    nameTextView.text = h.name()
                    val online = App.getInstance().isHubOnline(h.hubId)!!
                    if (online)
                        nameTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.node_state_online_small, 0, R.drawable.ic_info_outline_white_24dp, 0)
                    else
                        nameTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.node_state_offline_small, 0, R.drawable.ic_info_outline_white_24dp, 0)

                    ticketTv.text = h.hubId
                    val nodes = h.nodes
                    devicesTv.text = getString(R.string.param_devices, nodes.nodes.size)
                    // The hub id tag is what makes listener open HubSettingsActivity for this row
                    // and not the setup intro.
                    view.tag = h.hubId
                    view.setOnClickListener(listener)
                    (findViewById<View>(R.id.hubsLayout) as LinearLayout).addView(view, params)

                }
            }
            // The place's creator counts as owner even when the place has no hubs, for example to
            // keep the add FAB visible.
            isOwner = isOwner || App.getInstance().user_2!!.id == place!!.createdBy
            if (isOwner) {
                // The access cards appear only when the place has at least one hub.
                if (hubList.size > 0) {
                    val manageAccess = findViewById<View>(R.id.action_manageAccess_card)
                    manageAccess.visibility = View.VISIBLE
                }
                enableAddFab()

            } else {
                if (hubList.size > 0) {
                    val giveUpAccess = findViewById<View>(R.id.action_giveUpAccess_card)
                    giveUpAccess.visibility = View.VISIBLE
                }
                disableAddFab()
            }

            // Edge rows reuse the hub row layout but get only a state icon on the left, and no
            // device count.
            val edges = MemCache.getEdgeByPlaceId(placeId)
            if (edges != null) {
                (findViewById<View>(R.id.edgeLayout) as LinearLayout).removeAllViews()
                for (e in edges) {
                    val view = LayoutInflater.from(this).inflate(R.layout.adapter_hubs, findViewById<View>(R.id.hubsLayout) as LinearLayout, false)
                    val nameTextView = view.findViewById<View>(R.id.name_textview) as TextView

                    val devicesTv = view.findViewById<View>(R.id.devicesTextView) as TextView
                    val ticketTv = view.findViewById<View>(R.id.idTextView) as TextView
                    nameTextView.text = e.name()
                    val online = App.getInstance().isHubOnline(e.hubId)!!
                    if (online)
                        nameTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.node_state_on_small, 0, 0, 0)
                    else
                        nameTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.node_state_offline_small, 0, 0, 0)

                    ticketTv.text = e.hubId
                    view.tag = e.hubId
                    view.setOnClickListener(listener)
                    (findViewById<View>(R.id.edgeLayout) as LinearLayout).addView(view, params)

                }
            }
            invalidateOptionsMenu()
        }

    }

    /**
     * Hidden by default and shown only for an existing place with a known creator. When MemCache
     * has no info for the creator yet, a fetch is queued instead. The RefreshView handler rebinds
     * just this card.
     */
    private fun bindPlaceInfo() {
        findViewById<View>(R.id.placeInfoCard).visibility = View.GONE
        if (placeId != null && place?.createdBy != null) {
            findViewById<View>(R.id.placeInfoCard).visibility = View.VISIBLE
            val info = MemCache.getCustInfo(place?.createdBy.toString())
            if (info != null) {
                (findViewById<View>(R.id.ownerName_textView) as TextView).text = info.fullName
                (findViewById<View>(R.id.ownerId_textView) as TextView).text = info.emailId
            } else {
                Utils.enqueueCustInfoFetch(place?.createdBy.toString())
            }
        }
    }

    /**
     * Called once from onCreate. The picture and its edit icon both lead to the icon picker, and
     * the name and its edit icon both lead to the rename dialog.
     */
    private fun initEventHandlers() {
        val manageAccess = findViewById<LinearLayout>(R.id.action_manageAccess)
        manageAccess.setOnClickListener { view -> manageAccess() }
        val giveUpAccess = findViewById<LinearLayout>(R.id.action_giveUpAccess)
        giveUpAccess.setOnClickListener { view -> handleGiveUpAccess() }

        val saveAction = findViewById<ImageButton>(R.id.toolbar_action)
        saveAction.setOnClickListener { view -> save() }

        val addHubAction = findViewById<Fab>(R.id.addHub)
        addHubAction.setOnClickListener { view -> addHub() }


        val addEdge = findViewById<TextView>(R.id.add_edge)
        addEdge.setOnClickListener { view -> addNewEdge() }

        val editImageAction1 = findViewById<ImageView>(R.id.editImageImageView)
        editImageAction1.setOnClickListener { view -> launchIconPicker() }

        val editImageAction2 = findViewById<ImageView>(R.id.pic_imageview)
        editImageAction2.setOnClickListener { view -> launchIconPicker() }

        val changeNameAction1 = findViewById<ImageView>(R.id.edit_name_imageview)
        changeNameAction1.setOnClickListener { view -> changeName() }

        val changeNameAction2 = findViewById<TextView>(R.id.name_textview)
        changeNameAction2.setOnClickListener { view -> changeName() }

        val checkBox = findViewById<SwitchCompatFix>(R.id.showNotificationsCheckBox)
        // Flipping the switch stores the preference at once, apart from save() and the dirty flag.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked -> handleNotificationsChecked() }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the icon picker is handled, and in that case data is required to
        // be non-null.
        if (requestCode == REQUEST_CODE_PICK_ICON && resultCode == Activity.RESULT_OK) {
            handlePicChanges(data!!)
        }
    }

    /**
     * A picked icon stores its path and clears any base64 photo. A picked file is decoded,
     * compressed to JPEG at quality 100 and stored as unwrapped base64, with ico cleared. So this
     * method never leaves both fields set.
     */
    private fun handlePicChanges(data: Intent) {
        val path = data.getStringExtra("choosen_file")
        val isIcon = data.getBooleanExtra("is_icon", false)
        // Picking the current icon again still marks the place dirty and redraws it, but leaves
        // both fields unchanged.
        if (isIcon && path == place!!.ico) {
            isPlaceDirty = true
            bindPic()
            return
        }

        if (isIcon) {
            place!!.ico = path
            place!!.icoBase64 = null
        } else {
            // decodeFile returns null for a file it can't read. The user is told and the place
            // stays unchanged.
            val thumbnail = BitmapFactory.decodeFile(path) ?: run {
                showCrouton("Couldn't read the selected picture. Try another one.")
                return
            }
            val baos = ByteArrayOutputStream()
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            Utils.printSize(thumbnail)
            val b = Base64.encode(baos.toByteArray(), Base64.NO_WRAP)
            val encoded = String(b)
            place!!.ico = null
            place!!.icoBase64 = encoded

        }

        isPlaceDirty = true
        bindPic()
    }

    /**
     * Reads the switch's current state, not the listener arguments. It needs a non-null placeId,
     * and bindUi hides the switch when placeId is null.
     */
    internal fun handleNotificationsChecked() {
        val checkBox = findViewById<SwitchCompatFix>(R.id.showNotificationsCheckBox)
        App.getInstance().setNotificationEnabledForPlace(placeId!!, checkBox.isChecked)
        showCrouton("Saved notification preference for this place.")

    }

    /**
     * Builds a new rename dialog each time it is read, prefilled with the current name and with
     * the cursor at the end. OK marks the place dirty and redraws the name only when the text
     * differs from place.name. Cancel changes nothing.
     */
    val alertDialog: AlertDialog
        get() {
            val alert = AlertDialog.Builder(this, R.style.MyDialogTheme)
            alert.setTitle("Change Name")
            alert.setMessage("Give a name to your Place")

            val input = EditText(this)
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            alert.setView(input)
            input.setText(place!!.name())
            input.setSelection(input.text.length)

            alert.setPositiveButton(android.R.string.ok) { dialog, whichButton ->
                val value = input.text.toString()
                if (value != place!!.name) {
                    isPlaceDirty = true
                    place!!.name = value
                    bindName()
                }
            }

            alert.setNegativeButton(android.R.string.cancel) { dialog, whichButton ->
                dialog.cancel()
            }
            return alert.create()
        }

    private fun disableAddFab() {
        val addHubAction = findViewById<Fab>(R.id.addHub)
        addHubAction.hide()
    }

    private fun enableAddFab() {
        val addHubAction = findViewById<Fab>(R.id.addHub)
        addHubAction.show()
    }

    /**
     * Sends the self-revoke request for placeId. revokeSelfCallback hides the spinner in both
     * outcomes.
     */
    private fun giveUpAccess() {
        if (placeId != null) {
            ApiClient.getInstance().create(HubService::class.java).revokeSelfAccess(placeId!!)
                    .enqueue(revokeSelfCallback)
        }
        val progressBar = findViewById<ProgressBar>(R.id.loading_indicator)
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Offers hubs that belong to no known place. A hub counts as free when it has no
     * personalization data, when that data has no place id, or when MemCache doesn't know the
     * place. If no hub is free, it goes straight to setting up a new hub.
     */
    internal fun addHub() {
        val allHubs = MemCache.getHubs()
        val listWithNoPlace = ArrayList<Hub>()
        for (h in allHubs) {
            val pzData = MemCache.getPersonalizationData(h.hubId, 0, 0)
            if (pzData == null || pzData.placeId == null || MemCache.getPlace(pzData.placeId) == null) {
                listWithNoPlace.add(h)
            }
        }

        if (listWithNoPlace.size > 0) {
            showHubAssociationDialog(listWithNoPlace)
        } else {
            addNewHub()
        }

    }

    /**
     * Lists the free hubs by hub id. Tapping one associates it with this place, and the neutral
     * button starts new hub setup instead.
     */
    private fun showHubAssociationDialog(listWithNoPlace: List<Hub>) {
        Timber.d("showHubAssociationDialog")
        val builder = AlertDialog.Builder(this@PlaceSettingsActivity, R.style.MyDialogTheme)
        builder.setTitle("Add a HUB to this place")
        val arrayAdapter = object : ArrayAdapter<Hub>(this@PlaceSettingsActivity, android.R.layout.simple_list_item_1, listWithNoPlace) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val v = super.getView(position, convertView, parent)
                val tv = v as TextView
                val item = getItem(position)
                tv.text = item!!.hubId
                return v
            }
        }
        builder.setAdapter(arrayAdapter) { dialog, which ->
            val pzData = arrayAdapter.getItem(which)
            associateHubToCurrentPlace(pzData!!)
        }

        val listener = DialogInterface.OnClickListener { dialog, which ->
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                addNewHub()
            }
        }
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.setNeutralButton("Add a new HUB", listener)
        val alertDialog = builder.create()
        alertDialog.show()
    }

    private fun associateHubToCurrentPlace(hub: Hub) {

        // The call is prepared now, but for a new place it is deferred: save() runs first, and
        // PlaceSaveThread makes the call with the place's new id once the place exists.
        hubAssociationCall = ApiClient.getInstance().create(HubService::class.java).updateHubPlace(hub.hubId, place!!.id)

        if (place!!.id == null) {
            hubAwaitingPlace = hub.hubId
            isPlaceDirty = true
            save()
        } else {
            hubAssociationCall!!.enqueue(updateHubPlaceCallback)
        }
    }

    /**
     * Hub setup needs a saved place id. Without one, the user is asked to save the place first.
     */
    private fun addNewHub() {
        if (place != null && place!!.id != null) {
            val intent = Intent(this@PlaceSettingsActivity, ConfigureHubIntroActivity::class.java)
            intent.putExtra("place_id", place!!.id)
            startActivity(intent)
        } else {
            showCrouton(R.string.needs_save_place)
        }
    }

    /**
     * Allows one edge per place. EdgeConfigurationActivity is started through the fine-location
     * permission request, with its rationale string.
     */
    private fun addNewEdge() {
        if (place != null && place!!.id != null) {
            // The edge check uses this screen's place id.
            if (MemCache.getEdgeByPlaceId(place!!.id) == null) {
                val intent = Intent(this@PlaceSettingsActivity, EdgeConfigurationActivity::class.java)
                intent.putExtra("place_id", place!!.id)
                val PERMISSION_RATIONAL = getString(R.string.permission_rationale_location_edge_configuration)
                startActivityWithPermission(PERMISSION_RATIONAL, Manifest.permission.ACCESS_FINE_LOCATION, intent)
            } else {
                showCrouton("An Edge is already configured at this place.")
            }
        } else {
            showCrouton(R.string.needs_save_place)
        }
    }

    /**
     * Rebinding here picks up hubs, edges or settings changed in the screens launched from this
     * one.
     */
    override fun onResume() {
        super.onResume()
        bindUi()
    }

    fun onEventMainThread(e: Events.AppsStateUpdate) {
        bindUi()
    }

    fun onEventMainThread(e: Events.AppDataFetchProgressFinish) {
        bindUi()
    }

    fun onEventMainThread(e: Events.RefreshView) {
        bindPlaceInfo()
    }
}

/*
 * A base preference screen that slides in and out, adds a toolbar above the preference list, and
 * holds back actions until a permission or authentication is in place. A launch that needs a
 * permission is parked in two pending fields and routed through PermissionSeekingActivity with
 * request code 501. onActivityResult replays it when that screen returns RESULT_OK. A Runnable
 * that needs authentication is parked the same way and runs when result 1001 comes back
 * authenticated. onResume starts the UDP channel, the local loop and network discovery, and
 * onPause schedules their shutdown 6000 ms later through a job in the shared
 * BaseLoggedInActivity.launched, so another screen resuming within that window cancels the stop.
 */
package com.solvonor.android.activities

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceActivity
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.MainThread
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.enums.AccessType
import com.solvonor.android.localloop.LocalLoopChannel
import com.solvonor.android.localloop.NetworkDiscoveryManager
import com.solvonor.android.receivers.UdpChannel
import com.solvonor.android.utils.AuthenticationHelper
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache
import de.greenrobot.event.EventBus
import java.math.BigInteger
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import timber.log.Timber

@SuppressLint("Registered")
open class BaseSettingsActivity : PreferenceActivity(), View.OnClickListener {
    /**
     * Runnable to be run upon successful authentication
     */
    private var pendingAuthenticatedRunnable: Runnable? = null
    /**
     * Pending intent for permission seeking activity
     */
    private var pendingIntentForPostPermissionLaunch: Intent? = null
    /**
     * Request code used when the parked intent is replayed; null means the replay uses plain
     * startActivity instead of startActivityForResult.
     */
    private var pendingIntentRequestCode: Int? = null

    /**
     * Assigned only by setupToolbar from onPostCreate, so it is still null while a subclass runs
     * its onCreate.
     */
    protected var toolbar: Toolbar? = null
        private set

    override fun finish() {
        super.finish()
        // Plays the slide-down exit after finishing, the counterpart of the slide-up entry set in
        // onCreate.
        overridePendingTransition(0, R.anim.activity_slide_down)
    }

    protected val isReadOnly: Boolean
        get() {
            // Reads the selected place on every access and, through isReadOnly(placeId), shows a
            // snackbar when that place is read-only, so reading this property has a visible side
            // effect.
            val placeId = App.getInstance().selectedPlaceId
            return isReadOnly(placeId)
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 501: permission seeking activity, 1001: authentication screen
        if (requestCode == 501) {
            // Replays or discards the intent parked by the startActivity…WithPermission methods,
            // depending on whether the permission screen returned RESULT_OK.
            handlePendingIntentLaunches(resultCode)
        } else if (Build.VERSION.SDK_INT >= 23 && requestCode == 1001) {
            // Both the result code and the helper's own state must agree before anything runs;
            // below API 23 this branch is never taken, matching executeWithAuthentication, which
            // then runs the runnable at once.
            if (resultCode == Activity.RESULT_OK && AuthenticationHelper.getInstance().isAuthenticated) {
                // The parked runnable is skipped once the activity is destroyed, but
                // onAuthenticated is still called.
                if (!isDestroyed) {
                    pendingAuthenticatedRunnable?.let { runOnUiThread(it) }
                }
                onAuthenticated()
            }
        }
    }

    override fun onClick(v: View) {
        // Registered as the toolbar navigation listener in setupToolbar, so tapping the navigation
        // icon behaves like the back key.
        onBackPressed()
    }

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The new screen slides up while the previous one stays put; finish plays the matching
        // slide-down.
        overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_stay)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * {@inheritDoc}
     */
    override fun onIsMultiPane(): Boolean {
        // ALWAYS_SIMPLE_PREFS is true, so isSimplePreferences always returns true and this always
        // returns false; headers are never shown in two panes.
        return isXLargeTablet(this) && !isSimplePreferences(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // This ID represents the Home or Up button. In the case of this
                // activity, the Up button is shown. Use NavUtils to allow users
                // to navigate up one level in the application structure.
                NavUtils.navigateUpFromSameTask(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Schedules the shutdown before the superclass pause; subclasses may override
        // triggerDelayedStop to change or skip it.
        triggerDelayedStop()

        super.onPause()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Runs after onCreate, so the preference list view already exists and setupToolbar can
        // walk up from it.
        setupToolbar()
    }

    override fun onResume() {
        super.onResume()
        // Cancels a stop scheduled by the previous screen's onPause before registering again, so
        // channels that are still up are not torn down shortly after this screen appears.
        cancelDelayedStop()

        // activate the ping receiver
        UdpChannel.registerAsync()

        LocalLoopChannel.getInstance().registerAsync()

        // start device discovery
        NetworkDiscoveryManager.getInstance().tryNSD()
    }

    @JvmOverloads
    fun alert(title: String, msg: String, listener: DialogInterface.OnClickListener? = null) {
        val builder = AlertDialog.Builder(this, R.style.DayNightDialogStyle)
        builder.setTitle(title).setMessage(msg)
        // The positive button always uses R.string.ok; with a null listener, pressing it only
        // dismisses the dialog.
        builder.setPositiveButton(R.string.ok, listener)
        // the below code will make it a Yes-No pop up instead of an OK
        // only pop up
        if (listener != null)
            builder.setNegativeButton(android.R.string.cancel, null)

        // Create the AlertDialog
        val dialog = builder.create()
        dialog.show()
    }

    protected fun executeWithAuthentication(runnable: Runnable) {
        // Below API 23 no authentication is requested and the runnable runs immediately on the UI
        // thread.
        if (Build.VERSION.SDK_INT >= 23) {
            val helper = AuthenticationHelper.getInstance()
            // Only one runnable can wait: a second call before authentication completes replaces
            // the first, which then never runs.
            if (helper.isAuthenticated)
            //run immediately
                runOnUiThread(runnable)
            else {
                //else run it after authentication
                helper.showAuthenticationScreen(this)

                //set the pending runnable
                pendingAuthenticatedRunnable = runnable
            }

        } else {
            //run runnable on UI Thread
            runOnUiThread(runnable)
        }
    }

    protected fun isReadOnly(placeId: BigInteger): Boolean {
        // Example: when MemCache reports READ_ONLY for the place, the user sees the snackbar and
        // true is returned, so callers can just return early; any other access type returns false
        // without a message.
        if (MemCache.accessType(placeId) === AccessType.READ_ONLY) {
            showCrouton("Sorry! You cannot modify this.")
            return true
        }
        return false
    }

    /**
     * Called after the user has authenticated successfully
     */
    protected fun onAuthenticated() {}

    private fun setupToolbar() {
        // Climbs three levels from the preference ListView to the LinearLayout that holds it; the
        // cast throws ClassCastException if the hosting layout is different.
        val content = (findViewById<View>(android.R.id.list)
                .parent
                .parent
                .parent) as LinearLayout

        val header = LayoutInflater.from(this).inflate(R.layout.toolbar, content, false)
        val v = header as LinearLayout
        // Index 0 places the toolbar above the list inside that layout.
        content.addView(v, 0)

        toolbar = header.findViewById(R.id.toolbar)
        // The title is taken from the activity at this point, and clicks on the navigation icon go
        // to onClick.
        toolbar?.title = title
        toolbar?.setNavigationOnClickListener(this)
    }

    /**
     * Starts permission seeking activity
     *
     * @param permissionRationale Message explaining user why the permission is required
     * @param permissionRequest   Permission request
     */
    private fun startPermissionSeekingActivity(permissionRationale: String, permissionRequest: String) {
        //pending Intent must have been set before this

        val intent = Intent(this, PermissionSeekingActivity::class.java)
        intent.putExtra("permission", permissionRequest)
        intent.putExtra("permission_rationale", permissionRationale)
        // Code 501 routes the result to handlePendingIntentLaunches in onActivityResult; the two
        // extras carry the permission name and the rationale text to that screen.
        startActivityForResult(intent, 501)
    }

    /**
     * Handle pending intent launches
     *
     * @param resultCode Result code of permission seeking activity
     */
    private fun handlePendingIntentLaunches(resultCode: Int) {
        //pending Intent must have been set before this
        if (resultCode == Activity.RESULT_OK) {
            // Example: after startActivityForResultWithPermission(…, intent, 7) the replay is
            // startActivityForResult(intent, 7); after startActivityWithPermission it is
            // startActivity(intent). Both fields are then cleared, so a later 501 result cannot
            // launch the intent twice.
            if (pendingIntentForPostPermissionLaunch != null) {
                if (pendingIntentRequestCode != null)
                    startActivityForResult(pendingIntentForPostPermissionLaunch, pendingIntentRequestCode!!)
                else
                    startActivity(pendingIntentForPostPermissionLaunch)

                pendingIntentRequestCode = null
                pendingIntentForPostPermissionLaunch = null
            }
        } else {
            // A denied or cancelled permission request drops the parked launch without starting
            // anything.
            pendingIntentRequestCode = null
            pendingIntentForPostPermissionLaunch = null
        }
    }

    /**
     * Starts activity if user has the required permission
     *
     * @param permissionRationale Message that explains user why you need the permission
     * @param permissionRequest   Desired permission
     * @param intent              Intent that will be given to startActivity after the request is granted
     */
    protected fun startActivityWithPermission(permissionRationale: String, permissionRequest: String, intent: Intent?) {
        // When the permission is already granted, any launch still parked from an earlier request
        // is discarded and the intent starts right away.
        val hasPermission = ContextCompat.checkSelfPermission(this, permissionRequest) == PackageManager.PERMISSION_GRANTED

        if (hasPermission) {
            pendingIntentRequestCode = null
            pendingIntentForPostPermissionLaunch = null
            startActivity(intent)
        } else {
            pendingIntentForPostPermissionLaunch = intent
            // The request code is cleared so the replay uses plain startActivity.
            pendingIntentRequestCode = null
            startPermissionSeekingActivity(permissionRationale, permissionRequest)
        }
    }

    protected fun startActivityForResultWithPermission(permissionRationale: String, permissionRequest: String, intent: Intent?, requestCode: Int) {
        val hasPermission = ContextCompat.checkSelfPermission(this, permissionRequest) == PackageManager.PERMISSION_GRANTED

        if (hasPermission) {
            pendingIntentRequestCode = null
            pendingIntentForPostPermissionLaunch = null
            startActivityForResult(intent, requestCode)
        } else {
            pendingIntentForPostPermissionLaunch = intent
            // Kept so the replayed launch reports its result under the caller's own request code.
            pendingIntentRequestCode = requestCode
            startPermissionSeekingActivity(permissionRationale, permissionRequest)
        }
    }

    @TargetApi(16)
    override fun startActivity(intent: Intent, options: Bundle?) {
        // Options are passed on only from API 16, where the two-argument startActivity exists;
        // older devices drop them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            super.startActivity(intent, options)
        else
            super.startActivity(intent)
    }

    /**
     * Launches settings activity for the application
     */
    protected fun showAppPermissionsScreen() {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // Opens the system app-details page for this package, where the user can grant
            // permissions that were denied earlier.
            data = Uri.fromParts("package", packageName, null)
        }
        startActivity(intent)
    }

    /**
     * Shows the given message in a snackbar
     *
     * @param msg The msg
     */
    protected fun showCrouton(msg: String) {
        var snackbar: Snackbar

        // find the right context and show the snackbar
        val content = window.decorView.rootView

        // If the layout has a view with id coordinatorLayout, the snackbar is anchored there;
        // otherwise the window's root view is used.
        val coordinatorLayoutView: View? = content.findViewById(R.id.coordinatorLayout)

        snackbar = if (coordinatorLayoutView != null)
            Snackbar.make(coordinatorLayoutView, msg, Snackbar.LENGTH_LONG)
        else
            Snackbar.make(content, msg, Snackbar.LENGTH_LONG)

        snackbar.show()
    }

    @MainThread
    fun showCroutonIndefinite(msg: CharSequence): Snackbar {
        // The snackbar stays until dismissed in code, so callers keep the returned Snackbar in
        // order to close it.
        return showCroutonMain(msg, null, null, Snackbar.LENGTH_INDEFINITE)
    }

    /**
     * Shows the given message in a snackbar
     *
     * @param msg The msg
     */
    fun showCroutonMain(msg: CharSequence, actionLabel: String?, snackAction: View.OnClickListener?, duration: Int): Snackbar {
        val snackbar: Snackbar

        // find the right context and show the snackbar
        val content = window.decorView.rootView

        val coordinatorLayoutView: View? = content.findViewById(R.id.coordinatorLayout)

        snackbar = if (coordinatorLayoutView != null)
            Snackbar.make(coordinatorLayoutView, msg, duration)
        else
            Snackbar.make(content, msg, duration)

        //Configure action
        if (snackAction != null)
            // The label is applied only together with a listener; a label without a listener is
            // ignored.
            snackbar.setAction(actionLabel, snackAction)

        snackbar.show()

        return snackbar
    }

    /**
     * Schedules a delayed stop of the background actions
     */
    open fun triggerDelayedStop() {
        delayedStop()
    }

    companion object {
        /**
         * Because this is true, isSimplePreferences always returns true, whatever the device or
         * screen size.
         */
        protected val ALWAYS_SIMPLE_PREFS = true

        init {
            // Turn on vector drawable support for resources
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        /**
         * Cancels a delayed stop
         */
        private fun cancelDelayedStop() {
            Timber.d("cancelDelayedStop")
            // The shared job exists only while a stop is pending; a job that has already finished
            // is left for onDelayedStop to clear.
            BaseLoggedInActivity.launched?.let { job ->
                if (!job.isCompleted) {
                    job.cancel()
                    BaseLoggedInActivity.launched = null
                }
            }
        }

        private fun delayedStop() {
            val time = 6000L
            Timber.d("delayedStop $time")
            try {
                // A non-null job means a stop is already waiting, so repeated pauses do not stack
                // timers.
                if (BaseLoggedInActivity.launched == null) {
                    // wait before stopping the background actions, unless cancelled meanwhile
                    // The job is stored in the shared field before it starts, so a pause or a
                    // resume right after this one finds it; cancelDelayedStop cancels it during
                    // the delay, before onDelayedStop runs.
                    BaseLoggedInActivity.launched = GlobalScope.async(Dispatchers.Default) {
                        delay(time)
                        withContext(Dispatchers.Main) { onDelayedStop() }
                    }
                } else
                    Timber.d("pending delayedStop already in pipeline")
            } catch (e: Throwable) {
                Timber.w(e)
            }
        }

        internal fun onDelayedStop() {
            Timber.d("onDelayedStop")
            stopEssentialBackgroundActions()
            // Clearing the field lets the next onPause schedule a fresh stop.
            BaseLoggedInActivity.launched = null
        }

        @JvmStatic
        protected fun isSimplePreferences(context: Context): Boolean {
            return (ALWAYS_SIMPLE_PREFS
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                    || !isXLargeTablet(context))
        }

        protected fun isXLargeTablet(context: Context): Boolean {
            // The infix and binds tighter than >=, so only the size bits of screenLayout are
            // compared: XLARGE gives true, while NORMAL or LARGE give false.
            return context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_XLARGE
        }

        /**
         * Stops essential background actions
         */
        fun stopEssentialBackgroundActions() {
            //stop receiving PING messages
            UdpChannel.unRegisterAsyncAndClearCache()
            // Reverses what onResume started: the UDP ping receiver with its cache, the local loop
            // and network discovery.
            LocalLoopChannel.getInstance().unregisterAsync()
            NetworkDiscoveryManager.getInstance().stopNSD()
            unregisterForNetworkChanges()

            //be silent
            EventBus.getDefault().post(Events.StopPlayback())
        }

        /**
         * Unregisters the application for network changes
         */
        fun unregisterForNetworkChanges() {
            Timber.d("unregisterForNetworkChanges")
            try {
                // The flag keeps this from unregistering a receiver that was never registered, and
                // any exception from unregisterReceiver is swallowed so the shutdown carries on.
                if (BaseLoggedInActivity.listeningForNetworkChanges) {
                    App.getInstance().unregisterReceiver(BaseLoggedInActivity.connectivityChangesReceiver)
                    BaseLoggedInActivity.listeningForNetworkChanges = false
                }
            } catch (ignore: Throwable) {
            }

        }
    }
}

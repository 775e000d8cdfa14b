/*
 * Shows one of two settings screens, chosen by the "type" extra, and wires listeners onto the
 * preferences of the fragment it hosts. onCreate picks and attaches the fragment, and onPostCreate
 * runs the preference setup and then sets the toolbar title; only the account screen loads the
 * health-sharing value. Most toggles update App state and push the new value with
 * ServerUtils.syncAppSettingWithServer. The health-sharing checkbox is read and written over
 * blocking gRPC calls on Dispatchers.IO, and the results are applied back in lifecycleScope.
 * Turning biometric login off goes through a prompt whose callbacks are matched by request code
 * 397.
 */
package com.solvonor.android.activities

import android.annotation.TargetApi
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.preference.RingtonePreference
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragment
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.TwoStatePreference
import com.norletra.android.R
import com.norletra.data.troubleshoot.HealthDataAccessRequest
import com.norletra.data.troubleshoot.HealthDataAccessResponse
import com.norletra.data.troubleshoot.HealthDataAccessSetResponse
import com.norletra.data.troubleshoot.HealthDataServiceGrpc
import com.solvonor.android.App
import com.solvonor.android.data.enums.AppSettingType
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.NavDrawerUtils
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.utils.managedChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Represents the settings screen.
 */
class SettingsActivity : BaseLoggedInActivity() {
    /**
     * Set in onCreate; true only when the "type" extra equals "general". It picks the fragment and
     * the toolbar title.
     */
    private var isGeneralSettings = false
    /**
     * Set only in setupSimplePreferencesScreen, and only when the screen is not general. A type
     * that is neither "general" nor "account" leaves both flags false: the account fragment is
     * shown, but with no profile view, no title and no health-sharing fetch.
     */
    private var isAccountSettings = false
    /**
     * Assigned in onCreate; every method that reads it runs after that, since reading a lateinit
     * property before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var prefsFragment: PreferenceFragmentCompat
    /**
     * Runs the blocking call on Dispatchers.IO, then resumes in lifecycleScope to set the
     * checkbox. Any failure is caught and only logged, including a missing preference that makes
     * the !! throw, so the checkbox keeps its stored value. The coroutine is cancelled if the
     * activity is destroyed first.
     */
    private fun fetchSystemIntegratorAppSettings() {
        lifecycleScope.launch {
            try {
                val response =
                    withContext(Dispatchers.IO) {
                        fetchSystemIntegratorAppSettingsSync()
                    }
                // Setting isChecked directly does not call the change listener, so loading the
                // server value does not send it back as a write.
                prefsFragment.findPreference<CheckBoxPreference>("share_health_info_with_si")!!.isChecked = response.isAllowed
            } catch (t: Throwable) {
                Timber.w(t)
            }
        }
    }

    /**
     * Builds the request from user_2.identifier. Because the stub blocks, this must run off the
     * main thread; its only caller wraps it in withContext(Dispatchers.IO).
     */
    private suspend fun fetchSystemIntegratorAppSettingsSync(): HealthDataAccessResponse {
        val request = HealthDataAccessRequest.newBuilder().setCustomerEmailId(App.getInstance().user_2.identifier).build()
        return HealthDataServiceGrpc.newBlockingStub(managedChannel()).getHealthDataAccess(request)
    }

    /**
     * Returns true at once, so the checkbox shows the new value before the server answers. When
     * the server reports isSet false, the checkbox is flipped back. An exception is logged, an
     * error is shown and the checkbox is set back to its previous value.
     */
    private fun setSystemIntegratorAppSettings(enable: Boolean): Boolean {
        lifecycleScope.launch {
            try {
                val response =
                    withContext(Dispatchers.IO) {
                        setSystemIntegratorAppSettingsSync(enable)
                    }
                // Because the listener already returned true, the stored value equals enable at
                // this point.
                if (response.isSet) {
                    showCrouton("Updated Setting Successfully")
                } else {
                    showCrouton("Failed to Update the setting. Try again later.")
                    val checkbox = prefsFragment.findPreference<CheckBoxPreference>("share_health_info_with_si")!!
                    // Toggling undoes the user's change. For example, checking the box stores
                    // true; if the server then answers isSet false, this sets it back to false.
                    checkbox.isChecked = !checkbox.isChecked
                }
            } catch (t: Throwable) {
                Timber.w(t)
                showCrouton("Failed to Update the setting. Try again later.")
                // Uses a safe call so that a missing preference does not throw again inside the
                // catch block. Setting !enable restores the state from before the tap.
                prefsFragment.findPreference<CheckBoxPreference>("share_health_info_with_si")?.isChecked = !enable
            }
        }
        return true
    }

    /**
     * Sends the same user identifier with the requested isAllowed value, and also blocks, so its
     * caller runs it on Dispatchers.IO.
     */
    private suspend fun setSystemIntegratorAppSettingsSync(enable: Boolean): HealthDataAccessSetResponse {
        val request = HealthDataAccessRequest.newBuilder().setCustomerEmailId(App.getInstance().user_2.identifier).setIsAllowed(enable).build()
        return HealthDataServiceGrpc.newBlockingStub(managedChannel()).setHealthDataAccess(request)
    }

    /**
     * Binds the summaries and change listeners of the displayed preferences.
     * For account settings the profile view is shown as well.
     */
    private fun setupSimplePreferencesScreen() {
        // The profile view is shown only for the "account" type; the general screen skips this
        // check.
        if (!isGeneralSettings) {
            isAccountSettings = "account" == intent.getStringExtra("type")
            if (isAccountSettings) {
                val v = findViewById<FrameLayout>(R.id.profileView)
                v.visibility = View.VISIBLE
                NavDrawerUtils.setupProfile(this.window.decorView, this)
            }
        }
        // Each call installs the shared summary listener and fires it once with the stored string;
        // keys the fragment does not contain come back null and are skipped.
        bindPreferenceSummaryToValue(prefsFragment.findPreference("account"))
        bindPreferenceSummaryToValue(prefsFragment.findPreference("password"))
        bindPreferenceSummaryToValue(prefsFragment.findPreference("egluPin"))
        bindPreferenceSummaryToValue(prefsFragment.findPreference("about"))

        // The cast lets a missing key stay null; a preference of any other type under this key
        // would throw ClassCastException.
        val shareWithSiPref = prefsFragment.findPreference<Preference>("share_health_info_with_si") as CheckBoxPreference?
        val showHiddenNodesPref = prefsFragment.findPreference<Preference>("show_hidden_nodes")
        val skipNotifications = prefsFragment.findPreference<Preference>("skip_notifications")
        val sceneLongPress = prefsFragment.findPreference<Preference>("sceneLongPress")
        val nightMode = prefsFragment.findPreference<Preference>("nightModeEnabled")
        val bioMetricLogin = prefsFragment.findPreference<Preference>("bioMetricEnabled")
        val teleAlertsSettings = prefsFragment.findPreference<Preference>("telealerts")

        // The listener returns what setSystemIntegratorAppSettings returns, which is always true.
        // The new value is stored at once and reverted later only if the server call fails.
        shareWithSiPref?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            setSystemIntegratorAppSettings(newValue as Boolean)
        }

        // When canUseBiometric is false, the biometric toggle is removed from the "general"
        // category. If that category is missing, the cast throws and the error is only logged.
        if (!canUseBiometric()) {
            try {
                val prefsCategory = prefsFragment.findPreference<Preference>("general") as PreferenceCategory
                prefsCategory.removePreference(bioMetricLogin)
            } catch (t: Throwable) {
                Timber.w(t)
            }
        }

        // The tele-alerts entry is removed from the "general" category whenever the fragment
        // contains it.
        if (teleAlertsSettings != null) {
            try {
                val prefsCategory = prefsFragment.findPreference<Preference>("general") as PreferenceCategory
                prefsCategory.removePreference(teleAlertsSettings)
            } catch (t: Throwable) {
                Timber.w(t)
            }
        }

        // The cache refresh runs on a new thread, while the server sync runs right away on the
        // calling thread, so the reload may finish after this listener has returned.
        showHiddenNodesPref?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            object : Thread() {
                override fun run() {
                    try {
                        Thread.sleep(10)
                        App.getInstance().clearShowAllAppEnabled()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    // Runs after the try block, so the apps are reloaded even if the sleep is
                    // interrupted.
                    MemCache.reloadAppsFromDb()
                }
            }.start()
            val appSetting = AppSettingType.SHOW_HIDDEN_NODES
            // The setting name is used both as the sync key and as the single map key; the value
            // is sent as "true" or "false".
            ServerUtils.syncAppSettingWithServer(appSetting.name, mutableMapOf(appSetting.name to newValue.toString()))
            true
        }

        skipNotifications?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            val app = App.getInstance()
            // App keeps its own copy of the flag, separate from the stored preference value, so
            // both must change together.
            app.setNotificationsSkipped(newValue as Boolean)
            val appSetting = AppSettingType.SKIP_NOTIFICATIONS
            ServerUtils.syncAppSettingWithServer(appSetting.name, mutableMapOf(appSetting.name to newValue.toString()))
            true
        }

        sceneLongPress?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            val app = App.getInstance()
            app.setSceneActivationMode(newValue as Boolean)
            val appSetting = AppSettingType.SCENE_LONG_PRESS
            ServerUtils.syncAppSettingWithServer(appSetting.name, mutableMapOf(appSetting.name to newValue.toString()))
            true
        }

        nightMode?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            val app = App.getInstance()
            // setDefaultNightMode applies to the whole app and can recreate running activities,
            // this one included.
            app.nightModeEnabled = newValue as Boolean
            if (App.getInstance().nightModeEnabled)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            else
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            val appSetting = AppSettingType.NIGHT_MODE_ENABLED
            ServerUtils.syncAppSettingWithServer(appSetting.name, mutableMapOf(appSetting.name to newValue.toString()))
            true
        }

        // Enabling only syncs with the server. Disabling raises the biometric prompt, and the new
        // value is saved and synced only after the prompt succeeds.
        bioMetricLogin?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            if (!(newValue as Boolean)) {
                // The request code 397 ties this prompt to the authentication callbacks below.
                // Turning biometric login off needs a successful prompt; an error or failure keeps
                // it enabled and closes the screen.
                checkAndPromptBiometricAuth(397)
                // Returning false keeps the stored value true. Only onAuthenticationSuccess clears
                // it.
                return@OnPreferenceChangeListener false
            }
            // Turning biometric login on needs no prompt: the value is synced and stored as soon
            // as the listener returns true.
            val appSetting = AppSettingType.BIOMETRIC_ENABLED
            ServerUtils.syncAppSettingWithServer(appSetting.name, mutableMapOf(appSetting.name to newValue.toString()))
            true
        }
    }

    /**
     * Starts the tele-alerts screen, prints any exception, and always returns true so the click
     * counts as handled.
     */
    private fun openTeleAlertsSettings(preference: Preference): Boolean {
        try {
            startActivity(Intent(this, TeleAlertsSettingActivity::class.java))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return true
    }

    /**
     * For request code 397, an authentication error keeps biometric login enabled and closes the
     * screen. Other codes are left to the base class.
     */
    override fun onAuthenticationErr(resCode: Int, errorCode: Int, errString: CharSequence) {
        super.onAuthenticationErr(resCode, errorCode, errString)
        if (resCode == 397) {
            App.getInstance().biometricEnabled = true
            finish()
        }
    }

    /**
     * Mirrors onAuthenticationErr: a failed prompt for code 397 restores the flag and finishes the
     * activity.
     */
    override fun onAuthenticationFailure(resCode: Int) {
        super.onAuthenticationFailure(resCode)
        if (resCode == 397) {
            App.getInstance().biometricEnabled = true
            finish()
        }
    }

    /**
     * The App flag is cleared for every request code, but the checkbox and server sync are updated
     * only for 397.
     */
    override fun onAuthenticationSuccess(resCode: Int) {
        super.onAuthenticationSuccess(resCode)
        App.getInstance().biometricEnabled = false
        if (resCode == 397) {
            (prefsFragment.findPreference<Preference>("bioMetricEnabled") as? TwoStatePreference)?.isChecked = false
            val appSetting = AppSettingType.BIOMETRIC_ENABLED
            ServerUtils.syncAppSettingWithServer(appSetting.name, mutableMapOf(appSetting.name to "false"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature must be requested before any content is added, so this comes before
        // setContentView.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_layout)
        // getStringExtra returns null when the extra is absent, and null is not "general", so the
        // account fragment is shown by default.
        isGeneralSettings = intent.getStringExtra("type") == "general"
        if (isGeneralSettings) {
            prefsFragment = GeneralSettingsFragment()
        } else {
            prefsFragment = AccountSettingsFragment()
        }
        // A transaction committed in onCreate is executed during onStart, which comes before
        // onPostCreate, so the fragment's preferences can be looked up there.
        supportFragmentManager.beginTransaction().replace(R.id.container, prefsFragment).commit()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Must run before the branch below, because it is the only place isAccountSettings is set.
        setupSimplePreferencesScreen()
        if (isAccountSettings) {
            val toolbar = toolbar
            toolbar?.title = "Account Settings"
            // Only the account screen asks the server for the health-sharing value.
            fetchSystemIntegratorAppSettings()
        } else if (isGeneralSettings) {
            val toolbar = toolbar
            toolbar?.title = "General Settings"
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * A preference fragment shown when showing the general settings preferences.
     */
    @TargetApi(11)
    class GeneralPreferenceFragment : PreferenceFragment() {
        /**
         * In androidx PreferenceFragment, super.onCreate calls onCreatePreferences, so the XML is
         * already loaded when findPreference runs on the next line.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            bindPreferenceSummaryToValue(findPreference("use_location_checkbox"))
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.pref_general)
        }
    }

    /**
     * A preference fragment shown when showing the accounts settings preferences.
     */
    @TargetApi(11)
    class DataSyncPreferenceFragment : PreferenceFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Binding "account" makes the shared listener set the title from the signed-in user,
            // not from the stored string.
            bindPreferenceSummaryToValue(findPreference("account"))
            bindPreferenceSummaryToValue(findPreference("password"))
            bindPreferenceSummaryToValue(findPreference("egluPin"))
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.pref_user_settings)
        }
    }

    /**
     * A preference fragment shown when showing the other preferences.
     */
    @TargetApi(11)
    class OthersPreferenceFragment : PreferenceFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            bindPreferenceSummaryToValue(findPreference("about"))
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.pref_others)
        }
    }

    /**
     * A preference fragment shown when showing the hubs  settings preferences.
     */
    @TargetApi(11)
    class HubsPreferenceFragment : PreferenceFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // "hubs_list" is one of the keys whose summary the shared listener leaves unchanged,
            // but the binding still installs that listener.
            bindPreferenceSummaryToValue(findPreference("hubs_list"))
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.pref_hubs)
        }
    }

    /**
     * The shared listener lives in the companion, so it holds no reference to any activity or
     * fragment and can be attached to preferences in several screens.
     */
    companion object {
        /**
         * A preference value change listener that updates the preference's summary to reflect its new value.
         */
        private val sBindPreferenceSummaryToValueListener =
                Preference.OnPreferenceChangeListener { preference, value ->
                    val stringValue = value.toString()
                    // The listener still returns true for these keys, so their new values are
                    // stored.
                    if (preference.key == "share_health_info_with_si" || preference.key == "hubs_list") {
                        // These preferences keep their summaries unchanged.
                    } else if (preference is ListPreference) {
                        // For list preferences, look up the correct display value in
                        // the preference's 'entries' list.
                        val listPreference = preference
                        // findIndexOfValue returns -1 when the value is not among entryValues, and
                        // the summary is then cleared. For example, value "b" with entryValues
                        // ["a", "b"] gives index 1 and shows entries[1].
                        val index = listPreference.findIndexOfValue(stringValue)

                        // Set the summary to reflect the new value.
                        preference.setSummary(
                                if (index >= 0) listPreference.entries[index] else null)
                    } else if ((preference as Any) is RingtonePreference) {
                        // For ringtone preferences, look up the correct display value
                        // using RingtoneManager.
                        if (TextUtils.isEmpty(stringValue)) {
                            preference.setSummary(R.string.pref_ringtone_silent)
                        } else {
                            val ringtone = RingtoneManager.getRingtone(
                                    preference.context, Uri.parse(stringValue))
                            if (ringtone == null) {
                                preference.setSummary(null)
                            } else {
                                val name = ringtone.getTitle(preference.context)
                                preference.setSummary(name)
                            }
                        }
                    } else if (preference.key == "about") {
                        // The value is ignored for this key; each time the listener runs, it
                        // replaces the click listener with one that opens AboutUs2Activity.
                        preference.onPreferenceClickListener = Preference.OnPreferenceClickListener { clicked ->
                            if (clicked.key == "about") {
                                val context = clicked.context
                                context.startActivity(Intent(context, AboutUs2Activity::class.java))
                                true
                            } else {
                                false
                            }
                        }
                    } else if (preference.key == "account") {
                        // The title becomes the email address, or the mobile number when the email
                        // is null or empty; a null user_2 leaves the title null.
                        val user = App.getInstance().user_2
                        val emailId = user?.emailId
                        preference.title = if (TextUtils.isEmpty(emailId)) user?.mobile else emailId
                    } else {
                        // Any other key shows its raw stored string; for example, a stored "abc"
                        // becomes the summary "abc".
                        preference.summary = stringValue
                    }
                    // Returning true accepts every change, so the preference always stores its new
                    // value.
                    true
                }

        /**
         * Binds a preference's summary to its value. More specifically, when the
         * preference's value is changed, its summary (line of text below the
         * preference title) is updated to reflect the value. The summary is also
         * immediately updated upon calling this method. The exact display format is
         * dependent on the type of preference.
         *
         * @see .sBindPreferenceSummaryToValueListener
         */
        private fun bindPreferenceSummaryToValue(preference: Preference?) {
            // A null preference is ignored. For the others, the stored value must be a String or
            // absent, because SharedPreferences.getString throws ClassCastException for other
            // types. An absent key gives "". Installing the shared listener also replaces any
            // change listener set earlier.
            if (preference == null) {
                return
            }
            // Set the listener to watch for value changes.
            preference.onPreferenceChangeListener = sBindPreferenceSummaryToValueListener

            // Trigger the listener immediately with the preference's
            // current value.
            sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                    PreferenceManager.getDefaultSharedPreferences(preference.context)
                            .getString(preference.key, ""))
        }
    }
}

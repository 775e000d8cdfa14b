/*
 * Downloads and installs on-demand feature modules and language splits through the Play Core
 * split-install API, and reports progress in one shared progress dialog. attachBaseContext applies
 * the stored language configuration, enables SplitCompat and creates the install manager. onResume
 * and onPause register and unregister the state listener, but only when a subclass has set
 * initSplitInstall. loadAndLaunchModule either reports success at once for an installed module or
 * starts an install. The listener then reports that install's progress, failure, confirmation
 * requests and completion. A finished module goes to the overridable onSuccessfulModuleLoad, and a
 * finished language stores its tag and recreates the activity.
 */
package com.solvonor.android.activities

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity

import com.google.android.play.core.splitcompat.SplitCompat
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.norletra.android.R

import java.util.Locale

import timber.log.Timber

abstract class SplitBaseActivity : AppCompatActivity() {

    /**
     * Null until attachBaseContext runs; every use goes through a safe call, so an earlier call
     * quietly does nothing.
     */
    private var manager: SplitInstallManager? = null

    /**
     * While false, onResume never registers the listener, so download progress and completion for
     * started installs are not reported to this activity.
     */
    protected var initSplitInstall = false

    companion object {
        const val MOD_LOCK_USER_MGMT = "yalesupport"
        const val MOD_CCTV_STREAMER = "cctvstreaming"
    }

    /**
     * Gives readable names for progress messages; a module name missing here is concatenated as
     * the text "null".
     */
    val map = hashMapOf(
            MOD_LOCK_USER_MGMT to "Lock Module",
            MOD_CCTV_STREAMER to "Live Streaming Module"
    )

    /**
     * Load a feature by module name.
     * @param name The name of the feature module to load.
     */
    fun loadAndLaunchModule(name: String) {
        Timber.d("loadAndLaunchModule")

        updateProgressMessage("Loading module " + map[name])

        // Skip loading if the module already is installed. Perform success action directly.
        if (manager?.installedModules?.contains(name) == true) {
            updateProgressMessage("Already installed")
            onSuccessfulModuleLoad(name, true)
            return
        }

        // Create request to install a feature module by name.
        val request = SplitInstallRequest.newBuilder()
            .addModule(name)
            .build()

        // Load and install the requested feature module.
        manager?.startInstall(request)

        Timber.d("startInstall called")
        updateProgressMessage("Starting install for " + map[name])
    }
    /**
     * Define what to do once a feature module is loaded successfully.
     * @param name The name of the successfully loaded module.
     * @param launch `true` if the activity is to be launched, `false` if otherwise.
     */
    open fun onSuccessfulModuleLoad(name: String, launch: Boolean) {
        // The dialog is lazy, so if nothing has shown it yet, this call first creates it and then
        // dismisses it.
        dialog.dismiss()
    }

    /**
     * Define what to do once a language pack is loaded successfully.
     * @param languageTag The language tag of the successfully downloaded language.
     */
    private fun onSuccessfulLanguageLoad(languageTag: String) {
        // Store the requested language and rebuild the activity with it.
        LanguageHelper.setLanguage(languageTag)
        dialog.dismiss()
        // Recreating runs attachBaseContext again, which reads the newly stored language into the
        // activity's configuration.
        recreate()
    }

    /**
     * Load a language by language tag.
     *
     * @param languageTag The IETF BCP 47 conform language tag of the language to install.
     */
    @RequiresApi(21)
    private fun loadAndSwitchLanguage(languageTag: String) {

        updateProgressMessage(getString(R.string.loading_language, languageTag))

        // Skip loading if the language is already installed. Perform systems default switch
        // directly.
        if (manager?.installedLanguages?.contains(languageTag) == true) {
            updateProgressMessage(getString(R.string.already_installed))
            onSuccessfulLanguageLoad(languageTag)
            return
        }

        // Create request to install a language by language tag.
        val request = SplitInstallRequest.newBuilder()
            .addLanguage(Locale.forLanguageTag(languageTag))
            .build()

        // Load and install the requested language.
        manager?.startInstall(request)

        updateProgressMessage(this.getString(R.string.starting_install_for, languageTag))
    }

    /** Listener used to handle changes in state for install requests. */
    private val listener = SplitInstallStateUpdatedListener { state ->
        val multiInstall = state.moduleNames().size > 1
        val isLanguageSplit = state.languages().isNotEmpty()
        // For modules a and b the joined text is "a - b"; a language session uses only its first
        // tag.
        val names = when {
            isLanguageSplit ->
                // We always ask for a single language being installed, so it's safe to take first.
                // To support multiple languages being installed at once, we would have to map each
                // language to its corresponding language name to display.
                state.languages().first()
            else -> state.moduleNames().joinToString(" - ")
        }

        when(state.status()) {
            SplitInstallSessionStatus.DOWNLOADING -> {
                // Update progress bar.
                displayLoadingState(state, getString(R.string.downloading, names))
            }

            SplitInstallSessionStatus.INSTALLING ->
                displayLoadingState(state, getString(R.string.installing, names))

            // Failure only shows a toast and logs; the dialog stays visible with its last message.
            SplitInstallSessionStatus.FAILED -> {
                val msg = getString(R.string.error_for_module, state.errorCode(), state.moduleNames())
                toastAndLog(msg)
            }

            // The joined names string is passed as the module name, so a single-module session
            // yields exactly that module's name.
            SplitInstallSessionStatus.INSTALLED -> if (isLanguageSplit) {
                onSuccessfulLanguageLoad(names)
            } else {
                onSuccessfulModuleLoad(names, multiInstall.not())
            }

            SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION -> {
                // Ask the user to confirm the download; the answer arrives in onActivityResult.
                manager?.startConfirmationDialogForResult(state, this, 1)
            }
        }
    }

    /**
     * Switching to a determinate bar shows the downloaded fraction; for example, 500 of 2000 bytes
     * fills a quarter.
     */
    private fun displayLoadingState(state: SplitInstallSessionState, message: String) {
        dialog.apply {
            isIndeterminate = false
            max = state.totalBytesToDownload().toInt()
            progress = state.bytesDownloaded().toInt()
        }
        updateProgressMessage(message)
    }

    /**
     * Performs the same SplitCompat and manager setup as attachBaseContext, using the given
     * context.
     */
    private fun prepareForSplitInstallSync(base: Context) {
        SplitCompat.install(base)
        manager = SplitInstallManagerFactory.create(base)
    }

    /**
     * Built on first use, after the activity has a context, and reused for every later message.
     */
    private val dialog : ProgressDialog by lazy {
        ProgressDialog(this).apply {
            setTitle("eGlu Feature Installation")
            isIndeterminate = true
            setIcon(R.mipmap.ic_launcher)
            setMessage("Just a minute.")
        }
    }

    private fun registerSplitAPKListener() {
        // Any Throwable is printed and swallowed so that the lifecycle callback always completes.
        try {
            if (initSplitInstall) {
                manager?.registerListener(listener)
            }

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun unregisterSplitAPKListener() {
        try {
            if (initSplitInstall) {
                manager?.unregisterListener(listener)
            }

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun toastAndLog(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
        Timber.d("toastAndLog: $text")
    }

    /**
     * Every progress update brings the dialog back on screen if it was hidden or dismissed.
     */
    private fun updateProgressMessage(message: String) {
        Timber.d("updateProgressMessage $message ")
        dialog.setMessage(message)

        if (dialog.isShowing.not())
            dialog.show()
    }

    /**
     * Registration is paired with onResume, so updates are delivered only while the activity is in
     * the foreground.
     */
    override fun onPause() {
        unregisterSplitAPKListener()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        registerSplitAPKListener()
    }

    /**
     * super runs first so that the activity has its language-configured base context before
     * SplitCompat.install(this) makes installed split code and resources available to it.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(
            if (newBase == null) null else LanguageHelper.getLanguageConfigurationContext(newBase)
        )

        SplitCompat.install(this)
        manager = SplitInstallManagerFactory.create(newBase!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 1 matches the request code given to startConfirmationDialogForResult; only a
        // cancellation is reported, and other results are ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_CANCELED) {
                val msg = getString(R.string.user_cancelled)
                toastAndLog(msg)
            }

        } else super.onActivityResult(requestCode, resultCode, data)
    }

}

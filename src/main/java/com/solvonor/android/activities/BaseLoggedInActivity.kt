package com.solvonor.android.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Build
import android.view.View
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.localloop.LocalLoopChannel
import com.solvonor.android.localloop.NetworkDiscoveryManager
import com.solvonor.android.receivers.ConnectivityListener
import com.solvonor.android.receivers.UdpChannel
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import timber.log.Timber

/**
 * Base of the screens of a signed-in user. While one of them is in front, the cloud UDP channel,
 * the local loop and network discovery run and network changes are listened to; they stop
 * STOP_DELAY after the last one pauses, unless another resumes before. It also asks for the
 * biometric check, reads NFC tags and handles the permission to install a downloaded APK.
 */
@SuppressLint("Registered")
open class BaseLoggedInActivity : BaseActivity() {

    override fun onResume() {
        super.onResume()
        cancelDelayedStop()
        UdpChannel.registerAsync()
        LocalLoopChannel.getInstance().registerAsync()
        NetworkDiscoveryManager.getInstance().tryNSD()
        registerForNetworkChanges()
    }

    override fun onPause() {
        delayedStop()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_APK_INSTALL_PERMISSION) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || packageManager.canRequestPackageInstalls()) {
                onApkInstallPermissionGrant()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The node app that the launching intent names by its hub_id, node_short_address and
     * node_app_id extras; null when it is not known.
     */
    fun appFromIntent(): NodeApp? {
        // The lock screens are started with the app itself ("app"), the others with its address.
        return intent.getSerializableExtra("app") as NodeApp? ?: MemCache.getAppByShortAddressAndAppId(
            intent.getStringExtra("hub_id"),
            intent.getIntExtra("node_short_address", -1),
            intent.getByteExtra("node_app_id", 0.toByte())
        )
    }

    /**
     * Called when the user allowed this app to install the APK it downloaded.
     */
    open fun onApkInstallPermissionGrant() {}

    /**
     * Shows the history of what the screen is about; screens that have one override it.
     */
    open fun launchHistoryScreen() {}

    /**
     * The cloud reports a hub as offline.
     */
    open fun onEventMainThread(event: Events.HubOffline) {
        showCrouton(event.msg)
    }

    fun registerForNetworkChanges() {
        if (!listeningForNetworkChanges) {
            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            App.getInstance().registerReceiver(connectivityChangesReceiver, filter)
            listeningForNetworkChanges = true
        }
    }

    /**
     * True when the device has a biometric the user enrolled.
     */
    fun canUseBiometric(): Boolean {
        return BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
    }

    fun checkAndPromptBiometricAuth(resCode: Int) {
        checkAndPromptBiometricAuth(resCode, null)
    }

    /**
     * When the user turned biometric login on and the device can use it, the prompt decides;
     * otherwise the action is allowed at once. The outcome goes to the onAuthentication hooks with
     * resCode, and a success also runs onSuccess.
     */
    fun checkAndPromptBiometricAuth(resCode: Int, onSuccess: Runnable?) {
        if (!App.getInstance().biometricEnabled || !canUseBiometric()) {
            onAuthenticationSuccess(resCode)
            onSuccess?.run()
            return
        }
        biometricOnSuccess = onSuccess
        val callback = biometricCallback(resCode)
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.biometric_prompt_title))
            .setNegativeButtonText(getString(android.R.string.cancel))
            .build()
        BiometricPrompt(this, ContextCompat.getMainExecutor(this), callback).authenticate(promptInfo)
    }

    private var biometricOnSuccess: Runnable? = null

    /**
     * The prompt's callback: its outcome goes to the onAuthentication hooks with resCode, and a
     * success also runs the onSuccess of checkAndPromptBiometricAuth.
     */
    open fun biometricCallback(resCode: Int): BiometricPrompt.AuthenticationCallback {
        return object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                onAuthenticationSuccess(resCode)
                biometricOnSuccess?.run()
            }

            override fun onAuthenticationFailed() {
                onAuthenticationFailure(resCode)
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                onAuthenticationErr(resCode, errorCode, errString)
            }
        }
    }

    open fun onAuthenticationSuccess(resCode: Int) {}

    open fun onAuthenticationFailure(resCode: Int) {}

    open fun onAuthenticationErr(resCode: Int, errorCode: Int, errString: CharSequence) {}

    /**
     * Tags held to the device while this screen is in front go to onNfcReady.
     */
    fun enableNfcInForeground() {
        val flags = NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or
                NfcAdapter.FLAG_READER_NFC_F or NfcAdapter.FLAG_READER_NFC_V
        NfcAdapter.getDefaultAdapter(this)?.enableReaderMode(this, { tag -> runOnUiThread { onNfcReady(tag) } }, flags, null)
    }

    fun disableNFCInForeground() {
        NfcAdapter.getDefaultAdapter(this)?.disableReaderMode(this)
    }

    open fun onNfcReady(tag: Tag) {}

    /**
     * Shows and plays the success animation.
     */
    fun celebrate(animationView: LottieAnimationView) {
        animationView.visibility = View.VISIBLE
        animationView.playAnimation()
    }

    companion object {
        val REQUEST_CODE_GENERIC = 1000
        val REQUEST_CODE_PICK_ICON = 1002
        /**
         * Request code that screens use to ask for the permission to install an APK.
         */
        private const val REQUEST_CODE_APK_INSTALL_PERMISSION = 5001
        val RESULT_SHOW_REFRESH = Activity.RESULT_FIRST_USER + 1

        val WHAT_REFETCH_NODE_DATA_FROM_DB = 1
        val WHAT_REFETCH_NODE_DATA_IF_STALE = 2
        val WHAT_REFRESH_NODE_DATA = 3
        val WHAT_REFRESH_NODE_DATA_UI = 4
        val WHAT_REFRESH_NODE_DATA_FROM_SERVER = 5
        val WHAT_REFRESH_BATTERY_SHIELD_RUNNABLE = 6

        private const val STOP_DELAY = 6000L

        /**
         * The pending delayed stop; null when none is scheduled.
         */
        var launched: Deferred<Unit>? = null
        var listeningForNetworkChanges = false
        val connectivityChangesReceiver: BroadcastReceiver = ConnectivityListener()

        /**
         * Keeps the background actions running for the screen that is resuming.
         */
        fun cancelDelayedStop() {
            launched?.let { job ->
                if (!job.isCompleted) {
                    job.cancel()
                    launched = null
                }
            }
        }

        /**
         * Stops the background actions after STOP_DELAY unless cancelled meanwhile; a stop already
         * waiting is not scheduled twice.
         */
        fun delayedStop() {
            if (launched != null) {
                Timber.d("pending delayedStop already in pipeline")
                return
            }
            launched = GlobalScope.async(Dispatchers.Main) {
                delay(STOP_DELAY)
                BaseSettingsActivity.stopEssentialBackgroundActions()
                launched = null
            }
        }
    }
}

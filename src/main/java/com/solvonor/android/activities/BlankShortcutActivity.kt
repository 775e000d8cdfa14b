/*
 * Runs a single action from an NFC tag or a home-screen shortcut and then closes itself. onCreate
 * picks the source. A tag is decoded by NfcUtils.toKey into either a String app key, which goes to
 * toggleNodeApp, or a BigInteger scene id, which goes to activateScene. Any other launch on API
 * 25+ goes through handleIntent and handleShortcutLaunch, which read the shortcut_type extra and
 * report the shortcut as used before acting. Both actions enqueue an asynchronous Retrofit call
 * and report the outcome only through toasts, so finish() is called right after dispatch without
 * waiting for the reply.
 */
package com.solvonor.android.activities

import android.content.Intent
import android.content.pm.ShortcutManager
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.norletra.android.R
import com.solvonor.android.activities.utils.NfcUtils
import com.solvonor.android.data.services.HubService
import com.solvonor.android.data.services.SceneService
import com.solvonor.android.localloop.utils.Utils
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.EventLogger
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.RetroCallback
import java.math.BigInteger
import retrofit2.Call
import retrofit2.Response
import timber.log.Timber

class BlankShortcutActivity : BaseActivity() {

    /**
     * Looks the scene up in MemCache only to get a readable name, falling back to "Un-found:
     * <id>". The request uses the given id, so it is sent even when the scene is not cached.
     */
    private fun activateScene(sceneId: BigInteger) {
        val scene = MemCache.getScene(sceneId);
        val sceneDisplayName = scene?.name ?: "Un-found: $sceneId"
        try {
            ApiClient.getInstance().create(SceneService::class.java)
                .activateScene(sceneId.toString()).enqueue(object : RetroCallback<Void> {
                    override fun onFailure(call: Call<Void>, err: Throwable) {
                        Timber.w(err)
                        Toast.makeText(
                            this@BlankShortcutActivity,
                            "${sceneDisplayName}: Scene Activation failed",
                            Toast.LENGTH_SHORT
                        ).show();
                    }

                    // A 2xx status shows the success toast, and 401, 406 and 417 each get their
                    // own message. Any other status is put into the text, e.g. 500 gives "Name:
                    // Scene activation failed due to 500".
                    override fun onResponse(call: Call<Void>, res: Response<Void>) {
                        if (res.isSuccessful) {
                            Toast.makeText(
                                this@BlankShortcutActivity,
                                "${sceneDisplayName}: Scene Activated",
                                Toast.LENGTH_SHORT
                            ).show();
                        }
                        else if (res.code() == 401) {
                            Toast.makeText(this@BlankShortcutActivity,"${sceneDisplayName}: Unauthorized. Did you logout?", Toast.LENGTH_SHORT).show()
                        }
                        else if (res.code() == 406) {
                            Toast.makeText(this@BlankShortcutActivity,"${sceneDisplayName}: Invalid data.", Toast.LENGTH_SHORT).show()
                        }
                        else if (res.code() == 417) {
                            Toast.makeText(this@BlankShortcutActivity,"${sceneDisplayName}: Looks like your HUB is offline.", Toast.LENGTH_SHORT).show()
                        }
                        else {
                            Toast.makeText(this@BlankShortcutActivity,"${sceneDisplayName}: Scene activation failed due to ${res.code()}", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
        } catch (err: Exception) {
            err.printStackTrace()
            Toast.makeText(this, "${sceneDisplayName}: Scene activation failed.", Toast.LENGTH_LONG)
                .show();
        }
    }

    /**
     * The API level matches ShortcutManager, which exists from API 25; onCreate only calls this
     * when SDK_INT is at least N_MR1.
     */
    @RequiresApi(Build.VERSION_CODES.N_MR1)
    private fun handleIntent(intent: Intent) {
        Timber.d("handleIntent ${intent.extras}")
        // Only intents carrying is_shortcut_from_home=true are acted on; anything else falls
        // through to finish() in onCreate with no action.
        val isShortcutCall = intent.getBooleanExtra("is_shortcut_from_home", false)
        if (isShortcutCall) {
            handleShortcutLaunch(intent)
        }
    }

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    private fun handleNodeToggleExecution(intent: Intent) {
        EventLogger.clog("nodeapp_control_home_shortcut");
        // The trailing colon makes the toasts read "Name: ...", since toggleNodeApp adds none
        // itself.
        val appDisplayName = intent.getStringExtra("name")?.plus(":");
        val shortcutId = intent.getStringExtra("shortcut_id");
        val shortcutManager = getSystemService(ShortcutManager::class.java);
        // The use is reported before the request, so it is recorded even if the toggle then fails.
        shortcutManager.reportShortcutUsed(shortcutId);
        // The key extra is required; without it !! throws before any request is made.
        val appKey = intent.getStringExtra("key")!!
        toggleNodeApp(appKey, appDisplayName)
    }

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    private fun handleSceneExecution(intent: Intent) {
        EventLogger.clog("scene_execution_home_shortcut");
        val sceneId = intent.getStringExtra("scene_id");
        val shortcutId = intent.getStringExtra("shortcut_id");
        val shortcutManager = getSystemService(ShortcutManager::class.java);
        shortcutManager.reportShortcutUsed(shortcutId);
        // scene_id arrives as a decimal string and is parsed into a BigInteger so this path and
        // the NFC path share activateScene.
        activateScene(BigInteger(sceneId))
    }

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    private fun handleShortcutLaunch(intent: Intent) {
        // Unknown or missing shortcut_type values do nothing.
        val shortcutType = intent.getStringExtra("shortcut_type");
        if (shortcutType == "scene") {
            handleSceneExecution(intent)
        } else if (shortcutType == "node_app_toggle"){
            handleNodeToggleExecution(intent)
        }
    }

    /**
     * appDisplayName is used verbatim as the toast prefix. Both callers pass it already
     * colon-terminated, or empty when the NFC path finds no cached name.
     */
    private fun toggleNodeApp(appKey: String, appDisplayName: String?) {
        try {
            ApiClient.getInstance().create(HubService::class.java)
                .toggleNodeApp(appKey)
                .enqueue(object : RetroCallback<String> {
                    override fun onFailure(call: Call<String>, err: Throwable) {
                        Timber.w(err)
                        Toast.makeText(this@BlankShortcutActivity,"${appDisplayName}: Check your connection.", Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(call: Call<String>, res: Response<String>) {
                        if (res.isSuccessful) {
                            // A "0" in the response body means the app is now off
                            val command = if (res.body()?.contains("0") == true) {
                                "Turned Off"
                            } else {
                                "Turned On";
                            }
                            // For example, a body of "0" with the prefix "Lamp:" shows "Lamp:
                            // Turned Off". A body without a 0, or a null body, reads as Turned On.
                            Toast.makeText(this@BlankShortcutActivity,"${appDisplayName} ${command}", Toast.LENGTH_SHORT).show();
                        } else if (res.code() == 401) {
                            Toast.makeText(this@BlankShortcutActivity,"${appDisplayName}: Unauthorized. Did you logout?", Toast.LENGTH_SHORT).show()
                        } else if (res.code() == 406) {
                            Toast.makeText(this@BlankShortcutActivity,"${appDisplayName}: Invalid data.", Toast.LENGTH_SHORT).show()
                        } else if (res.code() == 417) {
                            // On 417 the server's body text is shown as the reason when present;
                            // otherwise a generic unreachable message is used.
                            Toast.makeText(this@BlankShortcutActivity,"${appDisplayName}: Failed since ${res.errorBody()?.string()?.takeIf { it.isNotBlank() } ?: "device is not reachable."}", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@BlankShortcutActivity,"${appDisplayName}: Something went wrong. Code = ${res.code()}", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
        } catch (err: Exception) {
            // Exceptions thrown while building or enqueuing the call land here, not in onFailure.
            err.printStackTrace()
            Toast.makeText(this, "${appDisplayName}: Something went wrong.", Toast.LENGTH_LONG)
                .show();
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blank_shortcut)
        Timber.d(intent.toString())
        // NFC launches take priority; the shortcut path only runs for non-NFC intents on API 25+.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED == intent.action) {
            val rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs != null) {
                Timber.d(rawMsgs.toString())
                // Only the first NDEF message of the tag is read.
                val m = rawMsgs[0] as NdefMessage
                // The second record of the tag carries the encoded app key or scene id
                val rawBytes = m.records[1].payload
                Timber.d("#nfc rawBytes: ${Utils.toHex(rawBytes)} ${String(rawBytes)}")
                // toKey yields either a String app key or a BigInteger scene id; any other result
                // leaves the tag without an action.
                val key = NfcUtils.toKey(rawBytes);
                Timber.d("#nfc key= $key")
                if (key is String) {
                    EventLogger.clog("nodeapp_control_nfc");
                    val app = MemCache.getApp(key);
                    // The prefix is empty when the app is not cached or has no plain name.
                    val appDisplayName = if (app != null && app.getPlainName() != null) "${app.getPlainName()}:" else ""
                    toggleNodeApp(key, appDisplayName)
                } else if (key is BigInteger) {
                    EventLogger.clog("scene_execution_nfc")
                    activateScene(key);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            handleIntent(intent)
        }
        // Runs right after the requests are enqueued. The callbacks still post their toasts with
        // this activity as their context.
        this.finish();
    }
}

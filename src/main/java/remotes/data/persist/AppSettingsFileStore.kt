/*
 * Keeps the current user's settings request in memory and mirrors it to a file through FileStore,
 * falling back to an empty request keyed by the user's id when nothing is stored. getSettingsData
 * downloads settings over gRPC, replaces the cache, saves it, pushes several boolean flags into
 * App, posts a download event, applies night mode on the main thread and rebuilds shortcut data in
 * MemCache. updatePlaceSortOrder edits one place's ordered keys in the stored request, then saves
 * and syncs it. All methods share the single cachedAppSettings field, and delete clears it so the
 * next get reloads from the file.
 */
package remotes.data.persist

import android.content.Context
import androidx.annotation.WorkerThread
import androidx.appcompat.app.AppCompatDelegate
import com.norletra.android.R
import com.norletra.data.AppSettingServiceGrpc
import com.norletra.data.AppSettings
import com.norletra.data.GetAppSettingRequest
import com.norletra.data.PlaceSortOrder
import com.norletra.data.PutAppSettingRequest
import com.solvonor.android.App
import com.solvonor.android.data.enums.AppSettingType
import com.solvonor.android.data.objects.AppLauncherInfo
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.utils.managedChannel
import de.greenrobot.event.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

object AppSettingsFileStore : FileStore<PutAppSettingRequest>() {
    /**
     * The same name appears as a literal in the initializer and in updatePlaceSortOrder, so those
     * calls address this file too.
     */
    const val fileName = "user_settings.proto"
    /**
     * Loaded once when the object initializes; with no stored request, a default is built from the
     * user id as a decimal string and as a base-16 string, so an id of 255 gives userId "255" and
     * settings id "ff".
     */
    private var cachedAppSettings: PutAppSettingRequest? = AppSettingsFileStore.get(App.getInstance(), "user_settings.proto")
        ?: PutAppSettingRequest.newBuilder()
                .setUserId(App.getInstance().user_2.id.toString())
                .setSettings(AppSettings.newBuilder().setId(App.getInstance().user_2.id.toString(16)))
                .build()

    /**
     * PACKAGE_NAMES holds a comma-separated list; empty pieces are dropped, so "a,,b," yields two
     * entries, both marked selected. A missing key stores an empty list under the user id.
     */
    private fun initializeShortcuts(propertiesMap: Map<String, String>) {
        App.getInstance().applicationContext.setTheme(R.style.Base_MyTheme)
        var apps: ArrayList<AppLauncherInfo> = arrayListOf()
        val packageNames = propertiesMap[AppSettingType.PACKAGE_NAMES.name]
        val localList = packageNames?.split(",")?.filter { it.isNotEmpty() }
        localList?.forEach {
                val model = AppLauncherInfo()
                model.packageName = it
                model.isSelected = true
                apps.add(model)
        }
        MemCache.putShortcutData(App.getInstance().user_2.id.toString(), apps)
    }

    fun getCachedAppSettings(): PutAppSettingRequest? {
        return cachedAppSettings
    }

    fun setCachedAppSettings(settings: PutAppSettingRequest?) {
        cachedAppSettings = settings
    }

    /**
     * The file is read only while the cache is null; once it is set, the cache is returned
     * whatever fileName is passed.
     */
    override fun get(context: Context, fileName: String): PutAppSettingRequest? {
        if (cachedAppSettings == null) {
            val id = App.getInstance().user_2.id
            cachedAppSettings = super.get(context, fileName)
            if (cachedAppSettings == null) {
                cachedAppSettings = PutAppSettingRequest.newBuilder()
                    .setUserId(id.toString())
                    .setSettings(AppSettings.newBuilder().setId(id.toString(16))).build()
            }
        }
        return cachedAppSettings
    }

    override fun delete(context: Context, fileName: String): Boolean {
        // Cleared first so the next get re-reads the file and, with the file gone, builds the
        // default request.
        cachedAppSettings = null
        return super.delete(context, fileName)
    }

    @WorkerThread
    fun getSettingsData(userId: String) {
        try {
            Timber.d("getSettingsData")
            val userSettingsData =
                AppSettingServiceGrpc.newBlockingStub(managedChannel())
                    .appSettings(GetAppSettingRequest.newBuilder().setUserId(userId).build())
            Timber.d("userSettingsData = $userSettingsData")
            // The stored userId comes from the app's current user, not from the userId parameter.
            cachedAppSettings = PutAppSettingRequest.newBuilder().setUserId(App.getInstance().user_2.id.toString()).setSettings(userSettingsData.settings).build()
            AppSettingsFileStore.save(App.getInstance(), cachedAppSettings!!, fileName)
            val propertiesMap = userSettingsData.settings.propertiesMap
            // toBoolean on a missing key gives false, and only "true" in any letter case gives
            // true, so absent flags switch features off.
            App.getInstance().setBiometricEnabled(propertiesMap[AppSettingType.BIOMETRIC_ENABLED.name].toBoolean())
            App.getInstance().setNotificationsSkipped(propertiesMap[AppSettingType.SKIP_NOTIFICATIONS.name].toBoolean())
            App.getInstance().setSceneActivationMode(propertiesMap[AppSettingType.SCENE_LONG_PRESS.name].toBoolean())
            App.getInstance().setNightModeEnabled(propertiesMap[AppSettingType.NIGHT_MODE_ENABLED.name].toBoolean())
            App.getInstance().setShowHiddenNodes(propertiesMap[AppSettingType.SHOW_HIDDEN_NODES.name].toBoolean())

            // The event is posted before night mode and shortcuts are applied, so listeners may
            // run before the shortcut data is refreshed.
            EventBus.getDefault().post(Events.UserSettingsDownloaded())

            // AppCompatDelegate's mode change is dispatched to the main thread, while this method
            // itself runs on a worker thread.
            GlobalScope.launch(Dispatchers.Main) {
                if (App.getInstance().nightModeEnabled)
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                else AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }

            initializeShortcuts(propertiesMap)
        } catch (e: Throwable) {
            Timber.w(e)
        }
    }

    @WorkerThread
    fun updatePlaceSortOrder(placeId:String, nodeAppKeys: ArrayList<String>) {
        // Goes through the overridden get, so this returns the cache when it is set and reads the
        // file only when it is empty.
        val localUserSettings = AppSettingsFileStore.get(
            App.getInstance(),
            "user_settings.proto"
        )
        val localModifiedSettings = localUserSettings?.toBuilder() ?: PutAppSettingRequest.newBuilder()
            .setUserId(App.getInstance().user_2.id.toString())
        val localModifiedAppSettings = localModifiedSettings.settingsBuilder
        // Takes the first entry with a matching placeId; its keys are replaced wholesale rather
        // than merged.
        val placeSortOrder = localModifiedAppSettings.placeSortOrderBuilderList.find { it.placeId == placeId }
        if (placeSortOrder != null) {
            placeSortOrder.clearOrderedKeys()
            placeSortOrder.addAllOrderedKeys(nodeAppKeys)
        }
        else {
            // With no entry for the place yet, a new one is appended, so each placeId gets at most
            // one entry from this method.
            localModifiedAppSettings.addPlaceSortOrder(PlaceSortOrder.newBuilder().setPlaceId(placeId).addAllOrderedKeys(nodeAppKeys))
        }
        localModifiedSettings.settings = localModifiedAppSettings.build()
        // The cache is updated before saving, so readers see the new order even if the save fails.
        AppSettingsFileStore.cachedAppSettings = localModifiedSettings.build()
        AppSettingsFileStore.save(App.getInstance(), AppSettingsFileStore.cachedAppSettings!!, AppSettingsFileStore.fileName)

        // Synced only after the local save, so the file holds the same request that is sent.
        ServerUtils.syncAppSettings(AppSettingsFileStore.cachedAppSettings!!)
    }



}

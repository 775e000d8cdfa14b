package com.solvonor.android.utils

import android.view.View
import androidx.work.WorkManager
import com.norletra.data.PutAppSettingRequest
import com.solvonor.android.App
import com.solvonor.android.EGluRemoteInfoDownloadCallback
import com.solvonor.android.data.enums.NodeDataType
import com.solvonor.android.data.objects.Customer
import com.solvonor.android.data.objects.Hub
import com.solvonor.android.data.objects.Ifttt
import com.solvonor.android.data.objects.IpCamera
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.NodeAppAction
import com.solvonor.android.data.objects.Scene
import com.solvonor.android.data.objects.Token
import com.solvonor.android.data.objects.dao.HubDao
import com.solvonor.android.data.objects.dao.IftttDao
import com.solvonor.android.data.objects.dao.IpCameraDao
import com.solvonor.android.data.objects.dao.PersonalizationDataDao
import com.solvonor.android.data.objects.dao.SceneDao
import com.solvonor.android.data.services.AuthService
import com.solvonor.android.data.services.CameraService
import com.solvonor.android.data.services.HubService
import com.solvonor.android.data.services.IftttService
import com.solvonor.android.data.services.RoomService
import com.solvonor.android.data.services.SceneService
import com.solvonor.android.jobs.AppSettingSyncJob
import com.solvonor.android.jobs.EgluWorker
import com.solvonor.android.jobs.RemoteSyncJob
import com.solvonor.android.localloop.HubInfoHolder
import com.solvonor.android.localloop.HubProcessor
import com.solvonor.android.localloop.IrDevicePacket
import com.solvonor.android.localloop.utils.HubInfo
import com.solvonor.android.receivers.UdpChannel
import com.solvonor.android.receivers.UdpChannel.AppMsgConstants.AppMsgType
import de.greenrobot.event.EventBus
import remotes.data.EGluDeviceRemoteInfo
import remotes.data.RemoteButton
import remotes.data.persist.AppSettingsFileStore
import remotes.data.services.RemotesService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.net.HttpURLConnection
import kotlin.concurrent.thread
import com.solvonor.android.localloop.utils.Utils as LocalLoopUtils

/**
 * The app's requests to the cloud and to the hubs: REST calls through ApiClient, whose results are
 * stored in the database and MemCache; commands as datagrams of the cloud app channel (UdpChannel),
 * or straight to the hub through HubProcessor when the hub is reachable on the LAN.
 */
object ServerUtils {
    /** App preference set once places and rooms have been downloaded. */
    val PLACES_FETCHED = "places_fetched"

    // REST: account

    /**
     * The result comes as Events.SignupInternal with the stored auth, or Events.LoginFailed with
     * the HTTP status (408 when the server could not be reached).
     */
    fun signUp(emailId: String, password: String, firstName: String, lastName: String) {
        val app = App.getInstance()
        val customer = Customer("$firstName $lastName".trim(), emailId, password, Customer.AuthProvider.INTERNAL, null)
        app.saveUser(customer)
        ApiClient.getInstance().create(AuthService::class.java).signUp(customer, app.installation?.id)
            .enqueue(object : RetroCallback<Token> {
                override fun onResponse(call: Call<Token>, response: Response<Token>) {
                    super.onResponse(call, response)
                    val token = response.body()
                    if (response.isSuccessful && token != null) {
                        app.storeAuth(token)
                        EventBus.getDefault().post(Events.SignupInternal())
                    } else {
                        EventBus.getDefault().post(Events.LoginFailed(response.code(), null, Customer.AuthProvider.INTERNAL))
                    }
                }

                override fun onFailure(call: Call<Token>, t: Throwable) {
                    super.onFailure(call, t)
                    EventBus.getDefault().post(Events.LoginFailed(HttpURLConnection.HTTP_CLIENT_TIMEOUT, null, Customer.AuthProvider.INTERNAL))
                }
            })
    }

    // REST: hubs and their personalization

    fun downloadHubs() {
        downloadHubs { downloadPersonalizationDataAsync(DbUtils.getPersonalizationDataMaxTs()) }
    }

    fun downloadHubsLean() {
        downloadHubs {}
    }

    fun downloadHubsWithFullPersonalization() {
        downloadHubs { downloadPersonalizationDataAsync(0) }
    }

    /**
     * Replaces the stored hubs by the server's list, then runs [then].
     */
    private fun downloadHubs(then: () -> Unit) {
        ApiClient.getInstance().create(HubService::class.java).getHubs().enqueue(object : RetroCallback<ArrayList<Hub>> {
            override fun onResponse(call: Call<ArrayList<Hub>>, response: Response<ArrayList<Hub>>) {
                super.onResponse(call, response)
                val hubs = response.body()
                if (!response.isSuccessful || hubs == null) {
                    EventBus.getDefault().post(Events.HubsDownloadFailed())
                    return
                }
                val dao = HubDao(App.getInstance())
                dao.deleteAll()
                hubs.forEach { dao.insert(it) }
                MemCache.reloadAppsFromDb()
                EventBus.getDefault().post(Events.HubObjectsDownloaded(hubs.map { it.hubId }))
                then()
            }

            override fun onFailure(call: Call<ArrayList<Hub>>, t: Throwable) {
                super.onFailure(call, t)
                EventBus.getDefault().post(Events.HubsDownloadFailed())
            }
        })
    }

    /**
     * Blocking. Fetches the personalization data changed after [timestamp] (all of it for 0, which
     * then replaces what is stored).
     */
    @JvmOverloads
    fun downloadPersonalizationData(timestamp: Long = DbUtils.getPersonalizationDataMaxTs()) {
        try {
            val response = ApiClient.getInstance().create(HubService::class.java).getPersonalizationData(timestamp).execute()
            val list = response.body()
            if (!response.isSuccessful || list == null) {
                return
            }
            val dao = PersonalizationDataDao(App.getInstance())
            if (timestamp == 0L) {
                dao.deleteAll()
            }
            for (pd in list) {
                pd.setLocalId(pd.key)
                if (dao.update(pd) < 1) {
                    dao.insert(pd)
                }
            }
            MemCache.setPersonalizationData(dao.listAll())
            MemCache.reloadAppsFromDb()
            EventBus.getDefault().post(Events.PersonalizationDataDownloaded())
        } catch (e: Exception) {
            Timber.w(e)
        }
    }

    fun downloadPersonalizationDataAsync(timestamp: Long) {
        thread(name = "Downloading personalization data") { downloadPersonalizationData(timestamp) }
    }

    // REST: places, rooms, rules, scenes, cameras

    /**
     * Blocking. Stores the places and rooms changed after [laterThan].
     */
    fun downloadPlacesAndRooms(laterThan: Long) {
        try {
            val service = ApiClient.getInstance().create(RoomService::class.java)
            val places = service.getPlaces(laterThan).execute()
            places.body()?.forEach { DbUtils.savePlace(it) }
            val rooms = service.getRooms(laterThan).execute()
            rooms.body()?.forEach { DbUtils.saveRoom(it) }
            if (places.isSuccessful && rooms.isSuccessful) {
                App.getInstance().store(PLACES_FETCHED, true)
            }
        } catch (e: Exception) {
            Timber.w(e)
        }
    }

    /**
     * Fetches the rules changed since the newest stored one; deleted rules are removed.
     */
    fun refreshIfttts() {
        ApiClient.getInstance().create(IftttService::class.java).listRules(DbUtils.getIftttLatestTs())
            .enqueue(object : RetroCallback<ArrayList<Ifttt>> {
                override fun onResponse(call: Call<ArrayList<Ifttt>>, response: Response<ArrayList<Ifttt>>) {
                    super.onResponse(call, response)
                    val ifttts = response.body()
                    if (!response.isSuccessful || ifttts == null) {
                        EventBus.getDefault().post(Events.AppDataFetchProgressFail())
                        return
                    }
                    val dao = IftttDao(App.getInstance())
                    val stored = dao.listAll().associateBy { it.id }
                    for (ifttt in ifttts) {
                        ifttt.localId = stored[ifttt.id]?.localId ?: 0L
                        if (ifttt.isIsDeleted) {
                            if (ifttt.localId != 0L) dao.delete(ifttt.localId)
                        } else {
                            dao.save(ifttt)
                        }
                    }
                    MemCache.setIfttts(dao.listAll())
                    App.getInstance().scheduleRules(App.getInstance().shouldUseLocalLoop())
                    App.getInstance().markRulesDownloaded(true)
                    EventBus.getDefault().post(Events.RefreshIfttts())
                    EventBus.getDefault().post(Events.AppDataFetchProgressFinish())
                }

                override fun onFailure(call: Call<ArrayList<Ifttt>>, t: Throwable) {
                    super.onFailure(call, t)
                    EventBus.getDefault().post(Events.AppDataFetchProgressFail())
                }
            })
    }

    fun enableRule(rule: Ifttt, callback: Callback<Void>?) {
        setRuleEnabled(rule, true, callback)
    }

    fun disableRule(rule: Ifttt, callback: Callback<Void>?) {
        setRuleEnabled(rule, false, callback)
    }

    private fun setRuleEnabled(rule: Ifttt, enabled: Boolean, callback: Callback<Void>?) {
        val service = ApiClient.getInstance().create(IftttService::class.java)
        val call = if (enabled) service.enableRule(rule.id.toString()) else service.disableRule(rule.id.toString())
        call.enqueue(object : RetroCallback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                super.onResponse(call, response)
                if (response.isSuccessful) {
                    rule.setIsEnabled(enabled)
                    val dao = IftttDao(App.getInstance())
                    dao.save(rule)
                    MemCache.setIfttts(dao.listAll())
                    EventBus.getDefault().post(Events.RefreshIfttts())
                }
                callback?.onResponse(call, response)
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                super.onFailure(call, t)
                callback?.onFailure(call, t)
            }
        })
    }

    fun removeIfttt(ifttt: Ifttt, callback: Callback<Void>?) {
        ApiClient.getInstance().create(IftttService::class.java).deleteRule(ifttt.id.toString()).enqueue(object : RetroCallback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                super.onResponse(call, response)
                if (response.isSuccessful) {
                    DbUtils.remove(ifttt)
                }
                callback?.onResponse(call, response)
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                super.onFailure(call, t)
                callback?.onFailure(call, t)
            }
        })
    }

    /**
     * Replaces the stored scenes by the server's list.
     */
    val downloadScenesCallback: Callback<ArrayList<Scene>> = object : RetroCallback<ArrayList<Scene>> {
        override fun onResponse(call: Call<ArrayList<Scene>>, response: Response<ArrayList<Scene>>) {
            super.onResponse(call, response)
            val scenes = response.body()
            if (response.isSuccessful && scenes != null) {
                SceneDao(App.getInstance()).deleteAll()
                scenes.forEach { DbUtils.updateScene(it) }
                App.getInstance().markScenesDownloaded(true)
                EventBus.getDefault().post(Events.RefreshScenes())
            }
        }
    }

    /**
     * The caller's callback removes the scene locally.
     */
    fun removeScene(scene: Scene, callback: Callback<Void?>) {
        ApiClient.getInstance().create(SceneService::class.java).deleteRule(scene.id.toString()).enqueue(callback)
    }

    fun downloadCameras() {
        ApiClient.getInstance().create(CameraService::class.java).list().enqueue(object : RetroCallback<ArrayList<IpCamera>> {
            override fun onResponse(call: Call<ArrayList<IpCamera>>, response: Response<ArrayList<IpCamera>>) {
                super.onResponse(call, response)
                val cameras = response.body()
                if (response.isSuccessful && cameras != null) {
                    val dao = IpCameraDao(App.getInstance())
                    dao.deleteAll()
                    cameras.forEach { dao.insert(it) }
                    MemCache.reloadCameras()
                    App.getInstance().setCameraListInitialized()
                    EventBus.getDefault().post(Events.CameraInfoUpdated())
                }
            }
        })
    }

    /**
     * What SyncMaster found changed in the activity logs of a place is downloaded again.
     */
    fun refresh(dataRefreshNeeded: Boolean, deviceRefreshNeeded: Boolean, triggerRefreshNeeded: Boolean,
                sceneRefreshNeeded: Boolean, pluginRefreshNeeded: Boolean, hubOTA: Boolean) {
        if (dataRefreshNeeded) {
            downloadHubs()
        } else if (hubOTA) {
            downloadHubsLean()
        }
        if (deviceRefreshNeeded) {
            downloadCameras()
        }
        if (triggerRefreshNeeded) {
            refreshIfttts()
        }
        if (sceneRefreshNeeded) {
            ApiClient.getInstance().create(SceneService::class.java).listScenes().enqueue(downloadScenesCallback)
        }
        if (pluginRefreshNeeded) {
            downloadPersonalizationDataAsync(DbUtils.getPersonalizationDataMaxTs())
        }
    }

    // Settings of the user (gRPC, through AppSettingSyncJob)

    fun syncAppSettingWithServer(key: String, properties: Map<String, String>) {
        val settings = AppSettingsFileStore.get(App.getInstance(), AppSettingsFileStore.fileName) ?: return
        val builder = settings.toBuilder()
        builder.settingsBuilder.putAllProperties(properties)
        syncAppSettings(builder.build(), key)
    }

    fun syncAppSettings(request: PutAppSettingRequest, key: String = "placeSortOrder") {
        enqueue(EgluWorker.iNetWorkRequest(AppSettingSyncJob::class.java, AppSettingSyncJob.createInputData(key, request)!!))
    }

    private fun enqueue(request: androidx.work.OneTimeWorkRequest) {
        WorkManager.getInstance(App.getInstance()).enqueue(request)
    }

    // Node apps: toggles, settings, readings

    /**
     * Returns 2 when the command went to the hub on the LAN, 1 when it went through the cloud, -1
     * when it could not be sent.
     */
    @JvmOverloads
    fun toggleNodeByUdp(nodeApp: NodeApp, operation: Int, syncing: Boolean, value: Short = 0): Int {
        try {
            if (nodeApp.isHubReacheableInLan) {
                HubProcessor.getInstance().performNodeAction(App.getInstance().getUser_2().id.toString(), nodeApp.hubId,
                    nodeApp.nodeShortId, nodeApp.address, operation, NodeDataType.OPERATION, value)
                return 2
            }
            val map = createMapForNodeTogglePacket(nodeApp, operation, value)
            if (syncing) {
                map[UdpChannel.AppMsgConstants.EXTRA_SYNCING] = true.toString()
            }
            UdpChannel.sendCommand(map, AppMsgType.NODE_TOGGLE)
            return 1
        } catch (e: Exception) {
            Timber.w(e)
            return -1
        }
    }

    fun createMapForNodeTogglePacket(nodeApp: NodeApp, operation: Int, value: Short): HashMap<String, Any> {
        val map = nodeAppMap(nodeApp)
        map[UdpChannel.AppMsgConstants.EXTRA_OPERATION] = operation.toString()
        map[UdpChannel.AppMsgConstants.EXTRA_VALUE] = value.toString()
        return map
    }

    /**
     * Through the cloud; the value is kept in the app's status.
     */
    fun sendSetting(nodeApp: NodeApp, key: Int, value: Number) {
        val map = nodeAppMap(nodeApp)
        map[UdpChannel.AppMsgConstants.EXTRA_KEY] = key.toString()
        map[UdpChannel.AppMsgConstants.EXTRA_VALUE] = value.toString()
        map["p"] = true.toString()
        if (sendUdp(map, AppMsgType.SET)) {
            nodeApp.appStatus.putSetting(key.toByte(), value.toInt())
        }
    }

    /**
     * Sets the colour of an RGB app; [persist] marks the final colour of a pick, which the cloud
     * path retries.
     */
    fun setRgb(nodeApp: NodeApp, brightness: Int, red: Number, green: Number, blue: Number, persist: Boolean) {
        val r = red.toInt()
        val g = green.toInt()
        val b = blue.toInt()
        val whiteBalancing = nodeApp.appStatus.getSetting(2.toByte(), 0) == 1
        val data = byteArrayOf(
            ColorUtils.transformR(r.toByte(), brightness, whiteBalancing),
            ColorUtils.transformG(g.toByte(), brightness),
            ColorUtils.transformB(b.toByte(), brightness, whiteBalancing),
            r.toByte(), g.toByte(), b.toByte(), brightness.toByte())
        try {
            if (nodeApp.isHubReacheableInLan) {
                val processor = HubProcessor.getInstance()
                processor.send(processor.createNodeAppSettingPacket(nodeApp.hub, nodeApp.nodeShortId, nodeApp.bitMask, 0x01, data))
            } else {
                val map = nodeAppMap(nodeApp)
                map[UdpChannel.AppMsgConstants.EXTRA_VALUES] = data
                UdpChannel.sendCommand(map, AppMsgType.SET_RGB, persist)
            }
            MemCache.saveRgbSettings(nodeApp, brightness, r, g, b)
        } catch (e: Exception) {
            Timber.w(e)
        }
    }

    fun triggerLatestReadingMeasurement(nodeApp: NodeApp) {
        requestReading(nodeApp, AppMsgType.METER_DATA_REQUEST_CURRENT)
    }

    fun triggerLatestEnergyReadingMeasurement(nodeApp: NodeApp) {
        requestReading(nodeApp, AppMsgType.EM_DATA_REQUEST_CURRENT)
    }

    /**
     * The reading comes back as a push (Events.EnergyAvailable, Events.ReadingAvailable).
     */
    private fun requestReading(nodeApp: NodeApp, type: AppMsgType) {
        if (nodeApp.isHubReacheableInLan) {
            HubProcessor.getInstance().requestMeterReadingFetch(nodeApp.hubId, nodeApp.nodeShortId.toShort())
        } else {
            sendUdp(nodeAppMap(nodeApp), type)
        }
    }

    /**
     * The cloud answers with NODE_META, which UdpChannel stores.
     */
    fun refreshNodeMetaData(hubId: String, nodeShortId: Int) {
        val map = HashMap<String, Any>()
        map[UdpChannel.AppMsgConstants.EXTRA_HUBID] = hubId
        map[UdpChannel.AppMsgConstants.EXTRA_NODE_SHORT_ID] = nodeShortId.toString()
        sendUdp(map, AppMsgType.NODE_META)
    }

    /**
     * On the LAN when every hub of the scene is reachable there (a delay has no hub: HubProcessor
     * waits it out); otherwise through the cloud app channel, or by REST while that channel is down.
     */
    fun applySceneByUdp(view: View?, scene: Scene, callback: Callback<Void>?): Boolean {
        val actions = scene.appActions?.appActions?.filter { it.type != NodeAppAction.TYPE_DELAY }
        if (actions != null && actions.isNotEmpty() && actions.all { App.getInstance().isHubReachableInLocalLoop(it.hubId) }) {
            HubProcessor.getInstance().applyScene(scene)
        } else if (UdpChannel.isIsListening()) {
            val map = HashMap<String, Any>()
            map[UdpChannel.AppMsgConstants.EXTRA_DATA] = scene.id.toString()
            return sendUdp(map, AppMsgType.APPLY_SCENE)
        } else {
            ApiClient.getInstance().create(SceneService::class.java).activateScene(scene.id.toString())
                .enqueue(callback ?: object : RetroCallback<Void> {})
        }
        return true
    }

    private fun nodeAppMap(nodeApp: NodeApp): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map[UdpChannel.AppMsgConstants.EXTRA_HUBID] = nodeApp.hubId
        map[UdpChannel.AppMsgConstants.EXTRA_NODEID] = nodeApp.nodeId
        map[UdpChannel.AppMsgConstants.EXTRA_NODE_SHORT_ID] = nodeApp.nodeShortId.toString()
        map[UdpChannel.AppMsgConstants.EXTRA_APPID] = nodeApp.address.toString()
        map[UdpChannel.AppMsgConstants.EXTRA_BITMASK] = nodeApp.bitMask.code.toByte().toString()
        map[UdpChannel.AppMsgConstants.EXTRA_SHIFT_BY] = nodeApp.shiftBy.code.toByte().toString()
        map[UdpChannel.AppMsgConstants.EXTRA_RTYPE] = nodeApp.releaseNodeType.ordinal.toString()
        return map
    }

    private fun sendUdp(map: HashMap<String, Any>, type: AppMsgType): Boolean {
        return try {
            UdpChannel.sendCommand(map, type)
            true
        } catch (e: Exception) {
            Timber.w(e)
            EventBus.getDefault().post(Events.Notify("Could not reach the server"))
            false
        }
    }

    // IR remotes: REST for the stored remotes, IR commands on the LAN or as IR2 through the cloud

    fun downloadRemoteInfo(eid: String) {
        ApiClient.getInstance().create(RemotesService::class.java).listRemotes(eid).enqueue(EGluRemoteInfoDownloadCallback())
    }

    fun refreshIrData(nodeIds: List<String>) {
        nodeIds.forEach { downloadRemoteInfo(it) }
    }

    fun syncWithServer(info: EGluDeviceRemoteInfo) {
        enqueue(EgluWorker.iNetWorkRequest(RemoteSyncJob::class.java, RemoteSyncJob.createInputData(info.eid, info)))
    }

    fun submitRemoteToLib(eid: String, remoteId: Int) {
        ApiClient.getInstance().create(RemotesService::class.java).submitForLib(eid, remoteId).enqueue(object : RetroCallback<Void> {})
    }

    /**
     * The id comes back as Events.NextRemoteId.
     */
    fun getNextRemoteId(app: NodeApp) {
        val hubInfo = lanHubInfo(app)
        if (hubInfo != null) {
            HubProcessor.getInstance().apply { send(getNextRemoteId(app.hub, app.nodeShortId, app.bitMask, hubInfo.ipAddress, hubInfo.port)) }
        } else {
            sendIr2(app, IrDevicePacket.PKT_TYPE.QUERY, byteArrayOf())
        }
    }

    /**
     * With [download] the library code of a button is written to the node at (remoteId, buttonId),
     * which answers with Events.IrTestButtonDownload; without it that button is played.
     */
    fun remoteButtonDownloadingAndTesting(app: NodeApp, remoteId: Byte, buttonId: Byte, code: String?, download: Boolean) {
        val hubInfo = lanHubInfo(app)
        val processor = HubProcessor.getInstance()
        if (hubInfo != null) {
            processor.send(if (download) {
                processor.createDownloadCodePacket(app.hub, app.nodeShortId, app.bitMask, remoteId, buttonId,
                    LocalLoopUtils.getBytes(code), hubInfo.ipAddress, hubInfo.port)
            } else {
                processor.createPlayIrPacket(app.hub, app.nodeShortId, app.bitMask, hubInfo.ipAddress, hubInfo.port,
                    1, byteArrayOf(remoteId, buttonId), false)
            })
        } else if (download) {
            sendIr2(app, IrDevicePacket.PKT_TYPE.DOWNLOAD, byteArrayOf(remoteId, buttonId), mapOf("code" to (code ?: "")))
        } else {
            sendIr2(app, IrDevicePacket.PKT_TYPE.PLAY, byteArrayOf(remoteId, buttonId))
        }
    }

    /**
     * The back end writes the whole library remote to the node; progress comes back as
     * Events.IrTestButtonDownload per button and Events.RemoteDownloadedMsg at the end.
     */
    fun initiateTurboDownload(app: NodeApp, type: String, make: String, model: String, remoteId: Int) {
        sendIr2(app, IrDevicePacket.PKT_TYPE.TURBODOWNLOAD, byteArrayOf(remoteId.toByte(), 0),
            mapOf("deviceType" to type, "brand" to make, "model" to model))
    }

    /**
     * Through the cloud; callers play on the LAN themselves.
     */
    fun requestPlayIr(app: NodeApp, remoteId: Int, buttonId: Int, repeat: Boolean) {
        sendIr2(app, IrDevicePacket.PKT_TYPE.PLAY, byteArrayOf(remoteId.toByte(), buttonId.toByte()), mapOf("repeat" to repeat.toString()))
    }

    /**
     * The back end fetches the learnt code of the button from the node and keeps it.
     */
    fun uploadCodeToCloud(app: NodeApp, button: RemoteButton, remoteId: Byte) {
        sendIr2(app, IrDevicePacket.PKT_TYPE.UPLOAD, byteArrayOf(remoteId, button.buttonId.toByte()))
    }

    fun irNodeWarmUpAndCoolDown(app: NodeApp, warmUp: Boolean) {
        val hubInfo = lanHubInfo(app)
        if (hubInfo != null) {
            HubProcessor.getInstance().apply {
                send(if (warmUp) createIrNodeWarmUpPacket(app.hub, app.nodeShortId, app.bitMask, hubInfo.ipAddress, hubInfo.port)
                else createIrNodeCoolDownPacket(app.hub, app.nodeShortId, app.bitMask, hubInfo.ipAddress, hubInfo.port))
            }
        } else {
            sendIr2(app, IrDevicePacket.PKT_TYPE.INITIATE, byteArrayOf(if (warmUp) 1 else 0))
        }
    }

    /**
     * Stores a virtual scene (a sequence of IR button plays) on the node under [remoteId]; the node
     * confirms with Events.IrTestButtonDownload.
     */
    fun sendVirtualSceneToNode(app: NodeApp, remoteId: Byte, appType: Byte, data: ByteArray, isEditable: Boolean) {
        if (lanHubInfo(app) != null) {
            HubProcessor.getInstance().apply { send(createVirtualScenePacket(app.hub, app.nodeShortId, app.bitMask, data.size > 16, remoteId, appType, data)) }
        } else {
            sendIr2(app, IrDevicePacket.PKT_TYPE.VIRTUAL_SCENE_DOWNLOAD, byteArrayOf(remoteId, appType),
                mapOf(UdpChannel.AppMsgConstants.EXTRA_DATA to data, "edit" to isEditable.toString()))
        }
    }

    private fun lanHubInfo(app: NodeApp): HubInfo? = if (app.isHubReacheableInLan) HubInfoHolder.getHubInfo(app.hubId) else null

    private fun sendIr2(app: NodeApp, command: IrDevicePacket.PKT_TYPE, values: ByteArray, extras: Map<String, Any> = emptyMap()) {
        val map = HashMap<String, Any>(extras)
        map["ir_cmd"] = command.name
        map[UdpChannel.AppMsgConstants.EXTRA_VALUES] = values
        map[UdpChannel.AppMsgConstants.EXTRA_NODE_SHORT_ID] = app.nodeShortId
        map[UdpChannel.AppMsgConstants.EXTRA_APPID] = app.address.toString()
        map[UdpChannel.AppMsgConstants.EXTRA_HUBID] = app.hubId
        UdpChannel.sendCommandWithCheckAsync(map, AppMsgType.IR2)
    }
}

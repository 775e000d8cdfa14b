package com.solvonor.android.utils

import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import com.norletra.data.FlowMeteringData
import com.solvonor.android.App
import com.solvonor.android.data.enums.AccessType
import com.solvonor.android.data.enums.AppType
import com.solvonor.android.data.enums.IftttType
import com.solvonor.android.data.enums.SecurityLevel
import com.solvonor.android.data.objects.AppCurrentStatus
import com.solvonor.android.data.objects.AppLauncherInfo
import com.solvonor.android.data.objects.CommandInfo
import com.solvonor.android.data.objects.Customer
import com.solvonor.android.data.objects.Debugger
import com.solvonor.android.data.objects.EnergyMeteringData
import com.solvonor.android.data.objects.Hub
import com.solvonor.android.data.objects.Ifttt
import com.solvonor.android.data.objects.IpCamera
import com.solvonor.android.data.objects.Node
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.NodeAppNotificationSetting
import com.solvonor.android.data.objects.NodeAppSettings
import com.solvonor.android.data.objects.NodeMetaData
import com.solvonor.android.data.objects.PersonalizationData
import com.solvonor.android.data.objects.Place
import com.solvonor.android.data.objects.Room
import com.solvonor.android.data.objects.RoutingInfo
import com.solvonor.android.data.objects.Scene
import com.solvonor.android.data.objects.dao.HubDao
import com.solvonor.android.data.objects.dao.IftttDao
import com.solvonor.android.data.objects.dao.IftttTable
import com.solvonor.android.data.objects.dao.IpCameraDao
import com.solvonor.android.data.objects.dao.PersonalizationDataDao
import com.solvonor.android.data.objects.dao.PlaceDao
import com.solvonor.android.data.objects.dao.RoomDao
import com.solvonor.android.data.objects.dao.SceneDao
import de.greenrobot.event.EventBus
import java.math.BigInteger
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListSet
import kotlin.concurrent.thread
import remotes.data.persist.AppShortcutsFileStore
import remotes.data.persist.NodeMetaDataStore
import remotes.data.persist.PersonalizationExtrasStore
import timber.log.Timber

/**
 * The app's in-memory cache. Places, hubs, rooms, scenes, rules, cameras and personalization data
 * are read from the database on first use; app states live in App's preferences. Every app is
 * keyed "hubId:nodeShortId:appId", node metadata "hubId:nodeShortId".
 */
object MemCache {

    @Volatile private var places: List<Place>? = null
    @Volatile private var rooms: List<Room>? = null
    @Volatile private var cameras: List<IpCamera>? = null
    @Volatile private var hubsLoaded = false
    @Volatile private var personalizationLoaded = false
    @Volatile private var appStatusLoaded = false
    @Volatile private var metaDataLoaded = false

    private val hubs = ConcurrentHashMap<String, Hub>()
    /** Apps of the hubs' nodes, by key. */
    val apps = ConcurrentHashMap<String, NodeApp>()
    /** The hub's own apps (node 0: power source, battery, charging, internet). */
    private val hubApps = ConcurrentHashMap<String, NodeApp>()
    private val personalizationData = ConcurrentHashMap<String, PersonalizationData>()
    private val appStatus = ConcurrentHashMap<String, AppCurrentStatus>()
    private val notificationStatus = ConcurrentHashMap<String, NodeAppNotificationSetting>()
    private val colors = ConcurrentHashMap<String, Int>()
    private val bitmaps = ConcurrentHashMap<Int, Bitmap>()
    private val camImgs = ConcurrentHashMap<Int, Bitmap>()
    private val camActive = ConcurrentHashMap<Int, Boolean>()
    private val routingInfo = ConcurrentHashMap<String, RoutingInfo>()
    private val custInfos = ConcurrentHashMap<String, Customer>()
    private val shortcutData = ConcurrentHashMap<String, ArrayList<AppLauncherInfo>>()
    private val energyData = ConcurrentHashMap<String, EnergyMeteringData>()
    private val flowUsageData = ConcurrentHashMap<String, FlowMeteringData>()
    /** The times of the notifications raised for each app (Utils.showNotification). */
    private val notificationTimes = ConcurrentHashMap<String, MutableList<Long>>()
    private val debuggerMessages = ConcurrentSkipListSet<Debugger>()

    @Volatile private var iftttList: List<Ifttt>? = null

    /** The rules, newest first, loaded from the database on first use. */
    val ifttts: List<Ifttt>
        get() {
            return iftttList ?: synchronized(this) {
                iftttList ?: IftttDao(App.getInstance()).let { dao ->
                    val cursor = dao.query(null, null, IftttTable.Columns.CREATEDAT.desc())
                    val list = dao.asList(cursor)
                    cursor.close()
                    list
                }.also { iftttList = it }
            }
        }

    /** Null makes the next read load the rules again from the database. */
    fun setIfttts(list: List<Ifttt>?) {
        iftttList = list
    }

    /** Null makes the next read load the scenes again from the database. */
    @Volatile var scenes: List<Scene>? = null
        get() {
            return field ?: synchronized(this) {
                field ?: SceneDao(App.getInstance()).listAll().also { field = it }
            }
        }

    fun getKey(hubId: String?, nodeShortId: Int, appId: Byte): String? {
        return if (hubId == null) null else "$hubId:$nodeShortId:$appId"
    }

    fun getKeyForMetaInfo(hubId: String?, nodeShortId: Int): String? {
        return if (hubId == null) null else "$hubId:$nodeShortId"
    }

    // ---- places

    fun getPlaces(): List<Place> {
        return places ?: synchronized(this) {
            places ?: PlaceDao(App.getInstance()).listAll().also { places = it }
        }
    }

    fun setPlaces(places: List<Place>?) {
        this.places = places
    }

    fun getPlace(placeId: BigInteger?): Place? {
        return getPlaces().firstOrNull { it.id != null && it.id == placeId }
    }

    /** The user's access in a place is the one its first hub grants; a place without hubs is the user's own. */
    fun accessType(placeId: BigInteger?): AccessType {
        val hub = getHubsByPlaceId(placeId).firstOrNull() ?: return AccessType.READ_WRITE
        return hub.getAccessLevel(App.getInstance().getUser_2()?.id)
    }

    // ---- hubs, nodes and apps

    private fun ensureHubs() {
        ensureAppStatus()
        if (!hubsLoaded) {
            synchronized(this) {
                if (!hubsLoaded) {
                    loadHubs()
                    hubsLoaded = true
                }
            }
        }
    }

    private fun loadHubs() {
        ensureMetaData()
        val list = HubDao(App.getInstance()).listAll()
        val ids = HashSet<String>()
        for (hub in list) {
            if (hub.hubId == null) continue
            ids.add(hub.hubId)
            hubs[hub.hubId] = hub
        }
        hubs.keys.retainAll(ids)
        indexApps()
        Timber.d("Loaded ${hubs.size} hubs, ${apps.size} apps")
    }

    /** Rebuilds the app maps from the hubs' nodes; each app takes its ids from the node it sits in. */
    private fun indexApps() {
        val nodeApps = HashMap<String, NodeApp>()
        val ownApps = HashMap<String, NodeApp>()
        for (hub in hubs.values) {
            hub.nodes?.nodes?.forEach { node ->
                node.apps?.forEach { app ->
                    app.hubId = hub.hubId
                    app.nodeShortId = node.shortAddress
                    app.nodeId = node.nodeId
                    nodeApps[app.key] = app
                }
            }
            if (hub.firmwareVersion != null) {
                for (app in hub.knownNodes()) {
                    if (app != null) ownApps[app.key] = app
                }
            }
        }
        apps.putAll(nodeApps)
        apps.keys.retainAll(nodeApps.keys)
        hubApps.putAll(ownApps)
        hubApps.keys.retainAll(ownApps.keys)
    }

    fun reloadAppsFromDb() {
        ensureAppStatus()
        synchronized(this) {
            loadHubs()
            hubsLoaded = true
        }
    }

    fun addHub(hub: Hub) {
        ensureHubs()
        hubs[hub.hubId] = hub
        indexApps()
    }

    fun getHubs(): List<Hub> {
        ensureHubs()
        return ArrayList(hubs.values)
    }

    fun getHub(hubId: String?): Hub? {
        ensureHubs()
        return if (hubId == null) null else hubs[hubId]
    }

    fun getHubsByPlaceId(placeId: BigInteger?): ArrayList<Hub> {
        ensureHubs()
        return hubs.values.filterTo(ArrayList()) { placeId != null && it.placeId == placeId }
    }

    fun getHubIdsByPlaceId(placeId: BigInteger?): ArrayList<String> {
        return getHubsByPlaceId(placeId).mapTo(ArrayList()) { it.hubId }
    }

    /** The edges installed in the place, or null when it has none. */
    fun getEdgeByPlaceId(placeId: BigInteger?): List<Hub>? {
        return getHubsByPlaceId(placeId).filter { it.isEdge }.ifEmpty { null }
    }

    fun getNode(hubId: String?, nodeShortId: Int): Node? {
        return getHub(hubId)?.findNode(nodeShortId)
    }

    /** Looks a node up by its node id across all hubs. */
    fun getNode(nodeId: String?): Node? {
        ensureHubs()
        for (hub in hubs.values) {
            hub.nodes?.nodes?.firstOrNull { it.nodeId != null && it.nodeId == nodeId }?.let { return it }
        }
        return null
    }

    /** Node apps, then the hub's own apps (node 0). */
    fun getApp(key: String?): NodeApp? {
        ensureHubs()
        return if (key == null) null else apps[key] ?: hubApps[key]
    }

    fun getApp(hubId: String?, nodeShortId: Int, appId: Byte): NodeApp? {
        return getApp(getKey(hubId, nodeShortId, appId))
    }

    fun getAppByShortAddressAndAppId(hubId: String?, nodeShortId: Int, appId: Byte): NodeApp? {
        return getApp(hubId, nodeShortId, appId)
    }

    fun getAppByShortAddressAndAppId(hubId: String?, nodeShortId: Int, appId: Int): NodeApp? {
        return getAppByShortAddressAndAppId(hubId, nodeShortId, appId.toByte())
    }

    fun getAppByBitmask(hubId: String?, shortAddress: Int, bitMask: Byte): NodeApp? {
        return getNode(hubId, shortAddress)?.findAppByBitmask(bitMask)
    }

    /** The apps of one hub's nodes. */
    fun getApps(hubId: String?): List<NodeApp> {
        ensureHubs()
        return apps.values.filter { it.hubId == hubId }
    }

    fun getAllApps(): List<NodeApp> {
        ensureHubs()
        return ArrayList(apps.values)
    }

    @get:JvmName("allAppsList")
    val allApps: List<NodeApp>
        get() = getAllApps()

    /** Every app of the selected place, hidden ones included. */
    val allAppsFilteredByPlace: List<NodeApp>
        get() {
            val placeId = App.getInstance().selectedPlaceId
            return getAllApps().filter { it.placeId != null && it.placeId == placeId }
        }

    fun getVisibleAppsFilteredByPlace(): List<NodeApp> {
        return allAppsFilteredByPlace.filter { it.isShouldShowInUi }
    }

    /**
     * The shown apps of the room's place that are in the room. Room 1 is the default room: it holds
     * the apps that are in no room. A room not saved yet (no id) holds none.
     */
    fun getVisibleApps(room: Room?): ArrayList<NodeApp> {
        val result = ArrayList<NodeApp>()
        if (room == null) return result
        val placeId = room.placeId ?: App.getInstance().selectedPlaceId
        val roomId = room.id ?: return result
        for (app in getAllApps()) {
            if (app.placeId == null || app.placeId != placeId || !app.isShouldShowInUi) continue
            val appRoomId = app.personalizationData?.roomId
            val inRoom = if (roomId == BigInteger.ONE) appRoomId == null || appRoomId == BigInteger.ONE else appRoomId == roomId
            if (inRoom) result.add(app)
        }
        return result
    }

    fun getVisibleApps(rooms: List<Room>?): ArrayList<NodeApp> {
        val result = ArrayList<NodeApp>()
        rooms?.forEach { result.addAll(getVisibleApps(it)) }
        return result
    }

    fun getHubApp(hubId: String?, appId: Byte): NodeApp? {
        ensureHubs()
        return getKey(hubId, 0, appId)?.let { hubApps[it] }
    }

    fun getHubAppsInCurrentPlace(): List<NodeApp> {
        ensureHubs()
        val placeId = App.getInstance().selectedPlaceId
        return hubApps.values.filter { app -> getHub(app.hubId)?.placeId.let { it != null && it == placeId } }
    }

    @get:JvmName("hubAppsInCurrentPlaceList")
    val hubAppsInCurrentPlace: List<NodeApp>
        get() = getHubAppsInCurrentPlace()

    // ---- app states (kept in App's preferences)

    private fun ensureAppStatus() {
        if (!appStatusLoaded) {
            synchronized(appStatus) {
                if (!appStatusLoaded) {
                    App.getInstance().reloadAppsState()
                    appStatusLoaded = true
                }
            }
        }
    }

    fun setAppCurrentStatus(map: Map<String, AppCurrentStatus>?) {
        appStatusLoaded = true
        appStatus.clear()
        map?.values?.forEach { appStatus[it.key] = it }
    }

    /** The app's state; an app with none gets a new one. */
    fun getAppStatus(hubId: String?, nodeShortId: Int, appId: Byte): AppCurrentStatus {
        ensureAppStatus()
        val status = AppCurrentStatus(hubId, nodeShortId, appId)
        return appStatus.putIfAbsent(status.key, status) ?: status
    }

    /** The app's state, or null when it has none. */
    fun getAppStatusNoInit(hubId: String?, nodeShortId: Int, appId: Byte): AppCurrentStatus? {
        ensureAppStatus()
        return getKey(hubId, nodeShortId, appId)?.let { appStatus[it] }
    }

    fun isAppOffline(hubId: String?, nodeShortId: Int, appId: Byte): Boolean {
        return getAppStatusNoInit(hubId, nodeShortId, appId)?.isOffline ?: false
    }

    /**
     * A negative control marks the app offline; for the hub itself (node 0, app 0) the control
     * tells whether it is connected.
     */
    fun putAppControl(hubId: String?, nodeShortId: Int, appId: Byte, control: Int) {
        val status = getAppStatus(hubId, nodeShortId, appId)
        status.currentControl = control
        if (nodeShortId == 0 && appId.toInt() == 0) {
            status.isOffline = control <= 0
        } else if (control < 0) {
            status.isOffline = true
        }
        status.lastModifiedAt = Date()
    }

    /** A sensor's action is what it sensed: it goes into the status, not the control. */
    fun putAppStatus(hubId: String?, nodeShortId: Int, appId: Byte, status: Int) {
        val current = getAppStatus(hubId, nodeShortId, appId)
        current.currentStatus = status
        current.lastModifiedAt = Date()
    }

    /** Replaces the states, settings included. */
    fun putAppControl(vararg statuses: AppCurrentStatus) {
        ensureAppStatus()
        for (status in statuses) {
            appStatus[status.key] = status
        }
    }

    /** Replaces the states, keeping the settings that the new state does not carry. */
    fun putAppControlWithSettingsRetain(vararg statuses: AppCurrentStatus) {
        ensureAppStatus()
        for (status in statuses) {
            val old = appStatus[status.key]
            if (old != null && old !== status && old.settings != null) {
                val settings = HashMap(old.settings)
                status.settings?.let { settings.putAll(it) }
                status.settings = settings
            }
            appStatus[status.key] = status
        }
    }

    fun updateAppSettings(settings: Collection<List<NodeAppSettings>>) {
        for (list in settings) {
            for (s in list) {
                getAppStatus(s.hubId, s.nodeId, s.appId).putSettings(s.appSettings)
            }
        }
    }

    fun saveRgbSettings(nodeApp: NodeApp, l: Int, r: Int, g: Int, b: Int) {
        val status = getAppStatus(nodeApp.hubId, nodeApp.nodeShortId, nodeApp.address)
        status.putSetting(11, r)
        status.putSetting(12, g)
        status.putSetting(13, b)
        status.putSetting(14, l)
        persistAppsStateAsync()
    }

    /** A failed command puts back the control that was there before it. */
    fun updateOperationFailed(command: CommandInfo) {
        putAppControl(command.hubId, command.nodeId, command.appId, Utils.getToggleOperation(command.operation))
    }

    fun clearAppStatus(hubId: String?, nodeShortId: Int, appId: Byte) {
        ensureAppStatus()
        getKey(hubId, nodeShortId, appId)?.let { appStatus.remove(it) }
    }

    /** Drops the states of the nodes named "hubId:nodeShortId". */
    fun clearCurrentStatus(nodeKeys: List<String>) {
        ensureAppStatus()
        for (nodeKey in nodeKeys) {
            appStatus.keys.removeAll { it.startsWith("$nodeKey:") }
        }
        persistAppsState()
    }

    fun persistAppsState() {
        ensureAppStatus()
        App.getInstance().saveNodeAppsState(HashMap(appStatus), 0)
    }

    fun persistAppsStateAsync() {
        thread(name = "Persisting app states") { persistAppsState() }
    }

    // ---- personalization data

    private fun ensurePersonalization() {
        if (!personalizationLoaded) {
            synchronized(personalizationData) {
                if (!personalizationLoaded) {
                    setPersonalizationData(PersonalizationDataDao(App.getInstance()).listAll())
                    // The custom icons of the selected place are kept beside the data.
                    App.getInstance().selectedPlaceId?.let { PersonalizationExtrasStore.onPlaceSwitch(it) }
                }
            }
        }
    }

    fun setPersonalizationData(list: List<PersonalizationData>?) {
        val map = HashMap<String, PersonalizationData>()
        list?.forEach { pd -> pd.key?.let { map[it] = pd } }
        personalizationData.putAll(map)
        personalizationData.keys.retainAll(map.keys)
        personalizationLoaded = true
    }

    fun getPersonalizationDataList(): List<PersonalizationData> {
        ensurePersonalization()
        return ArrayList(personalizationData.values)
    }

    fun getPersonalizationData(): Collection<PersonalizationData> {
        return getPersonalizationDataList()
    }

    fun getPersonalizationData(key: String?): PersonalizationData? {
        ensurePersonalization()
        return if (key == null) null else personalizationData[key]
    }

    fun getPersonalizationData(hubId: String?, nodeId: Int, appId: Byte): PersonalizationData? {
        return getPersonalizationData(getKey(hubId, nodeId, appId))
    }

    /** Binds the data to the app, keeps it and saves it in the database. */
    fun updatePersonalizationData(hubId: String?, nodeId: Int, appId: Byte, data: PersonalizationData?) {
        if (hubId == null || data == null) return
        ensurePersonalization()
        data.hubId = hubId
        data.nodeId = nodeId
        data.appId = appId
        if (data.localId == 0L) data.setLocalId(data.key)
        personalizationData[data.key] = data
        val dao = PersonalizationDataDao(App.getInstance())
        if (dao.update(data) < 1) {
            dao.insert(data)
        }
    }

    fun updatePersonalizationData(nodeApp: NodeApp, data: PersonalizationData?) {
        updatePersonalizationData(nodeApp.hubId, nodeApp.nodeShortId, nodeApp.address, data)
    }

    // ---- rooms

    fun getRooms(): List<Room> {
        return rooms ?: synchronized(this) {
            rooms ?: RoomDao(App.getInstance()).listAll().also { rooms = it }
        }
    }

    fun refreshRooms() {
        rooms = RoomDao(App.getInstance()).listAll()
        EventBus.getDefault().post(Events.RefreshRooms())
    }

    /** Tells the room views that apps moved between rooms. */
    fun updateUsedRooms() {
        EventBus.getDefault().post(Events.RefreshRooms())
    }

    fun getRoom(roomId: BigInteger?): Room? {
        return getRooms().firstOrNull { it.id != null && it.id == roomId }
    }

    fun getRoomsByPlaceId(placeId: BigInteger?): ArrayList<Room> {
        return getRooms().filterTo(ArrayList()) { it.placeId != null && it.placeId == placeId }
    }

    fun getRoomsBySelectedPlace(): Array<Room> {
        return getRoomsByPlaceId(App.getInstance().selectedPlaceId).toTypedArray()
    }

    // ---- scenes and rules

    fun getScene(sceneId: BigInteger?): Scene? {
        return scenes?.firstOrNull { it.id != null && it.id == sceneId }
    }

    /** The scenes that act on the selected place's hubs; a scene that names no hub belongs to every place. */
    fun getScenesByPlace(): List<Scene> {
        val placeId = App.getInstance().selectedPlaceId
        return scenes.orEmpty().filter { scene ->
            val hubIds = scene.hubIds()
            hubIds.isEmpty() || hubIds.any { getHub(it)?.placeId.let { p -> p != null && p == placeId } }
        }
    }

    fun getIfttt(id: BigInteger?): Ifttt? {
        return ifttts.firstOrNull { it.id != null && it.id == id }
    }

    fun getIfttt(id: String?): Ifttt? {
        return id?.toBigIntegerOrNull()?.let { getIfttt(it) }
    }

    /** A new list of the rules, newest first. */
    fun getIftttsSorted(): List<Ifttt> {
        return ArrayList(ifttts).apply { sort() }
    }

    /** The rules that the app triggers. */
    fun getIftttsIf(app: NodeApp, enabledOnly: Boolean): List<Ifttt> {
        return ifttts.filter {
            !it.isDeleted() && (!enabledOnly || it.isIsEnabled) && it.hubMac == app.hubId &&
                    it.ifNodeShortId == app.nodeShortId && it.ifAppAddress == app.address
        }
    }

    /** The event rules that this event of the app triggers. */
    fun getIftttsForExecution(hubId: String?, nodeId: Int, appId: Byte, actionId: Int): ArrayList<Ifttt> {
        return ifttts.filterTo(ArrayList()) {
            (it.type == IftttType.EVENT_TRIGGERED || it.type == IftttType.EVENT_DELAYED_TRIGGERED) &&
                    !it.isDeleted() && it.hubMac == hubId && it.ifNodeShortId == nodeId &&
                    it.ifAppAddress == appId && it.ifEvent == actionId
        }
    }

    // ---- cameras

    fun getAllCameras(): List<IpCamera> {
        return cameras ?: reloadCameras()
    }

    /** The cameras loaded so far, or null before the first load. */
    fun getCamerasFromMemory(): List<IpCamera>? {
        return cameras
    }

    fun reloadCameras(): List<IpCamera> {
        return IpCameraDao(App.getInstance()).listAll().also { cameras = it }
    }

    fun getCamera(id: BigInteger?): IpCamera? {
        return getAllCameras().firstOrNull { it.id != null && it.id == id }
    }

    /** A camera is in the place of its hub, or else of its room. */
    fun getCamerasByPlace(placeId: BigInteger?): List<IpCamera> {
        return getAllCameras().filter { cam ->
            val camPlaceId = getHub(cam.hubId)?.placeId ?: cam.roomId?.let { getRoom(it)?.placeId }
            camPlaceId != null && camPlaceId == placeId
        }
    }

    fun getCamerasBySelectedPlace(): List<IpCamera> {
        return getCamerasByPlace(App.getInstance().selectedPlaceId)
    }

    fun hasRtspStreamingCameras(): Boolean {
        return getCamerasBySelectedPlace().any { it.isGeneralRtspCamera }
    }

    fun isCamActive(port: Int): Boolean? {
        return camActive[port]
    }

    fun setAllCamsActive() {
        getAllCameras().forEach { camActive[it.port] = true }
    }

    fun getCamImg(cameraId: Int): Bitmap? {
        return camImgs[cameraId]
    }

    fun putCamImgs(cameraId: Int, bitmap: Bitmap?) {
        if (bitmap == null) camImgs.remove(cameraId) else camImgs[cameraId] = bitmap
    }

    fun clearCamImgs() {
        camImgs.clear()
    }

    // ---- colours and bitmaps

    /** 0 when no colour is kept for the key. */
    fun getColor(key: String?): Int {
        return if (key == null) 0 else colors[key] ?: 0
    }

    fun getColor(key: String?, defaultColorRes: Int): Int {
        return (if (key == null) null else colors[key]) ?: ContextCompat.getColor(App.getInstance(), defaultColorRes)
    }

    fun putColor(key: String?, color: Int) {
        if (key != null) colors[key] = color
    }

    fun hasBitmap(key: Int): Boolean {
        return bitmaps.containsKey(key)
    }

    fun getBitmap(key: Int): Bitmap? {
        return bitmaps[key]
    }

    fun putBitmap(key: Int, bitmap: Bitmap?) {
        if (bitmap != null) bitmaps[key] = bitmap
    }

    // ---- metadata, routing, energy

    /** The stored metadata is read once, before the first save can replace the file. */
    private fun ensureMetaData() {
        if (!metaDataLoaded) {
            synchronized(NodeMetaDataStore) {
                if (!metaDataLoaded) {
                    NodeMetaDataStore.get()
                    metaDataLoaded = true
                }
            }
        }
    }

    fun getMetaData(key: String?): NodeMetaData? {
        ensureMetaData()
        return if (key == null) null else NodeMetaDataStore.cached[key]
    }

    fun getRoutingInfoMap(hubId: String?): RoutingInfo? {
        return if (hubId == null) null else routingInfo[hubId]
    }

    fun setRoutingInfoMap(info: RoutingInfo) {
        info.hubId?.let { routingInfo[it] = info }
    }

    fun getEnergyData(key: String?): EnergyMeteringData? {
        return getEnergyDataSync(key)
    }

    fun getEnergyDataSync(key: String?): EnergyMeteringData? {
        return if (key == null) null else energyData[key]
    }

    fun putEnergyData(key: String?, data: EnergyMeteringData?) {
        if (key != null && data != null) energyData[key] = data
    }

    fun getMeteringUsageData(key: String?): FlowMeteringData? {
        return if (key == null) null else flowUsageData[key]
    }

    fun putFlowUsageData(key: String?, data: FlowMeteringData?) {
        if (key != null && data != null) flowUsageData[key] = data
    }

    // ---- notifications

    /** The app's notifications newer than the time they were last read (App.getNotificationsReadTime). */
    fun getUnreadNotificationCount(key: String?): Int? {
        val readTime = App.getInstance().notificationsReadTime
        return if (key == null) null else notificationTimes[key]?.count { it > readTime }
    }

    fun putNotificationTime(key: String?, time: Long) {
        if (key != null) notificationTimes.getOrPut(key) { java.util.concurrent.CopyOnWriteArrayList() }.add(time)
    }

    /** The app's setting kept here, else the one saved with the user, else the default for its type. */
    fun getNodeAppNotificationStatus(key: String, appType: AppType?): NodeAppNotificationSetting {
        return notificationStatus[key] ?: (App.getInstance().getUser_2()?.notificationSettings?.firstOrNull { it.key == key }
            ?: NodeAppNotificationSetting(key, appType)).also { notificationStatus[key] = it }
    }

    fun putNodeAppNotificationStatus(key: String, setting: NodeAppNotificationSetting) {
        notificationStatus[key] = setting
    }

    fun clearNodeAppNotificationStatus(key: String) {
        notificationStatus.remove(key)
    }

    // ---- customers and the user's shortcuts

    fun getCustInfo(custId: String?): Customer? {
        return if (custId == null) null else custInfos[custId]
    }

    /** Keeps the customer and saves it with the users' basic info. */
    fun putCustInfo(customer: Customer?) {
        val id = customer?.id ?: return
        custInfos[id.toString()] = customer
        App.getInstance().saveUserBasicInfo(customer)
    }

    fun getProfilePicUrl(): String? {
        return App.getInstance().getUser_2()?.profilePicUrl
    }

    fun putShortcutData(custId: String, list: ArrayList<AppLauncherInfo>) {
        shortcutData[custId] = list
        thread(name = "Saving shortcuts") { AppShortcutsFileStore.save(custId, list) }
    }

    /** The signed-in user's shortcuts, empty when there are none. */
    fun getShortcutData(): List<AppLauncherInfo> {
        val custId = App.getInstance().getUser_2()?.id?.toString() ?: return ArrayList()
        return shortcutData[custId] ?: AppShortcutsFileStore.get(custId)?.also { shortcutData[custId] = it } ?: ArrayList()
    }

    // ---- debugger messages, newest first

    fun addExistingDebuggerMessages(list: List<Debugger>?) {
        list?.forEach { if (it.capturedAt != null) debuggerMessages.add(it) }
    }

    fun getExistingDebuggerMessages(): List<Debugger> {
        return ArrayList(debuggerMessages)
    }

    fun getDebuggerMessagesLatestTimestamp(): Long {
        return if (debuggerMessages.isEmpty()) 0 else debuggerMessages.first().capturedAt.time
    }

    fun clearDebuggerLogs() {
        debuggerMessages.clear()
    }

    // ---- security

    /** TIGHT when every sensor is on and has an active rule, NONE when no sensor is on. */
    fun getOverAllSecurityLevel(): SecurityLevel {
        val sensors = getAllApps().filter { it.isSensor }
        if (sensors.isEmpty() || App.getInstance().isAnyHubOnline() != true) return SecurityLevel.NONE
        val on = sensors.count { !it.isOffline && it.appStatus.currentControl > 0 }
        val covered = sensors.count { getIftttsIf(it, true).isNotEmpty() }
        return when {
            on == 0 -> SecurityLevel.NONE
            on == sensors.size && covered == sensors.size -> SecurityLevel.TIGHT
            else -> SecurityLevel.AVERAGE
        }
    }
}

/*
 * Shows the cameras of the selected place in a grid whose snapshots are refreshed on a timer, a
 * live-streaming panel for RTSP cameras backed by a module loaded by class name, a grid of
 * user-chosen app shortcuts, and a floating sheet for adding cameras or shortcuts. onCreate starts
 * a camera download if the app has none yet, onViewCreated builds the grid, asks each hub for its
 * IP and sets up streaming, and onResume re-reads cameras from MemCache and starts the snapshot
 * refresh. The refresh is a loop on a main-thread Handler that re-posts itself every 500 ms while
 * the adapter has items, and stopRefreshing breaks it. The onEventMainThread handlers react to
 * camera, place, hub-IP, playback and download events, and a separate path downloads and installs
 * the player APK.
 */
package com.solvonor.android.fragments

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.snackbar.Snackbar
import com.gordonwong.materialsheetfab.MaterialSheetFab
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.activities.AppShortcutActivity
import com.solvonor.android.activities.BaseActivity
import com.solvonor.android.activities.EditCameraActivity
import com.solvonor.android.activities.SplitBaseActivity
import com.solvonor.android.activities.adapters.AppLauncherAdapter
import com.solvonor.android.activities.adapters.CamerasAdapter
import com.solvonor.android.activities.adapters.decorators.MarginDecoration
import com.solvonor.android.activities.utils.DownloadUtils
import com.solvonor.android.data.objects.AppLauncherInfo
import com.solvonor.android.data.objects.IpCamera
import com.solvonor.android.receivers.FosStreamerApkDownloadReceiver
import com.solvonor.android.receivers.UdpChannel
import com.solvonor.android.utils.DynamicModule
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.views.RecyclerViewWithEmptyView
import com.solvonor.android.widget.Fab

import java.math.BigInteger
import java.util.Collections

import timber.log.Timber

/**
 * cameras and adapter stay null until onViewCreated runs, so the event handlers that dereference
 * adapter with !! expect the view to have been built first.
 */
class CamerasListActivityFragment : AlwaysListeningEventBusFragment() {
    /**
     * Rebuilt by getData on each call; it holds one entry per launcher activity whose package is
     * in packageInfos.
     */
    private val appsList = ArrayList<AppLauncherInfo>()
    /**
     * Package names of the saved shortcuts, refilled by getData and handed to AppShortcutActivity
     * as "other_data".
     */
    private val packageInfos = ArrayList<String>()
    private var adapter: CamerasAdapter? = null
    /**
     * Looked up in the hosting activity's layout, not in this fragment's view.
     */
    internal var addButton: Fab? = null
    private var appLauncherAdapter: AppLauncherAdapter? = null
    /**
     * Holds every camera of the selected place, including general RTSP ones, while the grid
     * adapter gets a filtered copy.
     */
    internal var cameras: List<IpCamera>? = null
    private var materialSheetFab: MaterialSheetFab<Fab>? = null
    /**
     * Compared against PlaceSwitch events so that switching to the place already shown does
     * nothing.
     */
    private var selectedPlaceId: BigInteger? = null
    private var sortedAppsList: List<AppLauncherInfo>? = null

    companion object {
        /**
         * Kept in the companion object, so native libraries are loaded at most once per process,
         * not once per fragment instance.
         */
        private var isInitialized = false

        /**
         * Message codes for the refresh handler: 10 runs one snapshot refresh, 11 cancels pending
         * refreshes.
         */
        private const val WHAT_REFRESH_SNAPS = 10
        private const val WHAT_STOP_REFRESH = 11

        /**
         * Delay between snapshot refreshes, so a non-empty grid refreshes about twice a second.
         */
        private const val REFRESH_INTERVAL_IN_MILLIS = 500L
        /**
         * Used both as the download source and as the key that DownloadUtils uses to find the
         * downloaded file.
         */
        val APK_URL = "https://www.vendor.example/downloads/fosplayer.apk"

        /**
         * Returns the cameras whose model number does not contain "General".
         */
        fun filterFoscamCamera(baseList: List<IpCamera>): MutableList<IpCamera> {
            // Builds a new list in the original order; the match is a case-sensitive substring
            // test, so a model "General RTSP" is dropped but "general" is kept.
            val cameraList: MutableList<IpCamera> = ArrayList<IpCamera>()
            for (camera: IpCamera in baseList) {
                if (!camera.modelNumber.contains("General")) {
                    cameraList.add(camera)
                }
            }
            return cameraList;
        }

        /**
         * creates an instance of the cameras list view
         *
         * @return an instance of the cameras list view
         */
        fun newInstance(): CamerasListActivityFragment {
            return CamerasListActivityFragment()
        }
    }

    /** binds the sorted list of apps with the UI  */
    private fun bindView() {
        // Hides the spinner made visible in onViewCreated; sortedAppsList is passed as is, so it
        // can be null if getData failed before assigning it.
        requireView().findViewById<LottieAnimationView>(R.id.app_list_progress).visibility = View.GONE
        appLauncherAdapter = AppLauncherAdapter(sortedAppsList, requireActivity(), false)
        requireView().findViewById<RecyclerViewWithEmptyView>(R.id.appsGridView).setAdapter(appLauncherAdapter)
        // Shortcuts are always laid out five per row.
        requireView().findViewById<RecyclerViewWithEmptyView>(R.id.appsGridView).setLayoutManager(GridLayoutManager(activity, 5))
    }

    internal var firstTimePermission = true

    // Checks whether both storage permissions are granted
    private fun checkPermissions(): Boolean {
        // Both permissions must be granted; if either is denied the result is false.
        val result = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        val result1 = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private fun downloadCameraList() {
        ServerUtils.downloadCameras()
    }

    private fun fetchIps() {

        // The set removes duplicate hub IDs so each hub is asked once, e.g. three cameras on two
        // hubs give two fetchHubIp calls; answers come back as HubIpFetched events.
        val hubIdSet: MutableSet<String> = HashSet<String>()

        for (cam: IpCamera in cameras!!) {
            hubIdSet.add(cam.hubId)
        }

        for (hubId: String in hubIdSet) {
            UdpChannel.fetchHubIp(hubId)
        }

    }

    /** Gets the data from the system and prepares the sorted list of apps  */
    private fun getData() {
        // Works on a fresh ArrayList copy of the cached shortcut data; the card is only ever made
        // visible here, never hidden again.
        val shortCutData: List<AppLauncherInfo?> = ArrayList<AppLauncherInfo?>(Collections.unmodifiableList(MemCache.getShortcutData()))

        if (shortCutData.size > 0) {
            requireView().findViewById<MaterialCardView>(R.id.shortcutsCard).visibility = View.VISIBLE
        }

        // Cleared first so repeated onResume calls do not pile up duplicate names; null entries
        // and empty package names are skipped.
        packageInfos.clear()
        for (packageInfo: AppLauncherInfo? in shortCutData) {
            if (packageInfo != null && packageInfo.packageName?.isNotEmpty() == true) {
                packageInfos.add(packageInfo!!.packageName.toString())
            }
        }
        Timber.d("packageInfos: $packageInfos")
        val packageManager: PackageManager = requireActivity().packageManager
        // Asks for every launcher activity, so a package with two launcher activities yields two
        // entries in appsList.
        val intent: Intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val resolveInfoList = packageManager.queryIntentActivities(intent, 0)
        appsList.clear()

        if (resolveInfoList != null) for (resolveInfo: ResolveInfo in resolveInfoList) {
            if (packageInfos.contains(resolveInfo.activityInfo.packageName)) {
                val appEntryInfo = AppLauncherInfo()
                appEntryInfo.packageName = resolveInfo.activityInfo.packageName
                appEntryInfo.label = resolveInfo.loadLabel(packageManager).toString()
                appEntryInfo.icon = resolveInfo.loadIcon(packageManager)
                appsList?.add(appEntryInfo)
            }
        }
        // Sorted by label in natural string order, which is case-sensitive: "Zoom" comes before
        // "app".
        sortedAppsList = appsList.sortedWith(
            compareBy({ it.label })
        )
    }


    /**
     * Each read looks the class up by name and takes its INSTANCE field; if the module is not
     * installed this throws, and callers catch it to request the module. The first successful read
     * also loads the native libraries.
     */
    private val liveStreamingModule: DynamicModule
        @Throws(ClassNotFoundException::class)
        get() {
            val instanceClass = Class.forName("com.norletra.cctvstreaming.EmbeddedLiveStreamViewHelper")

            val helper = instanceClass.getDeclaredField("INSTANCE").get(null) as DynamicModule

            if (!isInitialized) {
                loadLibrariesFromDynamicNativeModule(helper)
                isInitialized = true
            }

            return helper
        }

    private fun initializeShortcuts() {
        // A failure while building the list is only printed, and bindView still runs so the
        // spinner is hidden.
        try {
            getData()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        bindView()
    }

    /**
     * Checks run in order: storage permission, download already running, file already present;
     * only if all pass is the confirmation dialog shown. After a grant the permission callback
     * calls this method again from the start.
     */
    fun handleFosAppDownload() {
        if(ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Timber.d("Requesting Write external storage permission")
            baseActivity.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, { handleFosAppDownload() });
        } else if(FosStreamerApkDownloadReceiver.isDownloadInProgress) {
            Timber.d("File download is in progress. Wait requested")
            baseActivity.showCrouton(R.string.fosapp_download_progress)
        } else {
            val fileUrl: String = APK_URL
            if (DownloadUtils.isFileDownloaded(fileUrl)) {
                launchAPKInstaller(fileUrl)
            } else {
                val builder = AlertDialog.Builder(baseActivity, R.style.DayNightDialogStyle)
                builder.setTitle("Download required")
                builder.setMessage("Foscam Player is required for streaming the live feed from your Foscam camera.")
                // The positive button goes through intDownloadFosAppApk, which repeats the
                // permission and state checks before downloading.
                builder.setPositiveButton("Download") { di, i -> intDownloadFosAppApk(di, i) }
                builder.setNegativeButton(android.R.string.cancel, null)
                val dialog = builder.create()
                dialog.show()
            }
        }
    }

    fun addCamera() {
        val addCameraIntent = Intent(activity, EditCameraActivity::class.java)
        startActivity(addCameraIntent)
    }

    fun addAppShortcut() {
        val addShortcutIntent = Intent(activity, AppShortcutActivity::class.java)
        // Passes the names from the last getData run, so shortcuts added since then are not
        // included.
        addShortcutIntent.putExtra("other_data", packageInfos)
        startActivity(addShortcutIntent)
    }

    /**
     * Also serves as the permission callback, which is why it re-checks everything; unlike
     * handleFosAppDownload it looks for an existing file before checking for a running download.
     */
    private fun intDownloadFosAppApk(dialog: DialogInterface?, which: Int) {
        with(baseActivity) {
            if (ContextCompat.checkSelfPermission(
                    baseActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                Timber.d("Requesting Write external storage permission")
                baseActivity.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) { intDownloadFosAppApk(null, 0) };
            } else {
                Timber.d("Write external storage permission is available already")

                val fileUrl: String = APK_URL
                if (DownloadUtils.isFileDownloaded(fileUrl)) {
                    Timber.d("File is already downloaded. Launching file viewer")
                    launchAPKInstaller(fileUrl)
                } else {
                    if (FosStreamerApkDownloadReceiver.isDownloadInProgress) {
                        Timber.d("File download is in progress. Wait requested")
                        baseActivity.showCrouton(R.string.fosapp_download_progress)
                    } else {
                        Timber.d("Downloading fosstream player apk")
                        // The download ID is stored on the receiver object before the receiver is
                        // registered with DownloadUtils.
                        FosStreamerApkDownloadReceiver.downloadId =
                            DownloadUtils.initDownload(
                                fileUrl
                            )
                        DownloadUtils.register(
                            FosStreamerApkDownloadReceiver
                        )
                    }
                }
            }
        }
    }

    /**
     * On Android 8.0 and later the app needs the unknown-sources grant; without it this opens the
     * settings page for this package with request code 5001 and does not launch the installer in
     * the same call.
     */
    fun launchAPKInstaller(apkUrl: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(!baseActivity.packageManager.canRequestPackageInstalls()) {
                baseActivity.startActivityForResult(
                    Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse(String.format("package:%s", baseActivity.packageName))
                    ), 5001
                )
            } else {
                DownloadUtils.launchFile(DownloadUtils.getDownloadedFileUri(apkUrl))
            }
        } else {
            DownloadUtils.launchFile(DownloadUtils.getDownloadedFileUri(apkUrl))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app: App = App.getInstance()

        // The camera list is fetched only once per app session; later creations of the fragment
        // reuse what MemCache holds.
        if (!app.isCameraListInitialized()) {
            downloadCameraList()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_cameras_list, container, false)
        addButton = baseActivity.findViewById<View>(R.id.addCameraButton) as Fab
        val sheetView = rootView.findViewById<View>(R.id.fab_sheet)

        val overlay: View = rootView.findViewById(R.id.overlay)
        val addCameraButton: View = rootView.findViewById(R.id.add_camera)
        val addAppShortcutButton: View = rootView.findViewById(R.id.add_app_shortcut)
        // The sheet background is transparent, while the FAB uses the secondary-variant colour.
        val sheetColor = resources.getColor(android.R.color.transparent)
        val fabColor = resources.getColor(R.color.color_secondary_variant)

        // MaterialSheetFab ties the button, sheet and overlay together; if the activity has no
        // such button the sheet is never created and the listeners' hideSheet calls do nothing.
        addButton?.run {
            // Create material sheet FAB
            materialSheetFab = MaterialSheetFab(addButton, sheetView, overlay, sheetColor, fabColor)
        }

        // Set material sheet event listener
        addCameraButton.setOnClickListener {
            materialSheetFab?.hideSheet()
            // With biometrics on and available, adding a camera waits for the auth callback under
            // request code 191; otherwise it opens directly.
            if (App.getInstance().biometricEnabled && baseLoggedInActivity.canUseBiometric()) {
                baseLoggedInActivity.checkAndPromptBiometricAuth(
                    191,
                    {
                        addCamera()
                    }
                )
            } else {
                addCamera()
            }
        }

        // Set material sheet event listener
        addAppShortcutButton.setOnClickListener {
            materialSheetFab?.hideSheet()
            addAppShortcut()
        }

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        stopLiveStreaming()
    }

    @Suppress("UnusedDeclaration")
    fun onEventMainThread(event: Events.CameraInfoUpdated) {
        // Needs the adapter from onViewCreated; after refreshing the grid it re-reads cameras and
        // refreshes the stream only if RTSP cameras exist.
        adapter!!.notifyDataSetChangedCustom()
        reinitCamsView()

        if (MemCache.hasRtspStreamingCameras()) {
            refreshLiveStreaming()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 350 is the request code used by setupLiveStreaming and the snackbar. A result with fewer
        // than two entries, such as an empty array from a cancelled request, also shows the
        // snackbar, whose GRANT action asks again.
        if (requestCode == 350) {
            if (grantResults.size > 1) {
                if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    showPermissionSnackbar();
                }
            } else {
                showPermissionSnackbar();
            }
        }
    }

    override fun onResume() {
        super.onResume()
        reinitCamsView()
        initializeShortcuts()
        // The info card shows when cameras is null or empty and is hidden otherwise.
        if (cameras != null) {
            if (!cameras!!.isEmpty()) {
                requireView().findViewById<CardView>(R.id.camerasInfoCardView).visibility = View.GONE
            } else {
                requireView().findViewById<CardView>(R.id.camerasInfoCardView).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<CardView>(R.id.camerasInfoCardView).visibility = View.VISIBLE
        }

        //on the first resume the live streaming is set up from onViewCreated
        if (!isFirstResume) {
            refreshLiveStreamingUi()
        }

        isFirstResume = false

        // Only starts the loop when the fragment is visible; after that refreshSnapshots keeps it
        // going.
        if (isVisible) {
            scheduleRefresh()
        }
    }

    private fun scheduleRefresh() {
        // The delayed message is handled by handler, which calls refreshSnapshots, which schedules
        // the next message again.
        handler.sendEmptyMessageDelayed(WHAT_REFRESH_SNAPS, REFRESH_INTERVAL_IN_MILLIS)
    }

    override fun onStop() {
        // Refreshing is stopped before the fragment moves on to the stopped state.
        stopRefreshing()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectedPlaceId = App.getInstance().selectedPlaceId
        cameras = MemCache.getCamerasBySelectedPlace()

        // The info card is the grid's empty view, so it appears whenever the adapter has no items.
        requireView().findViewById<RecyclerViewWithEmptyView>(R.id.camerasGridView).emptyView = view.findViewById(R.id.camerasInfoCardView)
        requireView().findViewById<RecyclerViewWithEmptyView>(R.id.camerasGridView).isNestedScrollingEnabled = false

        // General RTSP cameras are left out of the grid.
        adapter = CamerasAdapter(this, activity as BaseActivity?, this.cameras!!.filter { !it.isGeneralRtspCamera })
        requireView().findViewById<RecyclerViewWithEmptyView>(R.id.camerasGridView).adapter = adapter
        requireView().findViewById<RecyclerViewWithEmptyView>(R.id.camerasGridView).addItemDecoration(
            MarginDecoration(requireActivity(), R.dimen.margin_grid)
        )
        requireView().findViewById<RecyclerViewWithEmptyView>(R.id.camerasGridView).setHasFixedSize(true)
        // The column count comes from resources, so it can differ by screen configuration.
        requireView().findViewById<RecyclerViewWithEmptyView>(R.id.camerasGridView).layoutManager =
            GridLayoutManager(activity, resources.getInteger(R.integer.numberOfColumnsInCamerasList))
        fetchIps()

        setupLiveStreaming()

        // The spinner shows while initializeShortcuts runs; bindView hides it again at the end of
        // that same call.
        requireView().findViewById<LottieAnimationView>(R.id.app_list_progress).visibility = View.VISIBLE
        initializeShortcuts()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible triggers an immediate refresh; any other case, including a call before
        // the adapter exists, stops refreshing, which tolerates a null adapter.
        if (isVisibleToUser && adapter != null) {
            refreshSnapshots()
        } else {
            stopRefreshing()
        }
    }

    private fun refreshSnapshots() {
        Timber.d("refreshSnapshots")
        if (adapter != null) {
            // Clearing the cached snapshots makes the adapter load new ones on rebind; a new
            // refresh is scheduled only if count is above zero, so an empty grid ends the loop.
            adapter!!.clearSnapShots()
            adapter!!.notifyDataSetChangedCustom()
            if (adapter!!.count > 0) {
                scheduleRefresh()
            }
        }
    }

    fun stopRefreshing() {
        Timber.d("stopRefreshing")
        // Pending refreshes are removed now, and the stop message then removes any refresh posted
        // between this call and its handling, before the adapter releases its resources.
        handler.removeMessages(WHAT_REFRESH_SNAPS)
        handler.sendEmptyMessage(WHAT_STOP_REFRESH)
        if (adapter != null) {
            adapter!!.cleanUp()
        }
    }

    /**
     * True until the first onResume finishes; used to skip the streaming refresh that
     * onViewCreated already covers.
     */
    private var isFirstResume = true

    /**
     * The no-argument Handler uses the Looper of the thread creating the fragment, so messages run
     * on that thread.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                WHAT_REFRESH_SNAPS -> {
                    refreshSnapshots()
                }
                WHAT_STOP_REFRESH -> {
                    removeMessages(WHAT_REFRESH_SNAPS)
                }
            }
        }
    }

    /** The player app is downloaded: its installer opens. */
    fun onEventMainThread(e: Events.FosStreamerDownloaded) {
        // Goes through launchAPKInstaller, so on Android 8.0 and later it may open the
        // unknown-sources settings page instead of the installer.
        launchAPKInstaller(APK_URL)
    }

    fun onEventMainThread(e: Events.StopPlayback) {
        Timber.d("onEventMainThread StopPlayback")
        // Snapshot refresh stops only once the grid exists; the streaming stop runs in every case.
        if (adapter != null) {
            stopRefreshing()
        }
        stopLiveStreaming()
    }

    private fun stopLiveStreaming() {
    }

    fun onEventMainThread(e: Events.CctvEvents.Playing) {
    }

    fun onEventMainThread(e: Events.CctvEvents.Stopped) {
    }

    fun performAddButtonClick() {
    }

    fun onEventMainThread(e: Events.CameraOffline) {
        requireActivity().window.decorView.rootView.findViewById<View>(R.id.coordinatorLayout);
    }

    fun onEventMainThread(e: Events.PlaceSwitch) {
        // Only a different place triggers work: cameras are re-read, the new place's hubs are
        // asked for their IPs, and the streaming panel is shown, refreshed or hidden to match.
        if ((e.switchedPlace != selectedPlaceId)) {
            selectedPlaceId = e.switchedPlace
            Timber.d("a different location")
            reinitCamsView()
            fetchIps()
            if (adapter != null) {
                adapter!!.notifyDataSetChangedCustom()
            }
            refreshLiveStreamingUi()
        }
    }

    fun onEventMainThread(fetched: Events.HubIpFetched) {
        Timber.d("HUB offline: " + fetched.hubId)
        // A null IP is only logged; a found IP marks every cached camera active and clears
        // snapshots so the grid reloads them. The adapter must already exist.
        if (fetched.hubIp == null) {
            Timber.d("Is HUB offline?");
        } else {
            MemCache.setAllCamsActive()
            adapter!!.clearSnapShots()
            adapter!!.notifyDataSetChangedCustom()
        }
    }

    private fun refreshLiveStreaming() {
        // Any failure, whether the module is missing or refresh throws, hides the panel and asks
        // the host activity to load "cctvstreaming"; the host must be a SplitBaseActivity.
        try {
            liveStreamingModule.refresh()
        } catch (t: Throwable) {
            requireView().findViewById<FrameLayout>(R.id.streamingLayout).visibility = View.GONE
            (context as SplitBaseActivity).loadAndLaunchModule("cctvstreaming")
        }
    }

    private fun refreshLiveStreamingUi() {
        // The panel's visibility serves as state: hidden with RTSP cameras means set it up,
        // visible means refresh it, and no RTSP cameras means stop and hide it.
        val isStreamingVisible = requireView().findViewById<FrameLayout>(R.id.streamingLayout).visibility == View.VISIBLE
        if (MemCache.hasRtspStreamingCameras()) {
            if (!isStreamingVisible) {
                setupLiveStreaming()
            } else {
                refreshLiveStreaming()
            }
        } else {
            stopLiveStreaming()
            requireView().findViewById<FrameLayout>(R.id.streamingLayout).visibility = View.GONE
        }
    }

    private fun loadLibrariesFromDynamicNativeModule(helper: DynamicModule) {
        // Loading runs while holding the helper's lock, so two loads of the same helper cannot run
        // at once.
        synchronized(helper) { helper.load(activity) }
    }

    private fun reinitCamsView() {
        Timber.d("reinitcamsview")
        cameras = MemCache.getCamerasBySelectedPlace()

        // With cameras present the empty view is detached and the grid forced visible; with none
        // the info card is attached again as the empty view.
        val hasActiveCams: Boolean = !cameras!!.isEmpty()
        if (hasActiveCams) {
            requireView().findViewById<RecyclerViewWithEmptyView>(R.id.camerasGridView).emptyView = null
            requireView().findViewById<RecyclerViewWithEmptyView>(R.id.camerasGridView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerViewWithEmptyView>(R.id.camerasGridView).emptyView = view?.findViewById(R.id.camerasInfoCardView)
        }
    }

    private fun setupLiveStreaming() {
        val hasRtspCameras: Boolean = MemCache.hasRtspStreamingCameras()

        if (hasRtspCameras) {
            requireView().findViewById<FrameLayout>(R.id.streamingLayout).visibility = View.VISIBLE
            // The permission prompt is shown only once per fragment instance; later requests come
            // from the snackbar's GRANT action.
            if (firstTimePermission) {
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 350)
                firstTimePermission = false
            }
            // The permission request is asynchronous, so streaming starts without waiting for the
            // user's answer, which arrives in onRequestPermissionsResult.
            showRtspStreaming()
        } else {
            requireView().findViewById<FrameLayout>(R.id.streamingLayout).visibility = View.GONE
            Timber.d("No RTSP cameras found!")
        }
    }

    private fun showPermissionSnackbar() {
        val view: View = requireView().findViewById(R.id.cameraListFragmentLinearLayout)
        val snackbar = Snackbar
            .make(view, "App needs File Storage permission in order to work properly.Please grant permissions to use live streaming feature.", Snackbar.LENGTH_LONG)
            .setAction("GRANT") {
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 350);
            }
        snackbar.setActionTextColor(Color.YELLOW);
        snackbar.show();
    }

    private fun showRtspStreaming() {
        Timber.d("showRtspStreaming")
        try {
            // Only a missing class is handled here, by requesting the module; unlike
            // refreshLiveStreaming this leaves the panel visible.
            liveStreamingModule.init(view, requireView().findViewById<View>(R.id.filler))
        } catch (e: ClassNotFoundException) {
            (context as SplitBaseActivity).loadAndLaunchModule("cctvstreaming")
            e.printStackTrace()
        }
    }

    private fun showCrouton(msg: String) {
        // Does nothing when the fragment is not attached to a BaseActivity.
        val baseActivity: BaseActivity? = getActivity() as BaseActivity?
        if (baseActivity != null) {
            baseActivity!!.showCrouton(msg)
        }
    }
}

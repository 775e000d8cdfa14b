/*
 * Acts as the process-wide application object: it boots logging, remote config, the local-loop
 * foreground service, push registration and a background cache warm-up, then serves as a static
 * hub for settings and session state. Most getters and setters are thin wrappers over three
 * SharedPreferences files (the "App" file, the default preferences and "on_device"). Several
 * values are also kept in nullable fields that are filled from preferences on first read. Activity
 * lifecycle callbacks keep a started-activity counter and a weak reference to the top activity.
 * The foreground check and the service-start guard read that state, and some activity types
 * trigger UdpChannel registration. Hub reachability and app-status checks combine MemCache status,
 * LocalLoopChannel state and UdpChannel commands, preferring LAN and falling back to the server.
 */
package com.solvonor.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.norletra.android.R;
import com.solvonor.android.activities.ActivityLogScreen;
import com.solvonor.android.activities.AddHubActivity;
import com.solvonor.android.activities.BaseLoggedInActivity;
import com.solvonor.android.activities.HomeActivity;
import com.solvonor.android.activities.HubConfigurationActivity;
import com.solvonor.android.activities.LanguageHelper;
import com.solvonor.android.data.objects.AppCurrentStatus;
import com.solvonor.android.data.objects.Customer;
import com.solvonor.android.data.objects.Hub;
import com.solvonor.android.data.objects.Installation;
import com.solvonor.android.data.objects.IpCamera;
import com.solvonor.android.data.objects.NodeAppNotificationSetting;
import com.solvonor.android.data.objects.SToken;
import com.solvonor.android.data.objects.Scene;
import com.solvonor.android.data.objects.TeleAlertsSettings;
import com.solvonor.android.data.objects.Token;
import com.solvonor.android.data.services.SceneService;
import com.solvonor.android.localloop.HubInfoHolder;
import com.solvonor.android.localloop.LocalLoopChannel;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.serializers.DateSerializer;
import com.solvonor.android.serializers.HubSerializer;
import com.solvonor.android.serializers.SceneSerializer;
import com.solvonor.android.services.LocalLoopService;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.DebugFileLoggingTree;
import com.solvonor.android.utils.EgluScheduler;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.GcmUtils;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.NetworkUtils;
import com.solvonor.android.utils.NotificationHelper;
import com.solvonor.android.utils.ServerUtils;
import com.solvonor.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

import remotes.data.persist.AppSettingsFileStore;

import timber.log.Timber;

/**
 * Registers itself for its own activity callbacks in onCreate, so every activity transition in the
 * process passes through the counters and references held here.
 */
public class App extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = App.class.getSimpleName();
    public static final boolean IS_INTERNAL = false;
    /**
     * BigInteger.ZERO marks "not loaded yet": getSelectedPlaceId reads the stored place only while
     * this holds ZERO. A stored null is returned as null, because null does not equal ZERO.
     */
    private final AtomicReference<BigInteger> selectedPlaceId = new AtomicReference<>(BigInteger.ZERO);
    /**
     * Becomes true only after settings were fetched for a known user, so later calls to
     * initializeAppSettings retry until a user with an id exists.
     */
    private final AtomicBoolean isInitialized = new AtomicBoolean(false);
    /**
     * Assigned in onCreate, so getInstance returns null before then and in a ProcessPhoenix
     * restart process, where onCreate returns early.
     */
    private static App mInstance;
    /**
     * Static and built lazily by provideGson, so every instance method shares one configured Gson
     * with the custom Date, Hub and Scene adapters.
     */
    private static Gson gson;
    /**
     * Written only by saveNodeAppsState with a nonzero timestamp; checkAppsStatus uses it as the
     * default "since" value, and it starts at 0 in each new process.
     */
    private long lastKnownTimestamp;
    /**
     * Filled lazily from the "installation" preference by getInstallation, or directly by
     * storeInstallation.
     */
    private Installation installation;
    private static String regId;
    private IpCamera camera;
    private Token token;
    private Customer user;
    /**
     * Boxed so that null means "not read from preferences yet"; the getters fill them on first use
     * and the setters write both the field and the preference.
     */
    private Boolean show_hidden_nodes, defaultViewAsRoom, clearLongPressIcon;
    /**
     * Null until the first read; getNotificationsReadTime then caches the stored value, or 0 when
     * none exists.
     */
    private Long notificationsDismissTime;
    private boolean systemBarsTranslucencyEnabled;
    /**
     * In-memory map from hub id to IP, filled by saveHubIp or lazily by getHubIp from the
     * "ip"+hubId preference.
     */
    private HashMap<String, String> ips = new HashMap<>();
    private SToken sToken;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
    private TeleAlertsSettings teleAlertsSettings;
    /**
     * Null until isNotificationEnabled first reads "skip_notifications"; it stores the skip flag,
     * so enabled is its negation.
     */
    private Boolean notificationsSkipped;

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped, so it counts
     * activities currently between start and stop.
     */
    private int numOfActivitiesStarted;
    private boolean isHomeScreenOnTop;
    /**
     * A weak reference so the application never keeps a destroyed activity alive; callers must
     * check both the reference and its target for null.
     */
    private WeakReference<Activity> lastCreatedActivity;
    /**
     * Wall-clock milliseconds at the time the application object was constructed, exposed through
     * getLaunchTime.
     */
    private long launchTime;

    public App() {
        super();
        Timber.d("App.java constructor called");
        this.launchTime = System.currentTimeMillis();
    }

    /**
     * Static, so other code can set the push registration id before or without an App instance;
     * getRegId falls back to GcmUtils only while this is empty.
     */
    public static void setRegId(String regId) {
        App.regId = regId;
    }

    public static App getInstance() {
        return mInstance;
    }

    /**
     * Wraps the base context with the language configuration before the split-install support is
     * applied. Any Throwable is only printed, so a failure in LanguageHelper also skips
     * super.attachBaseContext and SplitCompat.install.
     */
    @Override
    protected void attachBaseContext(Context base) {
        try {
            LanguageHelper.INSTANCE.init(base);
            super.attachBaseContext(LanguageHelper.INSTANCE.getLanguageConfigurationContext(base));
            SplitCompat.install(this);
        } catch (Throwable _t) {
            _t.printStackTrace();
        }
    }

    /**
     * The flag is per email: the key is the fixed prefix plus the email, so "a@b" reads
     * "two_profile_auto_wifi_passwd_sent_a@b". It defaults to false.
     */
    public boolean autoWifiUpdatedForTwoProfiles(String emailId){
        boolean val = getAppPrefs().getBoolean("two_profile_auto_wifi_passwd_sent_" + emailId, false);
        Timber.d("autoWifiUpdatedForTwoProfiles " + emailId + " value=" + val);
        return val;
    }

    public void setAutoWifiUpdatedForTwoProfiles(String emailId){
        Timber.d("setAutoWifiUpdatedForTwoProfiles " + emailId );
        getAppPrefsEditor().putBoolean("two_profile_auto_wifi_passwd_sent_" + emailId, true).apply();

    }

    /**
     * ACTION_BATTERY_CHANGED is sticky, so the receiver fires immediately with the current state
     * and again on every change. Each call registers a separate receiver that is never
     * unregistered here.
     */
    private void listenForBatteryState() {
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // EXTRA_PLUGGED is 0 when no power source is attached; a missing extra yields -1,
                // which is treated as plugged and cancels the alert.
                int status = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                boolean isOnBattery = status == 0;
                if (isOnBattery) {
                    showDeviceBatteryDischargeAlert();
                } else {
                    cancelDeviceBatteryDischargeAlert();
                }
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Uses the same notification id as showDeviceBatteryDischargeAlert, so it removes exactly that
     * alert, and showing it again replaces it instead of stacking another one.
     */
    private void cancelDeviceBatteryDischargeAlert() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(569);
    }

    private void showDeviceBatteryDischargeAlert() {
        Timber.d("Not connected to a charger. Showing alert");
        Intent local_loop = new Intent(Intent.ACTION_VIEW);
        local_loop.setData(Uri.parse("https://forum.homehub.example/t/mate-your-very-own-server-for-your-own-hub/91"));

        // The text depends on whether the local-loop channel is listening, so the alert advises
        // either keeping the device charged or joining the same Wi-Fi and a charger.
        NotificationCompat.Builder notification = Utils.getNotification(null, (LocalLoopChannel.getInstance().isIsListening() ? getString(R.string.mate_msg_always_charged) : getString(R.string.mate_msg_same_wifi_and_charger)));
        // FLAG_UPDATE_CURRENT with a fixed request code reuses one PendingIntent and refreshes its
        // extras on every call.
        PendingIntent pendingIntent = PendingIntent.getActivity(getInstance().getApplicationContext(), 108, local_loop, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.addAction(new NotificationCompat.Action.Builder(0, getString(R.string.learn_more),  pendingIntent).build());
        Notification n = notification.build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(569, n);
    }

    /**
     * Plants the file-logging tree first so the version line and the clean-up that follow are
     * already written to the file log; any failure is only logged.
     */
    private void configureTimber() {
        try {
            Timber.plant(new DebugFileLoggingTree(this));
            Timber.d("app version: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
            Utils.cleanUpFileLogger();
        } catch (Throwable e) {
            Timber.e(e);
        }
    }

    /**
     * Background service starts are refused from Android O on, so the request is passed on only
     * below O or while an activity is started. Otherwise, or when the platform throws, it returns
     * null instead of a ComponentName, and callers must handle that.
     */
    @Override
    public ComponentName startService(Intent service) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || isAppActivityInForeground()) {
                return super.startService(service);
            }
        } catch (Throwable e) {
            Timber.w(e);
        }
        return null;
    }

    /**
     * Runs on a new thread because the settings fetch may block. The fetch needs a stored user
     * with an id; without one nothing happens and the flag stays false, so a later call tries
     * again.
     */
    public void initializeAppSettings() {
        try {
            new Thread() {
                @Override
                public void run() {
                    if(!isInitialized.get()) {
                        Customer customer = getInstance().getUser_2();
                        // if user is known, fetch settings data
                        if (customer != null && customer.getId() != null) {
                            AppSettingsFileStore.INSTANCE.getSettingsData(customer.getId().toString());
                            isInitialized.set(true);
                        }
                    }
                }
            }.start();
        } catch (Throwable _t) {
            _t.printStackTrace();
        }
    }

    /**
     * The steps run in a fixed order: the instance is set before super.onCreate and before the
     * night-mode read, because both the read and the later helpers go through getInstance.
     */
    @Override
    public void onCreate() {

        // ProcessPhoenix starts a short-lived helper process to restart the app, and none of the
        // start-up work below may run there.
        if (ProcessPhoenix.isPhoenixProcess(this)) {
            return;
        }

        mInstance = this;
        registerActivityLifecycleCallbacks(this);
        enableStrictMode();
        super.onCreate();
        // The night mode is applied before setTheme so the theme resolves against the chosen day
        // or night resources.
        if (getInstance().getNightModeEnabled())
        {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setTheme(R.style.Base_MyTheme);

        configureTimber();
        // Schedules the log cleaner from now with a seven-day interval (AlarmManager.INTERVAL_DAY
        // is 86,400,000 ms, so 604,800,000 ms).
        EgluScheduler.scheduleLogCleaner(new Date(), AlarmManager.INTERVAL_DAY * 7);
        initRemoteConfig();
        // Starts the local-loop service while onCreate runs; the startService override does not
        // apply here, because ContextCompat.startForegroundService is used.
        configureLocalLoopChannel();
        configureJobManagerAsync();
        reloadData();
        ignoreFileUriException();
        awareness();
    }

    private void enableStrictMode() {
    }

    private void awareness() {
    }

    private void ignoreFileUriException() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                Timber.w(e);
            }
        }
    }

    /**
     * Runs on its own thread: it first warms MemCache from local storage and loads saved user
     * info, then, only for a logged-in user, starts any server downloads not yet marked as done.
     */
    private void reloadData() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                MemCache.INSTANCE.getPersonalizationDataList();
                MemCache.INSTANCE.getHubs();
                // The thread is renamed after the personalization and hub caches load, so logs
                // from the remaining steps carry the new name.
                Thread.currentThread().setName("Initializing node app states");
                MemCache.INSTANCE.getIfttts();
                loadUsersBasicInfo();
                MemCache.INSTANCE.getAllCameras();
                MemCache.INSTANCE.getRooms();
                SceneService sceneService = ApiClient.getInstance().create(SceneService.class);
                if (getAuth().isLoggedIn()) {
                    // Places and rooms are fetched only until the PLACES_FETCHED preference is
                    // set, starting from 0.
                    if (!isPlacesDataFetched()) {
                        ServerUtils.INSTANCE.downloadPlacesAndRooms(0L);
                    }
                    // The progress event is posted before the rules refresh, so screens can show
                    // progress until the download finishes.
                    if (!attemptedRulesDownload()) {
                        EventBus.getDefault().post(new Events.AppDataFetchProgressInit());
                        ServerUtils.INSTANCE.refreshIfttts();
                    }
                    // Personalization data and scenes are downloaded only on Wi-Fi; on mobile data
                    // they wait for a later launch.
                    if (NetworkUtils.isConnectedToWifi(App.getInstance())) {
                        ServerUtils.INSTANCE.downloadPersonalizationDataAsync(0);
                        if (!App.getInstance().attemptedScenesDownload()) {
                            sceneService.listScenes().enqueue(ServerUtils.INSTANCE.getDownloadScenesCallback());
                        }
                    }
                    // Notification channels exist only on Android O and later, so the rebuild is
                    // skipped below that even when the user has notification settings.
                    if (getUser_2().getNotificationSettings() != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationHelper.getInstance().updateNotificationChannels();
                        }
                    }
                }
            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Returns false when MemCache has no hubs. Otherwise it stops at the first hub whose
     * getHubStatus is true; a null status counts as offline.
     */
    public Boolean isAnyHubOnline() {
        Boolean isAnyOnline = false;
        for (Hub h : MemCache.INSTANCE.getHubs()) {
            Boolean online = getInstance().getHubStatus(h.getHubId());
            if (online != null && online) {
                isAnyOnline = true;
                break;
            }
        }
        return isAnyOnline;
    }

    /**
     * Unlike the no-argument overload, it returns null for a place without hubs, so callers can
     * tell "no hubs" apart from "all offline". For example, two hubs with isHubOnline false and
     * true return true at the second.
     */
    public Boolean isAnyHubOnline(BigInteger placeId) {
        Boolean isAnyOnline = false;
        ArrayList<Hub> hubs = MemCache.INSTANCE.getHubsByPlaceId(placeId);
        if (hubs.size() == 0) {
            return null;
        }
        for (Hub h : hubs) {
            Boolean online = isHubOnline(h.getHubId());
            if (online) {
                isAnyOnline = true;
                break;
            }
        }
        return isAnyOnline;
    }

    /**
     * Only performs push registration; it is protected so subclasses can change what start-up
     * registration does.
     */
    protected void configureJobManager() {
        GcmUtils.registerInBackground();
        Timber.d("configureJobManager finished regId");
    }

    /**
     * Moves the push registration off the main thread because registerInBackground is called from
     * onCreate.
     */
    private void configureJobManagerAsync() {
        Timber.d("configureJobManagerAsyncCalled regId");
        new Thread(){
            @Override
            public void run() {
                configureJobManager();
            }
        }.start();
    }

    public void configureLocalLoopChannel() {
        configureLocalLoopChannel(shouldUseLocalLoop());
    }

    /**
     * Always true here, so configureLocalLoopChannel() always starts the service and the battery
     * listener.
     */
    public boolean shouldUseLocalLoop() {
        return true;
    }

    /**
     * Enabling starts the foreground service and registers another battery receiver. Disabling
     * stops the service but leaves any registered battery receivers in place.
     */
    public void configureLocalLoopChannel(boolean isEnabled) {
        Intent i = new Intent(this, LocalLoopService.class);
        if (isEnabled) {
            ContextCompat.startForegroundService(this, i);
            listenForBatteryState();
        } else {
            stopService(i);
        }
    }

    /**
     * Lazy: the cached static id is replaced from GcmUtils only while it is null or empty, so a
     * stored id is read at most until it becomes non-empty.
     */
    public static String getRegId() {
        if (TextUtils.isEmpty(regId)) {
            regId = GcmUtils.getRegistrationId(App.getInstance());
        }
        return regId;
    }

    /**
     * A private preferences file named after the class, "App", holds most flags in this class; the
     * default preferences and "on_device" are separate files.
     */
    public SharedPreferences getAppPrefs() {
        return getSharedPreferences(App.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getAppPrefsEditor() {
        return getAppPrefs().edit();
    }

    /**
     * Get Application Version
     */
    public int getAppVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Joins package name, version name and push id with ":e:", for example "com.x:e:2.1:e:abc".
     * The getRegId call may trigger a GcmUtils lookup.
     */
    public String getAppUserAgent() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            return packageInfo.packageName + ":e:" + packageInfo.versionName + ":e:" + getRegId();
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Uses the in-memory selected place, which may still be ZERO if getSelectedPlaceId has not
     * loaded it yet.
     */
    public boolean currentPlaceHasWriteAccess(){
        return placeHasWriteAccess(selectedPlaceId.get());
    }

    /**
     * The loop returns on its first pass, so the result is the write access of the first hub
     * listed for the place, or false when the place has no hubs.
     */
    public boolean placeHasWriteAccess(BigInteger placeId) {
        ArrayList<Hub> hubs = MemCache.INSTANCE.getHubsByPlaceId(placeId);
        for (Hub h : hubs) {
            return h.hasWriteAccess();
        }
        return false;
    }

    /**
     * The entry is keyed by the user id as a string, so the user must have a non-null id, and
     * saving the same id again overwrites it.
     */
    public void saveUserBasicInfo(Customer user) {
        SharedPreferences.Editor ed =  getSharedPreferences("users_basic_info", MODE_PRIVATE).edit();
        ed.putString(user.getId().toString(), provideGson().toJson(user)).apply();
    }

    /**
     * Every entry in "users_basic_info" is cast to String and parsed as a Customer, so that file
     * must hold only the JSON written by saveUserBasicInfo.
     */
    public void loadUsersBasicInfo() {
        SharedPreferences sp = getSharedPreferences("users_basic_info", MODE_PRIVATE);
        Map<String,?> keys = sp.getAll();
        for(Map.Entry<String,?> entry : keys.entrySet()){
            MemCache.INSTANCE.putCustInfo(provideGson().fromJson((String) entry.getValue(), Customer.class));
        }
    }

    public boolean isRulesInfoDismissed() {
        return getAppPrefs().getBoolean("rules_info_dismissed", false);
    }

    public void setRulesInfoDismissed() {
        getAppPrefsEditor().putBoolean("rules_info_dismissed", true).apply();
    }

    public boolean isScenesInfoDismissed() {
        return getAppPrefs().getBoolean("scenes_info_dismissed", false);
    }

    public void setScenesInfoDismissed() {
        getAppPrefsEditor().putBoolean("scenes_info_dismissed", true).apply();
    }

    public boolean isNuxLearnt() {
        return getAppPrefs().getBoolean("nux_learnt", false);
    }

    public void setNuxLearnt() {
        getAppPrefsEditor().putBoolean("nux_learnt", true).apply();
    }

    /**
     * The "downloaded_*" flags only record that a download was attempted or finished. reloadData
     * skips rules and scenes once their flag is true, and passing false makes them download again
     * on the next launch.
     */
    public void markRulesDownloaded(boolean val) {
        getAppPrefsEditor().putBoolean("downloaded_rules", val).apply();
    }

    public boolean attemptedRulesDownload() {
        return getAppPrefs().getBoolean("downloaded_rules", false);
    }

    public void markScenesDownloaded(boolean val) {
        getAppPrefsEditor().putBoolean("downloaded_scenes", val).apply();
    }

    public boolean attemptedScenesDownload() {
        return getAppPrefs().getBoolean("downloaded_scenes", false);
    }

    public void markPersonalizationDataDownloaded(boolean val) {
        getAppPrefsEditor().putBoolean("downloaded_personalization_data", val).apply();
    }

    public boolean attemptedPersonalizationDataDownload() {
        return getAppPrefs().getBoolean("downloaded_personalization_data", false);
    }

    /**
     * The key is supplied by ServerUtils, so its writer and this reader share one constant.
     */
    public boolean isPlacesDataFetched() {
        return getAppPrefs().getBoolean(ServerUtils.INSTANCE.getPLACES_FETCHED(), false);
    }

    /**
     * The hub id is appended with no separator, giving one flag per hub, such as
     * "remotes_downloadedH1" for hub "H1".
     */
    public boolean isRemotesInfoDownloaded(String hubId) {
        return getAppPrefs().getBoolean("remotes_downloaded"+hubId, false);
    }

    public void setRemotesDownloaded(String hubId) {
        getAppPrefsEditor().putBoolean("remotes_downloaded"+hubId, true).apply();
    }

    public void markFbLogin() {
        getAppPrefsEditor().putBoolean("fbLogin", true).apply();
    }

    public boolean isNotifyMeRequested() {
        return getAppPrefs().getBoolean("launch_notify_opted", false);
    }

    public void setNotifyMeRequested() {
        getAppPrefsEditor().putBoolean("launch_notify_opted", true).apply();
    }

    public boolean showUpdateDialog() {
        return getAppPrefs().getBoolean("showUpdatePrompt", true);
    }

    public void skipUpdateDialog() {
        getAppPrefsEditor().putBoolean("showUpdatePrompt", false).apply();
    }

    /**
     * Updates the cache and the stored JSON together, so getCamera returns this object without
     * parsing.
     */
    public void storeCamera(IpCamera camObj) {
        this.camera = camObj;
        getAppPrefsEditor()
                .putString("camera_properties", provideGson().toJson(camObj))
                .apply();
    }

    public String getCameraIp() {
        return getAppPrefs().getString("ip_address", "192.168.2.121");
    }

    /**
     * Reads the cache first, then the stored JSON; it returns null when nothing was ever stored
     * and caches the parsed camera for later calls.
     */
    public IpCamera getCamera() {
        if(this.camera != null) {
            return this.camera;
        }
        String camJson = getAppPrefs().getString("camera_properties", null);
        if (camJson == null) {
            return null;
        }
        this.camera = provideGson().fromJson(camJson, IpCamera.class);
        return this.camera;
    }

    public boolean isCameraListInitialized() {
        return getAppPrefs().getBoolean("cams_downloaded", false);
    }

    public void setCameraListInitialized() {
        setCameraListInitialized(true);
    }

    public void setCameraListInitialized(boolean val) {
        getAppPrefsEditor().putBoolean("cams_downloaded", val).apply();
    }

    public void setLongPressIconCleared(boolean isClear) {
        clearLongPressIcon = isClear;
        getAppPrefsEditor().putBoolean("clear_long_press_indicator", isClear).apply();
    }

    /**
     * Reads the preference once per process; later reads use the field, which
     * setLongPressIconCleared keeps in step.
     */
    public boolean isLongPressIconCleared() {
        if (clearLongPressIcon == null) {
            clearLongPressIcon = getAppPrefs().getBoolean("clear_long_press_indicator", false);
        }
        return clearLongPressIcon;
    }

    /**
     * Writes the default preferences, not the "App" file; isShowAllAppEnabled reads the same key
     * from there on every call.
     */
    public void setShowHiddenNodes(Boolean _show) {
        PreferenceManager.getDefaultSharedPreferences(getInstance()).edit().putBoolean("show_hidden_nodes", _show).apply();
    }

    public boolean isShowAllAppEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_hidden_nodes", false);
    }

    public void clearShowAllAppEnabled() {
        show_hidden_nodes = null;
    }

    public void setNotificationsReadTime(long time) {
        notificationsDismissTime = time;
        getAppPrefsEditor().putLong("last_notifications_dismiss_time", time).apply();
    }

    /**
     * Milliseconds stored by setNotificationsReadTime, or 0 if never set, so every notification
     * counts as newer than a time that was never recorded.
     */
    public long getNotificationsReadTime() {
        if (notificationsDismissTime == null) {
            notificationsDismissTime = getAppPrefs().getLong("last_notifications_dismiss_time", 0);
        }
        return notificationsDismissTime;
    }

    public void setNotificationsSkipped(boolean val) {
        notificationsSkipped = val;
        PreferenceManager.getDefaultSharedPreferences(getInstance()).edit().putBoolean("skip_notifications", val).apply();
    }


    /**
     * A stored skip flag of true makes this return false; with nothing stored, notifications count
     * as enabled.
     */
    public boolean isNotificationEnabled() {
        if (notificationsSkipped == null) {
            notificationsSkipped = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("skip_notifications", false);
        }
        return !notificationsSkipped;
    }

    /**
     * One key per place, such as "notify_place_7"; a place never set counts as enabled because the
     * read default is true.
     */
    public void setNotificationEnabledForPlace(@NonNull BigInteger placeId, boolean enable) {
        getAppPrefs().edit().putBoolean("notify_place_" + placeId, enable).apply();
    }

    public boolean isNotificationEnabledForPlace(@NonNull BigInteger placeId) {
        return getAppPrefs().getBoolean("notify_place_" + placeId, true);
    }

    /**
     * The place id comes first in the key, such as "7_oldest_notification_downloaded", and the
     * flag is never reset here.
     */
    public void markAsAllOlderNotificationsDownloaded(BigInteger placeId) {
        getAppPrefsEditor().putBoolean(placeId + "_oldest_notification_downloaded", true).apply();
    }

    public boolean isOldestNotificationDownloaded(BigInteger placeId) {
        return getAppPrefs().getBoolean(placeId + "_oldest_notification_downloaded", false);
    }

    /**
     * Only saves the choice; the night mode is applied by onCreate, so a change takes effect at
     * the next start unless a caller applies it at once.
     */
    public void setNightModeEnabled(boolean val) {
        PreferenceManager.getDefaultSharedPreferences(getInstance()).edit().putBoolean("nightModeEnabled", val).apply();
        Timber.d("setNightModeEnabled " + val);
    }

    public boolean getNightModeEnabled() {
        boolean val = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("nightModeEnabled", false);
        Timber.d("getNightModeEnabled " + val);
        return val;
    }

    public void setHaseGluPin(boolean val) {
        PreferenceManager.getDefaultSharedPreferences(getInstance()).edit().putBoolean("haseGluPin", val).apply();
    }

    public boolean getHaseGluPin() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("haseGluPin", false);
    }

    public void setBiometricEnabled(boolean val) {
        PreferenceManager.getDefaultSharedPreferences(getInstance()).edit().putBoolean("bioMetricEnabled", val).apply();
    }

    public boolean getBiometricEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bioMetricEnabled", false);
    }

    public void setSceneActivationMode(boolean isLongPress) {
        PreferenceManager.getDefaultSharedPreferences(getInstance()).edit().putBoolean("sceneLongPress", isLongPress).apply();
    }

    public boolean shouldLongPressToActivateScene() {
        return PreferenceManager.getDefaultSharedPreferences(getInstance()).getBoolean("sceneLongPress", false);
    }

    public boolean isDebugFeaturesEnabled() {
        return getAppPrefs().getBoolean("enable_debug_ui", false);
    }

    public void setDebugFeaturesEnabled(boolean val) {
        getAppPrefsEditor().putBoolean("enable_debug_ui", val).apply();
    }

    /**
     * A plain substring test on the package name, so any package containing "canary" counts,
     * including the staging one matched below.
     */
    public boolean isCanary() {
        return getApplicationContext().getPackageName().contains("canary");
    }

    public boolean isCanaryStaging() {
        return getApplicationContext().getPackageName().contains("canary.staging");
    }

    public boolean isDefaultViewAsRoom() {
        if (defaultViewAsRoom == null) {
            defaultViewAsRoom = getAppPrefs().getBoolean("view_by_rooms", false);
        }
        return defaultViewAsRoom;
    }

    public void setDefaultViewAsRoom(boolean val) {
        defaultViewAsRoom = val;
        getAppPrefsEditor().putBoolean("view_by_rooms", val).apply();
    }

    public boolean isSystemBarsTranslucencyEnabled() {
        return systemBarsTranslucencyEnabled;
    }

    public void setSystemBarsTranslucencyEnabled(boolean systemBarsTranslucencyEnabled) {
        this.systemBarsTranslucencyEnabled = systemBarsTranslucencyEnabled;
    }

    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    public void setServiceConnection(ServiceConnection serviceConnection) {
        this.serviceConnection = serviceConnection;
    }
    
    /**
     * Needs a stored user, because getUser_2 returns null when none exists; the changed user is
     * saved back through saveUser.
     */
    public void updateUserFullname(String name) {
        Customer customer = getInstance().getUser_2();
        customer.setFullName(name);
        getInstance().saveUser(customer);
    }

    public TeleAlertsSettings getTeleAlertsSettings() {
        return this.teleAlertsSettings;
    }

    public void setTeleAlertsSettings(TeleAlertsSettings settings) {
        this.teleAlertsSettings = settings;
    }

    @NotNull
    public boolean isDemoModeEnabled() {
        return getAppPrefs().getBoolean("integrator_demo_mode", false);
    }

    public void setDemoModeEnabled(boolean val) {
        getAppPrefsEditor().putBoolean("integrator_demo_mode", val).apply();
    }

    public void setUseLocalLoop() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("use_local_loop", true).apply();
    }

    /**
     * Sends a GET_SKEY request over UdpChannel only when no key is stored under "s"+hubId; this
     * method stores nothing, and send failures are only logged.
     */
    public void fetchSKey(@NonNull String hubId) {
        String sKey = getSKey(hubId);
        if (sKey == null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("hubid", hubId);
            try {
                UdpChannel.sendCommand(params, UdpChannel.AppMsgConstants.AppMsgType.GET_SKEY);
            } catch (Exception _e) {
                Timber.w(_e);
            }
        }
    }

    public String getSKey(String hubId) {
        return getAppPrefs().getString("s" + hubId, null);
    }


    /**
     * Goes through getInstallation, so it can load the installation from preferences, and returns
     * null when none is stored.
     */
    public String getInstallationSKey() {
        Installation currentInstallation = getInstallation();
        return currentInstallation == null? null : currentInstallation.getsKey();
    }

    public void storeSKey(String hubId, String key) {
        getAppPrefsEditor().putString("s" + hubId, key).apply();
    }

    /**
     * Checks only the in-memory map, so an IP kept only in preferences matches after getHubIp or
     * saveHubIp has loaded it.
     */
    public boolean isHubIp(String ip) {
        return ips.values().contains(ip);
    }

    /**
     * Reads the map first, then the "ip"+hubId preference, caching a found value; it returns null
     * when neither holds an IP, and that null is not cached.
     */
    public String getHubIp(String hubId) {
        if(ips.containsKey(hubId)) {
            return ips.get(hubId);
        } else {
            String _t = getAppPrefs().getString("ip" + hubId, null);
            if (_t != null) {
                ips.put(hubId, _t);
            }
            return _t;
        }
    }

    /**
     * True when the server channel is up and the cached status is not offline, or when the hub can
     * be controlled on the LAN without the server.
     */
    public Boolean getHubStatus(String hubId) {
        AppCurrentStatus currentStatus = MemCache.INSTANCE.getAppStatus(hubId, 0, (byte) 0);
        // Also if the app can talk in local loop, we already know that it's on.
        return (UdpChannel.isConnectedToTheServer() && !currentStatus.isOffline()) || isHubReachableInLocalLoop(hubId);
    }

    public Boolean isHubConnectedToTheInternet(String hubId) {
        return !MemCache.INSTANCE.getAppStatus(hubId, 0, (byte) 0).isOffline();
    }

    // If we can talk locally, we already know the hubs status.
    public boolean isHubReachableInLocalLoop(String hubId) {
        LocalLoopChannel channel = LocalLoopChannel.getInstance();
        return (channel.isEligibleForLocalControl() && channel.isIsListening() && HubInfoHolder.getHubInfo(hubId) != null);
    }

    /**
     * Stores true as 1 and false as 0 under the same hub, index 0 and byte 0 coordinates that the
     * status reads in this class use.
     */
    public void setHubStatus(String hubId, Boolean isConnected) {
        MemCache.INSTANCE.putAppControl(hubId, 0, (byte) 0, isConnected? 1 : 0);
    }

    /**
     * Writes the preference and the map together, so isHubIp and getHubIp see the new IP at once.
     */
    public void saveHubIp(String hubId, String ip) {
        getAppPrefsEditor().putString("ip" + hubId, ip).apply();
        ips.put(hubId, ip);
    }

  /**
   * A hub known to HubInfoHolder counts as online without checking status; otherwise a missing
   * cached status counts as offline.
   */
  public Boolean isHubOnline(String hubId) {
        // We've already a communication channel with the hub.
        // We also have its ip which means it's lan reachable.
        if (HubInfoHolder.getHubInfo(hubId) != null) {
            return true;
        }
        AppCurrentStatus status =
            MemCache.INSTANCE.getAppStatus(hubId, 0, (byte) 0);
        if(status == null) {
            return false;
        }
        return !status.isOffline() ||
            (LocalLoopChannel.getInstance().isIsListening() && HubInfoHolder.getHubInfo(hubId) != null);
    }

    @Nullable
    public SToken getSToken() {
        return sToken;
    }

    public void setSToken(SToken sToken) {
        this.sToken = sToken;
    }

    public boolean isUserLoggedIn() {
        return getAuth().isLoggedIn();
    }

    /**
     * Never returns null: a missing preference or a JSON parse that yields null gives an empty
     * Token, which is cached like a real one.
     */
    public Token getAuth() {
        if (token != null) {
            return token;
        }
        String data = getAppPrefs().getString("token", null);
        if (data == null) {
            token = new Token();
            return token;
        } else {
            token = provideGson().fromJson(data, Token.class);
            if (token == null) {
                token = new Token();
            }
            return token;
        }
    }

    /**
     * Besides storing the token, it copies name, id, email and mobile into the stored user and
     * saves it, so a user must already be stored.
     */
    public void storeAuth(Token auth) {
        this.token = auth;
        getAppPrefsEditor().putString("token", provideGson().toJson(auth)).apply();
        Customer u = getInstance().getUser_2();
        u.setFullName(auth.getFullName());
        u.setId(auth.getUserId());
        u.setEmailId(auth.getEmailId());
        u.setMobile(auth.getMobile());
        getInstance().saveUser(u);
    }

    public Installation getInstallation() {
        if(installation == null) {
            String json = getAppPrefs().getString("installation", null);
            if (!TextUtils.isEmpty(json)) {
                installation = provideGson().fromJson(json, Installation.class);
            }
        }
        return installation;
    }

    /**
     * Reads only the field, so it returns ZERO until getInstallation or storeInstallation has set
     * it in this process.
     */
    public BigInteger getInstallationId() {
        return this.installation != null? this.installation.getId() : BigInteger.ZERO;
    }

    public void storeInstallation(Installation installation) {
        this.installation = installation;
        getAppPrefsEditor().putString("installation", provideGson().toJson(installation)).apply();
    }

    public void checkAppsStatus() {
        checkAppsStatus(null);
    }

    /**
     * A null argument falls back to the last saved status timestamp; errors from the UDP or server
     * path are logged, not thrown.
     */
    public void checkAppsStatus(Long lastCheck) {
        Long time = lastCheck == null? getAppStatusLastKnownTimestamp() : lastCheck;
        try {
            checkAppStatusByUdp(time);
        } catch (Exception _e) {
            Timber.w(_e);
        }
    }

    public void checkAppStatusViaServer(Long lastKnownTimestamp) throws Exception {
        checkAppStatusViaServer(lastKnownTimestamp, getSelectedPlaceId());
    }

    public void checkAppStatusViaServer(Long lastKnownTimestamp, final BigInteger placeId) throws Exception {
        checkAppStatusViaServer(lastKnownTimestamp, MemCache.INSTANCE.getHubIdsByPlaceId(placeId));
    }

    private void checkAppStatusByUdp(Long lastKnownTimestamp) throws Exception {
        checkAppStatusByUdp(lastKnownTimestamp, getSelectedPlaceId());
    }

    public long getAppStatusLastKnownTimestamp() {
        return lastKnownTimestamp;
    }

    /**
     * Copies the ids in list order into an org.json array, for example ["H1","H2"], for the "hubs"
     * parameter.
     */
    private JSONArray toJsonArray(ArrayList<String> arrayList) {
        JSONArray jsonArray = new JSONArray();
        for (String s : arrayList) {
            jsonArray.put(s);
        }
        return jsonArray;
    }

    /**
     * A timestamp of 0 leaves the last known one unchanged, but the status map is always saved.
     */
    public void saveNodeAppsState(Map<String, AppCurrentStatus> mAppStatus, long timeStamp) {
        if (timeStamp != 0) {
            this.lastKnownTimestamp = timeStamp;
        }
        getAppPrefsEditor().putString("apps_state", provideGson().toJson(mAppStatus)).apply();
    }

    /**
     * Replaces the MemCache statuses with the stored map and posts Refresh. If parsing fails, the
     * stored JSON is cleared so the same bad value is not parsed again.
     */
    public void reloadAppsState() {
        Timber.d("apps_state reloadAppsState");
        String json = getAppPrefs().getString("apps_state", null);
        if (json == null) {
            return;
        }
        try {
            Type type = new TypeToken<HashMap<String, AppCurrentStatus>>() {
            }.getType();
            HashMap<String, AppCurrentStatus> map = provideGson().fromJson(json, type);
            MemCache.INSTANCE.setAppCurrentStatus(map);
            EventBus.getDefault().post(new Events.Refresh());
        } catch (Exception _e) {
            getAppPrefsEditor().putString("apps_state", null).apply();
            Timber.w(_e);
        }
    }

    /**
     * Accepts null, which is stored as a null string and removes the selection from preferences.
     */
    public void setSelectedPlace(@Nullable  BigInteger id) {
        selectedPlaceId.set(id);
        String idStr = id != null? id.toString() : null;
        getAppPrefs().edit().putString("selected_place", idStr).apply();
    }

    /**
     * A non-ZERO value is returned without reading preferences; the stored string must be a valid
     * integer, or new BigInteger throws.
     */
    public BigInteger getSelectedPlaceId() {
        if(!Objects.equals(BigInteger.ZERO, selectedPlaceId.get())) {
            return selectedPlaceId.get();
        }
        String placeId = getAppPrefs().getString("selected_place", null);
        if (placeId != null) {
            selectedPlaceId.set(new BigInteger(placeId));
        }
        return selectedPlaceId.get();
    }

    /**
     * Boxed argument: passing null throws while unboxing.
     */
    public void scheduleRules(Boolean isOn) {
        if (isOn) {
            EgluScheduler.scheduleIfttts();
        } else {
            EgluScheduler.unscheduleAllIfttts();
        }
    }

    /**
     * Locks on Customer.class, the same lock saveUser uses, so a parse here cannot interleave with
     * a save. It returns null when no user is stored, and Crashlytics gets the user identifier
     * only on the first load while logged in.
     */
    public Customer getUser_2() {
        synchronized (Customer.class) {
            if (this.user != null) {
                return this.user;
            }
            String customerStr = getAppPrefs().getString("user", null);
            if (customerStr != null) {
                this.user = provideGson().fromJson(customerStr, Customer.class);
                if (isUserLoggedIn()) {
                    try {
                        FirebaseCrashlytics.getInstance().setUserId(this.user.getIdentifier());
                    } catch (Throwable _e) {
                        _e.printStackTrace();
                    }
                }
                return this.user;
            }
            return null;
        }
    }

    /**
     * The stored copy is a clone with the password cleared, while the field keeps the caller's
     * object unchanged. Analytics ids are set only for users with an id, and any failure is only
     * logged, which can leave nothing saved.
     */
    public void saveUser(Customer user) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(App.getInstance());
            synchronized (Customer.class) {
                BigInteger id = user.getId();
                if (id != null) {
                    mFirebaseAnalytics.setUserId(id.toString());
                    mFirebaseAnalytics.setUserProperty("email", user.getEmailId());
                    mFirebaseAnalytics.setUserProperty("mobile", user.getMobile());
                    FirebaseCrashlytics.getInstance().setCustomKey("emailId", user.getEmailId());
                }
                Customer customer = (Customer) user.clone();
                customer.setPassword(null);
                getAppPrefsEditor().putString("user", provideGson().toJson(customer)).apply();
                this.user = user;
            }
        } catch (Throwable _e) {
            Timber.w(_e);
        }
    }

    /**
     * HashSet.add keeps an existing equal element, so an equal setting is removed first to store
     * the new instance with its current values.
     */
    public void saveNotificationPreferences(NodeAppNotificationSetting setting) {
        Customer user = getInstance().getUser_2();
        HashSet<NodeAppNotificationSetting> currentSettings = user.getNotificationSettings();
        if (currentSettings == null) {
            currentSettings = new HashSet<>();
        } else {
            if (currentSettings.contains(setting)) {
                currentSettings.remove(setting);
            }
        }
        currentSettings.add(setting);
        user.setNotificationSettings(currentSettings);
        getInstance().saveUser(user);
    }

    /**
     * Replaces the whole set; passing null clears the user's notification settings.
     */
    public void saveNotificationPreferences(HashSet<NodeAppNotificationSetting> settings) {
        Customer user = getInstance().getUser_2();
        user.setNotificationSettings(settings);
        getInstance().saveUser(user);
    }

    public Gson provideGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
            gsonBuilder.registerTypeAdapter(Hub.class, new HubSerializer());
            gsonBuilder.registerTypeAdapter(Scene.class, new SceneSerializer());
            gson = gsonBuilder
                    .create();

        }
        return gson;
    }

    public void store(String key, boolean val) {
        getAppPrefsEditor().putBoolean(key, val).apply();
    }

    /**
     * The key is the bare hub id in the "App" file, and "20" is returned when nothing is stored.
     */
    public String getRemoteTemp(String hubId) {
        return getAppPrefs().getString(hubId, "20");
    }

    public void setRemoteTemp(String hubId, String val) {
        getAppPrefsEditor().putString(hubId, val).apply();
    }

    private static final String WIFI_PASSWD_HINT = "wifi_pass_";

    /**
     * Wi-Fi passwords live in the separate "on_device" file under "wifi_pass_"+hubId, apart from
     * the "App" file.
     */
    public String getWifiPassword(String hubId) {
        return devicePrefs().getString(WIFI_PASSWD_HINT + hubId, null);
    }

    public void clearWifiPassword(String hubId) {
        devicePrefs().edit().remove(WIFI_PASSWD_HINT + hubId).apply();
    }

    public void saveWifiPassword(String hubId, String password) {
        devicePrefs().edit().putString(WIFI_PASSWD_HINT + hubId, password).apply();
    }

    public SharedPreferences devicePrefs() {
        return getSharedPreferences("on_device", MODE_PRIVATE);
    }

    /**
     * Sends a LAN command to each hub reachable on the LAN. If any hub is not, one server request
     * covers every hub of the place, including the LAN ones. A place with no hubs sends nothing.
     */
    public void checkAppStatusByUdp(Long timestamp, BigInteger placeId) throws Exception {
        Utils.logStacktrace("catching the multi CMD:38");
        boolean hubReacheable = true;
        for (Hub hub : MemCache.INSTANCE.getHubsByPlaceId(placeId)) {
            LocalLoopChannel channel = LocalLoopChannel.getInstance();
            if (hub.isHubReacheableInLan()) {
                channel.sendCommand(hub.getHubId(), (byte) 56);
            } else {
                hubReacheable = false;
            }
        }
        if (!hubReacheable) {
            // continue over cloud.
            checkAppStatusViaServer(timestamp, placeId);
        }
    }

    /**
     * The timestamp is sent as a string: 1500 becomes "1500", and a null Long becomes "null",
     * because String.valueOf takes the Object overload.
     */
    public void checkAppStatusViaServer(Long lastKnownTimestamp, final ArrayList<String> hubList) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("since", String.valueOf(lastKnownTimestamp));
        params.put("hubs", toJsonArray(hubList));
        UdpChannel.sendCommand(params, UdpChannel.AppMsgConstants.AppMsgType.APPS_STATUS_V2);
    }

    /**
     * A stored value is returned as is. With none stored, the default is now, which is saved as a
     * first fetch time; for example, an empty place returns and stores 1700.
     */
    public long getFeedLatestFetchTime(BigInteger placeId) {
        long now = System.currentTimeMillis();
        long time = getAppPrefs().getLong(placeId + "_feed_fetch_ts", now);
        if (time == now) {
            setFeedLatestFetchTime(now, placeId);
        }
        return time;
    }

    /**
     * The boxed now is unboxed for the comparison, so this compares values, and a missing value is
     * stored as now just like the latest time.
     */
    public long getFeedOldestFetchTime(BigInteger placeId) {
        Long now = Long.valueOf(System.currentTimeMillis());
        long time = getAppPrefs().getLong(placeId + "_feed_oldest_ts", now);
        if (time == now) {
            setFeedOldestFetchTime(now, placeId);
        }
        return time;
    }

    /**
     * Writes the unprefixed "feed_fetch_ts" key, which getFeedLatestFetchTime does not read; the
     * per-place overload below writes the key it reads.
     */
    public void setFeedLatestFetchTime(long val) {
        Timber.d("setFeedLatestFetchTime " + val);
        getAppPrefsEditor().putLong("feed_fetch_ts", val).apply();
    }

    public void setFeedLatestFetchTime(long val, BigInteger placeId) {
        Timber.d("setFeedLatestFetchTime " + val);
        getAppPrefsEditor().putLong(placeId + "_feed_fetch_ts", val).apply();
    }

    public void setFeedOldestFetchTime(long val, BigInteger placeId) {
        getAppPrefsEditor().putLong(placeId + "_feed_oldest_ts", val).apply();
    }

    public long getLaunchTime() {
        return this.launchTime;
    }

    /**
     * Set in onActivityResumed and cleared in onActivityPaused, so it is true only while a
     * HomeActivity is resumed.
     */
    public boolean isHomeScreenOnTop() {
        return this.isHomeScreenOnTop;
    }

    /**
     * The result comes from the started/stopped activity counter: true while at least one activity
     * is started.
     */
    public boolean isAppActivityInForeground() {
        return this.numOfActivitiesStarted > 0;
    }

    // checks if the activity that is currently on top is instance of Base Logged In Activity.
    public boolean isLoggedInAppActivityInForeground() {
        // The reference is updated on every creation and also whenever a HomeActivity resumes, so
        // it holds the newest created activity or the last resumed home screen.
        return lastCreatedActivity != null &&
            lastCreatedActivity.get() != null &&
            lastCreatedActivity.get() instanceof BaseLoggedInActivity;
    }

    public boolean isActivityLogScreenOnTop() {
        return lastCreatedActivity != null &&
            lastCreatedActivity.get() != null &&
            lastCreatedActivity.get() instanceof ActivityLogScreen;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Timber.d("ActivityLs: onActivityCreated " + activity.getClass().getSimpleName());
        // These three screens need the UDP channel from their creation on, so registration starts
        // before they resume.
        if (activity instanceof HomeActivity ||
                activity instanceof AddHubActivity ||
                activity instanceof HubConfigurationActivity) {
            UdpChannel.registerAsync();
        }
        lastCreatedActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Paired with the decrement in onActivityStopped; during a switch between two activities
        // the count briefly reaches 2, not 0, so the app stays in the foreground.
        this.numOfActivitiesStarted++;
        Timber.d("ActivityLs: onActivityStarted " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Timber.d("ActivityLs: onActivityResumed " + activity.getClass().getSimpleName());
        if (activity instanceof HomeActivity) {
            this.isHomeScreenOnTop = true;
            lastCreatedActivity = new WeakReference<>(activity);
        }
        // Every logged-in screen registers the UDP channel again when it resumes, so it is renewed
        // after returning from the background.
        if (activity instanceof BaseLoggedInActivity) {
            UdpChannel.registerAsync();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Timber.d("ActivityLs: onActivityPaused " + activity.getClass().getSimpleName());
        if (activity instanceof HomeActivity) {
            this.isHomeScreenOnTop = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        this.numOfActivitiesStarted--;
        Timber.d("ActivityLs: onActivityStopped " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Timber.d("ActivityLs: onActivitySaveInstanceState " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Timber.d("ActivityLs: onActivityDestroyed " + activity.getClass().getSimpleName());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Timber.d("onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Android calls onTerminate only in emulated processes, so the channel clear here does not run
     * when a real device kills the process.
     */
    @Override
    public void onTerminate() {
        LocalLoopChannel.getInstance().clear();
        super.onTerminate();
    }

    /**
     * Initializes Firebase before any Firebase use, sets the XML defaults and fetches values; an
     * exception is only logged, and the defaults stay in force.
     */
    public void initRemoteConfig() {
        try {
            FirebaseApp.initializeApp(this);
            final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.firebase_defaults);
            mFirebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());

            // The fetch takes this value in seconds, so cached values are reused for up to one
            // hour before another fetch goes to the server.
            long cacheExpiration = 3600;

            mFirebaseRemoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // After config data is successfully fetched, it must be activated before newly fetched
                                // values are returned.
                                mFirebaseRemoteConfig.activate();
                            }

                        }
                    });
        } catch (Throwable _t) {
            Timber.w(_t);
        }
    }

}

package com.solvonor.android.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Network;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.norletra.android.R;
import com.norletra.pb.data.PlaceActivityLog;
import com.solvonor.android.App;
import com.solvonor.android.activities.HomeActivity;
import com.solvonor.android.data.enums.NodeDataType;
import com.solvonor.android.data.objects.Customer;
import com.solvonor.android.data.objects.IpCamera;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.PersonalizationData;
import com.solvonor.android.data.objects.PlaceActivityLogExtKt;
import com.solvonor.android.data.services.AuthService;
import com.solvonor.android.exceptions.NotificationDisabledException;
import com.solvonor.android.jobs.EgluWorker;
import com.solvonor.android.jobs.GetCustInfoJob;
import com.solvonor.android.receivers.NotificationDismissReceiver;
import com.solvonor.android.services.UtilityService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;


import retrofit2.Response;
import timber.log.Timber;

/**
 * The app's shared helpers: pictures and icons, dates, notifications, Wi-Fi, input checks and
 * logging. Each works on its arguments and the App instance, so any may be called from anywhere;
 * the ones that touch views must run on the main thread.
 */
public class Utils {

    private static final int MIN_PASSWORD_LENGTH = 4;
    private static final String DEFAULT_CHANNEL = "default";
    private static final String PROFILE_PIC_FILE = "profile_pic.jpg";
    private static final int MAX_LOG_CHARS = 100_000;

    // ---- keyboard and views

    /** Hides the soft keyboard of the view that has the focus; a null activity is ignored. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        hideKeyboard(activity, view != null ? view : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The resource ids listed in an array resource (layouts, colours ...), in order. */
    public static int[] getIntArray(int arrayRes) {
        TypedArray array = App.getInstance().getResources().obtainTypedArray(arrayRes);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }

    public static void showCalibrationAlert(Activity activity, NodeApp nodeApp, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(nodeApp.getName())
                .setMessage(R.string.calibration_required_msg)
                .setPositiveButton(R.string.calibrate, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // ---- pictures and icons

    /** Decodes a base64 picture; null for null or for data that is no picture. */
    public static Bitmap getBitmap(String base64) throws UnsupportedEncodingException {
        if (base64 == null) return null;
        byte[] bytes = Base64.decode(base64.getBytes("UTF-8"), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The picture of a personalization for a status: the "off" one for 0, else the "on" one. */
    public static Bitmap getBitmap(PersonalizationData data, int status) throws UnsupportedEncodingException {
        String off = data.icoBase64Off();
        return getBitmap(status == 0 && off != null ? off : data.icoBase64());
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable tintDrawable(Drawable drawable, int color, PorterDuff.Mode mode) {
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrapped, color);
        DrawableCompat.setTintMode(wrapped, mode);
        return wrapped;
    }

    public static void printSize(Bitmap bitmap) {
        Timber.d("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + ": " + bitmap.getByteCount() + " bytes");
    }

    /**
     * The drawable named like an icon; a path such as "event_icons/motion.png" names the drawable
     * "motion". 0 when there is none.
     */
    public static int getImageResource(Context context, String name) {
        if (TextUtils.isEmpty(name)) return 0;
        String base = name.substring(name.lastIndexOf('/') + 1);
        int dot = base.indexOf('.');
        if (dot > 0) base = base.substring(0, dot);
        return context.getResources().getIdentifier(base, "drawable", context.getPackageName());
    }

    /**
     * The drawable of an icon for a status: the icon name without its "_on"/"_off" ending, then
     * "_off" for status 0 and "_on" otherwise; in night mode a "_night" variant wins when there is
     * one. Falls back to the icon itself, then to the plain on/off state drawables.
     */
    public static int getOnOffImageResource(Context context, String ico, int status, boolean nightMode) {
        int res = 0;
        if (!TextUtils.isEmpty(ico)) {
            String base = ico.endsWith("_on") ? ico.substring(0, ico.length() - 3)
                    : ico.endsWith("_off") ? ico.substring(0, ico.length() - 4) : ico;
            String name = base + (status == 0 ? "_off" : "_on");
            if (nightMode) res = getImageResource(context, name + "_night");
            if (res == 0) res = getImageResource(context, name);
            if (res == 0) res = getImageResource(context, ico);
        }
        if (res == 0) res = status == 0 ? R.drawable.node_state_off_small : R.drawable.node_state_on_small;
        return res;
    }

    /** An icon that Picasso loads from the network (an http or https address), else null. */
    public static String getIconForPicasso(String ico) {
        return ico != null && (ico.startsWith("http://") || ico.startsWith("https://")) ? ico : null;
    }

    /**
     * Shows an icon: a path with a directory or an extension is read from the app's assets, any
     * other name is a drawable. padding (pixels) is applied when given.
     */
    public static void loadAssetIco(ImageView imageView, Context context, String ico, ImageView.ScaleType scaleType, Integer padding) {
        if (scaleType != null) imageView.setScaleType(scaleType);
        if (padding != null) imageView.setPadding(padding, padding, padding, padding);
        if (ico == null) return;
        if (ico.contains("/") || ico.contains(".")) {
            try (InputStream in = context.getAssets().open(ico)) {
                imageView.setImageBitmap(BitmapFactory.decodeStream(in));
                return;
            } catch (IOException e) {
                Timber.d("no asset " + ico);
            }
        }
        int res = getImageResource(context, ico);
        if (res != 0) imageView.setImageResource(res);
    }

    public static void loadImageInto(String hubId, int nodeShortId, byte appId, ImageView imageView, int backgroundColor,
                                     Context context, int defaultRes, boolean useSideDrawer,
                                     ImageView.ScaleType scaleType, boolean rotate) {
        loadImageInto(hubId, nodeShortId, appId, imageView, backgroundColor, context, defaultRes, useSideDrawer,
                scaleType, rotate, false, null, -1);
    }

    /**
     * Shows the picture of a node app (or of a hub, app 0 of node 0) for a state: its own picture
     * when it has one, else its icon, else defaultRes. controlled below 0 means the app's current
     * control. backgroundColor, a colour or a colour resource, is painted behind it unless 0; with
     * fade the picture fades in.
     */
    public static void loadImageInto(String hubId, int nodeShortId, byte appId, ImageView imageView, int backgroundColor,
                                     Context context, int defaultRes, boolean useSideDrawer,
                                     ImageView.ScaleType scaleType, boolean rotate, boolean fade,
                                     NodeApp app, int controlled) {
        if (imageView == null) return;
        int state = controlled >= 0 ? controlled : app != null ? app.getAppStatus().getCurrentControl() : 1;
        if (scaleType != null) imageView.setScaleType(scaleType);
        if (backgroundColor != 0) imageView.setBackgroundColor(resolveColor(context, backgroundColor));
        PersonalizationData pd = MemCache.INSTANCE.getPersonalizationData(hubId, nodeShortId, appId);
        Bitmap bitmap = null;
        if (pd != null && pd.isBin()) {
            try {
                bitmap = getBitmap(pd, state);
            } catch (UnsupportedEncodingException e) {
                Timber.w(e);
            }
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (pd != null && pd.getIco() != null) {
            imageView.setImageResource(getOnOffImageResource(context, pd.getIco(), state, App.getInstance().getNightModeEnabled()));
        } else {
            imageView.setImageResource(defaultRes);
        }
        if (fade) {
            imageView.setAlpha(0f);
            imageView.animate().alpha(1f).setDuration(300).start();
        }
    }

    private static int resolveColor(Context context, int colorOrRes) {
        try {
            if ("color".equals(context.getResources().getResourceTypeName(colorOrRes))) {
                return ContextCompat.getColor(context, colorOrRes);
            }
        } catch (Resources.NotFoundException e) {
            // a colour value, not a resource
        }
        return colorOrRes;
    }

    /** The colour that an RGB action's settings (11 red, 12 green, 13 blue, 14 alpha) make. */
    public static int getColorFromInts(int[] ints) {
        int r = 0, g = 0, b = 0, a = 255;
        for (int i = 0; ints != null && i + 1 < ints.length; i += 2) {
            switch (ints[i]) {
                case 11: r = ints[i + 1]; break;
                case 12: g = ints[i + 1]; break;
                case 13: b = ints[i + 1]; break;
                case 14: a = ints[i + 1]; break;
            }
        }
        return android.graphics.Color.argb(a, r, g, b);
    }

    /** Settings as they are stored on an action: each key followed by its value, in map order. */
    public static int[] mapToIntArray(Map<Integer, Integer> map) {
        int[] ints = new int[map.size() * 2];
        int i = 0;
        for (Map.Entry<Integer, Integer> e : map.entrySet()) {
            ints[i++] = e.getKey();
            ints[i++] = e.getValue();
        }
        return ints;
    }

    /** Saves a camera snapshot as a JPEG named by the time, in the camera's storage folder. */
    public static void savePicture(Bitmap bitmap, IpCamera camera) throws IOException {
        if (bitmap == null) return;
        File dir = new File(camera.storageLocation());
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    // ---- profile picture

    /**
     * Keeps the picked picture as the user's profile picture, uploads it to the app's storage
     * bucket, records its download address on the user and on the server, and asks the server to
     * tell the user's other devices.
     */
    public static void putprofilePic(final Uri picture) {
        new Thread(() -> {
            App app = App.getInstance();
            Customer user = app.getUser_2();
            if (user == null || user.getId() == null) return;
            File file = new File(app.getFilesDir(), PROFILE_PIC_FILE);
            try (InputStream in = app.getContentResolver().openInputStream(picture);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                StorageReference stored = FirebaseStorage.getInstance().getReference().child("profile_pics/" + user.getId() + ".jpg");
                Tasks.await(stored.putFile(Uri.fromFile(file)));
                String url = Tasks.await(stored.getDownloadUrl()).buildUpon()
                        .appendQueryParameter("t", String.valueOf(System.currentTimeMillis())).build().toString();
                user.setProfilePicUrl(url);
                app.saveUser(user);
                java.util.HashMap<String, String> change = new java.util.HashMap<>();
                change.put("profilePicUrl", url);
                AuthService service = ApiClient.getInstance().create(AuthService.class);
                service.updateUser(change).execute();
                service.profilePictureChange(user.getId().toString()).execute();
            } catch (IOException | RuntimeException | ExecutionException | InterruptedException e) {
                Timber.w(e);
            }
            de.greenrobot.event.EventBus.getDefault().post(new Events.RefreshView());
        }).start();
    }

    /** Fetches the user's profile picture address again, after it changed on another device. */
    public static void getprofilePicDownloadUrl() {
        new Thread(() -> {
            App app = App.getInstance();
            Customer user = app.getUser_2();
            if (user == null || user.getId() == null) return;
            try {
                Response<ArrayList<Customer>> response = ApiClient.getInstance().create(AuthService.class)
                        .getUserBasicInfo(user.getId().toString()).execute();
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    user.setProfilePicUrl(response.body().get(0).getProfilePicUrl());
                    app.saveUser(user);
                    de.greenrobot.event.EventBus.getDefault().post(new Events.RefreshView());
                }
            } catch (IOException | RuntimeException e) {
                Timber.w(e);
            }
        }).start();
    }

    // ---- dates and text

    public static String getSimpleDate(Date date) {
        return date == null ? "" : new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
    }

    public static String getSimpleTimestampString(Date date) {
        return date == null ? "" : new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(date);
    }

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public static String getCurrentTimeInIst() {
        return com.solvonor.android.localloop.utils.Utils.getCurrentTimeInIst();
    }

    /** "st", "nd", "rd" or "th", as in 1st, 22nd, 13th. */
    public static String getDayOfMonthSuffix(int n) {
        if (n >= 11 && n <= 13) return "th";
        switch (n % 10) {
            case 1: return "st";
            case 2: return "nd";
            case 3: return "rd";
            default: return "th";
        }
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }

    /** A command typed as hex bytes separated by spaces ("0A 1F 03") as characters. */
    public static char[] converToChars(String hex) {
        String[] parts = hex.trim().split("\\s+");
        char[] chars = new char[parts.length];
        for (int i = 0; i < parts.length; i++) {
            chars[i] = (char) Integer.parseInt(parts[i], 16);
        }
        return chars;
    }

    public static String toHex(byte[] bytes) {
        return com.solvonor.android.localloop.utils.Utils.toHex(bytes);
    }

    public static byte[] concat(byte[] first, byte[] second) {
        return com.solvonor.android.localloop.utils.Utils.addAll(first, second);
    }

    /** The operation that undoes a toggle: 0 after 1, 1 after anything else. */
    public static int getToggleOperation(int operation) {
        return operation == 1 ? 0 : 1;
    }

    /** The two-letter country of the network, else of the SIM, else of the locale, in capitals. */
    public static String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String cc = tm != null ? tm.getNetworkCountryIso() : null;
        if (TextUtils.isEmpty(cc) && tm != null) cc = tm.getSimCountryIso();
        if (TextUtils.isEmpty(cc)) cc = Locale.getDefault().getCountry();
        return cc.toUpperCase(Locale.US);
    }

    /** Suggests the e-mail addresses of the accounts on this device and of the signed-in user. */
    public static ArrayAdapter<String> getEmailAddressAdapter(Context context) {
        LinkedHashSet<String> emails = new LinkedHashSet<>();
        Customer user = App.getInstance().getUser_2();
        if (user != null && isValidEmail(user.getEmailId())) emails.add(user.getEmailId());
        try {
            for (Account account : AccountManager.get(context).getAccounts()) {
                if (isValidEmail(account.name)) emails.add(account.name);
            }
        } catch (SecurityException e) {
            Timber.w(e);
        }
        return new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<>(emails));
    }

    public static PlaceActivityLog toNodeData(String hubId, int nodeShortId, byte appId, int actionId, NodeDataType type,
                                              Date when, String otherData, String performedBy) {
        PlaceActivityLog.Builder builder = PlaceActivityLog.newBuilder()
                .setType(type.name())
                .setNodeId(nodeShortId)
                .setAppId(appId)
                .setActionId(actionId)
                .setCapturedAt((when != null ? when : new Date()).getTime());
        if (hubId != null) builder.setHubId(hubId);
        if (otherData != null) builder.setOtherData(otherData);
        if (performedBy != null) builder.setPerformedBy(performedBy);
        return builder.build();
    }

    // ---- device, network and files

    public static boolean isPreLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /** True while the app runs on Firebase Test Lab's devices. */
    public static boolean isFirebaseTestLab() {
        return "true".equals(Settings.System.getString(App.getInstance().getContentResolver(), "firebase.test.lab"));
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static boolean isAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void showPlayStoreListing(String packageName, Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** The SSID of the Wi-Fi network the phone is on, without quotes; null when there is none. */
    public static String getWifiSsid() {
        WifiManager wm = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) return null;
        return WizardWifiManager.removeSSIDQuotes(info.getSSID());
    }

    /** Asks for fresh scan results, delivered by the SCAN_RESULTS_AVAILABLE_ACTION broadcast. */
    public static void scanWifi() {
        WifiManager wm = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            wm.startScan();
        }
    }

    /**
     * A UDP socket that goes out through Wi-Fi, even when mobile data is the default network; on no
     * Wi-Fi (as with the phone's own hotspot) it uses the default route.
     */
    public static DatagramSocket createDatagramSocketOnWifi() throws IOException {
        DatagramSocket socket = new DatagramSocket();
        Network wifi = com.solvonor.android.localloop.utils.Utils.getWifiNetwork();
        if (wifi != null) {
            try {
                wifi.bindSocket(socket);
            } catch (IOException | RuntimeException e) {
                socket.close();
                throw e;
            }
        }
        return socket;
    }

    /** Bytes taken by a file, or by all the files under a folder. */
    public static long getSize(File file) {
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getSize(child);
        }
        return size;
    }

    /** Trims the log files to their size limit, off the main thread. */
    public static void cleanUpFileLogger() {
        App app = App.getInstance();
        app.startService(new Intent(app, UtilityService.class).putExtra("type", UtilityService.TYPE_CLEANUP));
    }

    /** Fetches a customer's name and contact in the background, unless one fetch already waits. */
    public static void enqueueCustInfoFetch(String custId) {
        Data data = new Data.Builder().putString("custId", custId).build();
        WorkManager.getInstance(App.getInstance()).enqueueUniqueWork("cust_info_" + custId,
                ExistingWorkPolicy.KEEP, EgluWorker.iNetWorkRequest(GetCustInfoJob.class, data));
    }

    public static void refreshRules() {
        ServerUtils.INSTANCE.refreshIfttts();
    }

    // ---- logging

    public static void logStacktrace(String msg) {
        Timber.d(new Exception("thread: " + Thread.currentThread().getName()), msg);
    }

    public static void logTimestamp(String tag) {
        Timber.d(tag + " at " + format(new Date()) + " (" + System.currentTimeMillis() + ")");
    }

    /** Reports a problem that does not stop the app to crash reporting, and logs it. */
    public static void logNonFatal(String msg) {
        Timber.w(msg);
        try {
            FirebaseCrashlytics.getInstance().recordException(new Exception(msg));
        } catch (RuntimeException e) {
            Timber.w(e, "crash reporting unavailable");
        }
    }

    /**
     * Answers the developer's request for logs: a notification whose tap lets the user send the
     * latest log file as text.
     */
    public static void sendLogsToDeveloper() {
        App app = App.getInstance();
        File log = new File(app.getFilesDir(), "logs/my-log-latest.html");
        StringBuilder text = new StringBuilder(getDeviceInfo()).append('\n');
        if (log.exists()) {
            try (InputStream in = new FileInputStream(log)) {
                byte[] bytes = new byte[(int) Math.min(log.length(), MAX_LOG_CHARS)];
                in.skip(Math.max(0, log.length() - bytes.length));
                int n = in.read(bytes);
                text.append(new String(bytes, 0, Math.max(n, 0), "UTF-8"));
            } catch (IOException e) {
                Timber.w(e);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, app.getString(R.string.app_name) + " logs")
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, app.getString(R.string.send_logs)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = getNotification(app.getString(R.string.send_logs), app.getString(R.string.send_logs_msg))
                .setContentIntent(PendingIntent.getActivity(app, 570, chooser, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true);
        notify(570, builder.build());
    }

    // ---- notifications

    /** A notification on the default channel with the app's icon and colour; a null title is the app name. */
    public static NotificationCompat.Builder getNotification(String title, String msg) {
        App app = App.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationHelper.getInstance();
        return new NotificationCompat.Builder(app, DEFAULT_CHANNEL)
                .setSmallIcon(R.drawable.ic_stat_notify_default)
                .setColor(ContextCompat.getColor(app, R.color.theme_primary))
                .setContentTitle(title != null ? title : app.getString(R.string.app_name))
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
    }

    /**
     * Notifies an activity-log entry: its text, the node app's tone (its own channel on Android O
     * and later), and a tap that opens what the entry is about, else the home screen. Nothing when
     * the entry has no text or notifications are off.
     */
    public static void showNotification(PlaceActivityLog log) {
        App app = App.getInstance();
        String text = PlaceActivityLogExtKt.getUpdateText(log);
        if (TextUtils.isEmpty(text)) return;
        String tone;
        try {
            tone = PlaceActivityLogExtKt.getManagedTone(log);
        } catch (NotificationDisabledException e) {
            return;
        }
        String key = MemCache.INSTANCE.getKey(log.getHubId(), log.getNodeId(), (byte) log.getAppId());
        NotificationCompat.Builder builder = getNotification(null, text).setAutoCancel(true);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (key != null && nm.getNotificationChannel(key) != null) builder.setChannelId(key);
        } else if (tone != null) {
            builder.setSound(NotificationHelper.toneUri(tone));
        }
        Object target = PlaceActivityLogExtKt.getIntent(log, app);
        Intent intent = target instanceof Intent ? (Intent) target : new Intent(app, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentIntent(PendingIntent.getActivity(app, text.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        int id = key != null ? key.hashCode() : text.hashCode();
        // dismissed, the notifications up to this one are read (the unread badges count the later ones)
        builder.setDeleteIntent(PendingIntent.getBroadcast(app, id, new Intent(app, NotificationDismissReceiver.class)
                .putExtra("last_notifications_dismiss_time", (long) log.getCapturedAt()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        MemCache.INSTANCE.putNotificationTime(key, (long) log.getCapturedAt());
        notify(id, builder.build());
    }

    /** Notifies a command that the hub could not carry out; a tap opens the home screen. */
    public static void showNotificationForFailure(String msg, Long ts, String hubId) {
        App app = App.getInstance();
        NotificationCompat.Builder builder = getNotification(null, msg).setAutoCancel(true);
        if (ts != null) builder.setWhen(ts).setShowWhen(true);
        Intent intent = new Intent(app, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentIntent(PendingIntent.getActivity(app, 109, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        notify(hubId != null ? hubId.hashCode() + 1 : 109, builder.build());
    }

    private static void notify(int id, Notification notification) {
        NotificationManager nm = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.notify(id, notification);
    }
}

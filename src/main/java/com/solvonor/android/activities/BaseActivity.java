package com.solvonor.android.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.enums.AccessType;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.math.BigInteger;

import timber.log.Timber;

/**
 * Base of every screen: the toolbar with its up button, snackbar messages ("croutons"), launches
 * that wait for a runtime permission, and the EventBus registration while the screen is started,
 * so subclasses receive their onEventMainThread(Events.X) calls.
 */
@SuppressLint("Registered")
public class BaseActivity extends SplitBaseActivity {

    /**
     * Result of PermissionSeekingActivity, which replays or drops the parked launch.
     */
    private static final int REQUEST_CODE_PERMISSION_SEEKING = 501;
    /**
     * Runtime request made by requestPermission(String, Runnable).
     */
    private static final int REQUEST_CODE_PERMISSION_ACTION = 502;
    /**
     * Time after a command in which a status that is still dirty is fetched again.
     */
    private static final long DIRT_STATE_RESET_DELAY = 5000L;

    protected final String TAG = getClass().getSimpleName();

    private Intent pendingIntentForPostPermissionLaunch;
    /**
     * Null means the parked intent is replayed with startActivity.
     */
    private Integer pendingIntentRequestCode;
    private Runnable pendingPermissionAction;
    private Snackbar crouton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dirtStateReset = new Runnable() {
        @Override
        public void run() {
            App.getInstance().checkAppsStatus();
        }
    };

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A screen that set its own action bar keeps it.
        Toolbar toolbar = getToolbar();
        if (toolbar != null && getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(dirtStateReset);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (canNavigateBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Screens with unsaved changes return false and tell the user how to leave.
     */
    public boolean canNavigateBack() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE_PERMISSION_SEEKING) {
            // Replays the launch parked by startActivity...WithPermission once the permission is
            // held; any other result drops it.
            Intent intent = pendingIntentForPostPermissionLaunch;
            Integer code = pendingIntentRequestCode;
            pendingIntentForPostPermissionLaunch = null;
            pendingIntentRequestCode = null;
            if (resultCode == RESULT_OK && intent != null) {
                if (code != null) {
                    startActivityForResult(intent, code);
                } else {
                    startActivity(intent);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION_ACTION) {
            Runnable action = pendingPermissionAction;
            pendingPermissionAction = null;
            if (action != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                action.run();
            }
        }
    }

    /**
     * Messages posted for the user from anywhere in the app.
     */
    public void onEventMainThread(Events.Notify event) {
        showCrouton(event.getMsg());
    }

    @Nullable
    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }

    public void setBackAsCloseIcon() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        } else if (getToolbar() != null) {
            getToolbar().setNavigationIcon(R.drawable.ic_close);
        }
    }

    /**
     * Draws the content under a translucent status bar when the user enabled it.
     */
    public void enableTranslucencyIfAvailable() {
        if (App.getInstance().isSystemBarsTranslucencyEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Plays the tone the user chose for the app's notifications; nothing when they are off.
     */
    public void playTone(NodeApp app) {
        try {
            String tone = app.getManagedTone();
            if (!TextUtils.isEmpty(tone)) {
                Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(tone));
                if (ringtone != null) {
                    ringtone.play();
                }
            }
        } catch (Throwable t) {
            Timber.w(t);
        }
    }

    /**
     * After a command the app shows the status as dirty until the hub reports it; the status is
     * fetched again a while after the last command, which clears what no report confirmed.
     */
    public void requestDirtStateReset() {
        handler.removeCallbacks(dirtStateReset);
        handler.postDelayed(dirtStateReset, DIRT_STATE_RESET_DELAY);
    }

    public void showHelpCenter() {
        startActivity(new Intent(this, SupportCenterActivity.class));
    }

    /**
     * Offers the e-mail addresses of the device's accounts in the screen's emailEditText.
     */
    public void requestEmailsForAutoFillWithCheck() {
        requestPermission(Manifest.permission.GET_ACCOUNTS, new Runnable() {
            @Override
            public void run() {
                View view = findViewById(R.id.emailEditText);
                if (view instanceof AutoCompleteTextView) {
                    ((AutoCompleteTextView) view).setAdapter(Utils.getEmailAddressAdapter(BaseActivity.this));
                }
            }
        });
    }

    public void requestPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    /**
     * Runs the action at once when the permission is held, else after the user grants it.
     */
    public void requestPermission(String permission, Runnable onGranted) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            onGranted.run();
        } else {
            pendingPermissionAction = onGranted;
            requestPermission(permission, REQUEST_CODE_PERMISSION_ACTION);
        }
    }

    /**
     * Starts the intent now if the permission is held, else after PermissionSeekingActivity got
     * it.
     *
     * @param permissionRationale tells the user why the permission is needed
     */
    public void startActivityWithPermission(String permissionRationale, String permission, Intent intent) {
        launchWithPermission(permissionRationale, permission, intent, null);
    }

    public void startActivityForResultWithPermission(String permissionRationale, String permission, Intent intent, int requestCode) {
        launchWithPermission(permissionRationale, permission, intent, requestCode);
    }

    private void launchWithPermission(String permissionRationale, String permission, Intent intent, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            pendingIntentForPostPermissionLaunch = null;
            pendingIntentRequestCode = null;
            if (requestCode != null) {
                startActivityForResult(intent, requestCode);
            } else {
                startActivity(intent);
            }
        } else {
            pendingIntentForPostPermissionLaunch = intent;
            pendingIntentRequestCode = requestCode;
            Intent seek = new Intent(this, PermissionSeekingActivity.class);
            seek.putExtra(PermissionSeekingActivity.PERMISSION, permission);
            seek.putExtra(PermissionSeekingActivity.PERMISSION_RATIONALE, permissionRationale);
            startActivityForResult(seek, REQUEST_CODE_PERMISSION_SEEKING);
        }
    }

    /**
     * Opens the system page of this app, where denied permissions can be granted.
     */
    public void showAppPermissionsScreen() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * isReadOnly(placeId) of the selected place.
     */
    public boolean isReadOnly() {
        return isReadOnly(App.getInstance().getSelectedPlaceId());
    }

    /**
     * True, with a message, when the user may only look at the place.
     */
    public boolean isReadOnly(BigInteger placeId) {
        if (MemCache.INSTANCE.accessType(placeId) == AccessType.READ_ONLY) {
            showCrouton("Sorry! You cannot modify this.");
            return true;
        }
        return false;
    }

    public void alert(String title, String msg) {
        alert(title, msg, null);
    }

    /**
     * With a listener the dialog asks OK or Cancel; without one it only informs.
     */
    public void alert(String title, String msg, @Nullable DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DayNightDialogStyle);
        builder.setTitle(title).setMessage(msg).setPositiveButton(R.string.ok, listener);
        if (listener != null) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.create().show();
    }

    public void showCrouton(CharSequence msg) {
        showCroutonMain(msg, null, null, Snackbar.LENGTH_LONG);
    }

    public void showCrouton(@StringRes int msg) {
        showCrouton(getString(msg));
    }

    public void showCrouton(CharSequence msg, String actionLabel, View.OnClickListener action) {
        showCroutonMain(msg, actionLabel, action, Snackbar.LENGTH_LONG);
    }

    public Snackbar showCroutonIndefinite(CharSequence msg) {
        return showCroutonMain(msg, null, null, Snackbar.LENGTH_INDEFINITE);
    }

    /**
     * Shows the message in a snackbar, in the layout's coordinatorLayout when it has one.
     */
    public Snackbar showCroutonMain(CharSequence msg, String actionLabel, View.OnClickListener action, int duration) {
        View anchor = findViewById(R.id.coordinatorLayout);
        if (anchor == null) {
            anchor = findViewById(android.R.id.content);
        }
        crouton = Snackbar.make(anchor, msg == null ? "" : msg, duration);
        if (action != null) {
            crouton.setAction(actionLabel, action);
        }
        crouton.show();
        return crouton;
    }

    /**
     * The security of a Wi-Fi network seen in the last scan, as the position in the hub's
     * encryption list (0 open, 1 WEP, 2 WPA/WPA2, 3 enterprise); null when the network isn't there.
     */
    @Nullable
    public Byte getSecurityType(String ssid) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wifiManager == null || ssid == null) {
            return null;
        }
        String name = ssid.replace("\"", "");
        for (ScanResult result : wifiManager.getScanResults()) {
            if (name.equals(result.SSID)) {
                String capabilities = result.capabilities;
                if (capabilities.contains("EAP")) {
                    return 3;
                } else if (capabilities.contains("WPA")) {
                    return 2;
                } else if (capabilities.contains("WEP")) {
                    return 1;
                }
                return 0;
            }
        }
        return null;
    }

    public void hideCrouton() {
        if (crouton != null) {
            crouton.dismiss();
            crouton = null;
        }
    }
}

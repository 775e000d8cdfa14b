/*
 * Builds and drives the app's navigation drawer and the account actions reached from it.
 * populateNavDrawer fixes the item order in the static mNavDrawerItems list. createNavDrawerItems
 * then inflates one row per id into the header's item container and keeps weak references to the
 * rows, so setSelectedNavDrawerItem can restyle them later. A row click goes through
 * onNavDrawerItemClicked to a screen launcher or a dialog. Sign-out is a chain: a confirmation
 * dialog, local teardown, a background Google and server sign-out, and on success a selective wipe
 * of app files followed by a process restart.
 */
package com.solvonor.android.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.norletra.android.R;
import com.squareup.picasso.Picasso;
import com.solvonor.android.App;
import com.solvonor.android.activities.AboutUs2Activity;
import com.solvonor.android.activities.AppSettingsActivity;
import com.solvonor.android.activities.BaseActivity;
import com.solvonor.android.activities.ConfigureHubIntroActivity;
import com.solvonor.android.activities.DiscoveryActivity;
import com.solvonor.android.activities.FaqActivity;
import com.solvonor.android.activities.NodesTourActivity;
import com.solvonor.android.activities.NuxActivity;
import com.solvonor.android.activities.SupportCenterActivity;
import com.solvonor.android.activities.utils.GeoFencingManager;
import com.solvonor.android.data.enums.AppSettingType;
import com.solvonor.android.data.objects.Customer;
import com.solvonor.android.data.services.InstallationService;
import com.solvonor.android.localloop.LocalLoopChannel;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class NavDrawerUtils {

    /**
     * Held weakly so this static field does not keep a finished activity's view tree from being
     * garbage collected; replaced on each createNavDrawerItems call.
     */
    private static WeakReference<ViewGroup> mDrawerItemsListContainer;
    /**
     * Negative ids are markers: -1 means no selected item, and -2 and -3 are separator rows. Ids 0
     * to 6 double as indexes into NAVDRAWER_TITLE_RES_ID and NAVDRAWER_ICON_RES_ID, so those
     * arrays must list their entries in this numeric order.
     */
    protected static final int NAVDRAWER_ITEM_INVALID = -1;
    protected static final int NAVDRAWER_ITEM_SEPARATOR = -2;
    protected static final int NAVDRAWER_ITEM_SEPARATOR_SPECIAL = -3;
    protected static final int NAVDRAWER_ITEM_CALL_CUSTOMER_CARE = 0;
    protected static final int NAVDRAWER_ITEM_FAQS = 1;
    protected static final int NAVDRAWER_ITEM_HELP = 2;
    protected static final int NAVDRAWER_ITEM_SETTINGS = 3;
    protected static final int NAVDRAWER_ITEM_ABOUT = 4;
    protected static final int NAVDRAWER_ITEM_SIGNOUT = 5;
    protected static final int NAVDRAWER_ITEM_DISCOVER = 6;
    private static final int NAVDRAWER_LAUNCH_DELAY = 250;
    private static final int MAIN_CONTENT_FADEOUT_DURATION = 150;
    private static final int MAIN_CONTENT_FADEIN_DURATION = 250;
    /**
     * Indexed directly by item id; for example NAVDRAWER_ITEM_ABOUT (4) picks about_us_label. A
     * new item id needs an entry at the matching position here and in the icon array.
     */
    private static final int[] NAVDRAWER_TITLE_RES_ID = new int[]{
            R.string.call_customer_care, // Call us
            R.string.faqs, // FAQs
            R.string.help,// Help
            R.string.action_settings, // Settings
            R.string.about_us_label,
            R.string.signout,
            R.string.discovery,

    };
    private static final int[] NAVDRAWER_ICON_RES_ID = new int[]{
            R.drawable.ic_contact_support, // Call us
            R.drawable.ic_action_faq, // FAQs
            R.drawable.ic_action_help,
            R.drawable.ic_action_settings, // Settings
            R.drawable.ic_settings_about_eglu,
            R.drawable.ic_action_logout,
            R.drawable.ic_explore,
    };
    /**
     * Ids of the rows to show, in display order. populateNavDrawer rebuilds it and
     * setSelectedNavDrawerItem reads it by index, so it must stay parallel to mNavDrawerItemViews.
     */
    private static ArrayList<Integer> mNavDrawerItems = new ArrayList<>();
    private static WeakReference<View>[] mNavDrawerItemViews = null;
    /**
     * Shared by googleSignOut, which calls it directly on its worker thread rather than through
     * Retrofit's enqueue. A successful HTTP status wipes local account data and restarts the
     * process; any other status or a failure only posts a notice and leaves the app's files in
     * place.
     */
    private static retrofit2.Callback<Boolean> signOutCallback = new retrofit2.Callback<Boolean>() {
        @Override
        public void onFailure(Call<Boolean> call, Throwable t) {
            EventBus.getDefault().post(new Events.Notify("Failed to signout. Try again."));
        }

        @Override
        public void onResponse(Call<Boolean> call, Response<Boolean> response) {
            if (response.isSuccessful()) {
                Boolean responseBody = response.body();
                // cleanUpAccount ends with a process restart, so nothing after this call should be
                // relied on.
                cleanUpAccount();
            } else {
                EventBus.getDefault().post(new Events.Notify("Failed to signout. Try again."));
            }
        }
    };
    private LinearLayout mAccountListContainer;

    /**
     * Asks for confirmation first because signOut leads to a wipe of local data. Only the positive
     * button proceeds; cancel dismisses with no action.
     */
    public static void alertSignOut(FragmentActivity activity) {

        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    signOut(activity);
                }
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.DayNightDialogStyle).setTitle(R.string.signout_confirm_message).setPositiveButton("Sign Out", click).setNegativeButton(android.R.string.cancel, null).create();
        dialog.show();
    }

    /**
     * ACTION_DIAL opens the dialer pre-filled with the number from resources without placing the
     * call. If no app handles it, the catch block casts the context to BaseActivity to show a
     * message, so callers must pass a BaseActivity.
     */
    private static void callCustomerCare(Context activity) {
        try {
            EventLogger.clog("call_customer_care");
            final Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse(activity.getString(R.string.customer_care_number)));
            activity.startActivity(callIntent);
        } catch (Exception e) {
            ((BaseActivity) activity).showCrouton("Dialer app not found");
        }
    }

    /**
     * List positions map to actions by index in the listener below: 0 opens the product tour and 1
     * the hub configuration tour.
     */
    public static void chooseHelpTopic(final BaseActivity activity) {

        final String[] items = new String[]{"eGlu Tour", "Configure Hub Tour"};

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        openProductTour(activity);
                        break;
                    case 1:
                        openHubConfigTour(activity);
                        break;
                    case 2:
                        openDeviceInfoTour(activity);
                        break;
                    case 3:
                        openFeedbackDialog(activity);
                        break;
                }
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.DayNightDialogStyle).setTitle("Choose a topic").setItems(items, listener).setNegativeButton(android.R.string.cancel, null).create();
        dialog.show();
    }

    /**
     * Runs from the sign-out callback on a background thread, so it uses the application context
     * rather than an activity. Deletion starts at the parent of the files directory, which is the
     * app's whole data directory, but shouldDelete limits removal to matching paths. The restart
     * then rebuilds state from whatever is left.
     */
    public static void cleanUpAccount() {
        final Context c = App.getInstance();
        deleteRecursive(c.getFilesDir().getParentFile());
        restartApp(c);
    }

    /**
     * Needs mNavDrawerItems filled first, which populateNavDrawer does. If the container lacks
     * navdrawer_items_list, nothing is built and the previous row references are kept.
     */
    private static void createNavDrawerItems(View container, Activity activity) {
        mDrawerItemsListContainer = new WeakReference<>((ViewGroup) container.findViewById(R.id.navdrawer_items_list));

        if (mDrawerItemsListContainer.get() == null) {
            return;
        }
        // Sized to the current item list so that index i here matches mNavDrawerItems.get(i).
        mNavDrawerItemViews = new WeakReference[mNavDrawerItems.size()];
        View[] a = new View[mNavDrawerItems.size()];
        for (int i = 0; i < a.length; i++) {
            mNavDrawerItemViews[i] = new WeakReference<View>(a[i]);

        }
        // Clearing first lets repeated calls rebuild the rows instead of appending duplicates.
        mDrawerItemsListContainer.get().removeAllViews();
        int i = 0;
        final LayoutInflater layoutInflater = LayoutInflater.from(activity);
        for (int itemId : mNavDrawerItems) {
            mNavDrawerItemViews[i] = new WeakReference<>(makeNavDrawerItem(itemId, mDrawerItemsListContainer.get(), layoutInflater));
            mDrawerItemsListContainer.get().addView(mNavDrawerItemViews[i].get());
            ++i;
        }

    }

    /**
     * Children are visited before their parent, so a matching directory is emptied before its own
     * delete is tried. File.delete fails on a non-empty directory, so a kept file inside a matched
     * folder leaves that folder in place. Each path and its outcome is logged.
     */
    private static void deleteRecursive(@NonNull File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        boolean shouldDelete = shouldDelete(fileOrDirectory);
        boolean deleted = false;
        if (shouldDelete) {
            deleted = fileOrDirectory.delete();
        }
        Timber.d("deleteRecursive: " + fileOrDirectory.getAbsolutePath() + " DELETE: " + shouldDelete + " ISDELETED: " + deleted);
    }

    /**
     * Separator ids return at once, so their view is never searched for an icon or a title.
     */
    private static void formatNavDrawerItem(View view, int itemId, boolean selected) {

        if (isSeparator(itemId)) {
            return;
        }
        ImageView iconView = view.findViewById(R.id.icon);
        TextView titleView = view.findViewById(R.id.title);
        final Resources res = App.getInstance().getResources();

        int textColor = selected ? res.getColor(R.color.color_on_surface) : res.getColor(R.color.color_on_surface);

        titleView.setTextColor(textColor);

    }

    /**
     * Both blockingConnect and Retrofit's execute block the calling thread, so the whole sequence
     * runs on a new thread rather than the UI thread. Google sign-out comes first, and the server
     * sign-out of this installation is attempted only when the Google client connected.
     */
    private static void googleSignOut() {

        Thread thread = new Thread() {
            public void run() {

                GoogleApiClient googleApiClient = new GoogleApiClient.Builder(App.getInstance()).addApi(Auth.GOOGLE_SIGN_IN_API).build();
                googleApiClient.blockingConnect();

                if (googleApiClient.isConnected()) {

                    Auth.GoogleSignInApi.signOut(googleApiClient);
                    try {
                        // Identifies the installation by App.getRegId(); the response is handed to
                        // signOutCallback on this worker thread.
                        retrofit2.Call<Boolean> call = ApiClient.getInstance().create(InstallationService.class).signOutInstallation(App.getRegId());
                        retrofit2.Response<Boolean> response = call.execute();
                        signOutCallback.onResponse(call, response);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A null call and a null throwable are passed because onFailure ignores
                        // both and only posts the notice.
                        signOutCallback.onFailure(null, null);
                    }

                } else {
                    Timber.d("GoogleSignout failed");
                    signOutCallback.onFailure(null, null);
                }
            }
        };

        thread.start();
    }

    /**
     * Always returns -1, which no drawer id equals, so makeNavDrawerItem treats every row as
     * unselected.
     */
    protected static int getSelfNavDrawerItem() {
        return NAVDRAWER_ITEM_INVALID;
    }

    /**
     * Choice indexes map by position to the entries of R.array.cc_options: 0 starts a chat through
     * startWhatsAppMsg and 1 opens the dialer. The array's entry order must stay in step with
     * these cases.
     */
    public static void handleCustomerCare(final Context activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DayNightDialogStyle);
        builder.setTitle("How do you want to reach eGlu support?");
        builder.setItems(R.array.cc_options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        startWhatsAppMsg(activity);
                        break;
                    case 1:
                        callCustomerCare(activity);
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * A null context is ignored. The customer care drawer row lands here and opens the support
     * center rather than a dialer.
     */
    private static void handleSupport(Context activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, SupportCenterActivity.class));
        }
    }

    private static boolean isSeparator(int itemId) {
        return itemId == NAVDRAWER_ITEM_SEPARATOR || itemId == NAVDRAWER_ITEM_SEPARATOR_SPECIAL;
    }

    private static void launchAboutScreen(Context activity) {
        activity.startActivity(new Intent(activity, AboutUs2Activity.class));
    }

    private static void launchDiscoverScreen(Context activity) {
        activity.startActivity(new Intent(activity, DiscoveryActivity.class));
    }

    private static void launchSettings(final Context c) {
        EventLogger.clog("visit_settings");
        c.startActivity(new Intent(c, AppSettingsActivity.class));
    }

    /**
     * Separators get their own layout and are returned bare, with no click listener. Every other
     * id gets an icon, a title and a click handler.
     */
    private static View makeNavDrawerItem(final int itemId, ViewGroup container, LayoutInflater inflater) {
        boolean selected = getSelfNavDrawerItem() == itemId;

        int layoutToInflate = 0;
        if (itemId == NAVDRAWER_ITEM_SEPARATOR || itemId == NAVDRAWER_ITEM_SEPARATOR_SPECIAL) {
            layoutToInflate = R.layout.navdrawer_separator;
        } else {
            layoutToInflate = R.layout.navdrawer_item;
        }
        // attachToRoot is false because createNavDrawerItems adds the view itself; the parent is
        // passed only so the layout params are resolved against it.
        View convertView = inflater.inflate(layoutToInflate, container, false);
        if (isSeparator(itemId)) {
            // we are done
            return convertView;
        }

        ImageView iconView = convertView.findViewById(R.id.icon);
        TextView titleView = convertView.findViewById(R.id.title);

        // Out-of-range ids fall back to 0, which hides the icon. Ids 0 to 6 resolve directly; for
        // example NAVDRAWER_ITEM_SETTINGS (3) gets ic_action_settings and action_settings.
        int iconId = itemId >= 0 && itemId < NAVDRAWER_ICON_RES_ID.length ? NAVDRAWER_ICON_RES_ID[itemId] : 0;
        int titleId = itemId >= 0 && itemId < NAVDRAWER_TITLE_RES_ID.length ? NAVDRAWER_TITLE_RES_ID[itemId] : 0;
        // set icon and text
        iconView.setVisibility(iconId > 0 ? View.VISIBLE : View.GONE);
        if (iconId > 0) {
            iconView.setImageResource(iconId);
        }
        titleView.setText(App.getInstance().getString(titleId));
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The inflater was created from the activity, so its context is that activity,
                // which the sign-out branch casts to FragmentActivity.
                onNavDrawerItemClicked(v, itemId, inflater.getContext());
            }
        });

        return convertView;


    }

    /**
     * Only ids that populateNavDrawer places in the drawer have cases here; any other id matches
     * no case and does nothing. Because of the cast, the context must be a FragmentActivity for
     * the sign-out row.
     */
    private static void onNavDrawerItemClicked(View view, final int itemId, final Context c) {

        switch (itemId) {
            case NAVDRAWER_ITEM_CALL_CUSTOMER_CARE:
                handleSupport(c);
                break;
            case NAVDRAWER_ITEM_SETTINGS:
                launchSettings(c);
                break;
            case NAVDRAWER_ITEM_SIGNOUT:

                alertSignOut((FragmentActivity) c);
                break;
            case NAVDRAWER_ITEM_ABOUT:
                launchAboutScreen(c);
                break;
            case NAVDRAWER_ITEM_DISCOVER:
                launchDiscoverScreen(c);
        }

    }

    public static void openDeviceInfoTour(BaseActivity activity) {
        EventLogger.clog("visit_devices_info_tour");
        Intent intent = new Intent(activity, NodesTourActivity.class);
        activity.startActivity(intent);
    }

    public static void openFaqs(Context context) {
        EventLogger.clog("visit_faq");
        Intent intent = new Intent(context, FaqActivity.class);
        context.startActivity(intent);
    }

    private static void openFeedbackDialog(BaseActivity activity) {
        activity.showHelpCenter();
    }

    private static void openHubConfigTour(Context activity) {
        EventLogger.clog("visit_hub_config_tour");
        Intent intent = new Intent(activity, ConfigureHubIntroActivity.class);
        activity.startActivity(intent);
    }

    public static void openProductTour(Context activity) {
        EventLogger.clog("visit_product_tour");
        final Intent intent = new Intent(activity, NuxActivity.class);
        intent.putExtra("auto_close", false);
        activity.startActivity(intent);
    }

    /**
     * Entry point for drawer setup: it fixes the row order, builds the rows, fills the profile
     * block and wires the dark-mode toggle. Any Throwable from these steps is logged as a warning,
     * so a header missing some of these views leaves the drawer partly filled instead of crashing
     * the caller.
     */
    public static void populateNavDrawer(final View header, final Activity activity) {

        setupHubSelectionView(header, activity);

        // Cleared first so repeated calls do not duplicate rows. The order added is the order
        // shown, with the special separator placed just above sign-out.
        mNavDrawerItems.clear();
        mNavDrawerItems.add(NAVDRAWER_ITEM_SETTINGS);
        mNavDrawerItems.add(NAVDRAWER_ITEM_DISCOVER);
        mNavDrawerItems.add(NAVDRAWER_ITEM_CALL_CUSTOMER_CARE);
        mNavDrawerItems.add(NAVDRAWER_ITEM_ABOUT);
        mNavDrawerItems.add(NAVDRAWER_ITEM_SEPARATOR_SPECIAL);
        mNavDrawerItems.add(NAVDRAWER_ITEM_SIGNOUT);

        try {
            createNavDrawerItems(header, activity);
            setupProfile(header, activity);

            final ToggleButton toggleDarkMode = (ToggleButton) header.findViewById(R.id.toggleDarkMode);
            // Set before the listener is attached, so restoring the saved state does not fire a
            // change or a server sync.
            toggleDarkMode.setChecked(App.getInstance().getNightModeEnabled());
            toggleDarkMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Saves the choice locally and applies it app-wide through AppCompatDelegate.
                    // It then sends the choice to the server, keyed by the enum name, with the
                    // value "true" or "false".
                    App.getInstance().setNightModeEnabled(b);
                    if (b) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    }
                    String key = AppSettingType.NIGHT_MODE_ENABLED.name();
                    ServerUtils.INSTANCE.syncAppSettingWithServer(key, Collections.singletonMap(key, String.valueOf(b)));

                }
            });

        } catch (Throwable e) {
            Timber.w(e);
        }

    }

    /**
     * Schedules the app's launcher activity to start in a fresh, cleared task 200 ms from now.
     * Because the alarm is held by the system, it can fire even if this process has ended by then.
     * FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code, so only the
     * latest schedule fires.
     */
    public static void rescheduleHomeScreenLaunch(final Context context) {
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pending = PendingIntent.getActivity(context,
                123456, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC fires by wall-clock time and does not wake a sleeping device.
        alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 200, pending);
    }

    /**
     * ProcessPhoenix relaunches the app's default activity in a new process and ends the current
     * one.
     */
    public static void restartApp(final Context c) {
        ProcessPhoenix.triggerRebirth(c);
    }

    /**
     * Missing URLs fall back to bundled placeholder images. coverPic may be null when the header
     * has no cover view; in that case only the profile picture is set.
     */
    private static void setProfilePic(final ImageView profilePic, final ImageView coverPic, final Customer customer, final Activity activity) {
        Timber.d("setProfilePic: " + MemCache.INSTANCE.getProfilePicUrl());
        Timber.d("setCoverPic: " + customer.getCoverPicUrl());
        Picasso picasso = Picasso.with(activity);
        picasso.setLoggingEnabled(false);
        if (customer.getProfilePicUrl() != null) {
            picasso.load(customer.getProfilePicUrl()).into(profilePic);
        } else {
            profilePic.setImageResource(R.drawable.person_image_empty);
        }
        if (coverPic != null) {
            if (customer.getCoverPicUrl() != null) {
                picasso.load(customer.getCoverPicUrl()).into(coverPic);
            } else {

                coverPic.setImageResource(R.drawable.default_cover);
            }
        }
    }

    /**
     * Restyles each row built by createNavDrawerItems and marks the row whose id equals itemId as
     * selected. The size check skips views that no longer have a matching id because the id list
     * has been shortened since the views were created.
     */
    public static void setSelectedNavDrawerItem(Activity activity, int itemId) {
        if (mNavDrawerItemViews != null) {
            for (int i = 0; i < mNavDrawerItemViews.length; i++) {
                if (i < mNavDrawerItems.size()) {
                    int thisItemId = mNavDrawerItems.get(i);
                    formatNavDrawerItem(mNavDrawerItemViews[i].get(), thisItemId, itemId == thisItemId);
                }
            }
        }
    }

    /**
     * Recolors the spinner's currently shown text. Returns quietly when the header has no spinner
     * or the spinner has not yet created its child view.
     */
    private static void setupHubSelectionView(View view, Activity activity) {
        final Spinner hubSpinner = (Spinner) view.findViewById(R.id.spinner);

        if (hubSpinner == null) return;
        final TextView sTxt = (TextView) hubSpinner.getChildAt(0);
        if (sTxt == null) {
            return;
        }
        ((TextView) sTxt).setTextColor(App.getInstance().getResources().getColor(R.color.color_on_surface));

    }

    /**
     * With no user, the name is hidden and the pictures stay as in the layout. For a user, the
     * email is shown, falling back to the mobile number; if both are empty, the email view keeps
     * its existing text.
     */
    public static void setupProfile(View header, Activity activity) {
        ImageView coverPic = (ImageView) header.findViewById(R.id.profile_cover_image);
        ImageView profilePic = (ImageView) header.findViewById(R.id.profile_image);
        final TextView nameText = (TextView) header.findViewById(R.id.profile_name_text);
        final TextView emailText = (TextView) header.findViewById(R.id.profile_email_text);

        Customer u = App.getInstance().getUser_2();
        if (u == null) {
            nameText.setVisibility(View.GONE);
        } else {
            nameText.setText(u.getFullName());
            String email = u.getEmailId();
            if (!TextUtils.isEmpty(email)) {
                emailText.setText(email);
            } else {
                if (!TextUtils.isEmpty(u.getMobile())) {
                    emailText.setText(u.getMobile());
                }
            }
            setProfilePic(profilePic, coverPic, u, activity);
        }

    }

    /**
     * Matches by substring anywhere in the absolute path. A matched directory's path is a prefix
     * of its children's paths, so all of its contents match too and the whole folder is removed.
     * One fragment is built from the package name to hit the app's default shared-preferences
     * file. Unmatched files, and the folders that hold them, survive the wipe.
     */
    private static boolean shouldDelete(File fileOrDirectory) {
        String absolutePath = fileOrDirectory.getAbsolutePath();
        if (absolutePath.contains("wizndb") || absolutePath.contains("App.xml") || absolutePath.contains("irmod.xml") || absolutePath.contains("pdata") || absolutePath.contains("node_meta_data") || absolutePath.contains("pal_") || absolutePath.contains("user_settings.proto") || absolutePath.contains("user_settings_draft.proto") || absolutePath.contains(App.getInstance().getPackageName() + "_preferences.xml") || absolutePath.contains("remotes_") || absolutePath.contains("vdps") || absolutePath.contains("lock")) {
            return true;
        }
        return false;
    }

    /**
     * Local teardown of geofences and the local loop channel runs before the remote sign-out,
     * whatever its outcome. The progress dialog is indeterminate and cancelable, and a failure to
     * show it is only printed, so sign-out still proceeds. Nothing here dismisses the dialog;
     * success ends in a process restart.
     */
    public static void signOut(Context context) {
        EventLogger.clog("action_sign_out");
        GeoFencingManager.INSTANCE.clearAll();
        App.getInstance().configureLocalLoopChannel(false);
        LocalLoopChannel.getInstance().clear();
        try {
            ProgressDialog.show(context, "Sign Out", "Signing Out...", true, true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        googleSignOut();

    }

    /**
     * Opens a chat with the support number through a web send link, limited to one app package.
     * The tel: prefix is stripped because the link takes a bare number. When no activity resolves,
     * nothing opens but the event is still logged; only an exception falls back to
     * callCustomerCare.
     */
    private static void startWhatsAppMsg(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent sendIntent = new Intent("android.intent.action.VIEW");
        String url = "";
        try {
            url = "https://api.whatsapp.com/send?phone=" + context
                    .getString(R.string.customer_care_number_whatsApp).replace("tel:", "") + "&text=";
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setData(Uri.parse(url));
            if (sendIntent.resolveActivity(pm) != null) {
                context.startActivity(sendIntent);
            }
            EventLogger.clog("whatsapp_customer_care");
        } catch (Exception e) {
            e.printStackTrace();
            callCustomerCare(context);
        }
    }

    private boolean isSpecialItem(int itemId) {
        return itemId == NAVDRAWER_ITEM_SETTINGS;
    }

}

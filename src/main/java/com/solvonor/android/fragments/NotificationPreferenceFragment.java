/*
 * Builds, in code, a per-app notification settings screen with four preferences: a notify
 * checkbox, a notification sound picker, a ring checkbox and a ringtone picker. setupPreferences
 * runs in onCreate, loads the app's NodeAppNotificationSetting from MemCache and seeds the
 * preference defaults from it, while onCreatePreferences stays empty. Every change goes through
 * onPreferenceChange. It updates the shared setting object, adjusts which controls are enabled,
 * and hands the setting to setDirty for caching, saving and a background upload job. Ringtone
 * pickers open in MyDialogFragment instead of the stock preference dialog.
 */
package com.solvonor.android.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.media.RingtoneManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.enums.AppType;
import com.solvonor.android.data.objects.NodeAppNotificationSetting;
import com.solvonor.android.jobs.EgluWorker;
import com.solvonor.android.jobs.NodeAppNotificationSettingsJob;
import com.solvonor.android.utils.ExtraRingtonePreference;
import com.solvonor.android.utils.MemCache;

public class NotificationPreferenceFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

    /**
     * Key prefixes; each preference key appends nodeAppKey, so every app gets its own stored keys.
     */
    public static final String EXTRA_NOTIFICATIONS_NEW_MESSAGE = "notifications_new_message";
    public static final String EXTRA_NOTIFICATIONS_NEW_MESSAGE_SOUND = "notifications_new_message_sound";
    public static final String EXTRA_NOTIFICATIONS_NEW_MESSAGE_RINGTONE = "notifications_new_message_ringtone";
    public static final String EXTRA_RINGS_NEW_MESSAGE = "ring_new_message";

    private static final String TYPE = "type";
    private static final String NODEAPP_KEY = "nodeapp_key";
    // id = 1 for ringtone and id=2 for notification sound;
    private ExtraRingtonePreference ringtoneSelectionPreference;
    private ExtraRingtonePreference notificationSoundSelectionPreference;
    private CheckBoxPreference shouldNotifyCheckBoxPreference;
    private CheckBoxPreference shouldRingCheckbox;
    private String nodeAppKey;
    /**
     * Shared mutable settings object, written by onPreferenceChange and read by the background
     * thread started in setDirty.
     */
    private NodeAppNotificationSetting setting;
    private AppType appType;

    /**
     * Ringtone picker for the ring option. Unlike the notification sound picker it is persistent,
     * so the chosen URI is also stored under its key, and the setting's ring URI only seeds the
     * initial default.
     */
    @NonNull
    private ExtraRingtonePreference getAlarmRingtones() {

        ExtraRingtonePreference ringTones = new ExtraRingtonePreference(getActivity());
        ringTones.setDefaultValue(setting.getRingUri());
        ringTones.setKey(EXTRA_NOTIFICATIONS_NEW_MESSAGE_RINGTONE + nodeAppKey);
        ringTones.setRingtoneType(RingtoneManager.TYPE_RINGTONE);
        ringTones.setShowDefault(true);
        ringTones.setShowSilent(true);
        ringTones.setPersistent(true);
        ringTones.setTitle("Ringtone Sound");
        ringTones.setExtraRingtones(R.array.extra_alarms);
        ringTones.setExtraRingtoneTitles(R.array.extra_alarm_titles);
        ringTones.setOnPreferenceChangeListener(this);
        return ringTones;
    }

    /**
     * Notification sound picker; it is not persisted, so a chosen URI is kept only through the
     * setting updated in onPreferenceChange.
     */
    @NonNull
    private ExtraRingtonePreference getNotificationtones() {

        ExtraRingtonePreference alerts = new ExtraRingtonePreference(getActivity());
        alerts.setDefaultValue(setting.getNotificationSoundUri());
        alerts.setKey(EXTRA_NOTIFICATIONS_NEW_MESSAGE_SOUND + nodeAppKey);
        alerts.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
        alerts.setShowDefault(true);
        alerts.setShowSilent(true);
        alerts.setTitle("Notification Sound");
        alerts.setExtraRingtones(R.array.extra_alerts);
        alerts.setPersistent(false);
        alerts.setExtraRingtoneTitles(R.array.extra_alert_titles);
        alerts.setOnPreferenceChangeListener(this);
        return alerts;
    }

    /**
     * Starts from the setting's notification flag; not persisted, because the value is carried by
     * the setting object.
     */
    @NonNull
    private CheckBoxPreference getShouldNotifyCheckbox(final Activity activity) {
        CheckBoxPreference checkBoxPreference = new CheckBoxPreference(activity);
        checkBoxPreference.setKey(EXTRA_NOTIFICATIONS_NEW_MESSAGE + nodeAppKey);
        checkBoxPreference.setDefaultValue(setting.isNotificationEnabled());
        checkBoxPreference.setOnPreferenceChangeListener(this);
        checkBoxPreference.setPersistent(false);
        checkBoxPreference.setTitle("Notify for events");
        checkBoxPreference.setSummary("Notifies on this mobile device when any event happens on this " + getTypeString());
        return checkBoxPreference;
    }

    /**
     * Starts from the setting's ring flag and, like the notify checkbox, is kept only through the
     * setting.
     */
    @NonNull
    private CheckBoxPreference getShouldRingCheckbox(final Activity activity) {
        CheckBoxPreference checkBoxPreference = new CheckBoxPreference(activity);
        checkBoxPreference.setKey(EXTRA_RINGS_NEW_MESSAGE + nodeAppKey);
        checkBoxPreference.setDefaultValue(setting.isRingEnabled());
        checkBoxPreference.setOnPreferenceChangeListener(this);
        checkBoxPreference.setPersistent(false);
        checkBoxPreference.setTitle("Ring this device");
        checkBoxPreference.setSummary("Rings this mobile device when any event happens on this " + getTypeString());
        return checkBoxPreference;
    }

    /**
     * A null type falls back to the appliance wording.
     */
    @NonNull
    private String getTypeString() {
        return appType == null || !appType.isSensor() ? "appliance" : "sensor";
    }

    /**
     * Both arguments are read back in setupPreferences when the fragment is created.
     */
    public static NotificationPreferenceFragment newInstance(String nodeAppKey, AppType type) {
        Bundle bundle = new Bundle();
        bundle.putString(NODEAPP_KEY, nodeAppKey);
        bundle.putSerializable(TYPE, type);
        NotificationPreferenceFragment fragment = new NotificationPreferenceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Left empty because setupPreferences builds the screen in onCreate.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {

    }

    /**
     * Runs off the main thread. It updates the cache, saves the preferences, then enqueues the
     * settings job as unique work named per app with REPLACE. A quick series of changes therefore
     * leaves only the latest pending job for that app.
     */
    private void setDirty(final boolean dirty) {
        new Thread(){
            @Override
            public void run() {
                MemCache.INSTANCE.putNodeAppNotificationStatus(nodeAppKey, setting);
                App.getInstance().saveNotificationPreferences(setting);
                WorkManager.getInstance().enqueueUniqueWork("notify_sound_settings_" + nodeAppKey, ExistingWorkPolicy.REPLACE
                        , EgluWorker.iNetWorkRequest(NodeAppNotificationSettingsJob.class, NodeAppNotificationSettingsJob.createInputData(setting)));
            }
        }.start();

    }

    /**
     * Must run after the arguments are set and before onActivityCreated or onPreferenceChange,
     * which read the preference fields it fills.
     */
    private void setupPreferences() {
        nodeAppKey = getArguments().getString(NODEAPP_KEY);
        appType = (AppType) getArguments().getSerializable(TYPE);
        setting = MemCache.INSTANCE.getNodeAppNotificationStatus(nodeAppKey, appType);

        FragmentActivity activity = getActivity();
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(activity);
        shouldNotifyCheckBoxPreference = getShouldNotifyCheckbox(activity);
        shouldRingCheckbox = getShouldRingCheckbox(activity);
        notificationSoundSelectionPreference = getNotificationtones();
        ringtoneSelectionPreference = getAlarmRingtones();


        // The order here is the on-screen order, with each picker directly under its checkbox.
        root.addPreference(shouldNotifyCheckBoxPreference);
        root.addPreference(notificationSoundSelectionPreference);
        root.addPreference(shouldRingCheckbox);
        root.addPreference(ringtoneSelectionPreference);


        setPreferenceScreen(root);

        // Dependencies are resolved by key within the attached hierarchy, so they are set after
        // setPreferenceScreen. Each picker then follows the state of its checkbox.
        notificationSoundSelectionPreference.setDependency(shouldNotifyCheckBoxPreference.getKey());
        ringtoneSelectionPreference.setDependency(shouldRingCheckbox.getKey());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Notification sound and ringing are exclusive, so the sound picker starts disabled when
        // ringing is checked.
        notificationSoundSelectionPreference.setEnabled(!shouldRingCheckbox.isChecked());
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setupPreferences();
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof ExtraRingtonePreference) {
            ExtraRingtonePreference someDialogPreference = (ExtraRingtonePreference) preference;
            final FragmentManager fragmentManager = getFragmentManager();
            // The tag check keeps a second dialog from stacking on one already showing. The target
            // fragment lets a recreated dialog find the preference again.
            if (fragmentManager.findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG") == null) {
                MyDialogFragment dialogFragment = new MyDialogFragment(someDialogPreference);
                dialogFragment.setTargetFragment(this, 0);
                dialogFragment.show(fragmentManager, "androidx.preference.PreferenceFragment.DIALOG");
            }
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * Holds the preference in a field; a dialog recreated by the system looks it up again by key
     * in its target fragment.
     */
    public static class MyDialogFragment extends DialogFragment {

        private static final String PREF_KEY = "pref_key";

        private ExtraRingtonePreference soundPref;

        public MyDialogFragment() {
        }

        public MyDialogFragment(ExtraRingtonePreference soundPref) {
            this.soundPref = soundPref;
            Bundle args = new Bundle();
            args.putString(PREF_KEY, soundPref.getKey());
            setArguments(args);
        }

        @Override
        public @NonNull
        Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // After the system recreates the dialog, the no-argument constructor leaves the field
            // null. The preference is then fetched from the target fragment by the stored key.
            if (soundPref == null) {
                soundPref = (ExtraRingtonePreference) ((PreferenceFragmentCompat) getTargetFragment())
                        .findPreference(getArguments().getString(PREF_KEY));
            }
            return soundPref.createDialog(getContext());
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Keys are compared rather than instances; each branch writes one field of the setting.
        if (preference.getKey().equals(shouldNotifyCheckBoxPreference.getKey())) {
            final boolean enabled = (boolean) newValue;
            setting.setNotificationEnabled(enabled);
            // Turning notifications off disables the whole group. Turning them on re-enables the
            // sound picker only if ringing is off, and the ringtone picker only if ringing is
            // checked. For example, with notify on and ring checked, sound is disabled while ring
            // and ringtone are enabled.
            notificationSoundSelectionPreference.setEnabled(enabled && !shouldRingCheckbox.isChecked());
            shouldRingCheckbox.setEnabled(enabled);
            ringtoneSelectionPreference.setEnabled(shouldRingCheckbox.isEnabled() && shouldRingCheckbox.isChecked() && enabled);
        } else if (preference.getKey().equals(shouldRingCheckbox.getKey())) {
            final boolean enabled = (boolean) newValue;
            setting.setRingEnabled(enabled);
            // Ringing replaces the notification sound, so enabling it disables the sound picker
            // and enables the ringtone picker.
            notificationSoundSelectionPreference.setEnabled(!enabled);
            ringtoneSelectionPreference.setEnabled(enabled);
        } else if (preference.getKey().equals(notificationSoundSelectionPreference.getKey())) {
            setting.setNotificationSoundUri((String) newValue);
        } else if (preference.getKey().equals(ringtoneSelectionPreference.getKey())) {
            setting.setRingUri((String) newValue);
        }
        // Any change, including one with an unmatched key, saves the setting and schedules the
        // upload.
        setDirty(true);

        // Returning true accepts the value, so the widget updates and persistent preferences store
        // it.
        return true;

    }


}

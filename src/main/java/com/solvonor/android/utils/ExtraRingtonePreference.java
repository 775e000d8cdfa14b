package com.solvonor.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.ArrayRes;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * A tone picker that offers, besides the system's tones of one type, the app's own sounds (raw
 * resources named in an array, with their titles in another) and, when asked, "Default" and
 * "Silent". The value is the chosen tone: a URI, the name of an app sound, or "Silent".
 */
public class ExtraRingtonePreference extends DialogPreference {
    private static final String SILENT = "Silent";

    private int ringtoneType = RingtoneManager.TYPE_RINGTONE;
    private boolean showDefault = true;
    private boolean showSilent = true;
    private int extraRingtones;
    private int extraRingtoneTitles;
    private String value;

    public ExtraRingtonePreference(Context context) {
        super(context);
    }

    public void setRingtoneType(int type) {
        ringtoneType = type;
    }

    public void setShowDefault(boolean show) {
        showDefault = show;
    }

    public void setShowSilent(boolean show) {
        showSilent = show;
    }

    public void setExtraRingtones(@ArrayRes int names) {
        extraRingtones = names;
    }

    public void setExtraRingtoneTitles(@ArrayRes int titles) {
        extraRingtoneTitles = titles;
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        value = getPersistedString((String) defaultValue);
    }

    /** The list of tones, the current one checked; picking one saves it and closes the dialog. */
    public Dialog createDialog(Context context) {
        final List<String> titles = new ArrayList<>();
        final List<String> values = new ArrayList<>();
        if (showDefault) {
            titles.add("Default");
            values.add((ringtoneType == RingtoneManager.TYPE_NOTIFICATION
                    ? Settings.System.DEFAULT_NOTIFICATION_URI : ringtoneType == RingtoneManager.TYPE_ALARM
                    ? Settings.System.DEFAULT_ALARM_ALERT_URI : Settings.System.DEFAULT_RINGTONE_URI).toString());
        }
        if (showSilent) {
            titles.add(SILENT);
            values.add(SILENT);
        }
        if (extraRingtones != 0 && extraRingtoneTitles != 0) {
            String[] names = context.getResources().getStringArray(extraRingtones);
            String[] names2 = context.getResources().getStringArray(extraRingtoneTitles);
            for (int i = 0; i < Math.min(names.length, names2.length); i++) {
                titles.add(names2[i]);
                values.add(names[i]);
            }
        }
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(ringtoneType);
        Cursor cursor = manager.getCursor();
        while (cursor != null && cursor.moveToNext()) {
            titles.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
            Uri uri = manager.getRingtoneUri(cursor.getPosition());
            values.add(uri.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setSingleChoiceItems(titles.toArray(new String[0]), values.indexOf(value), (dialog, which) -> {
                    String picked = values.get(which);
                    if (callChangeListener(picked)) {
                        value = picked;
                        persistString(picked);
                        setSummary(titles.get(which));
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}

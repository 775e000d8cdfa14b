package com.solvonor.android.activities.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.norletra.android.R;

/**
 * This class contains a utility method to apply styling to an Activity's entry on the
 * Recent Tasks screen (which shows a visual list of the most recently used applications, called
 * "tasks" in Android).
 *
 * These APIs were introduced in Android 5.0 (API level 21), starting with that version
 * {@link Activity#setTaskDescription(ActivityManager.TaskDescription)} can be called to change
 * how the Activity is displayed in the Recent task list.
 */
public class RecentTasksStyler {

    // Cached icon bitmap, decoded only once
    private static Bitmap sIcon;

    private RecentTasksStyler() { }

    /**
     * Apply styling to the Activity's entry in the list of "Recent Apps".
     *
     * @param activity Activity to be styled.
     */
    @TargetApi(21)
    public static void styleRecentTasksEntry(Activity activity) {
        // Old versions of Android do not support this method-- return immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Resources res = activity.getResources();

        // Primary color for each task when shown in the Recent Tasks screen.
        int primaryColor = res.getColor(R.color.theme_primary);
        String name = res.getString(activity.getApplicationInfo().labelRes);

        if (sIcon == null) {
            sIcon = BitmapFactory.decodeResource(res, R.mipmap.ic_launcher);
        }

        activity.setTaskDescription(new ActivityManager.TaskDescription(name, sIcon, primaryColor));
    }
}

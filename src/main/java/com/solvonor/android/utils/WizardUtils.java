/*
 * Screen-size helpers that lock phones to portrait while letting larger screens rotate freely.
 */
package com.solvonor.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class WizardUtils {

    public static boolean isScreenXLarge(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Keeps only the size bits of screenLayout, so both LARGE and XLARGE screens count as
        // "XLarge" here.
        return ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public static void setProtraitOrientationEnabled(final Activity activity) {
        if (!WizardUtils.isScreenXLarge(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}

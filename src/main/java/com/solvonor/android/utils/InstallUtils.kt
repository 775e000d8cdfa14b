package com.solvonor.android.utils

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.solvonor.android.App
import com.solvonor.android.activities.BaseActivity
import com.solvonor.android.activities.utils.DownloadUtils

/**
 * Before O the downloaded file is opened directly; from O onward the user is sent to settings or
 * the downloads list.
 */
fun launchAPKInstaller(activity: BaseActivity, apkUrl: String) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // The unknown-sources settings screen is only requested on O through P and only when
        // install permission is still missing.
        if (!activity.packageManager.canRequestPackageInstalls() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            activity.startActivityForResult(
                Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(
                    Uri.parse(
                        String.format(
                            "package:%s",
                            activity.packageName
                        )
                    )
                ),
                5001
            )
        } else {
            val intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
            // Needed because the start goes through the application context rather than an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            App.getInstance().startActivity(intent)
        }
    } else {
        val fileUri = DownloadUtils.getDownloadedFileUri(apkUrl)
        DownloadUtils.launchFile(fileUri)
    }
}

/*
 * Downloads a file from a URL into the public Downloads folder through the system DownloadManager,
 * then opens it as an Android package. The local path comes from the URL's last path segment, so
 * initDownload, isFileDownloaded and getDownloadedFileUri all point at the same file for the same
 * URL. Callers pass a completion receiver to register and must later pass that same receiver to
 * unRegister.
 */
package com.solvonor.android.activities.utils;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.solvonor.android.App;
import com.solvonor.android.utils.Events;

import de.greenrobot.event.EventBus;

import java.io.File;

public class DownloadUtils {

    @NonNull
    public static String getDownloadedFilePath(String url) {
        String[] urlParts = url.split("/");
        String fileName = urlParts[urlParts.length - 1];
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + fileName;
    }

    @NonNull
    public static Uri getDownloadedFileUri(String url) {
        return Uri.fromFile(new File(getDownloadedFilePath(url)));
    }

    /**
     * Returns the id that DownloadManager assigns, which identifies this download in later
     * completion broadcasts.
     */
    public static long initDownload(String url) {
        DownloadManager downloadManager = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //allow the download over metered networks
        request.setAllowedOverMetered(true);
        //set whether this download may proceed over a roaming connection
        request.setAllowedOverRoaming(true);
        //whether the download manager should scan download files
        request.allowScanningByMediaScanner();
        //if the downloads should be visible in the UI
        request.setVisibleInDownloadsUi(true);
        //save the file in the public Downloads folder
        request.setDestinationUri(getDownloadedFileUri(url));
        //enqueue download
        return downloadManager.enqueue(request);
    }

    /**
     * Checks only that a file exists at the derived path, so a partial download or an unrelated
     * file with the same name also counts as downloaded.
     */
    public static boolean isFileDownloaded(String ulr) {
        String filePath = getDownloadedFilePath(ulr);
        File file = new File(filePath);
        return file.exists();
    }

    public static void launchFile(Uri fileUri) {
        Intent install = new Intent(Intent.ACTION_VIEW);

        // The package-archive MIME type makes the system offer to install the file.
        install.setDataAndType(
                fileUri,
                "application/vnd.android.package-archive");

        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            App.getInstance().startActivity(install);
        } catch (ActivityNotFoundException e) {
            EventBus.getDefault().post(new Events.Notify("Open Downloads and Install the download app"));
        }
    }

    public static void register(BroadcastReceiver onDownloadComplete) {
        App.getInstance().registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public static void unRegister(BroadcastReceiver onDownloadComplete) {
        App.getInstance().unregisterReceiver(onDownloadComplete);
    }
}

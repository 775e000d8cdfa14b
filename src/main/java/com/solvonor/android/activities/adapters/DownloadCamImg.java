/*
 * Fetches one camera's preview image on a worker thread and records the result. run() passes the
 * bitmap, even when null, to MemCache under the camera id, then reports to the Callback. A bitmap
 * resets the failure count when LAN is available and calls success. A null result or an
 * IOException increments the cached camera's failure count and calls failure, and a null result
 * also posts CameraOffline.
 */
package com.solvonor.android.activities.adapters;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.solvonor.android.data.objects.IpCamera;
import com.solvonor.android.utils.Callback;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.MemCache;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.MalformedURLException;

public class DownloadCamImg implements Runnable {
    /**
     * The camera id as text, fixed at construction and returned by getId().
     */
    private final String id;
    private IpCamera camera;
    private Callback callback;

    public DownloadCamImg(IpCamera camera, Callback callback) {
        this.camera = camera;
        this.id = camera.getId().toString();
        this.callback = callback;
    }

    @Nullable
    private Bitmap getBitmap() throws IOException {

        return camera.getFosWrapper().getBitmap();
    }

    public String getId() {
        return id;
    }

    @Override
    public void run() {

        Bitmap bitmap = null;
        try {
            bitmap = getBitmap();
            MemCache.INSTANCE.putCamImgs(camera.getId().intValue(), bitmap);
            if (bitmap != null) {
                if (camera.isLanAvailable())
                    camera.resetFailureCount();
                callback.success(bitmap);
            } else {
                MemCache.INSTANCE.getCamera(camera.getId()).incrFailureCount();
                EventBus.getDefault().post(new Events.CameraOffline(camera));
                callback.failure(null);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            callback.failure(null);
        } catch (IOException e) {
            e.printStackTrace();
            MemCache.INSTANCE.getCamera(camera.getId()).incrFailureCount();
            callback.failure(null);
        }
    }
}

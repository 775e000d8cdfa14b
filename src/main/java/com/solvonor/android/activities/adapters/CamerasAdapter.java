/*
 * Lists IP cameras in a RecyclerView, one row per camera with a preview image, a name and buttons
 * for live view, snapshot, files, settings and pan-tilt cruise. Each ViewHolder binds to one
 * IpCamera and that camera's FosHTTPSWrapper; a cached preview from MemCache is shown at once,
 * otherwise a DownloadCamImg task is queued on the adapter's pool when the camera's hub is
 * reachable. That task reports back through the adapter's Callback methods, and success redraws
 * the whole list on the UI thread so rebinding picks up the newly cached image. Camera calls such
 * as cruise control, snapshots and the clock sync started by the constructor each run on a thread
 * of their own, off the UI thread.
 */
package com.solvonor.android.activities.adapters;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.activities.BaseActivity;
import com.solvonor.android.activities.BaseLoggedInActivity;
import com.solvonor.android.activities.EditCameraActivity;
import com.solvonor.android.activities.GalleryActivity;
import com.solvonor.android.data.objects.Hub;
import com.solvonor.android.data.objects.IpCamera;
import com.solvonor.android.fragments.CamerasListActivityFragment;
import com.solvonor.android.utils.Callback;
import com.solvonor.android.utils.CleanShutdownThreadpoolExecutor;
import com.solvonor.android.utils.EventLogger;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.FosHTTPSWrapper;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CamerasAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Callback {
    private static final int PERMISSION_REQUEST_STORAGE_PIC = 21;
    /**
     * Used by success() and captureSnap() to reach the activity for UI-thread posting and
     * permission handling.
     */
    private final WeakReference<BaseActivity> activityWeakReference;
    /**
     * Shared by all rows, so preview downloads for every bound camera queue here instead of each
     * starting a thread; cleanUp() calls its clear().
     */
    CleanShutdownThreadpoolExecutor poolExecutor = new CleanShutdownThreadpoolExecutor(
            4,
            5,
            60000,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());
    CamerasListActivityFragment camerasListActivityFragment;
    BaseActivity baseActivity;
    private List<IpCamera> cameras;
    private final LayoutInflater inflater;

    public CamerasAdapter(CamerasListActivityFragment camerasListActivityFragment, BaseActivity baseActivity, List<IpCamera> cameras) {
        super();
        this.baseActivity = baseActivity;
        this.camerasListActivityFragment = camerasListActivityFragment;
        this.cameras = cameras;
        inflater = LayoutInflater.from(baseActivity);

        activityWeakReference = new WeakReference<>(baseActivity);
        // The clock sync is started only when the list has cameras; cameras must be non-null here
        // because size() is called on it.
        if (cameras.size() > 0) {
            triggerTimeSync();
        }

    }

    private void openFileExplorer(IpCamera camera) {
        final Context context = inflater.getContext();
        Intent intent = new Intent(context, GalleryActivity.class);
        String title = camera.getName();

        // Unnamed cameras get the title "Camera"; the camera's storage location goes along under
        // "other_data" for the gallery screen.
        if (title == null)
            title = "Camera";
        intent.putExtra("title", title);
        intent.putExtra("other_data", camera.storageLocation());
        context.startActivity(intent);

    }

    /**
     * Asks the user whether to open the Play Store listing of an FTP client.
     */
    private void promptFtpSoftwareDownload(final Context context) {

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only the positive button opens the store listing; cancel just closes the dialog.
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    showAndFtpListing(context);
                }
            }
        };
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.MyDialogTheme).
                setTitle(R.string.no_ftp_title)
                .setMessage(R.string.no_ftp_msg)
                .setPositiveButton(context.getString(R.string.download), onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create();
        alertDialog.show();
    }

    private void showAndFtpListing(final Context context) {
        // Opens the Play Store page for the FTP client identified by this package name.
        Utils.showPlayStoreListing("lysesoft.andftp", context);
    }

    private void triggerTimeSync() {

        // Sends setSystemTime to each camera in turn on a background thread; an exception from one
        // camera is printed and the loop moves on to the next.
        new Thread() {
            public void run() {

                for (IpCamera cam : cameras) {
                    FosHTTPSWrapper fosWrapper = cam.getFosWrapper();

                    try {
                        fosWrapper.setSystemTime();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

            }
        }.start();
    }

    public void cleanUp() {
        poolExecutor.clear();
    }

    /**
     * Empties the preview cache, so the next bind of each row either queues a new download or
     * shows the placeholder.
     */
    public void clearSnapShots() {
        MemCache.INSTANCE.clearCamImgs();
    }

    public int getCount() {
        return cameras.size();
    }

    public IpCamera getItem(int position) {
        return cameras.get(position);
    }

    @Override
    public int getItemCount() {
        return cameras.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reloads the list for the selected place from MemCache, keeps only what filterFoscamCamera
     * returns and then redraws; setCameras, by contrast, only swaps the list.
     */
    public void notifyDataSetChangedCustom() {

        List<IpCamera> camsFromCache = MemCache.INSTANCE.getCamerasBySelectedPlace();
        this.cameras = CamerasListActivityFragment.Companion.filterFoscamCamera(camsFromCache);
        super.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.d("CAM_DEBUG", cameras.get(position).getType()+" \nModel: "+ cameras.get(position).getModelNumber());
        ((ViewHolder) holder).setCamera(getItem(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_camera, parent, false));
    }

    /**
     * Replaces the list without notifying RecyclerView; rows change only after a notify call such
     * as notifyDataSetChangedCustom.
     */
    public void setCameras(List<IpCamera> cameras) {
        this.cameras = cameras;
    }

    /**
     * Called by DownloadCamImg on a pool thread after a preview is cached; the redraw is posted to
     * the UI thread because RecyclerView must be changed there, and each rebind then finds its
     * bitmap in MemCache.
     */
    @Override
    public void success(Object result) {
        activityWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Left empty: after a failed download the row keeps whatever it already shows, the placeholder
     * or an older image.
     */
    @Override
    public void failure(Object result) {

    }

    /**
     * One camera row; its view fields are filled by the ButterKnife binding made in the
     * constructor, and the same instance is the click listener for every button in the row.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        @BindView(R.id.previewImageView)
        ImageView previewImageView;

        @BindView(R.id.nameTextView)
        TextView nameTextView;

        @BindView(R.id.settingsImageView)
        ImageView settingsImageView;

        @BindView(R.id.filesImageView)
        ImageView filesImageView;

        @BindView(R.id.capture_pic_imageview)
        ImageView captureImageView;

        @BindView(R.id.cruize_horizontal_btn)
        ImageView cruizHorizontalBtn;

        @BindView(R.id.cruize_vertical_btn)
        ImageView cruizVerticalBtn;

        @BindView(R.id.stop_cruize_btn)
        ImageView stopCruizeBtn;

        @BindView(R.id.surfaceView)
        SurfaceView surfaceView;

        private IpCamera camera;
        /**
         * The bound camera's wrapper, replaced in setCamera; the snapshot and cruise threads read
         * this field when they run, not when they are started.
         */
        private FosHTTPSWrapper fosHTTPSWrapper;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void captureSnap(final IpCamera camera) {

            // Without storage write permission the permission is requested with the generic
            // request code and this tap ends without taking a snapshot.
            int permissionCheck = ContextCompat.checkSelfPermission(activityWeakReference.get(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                activityWeakReference.get().requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, BaseLoggedInActivity.Companion.getREQUEST_CODE_GENERIC());
                return;
            }

            new Thread() {
                public void run() {
                    try {
                        // Saves the cached preview when there is one, and only otherwise fetches a
                        // fresh frame from the camera.
                        Bitmap data = MemCache.INSTANCE.getCamImg(camera.getId().intValue());
                        if (data == null)
                            data = fosHTTPSWrapper.getBitmap();
                        EventBus.getDefault().post(new Events.Notify(App.getInstance().getString(R.string.snapshot_saved)));
                        Utils.savePicture(data, camera);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }.start();


        }

        private void cruizHorizontal(final IpCamera camera) {
            new Thread() {
                public void run() {
                    // The cruise mode is passed to the camera by name; the call runs on its own
                    // thread so it does not block the UI thread.
                    fosHTTPSWrapper.PTZStartCruise("Horizontal");
                }
            }.start();
        }

        private void cruizVertical(final IpCamera camera) {
            new Thread() {
                public void run() {
                    fosHTTPSWrapper.PTZStartCruise("Vertical");
                }
            }.start();
        }

        @NonNull
        private String getStreamingUrl(IpCamera camera) {
            String pattern = "rtsp://{0}:{1}";
            String host = camera.tryLan() ? camera.getIpAddress() : App.getInstance().getHubIp(camera.getHubId());
            int port = camera.isLanAvailable() ? camera.getLocalPort() : camera.getPort();
            // port passed as text so it is not formatted with digit grouping
            String rtspFullUrl = MessageFormat.format(pattern, host, String.valueOf(port));
            final String streamUrl = camera.getStreamUrl();
            if (streamUrl != null)
                rtspFullUrl += "/" + streamUrl;
            return rtspFullUrl;
        }

        /**
         * Starts an external player by explicit component, passing connection details in a Bundle:
         * with tryLan() the camera's LAN address, local port and LAN insecure flag plus
         * "launch_hd", otherwise the hub's address, the camera's own port and its other insecure
         * flag.
         */
        private void openRtspCam(final View v) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.norletra.fosplayer",
                    "com.example.testjni.MainActivity"));
            Bundle bundle = new Bundle();
            final boolean tryLan = camera.tryLan();
            if (tryLan) {
                bundle.putString("ip", camera.getIpAddress());
                bundle.putInt("port", camera.getLocalPort());
                bundle.putBoolean("launch_hd", true);
                bundle.putString("useInSecure", String.valueOf(camera.isUseInSecureLanPort()));
            } else {
                bundle.putString("ip", App.getInstance().getHubIp(camera.getHubId()));
                bundle.putInt("port", camera.getPort());
                bundle.putString("useInSecure", String.valueOf(camera.isUseInSecure()));

            }
            bundle.putBoolean("flip_vertical", camera.isMountedUpsideDown());

            // The camera's internal address is added whenever it is known, even when the
            // connection goes through the hub.
            if (camera.getIpAddress() != null)
                bundle.putString("internalip", camera.getIpAddress());

            bundle.putString("uid", "YHZL");
            bundle.putString("uname", camera.getUserName());
            bundle.putString("pwd", camera.getPassword());
            bundle.putString("camid", camera.getId().toString());
            bundle.putBoolean("isPTZSupported", camera.isPTZCamera());
            bundle.putInt("type", 1);
            intent.putExtras(bundle);
            // When no activity resolves for this intent, the fragment's download prompt is shown
            // instead and no event is logged.
            if (!Utils.isAvailable(v.getContext(), intent)) {
                camerasListActivityFragment.handleFosAppDownload();
                return;
            }

            v.getContext().startActivity(intent);

            // Logged only after a launch, recording whether the LAN or WAN route was used.
            final Bundle bundle1 = new Bundle();
            bundle1.putString("connection", tryLan ? "LAN" : "WAN");
            EventLogger.clog("camera_live_stream", bundle1);

        }

        private void stopCruize(final IpCamera camera) {
            new Thread() {
                public void run() {
                    fosHTTPSWrapper.PTZStopCruise();
                }
            }.start();
        }

        /**
         * A single listener for the whole row, dispatching on the clicked view's id; the settings
         * icon reuses onLongClick to open the camera editor.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.cruize_horizontal_btn:
                    cruizHorizontal(camera);
                    break;
                case R.id.cruize_vertical_btn:
                    cruizVertical(camera);
                    break;
                case R.id.stop_cruize_btn:
                    stopCruize(camera);
                    break;
                case R.id.previewImageView: {
                    openRtspCam(v);
                }
                break;
                case R.id.capture_pic_imageview: {
                    captureSnap(camera);
                }
                break;
                case R.id.settingsImageView: {
                    onLongClick(v);
                }
                break;
                case R.id.filesImageView: {
                    openFileExplorer(camera);
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Opens EditCameraActivity with the bound camera as "other_data"; returning true marks
            // a long press as consumed.
            Intent intent = new Intent(view.getContext(), EditCameraActivity.class);
            intent.putExtra("other_data", camera);
            view.getContext().startActivity(intent);
            return true;
        }

        /**
         * Runs on every bind from onBindViewHolder, so all view state and listeners are set here
         * rather than trusted from the camera this holder showed before.
         */
        public void setCamera(IpCamera camera) {
            final IpCamera oldCam = this.camera;
            // True only when the holder previously showed a camera with a different id; used below
            // to clear a stale preview while a download is pending.
            boolean isChanged = oldCam != null && !oldCam.getId().equals(camera.getId());
            this.camera = camera;
            fosHTTPSWrapper = camera.getFosWrapper();
            fosHTTPSWrapper.setConnectTimeout(300);

            // Upside-down cameras get their preview turned 180 degrees; the else branch resets the
            // rotation because holders are reused.
            if (camera.isMountedUpsideDown())
                previewImageView.setRotation(180);
            else previewImageView.setRotation(0);

            Bitmap image;
            camera.get_id();

            MemCache cache = MemCache.INSTANCE;

            image = cache.getCamImg(camera.getId().intValue());
            final Hub hub = cache.getHub(camera.getHubId());
            // A cached bitmap that is not recycled is shown at once. Otherwise, if the hub is
            // known and reachable, a download is queued and the old image stays unless the holder
            // moved to another camera; in every other case the placeholder is shown. For example,
            // rebinding the same camera while its image downloads keeps the previous picture
            // instead of flashing the placeholder.
            if (image != null && !image.isRecycled()) {
                previewImageView.setImageDrawable(new BitmapDrawable(image));
            } else if (hub != null && hub.isHubReacheable()) {
                DownloadCamImg downloadCamImg = new DownloadCamImg(camera, CamerasAdapter.this);
                poolExecutor.submit(downloadCamImg);
                if (isChanged)
                    previewImageView.setImageResource(R.drawable.no_photo_available);
            } else
                previewImageView.setImageResource(R.drawable.no_photo_available);


            final String name = camera.getName();
            nameTextView.setText(name);


            previewImageView.setOnClickListener(this);
            // The settings icon is hidden unless the hub is in the cache and grants write access.
            if (hub != null && hub.hasWriteAccess())
                settingsImageView.setVisibility(View.VISIBLE);
            else
                settingsImageView.setVisibility(View.GONE);
            settingsImageView.setOnClickListener(this);
            filesImageView.setOnClickListener(this);
            captureImageView.setOnClickListener(this);

            // Cruise buttons are shown only for PTZ cameras; otherwise their listeners are
            // removed, so a recycled row cannot send cruise commands to a camera without pan-tilt.
            if (camera.isPTZCamera()) {
                cruizHorizontalBtn.setVisibility(View.VISIBLE);
                cruizVerticalBtn.setVisibility(View.VISIBLE);
                stopCruizeBtn.setVisibility(View.VISIBLE);
                cruizHorizontalBtn.setOnClickListener(this);
                cruizVerticalBtn.setOnClickListener(this);
                stopCruizeBtn.setOnClickListener(this);

            } else {
                cruizHorizontalBtn.setVisibility(View.GONE);
                cruizVerticalBtn.setVisibility(View.GONE);
                stopCruizeBtn.setVisibility(View.GONE);
                cruizHorizontalBtn.setOnClickListener(null);
                cruizVerticalBtn.setOnClickListener(null);
                stopCruizeBtn.setOnClickListener(null);
            }
        }
    }
}

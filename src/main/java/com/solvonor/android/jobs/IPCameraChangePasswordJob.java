package com.solvonor.android.jobs;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.solvonor.android.App;
import com.solvonor.android.data.objects.IpCamera;
import com.solvonor.android.data.objects.dao.IpCameraDao;
import com.solvonor.android.data.services.CameraService;
import com.solvonor.android.exceptions.FosException;
import com.solvonor.android.exceptions.InvalidConnectionDetailsException;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.FosHTTPSWrapper;
import com.solvonor.android.utils.MemCache;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.math.BigInteger;

public class IPCameraChangePasswordJob extends EgluWorker {

    private IpCamera ipCamera;
    private String newPassword;

    public IPCameraChangePasswordJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Both a false result and an InvalidConnectionDetailsException end here as a FosException,
     * which doWork turns into a permanent failure.
     */
    private void changeFoscamPassword() throws IOException, FosException {
        FosHTTPSWrapper fosWrapper = ipCamera.getFosWrapper();
        boolean isSuccess = false;
        try {
            isSuccess = fosWrapper.changePassword(newPassword);
        } catch (InvalidConnectionDetailsException e) {
            e.printStackTrace();
        }
        if (!isSuccess) throw new FosException("Password not changed");
    }

    @SuppressLint("RestrictedApi")
    public static Data createInputData(IpCamera ipCamera, String newPassword) {
        Data.Builder builder = new Data.Builder();
        // The id is stored as a decimal string because Data cannot hold a BigInteger. initData
        // parses it back.
        builder.put("ipCameraId", ipCamera.getId().toString());
        builder.put("newPassword", newPassword);
        return builder.build();
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            changeFoscamPassword();
            // The local copy is updated only after the camera has confirmed the change.
            ipCamera.setPassword(newPassword);
            IpCameraDao ipCameraDao = new IpCameraDao(App.getInstance());
            ipCameraDao.save(ipCamera);
            MemCache.INSTANCE.reloadCameras();
            EventBus.getDefault().post(new Events.CameraInfoUpdated());
            updateEgluCloud();
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from the camera or from the cloud call leads to a retry. The retry
            // runs the whole sequence again, starting with the camera.
            return Result.retry();
        } catch (FosException e) {
            e.printStackTrace();
            // A FosException means the camera refused or could not be reached with its stored
            // details, so the job is not retried.
            return Result.failure();
        }
        return Result.success();

    }

    private void updateEgluCloud() throws IOException {
        ApiClient apiClient = ApiClient.getInstance();
        // A non-successful HTTP status is turned into an IOException so that it takes the retry
        // path in doWork.
        if (!apiClient.create(CameraService.class).passwordChanged(ipCamera.getId(), newPassword).execute().isSuccessful()) {
            throw new IOException();
        }

    }

    @Override
    protected void initData(@NonNull Data data) {
        BigInteger cameraId = new BigInteger(data.getString("ipCameraId"));
        this.ipCamera = MemCache.INSTANCE.getCamera(cameraId);
        newPassword = data.getString("newPassword");
    }

}

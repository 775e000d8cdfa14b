package com.solvonor.android.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.solvonor.android.data.services.HubService;
import com.solvonor.android.utils.ApiClient;

import java.io.IOException;

public class HubPersonalizationJob extends EgluWorker {
    String changedPic;
    boolean isBinImage;
    String name;
    String hubId;

    public HubPersonalizationJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static Data createInputData(@NonNull String hubId, String name, String changedPic, boolean isBinImage) {
        return new Data.Builder().putString("hubId", hubId).putString("name", name).putString("changedPic", changedPic).putBoolean("isBinImage", isBinImage).build();
    }

    @NonNull
    @Override
    public Result doWork() {
        HubService service = ApiClient.getInstance(0).create(HubService.class);
        try {
            // A null name sends only the picture. A name with no picture sends only the name, with
            // an empty third argument. A name plus a picture goes in one combined updateHubInfo
            // call.
            if (name == null) {
                service.updateHubPic(hubId, changedPic, isBinImage).execute();
            } else {
                if (changedPic == null) {
                    service.updateHubName(hubId, name, "").execute();
                } else {
                    service.updateHubInfo(hubId, name, changedPic, isBinImage).execute();
                }
            }
        } catch (IOException e) {
            // Only transport errors cause a retry. The HTTP status of a completed call is not
            // checked, so any completed call ends in success.
            return Result.retry();
        }

        return Result.success();


    }

    @Override
    protected void initData(@NonNull Data data) {
        hubId = data.getString("hubId");
        name = data.getString("name");
        changedPic = data.getString("changedPic");
        isBinImage = data.getBoolean("isBinImage", false);
    }


}

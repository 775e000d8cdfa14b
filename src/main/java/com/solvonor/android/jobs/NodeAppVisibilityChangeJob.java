package com.solvonor.android.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.services.HubService;
import com.solvonor.android.utils.ApiClient;

import java.io.IOException;

public class NodeAppVisibilityChangeJob extends EgluWorker {
    String hubId;
    int nodeId;
    byte appId;
    boolean isVisible;

    public NodeAppVisibilityChangeJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static Data createInputData(@NonNull NodeApp nodeApp, boolean isVisible) {
        // The byte address is stored as an int, and initData casts it back to byte.
        return new Data.Builder().putString("hubId", nodeApp.getHubId()).putInt("nodeId", nodeApp.getNodeShortId()).putInt("appId", nodeApp.getAddress()).putBoolean("isVisible", isVisible).build();
    }

    @NonNull
    @Override
    public Result doWork() {
        HubService service = ApiClient.getInstance().create(HubService.class);
        try {
            // Any non-successful HTTP status is a permanent failure. Only an IOException causes a
            // retry.
            if (service.updateVisibility(hubId, nodeId, appId, isVisible).execute().isSuccessful()) return Result.success();
            return Result.failure();

        } catch (IOException e) {
            e.printStackTrace();
            return Result.retry();
        }
    }

    @Override
    protected void initData(@NonNull Data data) {
        hubId = data.getString("hubId");
        nodeId = data.getInt("nodeId", 1);
        appId = (byte) data.getInt("appId", 1);
        // If the keys are absent, the ids default to 1 and visibility defaults to shown.
        isVisible = data.getBoolean("isVisible", true);

    }
}

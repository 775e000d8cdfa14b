package com.solvonor.android.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.solvonor.android.data.enums.ApplianceType;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.services.HubService;
import com.solvonor.android.utils.ApiClient;

import java.io.IOException;

public class NodeAppApplianceTypePersonalizationJob extends EgluWorker {
    String hubId;
    int nodeId;
    int appId;
    ApplianceType applianceType;

    public NodeAppApplianceTypePersonalizationJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static Data createInputData(@NonNull NodeApp nodeApp, ApplianceType applianceType) {
        // Data cannot hold a null int, so a missing type is written as -1. Otherwise the ordinal
        // is written, for example 3 for the constant at position 3.
        return new Data.Builder().putString("hubId", nodeApp.getHubId()).putInt("nodeId", nodeApp.getNodeShortId()).putInt("appId", nodeApp.getAddress()).putInt("applianceType", applianceType == null ? -1 : applianceType.ordinal()).build();
    }

    @NonNull
    @Override
    public Result doWork() {
        HubService service = ApiClient.getInstance().create(HubService.class);
        try {
            // No appliance type (the spinner's first entry) removes the stored one.
            if (applianceType == null) {
                service.removeNodeAppApplianceType(hubId, nodeId, appId).execute();
            } else {
                service.updateNodeAppApplianceType(hubId, nodeId, appId, applianceType).execute();
            }

        } catch (IOException e) {
            // A completed call returns success whatever its HTTP status. Only transport errors are
            // retried.
            return Result.retry();
        }

        return Result.success();
    }

    @Override
    protected void initData(@NonNull Data data) {
        hubId = data.getString("hubId");
        // Both ids fall back to 1 when their keys are absent.
        nodeId = data.getInt("nodeId", 1);
        appId = data.getInt("appId", 1);
        // When the key is absent this falls back to ordinal 1, and -1 stands for no type. The stored
        // ordinal must stay valid against the current order of ApplianceType.
        int ordinal = data.getInt("applianceType", 1);
        applianceType = ordinal < 0 ? null : ApplianceType.values()[ordinal];

    }
}

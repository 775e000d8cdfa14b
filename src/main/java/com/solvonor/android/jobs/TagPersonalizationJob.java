package com.solvonor.android.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.solvonor.android.data.services.HubService;
import com.solvonor.android.utils.ApiClient;

import java.io.IOException;

public class TagPersonalizationJob extends EgluWorker {
    String hubId;
    int nodeId;
    boolean isStatic;

    public TagPersonalizationJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static Data createInputData(String hubId, int nodeId, boolean isStatic) {
        return new Data.Builder().putString("hubId",hubId).putInt("nodeId",nodeId).putBoolean("isStatic",isStatic).build();
    }


    @NonNull
    @Override
    public Result doWork() {
        HubService service = ApiClient.getInstance().create(HubService.class);
        try {
            if(service.updateTagOperationMode(hubId, nodeId, isStatic).execute().isSuccessful()) return Result.success();
            return Result.failure();
        } catch (IOException e) {
            return Result.retry();
        }


    }

    @Override
    protected void initData(@NonNull Data data) {
        hubId = data.getString("hubId");
        // If the keys are absent, nodeId defaults to 1 and isStatic defaults to true.
        nodeId = data.getInt("nodeId",1);
        isStatic = data.getBoolean("isStatic",true);
    }
}

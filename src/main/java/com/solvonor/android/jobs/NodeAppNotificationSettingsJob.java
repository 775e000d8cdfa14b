package com.solvonor.android.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.solvonor.android.data.objects.NodeAppNotificationSetting;
import com.solvonor.android.data.services.HubService;
import com.solvonor.android.utils.ApiClient;

import java.io.IOException;

public class NodeAppNotificationSettingsJob extends EgluWorker {
    private NodeAppNotificationSetting settings;

    public NodeAppNotificationSettingsJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static Data createInputData(NodeAppNotificationSetting vacationSensorNotificationSettings) {
        // The JSON string has to fit within WorkManager's size limit for input Data.
        return new Data.Builder().putString("settings", new Gson().toJson(vacationSensorNotificationSettings)).build();
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            ApiClient apiClient = ApiClient.getInstance();
        // Any non-successful HTTP status is a permanent failure. Only an IOException causes a
        // retry.
        if (apiClient.create(HubService.class).updateNodeAppNotificationSettings(settings).execute().isSuccessful()) return Result.success();
            return Result.failure();
        } catch (IOException exception) {
            exception.printStackTrace();
            return Result.retry();
        }
    }

    @Override
    protected void initData(@NonNull Data data) {
        String settingsString = data.getString("settings");
        this.settings = new Gson().fromJson(settingsString, NodeAppNotificationSetting.class);
    }
}

package com.solvonor.android.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.solvonor.android.utils.ApiClient;

import java.io.IOException;

import remotes.data.EGluDeviceRemoteInfo;
import remotes.data.persist.SimpleStringFileStore;
import remotes.data.services.RemotesService;

public class RemoteSyncJob extends EgluWorker {
    String eId;
    EGluDeviceRemoteInfo info;

    public RemoteSyncJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static Data createInputData(String eid, EGluDeviceRemoteInfo info) {
        // The store holds one entry per eid. If a second job for the same eid is created before
        // the first one starts, both jobs send the newer info.
        SimpleStringFileStore.INSTANCE.storeString("egluDeviceRemoteInfoJob-"+eid,new Gson().toJson(info));
        return new Data.Builder().putString("eId",eid).build();
    }


    @NonNull
    @Override
    public Result doWork() {
        RemotesService service = ApiClient.getInstance().create(RemotesService.class);
        try {
             // The eid sent comes from the stored info object, not from the eId field. Any
             // non-successful status is a permanent failure, and an IOException causes a retry.
             if(service.syncRemotesWithServer(info.getEid(), info).execute().isSuccessful()) return Result.success();
            return Result.failure();
        } catch (IOException e) {
            return Result.retry();
        }
    }

    @Override
    protected void initData(@NonNull Data data) {
         eId = data.getString("eId");
        String s = SimpleStringFileStore.INSTANCE.getString("egluDeviceRemoteInfoJob-" + eId);
        info = new Gson().fromJson(s,EGluDeviceRemoteInfo.class);
    }
}

/*
 * Base class for the network jobs. Its constructor passes the job's input Data to the subclass's
 * initData, so each subclass has its fields ready before doWork runs. The static iNetWorkRequest
 * factories build one-time requests that wait for a connected network and start after an optional
 * delay.
 */
package com.solvonor.android.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public abstract class EgluWorker extends Worker {
    public EgluWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        // This runs inside the superclass constructor, before subclass field initializers run. A
        // subclass field declared with an initializer would therefore overwrite the value initData
        // just set.
        initData(workerParams.getInputData());
    }

    public static OneTimeWorkRequest iNetWorkRequest(Class<? extends ListenableWorker> workerClazz) {
        return iNetWorkRequest(workerClazz, new Data.Builder().build());
    }

    public static OneTimeWorkRequest iNetWorkRequest(Class<? extends ListenableWorker> workerClazz, @NonNull HashMap<String, Object> data) {
        // Each map value must be of a type that Data accepts.
        return iNetWorkRequest(workerClazz, new Data.Builder().putAll(data).build());
    }

    public static OneTimeWorkRequest iNetWorkRequest(Class<? extends ListenableWorker> workerClazz, @NonNull Data data) {
        return iNetWorkRequest(workerClazz,data,0);
    }

    public static OneTimeWorkRequest iNetWorkRequest(Class<? extends ListenableWorker> workerClazz, @NonNull Data data,int delay) {
        // WorkManager holds the request until a network connection is available, and the delay
        // counts from the moment of enqueueing.
        Constraints builder = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        return new OneTimeWorkRequest.Builder(workerClazz).setInitialDelay(delay,TimeUnit.SECONDS).setInputData(data).setConstraints(builder).build();
    }


    abstract protected void initData(@NonNull Data data);
}

package com.solvonor.android.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.solvonor.android.data.objects.Customer;
import com.solvonor.android.data.services.AuthService;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.MemCache;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;

import retrofit2.Response;

public class GetCustInfoJob extends EgluWorker {
    private String custId;

    public GetCustInfoJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    @NonNull
    @Override
    public Result doWork() {
        // On a cache hit the job returns success without making any request.
        if (MemCache.INSTANCE.getCustInfo(custId) == null) {
            try {
                ApiClient apiClient = ApiClient.getInstance();
                Response<ArrayList<Customer>> listResponse = apiClient.create(AuthService.class).getUserBasicInfo(custId).execute();
                if (listResponse.isSuccessful()) {
                    ArrayList<Customer> body = listResponse.body();
                    if (body != null) {
                        // Every customer in the body is cached, so a response with several entries
                        // fills the cache for all of them.
                        for (Customer customer : body) {
                            MemCache.INSTANCE.putCustInfo(customer);
                        }
                    }
                } else if (listResponse.code() == 404) {
                    Customer customerUnknown = new Customer("Some one");
                    customerUnknown.setId(new BigInteger(custId));
                    MemCache.INSTANCE.putCustInfo(customerUnknown);
                }
                EventBus.getDefault().post(new Events.RefreshView());
            } catch (IOException e) {
                e.printStackTrace();
                // No refresh event is posted here. WorkManager schedules the job again under its
                // network constraint.
                return Result.retry();
            }
        }
        return Result.success();

    }


    @Override
    protected void initData(@NonNull Data data) {
        custId = data.getString("custId");

    }
}

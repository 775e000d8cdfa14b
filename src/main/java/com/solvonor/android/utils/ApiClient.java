package com.solvonor.android.utils;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.objects.Installation;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit clients of the cloud REST back end. The back end runs on the host named by the
 * string resource server_host, or on the dev server IP that DebugLoginActivity stores while the dev
 * server is switched on; the app UDP channel and the gRPC channel use the same host. Every request
 * carries the app's user agent, the auth token and the installation id.
 */
public class ApiClient {
    private static final int DEFAULT_TIMEOUT_SECONDS = 30;
    // keys written by DebugLoginActivity
    private static final String DEBUG_USE_DEV_SERVER = "dev_use_debug_server";
    private static final String DEBUG_DEV_SERVER_IP = "dev_server_ip";

    public static final String UDP_SERVER_IP = isDevEnabled() ? getDebugServerIp() : App.getInstance().getString(R.string.server_host);
    public static final String BASE_URL = "https://" + UDP_SERVER_IP + ":" + App.getInstance().getResources().getInteger(R.integer.server_rest_port) + "/";

    private static final HashMap<Integer, ApiClient> instances = new HashMap<>();

    private final Retrofit retrofit;

    /**
     * A timeout of 0 means none, as OkHttp reads it.
     */
    private ApiClient(int timeoutSeconds) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    App app = App.getInstance();
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder().header("User-Agent", app.getAppUserAgent());
                    String token = app.getAuth().getToken();
                    if (!TextUtils.isEmpty(token)) {
                        builder.header("token", token);
                    }
                    // sign-up and login pass the installation themselves
                    Installation installation = app.getInstallation();
                    if (request.header("installation") == null && installation != null && installation.getId() != null) {
                        builder.header("installation", installation.getId().toString());
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        // Callbacks of enqueued calls run on the main thread, as Retrofit does on Android; named
        // here because Retrofit tells Android by the VM's name, which a JVM host doesn't carry.
        Handler mainThread = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .callbackExecutor(mainThread::post)
                .addConverterFactory(GsonConverterFactory.create(App.getInstance().provideGson()))
                .build();
    }

    public static ApiClient getInstance() {
        return getInstance(DEFAULT_TIMEOUT_SECONDS);
    }

    public static synchronized ApiClient getInstance(int timeoutSeconds) {
        ApiClient client = instances.get(timeoutSeconds);
        if (client == null) {
            client = new ApiClient(timeoutSeconds);
            instances.put(timeoutSeconds, client);
        }
        return client;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

    public static boolean isDevEnabled() {
        return prefs().getBoolean(DEBUG_USE_DEV_SERVER, false);
    }

    public static String getDebugServerIp() {
        return prefs().getString(DEBUG_DEV_SERVER_IP, App.getInstance().getString(R.string.server_host));
    }
}

package com.pribeno.loyaltyuser.rest;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;

/**
 * The main backend (index.php). Its address is the setting "loyalty.api.url", by default the
 * stand-in server on this machine.
 */
public class ApiClient {

    public static final String BASE_URL = System.getProperty("loyalty.api.url", "http://localhost:8089/");

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(BASE_URL).callbackExecutor(ApiClient::onMainThread).build();
        }
        return retrofit;
    }

    /** Callbacks run on the main thread, as Retrofit does on a device, whatever VM hosts the app. */
    static void onMainThread(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}

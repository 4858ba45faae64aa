package com.pribeno.loyaltyuser.rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The ExpressPay bills API. Its address is the setting "loyalty.expresspay.url", by default the
 * stand-in server on this machine. Gson reads the billers list; the other calls take ResponseBody.
 * Callbacks run on the main thread, as ApiClient's do.
 */
public class ApiClientExpressPay {

    public static final String BASE_URL = System.getProperty("loyalty.expresspay.url", "http://localhost:8089/");

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(ApiClient::onMainThread).build();
        }
        return retrofit;
    }
}

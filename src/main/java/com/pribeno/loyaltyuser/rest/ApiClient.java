package com.pribeno.loyaltyuser.rest;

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
            retrofit = new Retrofit.Builder().baseUrl(BASE_URL).build();
        }
        return retrofit;
    }
}

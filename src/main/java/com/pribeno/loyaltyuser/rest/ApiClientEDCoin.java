package com.pribeno.loyaltyuser.rest;

import retrofit2.Retrofit;

/**
 * The EDCoin wallet API. getClient(server) picks the server: "" the default one, "SG" or "AMS" the
 * regional ones, or a wallet country code. All of them are the setting "loyalty.edcoin.url", by
 * default the stand-in server on this machine. Paths that start with "/" resolve from the host root.
 */
public class ApiClientEDCoin {

    public static final String BASE_URL = System.getProperty("loyalty.edcoin.url", "http://localhost:8089/");

    public static Retrofit getClient(String server) {
        return new Retrofit.Builder().baseUrl(BASE_URL)
                .callbackExecutor(ApiClient::onMainThread).build();
    }
}

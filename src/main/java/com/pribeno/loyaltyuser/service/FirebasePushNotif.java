/*
 * Builds a Firebase Cloud Messaging send request for a list of device tokens and posts it over
 * HTTP, in two variants that differ only in the data id, "merchant" or "distributor". Each call
 * fills a data block with the message, picture, icon, url, notif_type and custid keys that
 * FirebasemessagingService reads on the receiving device, writes the payload as JSON, then reads
 * the whole reply with convertStreamToString and logs it. Both methods block on network I/O, so
 * callers must run them off Android's main thread, where network access throws.
 */
package com.pribeno.loyaltyuser.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import com.pribeno.loyaltyuser.rest.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebasePushNotif {

    public static final String TAG = FirebasePushNotif.class.getSimpleName();
    /**
     * The endpoint is built from ApiClient.BASE_URL, so requests go to whatever host that constant
     * names.
     */
    private static final String FCM_URL = ApiClient.BASE_URL + "fcm/send";

    /**
     * merchantTokens must be non-null, because the loop below reads it outside any check; an empty
     * list gives an empty registration_ids array and is still sent. JSON and I/O failures,
     * including the IOException getInputStream raises for an HTTP error status, are only printed,
     * so the caller gets no sign that delivery failed.
     */
    public static void pushNotificationMerchant(String customerId, ArrayList<String> merchantTokens, String message, String image, String icon, String url, String notifType) {

        JSONObject payload = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject notif = new JSONObject();

        try {

            notif.put("category","edpointsNotifCategory");

            // Android's org.json removes a key whose value is null, so a null image, url, icon or
            // message leaves that key out and the receiver keeps its default, for example an empty
            // picture path.
            data.put("id", "merchant");
            data.put("picture", image);
            data.put("url", url);
            data.put("message", message);
            data.put("notif_type", notifType);
            data.put("custid",customerId);
            data.put("icon", icon);

            JSONArray arrayTokens = new JSONArray();

            for (String token : merchantTokens) {

                Log.d(TAG, "merchantTokens:" + token);

                arrayTokens.put(token);
            }

            // registration_ids makes one request address every token in the array.
            payload.put("registration_ids", arrayTokens);
            payload.put("priority", "high");
            payload.put("data", data);
            payload.put("content_available", true);
            payload.put("notification", notif);


            // Headers and setDoOutput must be set before getOutputStream opens the connection, and
            // setDoOutput(true) is what allows a request body to be written at all.
            URL url1 = new URL(FCM_URL);
            HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization", "key=YOUR_FCM_SERVER_KEY");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);

            //Push json message to FCM
            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(payload.toString().getBytes());

            //Log response
            InputStream in = conn.getInputStream();
            final String fcmResponse = convertStreamToString(in);
            // The reply is logged through a main-looper Handler, so the log runs on the main
            // thread whichever thread made the request.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> Log.d(TAG, "firebase resp:" +fcmResponse));

        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as pushNotificationMerchant with data id "distributor"; on the receiving side that
     * id becomes the KEY_ACCOUNT_TYPE extra given to TransactionHistoryActivity.
     */
    public static void pushNotificationDistributor(String customerId,ArrayList<String> distributorTokens, String message, String image, String icon, String url, String notifType) {

        JSONObject payload = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject notif = new JSONObject();

        try {

            notif.put("category","edpointsNotifCategory");

            data.put("id", "distributor");
            data.put("picture", image);
            data.put("url", url);
            data.put("message", message);
            data.put("notif_type", notifType);
            data.put("custid",customerId);
            data.put("icon", icon);

            JSONArray arrayTokens = new JSONArray();

            for (String token : distributorTokens) {

                Log.d(TAG, "merchantTokens:" + token);

                arrayTokens.put(token);
            }

            payload.put("registration_ids", arrayTokens);
            payload.put("priority", "high");
            payload.put("data", data);
            payload.put("content_available", true);
            payload.put("notification", notif);


            URL url1 = new URL(FCM_URL);
            HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization", "key=YOUR_FCM_SERVER_KEY");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);

            //Push json message to FCM
            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(payload.toString().getBytes());

            //Log response
            InputStream in = conn.getInputStream();
            final String fcmResponse = convertStreamToString(in);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> Log.d(TAG, "firebase resp:" +fcmResponse));

        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    //API Response
    private static String convertStreamToString(java.io.InputStream is) {
        // The \\A delimiter matches only the start of input, so one next() returns the whole
        // stream, and an empty stream has no token and gives "". Each comma then gets a newline
        // after it for readable logs, so {"a":1,"b":2} logs as two lines.
        Scanner s = new Scanner(is).useDelimiter("\\A");
        String resultString = s.hasNext() ? s.next() : "";
        return resultString.replace(",", ",\n");
    }


}

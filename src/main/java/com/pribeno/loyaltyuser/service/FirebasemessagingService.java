/*
 * Receives Firebase Cloud Messaging pushes and turns their data map into device notifications
 * through Nofication. onMessageReceived resets its per-push fields, copies the known keys out of
 * the data map, then picks a path by notif_type: advertisement and announcement pushes are shown
 * without any customer check, while every other type is shown only when its custid equals the
 * KEY_CUSID stored in AppPreference. A push addressed to a different non-empty stored customer id
 * is saved as a FirebasePendingNotif row instead. When the data carries a message, icon and
 * picture URLs are downloaded before display.
 */
package com.pribeno.loyaltyuser.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.Patterns;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.model.sugardb.FirebasePendingNotif;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.pribeno.loyaltyuser.util.SugarDBUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.orm.SugarDb;

import java.util.Objects;

public class FirebasemessagingService extends FirebaseMessagingService {

    private static final String TAG = FirebasemessagingService.class.getSimpleName();

    /**
     * Per-push state written only by onMessageReceived; id holds the sender's data id such as
     * "merchant" and reaches Nofication as its type argument.
     */
    private String id;
    private String message;
    private String url = "";
    private String notitype = "";


    /**
     * onMessageSent and onSendError only log; they report on upstream messages sent from this
     * device and play no part in showing notifications.
     */
    @Override
    public void onMessageSent(String s) {
        Log.e(TAG + "", "onMessageSent: " + s);


    }

    @Override
    public void onSendError(String s, Exception e) {
        Log.e(TAG + "", "onSendError: " + s);
        Log.e(TAG + "", "Exception: " + e);
    }

    /**
     * Each key is read with a null check, so a missing key keeps its default: null for id and
     * message, "" for the paths and types. The customer match is an exact string comparison, so a
     * push without custid never matches a non-empty stored id.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        AppPreference prefs = AppPreference.getInstance(this);
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "FCM Data: " + remoteMessage.getData());

        // Each push starts from the defaults: a key it lacks keeps nothing of the previous push.
        id = null;
        message = null;
        url = "";
        notitype = "";

        if (remoteMessage.getData().get("id") != null) {
            id = remoteMessage.getData().get("id");
        }

        if (remoteMessage.getData().get("url") != null) {
            url = remoteMessage.getData().get("url");
        }

        if (remoteMessage.getData().get("message") != null) {
            message = remoteMessage.getData().get("message");
        }

        if (remoteMessage.getData().get("notif_type") != null) {
            notitype = remoteMessage.getData().get("notif_type");
        }

        String custid = "";
        if (remoteMessage.getData().get("custid") != null) {
            custid = remoteMessage.getData().get("custid");
        }

        String imagePath = "";
        if (remoteMessage.getData().get("picture") != null) {
            imagePath = remoteMessage.getData().get("picture");
        }

        String iconPath = "";
        if (remoteMessage.getData().get("icon") != null) {
            iconPath = remoteMessage.getData().get("icon");
        }

        // Payloads built by FirebasePushNotif carry no title key, so those notifications always
        // show the app name.
        String title = getString(R.string.app_name);
        if (remoteMessage.getData().get("title") != null) {
            title = remoteMessage.getData().get("title");
        }

        Gson gson = new Gson();

        // Only these two types skip the customer check; the comparison is case-sensitive, so
        // "tag_notif_advertisement" takes the customer-checked branch below.
        if(notitype.equals("TAG_NOTIF_ADVERTISEMENT") || notitype.equals("TAG_NOTIF_ANNOUNCEMENT")){

            Log.d(TAG, "Filtered Data: " + id + " " + url + " " + notitype + " " + imagePath);
            Log.d(TAG, "message: " + message);

            // Without a data message the text comes from the push's notification part;
            // requireNonNull throws NullPointerException when the push has neither, and nothing is
            // shown.
            if (message == null) {

                String body = Objects.requireNonNull(remoteMessage.getNotification()).getBody();

                Bitmap icon = BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher);


                Nofication.showNotification(this, id, notitype, url, icon, title, body);
            } else {

                Bitmap scaledIcon = BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher);

                // Only a value longer than four characters that matches Patterns.WEB_URL is
                // downloaded; a null bitmap from getBitmapFromURL keeps the launcher icon, and a
                // downloaded one is scaled to 192 by 192 pixels before being passed on as
                // scaledIcon.
                if (iconPath != null && iconPath.length() > 4 && Patterns.WEB_URL.matcher(iconPath).matches()) {

                    Bitmap bitmap = AppUtility.getBitmapFromURL(iconPath);
                    if (bitmap != null) {
                        scaledIcon = Bitmap.createScaledBitmap(bitmap, 192, 192, true);
                    }
                }

                // A picture URL that passes the same test and decodes selects the big-picture
                // notification; a failed download falls back to the plain one, so the message is
                // still shown.
                if (imagePath != null && imagePath.length() > 4 && Patterns.WEB_URL.matcher(imagePath).matches()) {

                    Bitmap bitmapPicture = AppUtility.getBitmapFromURL(imagePath);

                    if (bitmapPicture != null) {
                        Nofication.showBigNotification(this, id, notitype, url, bitmapPicture, scaledIcon, title, message);
                    } else {
                        Nofication.showNotification(this, id, notitype, url, scaledIcon, title, message);
                    }

                } else {
                    Nofication.showNotification(this, id, notitype, url, scaledIcon, title, message);
                }
            }

        }else{

            // A null stored id means the push is neither shown nor saved, and an empty stored id
            // skips the pending branch too, so in both cases the push is dropped.
            String customerId = prefs.getString("KEY_CUSID");

            Log.d(TAG, "FCM custId : " + customerId + " " + custid + ":");

            if (customerId != null) {
                // The display steps here repeat those of the advertisement branch, for a push
                // addressed to the stored customer.
                if (customerId.equals(custid)) {

                    Log.d(TAG, "Filtered Data: " + id + " " + url + " " + notitype + " " + imagePath);
                    Log.d(TAG, "message: " + message);

                    if (message == null) {

                        String body = Objects.requireNonNull(remoteMessage.getNotification()).getBody();

                        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.ic_launcher);


                        Nofication.showNotification(this, id, notitype, url, icon, title, body);
                    } else {

                        Bitmap scaledIcon = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.ic_launcher);

                        if (iconPath != null && iconPath.length() > 4 && Patterns.WEB_URL.matcher(iconPath).matches()) {

                            Bitmap bitmap = AppUtility.getBitmapFromURL(iconPath);
                            if (bitmap != null) {
                                scaledIcon = Bitmap.createScaledBitmap(bitmap, 192, 192, true);
                            }
                        }

                        if (imagePath != null && imagePath.length() > 4 && Patterns.WEB_URL.matcher(imagePath).matches()) {

                            Bitmap bitmapPicture = AppUtility.getBitmapFromURL(imagePath);

                            if (bitmapPicture != null) {
                                Nofication.showBigNotification(this, id, notitype, url, bitmapPicture, scaledIcon, title, message);
                            } else {
                                Nofication.showNotification(this, id, notitype, url, scaledIcon, title, message);
                            }

                        } else {
                            Nofication.showNotification(this, id, notitype, url, scaledIcon, title, message);
                        }
                    }

                } else if (!customerId.equals("")) {

                    // Pushes for a different non-empty stored customer become FirebasePendingNotif
                    // rows holding custid, the full data map as Gson JSON and the current Unix
                    // timestamp.
                    Log.d(TAG, "FCM Data to pending: " + gson.toJson(remoteMessage.getData()));

                    try {
                        FirebasePendingNotif firebaseNotif = new FirebasePendingNotif(custid, gson.toJson(remoteMessage.getData()), String.valueOf(AppUtility.unixTimeStamp()));
                        firebaseNotif.save();
                    } catch (Exception e) {
                        // When saving fails, the table is created through SugarDBUtils and the
                        // save is tried once more; that retry stores the map's toString form, such
                        // as {id=merchant, url=...}, not Gson JSON, and a second failure is not
                        // caught.
                        e.printStackTrace();
                        SugarDb sugarDb = new SugarDb(this);
                        SugarDBUtils.createTable(FirebasePendingNotif.class, sugarDb.getDB());
                        FirebasePendingNotif firebaseNotif = new FirebasePendingNotif(custid, remoteMessage.getData().toString(), String.valueOf(AppUtility.unixTimeStamp()));
                        firebaseNotif.save();
                    }
                }
            }
        }
    }
}

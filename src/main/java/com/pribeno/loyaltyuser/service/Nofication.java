/*
 * Builds and posts system notifications for received pushes and decides which screen a tap opens.
 * showNotification posts a text notification with big-text expansion, and showBigNotification one
 * with an attached picture; both first get a PendingIntent from getPendingIntent and a channel id
 * from channel, then post under an id taken from the current time. getPendingIntent maps the
 * notification type, compared ignoring case, to MainActivity, AdvertisementActivity, LoginActivity
 * or TransactionHistoryActivity, and for advertisements it also checks the stored KEY_CUSID.
 */
package com.pribeno.loyaltyuser.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.view.activity.advertisement.AdvertisementActivity;
import com.pribeno.loyaltyuser.view.activity.login.LoginActivity;
import com.pribeno.loyaltyuser.view.activity.main.MainActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.history.TransactionHistoryActivity;

public class Nofication {

    private static final String TAG = Nofication.class.getSimpleName();
    /**
     * One channel serves every notification; creating a channel again with an existing id does not
     * reset the importance or other settings the user chose, so channel can run before each post.
     */
    private static final String CHANNEL_ID = "notifications";

    /** Android 8 and later drop a notification whose channel does not exist. */
    private static String channel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        return CHANNEL_ID;
    }

    /**
     * type is the sender's data id and only matters for transaction-history taps, where
     * getPendingIntent passes it on as an extra.
     */
    static public void showNotification(Context context, String type, String notitype, String url, Bitmap scaledIcon, String title, String message) {

        PendingIntent notificationIntent = getPendingIntent(context, type, notitype, url);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);


        NotificationCompat.Builder notificationBuilder;
        // Only the Lollipop-and-later branch shows the pushed title and sets DEFAULT_ALL; older
        // versions always show the app name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setPriority decides heads-up display before Android 8; from 8 on, the channel's
            // IMPORTANCE_HIGH takes that role.
            notificationBuilder = new NotificationCompat.Builder(context, channel(context))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setLargeIcon(icon)
                    .setContentText(message)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(notificationIntent);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context, channel(context))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setLargeIcon(icon)
                    .setContentText(message)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(notificationIntent);
        }




        // The cast keeps the low 32 bits of the millisecond clock, so posts 250 ms apart get ids
        // 250 apart and each notification stacks beside earlier ones instead of replacing them.
        // Two posts in the same millisecond share an id and the second replaces the first. The id
        // may be negative, which notify accepts.
        int notificationId = (int) System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * bigPicture appears when the notification is expanded, headed by title; collapsed, it shows
     * title and the message.
     */
    public static void showBigNotification(Context context, String type, String notitype, String url, Bitmap bigPicture, Bitmap scaledIcon, String title, String message) {

        Log.d(TAG, "Show Notif with image");

        PendingIntent notificationIntent = getPendingIntent(context, type, notitype, url);

        NotificationCompat.Builder notificationBuilder;

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);

        notificationBuilder = new NotificationCompat.Builder(context, channel(context));
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // Html.fromHtml strips markup for the summary line, so "<b>50</b> points" reads "50
        // points", while setContentText below keeps the raw string.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPictureStyle.bigPicture(bigPicture);

        Notification notification = notificationBuilder.setSmallIcon(R.mipmap.ic_launcher).setTicker(title).setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(notificationIntent)
                .setSound(defaultSoundUri)
                .setStyle(bigPictureStyle)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(icon)
                .setContentText(message)
                .setPriority(Notification.PRIORITY_HIGH)
                .build();

        int notificationId = (int) System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Each branch wraps one activity Intent with FLAG_ACTIVITY_CLEAR_TOP, which finishes
     * activities above an existing instance of the target, and FLAG_IMMUTABLE, since Android 12
     * and later require a mutability flag. A null or unknown notitype, including
     * TAG_NOTIF_ANNOUNCEMENT, falls to MainActivity.
     */
    private static PendingIntent getPendingIntent(Context context, String type, String notitype, String url) {

        PendingIntent notificationIntent;

        if (notitype != null && notitype.equalsIgnoreCase("TAG_NOTIF_DASHBOARD")) {
            Intent intencompose = new Intent(context, MainActivity.class);
            intencompose.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every MainActivity tap share one
            // PendingIntent; these intents carry no extras, so sharing loses nothing.
            notificationIntent = PendingIntent.getActivity(context, 0, intencompose, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else if(notitype != null && notitype.equalsIgnoreCase("TAG_NOTIF_ADVERTISEMENT")){

            AppPreference prefs = AppPreference.getInstance(context);

            // A non-empty stored KEY_CUSID opens the advertisement screen, while a null or empty
            // one sends the tap to LoginActivity.
            String customerId = prefs.getString("KEY_CUSID");

            Log.d(TAG, "FCM custId : " + customerId);

            if (customerId != null) {
                if (!customerId.equals("")) {

                    Intent intencompose = new Intent(context, AdvertisementActivity.class);
                    intencompose.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notificationIntent = PendingIntent.getActivity(context, 0, intencompose, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                } else {

                    Intent intencompose = new Intent(context, LoginActivity.class);
                    intencompose.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notificationIntent = PendingIntent.getActivity(context, 0, intencompose, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
            } else {

                Intent intencompose = new Intent(context, LoginActivity.class);
                intencompose.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent = PendingIntent.getActivity(context, 0, intencompose, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }

        }else if (notitype != null && notitype.equalsIgnoreCase("TAG_NOTIF_TRANSACTION_HISTORY")) {

            Intent intenLoyalty = new Intent(context, TransactionHistoryActivity.class);
            // The sender's data id reaches TransactionHistoryActivity as KEY_ACCOUNT_TYPE.
            intenLoyalty.putExtra("KEY_ACCOUNT_TYPE", type);
            intenLoyalty.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The request code is the hash of type, so "merchant" and "distributor" taps get
            // separate PendingIntents and FLAG_UPDATE_CURRENT cannot overwrite one's
            // KEY_ACCOUNT_TYPE with the other's; a null type hashes the string "null".
            notificationIntent = PendingIntent.getActivity(context, String.valueOf(type).hashCode(), intenLoyalty, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        } else {

            Intent intencompose = new Intent(context, MainActivity.class);
            intencompose.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent = PendingIntent.getActivity(context, 0, intencompose, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return notificationIntent;
    }
}

/*
 * Stand-in for Firebase Cloud Messaging's service (not usable without Google Play services): a
 * message arrives as a started Intent whose extras make the RemoteMessage; onMessageReceived runs
 * on a worker thread, as it does with the real client.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            RemoteMessage message = new RemoteMessage(intent.getExtras());
            new Thread(() -> {
                onMessageReceived(message);
                stopSelf(startId);
            }).start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }
}

/*
 * The host's part of a push (README, "Try a push"): Google Play services would hand the app's
 * messaging service a RemoteMessage. Here the service is built under Robolectric and handed one
 * made from a data map, the -Dpush.<key>=<value> settings; then each notification the app shows
 * is printed with the screen that its tap opens.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.pribeno.loyaltyuser.service.FirebasemessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TryPush {

    @Test
    public void push() throws Exception {
        StubServer.start();
        Map<String, String> data = new TreeMap<>();
        System.getProperties().stringPropertyNames().stream().filter(key -> key.startsWith("push."))
                .forEach(key -> data.put(key.substring(5), System.getProperty(key)));
        Bundle message = new Bundle();
        data.forEach(message::putString);
        Robolectric.setupService(FirebasemessagingService.class).onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("== push " + data + ": " + shadowOf(manager).getAllNotifications().size() + " shown");
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println(notification.extras.getString(Notification.EXTRA_TITLE) + " | "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " | "
                    + notification.extras.getString(Notification.EXTRA_TEMPLATE) + " | tap opens "
                    + shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }
}

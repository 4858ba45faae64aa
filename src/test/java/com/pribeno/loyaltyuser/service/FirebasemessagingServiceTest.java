/*
 * Drives the messaging service under Robolectric with start Intents whose extras play the push
 * data, then reads what reaches the shadow NotificationManager and follows each notification's
 * content intent. The per-account tests sign in through the shared payment helpers and reset the
 * stub server, which also serves the pictures a push may name. Pushes for an account not in use
 * are checked in the Sugar table of pending notifications, and the routing test calls the
 * notification builder directly to see which screen each notif_type opens.
 */
package com.pribeno.loyaltyuser.service;

import static com.pribeno.loyaltyuser.view.activity.main.AppDriver.until;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pribeno.loyaltyuser.model.sugardb.FirebasePendingNotif;
import com.pribeno.loyaltyuser.view.activity.advertisement.AdvertisementActivity;
import com.pribeno.loyaltyuser.view.activity.login.LoginActivity;
import com.pribeno.loyaltyuser.view.activity.main.AppDriver;
import com.pribeno.loyaltyuser.view.activity.main.MainActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.history.TransactionHistoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.InetAddress;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** Pushes as Google Play services hands them to the app's service, and the taps on what it shows. */
@RunWith(RobolectricTestRunner.class)
public class FirebasemessagingServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Screens started during a test are closed in tearDown so none carries into the next test.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.close();
    }

    /** One message, as data pairs, through the service until it stops itself. */
    private void push(String... data) throws Exception {
        Intent message = new Intent(context, FirebasemessagingService.class);
        // Arguments alternate key then value; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < data.length; i += 2) message.putExtra(data[i], data[i + 1]);
        FirebasemessagingService service = Robolectric.buildService(FirebasemessagingService.class, message)
                .create().startCommand(0, 1).get();
        // Waiting for stopSelf rather than for a notification lets the test also cover a push that
        // ends with nothing shown, as when it is kept or dropped.
        until("the push handled", () -> shadowOf(service).isStoppedBySelf());
    }

    private List<Notification> shown() {
        return shadowOf(manager).getAllNotifications();
    }

    /** Taps the notification and returns the Intent of the screen it opens. */
    private static Intent tap(Notification notification) throws Exception {
        // The PendingIntent must be immutable before it is sent; send() then starts the screen,
        // and AppDriver.started() returns the Intent that screen was given.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        notification.contentIntent.send();
        return AppDriver.started();
    }

    private static String picture(String name) throws Exception {
        // Android's WEB_URL takes a dotted host name or an address, not "localhost".
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + StubServer.start().port() + "/images/" + name;
    }

    @Test
    public void aPushForTheSignedInAccountShowsItsPictureAndItsTapOpensTheHistory() throws Exception {
        StubServer.start().reset();
        signIn("1001", "distributor");
        // custid matches the signed-in account 1001, so the push is shown at once rather than
        // kept.
        push("id", "distributor", "custid", "1001", "title", "Points in", "message", "50 points from Bean Cafe",
                "notif_type", "TAG_NOTIF_TRANSACTION_HISTORY", "picture", picture("offer.png"));

        Notification notification = shown().get(0);
        assertEquals("Points in", notification.extras.getString(Notification.EXTRA_TITLE));
        // A picture that loads switches the template to BigPictureStyle;
        // shownKeptOrDroppedByCustid checks the text fallback when it does not.
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        Intent opened = tap(notification);
        // The account type reaches the history screen as KEY_ACCOUNT_TYPE, and launching with the
        // tapped Intent shows that screen accepts it.
        assertEquals("distributor", opened.getStringExtra("KEY_ACCOUNT_TYPE"));
        app.launch(TransactionHistoryActivity.class, opened);
    }

    @Test
    public void aPushForAnotherAccountIsKeptThenShownOnceThatAccountIsInUse() throws Exception {
        StubServer.start().reset();
        signIn("1001", "distributor");
        // custid 1002 differs from the signed-in 1001, so nothing is posted and one pending row is
        // stored instead.
        push("id", "distributor", "custid", "1002", "title", "For the sub account", "message", "Card upgraded",
                "notif_type", "TAG_NOTIF_DASHBOARD");
        assertTrue(shown().isEmpty());
        assertEquals(1, FirebasePendingNotif.listAll(FirebasePendingNotif.class).size());

        signIn("1002", "distributor");
        // Opening MainActivity as account 1002 releases the kept push: it is shown once and its
        // row is deleted.
        app.launch(MainActivity.class, new Intent(context, MainActivity.class));
        until("the kept push shown", () -> shown().size() == 1);
        assertEquals("For the sub account", shown().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(FirebasePendingNotif.listAll(FirebasePendingNotif.class).isEmpty());
        assertEquals(MainActivity.class.getName(), tap(shown().get(0)).getComponent().getClassName());
    }

    @Test
    public void shownKeptOrDroppedByCustid() throws Exception {
        // With an empty signed-in custid, a push aimed at 1001 is neither posted nor stored.
        signIn("", "distributor");
        push("custid", "1001", "message", "Points in", "notif_type", "TAG_NOTIF_DASHBOARD");
        assertTrue("nobody signed in: dropped, not kept", shown().isEmpty());
        assertTrue(FirebasePendingNotif.listAll(FirebasePendingNotif.class).isEmpty());

        // This push has no custid, and an advertisement is shown whatever account is in use.
        push("message", "Double points", "notif_type", "TAG_NOTIF_ADVERTISEMENT");
        assertEquals("advertisements and announcements go to anyone", 1, shown().size());

        signIn("1001", "distributor");
        // cancelAll empties the list, so get(0) below is the picture push and not the earlier
        // advertisement.
        manager.cancelAll();
        push("custid", "1001", "message", "Points in", "notif_type", "TAG_NOTIF_DASHBOARD", "picture", picture("missing.png"));
        Notification plain = shown().get(0);
        assertEquals("a picture that does not load leaves the text", Notification.BigTextStyle.class.getName(),
                plain.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Points in", plain.extras.getString(Notification.EXTRA_BIG_TEXT));
    }

    @Test
    public void aTapOpensTheScreenOfItsNotifType() throws Exception {
        // Each row holds a notif type, the signed-in custid and the expected screen; an
        // advertisement tapped with no account signed in goes to LoginActivity instead of
        // AdvertisementActivity.
        String[][] routes = {
                {"TAG_NOTIF_DASHBOARD", "1001", MainActivity.class.getName()},
                {"TAG_NOTIF_ADVERTISEMENT", "1001", AdvertisementActivity.class.getName()},
                {"TAG_NOTIF_ADVERTISEMENT", "", LoginActivity.class.getName()},
                {"TAG_NOTIF_TRANSACTION_HISTORY", "1001", TransactionHistoryActivity.class.getName()},
                {"TAG_NOTIF_ANNOUNCEMENT", "1001", MainActivity.class.getName()}};
        for (String[] route : routes) {
            signIn(route[1], "distributor");
            // Cleared each round so get(0) is the notification just built.
            manager.cancelAll();
            // Calls the builder directly, skipping the service, so only the routing of the tap is
            // under test.
            Nofication.showNotification(context, "distributor", route[0], "", null, "Title", "Text");
            assertEquals(route[0] + " as '" + route[1] + "'", route[2], tap(shown().get(0)).getComponent().getClassName());
        }
    }

    @Test
    public void aSecondPushWithoutAMessageShowsItsOwnText() throws Exception {
        StubServer.start().reset();
        signIn("1001", "distributor");
        Intent first = new Intent(context, FirebasemessagingService.class).putExtra("custid", "1001")
                .putExtra("message", "Points in").putExtra("notif_type", "TAG_NOTIF_DASHBOARD");
        // The controller is kept so the second push reaches the same service instance with start
        // id 2.
        ServiceController<FirebasemessagingService> service = Robolectric.buildService(FirebasemessagingService.class, first)
                .create().startCommand(0, 1);
        until("the first push shown", () -> shown().size() == 1);
        // The second push has no message extra; its text comes from the body inside a notification
        // bundle.
        Bundle notification = new Bundle();
        notification.putString("body", "Card upgraded");
        service.withIntent(new Intent(context, FirebasemessagingService.class).putExtra("custid", "1001")
                .putExtra("notification", notification)).startCommand(0, 2);
        until("the second push shown", () -> shown().size() == 2);
        // Comparing as a set ignores order but needs two distinct texts, so the second
        // notification neither repeats the first one's text nor replaces it.
        assertEquals(Set.of("Points in", "Card upgraded"), shown().stream()
                .map(n -> n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()).collect(Collectors.toSet()));
    }
}

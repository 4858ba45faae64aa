package com.pribeno.loyaltyuser.view.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the start, sign-in and main-screen tests share: screens launched with the Intent the app
 * starts them with, the main looper and its clock run until something shows, and every screen
 * closed after the test so that none stays on the event bus.
 */
public class AppDriver {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Launched while the stand-in holds its replies: a device draws the screen (and the main
     * screen's home tab) before the first reply comes, where this host would answer sooner.
     */
    public <T extends Activity> T launch(Class<T> type, Intent intent) throws IOException {
        synchronized (StubServer.start()) {
            ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
            screens.add(screen);
            return screen.get();
        }
    }

    /** The next screen the app starts, which must be of this type, launched with its Intent. */
    public <T extends Activity> T follow(Class<T> type) throws IOException, InterruptedException {
        Intent next = started();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /** What the app starts next, passing over the system's permission requests. */
    public static Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        until("a screen to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction()));
        return next[0];
    }

    /** Runs the main looper for a while, as a user reads the screen. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper, moving its clock on, until the condition holds; fails after ten seconds. */
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The dialog on top once it shows this view. */
    public static Dialog dialogWith(int viewId) throws InterruptedException {
        until("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    public static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    public void close() {
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished and destroyed by the app itself
            }
        }
        screens.clear();
    }
}

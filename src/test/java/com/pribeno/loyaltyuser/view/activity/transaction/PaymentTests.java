package com.pribeno.loyaltyuser.view.activity.transaction;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.ui.slideview.SlideView;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pribeno.loyaltyuser.util.AppPreference;

import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** What the payment tests share: the stand-in, a signed-in user and waiting for the main looper. */
public class PaymentTests {

    public static StubServer startServer(String custid, String accountType) throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        signIn(custid, accountType);
        return server;
    }

    /** The account signed in, as the login leaves the preferences. */
    public static AppPreference signIn(String custid, String accountType) {
        AppPreference preference = AppPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.putString("KEY_CUSID", custid);
        preference.putString("KEY_ACCOUNT_TYPE", accountType);
        return preference;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (holds(condition)) return;
            Thread.sleep(20);
        }
        assertTrue(what, holds(condition));
    }

    /** A check that reads the screen, run by inZone. */
    public interface Check {
        void run() throws Exception;
    }

    /** Runs the check with the device in this time zone, and puts the device's zone back after. */
    public static void inZone(String id, Check check) throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(id));
        try {
            check.run();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The condition, read under the stand-in's lock so that no request changes its data meanwhile. */
    private static boolean holds(BooleanSupplier condition) {
        synchronized (StubServer.lock()) {
            return condition.getAsBoolean();
        }
    }

    public static JsonObject account(StubServer server, String custid) {
        for (JsonElement e : server.data.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("custid").getAsString().equals(custid)) return e.getAsJsonObject();
        }
        return null;
    }

    public static JsonArray list(StubServer server, String key) {
        return server.data.has(key) ? server.data.getAsJsonArray(key) : new JsonArray();
    }

    /** A running six-minute session of alice (1001) on chair C01, started this many seconds ago. */
    public static void chairSession(StubServer server, String transactionId, long secondsAgo) {
        JsonObject session = new JsonObject();
        session.addProperty("did", "C01");
        session.addProperty("custid", "1001");
        session.addProperty("transaction_id", transactionId);
        session.addProperty("start", System.currentTimeMillis() / 1000 - secondsAgo);
        session.addProperty("period", 360);
        JsonArray sessions = list(server, "chair_sessions");
        sessions.add(session);
        server.data.add("chair_sessions", sessions);
    }

    public static String decodeQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** Drags the slider's thumb from its start to its end and lets go. */
    public static void slide(SlideView slider) {
        shadowOf(Looper.getMainLooper()).idle();
        long now = System.currentTimeMillis();
        float middle = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, middle, middle, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, slider.getWidth(), middle, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, slider.getWidth(), middle, 0));
    }

    /** Types the PIN into the PIN dialog that is showing and taps its OK. */
    public static void enterPin(String pin) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the PIN dialog is showing", dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_input_edittext)).setText(pin);
        dialog.findViewById(R.id.dialog_input_button_ok).performClick();
    }
}

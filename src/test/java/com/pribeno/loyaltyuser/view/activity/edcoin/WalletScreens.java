package com.pribeno.loyaltyuser.view.activity.edcoin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.util.AppPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** What the wallet screens' tests do as a user: sign in, type, slide, enter the PIN, wait. */
public final class WalletScreens {

    private WalletScreens() {
    }

    /** Alice (1001, MY) signed in, as the login leaves the preferences. */
    public static AppPreference signIn() {
        AppPreference preference = AppPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.putString("KEY_CUSID", "1001");
        preference.putString("KEY_NAME", "Alice Tan");
        preference.putString("KEY_COUNTRY_CODE", "MY");
        return preference;
    }

    /** Signed in with the seeded wallet bound, as EDCoinActivity leaves it. */
    public static AppPreference signInWithWallet() {
        AppPreference preference = signIn();
        preference.putString("KEY_EDCOIN_BIND_KEY", "EDCW1001");
        preference.putString("KEY_WALLET_COUNTRY_CODE", "MY");
        return preference;
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("The screen did not get there in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the screen to start the next one and hands back its intent. */
    public static Intent awaitNext(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Drags the slider's thumb from the start of its track to the end and lets go. */
    public static void slide(View slider) {
        shadowOf(Looper.getMainLooper()).idle();
        float y = slider.getHeight() / 2f;
        long time = System.currentTimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, y, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
    }

    /** Picks a day (month from 0) in the date picker that the date field opens. */
    public static void pick(View dateField, int year, int month, int day) {
        dateField.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the PIN into the PIN dialog on screen and taps Proceed. */
    public static void enterPin(String pin) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_edittext)).setText(pin);
        dialog.findViewById(R.id.dialog_input_button_ok).performClick();
    }
}

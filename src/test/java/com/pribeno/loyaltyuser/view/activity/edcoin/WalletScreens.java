package com.pribeno.loyaltyuser.view.activity.edcoin;

import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the wallet screens' tests do as a user: sign in, type, pick dates, follow the next screen. */
public final class WalletScreens {

    private WalletScreens() {
    }

    /** Alice (1001, MY) signed in, as the login leaves the preferences. */
    public static AppPreference signIn() {
        AppPreference preference = PaymentTests.signIn("1001", "distributor");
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

    /** Waits for the screen to start the next one and hands back its intent. */
    public static Intent awaitNext(Activity activity) throws InterruptedException {
        waitFor("the next screen starts", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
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

    /** Picks a day (month from 0) in the date picker that the date field opens. */
    public static void pick(View dateField, int year, int month, int day) {
        dateField.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

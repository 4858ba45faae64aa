/*
 * Drives RegistrationActivity under Robolectric against a StubServer that is started and reset
 * before each test. The tests type into the form, click buttons and read the resulting toasts,
 * dialogs and started intents. The helpers share one pattern: record the current toast count or
 * latest dialog, click, then wait until something newer appears, so a stale answer from an earlier
 * click is never read. The first test goes on to read the stored account from the server's data
 * and log in with it through LoginPresenter, using a recording view.
 */
package com.pribeno.loyaltyuser.view.activity.signup;

import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.presenter.login.LoginContract;
import com.pribeno.loyaltyuser.presenter.login.LoginPresenter;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    private StubServer server;
    private RegistrationActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started and reset before the activity is built, so each test sees the server's reset
        // data rather than accounts an earlier test signed up.
        server = StubServer.start();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        // setup() moves the activity through create, start and resume, so its views exist before
        // any findViewById below.
        activity = Robolectric.buildActivity(RegistrationActivity.class, new Intent(context, RegistrationActivity.class))
                .setup().get();
    }

    /**
     * Sets the text directly, with no key events; it throws ClassCastException if the id is not an
     * EditText.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fills every field with values the later checks accept, except email and password.
     * Confirm-password always copies password, so a mismatch test must overwrite it afterwards.
     * Calling this again resets any field a failed sign-up cleared.
     */
    private void fillForm(String email, String password) {
        type(R.id.activity_register_editText_card_number, "GD2024000000001");
        type(R.id.activity_register_editText_activation_code, "GOLD-7731-ACT");
        type(R.id.activity_register_editText_username, "Dan Cruz");
        type(R.id.activity_register_editText_mobile_number, "639170000000");
        type(R.id.activity_register_editText_email_address, email);
        type(R.id.activity_register_editText_date_of_birth, "3-5-2001");
        type(R.id.activity_register_editText_password, password);
        type(R.id.activity_register_editText_confirm_password, password);
        type(R.id.activity_register_editText_pin, "4321");
        type(R.id.activity_register_editText_confirm_pin, "4321");
    }

    private String tapSignUp() throws InterruptedException {
        // The count is taken before the click, so the wait ends only on a toast raised by this
        // click, and the latest toast's text is its answer.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(R.id.activity_register_button_sign_up).performClick();
        waitFor("the sign up answers", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private void checkAccount(String number) throws InterruptedException {
        type(R.id.activity_register_editText_account_number, number);
        int shown = ShadowToast.shownToastCount();
        // The wait ends on a new toast, or on a newly shown dialog that is not a ProgressDialog.
        // Because && binds tighter than ||, the progress dialog shown during the check does not
        // end the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.activity_register_button_validate_eda).performClick();
        waitFor("the check answers", () -> ShadowToast.shownToastCount() > shown
                || ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
    }

    @Test
    public void signUpUnderAnUplineThenLogInWithTheNewAccount() throws Exception {
        // Choosing "yes" makes sign-up require a checked upline account number.
        activity.findViewById(R.id.activity_registration_radioButton_yes).performClick();
        // A lowercase number is accepted here. The dialog shows the owner's name, and the new
        // account's parent is later stored as "1003".
        checkAccount("ed0001003");
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_main_textview_message);
        assertEquals("Ben Lim", message.getText().toString());
        assertFalse("a checked number is locked", activity.findViewById(R.id.activity_register_editText_account_number).isEnabled());

        // The accept box is still unticked here; ticking it after filling the form enables
        // sign-up.
        fillForm("dan@example.com", "danpass1");
        // Only the confirmation differs, so the mismatch check fails while every earlier check
        // passes.
        type(R.id.activity_register_editText_confirm_password, "danpass2");
        ((CheckBox) activity.findViewById(R.id.activity_register_checkBox_accept)).performClick();
        assertEquals(activity.getString(R.string.error_invalid_pass_mismatch), tapSignUp());
        // A password mismatch clears the password field, which is why the form is filled again
        // before the next attempt.
        assertEquals("", ((EditText) activity.findViewById(R.id.activity_register_editText_password)).getText().toString());

        // The accept box stays ticked from before; clicking it again would untick it.
        fillForm("dan@example.com", "danpass1");
        String toast = tapSignUp();
        assertTrue(activity.isFinishing());
        JsonObject account = null;
        // Finds the new account by email, keeping the last match. If there is no match, account
        // stays null and the next assertion throws NullPointerException.
        for (JsonElement e : server.data.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("email").getAsString().equals("dan@example.com")) account = e.getAsJsonObject();
        }
        // The success toast carries the account number the server assigned, read back from the
        // stored "eda" value.
        assertEquals("Sign up successful. Your account number is " + account.get("eda").getAsString() + ".", toast);
        assertEquals("1003", account.get("parent").getAsString());
        assertEquals("GOLD", account.get("package_type").getAsString());
        // The PIN is stored as AppUtility.getHash of the typed digits, not as typed.
        assertEquals(AppUtility.getHash("4321"), account.get("pin").getAsString());

        RecordingLoginView view = new RecordingLoginView();
        // Logs in with the new credentials outside the activity. The wait polls loggedInAs, which
        // only onLoginSuccess sets.
        new LoginPresenter(view).login("distributor", "dan@example.com", "danpass1", true);
        waitFor("the login answers", () -> view.loggedInAs != null);
        assertEquals("distributor", view.loggedInAs);
        AppPreference preference = AppPreference.getInstance(view.getContext());
        // A successful login stores the account's custid under KEY_CUSID, read through the same
        // application context the view returns.
        assertEquals(account.get("custid").getAsString(), preference.getString("KEY_CUSID"));
    }

    @Test
    public void fieldChecksRunInOrderAndTermsLinksCarryTheWebviewScheme() throws Exception {
        Button signUp = activity.findViewById(R.id.activity_register_button_sign_up);
        // Sign-up stays disabled until the terms box is ticked.
        assertFalse(signUp.isEnabled());
        ((CheckBox) activity.findViewById(R.id.activity_register_checkBox_accept)).performClick();
        assertTrue(signUp.isEnabled());

        activity.findViewById(R.id.activity_registration_radioButton_yes).performClick();
        fillForm("not-an-email", "abc");
        // The email and password are also invalid here, yet the unchecked upline account is
        // reported first, so that check precedes the others.
        assertEquals(activity.getString(R.string.error_input_card), tapSignUp());
        activity.findViewById(R.id.activity_registration_radioButton_no).performClick();
        // Switching to "no" drops the account requirement, so the invalid email is the next
        // failure reported.
        assertEquals(activity.getString(R.string.error_invalid_email), tapSignUp());
        type(R.id.activity_register_editText_email_address, "eve@example.com");
        // The three-character password "abc" is refused once the email passes.
        assertEquals(activity.getString(R.string.error_invalid_pass), tapSignUp());
        type(R.id.activity_register_editText_password, "evepass1");
        type(R.id.activity_register_editText_confirm_password, "evepass1");
        type(R.id.activity_register_editText_pin, "123");
        // A three-digit PIN is refused, and the confirm-PIN field is cleared.
        assertEquals(activity.getString(R.string.error_invalid_pin), tapSignUp());
        assertEquals("", ((EditText) activity.findViewById(R.id.activity_register_editText_confirm_pin)).getText().toString());
        type(R.id.activity_register_editText_pin, "1234");
        type(R.id.activity_register_editText_confirm_pin, "1235");
        assertEquals(activity.getString(R.string.error_invalid_pin_mismatch), tapSignUp());
        // None of the failed attempts finished the activity.
        assertFalse(activity.isFinishing());

        TextView condition = activity.findViewById(R.id.activity_register_textview_condition);
        // The conditions text is expected to carry exactly three URL spans.
        URLSpan[] links = ((Spanned) condition.getText()).getSpans(0, condition.length(), URLSpan.class);
        assertEquals(3, links.length);
        // Clicking the first link starts ACTION_VIEW with the app's webview scheme, a colon, then
        // the http address of the terms page.
        links[0].onClick(condition);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("com.pribeno.loyaltyuser.webview:http://loyalty-docs.example/ED2E-folder/User-Terms-and-Conditions-ED2E.html",
                opened.getDataString());
    }

    @Test
    public void accountAndCardNumberFieldsAskTheKeyboardForCapitalText() {
        for (int id : new int[]{R.id.activity_register_editText_account_number, R.id.activity_register_editText_card_number}) {
            // What the field tells a soft keyboard when it is tapped.
            EditorInfo info = new EditorInfo();
            ((EditText) activity.findViewById(id)).onCreateInputConnection(info);
            // The mask keeps the class bits plus the cap-characters flag and drops other flags, so
            // the field passes if it is plain text with capitals on, whatever other flags it sets.
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
                    info.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS));
        }
    }

    @Test
    public void wrongAccountNumberStaysOpenAndChangeUnlocksACheckedOne() throws Exception {
        activity.findViewById(R.id.activity_registration_radioButton_yes).performClick();
        // An unknown number gives the toast and leaves the field editable for another try.
        checkAccount("ED9999999");
        assertEquals("Invalid account number", ShadowToast.getTextOfLatestToast());
        EditText number = activity.findViewById(R.id.activity_register_editText_account_number);
        assertTrue(number.isEnabled());

        checkAccount("ED0001001");
        Button check = activity.findViewById(R.id.activity_register_button_validate_eda);
        // After a successful check the same button becomes the "change" button.
        assertEquals(activity.getString(R.string.label_change), check.getText().toString());
        // Clicking it again re-enables the field and restores the check label.
        check.performClick();
        assertTrue(number.isEnabled());
        assertEquals(activity.getString(R.string.label_validity_check), check.getText().toString());
        ((CheckBox) activity.findViewById(R.id.activity_register_checkBox_accept)).performClick();
        fillForm("fay@example.com", "faypass1");
        // After unlocking, the earlier check no longer counts, so sign-up again reports the
        // account error.
        assertEquals(activity.getString(R.string.error_input_card), tapSignUp());
    }

    @Test
    public void aRegisteredEmailIsRefusedAndTheFormStays() throws Exception {
        ((CheckBox) activity.findViewById(R.id.activity_register_checkBox_accept)).performClick();
        fillForm("ALICE@example.com", "alicepass");
        // The mixed-case address is refused as already registered.
        assertEquals("Email address already registered", tapSignUp());
        assertFalse(activity.isFinishing());
        // A refused sign-up keeps the typed values in the form.
        assertEquals("Dan Cruz", ((EditText) activity.findViewById(R.id.activity_register_editText_username)).getText().toString());
    }

    /** The login screen's part, as LoginPresenter sees it. */
    static class RecordingLoginView implements LoginContract.View {
        /**
         * Stays null until onLoginSuccess records the account type.
         */
        String loggedInAs;

        /**
         * Returns the application, so preferences written during login land in the store the test
         * reads.
         */
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void showProgress() { }
        @Override public void hideProgress() { }
        @Override public void showError(String error) { }
        @Override public void showToast(String text) { }
        @Override public void showDialog(int icon, String message, boolean isError) { }
        @Override public void hideDialog() { }
        @Override public void onLoadEmailSuccess(String email) { }
        @Override public void onLoginSuccess(String accountType) { loggedInAs = accountType; }
    }
}

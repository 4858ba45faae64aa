/*
 * Signs users in end to end through LoginActivity, AccountSelectionActivity and MainActivity using
 * AppDriver, against the stub server, which is reset before each test; every launched screen is
 * closed after it. login fills the form for a merchant or a distributor, clicks remember and taps
 * login. choose follows to the account list, taps one of its two rows and waits for the home to
 * show the expected eda code. The tests then check the stored preferences, the home's fields, the
 * forced PIN dialog, logging out, where the API puts secrets, and how a numeric error code is
 * shown.
 */
package com.pribeno.loyaltyuser.view.activity.login;

import static com.pribeno.loyaltyuser.view.activity.main.AppDriver.dialogWith;
import static com.pribeno.loyaltyuser.view.activity.main.AppDriver.text;
import static com.pribeno.loyaltyuser.view.activity.main.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.pribeno.loyaltyuser.view.activity.main.AppDriver;
import com.pribeno.loyaltyuser.view.activity.main.MainActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests;

import java.util.List;

import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Call;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.SignupPages;
import stubserver.StubServer;

/** Signing in as a user does: login, the account choice, the forced PIN, the homes, logging out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Records every screen these tests launch, so tearDown can close them all.
     */
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read after sign-in and logout to check which keys were written or cleared.
     */
    private final AppPreference preference = AppPreference.getInstance(context);
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.reset();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * The account-type radio button is clicked before the fields are filled. The remember checkbox
     * is clicked once, and the tests later read that as KEY_REMEMBERED true. The login screen is
     * returned without any waiting, so callers wait for the toast or the next screen themselves.
     */
    private LoginActivity login(boolean merchant, String email, String password) throws Exception {
        LoginActivity login = app.launch(LoginActivity.class, new Intent(context, LoginActivity.class));
        login.findViewById(merchant ? R.id.activity_login_radioButton_merchant : R.id.activity_login_radioButton_distributor).performClick();
        ((EditText) login.findViewById(R.id.activity_login_editText_email)).setText(email);
        ((EditText) login.findViewById(R.id.activity_login_editText_password)).setText(password);
        login.findViewById(R.id.activity_login_checkBox_remember).performClick();
        login.findViewById(R.id.activity_login_button_login).performClick();
        return login;
    }

    /** Waits for the account list, taps the row at this position and follows to the home. */
    private MainActivity choose(int position, String eda) throws Exception {
        AccountSelectionActivity choice = app.follow(AccountSelectionActivity.class);
        RecyclerView list = choice.findViewById(R.id.activity_account_selection_recyclerview_card_list);
        // The rows appear only after the reply arrives, and both must be laid out before one can
        // be tapped by its position.
        until("the accounts listed", () -> list.getChildCount() == 2);
        assertEquals("Total accounts: 2", text(choice, R.id.activity_account_selection_textview_total_account));
        list.getChildAt(position).performClick();
        MainActivity main = app.follow(MainActivity.class);
        // Matching the eda code shows that the chosen account, not just any account, reached the
        // home.
        until("the home filled", () -> text(main, R.id.fragment_home_textview_eda).equals(eda));
        return main;
    }

    @Test
    public void distributorSignsInChoosesTheSubAccountAndReadsTheHome() throws Exception {
        LoginActivity login = login(false, "alice@example.com", "wrong");
        // A wrong password keeps the user on the login screen, with the server's message followed
        // by its code in brackets.
        until("the error", () -> "Invalid email or password (101)".equals(ShadowToast.getTextOfLatestToast()));

        EditText password = login.findViewById(R.id.activity_login_editText_password);
        ImageView eye = login.findViewById(R.id.activity_login_imageView_eye);
        eye.performClick();
        // The eye toggles the password variation bit: one tap clears it so the text shows, and a
        // second tap sets it again.
        assertEquals(0, password.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD);
        eye.performClick();
        assertNotEquals(0, password.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setText("secret123");
        // Retries on the same screen with the right password.
        login.findViewById(R.id.activity_login_button_login).performClick();

        // Row 1 is the second account, so the home and KEY_CUSID show 1002 rather than the first
        // row's account.
        MainActivity main = choose(1, "ED0001002");
        assertTrue(preference.getBoolean("KEY_REMEMBERED", false));
        assertEquals("distributor", preference.getString("KEY_ACCOUNT_TYPE"));
        assertEquals("1002", preference.getString("KEY_CUSID"));
        // The points come from their own requests after the name and code, so the test waits for
        // both fields before reading them.
        until("the points", () -> !text(main, R.id.fragment_home_textview_loyalty_points).isEmpty()
                && !text(main, R.id.fragment_home_textview_ed_points).isEmpty());
        assertEquals("Alice Tan", text(main, R.id.fragment_home_textview_name));
        assertEquals("Distributor", text(main, R.id.fragment_home_textview_user_type));
        assertEquals("800", text(main, R.id.fragment_home_textview_ed_points));
        assertEquals("10", text(main, R.id.fragment_home_textview_loyalty_points));
        // The flag is checked by the drawable resource it was created from.
        assertEquals(R.drawable.ic_flag_my, shadowOf(((ImageView) main.findViewById(R.id.fragment_home_imageview_flag))
                .getDrawable()).getCreatedFromResId());
        // Only a distributor's home has the EDCoin tile; the merchant test checks that it is
        // absent.
        assertNotNull(main.findViewById(R.id.fragment_home_distributor_edcoin));
    }

    @Test
    public void anAccountWithoutAPinSetsItOnEachOfItsAccounts() throws Exception {
        // Erin's account has no PIN, so choosing one of its accounts brings up the two-field PIN
        // dialog.
        login(false, "erin@example.com", "erinpass1");
        choose(0, "ED0001006");
        Dialog dialog = dialogWith(R.id.dialog_input_2_edittext);
        EditText pin = dialog.findViewById(R.id.dialog_input_2_edittext);
        EditText again = dialog.findViewById(R.id.dialog_input_2_edittext_2);
        // Cancel is hidden, so this PIN dialog is the forced kind.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_input_2_button_cancel).getVisibility());

        // Each row holds the PIN, its confirmation and the expected toast: first a mismatch, then
        // a three-digit PIN that matches but is refused as invalid.
        String[][] refused = {{"1234", "1243", context.getString(R.string.error_invalid_pin_mismatch)},
                {"123", "123", context.getString(R.string.error_invalid_pin)}};
        for (String[] r : refused) {
            pin.setText(r[0]);
            again.setText(r[1]);
            dialog.findViewById(R.id.dialog_input_2_button_ok).performClick();
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        // A matching six-digit PIN is accepted, which closes the dialog.
        pin.setText("135790");
        again.setText("135790");
        dialog.findViewById(R.id.dialog_input_2_button_ok).performClick();
        until("the PIN set", () -> "Your PIN has been set".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        // Both accounts, 1006 and 1007, now hold the hash of the PIN rather than the PIN itself,
        // so one entry sets it on each.
        for (String custid : new String[]{"1006", "1007"}) {
            assertEquals(AppUtility.getHash("135790"), PaymentTests.account(server, custid).get("pin").getAsString());
        }
    }

    @Test
    public void merchantReadsTheMerchantHomeAndLogsOut() throws Exception {
        // A merchant login skips the account list and goes straight to MainActivity.
        login(true, "cafe@example.com", "merchant1");
        MainActivity main = app.follow(MainActivity.class);
        until("the home filled", () -> text(main, R.id.fragment_home_textview_name).equals("Bean Cafe"));
        assertEquals("Merchant", text(main, R.id.fragment_home_textview_user_type));
        assertEquals(context.getString(R.string.label_ed_point_received), text(main, R.id.fragment_home_textview_ed_points_title));
        // A merchant's home hides the loyalty points field and titles its points as received.
        assertEquals(View.GONE, main.findViewById(R.id.fragment_home_textview_loyalty_points).getVisibility());
        assertNotNull(main.findViewById(R.id.fragment_home_merchant_statistical_analysis));
        assertNull(main.findViewById(R.id.fragment_home_distributor_edcoin));
        assertTrue(preference.getBoolean("KEY_REMEMBERED", false));
        assertEquals("MY", preference.getString("KEY_COUNTRY_CODE"));
        // A binding key is set by hand so the test can see logout clear it too.
        preference.putString("KEY_EDCOIN_BIND_KEY", "bound");
        // Lets the home's loads settle before the logout tap.
        AppDriver.idle(1000);

        main.findViewById(R.id.fragment_home_layout_Logout).performClick();
        Dialog dialog = dialogWith(R.id.dialog_main_button_ok);
        assertEquals(context.getString(R.string.dialog_logout), ((TextView) dialog.findViewById(R.id.dialog_main_textview_message)).getText().toString());
        dialog.findViewById(R.id.dialog_main_button_ok).performClick();
        // follow fails if any screen other than LoginActivity is started next.
        app.follow(LoginActivity.class);
        assertTrue(main.isFinishing());
        // The default is true, so this passes only if logout stored false.
        assertFalse(preference.getBoolean("KEY_REMEMBERED", true));
        // Each key is also the assertion message, so a failure names the key that was not cleared.
        for (String key : new String[]{"KEY_ACCOUNT_TYPE", "KEY_CUSID", "KEY_COUNTRY_CODE", "KEY_EDCOIN_BIND_KEY"}) {
            assertEquals(key, "", preference.getString(key));
        }
    }

    @Test
    public void passwordsAndPinsGoInTheBodyNotTheAddress() throws Exception {
        // call.request() only builds the OkHttp request, so nothing is sent and the body can be
        // read directly.
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        List<Call<ResponseBody>> calls = List.of(
                api.login("Solucis:apiLoginV2", "distributor", "alice@example.com", "s3cret", "1", "vc"),
                api.signup("Solucis:apiSignUpV2", "", "Bob", "bob@example.com", "0123", "", "", "s3cret", "s3cret", "distributor", "", "vc", "1"),
                api.change_pin("Solucis:apiUpdatePinV2", "1001", "s3cret", "s3cret", "s3cret", "1", "vc"),
                api.change_pass("Solucis:apiUpdatePasswordV2", "1001", "s3cret", "s3cret", "s3cret", "1", "vc"),
                api.validateTransaction("Solucis:apiValidateTransaction", "1001", "2001", "s3cret", "10", "vc", "1"),
                api.insert_pin("Solucis:apiInsertPin", "1006", "s3cret", "1", "vc"));
        for (Call<ResponseBody> call : calls) {
            Request request = call.request();
            Buffer body = new Buffer();
            request.body().writeTo(body);
            // The URL is the assertion message, so a failure shows where the secret appeared. The
            // body is read as UTF-8 to find the secret there instead.
            assertFalse(request.url().toString(), request.url().toString().contains("s3cret"));
            assertTrue(body.readUtf8().contains("s3cret"));
        }
    }

    @Test
    public void anAccountListRefusedWithANumericCodeShowsTheError() throws Exception {
        // Replaces the account-info reply with an error whose errorcode is then set as a JSON
        // number, to check that the screen still shows it as (401).
        server.page("Solucis:apiMainCustInfoV2", r -> {
            JsonObject reply = StubServer.error("Account not found", "401");
            reply.addProperty("errorcode", 401);
            return reply;
        });
        try {
            // The customer id is stored before launch, as sign-in would leave it.
            preference.putString("KEY_CUSID", "1001");
            app.launch(AccountSelectionActivity.class, new Intent(context, AccountSelectionActivity.class));
            until("the error", () -> "Account not found (401)".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Registers SignupPages on the server again. It sits in finally so this happens even
            // when the wait fails.
            SignupPages.register(server);
        }
    }
}

/*
 * Walks a wallet conversion of EDC into EP: the conversion screen with its rate and PIN, the
 * confirmation with its 30 second timer, the receipt and the history, then the balances the wallet
 * screen shows afterwards. Each screen is launched either with the Intent the previous one
 * started, read back through awaitNext, or with an Intent built as that screen would build it. The
 * stub server is reset and signed in with a wallet before each test. Two tests hold the server's
 * monitor to keep a reply pending while the screen's timer or input moves on.
 */
package com.pribeno.loyaltyuser.view.activity.edcoin;

import static com.pribeno.loyaltyuser.view.activity.edcoin.WalletScreens.awaitNext;
import static com.pribeno.loyaltyuser.view.activity.edcoin.WalletScreens.launch;
import static com.pribeno.loyaltyuser.view.activity.edcoin.WalletScreens.text;
import static com.pribeno.loyaltyuser.view.activity.edcoin.WalletScreens.type;
import static com.pribeno.loyaltyuser.view.activity.main.AppDriver.text;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.enterPin;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.inZone;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.slide;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pribeno.loyaltyuser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConversionTest {

    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = StubServer.start();
        server.reset();
        // The wallet sign-in runs after the reset, so it lands in fresh server data.
        WalletScreens.signInWithWallet();
    }

    private ConversionActivity conversionScreen() throws InterruptedException {
        ConversionActivity screen = launch(ConversionActivity.class,
                new Intent().putExtra("KEY_BIND_KEY", "EDCW1001"));
        // Waiting for the rate matters: an amount typed before it arrives converts to nothing, as
        // anAmountTypedBeforeTheRateArrivesConvertsOnceItHas shows.
        waitFor("the rate is shown", () -> text(screen, R.id.activity_conversion_textView_current_conversion_rate_value).equals("1 EP = 0.4 EDC"));
        return screen;
    }

    /** The confirmation screen as the conversion screen opens it for 100 EP at MY's rate of 2.50. */
    private Intent confirmation(String edc) {
        // At 2.50 EP per EDC, 100 EP costs 40 EDC, the edc argument most tests pass.
        // KEY_EDC_BALANCE 400.00 is the available balance the confirmation weighs the amount
        // against.
        return new Intent().putExtra("KEY_EDC_VALUE", edc).putExtra("KEY_EDP_VALUE", "100.0")
                .putExtra("KEY_CUSTID", "1001").putExtra("KEY_RATE", "2.50")
                .putExtra("KEY_BIND_KEY", "EDCW1001").putExtra("KEY_EDC_BALANCE", "400.00");
    }

    @Test
    public void converts100EpWorthOfEdcThenTheBalancesAndTheHistoryShowIt() throws Exception {
        ConversionActivity conversion = conversionScreen();
        assertEquals("Available EDC balance: 400.00", text(conversion, R.id.activity_conversion_textView_available_edc_balance));
        type(conversion, R.id.activity_conversion_editText_amount_input, "100");
        // 100 EP at 0.4 EDC each gives 40 EDC, shown with eighteen decimals.
        assertEquals("40.000000000000000000", text(conversion, R.id.activity_conversion_editText_amount_converted));
        slide(conversion.findViewById(R.id.activity_conversion_button_slide_to_convert));
        // Sliding opens the PIN entry, and 123456 is accepted, so the screen moves on to the
        // confirmation.
        enterPin("123456");
        Intent toConfirm = awaitNext(conversion);
        assertEquals(ConversionConfirmationActivity.class.getName(), toConfirm.getComponent().getClassName());

        ConversionConfirmationActivity confirm = launch(ConversionConfirmationActivity.class, toConfirm);
        assertEquals("40.000000000000000000", text(confirm, R.id.activity_conversion_confirmation_textview_edc_value));
        // The EP side is shown with two decimals and its unit, unlike the raw EDC figure above.
        assertEquals("100.00 EP", text(confirm, R.id.activity_conversion_confirmation_textview_edp_value));
        confirm.findViewById(R.id.activity_conversion_confirmation_button_confirm).performClick();
        Intent toReceipt = awaitNext(confirm);
        assertEquals(ConversionSuccessActivity.class.getName(), toReceipt.getComponent().getClassName());

        ConversionSuccessActivity receipt = launch(ConversionSuccessActivity.class, toReceipt);
        waitFor("the receipt is filled in", () -> !text(receipt, R.id.activity_conversion_success_textview_time_value).isEmpty());
        // EDC100001 is the reference the first conversion gets after a reset.
        assertEquals("Reference no. EDC100001", text(receipt, R.id.activity_conversion_success_textview_ref_no_value));
        assertEquals("100.00 EP", text(receipt, R.id.activity_conversion_success_textview_edp_value));
        // The push is not awaited by the receipt itself, so the test polls the server data for it.
        waitFor("the push is sent", () -> server.data.has("fcm_sent"));
        JsonObject push = server.data.getAsJsonArray("fcm_sent").get(0).getAsJsonObject();
        // Addressed only to the token stored for 1001. The message is the conversion_successful
        // string with the reference and the EDC amount as 40.0.
        assertEquals("[\"seed-fcm-token-1001\"]", push.get("registration_ids").toString());
        assertEquals(receipt.getString(R.string.conversion_successful, "EDC100001", "40.0"),
                push.getAsJsonObject("data").get("message").getAsString());

        ConversionHistoryActivity history = launch(ConversionHistoryActivity.class,
                new Intent().putExtra("KEY_BIND_KEY", "EDCW1001"));
        RecyclerView rows = history.findViewById(R.id.activity_conversion_history_recyclerview);
        waitFor("the conversion is listed", () -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("EDC100001", text(row, R.id.child_conversion_history_textview_reference_number));
        // The history row shows the EP received with a plus sign.
        assertEquals("+EP 100.00", text(row, R.id.child_conversion_history_textview_edp));

        EDCoinActivity wallet = launch(EDCoinActivity.class, new Intent());
        waitFor("the wallet shows the conversion", () -> text(wallet, R.id.activity_edcoin_textview_auto_converted_ep).equals("250.00"));
        // The wallet started at 500.00 with 400.00 available, so spending 40 EDC leaves 460.00 and
        // 360.00.
        assertEquals("460.00", text(wallet, R.id.activity_edcoin_textview_edc_balance));
        assertEquals("360.00", text(wallet, R.id.activity_edcoin_textview_available));
    }

    @Test
    public void aWrongPinStopsTheConversion() throws Exception {
        ConversionActivity conversion = conversionScreen();
        type(conversion, R.id.activity_conversion_editText_amount_input, "100");
        slide(conversion.findViewById(R.id.activity_conversion_button_slide_to_convert));
        enterPin("000000");
        waitFor("the PIN is refused", () -> "Invalid PIN.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(conversion).getNextStartedActivity());
        assertFalse(conversion.isFinishing());
    }

    @Test
    public void convertingMoreThanTheAvailableBalanceShowsTheBalance() throws Exception {
        // 401 is just over the 400.00 available balance passed in the Intent.
        ConversionConfirmationActivity confirm = launch(ConversionConfirmationActivity.class, confirmation("401"));
        confirm.findViewById(R.id.activity_conversion_confirmation_button_confirm).performClick();
        waitFor("the warning shows", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_main_2_textview_message) != null);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(confirm.getString(R.string.dialog_conversion_warning), text(warning.findViewById(R.id.dialog_main_2_textview_message)));
        assertEquals("400.00", text(warning.findViewById(R.id.dialog_main_2_textview_message_2)));
        // The refused attempt leaves the server's wallet balance at 500.00.
        assertEquals("500.00", server.data.getAsJsonArray("wallets").get(0).getAsJsonObject().get("wallet_balance").getAsString());

        warning.findViewById(R.id.dialog_main_2_button_ok).performClick();
        // Idling runs the OK handler, which opens the conversion screen again; exactly one
        // activity is started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConversionActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void after30SecondsTheConfirmationTimesOut() {
        ConversionConfirmationActivity confirm = launch(ConversionConfirmationActivity.class, confirmation("40.0"));
        // 29 seconds is one short of the 30 second limit, so there is no dialog yet; two more
        // seconds, 31 in all, pass the limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog timeout = ShadowDialog.getLatestDialog();
        assertTrue(timeout.isShowing());
        // The countdown reads 0 once the dialog appears.
        assertEquals("Confirm within 0 seconds", text(confirm, R.id.activity_conversion_confirmation_textview_timer_value));
        assertEquals(confirm.getString(R.string.dialog_timeout_warning), text(timeout.findViewById(R.id.dialog_main_2_textview_message)));

        timeout.findViewById(R.id.dialog_main_2_button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConversionActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertTrue(confirm.isFinishing());
        // A timed-out confirmation sends nothing, so the server records no conversion.
        assertEquals(0, server.data.getAsJsonArray("edcoin_conversions").size());
    }

    @Test
    public void aConfirmedConversionIsNotTimedOutWhileTheServerAnswers() throws Exception {
        ConversionConfirmationActivity confirm = launch(ConversionConfirmationActivity.class, confirmation("40.0"));
        synchronized (server) { // the reply is on its way past the 30 seconds
            confirm.findViewById(R.id.activity_conversion_confirmation_button_confirm).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            // The timeout dialog's message view is absent from the latest dialog, so the timer did
            // not fire while the request was pending.
            assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_main_2_textview_message));
        }
        // Once the block releases the server, the reply arrives and the flow reaches the receipt.
        assertEquals(ConversionSuccessActivity.class.getName(), awaitNext(confirm).getComponent().getClassName());
    }

    @Test
    public void aRecreatedConfirmationTimesOutOnItsOwnTimerAlone() {
        ActivityController<ConversionConfirmationActivity> rotated = Robolectric.buildActivity(ConversionConfirmationActivity.class, confirmation("40.0")).setup();
        // 10 seconds on the first instance, then 25 on the recreated one: 35 in all but under 30
        // since recreation, so a dialog here could only come from the first instance's timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        rotated.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anAmountTypedBeforeTheRateArrivesConvertsOnceItHas() throws Exception {
        ConversionActivity conversion;
        synchronized (server) { // the rate is still on its way
            conversion = launch(ConversionActivity.class, new Intent().putExtra("KEY_BIND_KEY", "EDCW1001"));
            type(conversion, R.id.activity_conversion_editText_amount_input, "100");
            // Typed while the rate is pending, the amount converts to an empty field.
            assertEquals("", text(conversion, R.id.activity_conversion_editText_amount_converted));
        }
        ConversionActivity screen = conversion;
        waitFor("the rate is shown", () -> text(screen, R.id.activity_conversion_textView_current_conversion_rate_value).equals("1 EP = 0.4 EDC"));
        // After the rate arrives, typing 10 gives 10 times 0.4, that is 4 EDC.
        type(conversion, R.id.activity_conversion_editText_amount_input, "10");
        assertEquals("4.000000000000000000", text(conversion, R.id.activity_conversion_editText_amount_converted));
    }

    /** The receipt as the confirmation screen opens it for conversion EDC100001. */
    private static ConversionSuccessActivity receipt() {
        // The reference, 40.0 EDC spent and 100.00 EP received, in the extras the receipt reads.
        return launch(ConversionSuccessActivity.class, new Intent()
                .putExtra("KEY_REFERENCE_NO", "EDC100001").putExtra("KEY_COIN_AMOUNT", "40.0")
                .putExtra("KEY_RECEIVED_AMOUNT", "100.00").putExtra("KEY_BIND_KEY", "EDCW1001"));
    }

    @Test
    public void theReceiptShowsTheTimeTheServerLoggedInTheDevicesZone() throws Exception {
        inZone("Asia/Kuala_Lumpur", () -> {
            JsonObject record = new JsonObject();
            record.addProperty("reference_no", "EDC100001");
            record.addProperty("wallet_code", "EDCW1001");
            // A server time with no zone; with the device in Asia/Kuala_Lumpur the receipt shows
            // the same 12:30 PM and spells out the month name.
            record.addProperty("created_date", "2024-03-05 12:30:00");
            server.data.getAsJsonArray("edcoin_conversions").add(record);
            ConversionSuccessActivity receipt = receipt();
            waitFor("the time is shown", () -> !text(receipt, R.id.activity_conversion_success_textview_time_value).isEmpty());
            assertEquals("March 05, 2024", text(receipt, R.id.activity_conversion_success_textview_date_value));
            assertEquals("12:30 PM", text(receipt, R.id.activity_conversion_success_textview_time_value));
        });
    }

    @Test
    public void offlineTheReceiptsRequestsEndWithTheConnectionError() throws Exception {
        // With the server unreachable, both requests the receipt makes fail.
        server.offline = true;
        ConversionSuccessActivity receipt = receipt();
        String error = receipt.getString(R.string.error_connection);
        // Exactly two toasts, the latest being the connection error, and no dialog left showing.
        waitFor("both requests end with the error", () -> ShadowToast.shownToastCount() == 2 && error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNoonConversionShowsItsDayAndTimeInTheDeviceZone() throws Exception {
        JsonObject noon = new JsonObject();
        // A full history record at 12:30, the hour at which a 12-hour clock must read PM.
        for (String[] field : new String[][]{{"reference_no", "EDC100001"}, {"wallet_code", "EDCW1001"}, {"edc_amount", "40"},
                {"edp_amount", "100.00"}, {"description", "EDC converted to EP"}, {"created_date", "2024-05-10 12:30:00"}}) {
            noon.addProperty(field[0], field[1]);
        }
        server.data.getAsJsonArray("edcoin_conversions").add(noon);
        inZone("Asia/Kuala_Lumpur", () -> {
            ConversionHistoryActivity history = launch(ConversionHistoryActivity.class, new Intent().putExtra("KEY_BIND_KEY", "EDCW1001"));
            RecyclerView rows = history.findViewById(R.id.activity_conversion_history_recyclerview);
            waitFor("the conversion is listed", () -> rows.getChildCount() == 1);
            // History rows use a month-day-year date with a short month name, unlike the receipt's
            // long form.
            assertEquals("May-10-2024", text(rows.getChildAt(0), R.id.child_conversion_history_textview_date));
            assertEquals("12:30 PM", text(rows.getChildAt(0), R.id.child_conversion_history_textview_time));
        });
    }
}

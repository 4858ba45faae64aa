/*
 * Tests moving auto-converted EP from the wallet to the EDPOINTS account through the main,
 * confirmation and success screens, and checks the transfer log with its date filter. Each screen
 * is started with `launch`; `awaitNext` gives the intent it started, which is then launched as the
 * next screen. The server is started and reset, and a wallet user signed in, before every test.
 * Balances are checked directly in the server's wallet and account 1001 data.
 */
package com.pribeno.loyaltyuser.view.activity.transfer;

import static com.pribeno.loyaltyuser.view.activity.edcoin.WalletScreens.awaitNext;
import static com.pribeno.loyaltyuser.view.activity.edcoin.WalletScreens.launch;
import static com.pribeno.loyaltyuser.view.activity.edcoin.WalletScreens.pick;
import static com.pribeno.loyaltyuser.view.activity.edcoin.WalletScreens.text;
import static com.pribeno.loyaltyuser.view.activity.edcoin.WalletScreens.type;
import static com.pribeno.loyaltyuser.view.activity.main.AppDriver.text;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.account;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.enterPin;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.inZone;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.slide;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.view.activity.edcoin.WalletScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = StubServer.start();
        // Reset restores the seed data, so transfers and balance changes from one test do not
        // carry over to the next.
        server.reset();
        WalletScreens.signInWithWallet();
        // The device plays the transaction sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.pribeno.loyaltyuser/" + R.raw.transaction),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    private JsonObject wallet() {
        // The first entry of "wallets" in the seed data, which holds the converted total.
        return server.data.getAsJsonArray("wallets").get(0).getAsJsonObject();
    }

    private String points() {
        return account(server, "1001").get("point").getAsString();
    }

    @Test
    public void transfersConvertedEpToTheEdpointsAccountAndTheLogShowsIt() throws Exception {
        TransferMainActivity transfer = launch(TransferMainActivity.class,
                new Intent().putExtra("KEY_AUTO_CONVERTED_EP", "150.00"));
        // The rate is read from the server, so the test waits for it; 1 EP maps to 1.00 EP.
        waitFor("the rate is shown", () -> text(transfer, R.id.activity_transfer_main_textView_transfer_rate_value).equals("1 EP = 1.00 EP"));
        assertEquals("150.00", text(transfer, R.id.activity_transfer_main_textView_edpoint_balance));
        type(transfer, R.id.activity_transfer_main_editText_edpoint_input, "100");
        slide(transfer.findViewById(R.id.activity_transfer_main_button_slide_to_transfer));
        enterPin("123456");
        // The PIN step leads on to the confirmation screen, whose intent carries the amount and
        // the target account.
        Intent toConfirm = awaitNext(transfer);
        assertEquals(TransferConfirmationActivity.class.getName(), toConfirm.getComponent().getClassName());

        TransferConfirmationActivity confirm = launch(TransferConfirmationActivity.class, toConfirm);
        assertEquals("100.00", text(confirm, R.id.activity_transfer_confirmation_textView_edp_amount_from));
        assertEquals("Alice Tan", text(confirm, R.id.activity_transfer_confirmation_textView_name));
        // Confirming performs the transfer on the server and starts the success screen.
        confirm.findViewById(R.id.activity_transfer_confirmation_button_1).performClick();
        Intent toReceipt = awaitNext(confirm);
        assertEquals(TransferSuccessActivity.class.getName(), toReceipt.getComponent().getClassName());

        TransferSuccessActivity receipt = launch(TransferSuccessActivity.class, toReceipt);
        assertEquals("TP200001", text(receipt, R.id.activity_transfer_success_textView_ref_num));
        assertEquals("EDPOINTS App", text(receipt, R.id.activity_transfer_success_textView_app));
        // Of the 150.00 converted EP, 100 were moved, leaving 50.00 on the wallet.
        assertEquals("50.00", wallet().get("total_converted_edpoints").getAsString());
        // The account gains the 100 points: 5000 seeded (as the refused test below shows) + 100 =
        // 5100.
        assertEquals("5100", points());

        TransferLogActivity log = launch(TransferLogActivity.class, new Intent());
        RecyclerView rows = log.findViewById(R.id.activity_transfer_log_recyclerview);
        waitFor("the transfer is listed", () -> rows.getChildCount() == 1);
        assertEquals("1", text(log, R.id.activity_transfer_log_textView_result_count));
        assertEquals("100.00 EP", text(log, R.id.activity_transfer_log_textView_total_result));
        View row = rows.getChildAt(0);
        assertEquals("TP200001", text(row, R.id.child_transfer_history_textview_reference_number));
        assertEquals("ED0001001", text(row, R.id.child_transfer_history_textview_ed2e_number));
        // A transfer out is shown as a negative EP amount with two decimals.
        assertEquals("-EP 100.00", text(row, R.id.child_transfer_history_textview_edp_from));
    }

    @Test
    public void anAmountOverTheConvertedEpIsRefused() throws Exception {
        // The confirmation is opened with 150.01, one cent above the 150.00 auto-converted EP.
        TransferConfirmationActivity confirm = launch(TransferConfirmationActivity.class, new Intent()
                .putExtra("KEY_TRANSFER_APP", "EDPOINTS App").putExtra("KEY_EDA_NUMBER", "ED0001001")
                .putExtra("KEY_EDP_AMOUNT_FROM", "150.01").putExtra("KEY_EDP_AMOUNT_TO", "150.01")
                .putExtra("KEY_AVAILABLE_EDP", "150.00").putExtra("KEY_AUTO_CONVERTED_EP", "150.00")
                .putExtra("KEY_RATE", "1.0"));
        confirm.findViewById(R.id.activity_transfer_confirmation_button_1).performClick();
        // The refused transfer returns to the main screen, and neither balance changes.
        Intent back = awaitNext(confirm);

        assertEquals(TransferMainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("The amount exceeds your auto-converted EP: 150.00", ShadowToast.getTextOfLatestToast());
        assertEquals("150.00", wallet().get("total_converted_edpoints").getAsString());
        assertEquals("5000", points());
    }

    @Test
    public void theLogShowsOnlyTheTransfersWithinTheChosenDates() throws Exception {
        // One transfer is seeded in April and one in May.
        seedTransfers("2024-04-20 09:00:00", "2024-05-10 10:00:00");
        TransferLogActivity log = launch(TransferLogActivity.class, new Intent());
        // Neither seeded date lies in the log's starting range, so it opens empty with its message
        // shown.
        waitFor("the empty log shows its message", () -> log.findViewById(R.id.activity_transfer_log_textview_message).getVisibility() == View.VISIBLE);
        assertEquals("0", text(log, R.id.activity_transfer_log_textView_result_count));

        // Month 4 is May, because the picker's months are zero-based; the start field then reads
        // "05-01-2024".
        pick(log.findViewById(R.id.activity_transfer_log_textview_date_start), 2024, 4, 1);
        pick(log.findViewById(R.id.activity_transfer_log_textview_date_end), 2024, 4, 31);
        assertEquals("05-01-2024", text(log, R.id.activity_transfer_log_textview_date_start));
        waitFor("the transfer in the dates is listed", () -> text(log, R.id.activity_transfer_log_textView_result_count).equals("1"));
        // Only the May 10 transfer of 75.00 falls in May 1 to May 31.
        assertEquals("75.00 EP", text(log, R.id.activity_transfer_log_textView_total_result));
        assertTrue(log.findViewById(R.id.activity_transfer_log_textview_message).getVisibility() == View.GONE);
    }

    @Test
    public void aNewStartDateIsSearchedWithTheSearchButton() throws Exception {
        seedTransfers("2024-04-20 09:00:00", "2024-05-10 10:00:00");
        TransferLogActivity log = launch(TransferLogActivity.class, new Intent());
        pick(log.findViewById(R.id.activity_transfer_log_textview_date_start), 2024, 4, 1);
        // After only the start date changes, the search button runs the query; the April transfer
        // stays excluded.
        log.findViewById(R.id.activity_transfer_log_button_search).performClick();
        waitFor("the transfer since then is listed", () -> text(log, R.id.activity_transfer_log_textView_result_count).equals("1"));
    }

    @Test
    public void withNoNetworkTheTransferScreenSaysNoConnection() throws Exception {
        server.offline = true;
        // With the server offline, the main screen's first request fails and shows the
        // no-connection toast.
        launch(TransferMainActivity.class, new Intent().putExtra("KEY_AUTO_CONVERTED_EP", "150.00"));
        waitFor("no connection is shown", () -> "Unable to connect to the server. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReceiptWithoutExtrasOpensEmpty() {
        TransferSuccessActivity receipt = launch(TransferSuccessActivity.class, new Intent());
        // A receipt opened without extras shows empty fields instead of failing.
        assertEquals("", text(receipt, R.id.activity_transfer_success_textView_edp_amount_from));
    }

    @Test
    public void theTimerOfAClosedConfirmationShowsNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferConfirmationActivity.class)
                .putExtra("KEY_TRANSFER_APP", "EDPOINTS App").putExtra("KEY_EDA_NUMBER", "ED0001001")
                .putExtra("KEY_EDP_AMOUNT_FROM", "100.00").putExtra("KEY_EDP_AMOUNT_TO", "100.00")
                .putExtra("KEY_AVAILABLE_EDP", "150.00").putExtra("KEY_AUTO_CONVERTED_EP", "150.00").putExtra("KEY_RATE", "1.0");
        // The activity is destroyed before its timer runs out. The clock is then moved 31 seconds
        // on, and no timeout dialog may appear for the closed screen.
        Robolectric.buildActivity(TransferConfirmationActivity.class, intent).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNull("no timeout dialog", ShadowDialog.getLatestDialog());
    }

    /**
     * Each seeded record has every other field set to "0", account "EDCW1001", 75.00 transferred
     * and the given "yyyy-MM-dd HH:mm:ss" date. Records are appended to "edcoin_transfers" in the
     * order given.
     */
    private void seedTransfers(String... dates) {
        for (String date : dates) {
            JsonObject old = new JsonObject();
            for (String key : new String[]{"id", "topup_id", "app_type", "previous_balance", "current_balance", "rate",
                    "converted_amount", "purchaser_name", "purchaser_country"}) {
                old.addProperty(key, "0");
            }
            old.addProperty("account_id", "EDCW1001");
            old.addProperty("transferred_amount", "75.00");
            old.addProperty("description", "Transfer to ED0001001");
            old.addProperty("created_date", date);
            server.data.getAsJsonArray("edcoin_transfers").add(old);
        }
    }

    @Test
    public void aNoonTransferShowsItsDayAndTimeInTheDeviceZone() throws Exception {
        seedTransfers("2024-05-10 12:30:00");
        // With the default zone set to Asia/Kuala_Lumpur, the stored 12:30:00 must show as "12:30
        // PM" on May 10. The stored time is therefore displayed without a shift into another day
        // or hour.
        inZone("Asia/Kuala_Lumpur", () -> {
            TransferLogActivity log = launch(TransferLogActivity.class, new Intent());
            pick(log.findViewById(R.id.activity_transfer_log_textview_date_start), 2024, 4, 1);
            pick(log.findViewById(R.id.activity_transfer_log_textview_date_end), 2024, 4, 31);
            RecyclerView rows = log.findViewById(R.id.activity_transfer_log_recyclerview);
            waitFor("the transfer is listed", () -> rows.getChildCount() == 1);
            assertEquals("May 10, 2024", text(rows.getChildAt(0), R.id.child_transfer_history_textview_date));
            assertEquals("12:30 PM", text(rows.getChildAt(0), R.id.child_transfer_history_textview_time));
        });
    }
}

/*
 * Covers the point transfer flow: entering an amount and an account number, sliding to pay and
 * confirming with a PIN, then the receipt and the transfer history with its count, total and date
 * filter. StubServer keeps account balances and transfer records in its data tree. Tests seed that
 * tree before launching screens and read it afterwards to check the server-side effect. setUp
 * signs in through WalletScreens so each screen starts with a session. Shared helpers drive
 * typing, sliding, PIN entry, date picking and waiting for asynchronous answers, and a time-zone
 * wrapper fixes how a server timestamp is rendered.
 */
package com.pribeno.loyaltyuser.view.activity.pointtransfer;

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
import static org.junit.Assert.assertFalse;

import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PointTransferTest {

    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = StubServer.start();
        server.reset();
        // Signing in after the reset gives every launched screen a session for account 1001, whose
        // balance and transfers the tests check.
        WalletScreens.signIn();
    }

    @Test
    public void transfersPointsToAnEd2eAccountAndTheHistoryShowsIt() throws Exception {
        // A smaller, earlier transfer for the same account lets the history's default range be
        // told apart from the widened range picked later.
        JsonObject older = new JsonObject();
        older.addProperty("id", "1");
        older.addProperty("edp_id", "1001");
        older.addProperty("ed2e_id", "ED2E000001");
        older.addProperty("edp_amount", "20.00");
        older.addProperty("status", "1");
        older.addProperty("created_date", "2024-05-10 10:00:00");
        // The record goes straight into the server's point_transfers array, bypassing the app, so
        // it exists before any screen asks for it.
        server.data.getAsJsonArray("point_transfers").add(older);

        PointTransferActivity transfer = launch(PointTransferActivity.class, new Intent());
        type(transfer, R.id.activity_point_transfer_editText_edpoints_amount, "100");
        type(transfer, R.id.activity_point_transfer_editText_ed2e_number, "ED2E778899");
        slide(transfer.findViewById(R.id.activity_point_transfer_button_slide_to_pay));
        // The transfer is sent only once the PIN is entered, so the next started activity is
        // awaited after this step.
        enterPin("123456");
        Intent toReceipt = awaitNext(transfer);
        assertEquals(PointTransferSuccessActivity.class.getName(), toReceipt.getComponent().getClassName());
        // The amount typed as "100" arrives in the receipt extra formatted as "100.0".
        assertEquals("100.0", toReceipt.getStringExtra("KEY_TRANSACTION_AMOUNT"));
        // 4900 shows the server deducted the 100 points from a balance of 5000.
        assertEquals("4900", account(server, "1001").get("point").getAsString());

        PointTransferSuccessActivity receipt = launch(PointTransferSuccessActivity.class, toReceipt);
        // The receipt's description is the destination account number carried in the intent.
        assertEquals("ED2E778899", text(receipt, R.id.activity_point_transfer_success_textview_description));

        PointTransferHistoryActivity history = launch(PointTransferHistoryActivity.class, new Intent());
        RecyclerView rows = history.findViewById(R.id.activity_point_transfer_history_recyclerview);
        // At first only the new transfer is listed: the seeded older one lies outside the
        // history's default date range.
        waitFor("the transfer is listed", () -> rows.getChildCount() == 1);
        assertEquals("1", text(history, R.id.activity_point_transfer_history_textview_result_count));
        // The total is shown without decimals, while the row's amount below keeps two.
        assertEquals("100", text(history, R.id.activity_point_transfer_history_textview_total_point));
        View row = rows.getChildAt(0);
        assertEquals("ED2E778899", text(row, R.id.child_point_transfer_textView_ed2e_num));
        // A transfer just made is listed as PROCESSING.
        assertEquals("PROCESSING", text(row, R.id.child_point_transfer_textView_status));
        assertEquals("100.00", text(row, R.id.child_point_transfer_textView_amount));

        // Months are zero-based here, so 4 is the fifth month; moving the start date back takes in
        // the seeded transfer.
        pick(history.findViewById(R.id.activity_point_transfer_history_textview_date_start), 2024, 4, 1);
        history.findViewById(R.id.activity_point_transfer_history_button_search).performClick();
        waitFor("both transfers are listed", () -> text(history, R.id.activity_point_transfer_history_textview_result_count).equals("2"));
        // 120 is 100 + 20, the amounts of both transfers summed.
        assertEquals("120", text(history, R.id.activity_point_transfer_history_textview_total_point));
    }

    /**
     * Both the transfer screen and the receipt must show exactly this toast when the server can't
     * be reached.
     */
    private static final String NO_CONNECTION = "Unable to connect to the server. Please try again.";

    /**
     * Builds the extras the transfer screen hands to the receipt, so the receipt can be opened
     * without running a transfer first.
     */
    private static Intent receipt() {
        return new Intent().putExtra("KEY_TRANSACTION_ID", "TR100009").putExtra("KEY_TRANSACTION_AMOUNT", "100.0")
                .putExtra("KEY_DESCRIPTION", "ED2E778899").putExtra("KEY_MERCHANT_ID", "1354881")
                .putExtra("KEY_EDA", "ED0001001").putExtra("KEY_EMAIL", "alice@example.com");
    }

    @Test
    public void theReceiptKeepsItsTransferWhenRecreated() {
        ActivityController<PointTransferSuccessActivity> screen = Robolectric.buildActivity(PointTransferSuccessActivity.class, receipt()).setup();
        // After recreate() the receipt must rebuild its fields from the intent extras, not from
        // state held by the first instance.
        PointTransferSuccessActivity receipt = screen.recreate().get();
        assertEquals("TR100009", text(receipt, R.id.activity_point_transfer_success_textview_transaction_id));
        assertEquals("100.0", text(receipt, R.id.activity_point_transfer_success_textview_transfer_amount));
        assertEquals("ED2E778899", text(receipt, R.id.activity_point_transfer_success_textview_description));
    }

    @Test
    public void withNoNetworkTheTransferAndItsReceiptSayNoConnection() throws Exception {
        // With offline set, requests to StubServer fail, and the app reports this with the
        // no-connection toast.
        server.offline = true;
        launch(PointTransferActivity.class, new Intent());
        waitFor("the transfer screen says no connection", () -> NO_CONNECTION.equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog, the one shown while loading, must be closed again once the request
        // fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Both screens show the same text, so the toast is cleared first; otherwise the next wait
        // would pass on the transfer screen's toast.
        ShadowToast.reset();
        launch(PointTransferSuccessActivity.class, receipt());
        waitFor("the receipt says no connection", () -> NO_CONNECTION.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNoonTransferShowsItsDayAndTimeInTheDeviceZone() throws Exception {
        JsonObject noon = new JsonObject();
        // The seeded transfer is stamped at half past noon; the zone is pinned below so that the
        // shown time doesn't depend on the machine's zone.
        for (String[] field : new String[][]{{"id", "1"}, {"edp_id", "1001"}, {"ed2e_id", "ED2E000001"}, {"edp_amount", "20.00"},
                {"status", "1"}, {"created_date", "2024-05-10 12:30:00"}}) {
            noon.addProperty(field[0], field[1]);
        }
        server.data.getAsJsonArray("point_transfers").add(noon);
        // In this zone the timestamp is shown unchanged, so the history reads the server's time as
        // local time in the device zone.
        inZone("Asia/Kuala_Lumpur", () -> {
            PointTransferHistoryActivity history = launch(PointTransferHistoryActivity.class, new Intent());
            pick(history.findViewById(R.id.activity_point_transfer_history_textview_date_start), 2024, 4, 1);
            history.findViewById(R.id.activity_point_transfer_history_button_search).performClick();
            RecyclerView rows = history.findViewById(R.id.activity_point_transfer_history_recyclerview);
            waitFor("the transfer is listed", () -> rows.getChildCount() == 1);
            // The date shows a three-letter month, the day and a two-digit year, joined by dashes.
            assertEquals("May-10-24", text(rows.getChildAt(0), R.id.child_point_transfer_textView_date));
            // In the 12-hour format, a time in the noon hour reads PM.
            assertEquals("12:30 PM", text(rows.getChildAt(0), R.id.child_point_transfer_textView_time));
        });
    }
}

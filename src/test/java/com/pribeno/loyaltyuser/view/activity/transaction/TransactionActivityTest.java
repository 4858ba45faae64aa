/*
 * Pays merchant 2001 from customer 1001's points on TransactionActivity, against StubServer. The
 * open helper builds the activity with the merchant's id plus optional key/value extras, waits for
 * the merchant's name and taps OK. Each payment then slides the slider and types a PIN. The
 * outcome is read from toasts, dialogs, the started receipt intent and the server's accounts,
 * transactions and cash_bills data. The cases are a wrong PIN then a right one, an empty and an
 * oversized amount, a cash bill paid twice, a recreated cash bill screen, and the network dropping
 * at two points.
 */
package com.pribeno.loyaltyuser.view.activity.transaction;

import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.account;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.enterPin;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.list;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.slide;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.ui.slideview.SlideView;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionSuccessActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TransactionActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = PaymentTests.startServer("1001", "distributor");
    }

    /** Opened as a scanned or keyed-in merchant code opens it; extras as a cash bill adds them. */
    private TransactionActivity open(String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionActivity.class);
        intent.putExtra("KEY_TRANS_CUSTID", "2001");
        // Extras come as alternating keys and values; an odd count would make extras[i + 1] run
        // past the end of the array.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        TransactionActivity activity = Robolectric.buildActivity(TransactionActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.activity_transaction_textview_name);
        waitFor("the merchant is shown", () -> name.getText().toString().equals("Bean Cafe"));
        // Every caller gets the activity after this OK tap, once the merchant's name has loaded.
        activity.findViewById(R.id.activity_transaction_button_ok).performClick();
        return activity;
    }

    private static SlideView slider(TransactionActivity activity) {
        return activity.findViewById(R.id.activity_transaction_button_slide_to_pay);
    }

    @Test
    public void paying150PointsWithTheRightPinOpensTheReceipt() throws Exception {
        List<DataSource> sounds = new ArrayList<>();
        // The provider answers every data source with a 500 ms duration so the media player can be
        // set up, and it records each source so the sounds can be counted.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        int seeded = list(server, "transactions").size();
        TransactionActivity activity = open();
        ((EditText) activity.findViewById(R.id.activity_transaction_editText_amount)).setText("150");
        ((EditText) activity.findViewById(R.id.activity_transaction_editText_description)).setText("Two lattes");

        slide(slider(activity));
        enterPin("111111");
        // A wrong PIN gives a toast and closes the PIN dialog, and the balance stays at 5000.
        waitFor("a wrong PIN is refused", () -> "Invalid PIN".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("5000", account(server, "1001").get("point").getAsString());

        slide(slider(activity));
        enterPin("123456");
        waitFor("the payment goes through", activity::isFinishing);
        // Only one source was set across both attempts, so the refused PIN played nothing.
        assertEquals("the beep plays", 1, sounds.size());
        Intent receipt = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransactionSuccessActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals("Bean Cafe", receipt.getStringExtra("KEY_MERCHANT"));
        // The amount comes back as the decimal string 150.0, and the points earned are 1.5, one
        // percent of it.
        assertEquals("150.0", receipt.getStringExtra("KEY_TRANSACTION_AMOUNT"));
        assertEquals("1.5", receipt.getStringExtra("KEY_LOYALTY_EARNED"));
        assertEquals("MC0002001", receipt.getStringExtra("KEY_EDA"));
        // The new transaction is read at the index equal to the count taken before the test paid.
        JsonObject recorded = list(server, "transactions").get(seeded).getAsJsonObject();
        assertEquals(receipt.getStringExtra("KEY_TRANSACTION_ID"), recorded.get("transaction_id").getAsString());
        assertEquals("Two lattes", recorded.get("description").getAsString());
        // The payer drops from 5000 to 4850 after paying 150, and the merchant's account reads
        // 150.
        assertEquals("4850", account(server, "1001").get("point").getAsString());
        assertEquals("121.5", account(server, "1001").get("le_point").getAsString());
        assertEquals("150", account(server, "2001").get("point").getAsString());
    }

    @Test
    public void anEmptyAmountAndOneAboveTheBalanceAreRefused() throws Exception {
        int seeded = list(server, "transactions").size();
        TransactionActivity activity = open();
        // Keeping the latest dialog lets the test prove that the empty amount opened no new one.
        Dialog before = ShadowDialog.getLatestDialog();
        slide(slider(activity));
        assertEquals("Please enter an amount", ShadowToast.getTextOfLatestToast());
        assertEquals("no PIN is asked", before, ShadowDialog.getLatestDialog());

        ((EditText) activity.findViewById(R.id.activity_transaction_editText_amount)).setText("6000");
        // The field formats the amount with a thousands separator as it is typed.
        assertEquals("6,000", ((EditText) activity.findViewById(R.id.activity_transaction_editText_amount)).getText().toString());
        slide(slider(activity));
        enterPin("123456");
        // 6000 is above the 5000 balance, yet the refusal only comes after the PIN is entered.
        waitFor("the amount is refused", () -> "Insufficient points".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(seeded, list(server, "transactions").size());
    }

    @Test
    public void aScannedCashBillIsPaidOnceForItsOwnAmount() throws Exception {
        // The same bill is opened twice, so both openings carry identical extras.
        String[] bill = {"KEY_TRANSACTION_AMOUNT", "80", "KEY_DESCRIPTION", "CSB0001", "KEY_SCAN_PROCESS", "csb"};
        TransactionActivity activity = open(bill);
        EditText amount = activity.findViewById(R.id.activity_transaction_editText_amount);
        assertFalse("the bill's amount is fixed", amount.isEnabled());
        slide(slider(activity));
        enterPin("123456");
        waitFor("the bill is paid", activity::isFinishing);
        Intent receipt = shadowOf(activity).getNextStartedActivity();
        assertEquals("80.0", receipt.getStringExtra("KEY_TRANSACTION_AMOUNT"));
        assertEquals(receipt.getStringExtra("KEY_TRANSACTION_ID"),
                server.data.getAsJsonArray("cash_bills").get(0).getAsJsonObject().get("transaction_id").getAsString());
        // 5000 less the bill's 80 leaves 4920.
        assertEquals("4920", account(server, "1001").get("point").getAsString());

        TransactionActivity again = open(bill);
        slide(slider(again));
        enterPin("123456");
        // The latest dialog may be one without this text view, so a null view keeps the wait going
        // instead of throwing.
        waitFor("a paid bill is refused", () -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_main_textview_message);
            return message != null && message.getText().toString().equals("Cash bill already paid");
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_main_button_ok).performClick();
        // No receipt was started and the balance is unchanged, so the bill was charged only once.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("4920", account(server, "1001").get("point").getAsString());
    }

    @Test
    public void aCashBillScreenKeepsItsBillWhenRecreated() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionActivity.class).putExtra("KEY_TRANS_CUSTID", "2001")
                .putExtra("KEY_TRANSACTION_AMOUNT", "80").putExtra("KEY_DESCRIPTION", "CSB0001").putExtra("KEY_SCAN_PROCESS", "csb");
        ActivityController<TransactionActivity> screen = Robolectric.buildActivity(TransactionActivity.class, intent).setup();
        // recreate destroys the activity and builds a new one from the same intent and saved
        // state, and the new one must reload the merchant and keep the amount fixed.
        TransactionActivity activity = screen.recreate().get();
        TextView name = activity.findViewById(R.id.activity_transaction_textview_name);
        waitFor("the merchant is shown again", () -> name.getText().toString().equals("Bean Cafe"));
        EditText amount = activity.findViewById(R.id.activity_transaction_editText_amount);
        assertEquals("80", amount.getText().toString());
        assertFalse("the bill's amount stays fixed", amount.isEnabled());
    }

    @Test
    public void withNoNetworkTheMerchantLoadEndsAndAFailedBillCanBePaidAgain() throws Exception {
        server.offline = true;
        // While offline the merchant request fails, so the wait ends on the connection toast and
        // the latest dialog must be closed.
        Robolectric.buildActivity(TransactionActivity.class, new Intent().putExtra("KEY_TRANS_CUSTID", "2001")).setup();
        waitFor("no connection is shown", () -> "Unable to connect to the server. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.offline = false;

        TransactionActivity activity = open("KEY_TRANSACTION_AMOUNT", "80", "KEY_DESCRIPTION", "CSB0001", "KEY_SCAN_PROCESS", "csb");
        // Clearing the toasts means the later non-null check sees only a toast from the bill's
        // failure.
        ShadowToast.reset();
        slide(slider(activity));
        enterPin("123456");
        // The network drops once the PIN is accepted, before the bill is sent.
        long end = System.currentTimeMillis() + 10000;
        // The test takes a pending transaction appearing in the server data as the PIN having been
        // accepted. Unlike waitFor, this loop never idles the main looper, so nothing queued there
        // runs before the server goes offline.
        while (list(server, "pending_transactions").size() == 0) {
            assertTrue("the PIN is checked", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        server.offline = true;
        // Any toast counts here, since the toasts were cleared before the payment started.
        waitFor("the bill's failure is shown", () -> ShadowToast.getTextOfLatestToast() != null);
        server.offline = false;
        slide(slider(activity));
        enterPin("123456");
        waitFor("the bill is paid on the second try", activity::isFinishing);
        // The second attempt succeeding with the balance at 4920 shows that the failed send
        // charged nothing.
        assertEquals("4920", account(server, "1001").get("point").getAsString());
    }
}

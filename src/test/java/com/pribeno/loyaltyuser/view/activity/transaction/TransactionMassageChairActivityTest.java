/*
 * Tests the massage chair payment screen against a stub server seeded for distributor "1001". The
 * screen is opened with merchant id "2002" and a device id made of the merchant code
 * "MCCHAIR002002" followed by the chair id. It shows the chair's merchant and whether the chair is
 * free. A payment goes OK, then a session length, then slide to pay, then the PIN; on success the
 * activity finishes and starts TransactionSuccessActivity with the receipt extras. The server then
 * holds the session in "chair_sessions", and that record makes a later open of the same chair show
 * it as busy.
 */
package com.pribeno.loyaltyuser.view.activity.transaction;

import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.account;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.enterPin;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.list;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.slide;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionMassageChairActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TransactionMassageChairActivityTest {

    /**
     * Replaced by `setUp` before each test, so every test starts from the seed data.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = PaymentTests.startServer("1001", "distributor");
    }

    /** Opened as a chair's code (merchant code and chair id) opens it. */
    private TransactionMassageChairActivity open(String chair) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionMassageChairActivity.class);
        intent.putExtra("KEY_TRANS_CUSTID", "2002");
        // The chair id is appended to the merchant code: "C01" gives "MCCHAIR002002C01". The QR
        // label shows this whole id, while the receipt's KEY_EDA carries only "MCCHAIR002002".
        intent.putExtra("KEY_TRANS_DEVICEID", "MCCHAIR002002" + chair);
        return Robolectric.buildActivity(TransactionMassageChairActivity.class, intent).setup().get();
    }

    @Test
    public void payingAnEighteenMinuteSessionStartsItAndTheChairIsThenBusy() throws Exception {
        TransactionMassageChairActivity activity = open("C01");
        TextView name = activity.findViewById(R.id.activity_massage_chair_textview_name);
        // The merchant name appears only after the chair lookup completes, so it is waited for.
        waitFor("the free chair's merchant is shown", () -> name.getText().toString().equals("Relax Chair Lounge"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_massage_chair_textview_available).getVisibility());
        assertEquals("QR: MCCHAIR002002C01", ((TextView) activity.findViewById(R.id.activity_massage_chair_textview_qr_code)).getText().toString());

        activity.findViewById(R.id.activity_massage_chair_button_ok).performClick();
        ((RadioButton) activity.findViewById(R.id.activity_massage_chair_radio_button_18_mins)).setChecked(true);
        // Sliding opens the PIN entry, and the payment is made only once `enterPin` supplies the
        // PIN.
        slide(activity.findViewById(R.id.activity_massage_chair_button_slide_to_pay));
        enterPin("123456");
        // The activity finishing marks the payment as done; the receipt intent is read after this.
        waitFor("the session is paid", activity::isFinishing);

        Intent receipt = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransactionSuccessActivity.class.getName(), receipt.getComponent().getClassName());
        // The 18-minute session costs 50.0 and earns 0.5, one hundredth of the amount.
        assertEquals("50.0", receipt.getStringExtra("KEY_TRANSACTION_AMOUNT"));
        assertEquals("0.5", receipt.getStringExtra("KEY_LOYALTY_EARNED"));
        assertEquals("Massage Chair C01 (18 mins)", receipt.getStringExtra("KEY_DESCRIPTION"));
        assertEquals("MCCHAIR002002", receipt.getStringExtra("KEY_EDA"));
        // The payer's balance on the server reflects the 50-point charge.
        assertEquals("4950", account(server, "1001").get("point").getAsString());
        // The stored period is in seconds: 18 × 60 = 1080.
        assertEquals(1080, list(server, "chair_sessions").get(0).getAsJsonObject().get("period").getAsInt());

        // Opening the same chair again reads the stored session, so the screen refuses it and
        // offers another chair instead of OK.
        TransactionMassageChairActivity busy = open("C01");
        waitFor("the busy chair is refused", () -> busy.findViewById(R.id.activity_massage_chair_textview_not_available).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, busy.findViewById(R.id.activity_massage_chair_button_ok).getVisibility());
        assertEquals(View.VISIBLE, busy.findViewById(R.id.activity_massage_chair_button_choose_another).getVisibility());
    }

    @Test
    public void noSessionLengthChosenAsksForNoPin() throws Exception {
        TransactionMassageChairActivity activity = open("C02");
        waitFor("the chair is free", () -> activity.findViewById(R.id.activity_massage_chair_button_ok).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.activity_massage_chair_button_ok).performClick();
        // With no length radio checked, the slide stops at the toast, and no PIN is asked for.
        slide(activity.findViewById(R.id.activity_massage_chair_button_slide_to_pay));
        assertEquals("Please enter an amount", ShadowToast.getTextOfLatestToast());
        // The refused slide must not store a session.
        assertEquals(0, list(server, "chair_sessions").size());
    }

    @Test
    public void theChairScreenKeepsItsChairWhenRecreated() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionMassageChairActivity.class)
                .putExtra("KEY_TRANS_CUSTID", "2002").putExtra("KEY_TRANS_DEVICEID", "MCCHAIR002002C02");
        // `recreate()` destroys and rebuilds the activity. The chair and its QR label must come
        // back from the same intent.
        TransactionMassageChairActivity activity = Robolectric.buildActivity(TransactionMassageChairActivity.class, intent).setup().recreate().get();
        TextView name = activity.findViewById(R.id.activity_massage_chair_textview_name);
        waitFor("the chair's merchant is shown again", () -> name.getText().toString().equals("Relax Chair Lounge"));
        assertEquals("QR: MCCHAIR002002C02", ((TextView) activity.findViewById(R.id.activity_massage_chair_textview_qr_code)).getText().toString());
    }
}

/*
 * Drives the ticketing screens against StubServer, with customer 1001 signed in. Opening the list
 * first stores a country code, then waits until the activity shows either tickets or its empty
 * message. The paid path clicks the first ticket and builds the details screen from the intent
 * that click started. It then taps buy, builds TransactionActivity from the next intent and pays
 * with the shared slide and PIN helpers. Last, it reads the recorded transaction back from the
 * server's data.
 */
package com.pribeno.loyaltyuser.view.activity.ticketing;

import static com.pribeno.loyaltyuser.view.activity.main.AppDriver.text;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.enterPin;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.list;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.slide;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TicketingActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts from reset server data, with customer 1001 signed in as a distributor.
        server = PaymentTests.startServer("1001", "distributor");
    }

    private static TicketingActivity open(String country) throws InterruptedException {
        // The country is written before the activity is created, so the list it loads is for that
        // country.
        AppPreference.getInstance(RuntimeEnvironment.getApplication()).putString("KEY_COUNTRY_CODE", country);
        TicketingActivity activity = Robolectric.setupActivity(TicketingActivity.class);
        RecyclerView recycler = activity.findViewById(R.id.activity_ticketing_recyclerview_merchant);
        View message = activity.findViewById(R.id.activity_ticketing_textview_message);
        // Either outcome ends the wait, so the same helper serves a country with tickets and a
        // country without any.
        waitFor("the tickets are listed", () -> recycler.getAdapter().getItemCount() > 0 || message.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void opensATicketOfTheCountryAndPaysItsMerchantItsRate() throws Exception {
        TicketingActivity list = open("MY");
        RecyclerView recycler = list.findViewById(R.id.activity_ticketing_recyclerview_merchant);
        assertEquals(2, recycler.getAdapter().getItemCount());
        // Without a measure and a layout the RecyclerView has no size and binds no rows, so no
        // view holder would be found for position 0.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The details screen is built from the intent the click started, so it receives that
        // ticket's extras.
        TicketingDetailsActivity ticket = Robolectric.buildActivity(TicketingDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Jazz Night at Bean Cafe", text(ticket, R.id.activity_ticketing_detail_textview_name));
        assertEquals("120", text(ticket, R.id.activity_ticketing_detail_textview_rate));
        ticket.findViewById(R.id.activity_ticketing_detail_button_buy).performClick();
        Intent buy = shadowOf(ticket).getNextStartedActivity();
        assertEquals(TransactionActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("2001", buy.getStringExtra("KEY_TRANS_CUSTID"));

        TransactionActivity pay = Robolectric.buildActivity(TransactionActivity.class, buy).setup().get();
        waitFor("the merchant is shown", () -> text(pay, R.id.activity_transaction_textview_name).equals("Bean Cafe"));
        pay.findViewById(R.id.activity_transaction_button_ok).performClick();
        EditText amount = pay.findViewById(R.id.activity_transaction_editText_amount);
        // The amount field is filled with the ticket's rate of 120 and is disabled, so the payer
        // cannot change it.
        assertEquals("120", amount.getText().toString());
        assertFalse("the rate is fixed", amount.isEnabled());
        // The count taken before paying is the index the new transaction is read from afterwards.
        int before = list(server, "transactions").size();
        slide(pay.findViewById(R.id.activity_transaction_button_slide_to_pay));
        enterPin("123456");
        // The transaction screen finishing is the sign that the payment went through.
        waitFor("the ticket is paid", pay::isFinishing);
        JsonObject paid = list(server, "transactions").get(before).getAsJsonObject();
        assertEquals("2001", paid.get("merchantid").getAsString());
        assertEquals(120, paid.get("total_spending_amount").getAsDouble(), 0);
    }

    @Test
    public void aCountryWithoutTicketsShowsTheEmptyMessage() throws Exception {
        // For TH the list comes back empty, so open returns once the message is shown.
        TicketingActivity list = open("TH");
        assertEquals(View.VISIBLE, list.findViewById(R.id.activity_ticketing_textview_message).getVisibility());
    }
}

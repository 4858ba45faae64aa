/*
 * Robolectric tests drive the transaction history screen against a stub server that
 * `PaymentTests.startServer` seeds for an account id and type. A test may first add entries to the
 * server's "transactions" list. It then opens the activity, waits for the result count text, and
 * checks the totals and the rendered list. A date range is chosen by tapping a calendar or date
 * view and calling `pick` twice in a row: the first call sets the start and the second the end.
 * `rows` flattens the laid-out RecyclerView into one string, so a single assertion checks both
 * order and grouping.
 */
package com.pribeno.loyaltyuser.view.activity.transaction;

import static com.pribeno.loyaltyuser.view.activity.main.AppDriver.text;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.list;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.view.activity.transaction.history.TransactionHistoryActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryActivityTest {

    /**
     * The account type travels as the "KEY_ACCOUNT_TYPE" extra. `setup()` takes the activity
     * through create, start and resume, so its first load has already been requested when this
     * returns.
     */
    private TransactionHistoryActivity open(String accountType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionHistoryActivity.class);
        intent.putExtra("KEY_ACCOUNT_TYPE", accountType);
        return Robolectric.buildActivity(TransactionHistoryActivity.class, intent).setup().get();
    }

    /** Picks a day in the date picker that is showing and confirms it. */
    private static void pick(int year, int month, int day) {
        // Assumes the latest dialog is a DatePickerDialog; if any other dialog is on top, the cast
        // throws ClassCastException.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based as in DatePickerDialog, so `pick(2024, 5, 1)` means June 1, 2024.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, such as the end-date picker
        // opening after the start date is confirmed, before the next `pick` reads the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list top to bottom: "[date]" for a header, "id name" for a row. */
    private static String rows(RecyclerView list) {
        // Without an explicit measure and layout the RecyclerView attaches no children and
        // `getChildCount()` stays 0. Only items that fit in the fixed 1080x4000 area are attached,
        // so a very long list would be cut short.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A child that is itself a TextView is taken as a date header and bracketed; any other
            // child is read through its id and name views. Every entry, including the last, is
            // followed by ", ", so expected strings end with a separator.
            texts.append(row instanceof TextView ? "[" + ((TextView) row).getText() + "]"
                    : ((TextView) row.findViewById(R.id.child_transaction_id)).getText() + " "
                    + ((TextView) row.findViewById(R.id.child_transaction_name)).getText()).append(", ");
        }
        return texts.toString();
    }

    @Test
    public void aDistributorFindsTodaysPaymentThenAMonthInDateSections() throws Exception {
        StubServer server = PaymentTests.startServer("1001", "distributor");
        // `deepCopy` leaves the seeded entry at index 2 untouched. The copy gets a new id and the
        // current time, so it is the only entry in the screen's starting range.
        JsonObject today = list(server, "transactions").get(2).getAsJsonObject().deepCopy();
        today.addProperty("transaction_id", "TR100004");
        today.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        list(server, "transactions").add(today);

        TransactionHistoryActivity activity = open("distributor");
        // The seeded June entries lie outside the starting range, so only today's copy is counted
        // and the count is "1".
        waitFor("today's payment is found", () -> text(activity, R.id.activity_transaction_history_textview_result_count).equals("1"));
        // These totals are the copied entry's own amounts: 3 points against 300 spent.
        assertEquals("3 LEP", text(activity, R.id.activity_transaction_history_textview_total_point));
        assertEquals("300 EDP", text(activity, R.id.activity_transaction_history_textview_total_spent));

        activity.findViewById(R.id.activity_transaction_history_button_calendar).performClick();
        pick(2024, 5, 1);
        // The end is picked as June 30 (month 5, day 30), which gives the range June 1 to June 30.
        pick(2024, 5, 30);
        waitFor("June's four payments are found", () -> text(activity, R.id.activity_transaction_history_textview_result_count).equals("4"));
        // Four June payments sum to 515 EDP spent. Points come to 5.15 LEP, one hundredth of the
        // spending, the same ratio as 3 to 300 above.
        assertEquals("5.15 LEP", text(activity, R.id.activity_transaction_history_textview_total_point));
        assertEquals("515 EDP", text(activity, R.id.activity_transaction_history_textview_total_spent));
        RecyclerView list = activity.findViewById(R.id.activity_transaction_history_recyclerview);
        // Dates run newest first, with one "MM-dd-yyyy" header per day. The two payments on
        // 06-03-2024 share a single header.
        assertEquals("[06-10-2024], TR100003 Bean Cafe, [06-03-2024], TR100002 Bean Cafe, TR100001 Bean Cafe, [06-01-2024], TX0001 Bean Cafe, ", rows(list));

        // Tapping the start date reopens the pickers for a new range; month 7 is August.
        activity.findViewById(R.id.activity_transaction_history_textview_date_start).performClick();
        pick(2024, 7, 1);
        pick(2024, 7, 31);
        // An empty range shows the "No result found." message and resets the count to "0".
        waitFor("August has none", () -> text(activity, R.id.activity_transaction_history_textview_message).equals("No result found."));
        assertEquals("0", text(activity, R.id.activity_transaction_history_textview_result_count));
    }

    @Test
    public void aMerchantSeesItsSalesAsTheTotal() throws Exception {
        StubServer server = PaymentTests.startServer("2001", "merchant");
        int sales = 0;
        double total = 0;
        // The expected count and total are computed from the seed data rather than hard-coded.
        // Only entries whose merchantid is "2001" and whose date starts with "2024-06" are
        // included.
        for (int i = 0; i < list(server, "transactions").size(); i++) {
            JsonObject sale = list(server, "transactions").get(i).getAsJsonObject();
            if (sale.get("merchantid").getAsString().equals("2001") && sale.get("date").getAsString().startsWith("2024-06")) {
                sales++;
                total += sale.get("total_spending_amount").getAsDouble();
            }
        }
        // The count is copied into a local String so the lambda below can capture it.
        String count = String.valueOf(sales);
        TransactionHistoryActivity activity = open("merchant");
        activity.findViewById(R.id.activity_transaction_history_button_calendar).performClick();
        pick(2024, 5, 1);
        pick(2024, 5, 30);
        waitFor("June's sales are found", () -> text(activity, R.id.activity_transaction_history_textview_result_count).equals(count));
        // For a merchant the points field shows the sales total in EDP, with grouping and no
        // decimals; for example, 1515.0 would read "1,515 EDP".
        assertEquals(String.format(Locale.US, "%,.0f EDP", total), text(activity, R.id.activity_transaction_history_textview_total_point));
        // The spent field applies only to a payer and is hidden for a merchant.
        assertEquals(View.GONE, activity.findViewById(R.id.activity_transaction_history_textview_total_spent).getVisibility());
    }

    @Test
    public void aPaymentWithoutAmountsIsListedAsNone() throws Exception {
        StubServer server = PaymentTests.startServer("1001", "distributor");
        // The copy keeps the original transaction id but gets today's date, so it alone falls in
        // the starting range.
        JsonObject bare = list(server, "transactions").get(2).getAsJsonObject().deepCopy();
        bare.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        // With both amounts removed, the entry must still be listed, and its points total as 0.
        bare.remove("loyalty_earn_point");
        bare.remove("total_spending_amount");
        list(server, "transactions").add(bare);

        TransactionHistoryActivity activity = open("distributor");
        waitFor("the payment is listed", () -> text(activity, R.id.activity_transaction_history_textview_result_count).equals("1"));
        // A missing points value is totalled as zero rather than stopping the load.
        assertEquals("0 LEP", text(activity, R.id.activity_transaction_history_textview_total_point));
    }
}

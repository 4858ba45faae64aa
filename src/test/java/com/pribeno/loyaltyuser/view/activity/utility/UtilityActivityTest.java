/*
 * Drives the utility-bill flow end to end under Robolectric against the stub server, from the
 * biller list in UtilityActivity through the reference check and slide-to-pay in
 * TransactionUtilityActivity to the receipt and rating screens. Each screen is built from the
 * intent the previous one started, read back with shadowOf(...).getNextStartedActivity(), so the
 * tests follow the same hand-offs a user would. setUp resets the server and stores a customer id
 * and the PH country code before any activity exists. The payment test then reads the server's
 * stored data to check the partner balance, the bill status and the saved review.
 */
package com.pribeno.loyaltyuser.view.activity.utility;

import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.list;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.slide;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.ui.slideview.SlideView;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.RatingReviewActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hyogeun.github.com.colorratingbarlib.ColorRatingBar;
import stubserver.StubServer;

/** A Philippine user pays a utility bill: billers, search, the reference check and the payment. */
@RunWith(RobolectricTestRunner.class)
public class UtilityActivityTest {

    /**
     * Kept as a field so a test can read server.data after paying; it is started and reset before
     * every test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Reset follows start on every test; the payment test's exact balance assertion relies on
        // this running first.
        server.reset();
        AppPreference preference = AppPreference.getInstance(RuntimeEnvironment.getApplication());
        // Written before any activity is built, so the screens created afterward find the customer
        // id and country code already stored.
        preference.putString("KEY_CUSID", "1004");
        preference.putString("KEY_COUNTRY_CODE", "PH");
    }

    /**
     * Waits until the adapter has items and the RecyclerView has laid out child rows, because
     * name() and clicks use getChildAt, which returns null for a row that is not attached.
     */
    private static RecyclerView billers(UtilityActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.activity_utility_recyclerview);
        waitFor("the billers load", () -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    /**
     * Reads the name from an attached child view, so it reaches only rows currently laid out, not
     * every adapter position.
     */
    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.child_utility_textview_biller_name)).getText().toString();
    }

    /**
     * Opens the biller list, taps the first row and builds TransactionUtilityActivity from the
     * intent that tap started, checking on the way that City Power comes first, that its id EP001
     * travels in KEY_UTILITY_BILLERID and that the list finishes itself.
     */
    private static TransactionUtilityActivity pickCityPower() throws InterruptedException {
        UtilityActivity list = Robolectric.buildActivity(UtilityActivity.class).setup().get();
        RecyclerView billers = billers(list);
        assertEquals("City Power", name(billers, 0));
        billers.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("EP001", intent.getStringExtra("KEY_UTILITY_BILLERID"));
        assertTrue(list.isFinishing());
        // Building from the captured intent is what carries the biller id to the next screen.
        return Robolectric.buildActivity(TransactionUtilityActivity.class, intent).setup().get();
    }

    /**
     * Only starts the reference check; callers wait for its outcome with waitFor.
     */
    private static void checkReference(TransactionUtilityActivity activity, String reference) {
        ((EditText) activity.findViewById(R.id.activity_transaction_utility_editText_reference_number)).setText(reference);
        activity.findViewById(R.id.activity_transaction_utility_button_submit).performClick();
    }

    @Test
    public void paysTheCheckedBillAndGoesOnToTheReceipt() throws Exception {
        TransactionUtilityActivity activity = pickCityPower();
        assertEquals("City Power", ((TextView) activity.findViewById(R.id.activity_transaction_utility_textview_biller_name)).getText().toString());
        SlideView slider = activity.findViewById(R.id.activity_transaction_utility_button_slide_to_pay);
        checkReference(activity, "CP1001");
        // The slider becoming visible is the sign the check passed; the amount and month are
        // asserted only after it.
        waitFor("the bill is filled in", () -> slider.getVisibility() == View.VISIBLE);
        // The field shows the amount with a thousands separator, while KEY_TRANSACTION_AMOUNT
        // below carries the same value unformatted as 1250.5.
        assertEquals("1,250.50", ((EditText) activity.findViewById(R.id.activity_transaction_utility_editText_amount)).getText().toString());
        assertEquals("June", ((Spinner) activity.findViewById(R.id.activity_transaction_utility_spinner_month)).getSelectedItem());

        // slide needs a measured width to drag across, so layout must finish first.
        waitFor("the slider is laid out", () -> slider.getWidth() > 0);
        slide(slider);
        // Finishing is taken as the sign that the payment succeeded and the receipt was started.
        waitFor("the receipt starts", activity::isFinishing);

        Intent receipt = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransactionSuccessActivity.class.getName(), receipt.getComponent().getClassName());
        assertTrue(receipt.getStringExtra("KEY_DESCRIPTION").toUpperCase().contains("UTILITY PAYMENT"));
        assertEquals("City Power", receipt.getStringExtra("KEY_MERCHANT"));
        assertEquals("1250.5", receipt.getStringExtra("KEY_TRANSACTION_AMOUNT"));
        assertEquals("EP100001", receipt.getStringExtra("KEY_TRANSACTION_ID"));
        // Cleared so the null-toast check after the push covers only what the receipt screen
        // shows.
        ShadowToast.reset();
        TransactionSuccessActivity success = Robolectric.buildActivity(TransactionSuccessActivity.class, receipt).setup().get();
        assertEquals("Biller:", ((TextView) success.findViewById(R.id.activity_transaction_success_textview_type)).getText().toString());
        assertEquals("City Power", ((TextView) success.findViewById(R.id.activity_transaction_success_textview_name)).getText().toString());
        JsonObject expressPay = server.data.getAsJsonObject("expresspay");
        // The stub's stored data shows the payment's effect: a partner balance of 48749.5 and the
        // first bill marked paid.
        assertEquals("48749.5", expressPay.getAsJsonArray("partners").get(0).getAsJsonObject().get("balance").getAsString());
        assertEquals("paid", expressPay.getAsJsonArray("bills").get(0).getAsJsonObject().get("status").getAsString());

        // The receipt loads the utilities merchant and goes on to push the payer; the rating is for the biller.
        waitFor("the payer is pushed", () -> list(server, "fcm_sent").toString().contains("\"id\":\"distributor\""));
        // No toast was recorded while the receipt loaded and pushed.
        assertNull(ShadowToast.getTextOfLatestToast());
        success.findViewById(R.id.activity_transaction_success_button_ok).performClick();
        // Built from the intent the OK button started, so the rating screen receives what it is
        // rating.
        RatingReviewActivity rating = Robolectric.buildActivity(RatingReviewActivity.class, shadowOf(success).getNextStartedActivity()).setup().get();
        assertEquals("Please rate and review your biller:", ((TextView) rating.findViewById(R.id.activity_rating_and_review_textview_type)).getText().toString());
        ((ColorRatingBar) rating.findViewById(R.id.activity_rating_and_review_ratingBar)).setRating(5);
        ((EditText) rating.findViewById(R.id.activity_rating_and_review_editText_description)).setText("Quick");
        rating.findViewById(R.id.activity_rating_and_review_button_ok).performClick();
        waitFor("the review is sent", rating::isFinishing);
        JsonArray reviews = list(server, "reviews");
        // The remark joins the biller label, the biller name and the quoted description typed
        // above; the newest review is the last in the list.
        assertEquals("For biller: City Power - \"Quick\"", reviews.get(reviews.size() - 1).getAsJsonObject().get("remark").getAsString());
    }

    @Test
    public void anUnknownReferenceIsRefused() throws Exception {
        TransactionUtilityActivity activity = pickCityPower();
        // An unknown reference leaves the form usable: the toast carries the error text with its
        // code, the slider stays hidden and the reference field stays enabled.
        checkReference(activity, "XX0000");
        waitFor("the refusal shows", () -> "Reference number not found (E201)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.activity_transaction_utility_button_slide_to_pay).getVisibility());
        assertTrue(activity.findViewById(R.id.activity_transaction_utility_editText_reference_number).isEnabled());
    }

    @Test
    public void searchNarrowsTheBillersByName() throws Exception {
        UtilityActivity activity = Robolectric.buildActivity(UtilityActivity.class).setup().get();
        RecyclerView list = billers(activity);
        TextView search = activity.findViewById(R.id.activity_utility_editText_search);
        TextView message = activity.findViewById(R.id.activity_utility_textview_message);

        // The mixed-case "wAT" still matches Metro Water, so the filter is expected to ignore
        // case.
        search.setText("wAT");
        waitFor("one biller is left", () -> list.getChildCount() == 1);
        assertEquals("Metro Water", name(list, 0));
        // With a filter applied the label is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.activity_utility_textview_label).getVisibility());

        search.setText("gas");
        waitFor("no biller is left", () -> list.getChildCount() == 0);
        // With no match the list is empty and the message view shows instead.
        assertEquals(View.VISIBLE, message.getVisibility());

        search.setText("");
        // Counts adapter items rather than children, since all four rows need not be laid out.
        waitFor("every biller is back", () -> list.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, message.getVisibility());
        // Searching never closes the list screen.
        assertFalse(activity.isFinishing());
    }
}

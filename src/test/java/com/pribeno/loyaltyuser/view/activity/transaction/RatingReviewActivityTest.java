/*
 * Tests the rating and review screen for payment TR100003 at merchant 2001, with customer 1001
 * signed in. Each test launches the activity with three extras, sets a star rating and sometimes a
 * remark, and taps OK. It then compares the server's reviews list with its size from before the
 * launch. The cases are a first review followed by a repeat on the same transaction, a missing
 * rating caught on the device, and a reply that is not JSON.
 */
package com.pribeno.loyaltyuser.view.activity.transaction;

import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.list;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.RatingReviewActivity;

import hyogeun.github.com.colorratingbarlib.ColorRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PaymentPages;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RatingReviewActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = PaymentTests.startServer("1001", "distributor");
    }

    /** Launched as the receipt launches it, for the seeded payment TR100003 at Bean Cafe. */
    private RatingReviewActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RatingReviewActivity.class);
        intent.putExtra("KEY_TRANSACTION_ID", "TR100003");
        intent.putExtra("KEY_MERCHANT_ID", "2001");
        intent.putExtra("KEY_UTILITY_BILLERNAME", "");
        // setup runs create, start and resume, so the activity is already on screen when it is
        // returned.
        return Robolectric.buildActivity(RatingReviewActivity.class, intent).setup().get();
    }

    @Test
    public void ratingAPaymentAddsTheReviewToTheMerchantsList() throws Exception {
        // The review count taken before the launch is the index the new review is read from.
        int seeded = list(server, "reviews").size();
        RatingReviewActivity activity = launch();
        ColorRatingBar ratingBar = activity.findViewById(R.id.activity_rating_and_review_ratingBar);
        ratingBar.setRating(4);
        ((EditText) activity.findViewById(R.id.activity_rating_and_review_editText_description)).setText("Good coffee");
        assertEquals("Liked it", ((TextView) activity.findViewById(R.id.activity_rating_and_review_textview_rating)).getText().toString());
        // The counter shows the remark's length over 300: "Good coffee" is 11 characters, so it
        // reads 11/300.
        assertEquals("11/300", ((TextView) activity.findViewById(R.id.activity_rating_and_review_textview_description_count)).getText().toString());
        ((Button) activity.findViewById(R.id.activity_rating_and_review_button_ok)).performClick();

        // The activity finishing marks the end of the submit request.
        waitFor("the review is sent", activity::isFinishing);
        assertEquals("Thank you for your review", ShadowToast.getTextOfLatestToast());
        JsonObject review = list(server, "reviews").get(seeded).getAsJsonObject();
        assertEquals("2001", review.get("merchantid").getAsString());
        assertEquals("1001", review.get("custid").getAsString());
        assertEquals(4, review.get("review_star").getAsInt());
        assertEquals("Good coffee", review.get("remark").getAsString());

        // A second launch for the same transaction must be refused and must leave exactly one new
        // review.
        RatingReviewActivity again = launch();
        ((ColorRatingBar) again.findViewById(R.id.activity_rating_and_review_ratingBar)).setRating(1);
        ((Button) again.findViewById(R.id.activity_rating_and_review_button_ok)).performClick();
        waitFor("the second review is refused", again::isFinishing);
        assertEquals("This transaction is already reviewed", ShadowToast.getTextOfLatestToast());
        assertEquals(seeded + 1, list(server, "reviews").size());
    }

    @Test
    public void noStarIsRefusedBeforeAnythingIsSent() {
        int seeded = list(server, "reviews").size();
        RatingReviewActivity activity = launch();
        ((Button) activity.findViewById(R.id.activity_rating_and_review_button_ok)).performClick();
        // The refusal is checked straight after the click, with no waiting, so it happens on the
        // device before any request; the count staying at its seeded size confirms that nothing
        // reached the server.
        assertEquals("Please choose a rating", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(seeded, list(server, "reviews").size());
    }

    @Test
    public void aReplyThatIsNoJsonEndsTheWaitAndKeepsTheReview() throws Exception {
        // The review page answers with a server warning in place of its JSON.
        server.page("Solucis:apiSubmitReview", r -> "<b>Warning</b>: the database is busy");
        // The finally block calls PaymentPages.register even when an assertion fails, so the
        // server's pages are set up again after the override.
        try {
            RatingReviewActivity activity = launch();
            ((ColorRatingBar) activity.findViewById(R.id.activity_rating_and_review_ratingBar)).setRating(4);
            ((Button) activity.findViewById(R.id.activity_rating_and_review_button_ok)).performClick();
            // The latest dialog closing shows that the wait ended instead of hanging on the
            // unreadable reply.
            waitFor("the wait ends", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
            // The activity does not finish, so the rating that was entered stays on screen.
            assertFalse(activity.isFinishing());
        } finally {
            PaymentPages.register(server);
        }
    }
}

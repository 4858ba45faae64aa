/*
 * Checks the merchant review screen, which is opened with a plain merchant code and loads that
 * merchant's reviews from StubServer. For a merchant with reviews, the tests verify the count, the
 * one-decimal average, the list rows, the five-bar star chart and the delayed rating bar. A
 * merchant with no reviews shows the server's message instead of rows, and an unknown code
 * surfaces the server's error as a toast. setUp resets the server before each test, so the review
 * data is the same in every test.
 */
package com.pribeno.loyaltyuser.view.activity.merchant;

import static com.pribeno.loyaltyuser.view.activity.main.AppDriver.text;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.pribeno.loyaltyuser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MerchantReviewActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Resetting before each test restores the server's seeded reviews, so counts such as three
        // reviews don't depend on earlier tests.
        server.reset();
    }

    /** Opened as the details screen opens it, with the plain merchant code. */
    private MerchantReviewActivity open(String merchantCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantReviewActivity.class).putExtra("KEY_MERCHANT_CODE", merchantCode);
        return Robolectric.buildActivity(MerchantReviewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheReviewsTheirAverageCountAndStarChart() throws Exception {
        MerchantReviewActivity activity = open("MC0002001");
        // The reviews load in the background; polling for the count keeps the checks below from
        // running before the response is shown.
        waitFor("the reviews are counted", () -> text(activity, R.id.activity_merchant_review_textview_total_user_review).equals("3"));
        assertEquals("3", text(activity, R.id.activity_merchant_review_textview_total_user_review));
        // Stars 5, 4 and 4.
        assertEquals("4.3", text(activity, R.id.activity_merchant_review_textview_review_average));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.activity_merchant_review_recyclerview)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_merchant_review_textview_message).getVisibility());

        List<Float> bars = new ArrayList<>();
        BarChart chart = activity.findViewById(R.id.activity_merchant_review_barchart_ratings);
        // Only the first data set is read; the Y value of each entry is the number of reviews with
        // that many stars.
        for (BarEntry e : chart.getData().getDataSets().get(0).getEntries()) bars.add(e.getY());
        // The bars run from one star to five: no ones, twos or threes, two fours and one five.
        assertEquals(List.of(0f, 0f, 0f, 2f, 1f), bars);

        // The rating bar reaches its value only after a short delay on the main looper, so the
        // clock is advanced 150 ms before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // A tolerance of 0.01 would reject 4.333, so this passes only if the bar is set from the
        // rounded average 4.3.
        assertEquals(4.3f, ((MaterialRatingBar) activity.findViewById(R.id.activity_merchant_review_ratingBar_average)).getRating(), 0.01f);
    }

    @Test
    public void loadsTheReviewsAgainWhenRecreated() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantReviewActivity.class).putExtra("KEY_MERCHANT_CODE", "MC0002001");
        // The new instance fetches the reviews again after recreate, and the same average results.
        MerchantReviewActivity activity = Robolectric.buildActivity(MerchantReviewActivity.class, intent).setup().recreate().get();
        waitFor("the reviews are counted", () -> text(activity, R.id.activity_merchant_review_textview_total_user_review).equals("3"));
        assertEquals("4.3", text(activity, R.id.activity_merchant_review_textview_review_average));
    }

    @Test
    public void aMerchantWithoutReviewsShowsTheServersMessage() throws Exception {
        MerchantReviewActivity activity = open("MC0003002");
        // An empty review list is reported through this text view rather than a toast, so the wait
        // is on its visibility.
        waitFor("the message shows", () -> activity.findViewById(R.id.activity_merchant_review_textview_message).getVisibility() == View.VISIBLE);
        assertEquals("No review yet.", text(activity, R.id.activity_merchant_review_textview_message));
        // The adapter holds no rows, so the message takes the place of the list.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.activity_merchant_review_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void anUnknownMerchantCodeShowsTheServersError() throws Exception {
        open("MC9999999");
        // For an unknown code the server's message, with its code in brackets, appears only as a
        // toast, so the test waits until any toast exists.
        waitFor("the error shows", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid code (E404)", ShadowToast.getTextOfLatestToast());
    }
}

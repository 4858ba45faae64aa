/*
 * Robolectric tests of the six-tab ledger screen, each tab a fragment in a ViewPager. Setup signs
 * in through the preferences before building the activity, and each step waits until every shown
 * progress dialog has closed. Every tab except the summary shows a date range, a result count and
 * totals. The calendar button opens a "from" picker and then a "to" picker, and the range is
 * loaded when "to" is set. Tab views are found by resource names built from each tab's prefix, and
 * the activity is destroyed after each test.
 */
package com.pribeno.loyaltyuser.view.activity.ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests;
import com.pribeno.loyaltyuser.view.fragment.ledger.ReferralBonusFragment;
import com.pribeno.loyaltyuser.view.fragment.ledger.SpendEarnFragment;
import com.pribeno.loyaltyuser.view.fragment.ledger.TierOneFragment;
import com.pribeno.loyaltyuser.view.fragment.ledger.TierSummaryFragment;
import com.pribeno.loyaltyuser.view.fragment.ledger.TierThreeFragment;
import com.pribeno.loyaltyuser.view.fragment.ledger.TierTwoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Alice (1001) reads her ledger. Her downline: 1002 and 1003 (level 1), 1004 (level 2) and 1005
 * (level 3, joined June 5th 2024); they and she paid in June 2024 and on no day of this year.
 */
@RunWith(RobolectricTestRunner.class)
public class LedgerActivityTest {

    /**
     * TABS and PREFIXES are indexed by tab position and must stay in the tab layout's order. For
     * example, position 2 is TierOneFragment, whose view ids start "fragment_tier_one_".
     */
    private static final Class<?>[] TABS = {ReferralBonusFragment.class, TierSummaryFragment.class,
            TierOneFragment.class, TierTwoFragment.class, TierThreeFragment.class, SpendEarnFragment.class};
    private static final String[] PREFIXES = {"referral_bonus", "tier_summary", "tier_one", "tier_two", "tier_three", "spend_earn"};

    private ActivityController<LedgerActivity> screen;
    private LedgerActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start().reset();
        // The account must be in the preferences before the activity is built, because its first
        // loads read them.
        AppPreference preference = AppPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.putString("KEY_CUSID", "1001");
        preference.putString("KEY_ACCOUNT_TYPE", "distributor");
        screen = Robolectric.buildActivity(LedgerActivity.class).setup();
        activity = screen.get();
        answered();
    }

    /** Closed, so that it leaves the event bus before the next test's screen loads. */
    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    /** Runs the main looper until no load is waiting for its answer. */
    private static void answered() throws InterruptedException {
        // Treats a load as finished once no ProgressDialog is still showing. This relies on each
        // load showing one while it waits.
        PaymentTests.waitFor("the loads answered", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    private <T extends View> T view(int tab, String name) {
        // Looks an id up by name, so tab 5 and "button_search" resolve to
        // fragment_spend_earn_button_search.
        return activity.findViewById(activity.getResources().getIdentifier(
                "fragment_" + PREFIXES[tab] + "_" + name, "id", activity.getPackageName()));
    }

    private String text(int tab, String name) {
        return ((TextView) view(tab, name)).getText().toString();
    }

    private Fragment open(int tab) throws InterruptedException {
        TabLayout tabs = activity.findViewById(R.id.activity_ledger_tabs);
        tabs.getTabAt(tab).select();
        answered();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which is
        // how the selected tab's fragment is found.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.activity_ledger_viewpager + ":" + tab);
    }

    /** Picks a day in the date picker that the tab opened, or cancels it (day 0). */
    private static void pick(int year, int month, int day) throws InterruptedException {
        // Waits first so that the latest dialog is the picker itself and not a progress dialog
        // from an earlier load.
        answered();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        if (day == 0) {
            // The negative button closes the picker without changing the date.
            picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            picker.updateDate(year, month, day);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        answered();
    }

    /** The calendar button opens "from", which opens "to"; setting "to" loads the range. */
    private void pickJune(int tab, int fromDay, int toDay) throws InterruptedException {
        view(tab, "button_calendar").performClick();
        // The month is an index counted from 0, so 5 is the sixth month. Each pick waits for the
        // load it may trigger.
        pick(2024, 5, fromDay);
        pick(2024, 5, toDay);
    }

    @Test
    public void everyTabShowsItsRangeAndNothingForToday() throws Exception {
        // Each row holds a tab's expected result count, total points and, where the tab shows it,
        // total spent. The summary's row is null because that tab has no date range.
        String[][] june = {{"6", "35.1 EDP", null}, null, {"3", "19 EDP", "380 EDP"}, {"1", "4.5 EDP", "150 EDP"},
                {"1", "1.6 EDP", "80 EDP"}, {"4", "5.15 EDP", "515 EDP"}};
        for (int tab = 0; tab < TABS.length; tab++) {
            Fragment fragment = open(tab);
            assertEquals(TABS[tab], fragment.getClass());
            // The selected page is the one the pager marks as visible to the user.
            assertTrue(fragment.getUserVisibleHint());
            assertEquals(activity.getResources().getStringArray(R.array.ledger_tabs)[tab],
                    ((TabLayout) activity.findViewById(R.id.activity_ledger_tabs)).getTabAt(tab).getText().toString());
            if (tab == 1) {
                // the summary has no dates: level 1 to 3, each under its header
                assertEquals(View.GONE, view(1, "textview_message").getVisibility());
                // Three levels, each with a header row above it, give six items.
                assertEquals(6, ((RecyclerView) view(1, "recyclerview")).getAdapter().getItemCount());
                continue;
            }
            // The default range holds no payments, so every dated tab first shows the empty
            // message and a count of 0.
            assertEquals("today holds nothing", View.VISIBLE, view(tab, "textview_message").getVisibility());
            assertEquals("0", text(tab, "textview_result_count"));

            pickJune(tab, 1, 30);
            // Dates are shown month-day-year without zero padding.
            assertEquals("6-30-2024", text(tab, "textview_date_end"));
            assertEquals(View.GONE, view(tab, "textview_message").getVisibility());
            assertEquals(june[tab][0], text(tab, "textview_result_count"));
            assertEquals(june[tab][1], text(tab, "textview_total_point"));
            if (june[tab][2] != null) assertEquals(june[tab][2], text(tab, "textview_total_spent"));
        }
    }

    @Test
    public void fromAfterToHoldsNothing() throws Exception {
        open(5);
        pickJune(5, 1, 5);
        assertEquals("3", text(5, "textview_result_count"));

        // a later "from" with the "to" picker closed: June 20th to June 5th, around a payment on the 10th
        view(5, "textview_date_start").performClick();
        pick(2024, 5, 20);
        // Cancelling the "to" picker keeps the earlier end day, so the start now falls after the
        // end. The search button then reloads that range.
        pick(0, 0, 0);
        view(5, "button_search").performClick();
        answered();
        // The new start date is kept even though the "to" picker was cancelled.
        assertEquals("6-20-2024", text(5, "textview_date_start"));
        assertEquals(View.VISIBLE, view(5, "textview_message").getVisibility());
        assertEquals("0", text(5, "textview_result_count"));
    }

    @Test
    public void aTabKeepsItsListWhileItsNeighbourLoads() throws Exception {
        // Expected counts by tab. The summary's entry is null because it has no count.
        String[] june = {"6", null, "3", "1", "1", "4"};
        open(0);
        pickJune(0, 1, 30);
        // The summary starts its own load as soon as it is selected. The check below shows that
        // this does not clear the first tab's list.
        open(1); // the summary loads as it opens
        assertEquals(june[0], text(0, "textview_result_count"));
        for (int tab = 2; tab < TABS.length; tab++) {
            open(tab);
            pickJune(tab, 1, 30);
            // The pager keeps the neighbouring page alive, so the previous tab's count can still
            // be read after this tab loads. Tab 1 is skipped because the summary has no count.
            if (tab > 2) assertEquals(june[tab - 1], text(tab - 1, "textview_result_count"));
        }
        // Walks back from tab 4 to tab 2, checking each time that reloading a tab leaves the count
        // on its right-hand neighbour intact.
        for (int tab = 4; tab >= 2; tab--) {
            open(tab);
            pickJune(tab, 1, 30);
            assertEquals(june[tab + 1], text(tab + 1, "textview_result_count"));
        }
    }
}

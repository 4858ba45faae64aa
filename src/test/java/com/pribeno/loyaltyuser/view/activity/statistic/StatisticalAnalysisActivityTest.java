/*
 * Checks the transaction counts StatisticalAnalysisActivity shows for the merchant stored as
 * KEY_CUSID. Before launching, the test appends transactions for merchant 2001 on dates chosen
 * around day, week and month boundaries, plus one for another merchant. It then works out the
 * expected counts from those dates itself, so the assertions hold whatever day the test runs.
 */
package com.pribeno.loyaltyuser.view.activity.statistic;

import static com.pribeno.loyaltyuser.view.activity.main.AppDriver.text;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.util.AppPreference;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticalAnalysisActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.reset();
        // "2001" is the merchant whose transactions are counted; pay uses the same id as the
        // merchantid.
        AppPreference.getInstance(RuntimeEnvironment.getApplication()).putString("KEY_CUSID", "2001");
    }

    /**
     * Each id is "T" plus the array's size at that moment, so ids stay distinct while entries are
     * only appended. The date is written as the ISO day, a space, then the time.
     */
    private void pay(String merchantid, LocalDate day, String time) {
        JsonObject transaction = new JsonObject();
        transaction.addProperty("transaction_id", "T" + server.data.getAsJsonArray("transactions").size());
        transaction.addProperty("custid", "1001");
        transaction.addProperty("merchantid", merchantid);
        transaction.addProperty("total_spending_amount", "10.00");
        transaction.addProperty("date", day + " " + time);
        server.data.getAsJsonArray("transactions").add(transaction);
    }

    @Test
    public void countsTheMerchantsTransactionsPerRangeAndDay() throws Exception {
        LocalDate today = LocalDate.now();
        // The week start follows the default locale, as the activity's "last week" is expected to.
        DayOfWeek firstDay = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
        // The start of the current week, moved back one week.
        LocalDate lastWeekStart = today.with(TemporalAdjusters.previousOrSame(firstDay)).minusWeeks(1);
        YearMonth lastMonth = YearMonth.from(today).minusMonths(1);
        // Two entries today, one yesterday, the first and last days of last week, the first day of
        // this week, the first and last days of last month, and the day after that month, which is
        // this month's first day.
        LocalDate[] days = {today, today, today.minusDays(1), lastWeekStart, lastWeekStart.plusDays(6),
                lastWeekStart.plusDays(7), lastMonth.atDay(1), lastMonth.atEndOfMonth(), lastMonth.atEndOfMonth().plusDays(1)};
        // Counts merchant 2001's transactions already in the reset data, which the total must
        // include.
        int seeded = 0;
        for (JsonElement e : server.data.getAsJsonArray("transactions")) {
            if (e.getAsJsonObject().get("merchantid").getAsString().equals("2001")) seeded++;
        }
        // 23:59:59 puts each entry at the very end of its day, so a range that cuts a day early
        // would miss it.
        for (LocalDate day : days) pay("2001", day, "23:59:59");
        // Same day as today's entries, so the today count also proves other merchants are
        // excluded.
        pay("2002", today, "12:00:00"); // another merchant's

        // One date can count in several ranges; yesterday may also fall in last week or last
        // month.
        int todayCount = 0, yesterday = 0, lastWeek = 0, inLastMonth = 0;
        for (LocalDate day : days) {
            if (day.equals(today)) todayCount++;
            if (day.equals(today.minusDays(1))) yesterday++;
            if (!day.isBefore(lastWeekStart) && !day.isAfter(lastWeekStart.plusDays(6))) lastWeek++;
            if (YearMonth.from(day).equals(lastMonth)) inLastMonth++;
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatisticalAnalysisActivity.class);
        StatisticalAnalysisActivity activity = Robolectric.buildActivity(StatisticalAnalysisActivity.class, intent).setup().get();
        waitFor("the totals are shown", () -> !text(activity, R.id.activity_statistical_analysis_textview_total).isEmpty());

        // The seed's transactions, all of 2024, count in the total only.
        assertEquals(String.valueOf(days.length + seeded), text(activity, R.id.activity_statistical_analysis_textview_total));
        assertEquals(String.valueOf(todayCount), text(activity, R.id.activity_statistical_analysis_textview_today));
        assertEquals(String.valueOf(yesterday), text(activity, R.id.activity_statistical_analysis_textview_yesterday));
        assertEquals(String.valueOf(lastWeek), text(activity, R.id.activity_statistical_analysis_textview_last_week));
        assertEquals(String.valueOf(inLastMonth), text(activity, R.id.activity_statistical_analysis_textview_last_month));

        List<PointValue> points = ((LineChartView) activity.findViewById(R.id.activity_statistical_analysis_chart))
                .getLineChartData().getLines().get(0).getValues();
        // One chart point for each day of the current month up to today, so index dayOfMonth − 1
        // holds today's count.
        assertEquals(today.getDayOfMonth(), points.size());
        assertEquals(todayCount, (int) points.get(today.getDayOfMonth() - 1).getY());
    }
}

/*
 * Shows a customer's transaction counts for five fixed periods and a per-day line chart for the
 * current month, fetching every number with its own statistics request, one after another.
 * onCreate builds two lists of DateRange entries: the summary periods, and one entry per day from
 * the 1st through today. It then starts the chain with the first summary request. Each successful
 * response stores total_sales in the entry it belongs to and issues the next request from inside
 * the callback, walking dateRanges with index and then chartdateRanges with chartIndex. Only the
 * response for the final day fills the text views, builds the chart data and fits the viewport. An
 * error status, an IO or JSON error, or a network failure stops the chain with nothing rendered.
 */
package com.pribeno.loyaltyuser.view.activity.statistic;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.DateRange;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class StatisticalAnalysisActivity extends BaseActivity {
    public static final String TAG = StatisticalAnalysisActivity.class.getSimpleName();
    private AppPreference preference;
    private ApiInterface apiService;
    @BindView(R.id.activity_statistical_analysis_chart)
    LineChartView chart;
    @BindView(R.id.activity_statistical_analysis_textview_today)
    TextView textView_today;
    @BindView(R.id.activity_statistical_analysis_textview_yesterday)
    TextView textView_yesterday;
    @BindView(R.id.activity_statistical_analysis_textview_last_week)
    TextView textView_last_week;
    @BindView(R.id.activity_statistical_analysis_textview_last_month)
    TextView textView_last_month;
    @BindView(R.id.activity_statistical_analysis_textview_total)
    TextView textView_total;

    /**
     * Summary periods in fixed order: total, today, yesterday, last week, last month. When index
     * reaches the last position, the callback switches to chart requests.
     */
    private ArrayList<DateRange> dateRanges = new ArrayList<>();
    /**
     * One single-day entry per day of the current month up to today, tagged with its day number.
     * Its list position is the point's x value on the chart.
     */
    private ArrayList<DateRange> chartdateRanges = new ArrayList<>();
    /**
     * Position in dateRanges of the summary request whose response is awaited; once the chart
     * phase starts it stays at the last position.
     */
    private int index = 0;
    /**
     * Number of chart requests issued so far, so a chart response belongs to entry chartIndex - 1.
     * For example, once the third day is requested chartIndex is 3, and that reply fills entry 2.
     */
    private int chartIndex = 0;
    private boolean isChartDataFinished = false;
    /**
     * Set once the last-month total is stored, so later chart responses, which also arrive with
     * index at the last position, do not overwrite it.
     */
    private boolean isTotalFinished = false;

    private LineChartData data;
    /**
     * Highest daily total plus 5 once all data has arrived; it is both the viewport top and the
     * number of y-axis labels.
     */
    private int maxSales = 0;
    private ValueShape shape = ValueShape.CIRCLE;
    /**
     * Scratch calendar shared by the init methods; each one resets it with Calendar.getInstance()
     * before use.
     */
    private Calendar cal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistical_analysis);
        ButterKnife.bind(this);
        preference = AppPreference.getInstance(this);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        setupToolBar(R.id.activity_statistical_analysis_toolbar);
        initGUI();
        // Both lists must be filled before the first request, because the callback indexes into
        // them; index starts at 0, so the chain begins with the total.
        initDateRange();
        initChartSource();
        initStatisticAPI(dateRanges.get(index).getDateFrom(), dateRanges.get(index).getDateTo());

    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        finish();
    }

    private void initGUI() {
        // data is still null here; the chart receives real values only from generateData.
        chart.setLineChartData(data);
        resetViewport();
        // Turns off automatic fitting so the bounds set by resetViewport are kept after data is
        // replaced.
        chart.setViewportCalculationEnabled(false);
    }

    private void initDateRange() {
        //TOTAL
        dateRanges.add(new DateRange("TAG_STAT_TOTAL", "", AppUtility.getFormattedDate(new Date(), "MM-dd-yyyy"), 0));
        //TODAY
        dateRanges.add(new DateRange("TAG_STAT_TODAY", AppUtility.getFormattedDate(new Date(), "MM-dd-yyyy"),
                AppUtility.getFormattedDate(new Date(), "MM-dd-yyyy"), 0));
        //YESTERDAY
        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        dateRanges.add(new DateRange("TAG_STAT_YESTERDAY", AppUtility.getFormattedDate(cal.getTime(), "MM-dd-yyyy"), AppUtility.getFormattedDate(cal.getTime(), "MM-dd-yyyy"), 0));
        Date weekStart = null;
        Date weekEnd = null;

        //LAST_WEEK
        cal = Calendar.getInstance();
        // Moves to the first day of the current week for the default locale, then back seven days.
        // For example, on Wednesday the 17th with weeks starting Sunday, this gives Sunday the
        // 7th.
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        cal.add(Calendar.DAY_OF_YEAR, -7);
        // Steps through seven days, keeping the first as weekStart and the seventh as weekEnd; in
        // the example that is the 7th through Saturday the 13th.
        for (int x = 0; x < 7; x++) {
            if (x == 0) {
                weekStart = cal.getTime();
            } else if (x == 6) {
                weekEnd = cal.getTime();
            }
            cal.add(Calendar.DATE, 1);
        }
        dateRanges.add(new DateRange("TAG_STAT_LAST_WEEK", AppUtility.getFormattedDate(weekStart, "MM-dd-yyyy"), AppUtility.getFormattedDate(weekEnd, "MM-dd-yyyy"), 0));

        //LAST_MONTH
        cal = Calendar.getInstance();
        // Setting the day to 1 before subtracting a month keeps the result from rolling over. In
        // March this yields Feb 1, and getActualMaximum then gives the 28th or 29th.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, -1);
        Date dateMonth1 = cal.getTime();
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DAY_OF_MONTH, lastDay);
        Date dateMonth2 = cal.getTime();
        dateRanges.add(new DateRange("TAG_STAT_LAST_MONTH", AppUtility.getFormattedDate(dateMonth1, "MM-dd-yyyy"), AppUtility.getFormattedDate(dateMonth2, "MM-dd-yyyy"), 0));


    }

    private void initChartSource() {
        cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
        // The day number bounds the loop, so on the 3rd the list gets entries for the 1st, 2nd and
        // 3rd.
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DATE, 1);
        for (int x = 0; x < dayOfMonth; x++) {
            Timber.i(TAG, simpleDateFormat.format(cal.getTime()));
            chartdateRanges.add(new DateRange(String.valueOf(x + 1), AppUtility.getFormattedDate(cal.getTime(), "MM-dd-yyyy"),
                    AppUtility.getFormattedDate(cal.getTime(), "MM-dd-yyyy"), 0));
            cal.add(Calendar.DATE, 1);
        }
    }

    //MM-dd-yyyy
    public void initStatisticAPI(String date1, String date2) {
        showProgress();
        String IDKey = preference.getString("KEY_CUSID");

        // The total entry has an empty start date and is sent with "0" as its start. If parsing
        // throws, both bounds keep these defaults.
        String fromDateTime = "0";
        String toDateTime = "0";

        try {
            fromDateTime = !date1.equals("") ? AppUtility.getTimeinMilli(date1, "MM-dd-yyyy") : "0";
            toDateTime = AppUtility.getTimeinMilli(date2, "MM-dd-yyyy");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String VC_Type = "Solucis:apiTransactionAnalysis";
        String VCKeyED2E = AppUtility.getVCKeyED2E();
        long timeNow = AppUtility.unixTimeStamp();
        Call<ResponseBody> call = apiService.statistics(VC_Type, IDKey, fromDateTime, toDateTime, VCKeyED2E, String.valueOf(timeNow));
        // Retrofit delivers these callbacks on the main thread. A response to a request issued
        // from inside this callback is therefore handled only after this callback has finished
        // updating index and chartIndex.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());

                // A missing body ends the chain here, so later periods and the chart stay empty.
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                try {
                    String responseText = Objects.requireNonNull(response.body()).string();
                    Timber.d("onResponse:" + response.code() + " " + responseText);

                    JSONObject object = new JSONObject(responseText);
                    if (((String) object.get("status")).equals("success")) {
                        String total_sales = (String) object.get("total_sales");

                        // Chart phase: the last summary response and every daily response land
                        // here.
                        if (index == dateRanges.size() - 1) {
                            if (!isTotalFinished) {
                                dateRanges.get(index).setTotal_sales(Integer.valueOf(total_sales));
                                isTotalFinished = true;
                            }

                            // When chartIndex is 0, this response is the last-month total and no
                            // day entry is filled yet; the first day is requested next.
                            if (chartIndex != chartdateRanges.size()) {
                                if (chartIndex != 0) {
                                    chartdateRanges.get(chartIndex - 1).setTotal_sales(Integer.valueOf(total_sales));
                                }
                                // The next day is requested before chartIndex is incremented. This
                                // is safe because the reply is handled only after this callback
                                // returns.
                                initStatisticAPI(chartdateRanges.get(chartIndex).getDateFrom(), chartdateRanges.get(chartIndex).getDateTo());
                                chartIndex++;
                                isChartDataFinished = false;
                            } else {
                                chartdateRanges.get(chartIndex - 1).setTotal_sales(Integer.valueOf(total_sales));
                                isChartDataFinished = true;
                            }

                        } else {
                            // Summary phase: stores this period's total, advances index and
                            // requests the next period.
                            dateRanges.get(index).setTotal_sales(Integer.valueOf(total_sales));
                            index++;
                            initStatisticAPI(dateRanges.get(index).getDateFrom(), dateRanges.get(index).getDateTo());
                            isTotalFinished = false;
                        }
                    } else {
                        // A non-success status ends the chain without filling the labels or chart,
                        // and hides the progress.
                        hideProgress();
                        String message = (String) object.get("message");
                        String errorcode = (String) object.get("errorcode");
                        Toast.makeText(getContext(), getResources().getString(R.string.label_error_code, message, errorcode), Toast.LENGTH_SHORT).show();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    hideProgress();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }


                // Checked after every response, but it passes only once the final day's reply has
                // been stored. On the 3rd, that is after 5 summary and 3 daily requests.
                if (index == dateRanges.size() - 1 && chartIndex == chartdateRanges.size() && isChartDataFinished) {
                    Gson gson = new Gson();
                    for (DateRange dateRange : chartdateRanges) {
                        Timber.d("test chartdateRanges " + gson.toJson(dateRange));
                        // Uses <=, so ties also replace. If every day is 0, maxSales stays 0 and
                        // becomes 5 after the padding below.
                        if (maxSales <= dateRange.getTotal_sales()) {
                            maxSales = dateRange.getTotal_sales();
                        }
                    }
                    for (DateRange dateRange : dateRanges) {
                        Timber.d("test date " + gson.toJson(dateRange));
                        switch (dateRange.getTag()) {
                            case "TAG_STAT_TOTAL":
                                textView_total.setText(String.valueOf(dateRange.getTotal_sales()));
                                break;
                            case "TAG_STAT_TODAY":
                                textView_today.setText(String.valueOf(dateRange.getTotal_sales()));
                                break;
                            case "TAG_STAT_YESTERDAY":
                                textView_yesterday.setText(String.valueOf(dateRange.getTotal_sales()));
                                break;
                            case "TAG_STAT_LAST_WEEK":
                                textView_last_week.setText(String.valueOf(dateRange.getTotal_sales()));
                                break;
                            case "TAG_STAT_LAST_MONTH":
                                textView_last_month.setText(String.valueOf(dateRange.getTotal_sales()));
                                break;
                            default:
                                break;
                        }
                    }
                    // Adds headroom above the highest point; a peak of 12 gives a y range of 0 to
                    // 17.
                    maxSales += 5;
                    hideProgress();
                    generateData();
                    resetViewport();
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Timeouts show a connection toast. Other failures are only logged, and both end
                // the chain with the progress hidden.
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    hideProgress();
                    Timber.d("onFailure:");
                    t.printStackTrace();
                }
            }
        });
    }


    /**
     * Uses a fixed range: y from 0 to maxSales and x from 0 to the number of days. With 3 days,
     * points sit at 0, 1 and 2 and the right edge is at 3.
     */
    private void resetViewport() {


        // Reset viewport height range to (0, maxSales)
        final Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0;
        v.top = maxSales;
        v.left = 0;
        v.right = chartdateRanges.size();
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);
    }

    private void generateData() {
        List<Line> lines = new ArrayList<>();
        // The loop runs once, so the chart has a single line coloured with the first ChartUtils
        // colour.
        for (int x = 0; x < 1; ++x) {
            List<PointValue> values = new ArrayList<>();
            for (int y = 0; y < chartdateRanges.size(); ++y) {
                values.add(new PointValue(y, chartdateRanges.get(y).getTotal_sales()));

            }
            Line line = new Line(values);
            line.setColor(ChartUtils.COLORS[x]);
            line.setShape(shape);
            line.setCubic(true);
            line.setFilled(true);
            line.setHasLabels(false);
            line.setHasLabelsOnlyForSelected(false);
            line.setHasLines(true);
            line.setHasPoints(true);
            lines.add(line);
        }

        data = new LineChartData(lines);


        Axis axisX = new Axis();
        Axis axisY = new Axis().setHasLines(true);

        axisX.setName(getResources().getString(R.string.label_month_or_day));

        List<AxisValue> valuesDate = new ArrayList<>();
        for (int b = 0; b < chartdateRanges.size(); b++) {
            AxisValue value = new AxisValue(b);
            // Only the first label carries the current month's short name for the default locale,
            // for example "Mar 1"; the others show the bare day number.
            if (b == 0) {
                SimpleDateFormat formatter = new SimpleDateFormat("MMM", Locale.getDefault());

                value.setLabel(formatter.format(Calendar.getInstance().getTime()) + " " + String.valueOf(b+1));
            } else {
                value.setLabel(String.valueOf(b + 1));
            }
            valuesDate.add(value);
        }
        axisX.setValues(valuesDate);
        axisX.setTextColor(Color.BLACK);


        axisY.setName(getResources().getString(R.string.label_number_of_transaction));


        List<AxisValue> values = new ArrayList<>();
        // Produces maxSales labels from 0 to maxSales - 1; a maxSales of 17 gives labels 0 to 16.
        for (int c = 0; c < maxSales; c++) {
            AxisValue value = new AxisValue(c);
            value.setLabel(String.valueOf(c));
            values.add(value);
        }
        axisY.setValues(values);
        axisY.setTextColor(Color.BLACK);
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        data.setBaseValue(Float.NEGATIVE_INFINITY);
        chart.setLineChartData(data);
    }
}

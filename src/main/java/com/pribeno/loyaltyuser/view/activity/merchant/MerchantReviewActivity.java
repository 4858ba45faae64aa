/*
 * Shows the reviews for one merchant: a list sorted by date, the average rating as text and on a
 * rating bar, the review count, and a bar chart of how many reviews gave each star from one to
 * five. onCreate takes the merchant code from saved state or the launching intent and passes it to
 * getMerchantID, which asks the server for the matching customer id. Only on a "success" status
 * does getMerchantID call initLoadReview with that id. initLoadReview fetches the reviews and
 * either shows the server's message or parses them, fills reviewList for the adapter and hands the
 * per-star counts to initChartData, which builds its bars through getDataSet.
 */
package com.pribeno.loyaltyuser.view.activity.merchant;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.BR;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.adapter.BaseRecyclerViewAdapter;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.Reviews;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

@SuppressWarnings("ConstantConditions")
public class MerchantReviewActivity extends BaseActivity {
    public static final String TAG = MerchantReviewActivity.class.getSimpleName();
    /**
     * Created in onCreate and used by initLoadReview; getMerchantID builds its own local instance
     * instead.
     */
    private ApiInterface apiService;
    private BaseRecyclerViewAdapter adapter;
    /**
     * Backing list for the adapter created in initGui; it is cleared and refilled on each
     * successful review load.
     */
    private ArrayList<Reviews> reviewList = new ArrayList<>();
    /**
     * Set only once getMerchantID's request succeeds, and returned to the caller by the location
     * menu action.
     */
    private String merchant_code;

    @BindView(R.id.activity_merchant_review_recyclerview)
    RecyclerView recyclerView_option;
    @BindView(R.id.activity_merchant_review_textview_review_average)
    TextView textView_average_review;
    @BindView(R.id.activity_merchant_review_textview_total_user_review)
    TextView textView_total_user_review;
    @BindView(R.id.activity_merchant_review_toolbar_title)
    TextView textView_tootbar_title;
    @BindView(R.id.activity_merchant_review_textview_message)
    TextView textView_message;
    @BindView(R.id.activity_merchant_review_barchart_ratings)
    BarChart barChart_ratings;
    @BindView(R.id.activity_merchant_review_ratingBar_average)
    MaterialRatingBar ratingBar_average_review;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_review);
        ButterKnife.bind(this);

        apiService = ApiClient.getClient().create(ApiInterface.class);

        setupToolBar(R.id.activity_merchant_review_toolbar);
        // initGui must run before the request, because its adapter is what initLoadReview's
        // callback updates.
        initGui();

        getMerchantID(initData(savedInstanceState));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initData reads it back when the screen is recreated.
        outState.putSerializable("KEY_MERCHANT_CODE", getIntent().getStringExtra("KEY_MERCHANT_CODE"));
    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        finish();
    }

    /**
     * A null bundle means a fresh start, so the code comes from the intent extras, or is null if
     * there are none; after recreation it comes from the value onSaveInstanceState stored.
     */
    private String initData(Bundle bundle) {
        String merchant_id = null;
        if (bundle == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                merchant_id = null;
            } else {
                merchant_id = extras.getString("KEY_MERCHANT_CODE");
            }
        } else {
            merchant_id = (String) bundle.getSerializable("KEY_MERCHANT_CODE");
        }

        return merchant_id;
    }

    private void initGui() {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Rows do nothing when clicked; the empty lambda only fills the adapter's click parameter.
        adapter = new BaseRecyclerViewAdapter(reviewList, R.layout.child_reviews, BR.Reviews, (v, t, p) -> {
        });
        recyclerView_option.setLayoutManager(mLayoutManager);
        recyclerView_option.setAdapter(adapter);

        barChart_ratings.setDrawBorders(false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the back key closes the screen directly and reports the event as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void getMerchantID(String merchant_id) {
        showProgress();
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        // enqueue runs the call asynchronously, and the callbacks below decide when the progress
        // indicator is hidden.
        Call<ResponseBody> call = apiService.getCustCode("Solucis:apiCustCodeV2", merchant_id, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E());
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("Raw Url:" + response.raw().request().url());
                // Retrofit leaves body() null for non-2xx responses, so those end here with a
                // connection error toast.
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }
                try {
                    String s = response.body().string();
                    Timber.d("onResponse:" + response.code() + " " + s);
                    JSONObject jsonObject = new JSONObject(s);
                    String status = (String) jsonObject.get("status");
                    // On success, progress stays shown because initLoadReview starts the next
                    // request; invalidateOptionsMenu makes the menu rebuild once merchant_code is
                    // set.
                    if (status.equals("success")) {
                        String custid = (String) jsonObject.get("custid");
                        merchant_code = merchant_id;
                        initLoadReview(custid);
                        invalidateOptionsMenu();
                    } else {
                        hideProgress();
                        // Any other status must carry "message" and "errorcode" entries; if either
                        // is missing, get throws a JSONException, which is caught below.
                        String message = (String) jsonObject.get("message");
                        String error_code = (String) jsonObject.get("errorcode");
                        Toast.makeText(getContext(), getResources().getString(R.string.label_error_code, message, error_code), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    // Reading or parsing the body failed, so the exception's own message is shown
                    // as a toast.
                    e.printStackTrace();
                    hideProgress();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                hideDialog();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.d("onFailure:");
                // Timeouts get the generic connection error; other failures show the throwable's
                // own message.
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();

                } else {
                    t.printStackTrace();
                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    hideDialog();
                    hideProgress();

                }

            }
        });
    }

    private void initLoadReview(String custid) {
        showProgress();
        // Second request of the chain: it fetches the reviews for the customer id that
        // getMerchantID obtained.
        Call<ResponseBody> call = apiService.mainCustInfo("Solucis:apiReviewList", custid, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E());
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }
                try {
                    String s = response.body().string();
                    Timber.d("onResponse:" + response.code() + " " + s);
                    JSONObject object = new JSONObject(s);
                    String status = (String) object.get("status");
                    // Any status other than "success" leaves the screen unchanged and only falls
                    // through to hideProgress below.
                    if (status.equals("success")) {

                        Gson gson = new Gson();
                        reviewList.clear();
                        // a "message" entry means there are no reviews; otherwise "data" holds them
                        try {
                            String message = (String) object.get("message");
                            textView_message.setVisibility(View.VISIBLE);
                            textView_message.setText(message);
                        } catch (JSONException e) {
                            // Reached only when "message" is absent, since get throws a
                            // JSONException for a missing key; "data" is turned into text and
                            // parsed again as an array.
                            JSONArray array = new JSONArray(String.valueOf(object.get("data")));

                            // The counters are floats because initChartData takes floats;
                            // getDataSet casts them back to int.
                            float total_stars = 0;
                            float averageReview = 0;
                            float chart_1 = 0;
                            float chart_2 = 0;
                            float chart_3 = 0;
                            float chart_4 = 0;
                            float chart_5 = 0;

                            for (int a = 0; a < array.length(); a++) {
                                JSONObject obj = array.getJSONObject(a);
                                Reviews r = gson.fromJson(obj.toString(), Reviews.class);
                                Timber.d("merchant list:" + gson.toJson(r));
                                reviewList.add(r);
                                // Every review adds to the total, but only stars 1 to 5 count
                                // toward a bar; a value such as 0 lowers the average without
                                // adding a bar.
                                total_stars += r.getReview_star();
                                if (r.getReview_star() == 1) {
                                    chart_1++;
                                } else if (r.getReview_star() == 2) {
                                    chart_2++;
                                } else if (r.getReview_star() == 3) {
                                    chart_3++;
                                } else if (r.getReview_star() == 4) {
                                    chart_4++;
                                } else if (r.getReview_star() == 5) {
                                    chart_5++;
                                }


                            }

                            // Stars 5, 4 and 4 give a total of 13, an average of 13/3 ≈ 4.333,
                            // chart_4 = 2 and chart_5 = 1. An empty "data" array makes this 0
                            // divided by 0, which is NaN in float arithmetic.
                            averageReview = total_stars / array.length();
                            textView_message.setVisibility(View.GONE);
                            // The comparator compares a2 against a1, which reverses getDate()'s
                            // natural order into descending order.
                            Collections.sort(reviewList, (a1, a2) -> a2.getDate().compareTo(a1.getDate()));
                            adapter.animateTo(reviewList);
                            // The 4.333 average shows as "4.3", using the default locale's decimal
                            // separator.
                            textView_average_review.setText(String.format(Locale.getDefault(), "%.1f", averageReview));
                            textView_total_user_review.setText(AppUtility.decimalOutputFormat(String.valueOf(array.length())));

                            Handler h = new Handler();
                            int delayMillis = 100;
                            // Locale.US keeps a dot separator that Float.valueOf can parse; a
                            // locale with comma decimals would give "4,3", which it rejects. The
                            // round trip rounds the rating to one decimal, so 4.333 becomes 4.3.
                            float finalAverageReview = Float.valueOf(String.format(Locale.US, "%.1f", averageReview));
                            // The rating is set 100 ms later, through a Handler tied to the looper
                            // of the thread running this callback.
                            h.postDelayed(() -> {
                                ratingBar_average_review.setRating(finalAverageReview);
                                Timber.d("finalAverageReview:" + finalAverageReview);
                            }, delayMillis);


                            initChartData(chart_1, chart_2, chart_3, chart_4, chart_5);

                            Timber.d("hideProgress()");
                        }
                    }
                } catch (IOException e) {
                    // IO failures show a toast, while JSON failures are only logged; in both cases
                    // hideProgress below still runs, because neither catch returns.
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Timber.d("hideProgress()2");
                hideProgress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();

                } else {
                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    hideProgress();
                    Timber.d("onFailure:");
                    t.printStackTrace();
                }

            }
        });
    }


    /**
     * Builds a five-bar chart from the per-star counts, as one data set colored bar by bar in star
     * order. Value and x-axis labels use AppUtility formatters, and the side axes, grid lines,
     * legend and description are hidden, leaving only the bars, their values and the star labels.
     */
    private void initChartData(float one_star, float two_star, float three_star, float four_star, float five_star) {


        BarDataSet dataSet = new BarDataSet(getDataSet(one_star, two_star, three_star, four_star, five_star), null);
        dataSet.setColors(Color.parseColor("#F78B5D"), Color.parseColor("#FCB232"), Color.parseColor("#FDD930"), Color.parseColor("#ADD137"), Color.parseColor("#79c9a1"));
        dataSet.setValueFormatter(new AppUtility.ValueFormatter());

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        BarData data = new BarData(dataSets);
        data.setValueFormatter(new AppUtility.ValueFormatter());
        data.setValueTextSize(10);
        data.setValueTextColor(Color.BLACK);

        YAxis leftAxis = barChart_ratings.getAxisLeft();
        leftAxis.setDrawLabels(false);
        // Index i of this array labels the bar at x = i from getDataSet, so "1 star" sits under x
        // = 0.
        final String[] values = {
                "1 star",
                "2 stars",
                "3 stars",
                "4 stars",
                "5 stars",
        };

        XAxis xAxis = barChart_ratings.getXAxis();
        xAxis.setCenterAxisLabels(false);
        // A granularity of 1 keeps x labels at whole positions, one per bar, so no label falls
        // between bars.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new AppUtility.XAxisValueFormatter(values));
        xAxis.setTextColor(Color.BLACK);

        barChart_ratings.setData(data);
        barChart_ratings.setDescription(null);
        barChart_ratings.getLegend().setEnabled(false);
        barChart_ratings.getAxisRight().setDrawGridLines(false);
        barChart_ratings.getAxisLeft().setDrawGridLines(false);
        barChart_ratings.getXAxis().setDrawGridLines(false);

        barChart_ratings.getAxisRight().setEnabled(false);
        barChart_ratings.getAxisLeft().setEnabled(false);

        // Bars start from zero even though the left axis is hidden, so bar heights stay
        // proportional to the counts.
        barChart_ratings.getAxisLeft().setAxisMinimum(0);
        barChart_ratings.animateY(1000);
        barChart_ratings.invalidate();
    }

    /**
     * Places the counts at x positions 0 to 4 in star order, truncating each to int. The counts 0,
     * 0, 0, 2, 1 from the example give a bar of height 2 at x = 3 and one of height 1 at x = 4.
     */
    private ArrayList<BarEntry> getDataSet(float one_star, float two_star, float three_star, float four_star, float five_star) {

        ArrayList<BarEntry> valueSet = new ArrayList<>();
        BarEntry v1 = new BarEntry(0, (int) one_star);
        valueSet.add(v1);
        BarEntry v2 = new BarEntry(1, (int) two_star);
        valueSet.add(v2);
        BarEntry v3 = new BarEntry(2, (int) three_star);
        valueSet.add(v3);
        BarEntry v4 = new BarEntry(3, (int) four_star);
        valueSet.add(v4);
        BarEntry v5 = new BarEntry(4, (int) five_star);
        valueSet.add(v5);
        return valueSet;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_merchant_details, menu);
        // The location item is hidden each time the menu is created, including after
        // invalidateOptionsMenu in getMerchantID.
        menu.findItem(R.id.action_location).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Returns the stored merchant code to the calling activity with RESULT_OK and closes
            // the screen; merchant_code is null until getMerchantID has succeeded.
            case R.id.action_location:
                Intent intent = new Intent();
                intent.putExtra("KEY_MERCHANT_CODE", merchant_code);
                setResult(RESULT_OK, intent);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

/*
 * Hosts the ledger pager and acts as its event-driven controller. onCreate binds the views,
 * creates the API service, preferences and Gson that the handlers later use, and fills the pager
 * from the ledger_tabs titles. EventBus delivery runs only between onStart and onStop, so requests
 * posted while the screen is stopped are not handled. Each load request goes through initAPI,
 * which converts the dates, calls the transactions endpoint and ends by posting either a data
 * event or a no-data event for the same position.
 */
package com.pribeno.loyaltyuser.view.activity.ledger;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.DatePicker;
import com.pribeno.loyaltyuser.model.DateRange;
import com.pribeno.loyaltyuser.model.LedgerMessageEvent;
import com.pribeno.loyaltyuser.model.SetDateDisplay;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.pribeno.loyaltyuser.view.fragment.ledger.ReferralBonusFragment;
import com.pribeno.loyaltyuser.view.fragment.ledger.SpendEarnFragment;
import com.pribeno.loyaltyuser.view.fragment.ledger.TierOneFragment;
import com.pribeno.loyaltyuser.view.fragment.ledger.TierSummaryFragment;
import com.pribeno.loyaltyuser.view.fragment.ledger.TierThreeFragment;
import com.pribeno.loyaltyuser.view.fragment.ledger.TierTwoFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * The ledger's six tabs, by position: 0 referral bonus, 1 tier summary, 2-4 tiers one to three and
 * 5 spend and earn. The tabs talk to this screen only over EventBus LedgerMessageEvents: it opens
 * the date pickers they ask for and loads each tab's data for its dates, answering with the data
 * ({position, data}) or with the no-data event (data = the position).
 */
public class LedgerActivity extends BaseActivity {

    public static final String TAG = LedgerActivity.class.getSimpleName();

    /** The from and to date views of the tier tabs, which send their position only. */
    private static final int[][] TIER_DATE_VIEWS = {
            {R.id.fragment_tier_one_textview_date_start, R.id.fragment_tier_one_textview_date_end},
            {R.id.fragment_tier_two_textview_date_start, R.id.fragment_tier_two_textview_date_end},
            {R.id.fragment_tier_three_textview_date_start, R.id.fragment_tier_three_textview_date_end}};

    /**
     * Bound by ButterKnife.bind in onCreate, and null before that call.
     */
    @BindView(R.id.activity_ledger_tabs) TabLayout tabLayout;
    @BindView(R.id.activity_ledger_viewpager) ViewPager viewPager;

    private ApiInterface apiService;
    private AppPreference preference;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ledger);
        ButterKnife.bind(this);
        setupToolBar(R.id.activity_ledger_toolbar);

        // These three are created once here and shared by the event handlers and the request
        // callbacks.
        preference = AppPreference.getInstance(this);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        gson = new Gson();

        // The pager shows as many tabs as ledger_tabs has titles; getItem maps positions 0 to 4 to
        // fixed tabs and any higher position to spend and earn.
        viewPager.setAdapter(new LedgerPagerAdapter(getSupportFragmentManager(),
                getResources().getStringArray(R.array.ledger_tabs)));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        // Closes the screen after the base class has handled the toolbar back press.
        finish();
    }

    /**
     * Queued, not handled while the tab posts: a tab asks for its first load from onCreateView,
     * before its date views are in this screen's view tree.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(LedgerMessageEvent event) {
        Timber.d("onMessageEvent:" + event.getMessage() + " " + event.getData());
        // Messages with no case here, including the ones this screen posts itself, fall through
        // the switch without effect.
        switch (event.getMessage()) {
            case "EVENT_OPEN_DATE_PICKER":
                initDatePicker(gson.fromJson(event.getData(), DatePicker.class));
                break;
            case "EVENT_INIT_API":
                // Here the data is the tab position as text; only 1 to 4 are handled, 1 without
                // dates and 2 to 4 through rows 0 to 2 of TIER_DATE_VIEWS.
                int position = Integer.parseInt(event.getData());
                if (position == 1) {
                    initAPI(1, "Solucis:apiLedgerTierSummary", "", "", "");
                } else {
                    // The dates are read from the tier tab's own views, so those views must be in
                    // the view tree when the queued event runs.
                    TextView from = findViewById(TIER_DATE_VIEWS[position - 2][0]);
                    TextView to = findViewById(TIER_DATE_VIEWS[position - 2][1]);
                    // The tier type sent is the position minus one: position 3 (tier two) reads
                    // row 1 and sends type "2".
                    initAPI(position, "Solucis:apiLedgerTier", String.valueOf(position - 1),
                            from.getText().toString(), to.getText().toString());
                }
                break;
            case "EVENT_INIT_API_REFERRAL":
                // The referral and spend-and-earn tabs send their date range as JSON instead of
                // having it read from their views.
                DateRange referral = gson.fromJson(event.getData(), DateRange.class);
                initAPI(0, "Solucis:apiLedgerReferralBonus", "", referral.getDateFrom(), referral.getDateTo());
                break;
            case "EVENT_INIT_API_SPEND_EARN":
                DateRange spendEarn = gson.fromJson(event.getData(), DateRange.class);
                initAPI(5, "Solucis:apiLedgerSpendEarn", "", spendEarn.getDateFrom(), spendEarn.getDateTo());
                break;
        }
    }

    /** The picked day goes back to the tab that asked, with the month 0-based as the picker gives it. */
    private void initDatePicker(DatePicker picker) {
        // The calendar sets the day the dialog opens on; the picked values come back in one
        // EVENT_SET_DATE_DISPLAY event, together with the tab's position and whether this was the
        // from date.
        Calendar cal = picker.getCalendar();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                (dialog, year, monthOfYear, dayOfMonth) -> EventBus.getDefault().post(
                        new LedgerMessageEvent("EVENT_SET_DATE_DISPLAY", gson.toJson(new SetDateDisplay(
                                picker.getPosition(), picker.getFromDate(), year, monthOfYear, dayOfMonth)))),
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        if (picker.getCalendarMin() != null) {
            Date d = picker.getCalendarMin().getTime();
            // The minimum is cut back to the start of its UTC day: 129600000 ms (1.5 days after
            // the epoch) becomes 86400000 ms, so the limit falls on a UTC day boundary rather than
            // mid-day.
            datePickerDialog.getDatePicker().setMinDate(d.getTime() - (d.getTime() % (24 * 60 * 60 * 1000)));
        }
        datePickerDialog.setTitle(picker.getFromDate() ? R.string.dialog_date_from : R.string.dialog_date_to);
        datePickerDialog.show();
    }

    /** Dates come as the tabs show them (MM-dd-yyyy) and go to the server as milliseconds. */
    private void initAPI(int position, String page, String type, String dateFrom, String dateTo) {
        // The progress shown here is hidden again in both the response callback and the failure
        // callback.
        showProgress();
        String from_time = "", to_time = "";
        // Only dateFrom is checked: an empty one, as the tier summary sends, leaves both times
        // empty; a from date that parses with a to date that fails leaves from_time set and
        // to_time empty.
        if (!dateFrom.isEmpty()) {
            try {
                from_time = AppUtility.getTimeinMilli(dateFrom, "MM-dd-yyyy");
                to_time = AppUtility.getTimeinMilli(dateTo, "MM-dd-yyyy");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The request also carries the customer id saved under KEY_CUSID and the current Unix
        // timestamp.
        Call<ResponseBody> call = apiService.transactions(page, preference.getString("KEY_CUSID"), type, from_time,
                to_time, AppUtility.getVCKeyED2E(), String.valueOf(AppUtility.unixTimeStamp()));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                hideProgress();
                // Retrofit gives a null body for a non-2xx reply, and that is treated the same as
                // a failed connection.
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    setNoData(position);
                    return;
                }
                try {
                    // string() consumes the body, so it is read only once here.
                    JSONObject jsonResponse = new JSONObject(response.body().string());
                    // A missing status, or a missing message or errorcode when the status is not
                    // success, throws JSONException, which the catch turns into no-data.
                    if (!jsonResponse.getString("status").equals("success")) {
                        Toast.makeText(getContext(), getResources().getString(R.string.label_error_code,
                                jsonResponse.getString("message"), jsonResponse.getString("errorcode")), Toast.LENGTH_SHORT).show();
                        setNoData(position);
                    } else if (jsonResponse.has("message")) {
                        // a "message" in a successful reply means there are no records
                        setNoData(position);
                    } else {
                        // Posts, for example, {"position":2,"data":[...]} so the tab at that
                        // position can show the records.
                        EventBus.getDefault().post(new LedgerMessageEvent("EVENT_SET_DATA_DISPLAY", new JSONObject()
                                .put("position", position).put("data", jsonResponse.getJSONArray("data")).toString()));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // Read and parse errors still post no-data, so the tab at that position still
                    // gets an answer.
                    setNoData(position);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.d("onFailure:");
                t.printStackTrace();
                hideProgress();
                showToast(getResources().getString(R.string.error_connection));
                // A network failure gets the same toast and the same no-data answer as an empty
                // body.
                setNoData(position);
            }
        });
    }

    private void setNoData(int position) {
        // The position is sent as plain text, for example "3" for tier two.
        EventBus.getDefault().post(new LedgerMessageEvent("EVENT_SET_NO_DATA_DISPLAY", String.valueOf(position)));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop tie delivery to the visible lifetime;
        // events posted outside that window are dropped, not replayed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** The tabs in their positions; they rely on the visible hint that this adapter sets. */
    private static class LedgerPagerAdapter extends FragmentPagerAdapter {

        /**
         * The titles fix the tab count and label each position in order.
         */
        private final String[] titles;

        LedgerPagerAdapter(FragmentManager fragmentManager, String[] titles) {
            super(fragmentManager);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ReferralBonusFragment();
                case 1:
                    return new TierSummaryFragment();
                case 2:
                    return new TierOneFragment();
                case 3:
                    return new TierTwoFragment();
                case 4:
                    return new TierThreeFragment();
                default:
                    return new SpendEarnFragment();
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}

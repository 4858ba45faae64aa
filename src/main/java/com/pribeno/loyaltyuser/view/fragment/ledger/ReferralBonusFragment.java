/*
 * Shows the referral bonus entries for a chosen date range and talks to the rest of the ledger
 * screen only through the default EventBus, using LedgerMessageEvent objects whose data is a Gson
 * JSON string. Once the view exists and the page is visible, initGUI wires the date fields and
 * buttons, sets both dates to today and posts a first EVENT_INIT_API_REFERRAL request. Replies
 * arrive in onMessageEvent, which acts only on events for position 0: a picked date updates the
 * from or to field, and a data or no-data reply rebuilds or clears the sectioned list. The
 * subscription lasts only from onStart to onStop, so events posted while the fragment is stopped
 * never reach it.
 */
package com.pribeno.loyaltyuser.view.fragment.ledger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.BR;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.adapter.BaseRecyclerViewAdapter;
import com.pribeno.loyaltyuser.adapter.BaseRecyclerViewSectionedAdapter;
import com.pribeno.loyaltyuser.model.DatePicker;
import com.pribeno.loyaltyuser.model.DateRange;
import com.pribeno.loyaltyuser.model.LedgerMessageEvent;
import com.pribeno.loyaltyuser.model.ReferralBonus;
import com.pribeno.loyaltyuser.model.ReferralData;
import com.pribeno.loyaltyuser.model.SetDateDisplay;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

@SuppressWarnings({"ConstantConditions", "deprecation"})
public class ReferralBonusFragment extends Fragment {
    private static final String TAG = ReferralBonusFragment.class.getSimpleName();

    @BindView(R.id.fragment_referral_bonus_textview_date_start)
    TextView textView_date_from;
    @BindView(R.id.fragment_referral_bonus_textview_date_end)
    TextView textView_date_to;
    @BindView(R.id.fragment_referral_bonus_textview_result_count)
    TextView textView_result_count;
    @BindView(R.id.fragment_referral_bonus_textview_total_point)
    TextView textView_total_point;
    @BindView(R.id.fragment_referral_bonus_textview_message)
    TextView textView_message;
    @BindView(R.id.fragment_referral_bonus_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.fragment_referral_bonus_button_calendar)
    ImageView button_calendar;
    @BindView(R.id.fragment_referral_bonus_button_search)
    ImageView button_search;
    // Replaced on every setData call and null until the first data reply arrives, which is why
    // setNoResult checks it before clearing.
    private BaseRecyclerViewAdapter adapter;
    // Wraps adapter and inserts a date header row at each section start; also null until the first
    // data reply.
    private BaseRecyclerViewSectionedAdapter mSectionedAdapter;
    // Created in onCreateView, so the click handlers and onMessageEvent, which all serialize or
    // parse with it, depend on the view having been created first.
    private Gson gson;

    public ReferralBonusFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_referral_bonus, container, false);
        // Binding must happen before initGUI, because every step there uses the bound widgets.
        ButterKnife.bind(this, view);
        Timber.d("onCreateView()");
        gson = new Gson();

        // If the page is already visible when its view is created, the earlier setUserVisibleHint
        // call found no view and skipped setup, so setup runs here instead.
        if (getUserVisibleHint()) {
            initGUI();
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Timber.d("setUserVisibleHint():" + isVisibleToUser + " " + getView());
        // Setup needs the bound widgets, so it waits for a view; each time the page becomes
        // visible again, both dates reset to today and a fresh request is posted.
        if (getView() != null && isVisibleToUser) {
            initGUI();
        }

    }

    private void initGUI() {
        Timber.d("initGUI()");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // If the from text fails to parse, the exception is only printed and the calendar keeps
        // the current time.
        button_calendar.setOnClickListener(view -> {
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(), "MM-dd-yyyy"));
                Timber.d("cal" + cal.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // The 0 and true here match the position and from-date checks that onMessageEvent
            // applies to EVENT_SET_DATE_DISPLAY.
            EventBus.getDefault().post(new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",
                    gson.toJson(new DatePicker(0, true, cal, null))));

        });

        button_search.setOnClickListener(view -> {
            // An empty from or to field shows the no_date toast and sends nothing; otherwise the
            // current field texts go out as a DateRange for position 0.
            if ((textView_date_from.getText().length() == 0) ||
                    (textView_date_to.getText().length() == 0)) {
                if ((textView_date_from.getText().toString().isEmpty()) ||
                        (textView_date_to.getText().toString().isEmpty())) {
                    if ((textView_date_from.getText().toString().equals("")) ||
                            (textView_date_to.getText().toString().equals(""))) {

                        Toast.makeText(getActivity(), getResources().getString(R.string.no_date), Toast.LENGTH_SHORT).show();
                        return;
                    }

                }

            }

            EventBus.getDefault().post(new LedgerMessageEvent("EVENT_INIT_API_REFERRAL",
                    gson.toJson(new DateRange("EVENT_INIT_API_REFERRAL", textView_date_from.getText().toString(),
                            textView_date_to.getText().toString(), 0))));
        });

        // Seeds the picker with the current to date and passes the day after the from date as the
        // fourth argument; if a parse fails partway, the calendars not yet set keep the current
        // time.
        textView_date_to.setOnClickListener(view -> {

            Calendar cal = Calendar.getInstance();
            Calendar maxCal = Calendar.getInstance();

            try {
                maxCal.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(), "MM-dd-yyyy"));
                maxCal.add(Calendar.DATE, 1);
                Timber.d("cal" + maxCal.getTime());

                cal.setTime(AppUtility.getFormattedDate(textView_date_to.getText().toString(), "MM-dd-yyyy"));
                Timber.d("cal" + cal.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            EventBus.getDefault().post(new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",
                    gson.toJson(new DatePicker(0, false, cal, maxCal))));
        });


        // Behaves the same as the calendar button: it opens the from-date picker seeded with the
        // field's current text.
        textView_date_from.setOnClickListener(view -> {

            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(), "MM-dd-yyyy"));
                Timber.d("cal" + cal.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            EventBus.getDefault().post(new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",
                    gson.toJson(new DatePicker(0, true, cal, null))));

        });

        // Writing today in MM-dd-yyyy matches the pattern every click handler parses with, so the
        // first click parses cleanly.
        textView_date_from.setText(AppUtility.getFormattedDate(new Date(), "MM-dd-yyyy"));
        textView_date_to.setText(AppUtility.getFormattedDate(new Date(), "MM-dd-yyyy"));

        // Requests today's entries right away, so the list fills without any user input.
        EventBus.getDefault().post(new LedgerMessageEvent("EVENT_INIT_API_REFERRAL",
                gson.toJson(new DateRange("EVENT_INIT_API_REFERRAL", textView_date_from.getText().toString(),
                        textView_date_to.getText().toString(), 0))));

    }

    // Writes month-day-year with no zero padding, so month 3 and day 5 become "3-5-" followed by
    // the year; it posts no request, because initDatePickerTo follows.
    private void setFromDate(int year, int monthOfYear, int dayOfMonth) {
        textView_date_from.setText(new StringBuilder().append(monthOfYear).append("-")
                .append(dayOfMonth).append("-").append(year));
    }

    // Unlike setFromDate, this posts a new request with both field texts, so choosing the to date
    // is what reloads the list.
    private void setToDate(int year, int monthOfYear, int dayOfMonth) {
        textView_date_to.setText(new StringBuilder().append(monthOfYear).append("-")
                .append(dayOfMonth).append("-").append(year));

        EventBus.getDefault().post(new LedgerMessageEvent("EVENT_INIT_API_REFERRAL",
                gson.toJson(new DateRange("EVENT_INIT_API_REFERRAL", textView_date_from.getText().toString(),
                        textView_date_to.getText().toString(), 0))));
    }

    // Called right after a new from date is set, it opens the to-date picker with the same
    // arguments as a click on the to field.
    private void initDatePickerTo() {
        Calendar cal = Calendar.getInstance();
        Calendar maxCal = Calendar.getInstance();

        try {
            maxCal.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(), "MM-dd-yyyy"));
            maxCal.add(Calendar.DATE, 1);
            Timber.d("cal" + maxCal.getTime());

            cal.setTime(AppUtility.getFormattedDate(textView_date_to.getText().toString(), "MM-dd-yyyy"));
            Timber.d("cal" + cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        EventBus.getDefault().post(new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",
                gson.toJson(new DatePicker(0, false, cal, maxCal))));
    }

    // Resets the count and total to zero; the adapters may still be null if no data has arrived
    // yet.
    private void setNoResult() {
        textView_message.setVisibility(View.VISIBLE);
        textView_result_count.setText(String.valueOf(0));
        textView_total_point.setText(getResources().getString(R.string.label_point, "0.0"));

        if (null != this.adapter) {
            this.adapter.clear();
        }

        if (null != this.mSectionedAdapter) {
            this.mSectionedAdapter.notifyDataSetChanged();
        }
    }

    // Builds fresh adapters for each reply, sums the points, sorts the entries by date and places
    // one header per date section.
    private void setData(ArrayList<ReferralBonus> referral) {
        textView_message.setVisibility(View.GONE);

        adapter = new BaseRecyclerViewAdapter<>(referral,
                R.layout.child_referral_bonus, BR.ReferralBonus, (view, item, position) -> {

        });

        mSectionedAdapter = new BaseRecyclerViewSectionedAdapter(Objects.requireNonNull(getActivity()),
                R.layout.child_header, R.id.child_header_text, adapter);
        recyclerView.setAdapter(mSectionedAdapter);

        double totalPoint = 0.0;
        // Collects one date per entry, duplicates included, in the order received; getDateSection
        // then derives the header dates from it.
        ArrayList<String> SetDates = new ArrayList<>();

        for (ReferralBonus ref : referral) {
            SetDates.add(ref.getPassup_date());
            // Points arrive as text with thousands separators, so "1,250.5" becomes 1250.5; a
            // non-numeric value throws NumberFormatException.
            totalPoint = totalPoint + Double.valueOf(ref.getPoint().replace(",", ""));
        }

        String total_point = getResources().getString(R.string.label_point, (AppUtility.decimalOutputFormat(String.valueOf(totalPoint))));

        textView_total_point.setText(total_point);
        textView_result_count.setText(String.valueOf(referral.size()));

        // Sort by passup date, ascending
        Collections.sort(referral, (ReferralBonus s1, ReferralBonus s2) ->
                s1.getPassup_date().compareTo(s2.getPassup_date()));

        // The list is sorted before it is handed to the adapter, so the header positions found
        // below match the order on screen.
        adapter.animateTo(referral);
        List<BaseRecyclerViewSectionedAdapter.Section> sections =
                new ArrayList<>();
        int j = 0;
        // Each header sits at the index of the first entry with its date in the sorted list; for
        // dates A, A, B the sections start at 0 and 2.
        for (String date : AppUtility.getDateSection(SetDates)) {
            // The count comes from ReferralBonus equality and is only logged.
            Timber.d("Date:" + date + " occurrences:" + Collections.frequency(referral, new ReferralBonus(date)));

            // A section header starts at the first item with this date, or at 0 if none matches
            int pos;
            for (pos = 0; pos < referral.size(); pos++) {
                if (referral.get(pos).getPassup_date().equals(date)) {
                    Timber.d("Date:" + date + " position:" + pos);
                    break;
                }
            }
            j = pos < referral.size() ? pos : 0;
            sections.add(new BaseRecyclerViewSectionedAdapter.Section(j, date));
        }
        BaseRecyclerViewSectionedAdapter.Section[] dummy = new BaseRecyclerViewSectionedAdapter.Section[sections.size()];
        mSectionedAdapter.setSections(sections.toArray(dummy));
        // Notifying after setSections makes the new headers appear.
        mSectionedAdapter.notifyDataSetChanged();


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LedgerMessageEvent event) {
        Timber.d("onMessageEvent:" + event.getMessage() + " " + event.getData());

        // Any other message falls through unchanged.
        switch (event.getMessage()) {
            case "EVENT_SET_DATE_DISPLAY":
                SetDateDisplay setDateDisplay = gson.fromJson(event.getData(), SetDateDisplay.class);

                if (setDateDisplay.getPosition() == 0) {
                    if (setDateDisplay.getFromDate()) {
                        // Adds one to the month before formatting, so a month value of 0 is
                        // written as 1.
                        setFromDate(setDateDisplay.getYear(), setDateDisplay.getMonth() + 1, setDateDisplay.getDay());
                        // Opening the to picker right away leads the user straight from choosing
                        // the from date to choosing the to date.
                        initDatePickerTo();
                    } else {
                        setToDate(setDateDisplay.getYear(), setDateDisplay.getMonth() + 1, setDateDisplay.getDay());
                    }

                }
                break;
            case "EVENT_SET_NO_DATA_DISPLAY":
                // Only position 0 clears this tab.
                if (Integer.valueOf(event.getData()) == 0)
                    setNoResult();
                break;
            case "EVENT_SET_DATA_DISPLAY":
                ReferralData referralData = gson.fromJson(event.getData(), ReferralData.class);
                // Data for any other position is another tab's, and leaves this list as it is.
                if (referralData.getPosition() == 0) {
                    setData(referralData.getData());
                }
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("onStart:");
        // Registration is paired with the unregister in onStop, so the fragment is never
        // registered twice, which EventBus rejects with an exception.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        Timber.d("onStop:");
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


}

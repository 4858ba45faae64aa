/*
 * Shows a tier ledger page that this code tags as position 4 and talks to the rest of the app only
 * through EventBus LedgerMessageEvent messages. When the page becomes visible, initGUI wires the
 * click listeners, sets both dates to today and posts EVENT_INIT_API with "4". Date clicks post
 * EVENT_OPEN_DATE_PICKER carrying a JSON DatePicker, and picked dates come back as
 * EVENT_SET_DATE_DISPLAY; results come back as EVENT_SET_DATA_DISPLAY or EVENT_SET_NO_DATA_DISPLAY
 * and fill the list and totals. Incoming events are received only between onStart and onStop.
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
import com.pribeno.loyaltyuser.model.LedgerMessageEvent;
import com.pribeno.loyaltyuser.model.SetDateDisplay;
import com.pribeno.loyaltyuser.model.Tier;
import com.pribeno.loyaltyuser.model.TierData;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class TierThreeFragment extends Fragment {

    private static final String TAG = TierThreeFragment.class.getSimpleName();

    @BindView(R.id.fragment_tier_three_textview_date_start)
    TextView textView_date_from;
    @BindView(R.id.fragment_tier_three_textview_date_end)
    TextView textView_date_to;
    @BindView(R.id.fragment_tier_three_textview_result_count)
    TextView textView_result_count;
    @BindView(R.id.fragment_tier_three_textview_total_point)
    TextView textView_total_point;
    @BindView(R.id.fragment_tier_three_textview_total_spent)
    TextView textView_total_spent;
    @BindView(R.id.fragment_tier_three_textview_message)
    TextView textView_message;

    @BindView(R.id.fragment_tier_three_recyclerview)
    RecyclerView recyclerView;
    /**
     * Assigned only in setData; setNoResult notifies it only when it is non-null.
     */
    private BaseRecyclerViewSectionedAdapter mSectionedAdapter;
    private BaseRecyclerViewAdapter adapter;

    @BindView(R.id.fragment_tier_three_button_calendar)
    ImageView button_calendar;
    @BindView(R.id.fragment_tier_three_button_search)
    ImageView button_search;

    /**
     * Created in onCreateView before initGUI can run; it serialises outgoing DatePicker payloads
     * and parses incoming event data.
     */
    private Gson gson;

    public TierThreeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tier_three, container, false);
        ButterKnife.bind(this, view);
        gson = new Gson();
        // Initialises only if the page is already visible when its view is built; otherwise
        // setUserVisibleHint does it once the view exists.
        if (getUserVisibleHint()) {
            initGUI();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        Timber.d("setUserVisibleHint():" + visible + " " + getView());
        // Before onCreateView the bound fields are still null, so initGUI must not run yet. Each
        // later switch to visible runs initGUI again, which resets both dates to today and
        // requests data again.
        if (getView() == null) {
            return;
        }
        if (visible) {
            initGUI();
        }
    }

    /**
     * Sets up the list, wires the calendar, search and both date views, then resets the range to
     * today and asks for data.
     */
    private void initGUI() {
        Timber.d("initGUI()");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        button_calendar.setOnClickListener(v -> {
            Calendar now = Calendar.getInstance();
            try {
                // If the text does not parse, now keeps the current time and the picker opens on
                // today.
                now.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(), "MM-dd-yyyy"));
                Timber.d("cal" + now.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Sends position 4, true and no minimum date, the same payload as a click on the
            // from-date text; the to-date click sends false and a minimum.
            EventBus.getDefault().post(
                    new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",
                            gson.toJson(new DatePicker(4, true, now, null))));
        });

        button_search.setOnClickListener(v -> {
            // Each of the three clauses is true exactly when both date texts are non-empty, so the
            // search posts a request then and shows the no-date toast otherwise.
            if (textView_date_from.getText().length() != 0 && textView_date_to.getText().length() != 0
                    || !textView_date_from.getText().toString().isEmpty() && !textView_date_to.getText().toString().isEmpty()
                    || !textView_date_from.getText().toString().equals("") && !textView_date_to.getText().toString().equals("")) {
                EventBus.getDefault().post(
                        new LedgerMessageEvent("EVENT_INIT_API", String.valueOf(4)));
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_date), Toast.LENGTH_SHORT).show();
            }
        });

        textView_date_to.setOnClickListener(v -> {
            Calendar now = Calendar.getInstance();

            Calendar min = Calendar.getInstance();
            try {
                // The minimum is one day after the from-date, so a from-date D makes D plus one
                // day the earliest end date. A parse failure here skips the to-date parse as well,
                // leaving both calendars at the current time.
                min.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(), "MM-dd-yyyy"));
                min.add(Calendar.DATE, 1);
                Timber.d("cal" + min.getTime());
                now.setTime(AppUtility.getFormattedDate(textView_date_to.getText().toString(), "MM-dd-yyyy"));
                Timber.d("cal" + now.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            EventBus.getDefault().post(
                    new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",
                            gson.toJson(new DatePicker(4, false, now, min))));

        });

        textView_date_from.setOnClickListener(v -> {
            Calendar now = Calendar.getInstance();
            try {
                now.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(), "MM-dd-yyyy"));
                Timber.d("cal" + now.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            EventBus.getDefault().post(
                    new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",
                            gson.toJson(new DatePicker(4, true, now, null))));

        });


        // Both dates start as today in MM-dd-yyyy form, so the first request covers a single day.
        textView_date_from.setText(AppUtility.getFormattedDate(new Date(), "MM-dd-yyyy"));
        textView_date_to.setText(AppUtility.getFormattedDate(new Date(), "MM-dd-yyyy"));
        EventBus.getDefault().post(
                new LedgerMessageEvent("EVENT_INIT_API", String.valueOf(4)));
    }

    /**
     * Builds month-day-year without zero padding: month 3, day 7 gives "3-7-" followed by the
     * year. It posts no request, because a to-date pick always follows.
     */
    private void setFromDate(int year, int month, int day) {
        textView_date_from.setText(new StringBuilder().append(month).append("-").append(day).append("-").append(year));
    }

    /**
     * Same text format as setFromDate, but it also requests data, so every chosen end date
     * refreshes the page.
     */
    private void setToDate(int year, int month, int day) {
        textView_date_to.setText(new StringBuilder().append(month).append("-").append(day).append("-").append(year));
        EventBus.getDefault().post(
                new LedgerMessageEvent("EVENT_INIT_API", String.valueOf(4)));
    }

    /**
     * Same payload as the to-date click; it runs right after a from-date is set, so choosing a
     * range takes two picks and ends in setToDate.
     */
    private void initDatePickerTo() {
        Calendar now = Calendar.getInstance();

        Calendar min = Calendar.getInstance();
        try {
            min.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(), "MM-dd-yyyy"));
            min.add(Calendar.DATE, 1);
            Timber.d("cal" + min.getTime());
            now.setTime(AppUtility.getFormattedDate(textView_date_to.getText().toString(), "MM-dd-yyyy"));
            Timber.d("cal" + now.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        EventBus.getDefault().post(
                new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",
                        gson.toJson(new DatePicker(4, false, now, min))));
    }


    /**
     * Shows the message view, zeroes the count and both totals, and empties the current list
     * adapter if one exists.
     */
    private void setNoResult() {
        textView_message.setVisibility(View.VISIBLE);
        textView_result_count.setText(String.valueOf(0));
        textView_total_point.setText(getResources().getString(R.string.label_point, "0.0"));
        textView_total_spent.setText(getResources().getString(R.string.label_point, "0.0"));
        if (adapter != null) {
            adapter.clear();
        }
        if (mSectionedAdapter != null) {
            mSectionedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the results as a plain list without date headers; this is the path
     * EVENT_SET_DATA_DISPLAY takes.
     */
    private void setDataNoDate(ArrayList<Tier> tierArrayList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        textView_message.setVisibility(View.GONE);
        adapter = new BaseRecyclerViewAdapter<Tier>(
                tierArrayList,
                R.layout.child_tier,
                BR.Tier,
                (View view, Object object, int position) -> {
                });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        double totalPoint = 0;
        double totalSpent = 0;

        for (Tier data : tierArrayList) {

            // Commas are stripped before parsing, so "1,250.50" adds 1250.5. A value that still
            // isn't numeric makes Double.valueOf throw NumberFormatException, and an empty list
            // leaves both totals at 0.0 and the count at 0.
            totalPoint += Double.valueOf(data.getBonus_amount().replace(",", ""));
            totalSpent += Double.valueOf(data.getSpending_amount().replace(",", ""));
        }

        String bonus = getResources().getString(R.string.label_point, AppUtility.decimalOutputFormat(String.valueOf(totalPoint)));
        String spending = getResources().getString(R.string.label_point, AppUtility.decimalOutputFormat(String.valueOf(totalSpent)));

        textView_total_point.setText(bonus);
        textView_result_count.setText(String.valueOf(tierArrayList.size()));
        textView_total_spent.setText(spending);

        // Sorts by comparing the date strings, so the order is lexicographic on their text.
        // animateTo then shows the sorted order in the adapter that was just built.
        Collections.sort(tierArrayList, (o1, o2) -> o1.getPassup_date().compareTo(o2.getPassup_date()));
        adapter.animateTo(tierArrayList);
    }

    private void setData(ArrayList<Tier> tierArrayList) {
        textView_message.setVisibility(View.GONE);
        adapter = new BaseRecyclerViewAdapter<Tier>(
                tierArrayList,
                R.layout.child_tier,
                BR.Tier,
                (View view, Object object, int position) -> {
                });


        mSectionedAdapter = new
                BaseRecyclerViewSectionedAdapter(
                Objects.requireNonNull(getActivity()), R.layout.child_header, R.id.child_header_text, adapter);
        recyclerView.setAdapter(mSectionedAdapter);


        ArrayList<String> date = new ArrayList<>();
        double totalPoint = 0;
        double totalSpent = 0;

        for (Tier data : tierArrayList) {
            date.add(data.getPassup_date());

            totalPoint += Double.valueOf(data.getBonus_amount().replace(",", ""));
            totalSpent += Double.valueOf(data.getSpending_amount().replace(",", ""));
        }

        String bonus = getResources().getString(R.string.label_point, AppUtility.decimalOutputFormat(String.valueOf(totalPoint)));
        String spending = getResources().getString(R.string.label_point, AppUtility.decimalOutputFormat(String.valueOf(totalSpent)));

        textView_total_point.setText(bonus);
        textView_result_count.setText(String.valueOf(tierArrayList.size()));
        textView_total_spent.setText(spending);

        Collections.sort(tierArrayList, (o1, o2) -> o1.getPassup_date().compareTo(o2.getPassup_date()));
        adapter.animateTo(tierArrayList);

        List<BaseRecyclerViewSectionedAdapter.Section> sections =
                new ArrayList<>();
        ArrayList<String> newDate = AppUtility.getDateSection(date);
        for (String dateStr : newDate) {
            // first position of this date in the sorted list, or 0 if absent
            int i = 0;
            loop:
            while (true) {
                if (i < tierArrayList.size()) {
                    if (tierArrayList.get(i).getPassup_date().equals(dateStr)) {
                        Timber.d("Date:" + dateStr + " position:" + i);
                        break loop;
                    }
                    i++;
                } else {
                    i = 0;
                    break loop;
                }
            }
            sections.add(new BaseRecyclerViewSectionedAdapter.Section(i, dateStr));
        }

        BaseRecyclerViewSectionedAdapter.Section[] dummy = new BaseRecyclerViewSectionedAdapter.Section[sections.size()];
        mSectionedAdapter.setSections(sections.toArray(dummy));
        mSectionedAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread, so it may touch views. All handlers check for position 4, since the
     * messages are shared with other pages. The switch has no default, so the EVENT_INIT_API and
     * EVENT_OPEN_DATE_PICKER messages this fragment posts fall through here unhandled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LedgerMessageEvent mEvent) {
        Timber.d("onMessageEvent:" + mEvent.getMessage() + " " + mEvent.getData());

        switch (mEvent.getMessage()) {
            case "EVENT_SET_NO_DATA_DISPLAY":
                // Only position 4 clears this page.
                if (Integer.valueOf(mEvent.getData()) == 4)
                    setNoResult();
                break;
            case "EVENT_SET_DATA_DISPLAY":
                // Any position other than 4 is skipped.
                TierData tierData = gson.fromJson(mEvent.getData(), TierData.class);
                // Data tagged with another position is another page's, and is ignored as the date
                // event is.
                if (tierData.getPosition() == 4) {
                    setDataNoDate(tierData.getData());
                }
                break;
            case "EVENT_SET_DATE_DISPLAY":
                // Returns early for any other page's date.
                SetDateDisplay setDateDisplay = gson.fromJson(mEvent.getData(), SetDateDisplay.class);
                if (setDateDisplay.getPosition() != 4) {
                    return;
                }
                // The month is shown plus one, so a month value of 0 displays as 1. A from-date
                // opens the to-date picker at once; a to-date triggers the data request.
                if(setDateDisplay.getFromDate()) {
                    setFromDate(setDateDisplay.getYear(), setDateDisplay.getMonth() + 1, setDateDisplay.getDay());
                    initDatePickerTo();
                }else{
                    setToDate(setDateDisplay.getYear(), setDateDisplay.getMonth() + 1, setDateDisplay.getDay());
                }

                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("onStart:");
        // Registration lasts only from onStart to onStop, so results posted while the page is
        // stopped never reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        Timber.d("onStop:");
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

}

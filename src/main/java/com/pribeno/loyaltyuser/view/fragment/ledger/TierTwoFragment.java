/*
 * Shows the third ledger tab's tier records for a chosen date range and keeps that tab in step
 * with other screens through EventBus. The fragment posts LedgerMessageEvent requests, either to
 * open a date picker with a Gson-encoded DatePicker or to load data with the tab position 3 as
 * payload. It receives the answers in onMessageEvent on the main thread. Replies carry a position,
 * and only those for 3 change this view: records fill the list with count, point and spent totals,
 * an empty reply clears them, and picked dates update the range labels. Events arrive only between
 * onStart and onStop, while the fragment is registered.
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

public class TierTwoFragment extends Fragment {
    private static final String TAG = TierTwoFragment.class.getSimpleName();

    @BindView(R.id.fragment_tier_two_textview_date_start)
    TextView textView_date_from;
    @BindView(R.id.fragment_tier_two_textview_date_end)
    TextView textView_date_to;
    @BindView(R.id.fragment_tier_two_textview_result_count)
    TextView textView_result_count;
    @BindView(R.id.fragment_tier_two_textview_total_point)
    TextView textView_total_point;
    @BindView(R.id.fragment_tier_two_textview_total_spent)
    TextView textView_total_spent;
    @BindView(R.id.fragment_tier_two_textview_message)
    TextView textView_message;
    @BindView(R.id.fragment_tier_two_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.fragment_tier_two_button_calendar)
    ImageView button_calendar;
    @BindView(R.id.fragment_tier_two_button_search)
    ImageView button_search;

    /**
     * Plain list adapter, replaced by a new one on each data reply; setNoResult clears whichever
     * one is current.
     */
    private BaseRecyclerViewAdapter adapter;
    /**
     * Wraps adapter with date headers and is only assigned in setData, so it stays null until
     * then, which is why setNoResult checks it.
     */
    private BaseRecyclerViewSectionedAdapter mSectionedAdapter;
    /**
     * Created in onCreateView and used both to encode DatePicker requests and to decode event
     * payloads, so initGUI and onMessageEvent depend on the view having been created first.
     */
    private Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tier_two, container, false);
        ButterKnife.bind(this,view);
        gson = new Gson();

        // If the hint was already true before the view existed, setUserVisibleHint could not run
        // initGUI, so it runs here instead.
        if (getUserVisibleHint())
            initGUI();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Timber.d("setUserVisibleHint():" + isVisibleToUser + " "+getView());
        // Runs only once the views are bound. Each time the tab becomes visible the setup repeats,
        // resetting both dates to today and requesting data again.
        if (getView() != null && isVisibleToUser)
            initGUI();
    }

    private void initGUI() {
        Timber.d("initGUI()");

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(mLayoutManager);

        // This button and the start label open the same start-date picker, seeded with the shown
        // start date. If the text does not parse as MM-dd-yyyy, the calendar keeps the current
        // time.
        button_calendar.setOnClickListener(v -> {
            Calendar calFrom = Calendar.getInstance();

            //Parse the displayed date
            try {
                calFrom.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(), "MM-dd-yyyy"));
                Timber.d("cal" + calFrom.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }


            //Open the date picker
            DatePicker mDate = new DatePicker(3,
                    true,calFrom, null);

            // The picker is opened by whoever handles this event. The chosen date comes back as
            // EVENT_SET_DATE_DISPLAY.
            EventBus.getDefault().post(new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",gson.toJson(mDate)));
        });
        
        button_search.setOnClickListener(v -> {
            // If either label is empty, a toast asks for a date and no request is sent; otherwise
            // a load for tab 3 is posted.
            if (textView_date_from.getText().length() == 0 || textView_date_to.getText().length() == 0){
                if (textView_date_from.getText().toString().isEmpty() || textView_date_to.getText().toString().isEmpty()){
                    if (textView_date_from.getText().toString().equals("") || textView_date_to.getText().toString().equals(""))
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_date), Toast.LENGTH_SHORT).show();
                }
            } else {
                EventBus.getDefault().post(new LedgerMessageEvent("EVENT_INIT_API",String.valueOf(3)));
            }
        });

        textView_date_to.setOnClickListener(v -> {
            Calendar calTo = Calendar.getInstance();
            Calendar calFrom = Calendar.getInstance();

            //Parse the displayed dates
            try {
                calFrom.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(), "MM-dd-yyyy"));
                // The end picker receives the start date moved one day later, so a start on the
                // 10th is sent as the 11th, along with the current end date.
                calFrom.add(Calendar.DATE, 1);

                Timber.d("cal" + calFrom.getTime());

                calTo.setTime(AppUtility.getFormattedDate(textView_date_to.getText().toString(), "MM-dd-yyyy"));
                Timber.d("cal" + calTo.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //Open the date picker
            DatePicker mDate = new DatePicker(3,
                    false,calTo,calFrom);
            EventBus.getDefault().post(new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",gson.toJson(mDate)));
        });

        textView_date_from.setOnClickListener(v -> {
            Calendar calFrom = Calendar.getInstance();

            //Parse the displayed date
            try {
                calFrom.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(), "MM-dd-yyyy"));
                Timber.d("cal" + calFrom.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }


            //Open the date picker
            DatePicker mDate = new DatePicker(3,
                    true,calFrom, null);

            EventBus.getDefault().post(new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",gson.toJson(mDate)));
        });

        // Both labels start at today, so the first load covers a single day.
        textView_date_from.setText(AppUtility.getFormattedDate(new Date(), "MM-dd-yyyy"));
        textView_date_to.setText(AppUtility.getFormattedDate(new Date(), "MM-dd-yyyy"));

        // Asks for this tab's data straight away; the answer arrives as EVENT_SET_DATA_DISPLAY or
        // EVENT_SET_NO_DATA_DISPLAY.
        EventBus.getDefault().post(new LedgerMessageEvent("EVENT_INIT_API",String.valueOf(3)));
    }

    private void setFromDate(int year, int month, int dayOfMonth) {
        // Writes the numbers as given, joined by dashes, so month 3 and day 7 appear as 3-7
        // followed by the year.
        textView_date_from.setText(new StringBuilder()
                .append(month).append("-").append(dayOfMonth).append("-")
                .append(year));
    }

    private void setToDate(int year, int month, int dayOfMonth) {
        textView_date_to.setText(new StringBuilder()
                .append(month).append("-").append(dayOfMonth).append("-")
                .append(year));

        // Unlike a start date, picking an end date reloads the data at once.
        EventBus.getDefault().post(new LedgerMessageEvent("EVENT_INIT_API",String.valueOf(3)));
    }

    /**
     * Sends the same request as the end label's click handler. It opens the end picker right after
     * a start date is picked.
     */
    private void initDatePickerTo(){
        Calendar calTo = Calendar.getInstance();
        Calendar calFrom = Calendar.getInstance();

        //Parse the displayed dates
        try {
            calFrom.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(), "MM-dd-yyyy"));
            calFrom.add(Calendar.DATE, 1);

            Timber.d("cal" + calFrom.getTime());

            calTo.setTime(AppUtility.getFormattedDate(textView_date_to.getText().toString(), "MM-dd-yyyy"));
            Timber.d("cal" + calTo.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //Open the date picker
        DatePicker mDate = new DatePicker(3,
                false,calTo,calFrom);
        EventBus.getDefault().post(new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",gson.toJson(mDate)));
    }

    private void setNoResult(){
        // Shows the empty message with a zero count and zero totals, empties the current list and
        // redraws the sectioned wrapper if one exists.
        textView_message.setVisibility(View.VISIBLE);
        textView_result_count.setText(String.valueOf(0));
        textView_total_point.setText(getResources().getString(R.string.label_point, "0.0"));
        textView_total_spent.setText(getResources().getString(R.string.label_point, "0.0"));
        if (this.adapter != null) {
            this.adapter.clear();
        }
        if (mSectionedAdapter!=null)
            mSectionedAdapter.notifyDataSetChanged();
    }

    /**
     * Shows records in a plain list without date headers; this is the path onMessageEvent uses.
     */
    private void setDataNoDate(ArrayList<Tier> data) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        textView_message.setVisibility(View.GONE);

        this.adapter = new BaseRecyclerViewAdapter<>(data, R.layout.child_tier, BR.Tier, (view, o, position) -> { });

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(this.adapter);

        double points = 0;
        double spent = 0;
        for (Tier tier:data) {
            // Amounts arrive as text with thousands separators, so commas are stripped before
            // parsing: "1,250.50" plus "300" gives 1550.5. Text that still isn't a number throws
            // NumberFormatException.
            points = points + Double.valueOf(tier.getBonus_amount().replace(",",""));
            spent = spent + Double.valueOf(tier.getSpending_amount().replace(",",""));
        }

        String totalPoints = getResources().getString(R.string.label_point,
                AppUtility.decimalOutputFormat(String.valueOf(points)));

        String totalSpent = getResources().getString(R.string.label_point,
                AppUtility.decimalOutputFormat(String.valueOf(spent)));

        textView_total_point.setText(totalPoints);
        textView_result_count.setText(String.valueOf(data.size()));
        textView_total_spent.setText(totalSpent);

        // Sorts the very list the adapter was built on, comparing pass-up dates as strings, and
        // animateTo then applies the sorted order.
        Collections.sort(data, (item1, item2) -> {
            // Ascending by pass-up date
            return item1.getPassup_date().compareTo(item2.getPassup_date());
        });

        adapter.animateTo(data);
    }

    /**
     * Works like setDataNoDate but wraps the list adapter in a sectioned adapter that puts a
     * header above each group of equal pass-up dates. getActivity must be non-null or
     * requireNonNull throws.
     */
    private void setData(ArrayList<Tier> data) {
          textView_message.setVisibility(View.GONE);

        this.adapter = new BaseRecyclerViewAdapter<>(data, R.layout.child_tier, BR.Tier, (view, o, position) -> { });

        mSectionedAdapter = new
                BaseRecyclerViewSectionedAdapter(Objects.requireNonNull(getActivity()), R.layout.child_header, R.id.child_header_text, adapter);



        recyclerView.setAdapter(mSectionedAdapter);

        ArrayList<String> dates = new ArrayList<>();

        double points = 0;
        double spent = 0;
        for (Tier tier:data) {
            // Dates are collected before sorting, and getDateSection turns them into the header
            // labels.
            dates.add(tier.getPassup_date());
            points = points + Double.valueOf(tier.getBonus_amount().replace(",",""));
            spent = spent + Double.valueOf(tier.getSpending_amount().replace(",",""));
        }

        String totalPoints = getResources().getString(R.string.label_point,
                AppUtility.decimalOutputFormat(String.valueOf(points)));

        String totalSpent = getResources().getString(R.string.label_point,
                AppUtility.decimalOutputFormat(String.valueOf(spent)));

        textView_total_point.setText(totalPoints);
        textView_result_count.setText(String.valueOf(data.size()));
        textView_total_spent.setText(totalSpent);

        Collections.sort(data, (item1, item2) -> {
            // Ascending by pass-up date
            return item1.getPassup_date().compareTo(item2.getPassup_date());
        });

        adapter.animateTo(data);

        List<BaseRecyclerViewSectionedAdapter.Section> sections = new ArrayList<>();

        //Loop through and create our sections
        for (String date : AppUtility.getDateSection(dates)) {
            //Find the position of the first item with this date, 0 if none
            int position = 0;
            // Searches the sorted list, so the index found is where that date's run starts: for
            // sorted dates A, A, B the headers land at 0 and 2. A label that matches no item also
            // gets position 0.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getPassup_date().equals(date)) {
                    position = i;
                    Timber.d("Date:" + date + " position:" + position);
                    break;
                }
            }

            //Create a new Section to populate our RecyclerView with
            BaseRecyclerViewSectionedAdapter.Section section =
                    new BaseRecyclerViewSectionedAdapter.Section(position, date);

            //Add your Section object to our list
            sections.add(section);
        }

        //Add our sections to the adapter
        BaseRecyclerViewSectionedAdapter.Section[] dummy = new BaseRecyclerViewSectionedAdapter.Section[sections.size()];
        // The array is sized to the list, so toArray fills it rather than allocating another.
        mSectionedAdapter.setSections(sections.toArray(dummy));

        mSectionedAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LedgerMessageEvent mMessageEvent) {
        Timber.d("onMessageEvent:" + mMessageEvent.getMessage()+" "+mMessageEvent.getData());

        // Each reply is checked for position 3 because the other ledger tabs receive the same
        // events.
        switch (mMessageEvent.getMessage()) {
            case "EVENT_SET_DATA_DISPLAY":
                TierData data = gson.fromJson(mMessageEvent.getData(), TierData.class);

                if (data.getPosition() == 3) {
                    setDataNoDate(data.getData());
                }
                // Data for another tab is ignored.
                break;
            case "EVENT_SET_NO_DATA_DISPLAY":
                // Only position 3 clears this tab.
                if (Integer.valueOf(mMessageEvent.getData()) == 3)
                    setNoResult();
                break;
            case "EVENT_SET_DATE_DISPLAY":
                SetDateDisplay date = gson.fromJson(mMessageEvent.getData(), SetDateDisplay.class);

                // Date events for other positions are ignored here, as data events are.
                if (date.getPosition() == 3) {
                    if (date.getFromDate()) {
                        // The event's month is shown plus one, so 0 becomes 1. Choosing a start
                        // date opens the end picker next instead of reloading, so the load comes
                        // from the end choice.
                        setFromDate(date.getYear(), date.getMonth() + 1, date.getDay());
                        initDatePickerTo();
                    } else
                        setToDate(date.getYear(), date.getMonth() + 1, date.getDay());
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("onStart:");

        // Registering here and unregistering in onStop limits delivery to the started state.
        // onMessageEvent must stay public with @Subscribe for EventBus to find it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        Timber.d("onStop:");

        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}

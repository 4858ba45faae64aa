/*
 * Shows spend and earn ledger entries for a date range, and talks to the rest of the screen only
 * through EventBus LedgerMessageEvent messages that carry Gson JSON. When the fragment becomes
 * visible, initGUI sets both date fields to today, wires the date and search controls, and posts a
 * load request. Picker requests also go out as events. Replies come back on the main thread in
 * onMessageEvent, which acts only on those tagged with position 5: choosing a from date opens the
 * to-date picker next, and choosing a to date reloads. Data replies fill the list with dated
 * sections and totals, or show the empty state. The subscription lasts from onStart to onStop, so
 * replies posted outside that span are not received here.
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
import com.pribeno.loyaltyuser.model.SetDateDisplay;
import com.pribeno.loyaltyuser.model.SpendAndEarn;
import com.pribeno.loyaltyuser.model.SpendAndEarnData;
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

public class SpendEarnFragment extends Fragment{
    private static final String TAG = SpendEarnFragment.class.getSimpleName();
    @BindView(R.id.fragment_spend_earn_textview_date_start)
    TextView     textView_date_from;
    @BindView(R.id.fragment_spend_earn_textview_date_end)
    TextView     textView_date_to;
    @BindView(R.id.fragment_spend_earn_textview_result_count)
    TextView     textView_result_count;
    @BindView(R.id.fragment_spend_earn_textview_total_point)
    TextView     textView_total_point;
    @BindView(R.id.fragment_spend_earn_textview_total_spent)
    TextView     textView_total_spent;
    @BindView(R.id.fragment_spend_earn_textview_message)
    TextView     textView_message;
    @BindView(R.id.fragment_spend_earn_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.fragment_spend_earn_button_calendar)
    ImageView    button_calendar;
    @BindView(R.id.fragment_spend_earn_button_search)
    ImageView    button_search;
    /**
     * Both adapters are null until the first setData call, which is why setNoResult checks them
     * first. Each later setData call replaces both of them.
     */
    private BaseRecyclerViewAdapter                      adapter;
    private BaseRecyclerViewSectionedAdapter             mSectionedAdapter;
    /**
     * This is created in onCreateView, before initGUI and before onStart registers for events, so
     * the listeners and event handlers always find it set.
     */
    private Gson                                         gson;


    /**
     * Fragments need a public no-argument constructor so the system can re-create them. This one
     * takes no state.
     */
    public SpendEarnFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_spend_earn, container, false);

        ButterKnife.bind(SpendEarnFragment.this, view);
        gson = new Gson();
        // If the fragment is already marked visible when its view is created, the UI is set up
        // here. setUserVisibleHint cannot do that earlier, because the bound views did not exist
        // yet.
        if(getUserVisibleHint()){
            initGUI();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)   //run every time the fragment becomes visible
    {
        super.setUserVisibleHint(isVisibleToUser);
        Timber.d("setUserVisibleHint():"+isVisibleToUser+" "+getView());
        // The hint can arrive before onCreateView, when the bound fields are still null, so setup
        // then waits for onCreateView. Each time the hint turns true again, initGUI runs again,
        // which resets both dates to today and reloads.
        if(getView()!=null) {
            if (isVisibleToUser) {
                initGUI();
            }
        }
    }
    /**
     * Methods for setting up the UI.
     */
    private void initGUI() {
        Timber.d("initGUI()");
        //assign layout manager to recycler view
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        // The calendar button and the from-date text post the same request: open the from-date
        // picker (true) at the shown from date. If parsing fails, the stack trace is printed and
        // the picker starts at the current time.
        button_calendar.setOnClickListener(view -> {
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(),
                        "MM-dd-yyyy"));
                Timber.d("cal"+cal.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",
                    gson.toJson(new DatePicker(5, true, cal, null))));
        });
        button_search.setOnClickListener(view -> {
            // The load request is sent only when both date texts are non-empty. Otherwise a toast
            // asks for dates and nothing is posted.
            if((textView_date_from.getText().length()==0 || textView_date_to.getText().length()==0) ||
                (textView_date_from.getText().toString().isEmpty()||textView_date_to.getText().toString().isEmpty())||
                (textView_date_from.getText().toString().equals("")||textView_date_to.getText().toString().equals(""))){
                Toast.makeText(getActivity(), getResources().getString(R.string.no_date), Toast.LENGTH_SHORT)
                        .show();
            }else {
                EventBus.getDefault().post(new LedgerMessageEvent("EVENT_INIT_API_SPEND_EARN",
                                gson.toJson(new DateRange("EVENT_INIT_API_SPEND_EARN",
                                        textView_date_from.getText().toString(),
                                        textView_date_to.getText().toString(), 0))));
            }
        });
        // Opens the to-date picker (false) at the shown to date, with the day after the from date
        // as the last value. For example, a from date of January 31 gives February 1, because add
        // carries into the next month. Both parses share one try block, so if the from date fails
        // to parse, neither calendar is set and both stay at the current time.
        textView_date_to.setOnClickListener(view -> {
            Calendar calTo = Calendar.getInstance();
            Calendar calFrom = Calendar.getInstance();
            try {
                calFrom.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(),
                        "MM-dd-yyyy"));
                calFrom.add(Calendar.DAY_OF_MONTH,1);
                Timber.d("cal"+calFrom.getTime());
                calTo.setTime(AppUtility.getFormattedDate(textView_date_to.getText().toString(),
                        "MM-dd-yyyy"));
                Timber.d("cal"+calTo.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",
                    gson.toJson(new DatePicker(5, false, calTo, calFrom))));
        });
        textView_date_from.setOnClickListener(view -> {
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(),
                        "MM-dd-yyyy"));
                Timber.d("cal"+cal.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",
                    gson.toJson(new DatePicker(5, true, cal, null))));
        });
        // Every setup resets both ends of the range to today in MM-dd-yyyy and then asks for that
        // range's records.
        textView_date_from.setText(AppUtility.getFormattedDate(new Date(),
                "MM-dd-yyyy"));
        textView_date_to.setText(AppUtility.getFormattedDate(new Date(),
                "MM-dd-yyyy"));
        //Loads data on initialize
        EventBus.getDefault().post(new LedgerMessageEvent("EVENT_INIT_API_SPEND_EARN",
                gson.toJson(new DateRange("EVENT_INIT_API_SPEND_EARN",
                        textView_date_from.getText().toString(),
                        textView_date_to.getText().toString(), 0))));
    }
    /**
     * Method for update date
     * @param year
     * @param month
     * @param day
     */
    private void setFromDate(int year, int month, int day) {
        // Writes month-day-year with no zero padding, so month 3 and day 7 give "3-7-" followed by
        // the year. The caller has already added one to the month. Unlike setToDate, this does not
        // reload.
        textView_date_from.setText(new StringBuilder().append(month).append("-")
                .append(day).append("-").append(year));
    }
    /**
     * Method for update date
     * @param year
     * @param month
     * @param day
     */
    private void setToDate(int year, int month, int day) {
        // Setting the to date is what triggers a reload, using whichever from date is shown at
        // that moment.
        textView_date_to.setText(new StringBuilder().append(month).append("-")
                .append(day).append("-").append(year));
        //Load data when date is set
        EventBus.getDefault().post(new LedgerMessageEvent("EVENT_INIT_API_SPEND_EARN",
                gson.toJson(new DateRange("EVENT_INIT_API_SPEND_EARN",
                        textView_date_from.getText().toString(),
                        textView_date_to.getText().toString(), 0))));
    }


    /**
     * This is the same request as the to-date text's click listener. It is called right after a
     * from date is chosen, so the to-date picker opens next.
     */
    private void initDatePickerTo(){
        Calendar calTo = Calendar.getInstance();
        Calendar calFrom = Calendar.getInstance();
        try {
            calFrom.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(),
                    "MM-dd-yyyy"));
            calFrom.add(Calendar.DAY_OF_MONTH,1);
            Timber.d("cal"+calFrom.getTime());
            calTo.setTime(AppUtility.getFormattedDate(textView_date_to.getText().toString(),
                    "MM-dd-yyyy"));
            Timber.d("cal"+calTo.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",
                gson.toJson(new DatePicker(5, false, calTo, calFrom))));
    }

    /**
     * Methods for displaying data sets.
     */

    private void setNoResult(){
        // Empty state: shows the message, sets the count to zero and both totals to "0.0", and
        // empties the list only if one was set before.
        textView_message.setVisibility(View.VISIBLE);
        textView_result_count.setText(String.valueOf(0));
        textView_total_point.setText(getResources().getString(R.string.label_point, "0.0"));
        textView_total_spent.setText(getResources().getString(R.string.label_point, "0.0"));
        if(adapter!=null) adapter.clear();
        if(mSectionedAdapter!=null) mSectionedAdapter.notifyDataSetChanged();
    }
    private void setData(ArrayList<SpendAndEarn> result_list){
        textView_message.setVisibility(View.GONE);
        // The item click handler does nothing. The sectioned adapter wraps the plain one, and the
        // RecyclerView is given the wrapper.
        adapter = new BaseRecyclerViewAdapter<>(result_list, R.layout.child_spend_earn, BR.SpendAndEarn, (view, item, position) -> {

        });
        mSectionedAdapter = new
                BaseRecyclerViewSectionedAdapter(
                Objects.requireNonNull(getActivity()),
                R.layout.child_header,
                R.id.child_header_text, adapter);
        recyclerView.setAdapter(mSectionedAdapter);

        // date_arr is filled before the sort below, so it holds the dates in the order they were
        // received.
        ArrayList<String> date_arr = new ArrayList<>();
            double total_point = 0;
            double total_spent = 0;
            for(SpendAndEarn obj : result_list){
                date_arr.add(obj.getDate());
                // Commas are stripped before parsing, so "1,250.50" adds 1250.5. A value that is
                // still not a number makes Double.valueOf throw NumberFormatException.
                total_point += Double.valueOf(obj.getEarn_lep_point().replace(",", ""));
                total_spent +=  Double.valueOf(obj.getTotal_spend_point().replace(",", ""));
            }

            String total_point_str = getResources().getString(R.string.label_point,
                    AppUtility.decimalOutputFormat(String.valueOf(total_point)));

            String total_spent_str = getResources().getString(R.string.label_point,
                    AppUtility.decimalOutputFormat(String.valueOf(total_spent)));

            textView_total_point.setText(total_point_str);
            textView_result_count.setText(String.valueOf(result_list.size()));
            textView_total_spent.setText(total_spent_str);

        // Dates are compared as strings, so the order follows their characters, not their calendar
        // value.
        Collections.sort(result_list, (transaction, t1) -> transaction.getDate().compareTo(t1.getDate()));
        adapter.animateTo(result_list);

        List<BaseRecyclerViewSectionedAdapter.Section> sections =
                new ArrayList<>();

        ArrayList<String> date_only = AppUtility.getDateSection(date_arr);
        // For each section date, the header goes at the first index in the sorted list with that
        // date. With sorted dates A, A, B, the sections sit at 0 for A and at 2 for B. A date with
        // no match falls back to 0.
        for(String date : date_only){
            int value = 0;
            for(int i = 0; i<result_list.size(); i++){
                if(result_list.get(i).getDate().equals(date)){
                    value = i;
                    Timber.d("Date:"+date+" position:"+i);
                    break;
                }
            }
            sections.add(new BaseRecyclerViewSectionedAdapter.Section(value,date));
        }

        BaseRecyclerViewSectionedAdapter.Section[] dummy = new BaseRecyclerViewSectionedAdapter.Section[sections.size()];
        mSectionedAdapter.setSections(sections.toArray(dummy));
        mSectionedAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LedgerMessageEvent event) {
        Timber.d("onMessageEvent:"+event.getMessage() + " " + event.getData());
        // Messages are matched by their string. Any other message is ignored.
        switch (event.getMessage()) {


            case "EVENT_SET_DATE_DISPLAY":
                SetDateDisplay date_picker = gson.fromJson(event.getData(), SetDateDisplay.class);
                // The month from the event is shown one higher, so a month of 0 is written as 1. A
                // from date then opens the to-date picker, and a to date reloads the data.
                if (date_picker.getPosition() == 5) {
                    if (date_picker.getFromDate()) {
                        setFromDate(date_picker.getYear(), date_picker.getMonth() + 1, date_picker.getDay());
                        initDatePickerTo();
                    }else {
                        setToDate(date_picker.getYear(), date_picker.getMonth() + 1, date_picker.getDay());
                    }
                }
                break;
            // Here the data is a bare integer string, not JSON. Anything Integer.valueOf cannot
            // parse throws NumberFormatException.
            case "EVENT_SET_NO_DATA_DISPLAY":
                // Only position 5 clears this tab.
                if (Integer.valueOf(event.getData()) == 5)
                    setNoResult();

                break;
            case "EVENT_SET_DATA_DISPLAY":
                SpendAndEarnData spend_and_earn_data = gson.fromJson(event.getData(), SpendAndEarnData.class);
                // Data tagged with any other position is another tab's, and leaves this list as it is.
                if (spend_and_earn_data.getPosition() == 5) {
                    setData(spend_and_earn_data.getData());
                }
                break;

        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Timber.d("onStart:");
        // Events start arriving here, after onCreateView, so the handlers can rely on the bound
        // views and on gson.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        Timber.d("onStop:");
        // Unregistering happens before super.onStop. Replies posted while the fragment is stopped
        // do not reach it.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}

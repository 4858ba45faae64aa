/*
 * Shows one ledger tab with a from/to date range, a list of tier entries, their count, summed
 * bonus and spending amounts, and a no-result message. All traffic with the rest of the screen
 * goes through the default EventBus as LedgerMessageEvent messages. The fragment posts
 * EVENT_INIT_API and EVENT_OPEN_DATE_PICKER tagged with 2, and onMessageEvent acts on data, chosen
 * dates and no-data signals only when they carry that same 2. initGUI wires the controls and
 * starts a load once the view exists and the tab is visible. Replies are received only between
 * onStart and onStop, while the subscription is registered.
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

public class TierOneFragment extends Fragment {

    @SuppressWarnings("unused")
    private final static String TAG = TierOneFragment.class.getSimpleName();

    /**
     * These bound fields are filled by TierOneFragment_ViewBinding during ButterKnife.bind in
     * onCreateView and are null before then, so nothing may touch them earlier.
     */
    @BindView(R.id.fragment_tier_one_textview_date_start)
    TextView textView_date_from;
    @BindView(R.id.fragment_tier_one_textview_date_end)
    TextView textView_date_to;
    @BindView(R.id.fragment_tier_one_textview_result_count)
    TextView textView_result_count;
    @BindView(R.id.fragment_tier_one_textview_total_point)
    TextView textView_total_point;
    @BindView(R.id.fragment_tier_one_textview_total_spent)
    TextView textView_total_spent;
    @BindView(R.id.fragment_tier_one_textview_message)
    TextView textView_message;

    @BindView(R.id.fragment_tier_one_recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.fragment_tier_one_button_calendar)
    ImageView button_calendar;
    @BindView(R.id.fragment_tier_one_button_search)
    ImageView button_search;

    /**
     * Created in onCreateView, so the click handlers and onMessageEvent, which both serialise or
     * parse with it, rely on the view having been built first.
     */
    private Gson gson;
    /**
     * Replaced with a new instance on each data arrival; it stays null until the first data
     * arrives, which is why setNoResult checks it before clearing.
     */
    private BaseRecyclerViewAdapter adapter;
    private BaseRecyclerViewSectionedAdapter mSectionedAdapter;

    public TierOneFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tier_one, container, false);
        // Binding must come before initGUI, because initGUI reads and sets listeners on the bound
        // views.
        ButterKnife.bind(this, view);

        gson = new Gson();

        // Covers a tab that is already visible when its view is built; setUserVisibleHint covers a
        // tab that becomes visible later.
        if (getUserVisibleHint()) {
            initGUI();
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Timber.d("setUserVisibleHint():" + isVisibleToUser + " " + getView());

        // The hint can arrive before onCreateView, when getView() is still null, so initGUI is
        // deferred to onCreateView in that case. Each later return to visibility runs initGUI
        // again, which resets both dates to today and reloads.
        if (getView() != null && isVisibleToUser) {
            initGUI();
        }
    }

    private void initGUI() {
        Timber.d("initGUI()");

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        // Opens the from-date picker seeded with the current from date. If the text does not
        // parse, cal keeps the current time from getInstance. The 2 is the same tab position that
        // onMessageEvent filters on.
        button_calendar.setOnClickListener(v -> {
            Calendar cal = Calendar.getInstance();
            try {
                Date date = AppUtility.getFormattedDate(textView_date_from.getText().toString(), "MM-dd-yyyy");
                cal.setTime(date);
                Timber.d("cal"+cal.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",
                    gson.toJson(new DatePicker(2, true, cal, null))));
        });

        button_search.setOnClickListener(v -> {
            // A load is posted only when both date fields hold some text; any one of the three
            // tests being true is enough. Otherwise a no_date toast is shown and nothing is
            // posted.
            if (textView_date_from.getText().length()!=0 && textView_date_to.getText().length()!=0||
                    (!textView_date_from.getText().toString().isEmpty() && !textView_date_to.getText().toString().isEmpty())||
                    !textView_date_from.getText().toString().equals("") && !textView_date_to.getText().toString().equals(""))
                EventBus.getDefault().post(new LedgerMessageEvent("EVENT_INIT_API", String.valueOf(2)));
            else
                Toast.makeText(getActivity(), getResources().getString(R.string.no_date), Toast.LENGTH_SHORT).show();
        });

        // Opens the to-date picker with two calendars: cal holds the current to date, and cal2
        // holds the from date moved one day forward, so a from date of 03-07 gives 03-08. A parse
        // failure on the from date skips the to-date parse too, leaving both calendars at the
        // current time.
        textView_date_to.setOnClickListener(v->{
            Calendar cal = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            try {
                Date date = AppUtility.getFormattedDate(textView_date_from.getText().toString(), "MM-dd-yyyy");
                cal2.setTime(date);
                cal2.add(Calendar.DATE, 1);
                Timber.d("cal"+cal2.getTime());

                Date date2 = AppUtility.getFormattedDate(textView_date_to.getText().toString(), "MM-dd-yyyy");
                cal.setTime(date2);
                Timber.d("cal"+cal.getTime());

            } catch (ParseException e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",
                    gson.toJson(new DatePicker(2, false, cal, cal2))));
        });

        // Tapping the from-date text does exactly what the calendar button does.
        textView_date_from.setOnClickListener(v->{
            Calendar cal = Calendar.getInstance();
            try {
                Date date = AppUtility.getFormattedDate(textView_date_from.getText().toString(), "MM-dd-yyyy");
                cal.setTime(date);
                Timber.d("cal"+cal.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",
                    gson.toJson(new DatePicker(2, true, cal, null))));
        });

        // Default date set
        textView_date_from.setText(AppUtility.getFormattedDate(new Date(), "MM-dd-yyyy"));
        textView_date_to.setText(AppUtility.getFormattedDate(new Date(), "MM-dd-yyyy"));

        // Loads today's range straight away; because initGUI reruns on every return to visibility,
        // each return reloads as well.
        EventBus.getDefault().post(new LedgerMessageEvent("EVENT_INIT_API", String.valueOf(2)));
    }

    /**
     * Writes the date with no zero padding, so month 3 and day 7 give "3-7-" followed by the year,
     * whereas initGUI writes the default through the MM-dd-yyyy pattern.
     */
    private void setFromDate(int year, int month, int day) {
        textView_date_from.setText(new StringBuilder().append(month).append("-").append(day).append("-").append(year));
    }

    /**
     * Setting the end date completes the range, so a reload is posted at once without pressing
     * search.
     */
    private void setToDate(int year, int month, int day) {
        textView_date_to.setText(new StringBuilder().append(month).append("-").append(day).append("-").append(year));
        EventBus.getDefault().post(new LedgerMessageEvent("EVENT_INIT_API", String.valueOf(2)));
    }

    /**
     * Builds the same two calendars as the to-date click handler. It is called right after a from
     * date is chosen, so picking a start leads straight into picking an end.
     */
    private void initDatePickerTo(){
        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        try {
            Date date = AppUtility.getFormattedDate(textView_date_from.getText().toString(), "MM-dd-yyyy");
            cal2.setTime(date);
            cal2.add(Calendar.DATE, 1);
            Timber.d("cal"+cal2.getTime());

            Date date2 = AppUtility.getFormattedDate(textView_date_to.getText().toString(), "MM-dd-yyyy");
            cal.setTime(date2);
            Timber.d("cal"+cal.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new LedgerMessageEvent("EVENT_OPEN_DATE_PICKER",
                gson.toJson(new DatePicker(2, false, cal, cal2))));
    }

    // For setting up no result
    private void setNoResult(){
        // Setting Views
        textView_message.setVisibility(View.VISIBLE);
        // Shows a count of 0 and zero for both totals. Both totals use the label_point string.
        textView_result_count.setText(String.valueOf(0));
        textView_total_point.setText(getResources().getString(R.string.label_point, "0.0"));
        textView_total_spent.setText(getResources().getString(R.string.label_point, "0.0"));

        // Reset Recyclerview
        if(adapter != null)
            adapter.clear();
        // The sectioned adapter wraps the plain one when it exists, so it is notified as well for
        // the cleared list to show.
        if(mSectionedAdapter != null)
            mSectionedAdapter.notifyDataSetChanged();
    }

    // For showing data without date sections
    private void setDataNoDate(ArrayList<Tier> list){

        // Each call builds a fresh plain adapter and sets it on the RecyclerView. This replaces
        // any sectioned adapter shown before.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Reset Views
        textView_message.setVisibility(View.GONE);

        adapter = new BaseRecyclerViewAdapter<>(list, R.layout.child_tier, BR.Tier, (view, item, position) -> {
            // For listener
        });
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // Summary
        double point = 0.0;
        double spent = 0.0;
        for(Tier tier: list){
            // Commas are stripped before parsing, so "1,250.50" adds 1250.5. A non-numeric amount
            // throws NumberFormatException, and a null amount throws NullPointerException at
            // replace.
            point += Double.valueOf(tier.getBonus_amount().replace(",", ""));
            spent += Double.valueOf(tier.getSpending_amount().replace(",", ""));
        }

        // Both totals are passed through decimalOutputFormat and then inserted into the
        // label_point string.
        String textPoint = getResources().getString(R.string.label_point, AppUtility.decimalOutputFormat(String.valueOf(point)));
        String textSpent = getResources().getString(R.string.label_point, AppUtility.decimalOutputFormat(String.valueOf(spent)));

        // Setting views
        textView_total_point.setText(textPoint);
        textView_result_count.setText(String.valueOf(list.size()));
        textView_total_spent.setText(textSpent);

        // Sorts by comparing the passup_date strings, so the order is textual, not chronological.
        // It runs after the totals, whose sums do not depend on order.
        Collections.sort(list, (o1, o2) -> o1.getPassup_date().compareTo(o2.getPassup_date()));

        adapter.animateTo(list);
    }

    // For showing data grouped into date sections
    private void setData(ArrayList<Tier> list){

        // Reset Views
        textView_message.setVisibility(View.GONE);

        adapter = new BaseRecyclerViewAdapter<>(list, R.layout.child_tier, BR.Tier, (view, item, position) -> {
            // For listener
        });
        mSectionedAdapter = new BaseRecyclerViewSectionedAdapter(Objects.requireNonNull(getActivity()), R.layout.child_header, R.id.child_header_text, adapter);
        recyclerView.setAdapter(mSectionedAdapter);

        // For date
        ArrayList<String> dates = new ArrayList<>();
        double point = 0.0;
        double spent = 0.0;
        for(Tier tier: list){
            dates.add(tier.getPassup_date());
            point += Double.valueOf(tier.getBonus_amount().replace(",", ""));
            spent += Double.valueOf(tier.getSpending_amount().replace(",", ""));
        }

        String textPoint = getResources().getString(R.string.label_point, AppUtility.decimalOutputFormat(String.valueOf(point)));
        String textSpent = getResources().getString(R.string.label_point, AppUtility.decimalOutputFormat(String.valueOf(spent)));

        // Setting views
        textView_total_point.setText(textPoint);
        textView_result_count.setText(String.valueOf(list.size()));
        textView_total_spent.setText(textSpent);

        Collections.sort(list, (o1, o2) -> o1.getPassup_date().compareTo(o2.getPassup_date()));

        adapter.animateTo(list);

        List<BaseRecyclerViewSectionedAdapter.Section> sections = new ArrayList<>();

        for(String s: AppUtility.getDateSection(dates)){
            int latest = 0;
            for(int i=0; i<list.size(); i++){
                if(list.get(i).getPassup_date().equals(s)){
                    latest = i;
                    Timber.d("Date:" + s + " position:" + latest);
                    break;
                }
            }
            sections.add(new BaseRecyclerViewSectionedAdapter.Section(latest, s));
        }

        BaseRecyclerViewSectionedAdapter.Section[] dummy = new BaseRecyclerViewSectionedAdapter.Section[sections.size()];
        mSectionedAdapter.setSections(sections.toArray(dummy));
        mSectionedAdapter.notifyDataSetChanged();
    }

    /**
     * EventBus delivers these events on the main thread, which the view updates here require.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LedgerMessageEvent messageEvent){
        Timber.d("onMessageEvent:" + messageEvent.getMessage() + " " + messageEvent.getData());
        switch (messageEvent.getMessage()){
            case "EVENT_SET_DATA_DISPLAY":
                // Parsed with Gson; a payload that is not valid JSON for TierData throws here.
                TierData data = gson.fromJson(messageEvent.getData(), TierData.class);
                // Data for any other position is another tab's, and is ignored.
                if(data.getPosition() == 2)
                    setDataNoDate(data.getData());
                break;
            case "EVENT_SET_DATE_DISPLAY":
                SetDateDisplay setDateDisplay = gson.fromJson(messageEvent.getData(), SetDateDisplay.class);
                // Only date choices for position 2 are applied. The boolean picks the from or the
                // to field.
                if(setDateDisplay.getPosition() == 2)
                    if(setDateDisplay.getFromDate()){
                        // The month is shifted up by one before it is written, so a received 0 is
                        // shown as 1.
                        setFromDate(setDateDisplay.getYear(), setDateDisplay.getMonth()+1, setDateDisplay.getDay());
                        // After the start date is set, the end-date picker is opened immediately.
                        initDatePickerTo();
                    }
                    else
                        setToDate(setDateDisplay.getYear(), setDateDisplay.getMonth()+1, setDateDisplay.getDay());
                break;
            // Only position 2 clears this tab.
            case "EVENT_SET_NO_DATA_DISPLAY":
                // The payload is the tab position as text. A non-numeric payload makes
                // Integer.valueOf throw NumberFormatException.
                if(Integer.valueOf(messageEvent.getData()) == 2)
                    setNoResult();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("onStart:");
        // EventBus throws if the same subscriber is registered twice, so each register here must
        // be matched by the unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        Timber.d("onStop:");
        // Unregisters before super.onStop, so no event reaches the fragment once it has stopped.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}

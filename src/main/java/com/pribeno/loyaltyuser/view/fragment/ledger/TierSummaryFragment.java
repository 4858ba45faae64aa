/*
 * Shows the tier summary tab: TierSummary entries sorted and grouped under level headers, or a
 * message when there are none. All exchange goes over the default EventBus. initGUI posts
 * EVENT_INIT_API tagged 1, and onMessageEvent acts on data and no-data events only when they carry
 * position 1. initGUI runs only once the view exists and the tab is visible, and events arrive
 * only between onStart and onStop.
 */
package com.pribeno.loyaltyuser.view.fragment.ledger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.BR;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.adapter.BaseRecyclerViewAdapter;
import com.pribeno.loyaltyuser.adapter.BaseRecyclerViewSectionedAdapter;
import com.pribeno.loyaltyuser.model.LedgerMessageEvent;
import com.pribeno.loyaltyuser.model.TierSummary;
import com.pribeno.loyaltyuser.model.TierSummaryData;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * This includes Tier Summary
 */
public class TierSummaryFragment extends Fragment {

    @SuppressWarnings("unused")
    private final static String TAG = TierSummaryFragment.class.getSimpleName();

    @BindView(R.id.fragment_tier_summary_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.fragment_tier_summary_textview_message)
    TextView textView_message;

    private Gson gson;

    private BaseRecyclerViewAdapter adapter;
    private BaseRecyclerViewSectionedAdapter mSectionedAdapter;

    public TierSummaryFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tier_summary, container, false);
        ButterKnife.bind(this, view);

        gson = new Gson();

        // Handles a tab already visible when its view is built; setUserVisibleHint covers a view
        // that exists before the tab is shown.
        if (getUserVisibleHint()) {
            initGUI();
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Timber.d("setUserVisibleHint():" + isVisibleToUser + " " + getView());

        // Each return to visibility reruns initGUI and so requests the data again.
        if (getView() != null && isVisibleToUser) {
            initGUI();
        }
    }

    private void initGUI() {
        Timber.d("initGUI()");

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        // The 1 is this tab's position, the same value onMessageEvent filters on.
        EventBus.getDefault().post(new LedgerMessageEvent("EVENT_INIT_API", String.valueOf(1)));
    }

    // For setting up no result
    private void setNoResult(){
        // Setting Views
        textView_message.setVisibility(View.VISIBLE);

        // Reset Recyclerview
        if(adapter != null)
            adapter.clear();
        // The sectioned adapter wraps the plain one, so it is notified so the cleared list is
        // shown.
        if(mSectionedAdapter != null)
            mSectionedAdapter.notifyDataSetChanged();
    }

    // For showing data grouped into level sections
    private void setData(ArrayList<TierSummary> list){

        // Reset Views
        textView_message.setVisibility(View.GONE);

        // Each call builds new plain and sectioned adapters, replacing any set earlier.
        adapter = new BaseRecyclerViewAdapter<>(list, R.layout.child_tier_summary, BR.TierSummary, (view, item, position) -> {
            // For listener
        });
        mSectionedAdapter = new BaseRecyclerViewSectionedAdapter(Objects.requireNonNull(getActivity()), R.layout.child_header, R.id.child_header_text, adapter);
        recyclerView.setAdapter(mSectionedAdapter);

        // For level sections
        ArrayList<String> levels = new ArrayList<>();
        // Levels are collected in arrival order, before sorting, as the input to the section
        // builder.
        for(TierSummary tier: list)
            levels.add(tier.getLevel());

        // Compares level strings as text, so "1", "2" and "10" sort as "1", "10", "2".
        Collections.sort(list, (o1, o2) -> o1.getLevel().compareTo(o2.getLevel()));

        adapter.animateTo(list);

        List<BaseRecyclerViewSectionedAdapter.Section> sections = new ArrayList<>();

        // Each section starts at the index of the first sorted item whose level equals the value,
        // or at 0 if none match. For sorted levels "1", "1", "2", the "2" section starts at index
        // 2.
        for(String s: AppUtility.getDateSection(levels)){
            int latest = 0;
            for(int i=0; i<list.size(); i++){
                if(list.get(i).getLevel().equals(s)){
                    latest = i;
                    Timber.d("Date:" + s + " position:" + latest);
                    break;
                }
            }
            // Header text is the label_level string, a space, and the level value.
            sections.add(new BaseRecyclerViewSectionedAdapter.Section(latest, getResources().getString(R.string.label_level) + " " +  s));
        }

        BaseRecyclerViewSectionedAdapter.Section[] dummy = new BaseRecyclerViewSectionedAdapter.Section[sections.size()];
        mSectionedAdapter.setSections(sections.toArray(dummy));
        // Notified after the sections are set so the headers are drawn together with the items.
        mSectionedAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LedgerMessageEvent messageEvent){
        Timber.d("onMessageEvent:" + messageEvent.getMessage() + " " + messageEvent.getData());
        switch (messageEvent.getMessage()){
            case "EVENT_SET_DATA_DISPLAY":
                // Parsed with Gson. Only position 1 is applied, so data meant for the other tabs
                // is ignored.
                TierSummaryData data = gson.fromJson(messageEvent.getData(), TierSummaryData.class);
                if(data.getPosition() == 1)
                    setData(data.getData());
                break;
            case "EVENT_SET_NO_DATA_DISPLAY":
                // The payload is the tab position as text, and a non-numeric value makes
                // Integer.valueOf throw.
                if(Integer.valueOf(messageEvent.getData()) == 1)
                    setNoResult();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("onStart:");
        // Paired with the unregister in onStop; EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        Timber.d("onStop:");
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}

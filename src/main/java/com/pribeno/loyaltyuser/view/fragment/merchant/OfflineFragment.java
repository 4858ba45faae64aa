/*
 * Shows the offline merchants for the country picked in a spinner, as a single two-column grid.
 * initGUI runs once a view exists and the fragment is visible. It creates the adapter over
 * filtereddatalist, posts a request for offline merchants and fills the spinner. onMessageEvent,
 * registered only between onStart and onStop, stores the received list in datalist. filterData,
 * run on each list and each spinner change, copies the matching merchants into filtereddatalist
 * and toggles the coming-soon layout; it needs the adapter from initGUI.
 */
package com.pribeno.loyaltyuser.view.fragment.merchant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pribeno.loyaltyuser.BR;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.adapter.BaseRecyclerViewAdapter;
import com.pribeno.loyaltyuser.adapter.SpinnerAdapter;
import com.pribeno.loyaltyuser.model.Country;
import com.pribeno.loyaltyuser.model.MainMessageEvent;
import com.pribeno.loyaltyuser.model.Merchant;
import com.pribeno.loyaltyuser.model.MerchantMessageEvent;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.glide.slider.library.svg.GlideApp;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class OfflineFragment extends Fragment {
    public static final String TAG = OfflineFragment.class.getSimpleName();
    @BindView(R.id.fragment_merchant_offline_spinner_country)
    Spinner spinner;
    @BindView(R.id.fragment_merchant_offline_recyclerview_merchant)
    RecyclerView recyclerView;
    @BindView(R.id.fragment_merchant_offline_layout_coming_soon)
    LinearLayout layout_coming_soon;
    @BindView(R.id.fragment_merchant_offline_layout_content)
    LinearLayout layout_content;
    @BindView(R.id.fragment_merchant_offline_imageview)
    ImageView imageView_coming_soon;
    private Unbinder unbinder;
    /**
     * Created in initGUI over filtereddatalist; filterData refreshes it.
     */
    private BaseRecyclerViewAdapter adapter;
    /**
     * The list the adapter displays; it is cleared and refilled in place, so the adapter's
     * reference stays valid.
     */
    private ArrayList<Merchant> filtereddatalist = new ArrayList<>();
    /**
     * All merchants from the last handled event, kept unfiltered so a spinner change can re-filter
     * without a new request.
     */
    private ArrayList<Merchant> datalist = new ArrayList<>();

    public OfflineFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_merchant_offline, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Builds the UI now if the fragment is already visible; otherwise setUserVisibleHint does
        // it once the view exists.
        if (getUserVisibleHint()) {
            initGUI();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Timber.d("setUserVisibleHint():" + isVisibleToUser + " " + getView());
        //for the first time this will be called before onCreateView()
        if (getView() == null) return;
        // Each time the fragment becomes visible the adapter is recreated and the merchant request
        // is posted again.
        if (isVisibleToUser) {
            initGUI();
        }
    }

    private void initGUI() {
        Timber.d("initGUI()");
        Gson gson = new Gson();
        //set recylerview
        GridLayoutManager layoutManager;
        layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        // Clicking a cell posts the JSON of the merchant at that position in filtereddatalist.
        adapter = new BaseRecyclerViewAdapter<Merchant>(filtereddatalist, R.layout.child_merchant_grid, BR.Merchant, (v, data, position) -> {
            //pass data to parent activity via event bus
            EventBus.getDefault().post(new MerchantMessageEvent("EVENT_VIEW_MERCHANT", gson.toJson(filtereddatalist.get(position))));
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        //request offline merchant
        EventBus.getDefault().post(new MerchantMessageEvent("TAG_MERCHANT_OFFLINE", null));

        // Sorted by name, the same order as in onMessageEvent, because filterData picks a country
        // by spinner position.
        ArrayList<Country> countries = new ArrayList<>(AppUtility.getCompanyCountry(Objects.requireNonNull(getContext())));
        Collections.sort(countries, (c1, c2) -> c1.getName().compareTo(c2.getName()));
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getActivity(), R.layout.child_spinner_country, countries);
        spinner.setAdapter(spinnerAdapter);

        //default selected country
        String countryCode = AppPreference.getInstance(getContext()).getString("KEY_COUNTRY_CODE");
        // Falls back to the first country when no country code equals the saved one; a country
        // with a null code makes requireNonNull throw.
        int position = 0;
        for (int i = 0; i < countries.size(); i++) {
            if (Objects.requireNonNull(countries.get(i).getCode()).equals(countryCode)) {
                position = i;
                break;
            }
        }

        // The saved country is selected before the listener is attached.
        spinner.setSelection(position);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                filterData(countries);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //load giff image
        GlideApp.with(getContext())
                .load(R.drawable.ic_loading)
                .into(imageView_coming_soon);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Timber.d("onDestroyView()");
        unbinder.unbind();
    }

    /**
     * Delivered on the main thread so the views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainMessageEvent event) {
        Timber.d("onMessageEvent:" + event.getData());
        // Only this message is handled; other MainMessageEvents are just logged.
        if (event.getMessage().equals("Solucis:apiOffMerchantIisting")) {
            datalist.clear();
            Gson gson = new Gson();
            // The untyped elements are serialized again and parsed one by one into Merchant.
            ArrayList<Object> objects = gson.fromJson(event.getData(), ArrayList.class);
            for (int i = 0; i < objects.size(); i++) {
                Timber.d("merchant list:" + gson.toJson(objects.get(i)));
                Merchant merchant = gson.fromJson(gson.toJson(objects.get(i)), Merchant.class);
                datalist.add(merchant);
            }

            ArrayList<Country> countries = new ArrayList<>(AppUtility.getCompanyCountry(Objects.requireNonNull(getContext())));
            Collections.sort(countries, (c1, c2) -> c1.getName().compareTo(c2.getName()));
            filterData(countries);
        }
    }

    private void filterData(ArrayList<Country> countries) {
        // filtereddatalist is rebuilt from scratch, so merchants from a previously selected
        // country do not remain.
        this.filtereddatalist.clear();
        for (int i = 0; i < this.datalist.size(); i++) {
            // A merchant is kept only if its company code is non-null and exactly equals the code
            // of the country at the current spinner position.
            if (this.datalist.get(i).getCompany_code() != null && this.datalist.get(i).getCompany_code().equals(countries.get(spinner.getSelectedItemPosition()).getCode())) {
                this.filtereddatalist.add(this.datalist.get(i));
            }
        }

        // Sorted by merchant name with case-sensitive String ordering.
        Collections.sort(this.filtereddatalist, (c1, c2) -> c1.getMerchant_name().compareTo(c2.getMerchant_name()));

        adapter.notifyDataSetChanged();
        adapter.animateTo(this.filtereddatalist);

        // No merchant for the country shows the coming-soon layout and hides the grid and content;
        // otherwise the reverse.
        if (this.filtereddatalist.size() == 0) {
            layout_coming_soon.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            layout_content.setVisibility(View.GONE);
        } else {
            layout_coming_soon.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            layout_content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop; a merchant list posted while the fragment is
        // stopped is not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}

/*
 * Shows online merchants in a two-column grid, filtered by the country chosen in a spinner.
 * initGUI builds the adapter over filtereddatalist, posts a request event and fills the spinner.
 * When a listing arrives as a MainMessageEvent, onMessageEvent parses it into datalist, and
 * filterData copies the selected country's merchants into filtereddatalist, sorts them and shows
 * either the grid or the coming-soon layout. Events reach this fragment only between onStart and
 * onStop.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class OnlineFragment extends Fragment {
    public static final String TAG = OnlineFragment.class.getSimpleName();
    private Unbinder unbinder;

    private BaseRecyclerViewAdapter adapter;
    /**
     * All merchants from the last listing, for every country; filterData reads it but does not
     * change it.
     */
    private ArrayList<Merchant> datalist = new ArrayList<>();
    /**
     * Shared with the adapter and its click handler, so it is cleared and refilled in place, never
     * replaced.
     */
    private ArrayList<Merchant> filtereddatalist = new ArrayList<>();
    private ArrayList<Merchant> datalistActiveLifeStyle = new ArrayList<>();
    private ArrayList<Merchant> datalistHealthBeauty = new ArrayList<>();

    @BindView(R.id.fragment_merchant_online_recyclerview_merchant) RecyclerView recyclerView;
    @BindView(R.id.fragment_merchant_online_layout_coming_soon) LinearLayout layout_coming_soon;
    @BindView(R.id.fragment_merchant_online_imageview) ImageView imageView_coming_soon;
    @BindView(R.id.fragment_merchant_online_spinner_country) Spinner spinner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_merchant_online, container, false);
        unbinder = ButterKnife.bind(this, view);

        // initGUI runs here if already visible, otherwise from setUserVisibleHint once the view
        // exists.
        if (getUserVisibleHint()) {
            initGUI();
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Timber.d("setUserVisibleHint():" + isVisibleToUser + " " + getView());
        // Each visible change with a view builds a new adapter and spinner setup and posts the
        // request again.
        if (getView() != null && isVisibleToUser) {
            initGUI();
        }
    }

    private void initGUI() {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL,
                false);
        adapter = new BaseRecyclerViewAdapter<Merchant>(filtereddatalist, R.layout.child_merchant_grid, BR.Merchant, (v, i, p) -> {
            final String websiteurl = filtereddatalist.get(p).getWebsiteurl();
            if (websiteurl.equals("")) {
                EventBus.getDefault().post(new MerchantMessageEvent("EVENT_VIEW_ONLINE_MERCHANT", null));
            } else {
                String url = websiteurl;
                if (!url.contains("http://") && !url.contains("https://")) url = "http://" + filtereddatalist.get(p).getWebsiteurl();
                EventBus.getDefault().post(new MerchantMessageEvent("EVENT_VIEW_ONLINE_MERCHANT", url));

            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        EventBus.getDefault().post(new MerchantMessageEvent("TAG_MERCHANT_ONLINE", null));

        // Init Spinner
        final ArrayList<Country> countries = new ArrayList<>(AppUtility.getCompanyCountry(Objects.requireNonNull(getContext())));
        Collections.sort(countries, (o1, o2) -> o1.getName().compareTo(o2.getName()));
        final SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), R.layout.child_spinner_country, countries);
        spinner.setAdapter(adapter);

        // A match at the third name-sorted country gives position 2; with no match the first
        // country is selected.
        final String code = AppPreference.getInstance(getContext()).getString("KEY_COUNTRY_CODE");
        int position = 0;
        for (int i = 0; i < countries.size(); i++) {
            if (Objects.requireNonNull(countries.get(i).getCode()).equals(code)) {
                position = i;
                break;
            }
        }
        // Selection is set before the listener is attached; later selections rerun filterData with
        // the countries list captured here.
        spinner.setSelection(position);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filterData(countries);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainMessageEvent event) {
        Timber.d("onMessageEvent:" + event.getData());
        if (event.getMessage().equals("Solucis:apiOnlineMerchantIisting")) {
            datalist.clear();
            final Gson gson = new Gson();
            // The raw ArrayList class makes Gson return generic maps, so each element is turned
            // back into JSON and parsed as a Merchant; datalist is replaced on each listing.
            final ArrayList<Object> list = gson.fromJson(event.getData(), ArrayList.class);
            for (int i = 0; i < list.size(); i++) {
                Timber.d("merchant list:" + gson.toJson(list.get(i)));
                final Merchant item = gson.fromJson(gson.toJson(list.get(i)), Merchant.class);
                datalist.add(item);
            }

            // Rebuilt with the same name sort as initGUI so the spinner position maps to the same
            // country.
            final ArrayList<Country> countries = new ArrayList<>(AppUtility.getCompanyCountry(Objects.requireNonNull(getContext())));
            Collections.sort(countries, (o1, o2) -> o1.getName().compareTo(o2.getName()));
            filterData(countries);
        }
    }

    /**
     * Needs adapter set by initGUI and countries in the spinner's order.
     */
    private void filterData(ArrayList<Country> countries) {
        filtereddatalist.clear();
        for (int i = 0; i < datalist.size(); i++) {
            // A merchant is kept only when its company code equals the selected country's code
            // exactly.
            if (datalist.get(i).getCompany_code()
                    .equals(countries.get(spinner.getSelectedItemPosition()).getCode())) {
                filtereddatalist.add(datalist.get(i));
            }
        }

        // Case-sensitive order: "Zoo" sorts before "apple".
        Collections.sort(filtereddatalist, (o1, o2) -> o1.getMerchant_name().compareTo(o2.getMerchant_name()));
        adapter.notifyDataSetChanged();
        adapter.animateTo(filtereddatalist);

        // No merchant for the selected country shows the coming-soon layout and hides the grid.
        if (filtereddatalist.size() == 0) {
            layout_coming_soon.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            layout_coming_soon.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only while started, so listings posted while stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}

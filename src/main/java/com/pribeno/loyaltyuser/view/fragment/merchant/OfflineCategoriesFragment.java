/*
 * Shows offline merchants as one horizontal row per category, filtered by the country picked in a
 * spinner. onCreateView binds the views and runs initGUI when the fragment is visible; otherwise
 * setUserVisibleHint runs it once a view exists. initGUI fills the spinner, posts a request for
 * offline merchants and builds each category row. The merchant list then arrives through
 * onMessageEvent, which only receives while the fragment is registered between onStart and onStop.
 * filterData splits the cached list into per-category lists that are indexed by category id and
 * shared with each row's adapter.
 */
package com.pribeno.loyaltyuser.view.fragment.merchant;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.pribeno.loyaltyuser.model.Categories;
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

public class OfflineCategoriesFragment extends Fragment {
    public static final String TAG = OfflineCategoriesFragment.class.getSimpleName();
    @BindView(R.id.fragment_merchant_offline_spinner_country)
    Spinner spinner;
    @BindView(R.id.fragment_merchant_offline_layout_coming_soon)
    LinearLayout layout_coming_soon;
    @BindView(R.id.fragment_merchant_offline_layout_content)
    LinearLayout layout_content;
    @BindView(R.id.fragment_merchant_offline_imageview)
    ImageView imageView_coming_soon;
    private Unbinder unbinder;
    /**
     * One list per category, indexed by category id; each list is the same instance the row
     * adapter wraps, so refilling it in place changes what that row shows.
     */
    private ArrayList<Merchant> merchants[];
    /**
     * Full, unfiltered merchant list from the last handled event; it is replaced on each event and
     * re-filtered on each spinner change.
     */
    private ArrayList<Merchant> datalist = new ArrayList<>();
    private ArrayList<Categories> categories = new ArrayList<>();
    /**
     * Category row views and their "no items" text views, indexed by category id like merchants.
     */
    private View merchantViews[];
    private TextView textViewNotif[];

    /**
     * Row adapters indexed by category id, set in getMerchantCategories and refreshed in
     * filterData.
     */
    private BaseRecyclerViewAdapter adapters[];

    public OfflineCategoriesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_merchant_offline_cat, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // If the fragment is already visible when its view is created, the UI is built now;
        // otherwise setUserVisibleHint builds it later.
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
        // initGUI runs again each time the fragment becomes visible, which rebuilds the rows and
        // posts the merchant request again.
        if (isVisibleToUser) {
            initGUI();
        }
    }

    private void initGUI() {
        Timber.d("initGUI()");

        // requireNonNull throws if the fragment has no context. The list is sorted by name, the
        // same way as in onMessageEvent, because filterData picks a country by spinner position.
        ArrayList<Country> countries = new ArrayList<>(AppUtility.getCompanyCountry(Objects.requireNonNull(getContext())));
        Collections.sort(countries, (c1, c2) -> c1.getName().compareTo(c2.getName()));
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getActivity(), R.layout.child_spinner_country, countries);
        spinner.setAdapter(spinnerAdapter);

        //request offline merchant
        EventBus.getDefault().post(new MerchantMessageEvent("TAG_MERCHANT_OFFLINE", null));

        //default selected country
        String countryCode = AppPreference.getInstance(getContext()).getString("KEY_COUNTRY_CODE");
        // The default is the first country when the saved code matches none. For example, if the
        // saved code equals the code of the third sorted country, position becomes 2.
        int position = 0;
        for (int i = 0; i < countries.size(); i++) {
            if (Objects.requireNonNull(countries.get(i).getCode()).equals(countryCode)) {
                position = i;
                break;
            }
        }

        //load giff image
        GlideApp.with(getContext())
                .load(R.drawable.ic_loading)
                .into(imageView_coming_soon);

        // The arrays are indexed directly by category id, so every id must be between 0 and 2999,
        // or the access throws ArrayIndexOutOfBoundsException.
        adapters = new BaseRecyclerViewAdapter[3000];
        merchants = new ArrayList[3000];
        textViewNotif = new TextView[3000];
        merchantViews = new View[3000];

        // Clearing old rows first keeps repeated initGUI calls from stacking duplicate category
        // rows.
        layout_content.removeAllViews();
        categories = AppUtility.getCategories(getContext());
        for (int i = 0; i < categories.size(); i++) {
            // A fresh empty list for each category, passed to getMerchantCategories so the row's
            // adapter and filterData share it.
            merchants[categories.get(i).getId()] = new ArrayList<>();
            merchantViews[categories.get(i).getId()] = getMerchantCategories(getContext(), categories.get(i).getId(), categories.get(i).getName(), countries, merchants[categories.get(i).getId()]);
            layout_content.addView(merchantViews[categories.get(i).getId()]);
        }

        // The saved country is selected before the listener is attached.
        spinner.setSelection(position);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each selection re-filters the cached datalist; no new request is posted.
                filterData(countries);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Timber.d("onDestroyView()");
        unbinder.unbind();
    }

    /**
     * Delivered on the main thread so the views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainMessageEvent event) {
        Timber.d("onMessageEvent:" + event.getData());
        // Only this message is handled; any other MainMessageEvent is only logged.
        if (event.getMessage().equals("Solucis:apiOffMerchantIisting")) {
            datalist.clear();
            Gson gson = new Gson();
            // Gson parses the payload into untyped elements, so each element is serialized again
            // and parsed as a Merchant.
            ArrayList<Object> objects = gson.fromJson(event.getData(), ArrayList.class);
            for (int i = 0; i < objects.size(); i++) {
                Timber.d("merchant list:" + gson.toJson(objects.get(i)));
                Merchant merchant = gson.fromJson(gson.toJson(objects.get(i)), Merchant.class);
                datalist.add(merchant);
            }

            // The countries are rebuilt and sorted exactly as in initGUI so the spinner position
            // maps to the same country.
            ArrayList<Country> countries = new ArrayList<>(AppUtility.getCompanyCountry(Objects.requireNonNull(getContext())));
            Collections.sort(countries, (c1, c2) -> c1.getName().compareTo(c2.getName()));
            filterData(countries);
        }
    }

    /**
     * Refills every category list for the selected country. This needs initGUI to have run,
     * because merchants, adapters and textViewNotif are created there.
     */
    private void filterData(ArrayList<Country> countries) {

        Gson gson = new Gson();
        // These seven ids must be among the category ids set up in initGUI, since their lists are
        // cleared and filled unconditionally.
        merchants[1201].clear();
        merchants[1202].clear();
        merchants[1203].clear();
        merchants[1204].clear();
        merchants[1206].clear();
        merchants[1207].clear();
        merchants[1208].clear();
        for (int i = 0; i < this.datalist.size(); i++) {
            // Merchants with a null company code are skipped. The others must match, exactly, the
            // code of the country at the spinner's current position.
            if (this.datalist.get(i).getCompany_code() != null && this.datalist.get(i).getCompany_code().equals(countries.get(spinner.getSelectedItemPosition()).getCode())) {

                // The Gson round-trip copy is only used for logging and the category test; the
                // original datalist element is what gets added.
                Merchant merchant = gson.fromJson(gson.toJson(this.datalist.get(i)), Merchant.class);
                Timber.d("Merchants for cat:" + gson.toJson(merchant));
                // The category match ignores case, so a matching merchant whose category is
                // "travels" lands in merchants[1202]. A category matching none of the seven names
                // puts the merchant in no list.
                if (merchant.getMerchant_category().equalsIgnoreCase("F&B")) {
                    merchants[1201].add(this.datalist.get(i));
                }
                if (merchant.getMerchant_category().equalsIgnoreCase("Travels")) {
                    merchants[1202].add(this.datalist.get(i));
                }
                if (merchant.getMerchant_category().equalsIgnoreCase("Lifestyle")) {
                    merchants[1203].add(this.datalist.get(i));
                }
                if (merchant.getMerchant_category().equalsIgnoreCase("Entertainment")) {
                    merchants[1204].add(this.datalist.get(i));
                }
                if (merchant.getMerchant_category().equalsIgnoreCase("Health Care")) {
                    merchants[1206].add(this.datalist.get(i));
                }
                if (merchant.getMerchant_category().equalsIgnoreCase("Services")) {
                    merchants[1207].add(this.datalist.get(i));
                }
                if (merchant.getMerchant_category().equalsIgnoreCase("Living")) {
                    merchants[1208].add(this.datalist.get(i));
                }
            }
        }

        // Counts the categories that end up with at least one merchant for the selected country.
        int count = 0;
        //refresh each category list and count the non-empty ones
        for (int i = 0; i < categories.size(); i++) {
            // Each list is sorted by merchant name with case-sensitive String ordering.
            Collections.sort(merchants[categories.get(i).getId()], (c1, c2) -> c1.getMerchant_name().compareTo(c2.getMerchant_name()));
            adapters[categories.get(i).getId()].notifyDataSetChanged();
            adapters[categories.get(i).getId()].animateTo(merchants[categories.get(i).getId()]);
            // An empty category hides its row and shows its "no items" text; a non-empty one does
            // the reverse.
            if (merchants[categories.get(i).getId()].size() == 0) {
                merchantViews[categories.get(i).getId()].setVisibility(View.GONE);
                textViewNotif[categories.get(i).getId()].setVisibility(View.VISIBLE);
            } else {
                count++;
                merchantViews[categories.get(i).getId()].setVisibility(View.VISIBLE);
                textViewNotif[categories.get(i).getId()].setVisibility(View.GONE);
            }
        }

        // When every category is empty for the country, the coming-soon layout is shown instead.
        if (count == 0) {
            layout_coming_soon.setVisibility(View.VISIBLE);
        } else {
            layout_coming_soon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are only received between onStart and onStop, so a merchant list posted while the
        // fragment is stopped is not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Inflates one row for the given category id, sets its title, "more" link and single-line
     * horizontal grid, and stores its adapter in adapters[id] and its "no items" view in
     * textViewNotif[id]. The local arrays only ever hold the entry at id.
     */
    private View getMerchantCategories(Context context, int id, String name, ArrayList<Country> countries, ArrayList<Merchant> merchants) {
        Gson gson = new Gson();
        View[] layout = new View[3000];
        TextView[] textView_title = new TextView[3000];
        TextView[] textView_more = new TextView[3000];
        RecyclerView[] recyclerView = new RecyclerView[3000];
        layout[id] = LayoutInflater.from(context).inflate(R.layout.merchant_categories_layout, null);
        layout[id].setId(id);
        textView_title[id] = layout[id].findViewById(R.id.merchant_categories_layout_textview_title);
        textView_more[id] = layout[id].findViewById(R.id.merchant_categories_layout_textview_more);
        recyclerView[id] = layout[id].findViewById(R.id.merchant_categories_layout_recyclerview);
        textViewNotif[id] = layout[id].findViewById(R.id.merchant_categories_layout_textview_no_items);
        textView_title[id].setText(name);

        // The country is read when the link is clicked, so the event carries the category name and
        // the currently selected country code, joined by a colon.
        textView_more[id].setOnClickListener(v -> {
            EventBus.getDefault().post(new MerchantMessageEvent("EVENT_VIEW_MERCHANT_LIST", name + ":" + countries.get(spinner.getSelectedItemPosition()).getCode()));
        });

        GridLayoutManager layoutManager;
        // A span count of 1 with horizontal orientation gives a single scrolling line of
        // merchants.
        layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false);
        // The click posts the JSON of the merchant at the clicked position, taken from the same
        // list the adapter displays.
        adapters[id] = new BaseRecyclerViewAdapter<Merchant>(merchants, R.layout.child_merchant_grid, BR.Merchant, (v, data, position) -> {
            //pass data to parent activity via event bus
            EventBus.getDefault().post(new MerchantMessageEvent("EVENT_VIEW_MERCHANT", gson.toJson(merchants.get(position))));
        });

        recyclerView[id].setLayoutManager(layoutManager);
        recyclerView[id].setAdapter(adapters[id]);

        return layout[id];
    }
}

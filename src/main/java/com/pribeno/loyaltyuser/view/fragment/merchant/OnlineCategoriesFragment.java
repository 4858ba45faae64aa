/*
 * Shows online merchants grouped into one horizontal row per category, filtered by the country
 * chosen in a spinner. initGUI fills the spinner, posts a request event and builds one section per
 * category through getMerchantCategories, which records each section's adapter and no-items text
 * in arrays indexed by category id. When a listing arrives as a MainMessageEvent, onMessageEvent
 * parses it into datalist, and filterData sorts the selected country's merchants into the
 * per-category lists those sections read. Events reach this fragment only between onStart and
 * onStop.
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

public class OnlineCategoriesFragment extends Fragment {
    public static final String TAG = OnlineCategoriesFragment.class.getSimpleName();
    private Unbinder unbinder;

    private BaseRecyclerViewAdapter adapter;
    private BaseRecyclerViewAdapter adapterActiveLifeStyle;
    private BaseRecyclerViewAdapter adapterHealthBeauty;

    /**
     * Per-category state indexed directly by category id, not by position; initGUI allocates 3000
     * slots each, so every category id must lie in 0 to 2999.
     */
    private View[] merchantViews;
    private BaseRecyclerViewAdapter[] adapters;
    private ArrayList<Merchant>[] merchants;

    /**
     * Every merchant from the last listing, for all countries; filterData selects from it but does
     * not change it.
     */
    private ArrayList<Merchant> datalist = new ArrayList<>();
    private ArrayList<Merchant> filtereddatalist = new ArrayList<>();
    private ArrayList<Merchant> datalistActiveLifeStyle = new ArrayList<>();
    private ArrayList<Merchant> datalistHealthBeauty = new ArrayList<>();

    private TextView[] textViewNotif;

    @BindView(R.id.fragment_merchant_online_layout_coming_soon)
    LinearLayout layout_coming_soon;

    @BindView(R.id.fragment_merchant_online_layout_content)
    LinearLayout layout_content;

    @BindView(R.id.fragment_merchant_online_imageview)
    ImageView imageView_coming_soon;

    @BindView(R.id.fragment_merchant_online_spinner_country)
    Spinner spinner;

    private ArrayList<Categories> categories = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_merchant_online_cat, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The sections are built only when the fragment is visible; otherwise setUserVisibleHint
        // calls initGUI later, once getView() is non-null.
        if (getUserVisibleHint()) {
            initGUI();
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Timber.d("setUserVisibleHint():" + isVisibleToUser + " " + getView());
        // Runs each time the fragment becomes visible with a view, so all sections and arrays are
        // rebuilt and the request event is posted again on every such change.
        if (getView() != null && isVisibleToUser) {
            initGUI();
        }
    }

    private void initGUI() {
        Timber.d("initGUI()");

        // Sorted by name; filterData maps the spinner position into this order, so the list passed
        // to it must be sorted the same way.
        final ArrayList<Country> countries = new ArrayList<>(AppUtility.getCompanyCountry(Objects.requireNonNull(getContext())));
        Collections.sort(countries, (o1, o2) -> o1.getName().compareTo(o2.getName()));
        final SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), R.layout.child_spinner_country, countries);
        spinner.setAdapter(adapter);

        final Gson gson = new Gson();
        // Posts TAG_MERCHANT_ONLINE with no data; the listing this fragment shows arrives
        // separately through onMessageEvent.
        EventBus.getDefault().post(new MerchantMessageEvent("TAG_MERCHANT_ONLINE", null));


        final String code = AppPreference.getInstance(getContext()).getString("KEY_COUNTRY_CODE");
        // If the third name-sorted country's code equals the stored code, position becomes 2; with
        // no match it stays 0, the first country. A null code on a country checked before the
        // match throws from requireNonNull.
        int position = 0;
        for (int i = 0; i < countries.size(); i++) {
            if (Objects.requireNonNull(countries.get(i).getCode()).equals(code)) {
                position = i;
                break;
            }
        }

        GlideApp.with(getContext())
                .load(R.drawable.ic_loading)
                .into(imageView_coming_soon);

        // New arrays on every call drop state from an earlier initGUI; slots for ids no category
        // uses stay null.
        adapters = new BaseRecyclerViewAdapter[3000];
        merchants = (ArrayList<Merchant>[])new ArrayList[3000];
        textViewNotif = new TextView[3000];
        merchantViews = new View[3000];

        layout_content.removeAllViews();

        //Build one section per category
        categories = AppUtility.getCategories(getContext());
        for(int i = 0; i < categories.size(); i ++){

            // This list is passed to getMerchantCategories, whose click handler reads the same
            // instance, so filterData must fill it in place rather than replace it.
            merchants[categories.get(i).getId()] = new ArrayList<>();

            merchantViews[categories.get(i).getId()] = getMerchantCategories(
                    getContext(),
                    categories.get(i).getId(),
                    categories.get(i).getName(),
                    countries,
                    merchants[categories.get(i).getId()]);
            layout_content.addView(merchantViews[categories.get(i).getId()]);
        }

        // The selection is set before the listener is attached; afterwards each selection reruns
        // filterData with the countries list captured here.
        spinner.setSelection(position);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filterData(countries);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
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
        // Only the online merchant listing message is handled; any other MainMessageEvent is just
        // logged.
        if (event.getMessage().equals("Solucis:apiOnlineMerchantIisting")) {
            datalist.clear();
            final Gson gson = new Gson();
            // Parsing with the raw ArrayList class leaves each element as a generic Gson map, so
            // each is turned back into JSON and parsed as a Merchant. datalist is replaced, not
            // appended to.
            final ArrayList<Object> list = gson.fromJson(event.getData(), ArrayList.class);
            for (int i = 0; i < list.size(); i++) {
                Timber.d("merchant list:" + gson.toJson(list.get(i)));
                final Merchant item = gson.fromJson(gson.toJson(list.get(i)), Merchant.class);
                datalist.add(item);
            }

            // Rebuilt with the same name sort as initGUI so the spinner position selects the same
            // country.
            final ArrayList<Country> countries = new ArrayList<>(AppUtility.getCompanyCountry(Objects.requireNonNull(getContext())));
            Collections.sort(countries, (o1, o2) -> o1.getName().compareTo(o2.getName()));
            filterData(countries);

        }
    }

    private void filterData(ArrayList<Country> countries) {
        final Gson gson = new Gson();
        filtereddatalist.clear();

        // Slots 1201 to 1204 and 1206 to 1208 must already hold lists created by initGUI, or
        // clear() throws NullPointerException, so this method depends on initGUI having run.
        merchants[1201].clear();
        merchants[1202].clear();
        merchants[1203].clear();
        merchants[1204].clear();
        merchants[1206].clear();
        merchants[1207].clear();
        merchants[1208].clear();

        // Keeps merchants whose company code equals the selected country's code, then places each
        // by its category text, compared without case: "travels" goes to slot 1202, and a category
        // matching none of the seven names puts the merchant in no section.
        for (int i = 0; i < datalist.size(); i++) {
            if (datalist.get(i).getCompany_code()
                    .equals(countries.get(spinner.getSelectedItemPosition()).getCode())) {
            // The Gson round trip yields a copy used only to read the category; the lists receive
            // the datalist objects themselves.
            final Merchant merchant = gson.fromJson(gson.toJson(datalist.get(i)), Merchant.class);
                if(merchant.getMerchant_category().equalsIgnoreCase("F&B")){
                    merchants[1201].add(datalist.get(i));
                }
                if(merchant.getMerchant_category().equalsIgnoreCase("Travels")){
                    merchants[1202].add(datalist.get(i));
                }
                if(merchant.getMerchant_category().equalsIgnoreCase("Lifestyle")){
                    merchants[1203].add(datalist.get(i));
                }
                if(merchant.getMerchant_category().equalsIgnoreCase("Entertainment")){
                    merchants[1204].add(datalist.get(i));
                }
                if(merchant.getMerchant_category().equalsIgnoreCase("Health Care")){
                    merchants[1206].add(datalist.get(i));
                }
                if(merchant.getMerchant_category().equalsIgnoreCase("Services")){
                    merchants[1207].add(datalist.get(i));
                }
                if(merchant.getMerchant_category().equalsIgnoreCase("Living")){
                    merchants[1208].add(datalist.get(i));
                }
            }
        }

        int counter = 0;
        for(int i = 0; i < categories.size(); i ++){
            // String order is case-sensitive, so "Zoo" sorts before "apple".
            Collections.sort(merchants[categories.get(i).getId()],
                    (o1, o2) -> o1.getMerchant_name().compareTo(o2.getMerchant_name()));

            adapters[categories.get(i).getId()].notifyDataSetChanged();
            adapters[categories.get(i).getId()].animateTo(merchants[categories.get(i).getId()]);

            // An empty category hides its whole section; a non-empty one shows the section, hides
            // its no-items text and is counted.
            if(merchants[categories.get(i).getId()].size() == 0){
                merchantViews[categories.get(i).getId()].setVisibility(View.GONE);
                textViewNotif[categories.get(i).getId()].setVisibility(View.VISIBLE);
            }
            else{
                counter ++;
                merchantViews[categories.get(i).getId()].setVisibility(View.VISIBLE);
                textViewNotif[categories.get(i).getId()].setVisibility(View.GONE);
            }
        }

        // If no section received a merchant, for example none match the selected country, the
        // coming-soon layout is shown; one non-empty section is enough to hide it.
        if(counter == 0){
            layout_coming_soon.setVisibility(View.VISIBLE);
        }
        else{
            layout_coming_soon.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // A listing posted while the fragment is stopped is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Inflates one category section. As side effects, it stores its adapter in adapters and its
     * no-items text in textViewNotif at categoryID, which filterData depends on. Only the
     * categoryID slot of the local arrays is used.
     */
    private View getMerchantCategories(Context context,
                                       final int categoryID,
                                       final String categoryname,
                                       final ArrayList<Country> countries,
                                       ArrayList<Merchant> merchants){
        final Gson gson = new Gson();
        final View[] view = new View[3000];
        TextView textViewtitle[] = new TextView[3000];
        TextView textViewMore[] = new TextView[3000];
        RecyclerView recycleview[] = new RecyclerView[3000];

        // Inflated without a parent because initGUI adds it to layout_content; its view id is set
        // to the category id.
        view[categoryID] = LayoutInflater.from(context).inflate(R.layout.merchant_categories_layout, null);
        view[categoryID].setId(categoryID);

        //Views
        textViewtitle[categoryID] = view[categoryID].findViewById(R.id.merchant_categories_layout_textview_title);
        textViewMore[categoryID] = view[categoryID].findViewById(R.id.merchant_categories_layout_textview_more);
        recycleview[categoryID] = view[categoryID].findViewById(R.id.merchant_categories_layout_recyclerview);
        textViewNotif[categoryID] = view[categoryID].findViewById(R.id.merchant_categories_layout_textview_no_items);

        //Action
        textViewtitle[categoryID].setText(categoryname);
        // The country is read from the spinner at click time, so the posted data is the category
        // name, a colon and the currently selected code, e.g. Travels:<code>.
        textViewMore[categoryID].setOnClickListener(v -> {
            EventBus.getDefault().post(new MerchantMessageEvent(
                    "EVENT_VIEW_ONLINE_MERCHANT_LIST",
                    categoryname + ":" + countries.get(spinner.getSelectedItemPosition()).getCode()));
        });

        // One span with horizontal orientation lays the merchants out as a single scrolling row.
        final GridLayoutManager lLayout = new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false);
        // Stored at adapters[categoryID] so filterData can refresh this section; the click handler
        // reads position p of the shared category list.
        adapters[categoryID] = new BaseRecyclerViewAdapter<Merchant>(merchants, R.layout.child_merchant_grid, BR.Merchant, (v, i, p) -> {
            final String websiteurl = merchants.get(p).getWebsiteurl();
            if (websiteurl.equals("")) {
                EventBus.getDefault().post(new MerchantMessageEvent("EVENT_VIEW_ONLINE_MERCHANT", null));
            } else {
                String url = websiteurl;
                if (!url.contains("http://") && !url.contains("https://")) url = "http://" + merchants.get(p).getWebsiteurl();
                EventBus.getDefault().post(new MerchantMessageEvent("EVENT_VIEW_ONLINE_MERCHANT", url));
            }
        });
        recycleview[categoryID].setLayoutManager(lLayout);
        recycleview[categoryID].setAdapter(adapters[categoryID]);

        return view[categoryID];
    }
}

/*
 * Shows a searchable list of merchants for one category and opens a merchant's details when a row
 * is tapped. onCreate reads the category and API strings from the saved state or the launching
 * intent. initToolBar splits the category into the title and company code, and initGUI then asks
 * MerchantListPresenter for merchants using those values. Results arrive in onLoadSuccess, which
 * fills the full list datalist. The adapter only shows searchdatalist, a filtered copy that is
 * rebuilt whenever the search text changes.
 */
package com.pribeno.loyaltyuser.view.activity.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.BR;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.adapter.BaseRecyclerViewAdapter;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.Merchant;
import com.pribeno.loyaltyuser.presenter.merchant.MerchantListContract;
import com.pribeno.loyaltyuser.presenter.merchant.MerchantListPresenter;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings("ConstantConditions")
public class MerchantListActivity extends BaseActivity implements MerchantListContract.View {
    public static final String TAG = MerchantListActivity.class.getSimpleName();
    private BaseRecyclerViewAdapter adapter;
    private MerchantListContract.Presenter presenter;
    /**
     * Every merchant from the last load, sorted by name; the search filter reads from it but never
     * changes it.
     */
    private ArrayList<Merchant> datalist = new ArrayList<>();
    /**
     * The list the adapter is bound to, so row positions from clicks index into this list, not
     * into datalist.
     */
    private ArrayList<Merchant> searchdatalist = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private String company_code;
    private Gson gson;

    AppPreference preference;

    @BindView(R.id.activity_merchant_list_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.activity_merchant_list_toolbar_title)
    TextView textView_title;
    @BindView(R.id.activity_merchant_list_textview_label)
    TextView textView_label;
    @BindView(R.id.activity_merchant_list_editText_search)
    EditText editext_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_list);
        ButterKnife.bind(this);
        presenter = new MerchantListPresenter(this);
        preference = AppPreference.getInstance(this);
        gson = new Gson();
        initToolBar(savedInstanceState);
        // initToolBar must run first, because it sets the title text and company_code that initGUI
        // passes to the presenter.
        initGUI(getAPI(savedInstanceState));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // getCategory and getAPI read these back when the screen is recreated.
        outState.putSerializable("KEY_CATEGORY", getIntent().getStringExtra("KEY_CATEGORY"));
        outState.putSerializable("KEY_API", getIntent().getStringExtra("KEY_API"));
    }

    /**
     * A fresh start (null bundle) reads the launching intent's extras, giving null if there are
     * none; a recreated screen reads the value that onSaveInstanceState stored.
     */
    private String getCategory(Bundle bundle) {
        String category = null;
        if (bundle == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                category = null;
            } else {
                category = extras.getString("KEY_CATEGORY");
            }
        } else {
            category = (String) bundle.getSerializable("KEY_CATEGORY");
        }
        return category;
    }

    /**
     * Same lookup as getCategory, for the API value that is handed to the presenter.
     */
    private String getAPI(Bundle bundle) {
        String api = null;
        if (bundle == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                api = null;
            } else {
                api = extras.getString("KEY_API");
            }
        } else {
            api = (String) bundle.getSerializable("KEY_API");
        }
        return api;
    }

    private void initToolBar(Bundle bundle) {

        setupToolBar(R.id.activity_merchant_list_toolbar);

        // category is "<title>:<company code>"
        int index = getCategory(bundle).lastIndexOf(":");

        // For "Food:ABC:12", lastIndexOf finds the last colon, so the title is "Food:ABC" and
        // company_code is "12". A category without a colon gives index -1, and substring(0, -1)
        // throws.
        textView_title.setText(getCategory(bundle).substring(0, index));
        company_code = getCategory(bundle).substring(index + 1);


    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        finish();
    }

    private void initGUI(String api) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Tapping a row sends that merchant, serialized to JSON by Gson, to
        // MerchantDetailsActivity under KEY_MERCHANT_CODE, started for result with request code 3.
        adapter = new BaseRecyclerViewAdapter(searchdatalist, R.layout.child_merchant, BR.Merchant, (v, t, p) -> {
            Intent i = new Intent(getContext(), MerchantDetailsActivity.class);
            i.putExtra("KEY_MERCHANT_CODE", gson.toJson(searchdatalist.get(p)));
            startActivityForResult(i, 3);
        });
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        presenter.getMerchants(api, textView_title.getText().toString(), company_code);


        // RxTextView.textChanges emits the current text on subscribe and then on every edit, so
        // the list starts in the empty-search state before any typing.
        Observable<CharSequence> textChangeObservable = RxTextView.textChanges(editext_search);
        disposables.add(
                textChangeObservable.map(charSequence -> charSequence.length() == 0)
                        .subscribe(isEmpty -> {
                            // Non-empty text hides the label and rebuilds searchdatalist from
                            // datalist with a case-insensitive substring match on merchant name:
                            // typing "caf" becomes "CAF", which "Cafe Luna" contains as "CAFE
                            // LUNA".
                            if (!isEmpty) {
                                textView_label.setVisibility(View.GONE);
                                searchdatalist.clear();
                                adapter.notifyDataSetChanged();
                                adapter.animateTo(searchdatalist);
                                for (int i = 0; i < datalist.size(); i++) {
                                    Merchant d = datalist.get(i);
                                    if (d.getMerchant_name().toUpperCase().contains(editext_search.getText().toString().toUpperCase())) {
                                        searchdatalist.add(d);
                                        adapter.notifyDataSetChanged();
                                        adapter.animateTo(searchdatalist);
                                    }
                                }
                            } else {
                                // Empty text shows the label again and restores every merchant.
                                textView_label.setVisibility(View.VISIBLE);
                                searchdatalist.clear();
                                searchdatalist.addAll(datalist);
                                adapter.notifyDataSetChanged();
                                adapter.animateTo(searchdatalist);
                            }
                        })
        );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing stops the text-change subscription so it no longer runs against this
        // activity's views.
        disposables.clear();
        disposables.dispose();
    }

    @Override
    public void onLoadSuccess(ArrayList<Merchant> responseData) {
        datalist.clear();
        datalist.addAll(responseData);
        // String.compareTo is case-sensitive, so uppercase initials sort before lowercase ones
        // ("Zeta" before "alpha").
        Collections.sort(datalist, (o1, o2) -> o1.getMerchant_name().compareTo(o2.getMerchant_name()));
        // The visible list is reset to all merchants, whatever text is in the search box at that
        // moment.
        searchdatalist.clear();
        searchdatalist.addAll(datalist);
        adapter.notifyDataSetChanged();
        adapter.animateTo(searchdatalist);

    }
}

/*
 * Shows a vertical list of ticketing records read from Firestore, filtered by the country code
 * saved in app preferences, and opens a detail screen for a tapped row. onCreate binds the views,
 * starts Firebase, sets up the toolbar and then calls initGUI, which builds the adapter around
 * ticketingList and calls initData. initData queries Firestore asynchronously, and its callback
 * fills that same ticketingList, refreshes the adapter, shows or hides the empty message and hides
 * the progress indicator. The toolbar back action and the hardware back key both finish the
 * screen.
 */
package com.pribeno.loyaltyuser.view.activity.ticketing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.BR;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.adapter.BaseRecyclerViewAdapter;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.Ads;
import com.pribeno.loyaltyuser.model.Ticketing;
import com.pribeno.loyaltyuser.presenter.advertisement.AdvertisementPresenter;
import com.pribeno.loyaltyuser.presenter.advertisement.AdvertsimentContract;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

import java.util.ArrayList;

public class TicketingActivity extends BaseActivity implements AdvertsimentContract.View {
    public static final String TAG = TicketingActivity.class.getSimpleName();

    @BindView(R.id.activity_ticketing_toolbar_title)
    TextView textView_tootbar_title;

    @BindView(R.id.activity_ticketing_recyclerview_merchant)
    RecyclerView recyclerView_option;

    @BindView(R.id.activity_ticketing_textview_message)
    TextView textView_message;

    private BaseRecyclerViewAdapter adapter;

    /**
     * The adapter is built with this list, and the click handler reads from it by position;
     * initData clears and appends to this same instance rather than assigning a new list.
     */
    private ArrayList<Ticketing> ticketingList = new ArrayList<>();
    private AdvertsimentContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticketing);
        // Binding has to follow setContentView, because the binder looks the ids up in the
        // inflated layout and required views that are missing make it fail.
        ButterKnife.bind(this);
        // Firebase is initialized before initGUI, because initGUI leads into initData, which calls
        // FirebaseFirestore.getInstance().
        FirebaseApp.initializeApp(this);
        presenter = new AdvertisementPresenter(this);
        setupToolBar(R.id.activity_ticketing_toolbar);
        initGUI();
    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        finish();
    }

    private void initGUI() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        Gson gson = new Gson();
        // The click position indexes ticketingList, so ticketingList must stay in the same order as
        // the rows the adapter shows.
        adapter = new BaseRecyclerViewAdapter<>(ticketingList, R.layout.child_ticketing, BR.Ticketing, (view, item, position) -> {
                    Intent intent = new Intent(getContext(), TicketingDetailsActivity.class);
                    // The tapped record goes to the detail screen as a JSON string under
                    // "KEY_ADS_DETAILS", so the receiving screen must read that key and parse the
                    // same type.
                    intent.putExtra("KEY_ADS_DETAILS", gson.toJson(ticketingList.get(position)));
                    startActivity(intent);
                }
        );
        recyclerView_option.setLayoutManager(layoutManager);
        recyclerView_option.setAdapter(adapter);
        AppPreference.getInstance(getContext()).getString("KEY_COUNTRY_CODE");
        initData();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // For the back key the screen finishes and returns true, which consumes the event, so
        // super.onKeyUp runs only for other keys.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initData() {
        showProgress();
        String countryCode = AppPreference.getInstance(getContext()).getString("KEY_COUNTRY_CODE");
        // The list is emptied before the query starts, so it stays empty if the request fails.
        ticketingList.clear();
        ArrayList<Ticketing> ticketings = new ArrayList<>();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The listener runs later, when the request completes. Only documents whose company_code
        // exactly equals the stored country code are returned.
        db.collection("ticketing").whereEqualTo("company_code", countryCode).get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // This first pass only logs each document's id and data; the objects are built in
                // the loop below.
                for (DocumentSnapshot document : task.getResult()) {
                    Log.d(TAG, document.getId() + " => " + document.getData());
                }
                for (DocumentSnapshot snapshot : task.getResult().getDocuments()) {
                    // toObject maps the document's fields onto Ticketing properties by name.
                    Ticketing ticketing = snapshot.toObject(Ticketing.class);
                    ticketings.add(ticketing);
                }
                // Rows are collected in a local list first and then added in one step, followed by
                // an adapter refresh.
                ticketingList.addAll(ticketings);
                adapter.notifyDataSetChanged();
                adapter.animateTo(ticketingList);
            } else {
                // On failure ticketingList is still empty from the clear above, so the empty
                // message is shown below.
                Log.w(TAG, "Error getting documents.", task.getException());
                hideProgress();
                showToast(getResources().getString(R.string.error_connection));
            }
            // This check runs for both outcomes. With 3 matching documents the message is hidden;
            // with 0 matches or a failed request it is visible.
            if (ticketingList.size() != 0) {
                textView_message.setVisibility(View.GONE);
            } else {
                textView_message.setVisibility(View.VISIBLE);
            }
            // The progress indicator is hidden at the end of every path.
            hideProgress();
        });
    }

    @Override
    public void onLoadSuccess(ArrayList<Ads> ads) {

    }
}

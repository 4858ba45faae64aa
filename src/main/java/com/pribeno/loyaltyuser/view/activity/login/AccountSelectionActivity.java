/*
 * Shows the accounts of the signed-in user as a vertical list and lets the user pick one. onCreate
 * binds the views and asks the presenter for accounts. The presenter answers either with
 * onLoadSuccess, which copies the accounts into datalist, builds the adapter and fills the total
 * label, or with onLoadFailed, which returns to login. Tapping a row saves that row's customer id
 * through the presenter and opens MainActivity. Both the toolbar back arrow and the hardware back
 * key lead to LoginActivity and finish this screen.
 */
package com.pribeno.loyaltyuser.view.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.BR;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.adapter.BaseRecyclerViewAdapter;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.CardType;
import com.pribeno.loyaltyuser.presenter.login.AccountSelectionContract;
import com.pribeno.loyaltyuser.presenter.login.AccountSelectionPresenter;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.view.activity.main.MainActivity;

import java.util.ArrayList;

public class AccountSelectionActivity extends BaseActivity implements AccountSelectionContract.View {
    public static final String TAG = AccountSelectionActivity.class.getSimpleName();

    @BindView(R.id.activity_account_selection_recyclerview_card_list) RecyclerView recyclerView_card_list;
    @BindView(R.id.activity_account_selection_textview_total_account) TextView textView_total_account;

    private AccountSelectionContract.Presenter presenter;
    private BaseRecyclerViewAdapter adapter;
    /**
     * Backing list for the adapter. It is kept as one instance and refilled in place, so the
     * positions passed to the row click handler index into the same data the list shows.
     */
    private ArrayList<CardType> datalist = new ArrayList<>();

    AppPreference preference;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountselection);
        ButterKnife.bind(this);
        preference = AppPreference.getInstance(AccountSelectionActivity.this);
        presenter = new AccountSelectionPresenter(this);
        setupToolBar(R.id.activity_account_selection_toolbar);

        // The request is sent only after ButterKnife has bound the views, because its callbacks
        // write to the RecyclerView and the total label.
        presenter.accounts();
    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        // The user is sent to the login screen instead of whatever screen was below, and this one
        // is closed.
        startActivity(new Intent(getContext(), LoginActivity.class));
        finish();
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch(keyCode) {
            // Handled on key release and consumed by returning true, so the default back handling
            // does not also run.
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent(getContext(), LoginActivity.class));
                finish();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Builds a new adapter over datalist each time it is called. onLoadSuccess calls it on every
     * successful load, replacing the adapter already set on the RecyclerView.
     */
    private void initGUI() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Initialize Adapter
        adapter = new BaseRecyclerViewAdapter<>(datalist, R.layout.child_account_selection, BR.CardType, (view, object, position) -> {
            // Save the chosen account and open the main screen
            Intent intent = new Intent(getContext(), MainActivity.class);
            // The customer id is saved before MainActivity is started. String.valueOf turns the id
            // into text whatever its type.
            presenter.saveCustID(String.valueOf(datalist.get(position).getCustid()));
            startActivity(intent);
            finish();
        });
        recyclerView_card_list.setLayoutManager(mLayoutManager);
        recyclerView_card_list.setAdapter(adapter);
    }


    @Override public void onLoadSuccess(ArrayList<CardType> datalist) {
        // Clear then addAll copies the presenter's list into the existing field instead of
        // replacing the reference. An empty result gives an empty list and a total of "0".
        this.datalist.clear();
        this.datalist.addAll(datalist);
        initGUI();
        adapter.notifyDataSetChanged();
        adapter.animateTo(this.datalist);
        // The count is passed as text into the label_total_account format string, so three
        // accounts insert "3".
        textView_total_account.setText(getResources().getString(R.string.label_total_account, String.valueOf(this.datalist.size())));
        preference.putString("KEY_EDCOIN_BIND_KEY", "");
    }

    @Override public void onLoadFailed() {
        // With nothing to choose from, the user is returned to the login screen.
        startActivity(new Intent(getContext(), LoginActivity.class));
        finish();
    }
}

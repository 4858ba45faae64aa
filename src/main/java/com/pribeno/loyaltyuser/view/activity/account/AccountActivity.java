/*
 * Shows the user's linked loyalty card accounts and lets them pick one to switch to, upgrade, or
 * add a sub-account under. The presenter delivers the list to onLoadAccountSuccess, which fills
 * the adapter and the header. Tapping a row marks it active and sets currentCard, which the switch
 * and upgrade buttons then act on. A switch goes through a confirmation dialog whose dismissal
 * with code 4 saves the chosen customer id to preferences and closes the screen. A list that
 * arrives while the screen is stopped is not shown, and onStart loads it again.
 */
package com.pribeno.loyaltyuser.view.activity.account;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.pribeno.loyaltyuser.BR;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.adapter.BaseRecyclerViewAdapter;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.CardType;
import com.pribeno.loyaltyuser.presenter.account.AccountContract;
import com.pribeno.loyaltyuser.presenter.account.AccountPresenter;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AccountActivity extends BaseActivity implements AccountContract.View {
    public final static String TAG = AccountActivity.class.getSimpleName();
    /**
     * Static, so every instance of this activity shares it; onStart sets it, onStop clears it, and
     * onLoadAccountSuccess touches views only while it is true.
     */
    private static boolean isactive = false;
    /** Set when a list arrives while the screen is stopped; onStart then loads it again. */
    private boolean reloadOnStart = false;
    private AccountContract.Presenter presenter;
    private BaseRecyclerViewAdapter adapter;
    private ArrayList<CardType> datalist = new ArrayList<>();
    /**
     * Index of the row last tapped, or -1 until a row is tapped; the switch and upgrade buttons
     * refuse to act while it is -1.
     */
    private int currentSelected = -1;
    private Dialog dialog;
    /**
     * Card whose customer id is sent with input dialog requests; showCurrent sets it to the stored
     * customer's card, and a tap on a row replaces it.
     */
    private CardType currentCard;
    AppPreference preference;
    @BindView(R.id.activity_account_textview_eda)
    TextView textView_eda;
    @BindView(R.id.activity_account_textview_package_type)
    TextView textView_package_type;
    @BindView(R.id.activity_account_imageview_card)
    ImageView imageView_card;
    @BindView(R.id.activity_account_textview_country)
    TextView textView_country;
    @BindView(R.id.activity_account_textview_total_account)
    TextView textView_total_account;
    @BindView(R.id.activity_account_recyclerview_card_list)
    RecyclerView recyclerView_card_list;
    @BindView(R.id.activity_account_button_upgrade)
    Button button_upgrade;
    @BindView(R.id.activity_account_button_switch)
    Button button_switch;
    @BindView(R.id.activity_account_toolbar_add)
    ImageView imageView_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        ButterKnife.bind(this);
        presenter = new  AccountPresenter(this);
        preference = AppPreference.getInstance(this);

        setupToolBar(R.id.activity_account_toolbar);
        initGUI();
        // The first load runs here; later reloads come from onStart and from dialog dismissals
        // with any code other than 4.
        presenter.loadAccount();

    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        finish();
    }

    @Override
    protected void onDialogDismiss(int code) {
        super.onDialogDismiss(code);

        // 4 is the code of the switch-account confirmation dialog
        if(code == 4){
            // Saves the row marked active by the last tap as the current customer, clears the
            // stored bind key, then finishes the activity.
            for (CardType items:datalist) {
                if (items.isStatus().equals("STATUS_CODE_ACTIVE")) {
                    Gson gson = new Gson();
                    String json = gson.toJson(items, CardType.class);
                    Log.d(TAG, json);
                    preference.putString("KEY_CUSID", String.valueOf(items.getCustid()));
                    preference.putString("KEY_EDCOIN_BIND_KEY", "");
                    finish();
                }
            }
        }else{
            // Every other dialog code reloads the account list through the presenter.
            presenter.loadAccount();
        }

    }

    private void initGUI(){
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(RecyclerView.VERTICAL);

        // Rebuilds every entry so that only rows sharing the tapped row's customer id carry the
        // active status. Example: ids 101, 202 and 303 with index 1 tapped give 202 active and 101
        // and 303 inactive. The list then goes back to the adapter, and the tapped card becomes
        // currentCard.
        adapter = new BaseRecyclerViewAdapter<>(datalist, R.layout.child_account_selection, BR.CardType, (view, item, index) -> {
            currentSelected = index;
            for(int i = 0; i < datalist.size(); i++){
                String pkg = datalist.get(i).getPackage_type();
                String eda = datalist.get(i).getEda();
                String name = datalist.get(i).getName();
                int custid = datalist.get(i).getCustid();
                String status = custid == datalist.get(index).getCustid() ? "STATUS_CODE_ACTIVE" : "STATUS_CODE_INACTIVE";
                CardType card = new CardType(pkg, eda, name, custid, status);
                datalist.set(i, card);
            }
            adapter.animateTo(datalist);
            recyclerView_card_list.scrollToPosition(index);
            currentCard = datalist.get(index);
        });

        recyclerView_card_list.setLayoutManager(llm);
        recyclerView_card_list.setAdapter(adapter);
        button_switch.setOnClickListener(view -> {
            if (currentSelected != -1) {

                // Looks for the active row; if it is already the stored customer, a toast says so,
                // otherwise the confirmation dialog with code 4 opens, and onDialogDismiss handles
                // its result.
                for (CardType items : datalist) {
                    if(items.isStatus().equals("STATUS_CODE_ACTIVE")){
                        Gson gson = new Gson();
                        String json = gson.toJson(items, CardType.class);
                        Log.d(TAG, json);
                        String cusid = preference.getString("KEY_CUSID");
                        if(items.getCustid() == Integer.valueOf(cusid)){
                            Toast.makeText(getContext(), getResources().getString(R.string.error_switch_current), Toast.LENGTH_LONG).show();
                        }else {
                            showDialog(4, getResources().getString(R.string.dialog_confirm_change), false);
                        }
                    }
                }
            } else {
                showToast(getResources().getString(R.string.error_invalid_card));
            }
        });

        button_upgrade.setOnClickListener(view -> {
            if (currentSelected != -1) {
                // Upgrade needs a tapped row, while the add button below needs only currentCard,
                // which showCurrent may already have set.
                initInputDialog("Solucis:apiUpgradePackageV2");
            } else {
                showToast(getResources().getString(R.string.error_invalid_card));
            }

        });

        imageView_add.setOnClickListener(view -> {
            initInputDialog("Solucis:apiSignupSubAccV2");
        });
    }

    /**
     * Fills the header from the first entry whose customer id equals the stored KEY_CUSID and
     * stops there; if none matches, the header and currentCard keep their previous values.
     */
    private void showCurrent(ArrayList<CardType> data) {
        String cusid = preference.getString("KEY_CUSID");
        for(CardType items:data){

            if(items.getCustid() == Integer.valueOf(cusid)){
                textView_eda.setText(items.getEda());
                textView_package_type.setText(AppUtility.capitalize(items.getPackage_type()));
                currentCard = items;
                // The value from AppUtility.getCardDrawable is parsed into an Integer, which Glide
                // loads as a resource id.
                Glide.with(getContext())
                        .load(Integer.valueOf(AppUtility.getCardDrawable(items.getPackage_type())))
                        .into(imageView_card);
                break;
            }

        }

    }

    /**
     * Builds a new two-field dialog on each call and keeps it in the dialog field so
     * onDialogDismiss can close it later; API_NAME picks the first prompt and is also passed to
     * the presenter.
     */
    public void initInputDialog(String API_NAME) {
        dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.setContentView(R.layout.dialog_input_2);

        Button buttonOk = dialog.findViewById(R.id.dialog_input_2_button_ok);
        Button buttonCancel = dialog.findViewById(R.id.dialog_input_2_button_cancel);
        EditText editText = dialog.findViewById(R.id.dialog_input_2_edittext);
        TextView textView_message = dialog.findViewById(R.id.dialog_input_2_textview_message);
        EditText editText2 = dialog.findViewById(R.id.dialog_input_2_edittext_2);
        TextView textView_message2 = dialog.findViewById(R.id.dialog_input_2_textview_message_2);


        textView_message.setText(API_NAME.equals("Solucis:apiUpgradePackageV2") ? getResources().getString(R.string.dialog_enter_card_number_upgrade):getResources().getString(R.string.dialog_enter_card_number));
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // The card number is capped at 15 characters, and below, the activation code is capped at
        // 20.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        textView_message2.setText(getResources().getString(R.string.dialog_enter_activation_code));
        editText2.setInputType(InputType.TYPE_CLASS_TEXT);
        editText2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        buttonOk.setText(getResources().getString(R.string.button_proceed));
        buttonCancel.setText(getResources().getString(R.string.button_abort));

        buttonOk.setOnClickListener(view -> {
            if(currentCard != null){
                // The dialog stays open here; it closes only on cancel or when onDialogDismiss()
                // is called.
                presenter.loadAPI(String.valueOf(currentCard.getCustid()), API_NAME, editText.getText().toString(), editText2.getText().toString());
            }else{
                showToast(getResources().getString(R.string.error_account));
            }

        });

        buttonCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void onLoadAccountSuccess(ArrayList<CardType> data) {

        if(isactive){
            Log.d(TAG, "onLoadAccountSuccess:"+datalist.size());
            // Replaces the list reference with the presenter's list instead of copying into it, so
            // later taps edit this new list.
            this.datalist = data;
            adapter.notifyDataSetChanged();
            adapter.animateTo(datalist);
            // The header shows the entry count; for example, 3 entries format label_total_account
            // with "3".
            textView_total_account.setText(getResources().getString(R.string.label_total_account, String.valueOf(datalist.size())));
            showCurrent(datalist);
        } else {
            reloadOnStart = true;
        }

    }

    @Override
    public void onDialogDismiss() {
        if (dialog!=null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onLoadAccountFailed() {
        // A failed load closes the screen instead of showing an empty list.
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set before the check so that the result of the reload started below is applied to the
        // views.
        isactive = true;
        if (reloadOnStart) {
            reloadOnStart = false;
            presenter.loadAccount();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isactive = false;
    }
}

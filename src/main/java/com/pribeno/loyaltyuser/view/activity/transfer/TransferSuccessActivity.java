/*
 * Shows the outcome of a finished points transfer: the target app, the account name, the amount
 * sent, and the amount received when the wallet country differs from the destination country, plus
 * a reference number and a formatted date and time. onCreate binds the views, then initData copies
 * the intent extras into the string fields. initGUI must run after that, because it renders those
 * fields using country codes read from the app preferences. The toolbar arrow, the hardware back
 * key and the view-wallet button each open the EDCoin screen and finish this one.
 */
package com.pribeno.loyaltyuser.view.activity.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.rest.ApiClientEDCoin;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.pribeno.loyaltyuser.view.activity.edcoin.EDCoinActivity;

import java.text.DecimalFormat;

public class TransferSuccessActivity extends BaseActivity {

    public static final String TAG = TransferSuccessActivity.class.getSimpleName();
    private ApiInterface apiInterface;
    private AppPreference preference;

    //XML Variables
    @BindView(R.id.activity_transfer_success_textView_app) TextView textView_app;
    @BindView(R.id.activity_transfer_success_textView_name) TextView textView_name;
    @BindView(R.id.activity_transfer_success_textView_edp_amount_label_from) TextView textView_edp_amount_label_from;
    @BindView(R.id.activity_transfer_success_textView_edp_amount_from) TextView textView_edp_amount_from;
    @BindView(R.id.activity_transfer_success_linearLayout_edp_amount_to) LinearLayout linearLayout_edp_amount_to;
    @BindView(R.id.activity_transfer_success_textView_edp_amount_label_to) TextView textView_edp_amount_label_to;
    @BindView(R.id.activity_transfer_success_textView_edp_amount_to) TextView textView_edp_amount_to;
    @BindView(R.id.activity_transfer_success_textView_ref_num) TextView textView_ref_num;
    @BindView(R.id.activity_transfer_success_textView_date_time) TextView textView_date_time;
    @BindView(R.id.activity_transfer_success_button_1) Button button_view_wallet;

    //Data Variables
    private String transfer_app = "";
    private String account_name = "";
    private String edp_amount_from = "";
    private String edp_amount_to = "";
    private String ref_no = "";
    private String date_time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_success);

        // Binding must come after setContentView so the annotated view fields exist before initGUI
        // writes to them.
        ButterKnife.bind(this);
        preference = AppPreference.getInstance(this);
        apiInterface = ApiClientEDCoin.getClient("").create(ApiInterface.class);

        initData(savedInstanceState);
        initGUI();
    }

    /*reads the transfer details from the intent extras*/
    private void initData(Bundle savedInstanceState){
        // Missing extras leave every field empty. A bundle lacking one of the keys gives null for
        // that field, except the amounts and the date, which are then empty too.
        Bundle extras = getIntent().getExtras();

        if(extras == null){
            transfer_app = "";
            account_name = "";
            edp_amount_from = "";
            edp_amount_to = "";
            ref_no = "";
            date_time = "";
        } else{
            transfer_app = extras.getString("KEY_TRANSFER_APP");
            account_name = extras.getString("KEY_ACCOUNT_NAME");
            edp_amount_from = extras.getString("KEY_EDP_AMOUNT_FROM", "");
            edp_amount_to = extras.getString("KEY_EDP_AMOUNT_TO", "");
            ref_no = extras.getString("KEY_REFERENCE_NO");
            date_time = extras.getString("KEY_DATE_TIME", "");
        }
    }

    /*go back to the EDCoin screen when arrow button pressed*/
    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();

        // Starting EDCoinActivity and then calling finish replaces this screen, so pressing back
        // from the EDCoin screen does not come back here.
        startActivity(new Intent(getContext(), EDCoinActivity .class));
        finish();
    }

    private void initGUI(){
        Log.d(TAG, "initGUI() triggered");
        // The pattern groups thousands and always shows two decimals. In an English locale,
        // "1234.5" becomes "1,234.50" and "0.5" becomes "0.50".
        DecimalFormat df = new DecimalFormat("###,##0.00");

        textView_app.setText(transfer_app);
        textView_name.setText(account_name);
        // The sent-amount label takes the wallet's country code from preferences, while the
        // received-amount label below uses KEY_COUNTRY_CODE.
        textView_edp_amount_label_from.setText("EDPOINTS Amount (" + preference.getString("KEY_WALLET_COUNTRY_CODE") + ")");
        // Commas are stripped before parsing because Double.parseDouble rejects grouped input such
        // as "1,234.50". An empty amount stays empty.
        textView_edp_amount_from.setText(edp_amount_from.isEmpty() ? "" : df.format(Double.parseDouble(edp_amount_from.replace(",",""))));

        textView_edp_amount_label_to.setText("EDPOINTS Amount (" + preference.getString("KEY_COUNTRY_CODE") + ")");
        // This amount goes through the same strip-and-format step, so "2,500" is parsed as 2500
        // and shown as "2,500.00".
        textView_edp_amount_to.setText(edp_amount_to.isEmpty() ? "" : df.format(Double.parseDouble(edp_amount_to.replace(",",""))));
        // The received-amount row is hidden when the wallet and destination codes match ignoring
        // case, for example "PH" and "ph". Otherwise it is shown beside the sent amount.
        if (preference.getString("KEY_WALLET_COUNTRY_CODE").equalsIgnoreCase(preference.getString("KEY_COUNTRY_CODE"))) {
            linearLayout_edp_amount_to.setVisibility(View.GONE);
        } else {
            linearLayout_edp_amount_to.setVisibility(View.VISIBLE);
        }

        textView_ref_num.setText(ref_no);
        // The same date_time string is formatted twice, once as a date and once as a time, with
        // two spaces between them. The time is upper-cased and its periods removed, so "3:05 p.m."
        // becomes "3:05 PM".
        textView_date_time.setText(AppUtility.formatDate_MMMMDDYYYY(date_time) + "  " + AppUtility.formatTime_HHMMAAA(date_time).toUpperCase().replace(".",""));

        // The wallet button leaves the same way as the back paths: it opens the EDCoin screen and
        // finishes this one.
        button_view_wallet.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), EDCoinActivity .class));
            finish();
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the back key is handled here. It returns true so the default back handling does not
        // also finish the activity. Any other key falls through to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent(getContext(), EDCoinActivity .class));
                finish();
               return true;
        }

        return super.onKeyUp(keyCode, event);
    }
}

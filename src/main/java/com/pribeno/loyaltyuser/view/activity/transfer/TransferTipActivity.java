/*
 * Shows a tip screen with a tappable checkbox image and an OK button. onCreate starts the checkbox
 * unchecked, reads the auto-converted points value from the intent, and sets up the listeners.
 * Each tap on the checkbox writes KEY_ENABLE_TIP_TRANSFER to preferences: "true" when it becomes
 * unchecked and an empty string when it becomes checked. OK passes the points value on to
 * TransferMainActivity, the back paths open the EDCoin screen, and every path finishes this
 * screen.
 */
package com.pribeno.loyaltyuser.view.activity.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.rest.ApiClientEDCoin;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.view.activity.edcoin.EDCoinActivity;

public class TransferTipActivity extends BaseActivity {

    public static final String TAG = TransferTipActivity.class.getSimpleName();
    private ApiInterface apiInterface;
    private AppPreference preference;

    //XML Variables
    @BindView(R.id.activity_transfer_tip_imageView_checkbox) ImageView imageView_checkbox;
    @BindView(R.id.activity_transfer_tip_button_1) Button button_ok;

    //Data Fields
    private String auto_converted_ep = "";
    /**
     * Tracks the checkbox state here, because the ImageView only shows a drawable and has no
     * checked state of its own.
     */
    private boolean isChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_tip);

        ButterKnife.bind(this);
        preference = AppPreference.getInstance(this);
        apiInterface = ApiClientEDCoin.getClient("").create(ApiInterface.class);
        // The checkbox always starts unchecked whatever is stored, and the preference is not
        // written until the first tap.
        isChecked = false;
        imageView_checkbox.setImageResource(R.drawable.ic_tip_unchecked);

        setupToolBar(R.id.activity_transfer_tip_toolbar);
        initData(savedInstanceState);
        initGUI();
    }

    /*reads the auto-converted points from the intent extras*/
    private void initData(Bundle savedInstanceState){
        Bundle extras = getIntent().getExtras();

        if(extras == null){
            auto_converted_ep = "";
        } else{
            // A missing key gives null here, unlike the empty string set when there are no extras
            // at all. Either way, the OK button passes the value on unchanged.
            auto_converted_ep = extras.getString("KEY_AUTO_CONVERTED_EP");
        }
    }

    /*go back to the EDCoin screen when arrow button pressed*/
    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();

        startActivity(new Intent(getContext(), EDCoinActivity .class));
        finish();
    }

    private void initGUI(){
        Log.d(TAG, "initGUI() triggered");

        imageView_checkbox.setOnClickListener(view -> {
            // Each tap flips isChecked and swaps the drawable. The value written is "true" when it
            // unchecks and empty when it checks.
            if (isChecked) {
                isChecked = false;
                imageView_checkbox.setImageResource(R.drawable.ic_tip_unchecked);
                preference.putString("KEY_ENABLE_TIP_TRANSFER", "true");

            } else {
                isChecked = true;
                imageView_checkbox.setImageResource(R.drawable.ic_tip_checked);
                preference.putString("KEY_ENABLE_TIP_TRANSFER", "");

            }
        });

        button_ok.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), TransferMainActivity.class);
            // The points value goes out under the same key it came in with, so
            // TransferMainActivity can read it back.
            intent.putExtra("KEY_AUTO_CONVERTED_EP", auto_converted_ep);
            startActivity(intent);
            finish();
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back skips the transfer screen and goes to the EDCoin screen. Returning true
                // stops the default back handling.
                startActivity(new Intent(getContext(), EDCoinActivity .class));
                finish();
                return true;
        }

        return super.onKeyUp(keyCode, event);
    }
}

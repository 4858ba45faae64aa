/*
 * Shows the user's linked coin wallet, or a form to bind one by key, and opens the conversion,
 * transfer and history screens. The presenter loads the wallet from the regional server picked
 * from the stored country code. The first successful load does not render anything; it starts a
 * chain of Retrofit calls instead. The wallet code check returns an EDA number, the customer info
 * call compares it with the customer's own, and on a match isEDALinked is set and the wallet is
 * loaded again, this time filling the balance views. A separate call fetches the wallet's country
 * code for the EP label, and isBind decides whether a failure closes the screen or leaves the bind
 * form up.
 */
package com.pribeno.loyaltyuser.view.activity.edcoin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.presenter.edcoin.EDCoinContract;
import com.pribeno.loyaltyuser.presenter.edcoin.EDCoinPresenter;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiClientEDCoin;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.pribeno.loyaltyuser.view.activity.transfer.TransferLogActivity;
import com.pribeno.loyaltyuser.view.activity.transfer.TransferMainActivity;
import com.pribeno.loyaltyuser.view.activity.transfer.TransferTipActivity;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Acts as the presenter's view; the presenter reports its results through the three callbacks at
 * the end of the class.
 */
public class EDCoinActivity extends BaseActivity implements EDCoinContract.View {
    public static final String TAG = EDCoinActivity.class.getSimpleName();

    private EDCoinContract.Presenter presenter;
    private AppPreference preference;
    private ApiInterface apiInterface;
    private String account_type;
    /**
     * Key sent with every wallet request; it is read from preferences in initGUI and replaced by
     * the trimmed typed text when the bind button is pressed.
     */
    private String bind_key;

    @BindView(R.id.activity_edcoin_button_ok)
    Button button_bind;
    @BindView(R.id.activity_edcoin_button_convert)
    Button button_convert;
    @BindView(R.id.activity_edcoin_button_transfer)
    Button button_transfer;
    @BindView(R.id.activity_edcoin_button_conversion_log)
    Button button_conversion_log;
    @BindView(R.id.activity_edcoin_button_transfer_log)
    Button button_transfer_log;
    @BindView(R.id.activity_edcoin_layout_conversion_history)
    LinearLayout layout_conversion_history;
    @BindView(R.id.activity_edcoin_layout_bind)
    LinearLayout layout_bind;
    @BindView(R.id.activity_edcoin_layout_wallet)
    LinearLayout layout_wallet;
    @BindView(R.id.activity_edcoin_textVIew_info)
    TextView textView_info;
    @BindView(R.id.activity_edcoin_textview_edc_balance)
    TextView textView_edc_balance;
    @BindView(R.id.activity_edcoin_textview_lockup_balance)
    TextView textView_lockup_balance;
    @BindView(R.id.activity_edcoin_textview_referral_bonus)
    TextView textView_referral_bonus;
    @BindView(R.id.activity_edcoin_textview_available)
    TextView textview_available;
    @BindView(R.id.activity_edcoin_textView_auto_converted_ep_country_code)
    TextView textView_auto_converted_ep_country_code;
    @BindView(R.id.activity_edcoin_textview_auto_converted_ep)
    TextView textview_auto_converted_ep;
    @BindView(R.id.activity_edcoin_editText_bind)
    EditText editText_bind;

    /**
     * True only when the key came from preferences at start; failures then close the screen, and
     * onLoadWalletStatusFail resets it together with the stored key.
     */
    private boolean isBind = false;
    /**
     * Set true only after the customer info call confirms the wallet's EDA number; until then each
     * wallet success runs the verification chain instead of rendering.
     */
    private boolean isEDALinked = false;
    private String eda_number_value;
    /**
     * Becomes "SG" or "AMS" in loadCompanyCode and stays empty when the country is in neither
     * list.
     */
    private String selectedServer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edcoin);
        // Views must be bound before initGUI touches them, and the presenter must exist before
        // initGUI calls loadWallet.
        ButterKnife.bind(this);
        presenter = new EDCoinPresenter(this, this);
        preference = AppPreference.getInstance(this);
        account_type = preference.getString("KEY_ACCOUNT_TYPE");

        setupToolBar(R.id.activity_edcoin_toolbar);
        initGUI();
    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        finish();
    }

    /**
     * Compares the stored country code, ignoring case, against two resource lists. The AMS loop
     * runs second, so a code found in both lists ends as "AMS", and a code in neither list leaves
     * selectedServer unchanged.
     */
    private void loadCompanyCode() {
        String userCountryCode = preference.getString("KEY_COUNTRY_CODE");
        String[] singaporeServerCountries = getResources().getStringArray(R.array.sg_server_array);
        String[] amsServerCountries = getResources().getStringArray(R.array.ams_server_array);

        for(String singaporeServerCountry : singaporeServerCountries) {
            if(singaporeServerCountry.equalsIgnoreCase(userCountryCode)) {
                selectedServer = "SG";
            }
        }


        for(String amsServerCountry : amsServerCountries) {
            if(amsServerCountry.equalsIgnoreCase(userCountryCode)) {
                selectedServer = "AMS";
            }
        }
    }

    private void initGUI() {
        // Every wallet request below goes to the regional server of the user's country.
        loadCompanyCode();
        bind_key = preference.getString("KEY_EDCOIN_BIND_KEY", "");

        // A blank stored key means no wallet is bound yet, so only the bind form is shown and no
        // wallet request is made.
        if (bind_key.trim().isEmpty()) {
            isBind = false;
            layout_bind.setVisibility(View.VISIBLE);
            layout_wallet.setVisibility(View.GONE);
        } else {
            isBind = true;
            // The load is asynchronous; the wallet layout is finally shown by
            // onLoadWalletStatusSuccess once the EDA check has passed.
            presenter.loadWallet(selectedServer, bind_key);

            if (isEDALinked) {
                layout_bind.setVisibility(View.GONE);
                layout_wallet.setVisibility(View.VISIBLE);
            }


        }


        // Replaces bind_key with the trimmed input, so the verification chain and later navigation
        // extras use the typed key.
        button_bind.setOnClickListener(view -> {
            bind_key = editText_bind.getText().toString().trim();
            if (bind_key.isEmpty()) {
                editText_bind.setError(getResources().getString(R.string.error_key_missing));
            } else {
                // The request only starts here, so the visibility set just below reflects
                // isEDALinked from earlier results; the callbacks set the final layout.
                presenter.loadWallet(selectedServer, bind_key);
                layout_bind.setVisibility(View.GONE);

                if (isEDALinked) {
                    layout_bind.setVisibility(View.GONE);
                    layout_wallet.setVisibility(View.VISIBLE);
                } else {
                    layout_bind.setVisibility(View.VISIBLE);
                    layout_wallet.setVisibility(View.GONE);
                }
            }
        });

        // Each navigation button starts its screen and finishes this one, so coming back recreates
        // the activity and loads the wallet again.
        button_convert.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), ConversionActivity.class);
            intent.putExtra("KEY_BIND_KEY", bind_key);
            startActivity(intent);
            finish();
        });

        button_transfer.setOnClickListener(view -> {
            // Tip transfer is the default when the preference is absent. Both targets receive the
            // auto-converted EP as displayed, already cut to two decimals.
            if (preference.getString("KEY_ENABLE_TIP_TRANSFER", "true").equalsIgnoreCase("true")) {
                Intent intent = new Intent(getContext(), TransferTipActivity.class);
                intent.putExtra("KEY_AUTO_CONVERTED_EP", textview_auto_converted_ep.getText().toString().trim());
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(getContext(), TransferMainActivity.class);
                intent.putExtra("KEY_AUTO_CONVERTED_EP", textview_auto_converted_ep.getText().toString().trim());
                startActivity(intent);
                finish();
            }

        });

        button_conversion_log.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), ConversionHistoryActivity.class);
            intent.putExtra("KEY_BIND_KEY", bind_key);
            startActivity(intent);
            finish();
        });

        button_transfer_log.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), TransferLogActivity.class));
            finish();
        });

        layout_conversion_history.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), ConversionHistoryActivity.class);
            intent.putExtra("KEY_BIND_KEY", bind_key);
            startActivity(intent);
            finish();
        });

        // Runs on every start, bound or not, and reads the key from preferences rather than from
        // bind_key.
        initAPIGetCountryCode();
    }

    /**
     * Fetches the country code tied to the stored bind key, saves it under KEY_WALLET_COUNTRY_CODE
     * and appends it in brackets to the auto-converted EP label.
     */
    private void initAPIGetCountryCode() {
        Log.d(TAG, "initAPIGetCountryCode() triggered");

        apiInterface = ApiClientEDCoin.getClient("").create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getCountryCode(
                preference.getString("KEY_EDCOIN_BIND_KEY"),
                AppUtility.getHash("YOUR_CONVERSION_SECRET")
        );

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "Raw Url: " + response.raw().request().url());

                // Retrofit gives a null body for error statuses, and those are reported as a
                // connection error.
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                try {
                    hideProgress();
                    String json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);

                    // get throws JSONException when a key is absent; the catch below turns that
                    // into a toast of the exception message.
                    String status = (String) jsonObject.get("status");
                    if (status.equals("success")) {
                        String country_code = (String) jsonObject.get("country_code");
                        preference.putString("KEY_WALLET_COUNTRY_CODE", country_code);
                        textView_auto_converted_ep_country_code.setText(
                                getResources().getString(R.string.label_auto_converted_ep )  + " ("+ country_code +")"
                        );
                    } else if (status.equals("fail")) {
                        String message = (String) jsonObject.get("message");
                        showToast(message);

                    } else {
                        showToast(getResources().getString(R.string.error_try_again));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();

                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));

                    hideProgress();
                    showToast(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Timeouts, refused connections and any other failure all end with the same
                // connection error toast.
                if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
                    Timber.d("onFailure: " + t.getMessage());
                    t.printStackTrace();
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                }
                else {
                    hideProgress();
                    Timber.d("onFailure: " + t.getMessage());
                    t.printStackTrace();
                    showToast(getResources().getString(R.string.error_connection));
                }
            }
        });
    }

    /**
     * Asks the regional server for the EDA number behind bindKey. On success the comparison call
     * decides whether the wallet is linked; on fail the server's message is shown on the key
     * field.
     */
    private void initCheckWalletCodeAPI(String countryCode, String bindKey) {
        apiInterface = ApiClientEDCoin.getClient(countryCode).create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.checkWalletCode(bindKey, AppUtility.getHash("YOUR_CONVERSION_SECRET"));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();

                    // A stored key that cannot be checked closes the screen, while a typed key
                    // leaves the form open for another attempt.
                    if (isBind)
                        finish();
                    return;
                }

                try {
                    hideProgress();
                    String json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);

                    String status = (String) jsonObject.get("status");
                    if (status.equals("success")) {
                        // A missing eda_number falls back to empty, so the comparison still runs
                        // instead of aborting the chain.
                        try {
                            eda_number_value = (String) jsonObject.get("eda_number");
                        } catch (Exception e) {
                            eda_number_value = "";
                        }

                        // compare edanum with server
                        initCompareEDANumberAPI(eda_number_value);

                    } else if (status.equals("fail")) {
                        String message = (String) jsonObject.get("message");
                        editText_bind.setError(message);
                    } else {
                        showToast(getResources().getString(R.string.error_try_again));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();

                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));

                    hideProgress();
                    showToast(e.getMessage());

                    if (isBind)
                        finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
                    Timber.d("onFailure: " + t.getMessage());
                    t.printStackTrace();
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();

                    if (isBind)
                        finish();
                }
                else {
                    hideProgress();
                    Timber.d("onFailure: " + t.getMessage());
                    t.printStackTrace();
                    showToast(getResources().getString(R.string.error_connection));

                    if (isBind)
                        finish();
                }
            }
        });
    }

    /**
     * Fetches the customer's info from the main API, sending the customer id, a Unix timestamp and
     * a verification key, and compares the returned eda with edanum, ignoring case.
     */
    private void initCompareEDANumberAPI(String edanum) {
        String cusid = preference.getString("KEY_CUSID");
        String timestamp = String.valueOf(AppUtility.unixTimeStamp());
        String vc = AppUtility.getVCKeyED2E();

        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.mainCustInfo("Solucis:apiCustInfoV2", cusid, timestamp,vc);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();

                    if (isBind)
                        finish();
                    return;
                }

                try {
                    hideProgress();
                    String json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);

                    String status = (String) jsonObject.get("status");
                    if (status.equals("success")) {


                        String eda = (String) jsonObject.get("eda");
                        // Example: wallet "ED123" and customer "ed123" match, so the wallet is
                        // loaded again, and with isEDALinked now true the success callback renders
                        // it.
                        if (eda.equalsIgnoreCase(edanum)) {
                            isEDALinked = true;
                            eda_number_value = eda;
                            presenter.loadWallet(selectedServer, bind_key);
                        } else {
                            isEDALinked = false;
                            editText_bind.setError(getResources().getString(R.string.error_eda_mismatch));
                            // A mismatch clears the stored key, so the next start shows the bind
                            // form instead of repeating the failed check.
                            preference.putString("KEY_EDCOIN_BIND_KEY", "");
                            layout_bind.setVisibility(View.VISIBLE);
                            layout_wallet.setVisibility(View.GONE);
                        }

                    } else if (status.equals("fail")) {
                        String message = (String) jsonObject.get("message");
                        showToast(message);

                        if (isBind)
                            finish();
                    } else {
                        showToast(getResources().getString(R.string.error_try_again));

                        if (isBind)
                            finish();
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();

                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));

                    hideProgress();
                    showToast(e.getMessage());

                    if (isBind)
                        finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
                    Timber.d("onFailure: " + t.getMessage());
                    t.printStackTrace();
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();

                    if (isBind)
                        finish();
                }
                else {
                    hideProgress();
                    Timber.d("onFailure: " + t.getMessage());
                    t.printStackTrace();
                    showToast(getResources().getString(R.string.error_connection));

                    if (isBind)
                        finish();
                }
            }
        });
    }

    @Override
    public void onLoadWalletStatusSuccess(String eCoinBalance, String lockUpCoinBalance, String referralBonus, String availableBalance, String autoConvertedEP) {
        // A wallet is shown only once its EDA number matches the customer's: the first load
        // checks its code, and the comparison loads it again on a match.
        if (!isEDALinked) {
            initCheckWalletCodeAPI(selectedServer, bind_key);
            return;
        }
        DecimalFormat df0 = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
        df0.applyPattern("###,##0.##################");
        df0.setGroupingSize(3);

        DecimalFormat df1 = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
        df1.applyPattern("###,##0.00");
        df1.setGroupingSize(3);

        // The four balances are shown exactly as received; only the EP value below is trimmed.
        textView_edc_balance.setText(eCoinBalance);
        textView_lockup_balance.setText(lockUpCoinBalance);
        textView_referral_bonus.setText(referralBonus);
        textview_available.setText(availableBalance);
        // keep at most two decimal places
        int dot_index = autoConvertedEP.lastIndexOf(".");
        // Example: for "1234.5678" the dot is at 4, so the cut is min(7, 9) = 7 and the result is
        // "1234.56". For "12.5" the cut is min(5, 4) = 4, leaving it unchanged, and with no dot
        // the whole string stays. Extra digits are dropped, not rounded.
        int last_index = dot_index < 0 ? autoConvertedEP.length() : Math.min(dot_index + 3, autoConvertedEP.length());
        textview_auto_converted_ep.setText(autoConvertedEP.substring(0,last_index));

        layout_bind.setVisibility(View.GONE);
        layout_wallet.setVisibility(View.VISIBLE);

        // Refreshes the country label after every rendered load.
        initAPIGetCountryCode();
    }

    /**
     * For a stored key the failure is silent: the key and isBind are cleared and the user sees an
     * empty bind form. For a typed key the message is shown both as a toast and on the field.
     */
    @Override
    public void onLoadWalletStatusFail(String error_message) {
        if (isBind) {
            isBind = false;
            preference.putString("KEY_EDCOIN_BIND_KEY", "");
        } else {
            showToast(error_message);
            editText_bind.setError(error_message);
        }

        layout_bind.setVisibility(View.VISIBLE);
        layout_wallet.setVisibility(View.GONE);
    }

    /**
     * Closes the screen only when the failed key was the stored one.
     */
    @Override
    public void onLoadWalletFailed() {
        if (isBind)
            finish();
    }
}

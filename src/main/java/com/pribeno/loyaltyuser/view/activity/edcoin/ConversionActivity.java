/*
 * Runs a screen that converts a typed amount at a server-supplied rate and, after a PIN check,
 * hands the figures to a confirmation screen. On create it reads the customer id and country code
 * from preferences, picks a regional server from the country code, and starts two asynchronous
 * requests: one for the wallet balance and one for the rate, whose inverse becomes toEDP. Each
 * text change in the amount field is parsed into amount_input and multiplied by toEDP to fill the
 * converted field. Finishing the slide control validates the amount, opens a PIN dialog, checks
 * the PIN on the main API and, on success, starts the confirmation screen. Failures of the balance
 * or rate request, and every back action, return to EDCoinActivity and finish this screen.
 */
package com.pribeno.loyaltyuser.view.activity.edcoin;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiClientEDCoin;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.ui.slideview.SlideView;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * The fields below are shared by the UI code and the network callbacks; Retrofit on Android
 * delivers callbacks on the main thread, so they run after onCreate returns and never alongside
 * other UI code.
 */
public class ConversionActivity extends BaseActivity {


    /**
     * Last amount parsed by the text-change stream; that stream also emits the current text when
     * it starts, so this is 0.0 from initGUI onward, and the confirmation step uses it rather than
     * re-reading the field.
     */
    Double amount_input;
    public static final String TAG = ConversionActivity.class.getSimpleName();

    @BindView(R.id.activity_conversion_editText_amount_input)
    EditText editText_amount_input;
    @BindView(R.id.activity_conversion_editText_amount_converted)
    EditText editText_amount_converted;
    @BindView(R.id.activity_conversion_textView_current_conversion_rate_value)
    TextView textview_current_conversion_rate_value;
    @BindView(R.id.activity_conversion_button_slide_to_convert)
    SlideView button_slide;
    @BindView(R.id.activity_conversion_textView_company_code)
    TextView textview_company_code;
    @BindView(R.id.activity_conversion_imageView_refresh)
    ImageView imageview_refresh;
    @BindView(R.id.activity_conversion_textView_available_edc_balance)
    TextView textView_available_edc_balance;

    private AppPreference preference;

    private String countryCode = "";
    /**
     * Rate string exactly as the server sent it, forwarded unchanged as KEY_RATE.
     */
    private String rate;
    /**
     * Holds the parsed rate at first, then is overwritten with toEDP rounded to two decimals,
     * which is the figure shown as the current rate.
     */
    private double rateToDouble;
    private ApiInterface apiService, apiInterface;
    /**
     * Bind key from the launching intent, forwarded as KEY_BIND_KEY; the balance request uses the
     * key stored in preferences instead.
     */
    private String bind_key = "";
    /**
     * Checked before a PIN is sent; each failure path of the PIN request sets it back to false.
     */
    private boolean isTransact = false;
    private String cust_id;
    /**
     * Total wallet balance from the balance response; the initial label reads it before any
     * response arrives, so that label first shows the empty string.
     */
    private String edc_balance = "";
    /**
     * Available balance from the balance response, shown on screen and forwarded as
     * KEY_EDC_BALANCE.
     */
    private String available = "";
    /**
     * Region key "SG" or "AMS" set by initCompanyCode and passed to ApiClientEDCoin.getClient;
     * stays empty while the country code matches neither list.
     */
    private String selectedServer = "";
    private double rateToLong;
    private String eda_number;
    private String convertedValue_toString;
    private String converted_value = "";
    /**
     * Factor of 1 / rate; null until a rate parses, and both convertValue and the confirmation
     * step refuse to compute while it is null.
     */
    private Double toEDP;
    /**
     * Holds the amount-field subscription made in initUpdateRateFunction.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversion);
        ButterKnife.bind(this);

        preference = AppPreference.getInstance(this);
        // Client for the main API, used only for PIN validation; the balance and rate calls build
        // regional clients instead.
        apiService = ApiClient.getClient().create(ApiInterface.class);

        cust_id = preference.getString("KEY_CUSID");
        setupToolBar(R.id.activity_conversion_toolbar);
        initData(savedInstanceState);
        initAvailableEDCBalance();
        initCompanyCode();
        eda_number = preference.getString("KEY_EDA", "");
        initCheckCoinRateAPI();
        // Runs before either request answers, so the rate label starts at "0" and the balance
        // label at the empty edc_balance until the callbacks overwrite them.
        initGUI();
    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        // Returns to the coin screen and finishes this one, as the key-up handler does for the
        // back key.
        loadEDCoinActivity();
    }

    /**
     * With no extras the bind key is ""; with extras lacking KEY_BIND_KEY, Bundle.getString
     * returns null.
     */
    private void initData(final Bundle savedInstanceState) {
        Bundle b = getIntent().getExtras();
        if (b == null) {
            bind_key = "";
        } else {
            bind_key = b.getString("KEY_BIND_KEY");
        }
    }

    /**
     * Fetches the wallet balance for the bind key kept in preferences. Success updates
     * edc_balance, available and the label; a null body, a "fail" status with its message, any
     * other status, an unreadable body or a network error each toast and leave through
     * loadEDCoinActivity, so every handled failure closes the screen.
     */
    private void initAvailableEDCBalance() {
        showProgress();
        // Sets selectedServer first, because the regional client built on the next line depends on
        // it.
        initCompanyCode();
        String storedBindKey = preference.getString("KEY_EDCOIN_BIND_KEY");
        apiInterface = ApiClientEDCoin.getClient(selectedServer).create(ApiInterface.class);
        apiInterface.retrieveWalletBalance(storedBindKey).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    ConversionActivity.this.showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    loadEDCoinActivity();
                } else {
                    try {
                        hideProgress();
                        // ResponseBody.string() consumes the body, so it is read once into this
                        // string and parsed from there.
                        String responseString = response.body().string();
                        JSONObject json_response = new JSONObject(responseString);
                        String status = (String) json_response.get("status");

                        if (status.equals("success")) {
                            JSONObject json_data = json_response.getJSONObject("data");
                            edc_balance = (String) json_data.get("wallet_balance");
                            available = (String) json_data.get("wallet_available_balance");
                            // The label shows the available balance, not the total wallet balance.
                            textView_available_edc_balance.setText(getResources().getString(R.string.label_edcoin_available_edc_balance, available));
                        } else if (status.equals("fail")) {
                            String error_message = (String) json_response.get("message");
                            ConversionActivity.this.showToast(error_message);
                            loadEDCoinActivity();

                        } else {
                            ConversionActivity.this.showToast(getResources().getString(R.string.error_try_again));
                            loadEDCoinActivity();
                        }
                    } catch (JSONException | IOException e) {
                        hideProgress();
                        e.printStackTrace();
                        StringWriter sw = new StringWriter();
                        e.printStackTrace(new PrintWriter(sw));

                        hideProgress();
                        ConversionActivity.this.showToast(e.getMessage());
                        loadEDCoinActivity();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Timeouts, refused connections and all other failures end the same way: a
                // connection-error toast and a return to the coin screen.
                if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
                    Timber.d("onFailure: " + t.getMessage());
                    t.printStackTrace();
                    ConversionActivity.this.showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    loadEDCoinActivity();
                } else {
                    hideProgress();
                    Timber.d("onFailure: " + t.getMessage());
                    t.printStackTrace();
                    ConversionActivity.this.showToast(getResources().getString(R.string.error_connection));
                    loadEDCoinActivity();
                }
            }
        });
    }

    /**
     * Maps the stored country code to a region by case-insensitive match against two string-array
     * resources. The AMS list is scanned second, so a code listed in both arrays ends as "AMS"; a
     * code in neither leaves selectedServer at its previous value, "" on first use.
     */
    private void initCompanyCode() {
        countryCode = preference.getString("KEY_COUNTRY_CODE");

        String[] sg_servers = getResources().getStringArray(R.array.sg_server_array);
        String[] ams_servers = getResources().getStringArray(R.array.ams_server_array);

        for (String sg : sg_servers) {
            if (sg.equalsIgnoreCase(countryCode)) {
                selectedServer = "SG";
            }
        }

        for (String ams : ams_servers) {
            if (ams.equalsIgnoreCase(countryCode)) {
                selectedServer = "AMS";
            }
        }
    }

    /**
     * Asks the regional server for the customer's EDA number with a zero amount and a hashed key;
     * success stores the "eda" field in eda_number, and a null body, other statuses or a network
     * failure return to the coin screen.
     */
    private void initEDANumber() {
        showProgress();
        initCompanyCode();

        // This local shadows the countryCode field but reads the same preference key.
        String countryCode = preference.getString("KEY_COUNTRY_CODE");

        apiInterface = ApiClientEDCoin.getClient(selectedServer).create(ApiInterface.class);
        apiInterface.checkEDCoinToEDPoint(cust_id, countryCode, 0.00, AppUtility.getHash("CONVERSION_SECRET_PLACEHOLDER")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.i("onResponse: " + response.toString());
                String url = response.raw().request().url().toString();
                Timber.i("Raw Url: " + url);

                progressDialog.dismiss();

                if (response.body() == null) {
                    ConversionActivity.this.showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    loadEDCoinActivity();
                } else {
                    try {
                        hideProgress();
                        String responseString = response.body().string();
                        JSONObject json_response = new JSONObject(responseString);
                        String status = (String) json_response.get("status");

                        if (status.equals("success")) {
                            Timber.i("JSON: " + response.body().string());
                            eda_number = (String) json_response.get("eda");
                            progressDialog.dismiss();
                        } else if (status.equals("fail")) {
                            String error_message = (String) json_response.get("message");
                            ConversionActivity.this.showToast(error_message);
                            loadEDCoinActivity();

                        } else {
                            ConversionActivity.this.showToast(getResources().getString(R.string.error_try_again));
                            loadEDCoinActivity();
                        }
                    } catch (JSONException | IOException e) {
                        hideProgress();
                        e.printStackTrace();
                        StringWriter sw = new StringWriter();
                        e.printStackTrace(new PrintWriter(sw));

                        hideProgress();
                        ConversionActivity.this.showToast(e.getMessage());
                        loadEDCoinActivity();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.i("onFailure: " + t.getMessage());
                progressDialog.dismiss();
                loadEDCoinActivity();
            }
        });
        progressDialog.dismiss();
    }

    private void initGUI() {

        // Subscribes before the labels are set; the first emission carries the still-empty field,
        // so amount_input becomes 0.0 and the converted field is cleared.
        initUpdateRateFunction();

        textview_company_code.setText(countryCode);
        textview_current_conversion_rate_value.setText(getResources().getString(R.string.label_current_conversion_rate_value, "0"));
        textView_available_edc_balance.setText(getResources().getString(R.string.label_edcoin_available_edc_balance, edc_balance));
        // Refresh repeats the rate request, replacing rate, toEDP and the label; the converted
        // field keeps its text until the next edit, since only text changes call convertValue.
        imageview_refresh.setOnClickListener(view -> initCheckCoinRateAPI());

        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        df.applyPattern("###,##0.00");
        df.setGroupingSize(3);

        // Slide completion validates the typed text itself: empty text, a lone ".", unparsable
        // text or anything below 0.01 after removing commas shows the field error. For example
        // "1,000.50" passes as 1000.5 while "0.005" fails. Every path resets the slider so it can
        // be used again.
        button_slide.setOnFinishListener(() -> {
            if (editText_amount_input.getText().toString().trim().isEmpty()) {
                editText_amount_input.setError("Please input a valid amount.\n(Must be at least 0.01)");
                button_slide.reset();
            } else {
                boolean valid = false;

                if (editText_amount_input.getText().toString().trim().equalsIgnoreCase(".")) {
                    valid = false;
                } else {
                    try {
                        double amount = Double.parseDouble(editText_amount_input.getText().toString().trim().replace(",", ""));
                        // The amount < 0.01 test already covers zero and negative amounts.
                        if (amount == 0.0 || amount < 0.01) {
                            valid = false;
                        } else {
                            valid = true;
                        }
                    } catch (NumberFormatException ex) {
                        valid = false;
                    }
                }

                if (valid) {
                    button_slide.reset();
                    // The confirmation screen opens only after the PIN request succeeds.
                    initPinDialog();
                } else {
                    editText_amount_input.setError("Please input a valid amount.\n(Must be at least 0.01)");
                    editText_amount_input.requestFocus();
                    button_slide.reset();
                }
            }
        });
    }

    /**
     * KEY_EDC_VALUE carries amount_input × toEDP and KEY_EDP_VALUE carries the typed amount
     * itself. For example, 10 typed at rate "2.5" sends "4.0" and "10.0". amount_input is the
     * value from the last text change. Without a parsed rate it only asks to try again.
     */
    private void initConfirmationScreeen() {
        // Reached before any rate has arrived, or when the first rate string failed to parse.
        if (toEDP == null) {
            ConversionActivity.this.showToast(getResources().getString(R.string.error_try_again));
            return;
        }

        String edc_value = editText_amount_input.getText().toString().trim().replace(",", "");
        DecimalFormat df = new DecimalFormat("###,###.##");
        String edp_value = String.valueOf(amount_input);
        Double convertedValue = amount_input * toEDP;
        String convertedText = String.valueOf(convertedValue);

        button_slide.reset();
        Intent intent = new Intent(getContext(), ConversionConfirmationActivity.class);
        intent.putExtra("KEY_EDC_VALUE", convertedText);
        intent.putExtra("KEY_EDP_VALUE", edp_value);
        intent.putExtra("KEY_CUSTID", cust_id);
        intent.putExtra("KEY_RATE", rate);
        intent.putExtra("KEY_BIND_KEY", bind_key);
        // Forwards the available balance, not the total wallet balance.
        intent.putExtra("KEY_EDC_BALANCE", available);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so back navigation from the
        // confirmation screen cannot land on it.
        finish();
    }

    /**
     * Fetches the rate for the customer and country from the regional server. Success parses it
     * and derives toEDP and a two-decimal display value; other statuses, unreadable bodies and
     * network errors toast and return to the coin screen.
     */
    private void initCheckCoinRateAPI() {
        showProgress();
        initCompanyCode();
        apiInterface = ApiClientEDCoin.getClient(selectedServer).create(ApiInterface.class);
        apiInterface.checkCoinRate(cust_id, countryCode, AppUtility.getHash("CONVERSION_SECRET_PLACEHOLDER")).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    ConversionActivity.this.showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    loadEDCoinActivity();
                } else {
                    try {
                        hideProgress();
                        String responseString = response.body().string();
                        JSONObject json_response = new JSONObject(responseString);
                        String status = (String) json_response.get("status");
                        if (status.equals("success")) {
                            rate = (String) json_response.get("rate");
                            try {
                                // Commas are stripped first, so "1,250" parses as 1250. If parsing
                                // throws, rate has already changed but rateToDouble and toEDP keep
                                // their earlier values, with toEDP still null on first load.
                                rateToDouble = Double.valueOf(rate.replace(",", "").trim());
                                Timber.i("rateToDouble: " + rateToDouble);
                                // Inverse of the rate: a rate of "2.5" gives 0.4, so an amount of
                                // 10 converts to 4.
                                toEDP = 1.00 / rateToDouble;
                                Timber.i("toEDP: " + String.valueOf(toEDP));
                                String edpToDouble;
                                DecimalFormat edp = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                                edp.applyPattern("###,##0.00");
                                // Rounds for display with US separators: rate "3" gives toEDP
                                // 0.3333…, which formats as "0.33" and parses back to 0.33 for the
                                // label. A toEDP of 1000 or more formats with a grouping comma
                                // that parseDouble rejects, sending control to the catch with
                                // toEDP already updated.
                                edpToDouble = String.valueOf(edp.format(toEDP));
                                edpToDouble = String.valueOf(Double.valueOf(Double.parseDouble(edpToDouble)));
                                Timber.i("edp_value_formatted_toString: " + edpToDouble);
                                rateToDouble = Double.valueOf(edpToDouble);
                                Timber.i("rateToDouble: " + rateToDouble);

                            } catch (NumberFormatException ex) {
                                ConversionActivity.this.showToast(getResources().getString(R.string.error_try_again) + "\n(" + ex.getMessage() + ")");
                            }

                            // Runs after a parse error too, showing whatever rateToDouble then
                            // holds.
                            textview_current_conversion_rate_value.setText(getResources().getString(R.string.label_current_conversion_rate_value, String.valueOf(rateToDouble)));

                        } else if (status.equals("fail")) {
                            String error_message = (String) json_response.get("message");
                            ConversionActivity.this.showToast(error_message);
                            loadEDCoinActivity();

                        } else {
                            ConversionActivity.this.showToast(getResources().getString(R.string.error_try_again));
                            loadEDCoinActivity();
                        }
                    } catch (JSONException | IOException e) {
                        hideProgress();
                        e.printStackTrace();
                        StringWriter sw = new StringWriter();
                        e.printStackTrace(new PrintWriter(sw));

                        hideProgress();
                        ConversionActivity.this.showToast(e.getMessage());
                        loadEDCoinActivity();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
                    Timber.d("onFailure: " + t.getMessage());
                    t.printStackTrace();
                    ConversionActivity.this.showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    loadEDCoinActivity();
                } else {
                    hideProgress();
                    Timber.d("onFailure: " + t.getMessage());
                    t.printStackTrace();
                    ConversionActivity.this.showToast(getResources().getString(R.string.error_connection));
                    loadEDCoinActivity();
                }
            }
        });
    }

    /**
     * Builds a borderless dialog with a numeric password field. Proceed needs at least four
     * characters and isTransact false; it then starts PIN validation, resets the slider and closes
     * the dialog. Every way of closing resets the slider through the dismiss listener, and touches
     * outside the dialog do not cancel it.
     */
    private void initPinDialog() {
        Timber.d("initPinDialog");
        // dialog is not declared in this class, so it comes from a superclass; the PIN callback
        // dismisses it again after a response.
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_input);
        Button ok, cancel;
        EditText editText;
        TextView message;

        cancel = dialog.findViewById(R.id.dialog_input_button_cancel);
        ok = dialog.findViewById(R.id.dialog_input_button_ok);
        editText = dialog.findViewById(R.id.dialog_input_edittext);
        message = dialog.findViewById(R.id.dialog_input_textview_message);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        message.setText(getResources().getString(R.string.dialog_insert_pin));
        ok.setText(getResources().getString(R.string.button_proceed));

        ok.setOnClickListener(view -> {
            // Only a lower length bound is enforced; longer PINs go to the server as typed,
            // hashed.
            if (editText.getText().length() < 4) {
                Toast.makeText(getContext(), getResources().getString(R.string.error_invalid_pin), Toast.LENGTH_SHORT).show();
            } else {
                if (!isTransact) {
                    initValidatePinAPI(editText.getText().toString());
                    button_slide.reset();
                    dialog.dismiss();
                }
            }
        });

        cancel.setOnClickListener(view -> {
            button_slide.reset();
            dialog.dismiss();
        });

        dialog.setOnDismissListener(dialog1 -> button_slide.reset());

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Checks the PIN on the main API, sending the customer id, a key, the current Unix timestamp
     * and the hashed PIN. Success moves to the confirmation step; any other status toasts the
     * server message and keeps the user here. Unlike the balance and rate requests, no outcome of
     * this request returns to the coin screen.
     */
    private void initValidatePinAPI(final String pin) {
        Timber.d("validatePin");
        showProgress();
        String id = preference.getString("KEY_CUSID");
        apiService.validatePinCoin("Solucis:apiValidatePinCoin", id, AppUtility.getVCKeyED2E(), String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getHash(pin)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());

                // Returns early, so the dialog dismissal and slider reset at the end run only when
                // a body arrived.
                if (response.body() == null) {
                    isTransact = false;
                    ConversionActivity.this.showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                } else {
                    try {
                        String data = Objects.requireNonNull(response.body()).string();
                        Timber.d("onResponse:" + response.code() + " " + data);
                        JSONObject object = new JSONObject(data);
                        String status = (String) object.get("status");

                        if (status.equals("success")) {
                            hideProgress();
                            // This may still stop with a toast when toEDP is null, leaving the
                            // user on this screen.
                            initConfirmationScreeen();
                        } else {
                            isTransact = false;
                            hideProgress();
                            String error_message = (String) object.get("message");
                            Toast.makeText(getContext(), error_message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException | JSONException e) {
                        isTransact = false;
                        hideProgress();
                        e.printStackTrace();
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                // Runs after every branch that read a body, including the error branches.
                if (dialog != null)
                    dialog.dismiss();

                button_slide.reset();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isTransact = false;
                // Only timeouts show a message; other failures are logged and just hide the
                // progress indicator.
                if (t instanceof SocketTimeoutException) {
                    ConversionActivity.this.showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    Timber.d("onFailure:");
                    t.printStackTrace();
                    hideProgress();
                }
            }
        });
    }


    /**
     * Turns each text change into amount_input and a fresh converted value. A lone "." counts as
     * 0.0 and commas are stripped, so "1,250.5" becomes 1250.5; empty text gives 0.0 and
     * convertValue clears the output.
     */
    private void initUpdateRateFunction() {
        Observable<CharSequence> query = RxTextView.textChanges(editText_amount_input);
        disposables.add(query
                .map(charSequence -> charSequence.length() == 0)
                .subscribe(isEmpty -> {
                    if (!isEmpty) {
                        if (editText_amount_input.getText().toString().trim().equalsIgnoreCase(".")) {
                            amount_input = Double.valueOf("0.00");
                        } else {
                            amount_input = Double.valueOf(editText_amount_input.getText().toString().replace(",", "").trim());
                        }
                        convertValue(amount_input);
                    } else {
                        amount_input = 0.0;
                        convertValue(amount_input);
                    }
                }));
    }

    /**
     * Empty text, or no parsed rate yet (toEDP still null), clears the output. Otherwise it
     * formats amount × toEDP in US style with 18 decimals. For example, 10 × 0.4 gives
     * "4.000000000000000000" and 5000 × 0.4 gives "2,000.000000000000000000".
     */
    public void convertValue(Double amount) {

        // Tests the field text rather than the amount, so a lone "." (amount 0.0) shows
        // "0.000000000000000000" once a rate exists.
        if (editText_amount_input.getText().toString().equalsIgnoreCase("") || toEDP == null) {
            editText_amount_converted.setText("");
        } else {
            DecimalFormat convert = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
            convert.applyPattern("###,##0.000000000000000000");
            converted_value = String.valueOf(convert.format(amount * toEDP));
            Timber.d("toEDP: " + toEDP);
            Timber.d("converted_value: " + converted_value);
            editText_amount_converted.setText(String.valueOf(converted_value));
        }
    }

    /**
     * Common exit for back actions and failed balance or rate requests: opens EDCoinActivity and
     * finishes this screen.
     */
    public void loadEDCoinActivity() {
        Intent intent = new Intent(getContext(), EDCoinActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the back key on release and routes it to loadEDCoinActivity; other keys get the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                loadEDCoinActivity();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}

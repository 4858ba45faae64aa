/*
 * Lets the user enter a points amount, shows it converted at a cross-border rate fetched from a
 * server, and after a remote PIN check passes the amounts to a confirmation screen. onCreate binds
 * the views, builds two API clients and reads the starting balance from the intent. initGUI then
 * wires the listeners and calls initEDANumber, whose success starts the rate request, so the rate
 * is only requested from there once the account number is known. A text-change stream parses each
 * edit into amount_input and calls convertValue, which multiplies by rate_global and keeps the
 * formatted result for the slide check and the confirmation extras. Back navigation goes to a tip
 * screen or the coin screen, depending on a stored preference.
 */
package com.pribeno.loyaltyuser.view.activity.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.pribeno.loyaltyuser.view.activity.edcoin.EDCoinActivity;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TransferMainActivity extends BaseActivity {

    /**
     * Tag used by the Log calls in this class.
     */
    public static final String TAG = TransferMainActivity.class.getSimpleName();
    protected Dialog dialog_transferSelection;
    protected Dialog dialog_inputPIN;
    protected Dialog dialog_inputEDA;
    protected Dialog dialog_verifyIdentity;
    @BindView(R.id.activity_transfer_main_editText_edpoint_input)
    EditText editText_edpoint_input;
    @BindView(R.id.activity_transfer_main_linearLayout_amount_to_transfer)
    LinearLayout linearLayout_amount_to_transfer;
    @BindView(R.id.activity_transfer_main_relativeLayout_app_selection)
    RelativeLayout relativeLayout_app_selection;
    @BindView(R.id.activity_transfer_main_textView_app)
    TextView textView_app;
    @BindView(R.id.activity_transfer_main_textView_edpoint_balance)
    TextView textView_edpoint_balance;
    @BindView(R.id.activity_transfer_main_textView_transfer_rate_value)
    TextView textView_transfer_rate_value;
    @BindView(R.id.activity_transfer_main_textView_amount_to_transfer)
    TextView textView_amount_to_transfer;
    @BindView(R.id.activity_transfer_main_button_slide_to_transfer)
    SlideView button_slide_to_transfer;
    @BindView(R.id.activity_transfer_main_button_full_amount)
    Button button_full_amount;
    @BindView(R.id.activity_transfer_main_textView_country_code)
    TextView textView_country_code;
    @BindView(R.id.activity_transfer_main_imageView_flag_from)
    ImageView imageView_flag_from;
    @BindView(R.id.activity_transfer_main_imageView_flag_to)
    ImageView imageView_flag_to;
    @BindView(R.id.activity_transfer_main_layout_update)
    LinearLayout layout_update;
    private AppPreference preference;
    private Double rate_toDouble;
    private String rate;
    private String edpoints_value = "";
    private String transfer_app = "";
    private String account_name = "";
    private String edp_amount = "";
    /**
     * Account number taken from the customer-info response. It stays empty until that response
     * succeeds, and it is sent as it is in both the rate request and the confirmation extras.
     */
    private String eda_number_intent = "";
    private String custid_intent = "";
    private String rate_intent = "";
    private String available_edc_intent = "";
    /**
     * Converted amount formatted with grouping commas, such as "1,500.00". It stays empty until
     * convertValue runs with non-empty input, and the slide check rejects an empty value.
     */
    private String converted_amount_intent = "";
    private String company_code_CIS = "";
    /**
     * Balance from the KEY_AUTO_CONVERTED_EP extra. It is passed back out unchanged to the
     * confirmation and tip screens.
     */
    private String edpoints_balance = "";
    /**
     * Null until the first text-change emission; convertValue does nothing for null.
     */
    private Double amount_input;
    /**
     * The PIN OK button calls the validation API only while this is false; each failure path in
     * the PIN callbacks sets it to false.
     */
    private boolean isTransact = false;
    private StringBuilder pin_input;
    private ArrayList<EditText> mEditTextListPIN;
    private ApiInterface apiInterface, apiInterfaceCIS;
    /**
     * Starts at 0.0, so every converted amount reads 0.00 until a rate arrives, and the slide
     * check rejects that zero.
     */
    Double rate_global = 0.0;
    /**
     * Parallel to images_array: the index of a country code here is the index of its flag resource
     * there.
     */
    private String[] country_code_array;
    TypedArray images_array;
    /**
     * Holds the subscription to the amount field's text changes.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_main);
        ButterKnife.bind(this);
        preference = AppPreference.getInstance(this);
        // apiInterface serves only the rate request; apiInterfaceCIS serves the customer-info and
        // PIN calls.
        apiInterface = ApiClientEDCoin.getClient("").create(ApiInterface.class);
        apiInterfaceCIS = ApiClient.getClient().create(ApiInterface.class);
        transfer_app = "EDPOINTS App";
        country_code_array = getContext().getResources().getStringArray(R.array.array_country_code);
        images_array = getContext().getResources().obtainTypedArray(R.array.array_country_flag_icons);
        // Placeholders shown until a rate response and user input replace them.
        textView_transfer_rate_value.setText(getResources().getString(R.string.label_current_transfer_rate_value, "0.00"));
        textView_amount_to_transfer.setText(getResources().getString(R.string.label_amount_to_be_transferred, "0.00", "0.00"));
        // Kept hidden until a rate response shows it, which happens only when the wallet and home
        // countries differ.
        linearLayout_amount_to_transfer.setVisibility(View.GONE);
        setupToolBar(R.id.activity_transfer_main_toolbar);
        // initData must run before initGUI, because initGUI shows edpoints_balance.
        initData(savedInstanceState);
        initGUI();
    }

    private void initData(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // With no extras the balance is empty. If extras exist but lack the key, getString returns
        // null.
        if (extras == null) {
            edpoints_balance = "";
        } else {
            edpoints_balance = extras.getString("KEY_AUTO_CONVERTED_EP");
        }
    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        initPreviousActivity();
    }

    private void initGUI() {
        Log.d(TAG, "initGUI() triggered");
        // RxBinding's textChanges emits the current text when subscribed, so amount_input becomes
        // 0.0 right away.
        initUpdateAmountToBeTransferred();
        textView_country_code.setText("" + preference.getString("KEY_WALLET_COUNTRY_CODE", ""));
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
        decimalFormat.applyPattern("###,##0.00");
        decimalFormat.setGroupingSize(3);
        textView_edpoint_balance.setText(edpoints_balance);
        // Copies the shown balance text, grouping commas included; the text stream strips the
        // commas before it parses the number.
        button_full_amount.setOnClickListener(view -> {
            editText_edpoint_input.setText(textView_edpoint_balance.getText().toString());
            editText_edpoint_input.setSelection(editText_edpoint_input.length());

        });
        relativeLayout_app_selection.setOnClickListener(view -> {
        });
        // Rejects an empty input or converted amount, then any that parses to zero. With input
        // "1,000" and rate 0.5 the converted value "500.00" passes; input "0", or any input before
        // a rate arrives, gives zero and is rejected.
        button_slide_to_transfer.setOnFinishListener(() -> {
            if (editText_edpoint_input.getText().toString().equals("") || editText_edpoint_input.getText().toString().isEmpty() || converted_amount_intent.equals("") || converted_amount_intent.isEmpty()) {
                editText_edpoint_input.setError(getResources().getString(R.string.error_transfer_invalid_amount));
                editText_edpoint_input.requestFocus();
                button_slide_to_transfer.reset();
            } else {
                if (Double.valueOf(editText_edpoint_input.getText().toString().replace(",", "")) == 0 || Double.valueOf(converted_amount_intent.replace(",", "")) == 0) {
                    editText_edpoint_input.setError(getResources().getString(R.string.error_transfer_invalid_amount));
                    editText_edpoint_input.requestFocus();
                    button_slide_to_transfer.reset();
                } else {
                    // The slider is reset before the dialog opens so it is back at its start
                    // behind the dialog.
                    button_slide_to_transfer.reset();
                    initPinDialog();
                }

            }
        });
        layout_update.setOnClickListener(view -> {
            initAPIGetCrossBorderRate();
        });
        // Starts the chain: customer info first, then the rate request.
        initEDANumber();
    }

    /**
     * Builds the PIN dialog in the inherited dialog field, which the PIN response callback also
     * dismisses.
     */
    private void initPinDialog() {
        Timber.d("initPinDialog");
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_input);
        Button button_ok = dialog.findViewById(R.id.dialog_input_button_ok);
        Button button_cancel = dialog.findViewById(R.id.dialog_input_button_cancel);
        EditText editText_pin = dialog.findViewById(R.id.dialog_input_edittext);
        TextView textView_message = dialog.findViewById(R.id.dialog_input_textview_message);
        // Numeric entry with the digits masked.
        editText_pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        textView_message.setText(getResources().getString(R.string.dialog_insert_pin));
        button_ok.setText(getResources().getString(R.string.button_proceed));
        button_ok.setOnClickListener(view -> {
            // Fewer than 4 digits only shows a toast, and the dialog stays open.
            if (editText_pin.getText().length() < 4) {
                Toast.makeText(getContext(), getResources().getString(R.string.error_invalid_pin), Toast.LENGTH_SHORT).show();
            } else {
                if (!isTransact) {
                    initValidatePinAPI(editText_pin.getText().toString());
                    button_slide_to_transfer.reset();
                    // Dismissing here also fires the dismiss listener below, which resets the
                    // slider a second time.
                    dialog.dismiss();
                }
            }
        });
        button_cancel.setOnClickListener(view -> {
            button_slide_to_transfer.reset();
            dialog.dismiss();
        });
        // Every way the dialog closes, including the cancel button, returns the slider to its
        // start.
        dialog.setOnDismissListener(dialogInterface -> {
            button_slide_to_transfer.reset();
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sends the customer ID, a key, the current Unix timestamp and a hash of the PIN. Only a
     * "success" status moves on to the confirmation screen.
     */
    private void initValidatePinAPI(String pin) {
        Timber.d("validatePin");
        showProgress();
        String custID = preference.getString("KEY_CUSID");
        Call<ResponseBody> call = apiInterfaceCIS.validatePinCoin("Solucis:apiValidatePinCoin", custID, AppUtility.getVCKeyED2E(),
                String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getHash(pin));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                String response_success, message;
                // Retrofit gives a null body for a non-2xx response, so the user sees a connection
                // error.
                if (response.body() == null) {
                    isTransact = false;
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    try {
                        String result = Objects.requireNonNull(response.body()).string();
                        Timber.d("onResponse:" + response.code() + " " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        response_success = (String) jsonObject.get("status");
                        if (response_success.equals("success")) {
                            hideProgress();
                            // Starts the confirmation screen and finishes this one; the dismiss
                            // and reset below still run afterwards.
                            initConfirmationScreeen();
                        } else {
                            isTransact = false;
                            hideProgress();
                            message = (String) jsonObject.get("message");
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException | JSONException e) {
                        isTransact = false;
                        hideProgress();
                        e.printStackTrace();
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // The OK handler already dismissed this dialog, so this mainly covers a dialog
                    // still showing.
                    if (dialog != null)
                        dialog.dismiss();

                    button_slide_to_transfer.reset();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> p1, Throwable t) {
                isTransact = false;
                // A timeout shows a toast; any other failure is only logged, and the progress
                // indicator is hidden in both cases.
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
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
     * Source amounts are sent with commas stripped, but the converted amount keeps them. With
     * input "1,000" at rate 1.5, KEY_EDP_AMOUNT_FROM is "1000" and KEY_EDP_AMOUNT_TO is
     * "1,500.00".
     */
    private void initConfirmationScreeen() {
        Intent intent = new Intent(getContext(), TransferConfirmationActivity.class);
        intent.putExtra("KEY_TRANSFER_APP", transfer_app);
        intent.putExtra("KEY_EDA_NUMBER", eda_number_intent);
        intent.putExtra("KEY_EDP_AMOUNT_FROM", editText_edpoint_input.getText().toString().trim().replace(",", ""));
        intent.putExtra("KEY_EDP_AMOUNT_TO", converted_amount_intent);
        intent.putExtra("KEY_AVAILABLE_EDP", textView_edpoint_balance.getText().toString().trim().replace(",", ""));
        intent.putExtra("KEY_AUTO_CONVERTED_EP", edpoints_balance);
        // The raw Double as text, such as "1.5", not the two-decimal form shown on screen.
        intent.putExtra("KEY_RATE", String.valueOf(rate_global));
        startActivity(intent);
        finish();
    }

    /**
     * Fetches customer info and, on success, stores the account number and chains the rate
     * request. A non-success status or a JSON error stops the chain, and the update layout can
     * then request the rate by hand.
     */
    private void initEDANumber() {
        String custID = preference.getString("KEY_CUSID");
        Call<ResponseBody> call = apiInterfaceCIS.mainCustInfo("Solucis:apiCustInfoV2", custID, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                // A non-2xx response gives a null body here, so only an error toast appears.
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        String response_success = (String) jsonObject.get("status");
                        if (response_success.equals("success")) {
                            eda_number_intent = jsonObject.getString("eda");
                            initAPIGetCrossBorderRate();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> p1, Throwable t) {
                // SocketTimeoutException and ConnectException are both IOExceptions, so network
                // failures end here with a toast.
                if (t instanceof IOException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    Timber.d("onFailure:");
                    t.printStackTrace();
                    // Any failure other than a network one (a timeout or no connection) calls this
                    // method again straight away, with no delay or count.
                    initEDANumber();
                }

            }
        });

    }

    /**
     * Requests the rate for the wallet country code and the account number. When called from the
     * update layout before customer info returns, the account number is still empty.
     */
    private void initAPIGetCrossBorderRate() {
        Timber.d(TAG, "initAPIGetCrossBorderRate() triggered");
        showProgress();
        Call<ResponseBody> call = apiInterface.getCrossBorderRate(preference.getString("KEY_WALLET_COUNTRY_CODE", ""), eda_number_intent, AppUtility.getHash("YOUR_CONVERSION_SECRET"));
        Log.i(TAG, "Data: " + preference.getString("KEY_WALLET_COUNTRY_CODE", "") + " | " + eda_number_intent);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideProgress();
                Log.i(TAG, "onResponse: " + response.toString());
                Log.i(TAG, "Raw Url:" + response.raw().request().url());
                if (response.body() == null) {
                    hideProgress();
                    showToast(String.valueOf(response.code()));
                } else {
                    try {
                        hideProgress();
                        String result = response.body().string();
                        String message;
                        Log.i(TAG, "Response Body: " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        String response_success = (String) jsonObject.get("status");
                        if (response_success.equals("success")) {
                            DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
                            decimalFormat.applyPattern("###,##0.00");
                            // A missing or non-numeric rate throws JSONException, and the outer
                            // catch then shows the HTTP code.
                            Double rate = jsonObject.getDouble("rate");

                            // convertValue reads rate_global; the amount already typed is
                            // converted again at the new rate.
                            rate_global = rate;
                            convertValue(amount_input);
                            // position of the wallet country in the flag list (array length when not found)
                            int count = 0;
                            for (String data : country_code_array) {
                                if (preference.getString("KEY_WALLET_COUNTRY_CODE").equalsIgnoreCase(data)) {
                                    break;
                                }
                                count++;
                            }
                            imageView_flag_from.setImageResource(images_array.getResourceId(count, -1));
                            count = 0;
                            for (String data : country_code_array) {
                                if (preference.getString("KEY_COUNTRY_CODE").equalsIgnoreCase(data)) {
                                    break;
                                }
                                count++;
                            }
                            imageView_flag_to.setImageResource(images_array.getResourceId(count, -1));
                            // The rate is shown to two decimals, so a rate of 0.0456 displays as
                            // "0.05", while rate_global keeps the full value.
                            textView_transfer_rate_value.setText(getResources().getString(R.string.label_current_transfer_rate_value, "" + decimalFormat.format(rate)));
                            // Equal codes, ignoring case, hide the converted-amount section.
                            if (preference.getString("KEY_WALLET_COUNTRY_CODE").equalsIgnoreCase(preference.getString("KEY_COUNTRY_CODE"))) {
                                linearLayout_amount_to_transfer.setVisibility(View.GONE);
                            } else {
                                linearLayout_amount_to_transfer.setVisibility(View.VISIBLE);
                            }
                        } else if (response_success.equals("fail")) {
                            // A "fail" status shows the server message with its error code, such
                            // as "Expired (E12)".
                            String error_code = (String) jsonObject.get("error_code");
                            JSONArray jsonArray;
                            try {
                                message = (String) jsonObject.get("message");
                                showToast(message + " (" + error_code + ")");
                            } catch (JSONException | IllegalArgumentException | ClassCastException e) {
                                // the message may come as an array; show its first entry
                                jsonArray = jsonObject.getJSONArray("message");

                                String array_message = jsonArray.toString().replace("[", "").replace("\"", "").replace("]", "").trim();

                                String[] sep_message = array_message.split(",");
                                // split always returns at least one element, so this branch always
                                // runs, even for an empty array.
                                if (sep_message.length > 0) {
                                    message = sep_message[0];
                                    Log.i(TAG, "Message Array: " + message);
                                    showToast(message + " (" + error_code + ")");
                                }
                            }
                        } else {
                            hideProgress();
                            showToast(String.valueOf(response.code()));
                        }
                    } catch (JSONException | IOException e) {
                        hideProgress();
                        e.printStackTrace();
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        e.printStackTrace(pw);
                        hideProgress();
                        showToast(String.valueOf(response.code()));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Both branches show the exception message; the second one also logs it.
                if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
                    hideProgress();
                    showToast(String.valueOf(t.getMessage()));
                } else {
                    hideProgress();
                    Log.i(TAG, "onFailure: " + t.getMessage());
                    t.printStackTrace();
                    showToast(String.valueOf(t.getMessage()));
                }
            }
        });
    }

    /**
     * Each edit of the amount field is mapped to an emptiness flag, then parsed into amount_input
     * and converted.
     */
    private void initUpdateAmountToBeTransferred() {
        Observable<CharSequence> source = RxTextView.textChanges(editText_edpoint_input);
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
        decimalFormat.applyPattern("###,##0.00");
        disposables.add(source.map(sequence -> (sequence.length() == 0)).subscribe(isEmpty -> {
            if (!isEmpty) {
                // A lone "." would not parse, so it counts as 0.0.
                if (editText_edpoint_input.getText().toString().trim().equalsIgnoreCase(".")) {
                    amount_input = Double.valueOf("0.00");
                } else {

                    // Grouping commas are removed before parsing, so "1,234.5" becomes 1234.5.
                    amount_input = Double.valueOf(editText_edpoint_input.getText().toString().trim().replace(",", ""));

                }

                convertValue(amount_input);
            } else {
                // Clearing the field resets the amount to 0.0, and convertValue then shows 0.00
                // for both values.
                amount_input = 0.00;
                convertValue(amount_input);
            }

        }));
    }

    /**
     * Public entry used both by the text stream and by the rate response when a new rate arrives.
     */
    public void convertValue(Double amount_receive) {
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
        decimalFormat.applyPattern("###,##0.00");
        if (amount_receive != null) {

            // With an empty field the amount is shown on both sides, the rate is not applied, and
            // converted_amount_intent keeps its previous value; the slide check still rejects the
            // empty input.
            if (editText_edpoint_input.getText().toString().equalsIgnoreCase("")) {
                textView_amount_to_transfer.setText(getResources().getString(R.string.label_amount_to_be_transferred, "" + decimalFormat.format(amount_receive), "" + decimalFormat.format(amount_receive)));
            } else {
                // With amount 1234.5 and rate 0.5 this gives 617.25, stored as "617.25"; with
                // amount 2000 and rate 1.5 it gives "3,000.00".
                Double converted_amount = amount_receive * rate_global;
                converted_amount_intent = decimalFormat.format(converted_amount);
                textView_amount_to_transfer.setText(getResources().getString(R.string.label_amount_to_be_transferred, "" + decimalFormat.format(amount_receive), "" + decimalFormat.format(converted_amount)));
            }
        }
    }

    /**
     * The tip screen is the default when the preference is unset. Each route finishes this
     * activity, so back never returns to it.
     */
    private void initPreviousActivity() {
        // Only the tip route passes the balance along.
        if (preference.getString("KEY_ENABLE_TIP_TRANSFER", "true").equalsIgnoreCase("true")) {
            Intent intent = new Intent(getContext(), TransferTipActivity.class);
            intent.putExtra("KEY_AUTO_CONVERTED_EP", edpoints_balance);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(getContext(), EDCoinActivity.class));
            finish();
        }
    }

    /**
     * Back is handled on key release and consumed by returning true; other keys take the default
     * handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        initPreviousActivity();
        return true;
    }
}

/*
 * Handles paying for a massage chair session: it takes a merchant ID and device ID from the
 * launching intent or saved state, asks the server whether the chair is free and, if so, loads the
 * merchant's name and email. After the user taps proceed, picks one of three durations and
 * completes the slide control, a PIN dialog opens. The PIN goes to a validation call, and the
 * transaction number it returns feeds the payment call. A successful payment opens
 * TransactionSuccessActivity and closes this screen. amount and time are set by the slide listener
 * and read again by the payment call, email and the shown merchant name come from the profile load
 * and are forwarded on success, and dialog is kept so the validation callback can close it.
 */
package com.pribeno.loyaltyuser.view.activity.transaction.initialize;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.CustomerProfile;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.ui.slideview.SlideView;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TransactionMassageChairActivity extends BaseActivity {
    /**
     * Tag for the single Log.d call in onCreate; all other logging goes through Timber.
     */
    private static final String TAG = TransactionMassageChairActivity.class.getSimpleName();
    @BindView(R.id.activity_massage_chair_button_slide_to_pay)
    SlideView button_slide;
    @BindView(R.id.activity_massage_chair_button_cancel)
    Button button_abort;
    @BindView(R.id.activity_massage_chair_button_choose_another)
    Button button_choose_another;
    @BindView(R.id.activity_massage_chair_button_ok)
    Button button_proceed;
    @BindView(R.id.activity_massage_chair_layout_profile)
    LinearLayout layout_profile;
    @BindView(R.id.activity_massage_chair_layout_transaction_field)
    LinearLayout layout_transaction_field;
    @BindView(R.id.activity_massage_chair_radio_button_6_mins)
    RadioButton radioButton_6mins;
    @BindView(R.id.activity_massage_chair_radio_button_18_mins)
    RadioButton radioButton_18mins;
    @BindView(R.id.activity_massage_chair_radio_button_40_mins)
    RadioButton radioButton_40mins;
    @BindView(R.id.activity_massage_chair_textview_available)
    TextView textView_available;
    @BindView(R.id.activity_massage_chair_textview_name)
    TextView textView_name;
    @BindView(R.id.activity_massage_chair_textview_not_available)
    TextView textView_not_available;
    @BindView(R.id.activity_massage_chair_textview_qr_code)
    TextView textView_qr;
    /**
     * Prices for the 6, 18 and 40 minute options, kept as strings because they are sent as is in
     * the validation and payment calls and compared with equals in initTransaction to pick the
     * duration label.
     */
    private static String amount_20 = "20";
    private static String amount_50 = "50";
    private static String amount_100 = "100";
    /**
     * Durations paired with those prices, each equal to the option's minutes times 60: 6 gives
     * 360, 18 gives 1080, 40 gives 2400. The chosen one is sent as a string in the payment call.
     */
    private static int time_20 = 360;
    private static int time_50 = 1080;
    private static int time_100 = 2400;
    private ApiInterface apiService;
    private AppPreference preference;
    /**
     * amount starts as "0", and "0" is the check that no option was chosen. merchantid and
     * deviceID are set by initLoadType; email stays null until the profile load succeeds and is
     * forwarded to the success screen as it is.
     */
    private String amount = "0", merchantid, deviceID, email;
    private int time = 0;
    /**
     * Held in a field so the validation callback can dismiss the PIN dialog once the server
     * answers.
     */
    private Dialog dialog;

    @SuppressLint("LogNotTimber")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_massage_chair);

        // The @BindView fields must be bound before initGUI or any callback touches them.
        ButterKnife.bind(this);
        Log.d(TAG, "onCreate");
        setupToolBar(R.id.activity_massage_chair_toolbar);
        preference = AppPreference.getInstance(this);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        // Must run before getMassageChairStatus and initGUI, because both read deviceID.
        initLoadType(savedInstanceState);
        // enqueue returns at once, so initGUI below wires the listeners while the status request
        // is still pending; the availability views are set later from its callback.
        getMassageChairStatus();
        initGUI();
    }

    private void initGUI() {
        textView_qr.setText(getResources().getString(R.string.label_massage_chair_qr, deviceID));
        // Runs when the slide control completes. The checked option sets amount and time, for
        // example 18 mins gives "50" and 1080. With no option checked, amount keeps its previous
        // value, "0" on a fresh screen, so the slider is reset with an error toast instead of
        // opening the PIN dialog.
        button_slide.setOnFinishListener(() -> {
            if (radioButton_6mins.isChecked()) {
                amount = amount_20;
                time = time_20;
            }
            if (radioButton_18mins.isChecked()) {
                amount = amount_50;
                time = time_50;
            }
            if (radioButton_40mins.isChecked()) {
                amount = amount_100;
                time = time_100;
            }

            if (!amount.equals("0")) {
                initPinDialog();
            } else {
                button_slide.reset();
                showToast(getResources().getString(R.string.error_invalid_amount));
            }
        });

        // Once the chair is reported free, proceed swaps the merchant profile for the duration
        // options and the slide control.
        button_proceed.setOnClickListener(view -> {
            layout_profile.setVisibility(View.GONE);
            layout_transaction_field.setVisibility(View.VISIBLE);
            button_proceed.setVisibility(View.GONE);
            button_slide.setVisibility(View.VISIBLE);
        });

        // Both cancel and choose another just close this screen.
        button_abort.setOnClickListener(view -> {
            finish();
        });

        button_choose_another.setOnClickListener(view -> {
            finish();
        });

        // The three options act as one group by hand: when one becomes checked it unchecks the
        // other two. Unchecking fires the others' listeners with isChecked false, which do
        // nothing, so no loop arises. For example, checking 18 mins clears 6 and 40.
        radioButton_6mins.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                radioButton_18mins.setChecked(false);
                radioButton_40mins.setChecked(false);
            }
        });

        radioButton_18mins.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                radioButton_6mins.setChecked(false);
                radioButton_40mins.setChecked(false);
            }
        });

        radioButton_40mins.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                radioButton_6mins.setChecked(false);
                radioButton_18mins.setChecked(false);
            }
        });
    }

    @Override
    protected void onToolbarBackPress() {
        // The base class handles the toolbar back press first, then the screen closes.
        super.onToolbarBackPress();
        finish();
    }

    /**
     * On a fresh start both IDs come from the intent extras and stay null when there are none;
     * after recreation they come from the bundle written by onSaveInstanceState, read with
     * getSerializable to match its putSerializable calls. The KEY_TRANS_CUSTID key carries the
     * merchant ID.
     */
    private void initLoadType(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                merchantid = null;
                deviceID = null;
            } else {
                merchantid = extras.getString("KEY_TRANS_CUSTID");
                deviceID = extras.getString("KEY_TRANS_DEVICEID");
            }
        } else {
            merchantid = (String) savedInstanceState
                    .getSerializable("KEY_TRANS_CUSTID");
            deviceID = (String) savedInstanceState
                    .getSerializable("KEY_TRANS_DEVICEID");
        }
    }

    /** Keeps both IDs under the keys initLoadType reads them from after recreation. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("KEY_TRANS_CUSTID", merchantid);
        outState.putSerializable("KEY_TRANS_DEVICEID", deviceID);
    }

    /**
     * Toggles two pairs of views: when unavailable, choose another and the not-available text show
     * while proceed and the available text hide; when available, the reverse, so proceed can lead
     * on to the slide control.
     */
    private void isChairAvailable(boolean isAvailable) {
        if (!isAvailable) {
            button_choose_another.setVisibility(View.VISIBLE);
            textView_not_available.setVisibility(View.VISIBLE);
            button_proceed.setVisibility(View.GONE);
            textView_available.setVisibility(View.GONE);
        } else {
            button_choose_another.setVisibility(View.GONE);
            textView_not_available.setVisibility(View.GONE);
            button_proceed.setVisibility(View.VISIBLE);
            textView_available.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the profile for merchantid, filling the name on screen and the email field, both later
     * forwarded to the success screen. A null body or any network failure also marks the chair
     * unavailable. A parse error shows its message in a toast, and a status other than success
     * only hides the progress indicator.
     */
    private void initLoadAccountInfo() {
        showProgress();
        apiService.mainCustInfo("Solucis:apiMerchantProfile",
                merchantid,
                String.valueOf(AppUtility.unixTimeStamp()),
                AppUtility.getVCKeyED2E()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    isChairAvailable(false);
                    return;
                }
                try {
                    String jsonString = Objects.requireNonNull(response.body()).string();
                    Timber.d("onResponse:" + response.code() + " " + jsonString);
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = (String) jsonObj.get("status");
                    if (status.equals("success")) {
                        // The same JSON text is parsed twice: once with JSONObject to read status,
                        // then with Gson into CustomerProfile for the fields.
                        CustomerProfile customerProfile = new Gson().fromJson(jsonString, CustomerProfile.class);
                        Timber.d("CustomerInfo:" + customerProfile.getName() + " " + customerProfile.getEda());
                        email = customerProfile.getEmail();
                        textView_name.setText(customerProfile.getName());
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.d("initLoadAccountInfo onFailure:");
                // A timeout shows the generic connection error, while any other failure shows the
                // throwable's own message; both end with the chair marked unavailable.
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    isChairAvailable(false);
                    return;
                }
                t.printStackTrace();
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                hideProgress();
                isChairAvailable(false);
            }
        });
    }

    /**
     * Asks whether the chair is free, sending the stored customer ID and the part of deviceID
     * after its first 13 characters. On the available branch progress is not hidden here, because
     * initLoadAccountInfo shows it again and hides it when its own answer arrives. A null body
     * hides progress without touching the availability views; a parse error or network failure
     * marks the chair unavailable.
     */
    private void getMassageChairStatus() {
        showProgress();
        String custID = preference.getString("KEY_CUSID");

        apiService.massageChairStatus("Solucis:apiGetMassageChairStatus",
                custID,
                deviceID.substring(13),
                AppUtility.getVCKeyED2E(),
                String.valueOf(AppUtility.unixTimeStamp())).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Timber.d("url():" + response.raw().request().url());
                        if (response.body() == null) {
                            showToast(getResources().getString(R.string.error_connection));
                            hideProgress();
                            return;
                        }
                        try {
                            String jsonString = Objects.requireNonNull(response.body()).string();
                            Timber.d("onResponse:" + response.code() + " " + jsonString);

                            JSONObject jsonObj = new JSONObject(jsonString);
                            String status = (String) jsonObj.get("status");
                            int chair_error_code = (int) jsonObj.get("chair_error_code");
                            // This endpoint reports success as "successful", not the "success"
                            // checked by the other calls here. Both conditions must hold: status
                            // "successful" with chair_error_code 3 is still treated as
                            // unavailable.
                            if (!status.equals("successful") || chair_error_code != 0) {
                                hideProgress();
                                isChairAvailable(false);
                            } else {
                                isChairAvailable(true);
                                initLoadAccountInfo();
                            }
                        } catch (JSONException | IOException e) {
                            isChairAvailable(false);
                            e.printStackTrace();
                            hideProgress();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (t instanceof SocketTimeoutException) {
                            showToast(getResources().getString(R.string.error_connection));
                            hideProgress();
                            isChairAvailable(false);
                        } else {
                            Timber.d("getMassageChairStatus onFailure:");
                            showToast(getResources().getString(R.string.error_connection));
                            hideProgress();
                            isChairAvailable(false);
                            t.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Performs the payment with the transaction number from validation, the selected amount and
     * time, the merchant ID and the chair part of deviceID. On status success it plays a sound,
     * opens TransactionSuccessActivity and finishes this screen; otherwise it toasts the server's
     * message and error code. Connection failures only toast and hide progress, leaving the screen
     * open.
     */
    private void initTransaction(String transactionID) {
        showProgress();
        String custID = preference.getString("KEY_CUSID");

        apiService.massageTransaction("Solucis:apiCustUpdatePointChair",
                custID,
                AppUtility.getVCKeyED2E(),
                String.valueOf(AppUtility.unixTimeStamp()),
                merchantid,
                transactionID,
                amount,
                deviceID.substring(13),
                String.valueOf(time)).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Timber.d("url():" + response.raw().request().url());
                        if (response.body() == null) {
                            showToast(getResources().getString(R.string.error_connection));
                            hideProgress();
                            return;
                        }
                        try {
                            String jsonString = Objects.requireNonNull(response.body()).string();
                            Timber.d("onResponse:" + response.code() + " " + jsonString);

                            JSONObject jsonObj = new JSONObject(jsonString);
                            String status = (String) jsonObj.get("status");
                            if (status.equals("success")) {
                                AppUtility.playBeep(getContext(), "transaction.mp3");
                                Intent intent = new Intent(getContext(), TransactionSuccessActivity.class);
                                // Takes the text in textView_name, which initLoadAccountInfo
                                // filled from the profile.
                                intent.putExtra("KEY_MERCHANT", textView_name.getText().toString());
                                // Points earned are one hundredth of the amount: 20 gives 0.2, 50
                                // gives 0.5, 100 gives 1.0. Because transactionAmount is a double,
                                // KEY_TRANSACTION_AMOUNT is sent as "50.0" rather than "50".
                                double transactionAmount = Double.valueOf(amount);
                                float earnedPoint = (float) (transactionAmount / 100.00);
                                // Maps the price back to its duration label: "20" gives the 6
                                // minute label, "50" the 18 minute label, and any other amount
                                // falls through to the 40 minute label.
                                String time_duration = amount.equals(amount_20) ? getResources().getString(R.string.label_massage_chair_6_mins) :
                                        amount.equals(amount_50) ? getResources().getString(R.string.label_massage_chair_18_mins) : getResources().getString(R.string.label_massage_chair_40_mins);

                                intent.putExtra("KEY_TRANSACTION_ID", transactionID);
                                intent.putExtra("KEY_TRANSACTION_AMOUNT", String.valueOf(transactionAmount));
                                intent.putExtra("KEY_LOYALTY_EARNED", String.valueOf(earnedPoint));
                                // The description combines the chair part of deviceID with that
                                // duration label.
                                intent.putExtra("KEY_DESCRIPTION", getResources().getString(R.string.label_massage_chair_description, deviceID.substring(13), time_duration));
                                intent.putExtra("KEY_MERCHANT_ID", merchantid);
                                // the first 13 characters of the device ID hold the EDA, the rest the chair
                                intent.putExtra("KEY_EDA", deviceID.substring(0, 13));
                                intent.putExtra("KEY_EMAIL", email);
                                startActivity(intent);
                                hideProgress();
                                // finish runs after startActivity, so going back from the success
                                // screen does not return to this payment screen.
                                finish();
                            } else {
                                hideProgress();
                                String errorMessage = (String) jsonObj.get("message");
                                String errorCode = (String) jsonObj.get("errorcode");
                                Toast.makeText(getContext(), getResources().getString(R.string.label_error_code, errorMessage, errorCode), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            hideProgress();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (t instanceof SocketTimeoutException) {
                            showToast(getResources().getString(R.string.error_connection));
                            hideProgress();
                        } else {
                            showToast(getResources().getString(R.string.error_connection));
                            hideProgress();
                            Timber.d("initTransaction onFailure:");
                            t.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds a PIN prompt from the dialog_input layout with an untitled, transparent window and
     * numeric password input. OK sends the PIN with the current amount to validateTransaction, and
     * cancel resets the slider and dismisses the dialog. Touches outside the dialog do not close
     * it.
     */
    private void initPinDialog() {
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_input);
        Button dialog_ok = dialog.findViewById(R.id.dialog_input_button_ok);
        Button dialog_cancel = dialog.findViewById(R.id.dialog_input_button_cancel);
        EditText dialog_edittext = dialog.findViewById(R.id.dialog_input_edittext);
        TextView dialog_textView = dialog.findViewById(R.id.dialog_input_textview_message);
        // The password variation hides the digits as they are typed.
        dialog_edittext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        dialog_textView.setText(getResources().getString(R.string.dialog_insert_pin));
        dialog_ok.setText(getResources().getString(R.string.button_proceed));
        dialog_ok.setOnClickListener(view -> {
            // An entry shorter than 4 characters is rejected with a toast and the dialog stays
            // open; no upper length is enforced here.
            if (dialog_edittext.getText().length()<4){
                Toast.makeText(getContext(),getResources().getString(R.string.error_invalid_pin),Toast.LENGTH_SHORT).show();
            }else {
                validateTransaction(dialog_edittext.getText().toString(), amount);
            }
        });
        dialog_cancel.setOnClickListener(view -> {
            button_slide.reset();
            dialog.dismiss();
        });

        // Also covers dismissals not made by the cancel button, such as the one in the validation
        // callback, so the slider returns to its start whenever the dialog closes.
        dialog.setOnDismissListener(dialogInterface -> button_slide.reset());

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void getTransactionID() {
        showProgress();
        String custID = preference.getString("KEY_CUSID");

        apiService.mainCustInfo("Solucis:apiGetTransNo",
                custID,
                String.valueOf(AppUtility.unixTimeStamp()),
                AppUtility.getVCKeyED2E()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }
                try {
                    String jsonString = Objects.requireNonNull(response.body()).string();
                    Timber.d("onResponse:" + response.code() + " " + jsonString);
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = (String) jsonObj.get("status");
                    if (status.equals("success")) {
                        String transactionID = (String) jsonObj.get("TrackingNo");
                        initTransaction(transactionID);
                    } else {
                        hideProgress();
                        String message = (String) jsonObj.get("message");
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    Timber.d("getTransactionID onFailure:");
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks the PIN and amount for this merchant before paying; the PIN is sent as
     * AppUtility.getHash(pin), not as typed. A success status supplies new_transaction_no, which
     * goes straight to initTransaction; otherwise the server's message is toasted. A null body or
     * network failure hides progress but leaves the dialog open and the slider as it is.
     */
    private void validateTransaction(String pin, String amount) {
        showProgress();
        String custID = preference.getString("KEY_CUSID");
        apiService.validateTransaction("Solucis:apiValidateTransaction",
                custID,
                merchantid,
                AppUtility.getHash(pin),
                amount,
                AppUtility.getVCKeyED2E(),
                String.valueOf(AppUtility.unixTimeStamp())).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Timber.d("url():" + response.raw().request().url());
                        if (response.body() == null) {
                            showToast(getResources().getString(R.string.error_connection));
                            hideProgress();
                            return;
                        }
                        try {
                            String jsonString = Objects.requireNonNull(response.body()).string();
                            Timber.d("onResponse:" + response.code() + " " + jsonString);
                            JSONObject jsonObj = new JSONObject(jsonString);
                            String status = (String) jsonObj.get("status");
                            if (status.equals("success")) {
                                String transactionID = (String) jsonObj.get("new_transaction_no");
                                // initTransaction shows progress itself, so it is not hidden on
                                // this branch.
                                initTransaction(transactionID);
                            } else {
                                hideProgress();
                                String message = (String) jsonObj.get("message");
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException | IOException e) {
                            hideProgress();
                            e.printStackTrace();
                        }
                        // Runs for every response with a body, whatever its status, even while the
                        // payment call is still pending; after a rejected PIN the dialog is closed
                        // and the user has to slide again to retry.
                        if (dialog != null)
                            dialog.dismiss();
                        button_slide.reset();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (t instanceof SocketTimeoutException) {
                            showToast(getResources().getString(R.string.error_connection));
                            hideProgress();
                        } else {
                            showToast(getResources().getString(R.string.error_connection));
                            hideProgress();
                            Timber.d("validateTransaction onFailure:");
                            t.printStackTrace();
                        }
                    }
                });
    }
}

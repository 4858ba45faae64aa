/*
 * Runs a customer's payment to one merchant. It reads the merchant id, an optional preset amount
 * and description, and a scan-process flag from the launching intent or from saved state, then
 * fetches the merchant profile to show its name and picture. The proceed button swaps the profile
 * panel for the amount fields and a slide control, and finishing the slide opens a PIN dialog. An
 * accepted PIN sends a validation request, which on success chains into either a point-update
 * request or a cash-bill request; a successful final step opens the success screen and closes this
 * one. The shared isTransact flag blocks a second validation while a chain is running, and it is
 * cleared when a request fails on the network, fails to parse, or when the final step succeeds.
 */
package com.pribeno.loyaltyuser.view.activity.transaction.initialize;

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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.CustomerProfile;
import com.pribeno.loyaltyuser.presenter.imageLoader.LoadImageContract;
import com.pribeno.loyaltyuser.presenter.imageLoader.LoadImagePresenter;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.ui.imageview.CircleImageView;
import com.pribeno.loyaltyuser.ui.slideview.SlideView;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.pribeno.loyaltyuser.util.ThousandTextWatcher;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketTimeoutException;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TransactionActivity extends BaseActivity implements LoadImageContract {
    private static final String TAG = TransactionActivity.class.getSimpleName();
    @BindView(R.id.activity_transaction_button_slide_to_pay)
    SlideView button_slide;
    @BindView(R.id.activity_transaction_button_ok)
    Button button_proceed;
    @BindView(R.id.activity_transaction_button_cancel)
    Button button_abort;
    @BindView(R.id.activity_transaction_imageview_profile)
    CircleImageView imageView_profile;
    @BindView(R.id.activity_transaction_textview_name)
    TextView textView_name;
    @BindView(R.id.activity_transaction_progress)
    ProgressBar progressbar_profile;
    @BindView(R.id.activity_transaction_layout_profile)
    LinearLayout layout_profile;
    @BindView(R.id.activity_transaction_layout_transaction_field)
    LinearLayout layout_transaction_field;
    @BindView(R.id.activity_transaction_editText_amount)
    EditText editText_amount;
    @BindView(R.id.activity_transaction_editText_description)
    EditText editText_description;
    /**
     * The PIN dialog most recently built by initPinDialog; validateTransaction's response
     * dismisses it through this field.
     */
    private Dialog dialog;
    /**
     * Merchant id taken from the KEY_TRANS_CUSTID extra; it is sent with the profile, validation
     * and point-update requests and passed on to the success screen.
     */
    private String merchantid;
    /**
     * Preset amount and description; when the amount is non-empty, initGUI copies both into the
     * input fields and locks them.
     */
    private String amount;
    private String description;
    private AppPreference preference;
    private ApiInterface apiService;
    private LoadImagePresenter imageLoader;
    /**
     * eda and email come from the merchant profile response and are only forwarded to the success
     * screen; they stay null if the profile did not load.
     */
    private String eda;
    private String email;
    /**
     * Only its nullness is used: null sends a validated transaction to initTransaction, and any
     * other value sends it to initTransactionCSB.
     */
    private String scan_process;
    /**
     * True from the moment a PIN is submitted until the request chain ends, so repeated taps on
     * the dialog's OK button start only one validation.
     */
    private boolean isTransact=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        ButterKnife.bind(this);
        imageLoader = new LoadImagePresenter(this);
        setupToolBar(R.id.activity_transaction_toolbar);
        preference = AppPreference.getInstance(TransactionActivity.this);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        // initLoadType must run before initLoadAccountInfo, which sends merchantid, and before
        // initGUI, which reads amount; the views are already bound at this point, so the profile
        // callback can write to them.
        initLoadType(savedInstanceState);
        initLoadAccountInfo();
        initGUI();
    }

    /**
     * Wires the input screen: a finished slide leads to the PIN dialog, proceed reveals the
     * payment fields, and abort closes the activity.
     */
    private void initGUI() {
        Log.d(TAG, "initGUI");
        // The amount field can therefore hold commas, which is why every later read of it strips
        // ',' before the value is sent or parsed.
        editText_amount.addTextChangedListener(new ThousandTextWatcher(editText_amount));
        button_slide.setOnFinishListener(() -> {
            // Only an empty field is rejected here; resetting the slide lets the user swipe again
            // once an amount is entered.
            if (!editText_amount.getText().toString().equals("")) {
                initPinDialog();
            } else {
                button_slide.reset();
                showToast(getResources().getString(R.string.error_invalid_amount));
            }
        });
        button_proceed.setOnClickListener(view -> {
            layout_profile.setVisibility(View.GONE);
            layout_transaction_field.setVisibility(View.VISIBLE);
            button_proceed.setVisibility(View.GONE);
            button_slide.setVisibility(View.VISIBLE);
        });
        button_abort.setOnClickListener(view -> finish());
        // A preset amount, for example one passed in by the caller, locks both fields so the user
        // can only confirm the given values.
        if(amount!=null &&!amount.equals("")) {
            editText_amount.setText(amount);
            editText_amount.setEnabled(false);
            editText_description.setText(description);
            editText_description.setEnabled(false);
        }
    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        finish();
    }

    /**
     * Saved state takes precedence over the intent, so a recreated activity keeps its original
     * values. On first creation with no extras at all, every value stays null, which also selects
     * the initTransaction path.
     */
    private void initLoadType(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                merchantid = null;
                amount = null;
                description = null;
                scan_process = null;
            } else {
                merchantid = extras.getString("KEY_TRANS_CUSTID");
                amount = extras.getString("KEY_TRANSACTION_AMOUNT");
                description = extras.getString("KEY_DESCRIPTION");
                scan_process = extras.getString("KEY_SCAN_PROCESS");
            }

        } else {
            merchantid = (String) savedInstanceState.getSerializable("KEY_TRANS_CUSTID");
            amount = (String) savedInstanceState.getSerializable("KEY_TRANSACTION_AMOUNT");
            description = (String) savedInstanceState.getSerializable("KEY_DESCRIPTION");
            scan_process = (String) savedInstanceState.getSerializable("KEY_SCAN_PROCESS");
        }
    }

    /** Keeps the values initLoadType read, under its keys, for a recreated activity to read back. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("KEY_TRANS_CUSTID", merchantid);
        outState.putSerializable("KEY_TRANSACTION_AMOUNT", amount);
        outState.putSerializable("KEY_DESCRIPTION", description);
        outState.putSerializable("KEY_SCAN_PROCESS", scan_process);
    }

    /**
     * Loads the merchant profile for merchantid and fills in the name, the image, eda and email.
     * The progress indicator is hidden on every path.
     */
    private void initLoadAccountInfo() {
        showProgress();
        Call<ResponseBody> call = apiService.mainCustInfo(
                "Solucis:apiMerchantProfile",
                merchantid,
                String.valueOf(AppUtility.unixTimeStamp()),
                AppUtility.getVCKeyED2E());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                // Retrofit gives a null body for unsuccessful HTTP responses, so this covers
                // server errors as well as empty replies.
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }
                try {
                    String responseString = Objects.requireNonNull(response.body()).string();
                    Timber.d("onResponse:" + response.code() + " " + responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A missing status key throws JSONException, which is caught below. Any status
                    // other than "success" leaves the profile blank without a message.
                    String status = (String) jsonObject.get("status");
                    if (status.equals("success")) {
                        CustomerProfile data = new Gson().fromJson(responseString, CustomerProfile.class);
                        Timber.d("CustomerInfo:" + data.getName() + " " + data.getEda());
                        eda = data.getEda();
                        email = data.getEmail();
                        textView_name.setText(data.getName());
                        // This bar stays visible until the image presenter calls back through
                        // onLoadfailed or onResourceready.
                        progressbar_profile.setVisibility(View.VISIBLE);
                        imageLoader.loadImage(getContext(), TAG, 0, data.getImage_url(), imageView_profile, R.drawable.ic_default_user, true);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after both success and caught exceptions, so progress is hidden in
                // every case that reaches the try block.
                hideProgress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure (a timeout or no connection) is reported to the user. Any
                // other failure re-issues the same profile request.
                if (t instanceof IOException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    Timber.d("onFailure:");
                    t.printStackTrace();
                    initLoadAccountInfo();
                    hideProgress();
                }
            }
        });
    }

    /**
     * Sends the point update after validation, using the comma-stripped amount field rather than a
     * stored value, and the transaction number issued by validation.
     */
    private void initTransaction(String transaction_id, final String description) {
        Timber.d("initTransaction");
        showProgress();
        String custid = preference.getString("KEY_CUSID");
        Call<ResponseBody> call = apiService.transaction(
                "Solucis:apiCustUpdatePointV2",
                custid,
                AppUtility.getVCKeyED2E(),
                String.valueOf(AppUtility.unixTimeStamp()),
                merchantid,
                transaction_id,
                editText_amount.getText().toString().replace(",", ""),
                description
        );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Every path below clears isTransact and hides progress, so after any outcome the
                // PIN dialog can submit again.
                Timber.d("url():" + response.raw().request().url());
                if (response.body() == null) {
                    isTransact=false;
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }
                try {
                    String responseString = Objects.requireNonNull(response.body()).string();
                    Timber.d("onResponse:" + response.code() + " " + responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    String status = (String) jsonObject.get("status");
                    if (status.equals("success")) {
                        isTransact=false;
                        AppUtility.playBeep(getContext(),"transaction.mp3");
                        Intent intent = new Intent(TransactionActivity.this, TransactionSuccessActivity.class);
                        intent.putExtra("KEY_MERCHANT", textView_name.getText().toString());
                        // The amount is parsed again from the field for the success screen. For
                        // example, "1,250" becomes 1250.0, shown as "1250.0", and the points
                        // earned are 1250.0 / 100 = 12.5.
                        double amount = Double.valueOf((editText_amount.getText().toString().replace(",", "").trim()));
                        intent.putExtra("KEY_TRANSACTION_ID", transaction_id);
                        intent.putExtra("KEY_TRANSACTION_AMOUNT", String.valueOf(amount));
                        intent.putExtra("KEY_LOYALTY_EARNED", String.valueOf((float) (amount / 100)));
                        intent.putExtra("KEY_DESCRIPTION", description);
                        intent.putExtra("KEY_MERCHANT_ID", merchantid);
                        intent.putExtra("KEY_EDA", eda);
                        intent.putExtra("KEY_EMAIL", email);
                        startActivity(intent);
                        hideProgress();
                        // Finishing after startActivity means that pressing back on the success
                        // screen does not return to this form.
                        finish();
                    } else {
                        isTransact=false;

                        hideProgress();
                        // A rejection is expected to carry message and errorcode; if either key is
                        // missing, the JSONException branch handles it instead.
                        String message = (String) jsonObject.get("message");
                        String errorcode = (String) jsonObject.get("errorcode");
                        Toast.makeText(getContext(), getResources().getString(R.string.label_error_code, message, errorcode), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    isTransact=false;
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isTransact=false;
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
     * Builds a new PIN dialog on each call and overwrites the dialog field. OK only validates, and
     * the response decides what happens next.
     */
    private void initPinDialog() {
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_input);
        Button button_ok = dialog.findViewById(R.id.dialog_input_button_ok);
        Button button_cancel = dialog.findViewById(R.id.dialog_input_button_cancel);
        EditText editText = dialog.findViewById(R.id.dialog_input_edittext);
        TextView textView = dialog.findViewById(R.id.dialog_input_textview_message);
        // Numeric password input shows a digit keypad and masks the PIN.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        textView.setText(getResources().getString(R.string.dialog_insert_pin));
        button_ok.setText(getResources().getString(R.string.button_proceed));
        button_ok.setOnClickListener(view -> {
            // A PIN shorter than 4 characters is refused locally without any request.
            if (editText.getText().length() < 4) {
                Toast.makeText(getContext(), getResources().getString(R.string.error_invalid_pin), Toast.LENGTH_SHORT).show();
            } else {
                // If a validation chain is already running, further OK taps are ignored until a
                // callback clears isTransact.
                if(!isTransact){
                    isTransact=true;
                    validateTransaction(editText.getText().toString(), editText_amount.getText().toString().replace(",", ""),editText_description.getText().toString());
                }
            }
        });
        button_cancel.setOnClickListener(view -> {
            button_slide.reset();
            dialog.dismiss();
        });
        // Every way of closing the dialog, including the dismiss in validateTransaction's
        // response, puts the slide back to its start.
        dialog.setOnDismissListener(dialog -> button_slide.reset());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Checks the PIN (sent only as AppUtility.getHash of it) and the amount with the server, then
     * hands off to one of the two transaction requests.
     */
    private void validateTransaction(String transaction_password, String transaction_amount, String description) {
        showProgress();

        String custid = preference.getString("KEY_CUSID");
        Call<ResponseBody> call = apiService.validateTransaction(
                "Solucis:apiValidateTransaction",
                custid,
                merchantid,
                AppUtility.getHash(transaction_password),
                transaction_amount,
                AppUtility.getVCKeyED2E(),
                String.valueOf(AppUtility.unixTimeStamp()
                ));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                if (response.body() == null) {
                    isTransact=false;
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }
                try {
                    String responseString = Objects.requireNonNull(response.body()).string();
                    Timber.d("onResponse:" + response.code() + " " + responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    String status = (String) jsonObject.get("status");
                    if (status.equals("success")) {
                        // new_transaction_no is used only by initTransaction; the cash-bill path
                        // passes the description instead.
                        String transaction_id = (String) jsonObject.get("new_transaction_no");
                        // isTransact stays true here because the next request is now running, and
                        // that request's callbacks clear it.
                        if(scan_process==null)
                            initTransaction(transaction_id,description);
                        else
                            initTransactionCSB(custid,description);
                    } else {
                        isTransact=false;

                        hideProgress();
                        String message = (String) jsonObject.get("message");
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    isTransact=false;

                    hideProgress();
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // This is reached for every response that has a body, so the dialog closes and the
                // slide resets whether validation passed, was rejected or failed to parse. A null
                // body returns early and leaves the dialog open for another try.
                if (dialog != null) dialog.dismiss();
                button_slide.reset();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isTransact=false;
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    Timber.d("onFailure:");
                    t.printStackTrace();
                    // A failure other than a timeout reloads the merchant profile instead of
                    // showing a message.
                    initLoadAccountInfo();
                    hideProgress();
                }
            }
        });
    }

    /**
     * Both image callbacks only hide the profile spinner; the null check covers a callback that
     * arrives after unbind has cleared the bound views.
     */
    @Override
    public void onLoadfailed(int requestcode) {
        if(progressbar_profile!=null)progressbar_profile.setVisibility(View.GONE);
    }

    @Override
    public void onResourceready(int requestcode) {
        if(progressbar_profile!=null)progressbar_profile.setVisibility(View.GONE);
    }

    /**
     * Completes the scan-process path. The description from validateTransaction arrives as docno,
     * and the merchant id is not sent.
     */
    private void initTransactionCSB(String custid, String docno) {
        Timber.d("initTransactionCSB");
        showProgress();
        Call<ResponseBody> call = apiService.cashBillTrans(
                "Solucis:apiUpdateTransactionCSB",
                custid,
                docno,
                AppUtility.getVCKeyED2E(),
                String.valueOf(AppUtility.unixTimeStamp())
        );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("Raw Url:" + response.raw().request().url());
                if (response.body() == null) {
                    isTransact=false;
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }
                try {
                    final String responseString = Objects.requireNonNull(response.body().string());
                    Timber.d("onResponse:" + response.code() + " " + responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    String status = (String) jsonObject.get("status");
                    // This endpoint is compared against a capitalised "Success", and the
                    // comparison is exact and case-sensitive.
                    if (status.equals("Success")) {
                        isTransact=false;
                        AppUtility.playBeep(getContext(),"transaction.mp3");
                        Intent intent = new Intent(TransactionActivity.this, TransactionSuccessActivity.class);
                        intent.putExtra("KEY_MERCHANT", textView_name.getText().toString());
                        double amount = Double.valueOf((editText_amount.getText().toString().replace(",", "").trim()));
                        // The id shown on the success screen comes from this response's csb field,
                        // not from validation. The amount and points are worked out as in
                        // initTransaction, so 500 gives 5.0.
                        intent.putExtra("KEY_TRANSACTION_ID", (String) jsonObject.get("csb"));
                        intent.putExtra("KEY_TRANSACTION_AMOUNT", String.valueOf(amount));
                        intent.putExtra("KEY_LOYALTY_EARNED", String.valueOf((float) (amount / 100)));
                        intent.putExtra("KEY_DESCRIPTION", description);
                        intent.putExtra("KEY_MERCHANT_ID", merchantid);
                        intent.putExtra("KEY_EDA", eda);
                        intent.putExtra("KEY_EMAIL", email);
                        startActivity(intent);
                        hideProgress();
                        finish();
                    } else {
                        final String message = (String) jsonObject.get("message");
                        String errorcode = (String) jsonObject.get("errorcode");
                        hideProgress();
                        // This local dialog shadows the PIN dialog field. Its single OK button
                        // closes it and finishes the activity, so a rejected cash bill ends the
                        // flow instead of allowing a retry.
                        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        if (dialog.getWindow() != null) {
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        dialog.setContentView(R.layout.dialog_main);
                        TextView textView_message = dialog.findViewById(R.id.dialog_main_textview_message);
                        Button button_ok = dialog.findViewById(R.id.dialog_main_button_ok);
                        Button button_cancel = dialog.findViewById(R.id.dialog_main_button_cancel);
                        textView_message.setText(message);
                        button_ok.setText(getResources().getString(R.string.button_ok));
                        button_cancel.setVisibility(View.GONE);
                        button_ok.setOnClickListener(view -> {
                            dialog.dismiss();
                            finish();
                        });
                        dialog.show();
                    }
                    // Progress is hidden after either branch; on success the activity is already
                    // finishing.
                    hideProgress();
                } catch (IOException | JSONException e) {
                    // The stack trace is written into a string so that it can go to the log in one
                    // entry next to the message.
                    isTransact=false;
                    e.printStackTrace();
                    StringWriter writer = new StringWriter();
                    e.printStackTrace(new PrintWriter(writer));
                    String stackTrace = writer.toString();

                    Log.i("TEST", "e.printStackTrace(): " + stackTrace);
                    Log.i("TEST", " e.getMessage(): " + e.getMessage());
                    hideProgress();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isTransact=false;
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    Timber.d(TAG, "onFailure:");
                    t.printStackTrace();
                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            }
        });
    }
}

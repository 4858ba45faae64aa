/*
 * Shows a pending conversion of an EDC amount and its EDP value for confirmation, and sends it to
 * the server if the user confirms within 30 seconds. onCreate reads the amounts, customer id,
 * rate, bind key and balance from the launching intent, formats them into the labels and starts a
 * CountDownTimer that shows the seconds left and opens a timeout dialog when it runs out. Confirm
 * stops the timer and posts the conversion, and a success reply opens ConversionSuccessActivity.
 * Cancel, Back, request failures, fail replies and both dialogs return, directly or on dismissal,
 * through loadConversionActivity, which stops the timer and finishes this screen. The
 * isTransacting flag keeps a second Confirm tap from sending another request while one is in
 * flight.
 */
package com.pribeno.loyaltyuser.view.activity.edcoin;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.rest.ApiClientEDCoin;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ConversionConfirmationActivity extends BaseActivity {
    @SuppressWarnings("unused")
    public static final String TAG = ConversionConfirmationActivity.class.getSimpleName();

    @BindView(R.id.activity_conversion_confirmation_textview_edc_value)
    TextView textview_edc_value;
    @BindView(R.id.activity_conversion_confirmation_textview_edp_value)
    TextView textview_edp_value;
    @BindView(R.id.activity_conversion_confirmation_textview_timer_value)
    TextView textview_timer_value;
    @BindView(R.id.activity_conversion_confirmation_button_confirm)
    Button button_confirm;
    @BindView(R.id.activity_conversion_confirmation_button_cancel)
    Button button_cancel;

    /**
     * Kept as received from the intent, possibly already grouped with commas; initGUI strips the
     * commas before parsing, and edc_value is sent to the server in that received form.
     */
    private String edc_value = "", edp_value = "";
    private AppPreference preference;
    private ApiInterface apiInterface;
    /**
     * Filled from intent extras in initData; cust_id, rate and bind_key go into the conversion
     * request, and bind_key is also handed on to whichever activity opens next.
     */
    private String cust_id, rate, bind_key, available;
    /**
     * Stays null until startCountDownTimer runs, which is why cancelTimer checks for null before
     * cancelling.
     */
    CountDownTimer cTimer = null;
    /**
     * Set when Confirm is tapped and cleared on every failure path, so Confirm works again only
     * after a failed attempt; a success leaves it set while this screen finishes.
     */
    private boolean isTransacting = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversion_confirmation);
        ButterKnife.bind(this);
        preference = AppPreference.getInstance(this);
        initData(savedInstanceState);
        initGUI();
    }

    /**
     * retrieves data from another activity
     *
     * @param bundle savedInstanceState
     */
    private void initData(Bundle bundle) {
        Bundle data = getIntent().getExtras();
        // With no extras at all, every value becomes an empty string.
        if (data == null) {
            edc_value = "";
            edp_value = "";
            cust_id = "";
            rate = "";
            bind_key = "";
            available = "";
        } else {
            // Bundle.getString returns null for a key that is absent, so a bundle missing one of
            // these keys leaves that field null rather than empty.
            edc_value = data.getString("KEY_EDC_VALUE");
            edp_value = data.getString("KEY_EDP_VALUE");
            cust_id = data.getString("KEY_CUSTID");
            rate = data.getString("KEY_RATE");
            bind_key = data.getString("KEY_BIND_KEY");
            available = data.getString("KEY_EDC_BALANCE");
        }
        Timber.d("edc_value" + edc_value + " | edp_value: " + edp_value + " | cust_id: "
                + cust_id + " | rate: " + rate + " | bind_key: " + bind_key + " | available: " +
                available);
    }

    /**
     * initializes UI
     */
    private void initGUI() {
        // re-format values
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
        // Always two fraction digits with thousands grouping, e.g. 1234.5 is shown as "1,234.50".
        decimalFormat.applyPattern("###,##0.00");
        decimalFormat.setGroupingSize(3);
        DecimalFormat edcFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
        // The EDC amount gets exactly eighteen fraction digits, e.g. 0.5 is shown as
        // "0.500000000000000000".
        edcFormat.applyPattern("###,##0." + "000000000000000000");
        // Commas are removed first because the incoming strings may already be grouped: "1,234.5"
        // parses to 1234.5 and then gains its grouping back in the new format.
        String formattedEDC = String.valueOf(edcFormat.format(Double.valueOf(edc_value.replace(",", "").trim())));
        String formattedEDP = String.valueOf(decimalFormat.format(Double.valueOf(edp_value.replace(",", "").trim())));

        // set values to UI
        textview_edc_value.setText(getResources().getString(R.string.label_edc_value, formattedEDC));
        textview_edp_value.setText(getResources().getString(R.string.label_edp_value, formattedEDP));
        // Shows 30 so the label matches the 30 000 ms timer before its first tick replaces it.
        textview_timer_value.setText(getResources().getString(R.string.label_conversion_confirmation_timer_value, "30"));

        // start the timer
        startCountDownTimer();

        // The flag check ignores repeated taps while a request is running.
        button_confirm.setOnClickListener(v -> {
            if (!isTransacting) {
                isTransacting = true;
                // Confirmed in time: the countdown stops while the server answers.
                cancelTimer();
                initConvertEDCoinAPI();
            }
        });
        // Cancel stops the countdown first so that it cannot open the timeout dialog after this
        // screen has been left.
        button_cancel.setOnClickListener(v -> {
            cancelTimer();
            loadConversionActivity();
        });
    }

    /**
     * Posts the conversion with the customer id, rate, raw EDC amount, stored country code, bind
     * key and a hash from AppUtility, then handles the reply asynchronously on the callback below.
     * Whatever the outcome, this screen ends either at ConversionSuccessActivity or through
     * loadConversionActivity or one of its dialogs.
     */
    private void initConvertEDCoinAPI() {
        // dialog is a field not declared in this class; any one still showing is closed before the
        // progress indicator appears.
        if (dialog != null)
            dialog.dismiss();

        showProgress();
        Double.valueOf(textview_edc_value.getText().toString().replace(",", "").trim());
        String country_code = preference.getString("KEY_COUNTRY_CODE");
        apiInterface = ApiClientEDCoin.getClient("").create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.convertEDCoin(cust_id, rate, edc_value, country_code, bind_key,
                AppUtility.getHash("ACCESS_SECRET_PLACEHOLDER"));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                // Retrofit gives a null body for a non-2xx response, so that case is treated as a
                // connection error and leads back to the conversion screen.
                if (response.body() == null) {
                    isTransacting = false;
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    cancelTimer();
                    loadConversionActivity();
                } else {
                    try {
                        // The body can be read only once, so the text is kept in jsonString for
                        // both logging and parsing.
                        String jsonString = Objects.requireNonNull(response.body()).string();
                        Timber.d("onResponse:" + response.code() + " " + jsonString);
                        JSONObject jsonObject = new JSONObject(jsonString);
                        String status = (String) jsonObject.get("status");
                        if (status.equals("success")) {
                            // The flag stays set on success so that Confirm cannot send again
                            // while this screen is being replaced.
                            isTransacting = true;
                            cancelTimer();
                            String reference_no = (String) jsonObject.get("reference_no");
                            String coin_amount = (String) jsonObject.get("coin_amount");
                            String received_amount = (String) jsonObject.get("received_amount");
                            Timber.d("coin_amount: " + jsonObject.get("coin_amount") +
                                    " | received_amount: " + jsonObject.get("received_amount"));
                            hideProgress();
                            AppUtility.playBeep(getContext(), "transaction.mp3");
                            // The reference number and the two amounts come from the server reply,
                            // not from the values shown here; finish() removes this screen so Back
                            // cannot return to an already submitted confirmation.
                            Intent intent = new Intent(getContext(), ConversionSuccessActivity.class);
                            intent.putExtra("KEY_REFERENCE_NO", reference_no);
                            intent.putExtra("KEY_COIN_AMOUNT", coin_amount);
                            intent.putExtra("KEY_RECEIVED_AMOUNT", received_amount);
                            intent.putExtra("KEY_BIND_KEY", bind_key);
                            startActivity(intent);
                            finish();
                        } else if (status.equals("fail")) {
                            isTransacting = false;
                            hideProgress();
                            cancelTimer();
                            String msg = (String) jsonObject.get("message");
                            // Only this exact message, ignoring case, shows the balance dialog
                            // with the server's available balance; any other fail message is shown
                            // as a toast and the user goes back.
                            if (msg.equalsIgnoreCase("You are trying to convert an amount that exceeds your available EDC Balance: ")) {
                                String edcoin_available_balance = (String) jsonObject.get("edcoin_available_balance");
                                initWarningDialog(edcoin_available_balance);
                            } else {
                                showToast(msg);
                                cancelTimer();
                                loadConversionActivity();
                            }
                        } else {
                            isTransacting = false;
                            hideProgress();
                            showToast(getResources().getString(R.string.error_connection));
                            cancelTimer();
                            loadConversionActivity();
                        }
                    } catch (IOException | JSONException e) {
                        isTransacting = false;
                        hideProgress();
                        e.printStackTrace();
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        cancelTimer();
                        loadConversionActivity();
                    }
                }

                // Runs after every branch above, closing the inherited dialog field if one is
                // still open.
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Both branches end the same way, going back to the conversion screen; only a
                // timeout shows the connection-error toast.
                isTransacting = false;
                if (t instanceof SocketTimeoutException) {
                    // "Connection Timeout";
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    cancelTimer();
                    loadConversionActivity();
                } else {
                    Timber.d("onFailure:");
                    t.printStackTrace();
                    hideProgress();
                    cancelTimer();
                    loadConversionActivity();
                }
            }
        });
    }

    /**
     * shows a modal dialog when the transacting edc converting amount is more than the available balance
     *
     * @param edcoin_available_balance the available balance of edcoins
     */
    private void initWarningDialog(String edcoin_available_balance) {
        // Tells the user the requested EDC amount is above their balance, showing the balance the
        // server sent, with a single button. The local dialog here hides the inherited dialog
        // field, so loadConversionActivity's dismiss of that field does not touch it.
        cancelTimer();
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_main_2);

        TextView textView_message = dialog.findViewById(R.id.dialog_main_2_textview_message);
        TextView textView_message_2 = dialog.findViewById(R.id.dialog_main_2_textview_message_2);
        Button button_ok = dialog.findViewById(R.id.dialog_main_2_button_ok);
        Button button_cancel = dialog.findViewById(R.id.dialog_main_2_button_cancel);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Calibri.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Calibri Bold.ttf");
        textView_message.setTypeface(typeface);
        textView_message_2.setTypeface(boldTypeface);

        textView_message.setText(getResources().getString(R.string.dialog_conversion_warning));
        // The balance is shown exactly as the server sent it, with no reformatting.
        textView_message_2.setText(edcoin_available_balance + "");

        button_ok.setText(getResources().getString(R.string.button_change_edc_amount));
        button_cancel.setVisibility(View.GONE);
        button_ok.setOnClickListener(view -> {
            dialog.dismiss();
        });
        // OK and Back both dismiss the dialog, so this listener is the one route out. Touch
        // outside is disabled below.
        dialog.setOnDismissListener(dialog1 -> loadConversionActivity());

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Initialises the countdown timer
     */
    void startCountDownTimer() {
        // Thirty seconds in total with a tick every second; the 30 shown by initGUI assumes this
        // value.
        long millisInFuture = 30000;
        long countDownInterval = 1000;
        cTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, e.g. 29 400 ms left shows as 29.
                long correctTime = millisUntilFinished / 1000;
                Timber.d("Time: " + correctTime);
                textview_timer_value.setText(getResources().getString(R.string.label_conversion_confirmation_timer_value,
                        String.valueOf(correctTime)));
            }

            public void onFinish() {
                // When the time is up the label is forced to 0 and the user must go back through
                // the timeout dialog.
                cancelTimer();
                textview_timer_value.setText(getResources().getString(R.string.label_conversion_confirmation_timer_value, "0"));
                initTimeOutDialog();
            }
        }.start();
    }

    /**
     * cancels the timer (if running)
     */
    void cancelTimer() {
        // Can be called before the timer exists, after it has finished, or several times in a row,
        // which the many calls in this class depend on.
        if (cTimer != null)
            cTimer.cancel();
    }

    /**
     * shows time out dialog when timer runs out
     */
    private void initTimeOutDialog() {
        // Built like the balance dialog but with fixed timeout texts; its local dialog also hides
        // the inherited field.
        cancelTimer();
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_main_2);

        TextView textView_message = dialog.findViewById(R.id.dialog_main_2_textview_message);
        TextView textView_message_2 = dialog.findViewById(R.id.dialog_main_2_textview_message_2);
        Button button_ok = dialog.findViewById(R.id.dialog_main_2_button_ok);
        Button button_cancel = dialog.findViewById(R.id.dialog_main_2_button_cancel);

        textView_message.setText(getResources().getString(R.string.dialog_timeout_warning));
        textView_message_2.setText(getResources().getString(R.string.dialog_timeout_warning_message));

        button_ok.setText(getResources().getString(R.string.button_go_back_to_conversion).toUpperCase());
        button_cancel.setVisibility(View.GONE);
        // OK only dismisses; the dismiss listener leads back, as it does after Back.
        button_ok.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.setOnDismissListener(dialog1 -> loadConversionActivity());

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Stops the countdown with the screen, so that it opens no dialog on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    /**
     * goes back to conversion activity
     */
    public void loadConversionActivity() {
        // Closes the inherited dialog and stops the timer before opening ConversionActivity, then
        // finishes so this screen is not left on the back stack.
        if (dialog != null)
            dialog.dismiss();
        cancelTimer();
        Intent intent = new Intent(getContext(), ConversionActivity.class);
        // The bind key is carried back so the conversion screen can be reopened for the same
        // binding.
        intent.putExtra("KEY_BIND_KEY", bind_key);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, and goes to a new ConversionActivity rather than to
        // whatever lies below in the stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelTimer();
            loadConversionActivity();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}

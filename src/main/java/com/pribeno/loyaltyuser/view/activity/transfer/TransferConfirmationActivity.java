/*
 * Shows a 30-second confirmation screen for moving points to another app, then submits the
 * transfer. onCreate must read the amounts and rate from intent extras in initData before initGUI
 * formats them and starts the countdown. Confirm stops the timer and sends one request, guarded by
 * a flag. Success opens the success screen with formatted amounts. Cancel, the back keys, the
 * timeout or a "fail" reply all go through initPreviousActivity, which reopens the transfer screen
 * and finishes this one. The extras strings, cTimer and isTransacting are the state these steps
 * share.
 */
package com.pribeno.loyaltyuser.view.activity.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class TransferConfirmationActivity extends BaseActivity {
    public static final String TAG = TransferConfirmationActivity.class.getSimpleName();
    @BindView(R.id.activity_transfer_confirmation_textView_app)
    TextView textView_app;
    @BindView(R.id.activity_transfer_confirmation_textView_name)
    TextView textView_name;
    @BindView(R.id.activity_transfer_confirmation_textView_edp_amount_label_from)
    TextView textView_edp_amount_label_from;
    @BindView(R.id.activity_transfer_confirmation_textView_edp_amount_from)
    TextView textView_edp_amount_from;
    @BindView(R.id.activity_transfer_confirmation_linearLayout_edp_amount_to)
    LinearLayout linearLayout_edp_amount_to;
    @BindView(R.id.activity_transfer_confirmation_textView_edp_amount_label_to)
    TextView textView_edp_amount_label_to;
    @BindView(R.id.activity_transfer_confirmation_textView_edp_amount_to)
    TextView textView_edp_amount_to;
    @BindView(R.id.activity_transfer_confirmation_textView_timer)
    TextView textView_timer;
    @BindView(R.id.activity_transfer_confirmation_button_1)
    Button button_confirm;
    @BindView(R.id.activity_transfer_confirmation_button_2)
    Button button_cancel;
    private AppPreference preference;
    private ApiInterface apiInterface;

    /**
     * Loaded from intent extras in initData; amounts may carry grouping commas, which every use
     * strips before parsing.
     */
    private String transfer_app = "";
    private String account_name = "";
    private String eda_number = "";
    private String edp_amount_from = "";
    private String edp_amount_to = "";
    private String custid = "";
    private String available_edp = "";
    private String edpoints_balance = "";
    private String rate = "";
    /**
     * Created by startCountDownTimer and null until initGUI runs; cancelTimer checks for that.
     */
    CountDownTimer cTimer = null;

    protected Dialog dialog_insufficientEDP;
    /**
     * Set when confirm starts a request, so repeated taps send nothing. Every error path resets it
     * so confirm can retry, and success leaves it set because the screen then finishes.
     */
    private boolean isTransacting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_confirmation);
        ButterKnife.bind(this);

        preference = AppPreference.getInstance(this);

        apiInterface = ApiClientEDCoin.getClient("").create(ApiInterface.class);
        setupToolBar(R.id.activity_transfer_confirmation_toolbar);
        // initData must run before initGUI, which parses edp_amount_from and edp_amount_to and
        // reads transfer_app.
        initData(savedInstanceState);
        initGUI();

    }

    private void initData(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            transfer_app = "";
            eda_number = "";
            edp_amount_from = "";
            edp_amount_to = "";
            available_edp = "";
            edpoints_balance = "";
            rate = "";
        } else {
            transfer_app = extras.getString("KEY_TRANSFER_APP");
            eda_number = extras.getString("KEY_EDA_NUMBER");
            edp_amount_from = extras.getString("KEY_EDP_AMOUNT_FROM");
            edp_amount_to = extras.getString("KEY_EDP_AMOUNT_TO");
            available_edp = extras.getString("KEY_AVAILABLE_EDP");
            // The balance extra is held only so initPreviousActivity can hand it back to
            // TransferMainActivity when this screen closes.
            edpoints_balance = extras.getString("KEY_AUTO_CONVERTED_EP");
            rate = extras.getString("KEY_RATE");
        }
    }

    @Override
    protected void onToolbarBackPress() {
        // Toolbar back takes the same exit as cancel, stopping the timer and reopening
        // TransferMainActivity.
        super.onToolbarBackPress();
        initPreviousActivity();
    }

    /**
     * Common exit for cancel, toolbar and hardware back, the timeout dialog and a "fail" reply. It
     * stops the countdown so it cannot open the timeout dialog later, passes the balance extra
     * back to TransferMainActivity, and finishes this screen.
     */
    private void initPreviousActivity() {
        cancelTimer();
        Intent intent = new Intent(getContext(), TransferMainActivity.class);
        intent.putExtra("KEY_AUTO_CONVERTED_EP", edpoints_balance);
        startActivity(intent);
        finish();
    }

    private void initGUI() {
        Log.d(TAG, "initGUI() triggered");
        // Default-locale formatter for display; "1,234.5" becomes 1234.5 after comma removal and
        // shows as "1,234.50" in a US-style locale.
        DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

        textView_app.setText(transfer_app);
        textView_name.setText(preference.getString("KEY_NAME"));
        textView_edp_amount_label_from.setText("EDPOINTS Amount (" + preference.getString("KEY_WALLET_COUNTRY_CODE") + ")");
        textView_edp_amount_from.setText(String.valueOf(decimalFormat.format(Double.parseDouble(edp_amount_from.replace(",", "")))));
        textView_edp_amount_label_to.setText("EDPOINTS Amount (" + preference.getString("KEY_COUNTRY_CODE") + ")");
        textView_edp_amount_to.setText(String.valueOf(decimalFormat.format(Double.parseDouble(edp_amount_to.replace(",", "")))));

        // The two labels above name these same two codes, so the "to" row appears only when its
        // code differs from the "from" row's, ignoring case.
        if (preference.getString("KEY_WALLET_COUNTRY_CODE").equalsIgnoreCase(preference.getString("KEY_COUNTRY_CODE"))) {
            linearLayout_edp_amount_to.setVisibility(View.GONE);
        } else {
            linearLayout_edp_amount_to.setVisibility(View.VISIBLE);
        }

        // Rewrites transfer_app from its display label to a code: the first label gives "0", the
        // second "1" and any other "". textView_app keeps the label, and that text, not this
        // field, is what the success screen receives.
        if (transfer_app.equalsIgnoreCase("EDPOINTS App")) {
            transfer_app = "0";
        } else if (transfer_app.equalsIgnoreCase("ED2E App")) {
            transfer_app = "1";
        } else {
            transfer_app = "";
        }

        //PROGRESS TIMER
        textView_timer.setText(getResources().getString(R.string.label_timer, "30"));
        // The preceding line shows 30 until ticks take over; the timer started here then counts
        // down from 30,000 ms.
        startCountDownTimer();

        // Every confirm tap cancels the timer, even a repeated tap, and no reply restarts it.
        // After an error that keeps the user here, the screen waits with no timeout.
        button_confirm.setOnClickListener(v -> {
            cancelTimer();
            if (!isTransacting) {
                isTransacting = true;
                initAPITransferConvertedEP();
            }
        });

        button_cancel.setOnClickListener(v -> {
            initPreviousActivity();
        });
    }

    private void startCountDownTimer() {
        Log.d(TAG, "startCountDownTimer() triggered");
        // 30,000 ms in total with a tick every 1,000 ms; onTick truncates in the division, so
        // 29,400 ms left shows 29.
        cTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                long currentTime = millisUntilFinished / 1000;
                Timber.d("Time: " + currentTime);
                textView_timer.setText(getResources().getString(R.string.label_timer, String.valueOf(currentTime)));
            }

            // The last onTick arrives with time still left, so the label is set to 0 here before
            // the timeout dialog opens.
            public void onFinish() {
                cancelTimer();
                textView_timer.setText(getResources().getString(R.string.label_timer, "0"));
                initTimeOutDialog();
            }
        };
        cTimer.start();
    }

    /**
     * Called from every exit path and again by onFinish, so it has to tolerate repeat calls. The
     * null check covers calls made before startCountDownTimer assigns cTimer.
     */
    void cancelTimer() {
        if (cTimer != null) {
            cTimer.cancel();
        }
    }

    /**
     * Timeout dialog with only the OK button. Touches outside don't close it, and any dismissal,
     * including a back-key cancel, runs the dismiss listener that returns to the transfer screen.
     */
    private void initTimeOutDialog() {
        cancelTimer();
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_main_2);

        TextView textView_message = dialog.findViewById(R.id.dialog_main_2_textview_message);
        TextView textView_message2 = dialog.findViewById(R.id.dialog_main_2_textview_message_2);
        Button button_ok = dialog.findViewById(R.id.dialog_main_2_button_ok);
        Button button_cancel = dialog.findViewById(R.id.dialog_main_2_button_cancel);

        textView_message.setText(getResources().getString(R.string.dialog_timeout_warning));
        textView_message2.setText(getResources().getString(R.string.dialog_timeout_warning_transfer_message));

        button_ok.setText(getResources().getString(R.string.button_go_back_to_transfer).toUpperCase());
        button_cancel.setVisibility(View.GONE);

        // Dismissing fires the dismiss listener below, which leads back once.
        button_ok.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setOnDismissListener(dialog1 -> {
            initPreviousActivity();
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sends the transfer with the bind key, customer id, account number, comma-free source amount
     * and rate, then branches on the JSON "status" field. enqueue delivers the callbacks later;
     * the showProgress here is matched by a hideProgress in every branch below.
     */
    private void initAPITransferConvertedEP() {
        Log.d(TAG, "initAPITransferConvertedEP() triggered");
        showProgress();
        // The US locale fixes "." as the decimal mark and "," for grouping, so stripping commas
        // leaves a plain number. A rate of "1234.5678" formats to "1,234.57" and is sent as
        // "1234.57".
        DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
        df.applyPattern("###,##0.00");

        Call<ResponseBody> call = apiInterface.transferConvertedEP("2",
                preference.getString("KEY_EDCOIN_BIND_KEY"),
                preference.getString("KEY_CUSID"),
                eda_number,
                edp_amount_from.replace(",", "").trim(),
                df.format(Double.parseDouble(rate)).replace(",", "").trim(),
                AppUtility.getHash("<API_PASSWORD>"));
        Log.i(TAG, "Data: " + 2 + " | " + preference.getString("KEY_CUSID") + " | " + eda_number + " | " + edp_amount_from.replace(",", "").trim() + " | " + df.format(Double.parseDouble(rate)).replace(",", "").trim());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                // A null body, as Retrofit gives for non-2xx responses, skips parsing and only
                // shows the connection error.
                if (response.body() != null) {
                    String responseString;
                    JSONObject responseObj;
                    try {
                        responseString = Objects.requireNonNull(response.body()).string();
                        Log.d(TAG, "onResponse:" + response.code() + " | " + responseString);
                        responseObj = new JSONObject(responseString);

                        // A missing status throws JSONException; the catch below handles it by
                        // resetting the flag and toasting the exception message.
                        String status = (String) responseObj.get("status");
                        if (status.equals("success")) {
                            isTransacting = true;
                            hideProgress();
                            cancelTimer();

                            // Concatenation with "" turns any JSON value type into text, so a
                            // numeric reference such as 12345 becomes "12345".
                            String reference_no = "" + responseObj.get("reference_no");
                            String date_time = "" + responseObj.get("date_time");

                            JSONObject cis_data = responseObj.getJSONObject("cis_data");
                            String pos_deposit_amount = "" + cis_data.get("received_amount");

                            // The completion listener releases the player, since no field keeps it
                            // after finish().
                            final MediaPlayer sound = MediaPlayer.create(TransferConfirmationActivity.this, R.raw.transaction);
                            sound.setOnCompletionListener(MediaPlayer::release);
                            sound.start();
                            Intent intent = new Intent(getContext(), TransferSuccessActivity.class);
                            DecimalFormat df = new DecimalFormat("###,##0.00");
                            // Labels come from the text views, so the shown app label, not the
                            // rewritten transfer_app code, is passed on; amounts are reformatted
                            // from the raw extras.
                            intent.putExtra("KEY_TRANSFER_APP", textView_app.getText().toString().trim());
                            intent.putExtra("KEY_ACCOUNT_NAME", textView_name.getText().toString().trim());
                            intent.putExtra("KEY_EDP_AMOUNT_FROM", String.valueOf(df.format(Double.parseDouble(edp_amount_from.replace(",", "")))));
                            intent.putExtra("KEY_EDP_AMOUNT_TO", String.valueOf(df.format(Double.parseDouble(edp_amount_to.replace(",", "")))));
                            intent.putExtra("KEY_REFERENCE_NO", reference_no);
                            intent.putExtra("KEY_DATE_TIME", date_time);
                            startActivity(intent);
                            finish();
                        } else if (status.equals("fail")) {
                            isTransacting = false;
                            hideProgress();
                            String message = "";
                            try {
                                message = (String) responseObj.get("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            showToast(message);
                            initPreviousActivity();

                        } else {
                            isTransacting = false;
                            hideProgress();
                            showToast(getResources().getString(R.string.error_connection));
                        }
                    } catch (IOException | JSONException e) {
                        isTransacting = false;
                        hideProgress();
                        e.printStackTrace();
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    isTransacting = false;
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isTransacting = false;
                // Timeouts get the connection toast. Other failures are only logged, so the user
                // sees the spinner close with no message.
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
     * Builds the same dialog layout as the timeout dialog, but with fonts loaded from assets and
     * the given message as its second line. Dismissal likewise returns to the transfer screen.
     */
    private void initWarningDialog(String message) {
        cancelTimer();
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_main_2);

        TextView textView_message = dialog.findViewById(R.id.dialog_main_2_textview_message);
        TextView textView_message2 = dialog.findViewById(R.id.dialog_main_2_textview_message_2);
        Button button_ok = dialog.findViewById(R.id.dialog_main_2_button_ok);
        Button button_cancel = dialog.findViewById(R.id.dialog_main_2_button_cancel);

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Calibri.ttf");
        Typeface face2 = Typeface.createFromAsset(getAssets(), "fonts/Calibri Bold.ttf");
        textView_message.setTypeface(face);
        textView_message2.setTypeface(face2);

        textView_message.setText(getResources().getString(R.string.dialog_conversion_warning));
        textView_message2.setText(message + "");

        button_ok.setText(getResources().getString(R.string.button_change_edc_amount));
        button_cancel.setVisibility(View.GONE);

        button_ok.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setOnDismissListener(dialog1 -> {
            initPreviousActivity();
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** The timer would outlive the screen and open its dialog on a window that is gone. */
    @Override
    protected void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                initPreviousActivity();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }
}

/*
 * Lets the signed-in customer move points, typed as an amount with thousands separators, to a
 * number entered in a second field, through three chained server calls. onCreate loads the profile
 * for a fixed merchant id to keep its eda and email. It then wires the slide button, so a finished
 * slide with a non-empty amount opens a PIN dialog whose proceed handler calls
 * validateTransaction. A success there passes the new transaction number to initTransaction, whose
 * success calls initAPITransferEDPoints on the second API client, and only that last success opens
 * the success screen and finishes. The isTransact flag blocks a second proceed while a chain runs
 * and is cleared on the failure branches of these calls and on the last one's success.
 */
package com.pribeno.loyaltyuser.view.activity.pointtransfer;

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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.CustomerProfile;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiClientEDCoin;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.ui.slideview.SlideView;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.pribeno.loyaltyuser.util.ThousandTextWatcher;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionSuccessActivity;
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
import retrofit2.Response;

import timber.log.Timber;

/**
 * The view fields are filled by ButterKnife.bind in onCreate; merchantid, eda and email are shared
 * state read by the later requests and by the success intents.
 */
public class PointTransferActivity extends BaseActivity {

  private static final String TAG = PointTransferActivity.class.getSimpleName();

  @BindView(R.id.activity_point_transfer_button_slide_to_pay)
  SlideView button_slide;

  @BindView(R.id.activity_point_transfer_button_cancel)
  Button button_abort;

  @BindView(R.id.activity_point_transfer_editText_edpoints_amount)
  EditText editText_edpoints_amount;

  @BindView(R.id.activity_point_transfer_editText_ed2e_number)
  EditText editText_ed2e_number;

    @BindView(R.id.activity_point_transfer_layout_conversion_history)
    LinearLayout layout_conversion_history;

    /**
     * apiService carries the profile, validate and point update calls, while apiServiceEDCoin
     * carries only the final transfer request.
     */
    private ApiInterface apiService, apiServiceEDCoin;

  // dialog
  private Dialog dialog;
  // preference
  private AppPreference preference;
  /**
   * Raised when a valid PIN is submitted, so repeated taps on proceed cannot start a second chain
   * while one is still pending.
   */
  private boolean isTransact = false;
  /**
   * When amount is non-empty, initGUI shows it and description in the two inputs and locks them;
   * eda and email come from the profile load and are forwarded to the success screen.
   */
  private String amount, description, merchantid, eda, email;
  private String scan_process;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // activity view
    setContentView(R.layout.activity_point_transfer);
    // Binding has to happen before initGUI and the request callbacks, all of which dereference the
    // bound views.
    ButterKnife.bind(this);
    // tool bar
    setupToolBar(R.id.activity_point_transfer_toolbar);
    // share pref
    preference = AppPreference.getInstance(this);
    // api
    apiService = ApiClient.getClient().create(ApiInterface.class);
    apiServiceEDCoin = ApiClientEDCoin.getClient("").create(ApiInterface.class);

    // The merchant id must be set before initLoadAccountInfo runs, because the profile, validate,
    // update and cash bill requests all send it.
    merchantid = "1354881";
    // api
    initLoadAccountInfo();
    // ui
    initGUI();
  }

  /**
   * Finishes after the base handling, so the toolbar back arrow always leaves this screen.
   */
  @Override
  protected void onToolbarBackPress() {
    // tool bar returns
    super.onToolbarBackPress();
    // finish activity
    finish();
  }

  private void initGUI() {
    Log.d(TAG, "initGUI");
    // initialize
    editText_edpoints_amount.addTextChangedListener(new ThousandTextWatcher(editText_edpoints_amount));

    // Runs when the slide completes. An empty amount resets the slider so it can be slid again and
    // shows an error, while any text at all opens the PIN dialog.
    button_slide.setOnFinishListener(() -> {
      // check if amount is filled
        if (!editText_edpoints_amount.getText().toString().equals("")) {
          // pin
          initPinDialog();
      } else {
          // reset
          button_slide.reset();
          // amount not filled
          showToast(getResources().getString(R.string.error_invalid_amount));
      }
    });

    // Cancel closes the screen without sending any request.
    button_abort.setOnClickListener(view -> finish());

      layout_conversion_history.setOnClickListener(view -> startActivity(new Intent(getContext(), PointTransferHistoryActivity.class)));

    // Only a non-empty preset amount fills and disables both inputs, so neither value can be
    // edited afterwards.
    if (amount != null && !amount.equals("")) {
        editText_edpoints_amount.setText(amount);
        editText_edpoints_amount.setEnabled(false);

        editText_ed2e_number.setText(description);
        editText_ed2e_number.setEnabled(false);
    }
  }

  /**
   * Builds a fresh dialog on each completed slide and stores it in the dialog field, so
   * validateTransaction's response can also dismiss it.
   */
  private void initPinDialog() {
    Timber.d("initPinDialog");
    // dialog
    dialog = new Dialog(getContext());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // transparent
    if (dialog.getWindow() != null) {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    // view
    dialog.setContentView(R.layout.dialog_input);
    // dialog button
    Button dialog_button_proceed = dialog.findViewById(R.id.dialog_input_button_ok);

    Button dialog_button_cancel = dialog.findViewById(R.id.dialog_input_button_cancel);
    // editText
    EditText dialog_editText_pin = dialog.findViewById(R.id.dialog_input_edittext);
    // dialog textView of message
    TextView dialog_textView_message = dialog.findViewById(R.id.dialog_input_textview_message);
    // The number class combined with the password variation gives a numeric keypad and masks the
    // typed PIN.
    dialog_editText_pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    dialog_textView_message.setText(getResources().getString(R.string.dialog_insert_pin));
    dialog_button_proceed.setText(getResources().getString(R.string.button_proceed));
    // on click proceed
    dialog_button_proceed.setOnClickListener(view1 -> {
      // validate pin
      if (dialog_editText_pin.getText().length() < 4) {
        // PINs shorter than four characters are rejected without any request; a three-digit entry,
        // for example, only shows this toast and leaves the dialog open.
        Toast.makeText(getContext(), getResources().getString(R.string.error_invalid_pin), Toast.LENGTH_SHORT).show();
      } else {
        if (!isTransact) {
          // The flag is raised before the request so a second tap is ignored. The call below sends
          // the amount without commas (1,500 goes out as 1500) and a description made of the
          // second field's text plus a fixed suffix.
          isTransact = true;
          // validate transaction
          validateTransaction(dialog_editText_pin.getText().toString(), editText_edpoints_amount.getText().toString().replace(",", ""), editText_ed2e_number.getText().toString() + " - " + "EDPoints Transfer");
          // reset
          button_slide.reset();
          // dismiss dialog
          dialog.dismiss();
        }
      }
    });
    // on click cancel
    dialog_button_cancel.setOnClickListener(view1 -> {
      // reset
      button_slide.reset();
      // dismiss dialog
      dialog.dismiss();
    });
      // set on dismiss
      dialog.setOnDismissListener(dialog1 -> button_slide.reset());
    // set cancelable
    dialog.setCanceledOnTouchOutside(false);
    // show dialog
    dialog.show();
  }

  /**
   * First step of the chain: checks the hashed PIN and the amount for the stored customer id
   * against merchantid. On success it hands the server's new_transaction_no and the description on
   * to initTransaction.
   */
  private void validateTransaction(String pin, String amount, String description) {
    Timber.d("validateTransaction");
    // show progress
    showProgress();

    // The customer id is read from preferences under KEY_CUSID, the same key the later steps use.
    String customer_id = preference.getString("KEY_CUSID");

    apiService.validateTransaction("Solucis:apiValidateTransaction", customer_id, merchantid, AppUtility.getHash(pin), amount, AppUtility.getVCKeyED2E(), String.valueOf(AppUtility.unixTimeStamp())).enqueue(new retrofit2.Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Timber.d("url():" + response.raw().request().url());

        // A null body stops the chain here: the flag is cleared, a connection error is shown and
        // the progress is hidden.
        if (response.body() == null) {
          isTransact = false;

          showToast(getResources().getString(R.string.error_connection));

          hideProgress();

          return;
        }

        try {
          // string() consumes the response body, so it is read once into raw_response and every
          // later step parses that copy.
          String raw_response = Objects.requireNonNull(response.body()).string();

          Timber.d("onResponse:" + response.code() + " " + raw_response);
          // convert
          JSONObject jObj = new JSONObject(raw_response);

          String status = (String) jObj.get("status");

          // Only the exact value success continues the chain; any other status clears the flag and
          // shows the server's message field.
          if (status.equals("success")) {
            // transaction no
            String transaction_no = (String) jObj.get("new_transaction_no");
            // init transaction
            initTransaction(transaction_no, description);
          } else {
            isTransact = false;

            hideProgress();
            // message
            String error = (String) jObj.get("message");

              Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
          }
        } catch (IOException | JSONException e) {
          isTransact = false;

          hideProgress();

          e.printStackTrace();
          Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // dismiss dialog and reset button slide
        if (dialog != null) {
            dialog.dismiss();
        }
          // Reached after success and after handled parse errors alike, so the slider is reset
          // whether or not the chain continues.
          button_slide.reset();
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The flag is cleared for every failure; only a timeout shows a message to the user, and
        // other errors are only logged.
        isTransact = false;

        if (t instanceof SocketTimeoutException) {
          showToast(getResources().getString(R.string.error_connection));

          hideProgress();

          return;
        }

        Timber.d("onFailure:");
        t.printStackTrace();

        hideProgress();
      }
    });
  }

  /**
   * Loads the profile for merchantid and keeps its eda and email for the success intent. Nothing
   * waits on this load, so a failed load leaves both values as they were, null at first, and the
   * transfer can still proceed.
   */
  private void initLoadAccountInfo() {
    Timber.d("initLoadAccountInfo");
    // show progress
    showProgress();
      // merchant profile
      apiService.mainCustInfo("Solucis:apiMerchantProfile", merchantid, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E()).enqueue(new retrofit2.Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
              Timber.d("url():" + response.raw().request().url());

              if (response.body() == null) {
                  showToast(getResources().getString(R.string.error_connection));

                  hideProgress();

                  return;
              }

              try {
                  String raw_response = Objects.requireNonNull(response.body()).string();

                  // display
                  Timber.d("onResponse:" + response.code() + " " + raw_response);
                  // convert
                  JSONObject jObj = new JSONObject(raw_response);

                  String status = (String) jObj.get("status");

                  // Gson maps the same raw JSON onto CustomerProfile only when the status is
                  // success; otherwise eda and email keep their previous values.
                  if (status.equals("success")) {
                  // deserialize customer
                  CustomerProfile customer = new Gson().fromJson(raw_response, CustomerProfile.class);
                  // log
                  Timber.d("CustomerInfo:" + customer.getName() + " " + customer.getEda());
                      // set data
                      eda = customer.getEda();
                      email = customer.getEmail();
                  }
              } catch (IOException e) {
                  e.printStackTrace();
                  Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
              } catch (JSONException e) {
                  e.printStackTrace();
              }

              hideProgress();
          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable t) {
              // Retrofit reports network problems as IOException; these stop here with a
              // connection message and no retry.
              if (t instanceof IOException) {
                  showToast(getResources().getString(R.string.error_connection));

                  hideProgress();

                  return;
              }

              // Any other failure sends the same request again at once by calling
              // initLoadAccountInfo.
              Timber.d("onFailure:");
              t.printStackTrace();
              // repeat api on a failure other than a network one
              initLoadAccountInfo();

              hideProgress();
          }
      });
  }

  /**
   * Second step: records the points update for transaction_no, re-reading the amount from the
   * field with commas removed. On success it calls initAPITransferEDPoints with the same
   * transaction number.
   */
  private void initTransaction(String transaction_no, String description) {
    Timber.d("initTransaction");
    // show progress
    showProgress();
    // customerId
    String customer_id = preference.getString("KEY_CUSID");

    apiService.transaction("Solucis:apiCustUpdatePointV2", customer_id, AppUtility.getVCKeyED2E(), String.valueOf(AppUtility.unixTimeStamp()), merchantid, transaction_no, editText_edpoints_amount.getText().toString().replace(",", ""), description).enqueue(new retrofit2.Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Timber.d("url():" + response.raw().request().url());

        // Same null-body handling as the first step: the flag is cleared and the chain stops with
        // a connection error.
        if (response.body() == null) {
          isTransact = false;

          showToast(getResources().getString(R.string.error_connection));

          hideProgress();

          return;
        }

        try {
          String raw_response = Objects.requireNonNull(response.body()).string();

          Timber.d("onResponse:" + response.code() + " " + raw_response);
          // convert
          JSONObject jObj = new JSONObject(raw_response);

          String status = (String) jObj.get("status");

          if (status.equals("success")) {
            // transfer points
            initAPITransferEDPoints(transaction_no);
          } else { // failed
            isTransact = false;

            hideProgress();

            // On failure both message and errorcode are read and formatted through
            // label_error_code; a missing key makes get throw JSONException, which the catch below
            // turns into a toast.
            String message = (String) jObj.get("message");
            // error code
            String errorcode = (String) jObj.get("errorcode");
            // show error
              Toast.makeText(getContext(), getResources().getString(R.string.label_error_code, message, errorcode), Toast.LENGTH_SHORT).show();
          }
        } catch (IOException | JSONException e) {
          isTransact = false;

          e.printStackTrace();
          Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

          hideProgress();
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The flag is cleared for any failure; a non-timeout error is only logged and shows
        // nothing to the user.
        isTransact = false;

        if (t instanceof SocketTimeoutException) {
          showToast(getResources().getString(R.string.error_connection));

          hideProgress();

          return;
        }

        Timber.d("onFailure:");
        t.printStackTrace();

        hideProgress();
      }
    });
  }

  /**
   * Last step: sends the customer id, the trimmed second-field number, the comma-free amount and a
   * hashed constant to the second API. On success it opens PointTransferSuccessActivity and
   * finishes the screen.
   */
  private void initAPITransferEDPoints(String transaction_no) {
    Timber.d("initAPITransferEDPoints");
    // show progress
    showProgress();

    String customer_id = preference.getString("KEY_CUSID");

    apiServiceEDCoin.transferEDPoints(customer_id, editText_ed2e_number.getText().toString().trim(), editText_edpoints_amount.getText().toString().trim().replace(",", ""), AppUtility.getHash("CONVERSION_SECRET_PLACEHOLDER")).enqueue(new retrofit2.Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Timber.d("url():" + response.raw().request().url());

        if (response.body() == null) {
          isTransact = false;

          showToast(getResources().getString(R.string.error_connection));

          hideProgress();

          return;
        }

        try {
          String raw_response = Objects.requireNonNull(response.body()).string();

          Timber.d("onResponse:" + response.code() + " " + raw_response);
          // convert
          JSONObject jObj = new JSONObject(raw_response);

          String status = (String) jObj.get("status");

          // Success clears the flag, plays the transaction sound and builds the success intent
          // from the current field values rather than from values captured earlier.
          if (status.equals("success")) {
            // hide progress
            hideProgress();

            isTransact = false;

            AppUtility.playBeep(getContext(), "transaction.mp3");
            // send to success
            Intent intent = new Intent(PointTransferActivity.this, PointTransferSuccessActivity.class);
            // add data
            intent.putExtra("KEY_TRANSACTION_ID", transaction_no);

            // The amount is parsed as a double and formatted back, so a field showing 1,500 is
            // passed on as 1500.0.
            intent.putExtra("KEY_TRANSACTION_AMOUNT", String.valueOf(Double.valueOf(editText_edpoints_amount.getText().toString().replace(",","").trim())));

            intent.putExtra("KEY_DESCRIPTION", editText_ed2e_number.getText().toString().trim());

            intent.putExtra("KEY_MERCHANT_ID", merchantid);

            // eda and email stay null here unless the profile load succeeded earlier.
            intent.putExtra("KEY_EDA", eda);

            intent.putExtra("KEY_EMAIL", email);

            startActivity(intent);
            // hide progress
            hideProgress();
            // finish
            finish();
          } else {
            // On failure, message is first read as a String; when the server sends an array, the
            // cast throws ClassCastException and the catch below shows the array's first item
            // instead.
            isTransact = false;

            hideProgress();
            // message
            try {
              // message
              String error_message = (String) jObj.get("message");

              showToast(error_message);
            } catch (JSONException | IllegalArgumentException | ClassCastException e) {
              // message array
              String error_array = jObj.getJSONArray("message").toString().replace("[", "").replace("\"", "").replace("]", "").trim();

              // The array's text has its brackets and quotes stripped and is then split on commas,
              // so ["Invalid id","Low balance"] leads to a toast of Invalid id only.
              String[] error_array_items = error_array.split(",");

              if (error_array_items.length > 0) {
                // first
                String error_message = error_array_items[0];

                Log.i(TAG, "Message Array: " + error_message);

                showToast(error_message);
              }
            }
          }
        } catch (IOException | JSONException e) {
          isTransact = false;

          e.printStackTrace();
          Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

          hideProgress();
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        isTransact = false;

        // Unlike the earlier steps, a timeout here shows the exception's own message rather than
        // the connection error string.
        if (t instanceof SocketTimeoutException) {
          showToast(t.getMessage());

          hideProgress();

          return;
        }

        Timber.d("onFailure:");
        t.printStackTrace();

        hideProgress();
      }
    });
  }

  /**
   * Posts a cash bill update for transaction_no and amount. On the status Success, with a capital
   * S unlike the other calls, it opens TransactionSuccessActivity carrying the number from the csb
   * key.
   */
  private void initTransactionCSB(String transaction_no, String amount) {
    Timber.d("initTransactionCSB");
    // show progress
    showProgress();

    apiService.cashBillTrans("Solucis:apiUpdateTransactionCSB", transaction_no, amount, AppUtility.getVCKeyED2E(), String.valueOf(AppUtility.unixTimeStamp())).enqueue(new retrofit2.Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Timber.d("Raw Url:" + response.raw().request().url());

        if (response.body() == null) {
          showToast(getResources().getString(R.string.error_connection));

          hideProgress();

          return;
        }

        try {
          String raw_response = Objects.requireNonNull(response.body().string());

          Timber.d("onResponse:" + response.code() + " " + raw_response);
          // convert
          JSONObject jObj = new JSONObject(raw_response);

          String status = (String) jObj.get("status");

          if (status.equals("Success")) {
            isTransact = false;

            AppUtility.playBeep(getContext(), "transaction.mp3");
            // send to success
            Intent intent = new Intent(PointTransferActivity.this, TransactionSuccessActivity.class);
            // point
            double amount = Double.valueOf(editText_edpoints_amount.getText().toString().replace(",", "").trim());
            // add data
              intent.putExtra("KEY_TRANSACTION_ID", (String) jObj.get("csb"));

            intent.putExtra("KEY_TRANSACTION_AMOUNT", String.valueOf(amount));

            // Loyalty earned is one hundredth of the typed amount as a float, so 2,500 gives
            // 2500.0 / 100 and is passed as 25.0.
            intent.putExtra("KEY_LOYALTY_EARNED", String.valueOf((float) (amount / 100)));

              // This is the activity's description field, because the method takes no description
              // parameter.
              intent.putExtra("KEY_DESCRIPTION", description);

              intent.putExtra("KEY_MERCHANT_ID", merchantid);

              intent.putExtra("KEY_EDA", eda);

              intent.putExtra("KEY_EMAIL", email);

            startActivity(intent);
            // hide progress
            hideProgress();
            // finish
            finish();
          } else { // failed
            // message
            String message = (String) jObj.get("message");
            // error code
            String errorcode = (String) jObj.get("errorcode");
            // hide progress
            hideProgress();
            // dialog
            final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
            // Failure shows the server's message in a titleless dialog with a transparent
            // background, and its OK button both dismisses the dialog and finishes the screen.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // transparent
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // view
            dialog.setContentView(R.layout.dialog_main);
            // dialog textView of message
            TextView dialog_textView_message = dialog.findViewById(R.id.dialog_main_textview_message);
            // dialog button
            Button dialog_button_quit = dialog.findViewById(R.id.dialog_main_button_ok);

            Button dialog_button_cancel = dialog.findViewById(R.id.dialog_main_button_cancel);
            // set data
            dialog_textView_message.setText(message); // message
            dialog_button_quit.setText(getResources().getString(R.string.button_ok));
            // Hiding the cancel button leaves OK as the only button in the dialog.
            dialog_button_cancel.setVisibility(View.GONE);
            // on click
            dialog_button_quit.setOnClickListener(view -> {
              dialog.dismiss();
              // finish
              finish();
            });
            // show dialog
            dialog.show();
          }
          // hide progress
          hideProgress();
        } catch (IOException | JSONException e) {
          e.printStackTrace();

          // The stack trace is also written into a string so that it can go to the log in full.
          StringWriter sw = new StringWriter();

          e.printStackTrace(new PrintWriter(sw));

          String exceptionAsString = sw.toString();

          Log.i("TEST", "e.printStackTrace(): " + exceptionAsString);

          Log.i("TEST", " e.getMessage(): " + e.getMessage());
          // hide progress
          hideProgress();

          Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (t instanceof SocketTimeoutException) {
          showToast(getResources().getString(R.string.error_connection));

          hideProgress();

          return;
        }

        Timber.d(TAG, "onFailure:");
        t.printStackTrace();

        // Besides logging them, non-timeout failures here also show the throwable's own message as
        // a toast.
        Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();

        hideProgress();
      }
    });
  }
}

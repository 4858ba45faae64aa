/*
 * Shows the result of a coin conversion. onCreate reads the reference number, the two amounts and
 * a bind key from the launching intent's extras, formats the amounts into labels, and then starts
 * two independent requests. One request fetches transaction logs, finds the record with the
 * matching reference number and fills in the date and time labels. The other fetches customer
 * info, looks up notification tokens in the Firestore "token" collection and pushes a conversion
 * message on a background thread. Both requests share the progress indicator through showProgress
 * and hideProgress. The wallet button and the back key both open EDCoinActivity and close this
 * screen.
 */
package com.pribeno.loyaltyuser.view.activity.edcoin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.CustomerInfo;
import com.pribeno.loyaltyuser.model.FirebaseToken;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiClientEDCoin;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.service.FirebasePushNotif;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class ConversionSuccessActivity extends BaseActivity {
  public static final String TAG = ConversionSuccessActivity.class.getSimpleName();
  @BindView(R.id.activity_conversion_success_textview_edc_value)
  TextView textview_edc_value;
  @BindView(R.id.activity_conversion_success_textview_edp_value)
  TextView textview_edp_value;
  @BindView(R.id.activity_conversion_success_textview_ref_no_value)
  TextView textview_ref_no_value;
  @BindView(R.id.activity_conversion_success_textview_date_value)
  TextView textview_date_value;
  @BindView(R.id.activity_conversion_success_textview_time_value)
  TextView textview_time_value;
  @BindView(R.id.activity_conversion_success_button_view_wallet)
  Button button_view_wallet;
  private AppPreference preference;
  private ApiInterface apiService;
  /**
   * initData sets these fields and initGUI reads them, as do both network callbacks; dateStr and
   * timeStr are filled only by the transaction-log callback.
   */
  private String ref_no = "", coin_amount = "", received_amount = "", dateStr = "", timeStr = "", bind_key = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_conversion_success);
    // Binding has to follow setContentView, because the @BindView fields are looked up in the
    // window's decor view.
    ButterKnife.bind(this);
    preference = AppPreference.getInstance(this);
    apiService = ApiClient.getClient().create(ApiInterface.class);

    // initData must run first, because initGUI parses coin_amount and received_amount and reads
    // ref_no and bind_key.
    initData();
    initGUI();
  }

  private void initData() {
    Bundle b = getIntent().getExtras();
    // With no extras, each amount defaults to "0", so the parsing in initGUI shows zero values,
    // and the bind key is empty.
    if (b == null) {
      ref_no = "0";
      coin_amount = "0";
      received_amount = "0";
      bind_key = "";
    } else {
      // The launching activity supplies these four keys as strings.
      ref_no = b.getString("KEY_REFERENCE_NO");
      coin_amount = b.getString("KEY_COIN_AMOUNT");
      received_amount = b.getString("KEY_RECEIVED_AMOUNT");
      bind_key = b.getString("KEY_BIND_KEY");
    }
  }

  private void initGUI() {
    // Amounts received get two decimals and comma grouping; for example "1,234.5" is stripped to
    // 1234.5 and shown as "1,234.50".
    DecimalFormat decimalFormat1 = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
    decimalFormat1.applyPattern("###,##0.00");
    decimalFormat1.setGroupingSize(3);

    // Coin amounts get eighteen decimal places; for example 0.5 is shown as
    // "0.500000000000000000".
    DecimalFormat decimalFormat2 = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
    decimalFormat2.applyPattern("###,##0.000000000000000000");

    // Commas are removed before Double.valueOf, because a grouped string such as "1,000" would not
    // parse as a double.
    String edc_value = String.valueOf(decimalFormat2.format(Double.valueOf(coin_amount.replace(",", "").trim())));
    String edp_value = String.valueOf(decimalFormat1.format(Double.valueOf(received_amount.replace(",", "").trim())));

    textview_edc_value.setText(getResources().getString(R.string.label_edc_value, edc_value));
    textview_edp_value.setText(getResources().getString(R.string.label_edp_value, edp_value));
    textview_ref_no_value.setText(getResources().getString(R.string.label_ref_no_value, ref_no));

    // The date and time stay blank until the transaction-log callback finds the matching record.
    textview_date_value.setText("");
    textview_time_value.setText("");

    // finish() removes this screen, so returning from the wallet does not land back on the success
    // page.
    button_view_wallet.setOnClickListener(v -> {
      startActivity(new Intent(getContext(), EDCoinActivity.class));
      finish();
    });

    // Both requests are queued at once and their callbacks may arrive in either order.
    initDateTimeAPI();
    initPushNotif();
  }

  private void initPushNotif() {
    // The customer id from preferences is both a request parameter and a Firestore filter below.
    String cusId = preference.getString("KEY_CUSID");

    showProgress();
    // The request carries the current Unix timestamp and a key from AppUtility; Retrofit delivers
    // the callback on the main thread.
    apiService.mainCustInfo("Solucis:apiCustInfoV2", cusId, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E())
        .enqueue(new retrofit2.Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            Timber.d("url():" + response.raw().request().url());

            // Retrofit leaves body() null for unsuccessful HTTP responses, so these are reported
            // as a connection error.
            if (response.body() == null) {
              showToast(getResources().getString(R.string.error_connection));
              hideProgress();
              return;
            }

            try {
              // ResponseBody.string() can be read only once, so the text is kept in srvResp and
              // parsed twice: as a JSONObject for the status and by Gson into CustomerInfo.
              String srvResp = Objects.requireNonNull(response.body()).string();
              Timber.d("onResponse:" + response.code() + " " + srvResp);

              JSONObject jsonObjectResp = new JSONObject(srvResp);
              String status = (String) jsonObjectResp.get("status");
              // Any status other than "success" skips the notification and only hides the progress
              // indicator.
              if (status.equals("success")) {
                Gson gson = new Gson();
                CustomerInfo customerInfo = gson.fromJson(srvResp, CustomerInfo.class);
                Timber.d("CustomerInfo:" + customerInfo.getName() + " " + customerInfo.getEda());

                FirebaseFirestore db = FirebaseFirestore.getInstance();
                ArrayList<String> notificationToken = new ArrayList<>();

                // The Firestore query matches on customer id, eda and email. It completes
                // asynchronously, after hideProgress below has already run.
                db.collection("token")
                    .whereEqualTo("custid", cusId)
                    .whereEqualTo("eda", customerInfo.getEda())
                    .whereEqualTo("email", customerInfo.getEmail())
                    .get()
                    .addOnCompleteListener(task -> {
                      if (task.isSuccessful()) {
                        // Both loops only log the matched documents.
                        for (DocumentSnapshot document : task.getResult()) {
                          Timber.d(document.getId() + " => " + document.getData());
                        }
                        for (DocumentSnapshot document : task.getResult().getDocuments()) {
                          if (document.get("custid") != null) {
                            Timber.d("FirebaseToken:" + document.getString("custid") + " => " + document.getString("eda"));
                          }
                        }
                        if (task.getResult() != null) {
                          // Each matched document becomes a FirebaseToken, and its token is
                          // collected; documents sharing a token add it more than once.
                          for (FirebaseToken firebaseToken : task.getResult().toObjects(FirebaseToken.class)) {
                            notificationToken.add(firebaseToken.getToken());
                          }
                        }
                        Timber.d("notificationToken:" + notificationToken);

                        // The message uses the raw coin_amount string, not the eighteen-decimal
                        // edc_value shown on screen.
                        String msg = getResources().getString(R.string.conversion_successful, ref_no, coin_amount);

                        // The push runs on its own thread, so its network work stays off the main
                        // thread where the Firestore listener runs.
                        new Thread(() -> FirebasePushNotif.pushNotificationDistributor(cusId, notificationToken, msg, "", "", "", "TAG_NOTIF_DASHBOARD")).start();
                      } else {
                        // A failed token query is only logged, and the user sees nothing.
                        Timber.w(TAG, "Error getting documents.", task.getException());
                      }
                    });

              }
            } catch (IOException e) {
              // A failure to read the body shows its message, while malformed JSON is only
              // printed.
              e.printStackTrace();
              Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
              e.printStackTrace();
            }
            hideProgress();
          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable t) {
            if (t instanceof IOException) {
              showToast(getResources().getString(R.string.error_connection));
              hideProgress();
            } else {
              // Any failure other than a network one (an IOException) retries the request
              Timber.d("onFailure:");
              t.printStackTrace();
              // The retry starts immediately, shows progress again, and repeats on every such
              // failure.
              initPushNotif();
              hideProgress();
            }
          }
        });
  }

  private void initDateTimeAPI() {
    showProgress();
    // Transaction logs come from a separate client built for "AMS"; the request sends the bind key
    // and a hash from AppUtility.getHash.
    ApiInterface builtInAPI = ApiClientEDCoin.getClient("AMS").create(ApiInterface.class);
    builtInAPI.getTransactionLogs(bind_key, AppUtility.getHash("CONVERSION_SECRET_PLACEHOLDER")).enqueue(new retrofit2.Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.body() == null) {
          showToast(getResources().getString(R.string.error_connection));
          hideProgress();
          return;
        }

        try {
          hideProgress();
          String srvResp = response.body().string();
          final JSONObject jsonObjectResp = new JSONObject(srvResp);
          String status = (String) jsonObjectResp.get("status");

          // "success" fills in the date and time, "fail" shows the server's message, and any other
          // status shows a generic retry message.
          switch (status) {
            case "success":
              JSONArray jsonArray = jsonObjectResp.getJSONArray("record");
              // The scan runs from the last record to the first and stops at the first
              // case-insensitive reference match; with records [A, B, A] and reference A, the
              // record at index 2 is used.
              for (int x = jsonArray.length() - 1; x >= 0; x--) {
                JSONObject jsonObject = jsonArray.getJSONObject(x);
                if (ref_no.equalsIgnoreCase(jsonObject.getString("reference_no"))) {
                  try {
                    dateStr = jsonObject.getString("created_date");

                    // created_date is read as local time in the device's default zone, so no zone
                    // conversion happens; for example "13:05:00" later formats as "01:05 PM".
                    TimeZone tz = TimeZone.getDefault();
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Timber.d("TimeZone: " + tz.getDisplayName(false, TimeZone.SHORT) + " | Timezone ID: " + tz.getID());
                    sdf1.setTimeZone(tz);
                    Date date1 = sdf1.parse(dateStr);

                    SimpleDateFormat sdf2 = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
                    SimpleDateFormat sdf3 = new SimpleDateFormat("hh:mm a", Locale.getDefault());

                    dateStr = sdf2.format(date1);
                    timeStr = sdf3.format(date1);
                  } catch (ParseException e) {
                    e.printStackTrace();
                  }
                  break;
                }
              }

              // If no record matches, both labels keep their initial empty strings.
              textview_date_value.setText(dateStr);
              // Upper-casing and removing dots normalize locale markers, so "01:05 p.m." becomes
              // "01:05 PM".
              textview_time_value.setText(timeStr.toUpperCase().replace(".", ""));
              break;
            case "fail":
              // The status variable is reused to hold the server's failure message.
              status = (String) jsonObjectResp.get("message");
              showToast(status);
              break;
            default:
              showToast(getResources().getString(R.string.error_try_again));
              break;
          }
        } catch (JSONException | IOException e) {
          hideProgress();
          e.printStackTrace();
          final StringWriter result = new StringWriter();
          final PrintWriter printWriter = new PrintWriter(result);
          e.printStackTrace(printWriter);

          hideProgress();

          String errMsg = e.getMessage();
          showToast(errMsg);
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Both branches show the same connection error; unlike the customer-info request, this one
        // is never retried.
        if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
          Timber.d("onFailure: " + t.getMessage());
          t.printStackTrace();
          showToast(getResources().getString(R.string.error_connection));
          hideProgress();
        } else {
          hideProgress();
          Timber.d("onFailure: " + t.getMessage());
          t.printStackTrace();
          showToast(getResources().getString(R.string.error_connection));

        }
      }
    });
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        startActivity(new Intent(getContext(), EDCoinActivity.class));
        finish();
        return true;
      default:
        return super.onKeyUp(keyCode, event);
    }
  }
}

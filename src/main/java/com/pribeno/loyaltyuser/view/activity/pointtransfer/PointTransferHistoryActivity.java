/*
 * Shows the signed-in customer's point transfer log for a chosen date range, with a count of
 * entries and the total points transferred. onCreate binds the views, reads preferences, builds
 * the API client and calls initGUI. initGUI wires the list, both date pickers and the search
 * button, then loads today's range at once. Every load goes through initAPIGetTransferLogs, which
 * sends the customer id, both dates and a hash, parses the JSON reply and hands a new list to the
 * shared adapter. The progress indicator is shown before each request and hidden on every response
 * or failure path.
 */
package com.pribeno.loyaltyuser.view.activity.pointtransfer;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.adapter.PointTransferAdapter;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.PointTransfer;
import com.pribeno.loyaltyuser.rest.ApiClientEDCoin;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class PointTransferHistoryActivity extends BaseActivity  {

   @BindView(R.id.activity_point_transfer_history_textview_date_start)TextView textView_date_from;
   @BindView(R.id.activity_point_transfer_history_textview_date_end)TextView textView_date_to;
   @BindView(R.id.activity_point_transfer_history_button_search)ImageView button_search;
   @BindView(R.id.activity_point_transfer_history_textview_result_count)TextView textView_result_count;
   @BindView(R.id.activity_point_transfer_history_textview_total_point)TextView textView_total_point;
   @BindView(R.id.activity_point_transfer_history_textview_message)TextView textView_message;
   @BindView(R.id.activity_point_transfer_history_recyclerview) RecyclerView recyclerview;
   /**
    * Static reference set in initGUI from the same layout id as recyclerview; the layout manager
    * and adapter are attached through this one.
    */
   static RecyclerView recyclerView;
   /**
    * Created once in initGUI and reused; each successful search replaces its data through
    * setModelList rather than creating a new adapter.
    */
   PointTransferAdapter recyclerAdapter;
   private AppPreference preference;
   private ApiInterface apiInterface;
   /**
    * Still null when the adapter is built in initGUI; it holds a list only after the first
    * successful response.
    */
   private List<PointTransfer> modelList;
   public static final String TAG = PointTransferHistoryActivity.class.getSimpleName();

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_point_transfer_history);
      // Binding must come after setContentView so the annotated views exist in the layout.
      ButterKnife.bind(this);
      preference = AppPreference.getInstance(this);
      apiInterface = ApiClientEDCoin.getClient("").create(ApiInterface.class);
      setupToolBar(R.id.activity_point_transfer_history_toolbar);
      initGUI();
   }

   @Override
   protected void onToolbarBackPress() {
      super.onToolbarBackPress();
      finish();
   }

   /**
    * Order matters: the adapter is attached before the first request, and the date fields get text
    * before that request reads them.
    */
   private void initGUI(){
      //recyclerView init
      recyclerView = this.findViewById(R.id.activity_point_transfer_history_recyclerview);
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
      recyclerView.setHasFixedSize(true);
      recyclerAdapter = new PointTransferAdapter(getApplicationContext(),modelList);
      recyclerView.setAdapter(recyclerAdapter);

      //date setup
      Date today_date = Calendar.getInstance().getTime();
      // Both fields start on today's date in MM-dd-yyyy, the same shape the pickers write back, so
      // searches read one format either way.
      String today_date_string = new SimpleDateFormat( "MM-dd-yyyy").format(today_date);
      textView_date_from.setText(today_date_string);
      textView_date_to.setText(today_date_string);

      //button search init
      button_search.setOnClickListener(v -> initAPIGetTransferLogs(textView_date_from.getText().toString().trim(),textView_date_to.getText().toString().trim()));

      // The US locale keeps digits ASCII, and the two trailing zero placeholders pad to two
      // digits, so month index 2 becomes 3 and is shown as "03", and day 7 is shown as "07".
      DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
      decimalFormat.applyPattern("###,#00");

      //date picker from
      textView_date_from.setOnClickListener(v -> {
         // The picker always opens on today's date, not on the date already shown in the field.
         Calendar calendar = Calendar.getInstance();
         DatePickerDialog.OnDateSetListener listener = (view, year, monthOfYear, dayOfMonth) -> {
            // DatePickerDialog reports months from 0, hence the plus one before formatting.
            textView_date_from.setText(decimalFormat.format(monthOfYear + 1) + "-" + decimalFormat.format(dayOfMonth) + "-" + year);
         };
         DatePickerDialog datePicker = new DatePickerDialog(getContext()
                 ,   listener,
                 calendar.get(Calendar.YEAR),
                 calendar.get(Calendar.MONTH),
                 calendar.get(Calendar.DAY_OF_MONTH));

         datePicker.show();
      });

      //date picker to
      textView_date_to.setOnClickListener(v -> {
         Calendar calendar = Calendar.getInstance();
         DatePickerDialog.OnDateSetListener listener = (view, year, monthOfYear, dayOfMonth) -> {
            textView_date_to.setText(decimalFormat.format(monthOfYear + 1) + "-" + decimalFormat.format(dayOfMonth) + "-" + year);
         };
         DatePickerDialog datePicker = new DatePickerDialog(getContext()
                 ,   listener,
                 calendar.get(Calendar.YEAR),
                 calendar.get(Calendar.MONTH),
                 calendar.get(Calendar.DAY_OF_MONTH));

         datePicker.show();
      });

      // Initial load for today's range, using the texts set just above.
      initAPIGetTransferLogs(textView_date_from.getText().toString().trim(),textView_date_to.getText().toString().trim());
   }

   /**
    * Runs asynchronously; the callbacks run on the main thread, which is why they can update the
    * views directly.
    */
   private void initAPIGetTransferLogs(String date_from, String date_to){
      Timber.d(TAG, "initAPIGetTransferLogs() triggered");
      showProgress();
      // The customer id is read from preferences under KEY_CUSID and goes into the request as it
      // is.
      String cusid =  preference.getString("KEY_CUSID");
      // The displayed MM-dd-yyyy strings are converted with AppUtility.formatDate_yyyyMMdd before
      // being sent.
      String str_date_from = AppUtility.formatDate_yyyyMMdd(date_from);
      String str_date_to = AppUtility.formatDate_yyyyMMdd(date_to);
      // The hash is computed from a fixed string, not from the request fields, so it is the same
      // for every call.
      String hash = AppUtility.getHash("YOUR_TRANSFER_LOG_SECRET");
      Call<ResponseBody> call = apiInterface.getTransferLogs(cusid,str_date_from,str_date_to,hash);
      Log.i(TAG, "Data: "+cusid+" | "+date_from+" | "+date_to);
      call.enqueue(new retrofit2.Callback<ResponseBody>() {
         @Override
         public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            hideProgress();
            Log.i(TAG, "onResponse: "+response.toString());
            Log.i(TAG, "Raw Url:" +response.raw().request().url());

            // Retrofit leaves body() null for non-2xx replies, so server errors end here with the
            // error body in the toast.
            if (response.body() == null) {
               hideProgress();
               showToast(getResources().getString(R.string.error_connection_with_message, response.errorBody()));
               return;
            } else {
               try {
               hideProgress();
               // The body can be read only once, so it is kept as a string for both logging and
               // parsing.
               String apiResponseString = response.body().string();
               Log.i(TAG, "Response Body: " + apiResponseString);

               JSONObject jsonObject = new JSONObject(apiResponseString);
               // A non-string status throws ClassCastException, which neither catch below handles.
               String responseStatus = (String) jsonObject.get("status");
               if (responseStatus.equals("success")) {
                  JSONObject innerObject = jsonObject.getJSONObject("data");
                  int total_edp_transferred = innerObject.getInt("total_edp_transferred");
                  JSONArray jsonArray = innerObject.getJSONArray("logs");

                  // The count shown is the number of log entries returned, while the total comes
                  // from the server's own sum.
                  textView_result_count.setText(String.valueOf(jsonArray.length()));
                  textView_total_point.setText(String.valueOf(total_edp_transferred));


                  // An empty log shows the no-result label; otherwise the message view is hidden
                  // so an earlier "no result" does not linger.
                  if(jsonArray.length() == 0) {
                     textView_message.setText(getResources().getString(R.string.label_no_result));
                     textView_message.setVisibility(View.VISIBLE);
                  }else{
                     textView_message.setVisibility(View.GONE);
                  }

                  // A fresh list on each success means a new search replaces the earlier rows and
                  // never adds to them.
                  modelList = new ArrayList<>();
                  for(int i = 0;  i < jsonArray.length(); i++) {
                     JSONObject log_object = jsonArray.getJSONObject(i);
                     // Each log field is cast to String, so all five must arrive as JSON strings,
                     // amounts included.
                     String id = (String) log_object.get("id");
                     String ed2e_id = (String) log_object.get("ed2e_id");
                     String edp_amount = (String) log_object.get("edp_amount");
                     String status = (String) log_object.get("status");
                     String created_date = (String) log_object.get("created_date");
                     PointTransfer pointTransfer = new PointTransfer(id, ed2e_id,edp_amount,status,created_date);
                     modelList.add(pointTransfer);
                  }
                  recyclerAdapter.setModelList(modelList);

               } else if (responseStatus.equals("fail")) {
                  // A "FAIL" toast is shown first, then the server's message in a second toast.
                  showToast("FAIL");
                  hideProgress();
                  try{
                     String message = (String) jsonObject.get("message");
                     showToast(message);
                  }catch (JSONException | IllegalArgumentException | ClassCastException e){
                     // "message" may be an array instead of a string; show its first entry
                     JSONArray message_array = jsonObject.getJSONArray("message");
                     // For example, ["Invalid date","Missing id"] becomes Invalid date,Missing id
                     // after stripping, and only Invalid date is shown; if "message" is absent,
                     // getJSONArray throws and the outer catch shows the connection error.
                     String messages = message_array.toString();
                     messages = messages.replace("[", "");
                     messages = messages.replace("\"", "");
                     messages = messages.replace("]", "");
                     messages = messages.trim();
                     String[] messageArray = messages.split(",");
                     if(messages.split(",").length > 0){
                        String firstMessage = messageArray[0];
                        Log.i(TAG, "Message Array: "+firstMessage);
                        showToast(firstMessage);
                     }
                  }
               } else {
                  // Any status other than success or fail gets the generic error text.
                  hideProgress();
                  showToast(getResources().getString(R.string.error_something_went_wrong));
               }
            } catch (JSONException | IOException e) {
               hideProgress();
                 e.printStackTrace();
                 StringWriter sw = new StringWriter();
                 e.printStackTrace(new PrintWriter(sw));
                 hideProgress();
                  showToast(getResources().getString(R.string.error_connection_with_message, e.getMessage()));
              }
            }
         }

         @Override
         public void onFailure(Call<ResponseBody> call, Throwable t) {
            // Both branches hide progress and show the same toast; only the other failures are
            // also logged with a stack trace.
            if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
               hideProgress();
               showToast( getResources().getString(R.string.error_connection_with_message, t.getMessage()));
            }else{
               hideProgress();
               Log.i(TAG, "onFailure: "+t.getMessage());
               t.printStackTrace();
               showToast(getResources().getString(R.string.error_connection_with_message, t.getMessage()));
            }
         }
      });
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      switch (keyCode) {
         // Back is handled on key release by closing the screen; every other key falls through to
         // the default handling.
         case KeyEvent.KEYCODE_BACK:
            finish();
            return true;
      }
      return super.onKeyUp(keyCode, event);
   }
}

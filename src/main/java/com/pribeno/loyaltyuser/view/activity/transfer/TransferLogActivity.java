/*
 * Shows transfer records for a date range chosen in two date fields, fetched from a remote call
 * and listed with a count and a total. initGUI wires the date pickers, the text watchers and the
 * search button, then starts a first fetch. Every fetch goes through
 * initAPIGetTransferConvertedEPLogs, which reads both fields, converts them and, on a reply,
 * rebuilds modelList and hands it to the adapter. Both watchers use compareDates to keep the start
 * on or before the end. A back press from the toolbar or the key opens EDCoinActivity and finishes
 * this screen.
 */
package com.pribeno.loyaltyuser.view.activity.transfer;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.pribeno.loyaltyuser.adapter.BaseRecyclerViewAdapter;
import com.pribeno.loyaltyuser.adapter.BaseRecyclerViewSectionedAdapter;
import com.pribeno.loyaltyuser.adapter.TransferLogsAdapter;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.TransferLogs;
import com.pribeno.loyaltyuser.rest.ApiClientEDCoin;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.pribeno.loyaltyuser.view.activity.edcoin.EDCoinActivity;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Screen listing transfer logs between two dates, held as MM-dd-yyyy text in the two date views. A
 * valid change of the end date, or the search button, fetches again.
 */
public class TransferLogActivity extends BaseActivity {
    public static final String TAG = TransferLogActivity.class.getSimpleName();
    /**
     * Static, so every instance shares it, and each call to initGUI reassigns it.
     */
    static RecyclerView recyclerView;
    TransferLogsAdapter recyclerAdapter;

    @BindView(R.id.activity_transfer_log_button_calendar)
    ImageView button_calendar;
    @BindView(R.id.activity_transfer_log_button_search)
    ImageView button_search;
    @BindView(R.id.activity_transfer_log_textview_date_start)
    TextView textView_date_from;
    @BindView(R.id.activity_transfer_log_textview_date_end)
    TextView textView_date_to;
    @BindView(R.id.activity_transfer_log_textview_message)
    TextView textView_message;
    @BindView(R.id.activity_transfer_log_textView_result_count)
    TextView textView_result_count;
    @BindView(R.id.activity_transfer_log_textView_total_result)
    TextView textView_total_result;

    private AppPreference preference;
    private ApiInterface apiInterface;

    /**
     * Still null when the adapter is built in initGUI. A success or fail reply replaces it with a
     * new list before giving it to the adapter.
     */
    private List<TransferLogs> modelList;
    private BaseRecyclerViewAdapter adapter;
    private BaseRecyclerViewSectionedAdapter mSectionedAdapter;

    /**
     * Hold the converted start and end dates sent with the last request. Each fetch overwrites
     * them.
     */
    private String date_from;
    private String date_to;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_log);
        ButterKnife.bind(this);

        preference = AppPreference.getInstance(this);
        // Builds the ApiInterface that every fetch in this screen uses.
        apiInterface = ApiClientEDCoin.getClient("").create(ApiInterface.class);

        setupToolBar(R.id.activity_transfer_log_toolbar);

        initGUI();
    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        // Starts EDCoinActivity again and finishes this screen, the same as a back key release in
        // onKeyUp.
        Intent intent = new Intent(getContext(), EDCoinActivity.class);
        startActivity(intent);
        finish();
    }

    private void initGUI() {
        recyclerView = findViewById(R.id.activity_transfer_log_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // modelList is null at this point. Rows arrive later, through setModelList in the response
        // handler.
        recyclerAdapter = new TransferLogsAdapter(this, modelList);
        recyclerView.setAdapter(recyclerAdapter);

        // The pattern keeps at least two integer digits, so picker months and days come out
        // zero-padded: month index 2 becomes 3 and then "03", and day 15 stays "15". Values up to
        // 31 never reach a grouping separator.
        DecimalFormat format = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
        format.applyPattern("###,#00.##");

        textView_date_from.setOnClickListener(view -> {
            Calendar c = Calendar.getInstance();
            // The picker opens on the date the field already shows, read back out of its text. One
            // is subtracted from the month because Calendar months start at 0.
            c.set(Integer.parseInt(AppUtility.formatDate_yyyy(textView_date_from.getText().toString().trim()))
                    , Integer.parseInt(AppUtility.formatDate_MM(textView_date_from.getText().toString().trim())) - 1
                    , Integer.parseInt(AppUtility.formatDate_dd(textView_date_from.getText().toString().trim())));
            // Writes the picked date back as MM-dd-yyyy. For example, month index 0 and day 5 give
            // "01-05-" followed by the year. Setting the text fires the start-date watcher.
            DatePickerDialog dp = new DatePickerDialog(getContext(), (datePicker, year, month, day) -> textView_date_from.setText(new StringBuilder()
                    .append(format.format(month+1)).append("-")
                    .append(format.format(day)).append("-")
                    .append(year))
                    , c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

            dp.show();
        });
        textView_date_to.setOnClickListener(view -> {
            Calendar c = Calendar.getInstance();
            c.set(Integer.parseInt(AppUtility.formatDate_yyyy(textView_date_to.getText().toString().trim()))
                    , Integer.parseInt(AppUtility.formatDate_MM(textView_date_to.getText().toString().trim())) - 1
                    , Integer.parseInt(AppUtility.formatDate_dd(textView_date_to.getText().toString().trim())));
            // Same as the start picker, but the new text fires the end-date watcher, and that
            // watcher fetches.
            DatePickerDialog dp = new DatePickerDialog(getContext(), (datePicker, year, month, day) -> textView_date_to.setText(new StringBuilder()
                    .append(format.format(month+1)).append("-")
                    .append(format.format(day)).append("-")
                    .append(year))
                    , c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

            dp.show();
        });

        // The search button fetches the range shown, as after a new start date alone.
        button_search.setOnClickListener(view -> initAPIGetTransferConvertedEPLogs());

        // Runs before the watchers are attached, so filling both fields here neither checks the
        // range nor fetches. The explicit call at the end of initGUI does the first fetch.
        set30DayPeriodToCalendar();

        textView_date_from.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // A start date after the end date is reset to the end date
                if (!compareDates(textView_date_from.getText().toString().trim(), textView_date_to.getText().toString().trim())) {
                    // This setText re-enters the same watcher. On the second pass both dates are
                    // equal, so compareDates returns true and the reset stops.
                    textView_date_from.setText(textView_date_to.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        textView_date_to.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // An end-date change fetches. A new start date alone is fetched by the search
                // button.
                if (compareDates(textView_date_from.getText().toString().trim(), textView_date_to.getText().toString().trim())) {
                    initAPIGetTransferConvertedEPLogs();
                } else {
                    // Copying the start date here re-enters this watcher. It now sees equal dates
                    // and fetches, so a rejected end date still ends in one fetch for a one-day
                    // range.
                    textView_date_to.setText(textView_date_from.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        initAPIGetTransferConvertedEPLogs();
    }

    /**
     * Puts the same current date, as AppUtility gives it, in both fields, so the first range
     * covers a single day.
     */
    private void set30DayPeriodToCalendar() {
        textView_date_from.setText(AppUtility.formatDate_MMDDYYYY(AppUtility.getCurrentDate_YYYYMMDD()));
        textView_date_to.setText(AppUtility.formatDate_MMDDYYYY(AppUtility.getCurrentDate_YYYYMMDD()));
    }

    /**
     * Returns true when the start is on or before the end. Both texts, with any '/' turned into
     * '-', are parsed as MM-dd-yyyy and then re-printed as yyyy-MM-dd. In that form string order
     * matches date order for four-digit years, which MM-dd-yyyy does not give: a "12-…" date of
     * one year sorts after a "01-…" date of the next. Text that fails to parse returns false, so
     * the watchers treat it as a start after the end.
     */
    private boolean compareDates(String datefrom, String dateto) {
        boolean result = false;

        try {
            datefrom = datefrom.replace("/", "-");
            dateto = dateto.replace("/", "-");

            TimeZone tz = TimeZone.getDefault();
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");

            Log.d("timezone value", "TimeZone: " + tz.getDisplayName(false, TimeZone.SHORT) +" | TimeZone ID: "+ tz.getID());
            sdf.setTimeZone(tz);
            Date startDate = sdf.parse(datefrom);
            Date endDate = sdf.parse(dateto);

            // The new formatter uses the default zone, like the parser, so re-printing does not
            // shift the day.
            sdf = new SimpleDateFormat("yyyy-MM-dd");

            String startDay = sdf.format(startDate);
            String endDay = sdf.format(endDate);

            // A start after the end gives false. A start earlier than or equal to the end gives
            // true.
            if (startDay.compareTo(endDay) > 0) {
                result = false;
            } else if (startDay.compareTo(endDay) < 0) {
                result = true;
            } else if (startDay.compareTo(endDay) == 0) {
                result = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    private void initAPIGetTransferConvertedEPLogs() {
        Timber.d(TAG, "initAPIGetTransferConvertedEPLogs() triggered");
        // Each branch of the callbacks below calls hideProgress, so the indicator is cleared on
        // every reply or failure.
        showProgress();

        date_from = AppUtility.formatDate_YYYYMMDD(textView_date_from.getText().toString().trim());
        date_to = AppUtility.formatDate_YYYYMMDD(textView_date_to.getText().toString().trim());

        // Sends the stored bind key (empty if none is stored), both converted dates and a hash
        // from AppUtility.getHash.
        Call<ResponseBody> call = apiInterface.getTransferConvertedEPLogs(preference.getString("KEY_EDCOIN_BIND_KEY", "")
                , date_from
                , date_to
                , AppUtility.getHash("HASH_SECRET_PLACEHOLDER"));

        // The call runs in the background. On Android, Retrofit delivers these callbacks on the
        // main thread, which lets them update views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideProgress();
                Log.i(TAG, "onResponse: " + response.toString());
                Log.i(TAG, "Raw Url:" + response.raw().request().url());

                // Retrofit leaves body() null for a non-2xx reply. The toast then ends with the
                // HTTP code, for example " (500)".
                if (response.body() == null) {
                    hideProgress();

                    showToast(getResources().getString(R.string.error_connection) + " (" +String.valueOf(response.code())+ ")");
                    return;
                }

                try {
                    hideProgress();
                    // string() reads and consumes the body, so it is read only this once and the
                    // text is reused.
                    String stringResponse = response.body().string();
                    Log.i(TAG, "Response Body: " + stringResponse);

                    JSONObject object = new JSONObject(stringResponse);
                    String status = (String) object.get("status");

                    // A fresh list is made for each reply, so the adapter never keeps rows from an
                    // earlier range.
                    modelList = new ArrayList<>();
                    modelList.clear();

                    if (status.equals("success")) {
                        JSONArray array = object.getJSONArray("transfer_data");
                        Double total = 0.0;

                        // Walks the array from its last entry to its first, so rows appear in
                        // reverse order. The loop also sums transferred_amount: entries "10.5" and
                        // "2" give a total of 12.5.
                        for (int i = array.length() - 1; i >= 0; i--) {
                            JSONObject transfer_object = array.getJSONObject(i);

                            total += Double.parseDouble(transfer_object.getString("transferred_amount"));

                            TransferLogs model = new TransferLogs(
                                    transfer_object.getString("id"),
                                    transfer_object.getString("account_id"),
                                    transfer_object.getString("topup_id"),
                                    transfer_object.getString("app_type"),
                                    transfer_object.getString("previous_balance"),
                                    transfer_object.getString("transferred_amount"),
                                    transfer_object.getString("current_balance"),
                                    transfer_object.getString("rate"),
                                    transfer_object.getString("converted_amount"),
                                    transfer_object.getString("description"),
                                    transfer_object.getString("created_date"),
                                    transfer_object.getString("purchaser_name"),
                                    transfer_object.getString("purchaser_country")
                            );
                            modelList.add(model);
                        }

                        // Groups thousands and keeps two decimals: 12.5 shows as "12.50", and
                        // 1234.5 as "1,234.50".
                        DecimalFormat formatter = new DecimalFormat("###,##0.00");

                        // One row is added per array entry, so the list size equals array.length
                        // here. An empty array shows the message view and zero totals.
                        if (modelList.size() != 0) {
                            textView_message.setVisibility(View.GONE);
                            textView_result_count.setText("" + (array.length()));
                            textView_total_result.setText(formatter.format(total) + " EP");
                        } else {
                            textView_message.setVisibility(View.VISIBLE);
                            textView_result_count.setText("0");
                            textView_total_result.setText("0 EP");
                        }

                        recyclerAdapter.setModelList(modelList);

                    } else if (status.equals("fail")) {
                        try {
                            String message = (String) object.get("message");
                            if (!message.equalsIgnoreCase("No Data Found")) {
                                showToast(message);
                            }
                        } catch (JSONException | IllegalArgumentException | ClassCastException e) {
                            // The message may come as an array; show its first entry
                            JSONArray message_array = object.getJSONArray("message");
                            // Strips the brackets and quotes from the array text and keeps the
                            // part before the first comma. For example, ["Invalid range","x"]
                            // gives "Invalid range". A message that itself contains a comma is cut
                            // at that comma.
                            String message_array_string = message_array.toString().replace("[", "").replace("\"", "").replace("]", "").trim();
                            String[] message_tokens = message_array_string.split(",");

                            if (message_tokens.length > 0) {
                                String message = message_tokens[0];
                                Log.i(TAG, "Message Array: " + message);
                                showToast(message);
                            }
                        }

                        recyclerAdapter.setModelList(modelList);

                        textView_message.setVisibility(View.VISIBLE);
                        textView_result_count.setText("0");
                        textView_total_result.setText("0 EP");

                    } else {
                        // Any other status shows a retry toast and leaves the list and the counts
                        // as they were.
                        hideProgress();
                        showToast(getResources().getString(R.string.error_try_again));
                    }
                } catch (JSONException | IOException e) {
                    // A reply that cannot be read or parsed as JSON shows the exception message as
                    // a toast.
                    hideProgress();
                    e.printStackTrace();
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    hideProgress();
                    showToast(e.getMessage());
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Both branches show the same connection toast with the throwable's message. Only
                // the second one also logs it.
                if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
                    hideProgress();
                    showToast(getResources().getString(R.string.error_connection) + "\n(" + t.getMessage() + ")");

                } else {
                    hideProgress();
                    Log.i(TAG, "onFailure: " + t.getMessage());
                    t.printStackTrace();
                    showToast(getResources().getString(R.string.error_connection) + "\n(" + t.getMessage() + ")");
                }
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(getContext(), EDCoinActivity.class);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}

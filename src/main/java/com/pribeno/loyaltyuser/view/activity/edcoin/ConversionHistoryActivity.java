/*
 * Shows the user's EDC conversion history in a RecyclerView, loaded once when the screen opens.
 * onCreate takes the bind key from the intent and picks a server group by matching the stored
 * country code against the SG and AMS string arrays, builds an empty adapter, and then requests
 * the transaction log for that bind key from the chosen server. A success reply replaces the
 * adapter's list with the records in reverse order, and "No Data Found" leaves the empty-state
 * message showing. Other failures, unknown statuses, parse errors, the toolbar back button and the
 * Back key all open EDCoinActivity and finish this screen.
 */
package com.pribeno.loyaltyuser.view.activity.edcoin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.adapter.ConversionHistoryAdapter;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.EDCoin;
import com.pribeno.loyaltyuser.rest.ApiClientEDCoin;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ConversionHistoryActivity extends BaseActivity {
    @SuppressWarnings("unused")
    public static final String TAG = ConversionHistoryActivity.class.getSimpleName();

    @BindView(R.id.activity_conversion_history_textview_message)
    TextView textView_message;
    /**
     * Looked up with findViewById in initGUI rather than bound by ButterKnife like
     * textView_message.
     */
    RecyclerView recyclerView;
    ConversionHistoryAdapter recyclerAdapter;

    /**
     * Still null when the adapter is built, and assigned a new list only when a success reply
     * arrives.
     */
    private ArrayList<EDCoin> modelList;
    private ApiInterface apiInterface;
    private AppPreference preference;
    private String eda_no, bind_key = "";
    private int cust_id;
    /**
     * selectedServer stays "" when the country code is in neither array, and that empty value is
     * then passed to ApiClientEDCoin.getClient.
     */
    private String countryCode = "", selectedServer = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversion_history);
        ButterKnife.bind(this);
        preference = AppPreference.getInstance(this);
        cust_id = Integer.parseInt(preference.getString("KEY_CUSID"));
        setupToolBar(R.id.activity_conversion_history_toolbar);
        initData(savedInstanceState);
        // Order matters: initCompanyCode must set selectedServer before initAPI chooses the
        // client, and initGUI must create recyclerAdapter before the reply callback calls
        // setModelList on it.
        initCompanyCode();
        initGUI();
        initAPI();
    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        Intent intent = new Intent(getContext(), EDCoinActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * retrieves data from another activity
     *
     * @param bundle savedInstanceState
     */
    private void initData(Bundle bundle) {
        Bundle data = getIntent().getExtras();
        // Without extras the request is sent with an empty bind key.
        if (data == null) {
            bind_key = "";
        } else {
            bind_key = data.getString("KEY_BIND_KEY");
        }
    }

    /**
     * initializes the company code
     */
    private void initCompanyCode() {
        // Reads the stored country code and matches it, ignoring case, against the two resource
        // arrays to pick a server group.
        countryCode = preference.getString("KEY_COUNTRY_CODE");

        String[] sg_server_array = getResources().getStringArray(R.array.sg_server_array);
        String[] ams_server_array = getResources().getStringArray(R.array.ams_server_array);

        for(String code : sg_server_array) {
            if (code.equalsIgnoreCase(countryCode)) {
                selectedServer = "SG";
            }
        }
        // The AMS loop runs second, so a code listed in both arrays ends up as "AMS".
        for(String code : ams_server_array) {
            if (code.equalsIgnoreCase(countryCode)) {
                selectedServer = "AMS";
            }
        }
    }

    /**
     * initializes UI
     */
    private void initGUI() {
        recyclerView = findViewById(R.id.activity_conversion_history_recyclerview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView's own size does not change when its content changes, which lets it skip
        // a relayout on data updates.
        recyclerView.setHasFixedSize(true);

        //  linking the recycler view with the adapter
        recyclerAdapter = new ConversionHistoryAdapter(this, modelList);
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * retrieves the history list from api
     */
    private void initAPI() {
        showProgress();
        // The client is chosen by the server group from initCompanyCode, and the request needs
        // only the bind key and a hash.
        apiInterface = ApiClientEDCoin.getClient(selectedServer).create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getTransactionLogs(bind_key, AppUtility.getHash("ACCESS_SECRET_PLACEHOLDER"));
        Timber.d("bind_key: " + bind_key);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection) + "\n(Response body is null)");
                    hideProgress();
                    loadEDCoinActivity();
                } else {
                    try {
                        // The progress indicator is hidden before parsing, so it is gone on every
                        // branch below, including the parse-error path.
                        hideProgress();
                        String jsonData = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonData);
                        String status = (String) jsonObject.get("status");
                        if (status.equals("success")) {
                            // The empty-state text is set up front, but it is shown only if the
                            // list built below stays empty.
                            textView_message.setText(getResources().getString(R.string.label_no_conversion));
                            modelList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("record");
                            // Iterates from the last record to the first, so the list shows the
                            // server's order reversed, e.g. records 0, 1, 2 appear as 2, 1, 0.
                            for (int x = (jsonArray.length() - 1); x >= 0; x--) {
                                JSONObject innerJSONObject = jsonArray.getJSONObject(x);
                                EDCoin model = new EDCoin(
                                        innerJSONObject.getString("reference_no"),
                                        innerJSONObject.getString("edc_amount"),
                                        innerJSONObject.getString("edp_amount"),
                                        innerJSONObject.getString("description"),
                                        innerJSONObject.getString("created_date"));
                                modelList.add(model);
                            }
                            if (modelList.size() != 0) {
                                textView_message.setVisibility(View.GONE);
                            } else {
                                textView_message.setVisibility(View.VISIBLE);
                            }
                            // A success reply with an empty record array still reaches here,
                            // clearing the adapter and showing the empty-state text.
                            recyclerAdapter.setModelList(modelList);
                        } else if (status.equals("fail")) {
                            hideProgress();
                            String msg = (String) jsonObject.get("message");
                            // "No Data Found" is treated as an empty history and the user stays on
                            // this screen; any other fail message is shown and the user is sent
                            // back.
                            if (msg.equalsIgnoreCase("No Data Found")) {
                                textView_message.setVisibility(View.VISIBLE);
                            } else {
                                textView_message.setVisibility(View.GONE);
                                showToast(msg);
                                loadEDCoinActivity();
                            }
                        } else {
                            // A status that is neither success nor fail is treated as an error and
                            // leads back.
                            showToast(getResources().getString(R.string.error_try_again));
                            loadEDCoinActivity();
                        }
                    } catch (JSONException | IOException e) {
                        hideProgress();
                        e.printStackTrace();
                        final StringWriter stringWriter = new StringWriter();
                        e.printStackTrace(new PrintWriter(stringWriter));
                        hideProgress();
                        showToast(e.getMessage());
                        loadEDCoinActivity();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Timeouts and refused connections get the same handling as every other failure: a
                // toast with the error text and a return to EDCoinActivity.
                if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
                    // "Connection Timeout";
                    Timber.d("onFailure: " + t.getMessage());
                    t.printStackTrace();
                    showToast(getResources().getString(R.string.error_connection) + "\n(" + t.getMessage() + ")");
                    hideProgress();
                    loadEDCoinActivity();
                } else {
                    hideProgress();
                    Timber.d("onFailure: " + t.getMessage());
                    t.printStackTrace();
                    showToast(getResources().getString(R.string.error_connection) + "\n(" + t.getMessage() + ")");
                    loadEDCoinActivity();
                }
            }
        });
    }

    /**
     * goes back to edcoin activity
     */
    public void loadEDCoinActivity() {
        // Starts a new EDCoinActivity and finishes this one, so this screen is not left on the
        // back stack.
        Intent intent = new Intent(this, EDCoinActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed and acts like the toolbar back button, opening EDCoinActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(getContext(), EDCoinActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}

/*
 * Fetches a customer's account record for the QR screen and hands it to the view. The constructor
 * builds the API service once. loadAccount shows progress and enqueues an asynchronous
 * mainCustInfo request. The callback then either parses the JSON into a CustomerInfo and calls
 * onLoadSuccess, or shows a toast and calls onLoadFailed. Every path that ends the request hides
 * the progress indicator.
 */
package com.pribeno.loyaltyuser.presenter.transaction.qrcode;

import android.util.Log;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.model.CustomerInfo;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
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

public class ShowQRPresenter implements ShowQRContract.Presenter {

    private ShowQRContract.View view;
    private ApiInterface apiService;
    public static final String TAG = ShowQRPresenter.class.getSimpleName();

    public ShowQRPresenter(ShowQRContract.View view) {
        this.view = view;
        apiService =
                ApiClient.getClient().create(ApiInterface.class);
    }

    /**
     * Nothing is set up or released here, so a call enqueued by loadAccount keeps running and
     * still reports to the view.
     */
    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void loadAccount(String mainCustomerId) {
        view.showProgress();
        // The date is the current Unix timestamp as a string and vc comes from AppUtility; both go
        // out as query parameters next to the page name and customer id.
        Call<ResponseBody> call = this.apiService.mainCustInfo("Solucis:apiCustInfoV2",
                mainCustomerId,
                String.valueOf(AppUtility.unixTimeStamp()),
                AppUtility.getVCKeyED2E());

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "url():" + response.raw().request().url());
                // Retrofit leaves body() null for non-2xx responses, so any HTTP error status ends
                // here as a connection error.
                if (response.body() == null) {

                    view.showToast(view.getContext().getResources().getString(R.string.error_connection));
                    view.hideProgress();
                    view.onLoadFailed();
                    return;
                }
                try {
                    view.hideProgress();
                    // The body stream can be read only once, so the string is kept and parsed
                    // twice: first as a JSONObject for the status check, then by Gson into
                    // CustomerInfo.
                    String json = Objects.requireNonNull(response.body()).string();
                    Log.d(TAG, "onResponse:" + response.code() + " " + json);
                    JSONObject responseObj = new JSONObject(json);
                    // If the status key is missing, get() throws JSONException, and the catch
                    // below turns that into a failure.
                    if (((String) responseObj.get("status")).equals("success")) {
                        CustomerInfo customerInfo = new Gson().fromJson(json, CustomerInfo.class);
                        view.onLoadSuccess(customerInfo);
                        Log.d(TAG, "CustomerInfo:" + customerInfo.getName() + " " + customerInfo.getEda());
                    } else {
                        // Both message and errorcode must be present; if either is absent,
                        // getString throws and the catch shows the exception text instead.
                        view.showToast(view.getContext().getResources().getString(R.string.label_error_code,
                                responseObj.getString("message"), responseObj.getString("errorcode")));
                        view.onLoadFailed();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    view.showToast(e.getMessage());
                    view.hideProgress();
                    view.onLoadFailed();
                }
                // This runs after the success, error-status and exception paths alike, so
                // hideProgress is called more than once on each of them; only the null-body path
                // returns before it.
                view.hideProgress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Both branches give the same toast and failure callback; only a non-timeout
                // failure has its stack trace logged.
                if (t instanceof SocketTimeoutException) {
                    view.showToast(view.getContext().getResources().getString(R.string.error_connection));
                    view.hideProgress();
                    view.onLoadFailed();
                } else {
                    Log.d(TAG, "onFailure:");
                    t.printStackTrace();

                    view.showToast(view.getContext().getResources().getString(R.string.error_connection));
                    view.hideProgress();
                    view.onLoadFailed();
                }
            }

        });
    }
}

/*
 * Asks a wallet server, chosen per call, for the balance tied to a key and passes the result to
 * the view. loadWallet shows progress and enqueues the request, and the Retrofit callback later
 * parses the JSON reply. Each handled outcome hides progress and ends in one view callback or a
 * toast. A reply with status "success" also stores the key under KEY_EDCOIN_BIND_KEY, so only keys
 * the server accepted are kept.
 */
package com.pribeno.loyaltyuser.presenter.edcoin;

import android.content.Context;
import android.util.Log;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.rest.ApiClientEDCoin;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Fetches the wallet balance from a server chosen per call, and stores the key once the server
 * accepts it.
 */
public class EDCoinPresenter implements EDCoinContract.Presenter {

    public static final String TAG = EDCoinPresenter.class.getSimpleName();

    private EDCoinContract.View view;
    private AppPreference preference;
    private Context context;

    public EDCoinPresenter(Context context, EDCoinContract.View view) {
        this.context = context;
        this.view = view;
        // Preferences come from the view's context; the context argument is used only to look up
        // string resources in the callbacks.
        preference = AppPreference.getInstance(view.getContext());
    }

    @Override
    public void start() {

    }

    @Override
    public void loadWallet(String server,String key) {
        // Progress is shown before the asynchronous call, and every callback branch below hides it
        // again.
        view.showProgress();
        // A new client is built for the given server on every call.
        ApiInterface apiInterface = ApiClientEDCoin.getClient(server).create(ApiInterface.class);
        Call<ResponseBody> responseCall = apiInterface.retrieveWalletBalance(key);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Retrofit leaves body() null on a non-2xx reply, so an HTTP error status is
                // reported as a connection error.
                if(response.body() == null){
                    view.showToast(context.getResources().getString(R.string.error_connection));
                    view.hideProgress();
                    view.onLoadWalletFailed();
                    return;
                }
                try {
                    view.hideProgress();
                    // A response body can be read only once, so its text is kept here and parsed
                    // from this copy.
                    String serResponse = response.body().string();
                    Log.d(TAG, "onResponse: " + serResponse);

                    JSONObject jobj = new JSONObject(serResponse);
                    // A missing status key throws JSONException, which the catch below turns into
                    // onLoadWalletFailed.
                    String status = (String) jobj.get("status");

                    if (status.equals("success")) {

                        // The key is stored before the data fields are read, so it stays saved
                        // even if a field turns out to be missing and the view then gets
                        // onLoadWalletFailed.
                        preference.putString("KEY_EDCOIN_BIND_KEY",key);

                        JSONObject jObjData = jobj.getJSONObject("data");

                        // Every field must be present; one missing field sends the whole reply to
                        // the catch, so the view never gets partial balances.
                        String wallet_balance = (String) jObjData.get("wallet_balance");
                        String wallet_lock_balance = (String) jObjData.get("wallet_lock_balance");
                        String referral_bonus = (String) jObjData.get("referral_bonus");
                        String wallet_available_balance = (String) jObjData.get("wallet_available_balance");
                        String total_converted_edpoints = (String) jObjData.get("total_converted_edpoints");

                        view.onLoadWalletStatusSuccess(wallet_balance,wallet_lock_balance,
                                referral_bonus,wallet_available_balance,total_converted_edpoints);
                    } else {
                        // A "fail" reply carries its own message for the view; any other status
                        // only shows a generic retry toast and calls no view callback.
                        if(status.equals("fail")) {
                            String message = (String) jobj.get("message");
                            view.onLoadWalletStatusFail(message);
                        }else{
                            view.showToast(context.getResources().getString(R.string.error_try_again));
                        }
                    }
                } catch (JSONException | IOException e) {
                    // Both a body read error and malformed or incomplete JSON end here: the
                    // exception's own message is toasted and the view is told the load failed.
                    view.hideProgress();
                    e.printStackTrace();
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    view.hideProgress();
                    view.showToast(e.getMessage());
                    view.onLoadWalletFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // Timeouts and connect failures take this branch, and any other throwable falls
                // through below. Both paths toast the connection error, hide progress and call
                // onLoadWalletFailed.
                if (t instanceof SocketTimeoutException || t instanceof ConnectException) {

                    Timber.d("onFailure: " + t.getMessage());
                    t.printStackTrace();
                    view.showToast(context.getResources().getString(R.string.error_connection));
                    view.hideProgress();
                    view.onLoadWalletFailed();
                    return;

                }

                view.hideProgress();

                Timber.d("onFailure: " + t.getMessage());
                t.printStackTrace();
                view.showToast(context.getResources().getString(R.string.error_connection));
                view.onLoadWalletFailed();

            }
        });


    }

    @Override
    public void stop() {

    }
}

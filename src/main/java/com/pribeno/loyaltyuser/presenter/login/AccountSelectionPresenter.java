/*
 * Loads the main and sub accounts linked to the stored customer id and gives them to the view as
 * one CardType list. accounts() reads KEY_CUSID from preferences and calls the customer-info
 * endpoint with a timestamp and key. The callback then flattens the MainAccount and SubAccount
 * arrays, main accounts first. saveCustID writes the same KEY_CUSID, so the id it stores is the
 * one the next accounts() call sends. Each handled outcome hides progress and ends in
 * onLoadSuccess or onLoadFailed.
 */
package com.pribeno.loyaltyuser.presenter.login;

import android.util.Log;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.model.CardType;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountSelectionPresenter implements AccountSelectionContract.Presenter {

    public static final String TAG = AccountSelectionPresenter.class.getSimpleName();

    private AppPreference preference;
    private AccountSelectionContract.View view;

    public AccountSelectionPresenter(AccountSelectionContract.View view) {
        this.view = view;
        preference = AppPreference.getInstance(view.getContext());
    }

    @Override
    public void start() {

    }

    @Override
    public void accounts() {

        // A new list per call, so results from repeated calls never mix.
        ArrayList<CardType> datalist = new ArrayList<CardType>();
        view.showProgress();

        String custid = preference.getString("KEY_CUSID");

        String vcKey = AppUtility.getVCKeyED2E();


        // Create call instance for scheduling the background work

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // A fixed action string, the stored customer id, the current timestamp and the key are
        // sent together; the timestamp is read here, so each call sends a fresh value.
        Call<ResponseBody> responseCall = apiInterface.mainCustInfo("Solucis:apiMainCustInfoV2",custid,String.valueOf(AppUtility.unixTimeStamp()),vcKey);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Log.d(TAG, "response.raw().request().url():" + response.raw().request().url());

                // Progress is hidden for every response before the body is checked.
                view.hideProgress();

                if (response.body() == null) {
                    view.showToast(view.getContext().getResources().getString(R.string.error_connection));
                    view.onLoadFailed();
                    return;
                }

                try {
                    String serResponse = Objects.requireNonNull(response.body()).string();
                    Log.d(TAG, "onResponse:" + response.code() + " " + serResponse);

                    JSONObject jobj = new JSONObject(serResponse);
                    String status = (String)jobj.get("status");
                    if(status.equals("success")) {

                        // The value is parsed again from its string form, so MainAccount must be
                        // present and parse as a JSON array; otherwise the outer catch reports
                        // failure and no list is delivered.
                        JSONArray jarray = new JSONArray(String.valueOf(jobj.get("MainAccount")));
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject obj = jarray.getJSONObject(i);
                            String package_type = obj.getString("package_type");
                            String eda = obj.getString("eda");
                            String name = obj.getString("name");
                            // This int custid belongs to the listed account and shadows the String
                            // custid sent in the request. getInt also accepts a numeric string
                            // such as "42", while getString turns a non-string value into its
                            // text.
                            int custid = obj.getInt("custid");

                            CardType cardType = new CardType(package_type,eda,name,custid);
                            datalist.add(cardType);
                        }


                        // sub accounts are optional; a parse failure here still keeps the main accounts
                        try{

                            // Entries added before a failing sub entry stay in the list: if the
                            // third sub entry lacks a field, the first two are still kept.
                            JSONArray jSubarray = new JSONArray(String.valueOf(jobj.get("SubAccount")));
                            for (int i = 0; i < jSubarray.length(); i++) {
                                JSONObject obj = jSubarray.getJSONObject(i);
                                String package_type = obj.getString("package_type");
                                String eda = obj.getString("eda");
                                String name = obj.getString("name");
                                int custid = obj.getInt("custid");

                                CardType cardType = new CardType(package_type,eda,name,custid);
                                datalist.add(cardType);
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        // Example: two main accounts and one sub account give a list of size 3,
                        // with the main entries first. An empty MainAccount array with no
                        // SubAccount key still reaches onLoadSuccess, with an empty list.
                        Log.d(TAG, "datalist:" + datalist.size());

                        view.onLoadSuccess(datalist);

                    }else{
                        // Both message and errorcode must be present; a number is read as its text.
                        // Otherwise the outer catch handles the reply.
                        String message = jobj.getString("message");
                        String errorcode = jobj.getString("errorcode");
                        // label_error_code is formatted with the message and the error code as its
                        // two arguments.
                        view.showToast(view.getContext().getResources().getString(R.string.label_error_code,message,errorcode));
                        view.onLoadFailed();
                    }

                } catch (IOException | JSONException e) {
                    // Read errors and missing or malformed fields, including any inside
                    // MainAccount, land here, and the exception's own message is toasted.
                    e.printStackTrace();
                    view.showToast(e.getMessage());
                    view.onLoadFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // A timeout and any other failure end the same way: progress hidden, connection
                // toast, onLoadFailed. Only the logging differs.
                if (t instanceof SocketTimeoutException) {
                    view.hideProgress();
                    view.showToast(view.getContext().getResources().getString(R.string.error_connection));
                    view.onLoadFailed();
                    return;
                }

                Log.d(TAG, "onFailure:");
                t.printStackTrace();
                view.hideProgress();
                view.showToast(view.getContext().getResources().getString(R.string.error_connection));
                view.onLoadFailed();

            }
        });

    }

    @Override
    public void saveCustID(String custID) {
        // The next accounts() call sends this id; LoginPresenter writes the same key after a
        // successful login.
        preference.putString("KEY_CUSID", custID);
    }

    @Override
    public void stop() {

    }
}

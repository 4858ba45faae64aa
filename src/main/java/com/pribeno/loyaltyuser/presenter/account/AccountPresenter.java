/*
 * Fetches the stored customer's main and sub accounts and sends an account signup-upgrade request,
 * reporting each outcome to the attached view. Both public methods show progress and enqueue a
 * Retrofit call built from ApiClient. In the callback each one reads the body as text, parses it
 * with org.json and branches on whether status equals success. loadAccount turns the account
 * arrays into CardType items; loadAPI drives the view's dialogs and toasts. The only state is the
 * view and the preference store; start and stop do nothing.
 */
package com.pribeno.loyaltyuser.presenter.account;

import android.util.Log;

import androidx.annotation.NonNull;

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

public class AccountPresenter implements AccountContract.Presenter {

    public static final String TAG = AccountPresenter.class.getSimpleName();
    private AccountContract.View view;
    private AppPreference preference;
    public AccountPresenter(AccountContract.View view) {
        this.view = view;
        // getContext is called here, so the view must already have a context when the presenter is
        // built.
        preference = AppPreference.getInstance(view.getContext());
    }
    @Override
    public void start() {

    }
    @Override
    public void stop() {

    }

    @Override
    public void loadAccount() {
        // Filled inside the callback; every main account is added before any sub account, each in
        // array order.
        final ArrayList<CardType> datalist = new ArrayList<>();
        view.showProgress();

        String cusid = preference.getString("KEY_CUSID");
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        // Sends the method name, the stored customer id, the current unix time as text and the key
        // from AppUtility; the request runs asynchronously, and only the callback reports the
        // result.
        Call<ResponseBody> call = api.mainCustInfo("Solucis:apiMainCustInfoV2",cusid, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "response.raw().request().url():" + response.raw().request().url());
                // Retrofit leaves body() null for non-success HTTP codes, so such replies end in
                // the same connection-error toast and failure callback as an empty body.
                if (response.body() == null) {
                    view.showToast( view.getContext().getResources().getString(R.string.error_connection));
                    view.hideProgress();
                    view.onLoadAccountFailed();
                    return;
                } else {
                    try {
                        // string() drains the body, so it can be read only once; the text that is
                        // logged is the same text that is parsed.
                        String string = Objects.requireNonNull(response.body()).string();
                        Log.d(TAG, "onResponse:" + response.code() + " " + string);
                        JSONObject json = new JSONObject(string);
                        // A missing status key throws JSONException, and the outer handler then
                        // toasts the exception message and reports failure.
                        boolean isSuccess = ((String) json.get("status")).equals("success");
                        if (isSuccess) {
                            try {
                                // String.valueOf followed by a new JSONArray accepts MainAccount
                                // either as a real array or as a string holding array text; both
                                // forms parse to the same items.
                                String Main_Account = String.valueOf(json.get("MainAccount"));

                                JSONArray arr = new JSONArray(Main_Account);
                                // because it is array parse as array first
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = arr.getJSONObject(i);
                                    // Every element needs package_type, eda, name and custid, and
                                    // org.json getInt also accepts a numeric string such as "42".
                                    // Each card starts with the fixed status STATUS_CODE_INACTIVE.
                                    String package_type = obj.getString("package_type");
                                    String eda = obj.getString("eda");
                                    String name = obj.getString("name");
                                    int custid = obj.getInt("custid");
                                    CardType ct = new CardType(package_type, eda, name, custid, "STATUS_CODE_INACTIVE");
                                    datalist.add(ct);

                                }//end for

                                // Sub accounts are optional: a missing SubAccount key or a bad
                                // element is only logged, and the main accounts plus any sub
                                // accounts parsed before the bad one are still delivered. Example:
                                // with two main accounts and a third sub element lacking name, the
                                // view receives four items.
                                try {
                                    String SubAccount = String.valueOf(json.get("SubAccount"));
                                    JSONArray subarr = new JSONArray(SubAccount);
                                    // because it is array parse as array first
                                    for (int i = 0; i < subarr.length(); i++) {
                                        JSONObject obj = subarr.getJSONObject(i);
                                        String package_type2 = obj.getString("package_type");
                                        String eda2 = obj.getString("eda");
                                        String name2 = obj.getString("name");
                                        int custid2 = obj.getInt("custid");
                                        CardType ct = new CardType(package_type2, eda2, name2, custid2, "STATUS_CODE_INACTIVE");
                                        datalist.add(ct);

                                    }//end for
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                Log.d(TAG, "datalist:" + datalist.size());

                                view.onLoadAccountSuccess(datalist);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                view.showToast(e.getMessage());
                                view.onLoadAccountFailed();
                            }
                        } else {
                            // Error
                            String error_message = (String) json.get("message");
                            String errorcode =  (String) json.get("errorcode");
                            view.showToast( view.getContext().getResources().getString(R.string.label_error_code, error_message, errorcode));
                            view.onLoadAccountFailed();

                        }// end main if

                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        view.showToast(e.getMessage());
                        view.onLoadAccountFailed();
                    }
                }
                // Runs after the success, error and exception paths alike; only the null-body path
                // hides progress earlier and returns.
                view.hideProgress();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Both branches give the view the same connection-error toast, hidden progress and
                // failure call; only the second one logs the throwable.
                if (t instanceof SocketTimeoutException) {
                    view.hideProgress();
                    // "Time out error"
                    view.showToast( view.getContext().getResources().getString(R.string.error_connection));
                    view.onLoadAccountFailed();

                } else {
                    Log.d(TAG, "onFailure:");
                    t.printStackTrace();
                    view.hideProgress();
                    view.showToast( view.getContext().getResources().getString(R.string.error_connection));
                    view.onLoadAccountFailed();

                }
            }
        });
    }

    @Override
    public void loadAPI(String id,String email,String contactNo, String eDA) {
        view.showProgress();
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        // The request takes email before id, unlike this method's parameter order, and puts the
        // timestamp after the key.
        Call<ResponseBody> call = api.account_signup_upgrade(email,id,contactNo,eDA, AppUtility.getVCKeyED2E(), String.valueOf(AppUtility.unixTimeStamp()));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "Raw Url:" + response.raw().request().url());
                // A null body only toasts and hides progress; unlike most other outcomes, it
                // leaves the input dialog open.
                if (response.body() == null) {
                    view.showToast( view.getContext().getResources().getString(R.string.error_connection));
                    view.hideProgress();
                    return;
                }
                try {
                    String string = Objects.requireNonNull(response.body()).string();
                    Log.d(TAG, "onResponse:" + response.code() + " " + string);
                    JSONObject json = new JSONObject(string);
                    boolean isSuccess = ((String) json.get("status")).equals("success");
                    // On success the input dialog is dismissed before the type-5 result dialog
                    // opens, and the server message is also shown as a toast.
                    if (isSuccess) {
                       // Success
                        String message = (String) json.get("message");
                        //Dismiss Add pending Acccount dialog
                        view.onDialogDismiss();
                        //Success Dialog
                        view.showDialog(5, message,true);
                        view.showToast(message);

                    }else{
                        // A non-success status closes the input dialog and toasts the server
                        // message without a result dialog; a missing message key falls through to
                        // the catch below.
                        view.onDialogDismiss();
                        String message = (String) json.get("message");
                        view.showToast(message);
                    } // end main if
                    view.hideProgress();
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    view.hideProgress();
                    view.onDialogDismiss();
                    view.showToast(e.getMessage());

                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A timeout leaves the input dialog open, while any other failure also dismisses
                // it; both show the connection-error toast.
                if (t instanceof SocketTimeoutException) {
                    view.hideProgress();
                    // "Time out error"
                    view.showToast( view.getContext().getResources().getString(R.string.error_connection));

                } else {
                    Log.d(TAG, "onFailure:");
                    t.printStackTrace();
                    view.hideProgress();
                    view.showToast( view.getContext().getResources().getString(R.string.error_connection));
                    view.onDialogDismiss();
                }


            }
        });

    }
}

/*
 * Signs the user in and keeps the session details in shared preferences. The constructor gives the
 * view the last email entered, read from KEY_EMAIL. login saves the new email before the request,
 * hashes the password, and sends the hash with the account type, a timestamp and a key. A
 * successful reply passes the account type to the view and stores custid, name and type, and
 * AccountSelectionPresenter reads that custid through KEY_CUSID. This class only ever sets the
 * remember-me flag to true.
 */
package com.pribeno.loyaltyuser.presenter.login;

import android.util.Log;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenter implements LoginContract.Presenter {

    public static final String TAG = LoginPresenter.class.getSimpleName();

    private AppPreference preference;
    private LoginContract.View view;

    public LoginPresenter(LoginContract.View view) {
        this.view = view;
        preference = AppPreference.getInstance(view.getContext());
        String email = preference.getString("KEY_EMAIL", "");
        // The view is called back while it is still creating the presenter, so it must be ready
        // for onLoadEmailSuccess at that point; when nothing is stored, the given default is
        // passed.
        view.onLoadEmailSuccess(email);
    }

    @Override
    public void start() {

    }

    @Override
    public void login(String type, String email, String password, Boolean rememberMeAuto) {

        view.showProgress();

        // The email is saved before the request, even if the login then fails, so the next start
        // shows whatever was entered last.
        preference.putString("KEY_EMAIL", email);
        long timeStamp = AppUtility.unixTimeStamp();
        String vcKey = AppUtility.getVCKeyED2E();
        // The request carries the value from AppUtility.getHash, not the password itself.
        String passHash = AppUtility.getHash(password);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // A fixed action string comes first, then type, email, hash, timestamp and key, in the
        // order the endpoint method takes them.
        Call<ResponseBody> responseCall = apiInterface.login("Solucis:apiLoginV2", type, email, passHash, String.valueOf(timeStamp), vcKey);
        responseCall.enqueue(new Callback<ResponseBody>() {
                                 @Override
                                 public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                     Log.d(TAG, "Raw Url:" + response.raw().request().url());

                                     // Progress is hidden for every response, before the body is
                                     // inspected.
                                     view.hideProgress();

                                     if (response.body() == null) {
                                         view.hideProgress();
                                         view.showToast(view.getContext().getResources().getString(R.string.error_connection));
                                         return;
                                     }

                                     try {
                                         String serResponse = Objects.requireNonNull(response.body()).string();
                                         Log.d(TAG, "onResponse:" + response.code() + " " + serResponse);

                                         JSONObject jobj = new JSONObject(serResponse);

                                         String status = (String) jobj.get("status");
                                         String message = (String) jobj.get("message");

                                         // Success needs both status "success" and a message
                                         // containing this exact phrase, with matching case. A
                                         // success status with any other message takes the error
                                         // branch, which requires an errorcode field.
                                         if (status.equals("success")&&message.contains("you have login successfully!")) {



                                             String accountType = (String) jobj.get("type");
                                             // The view learns of success before custid and name
                                             // are stored, so code run from onLoginSuccess that
                                             // reads KEY_CUSID sees the value from before this
                                             // login. A missing custid or name still reaches the
                                             // catch after onLoginSuccess has run.
                                             view.onLoginSuccess(accountType);


                                             String custid = (String) jobj.get("custid");
                                             String name = (String) jobj.get("name");
                                             preference.putString("KEY_CUSID", custid);
                                             preference.putString("KEY_NAME", name);
                                             preference.putString("KEY_ACCOUNT_TYPE", accountType);

                                             Log.d(TAG, "preference:" + preference.getString("KEY_CUSID"));

                                             // false leaves any earlier KEY_REMEMBERED value in
                                             // place.
                                             if (rememberMeAuto) {
                                                 preference.putBoolean("KEY_REMEMBERED", true);
                                             }

                                         } else {
                                             // errorcode must be present; if it is missing, the
                                             // catch shows the JSON error text instead of the
                                             // server's message.
                                             String errorcode = (String) jobj.get("errorcode");
                                             view.hideProgress();
                                             view.showToast(view.getContext().getResources().getString(R.string.label_error_code, message, errorcode));
                                         }
                                     } catch (IOException | JSONException e) {
                                         e.printStackTrace();
                                         view.hideProgress();
                                         view.showToast(e.getMessage());
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<ResponseBody> call, Throwable t) {

                                     Log.d(TAG, "onFailure:");

                                     // Timeouts and other failures both end in the connection
                                     // toast, with no view callback, so the screen stays as it
                                     // was; only the stack trace differs.
                                     if (t instanceof SocketTimeoutException) {
                                         view.hideProgress();
                                         view.showToast(view.getContext().getResources().getString(R.string.error_connection));
                                         return;
                                     }

                                     t.printStackTrace();
                                     view.hideProgress();
                                     view.showToast(view.getContext().getResources().getString(R.string.error_connection));

                                 }
                             }
        );
    }

    @Override
    public void stop() {

    }

}

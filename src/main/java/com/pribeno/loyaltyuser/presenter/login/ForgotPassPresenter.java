/*
 * Drives the forgot-password and forgot-PIN screen and never touches preferences. loadPage turns a
 * page key into a title for the view. loadAPI sends the page and email to the reset endpoint, and
 * its callback shows the server's message, calling onEmailSentSuccess only when the status is
 * "success". loadAPI never shows progress itself, yet every callback path hides it, so callers
 * show progress before calling.
 */
package com.pribeno.loyaltyuser.presenter.login;

import android.util.Log;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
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

public class ForgotPassPresenter implements ForgotPassContract.Presenter {

    public static final String TAG = ForgotPassPresenter.class.getSimpleName();
    private ForgotPassContract.View view;

    public ForgotPassPresenter(ForgotPassContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void loadPage(String pageKey) {
        // A null key produces no title at all. Any non-null key other than KEY_PASSWORD gets the
        // PIN title.
        if (pageKey != null) {
            if (pageKey.equals("KEY_PASSWORD")) {
                view.onLoadPageSuccess(view.getContext().getResources().getString(R.string.label_forgot_password));
            } else {
                view.onLoadPageSuccess(view.getContext().getResources().getString(R.string.label_forgot_pin));
            }
        }
    }

    @Override
    public void loadAPI(String page,String email) {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Here the key comes before the timestamp, unlike the login and account calls, and no
        // action string is sent.
        Call<ResponseBody> responseCall = apiInterface.forgotapi(page,email,AppUtility.getVCKeyED2E(),String.valueOf(AppUtility.unixTimeStamp()));
        responseCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.d(TAG, "Raw Url:" + response.raw().request().url());

                        view.hideProgress();

                        // With no body, only a toast is shown and no view callback runs, so the
                        // screen stays as it was.
                        if (response.body() == null) {
                            view.showToast(view.getContext().getResources().getString(R.string.error_connection));
                            return;
                        }

                        try {

                            String serResponse = Objects.requireNonNull(response.body()).string();
                            Log.d(TAG, "onResponse:" + response.code() + " " + serResponse);

                            JSONObject jobj = new JSONObject(serResponse);

                            // status and message are both read before branching, so a reply
                            // without message goes to the catch even when its status is success.
                            String status = (String)jobj.get("status");
                            String message = (String)jobj.get("message");

                            // A success reply shows the message and also passes it to
                            // onEmailSentSuccess. Any other status only shows the message.
                            if(status.equals("success")) {
                                view.showToast(message);
                                view.onEmailSentSuccess(message);
                            }else{
                                view.showToast(message);
                            }

                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            view.showToast(e.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        Log.d(TAG, "onFailure:");

                        // A timeout shows the localized connection error; any other failure shows
                        // the throwable's own message instead.
                        if (t instanceof SocketTimeoutException) {
                            view.showToast(view.getContext().getResources().getString(R.string.error_connection));
                            view.hideProgress();
                            return;
                        }

                        t.printStackTrace();
                        view.hideProgress();
                        view.showToast(t.getMessage());

                    }
                }

        );
    }

    @Override
    public void stop() {

    }
}

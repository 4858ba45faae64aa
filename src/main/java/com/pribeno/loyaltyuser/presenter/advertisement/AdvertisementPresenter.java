/*
 * Fetches the ads of a company code and reports to the view: getAdvertisement shows progress and
 * enqueues one call, and the callback parses the JSON reply into Ads objects before calling
 * onLoadSuccess or showToast. Both callbacks end with hideProgress. The view from the constructor
 * is held for the presenter's life, and start and stop do nothing, so no call order is needed
 * beyond construction.
 */
package com.pribeno.loyaltyuser.presenter.advertisement;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.model.Ads;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Loads the ads of a company code (apiAdsListing) and hands them to the view; a reply whose data
 * can't be read counts as no ads.
 */
public class AdvertisementPresenter implements AdvertsimentContract.Presenter {

    public static final String TAG = AdvertisementPresenter.class.getSimpleName();
    private AdvertsimentContract.View view;

    public AdvertisementPresenter(AdvertsimentContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void getAdvertisement(String companyCode) {
        view.showProgress();

        // Carries the action name, the company code, the current Unix time in seconds and the
        // day's vc hash; the reply comes back as raw text because this client has no converter.
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).getAds("Solucis:apiAdsListing", companyCode, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("Raw Url:" + response.raw().request().url());

                try {
                    String result = Objects.requireNonNull(response.body()).string();

                    Timber.d("onResponse:" + response.code() + " " + result);

                    JSONObject jsonObject = new JSONObject(result);

                    final String STATUS = (String) jsonObject.get("status");

                    // Any status but "success" takes the error branch, which reads message and
                    // errorcode; if either is missing, get throws JSONException, and the outer
                    // catch shows it as a toast.
                    if (STATUS.equals("success")) {
                        ArrayList<Ads> adsList = new ArrayList<>();
                        try {
                            // data is parsed again from its string form, so a missing or non-array
                            // data throws here; the inner catch then drops any ads already parsed
                            // and the view still gets onLoadSuccess with an empty list.
                            JSONArray dataList = new JSONArray(String.valueOf(jsonObject.get("data")));

                            Gson gson = new Gson();

                            for (int i = 0; i < dataList.length(); i++) {
                                adsList.add(gson.fromJson(dataList.getJSONObject(i).toString(), Ads.class));
                            }
                        } catch (JSONException e) {
                            adsList.clear();
                        }
                        view.onLoadSuccess(adsList);
                    } else {
                        String errorMessage = (String) jsonObject.get("message");
                        String errorCode = (String) jsonObject.get("errorcode");

                        view.showToast(view.getContext().getResources().getString(R.string.label_error_code, errorMessage, errorCode));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    view.showToast(e.getMessage());
                }
                // Reached after the success, error and caught-exception paths alike.
                view.hideProgress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.d("onFailure:");
                t.printStackTrace();
                view.showToast(t.getMessage());
                view.hideProgress();
            }
        });
    }

    @Override
    public void stop() {

    }
}

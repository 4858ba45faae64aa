/*
 * Shows a vertical list of ads for the country code stored in preferences. onCreate binds the
 * views, creates the presenter and toolbar, then calls initGui. initGui attaches an adapter over
 * adsList and asks the presenter for ads, and the presenter reports back through onLoadSuccess.
 * Tapping a row turns that Ads entry into JSON and opens AdvertisementDetailsActivity. adsList is
 * the one list that the adapter, the click handler and both load paths all read or refill, so its
 * contents are replaced in place instead of the field being reassigned.
 */
package com.pribeno.loyaltyuser.view.activity.advertisement;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.BR;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.adapter.BaseRecyclerViewAdapter;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.Ads;
import com.pribeno.loyaltyuser.presenter.advertisement.AdvertisementPresenter;
import com.pribeno.loyaltyuser.presenter.advertisement.AdvertsimentContract;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;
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

public class AdvertisementActivity extends BaseActivity implements AdvertsimentContract.View {

    public static final String TAG = AdvertisementActivity.class.getSimpleName();

    @BindView(R.id.activity_advertisement_toolbar_title)
    TextView textView_tootbar_title;
    @BindView(R.id.activity_advertisement_recyclerview_merchant)
    RecyclerView recyclerView_option;
    @BindView(R.id.activity_advertisement_textview_message)
    TextView textView_message;

    private BaseRecyclerViewAdapter adapter;
    private AdvertsimentContract.Presenter presenter;

    /**
     * The click handler reads this list by adapter position, so its order and size must match what
     * the adapter shows.
     */
    private ArrayList<Ads> adsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);

        // Must follow setContentView so the @BindView fields can be found; initGui uses them right
        // after.
        ButterKnife.bind(this);

        // Created before initGui, which calls presenter.getAdvertisement.
        presenter = new AdvertisementPresenter(this);

        setupToolBar(R.id.activity_advertisement_toolbar);

        initGui();
    }

    @Override protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        finish();
    }

    private void initGui() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        Gson gson = new Gson();

        String countryCode = AppPreference.getInstance(getContext()).getString("KEY_COUNTRY_CODE");

        // The click lambda captures the gson instance built above and reuses it for every tap.
        adapter = new BaseRecyclerViewAdapter<>(adsList, R.layout.child_ads, BR.Ads, (model, itemView, position) -> {
            Intent intent = new Intent(getContext(), AdvertisementDetailsActivity.class);
            // AdvertisementDetailsActivity.initData parses this JSON back into Ads. No
            // KEY_MERCHANT_CODE is added here, so the details screen hides its location menu item.
            intent.putExtra("KEY_ADS_DETAILS", gson.toJson(adsList.get(position)));
            startActivity(intent);
        });

        recyclerView_option.setLayoutManager(linearLayoutManager);
        recyclerView_option.setAdapter(adapter);

        // Requested last, once the adapter is attached, so onLoadSuccess can refresh it.
        presenter.getAdvertisement(countryCode);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up by finishing the screen; returning true stops the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Fetches the list straight through Retrofit. It shows progress and empties adsList first, so
     * a reload starts clean. A "status" of "success" means every element of "data" is decoded with
     * Gson and appended; any other status shows the server's message and error code.
     */
    private void getAdvertisement(String countryCode) {
        showProgress();

        adsList.clear();

        // Sends the country code together with a current Unix timestamp and a key, both supplied
        // by AppUtility.
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).getAds("Solucis:apiAdsListing", countryCode, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                Timber.d("Raw Url:" + response.raw().request().url());

                try {
                    // The body can be read only once, so it is kept as a string and then parsed.
                    String result = Objects.requireNonNull(response.body()).string();

                    Timber.d("onResponse:" + response.code() + " " + result);

                    JSONObject jsonObject = new JSONObject(result);

                    final String STATUS = (String) jsonObject.get("status");

                    if (STATUS.equals("success")) {
                        JSONArray dataList = null;
                        try {
                            dataList = new JSONArray(String.valueOf(jsonObject.get("data")));

                            Gson gson = new Gson();

                            for (int i = 0; i < dataList.length(); i++) {
                                Ads ads = gson.fromJson(dataList.getJSONObject(i).toString(), Ads.class);

                                Timber.d("Ads list:" + gson.toJson(ads));

                                adsList.add(ads);

                                // The adapter is refreshed once per added item, so n ads trigger n
                                // refreshes.
                                adapter.notifyDataSetChanged();
                                adapter.animateTo(adsList);
                            }

                            // An empty "data" array shows the empty-state message; one or more ads
                            // hide it.
                            if (dataList.length() == 0) {
                                textView_message.setVisibility(View.VISIBLE);
                            } else {
                                textView_message.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            hideProgress();
                            textView_message.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // For example, a failed status puts "message" and "errorcode" into the
                        // label_error_code string, which is shown as a short toast.
                        String errorMessage = (String) jsonObject.get("message");
                        String errorCode = (String) jsonObject.get("errorcode");

                        Toast.makeText(getContext(), getResources().getString(R.string.label_error_code, errorMessage, errorCode), Toast.LENGTH_SHORT).show();
                    }

                    AdvertisementActivity.this.hideProgress();
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    AdvertisementActivity.this.hideProgress();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                // Runs after every outcome of the try block, success or caught exception.
                dialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Timber.d("onFailure:");
                t.printStackTrace();
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                AdvertisementActivity.this.hideProgress();
            }
        });
    }

    /**
     * The presenter's callback. It clears before addAll, so repeated loads replace the list
     * instead of adding duplicates. Zero ads shows the message; three ads hide it.
     */
    @Override
    public void onLoadSuccess(ArrayList<Ads> ads) {
        adsList.clear();
        adsList.addAll(ads);

        adapter.notifyDataSetChanged();
        adapter.animateTo(adsList);

        if (ads.size() == 0) {
            textView_message.setVisibility(View.VISIBLE);
        } else {
            textView_message.setVisibility(View.GONE);
        }
    }
}

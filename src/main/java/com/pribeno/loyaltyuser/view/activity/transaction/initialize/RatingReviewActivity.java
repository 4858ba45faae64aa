/*
 * Collects a star rating and a short written review for a transaction, sends them to the backend
 * and then closes the screen. onCreate binds the views, gets the shared preferences and builds the
 * API service, then resolves the transaction id, merchant id and biller name in loadData before
 * initGUI wires the listeners. Pressing proceed with a non-zero rating builds the review text and
 * hands it to initSendReview, whose asynchronous callback hides the progress indicator and, on a
 * parsed reply, finishes the activity. Pressing back asks for confirmation through dialog id 0,
 * and dismissing that dialog also finishes. The text-change subscription lives in a composite that
 * onDestroy releases.
 */
package com.pribeno.loyaltyuser.view.activity.transaction.initialize;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.jakewharton.rxbinding2.widget.RxTextView;

import hyogeun.github.com.colorratingbarlib.ColorRatingBar;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class RatingReviewActivity extends BaseActivity {

    public static final String TAG = RatingReviewActivity.class.getSimpleName();

    @BindView(R.id.activity_rating_and_review_textview_type)
    TextView textView_type;

    @BindView(R.id.activity_rating_and_review_button_ok)
    Button button_proceed;

    @BindView(R.id.activity_rating_and_review_ratingBar)
    ColorRatingBar ratingBar;

    @BindView(R.id.activity_rating_and_review_editText_description)
    EditText editText_description;

    @BindView(R.id.activity_rating_and_review_textview_description_count)
    TextView textView_description_count;

    @BindView(R.id.activity_rating_and_review_textview_rating)
    TextView textView_rating;

    private ApiInterface apiService;
    private String transaction_id;
    private String review;
    private String merchantid;

    private String biller_name;

    private AppPreference preference;

    /**
     * Holds the description text-change subscription so onDestroy can drop it and no further
     * updates reach the views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_and_review);
        ButterKnife.bind(this);
        preference = AppPreference.getInstance(this);
        apiService = ApiClient.getClient().create(ApiInterface.class);

        loadData(savedInstanceState);

        initGUI();
    }

    /**
     * Preferences act as a persistent store for the id pair. Extras are written to it only when no
     * merchant id is stored yet; after that the stored pair wins. For example, if the store holds
     * an empty merchant id, the extras' ids are saved and used, and a later launch with different
     * extras still uses the saved ones.
     */
    private void loadData(Bundle savedInstanceState) {

        if (savedInstanceState == null) {

            Bundle extras = getIntent().getExtras();
            if (extras == null) {

                transaction_id = preference.getString("KEY_TRANSACTION_ID", "");
                merchantid = preference.getString("KEY_MERCHANT_ID", "");
                biller_name = "";

            } else {

                if (preference.getString("KEY_MERCHANT_ID", "").isEmpty()) {
                    transaction_id = extras.getString("KEY_TRANSACTION_ID");
                    preference.putString("KEY_TRANSACTION_ID", transaction_id);
                    merchantid = extras.getString("KEY_MERCHANT_ID");
                    preference.putString("KEY_MERCHANT_ID", merchantid);
                } else {
                    transaction_id = preference.getString("KEY_TRANSACTION_ID", "");
                    merchantid = preference.getString("KEY_MERCHANT_ID", "");
                }

                // The biller name comes only from extras. In the other two branches it is empty,
                // so the review gets no biller prefix.
                biller_name = extras.getString("KEY_UTILITY_BILLERNAME");
            }
        } else {

            // On recreation from saved state, the ids come back from preferences rather than from
            // the intent.
            transaction_id = preference.getString("KEY_TRANSACTION_ID", "");
            merchantid = preference.getString("KEY_MERCHANT_ID", "");
            biller_name = "";
        }

    }

    private void initGUI() {

        // The merchant id can be null when the extras lack the key, so it is checked before the
        // comparison.
        if (merchantid != null) {

            // Only this one merchant id changes the heading. Any other keeps the layout's text.
            if (merchantid.toUpperCase().equals("1354159")) {
                textView_type.setText("Please rate and review your biller:");
            }

        }

        button_proceed.setOnClickListener(v -> {

            // A rating of 0 means no star was chosen, so nothing is sent and an error toast is
            // shown instead.
            if (ratingBar.getRating() != 0) {

                if (biller_name != null && !biller_name.equalsIgnoreCase("")) {
                    // For example, biller "Power" and text "Fast" give: For biller: Power -
                    // "Fast".
                    review = "For biller: " + biller_name + " - \"" + editText_description.getText().toString() + "\"";
                } else {
                    review = editText_description.getText().toString();
                }


                // The cast truncates a fractional rating, so 3.5 is sent as 3.
                initSendReview(merchantid, transaction_id, review, (int) ratingBar.getRating());
            } else {
                showToast(getResources().getString(R.string.error_invalid_rating));
            }

        });

        Observable<CharSequence> descriptionChangeObservable = RxTextView.textChanges(editText_description);
        // RxTextView emits the current text on subscribe and then on each edit, so the counter
        // label shows the character count from the start.
        disposables.add(descriptionChangeObservable
                .map(text -> text.length() == 0 || text.length() >= 300
                ).subscribe(isValid -> {
                    textView_description_count.setText(getResources().getString(R.string.label_description_count, String.valueOf(editText_description.getText().length())));

                }));

        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {

            String label = "";

            // The rating is compared with exact whole numbers. A value such as 2.5 matches none of
            // them, so the label becomes empty.
            if (rating == 1) {
                label = getResources().getString(R.string.label_rate_hated_it);
            } else if (rating == 2) {
                label = getResources().getString(R.string.label_rate_dislike_it);
            } else if (rating == 3) {
                label = getResources().getString(R.string.label_rate_its_ok);
            } else if (rating == 4) {
                label = getResources().getString(R.string.label_rate_liked_it);
            } else if (rating == 5) {
                label = getResources().getString(R.string.label_rate_loved_it);
            }

            textView_rating.setText(label);

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        disposables.clear();
        disposables.dispose();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish does not run. Dialog id 0
        // matches the case in onDialogDismiss.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                //ask before leaving instead of closing right away
                showDialog(0, getResources().getString(R.string.dialog_review_exit), false);

                return true;


        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Shows progress before the request. Each callback path hides it again. The call sends the
     * stored customer key, the review fields, a key from AppUtility and the current Unix timestamp
     * as a string.
     */
    private void initSendReview(String merchantId, String transactionId, String review, int rating) {

        showProgress();

        String auth_key = preference.getString("KEY_CUSID");
        Call<ResponseBody> call = apiService.sendreview("Solucis:apiSubmitReview",
                auth_key,
                merchantId,
                rating,
                transactionId,
                review,
                AppUtility.getVCKeyED2E(),
                String.valueOf(AppUtility.unixTimeStamp()));

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());

                // Retrofit gives a null body for non-2xx replies, which are reported here as a
                // connection error.
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }


                try {

                    // string() consumes the body stream and can throw IOException.
                    String JSONString = response.body().string();
                    Timber.d("onResponse:" + response.code() + " " + JSONString);


                    JSONObject jsonObject = new JSONObject(JSONString);

                    // A missing "status" or "message" key raises JSONException, which shows the
                    // retry error and keeps the screen open.
                    String status = (String) jsonObject.get("status");
                    String message = (String) jsonObject.get("message");

                    if (status.equals("success")) {

                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }


                    hideProgress();
                    // Any reply that parses closes the screen, whether or not its status is
                    // success.
                    finish();


                } catch (IOException e) {
                    e.printStackTrace();
                    hideProgress();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    showToast(getResources().getString(R.string.error_try_again));
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // A timeout shows a connection error. Other failures are only logged before the
                // progress indicator is hidden.
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;


                }
                Timber.d("onFailure:");
                t.printStackTrace();
                hideProgress();

            }
        });

    }

    @Override
    protected void onDialogDismiss(int id) {
        super.onDialogDismiss(id);

        switch (id) {
            case 0:
                finish();
                break;

        }
    }


}

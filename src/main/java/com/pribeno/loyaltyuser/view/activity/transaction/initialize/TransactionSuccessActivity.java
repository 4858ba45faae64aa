/*
 * Shows the receipt for a finished payment and sends push notifications about it. onCreate builds
 * the helpers, then loadData fills the transaction fields from the intent or from saved state.
 * initGUI writes those fields to the screen and starts two independent chains. The first queries
 * Firestore tokens for merchantid and pushes a merchant notification. The second, through
 * initMerchant, loads a fixed massage-chair image or the merchant's picture, then fetches the
 * customer's info and pushes a distributor notification. The OK button opens either the
 * massage-chair usage page or the rating screen.
 */
package com.pribeno.loyaltyuser.view.activity.transaction.initialize;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.CustomerInfo;
import com.pribeno.loyaltyuser.model.CustomerProfile;
import com.pribeno.loyaltyuser.model.FirebaseToken;
import com.pribeno.loyaltyuser.presenter.imageLoader.LoadImageContract;
import com.pribeno.loyaltyuser.presenter.imageLoader.LoadImagePresenter;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.service.FirebasePushNotif;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.glide.slider.library.svg.GlideApp;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;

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

import timber.log.Timber;

/**
 * Implements LoadImageContract so the image presenter's callbacks can hide the profile progress
 * bar.
 */
public class TransactionSuccessActivity extends BaseActivity implements LoadImageContract {

    private static final String TAG = TransactionSuccessActivity.class.getSimpleName();
    @BindView(R.id.activity_transaction_success_textview_name) TextView textView_name;
    @BindView(R.id.activity_transaction_success_textview_description) TextView textView_description;
    @BindView(R.id.activity_transaction_success_textview_type) TextView textView_type;
    @BindView(R.id.activity_transaction_success_textview_transaction_id) TextView textView_transactionID;
    @BindView(R.id.activity_transaction_success_textview_transaction_amount) TextView textView_amount;
    @BindView(R.id.activity_transaction_success_textview_loyalty_point_earned) TextView textView_loyalty_earned;

    @BindView(R.id.activity_transaction_success_progress) ProgressBar progressbar_profile;
    @BindView(R.id.activity_transaction_success_imageview_profile) ImageView imageView_profile;
    @BindView(R.id.activity_transaction_success_button_ok) Button button_proceed;

    /**
     * Created in onCreate with this activity as its listener.
     */
    private LoadImagePresenter imageLoader;

    private String description = "";
    /**
     * The transaction values from here down are set by loadData and stored by onSaveInstanceState.
     * Any of them can be null when the intent lacks its key.
     */
    private String merchant_name;
    private String transaction_amount;
    private String transaction_id;
    private String loyalty_earned;
    private String merchantid = "";
    /**
     * Together with merchantid, eda and email select the token documents in initFirebasedb.
     */
    private String eda = "";
    private String email = "";
    /**
     * Set only by initGUI: the merchant name for utility payments, empty otherwise. It is passed
     * to the rating screen.
     */
    private String biller_name;
    /**
     * Stays empty until getMerchantProfile succeeds. Both push threads read this field when they
     * run, so a push that starts earlier sends an empty image URL.
     */
    private String imageurl="";

    private AppPreference preference;
    private ApiInterface apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_success);
        // Binding must follow setContentView, because the @BindView fields are looked up in the
        // layout just set.
        ButterKnife.bind(this);

        imageLoader = new LoadImagePresenter(this);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        preference = AppPreference.getInstance(this);

        // loadData must run before initGUI, which reads the fields it sets and starts the network
        // calls with them.
        loadData(savedInstanceState);
        initGUI();
    }

    /**
     * Chooses where the transaction fields come from: a fresh launch reads the intent extras, and
     * a recreated activity reads what onSaveInstanceState stored.
     */
    private void loadData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // With no extras at all, every field becomes an empty string, so description is not
            // null and initGUI takes the non-utility path.
            if(extras == null) {
                merchant_name = "";
                transaction_amount = "";
                transaction_id = "";
                loyalty_earned = "";
                description = "";
                merchantid = "";
                eda = "";
                email = "";
            } else {
                // getString returns null for a key the intent does not carry. A missing
                // KEY_DESCRIPTION therefore leaves description null, and initGUI then finishes the
                // activity.
                merchant_name= extras.getString("KEY_MERCHANT");
                transaction_amount= extras.getString("KEY_TRANSACTION_AMOUNT");
                transaction_id = extras.getString("KEY_TRANSACTION_ID");
                loyalty_earned = extras.getString("KEY_LOYALTY_EARNED");
                description = extras.getString("KEY_DESCRIPTION");
                merchantid = extras.getString("KEY_MERCHANT_ID");
                eda = extras.getString("KEY_EDA");
                email = extras.getString("KEY_EMAIL");
            }
        } else {
            // The cast expects each saved value to be a String or null, which matches what
            // onSaveInstanceState writes.
            merchant_name = (String) savedInstanceState.getSerializable("KEY_MERCHANT");
            transaction_amount= (String) savedInstanceState.getSerializable("KEY_TRANSACTION_AMOUNT");
            transaction_id = (String) savedInstanceState.getSerializable("KEY_TRANSACTION_ID");
            loyalty_earned = (String) savedInstanceState.getSerializable("KEY_LOYALTY_EARNED");
            description = (String) savedInstanceState.getSerializable("KEY_DESCRIPTION");
            merchantid = (String) savedInstanceState.getSerializable("KEY_MERCHANT_ID");
            eda = (String) savedInstanceState.getSerializable("KEY_EDA");
            email = (String) savedInstanceState.getSerializable("KEY_EMAIL");
        }
    }

    /** Keeps the values loadData read, under its keys, for a recreated activity to read back. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("KEY_MERCHANT", merchant_name);
        outState.putSerializable("KEY_TRANSACTION_AMOUNT", transaction_amount);
        outState.putSerializable("KEY_TRANSACTION_ID", transaction_id);
        outState.putSerializable("KEY_LOYALTY_EARNED", loyalty_earned);
        outState.putSerializable("KEY_DESCRIPTION", description);
        outState.putSerializable("KEY_MERCHANT_ID", merchantid);
        outState.putSerializable("KEY_EDA", eda);
        outState.putSerializable("KEY_EMAIL", email);
    }

    /**
     * Fills the receipt views, wires the OK button and starts the profile and notification
     * requests.
     */
    private void initGUI() {
        if(description != null){
            // The match ignores case. For example, "Utility payment - water" upper-cases to
            // contain "UTILITY PAYMENT", so the label becomes "Biller:", the merchant name is kept
            // as biller_name and the transaction id line is hidden.
            if(description.toUpperCase().contains("UTILITY PAYMENT")){
                textView_type.setText("Biller:");
                biller_name = merchant_name;
                textView_transactionID.setVisibility(View.GONE);
            }else{
                biller_name = "";
            }
        } else {
            // finish only schedules the close, so the rest of this method still runs with a null
            // description.
            finish();
        }

        textView_name.setText(merchant_name);
        textView_amount.setText(transaction_amount);
        textView_loyalty_earned.setText(loyalty_earned);
        textView_description.setText(description);
        // The id is formatted into the label_transaction_id string resource.
        textView_transactionID.setText(getResources().getString(R.string.label_transaction_id, transaction_id));


        button_proceed.setOnClickListener(v -> {
            if(description != null) {
                // Unlike the utility check, this match is case-sensitive against the
                // label_massage_chair string. A massage-chair payment goes to getUsage instead of
                // the rating screen.
                if(description.contains(getResources().getString(R.string.label_massage_chair))) {
                    getUsage();
                } else {
                    // Blanks the stored transaction and merchant ids, then hands the same values
                    // to the rating screen as extras.
                    preference.putString("KEY_TRANSACTION_ID", "");
                    preference.putString("KEY_MERCHANT_ID", "");

                    Intent intent = new Intent(TransactionSuccessActivity.this, RatingReviewActivity.class);
                    intent.putExtra("KEY_TRANSACTION_ID", transaction_id);
                    intent.putExtra("KEY_MERCHANT_ID", merchantid);
                    intent.putExtra("KEY_UTILITY_BILLERNAME", biller_name);
                    startActivity(intent);
                    // Finishing removes the receipt from the back stack, so Back from the rating
                    // screen does not return here.
                    finish();
                }
            } else {
                finish();
            }
        });

        // initMerchant and initFirebasedb start separate asynchronous chains, and neither waits
        // for the other.
        initMerchant();

        initFirebasedb(merchantid, eda, email);
    }

    /**
     * Finds the token documents whose custid, eda and email all equal the arguments, and pushes a
     * payment message to their tokens. initGUI passes merchantid as custid.
     */
    private void initFirebasedb(String custid, String eda, String email) {
        final ArrayList<String> notificationToken = new ArrayList<String>();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("token")
                .whereEqualTo("custid",custid)
                .whereEqualTo("eda",eda)
                .whereEqualTo("email",email)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Timber.d(document.getId() + " => " + document.getData());
                            }
                            for (DocumentSnapshot document : task.getResult().getDocuments()) {
                                if(document.get("custid") != null){
                                    Timber.d("FirebaseToken:" + document.getString("custid") + " => " + document.getString("eda"));
                                }

                            }
                            if(task.getResult() != null){
                                // Each matching document is mapped to FirebaseToken and its token
                                // is collected. With no match the list stays empty, and the push
                                // below is still started.
                                for(FirebaseToken ft : task.getResult().toObjects(FirebaseToken.class)){
                                    notificationToken.add(ft.getToken());
                                }
                            }

                            Timber.d("notificationToken:" + notificationToken);

                            // Fills the payment_successful string with the transaction id and
                            // amount, read when the query completes.
                            String notifMessage = TransactionSuccessActivity.this.getResources().getString(R.string.payment_successful, transaction_id, transaction_amount);
                            // The push runs on its own thread so its network work stays off the
                            // main thread, where Firestore delivers this callback.
                            new Thread(() -> FirebasePushNotif.pushNotificationMerchant(custid, notificationToken,
                                    notifMessage, "", imageurl,"",
                                    "TAG_NOTIF_TRANSACTION_HISTORY")).start();
                        } else {
                            // A failed query is only logged, and no notification is sent.
                            Timber.w(TAG, "Error getting documents.", task.getException());
                        }
                    }
                });
    }

    /**
     * Fetches the current customer's info using the customer id held in preferences. It then
     * repeats the token query for that customer and pushes a distributor notification.
     */
    private void initLoadAccountInfo() {
        String cusid = preference.getString("KEY_CUSID");

        showProgress();
        // Each request carries a fresh key and the current Unix time. The first argument chooses
        // which API action runs.
        String key = AppUtility.getVCKeyED2E();
        Call<ResponseBody> call = apiService.mainCustInfo("Solucis:apiCustInfoV2", cusid, String.valueOf(AppUtility.unixTimeStamp()), key);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());

                // Retrofit leaves the body null for an unsuccessful HTTP status, so that case also
                // shows the connection error.
                if (response.body() == null){
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    try {
                        // The body can be read only once, so its text is kept and parsed twice: as
                        // a JSONObject for the status, and by Gson into CustomerInfo.
                        String outerResponse = response.body().string();
                        Timber.d("onResponse:" + response.code() + " " + outerResponse);

                        JSONObject json = new JSONObject(outerResponse);
                        // A missing status key throws JSONException. The catch below handles it,
                        // so no notification is sent and progress is hidden.
                        String status = (String) json.get("status");
                        // Any status other than success does nothing beyond hiding the progress.
                        if(status.equals("success")){
                            Gson gson = new Gson();
                            CustomerInfo customerInfo = gson.fromJson(outerResponse, CustomerInfo.class);
                            Timber.d("CustomerInfo:" + customerInfo.getName() + " " + customerInfo.getEda());

                                FirebaseFirestore db = FirebaseFirestore.getInstance();
                                final ArrayList<String> notificationToken = new ArrayList<String>();
                                // Same query as initFirebasedb, but keyed on the customer's id and
                                // the eda and email from this response.
                                db.collection("token")
                                        .whereEqualTo("custid",cusid)
                                        .whereEqualTo("eda",customerInfo.getEda())
                                        .whereEqualTo("email",customerInfo.getEmail())
                                        .get()
                                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                            @Override
                                            public void onComplete(Task<QuerySnapshot> task) {
                                                if (task.isSuccessful()) {
                                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                                        Timber.d(document.getId() + " => " + document.getData());
                                                    }
                                                    for (DocumentSnapshot document : task.getResult().getDocuments()) {
                                                        if(document.get("custid") != null){
                                                            Timber.d("FirebaseToken:" + document.getString("custid") + " => " + document.getString("eda"));
                                                        }

                                                    }
                                                    if(task.getResult() != null){
                                                        for(FirebaseToken ft : task.getResult().toObjects(FirebaseToken.class)){
                                                            notificationToken.add(ft.getToken());
                                                        }
                                                    }

                                                    Timber.d("notificationToken:" + notificationToken);

                                                    String notifMessage = TransactionSuccessActivity.this.getResources().getString(R.string.payment_successful, transaction_id, transaction_amount);
                                                    // Calls pushNotificationDistributor here, where
                                                    // initFirebasedb calls pushNotificationMerchant.
                                                    new Thread(() -> FirebasePushNotif.pushNotificationDistributor(cusid, notificationToken,
                                                            notifMessage, "", imageurl,"",
                                                            "TAG_NOTIF_TRANSACTION_HISTORY")).start();
                                                } else {
                                                    Timber.w(TAG, "Error getting documents.", task.getException());
                                                }
                                            }
                                        });

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after success and after a caught read or parse error alike.
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure (a timeout or no connection) shows the connection error. Any
                // other failure sends the same request again.
                if(t instanceof IOException){
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    Timber.d("onFailure:");
                    t.printStackTrace();

                    initLoadAccountInfo();
                    hideProgress();
                }
            }
        });
    }

    /**
     * Picks the profile image source. A massage-chair description gets a fixed local drawable and
     * goes straight to the account-info request. Any other description, or a null one, fetches the
     * merchant profile first.
     */
    private void initMerchant() {
        if(description != null) {
            if(description.contains(getResources().getString(R.string.label_massage_chair))) {
                // Both callbacks hide the bar and return false, so Glide still puts the
                // placeholder, error or loaded image into the view itself.
                RequestListener requestListener = new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressbar_profile.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressbar_profile.setVisibility(View.GONE);
                        return false;
                    }
                };
                // Disk caching is off, so the drawable is decoded again on each load.
                GlideApp.with(Objects.requireNonNull(getContext()))
                        .load(R.drawable.ic_massage)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .onlyRetrieveFromCache(false)
                        .placeholder(R.drawable.ic_shimmer_user)
                        .error(R.drawable.ic_default_user)
                        .listener(requestListener)
                        .into(imageView_profile);

                initLoadAccountInfo();
            } else {
                getMerchantProfile();
            }
        } else {
            getMerchantProfile();
        }
    }

    /**
     * Loads the merchant profile for merchantid, shows its picture through the image presenter,
     * then moves on to the customer's account info.
     */
    private void getMerchantProfile() {
        String key = AppUtility.getVCKeyED2E();
        Call<ResponseBody> call = apiService.mainCustInfo("Solucis:apiMerchantProfile", merchantid, String.valueOf(AppUtility.unixTimeStamp()), key);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());

                if (response.body() == null){
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    try {
                        String outerResponse = response.body().string();
                        Timber.d("onResponse:" + response.code() + " " + outerResponse);

                        JSONObject json = new JSONObject(outerResponse);
                        String status = (String) json.get("status");

                        // Only a success status sets imageurl and continues to
                        // initLoadAccountInfo. Any other status toasts the message and error code,
                        // and no distributor notification follows.
                        if (status.equals("success")) {
                            Gson gson = new Gson();
                            CustomerProfile merchant = gson.fromJson(outerResponse, CustomerProfile.class);
                            Timber.d("CustomerInfo:" + merchant.getName() + " " + merchant.getEda());

                            // Shown here; onLoadfailed and onResourceready hide it again.
                            progressbar_profile.setVisibility(View.VISIBLE);
                            imageurl = merchant.getImage_url();
                            imageLoader.loadImage(getContext(), TAG, 0,
                                    imageurl, imageView_profile,
                                    R.drawable.ic_card_ordinary,
                                    true);

                            initLoadAccountInfo();
                        } else {
                            String errormessage = (String) json.get("message");
                            String errorcode =  (String) json.get("errorcode");
                            Toast.makeText(getContext(), getResources().getString(R.string.label_error_code, errormessage, errorcode), Toast.LENGTH_SHORT).show();

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after success and after a caught error alike.
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // SocketTimeoutException is an IOException, so timeouts count as network failures
                // here.
                if(t instanceof IOException){
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    Timber.d("onFailure:");
                    t.printStackTrace();
                    // Any failure other than a network one goes back through initMerchant, which
                    // calls this method again for non-massage descriptions.
                    initMerchant();
                }
            }
        });
    }

    /**
     * Requests the customer's massage-chair usage, opens the last entry of the returned data in
     * TransactionWebviewActivity, and closes this screen.
     */
    private void getUsage() {
        showProgress();
        String key = AppUtility.getVCKeyED2E();
        String cusid = preference.getString("KEY_CUSID");
        Call<ResponseBody> call = apiService.mainCustInfo("Solucis:apiMassageChairUsage", cusid, String.valueOf(AppUtility.unixTimeStamp()), key);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());

                if (response.body() == null){
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    try {
                        String outerResponse = response.body().string();
                        Timber.d("onResponse:" + response.code() + " " + outerResponse);

                        JSONObject json = new JSONObject(outerResponse);
                        String status = (String) json.get("status");
                        if (status.equals("success")) {
                            hideProgress();
                            try {
                                // data is turned into text and parsed as an array. For data
                                // ["u1","u2"], "u2" becomes KEY_URL. Data that is not an array, or
                                // is empty (index -1), throws JSONException into the catch below.
                                JSONArray usageList = new JSONArray(String.valueOf(json.get("data")));
                                Timber.d("jsonarrayMain:" + usageList.get(usageList.length() - 1).toString());

                                Intent intent = new Intent(getContext(), TransactionWebviewActivity.class);
                                intent.putExtra("KEY_URL", usageList.get(usageList.length() - 1).toString());
                                intent.putExtra("KEY_TITLE", getResources().getString(R.string.label_massage_chair_merchant));
                                startActivity(intent);
                            }
                            catch (JSONException err) { // DeviceID is inactive
                                Timber.d("DeviceID is not active");
                                // If the response has no message, this get throws past the inner
                                // catch to the outer one, so finish is skipped and the screen
                                // stays open.
                                String errormessage = (String) json.get("message");
                                Toast.makeText(getContext(), errormessage, Toast.LENGTH_SHORT).show();
                            }
                            // Reached after the web view starts or after the inactive-device
                            // toast, so either way this screen closes.
                            finish();
                        } else {
                            hideProgress();
                            String errormessage = (String) json.get("message");
                            Toast.makeText(getContext(), errormessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        hideProgress();
                        e.printStackTrace();
                    }
                    // dialog is inherited, and it is dismissed only when it is set.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Unlike the other requests, only a timeout shows the connection error here. Every
                // other failure, other IOExceptions included, is just logged, and both paths hide
                // the progress.
                if(t instanceof SocketTimeoutException){
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    Timber.d("validateTransaction onFailure:");
                    t.printStackTrace();
                    hideProgress();
                }
            }
        });
    }


    @Override
    public void onLoadfailed(int requestCode) {
        // The null check skips the bar when the field is not set.
        if(progressbar_profile != null)
            progressbar_profile.setVisibility(View.GONE);
    }

    @Override
    public void onResourceready(int requestCode) {
        // Same guard as onLoadfailed; either outcome ends the loading indicator.
        if(progressbar_profile != null)
            progressbar_profile.setVisibility(View.GONE);
    }
}

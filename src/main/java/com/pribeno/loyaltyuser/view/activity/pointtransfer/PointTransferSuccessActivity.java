/*
 * Shows the result of a finished point transfer and sends push notifications about it to both
 * parties. onCreate binds the views and reads the transaction id, amount, description, merchant
 * id, eda and email from the launching intent or from saved state, then shows them. Two
 * asynchronous paths then start. initFirebasedb looks up Firestore device tokens for the merchant
 * and sends the merchant notification. initMerchant picks the profile image and then reaches
 * initLoadAccountInfo, which looks up the signed-in customer and sends the distributor
 * notification. Both notification threads read the shared imageurl field with whatever value it
 * holds when each thread starts, and only the merchant profile response ever sets it.
 */
package com.pribeno.loyaltyuser.view.activity.pointtransfer;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionWebviewActivity;
import com.glide.slider.library.svg.GlideApp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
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
import retrofit2.Response;

import timber.log.Timber;

/**
 * Implements LoadImageContract so that the image presenter created in onCreate can report back
 * through onLoadfailed and onResourceready, which both hide the profile progress bar.
 */
public class PointTransferSuccessActivity extends BaseActivity implements LoadImageContract {
    private static final String TAG = PointTransferSuccessActivity.class.getSimpleName();
    @BindView(R.id.activity_point_transfer_success_button_ok)
    Button button_proceed;
    @BindView(R.id.activity_point_transfer_success_textview_transaction_id)
    TextView textview_transaction_id;
    @BindView(R.id.activity_point_transfer_success_textview_transfer_amount)
    TextView textView_amount;
    @BindView(R.id.activity_point_transfer_success_textview_description)
    TextView textView_description;
    @BindView(R.id.activity_point_transfer_success_imageview_profile)
    ImageView imageView_profile;
    @BindView(R.id.activity_point_transfer_success_progress)
    ProgressBar progressbar_profile;
    private String transaction_id;
    private String transaction_amount;
    private ApiInterface apiService;
    private AppPreference preference;
    private LoadImagePresenter imageLoader;
    /**
     * These empty defaults are replaced in loadData. A missing intent extra or saved key leaves
     * the field null, and of these fields only description is null-checked, in initMerchant.
     */
    private String description = "";
    private String merchantid = "";
    private String eda = "";
    private String email = "";
    /**
     * Holds the image URL from a successful merchant profile response. It stays empty on the
     * massage chair path, and both push notifications send it.
     */
    private String imageurl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_transfer_success);
        ButterKnife.bind(this);
        imageLoader = new LoadImagePresenter(this);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        preference = AppPreference.getInstance(this);
        // loadData must run before initGUI, because initGUI shows these fields and passes them to
        // the Firestore query.
        loadData(savedInstanceState);
        initGUI();
    }


    /**
     * A fresh launch reads the intent extras, and a recreated activity reads back what
     * onSaveInstanceState stored, so the key names in both methods must stay identical. If the
     * intent has no extras at all, every field becomes an empty string.
     */
    private void loadData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                transaction_amount = "";
                transaction_id = "";
                description = "";
                merchantid = "";
                eda = "";
                email = "";
            } else {
                transaction_amount = extras.getString("KEY_TRANSACTION_AMOUNT");
                transaction_id = extras.getString("KEY_TRANSACTION_ID");
                description = extras.getString("KEY_DESCRIPTION");
                merchantid = extras.getString("KEY_MERCHANT_ID");
                eda = extras.getString("KEY_EDA");
                email = extras.getString("KEY_EMAIL");
            }
        } else {
            // The casts hold because onSaveInstanceState stores each key as a String. An absent
            // key yields null, and null survives the cast.
            transaction_amount = (String) savedInstanceState.getSerializable("KEY_TRANSACTION_AMOUNT");
            transaction_id = (String) savedInstanceState.getSerializable("KEY_TRANSACTION_ID");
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
        outState.putSerializable("KEY_TRANSACTION_AMOUNT", transaction_amount);
        outState.putSerializable("KEY_TRANSACTION_ID", transaction_id);
        outState.putSerializable("KEY_DESCRIPTION", description);
        outState.putSerializable("KEY_MERCHANT_ID", merchantid);
        outState.putSerializable("KEY_EDA", eda);
        outState.putSerializable("KEY_EMAIL", email);
    }

    private void initGUI() {
        textview_transaction_id.setText(transaction_id);
        textView_amount.setText(transaction_amount);
        textView_description.setText(description);
        button_proceed.setOnClickListener(v -> finish());
        // Both calls return at once. The image and account lookup chain and the merchant token
        // query then run in parallel, and their order of completion is not fixed.
        initMerchant();
        initFirebasedb(merchantid,eda,email);
    }

    /**
     * The custid parameter receives the merchant id from initGUI. The query matches token
     * documents whose custid, eda and email fields all equal the arguments. Every match adds its
     * token to the list, and exactly one merchant push is sent per successful query, even when
     * nothing matched and the list is empty.
     */
    private void initFirebasedb(String custid, String eda, String email) {
        ArrayList<String> notificationToken = new ArrayList<>();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        CollectionReference docRef = db.collection("token");
        Query filteredDocRef = docRef.whereEqualTo("custid", custid)
                .whereEqualTo("eda", eda)
                .whereEqualTo("email", email);
        filteredDocRef.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // The first two loops only log the matched documents. Only the loop below builds
                // the token list.
                for (QueryDocumentSnapshot document : task.getResult()) {
                    Timber.d( document.getId() + " => " + document.getData());
                }

                for (DocumentSnapshot document : task.getResult().getDocuments()) {
                    if (document.get("custid") != null)
                        Timber.d("FirebaseToken:" + document.getString("custid") + " => " + document.getString("eda"));
                }

                if (task.getResult() != null) {
                    // toObjects maps each matched document to a FirebaseToken, and getToken
                    // supplies the value that is sent.
                    for (FirebaseToken firebaseToken : task.getResult().toObjects(FirebaseToken.class)) {
                        notificationToken.add(firebaseToken.getToken());
                    }
                }

                Timber.d( "notificationToken:" + notificationToken);
                // Formats the transfer_successful string with the transaction id and amount as its
                // arguments.
                String message = getResources().getString(R.string.transfer_successful, transaction_id, transaction_amount);
                // The push is sent on a new thread because the Firestore completion listener runs
                // on the main thread by default.
                new Thread( () -> FirebasePushNotif.pushNotificationMerchant(custid, notificationToken, message, "", imageurl, "", "TAG_NOTIF_TRANSACTION_HISTORY")).start();
            } else {
                Timber.w(TAG, "Error getting documents.", task.getException());
            }
        });
    }

    /**
     * Looks up the signed-in customer by the id stored under KEY_CUSID. It then runs the same
     * token query as initFirebasedb, keyed by that id and by the eda and email from the response,
     * and sends the distributor notification instead of the merchant one. The progress shown here
     * is hidden on every exit from the callback.
     */
    private void initLoadAccountInfo() {
        String custId = preference.getString("KEY_CUSID");
        showProgress();

        // Along with the customer id, the request carries the current Unix time and the key from
        // AppUtility.getVCKeyED2E.
        Call<ResponseBody> call = apiService.mainCustInfo("Solucis:apiCustInfoV2", custId,
                String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }


                try {
                    String responseString = Objects.requireNonNull(response.body()).string();
                    Timber.d("onResponse:" + response.code() + " " + responseString);
                    JSONObject jobj = new JSONObject(responseString);
                    // Only a status of "success" proceeds. Any other status just hides the
                    // progress. A response without a status key throws JSONException, which is
                    // caught below.
                    String status = (String) jobj.get("status");
                    if (status.equals("success")) {

                        Gson gson = new Gson();
                        // The same response string is parsed again, this time with Gson into
                        // CustomerInfo, to obtain the eda and email used by the query.
                        CustomerInfo customerInfo = gson.fromJson(responseString, CustomerInfo.class);
                        Timber.d( "CustomerInfo:" + customerInfo.getName() + " " + customerInfo.getEda());

                        FirebaseFirestore db = FirebaseFirestore.getInstance();
                        ArrayList<String> notificationToken = new ArrayList<>();
                        CollectionReference docRef = db.collection("token");
                        Query filteredDocRef = docRef.whereEqualTo("custid", custId)
                                .whereEqualTo("eda", customerInfo.getEda())
                                .whereEqualTo("email", customerInfo.getEmail());
                        filteredDocRef.get().addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    Timber.d( document.getId() + " => " + document.getData());
                                }

                                for (DocumentSnapshot document : task.getResult().getDocuments()) {
                                    if (document.get("custid") != null)
                                        Timber.d("FirebaseToken:" + document.getString("custid") + " => " + document.getString("eda"));
                                }

                                if (task.getResult() != null) {
                                    for (FirebaseToken firebaseToken : task.getResult().toObjects(FirebaseToken.class)) {
                                        notificationToken.add(firebaseToken.getToken());
                                    }
                                }

                                Timber.d( "notificationToken:" + notificationToken);
                                String message = getResources().getString(R.string.transfer_successful, transaction_id, transaction_amount);
                                new Thread( () -> FirebasePushNotif.pushNotificationDistributor(custId, notificationToken, message, "", imageurl, "", "TAG_NOTIF_TRANSACTION_HISTORY")).start();
                            } else {
                                Timber.w(TAG, "Error getting documents.", task.getException());
                            }
                        });
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException while reading the body is shown to the user with its own
                    // message.
                    Toast.makeText(PointTransferSuccessActivity.this.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This line is reached after the success branch, after a non-success status, and
                // after either caught exception.
                hideProgress();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (t instanceof IOException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    Timber.d("onFailure:");
                    t.printStackTrace();
                    // retry on any failure other than a network one (a timeout or no connection)
                    initLoadAccountInfo();
                    hideProgress();
                }

            }
        });

    }

    /**
     * Chooses the image source by whether the description contains the localized massage chair
     * label. On that path a bundled drawable is loaded with disk caching off, and the account
     * lookup starts at once. Every other case, including a null description, fetches the merchant
     * profile first. That path starts the account lookup only after a response with a success
     * status.
     */
    private void initMerchant() {
        if (description != null) {
            if (description.contains(getResources().getString(R.string.label_massage_chair))) {
                GlideApp.with(Objects.requireNonNull(this.getContext())).load(R.drawable.ic_massage).diskCacheStrategy(DiskCacheStrategy.NONE).onlyRetrieveFromCache(false)
                        .placeholder(R.drawable.ic_shimmer_user)
                        .error(R.drawable.ic_default_user)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(
                                    @Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                progressbar_profile.setVisibility(View.GONE);
                                // Returning false from both listener methods lets Glide go on to
                                // set the error or loaded drawable on the view. The listener only
                                // hides the spinner.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(
                                    Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                progressbar_profile.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(imageView_profile);
                initLoadAccountInfo();
            }else {
                getMerchantProfile();
            }
        } else {
            getMerchantProfile();
        }
    }

    /**
     * Uses the same API method as the account lookup, but with the profile action and the merchant
     * id. On a success status it shows the spinner, stores the image URL, passes loading to the
     * presenter, and then starts the account lookup. Any other status toasts the message and error
     * code, and no account lookup follows.
     */
    private void getMerchantProfile() {

        Call<ResponseBody> call = apiService.mainCustInfo("Solucis:apiMerchantProfile", merchantid,
                String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }


                try {
                    String responseString = Objects.requireNonNull(response.body()).string();
                    Timber.d("onResponse:" + response.code() + " " + responseString);
                    JSONObject jobj = new JSONObject(responseString);
                    String status = (String) jobj.get("status");
                    if (status.equals("success")) {

                        Gson gson = new Gson();
                        CustomerProfile customerProfile = gson.fromJson(responseString, CustomerProfile.class);
                        Timber.d( "CustomerInfo:" + customerProfile.getName() + " " + customerProfile.getEda());
                        progressbar_profile.setVisibility(View.VISIBLE);
                        imageurl = customerProfile.getImage_url();
                        // The spinner made visible just above is hidden by onLoadfailed or
                        // onResourceready, the LoadImageContract callbacks of this activity.
                        imageLoader.loadImage(getContext(), TAG, 0, imageurl, imageView_profile, R.drawable.ic_card_ordinary, true);
                        initLoadAccountInfo();
                    } else {
                        // If either the message or the errorcode key is missing, this throws
                        // JSONException, which is caught below, and no toast is shown.
                        String msg = (String) jobj.get("message");
                        String errcode = (String) jobj.get("errorcode");
                        Toast.makeText(PointTransferSuccessActivity.this.getContext(), getResources().getString(R.string.label_error_code, msg, errcode), Toast.LENGTH_SHORT).show();

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(PointTransferSuccessActivity.this.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideProgress();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (t instanceof IOException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    Timber.d("onFailure:");
                    t.printStackTrace();
                    // A failure other than a network one (a timeout or no connection) re-enters
                    // initMerchant, so the description check is made again before the request is
                    // repeated.
                    initMerchant();
                }
            }
        });


    }

    /**
     * Requests the signed-in customer's massage chair usage. On a success status, the last element
     * of the data array is opened as the KEY_URL of TransactionWebviewActivity and this screen
     * finishes. If data cannot be read as an array, the response message is toasted and the screen
     * still finishes.
     */
    private void getUsage() {
        showProgress();
        String custId = preference.getString("KEY_CUSID");
        Call<ResponseBody> call = apiService.mainCustInfo("Solucis:apiMassageChairUsage", custId,
                String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                try {
                    String responseString = Objects.requireNonNull(response.body()).string();
                    Timber.d("onResponse:" + response.code() + " " + responseString);
                    JSONObject jobj = new JSONObject(responseString);
                    String status = (String) jobj.get("status");
                    if (status.equals("success")) {
                        hideProgress();
                        String msg;
                        try {
                            JSONArray jsonArray = new JSONArray(String.valueOf(jobj.get("data")));
                            // For example, with data ["a","b","c"] the length is 3, so index 2 is
                            // read and "c" is opened. An empty array makes get(-1) throw a
                            // JSONException, which lands in the inner catch.
                            Timber.d("jsonarrayMain:" + jsonArray.get(jsonArray.length() - 1).toString());
                            Intent intent = new Intent(getContext(), TransactionWebviewActivity.class);
                            intent.putExtra("KEY_URL", jsonArray.get(jsonArray.length() - 1).toString());
                            intent.putExtra("KEY_TITLE", getResources().getString(R.string.label_massage_chair_merchant));
                            startActivity(intent);
                        } catch (JSONException err) {
                            Timber.d("DeviceID is not active");
                            msg = (String) jobj.get("message");
                            Toast.makeText(PointTransferSuccessActivity.this.getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        PointTransferSuccessActivity.this.finish();
                    } else {
                        hideProgress();
                        String msg = (String) jobj.get("message");
                        Toast.makeText(PointTransferSuccessActivity.this.getContext(), msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException | IOException e) {
                    hideProgress();
                    e.printStackTrace();
                }
                // dialog is a field not declared in this class. It is dismissed after every
                // response that reaches this line, but not after the early return on a null body.
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Only a SocketTimeoutException shows the connection toast. Every other failure,
                // including other IOExceptions, is only logged. Progress is hidden in both cases.
                if (t instanceof SocketTimeoutException) {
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

    /**
     * Both presenter callbacks ignore the what code and only hide the spinner, once the bound view
     * exists.
     */
    @Override
    public void onLoadfailed(int what) {
        if (progressbar_profile != null)
            progressbar_profile.setVisibility(View.GONE);
    }

    @Override
    public void onResourceready(int what) {
        if (progressbar_profile != null)
            progressbar_profile.setVisibility(View.GONE);
    }

    /**
     * Releasing the back key closes the screen, the same as the OK button. Returning true consumes
     * the event, so the default key handling is skipped.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}

/*
 * Hosts a three-tab home screen (home, merchants, map) and connects its fragments to the server.
 * Fragments ask for actions by posting HomeMessageEvent or MerchantMessageEvent. The subscriber
 * methods turn those into activity launches, dialogs or Retrofit calls, and answers go back to the
 * fragments as MainMessageEvent posts keyed by strings such as EVENT_SET_ED_POINT. Showing the
 * home tab fires account, point, PIN and massage chair requests together, and a successful account
 * reply also registers this device's notification token in Firestore. During setup, pending
 * notifications stored in the Sugar database are replayed once, and location permission and
 * settings checks feed the map tab.
 */
package com.pribeno.loyaltyuser.view.activity.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTabHost;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.CardType;
import com.pribeno.loyaltyuser.model.CustomerInfo;
import com.pribeno.loyaltyuser.model.CustomerProfile;
import com.pribeno.loyaltyuser.model.FirebaseToken;
import com.pribeno.loyaltyuser.model.HomeMessageEvent;
import com.pribeno.loyaltyuser.model.MainMessageEvent;
import com.pribeno.loyaltyuser.model.Merchant;
import com.pribeno.loyaltyuser.model.MerchantMessageEvent;
import com.pribeno.loyaltyuser.model.sugardb.FirebasePendingNotif;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.service.Nofication;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.pribeno.loyaltyuser.util.PermissionUtils;
import com.pribeno.loyaltyuser.util.SugarDBUtils;
import com.pribeno.loyaltyuser.view.activity.account.AccountActivity;
import com.pribeno.loyaltyuser.view.activity.advertisement.AdvertisementActivity;
import com.pribeno.loyaltyuser.view.activity.edcoin.EDCoinActivity;
import com.pribeno.loyaltyuser.view.activity.familytree.FamilyTreeActivity;
import com.pribeno.loyaltyuser.view.activity.ledger.LedgerActivity;
import com.pribeno.loyaltyuser.view.activity.login.LoginActivity;
import com.pribeno.loyaltyuser.view.activity.merchant.MerchantDetailsActivity;
import com.pribeno.loyaltyuser.view.activity.merchant.MerchantListActivity;
import com.pribeno.loyaltyuser.view.activity.pointtransfer.PointTransferActivity;
import com.pribeno.loyaltyuser.view.activity.profile.ProfileActivity;
import com.pribeno.loyaltyuser.view.activity.statistic.StatisticalAnalysisActivity;
import com.pribeno.loyaltyuser.view.activity.support.SupportActivity;
import com.pribeno.loyaltyuser.view.activity.ticketing.TicketingActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.history.TransactionHistoryActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionMassageChairActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionWebviewActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.qrcode.ScanQRActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.qrcode.ShowQRActivity;
import com.pribeno.loyaltyuser.view.activity.utility.UtilityActivity;
import com.pribeno.loyaltyuser.view.fragment.main.HomeFragment;
import com.pribeno.loyaltyuser.view.fragment.main.MapFragment;
import com.pribeno.loyaltyuser.view.fragment.main.MerchantFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.orm.SugarDb;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Implements the Google API client callbacks so the location client built in onCreate can report
 * here. onResult receives the outcome of the location settings check started by
 * initGoogleLocation.
 */
public class MainActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult> {

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Customer id from KEY_CUSID. initGUI and onResume read it again. Most requests use it, and
     * pending notifications are shown only when their custid equals it.
     */
    private String custId;
    /**
     * Account type from KEY_ACCOUNT_TYPE. It forms part of the home tab id, so the tab listener
     * must rebuild that id from this same field. The value "merchant" selects the merchant profile
     * endpoint and skips the PIN prompt.
     */
    private String account_type = "";
    /**
     * Merchant code returned by MerchantDetailsActivity. While it is non-empty, initMapData keeps
     * only the matching merchant. That request resets it to empty on every outcome except a null
     * body or a timeout.
     */
    private String merchant_code = "";
    private ApiInterface apiService;
    private AppPreference preference;
    private FragmentTabHost mTabHost;
    private LocationRequest locationRequest;
    private GoogleApiClient googleApiClient;
    /**
     * Set when the location settings resolution dialog is launched and cleared in onActivityResult
     * for request code 8. Repeated settings checks therefore launch at most one such dialog at a
     * time.
     */
    private boolean gpsDialogisShown = false;
    /**
     * Stops initInputDialog from stacking PIN dialogs. initHomePage clears it before each PIN
     * check, so a later home refresh can show the dialog again.
     */
    private boolean pinDialogisShown = false;
    /**
     * Accounts gathered by initLoadAccounts, main accounts first and then sub accounts, which
     * initChangePin walks to set the PIN on each. This code only appends to it.
     */
    private ArrayList<CardType> datalist = new ArrayList<>();
    /**
     * Position in datalist of the next account to receive the PIN. It starts at 1 because
     * initLoadAccounts sends position 0 itself, and it returns to 1 after the last account
     * succeeds.
     */
    private int index = 1;
    /**
     * Set before a new Firestore token document is written and cleared by that write's success or
     * failure listener. Overlapping token checks therefore do not each start a write.
     */
    private boolean isWriting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preference = AppPreference.getInstance(this);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        // The client connects at once. Its connection callbacks below are empty, and the shown
        // code uses it only for the settings check in initGoogleLocation.
        googleApiClient = new GoogleApiClient.Builder(getContext()).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        googleApiClient.connect();
        // This request is used only to describe the needs for the settings check: high accuracy, a
        // 30 000 ms interval and a 5 000 ms fastest interval.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        // initGUI builds the tabs and starts the home requests, and it reads custId and
        // account_type from preferences itself. The two reads below therefore store the same
        // values again.
        initGUI();

        custId = preference.getString("KEY_CUSID");
        account_type = preference.getString("KEY_ACCOUNT_TYPE");
    }

    /**
     * Looks up Firestore "token" documents that match this customer and device. The android_id
     * argument is matched against the deviceid field and the deviceid argument against deviceName.
     * With no match, a new document is written through initWritetoFirebaseDB. Otherwise, each
     * matching document has its token field replaced by the current instance token.
     */
    private void checkFirebaseToken(final String custid, final CustomerInfo customerInfo, final String android_id, final String deviceid, final String os_version) {
        Timber.d("checkFirebaseToken:");

        final ArrayList<String> tokenList = new ArrayList<>();
        final FirebaseFirestore db = FirebaseFirestore.getInstance();

        db.collection("token").whereEqualTo("custid", custid).whereEqualTo("deviceid", android_id).whereEqualTo("deviceName", deviceid).whereEqualTo("deviceOSver", os_version).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // A failed query only logs a warning, so no write or update follows.
                if (task.isSuccessful()) {

                    // This loop only logs. The token list is filled from the typed objects below.
                    for (DocumentSnapshot document : task.getResult().getDocuments()) {
                        if (document.get("custid") != null) {
                            Timber.d("FirebaseToken" + ":" + document.getString("custid") + " => " + document.getString("eda"));
                        }
                    }

                    if (task.getResult() != null) {
                        // toObjects maps each document onto FirebaseToken. Only the token values
                        // go into tokenList, and the list's size alone decides between writing and
                        // updating.
                        List<FirebaseToken> firestoreData = task.getResult().toObjects(FirebaseToken.class);
                        for (FirebaseToken firebaseToken : firestoreData) {
                            tokenList.add(firebaseToken.getToken());
                            Timber.d("FirebaseToken" + ":" + firebaseToken.getDeviceid() + " => " + firebaseToken.getToken());
                        }
                    }

                    // An empty result means this device has no document yet. isWriting keeps a
                    // second check, arriving while the first write is pending, from writing
                    // another document.
                    if (tokenList.size() == 0) {
                        if (!isWriting) {
                            isWriting = true;
                            //Write to Firebase DB
                            initWritetoFirebaseDB(custid, customerInfo.getEda(), customerInfo.getEmail(), account_type, customerInfo.getCompany_code());
                        }
                    } else {
                        // Each matched document is updated on its own with the same current token,
                        // and only success is logged.
                        String token = FirebaseInstanceId.getInstance().getToken();
                        Timber.d("notificationToken:" + token);

                        for (DocumentSnapshot document : task.getResult()) {
                            Timber.d(document.getId() + " => " + document.getData());
                            db.collection("token").document(document.getId()).update("token", token).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void avoid) {
                                    Timber.d("Token updated successfully");
                                }
                            });
                        }
                    }

                    Timber.d("notificationToken:" + tokenList);
                } else {
                    Timber.w(TAG, "Error getting documents.", task.getException());
                }
            }
        });
    }

    /**
     * Creates one document with a generated id in the "token" collection. It is built from the
     * current instance token, the customer fields passed in, this device's id, OS version and
     * name, and the current Unix time. Both the success and failure listeners clear isWriting, so
     * a later check can write again.
     */
    private void initWritetoFirebaseDB(String custid, String Eda, String Email, String account_type, String countrycode) {
        Timber.d("initWritetoFirebaseDB:");
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        String token = FirebaseInstanceId.getInstance().getToken();
        FirebaseToken data = new FirebaseToken(token, custid, Eda, Email, AppUtility.androidId(getContext()), AppUtility.getOsVersion(getContext()), String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getDeviceName(getContext()), account_type, countrycode);
        db.collection("token").document().set(data).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void avoid) {
                isWriting = false;
                Log.d(TAG, "DocumentSnapshot successfully written!");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                isWriting = false;
                Log.w(TAG, "Error writing document", e);
            }
        });
    }

    /**
     * Builds the three tabs, loads the home data, installs the tab switch handler, requests
     * location permission and replays pending notifications, in that order.
     */
    private void initGUI() {
        if (preference != null) {
            custId = preference.getString("KEY_CUSID");
            account_type = preference.getString("KEY_ACCOUNT_TYPE");
        }

        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // The home tab id includes account_type, for example "TAG_FRAGMENT_HOME:merchant". The
        // change listener matches it by building the same string from the field.
        setNewTab(mTabHost, "TAG_FRAGMENT_HOME" + ":" + account_type, R.string.label_home, R.drawable.ic_home, HomeFragment.class);
        setNewTab(mTabHost, "TAG_FRAGMENT_MERCHANT", R.string.label_merchant, R.drawable.ic_merchant, MerchantFragment.class);
        setNewTab(mTabHost, "TAG_FRAGMENT_LOCATION", R.string.label_location, R.drawable.ic_location, MapFragment.class);

        // The listener is installed after this call, so the first home load comes from here and
        // not from a tab change.
        initHomePage();

        // Switching to home reloads its data, switching to merchants posts a refresh event, and
        // switching to the map loads the merchant map data.
        mTabHost.setOnTabChangedListener((tabId) -> {
            Timber.d("onTabChanged:" + tabId);
            if (tabId.equals("TAG_FRAGMENT_HOME" + ":" + account_type)) {
                initHomePage();
            } else if (tabId.equals("TAG_FRAGMENT_MERCHANT")) {
                //Refresh
                EventBus.getDefault().post(new MainMessageEvent("testing", null));
            } else if (tabId.equals("TAG_FRAGMENT_LOCATION")) {
                initMapData();
            }
        });

        // With a null map this call only asks for fine location (request code 101) when it is
        // missing. A grant then leads to initMapData in onRequestPermissionsResult.
        enableMyLocationIfPermitted(null);

        /** Notification Section **/
        initNotifChecker();
    }

    /**
     * Replays notifications kept in the FirebasePendingNotif table. Each row's JSON data is parsed
     * into a map. Rows whose custid equals the current custId are shown and deleted, and rows for
     * other customers stay. Any exception during the scan ends it and calls
     * SugarDBUtils.createTable for the FirebasePendingNotif class on the database opened here.
     */
    private void initNotifChecker() {
        Gson gson = new Gson();

        try {
            List<FirebasePendingNotif> pendingNotifs = FirebasePendingNotif.listAll(FirebasePendingNotif.class);

            Timber.d("pendingNotifs:" + pendingNotifs);

            for (FirebasePendingNotif pendingNotif : pendingNotifs) {
                Timber.d("pendingNotifs:" + pendingNotif.getData());
                Map<String, String> map = gson.fromJson(pendingNotif.getData(), Map.class);
                Timber.d("pendingNotif:" + map);

                String pendingNotifCustId = map.get("custid");

                // A row without a custid key gives null here, which equals never matches, so such
                // rows are kept.
                if (custId.equals(pendingNotifCustId)) {
                    // Bitmap loading and posting the notification run on a new thread, off the
                    // main thread. The row is deleted right after that thread starts, without
                    // waiting for the notification.
                    new Thread(() -> {
                        Timber.d("custId:" + custId + " : " + pendingNotifCustId);

                        // Missing keys fall back to empty strings, and the title falls back to the
                        // app name.
                        String id = map.get("id") != null ? map.get("id") : "";
                        String title = map.get("title") != null ? map.get("title") : getString(R.string.app_name);
                        String message = map.get("message") != null ? map.get("message") : "";
                        String picture = map.get("picture") != null ? map.get("picture") : "";
                        String icon = map.get("icon") != null ? map.get("icon") : "";
                        String url = map.get("url") != null ? map.get("url") : "";
                        String notif_type = map.get("notif_type") != null ? map.get("notif_type") : "";

                        // The launcher icon is the default. A remote icon replaces it only when
                        // the value is longer than 4 characters and matches Patterns.WEB_URL. The
                        // remote icon is scaled to 192 x 192 pixels when it is non-null.
                        Bitmap bmp_icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

                        if (icon != null && icon.length() > 4 && Patterns.WEB_URL.matcher(icon).matches()) {
                            bmp_icon = AppUtility.getBitmapFromURL(icon);
                            if (bmp_icon != null) {
                                bmp_icon = Bitmap.createScaledBitmap(bmp_icon, 192, 192, true);
                            }
                        }

                        // A picture URL that passes the same test selects the big-picture
                        // notification when it loads. If it is absent, fails the test or fails to
                        // load, the plain notification is shown.
                        if (picture != null && picture.length() > 4 && Patterns.WEB_URL.matcher(picture).matches()) {
                            Bitmap bmp = AppUtility.getBitmapFromURL(picture);


                            if (bmp != null) {
                                Nofication.showBigNotification(getContext(), id, notif_type, url, bmp, bmp_icon, title, message);
                            } else {
                                Nofication.showNotification(getContext(), id, notif_type, url, bmp_icon, title, message);
                            }

                        } else {
                            Nofication.showNotification(getContext(), id, notif_type, url, bmp_icon, title, message);
                        }
                    }).start();

                    //Delete from the Sugar db
                    pendingNotif.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SugarDBUtils.createTable(FirebasePendingNotif.class, new SugarDb(this).getDB());
        }
    }


    /**
     * Registers one tab whose indicator is an inflated tab_layout view. FragmentTabHost creates
     * tabClass as that tab's fragment with no arguments.
     */
    private void setNewTab(FragmentTabHost tabHost, String tabId, int tabIndicatorResId, int tabIconResId, Class<?> tabClass) {
        TabHost.TabSpec firstTabSpec = tabHost.newTabSpec(tabId);
        firstTabSpec.setIndicator(getTabIndicator(tabHost.getContext(), tabIndicatorResId, tabIconResId));
        tabHost.addTab(firstTabSpec, tabClass, null);
    }

    /**
     * Inflates tab_layout with no parent and fills in its icon and title for one tab indicator.
     */
    private View getTabIndicator(Context context, int indicatorStringResId, int iconResId) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
        ImageView imageView = view.findViewById(R.id.tab_layout_imageview_icon);
        imageView.setImageResource(iconResId);
        TextView tab_text = view.findViewById(R.id.tab_layout_textview_title);
        tab_text.setText(indicatorStringResId);
        return view;
    }

    /**
     * First request of the home load. On success it stores the company code as KEY_COUNTRY_CODE,
     * subscribes to the topic "EDPoints" plus that code and posts the raw JSON as EVENT_SET_INFO.
     * It then starts the Firestore token check and the profile request. A reply whose status is
     * not "success" is ignored.
     */
    private void initLoadAccountInfo() {
        Log.d(TAG, "initLoadAccountInfo()");
        apiService.mainCustInfo("Solucis:apiCustInfoV2", custId, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                // Retrofit leaves body() null for non-2xx responses, so those end with the
                // connection toast and no parsing.
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                try {
                    // The body stream is read once into json, which feeds both the status check
                    // and the Gson mapping.
                    String json = response.body().string();
                    Timber.d("onResponse:" + response.code() + " " + json);
                    JSONObject jsonObject = new JSONObject(json);
                    String status = (String) jsonObject.get("status");
                    if (status.equals("success")) {
                        Gson gson = new Gson();
                        CustomerInfo info = gson.fromJson(json, CustomerInfo.class);
                        Timber.d("CustomerInfo:" + info.getName() + " " + info.getEda() + " " + info.getCompany_code());
                        preference.putString("KEY_COUNTRY_CODE", info.getCompany_code());
                        FirebaseMessaging.getInstance().subscribeToTopic("EDPoints" + info.getCompany_code());
                        // The event carries the whole response string, not the parsed
                        // CustomerInfo.
                        EventBus.getDefault().post(new MainMessageEvent("EVENT_SET_INFO", json));

                        //Store or refresh this device's notification token in Firestore
                        checkFirebaseToken(custId, info, AppUtility.androidId(getContext()), AppUtility.getDeviceName(getContext()), AppUtility.getOsVersion(getContext()));

                        //Get the Customer Profile
                        initLoadAccountInfo(account_type);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof IOException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }
                Timber.d("onFailure:");
                t.printStackTrace();
                // Any network failure (an IOException, a timeout among them) ends with a toast; any
                // other failure reissues the same request.
                initLoadAccountInfo();
            }
        });
    }

    /**
     * Fetches the profile from "Solucis:apiMerchantProfile" when accountType is "merchant" and
     * from "Solucis:apiCustProfile" otherwise. It posts only the image URL, as
     * EVENT_SET_PROFILE_IMAGE. It reads KEY_CUSID again instead of using the field. Its onFailure
     * does not retry: a timeout shows the connection toast and any other error is only logged.
     */
    private void initLoadAccountInfo(String accountType) {
        String custId = preference.getString("KEY_CUSID");
        String param = accountType.equals("merchant") ? "Solucis:apiMerchantProfile" : "Solucis:apiCustProfile";
        apiService.mainCustInfo(param, custId, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                try {
                    String json = response.body().string();
                    Timber.d("onResponse:" + response.code() + " " + json);
                    JSONObject jsonObject = new JSONObject(json);
                    String status = (String) jsonObject.get("status");
                    if (status.equals("success")) {
                        Gson gson = new Gson();
                        CustomerProfile info = gson.fromJson(json, CustomerProfile.class);
                        Timber.d("CustomerInfo:" + info.getName() + " " + info.getEda());

                        String imageUrl = info.getImage_url();
                        EventBus.getDefault().post(new MainMessageEvent("EVENT_SET_PROFILE_IMAGE", imageUrl));
                    } else {
                        // A non-success status is only logged. JSONObject.get throws JSONException
                        // for a missing key, and the catch below handles it.
                        String message = (String) jsonObject.get("message");
                        String errorcode = (String) jsonObject.get("errorcode");
                        Timber.e("initLoadAccountInfo error:" + message + " " + errorcode);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }
                Timber.d("onFailure:");
                t.printStackTrace();
            }
        });
    }

    /**
     * Posts EVENT_SET_ED_POINT with the point string and stores the returned name under KEY_NAME.
     * A network failure ends with a toast; any other failure retries.
     */
    private void initLoadEdPoints() {
        apiService.mainCustInfo("Solucis:apiCustPointV2", custId, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                try {
                    String json = response.body().string();
                    Timber.d("onResponse:" + response.code() + " " + json);
                    JSONObject jsonObject = new JSONObject(json);

                    String status = (String) jsonObject.get("status");
                    if (status.equals("success")) {
                        // getString throws JSONException for a missing key, so a success reply
                        // without point or name stores and posts nothing.
                        String point = jsonObject.getString("point");
                        String name = jsonObject.getString("name");
                        preference.putString("KEY_NAME", name);
                        EventBus.getDefault().post(new MainMessageEvent("EVENT_SET_ED_POINT", point));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof IOException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }
                Timber.d("onFailure:");
                t.printStackTrace();
                initLoadEdPoints();
            }
        });
    }

    /**
     * Posts EVENT_SET_LOYALTY_POINT with the point string. Failures end or retry as in
     * initLoadEdPoints.
     */
    private void initLoadLoyaltyPoints() {
        apiService.mainCustInfo("Solucis:apiCustLEPointV2", custId, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                try {
                    String json = response.body().string();
                    Timber.d("onResponse:" + response.code() + " " + json);
                    JSONObject jsonObject = new JSONObject(json);

                    String status = (String) jsonObject.get("status");
                    if (status.equals("success")) {
                        String point = jsonObject.getString("point");
                        EventBus.getDefault().post(new MainMessageEvent("EVENT_SET_LOYALTY_POINT", point));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof IOException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }
                Timber.d("onFailure:");
                t.printStackTrace();
                initLoadLoyaltyPoints();
            }
        });
    }

    /**
     * Intercepts Back on key release and asks for exit confirmation as dialog type 0 instead of
     * finishing. Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyUp(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                showDialog(0, getResources().getString(R.string.dialog_exit), false);
                return true;
        }
        return super.onKeyUp(keycode, e);
    }

    /**
     * Handles the end of a BaseActivity dialog by its type. Type 0 (exit, from onKeyUp) finishes,
     * 2 (logout) clears the saved login values and opens LoginActivity, 7 reloads the map data and
     * 6 is only logged.
     */
    @Override
    protected void onDialogDismiss(int dialogType) {
        super.onDialogDismiss(dialogType);

        if (dialogType == 0) {
            finish();
        } else if (dialogType == 2) {
            // Blanks the remembered flag, account type, customer id, country code and EDCoin bind
            // key before LoginActivity starts, so later reads of these keys get empty values.
            preference.putBoolean("KEY_REMEMBERED", false);
            preference.putString("KEY_ACCOUNT_TYPE", "");
            preference.putString("KEY_CUSID", "");
            preference.putString("KEY_COUNTRY_CODE", "");
            preference.putString("KEY_EDCOIN_BIND_KEY", "");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else if (dialogType == 7) {
            initMapData();
        } else if (dialogType == 6) {
            Timber.d("REQUEST_CODE_PIN_STATUS");
        }
    }

    /**
     * Runs on the main thread because the handlers start activities and show dialogs. Each home
     * menu tag maps to one action, and unknown tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeMessageEvent event) {

        switch (event.getMessage()) {
            case "TAG_HOME_ACCOUNT":
                initAccount();
                break;

            case "TAG_HOME_SCAN":
                initScan();
                break;

            case "TAG_HOME_KEY_IN":
                initKeyIn();
                break;

            case "TAG_HOME_SUPPORT":
                initSupport();
                break;

            case "TAG_HOME_LEDGER":
                initLedger();
                break;

            case "TAG_HOME_PROFILE":
                initProfile();
                break;

            case "TAG_HOME_TRANSACTION":
                initTransactionHistory();
                break;

            case "TAG_HOME_LOG_OUT":
                logout();
                break;

            case "TAG_HOME_ADVERTISEMENT":
                initAdvertisement();
                break;

            case "TAG_HOME_SHOW_QR":
                initShowQR();
                break;

            case "TAG_HOME_STATISTICAL_ANALYSIS":
                initStatisticalAnalysis();
                break;

            case "TAG_HOME_UTILITIES":
                initUtilities();
                break;

            case "TAG_HOME_RELOAD":
                initReload();
                break;

            case "TAG_HOME_TICKETING":
                initTicketing();
                break;

            case "TAG_HOME_COUNTRY":
                initCountry();
                break;

            case "TAG_HOME_FAMILY_TREE":
                initFamilyTree();
                break;

            case "TAG_HOME_EDCOIN":
                initEDCoin();
                break;

            case "TAG_HOME_POINT_TRANSFER":
                initPointTransfer();
                break;

            case "TAG_HOME_MASSAGE_CHAIR":
                Timber.d("initMassageChairController");
                initMassageChairController();
                break;

            case "TAG_HOME_MASSAGE_CHAIR_USAGE":
                Timber.d("TAG_HOME_MASSAGE_CHAIR_USAGE");
                getMassageUsage();
                break;
        }
    }

    /**
     * Handles merchant tab requests. List loads post their results back as MainMessageEvent,
     * detail and category views start activities, and a map report of LOCATION_NOT_AVAILABLE
     * starts the location settings check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MerchantMessageEvent event) {
        Timber.d("onMessageEvent:" + event.getData());
        switch (event.getMessage()) {
            case "TAG_MERCHANT_ONLINE":
                // The endpoint name also becomes the event message when initMerchantList posts the
                // result.
                initMerchantList("Solucis:apiOnlineMerchantIisting");
                break;

            case "TAG_MERCHANT_OFFLINE":
                initMerchantList("Solucis:apiOffMerchantIisting");
                break;

            case "EVENT_VIEW_MERCHANT":
                initViewMerchantDetail(event.getData());
                break;

            case "EVENT_VIEW_MERCHANT_LIST":
                initMerchantListCategory(event.getData(), "Solucis:apiOffMerchantIisting");
                break;

            case "EVENT_VIEW_ONLINE_MERCHANT":
                // An online merchant without a URL gets a coming-soon toast instead of a browser
                // launch.
                if (event.getData() != null) {
                    openOnlineMerchantContent(event.getData());
                } else {
                    showToast(getResources().getString(R.string.label_toast_coming_soon));
                }
                break;

            case "EVENT_VIEW_ONLINE_MERCHANT_LIST":
                initMerchantListCategory(event.getData(), "Solucis:apiOnlineMerchantIisting");
                break;

            case "EVENT_VIEW_MAP":
                if (event.getData() != null) {
                    if (event.getData().equals("LOCATION_NOT_AVAILABLE")) {
                        initGoogleLocation();
                    }
                }
                break;
        }
    }

    private void logout() {
        showDialog(2, getResources().getString(R.string.dialog_logout), false);
    }

    private void initAccount() {
        startActivity(new Intent(this, AccountActivity.class));
    }

    /**
     * Without camera permission it asks for it with request code 102. onRequestPermissionsResult
     * and onActivityResult both handle that code by opening the scanner.
     */
    private void initScan() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.RequestPermissions(this, 102, Manifest.permission.CAMERA);
        } else {
            startActivity(new Intent(this, ScanQRActivity.class));
        }
    }

    /**
     * Shows a code entry dialog limited to 17 characters. Input of up to 13 characters is looked
     * up as a customer code and leads to TransactionActivity. Longer input sends only its first 13
     * characters for the lookup and opens TransactionMassageChairActivity with the whole text as
     * device id. For a 17-character entry, the first 13 characters are the code and all 17 go in
     * KEY_TRANS_DEVICEID. Only a "merchant" type goes on; other types get the transaction error
     * toast.
     */
    private void initKeyIn() {
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_input);
        Button ok = dialog.findViewById(R.id.dialog_input_button_ok);
        Button cancel = dialog.findViewById(R.id.dialog_input_button_cancel);
        EditText editText = dialog.findViewById(R.id.dialog_input_edittext);
        TextView textView = dialog.findViewById(R.id.dialog_input_textview_message);
        editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(17)});

        textView.setText(getResources().getString(R.string.dialog_insert_merchant_id));
        ok.setText(getResources().getString(R.string.button_proceed));
        ok.setOnClickListener((View v) -> {
                    String code = editText.getText().toString();

                    if (code.length() <= 13) {
                        // Each branch builds its own ApiInterface instead of using the field, and
                        // the request is otherwise the same.
                        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                        apiService.getCustCode("Solucis:apiCustCodeV2", code, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E()).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                Timber.d("Raw Url:" + response.raw().request().url());
                                if (response.body() == null) {
                                    showToast(getResources().getString(R.string.error_connection));
                                    hideProgress();
                                    return;
                                }

                                try {
                                    String json = response.body().string();
                                    Timber.d("onResponse:" + response.code() + " " + json);
                                    JSONObject jsonObject = new JSONObject(json);

                                    String status = (String) jsonObject.get("status");
                                    if (status.equals("success")) {
                                        String type = (String) jsonObject.get("type");
                                        if (type.equals("merchant")) {
                                            String custid = (String) jsonObject.get("custid");
                                            Intent intent = new Intent(MainActivity.this, TransactionActivity.class);
                                            intent.putExtra("KEY_TRANS_CUSTID", custid);
                                            startActivity(intent);
                                        } else {
                                            Timber.d("Distributor QR");
                                            Toast.makeText(getContext(), getResources().getString(R.string.label_error_transaction), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        String message = (String) jsonObject.get("message");
                                        String errorcode = (String) jsonObject.get("errorcode");
                                        Toast.makeText(getContext(), getResources().getString(R.string.label_error_code, message, errorcode), Toast.LENGTH_SHORT).show();
                                    }
                                    // The dialog closes after a parsed reply or a parse error, and
                                    // stays open after a null body or a timeout.
                                    hideProgress();
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                    hideProgress();
                                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                if (t instanceof SocketTimeoutException) {
                                    showToast(getResources().getString(R.string.error_connection));
                                    hideProgress();
                                    return;
                                }
                                Timber.d("onFailure:");
                                t.printStackTrace();
                                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                hideProgress();
                            }
                        });
                    } else {
                        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                        // Only the first 13 characters form the lookup code. The device id extra
                        // below reads the full text from the field when the reply arrives.
                        apiService.getCustCode("Solucis:apiCustCodeV2", code.substring(0, 13), String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E()).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                Timber.d("Raw Url:" + response.raw().request().url());
                                if (response.body() == null) {
                                    showToast(getResources().getString(R.string.error_connection));
                                    hideProgress();
                                    return;
                                }

                                try {
                                    String json = response.body().string();
                                    Timber.d("onResponse:" + response.code() + " " + json);
                                    JSONObject jsonObject = new JSONObject(json);

                                    String status = (String) jsonObject.get("status");
                                    if (status.equals("success")) {
                                        String type = (String) jsonObject.get("type");
                                        if (type.equals("merchant")) {
                                            String custid = (String) jsonObject.get("custid");
                                            Intent intent = new Intent(getContext(), TransactionMassageChairActivity.class);
                                            intent.putExtra("KEY_TRANS_CUSTID", custid);
                                            intent.putExtra("KEY_TRANS_DEVICEID", editText.getText().toString());
                                            startActivity(intent);
                                        } else {
                                            Timber.d("Distributor QR");
                                            Toast.makeText(getContext(), getResources().getString(R.string.label_error_transaction), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        String message = (String) jsonObject.get("message");
                                        String errorcode = (String) jsonObject.get("errorcode");
                                        Toast.makeText(getContext(), getResources().getString(R.string.label_error_code, message, errorcode), Toast.LENGTH_SHORT).show();
                                    }
                                    hideProgress();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    hideProgress();
                                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                if (t instanceof SocketTimeoutException) {
                                    showToast(getResources().getString(R.string.error_connection));
                                    hideProgress();
                                    return;
                                }
                                Timber.d("onFailure:");
                                t.printStackTrace();
                                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                hideProgress();
                            }
                        });
                    }
                }
        );

        cancel.setOnClickListener((View v) -> dialog.dismiss());
        dialog.show();
    }

    private void initSupport() {
        Intent intent = new Intent(this, SupportActivity.class);
        // Passes the stored KEY_COUNTRY_CODE value to SupportActivity as an extra under the same
        // key.
        intent.putExtra("KEY_COUNTRY_CODE", preference.getString("KEY_COUNTRY_CODE"));
        startActivity(intent);
    }

    private void initLedger() {
        startActivity(new Intent(this, LedgerActivity.class));
    }

    private void initProfile() {
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("KEY_ACCOUNT_TYPE", account_type);
        startActivity(intent);
    }

    private void initTransactionHistory() {
        Intent intent = new Intent(this, TransactionHistoryActivity.class);
        intent.putExtra("KEY_ACCOUNT_TYPE", account_type);
        startActivity(intent);
    }

    private void initAdvertisement() {
        startActivity(new Intent(this, AdvertisementActivity.class));
    }

    private void initShowQR() {
        startActivity(new Intent(this, ShowQRActivity.class));
    }

    /**
     * Loads a merchant list from the given endpoint while showing progress. Each entry of the
     * "data" array is mapped to Merchant, and the list is posted back as JSON under a
     * MainMessageEvent whose message is the endpoint name. Progress is hidden on every path.
     */
    private void initMerchantList(String api) {
        showProgress();
        apiService.getmerchant(api, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                try {
                    String json = response.body().string();
                    Timber.d("onResponse:" + response.code() + " " + json);
                    JSONObject jsonObject = new JSONObject(json);
                    // data is parsed again from its string form, so it must be a JSON array.
                    // Anything else raises JSONException and nothing is posted.
                    JSONArray jsonArray = new JSONArray(String.valueOf(jsonObject.get("data")));

                    Gson gson = new Gson();
                    List<Merchant> merchants = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Merchant merchant = gson.fromJson(jsonArray.getJSONObject(i).toString(), Merchant.class);
                        Timber.d("merchant list:" + gson.toJson(merchant));
                        merchants.add(merchant);
                    }
                    EventBus.getDefault().post(new MainMessageEvent(api, gson.toJson(merchants)));
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast(getResources().getString(R.string.error_connection));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                Timber.d("onFailure:");
                t.printStackTrace();
                showToast(getResources().getString(R.string.error_connection));
                hideProgress();
            }
        });
    }

    private void initStatisticalAnalysis() {
        startActivity(new Intent(this, StatisticalAnalysisActivity.class));
    }

    private void initUtilities() {
        // Only country code "PH", in any letter case, reaches UtilityActivity. Every other code,
        // empty included, opens ComingSoonActivity.
        if (preference.getString("KEY_COUNTRY_CODE").equalsIgnoreCase("PH")) {
            startActivity(new Intent(getContext(), UtilityActivity.class));
        } else {
            startActivity(new Intent(getContext(), ComingSoonActivity.class));
        }
    }

    private void initReload() {
        startActivity(new Intent(this, ComingSoonActivity.class));
    }

    private void initTicketing() {
        startActivity(new Intent(getContext(), TicketingActivity.class));
    }

    private void initCountry() {
        startActivity(new Intent(getContext(), ComingSoonActivity.class));
    }

    private void initFamilyTree() {
        Intent intent = new Intent(getContext(), FamilyTreeActivity.class);
        // Starts the family tree at the signed-in customer, with a count of 0.
        intent.putExtra("KEY_FAMILY_TREE_CUSTID", preference.getString("KEY_CUSID"));
        intent.putExtra("KEY_FAMILY_TREE_COUNT", 0);
        startActivity(intent);
    }

    private void initEDCoin() {
        startActivity(new Intent(getContext(), EDCoinActivity.class));
    }

    private void initPointTransfer() {
        startActivity(new Intent(getContext(), PointTransferActivity.class));
    }

    /**
     * Started for a result with request code 3. onActivityResult uses the returned merchant code
     * to open the map tab on that merchant.
     */
    private void initViewMerchantDetail(String data) {
        Intent intent = new Intent(this, MerchantDetailsActivity.class);
        intent.putExtra("KEY_MERCHANT_CODE", data);
        startActivityForResult(intent, 3);
    }

    /**
     * If permission is already held, it only enables the my-location layer on a non-null map.
     * Without permission, it requests ACCESS_FINE_LOCATION with request code 101.
     */
    private void enableMyLocationIfPermitted(GoogleMap googleMap) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,}, 101);
        } else {
            if (googleMap != null) {
                googleMap.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * Queries massage chair usage and opens the last URL in the returned data array in
     * TransactionWebviewActivity. A success reply whose data is not an array, or is an empty
     * array, raises JSONException in the inner block, and the reply's message is shown instead.
     */
    private void initMassageChairController() {
        showProgress();
        final String custId = preference.getString("KEY_CUSID");
        apiService.mainCustInfo("Solucis:apiMassageChairUsage", custId, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                try {
                    String json = response.body().string();
                    Timber.d("onResponse:" + response.code() + " " + json);

                    JSONObject jsonObject = new JSONObject(json);
                    String status = (String) jsonObject.get("status");
                    if (status.equals("success")) {
                        hideProgress();
                        try {
                            JSONArray jsonArray = new JSONArray(String.valueOf(jsonObject.get("data")));
                            // The last entry is the one used; with three entries, for example,
                            // that is index 2.
                            Timber.d("jsonarrayMain:" + jsonArray.get(jsonArray.length() - 1).toString());

                            Intent intent = new Intent(getContext(), TransactionWebviewActivity.class);
                            intent.putExtra("KEY_URL", jsonArray.get(jsonArray.length() - 1).toString());
                            intent.putExtra("KEY_TITLE", getResources().getString(R.string.label_massage_chair_merchant));
                            startActivity(intent);
                        } catch (JSONException e) {
                            Timber.d("DeviceID is not active");
                            String message = (String) jsonObject.get("message");
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        hideProgress();
                        String message = (String) jsonObject.get("message");
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | IOException e) {
                    hideProgress();
                    e.printStackTrace();
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }
                Timber.d("validateTransaction onFailure:");
                t.printStackTrace();
                hideProgress();
            }
        });
    }

    /**
     * Loads offline merchants for the map. With merchant_code empty, all merchants are posted as
     * EVENT_VIEW_MAP. Otherwise only merchants with that code are posted, as
     * EVENT_VIEW_MAP_MERCHANT: a code "M1" against entries "M1" and "M2" posts a one-item list.
     * merchant_code is then reset, so the next load shows every merchant again.
     */
    private void initMapData() {
        showProgress();
        apiService.getmerchant("Solucis:apiOffMerchantIisting", String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                try {
                    String json = response.body().string();
                    Timber.d("onResponse:" + response.code() + " " + json);
                    Log.d(TAG, "onResponse:" + response.code() + " " + json);
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonArray = new JSONArray(String.valueOf(jsonObject.get("data")));

                    Gson gson = new Gson();
                    List<Merchant> merchants = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Merchant merchant = gson.fromJson(jsonArray.getJSONObject(i).toString(), Merchant.class);
                        Timber.d("merchant_code:" + merchant_code);
                        if (merchant_code.equals("")) {
                            Timber.d("merchant:" + gson.toJson(merchant));
                            merchants.add(merchant);
                        } else {
                            if (merchant_code.equals(merchant.getMerchant_code())) {
                                Timber.d("merchant:" + gson.toJson(merchant));
                                merchants.add(merchant);
                            }
                        }
                    }
                    Timber.d("merchantList:" + gson.toJson(merchants));
                    if (merchant_code.equals("")) {
                        EventBus.getDefault().post(new MainMessageEvent("EVENT_VIEW_MAP", gson.toJson(merchants)));
                    } else {
                        EventBus.getDefault().post(new MainMessageEvent("EVENT_VIEW_MAP_MERCHANT", gson.toJson(merchants)));
                    }
                    merchant_code = "";
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    showToast(getResources().getString(R.string.error_connection));
                    merchant_code = "";
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                Timber.d("onFailure:");
                t.printStackTrace();
                showToast(getResources().getString(R.string.error_connection));
                hideProgress();
                merchant_code = "";
            }
        });
    }

    private void openOnlineMerchantContent(String url) {
        // Hands the merchant URL to whatever the system resolves for ACTION_VIEW on it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * MerchantListActivity receives both the category and the endpoint name, so one screen serves
     * both online and offline lists.
     */
    private void initMerchantListCategory(String category, String api) {
        Intent intent = new Intent(this, MerchantListActivity.class);
        intent.putExtra("KEY_CATEGORY", category);
        intent.putExtra("KEY_API", api);
        startActivity(intent);
    }

    /**
     * Asks the server whether a PIN is set. Error statuses show the message and error code. A
     * failure other than a network error runs the check again.
     */
    private void checkPinStatus() {
        apiService.mainCustInfo("Solucis:apiCheckPin", custId, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                try {
                    String json = response.body().string();
                    Timber.d("onResponse:" + response.code() + " " + json);
                    JSONObject jsonObject = new JSONObject(json);

                    String status = (String) jsonObject.get("status");
                    if (status.equals("success")) {
                        String pin = (String) jsonObject.get("pin");
                        // Merchant accounts skip the PIN prompt here. For other accounts, an empty
                        // pin string opens initInputDialog, and pinDialogisShown limits that to
                        // one open dialog.
                        if (!account_type.equals("merchant")) {
                            if (pin.isEmpty() || pin.equals("")) {
                                initInputDialog();
                            }
                        }
                    } else {
                        String message = (String) jsonObject.get("message");
                        String errorcode = (String) jsonObject.get("errorcode");
                        showToast(getResources().getString(R.string.label_error_code, message, errorcode));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof IOException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                Timber.d("onFailure:");
                t.printStackTrace();
                // A failure other than a network one re-runs the PIN check.
                checkPinStatus();
            }
        });
    }

    /**
     * Reads the active massage chair sessions and finds the longest remaining time. It reports
     * that time through EVENT_SET_MASSAGE_CHAIR and runs itself again once the time has passed.
     */
    private void getMassageUsage() {
        final String custId = preference.getString("KEY_CUSID");
        apiService.mainCustInfo("Solucis:apiMassageChairUsage", custId, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                try {
                    String json = response.body().string();
                    Timber.d("onResponse:" + response.code() + " " + json);

                    JSONObject jsonObject = new JSONObject(json);
                    String status = (String) jsonObject.get("status");
                    if (status.equals("success")) {
                        try {
                            // An empty or non-array data value throws here, since get(0) on an
                            // empty array also throws. The catch then posts
                            // EVENT_SET_MASSAGE_CHAIR with null data.
                            JSONArray jsonArray = new JSONArray(String.valueOf(jsonObject.get("data")));
                            Timber.d("jsonarrayMain:" + jsonArray.get(0).toString());

                            int current = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Timber.d("jsonarrayMain:" + jsonArray.get(i).toString());

                                Timber.d("jsonarrayMain:" + jsonArray.get(i).toString());

                                // each entry carries its remaining seconds between "remain_in_sec=" and "&w_t="
                                String skey = "remain_in_sec=";
                                // Example: for an entry ending "...remain_in_sec=90&w_t=...",
                                // start is the index just after "remain_in_sec=", end is the index
                                // of "&w_t=", and the substring "90" parses to 90. The largest
                                // value across entries wins, so 90 and 240 give 240.
                                int start = jsonArray.get(i).toString().lastIndexOf(skey) + skey.length();
                                int end = jsonArray.get(i).toString().lastIndexOf("&w_t=");
                                int remaining_in_sec = Integer.valueOf(jsonArray.get(i).toString().substring(start, end));

                                if (current < remaining_in_sec)
                                    current = remaining_in_sec;
                            }

                            Timber.d("CountDownTimer: " + current);

                            // The timer runs for current seconds with a one-second tick that only
                            // logs. onFinish queries again, so the reported state refreshes when
                            // the longest session should have ended. Each call starts its own
                            // timer.
                            new CountDownTimer(current * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    Timber.d("seconds remaining: " + millisUntilFinished / 1000);
                                }

                                public void onFinish() {
                                    Timber.d("CountDownTimer onFinish");
                                    getMassageUsage();
                                }

                            }.start();

                            // The posted value is the longest remaining time in seconds as a
                            // string, for example "240".
                            EventBus.getDefault().post(new MainMessageEvent("EVENT_SET_MASSAGE_CHAIR", String.valueOf(current)));


                        } catch (JSONException e) {
                            Timber.d("No active device");

                            String message = (String) jsonObject.get("message");

                            EventBus.getDefault().post(new MainMessageEvent("EVENT_SET_MASSAGE_CHAIR", null));
                        }
                    } else {
                        hideProgress();

                        String message = (String) jsonObject.get("message");
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | IOException e) {
                    hideProgress();
                    e.printStackTrace();
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }
                Timber.d("validateTransaction onFailure:");
                t.printStackTrace();
                hideProgress();
            }
        });
    }

    /**
     * Shows a PIN setup dialog that cannot be cancelled, with entry and confirmation fields. Both
     * are numeric password fields limited to 6 digits. Proceed needs both to have at least 4
     * digits and to match, then passes the PIN and this dialog to initLoadAccounts, which closes
     * it after a parsed reply. The cancel button is hidden, so the dialog closes only through that
     * flow.
     */
    public void initInputDialog() {
        if (!pinDialogisShown) {
            pinDialogisShown = true;
            final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setContentView(R.layout.dialog_input_2);
            dialog.setCancelable(false);
            Button ok = dialog.findViewById(R.id.dialog_input_2_button_ok);
            Button cancel = dialog.findViewById(R.id.dialog_input_2_button_cancel);
            EditText editText1 = dialog.findViewById(R.id.dialog_input_2_edittext);
            TextView textView1 = dialog.findViewById(R.id.dialog_input_2_textview_message);
            EditText editText2 = dialog.findViewById(R.id.dialog_input_2_edittext_2);
            TextView textView2 = dialog.findViewById(R.id.dialog_input_2_textview_message_2);

            final String input = getResources().getString(R.string.dialog_pin);
            editText1.setHint(AppUtility.setHintFont(getContext(), getResources().getString(R.string.hint_enter_pin), "fonts/Calibri.otf"));
            editText2.setHint(AppUtility.setHintFont(getContext(), getResources().getString(R.string.hint_confirm_pin), "fonts/Calibri.otf"));

            Typeface typeface = TypefaceUtils.load(getAssets(), "fonts/Calibri.otf");
            editText1.setTypeface(typeface);
            editText2.setTypeface(typeface);
            editText1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            editText2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            editText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            editText2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

            textView1.setText(getResources().getString(R.string.dialog_pin_status) + "\n\n" + getResources().getString(R.string.dialog_new, input));
            textView2.setText(getResources().getString(R.string.dialog_re_type, input));
            ok.setText(getResources().getString(R.string.button_proceed));
            cancel.setText(getResources().getString(R.string.button_cancel));
            ok.setOnClickListener((View v) -> {
                        String pin = editText1.getText().toString();
                        String re_pin = editText2.getText().toString();

                        // Example: "1234" and "1234" proceed, "123" in either field shows the
                        // invalid PIN toast, and "1234" with "1243" shows the mismatch toast.
                        if ((pin.length() >= 4) && (re_pin.length() >= 4)) {
                            if (pin.equals(re_pin)) {
                                initLoadAccounts(dialog, preference.getString("KEY_CUSID"), re_pin);
                            } else {
                                Toast.makeText(getContext(), getResources().getString(R.string.error_invalid_pin_mismatch), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.error_invalid_pin), Toast.LENGTH_SHORT).show();
                        }
                    }
            );
            cancel.setOnClickListener((View v) -> {
                        dialog.dismiss();
                    }
            );

            cancel.setVisibility(View.GONE);
            dialog.show();
        }
    }

    /**
     * Collects each main and sub account of the customer into datalist, then starts setting the
     * PIN at datalist position 0. Each array is parsed in its own try, so a missing SubAccount key
     * still keeps the main accounts. The dialog closes once the reply is parsed, whatever its
     * status.
     */
    private void initLoadAccounts(final Dialog dialog, final String custId, final String newPin) {
        showProgress();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        apiService.mainCustInfo("Solucis:apiMainCustInfoV2", custId, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("response.raw().request().url():" + response.raw().request().url());
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                try {
                    String json = response.body().string();
                    Timber.d("onResponse:" + response.code() + " " + json);
                    JSONObject jsonObject = new JSONObject(json);

                    String status = (String) jsonObject.get("status");
                    if (status.equals("success")) {
                        try {
                            JSONArray jsonArray = new JSONArray(String.valueOf(jsonObject.get("MainAccount")));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String package_type = object.getString("package_type");
                                String eda = object.getString("eda");
                                String name = object.getString("name");
                                int custid = object.getInt("custid");

                                // Each account becomes a CardType marked STATUS_CODE_INACTIVE. A
                                // non-numeric custid makes getInt throw, which ends that array's
                                // loop but keeps the accounts already added.
                                CardType cardType = new CardType(package_type, eda, name, custid, "STATUS_CODE_INACTIVE");
                                datalist.add(cardType);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONArray jsonArray = new JSONArray(String.valueOf(jsonObject.get("SubAccount")));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String package_type = object.getString("package_type");
                                String eda = object.getString("eda");
                                String name = object.getString("name");
                                int custid = object.getInt("custid");

                                CardType cardType = new CardType(package_type, eda, name, custid, "STATUS_CODE_INACTIVE");
                                datalist.add(cardType);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Timber.d("datalist:" + datalist.size());
                        // Position 0 is the first main account when one was returned.
                        // initChangePin continues from index 1.
                        initChangePin(String.valueOf(datalist.get(0).getCustid()), newPin);
                    } else {
                        String message = (String) jsonObject.get("message");
                        String errorcode = (String) jsonObject.get("errorcode");
                        showToast(getResources().getString(R.string.label_error_code, message, errorcode));
                    }

                    // The dialog also closes after an error status. It stays open only when
                    // reading or parsing the reply fails.
                    dialog.dismiss();
                } catch (IOException | JSONException io) {
                    io.printStackTrace();
                    showToast(io.getMessage());
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }
                Timber.d("onFailure:");
                t.printStackTrace();
                showToast(t.getMessage());
                hideProgress();
            }
        });
    }

    /**
     * Sends the hashed PIN (AppUtility.getHash) for one account and, on success, goes on to the
     * next datalist entry. With three accounts: position 0 succeeds, index 1 differs from size 3,
     * so position 1 is sent and index becomes 2. Then position 2 is sent and index becomes 3. The
     * next success finds index equal to size, resets it to 1 and shows the server message. A
     * failure status shows its message and stops the chain, leaving index unchanged.
     */
    private void initChangePin(String custId, final String pin) {
        showProgress();
        apiService.insert_pin("Solucis:apiInsertPin", custId, AppUtility.getHash(pin), String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                try {
                    String json = response.body().string();
                    Timber.d("onResponse:" + response.code() + " " + json);
                    JSONObject jsonObject = new JSONObject(json);

                    String status = (String) jsonObject.get("status");
                    String message = (String) jsonObject.get("message");

                    if (status.equals("success")) {
                        Timber.d("onResponse:" + (datalist.size() - 1));
                        if (datalist.size() != index) {
                            initChangePin(String.valueOf(datalist.get(index).getCustid()), pin);
                            // index is raised right after the next request is enqueued, before
                            // that request's reply can arrive.
                            index++;
                        } else {
                            index = 1;
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException io) {
                    io.printStackTrace();
                    Toast.makeText(getContext(), io.getMessage(), Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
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

    /**
     * Reads custId again and, when the home tab (index 0) is showing, reloads the home data each
     * time the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Timber.d("onResume:");

        if (preference != null) {
            custId = preference.getString("KEY_CUSID");
        }

        if (mTabHost != null) {
            int current = mTabHost.getCurrentTab();
            Timber.d("current:" + current);

            if (current == 0) {
                initHomePage();
            }
        }
    }

    /**
     * Clears pinDialogisShown first so the PIN check below may show the dialog again. It then
     * fires five home requests without waiting on each other, and their results arrive as separate
     * events in any order.
     */
    private void initHomePage() {
        pinDialogisShown = false;

        initLoadAccountInfo();
        initLoadEdPoints();
        initLoadLoyaltyPoints();

        checkPinStatus();
        getMassageUsage();
    }

    /**
     * Registration lasts from onStart to onStop, so HomeMessageEvent and MerchantMessageEvent
     * posts reach this activity only while it is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Request code 3 is the merchant detail result: the returned code is stored, and the map tab
     * is selected, whose change listener runs initMapData with that code. Code 8 is the location
     * settings dialog. Code 102 opens the scanner whatever the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult:" + resultCode);
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                Timber.d("onActivityResult merchant_code:" + data.getStringExtra("KEY_MERCHANT_CODE"));
                merchant_code = data.getStringExtra("KEY_MERCHANT_CODE");
                Timber.d("onActivityResult merchant_code:" + merchant_code);
                // The tab switch is posted to run 100 ms later on this thread's looper.
                new Handler().postDelayed(() -> mTabHost.setCurrentTab(2), 100);
            } else if (resultCode == RESULT_CANCELED) {
                Timber.d("onActivityResult:" + resultCode);
            }
        } else if (requestCode == 8) {
            Timber.d("onActivityResult:" + requestCode);
            gpsDialogisShown = false;

            if (resultCode == RESULT_OK) {
                initMapData();
            }
        } else if (requestCode == 102) {
            startActivity(new Intent(this, ScanQRActivity.class));
        } else {
            Timber.d("onActivityResult:" + requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Timber.d("onRequestPermissionsResult:" + requestCode);

        switch (requestCode) {
            case 102:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    startActivity(new Intent(this, ScanQRActivity.class));
                }
                // no break: a granted camera request also loads the map data
            case 101:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    initMapData();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Left empty, so nothing here reacts to the location client's connection state.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Handles the settings check from initGoogleLocation. SUCCESS and SETTINGS_CHANGE_UNAVAILABLE
     * are only logged. RESOLUTION_REQUIRED launches the system dialog with request code 8 unless
     * one is already showing.
     */
    @Override
    public void onResult(@NonNull LocationSettingsResult result) {
        final Status status = result.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                // All location settings are satisfied. The client can initialize location
                // requests here.
                Timber.d("LocationSettingsStates SUCCESS");
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied. But could be fixed by showing the user
                // a dialog.
                Timber.d("LocationSettingsStates RESOLUTION_REQUIRED");
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    if (!gpsDialogisShown) {
                        status.startResolutionForResult(this, 8);
                        // The flag is set only after the launch succeeds, so a SendIntentException
                        // leaves it false.
                        gpsDialogisShown = true;
                    }
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // Location settings are not satisfied. However, we have no way to fix the
                // settings so we won't show the dialog.
                Timber.d("LocationSettingsStates SETTINGS_CHANGE_UNAVAILABLE");
                break;
        }
    }

    /**
     * Checks the device location settings against locationRequest through the Google API client
     * and reports the outcome to onResult. setAlwaysShow(true) marks location as required for the
     * resolution dialog.
     */
    private void initGoogleLocation() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(this);
    }

    /**
     * Shows dialog_main with the amount inserted into the key amount confirmation text. Cancel
     * dismisses it.
     */
    private void initConfirmationDialog(String amount) {
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_main);
        Button ok = dialog.findViewById(R.id.dialog_main_button_ok);
        Button cancel = dialog.findViewById(R.id.dialog_main_button_cancel);
        TextView textView = dialog.findViewById(R.id.dialog_main_textview_message);
        textView.setText(getResources().getString(R.string.dialog_key_amount_confirmation, amount));

        ok.setText(getResources().getString(R.string.button_proceed));
        ok.setOnClickListener((View v) -> {
                    showToast("TODO: Reload function");
                }
        );
        cancel.setOnClickListener((View v) -> dialog.dismiss());
        dialog.show();
    }
}

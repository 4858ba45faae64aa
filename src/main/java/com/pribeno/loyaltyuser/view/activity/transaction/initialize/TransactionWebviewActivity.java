/*
 * Shows a web page in the app and lets the user switch between session URLs returned by a usage
 * query. onCreate takes the URL and title from intent extras or a deep-link URI, sets up the
 * toolbar and WebView, then calls getUsage to fill devices. After each response,
 * invalidateOptionsMenu rebuilds the overflow menu from devices. Choosing a menu item or
 * confirming a page's JavaScript alert calls getUsage again, which points mUrl at a session URL
 * and reloads the WebView. Back navigation walks the WebView history before closing the activity.
 */
package com.pribeno.loyaltyuser.view.activity.transaction.initialize;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.HomeMessageEvent;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TransactionWebviewActivity extends BaseActivity {
    private static final int MY_MENU_1 = Menu.FIRST;
    private ApiInterface apiService;
    private String TAG = TransactionWebviewActivity.class.getSimpleName();
    private String mToolTitle = "", mUrl;
    private AppPreference preference;
    /**
     * When true, the next finished page load opens the PIN dialog; onPageFinished clears it first,
     * so the dialog opens once per setting.
     */
    private boolean isGetPasswordUrl = false;

    @BindView(R.id.activity_transaction_webview_toolbar_title)
    TextView textView_tootbar_title;
    @BindView(R.id.activity_transaction_webview_Progressbar)
    ProgressBar progressbar_loading;
    @BindView(R.id.activity_transaction_webview)
    WebView webView;

    /**
     * Session URLs from the latest usage response; the entry at index i backs menu item id i + 1.
     * Each getUsage call clears the list before its request.
     */
    private ArrayList<String> devices = new ArrayList<>();
    /**
     * Most recent error overlay inflated by onReceivedError; onBackPressed removes it from the
     * WebView.
     */
    private View noInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_webview);
        ButterKnife.bind(this);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        preference = AppPreference.getInstance(this);
        if (getIntent() != null) {
            mUrl = getIntent().getStringExtra("KEY_URL");
            mToolTitle = getIntent().getStringExtra("KEY_TITLE");
            // With no KEY_URL extra, the URL comes from the intent's data URI, which carries an
            // app scheme prefix in front of the http link.
            if (mUrl == null) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    Timber.i("LOG", "FULL URI: " + uri.toString());
                    mUrl = uri.toString();

                    // The three known document links get a title from resources; any other URI
                    // keeps whatever KEY_TITLE gave, which may be null.
                    switch (mUrl) {
                        case "com.pribeno.loyaltyuser.webview:http://vendor.example/ED2E-folder/User-Terms-and-Conditions-ED2E.html":
                            mToolTitle = getResources().getString(R.string.label_privacy_policy);
                            break;
                        case "com.pribeno.loyaltyuser.webview:http://vendor.example/ED2E-folder/Merchant-Terms-and-Conditions-ED2E.html":
                            mToolTitle = getResources().getString(R.string.label_terms_condition);
                            break;
                        case "com.pribeno.loyaltyuser.webview:http://vendor.example/ED2E-folder/Consent-to-Obtain-Data-ED2E.html":
                            mToolTitle = getResources().getString(R.string.label_consent_clause);
                            break;
                    }

                    mUrl = mUrl.replace("com.pribeno.loyaltyuser.webview:", "");
                }
            }
            Timber.v("Url is ", mToolTitle + " " + mUrl);
        }
        initGUI();

        // An id of -1 matches no menu item and is not the -2 alert case, so this first call only
        // fills devices and the menu without reloading the page.
        getUsage(false, -1);
    }

    private void initGUI() {
        initToolBar();
        setWebView();
    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        // Steps back through the WebView's own history while there is any, and closes the activity
        // only when none is left.
        if (webView.canGoBack()) {
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            webView.goBack();
            Timber.v(TAG, webView.getUrl());
        } else {
            finish();
        }
    }

    private void initToolBar() {
        Toolbar toolbar = setupToolBar(R.id.activity_transaction_webview_toolbar);
        textView_tootbar_title.setText(mToolTitle);

        // The overflow icon opens the menu of session entries that onCreateOptionsMenu builds from
        // devices.
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.ic_mc));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        for (int i = 0; i < devices.size(); i++) {
            // Each device URL must hold both markers. For "...device_id=7&remain_in_sec=30",
            // "e_id=" starts 5 characters before "7", so the substring is "7". If
            // "&remain_in_sec=" is absent, endIndex is -1 and substring throws.
            int startIndex = devices.get(i).lastIndexOf("e_id=") + 5;
            int endIndex = devices.get(i).lastIndexOf("&remain_in_sec=");
            final String title = getResources().getString(R.string.label_massage_chair_id, devices.get(i).substring(startIndex, endIndex));

            Timber.d("device_id:" + title);
            // add(groupId, itemId, order, title);
            int index = i + 1;
            // Item ids start at 1, so id 0 and the negative sentinels used by getUsage never match
            // a session entry.
            menu.add(Menu.NONE, index, Menu.NONE, title);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every selected item refetches the session list first; an id outside 1..devices.size()
        // only refreshes the list and menu without loading a page.
        getUsage(true, item.getItemId());

        return super.onOptionsItemSelected(item);
    }

    private void setWebView() {
        // Called again each time a session is chosen, so the settings are reapplied and the
        // clients replaced on every reload.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        String userAgent = webView.getSettings().getUserAgentString();
        // The contains check keeps repeated calls from inserting the token twice. The token goes
        // before the last space, so "A B C" becomes "A B Mobile C".
        if (!userAgent.contains("Mobile")) {
            userAgent = new StringBuffer(userAgent)
                    .insert(userAgent.lastIndexOf(" "), " " + "Mobile")
                    .toString();
            webView.getSettings().setUserAgentString(userAgent);
        }

        // Returning true consumes every long press, so the WebView's default long-press handling
        // does not run.
        webView.setOnLongClickListener(v -> true);
        webView.loadUrl(mUrl);

        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    public class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // The WebView itself loads each link and redirect.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Timber.e("errorCode", String.valueOf(errorCode));
            // A fresh overlay is inflated on each error, and its refresh button reloads the URL
            // that failed and then removes the overlay.
            noInternet = View.inflate(TransactionWebviewActivity.this, R.layout.view_no_internet, null);
            View refreshButton = noInternet.findViewById(R.id.refresh_button_new);
            refreshButton.setOnClickListener(v -> {
                view.loadUrl(failingUrl);
                view.removeView(noInternet);
            });

            // Adds the overlay and loads the local fail page only when no view with the overlay's
            // id is already inside the WebView, so repeated errors do not stack overlays.
            if (view.findViewById(noInternet.getId()) == null) {
                view.loadUrl("file:///android_asset/fail.html");
                view.addView(noInternet);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Timber.d(TAG, "onPageStarted:" + url);
            progressbar_loading.setVisibility(View.VISIBLE);
        }

        /**
         * The older String overload also returns false, so devices that call it keep navigation
         * inside the WebView too.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressbar_loading.setVisibility(View.GONE);
            // A non-empty title derived from the current URL replaces the toolbar text; an empty
            // one keeps the previous title.
            if (!AppUtility.getUrlTitle(webView.getUrl()).equals(""))
                textView_tootbar_title.setText(AppUtility.getUrlTitle(webView.getUrl()));

            Timber.d(TAG, "onPageFinished:" + webView.getUrl());
            Timber.d(TAG, "onPageFinished:" + AppUtility.getUrlTitle(webView.getUrl()));
            if (isGetPasswordUrl) {
                isGetPasswordUrl = false;
                initPinDialog();
            }

            // The checkout success page gets its own title, which overrides the URL-derived one
            // set above.
            if (webView.getUrl().contains(ApiClient.BASE_URL + "e-commerce/index.php/checkout/onepage/success")) {
                textView_tootbar_title.setText(getString(R.string.reward_order_success));
            }
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        /**
         * Returning true tells the WebView that the app shows the alert itself. The page's script
         * stays blocked until result.confirm() runs on OK.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {

            Timber.d("onJsAlert:" + result + " " + message);

            try {
                new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                (DialogInterface dialog, int which) -> {
                                    // The -2 sentinel makes getUsage load the last session URL
                                    // from the fresh response.
                                    getUsage(false, -2);
                                    result.confirm();
                                })
                        .setCancelable(false)
                        .create()
                        .show();
            } catch (Exception e) {
                // If the dialog cannot be shown, the home screen is notified through the event bus
                // instead, and result is never confirmed.
                EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_MASSAGE_CHAIR_USAGE", null));
            }


            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Removes any error overlay first, so it does not stay on top of the page that back
        // navigation shows.
        webView.removeView(noInternet);

        if (webView.canGoBack()) {
            webView.goBack();
            Timber.v(TAG, webView.getUrl());
        } else {
            super.onBackPressed();
        }

    }

    private void initPinDialog() {
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_input);

        Button okButton = dialog.findViewById(R.id.dialog_input_button_ok);
        Button cancelButton = dialog.findViewById(R.id.dialog_input_button_cancel);
        EditText editText = dialog.findViewById(R.id.dialog_input_edittext);
        TextView textView = dialog.findViewById(R.id.dialog_input_textview_message);

        // Numeric password input hides the typed digits; fewer than 4 digits shows the invalid-PIN
        // toast and leaves the dialog open.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        textView.setText(getResources().getString(R.string.dialog_insert_pin));
        okButton.setText(getResources().getString(R.string.button_proceed));

        okButton.setOnClickListener(v -> {
            if (editText.getText().length() < 4) {
                Toast.makeText(getContext(), getResources().getString(R.string.error_invalid_pin), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "Should check the API", Toast.LENGTH_SHORT).show();
            }
        });
        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * isMenu and menuItemId decide what happens after the list is refreshed. With -1 only the list
     * and menu are updated, with -2 the last session URL is loaded, and with a menu id n the URL
     * of devices entry n - 1 is loaded.
     */
    private void getUsage(boolean isMenu, int menuItemId) {
        Timber.d("getUsage()");
        // Clearing before the request means the menu built while the call is pending has no
        // session entries.
        devices.clear();
        showProgress();
        String userId = preference.getString("KEY_CUSID");
        // Sends the stored customer id, the current Unix time as text, and a key from AppUtility.
        // The callback runs on the main thread, so it may touch views and the menu directly.
        Call<ResponseBody> call = apiService.mainCustInfo("Solucis:apiMassageChairUsage", userId, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                // An empty body counts as a connection error; this early return also leaves any
                // open dialog undismissed.
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                try {
                    String responseData = Objects.requireNonNull(response.body()).string();
                    Timber.d("onResponse:" + response.code() + " " + responseData);

                    JSONObject jsonObject = new JSONObject(responseData);
                    String status = (String) jsonObject.get("status");
                    if (status.equals("success")) {
                        try {
                            // A missing "data" field, or one that does not parse as a JSON array,
                            // throws JSONException into the no-device path, which shows the server
                            // message and closes the activity.
                            JSONArray jsonarrayMain = new JSONArray(String.valueOf(jsonObject.get("data")));
                            for (int i = 0; i < jsonarrayMain.length(); i++) {
                                Timber.d("jsonarrayMain:" + jsonarrayMain.get(i).toString());
                                int startIndex = jsonarrayMain.get(i).toString().lastIndexOf("remain_in_sec=");
                                int endIndex = jsonarrayMain.get(i).toString().lastIndexOf("&w_t=");
                                devices.add(jsonarrayMain.get(i).toString());
                            }
                            // Rebuilds the overflow menu from the refreshed devices list through
                            // onCreateOptionsMenu.
                            invalidateOptionsMenu();
                            if (menuItemId == -2) {
                                // The last session's page; with none left, get(-1) throws
                                // JSONException into the no-device path below.
                                mUrl = jsonarrayMain.get(jsonarrayMain.length() - 1).toString();
                                setWebView();
                            }
                            if (isMenu) {
                                for (int i = 0; i < devices.size(); i++) {
                                    // Menu item id n maps to devices index n - 1, the inverse of
                                    // the id assignment in onCreateOptionsMenu.
                                    if (menuItemId == i + 1) {
                                        mUrl = devices.get(i);
                                        setWebView();
                                        break;
                                    }
                                }
                            }

                            hideProgress();
                        } catch (JSONException ex) {
                            //no device show toast
                            Timber.d("No active Device");
                            hideProgress();
                            // A JSONException thrown here, such as a missing "message", escapes
                            // this catch and reaches the outer catch, which only hides the
                            // progress.
                            String message = (String) jsonObject.get("message");
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            finish();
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
                // Runs after every parsed outcome, so an open dialog is dismissed whether loading
                // succeeded or not.
                if (dialog != null) dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.d("validateTransaction onFailure:");
                t.printStackTrace();
                // On network failure devices stays empty, so the menu shows no session entries
                // until a later call succeeds.
                hideProgress();
            }
        });
    }

}

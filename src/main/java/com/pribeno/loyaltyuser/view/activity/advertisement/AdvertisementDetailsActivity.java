/*
 * Shows one ad: its image, its title and its HTML content in a WebView. initData rebuilds the ad
 * from the JSON carried in the launch Intent or in saved state, along with an optional merchant
 * code. initGui then fills the views and passes the content to setWebView. The merchant code
 * decides whether the location menu item appears; choosing it returns the code to the caller as
 * RESULT_OK and finishes. CustomWebViewClient shows progress while pages load, adds an error
 * overlay with a refresh button when loading fails, and, once the first page has finished, opens
 * later link taps in WebviewActivity instead of this WebView.
 */
package com.pribeno.loyaltyuser.view.activity.advertisement;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.Ads;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.pribeno.loyaltyuser.view.activity.main.WebviewActivity;
import com.google.gson.Gson;

import timber.log.Timber;

public class AdvertisementDetailsActivity extends BaseActivity {

    public static final String TAG = AdvertisementDetailsActivity.class.getSimpleName();

    @BindView(R.id.activity_advertisement_detail_textview_name)
    TextView textView_name;
    @BindView(R.id.activity_advertisement_detail_textview_content)
    TextView textView_content;
    @BindView(R.id.activity_advertisement_detail_webView)
    WebView webView;
    @BindView(R.id.activity_advertisement_detail_imageview_featuredimage)
    ImageView imageView_featuredimage;

    private String merchant_code;
    private Ads adData;

    /**
     * Stays false until a page finishes loading. While it is false, navigation stays inside this
     * WebView; afterwards, links are sent to WebviewActivity.
     */
    private boolean mPageFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement_detail);

        ButterKnife.bind(this);

        setupToolBar(R.id.activity_advertisement_detail_toolbar);

        // Fills adData as a side effect, so it must run before initGui, which reads it.
        merchant_code = initData(savedInstanceState);

        initGui();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initData reads these back when the screen is recreated.
        outState.putSerializable("KEY_MERCHANT_CODE", merchant_code);
        // A null adData becomes the JSON text "null", which Gson reads back as null, so restoring
        // keeps the empty state.
        outState.putSerializable("KEY_ADS_DETAILS", new Gson().toJson(adData));
    }

    @Override protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        finish();
    }

    /**
     * Saved state takes priority over Intent extras, so a recreated screen uses what
     * onSaveInstanceState stored. With no extras, both the ad and the code stay null and nothing
     * is shown.
     */
    private String initData(Bundle savedInstanceState) {
        String merchant_code = null;

        Gson gson = new Gson();

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                adData = null;
            } else {
                merchant_code = extras.getString("KEY_MERCHANT_CODE");

                // A missing key gives a null string, which Gson turns into a null adData.
                adData = gson.fromJson(extras.getString("KEY_ADS_DETAILS"), Ads.class);
            }
        } else {
            merchant_code = (String) savedInstanceState.getSerializable("KEY_MERCHANT_CODE");

            adData = gson.fromJson((String) savedInstanceState.getSerializable("KEY_ADS_DETAILS"), Ads.class);
        }

        return merchant_code;
    }

    private void initGui() {
        // A null ad leaves the image, the title and the WebView untouched.
        if (adData != null) {
            Glide.with(getContext()).load(adData.getImage_url()).into(imageView_featuredimage);

            textView_name.setText(adData.getAds_title());

            String url;
            if (adData.getWebsite_url() != null && adData.getWebsite_url().contains("http://")) {
                url = adData.getWebsite_url();
            } else {
                url = adData.getWebsite_url();
            }

            setWebView(adData.getContent());
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_merchant_details, menu);

        MenuItem menuItem = menu.findItem(R.id.action_location);
        // Only screens that pass KEY_MERCHANT_CODE get the location action.
        if (merchant_code != null) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }

        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_location) {
            // The merchant code goes back to whoever started this screen, through its activity
            // result.
            Intent intent = new Intent();
            intent.putExtra("KEY_MERCHANT_CODE", merchant_code);

            setResult(RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setWebView(String content) {
        Timber.e(TAG, "setWebView");
        webView.setVisibility(View.VISIBLE);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);

        // Consuming every long press stops the WebView's default long-press handling.
        webView.setOnLongClickListener(v -> {
            //do nothing
            return true;
        });


        webView.getSettings().setJavaScriptEnabled(true);
        // The HTML string is loaded with an empty base URL and a UTF-8 encoding. Links inside it
        // later pass through shouldOverrideUrlLoading.
        webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    public class CustomWebViewClient extends WebViewClient {

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
            Timber.e("errorCode", String.valueOf(errorCode));

            // Inflated without a parent so it can be added to the failing WebView as an overlay.
            @SuppressLint("InflateParams")
            final View errorView = View.inflate(getContext(), R.layout.view_no_internet, null);

            // Refresh clears mPageFinished so the reload of failingUrl stays in this WebView
            // instead of opening WebviewActivity, then removes the overlay.
            errorView.findViewById(R.id.refresh_button_new).setOnClickListener((v) -> {
                mPageFinished = false;
                view.loadUrl(failingUrl);
                view.removeView(errorView);
            });

            // The overlay is added only if a view with its id is not already present, so repeated
            // errors do not stack overlays. The local fail.html page is loaded behind it.
            if (view.findViewById(errorView.getId()) == null) {
                view.loadUrl("file:///android_asset/fail.html");
                view.addView(errorView);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Progress is shown at each page start and hidden in onPageFinished.
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgress();

            // From here on, link navigation leaves this screen.
            mPageFinished = true;
        }

        /**
         * Older-platform form of the check. Returning true stops the WebView loading the URL
         * because WebviewActivity opens it; returning false lets the WebView load it in place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mPageFinished) {
                Intent intent = new Intent(getContext(), WebviewActivity.class);
                intent.putExtra("KEY_URL", url);
                intent.putExtra("KEY_TITLE", AppUtility.getUrlTitle(url));
                startActivity(intent);
                return true;
            } else {
                return false;
            }
        }

        /**
         * Request-based form used from API N on, with the same rule as the String form.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (mPageFinished) {
                Intent intent = new Intent(getContext(), WebviewActivity.class);
                intent.putExtra("KEY_URL", request.getUrl().toString());
                intent.putExtra("KEY_TITLE", AppUtility.getUrlTitle(request.getUrl().toString()));
                startActivity(intent);
                return true;
            } else {
                return false;
            }
        }
    }
}

/*
 * Shows a support screen: a list of contact options built from a per-country string array, where
 * each option opens a dialer, a mail app, a browser, a map, an in-page WebView or a wheel game.
 * The country code comes from the launch intent and is saved across recreation. onCreate binds
 * views, sets up the toolbar and adapter, then fills the list. Taps are routed by matching the
 * tapped label against the loaded label array, so both lists share positions. The WebView covers
 * the list; back first hides it and only then closes the activity, while mPageFinished decides
 * whether WebView navigation stays inline or opens WebviewActivity.
 */
package com.pribeno.loyaltyuser.view.activity.support;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.BR;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.adapter.BaseRecyclerViewAdapter;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.SupportItem;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.pribeno.loyaltyuser.view.activity.main.WebviewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class SupportActivity extends BaseActivity {

    public static final String TAG = SupportActivity.class.getSimpleName();

    @BindView(R.id.activity_support_recyclerview_option)
    RecyclerView recyclerView_option;

    @BindView(R.id.activity_support_toolbar_title)
    TextView textView_tootbar_title;

    @BindView(R.id.activity_support_webView)
    WebView webView;

    private BaseRecyclerViewAdapter adapter;
    /**
     * Backs the adapter; initData appends one item per label to it.
     */
    private ArrayList<SupportItem> supportList = new ArrayList<>();
    /**
     * Loaded in initData; onclickItem compares tapped labels against its first six entries by
     * position.
     */
    private List<String> support_labels;
    /**
     * False until the WebView finishes a page load. CustomWebViewClient uses it to keep initial
     * loads and redirects inline and to send later link taps to WebviewActivity. It is reset
     * whenever the WebView is hidden or a retry starts.
     */
    private boolean mPageFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        ButterKnife.bind(this);

        initToolBar();
        // Must run before initData, which calls animateTo on the adapter created here.
        initGui();
        initData(getCountry(savedInstanceState).toLowerCase());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // getCountry reads it back when the screen is recreated.
        outState.putSerializable("KEY_COUNTRY_CODE", getIntent().getStringExtra("KEY_COUNTRY_CODE"));
    }

    private void initToolBar() {
        setupToolBar(R.id.activity_support_toolbar);
        textView_tootbar_title.setText(getResources().getString(R.string.title_support));
    }

    /**
     * Toolbar back first closes an open WebView page, restoring the list title and clearing
     * mPageFinished so the next page's own redirects load inline; only when no page is showing
     * does it finish the activity.
     */
    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        if (webView.isShown()) {
            webView.setVisibility(View.GONE);
            mPageFinished = false;
            textView_tootbar_title.setText(getResources().getString(R.string.title_support));
        } else {
            finish();
        }
    }

    /**
     * A fresh launch reads the code from the intent extras, and a recreation reads the copy stored
     * by onSaveInstanceState; either way the result is null when the key is absent.
     */
    private String getCountry(Bundle savedInstanceState) {
        String country;
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            country = extras == null ? null : extras.getString("KEY_COUNTRY_CODE");
        } else {
            country = (String) savedInstanceState.getSerializable("KEY_COUNTRY_CODE");
        }
        return country;
    }

    private void initData(String country) {
        int resourceID;
        try {
            // Looks up an array resource named after the country, so country "us" gives
            // support_items_us. getIdentifier returns 0 when no such array exists,
            // getStringArray(0) then throws, and control moves to the fallback array that has no
            // country suffix.
            resourceID = getResources().getIdentifier("support_items_" + country, "array", getPackageName());
            support_labels = Arrays.asList(getResources().getStringArray(resourceID));
        } catch (Exception e) {
            resourceID = getResources().getIdentifier("support_items_", "array", getPackageName());
            support_labels = Arrays.asList(getResources().getStringArray(resourceID));
            e.printStackTrace();
            Timber.d(support_labels.toString());
        }

        int drawable;

        // Each label is matched by value against positions 0 to 5, so its icon comes from the
        // first position holding an equal string. Every label past the sixth gets the last icon
        // and a suffix.
        for (String label : support_labels) {
            if (label.equals(support_labels.get(0))) {
                drawable = R.drawable.ic_contact;
            } else if (label.equals(support_labels.get(1))) {
                drawable = R.drawable.ic_mail;
            } else if (label.equals(support_labels.get(2))) {
                drawable = R.drawable.ic_globe;
            } else if (label.equals(support_labels.get(3))) {
                drawable = R.drawable.ic_skyscraper;
            } else if (label.equals(support_labels.get(4))) {
                drawable = R.drawable.ic_question_mark;
            } else if (label.equals(support_labels.get(5))) {
                drawable = R.drawable.ic_about;
            } else {
                drawable = R.drawable.ic_vs;
                // The suffix changes the display text, so these entries match none of the first
                // six labels when tapped.
                label = label + " 2.3.3";
            }
            SupportItem supportItem = new SupportItem(label, drawable);
            supportList.add(supportItem);
        }
        adapter.animateTo(supportList);
    }

    private void initGui() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // The click lambda looks up the item by adapter position in supportList and passes its
        // display text, which for extra entries includes the suffix, so those entries reach the
        // final else in onclickItem.
        adapter = new BaseRecyclerViewAdapter<SupportItem>(supportList, R.layout.child_support, BR.SupportItem,
                (view, supportItem, position) -> onclickItem(supportList.get(position).getDisplay_msg()));

        recyclerView_option.setLayoutManager(linearLayoutManager);
        recyclerView_option.setAdapter(adapter);
    }

    /**
     * Builds a mailto URI from the trimmed address with an empty subject and body, and always
     * shows an app chooser.
     */
    private void openEmailMethod(String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email.trim(), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(intent, "Send email"));
    }

    /**
     * Uri.encode escapes characters such as spaces or '+' before the tel: scheme is added;
     * ACTION_DIAL only pre-fills the dialer and places no call.
     */
    public void phoneNumberClicked(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + Uri.encode(number.trim())));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Compares the tapped text with the first six labels in order; the first equal position
     * decides the action, and any other text opens SupportGameActivity.
     */
    private void onclickItem(String display_msg) {
        if (display_msg.equals(support_labels.get(0))) {
            phoneNumberClicked(display_msg);
        } else if (display_msg.equals(support_labels.get(1))) {
            openEmailMethod(display_msg);
        } else if (display_msg.equals(support_labels.get(2))) {
            String url = "http://" + display_msg.trim();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        } else if (display_msg.equals(support_labels.get(3))) {
            // The label goes into the query unencoded, and the intent starts only when some app
            // can handle it, so otherwise the tap does nothing.
            String URL = "http://maps.google.com/maps?q=" + display_msg;
            Timber.d(TAG + " geoUri:" + URL);
            Uri gmmIntentUri = Uri.parse(URL);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW);
            mapIntent.setData(gmmIntentUri);
            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            }
        } else if (display_msg.equals(support_labels.get(4))) {
            textView_tootbar_title.setText(getResources().getString(R.string.title_faq));
            setWebView("https://www.company-site.example/faq");
        } else if (display_msg.equals(support_labels.get(5))) {
            textView_tootbar_title.setText(getResources().getString(R.string.title_about_us));
            setWebView("https://www.company-site.example/about-us");
        } else {
            startActivity(new Intent(this, SupportGameActivity.class));
        }
    }

    private void setWebView(String url) {
        Timber.e(TAG, "setWebView");
        // Makes the WebView visible over the list before loading; long presses are consumed by a
        // listener that returns true.
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOnLongClickListener(v -> true);
        webView.loadUrl(url);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Handles the back key on release the same way onToolbarBackPress does; returning true
     * consumes it, so the default back handling does not also run.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webView.isShown()) {
                    webView.setVisibility(View.GONE);
                    mPageFinished = false;
                    textView_tootbar_title.setText(getResources().getString(R.string.title_support));
                } else {
                    finish();
                }
                return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * An inner class, so its callbacks can read and reset the activity's mPageFinished and start
     * activities from it.
     */
    public class CustomWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            Timber.e("errorCode", String.valueOf(errorCode));
            final View inflatedLayout = View.inflate(SupportActivity.this, R.layout.view_no_internet, null);
            inflatedLayout.findViewById(R.id.refresh_button_new).setOnClickListener(v -> {
                mPageFinished = false;
                view.loadUrl(failingUrl);
                view.removeView(inflatedLayout);
            });
            if (view.findViewById(inflatedLayout.getId()) == null) {
                view.loadUrl("file:///android_asset/fail.html");
                view.addView(inflatedLayout);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // showProgress and hideProgress come from BaseActivity and bracket each page load.
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgress();
            // From here on, any navigation counts as a user tap and leaves this screen.
            mPageFinished = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mPageFinished) { //redirect only user clicking url
                Intent intent = new Intent(SupportActivity.this, WebviewActivity.class);
                intent.putExtra("KEY_URL", url);
                intent.putExtra("KEY_TITLE", AppUtility.getUrlTitle(url));
                startActivity(intent);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (mPageFinished) { //redirect only user clicking url
                Intent intent = new Intent(SupportActivity.this, WebviewActivity.class);
                intent.putExtra("KEY_URL", request.getUrl().toString());
                intent.putExtra("KEY_TITLE", AppUtility.getUrlTitle(request.getUrl().toString()));
                startActivity(intent);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

}

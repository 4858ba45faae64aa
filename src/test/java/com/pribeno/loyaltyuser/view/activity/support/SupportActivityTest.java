/*
 * Opens SupportActivity with a KEY_COUNTRY_CODE extra and checks its option list. That covers rows
 * from the country's array or the default one, keeping the rows on recreation, dialling the phone
 * row, and the FAQ web view passing links on to WebviewActivity. The row helper lays out the
 * RecyclerView by hand so view holders exist, and label reads the first text found in a row.
 */
package com.pribeno.loyaltyuser.view.activity.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.view.activity.main.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    /** As MainActivity opens it, with the stored country code. */
    private static SupportActivity open(String country) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupportActivity.class);
        intent.putExtra("KEY_COUNTRY_CODE", country);
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class, intent).setup().get();
        // Runs work posted to the main looper, so the list is filled before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(SupportActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.activity_support_recyclerview_option);
        // Robolectric does no real layout here, so the list is measured and laid out at 1080×1920.
        // Without this findViewHolderForAdapterPosition returns null and itemView throws
        // NullPointerException; the rows used must fit in that height.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row's one text: its label. */
    private static String label(View row) {
        // Searches depth-first and returns the first TextView's text, or null if the row has none.
        if (row instanceof TextView) return ((TextView) row).getText().toString();
        if (!(row instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            String label = label(((ViewGroup) row).getChildAt(i));
            if (label != null) return label;
        }
        return null;
    }

    @Test
    public void rowsComeFromTheCountrysArrayOrTheDefaultOne() {
        // Singapore has its own first row. Thailand is expected to show the +60 number, and its
        // row 6 the version text.
        assertEquals("+65 6123 4567", label(row(open("SG"), 0)));
        SupportActivity thailand = open("TH");
        assertEquals("+60 3 1234 5678", label(row(thailand, 0)));
        assertEquals("Version 2.3.3", label(row(thailand, 6)));
    }

    @Test
    public void keepsTheCountrysRowsWhenRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupportActivity.class).putExtra("KEY_COUNTRY_CODE", "SG");
        // recreate() rebuilds the activity from the same intent, and the Singapore rows must still
        // show.
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class, intent).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+65 6123 4567", label(row(activity, 0)));
    }

    @Test
    public void phoneRowDialsTheNumber() {
        SupportActivity activity = open("PH");
        // Row 0 is the phone row; clicking it starts ACTION_DIAL with a tel: URI of the shown
        // number, spaces included.
        row(activity, 0).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("+63 2 8123 4567", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void faqShowsInTheScreenAndALinkThereOpensWebviewActivity() {
        SupportActivity activity = open("MY");
        // Row 4 opens the FAQ inside this screen: the web view is shown, the title becomes "FAQ"
        // and the loaded address ends in /faq.
        row(activity, 4).performClick();
        WebView webView = activity.findViewById(R.id.activity_support_webView);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals("FAQ", ((TextView) activity.findViewById(R.id.activity_support_toolbar_title)).getText().toString());
        String faq = shadowOf(webView).getLastLoadedUrl();
        assertTrue(faq, faq.endsWith("/faq"));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The page is marked finished first, and only then is a link sent through
        // shouldOverrideUrlLoading. True means the activity handled the link itself by starting
        // WebviewActivity.
        client.onPageFinished(webView, faq);
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost:8089/about-us"));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), link.getComponent().getClassName());

        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, link).setup().get();
        // The started page shows the link's host as its title and loads the full address.
        assertEquals("localhost", ((TextView) page.findViewById(R.id.activity_webview_toolbar_title)).getText().toString());
        assertEquals("http://localhost:8089/about-us", shadowOf((WebView) page.findViewById(R.id.activity_webview)).getLastLoadedUrl());
    }
}

/*
 * Checks the advertisement list and its detail screen against the stub server's ads, picked by the
 * country code stored in AppPreference. open() sets the country, starts the list and waits for
 * either outcome, a filled list or the empty message. The detail tests then follow the tapped
 * row's Intent or build one by hand, and read the title, the HTML handed to the WebView and where
 * its links go.
 */
package com.pribeno.loyaltyuser.view.activity.advertisement;

import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.view.activity.main.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from the server's seed data.
        StubServer.start().reset();
    }

    private static AdvertisementActivity open(String country) throws InterruptedException {
        // Stored before the activity is created, so the screen starts with this country set.
        AppPreference.getInstance(RuntimeEnvironment.getApplication()).putString("KEY_COUNTRY_CODE", country);
        AdvertisementActivity activity = Robolectric.setupActivity(AdvertisementActivity.class);
        RecyclerView recycler = activity.findViewById(R.id.activity_advertisement_recyclerview_merchant);
        View message = activity.findViewById(R.id.activity_advertisement_textview_message);
        // Either condition ends the wait, so a country with no ads does not time out.
        waitFor("the ads are listed", () -> recycler.getAdapter().getItemCount() > 0 || message.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void readsAnAdOfTheCountryAndItsLinkOpensWebviewActivity() throws Exception {
        AdvertisementActivity list = open("MY");
        RecyclerView recycler = list.findViewById(R.id.activity_advertisement_recyclerview_merchant);
        // MY has two ads in the seed data, and the empty message stays hidden.
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.activity_advertisement_textview_message).getVisibility());

        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its rows; without
        // it the view holder below would be null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        // The details screen is built from the Intent the list started, so it reads the list's own
        // extras.
        AdvertisementDetailsActivity ad = Robolectric.buildActivity(AdvertisementDetailsActivity.class, details).setup().get();

        assertEquals("Bean Cafe: double points", ((TextView) ad.findViewById(R.id.activity_advertisement_detail_textview_name)).getText().toString());
        WebView content = ad.findViewById(R.id.activity_advertisement_detail_webView);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("Every coffee at Bean Cafe earns double points"));

        WebViewClient client = shadowOf(content).getWebViewClient();
        // The client is told the page finished before the link is tapped, as happens once the
        // content has loaded.
        client.onPageFinished(content, "");
        // Returning true means the WebView does not follow the link itself; the screen opens
        // WebviewActivity with the URL under KEY_URL instead.
        assertTrue(client.shouldOverrideUrlLoading(content, "https://www.company-site.example/faq"));
        Intent link = shadowOf(ad).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://www.company-site.example/faq", link.getStringExtra("KEY_URL"));
    }

    @Test
    public void anAdWithoutAWebsiteOpensAndKeepsItsContentWhenRecreated() throws Exception {
        // As the list starts it, with an ad whose server entry has no website_url.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertisementDetailsActivity.class)
                .putExtra("KEY_ADS_DETAILS", "{\"ads_title\":\"Members' night\",\"content\":\"<p>Open to all members.</p>\",\"image_url\":\"\"}");
        // recreate() rebuilds the activity, so the title and content must survive it.
        AdvertisementDetailsActivity ad = Robolectric.buildActivity(AdvertisementDetailsActivity.class, intent).setup().recreate().get();

        assertEquals("Members' night", ((TextView) ad.findViewById(R.id.activity_advertisement_detail_textview_name)).getText().toString());
        WebView content = ad.findViewById(R.id.activity_advertisement_detail_webView);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("Open to all members."));
    }

    @Test
    public void aCountryWithoutAdsShowsTheEmptyMessage() throws Exception {
        AdvertisementActivity list = open("TH");
        // TH has no ads, so the adapter is empty and the message is visible.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.activity_advertisement_recyclerview_merchant)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.activity_advertisement_textview_message).getVisibility());
    }
}

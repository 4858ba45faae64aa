/*
 * Drives the merchant details screen under Robolectric. The test fetches the offline merchant list
 * from StubServer through the app's own Retrofit client and hands the first merchant's JSON to the
 * screen as an intent extra. It then checks the name and the description loaded into the WebView.
 * Finally it taps the review button and the location menu item, checking that each passes on only
 * the merchant's code, not the whole JSON.
 */
package com.pribeno.loyaltyuser.view.activity.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MerchantDetailsActivityTest {

    @Test
    public void showsTheMerchantOpensItsReviewsAndReturnsItsCodeForTheMap() throws Exception {
        // Resetting StubServer first means the list read below comes from the server's reset data.
        StubServer.start().reset();
        // The merchant as the offline list sends it, passed on as MainActivity passes it.
        String json = ApiClient.getClient().create(ApiInterface.class).getmerchant("Solucis:apiOffMerchantIisting",
                String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E()).execute().body().string();
        JSONArray merchants = new JSONObject(json).getJSONArray("data");
        // The whole merchant object is serialised back to a JSON string for the extra, not just
        // its code.
        String beanCafe = merchants.getJSONObject(0).toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantDetailsActivity.class).putExtra("KEY_MERCHANT_CODE", beanCafe);
        MerchantDetailsActivity activity = Robolectric.buildActivity(MerchantDetailsActivity.class, intent).setup().get();

        assertEquals("Bean Cafe", ((TextView) activity.findViewById(R.id.activity_merchant_detail_textview_name)).getText().toString());
        WebView webView = activity.findViewById(R.id.activity_merchant_detail_webView);
        // The WebView renders nothing in a JVM test, so the description is checked through the
        // shadow's record of the last loadDataWithBaseURL call.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Coffee roasted daily"));

        activity.findViewById(R.id.activity_merchant_detail_button_review).performClick();
        Intent reviews = shadowOf(activity).getNextStartedActivity();
        assertEquals(MerchantReviewActivity.class.getName(), reviews.getComponent().getClassName());
        assertEquals("MC0002001", reviews.getStringExtra("KEY_MERCHANT_CODE"));

        // clickMenuItem returns true only when the item was found and handled; the screen then
        // sets RESULT_OK with the code and finishes.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_location));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("MC0002001", shadowOf(activity).getResultIntent().getStringExtra("KEY_MERCHANT_CODE"));
        assertTrue(activity.isFinishing());
    }
}

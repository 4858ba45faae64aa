/*
 * Tests the receipt screen that the payment screens open. It shows amount, points and transaction
 * id from intent extras and sends push messages, which the stub server records in "fcm_sent", to
 * the merchant and the payer. Pressing OK then opens the rating screen or, for a chair receipt,
 * finishes and opens a web page that controls the running session. The controller page is tested
 * further: it keeps links inside the page, and it closes once a JavaScript alert is confirmed
 * after the session has ended. With the server offline or returning an error status, both screens
 * show the no-connection toast.
 */
package com.pribeno.loyaltyuser.view.activity.transaction;

import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.list;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.RatingReviewActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionSuccessActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionWebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TransactionSuccessActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = PaymentTests.startServer("1001", "distributor");
    }

    /** Opened with the extras that the payment screens pass. */
    private static Intent receipt(String merchant, String merchantId, String eda, String email, String amount,
                                  String description) {
        // The transaction id is fixed to "TR100003", and points are derived as amount / 100, so
        // "300.0" gives "3.0". The amount must parse as a double, or `Double.parseDouble` throws
        // NumberFormatException.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionSuccessActivity.class);
        intent.putExtra("KEY_MERCHANT", merchant);
        intent.putExtra("KEY_TRANSACTION_ID", "TR100003");
        intent.putExtra("KEY_TRANSACTION_AMOUNT", amount);
        intent.putExtra("KEY_LOYALTY_EARNED", String.valueOf(Double.parseDouble(amount) / 100));
        intent.putExtra("KEY_DESCRIPTION", description);
        intent.putExtra("KEY_MERCHANT_ID", merchantId);
        intent.putExtra("KEY_EDA", eda);
        intent.putExtra("KEY_EMAIL", email);
        return intent;
    }

    private TransactionSuccessActivity open(String merchant, String merchantId, String eda, String email, String amount,
                                            String description) {
        return Robolectric.buildActivity(TransactionSuccessActivity.class,
                receipt(merchant, merchantId, eda, email, amount, description)).setup().get();
    }

    /**
     * The exact toast that both screens show when a request to the server fails.
     */
    private static final String NO_CONNECTION = "Unable to connect to the server. Please try again.";

    /**
     * Returns the first recorded push whose data.id equals `id` ("merchant" or "distributor"), or
     * null if there is none. Every recorded message is expected to carry a data object with an id.
     */
    private static JsonObject push(StubServer server, String id) {
        for (int i = 0; i < list(server, "fcm_sent").size(); i++) {
            JsonObject message = list(server, "fcm_sent").get(i).getAsJsonObject();
            if (message.getAsJsonObject("data").get("id").getAsString().equals(id)) return message;
        }
        return null;
    }

    @Test
    public void theReceiptPushesToMerchantAndPayerThenAsksForARating() throws Exception {
        TransactionSuccessActivity activity = open("Bean Cafe", "2001", "MC0002001", "cafe@example.com", "300.0", "Lunch");
        assertEquals("300.0", ((TextView) activity.findViewById(R.id.activity_transaction_success_textview_transaction_amount)).getText().toString());
        assertEquals("3.0", ((TextView) activity.findViewById(R.id.activity_transaction_success_textview_loyalty_point_earned)).getText().toString());
        assertEquals("Transaction ID: TR100003", ((TextView) activity.findViewById(R.id.activity_transaction_success_textview_transaction_id)).getText().toString());

        // The pushes are sent after the screen opens, so both are waited for before being read.
        waitFor("both pushes are sent", () -> push(server, "merchant") != null && push(server, "distributor") != null);
        JsonObject merchant = push(server, "merchant");
        // Firestore keeps what earlier tests signed in: the seeded device is among the tokens.
        assertTrue(merchant.getAsJsonArray("registration_ids").toString().contains("\"seed-fcm-token-2001\""));
        // The merchant's message embeds the transaction id and the amount as passed in the extras.
        assertEquals("Payment TR100003 of 300.0 points successful", merchant.getAsJsonObject("data").get("message").getAsString());
        assertEquals("TAG_NOTIF_TRANSACTION_HISTORY", merchant.getAsJsonObject("data").get("notif_type").getAsString());
        assertTrue(push(server, "distributor").getAsJsonArray("registration_ids").toString().contains("\"seed-fcm-token-1001\""));

        // OK on a plain receipt opens rating for the same transaction and merchant.
        activity.findViewById(R.id.activity_transaction_success_button_ok).performClick();
        Intent rating = shadowOf(activity).getNextStartedActivity();
        assertEquals(RatingReviewActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals("TR100003", rating.getStringExtra("KEY_TRANSACTION_ID"));
        assertEquals("2001", rating.getStringExtra("KEY_MERCHANT_ID"));
    }

    @Test
    public void aChairReceiptOpensTheRunningSessionsController() throws Exception {
        // A session record under "TR100004" is put on the server first, so the chair receipt has a
        // running session to open.
        PaymentTests.chairSession(server, "TR100004", 0);
        TransactionSuccessActivity activity = open("Relax Chair Lounge", "2002", "MCCHAIR002002", "chairs@example.com",
                "20.0", "Massage Chair C01 (6 mins)");
        waitFor("the payer is pushed", () -> push(server, "distributor") != null);

        activity.findViewById(R.id.activity_transaction_success_button_ok).performClick();
        waitFor("the controller opens", activity::isFinishing);
        Intent controller = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransactionWebviewActivity.class.getName(), controller.getComponent().getClassName());
        assertEquals("Massage Chair Controller", controller.getStringExtra("KEY_TITLE"));
        String url = controller.getStringExtra("KEY_URL");
        // The chair id "C01" and the token "TR100004" appear in the URL. The 6-minute session
        // gives 360 seconds; the pattern accepts any three-digit count starting with 3, which
        // leaves room for time that has passed. The port varies from run to run, so it is matched
        // as digits.
        assertTrue(url, url.matches("http://localhost:\\d+/chair/controller\\?e_id=C01&remain_in_sec=3\\d\\d&w_t=TR100004"));

        // Building the controller from the intent the receipt started shows that the URL passed in
        // KEY_URL is the one the WebView loads.
        TransactionWebviewActivity page = Robolectric.buildActivity(TransactionWebviewActivity.class, controller).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.activity_transaction_webview)).getLastLoadedUrl());
        // The options menu fills in after the page asks the server about sessions, with one item
        // per chair in use.
        waitFor("the chair is offered in the menu", () -> shadowOf(page).getOptionsMenu() != null
                && shadowOf(page).getOptionsMenu().size() == 1);
        assertEquals("Chair C01", shadowOf(page).getOptionsMenu().getItem(0).getTitle().toString());
    }

    @Test
    public void theReceiptKeepsItsPaymentWhenRecreated() throws Exception {
        TransactionSuccessActivity activity = Robolectric.buildActivity(TransactionSuccessActivity.class,
                receipt("Bean Cafe", "2001", "MC0002001", "cafe@example.com", "300.0", "Lunch")).setup().recreate().get();
        // After `recreate()` the receipt must not finish and must show the same extras.
        assertFalse(activity.isFinishing());
        assertEquals("Bean Cafe", ((TextView) activity.findViewById(R.id.activity_transaction_success_textview_name)).getText().toString());
        assertEquals("300.0", ((TextView) activity.findViewById(R.id.activity_transaction_success_textview_transaction_amount)).getText().toString());
        assertEquals("Transaction ID: TR100003", ((TextView) activity.findViewById(R.id.activity_transaction_success_textview_transaction_id)).getText().toString());
    }

    @Test
    public void withNoNetworkTheReceiptSaysNoConnection() throws Exception {
        // The offline flag makes the stub server's requests fail, which turns into the
        // no-connection toast.
        server.offline = true;
        open("Bean Cafe", "2001", "MC0002001", "cafe@example.com", "300.0", "Lunch");
        waitFor("no connection is shown", () -> NO_CONNECTION.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theControllerFollowsLinksAndClosesOnceTheSessionIsOver() throws Exception {
        PaymentTests.chairSession(server, "TR100004", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionWebviewActivity.class)
                .putExtra("KEY_URL", "http://localhost:" + server.port() + "/chair/controller?e_id=C01&remain_in_sec=360&w_t=TR100004");
        TransactionWebviewActivity page = Robolectric.buildActivity(TransactionWebviewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.activity_transaction_webview);
        // Returning false means the WebView loads the link itself instead of handing it to another
        // app.
        assertFalse("a link loads in the page", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/next"));
        waitFor("the chair is offered in the menu", () -> shadowOf(page).getOptionsMenu() != null && shadowOf(page).getOptionsMenu().size() == 1);

        // The session ends; the page's alert says so and the user confirms it.
        synchronized (StubServer.lock()) {
            // A start of 0 places the session's start at the epoch, so the session counts as over
            // when the page checks.
            list(server, "chair_sessions").get(0).getAsJsonObject().addProperty("start", 0);
        }
        // Simulates the page's JavaScript alert; the JsResult callback does nothing here.
        shadowOf(web).getWebChromeClient().onJsAlert(web, web.getUrl(), "Session ended", new JsResult(result -> { }));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the ended session closes the page", page::isFinishing);
        assertEquals("No massage chair in use", ShadowToast.getTextOfLatestToast());

        // A session record the server cannot read fails the usage request with an error status.
        synchronized (StubServer.lock()) {
            // Without "start" the server cannot read the record and answers the usage request with
            // an error status. The page treats this like a failed connection and stays open.
            list(server, "chair_sessions").get(0).getAsJsonObject().remove("start");
        }
        TransactionWebviewActivity broken = Robolectric.buildActivity(TransactionWebviewActivity.class, intent).setup().get();
        waitFor("no connection is shown", () -> NO_CONNECTION.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(broken.isFinishing());
    }
}

/*
 * Exercises MainActivity for signed-in accounts through AppDriver against the stub server, which
 * is reset before each test; every launched screen is closed after each. home stores the customer
 * id and account type the way sign-in would, launches the screen, and waits for the account's eda
 * code plus a settle period. opens and keyIn tap a tile or confirm the key-in dialog, and the test
 * then reads the next started Intent. The tests cover offline failures, tile routes by account
 * type and country, key-in codes, the massage chair entry, the merchant and map tabs, pending
 * pushes and the device token.
 */
package com.pribeno.loyaltyuser.view.activity.main;

import static com.pribeno.loyaltyuser.view.activity.main.AppDriver.dialogWith;
import static com.pribeno.loyaltyuser.view.activity.main.AppDriver.started;
import static com.pribeno.loyaltyuser.view.activity.main.AppDriver.text;
import static com.pribeno.loyaltyuser.view.activity.main.AppDriver.until;
import static com.pribeno.loyaltyuser.view.fragment.main.MapFragmentTest.mapView;
import static com.pribeno.loyaltyuser.view.fragment.main.MapFragmentTest.markerTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.model.sugardb.FirebasePendingNotif;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.pribeno.loyaltyuser.view.activity.account.AccountActivity;
import com.pribeno.loyaltyuser.view.activity.advertisement.AdvertisementActivity;
import com.pribeno.loyaltyuser.view.activity.edcoin.EDCoinActivity;
import com.pribeno.loyaltyuser.view.activity.familytree.FamilyTreeActivity;
import com.pribeno.loyaltyuser.view.activity.ledger.LedgerActivity;
import com.pribeno.loyaltyuser.view.activity.merchant.MerchantDetailsActivity;
import com.pribeno.loyaltyuser.view.activity.pointtransfer.PointTransferActivity;
import com.pribeno.loyaltyuser.view.activity.profile.ProfileActivity;
import com.pribeno.loyaltyuser.view.activity.statistic.StatisticalAnalysisActivity;
import com.pribeno.loyaltyuser.view.activity.support.SupportActivity;
import com.pribeno.loyaltyuser.view.activity.ticketing.TicketingActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests;
import com.pribeno.loyaltyuser.view.activity.transaction.history.TransactionHistoryActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionMassageChairActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionWebviewActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.qrcode.ScanQRActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.qrcode.ShowQRActivity;
import com.pribeno.loyaltyuser.view.activity.utility.UtilityActivity;
import com.pribeno.loyaltyuser.view.fragment.main.MapFragment;
import com.pribeno.loyaltyuser.view.fragment.main.MerchantFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** The main screen of a signed-in account: its tiles, the key-in, the chair entry, the tabs, token and pending pushes. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.reset();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** MainActivity as the account choice or a merchant's login opens it, for this account. */
    private MainActivity home(String custid, String accountType) throws Exception {
        // Closes the screens from any earlier home call first, so only one MainActivity is live
        // when a test switches accounts.
        app.close();
        AppPreference preference = AppPreference.getInstance(context);
        preference.putString("KEY_CUSID", custid);
        preference.putString("KEY_ACCOUNT_TYPE", accountType);
        MainActivity main = app.launch(MainActivity.class, new Intent(context, MainActivity.class));
        // The expected eda is read from the stub server's record for this customer, so the wait
        // fits whichever account is passed.
        String eda = PaymentTests.account(server, custid).get("eda").getAsString();
        until("the home filled", () -> text(main, R.id.fragment_home_textview_eda).equals(eda));
        // The home loads twice (create and resume): both rounds are in before the user taps.
        AppDriver.idle(500);
        return main;
    }

    @Test
    public void offlineEachHomeRequestEndsWithTheConnectionError() throws Exception {
        // With the server offline every request fails. Eight toasts are four requests from each of
        // the two loads.
        server.offline = true;
        PaymentTests.signIn("1001", "distributor");
        app.launch(MainActivity.class, new Intent(context, MainActivity.class));
        String error = context.getString(R.string.error_connection);
        // account info, ED points, loyalty points and the PIN check, of the create's and the resume's load
        until("the home's requests fail", () -> ShadowToast.shownToastCount() == 8 && error.equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.idle(500);
        // After more idle time the count is still eight, so no retry or extra request added a
        // toast.
        assertEquals(8, ShadowToast.shownToastCount());
    }

    /**
     * Taps one tile and checks the class of the next started screen. started passes over
     * permission requests.
     */
    private static void opens(Activity main, int tile, Class<?> screen) throws Exception {
        main.findViewById(tile).performClick();
        assertEquals(screen.getName(), started().getComponent().getClassName());
    }

    @Test
    public void eachTileOpensItsScreenForBothAccountTypes() throws Exception {
        // Camera is granted before the tiles are tapped, since the scan tile is among them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = home("1001", "distributor");
        // Each row pairs a tile's view id with the screen it must open. For this account both the
        // utilities tile and the reload layout lead to ComingSoonActivity.
        Object[][] distributor = {
                {R.id.fragment_home_distributor_account, AccountActivity.class},
                {R.id.fragment_home_distributor_scan, ScanQRActivity.class},
                {R.id.fragment_home_distributor_advertisement, AdvertisementActivity.class},
                {R.id.fragment_home_distributor_ledger, LedgerActivity.class},
                {R.id.fragment_home_distributor_support, SupportActivity.class},
                {R.id.fragment_home_distributor_utilities, ComingSoonActivity.class},
                {R.id.fragment_home_distributor_ticketing, TicketingActivity.class},
                {R.id.fragment_home_distributor_family_tree, FamilyTreeActivity.class},
                {R.id.fragment_home_distributor_edcoin, EDCoinActivity.class},
                {R.id.fragment_home_distributor_point_transfer, PointTransferActivity.class},
                {R.id.fragment_home_imageview_show_qr, ShowQRActivity.class},
                {R.id.fragment_home_imageview_profile, ProfileActivity.class},
                {R.id.fragment_home_layout_reload, ComingSoonActivity.class}};
        for (Object[] tile : distributor) opens(main, (Integer) tile[0], (Class<?>) tile[1]);
        main.findViewById(R.id.fragment_home_distributor_transaction).performClick();
        // The transaction tile is checked by the account type it passes on, not by its target
        // class.
        assertEquals("distributor", started().getStringExtra("KEY_ACCOUNT_TYPE"));

        // Utilities are the Philippine bill payments; elsewhere they are still to come.
        MainActivity ph = home("1004", "distributor");
        // Waits for the stored country code to become PH, because the utilities tile's target
        // depends on it.
        until("the country stored", () -> AppPreference.getInstance(context).getString("KEY_COUNTRY_CODE").equals("PH"));
        opens(ph, R.id.fragment_home_distributor_utilities, UtilityActivity.class);

        // Merchant 2001 has its own tiles. Its transaction tile opens the history and passes on
        // the account type.
        main = home("2001", "merchant");
        opens(main, R.id.fragment_home_merchant_advertisement, AdvertisementActivity.class);
        opens(main, R.id.fragment_home_merchant_statistical_analysis, StatisticalAnalysisActivity.class);
        opens(main, R.id.fragment_home_merchant_support, SupportActivity.class);
        main.findViewById(R.id.fragment_home_merchant_transaction).performClick();
        Intent history = started();
        assertEquals(TransactionHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("merchant", history.getStringExtra("KEY_ACCOUNT_TYPE"));
    }

    /**
     * Opens the key-in dialog from the distributor home, types the code and confirms; the caller
     * checks what follows.
     */
    private static Dialog keyIn(Activity main, String code) throws Exception {
        main.findViewById(R.id.fragment_home_distributor_keyin).performClick();
        Dialog dialog = dialogWith(R.id.dialog_input_edittext);
        ((EditText) dialog.findViewById(R.id.dialog_input_edittext)).setText(code);
        dialog.findViewById(R.id.dialog_input_button_ok).performClick();
        return dialog;
    }

    @Test
    public void aKeyedInCodeOpensThePaymentOfItsMerchantOrChair() throws Exception {
        MainActivity main = home("1001", "distributor");
        // ED0001002 belongs to a distributor, which key-in refuses with the transaction error and
        // a closed dialog.
        Dialog dialog = keyIn(main, "ED0001002");
        until("a distributor's code refused", () -> context.getString(R.string.label_error_transaction)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());

        // A merchant code opens TransactionActivity for that merchant's customer id, 3001 here.
        keyIn(main, "MC0003001");
        Intent pay = started();
        assertEquals(TransactionActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("3001", pay.getStringExtra("KEY_TRANS_CUSTID"));

        // Past 13 characters: the merchant's code, then the chair's.
        keyIn(main, "MCCHAIR002002C01");
        // The chair Intent carries the whole code as the device id and 2002 as the customer id.
        Intent chair = started();
        assertEquals(TransactionMassageChairActivity.class.getName(), chair.getComponent().getClassName());
        assertEquals("2002", chair.getStringExtra("KEY_TRANS_CUSTID"));
        assertEquals("MCCHAIR002002C01", chair.getStringExtra("KEY_TRANS_DEVICEID"));
    }

    @Test
    public void aRunningChairSessionBlinksOpensItsControllerAndHidesWhenItRunsOut() throws Exception {
        // The chair session is created on the stub server before the home loads, so the home finds
        // it.
        PaymentTests.chairSession(server, "TR100009", 357);

        MainActivity main = home("1001", "distributor");
        View chair = main.findViewById(R.id.fragment_home_layout_massage_chair);
        until("the chair entry", () -> chair.getVisibility() == View.VISIBLE);
        // The blinking shows as a non-null animation on the entry.
        assertNotNull(chair.getAnimation());
        chair.performClick();
        Intent controller = started();
        assertEquals(TransactionWebviewActivity.class.getName(), controller.getComponent().getClassName());
        // The controller URL carries the chair id and the remaining seconds.
        assertTrue(controller.getStringExtra("KEY_URL").contains("/chair/controller?e_id=C01&remain_in_sec="));

        // The entry hides by itself once the session's time runs out; until moves the looper clock
        // on while it waits.
        until("the entry hidden once the session ran out", () -> chair.getVisibility() == View.GONE);
    }

    @Test
    public void theMerchantAndMapTabsShowAMerchantFromItsDetailsOnTheMap() throws Exception {
        // Location is granted before the map tab is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = home("1001", "distributor");
        // A tab's tap selects it (Robolectric's TabHost keeps the indicators apart from their TabWidget).
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        until("the merchant tab", () -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MERCHANT");
            return tab instanceof MerchantFragment && tab.isVisible();
        });

        tabs.setCurrentTab(2);
        MapFragment[] map = new MapFragment[1];
        // The one-element array carries the fragment out of the lambda. The wait needs its view
        // and more than one marker before anything is tapped.
        until("the offline merchants' markers", () -> (map[0] = (MapFragment) main.getSupportFragmentManager()
                .findFragmentByTag("TAG_FRAGMENT_LOCATION")) != null && map[0].getView() != null && markerTitles(map[0]).size() > 1);
        // A title's list index plus one is the position of its marker view among the map view's
        // children. Child 0, tapped after the marker, is what starts the details screen.
        mapView(map[0]).getChildAt(markerTitles(map[0]).indexOf("Bean Cafe") + 1).performClick();
        mapView(map[0]).getChildAt(0).performClick();
        Intent details = started();
        assertEquals(MerchantDetailsActivity.class.getName(), details.getComponent().getClassName());

        tabs.setCurrentTab(0);
        // The details result, carrying a merchant code, arrives while tab 0 is current. The screen
        // must switch back to the map tab and show only that merchant.
        shadowOf(main).receiveResult(details, Activity.RESULT_OK, new Intent().putExtra("KEY_MERCHANT_CODE", "MC0002001"));
        until("the merchant alone on the map", () -> tabs.getCurrentTab() == 2 && markerTitles(map[0]).equals(List.of("Bean Cafe")));
    }

    @Test
    public void keepsThisDevicesTokenAndShowsThenDeletesThisAccountsPendingPushes() throws Exception {
        // Two pending pushes are saved, one for this account and one for another. Only the first
        // should be shown and deleted.
        new FirebasePendingNotif("1001", "{\"custid\":\"1001\",\"title\":\"Points in\",\"message\":\"50 points from Bean Cafe\"}", "1").save();
        new FirebasePendingNotif("1003", "{\"custid\":\"1003\",\"title\":\"For Ben\",\"message\":\"Not yours\"}", "2").save();
        home("1001", "distributor");

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, so the other account's push was not shown.
        until("the pending push shown", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        assertEquals("Points in", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
        List<FirebasePendingNotif> left = FirebasePendingNotif.listAll(FirebasePendingNotif.class);
        assertEquals(1, left.size());
        assertTrue(left.get(0).getData().contains("For Ben"));

        QuerySnapshot[] tokens = new QuerySnapshot[1];
        // Queries the token collection by this customer and this device's id until exactly one
        // document matches.
        until("the token document", () -> (tokens[0] = FirebaseFirestore.getInstance().collection("token")
                .whereEqualTo("custid", "1001").whereEqualTo("deviceid", AppUtility.androidId(context))
                .get().getResult()).getDocuments().size() == 1);
        // The stored token must be this device's current instance token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), tokens[0].getDocuments().get(0).getString("token"));
    }
}

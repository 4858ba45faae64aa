/*
 * Robolectric tests that drive the wallet screen as a user would, against a stub server that is
 * reset before each test. Each test seeds the signed-in account through the WalletScreens helpers,
 * launches the screen, clicks its buttons, and then polls with waitFor, because server replies
 * reach the views asynchronously. The tests cover three cases: binding a valid wallet code,
 * refusing bad codes without storing them, and turning off the transfer tip. That last test passes
 * state between screens through preferences and through the intents recorded by awaitNext.
 */
package com.pribeno.loyaltyuser.view.activity.edcoin;

import static com.pribeno.loyaltyuser.view.activity.edcoin.WalletScreens.awaitNext;
import static com.pribeno.loyaltyuser.view.activity.edcoin.WalletScreens.launch;
import static com.pribeno.loyaltyuser.view.activity.edcoin.WalletScreens.type;
import static com.pribeno.loyaltyuser.view.activity.main.AppDriver.text;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.view.activity.transfer.TransferMainActivity;
import com.pribeno.loyaltyuser.view.activity.transfer.TransferTipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EDCoinActivityTest {

    @Before
    public void setUp() throws IOException {
        // Resets the shared stub server so this test does not see bindings or data changed by an
        // earlier test.
        StubServer.start().reset();
    }

    @Test
    public void bindsTheSeededWalletAndShowsItsBalances() throws Exception {
        AppPreference preference = WalletScreens.signIn();
        EDCoinActivity screen = launch(EDCoinActivity.class, new Intent());
        // With no bind key in the preferences, the screen opens on the bind layout, not the wallet
        // layout.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_edcoin_layout_bind).getVisibility());

        type(screen, R.id.activity_edcoin_editText_bind, "EDCW1001");
        screen.findViewById(R.id.activity_edcoin_button_ok).performClick();
        // The bind reply arrives off the main thread. The test polls until the country label
        // carries the wallet's country before it reads any balance views.
        waitFor("the wallet shows", () -> text(screen, R.id.activity_edcoin_textView_auto_converted_ep_country_code).endsWith("(MY)"));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_edcoin_layout_wallet).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.activity_edcoin_layout_bind).getVisibility());
        assertEquals("500.00", text(screen, R.id.activity_edcoin_textview_edc_balance));
        assertEquals("100.00", text(screen, R.id.activity_edcoin_textview_lockup_balance));
        assertEquals("25.00", text(screen, R.id.activity_edcoin_textview_referral_bonus));
        assertEquals("400.00", text(screen, R.id.activity_edcoin_textview_available));
        assertEquals("150.00", text(screen, R.id.activity_edcoin_textview_auto_converted_ep));
        // A successful bind persists both the key and the wallet country. signInWithWallet writes
        // the same pair so later tests can skip binding.
        assertEquals("EDCW1001", preference.getString("KEY_EDCOIN_BIND_KEY"));
        assertEquals("MY", preference.getString("KEY_WALLET_COUNTRY_CODE"));
    }

    @Test
    public void anUnknownWalletCodeIsRefusedAndNotKept() throws Exception {
        AppPreference preference = WalletScreens.signIn();
        EDCoinActivity screen = launch(EDCoinActivity.class, new Intent());
        EditText code = screen.findViewById(R.id.activity_edcoin_editText_bind);

        // The field is empty, so the refusal is checked at once with no waitFor: it is raised
        // before any reply is needed.
        screen.findViewById(R.id.activity_edcoin_button_ok).performClick();
        assertEquals(screen.getString(R.string.error_key_missing), String.valueOf(code.getError()));

        code.setText("EDCW9999");
        screen.findViewById(R.id.activity_edcoin_button_ok).performClick();
        // For an unknown code the server's message becomes the field error, so the test compares
        // against a literal rather than a resource.
        waitFor("the code is refused", () -> "Invalid wallet code.".equals(String.valueOf(code.getError())));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_edcoin_layout_bind).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.activity_edcoin_layout_wallet).getVisibility());
        // getString yields "" for a key never written, so this shows the refused code was not
        // stored.
        assertEquals("", preference.getString("KEY_EDCOIN_BIND_KEY"));

        code.setText("EDCW1004"); // carla's wallet, of another EDA number
        screen.findViewById(R.id.activity_edcoin_button_ok).performClick();
        // This refusal text comes from the app's own resources rather than from the server reply,
        // and it also leaves the stored key empty.
        waitFor("the wallet is refused", () -> screen.getString(R.string.error_eda_mismatch).equals(String.valueOf(code.getError())));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_edcoin_layout_bind).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.activity_edcoin_layout_wallet).getVisibility());
        assertEquals("", preference.getString("KEY_EDCOIN_BIND_KEY"));
    }

    @Test
    public void theTransferTipCanBeTurnedOff() throws Exception {
        // The wallet is pre-bound in preferences, so the screen opens straight onto the wallet
        // layout without typing a code.
        AppPreference preference = WalletScreens.signInWithWallet();
        EDCoinActivity wallet = launch(EDCoinActivity.class, new Intent());
        waitFor("the wallet shows", () -> text(wallet, R.id.activity_edcoin_textview_auto_converted_ep).equals("150.00"));
        wallet.findViewById(R.id.activity_edcoin_button_transfer).performClick();
        // awaitNext polls until the click's started activity is recorded, then consumes that
        // intent.
        Intent toTip = awaitNext(wallet);
        assertEquals(TransferTipActivity.class.getName(), toTip.getComponent().getClassName());
        // The auto-converted EP amount shown on the wallet is passed to the tip screen as a string
        // extra.
        assertEquals("150.00", toTip.getStringExtra("KEY_AUTO_CONVERTED_EP"));

        TransferTipActivity tip = launch(TransferTipActivity.class, toTip);
        tip.findViewById(R.id.activity_transfer_tip_imageView_checkbox).performClick();
        // A default of "true" is supplied so that a missing key would fail the test; ticking the
        // box must store "" explicitly.
        assertEquals("", preference.getString("KEY_ENABLE_TIP_TRANSFER", "true"));
        tip.findViewById(R.id.activity_transfer_tip_button_1).performClick();
        Intent toTransfer = awaitNext(tip);
        assertEquals(TransferMainActivity.class.getName(), toTransfer.getComponent().getClassName());
        // The tip screen forwards the same amount extra unchanged to the transfer screen.
        assertEquals("150.00", toTransfer.getStringExtra("KEY_AUTO_CONVERTED_EP"));

        // A fresh wallet screen reads the now-disabled tip flag, so its transfer button goes
        // straight to TransferMainActivity with no tip screen in between.
        EDCoinActivity again = launch(EDCoinActivity.class, new Intent());
        waitFor("the wallet shows again", () -> text(again, R.id.activity_edcoin_textview_auto_converted_ep).equals("150.00"));
        again.findViewById(R.id.activity_edcoin_button_transfer).performClick();
        assertEquals(TransferMainActivity.class.getName(), awaitNext(again).getComponent().getClassName());
    }
}

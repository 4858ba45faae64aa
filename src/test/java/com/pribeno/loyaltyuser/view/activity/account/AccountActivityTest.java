/*
 * Exercises the account screen's switch, add and upgrade flows against the stub server, with the
 * signed-in custid set to 1001 in AppPreference before each start. setUp waits for the two-account
 * list and checks the header, so every test begins from a loaded screen. The helpers fill the
 * two-field card dialog, pick rows once the RecyclerView has bound them and read text back. The
 * asserts check both what the screen shows and what the server data now holds.
 */
package com.pribeno.loyaltyuser.view.activity.account;

import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.account;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.util.AppPreference;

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
public class AccountActivityTest {

    private StubServer server;
    private AppPreference preference;
    private AccountActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.reset();
        preference = AppPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.putString("KEY_CUSID", "1001");
        // MainActivity starts the screen with no extras
        activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // After a reset the server data holds two accounts for 1001; the wait polls until the list
        // reply has been shown.
        waitFor("both accounts are listed", () -> total().equals("Total accounts: 2"));
        assertEquals("ED0001001", ((TextView) activity.findViewById(R.id.activity_account_textview_eda)).getText().toString());
    }

    @Test
    public void switchesToTheSubAccountAfterConfirming() throws Exception {
        // Row 1 is the sub account 1002, the one the switch below moves to.
        tapRow(1);
        activity.findViewById(R.id.activity_account_button_switch).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_confirm_change), message(confirm));
        confirm.findViewById(R.id.dialog_main_button_ok).performClick();

        assertEquals("1002", preference.getString("KEY_CUSID"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchNeedsAPickedCardOtherThanTheCurrentOne() throws Exception {
        // No row has been tapped yet, so the switch fails with the invalid-card toast before any
        // dialog opens.
        activity.findViewById(R.id.activity_account_button_switch).performClick();
        assertEquals(activity.getString(R.string.error_invalid_card), ShadowToast.getTextOfLatestToast());

        // Row 0 is the account already in use and is refused with its own toast; no confirm dialog
        // is left showing and KEY_CUSID stays 1001.
        tapRow(0);
        activity.findViewById(R.id.activity_account_button_switch).performClick();
        assertEquals(activity.getString(R.string.error_switch_current), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1001", preference.getString("KEY_CUSID"));
    }

    @Test
    public void addsASubAccountWithAValidCardAndReloadsTheList() throws Exception {
        activity.findViewById(R.id.activity_account_toolbar_add).performClick();
        Dialog done = enterCard("GD2024000000001", "GOLD-7731-ACT");
        // The newly added account is the last entry in the server's array and is linked to 1001 as
        // its main account.
        JsonArray accounts = server.data.getAsJsonArray("accounts");
        JsonObject added = accounts.get(accounts.size() - 1).getAsJsonObject();
        assertEquals("1001", added.get("main_custid").getAsString());
        assertEquals("Sub account " + added.get("eda").getAsString() + " (GOLD) is added", message(done));
        done.findViewById(R.id.dialog_main_button_ok).performClick();

        // After OK the list is loaded again, and both the total and the adapter count three.
        waitFor("the sub account is listed", () -> total().equals("Total accounts: 3"));
        assertEquals(3, list().getAdapter().getItemCount());
    }

    @Test
    public void upgradesThePickedAccountAndReloadsTheList() throws Exception {
        tapRow(1);
        activity.findViewById(R.id.activity_account_button_upgrade).performClick();
        Dialog done = enterCard("PT2024000000003", "PLAT-9902-ACT");
        assertEquals("Account ED0001002 is upgraded to PLATINUM", message(done));
        done.findViewById(R.id.dialog_main_button_ok).performClick();

        // Waits for the server record and checks the screen stayed open, unlike after a switch.
        waitFor("the account is upgraded", () -> account(server, "1002")
                .get("package_type").getAsString().equals("PLATINUM") && !activity.isFinishing());
        // The row text is matched loosely, as "Platinum" inside the joined texts of row 1, while
        // the list keeps its two rows.
        waitFor("the list shows the upgrade", () -> list().getAdapter().getItemCount() == 2 && rowText(1).contains("Platinum"));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        // Counted before the attempt so the test can show the refusal added nothing on the server.
        int accounts = server.data.getAsJsonArray("accounts").size();
        activity.findViewById(R.id.activity_account_toolbar_add).performClick();
        enterCard("GD2024000000001", "GOLD-0000-ACT");
        assertEquals("Invalid card number or activation code", ShadowToast.getTextOfLatestToast());
        assertEquals(accounts, server.data.getAsJsonArray("accounts").size());
    }

    /** Types into the card dialog, presses Proceed and waits for the answer to close it. */
    private Dialog enterCard(String number, String code) throws Exception {
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input_2_edittext)).setText(number);
        ((EditText) input.findViewById(R.id.dialog_input_2_edittext_2)).setText(code);
        // Cleared so the toast read after this call can only come from this submission.
        ShadowToast.reset();
        input.findViewById(R.id.dialog_input_2_button_ok).performClick();
        // The input dialog closes on either answer; the dialog returned is the newest one, which
        // is the result dialog when the card was accepted.
        waitFor("the card dialog closes", () -> !input.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void tapRow(int position) throws Exception {
        // findViewHolderForAdapterPosition returns null until the row is laid out, so the tap
        // waits for it.
        waitFor("the row is shown", () -> list().findViewHolderForAdapterPosition(position) != null);
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling the main looper runs what the click posted before the caller reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String rowText(int position) {
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        // Returns an empty string rather than failing when the row is not laid out yet, so waitFor
        // can keep polling.
        return holder == null ? "" : texts(holder.itemView);
    }

    private static String texts(View view) {
        // TextView subclasses such as EditText and Button count as text here and are not searched
        // further; each text is followed by a space.
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder all = new StringBuilder();
        // Children are walked depth first in layout order; any other kind of view adds nothing.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.activity_account_recyclerview_card_list);
    }

    private String total() {
        return ((TextView) activity.findViewById(R.id.activity_account_textview_total_account)).getText().toString();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_main_textview_message)).getText().toString();
    }
}

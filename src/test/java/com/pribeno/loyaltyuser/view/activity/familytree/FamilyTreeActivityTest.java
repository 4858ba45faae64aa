/*
 * Robolectric tests of the family tree screen, which reads one customer's downline from the stub
 * server and shows it one level at a time. The screen gets the customer id and a zero-based level
 * count as intent extras. It shows the upline name, the direct and total downline counts, and one
 * row per direct member. Tapping a member's open icon starts the next level and finishes the
 * current screen, and no further level can be opened from the third. Tests either append accounts
 * to the stub's seeded data or replace the tree page with canned replies; the latter restore the
 * standard pages afterwards.
 */
package com.pribeno.loyaltyuser.view.activity.familytree;

import static com.pribeno.loyaltyuser.view.activity.main.AppDriver.text;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.view.activity.main.AppDriver;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.InfoPages;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FamilyTreeActivityTest {

    /**
     * Kept so that tests can append accounts to server.data or swap a page handler before opening
     * the screen.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.reset();
    }

    /** As MainActivity opens it: the signed-in customer at count 0. */
    private FamilyTreeActivity open(String custid, int count) {
        // The count extra is the zero-based level, so 0 shows "level 1" in the toolbar and 2 shows
        // "level 3".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyTreeActivity.class);
        intent.putExtra("KEY_FAMILY_TREE_CUSTID", custid);
        intent.putExtra("KEY_FAMILY_TREE_COUNT", count);
        return Robolectric.buildActivity(FamilyTreeActivity.class, intent).setup().get();
    }

    private static View row(FamilyTreeActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.activity_family_tree_recyclerview);
        // A RecyclerView creates no child rows until it is measured and laid out. Laying it out in
        // a fixed 1080x1920 frame makes the rows children that the loop can scan; the method
        // returns null when no row has that name.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.child_family_tree_textview_name)).getText().toString().equals(name)) return row;
        }
        return null;
    }

    private void addAccount(String custid, String name, String parent) {
        JsonObject account = new JsonObject();
        account.addProperty("custid", custid);
        // The eda is built from the id, so 9100 becomes "ED0009100". An empty parent makes the
        // account a root.
        account.addProperty("eda", "ED000" + custid);
        account.addProperty("name", name);
        account.addProperty("package_type", "BASIC");
        account.addProperty("parent", parent);
        account.addProperty("joindate", "2024-06-01 10:00:00");
        server.data.getAsJsonArray("accounts").add(account);
    }

    @Test
    public void walksTwoLevelsAndCountsThreeLevelsOfDownline() throws Exception {
        // Builds a chain under 9100: 9101 and 9102 are direct members, 9103 sits below 9101, 9104
        // below 9103, and 9105 below 9104.
        addAccount("9100", "Gina Lopez", "");
        addAccount("9101", "Hugo Ramos", "9100");
        addAccount("9102", "Ivy Chua", "9100");
        addAccount("9103", "Jon Tay", "9101");   // second level
        addAccount("9104", "Kim Ong", "9103");   // third level: counted
        addAccount("9105", "Leo Goh", "9104");   // fourth level: not counted
        FamilyTreeActivity level1 = open("9100", 0);
        // The total counts three levels below 9100: 9101, 9102, 9103 and 9104 make 4, while 9105
        // on the fourth level is left out. The test waits until the label ends in " 4".
        waitFor("the three levels are counted", () -> text(level1, R.id.activity_family_tree_textview_total_downline).endsWith(" 4"));

        assertEquals("Family tree: level 1", text(level1, R.id.activity_family_tree_toolbar_title));
        // The upline name is shown upper-cased after the label.
        assertEquals("Upline: GINA LOPEZ", text(level1, R.id.activity_family_tree_textview_name));
        assertEquals("Direct downline: 2", text(level1, R.id.activity_family_tree_textview_direct_downline));
        assertEquals("Total downline: 4", text(level1, R.id.activity_family_tree_textview_total_downline));
        View hugo = row(level1, "Hugo Ramos");
        // The row for 9101 shows its own downline count: just 9103.
        assertEquals("1", ((TextView) hugo.findViewById(R.id.child_family_tree_textview_downline)).getText().toString());
        // Ivy has no downline of her own: nothing to open.
        assertFalse(row(level1, "Ivy Chua").findViewById(R.id.child_family_tree_imageview_view_downline).hasOnClickListeners());

        // Opening a member's downline passes that member's id on and finishes the current screen,
        // so only one level is open at a time.
        hugo.findViewById(R.id.child_family_tree_imageview_view_downline).performClick();
        Intent next = shadowOf(level1).getNextStartedActivity();
        assertEquals("9101", next.getStringExtra("KEY_FAMILY_TREE_CUSTID"));
        assertTrue(level1.isFinishing());

        // The next level is built from the recorded intent, so its count extra decides that it
        // shows "level 2".
        FamilyTreeActivity level2 = Robolectric.buildActivity(FamilyTreeActivity.class, next).setup().get();
        waitFor("Hugo's downline is listed", () -> row(level2, "Jon Tay") != null);
        assertEquals("Family tree: level 2", text(level2, R.id.activity_family_tree_toolbar_title));
        assertEquals("Upline: HUGO RAMOS", text(level2, R.id.activity_family_tree_textview_name));
    }

    @Test
    public void thirdLevelOpensNoFurtherAndSearchFiltersByName() throws Exception {
        // Opens customer 1001 at count 2, which is the third and last level that can be shown.
        FamilyTreeActivity level3 = open("1001", 2);
        waitFor("the downline is listed", () -> row(level3, "Ben Lim") != null);
        assertEquals("Family tree: level 3", text(level3, R.id.activity_family_tree_toolbar_title));
        // Ben has a downline, but the third level is the last one that can be shown.
        assertFalse(row(level3, "Ben Lim").findViewById(R.id.child_family_tree_imageview_view_downline).hasOnClickListeners());

        TextView search = level3.findViewById(R.id.activity_family_tree_editText_search);
        // The filter runs on the main looper, so the looper is idled before the rows are checked.
        // The lowercase query still matches the capitalised name.
        search.setText("ben");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(row(level3, "Ben Lim"));
        assertNull(row(level3, "Alice Tan"));

        // A query that matches no member empties the list and shows the no-downline message
        // instead.
        search.setText("nobody");
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = level3.findViewById(R.id.activity_family_tree_textview_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("No downline available.", message.getText().toString());
    }

    /** A downline row as the server sends it, less the join date when joined is null. */
    private static JsonObject member(String custid, String name, String downlines, String joined) {
        // Leaving the join-date key out entirely, rather than sending it empty, reproduces a reply
        // that lacks the field.
        JsonObject row = new JsonObject();
        row.addProperty("downline_totaldownlines", downlines);
        row.addProperty("downline_custid", custid);
        row.addProperty("downline_custserialno", "ED000" + custid);
        row.addProperty("downline_custeda", "ED000" + custid);
        row.addProperty("downline_custname", name);
        row.addProperty("downline_custtype", "BASIC");
        if (joined != null) row.addProperty("downline_custjoindate", joined);
        return row;
    }

    /** A family tree reply for one customer and these direct members. */
    private static JsonObject tree(String name, JsonObject... members) {
        // total_downline is set to the number of members passed, as a string. custserialno is the
        // same in every canned reply.
        JsonObject reply = StubServer.success("Family tree");
        JsonArray downline = new JsonArray();
        for (JsonObject member : members) downline.add(member);
        reply.addProperty("total_downline", String.valueOf(members.length));
        reply.addProperty("custname", name);
        reply.addProperty("custserialno", "ED0009100");
        reply.addProperty("custtype", "BASIC");
        reply.addProperty("custjoindate", "2024-06-01 10:00:00");
        reply.add("downline", downline);
        return reply;
    }

    @Test
    public void aMemberWithoutAJoinDateOnEitherLevelKeepsTheScreenOpen() throws Exception {
        // Gina's second direct member and Hugo's second one come without their join date.
        JsonObject gina = tree("Gina Lopez", member("9101", "Hugo Ramos", "2", "2024-06-01 10:00:00"), member("9102", "Ivy Chua", "0", null));
        JsonObject hugo = tree("Hugo Ramos", member("9103", "Jon Tay", "1", "2024-06-01 10:00:00"), member("9104", "Kim Ong", "0", null));
        JsonObject jon = tree("Jon Tay", member("9105", "Leo Goh", "0", "2024-06-01 10:00:00"));
        // Replaces the stub's tree page: id 9100 gets the first reply, 9101 the second, and any
        // other id the third.
        server.page("Solucis:apiCustTreeV2", r -> r.get("custid").equals("9100") ? gina : r.get("custid").equals("9101") ? hugo : jon);
        // A device ends the app on an error that no subscriber handles.
        List<Throwable> unhandled = new ArrayList<>();
        // Collects unhandled Rx errors instead of letting the default handler end the process, so
        // the test can assert there were none.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            FamilyTreeActivity activity = open("9100", 0);
            waitFor("the page is read", () -> text(activity, R.id.activity_family_tree_textview_name).equals("Upline: GINA LOPEZ"));
            // Gives any later requests and their errors time to surface before the checks.
            AppDriver.idle(1000);
            assertFalse(activity.isFinishing());
            assertEquals("Direct downline: 2", text(activity, R.id.activity_family_tree_textview_direct_downline));
            // An empty list prints as "[]", so this shows that no error escaped to the global
            // handler.
            assertEquals("[]", unhandled.toString());
        } finally {
            // Runs even if an assertion failed. It re-registers the stub's standard pages over the
            // canned handler and removes the error hook, so later tests see the normal server and
            // Rx behaviour.
            InfoPages.register(server);
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void unknownCustomerClosesWithAMessage() throws Exception {
        FamilyTreeActivity activity = open("9999", 0);
        // An id the server does not know makes the screen finish itself and show a toast, with
        // nothing listed.
        waitFor("the screen closes", activity::isFinishing);
        assertEquals("Invalid account.", ShadowToast.getTextOfLatestToast());
    }
}

package com.pribeno.loyaltyuser.view.activity.familytree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pribeno.loyaltyuser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FamilyTreeActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.reset();
    }

    /** As MainActivity opens it: the signed-in customer at count 0. */
    private FamilyTreeActivity open(String custid, int count) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyTreeActivity.class);
        intent.putExtra("KEY_FAMILY_TREE_CUSTID", custid);
        intent.putExtra("KEY_FAMILY_TREE_COUNT", count);
        return Robolectric.buildActivity(FamilyTreeActivity.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(FamilyTreeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(FamilyTreeActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.activity_family_tree_recyclerview);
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
        account.addProperty("eda", "ED000" + custid);
        account.addProperty("name", name);
        account.addProperty("package_type", "BASIC");
        account.addProperty("parent", parent);
        account.addProperty("joindate", "2024-06-01 10:00:00");
        server.data.getAsJsonArray("accounts").add(account);
    }

    @Test
    public void walksTwoLevelsAndCountsThreeLevelsOfDownline() throws Exception {
        // The seed's 1005 (under 1004) is the third level below 1001: counted.
        addAccount("1006", "Eve Santos", "1005"); // fourth level: not counted
        FamilyTreeActivity level1 = open("1001", 0);
        waitFor(() -> text(level1, R.id.activity_family_tree_textview_total_downline).endsWith(" 4"));

        assertEquals("Family tree: level 1", text(level1, R.id.activity_family_tree_toolbar_title));
        assertEquals("Upline: ALICE TAN", text(level1, R.id.activity_family_tree_textview_name));
        assertEquals("Direct downline: 2", text(level1, R.id.activity_family_tree_textview_direct_downline));
        assertEquals("Total downline: 4", text(level1, R.id.activity_family_tree_textview_total_downline));
        View ben = row(level1, "Ben Lim");
        assertNotNull(ben);
        assertEquals("1", ((TextView) ben.findViewById(R.id.child_family_tree_textview_downline)).getText().toString());
        // Alice's sub account has no downline of its own: nothing to open.
        assertTrue(!row(level1, "Alice Tan").findViewById(R.id.child_family_tree_imageview_view_downline).hasOnClickListeners());

        ben.findViewById(R.id.child_family_tree_imageview_view_downline).performClick();
        Intent next = shadowOf(level1).getNextStartedActivity();
        assertEquals("1003", next.getStringExtra("KEY_FAMILY_TREE_CUSTID"));
        assertTrue(level1.isFinishing());

        FamilyTreeActivity level2 = Robolectric.buildActivity(FamilyTreeActivity.class, next).setup().get();
        waitFor(() -> row(level2, "Carla Reyes") != null);
        assertEquals("Family tree: level 2", text(level2, R.id.activity_family_tree_toolbar_title));
        assertEquals("Upline: BEN LIM", text(level2, R.id.activity_family_tree_textview_name));
        assertNotNull(row(level2, "Carla Reyes"));
    }

    @Test
    public void thirdLevelOpensNoFurtherAndSearchFiltersByName() throws Exception {
        FamilyTreeActivity level3 = open("1001", 2);
        waitFor(() -> row(level3, "Ben Lim") != null);
        assertEquals("Family tree: level 3", text(level3, R.id.activity_family_tree_toolbar_title));
        // Ben has a downline, but the third level is the last one that can be shown.
        assertTrue(!row(level3, "Ben Lim").findViewById(R.id.child_family_tree_imageview_view_downline).hasOnClickListeners());

        TextView search = level3.findViewById(R.id.activity_family_tree_editText_search);
        search.setText("ben");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(row(level3, "Ben Lim"));
        assertNull(row(level3, "Alice Tan"));

        search.setText("nobody");
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = level3.findViewById(R.id.activity_family_tree_textview_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("No downline available.", message.getText().toString());
    }

    @Test
    public void unknownCustomerClosesWithAMessage() throws Exception {
        FamilyTreeActivity activity = open("9999", 0);
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("Invalid account.", ShadowToast.getTextOfLatestToast());
    }
}

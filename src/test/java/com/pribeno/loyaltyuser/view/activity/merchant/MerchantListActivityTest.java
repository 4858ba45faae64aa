/*
 * Exercises the merchant list screen as it is started for one category of one country, with both
 * packed into a single extra separated by a colon. The screen loads merchants from StubServer in
 * the background, so each test polls with waitFor before it counts rows. The search box then
 * filters the adapter on each text change. Tapping a row starts the details screen for a result,
 * passing the merchant's JSON. tapRow creates and binds a holder directly instead of relying on
 * RecyclerView layout, and clicks it.
 */
package com.pribeno.loyaltyuser.view.activity.merchant;

import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.model.Merchant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MerchantListActivityTest {

    /** Binds a list row as the list does and taps it. */
    static void tapRow(RecyclerView list, int position) {
        // Robolectric may lay out no rows, so the holder is made and bound by hand.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        // Binding the position before the click gives the holder that row's merchant, so the click
        // acts on the chosen row.
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    @Test
    public void listsOneCategoryOfOneCountryAndSearchesByName() throws Exception {
        StubServer.start().reset();
        // As MainActivity starts it for a category's "More" in the offline tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantListActivity.class)
                .putExtra("KEY_CATEGORY", "Food & Beverage:MY").putExtra("KEY_API", "Solucis:apiOffMerchantIisting");
        MerchantListActivity activity = Robolectric.buildActivity(MerchantListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_merchant_list_recyclerview);
        // The merchants arrive asynchronously, so the count is polled until any row appears, and
        // only then is an exact count asserted.
        waitFor("the merchants are listed", () -> list.getAdapter().getItemCount() > 0);
        assertEquals("Food & Beverage", ((TextView) activity.findViewById(R.id.activity_merchant_list_toolbar_title)).getText().toString());
        // Aroma Bakery and Bean Cafe; Marina Eats is in Singapore and Gadget Hub in another category.
        assertEquals(2, list.getAdapter().getItemCount());

        EditText search = activity.findViewById(R.id.activity_merchant_list_editText_search);
        // Upper-case "BEAN" still matches, so the filter ignores case; the count drops at once on
        // setText, with no wait.
        search.setText("BEAN");
        assertEquals(1, list.getAdapter().getItemCount());
        // While a match remains, the label view stays GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.activity_merchant_list_textview_label).getVisibility());

        tapRow(list, 0);
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MerchantDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        // The details screen is started for a result, and request code 3 is pinned here.
        assertEquals(3, details.requestCode);
        // Despite the key's name, the extra holds the merchant's full JSON, so it is parsed back
        // with Gson to confirm which row was tapped.
        assertEquals("Bean Cafe", new Gson().fromJson(details.intent.getStringExtra("KEY_MERCHANT_CODE"), Merchant.class).getMerchant_name());

        // Clearing the search brings both merchants back, so filtering works from a kept full list
        // and does not discard rows.
        search.setText("");
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void keepsItsCategoryWhenRecreated() throws Exception {
        StubServer.start().reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantListActivity.class)
                .putExtra("KEY_CATEGORY", "Food & Beverage:MY").putExtra("KEY_API", "Solucis:apiOffMerchantIisting");
        // recreate() destroys the activity and builds a new one, so the title and the list must be
        // restored from the intent or saved state rather than from fields of the first instance.
        MerchantListActivity activity = Robolectric.buildActivity(MerchantListActivity.class, intent).setup().recreate().get();
        RecyclerView list = activity.findViewById(R.id.activity_merchant_list_recyclerview);
        waitFor("the merchants are listed", () -> list.getAdapter().getItemCount() > 0);
        assertEquals("Food & Beverage", ((TextView) activity.findViewById(R.id.activity_merchant_list_toolbar_title)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}

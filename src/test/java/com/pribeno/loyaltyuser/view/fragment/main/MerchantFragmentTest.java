/*
 * Hosts MerchantFragment in a bare FragmentActivity with the MY country code stored and plays
 * MainActivity's role on the event bus. When a page posts TAG_MERCHANT_ONLINE or
 * TAG_MERCHANT_OFFLINE, onMessageEvent fetches the matching list from the stub server and posts
 * the data back as a MainMessageEvent through a main-thread Handler, so the reply reaches the page
 * only when the looper is idled. Helpers switch the ViewPager page, pick a country in that page's
 * spinner and bind adapter rows directly to read merchant names. The tests cover the offline and
 * online category pages and the two grid pages.
 */
package com.pribeno.loyaltyuser.view.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.model.Country;
import com.pribeno.loyaltyuser.model.MainMessageEvent;
import com.pribeno.loyaltyuser.model.Merchant;
import com.pribeno.loyaltyuser.model.MerchantMessageEvent;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The merchant tab hosted as MainActivity hosts it. The test answers the pages' merchant requests
 * on the event bus as MainActivity.initMerchantList does (the reply comes later, on the main
 * thread) and records the other events the pages post.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantFragmentTest {
    /**
     * Every MerchantMessageEvent in post order, merchant requests included; last() returns the
     * newest.
     */
    private final List<MerchantMessageEvent> posted = new ArrayList<>();
    private MerchantFragment fragment;

    @Before
    public void setUp() throws Exception {
        StubServer.start().reset();
        EventBus.getDefault().register(this);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Stored before the fragment is created, so the country code is in place when the pages
        // first load.
        AppPreference.getInstance(activity).putString("KEY_COUNTRY_CODE", "MY");
        fragment = new MerchantFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Lets the pages post their requests and receive the replies queued on the main looper.
        idle();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(MerchantMessageEvent event) throws Exception {
        posted.add(event);
        // Maps each request to its API name, which is also used as the message of the reply.
        String api = event.getMessage().equals("TAG_MERCHANT_ONLINE") ? "Solucis:apiOnlineMerchantIisting"
                : event.getMessage().equals("TAG_MERCHANT_OFFLINE") ? "Solucis:apiOffMerchantIisting" : null;
        // Any other event, such as a merchant click, is only recorded.
        if (api == null) return;
        // The request runs synchronously on the thread that posted the event.
        String json = ApiClient.getClient().create(ApiInterface.class).getmerchant(api,
                String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E()).execute().body().string();
        String data = new JSONObject(json).get("data").toString();
        // Going through the main Handler defers the reply until the looper runs, rather than
        // delivering it inside the page's own post call.
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new MainMessageEvent(api, data)));
    }

    private static void idle() {
        // Runs everything due within the next 200 ms of main-looper time, including the replies
        // queued by onMessageEvent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private View page(int position) {
        ((ViewPager) fragment.getView().findViewById(R.id.fragment_merchant_viewpager)).setCurrentItem(position);
        idle();
        // The pager's pages are tagged "android:switcher:<pager id>:<position>", the tag
        // FragmentPagerAdapter gives them; the lookup happens after setCurrentItem and idle have
        // created the page.
        Fragment page = fragment.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.fragment_merchant_viewpager + ":" + position);
        return page.getView();
    }

    private static void pickCountry(View page, String name) {
        // The offline and online pages use different spinner ids; the offline id is tried first.
        Spinner spinner = page.findViewById(page.findViewById(R.id.fragment_merchant_offline_spinner_country) != null
                ? R.id.fragment_merchant_offline_spinner_country : R.id.fragment_merchant_online_spinner_country);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Selects the Country whose name matches; with no match the selection is left
            // unchanged.
            if (((Country) spinner.getItemAtPosition(i)).getName().equals(name)) spinner.setSelection(i);
        }
        idle();
    }

    /** The merchant names a list shows, each row bound as the list binds it. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Binds every adapter position, not only attached children, so rows off screen are counted
        // too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.add(row(list, i).second);
        return names;
    }

    private static Pair<View, String> row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a fresh holder for the position, then idles so any work the binding
        // posts finishes before the text is read.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = (ViewGroup) holder.itemView;
        String text = null;
        // Keeps the last direct TextView child of the row root; nested views are not searched and
        // the text stays null when none is found.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof TextView) text = ((TextView) root.getChildAt(i)).getText().toString();
        }
        return new Pair<>(holder.itemView, text);
    }

    private static RecyclerView category(View page, int id) {
        return page.findViewById(id).findViewById(R.id.merchant_categories_layout_recyclerview);
    }

    private MerchantMessageEvent last() {
        return posted.get(posted.size() - 1);
    }

    @Test
    public void offlineMerchantsByCountryAndCategory() {
        // Category sections are looked up by the numeric ids 1201 and 1206, and section 1208 is
        // visible for MY.
        View page = page(0);
        assertEquals(List.of("Aroma Bakery", "Bean Cafe"), names(category(page, 1201)));
        assertEquals(List.of("Care Clinic"), names(category(page, 1206)));
        assertEquals(View.VISIBLE, page.findViewById(1208).getVisibility());

        // Row 1 of section 1201 is Bean Cafe; clicking it posts EVENT_VIEW_MERCHANT with code
        // MC0002001.
        row(category(page, 1201), 1).first.performClick();
        assertEquals("EVENT_VIEW_MERCHANT", last().getMessage());
        assertEquals("MC0002001", new Gson().fromJson(last().getData(), Merchant.class).getMerchant_code());
        page.findViewById(1201).findViewById(R.id.merchant_categories_layout_textview_more).performClick();
        // The more link posts the category name and country code joined by a colon, here Food &
        // Beverage:MY.
        assertEquals("EVENT_VIEW_MERCHANT_LIST", last().getMessage());
        assertEquals("Food & Beverage:MY", last().getData());

        // Singapore leaves only Marina Eats in 1201, hides section 1208 and keeps the coming-soon
        // panel hidden.
        pickCountry(page, "Singapore");
        assertEquals(List.of("Marina Eats"), names(category(page, 1201)));
        assertEquals(View.GONE, page.findViewById(1208).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.fragment_merchant_offline_layout_coming_soon).getVisibility());

        pickCountry(page, "Thailand");
        // Thailand shows the coming-soon panel.
        assertEquals(View.VISIBLE, page.findViewById(R.id.fragment_merchant_offline_layout_coming_soon).getVisibility());
    }

    @Test
    public void onlineMerchantOpensItsWebsite() {
        View page = page(1);
        assertEquals(List.of("ShopMY Online"), names(category(page, 1203)));
        row(category(page, 1203), 0).first.performClick();
        // Clicking an online merchant posts its website URL as the data.
        assertEquals("EVENT_VIEW_ONLINE_MERCHANT", last().getMessage());
        assertEquals("http://www.example.com/shopmy", last().getData());

        row(category(page, 1204), 0).first.performClick();
        // A merchant in section 1204 has no website, so the posted data is null.
        assertNull("a merchant without a website", last().getData());
    }

    @Test
    public void gridFormsShowEveryMerchantOfTheCountry() {
        View page = page(2);
        RecyclerView grid = page.findViewById(R.id.fragment_merchant_offline_recyclerview_merchant);
        // The offline grid lists all nine MY merchants from every category, in alphabetical order.
        assertEquals(List.of("Aroma Bakery", "Bean Cafe", "Care Clinic", "Cineplex KL", "Fix-It Services", "Gadget Hub",
                "Home Living", "Sky Travel", "Urban Style"), names(grid));
        // Changing the country reloads the grid with only that country's merchants.
        pickCountry(page, "Philippines");
        assertEquals(List.of("Manila Spa"), names(grid));

        // Page 3 is the online grid, listing every MY online merchant.
        page = page(3);
        assertEquals(List.of("Book Corner", "ShopMY Online", "Travel Deals"),
                names(page.findViewById(R.id.fragment_merchant_online_recyclerview_merchant)));
    }
}

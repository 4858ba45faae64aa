/*
 * Hosts MapFragment in a bare FragmentActivity and plays MainActivity's side of the event bus.
 * showMap fetches the offline merchant list from the stub server through the app's own ApiClient
 * and posts it as an EVENT_VIEW_MAP MainMessageEvent, while onMessageEvent records every
 * MerchantMessageEvent the map posts back. The map view inside the fragment keeps its info window
 * at child 0 and one TextView per marker after it, which mapView and markerTitles read. The tests
 * cover marker placement, search, the location-unavailable request and logo loading in the info
 * window.
 */
package com.pribeno.loyaltyuser.view.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.model.MainMessageEvent;
import com.pribeno.loyaltyuser.model.Merchant;
import com.pribeno.loyaltyuser.model.MerchantMessageEvent;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.pribeno.loyaltyuser.view.activity.main.AppDriver;
import com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The map tab hosted as MainActivity hosts it; the test stands in for MainActivity on the event bus:
 * it posts the offline merchants as MainActivity.initMapData does and records what the map posts.
 */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
    /**
     * Every MerchantMessageEvent the map posted, in order; tests read the newest or search for one
     * by message.
     */
    private final List<MerchantMessageEvent> posted = new ArrayList<>();
    private FragmentActivity activity;
    private MapFragment fragment;

    @Before
    public void setUp() throws Exception {
        StubServer.start().reset();
        // Registered here and unregistered in tearDown so the default bus does not keep this
        // instance and hand it a later test's events.
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(MerchantMessageEvent event) {
        posted.add(event);
    }

    private void showMap() throws Exception {
        fragment = new MapFragment();
        // commitNow attaches the fragment at once; idling then runs the work it posted before the
        // merchant data is sent.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Uses the same request and credentials the app sends, and posts only the response's data
        // member, as a string.
        String json = ApiClient.getClient().create(ApiInterface.class).getmerchant("Solucis:apiOffMerchantIisting",
                String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E()).execute().body().string();
        EventBus.getDefault().post(new MainMessageEvent("EVENT_VIEW_MAP", new JSONObject(json).get("data").toString()));
        // Lets the map handle the posted data and place its markers before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in map lists its markers after the info window slot. */
    public static ViewGroup mapView(MapFragment map) {
        // Casts the view of the child fragment held in the map frame; markerTitles and the clicks
        // in the tests index into its children.
        return (ViewGroup) map.getChildFragmentManager().findFragmentById(R.id.fragment_map_framelayout).getView();
    }

    public static List<String> markerTitles(MapFragment map) {
        List<String> titles = new ArrayList<>();
        // Starts at 1 to skip the info window at child 0, and calls mapView on each pass so it
        // reads the current children.
        for (int i = 1; i < mapView(map).getChildCount(); i++) titles.add(((TextView) mapView(map).getChildAt(i)).getText().toString());
        return titles;
    }

    @Test
    public void placesOfflineMerchantsAndTheInfoWindowOpensDetails() throws Exception {
        showMap();
        // Every offline merchant with coordinates, whatever its country; Care Clinic has none.
        assertEquals(10, markerTitles(fragment).size());
        assertEquals("Bean Cafe", markerTitles(fragment).get(0));

        // Tapping the first marker fills the info window at child 0 with that merchant's address.
        mapView(fragment).getChildAt(1).performClick();
        ViewGroup infoWindow = (ViewGroup) mapView(fragment).getChildAt(0);
        assertEquals("12 Jalan Bukit Bintang, Kuala Lumpur",
                ((TextView) infoWindow.findViewById(R.id.map_merchant_textview_address)).getText().toString());
        // Clicking the window posts EVENT_VIEW_MERCHANT with the merchant as JSON, which Gson
        // reads back to check its code.
        infoWindow.performClick();
        MerchantMessageEvent event = posted.get(posted.size() - 1);
        assertEquals("EVENT_VIEW_MERCHANT", event.getMessage());
        assertEquals("MC0002001", new Gson().fromJson(event.getData(), Merchant.class).getMerchant_code());
    }

    @Test
    public void searchMatchesNameThenAddress() throws Exception {
        showMap();
        EditText search = fragment.getView().findViewById(R.id.fragment_map_editText_search);
        search.setText("bakery");
        // Runs just over two seconds of looper time so any delayed filtering posted by the typing
        // has run before the markers are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(List.of("Aroma Bakery"), markerTitles(fragment));

        // "pavilion" matches no merchant name, so only Cineplex KL is kept, by its address.
        search.setText("pavilion");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(List.of("Cineplex KL"), markerTitles(fragment));

        search.setText("");
        // An empty search restores all ten markers after a plain idle, with no delay needed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, markerTitles(fragment).size());
    }

    @Test
    public void withoutALocationAsksMainActivityForTheSettingsCheck() throws Exception {
        // Permission is granted but no location is present, so the map posts EVENT_VIEW_MAP with
        // LOCATION_NOT_AVAILABLE.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        showMap();
        MerchantMessageEvent event = null;
        // Keeps the last EVENT_VIEW_MAP among everything posted, since other events can come
        // before it.
        for (MerchantMessageEvent e : posted) if (e.getMessage().equals("EVENT_VIEW_MAP")) event = e;
        assertNotNull(event);
        assertEquals("LOCATION_NOT_AVAILABLE", event.getData());
    }

    @Test
    public void aLogoThatLoadsOrFailsEndsInOneWindowWithoutTheSpinner() throws Exception {
        StubServer server = StubServer.start();
        // Logo URLs point at the stub server's own port on the loopback address.
        String images = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.port() + "/images/";
        // Set before showMap so the fetched list already carries these image URLs.
        PaymentTests.account(server, "2001").addProperty("image_url", images + "missing.png");
        PaymentTests.account(server, "3001").addProperty("image_url", images + "offer.png");
        showMap();
        // a logo that fails, one that loads, and none
        for (int row : new int[]{1, 2, 3}) {
            mapView(fragment).getChildAt(row).performClick();
            // Idles for the load, keeps the window's view, idles again and expects the same view,
            // so a finished load must not redraw the window.
            AppDriver.idle(1500);
            View window = ((ViewGroup) mapView(fragment).getChildAt(0)).getChildAt(0);
            AppDriver.idle(600);
            assertSame("the window is drawn again no more", window, ((ViewGroup) mapView(fragment).getChildAt(0)).getChildAt(0));
            // Whatever the load's outcome the progress view ends hidden and the logo view holds a
            // drawable.
            assertEquals(View.GONE, window.findViewById(R.id.map_merchant_progress).getVisibility());
            assertNotNull("the logo or the fallback", ((ImageView) window.findViewById(R.id.map_merchant_imageview_logo)).getDrawable());
        }
    }
}

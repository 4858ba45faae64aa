/*
 * Shows merchants as markers on a Google map and lets the user filter them by typing in a search
 * box. Merchant lists arrive as JSON through EventBus while the fragment is started.
 * onMessageEvent stores them in merchants, copies them into filteredMerchants and draws them with
 * initMapData, or sets isBuffered so that onMapReady draws them once the map exists. Typing
 * restarts a two-second CountDownTimer whose onFinish filters merchants by name or address and
 * redraws, and clearing the box restores the full list. initMapData either centres the camera on
 * the device's last known location or fits it to the markers through initMapUpdate.
 */
package com.pribeno.loyaltyuser.view.fragment.main;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.adapter.InfoWindowGoogleMapAdapter;
import com.pribeno.loyaltyuser.model.MainMessageEvent;
import com.pribeno.loyaltyuser.model.Merchant;
import com.pribeno.loyaltyuser.model.MerchantMessageEvent;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MapFragment extends Fragment implements OnMapReadyCallback, LocationListener {

    private static final String TAG =MapFragment.class.getSimpleName();
    @BindView(R.id.fragment_map_editText_search) EditText editext_search;
    @BindView(R.id.fragment_map_textview_label) TextView textView_label;
    @BindView(R.id.fragment_map_progress) ProgressBar progressBar;
    private Unbinder unbinder;
    private GoogleMap map;
    private SupportMapFragment mapFragment;
    /**
     * Markers drawn by the last initMapData call; initMapUpdate builds its camera bounds from this
     * list, so it must be refilled before the camera is moved.
     */
    private ArrayList<Marker> markers = new ArrayList<>();
    /**
     * Full list from the latest map event; every search filters from this list, not from the
     * previous result.
     */
    private ArrayList<Merchant> merchants = new ArrayList<>();
    /**
     * Subset currently on the map, shared by the event handler, the search subscription, the timer
     * and onMapReady.
     */
    private ArrayList<Merchant> filteredMerchants = new ArrayList<>();
    /**
     * Holds the search-box subscription; it is recreated in initGUI and disposed in onDestroyView.
     */
    private CompositeDisposable disposables;
    /**
     * Pending search delay; it stays null until the first non-empty text.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set when merchants arrive while map is still null, so that onMapReady draws them later.
     */
    private boolean isBuffered=false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_map, container, false);
        unbinder= ButterKnife.bind(this, view);
        Log.d(TAG,"onCreateView");

        // The map child fragment is kept in a field across view re-creation, so it is created and
        // its map requested only once per fragment instance; later views just reattach it.
        if(mapFragment==null){
            Timber.d("mapFragment create");
            mapFragment= SupportMapFragment.newInstance();
            mapFragment.getMapAsync(this);
        }

        getChildFragmentManager().beginTransaction().replace(R.id.fragment_map_framelayout, mapFragment).commit();

        initGUI();

        return view;
    }


    private void initGUI(){

        Timber.d("initGUI");
        editext_search.setText("");
        filteredMerchants=new ArrayList<>();
        if(map!=null){
            map.clear();
        }

        // textChanges emits the current text on subscription, so the empty text set above runs the
        // empty branch at once and shows the full merchant list.
        Observable<CharSequence> editextTextChange= RxTextView.textChanges(editext_search);

        disposables = new CompositeDisposable();
        disposables.add(editextTextChange
                .map(sn -> {
                    return sn.length() == 0;
                })
                .subscribe(isEmpty -> {
                    Timber.d("isValid:" + String.valueOf(isEmpty));
                    // Non-empty text hides the label, shows progress and restarts the two-second
                    // timer, so the filter runs only after typing pauses.
                    if(!isEmpty) {
                        textView_label.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        refreshTimer();
                    }else{
                        // Empty text cancels any pending search and redraws all merchants with
                        // isClicked false, which centres on the user rather than fitting the
                        // markers.
                        cancelTimer();
                        progressBar.setVisibility(View.GONE);
                        textView_label.setVisibility(View.VISIBLE);
                        filteredMerchants.clear();
                        filteredMerchants.addAll(merchants);
                        if(map!=null)
                        initMapData(map,filteredMerchants,false);
                    }
                }));
    }

    @Override public void onMapReady(GoogleMap googleMap) {

        Timber.d("onMapReady");
        map= googleMap;
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_map_framelayout, mapFragment).commit();

        // Asks for fine location with request code 101 when it is not yet granted; the location
        // layer and user centring in initMapData depend on it.
        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Objects.requireNonNull(getActivity()),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    101);
        }

        // Draws merchants that arrived before the map was ready.
        if(isBuffered){
            initMapData(map,filteredMerchants,false);
            isBuffered=false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Timber.d("onDestroyView");
        // Unbinding nulls the bound views, and disposing stops text events that would touch them;
        // the mapFragment field is kept for the next view.
        unbinder.unbind();
        disposables.clear();
        disposables.dispose();
    }

    /**
     * Fits the camera to every marker with 100 px padding. With no markers it posts
     * LOCATION_NOT_AVAILABLE and falls back to a zero-size bounds at latitude 0, longitude 0.
     */
    private CameraUpdate initMapUpdate() {

        Timber.d("CameraUpdate()");
        LatLngBounds latLngBounds;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker m : markers) {
            builder.include(m.getPosition());
        }

        if (markers.size() != 0) {
            latLngBounds = builder.build();
        }else{
            EventBus.getDefault().post(new MerchantMessageEvent("EVENT_VIEW_MAP","LOCATION_NOT_AVAILABLE"));
            latLngBounds = new LatLngBounds(new LatLng(0, 0), new LatLng(0, 0));
        }

        return CameraUpdateFactory.newLatLngBounds(latLngBounds, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainMessageEvent event) {

        // Cleared for every message, including messages that match neither case.
        filteredMerchants.clear();
        Timber.d("onMessageEvent:"+event.getMessage());

        switch(event.getMessage()){

            case "EVENT_VIEW_MAP":
            {

                Timber.d("map:"+map);
                // Gson parses with ArrayList.class, so the elements are generic maps rather than
                // Merchant objects; initMapData and the timer convert each one through a JSON
                // round trip.
                merchants=new Gson().fromJson(event.getData(), ArrayList.class);
                filteredMerchants.addAll(merchants);
                // An empty list leaves the current map and isBuffered untouched.
                if(filteredMerchants.size()!=0) {
                    if(map!=null) {
                        Timber.d("onMessageEvent:" + event.getData());
                        initMapData(map,filteredMerchants,false);
                        isBuffered=false;
                    }else{
                        isBuffered=true;
                    }
                }
                break;
            }
            case "EVENT_VIEW_MAP_MERCHANT":
            {
                Timber.d("map:"+map);
                merchants=new Gson().fromJson(event.getData(), ArrayList.class);
                filteredMerchants.addAll(merchants);
                if(filteredMerchants.size()!=0) {
                    if(map!=null) {
                        Timber.d("onMessageEvent:" + event.getData());
                        // Passing true fits the camera to the markers instead of centring on the
                        // user's location.
                        initMapData(map,filteredMerchants,true);
                        isBuffered=false;
                    }else{
                        isBuffered=true;
                    }
                }
                break;
            }
        }
    }

    /**
     * Clears the map and adds one marker for each merchant that has both coordinates. When
     * isClicked is true the camera fits the markers; otherwise it centres on the last known
     * network location at zoom 15, or falls back to the markers. An empty list returns early,
     * leaving the map blank and markers unchanged.
     */
    private void initMapData(GoogleMap googleMap,ArrayList<Merchant> merchants,boolean isClicked){

        Timber.d("initMapData:"+merchants);
        googleMap.clear();
        if(merchants.size()==0)
            return;

        markers=new ArrayList<>();

        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker);
        Gson gson = new Gson();
        for(int i=0;i<merchants.size();i++) {
            // Serialising and re-parsing turns each element, whether a generic map from the event
            // or a Merchant from the filter, into a Merchant.
            Merchant merchant = gson.fromJson(gson.toJson(merchants.get(i)), Merchant.class);
            Timber.d("initMapData:" + merchant.getMerchant_name()+" "+merchant.getLatitude()+" "+merchant.getLongitude());

            String latitude= "";
            String longitude= "";

            // Merchants with an empty latitude or longitude get no marker; non-empty values must
            // parse as numbers, or Double.valueOf throws.
            if(!merchant.getLatitude().equals("") && !merchant.getLongitude().equals("")){

                latitude = merchant.getLatitude();
                longitude = merchant.getLongitude();
                LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng)
                        .title(merchant.getMerchant_name())
                        .snippet(merchant.getAddress());
                googleMap.setInfoWindowAdapter(new InfoWindowGoogleMapAdapter(getContext()));

                Marker marker = googleMap.addMarker(markerOptions);
                // The tag carries the merchant so the info-window click can send it on.
                marker.setTag(merchant);
                marker.setIcon(icon);
                markers.add(marker);

                Timber.d("initMapData:"+markers.size());
                Timber.d("checkSelfPermission show my current ACCESS_FINE_LOCATION:"+ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION));
                Timber.d("checkSelfPermission show my current ACCESS_COARSE_LOCATION:"+ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_COARSE_LOCATION));
                // Turns on the map's own location layer when either fine or coarse location is
                // granted.
                if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                }

                googleMap.setOnInfoWindowClickListener(marker1 -> {

                    Merchant info_merchant = (Merchant) marker1.getTag();
                    if(info_merchant!=null) {
                        // Posts the tapped marker's merchant as JSON in an EVENT_VIEW_MERCHANT
                        // event.
                        EventBus.getDefault().post(new MerchantMessageEvent("EVENT_VIEW_MERCHANT", gson.toJson(info_merchant)));
                    }
                });

                // Runs after each added marker and fits the markers added so far, so the last call
                // covers all of them.
                if(isClicked){
                    googleMap.animateCamera(initMapUpdate());
                }
            }
        }

        if (!isClicked) {
            // Centring on the user needs fine location; without it the camera is not moved here.
            if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                LocationManager locationManager = (LocationManager) Objects.requireNonNull(getContext()).getSystemService(Context.LOCATION_SERVICE);
                String provider;
                Timber.d("locationManager:" + locationManager);

                provider = "";
                if (locationManager != null)
                    provider = LocationManager.NETWORK_PROVIDER;
                Timber.d("locationManager provider:" + provider);

                Location location = null;
                if (locationManager != null) {
                    // Last cached network fix, which can be null when none is cached.
                    location = locationManager.getLastKnownLocation(provider);
                    Timber.d("locationManager location1:" + location);
                }
                Timber.d("locationManager location2:" + location);
                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    LatLng userLocation = new LatLng(latitude, longitude);
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userLocation, 15));
                } else {
                    // With no fix it reports LOCATION_NOT_AVAILABLE and fits the markers instead.
                    EventBus.getDefault().post(new MerchantMessageEvent("EVENT_VIEW_MAP", "LOCATION_NOT_AVAILABLE"));
                    googleMap.animateCamera(initMapUpdate());
                }
            }
        }
    }

    /**
     * Does nothing; the location used here is read once through getLastKnownLocation.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStart() {

        super.onStart();
        Timber.d("onStart()");
        // Registered only between onStart and onStop, so map events posted while the fragment is
        // stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {

        Timber.d("onStop()");
        EventBus.getDefault().unregister(this);
        // Cancelling stops a pending search from redrawing the map after the fragment stops.
        cancelTimer();
        super.onStop();
    }

    void startTimer() {
        // Fires once, two seconds after the last restart; ticks are ignored.
        countDownTimer=new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                progressBar.setVisibility(View.GONE);

                filteredMerchants.clear();

                for(int i=0;i<merchants.size();i++) {
                    Gson gson = new Gson();

                    Merchant merchant = gson.fromJson(gson.toJson(merchants.get(i)), Merchant.class);

                    // Case-insensitive substring match on the name, then on the address when it is
                    // present. For example, the text "main" keeps a merchant named "Cafe Roma" at
                    // "Main St" through the address check.
                    if (merchant.getMerchant_name().toUpperCase().contains(editext_search.getText().toString().toUpperCase())) {
                        filteredMerchants.add(merchant);
                    }

                    else if (merchant.getAddress()!=null && merchant.getAddress().toUpperCase().contains(editext_search.getText().toString().toUpperCase())) {
                        filteredMerchants.add(merchant);
                    }
                }

                // Redraws with isClicked true, fitting the camera to the matches; with no matches
                // the map is only cleared.
                if(map!=null)
                    initMapData(map,filteredMerchants,true);
            }
        }.start();
    }

    void cancelTimer() {
        if(countDownTimer!=null)
            countDownTimer.cancel();
    }


    /**
     * Cancelling before starting keeps a single pending search, so each keystroke pushes the
     * filter to two seconds later.
     */
    private void refreshTimer() {
        cancelTimer();
        startTimer();
    }
}

/*
 * Stand-in for Google Maps (its map needs the Google Play services app): told when the map is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

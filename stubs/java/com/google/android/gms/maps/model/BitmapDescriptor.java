/*
 * Stand-in for Google Maps (its map needs the Google Play services app): a marker icon, a drawable.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}

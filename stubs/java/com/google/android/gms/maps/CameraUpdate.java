/*
 * Stand-in for Google Maps (its map needs the Google Play services app): a camera move, either to
 * fit bounds with padding or to a point at a zoom level.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLngBounds bounds;
    final int padding;
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLngBounds bounds, int padding, LatLng target, float zoom) {
        this.bounds = bounds;
        this.padding = padding;
        this.target = target;
        this.zoom = zoom;
    }
}

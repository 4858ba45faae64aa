/*
 * Stand-in for Google Maps (its map needs the Google Play services app): a camera move, which the
 * stand-in map does not make.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}

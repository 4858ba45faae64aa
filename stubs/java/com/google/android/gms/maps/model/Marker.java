/*
 * Stand-in for Google Maps (its map needs the Google Play services app): a marker the app placed,
 * with its tag, icon and info window; the stand-in map draws it (see GoogleMap).
 */
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private Object tag;
    private boolean infoWindowShown;

    protected Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setIcon(BitmapDescriptor icon) {
        onIcon(icon.resourceId);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        onInfoWindow(true);
    }

    public void hideInfoWindow() {
        if (!infoWindowShown) return;
        infoWindowShown = false;
        onInfoWindow(false);
    }

    /** The map draws the icon, a drawable resource. */
    protected void onIcon(int resourceId) {
    }

    /** The map opens or closes this marker's info window. */
    protected void onInfoWindow(boolean shown) {
    }
}

/*
 * Stand-in for Google Maps (its map needs the Google Play services app). It draws no map: its view
 * lists the markers the app placed, one row each (title and icon); tapping a row opens that
 * marker's info window at the top, built by the app's InfoWindowAdapter, and tapping the info
 * window calls the app's OnInfoWindowClickListener. Camera moves and the my-location layer do nothing.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** The info window slot first, then one row per marker. */
    private final LinearLayout view;
    private final FrameLayout infoWindow;
    private Marker infoWindowMarker;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    GoogleMap(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        infoWindow = new FrameLayout(context);
        view.addView(infoWindow);
        infoWindow.setOnClickListener(v -> {
            if (infoWindowMarker != null && onInfoWindowClickListener != null) {
                onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
            }
        });
    }

    View getView() {
        return view;
    }

    public Marker addMarker(MarkerOptions options) {
        TextView row = new TextView(view.getContext());
        Marker marker = new Marker(options) {
            @Override
            protected void onIcon(int resourceId) {
                row.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
            }

            @Override
            protected void onInfoWindow(boolean shown) {
                drawInfoWindow(this, shown);
            }
        };
        row.setText(marker.getTitle());
        row.setOnClickListener(v -> marker.showInfoWindow());
        view.addView(row);
        return marker;
    }

    private void drawInfoWindow(Marker marker, boolean shown) {
        if (shown && infoWindowMarker != null && infoWindowMarker != marker) infoWindowMarker.hideInfoWindow();
        infoWindow.removeAllViews();
        infoWindowMarker = shown ? marker : null;
        if (!shown) return;
        View content = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (content == null && infoWindowAdapter != null) content = infoWindowAdapter.getInfoContents(marker);
        if (content == null) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            content = title;
        }
        infoWindow.addView(content);
    }

    /** Removes every marker and the info window. */
    public void clear() {
        if (infoWindowMarker != null) infoWindowMarker.hideInfoWindow();
        view.removeViews(1, view.getChildCount() - 1);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void animateCamera(CameraUpdate update) {
    }
}

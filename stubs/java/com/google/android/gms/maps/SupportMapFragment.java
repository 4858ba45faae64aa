/*
 * Stand-in for Google Maps (its map needs the Google Play services app): the fragment that holds
 * the stand-in GoogleMap and hands it, once its view exists, to getMapAsync's callbacks on the
 * main thread.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        if (getView() != null) deliver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null) map = new GoogleMap(inflater.getContext());
        View view = map.getView();
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliver();
    }

    private void deliver() {
        for (OnMapReadyCallback callback : waiting) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }
        waiting.clear();
    }
}

/*
 * Stand-in for the Google Maps Android API, whose maps render through the Google Play services
 * app, which cannot be had here. It draws no map; it remembers what the app asked of the map.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A support Fragment with an empty view that hands its one GoogleMap to getMapAsync callers.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mMap.deliverTo(callback);
    }
}

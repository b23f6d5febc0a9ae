/*
 * Stand-in for the Google Maps Android API, whose maps render through the Google Play services
 * app, which cannot be had here. It draws no map; it remembers what the app asked of the map.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the indoor and my-location flags, the last camera update and the markers added.
 */
public class GoogleMap {
    private boolean mIndoorEnabled = true;
    private boolean mMyLocationEnabled;
    private CameraUpdate mCameraUpdate;
    private final List<MarkerOptions> mMarkers = new ArrayList<>();

    /** Calls back on the main thread once the caller's code has run, as the real map does. */
    void deliverTo(final OnMapReadyCallback callback) {
        deliverTo(new Handler(Looper.getMainLooper()), callback);
    }

    void deliverTo(Handler handler, final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(GoogleMap.this);
            }
        });
    }

    public boolean setIndoorEnabled(boolean enabled) {
        mIndoorEnabled = enabled;
        return true;
    }

    public boolean isIndoorEnabled() {
        return mIndoorEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraUpdate = update;
    }

    public CameraUpdate getCameraUpdate() {
        return mCameraUpdate;
    }

    public Marker addMarker(MarkerOptions options) {
        mMarkers.add(options);
        return new Marker();
    }

    public List<MarkerOptions> getMarkers() {
        return mMarkers;
    }
}

/*
 * Stand-in for the Google Maps Android API, whose maps render through the Google Play services
 * app, which cannot be had here. It draws no map; it remembers what the app asked of the map.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An empty view that hands its one GoogleMap to getMapAsync callers.
 */
public class MapView extends FrameLayout {
    private final GoogleMap mMap = new GoogleMap();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** A destroyed view hands out no map. */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onLowMemory() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mMap.deliverTo(mHandler, callback);
    }
}

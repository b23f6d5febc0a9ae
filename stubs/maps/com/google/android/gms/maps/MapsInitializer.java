/*
 * Stand-in for the Google Maps Android API, whose maps render through the Google Play services
 * app, which cannot be had here. It draws no map; it remembers what the app asked of the map.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Nothing to load here: answers 0, success. */
    public static int initialize(Context context) {
        return 0;
    }
}

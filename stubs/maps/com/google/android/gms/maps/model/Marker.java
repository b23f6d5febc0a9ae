/*
 * Stand-in for the Google Maps Android API, whose maps render through the Google Play services
 * app, which cannot be had here. It draws no map; it remembers what the app asked of the map.
 */
package com.google.android.gms.maps.model;

/**
 * A marker on the map; GoogleMap keeps the options it was added with.
 */
public final class Marker {
}

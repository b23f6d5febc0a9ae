/*
 * Hosts a MapView in a fragment and forwards the fragment's lifecycle calls to it. When the map is
 * ready, it centres the camera at zoom 18 on a fixed point chosen by the AIRPORT_CODE argument,
 * but only if a location permission is granted. Through the static MainActivity.mGoogleMap, shared
 * with MapsActivity, it passes indoor-map display to whichever map is current. The
 * LocationListener methods are empty.
 */
package co.belridex.belridex;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

public class MapFragment extends Fragment implements LocationListener{
    private MapView mMapView;
    private View mView;
    /**
     * Package-private so MainActivity can read it and turn indoor maps off on back press; null
     * until onMapReady runs.
     */
    GoogleMap mGoogleMap;
    private static final String TAG = "MAP_FRAGMENT";
    private static final String PREFS_FILE = "co.belridex.belridex";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);
        // The arguments must hold a non-null AIRPORT_CODE, because the switch below throws on a
        // null String.
        String airportCode = getArguments().getString("AIRPORT_CODE");
        Log.e(TAG, "Airport Code from Bundle: " + airportCode);

        mMapView = rootView.findViewById(R.id.map);
        // MapView needs onCreate with the saved state before any other call.
        mMapView.onCreate(savedInstanceState);

        // Also resumed here, not only in onResume(), so the map starts rendering as soon as the
        // view exists.
        mMapView.onResume();

        try {
            // Prepares the map factories, such as CameraUpdateFactory, before use; a failure is
            // printed and the map still loads.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callback runs later on the main thread, after onCreateView has returned.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;
                // If another map is stored, it turns indoor display off before this one turns it
                // on; with none stored, indoor settings are left alone.
                if (MainActivity.mGoogleMap != null) {
                    MainActivity.mGoogleMap.setIndoorEnabled(false);
                    mGoogleMap.setIndoorEnabled(true);
                }
                // For showing a move to my location button
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
                    mGoogleMap.setMyLocationEnabled(true);
                    // Stored only when a location permission is held, so MainActivity and
                    // MapsActivity see this map only then.
                    MainActivity.mGoogleMap = mGoogleMap;
                    LatLng latLng;
                    // Each listed code maps to a fixed LatLng; any other code falls back to the
                    // same point as "SFO".
                    switch (airportCode) {
                        case "SFO": latLng = new LatLng(37.616421, -122.386003);
                            break;
                        case "LAX": latLng = new LatLng(33.94405, -118.40399);
                            break;
                        case "ORD": latLng = new LatLng(41.97766, -87.90425);
                            break;
                        case "JFK": latLng = new LatLng(40.6413, -73.7781);
                            break;
                        case "YYZ": latLng = new LatLng(43.68381, -79.61751);
                            break;
                        case "ATL": latLng = new LatLng(33.640969, -84.432442);
                            break;
                        case "DEN": latLng = new LatLng(39.858479, -104.673763);
                            break;
                        case "MIA": latLng = new LatLng(25.79501, -80.27645);
                            break;
                        case "LAS": latLng = new LatLng(36.084062, -115.144312);
                            break;
                        case "LGA": latLng = new LatLng(40.7744, -73.87196);
                            break;
                        case "SEA": latLng = new LatLng(47.442965, -122.302047);
                            break;
                        case "SAN": latLng = new LatLng(32.731839, -117.200534);
                            break;
                        case "MSP": latLng = new LatLng(44.8848, -93.2223);
                            break;
                        case "IAH": latLng = new LatLng(29.9902, -95.3368);
                            break;
                        case "CLT": latLng = new LatLng(35.2144, -80.9473);
                            break;
                        default: latLng = new LatLng(37.616421, -122.386003);
                            break;
                    }
                    // Jumps without animation to zoom level 18 at that point.
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                }

            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle override forwards to the MapView after calling super.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    // The MapView belongs to the view, which the pager destroys and creates again.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low-memory notices go to the MapView as well.
        mMapView.onLowMemory();
    }

    /**
     * This listener and the ones below are empty.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}

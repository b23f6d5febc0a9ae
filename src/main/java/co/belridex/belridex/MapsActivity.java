/*
 * Shows one destination on a map: a marker titled with the vendor name, the camera at zoom 19, and
 * a text line with travel duration and distance, all read from a Bundle extra. It takes indoor-map
 * display from the map stored in MainActivity.mGoogleMap when ready and gives it back on back
 * press.
 */
package co.belridex.belridex;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    GoogleMap mMap;
    private LatLng mDestination;
    private String mName;
    private String mDuration;
    private String mDistance;


    @BindView(R.id.duration_text) TextView mDurationTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Binds mDurationTextView, which setText below needs.
        ButterKnife.bind(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.directions_map);
        mapFragment.getMapAsync(this);

        // The "bundle" extra must be a Bundle with VENDOR, DESTINATION (a LatLng), DURATION and
        // DISTANCE.
        Bundle bundle = getIntent().getParcelableExtra("bundle");
        mName = bundle.getString("VENDOR");
        mDestination = bundle.getParcelable("DESTINATION");
        mDuration = bundle.getString("DURATION");
        mDistance = bundle.getString("DISTANCE");

        // Duration "5 min" and distance "300 m" show as "5 min (300 m)".
        mDurationTextView.setText(mDuration + " (" + mDistance + ")");
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Indoor display moves to this map only when a main map is stored.
        if (MainActivity.mGoogleMap != null) {
            MainActivity.mGoogleMap.setIndoorEnabled(false);
            mMap.setIndoorEnabled(true);
        }

        // Add a marker at the destination and move the camera
        mMap.addMarker(new MarkerOptions()
                .position(mDestination)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_two))
                .title(mName));
        // Jumps straight to zoom 19 at the destination, with no animation.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mDestination, 19));
        // For showing a move to my location button
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
            mMap.setMyLocationEnabled(true);
        }
    }


    @Override
    public void onBackPressed() {
        // Hands indoor display back to the stored main map before leaving.
        if (mMap != null) {
            mMap.setIndoorEnabled(false);
        }
        if (MainActivity.mGoogleMap != null) {
            MainActivity.mGoogleMap.setIndoorEnabled(true);
        }
        super.onBackPressed();
    }
}

/*
 * Decides where the app opens: with no stored USER flag it goes to LoginActivity; otherwise it
 * opens AirportActivity, adding LAT/LONG extras when the PERMISSION flag is set, fine location is
 * granted and a GPS fix is available. Every path but one finishes this activity at once. The
 * exception requests GPS updates and stays alive until the listener gets its first fix. onDestroy
 * removes the listener if that fix never comes.
 */
package co.belridex.belridex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.Calendar;

public class LaunchActivity extends AppCompatActivity {
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;
    /**
     * Set only on the PERMISSION path; otherwise null, which onDestroy checks.
     */
    private LocationManager mLocationManager;

    /**
     * Coordinates of the fix in use, passed on as the LAT and LONG extras.
     */
    private double mLat;
    private double mLong;

    /**
     * Same file name as MapFragment's PREFS_FILE.
     */
    private static final String PREFS_FILE = "co.belridex.belridex";
    private static final String TAG = "LAUNCH_ACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferences = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        // USER defaults to false, so with no stored flag the user is sent to login.
        boolean isUser = mSharedPreferences.getBoolean("USER", false);

        //if the user has successfully logged in before
        if (isUser) {
            Log.e(TAG, "There is a user!!");
            // This intent gets coordinates only when a recent last-known fix exists.
            Intent intent = new Intent(this, AirportActivity.class);

            //if the PERMISSION flag is set, try to get a location first
            if (mSharedPreferences.getBoolean("PERMISSION", false)) {
                mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Without fine location permission, AirportActivity opens without coordinates.
                    startActivity(intent);
                    finish();
                    return;
                }
                // May be null when the GPS provider has no cached fix.
                Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                //if a recent location already exists
                if (location != null && location.getTime() > Calendar.getInstance().getTimeInMillis() - 2 * 60 * 1000) {
                    Log.e(TAG, "recent location already here. CHECK");
                    mLat = location.getLatitude();
                    mLong = location.getLongitude();
                    Log.e(TAG, "LAT: " + Double.toString(mLat));
                    intent.putExtra("LAT", mLat);
                    intent.putExtra("LONG", mLong);
                    startActivity(intent);
                    finish();
                    return;
                }
                //ask for location update
                else {
                    Log.e(TAG, "Have to get location update.");
                    // GPS updates arrive at most every 1000 ms with no minimum distance. The
                    // listener unregisters itself after the first fix and starts AirportActivity.
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mLocationListener);
                    // Returns without finish() so the activity, and the listener's reference to
                    // it, stays alive until a fix arrives.
                    return;
                }
            }
            //launches Airport Activity without coordinates
            startActivity(intent);
            finish();

        }
        //if user has not successfully logged in before
        else {
            Log.e(TAG, "No user!");
            // The login path clears nothing and passes no extras.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A listener still waiting for its first fix goes with the activity.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    /**
     * Registered only from the update request in onCreate; its fix produces the only launch of
     * AirportActivity with fresh coordinates.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLat = location.getLatitude();
            mLong = location.getLongitude();
            Log.e(TAG, "LOCATION CHANGED");
            Log.e(TAG, "LAT: " + Double.toString(mLat));
            Log.e(TAG, "LONG: " + Double.toString(mLong));
            // Unregisters before starting the activity, so later fixes cannot open more
            // AirportActivity instances.
            mLocationManager.removeUpdates(this);
            Intent intent = new Intent(getBaseContext(), AirportActivity.class);
            intent.putExtra("LAT", mLat);
            intent.putExtra("LONG", mLong);
            // This path does not call finish(), unlike the others.
            startActivity(intent);
        }

        // Status and provider callbacks are empty.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

}

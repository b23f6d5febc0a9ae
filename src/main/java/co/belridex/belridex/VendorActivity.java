/*
 * Takes a vendor id and name from the launching intent, shows the name at once, and fetches the
 * vendor's details on an OkHttp thread. The JSON reply becomes a DetailedVendor, which showVendor
 * receives on the UI thread. showVendor fills the views and, when fine location is granted and a
 * GPS fix is cached, computes a walking distance and duration to the vendor. The map button passes
 * those strings with the vendor's coordinates to MapsActivity, and it does nothing until the
 * details have arrived.
 */
package co.belridex.belridex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import co.belridex.belridex.objects.DetailedVendor;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one vendor, with the distance from the device's last known location. The directions
 * button shows the vendor in MapsActivity. The views are bound by VendorActivity_ViewBinding.
 */
public class VendorActivity extends AppCompatActivity {

    private static final String TAG = "VENDOR_ACTIVITY";
    /**
     * Metres in one international mile, used to turn the measured metres into miles.
     */
    private static final double METERS_PER_MILE = 1609.344;
    // walking speed in metres a second
    private static final double WALKING_SPEED = 1.4;

    ImageView mVendorView;
    TextView mDistanceView;
    TextView mVendorNameView;
    TextView mVendorDescriptionView;
    TextView mLocationTextView;
    TextView mHoursTextView;
    Button mViewOnMapButton;

    /**
     * Set from the "VENDOR_ID" extra before getVendor builds the request path from it.
     */
    private String mVendorId;
    /**
     * Null until showVendor runs on the UI thread; the map button depends on that.
     */
    private DetailedVendor mVendor;
    /**
     * Both start empty and stay empty without a location, in which case MapsActivity receives
     * empty strings.
     */
    private String mDistance = "";
    private String mDuration = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor);
        ButterKnife.bind(this);

        // getExtras() must not be null here, so the activity has to be started with both
        // "VENDOR_NAME" and "VENDOR_ID" extras.
        mVendorNameView.setText(getIntent().getExtras().getString("VENDOR_NAME"));
        mVendorId = getIntent().getExtras().getString("VENDOR_ID");

        mViewOnMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to show before the details have arrived.
                if (mVendor == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("VENDOR", mVendor.getName());
                // LatLng is Parcelable, so it can travel in the bundle; the whole bundle goes
                // under the single extra "bundle".
                bundle.putParcelable("DESTINATION", new LatLng(mVendor.getLat(), mVendor.getLong()));
                bundle.putString("DURATION", mDuration);
                bundle.putString("DISTANCE", mDistance);
                Intent intent = new Intent(VendorActivity.this, MapsActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        // Called after the listener is set, because the reply may arrive at any later moment.
        getVendor();
    }

    private void getVendor() {
        // Uses the same base URL rule as EmailActivity: the "belridex.api" system property when it
        // is set, else the built-in host, followed by the vendor id and a slash.
        String belridexUrl = System.getProperty("belridex.api", "https://api.airguide.example") + "/api/v2/vendor/" + mVendorId + "/";
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            OkHttpClient client = new OkHttpClient();
            String credential = Credentials.basic("androidapp", "YOUR_API_PASSWORD");
            // A GET carrying only the app's basic credentials; no user token is sent.
            Request request = new Request.Builder().url(belridexUrl).header("Authorization", credential).build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "CALL FAIL!!!!");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String jsonData = response.body().string();
                    Log.e(TAG, jsonData);
                    // A non-success status, or a body lacking an expected key, leaves the screen
                    // showing only the name from the intent.
                    if (response.isSuccessful()) {
                        try {
                            final DetailedVendor vendor = parseVendor(jsonData);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showVendor(vendor);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, R.string.network_unavailable_message, Toast.LENGTH_LONG).show();
        }
    }

    private void showVendor(DetailedVendor vendor) {
        mVendor = vendor;
        // Picasso loads the image off the main thread and sets it on the view when it is ready.
        Picasso.with(this).load(vendor.getImageUrl()).into(mVendorView);
        mVendorNameView.setText(vendor.getName());
        mVendorDescriptionView.setText(vendor.getDescription());
        mLocationTextView.setText(vendor.getLocationDesc());
        mHoursTextView.setText(vendor.getHours());

        // With no permission or no known location, the distance and duration stay empty.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Only the GPS provider's cached fix is used, whatever its age; no new fix is
            // requested.
            Location location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                float[] meters = new float[1];
                // distanceBetween writes the distance in metres into meters[0].
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), vendor.getLat(), vendor.getLong(), meters);
                // Locale.US keeps a dot as the decimal separator; for example, 804.672 m /
                // 1609.344 = 0.5, shown as "0.5 mi".
                mDistance = String.format(Locale.US, "%.1f mi", meters[0] / METERS_PER_MILE);
                // Metres divided by 1.4 m/s give seconds, and dividing by 60 gives minutes,
                // rounded to the nearest: 804.672 / 1.4 = 574.8 s, which is 9.58 min, shown as "10
                // mins".
                mDuration = Math.round(meters[0] / WALKING_SPEED / 60) + " mins";
            }
        }
        // Set in every case, so the view shows an empty string when no distance was computed.
        mDistanceView.setText(mDistance);
    }

    /**
     * The constructor takes longitude before latitude.
     */
    private DetailedVendor parseVendor(String jsonData) throws JSONException {
        // getString and getDouble throw JSONException for a missing key or a non-numeric
        // coordinate, and getVendor catches it.
        JSONObject vendorJSON = new JSONObject(jsonData);
        return new DetailedVendor(vendorJSON.getString("name"), vendorJSON.getString("id"),
                vendorJSON.getString("airport_name"), vendorJSON.getString("airport_code"),
                vendorJSON.getString("terminal"), vendorJSON.getString("description"),
                vendorJSON.getString("location_description"), vendorJSON.getString("image_url"),
                vendorJSON.getString("icon_url"), vendorJSON.getDouble("long"),
                vendorJSON.getDouble("lat"), vendorJSON.getString("hours"));
    }
}

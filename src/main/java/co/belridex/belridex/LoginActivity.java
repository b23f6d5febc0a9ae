/*
 * Asks for fine location every time it is created and stores whether the permission was granted
 * under "PERMISSION" in the shared preference file. The email button opens EmailActivity without
 * waiting for that answer, so either can happen first.
 */
package co.belridex.belridex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

/**
 * The first screen of a new user. It asks for fine location, records the answer as "PERMISSION",
 * and signs in by email.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String PREFS_FILE = "co.belridex.belridex";
    private static final String TAG = "LOGIN_ACTIVITY";
    /**
     * Request code that ties the callback below to this request; results for other codes reach
     * only the superclass.
     */
    private static final int LOCATION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);

        findViewById(R.id.email_sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, EmailActivity.class));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_REQUEST) {
            // An empty result array, which the platform delivers when the request is interrupted,
            // counts as refused; only the first entry matters because one permission was asked.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            Log.e(TAG, "location permission granted: " + granted);
            SharedPreferences.Editor editor = getSharedPreferences(PREFS_FILE, MODE_PRIVATE).edit();
            editor.putBoolean("PERMISSION", granted);
            editor.apply();
        }
    }
}

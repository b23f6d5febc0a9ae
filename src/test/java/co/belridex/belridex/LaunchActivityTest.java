/*
 * Robolectric tests for start-up routing. With no stored user, the login screen opens. A stored
 * user goes to AirportActivity, with coordinates only when location is both flagged and granted. A
 * fresh cached GPS fix is used at once, while a three-minute-old one makes the screen wait for a
 * listener update. An update that arrives after the screen was destroyed must start nothing.
 */
package co.belridex.belridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * commit writes synchronously, so the values are in place before the activity reads them; the
     * permission is granted only when the flag is true.
     */
    private void signedIn(boolean permission) {
        mApp.getSharedPreferences("co.belridex.belridex", Context.MODE_PRIVATE).edit()
                .putBoolean("USER", true).putBoolean("PERMISSION", permission).commit();
        if (permission) {
            shadowOf(mApp).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * A GPS fix at fixed coordinates; only its time varies, and the time decides whether it counts
     * as fresh.
     */
    private Location fix(long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(37.6);
        location.setLongitude(-122.4);
        location.setTime(time);
        return location;
    }

    @Test
    public void newUserOpensLogin() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // With empty preferences, the first started activity must be LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userOpensAirports() {
        signedIn(false);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AirportActivity.class.getName(), intent.getComponent().getClassName());
        // A second poll returning null proves the airport screen was started only once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void recentFixOpensOneAirportActivityWithCoordinates() {
        signedIn(true);
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(System.currentTimeMillis()));
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Coordinates arrive as double extras "LAT" and "LONG"; the default of 0 would fail the
        // 1e-9 tolerance if they were absent.
        assertEquals(37.6, intent.getDoubleExtra("LAT", 0), 1e-9);
        assertEquals(-122.4, intent.getDoubleExtra("LONG", 0), 1e-9);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void staleFixWaitsForOneFromTheListener() {
        signedIn(true);
        LocationManager manager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        // A fix three minutes old must not be used, so nothing may start during setup.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(System.currentTimeMillis() - 3 * 60 * 1000));
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A new fix delivered through the listener on the main looper must start AirportActivity
        // exactly once.
        shadowOf(manager).simulateLocation(fix(System.currentTimeMillis()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AirportActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(37.6, intent.getDoubleExtra("LAT", 0), 1e-9);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Second half: this screen is finished and destroyed before the fix arrives, so its
        // listener must no longer start anything.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(System.currentTimeMillis() - 3 * 60 * 1000));
        ActivityController<LaunchActivity> left = Robolectric.buildActivity(LaunchActivity.class).setup();
        left.get().finish();
        left.pause().stop().destroy();
        shadowOf(manager).simulateLocation(fix(System.currentTimeMillis()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void permissionFlagWithoutThePermissionOpensAirportsWithoutCoordinates() {
        signedIn(false);
        // The flag says granted but the permission itself never was, so the screen must route
        // without coordinates and still finish.
        mApp.getSharedPreferences("co.belridex.belridex", Context.MODE_PRIVATE).edit().putBoolean("PERMISSION", true).commit();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AirportActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.hasExtra("LAT"));
        assertTrue(activity.isFinishing());
    }
}

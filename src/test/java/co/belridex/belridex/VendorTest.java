/*
 * Robolectric tests of the airport grid, a vendor's details and the map screen.
 * AirportMainActivity and VendorActivity load their data from the API server that setUp starts.
 * MapsActivity runs against a GoogleMap class that only records flags, the camera and markers.
 * MainActivity.mGoogleMap is static state that MapsActivity reads and changes. setUp clears it,
 * and the map test sets it itself.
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
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VendorTest {

    /**
     * Used to grant permissions, set the last known location and read the activities started
     * through the application.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Static, so a map set by one test would otherwise still be there in the next.
        MainActivity.mGoogleMap = null;
    }

    @Test
    public void airportMainActivityLaysOutItsGridAtPhoneWidth() throws Exception {
        // The airport intent from MainActivityTest, sent to AirportMainActivity instead.
        Intent intent = MainActivityTest.airport("SFO").setClass(mApp, AirportMainActivity.class);
        final AirportMainActivity activity = Robolectric.buildActivity(AirportMainActivity.class, intent).setup().get();
        TestServer.waitFor(() -> activity.mRecyclerView.getChildCount() > 0);
        assertEquals("Terminal 1", ((TextView) activity.mRecyclerView.getChildAt(0)).getText().toString());

        final AirportMainActivity narrow = Robolectric.buildActivity(AirportMainActivity.class, intent.putExtra("PHONE_WIDTH", 480)).setup().get();
        TestServer.waitFor(() -> narrow.mRecyclerView.getChildCount() > 0);
        // With PHONE_WIDTH 480, the adapter must still hold seven items.
        assertEquals(7, narrow.mRecyclerView.getAdapter().getItemCount());

        AtomicBoolean answered = new AtomicBoolean();
        // A latch of count 0 lets the answer go out at once. The HTML body is not the JSON that
        // the activity reads, and answer() points belridex.api at this server. The finally block
        // stops it, and the next setUp's TestServer.start points the app back at the API server.
        HttpServer server = TestServer.answer("<html>busy</html>", new CountDownLatch(0), answered);
        try {
            AirportMainActivity busy = Robolectric.buildActivity(AirportMainActivity.class, intent).setup().get();
            // answered is set only after the body is written, and the activity may not have
            // handled it yet, hence the sleep and the idle before the check.
            TestServer.waitFor(answered::get);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            // No adapter means that the activity set none for an answer it could not use.
            assertNull(busy.mRecyclerView.getAdapter());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void tappingVendorShowsItsDetailsAndDirections() throws Exception {
        // The grant and a last known location of 37.61855, -122.38387 let VendorActivity work out
        // a distance to the vendor.
        shadowOf(mApp).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.61855);
        here.setLongitude(-122.38387);
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        RecyclerView grid = MainActivityTest.vendorsShown(
                Robolectric.buildActivity(MainActivity.class, MainActivityTest.airport("SFO")).setup().get());
        // Position 1 holds the vendor with id 101, as the next assertions check.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(VendorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("VENDOR_ID"));

        final VendorActivity vendor = Robolectric.buildActivity(VendorActivity.class, intent).setup().get();
        // The hours arrive with the server's answer, so their text is the sign that the details
        // are in.
        TestServer.waitFor(() -> vendor.mHoursTextView.getText().length() > 0);
        assertEquals("Bay Burgers", vendor.mVendorNameView.getText().toString());
        assertEquals("Grass-fed burgers and garlic fries.", vendor.mVendorDescriptionView.getText().toString());
        assertEquals("Near gate B6", vendor.mLocationTextView.getText().toString());
        assertEquals("6:00 AM - 10:00 PM", vendor.mHoursTextView.getText().toString());
        // The vendor is 0.004 degrees of latitude south on the same longitude, about 0.28 mi at
        // roughly 69 miles a degree, and the expected text is "0.3 mi".
        assertEquals("0.3 mi", vendor.mDistanceView.getText().toString());

        vendor.mViewOnMapButton.performClick();
        Intent maps = shadowOf(vendor).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), maps.getComponent().getClassName());
        // MapsActivity gets its values as one Bundle under "bundle", with the destination as a
        // Parcelable LatLng.
        Bundle bundle = maps.getBundleExtra("bundle");
        assertEquals("Bay Burgers", bundle.getString("VENDOR"));
        LatLng destination = bundle.getParcelable("DESTINATION");
        assertEquals(37.61455, destination.latitude, 1e-9);
        assertEquals(-122.38387, destination.longitude, 1e-9);
        assertEquals("0.3 mi", bundle.getString("DISTANCE"));
        assertEquals("5 mins", bundle.getString("DURATION"));
    }

    @Test
    public void mapsActivityMarksTheVendorAndGivesIndoorViewBack() {
        Bundle bundle = new Bundle();
        bundle.putString("VENDOR", "Bay Burgers");
        bundle.putParcelable("DESTINATION", new LatLng(37.61455, -122.38387));
        bundle.putString("DURATION", "5 mins");
        bundle.putString("DISTANCE", "0.3 mi");
        // A GoogleMap starts with indoor view on, and here it acts as the map held in
        // MainActivity.mGoogleMap.
        GoogleMap tabMap = new GoogleMap();
        MainActivity.mGoogleMap = tabMap;
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class,
                new Intent(mApp, MapsActivity.class).putExtra("bundle", bundle)).setup().get();
        // The map classes hand over their map through a post to the main looper, so onMapReady has
        // run only after this idle.
        shadowOf(Looper.getMainLooper()).idle();

        // The duration and the distance from the bundle are joined as "5 mins (0.3 mi)".
        assertEquals("5 mins (0.3 mi)", activity.mDurationTextView.getText().toString());
        MarkerOptions marker = activity.mMap.getMarkers().get(0);
        assertEquals("Bay Burgers", marker.getTitle());
        assertEquals(37.61455, marker.getPosition().latitude, 1e-9);
        // The camera moves to the destination at zoom 19.
        assertEquals(19f, activity.mMap.getCameraUpdate().zoom, 0f);
        assertEquals(-122.38387, activity.mMap.getCameraUpdate().target.longitude, 1e-9);
        // Opening the map screen turns off indoor view on the map in MainActivity.mGoogleMap.
        assertFalse(tabMap.isIndoorEnabled());

        // Back gives indoor view back to that map, turns it off on this screen's own map and
        // finishes the activity.
        activity.onBackPressed();
        assertTrue(tabMap.isIndoorEnabled());
        assertFalse(activity.mMap.isIndoorEnabled());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Robolectric tests for the per-airport screen started with an airport code and a screen size.
 * They cover the vendors grid of terminal headers and vendor cells, replies that are not JSON or
 * arrive after leaving, and tabs after recreation. They also cover the map tab's camera and indoor
 * view, the profile tab read from stored preferences, and back and up. The static
 * MainActivity.mGoogleMap outlives activity instances, so it is cleared before each test, and
 * TestServer.start runs first.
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
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Static fields survive between tests in one process, so a map left by an earlier test
        // would change what later tests see.
        MainActivity.mGoogleMap = null;
    }

    /**
     * Builds the launch intent with the airport code and a 1080 by 1920 screen size in pixels.
     */
    static Intent airport(String code) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("AIRPORT_CODE", code).putExtra("PHONE_WIDTH", 1080).putExtra("PHONE_HEIGHT", 1920);
    }

    /**
     * Returns once the grid has an adapter and at least one laid-out child, which means a reply
     * has been displayed.
     */
    static RecyclerView vendorsShown(MainActivity activity) throws Exception {
        final RecyclerView grid = activity.findViewById(R.id.gridRecycler);
        TestServer.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return grid;
    }

    @Test
    public void vendorsTabShowsTerminalsThenTheirVendors() throws Exception {
        RecyclerView grid = vendorsShown(Robolectric.buildActivity(MainActivity.class, airport("SFO")).setup().get());
        // View types by position, 0 for a terminal header and 1 for a vendor: SFO gives two
        // terminals, with three vendors and then two.
        int[] types = {0, 1, 1, 1, 0, 1, 1};
        assertEquals(types.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], grid.getAdapter().getItemViewType(i));
        }
        assertEquals("Terminal 1", ((TextView) grid.getChildAt(0)).getText().toString());
        assertEquals("Terminal 2", ((TextView) grid.findViewHolderForAdapterPosition(4).itemView).getText().toString());
    }

    @Test
    public void vendorsTabIgnoresAnAnswerThatIsNotJsonOrComesAfterLeaving() throws Exception {
        AtomicBoolean answered = new AtomicBoolean();
        // First half: a reply that is not JSON must leave the grid without an adapter.
        HttpServer server = TestServer.answer("<html>busy</html>", new CountDownLatch(0), answered);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, airport("SFO")).setup().get();
            TestServer.waitFor(answered::get);
            // The sleep and the idle give any posted UI work time to run before the test asserts
            // that nothing was shown.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(((RecyclerView) activity.findViewById(R.id.gridRecycler)).getAdapter());
        } finally {
            server.stop(0);
        }

        // Second half: this latch is released only after the activity has been destroyed, so the
        // reply comes too late to display.
        CountDownLatch left = new CountDownLatch(1);
        answered.set(false);
        server = TestServer.answer("{\"terminals\":[]}", left, answered);
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread are recorded instead of ending the run, so a callback
        // that touches the destroyed activity shows up as a non-null crash; the old handler is
        // restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            Robolectric.buildActivity(MainActivity.class, airport("SFO")).setup().pause().stop().destroy();
            left.countDown();
            TestServer.waitFor(answered::get);
            Thread.sleep(200);
            assertNull(crash.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            server.stop(0);
        }
    }

    @Test
    public void tabsAreWiredAgainAfterRecreation() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, airport("SFO")).setup();
        vendorsShown(controller.get());
        // recreate destroys and rebuilds the activity; the new instance must again have three tabs
        // and the full seven-item grid.
        MainActivity activity = controller.recreate().get();
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        assertEquals(7, vendorsShown(activity).getAdapter().getItemCount());
    }

    @Test
    public void mapTabCentresOnTheAirportAndTakesIndoorView() {
        shadowOf(mApp).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        GoogleMap previous = new GoogleMap();
        // Seeds the static field with an older map: after setup, its indoor view must be off and
        // the field must point at the new map fragment's map.
        MainActivity.mGoogleMap = previous;
        Robolectric.buildActivity(MainActivity.class, airport("LAX")).setup();
        shadowOf(Looper.getMainLooper()).idle();

        GoogleMap map = MainActivity.mapFragment.mGoogleMap;
        CameraUpdate camera = map.getCameraUpdate();
        // The camera must target the coordinates expected for LAX at zoom 18, and my-location must
        // be on because the permission was granted.
        assertEquals(33.94405, camera.target.latitude, 1e-9);
        assertEquals(-118.40399, camera.target.longitude, 1e-9);
        assertEquals(18f, camera.zoom, 0f);
        assertTrue(map.isMyLocationEnabled());
        assertFalse(previous.isIndoorEnabled());
        assertTrue(map.isIndoorEnabled());
        assertEquals(map, MainActivity.mGoogleMap);
    }

    @Test
    public void profileTabShowsTheSignedInUserAndVendorsComeBack() throws Exception {
        // The preferences are written under the same keys EmailActivity uses.
        mApp.getSharedPreferences("co.belridex.belridex", Context.MODE_PRIVATE).edit()
                .putBoolean("USER", true).putString("FIRST_NAME", "Ada").putString("LAST_NAME", "Lovelace")
                .putString("EMAIL", "ada@example.com").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, airport("SFO")).setup().get();
        vendorsShown(activity);
        ViewPager pager = activity.findViewById(R.id.container);
        // Jumping to the profile page detaches the vendors page, so its grid leaves the view
        // hierarchy.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ada Lovelace", ((TextView) activity.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("ada@example.com", ((TextView) activity.findViewById(R.id.profile_email)).getText().toString());
        assertNull(activity.findViewById(R.id.gridRecycler));

        // Returning to the first page reattaches the same fragment, and the grid must show all
        // seven items again.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.gridRecycler).isShown());
        assertEquals(7, vendorsShown(activity).getAdapter().getItemCount());
    }

    @Test
    public void backAndUpTurnIndoorViewOffAndFinish() {
        MainActivity back = Robolectric.buildActivity(MainActivity.class, airport("SFO")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Both back and the home menu item must turn the map's indoor view off and finish the
        // activity; onOptionsItemSelected must also report the item as handled.
        back.onBackPressed();
        assertFalse(MainActivity.mapFragment.mGoogleMap.isIndoorEnabled());
        assertTrue(back.isFinishing());

        MainActivity up = Robolectric.buildActivity(MainActivity.class, airport("SFO")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertFalse(MainActivity.mapFragment.mGoogleMap.isIndoorEnabled());
        assertTrue(up.isFinishing());
    }
}

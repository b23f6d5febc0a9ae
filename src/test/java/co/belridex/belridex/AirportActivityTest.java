/*
 * Robolectric tests for the airport list screen. TestServer.start runs before each test, ahead of
 * any activity creation. Most tests take the activity through setup and wait until its
 * asynchronous load has created the adapter. They then check the listed codes, search filtering,
 * that a row tap leads to MainActivity with three tabs, the scroll position across pause and
 * resume, and the back button.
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
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import co.belridex.belridex.objects.Airport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AirportActivityTest {

    /**
     * The Robolectric application, used for system services, string resources and started
     * activities.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * Returns only once the adapter field is non-null, which happens after the reply has been
     * handled; tests that read the list call this first.
     */
    private AirportActivity loaded() throws Exception {
        final AirportActivity activity = Robolectric.buildActivity(AirportActivity.class).setup().get();
        TestServer.waitFor(() -> activity.adapter != null);
        return activity;
    }

    /**
     * Turns airports into their codes so order and content can be compared in one assertEquals.
     */
    private static List<String> codes(List<Airport> airports) {
        List<String> codes = new ArrayList<>();
        for (Airport airport : airports) {
            codes.add(airport.getCode());
        }
        return codes;
    }

    /**
     * Depth-first search that checks the view itself, then its children in order, and returns the
     * first match of the type, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listShowsOnlySupportedAirports() throws Exception {
        AirportActivity activity = loaded();
        // Exactly these three codes in this order, so any other airport in the reply must be left
        // out.
        assertEquals(List.of("SFO", "LAX", "ORD"), codes(activity.mAirportList));
        assertEquals(3, activity.mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void noNetworkShowsToast() {
        // Clearing the active network sends the activity down its offline branch, which shows the
        // toast during setup.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(AirportActivity.class).setup();
        assertEquals(mApp.getString(R.string.network_unavailable_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersByNameOrCode() throws Exception {
        AirportActivity activity = loaded();
        SearchView searchView = find(activity.getWindow().getDecorView(), SearchView.class);
        // With submit false, setQuery only changes the text, which drives the filter. "angeles"
        // must match by name and the lowercase "ord" must still find one airport. The empty query
        // must restore all three.
        searchView.setQuery("angeles", false);
        assertEquals(1, activity.adapter.getItemCount());
        searchView.setQuery("ord", false);
        assertEquals(1, activity.adapter.getItemCount());
        searchView.setQuery("", false);
        assertEquals(3, activity.adapter.getItemCount());
    }

    @Test
    public void tappingRowOpensAirportTabs() throws Exception {
        AirportActivity activity = loaded();
        activity.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SFO", intent.getStringExtra("AIRPORT_CODE"));
        // The screen size in pixels is passed along; the test checks only that both values are
        // positive.
        assertTrue(intent.getIntExtra("PHONE_WIDTH", 0) > 0);
        assertTrue(intent.getIntExtra("PHONE_HEIGHT", 0) > 0);

        // The same intent is fed to MainActivity to confirm that it produces the three named tabs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Vendors", tabs.getTabAt(0).getText());
        assertEquals("Map", tabs.getTabAt(1).getText());
        assertEquals("Profile", tabs.getTabAt(2).getText());
    }

    /**
     * The small 320 by 160 dp screen makes the list taller than its view, so it can scroll.
     */
    @Test
    @Config(qualifiers = "w320dp-h160dp")
    public void scrollPositionIsKeptAcrossPauseAndResume() throws Exception {
        ActivityController<AirportActivity> controller = Robolectric.buildActivity(AirportActivity.class).setup();
        final RecyclerView list = controller.get().mRecyclerView;
        // Content taller than the list means rows have loaded and a scroll is possible.
        TestServer.waitFor(() -> list.computeVerticalScrollRange() > list.getHeight());
        list.scrollBy(0, 5);
        int offset = list.computeVerticalScrollOffset();
        assertTrue(offset > 0);

        // The list is moved to the top while paused, so the assertion passes only if the offset
        // from before the pause is applied again on resume.
        controller.pause();
        list.scrollToPosition(0);
        // idle runs pending main-looper work so the scroll and the resume take effect before
        // measuring.
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(offset, list.computeVerticalScrollOffset());
    }

    @Test
    public void backGoesHome() throws Exception {
        AirportActivity activity = loaded();
        // Back must launch the home screen, leave the activity unfinished and start nothing else.
        activity.onBackPressed();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

package co.belridex.belridex;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import com.google.android.gms.maps.GoogleMap;

/**
 * Master Feature Activity that contain the individual feature Fragment view pages.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Adapter for the section fragments.
     */
    private SectionsPageAdapter mSectionsPageAdapter;

    /**
     * The [ViewPager] that will host the section contents.
     */
    private ViewPager mViewPager;
    /**
     * Static so that MapFragment and MapsActivity can reach the map. Static fields outlive this
     * activity instance.
     */
    public static MapFragment mapFragment;
    /**
     * Shared map reference. MapFragment sets it only when location permission is granted. Another
     * map taking focus disables indoor view on it and enables its own.
     */
    public static GoogleMap mGoogleMap = null;

    private String mAirportCode;
    private int mWidthPixels;
    private int mHeightPixels;
    private static final String TAG = "MAIN_ACTIVITY";

    // ===============================================================================================================================


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.d(TAG, "onCreate: Starting.");


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //gets data from the launching intent
        Intent intent = getIntent();
        // The launching intent must carry extras. Missing ints read as 0.
        mAirportCode = intent.getExtras().getString("AIRPORT_CODE");
        mWidthPixels = intent.getExtras().getInt("PHONE_WIDTH");
        mHeightPixels = intent.getExtras().getInt("PHONE_HEIGHT");

        mSectionsPageAdapter = new SectionsPageAdapter(getFragmentManager());

        // Set up the ViewPager and the tabs, after recreation from saved state too. The adapter's
        // pages then take the place of the fragments that the FragmentManager restored.
        mViewPager = findViewById(R.id.container);
        setupViewPager(mViewPager);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }


    /**
     * Adds the 3 main features to the View Pager
     * Handles variable passing to fragments
     *
     * @param viewPager the pager that receives the fragments
     */
    private void setupViewPager(ViewPager viewPager) {
        // Uses the platform FragmentManager because these fragments extend android.app.Fragment.
        SectionsPageAdapter adapter = new SectionsPageAdapter(getFragmentManager());

        //passes airport code via Bundle
        Bundle bundle = new Bundle();
        bundle.putString("AIRPORT_CODE", mAirportCode);
        bundle.putInt("PHONE_WIDTH", mWidthPixels);
        bundle.putInt("PHONE_HEIGHT", mHeightPixels);

        IconPageFragment iconPageFragment = new IconPageFragment();
        ProfileFragment profileFragment = new ProfileFragment();
        mapFragment = new MapFragment();
        iconPageFragment.setArguments(bundle);
        mapFragment.setArguments(bundle);

        // Page order is Vendors, Map, Profile, and the tab titles follow it. ProfileFragment
        // receives no arguments.
        adapter.addFragment(iconPageFragment, "Vendors");
        Log.e(TAG, "added first frag.");
        adapter.addFragment(mapFragment, "Map");
        adapter.addFragment(profileFragment, "Profile");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed");
        // Turns indoor view off on the tab map before leaving. finish() is called instead of
        // super.
        if (mapFragment != null && mapFragment.mGoogleMap != null) {
            mapFragment.mGoogleMap.setIndoorEnabled(false);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled, and it behaves like back.
        boolean returnValue = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                returnValue = false;
                break;
        }
        return returnValue;
    }
}

/*
 * Shows the vendors of one airport as a grid grouped under terminal headers. onCreate reads the
 * airport code and screen width from the launching intent's extras and starts an authenticated
 * request for that airport. The OkHttp callback parses terminals and their vendors into mTerminals
 * off the main thread, then posts sendToAdapter to the UI thread. sendToAdapter flattens
 * mTerminals into mItemList through addToList and hands both, with a column count from the width,
 * to GridListAdapter.
 */
package co.belridex.belridex;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.belridex.belridex.adapter.GridListAdapter;
import co.belridex.belridex.model.GridItem;
import co.belridex.belridex.model.HeaderItem;
import co.belridex.belridex.model.Item;
import co.belridex.belridex.objects.IconVendor;
import co.belridex.belridex.objects.Terminal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirportMainActivity extends AppCompatActivity {

    private static final String TAG = "ICON ACTIVITY";
    private GridListAdapter mAdapter;
    /**
     * Headers and grid items in display order; only ever appended to, by addToList.
     */
    private List<Item> mItemList = new ArrayList<>();
    private String mAirportCode;
    private int mWidthPixels;
    private int mHeightPixels;
    private static final int DEFAULT_SPAN_COUNT = 3;
    /**
     * Set on the callback thread, read on the UI thread by sendToAdapter and addToList; array
     * order is terminal order and so header numbering.
     */
    private Terminal[] mTerminals;

    @BindView(R.id.gridRecycler) RecyclerView mRecyclerView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airport_main);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // The intent must carry extras, or getExtras returns null and this throws; a missing int
        // key reads as 0.
        mAirportCode = intent.getExtras().getString("AIRPORT_CODE");
        mWidthPixels = intent.getExtras().getInt("PHONE_WIDTH");
        mHeightPixels = intent.getExtras().getInt("PHONE_HEIGHT");
        try {
            getRestaurants();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getRestaurants() throws Exception {
        // The airport code becomes a path segment, for example ".../api/v2/airport/SFO/" for SFO.
        String belridexUrl = System.getProperty("belridex.api", "https://api.airguide.example") + "/api/v2/airport/" + mAirportCode + "/";
        if (isNetworkAvailable()) {
            OkHttpClient client = new OkHttpClient();
            String credential = Credentials.basic("androidapp", "YOUR_API_PASSWORD");
            Request request = new Request.Builder().url(belridexUrl).header("Authorization", credential).build();
            Call call = client.newCall(request);
            // enqueue returns at once; both callbacks run on an OkHttp thread, not the UI thread.
            call.enqueue(new Callback() {
                @Override public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                        }
                    });

                    Log.d(TAG, "CALL FAIL!!!!");
                }

                // The body is read before the status check; a failed status or bad JSON builds
                // nothing.
                @Override public void onResponse(Call call, Response response) throws IOException {
                    Log.d(TAG, "CALL RESPONDED!!!!");
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                        }
                    });

                    // An IOException while reading the body propagates out of onResponse; only
                    // JSONException is caught below.
                    String jsonData = response.body().string();
                    Log.e(TAG, jsonData);
                    if (response.isSuccessful()) {
                        Log.d(TAG, "RESPONSE SUCCESSFUL");
                        try {
                            // A missing key anywhere in the response throws before this
                            // assignment, leaving mTerminals as it was and the grid unbuilt.
                            mTerminals = getAllTerminals(jsonData);
                            Log.e(TAG, "# of Terminals: " + Integer.toString(mTerminals.length));
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    sendToAdapter();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // Offline, the grid stays empty and nothing retries.
            Toast.makeText(this, R.string.network_unavailable_message, Toast.LENGTH_LONG).show();
        }
    }

    private void sendToAdapter() {
        Log.e(TAG, "send to adapter?");
        // Columns from the screen width in pixels, for example 1080 / 300 = 3, minus 1 = 2. A
        // width under 600 still gets one column, the least GridLayoutManager takes.
        int spanCount = Math.max(1, (mWidthPixels / 300) - 1);
        // Each call installs a fresh view pool, so no recycled views carry over from an earlier
        // one.
        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mRecyclerView.setHasFixedSize(true);
        // addToList appends without clearing mItemList, so each extra call adds every header and
        // item again.
        addToList();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), spanCount);
        // The manager exists before the adapter because GridListAdapter takes it as a constructor
        // argument.
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setItemViewCacheSize(100);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The adapter receives the grid's spanCount, so headers span the whole row.
        mAdapter = new GridListAdapter(mItemList, gridLayoutManager, spanCount, getApplicationContext(), mTerminals);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Headers are numbered by array position, "Terminal 1", "Terminal 2". Each
     * GridItem gets j, its index within its own terminal, which restarts at 0.
     */
    private void addToList() {
        Log.e(TAG, "itemlist SIZE: " + mItemList.size());
        for (int i = 0; i < mTerminals.length; i++) {
            Log.e(TAG, "adding terminal header" + i);
            // Example: two terminals with 3 and 2 vendors give 7 items: header, 3 grid items
            // indexed 0 to 2, header, 2 grid items indexed 0 and 1.
            mItemList.add(new HeaderItem("Terminal " + Integer.toString(i + 1)));

            Log.e(TAG, "# of vendors in thsis terminal: " + mTerminals[i].getIconVendors().length);
            for (int j = 0; j < mTerminals[i].getIconVendors().length; j++) {
                IconVendor[] vendors = mTerminals[i].getIconVendors();
                Log.e(TAG, "adding vendor item" + j);
                // GridItem gets icon URL, index, name and id; the vendor's hours are parsed but
                // not passed on here.
                mItemList.add(new GridItem(vendors[j].getIconUrl(), j, vendors[j].getName(), vendors[j].getId()));
            }
        }
        Log.e(TAG, "itemlist SIZE: " + mItemList.size());
    }

    /**
     * Vendors keep their JSON order; an empty "vendors" array gives a terminal that shows only its
     * header.
     */
    private Terminal parseOneTerminal(JSONObject terminalObject) throws JSONException {
        JSONArray vendorArray = terminalObject.getJSONArray("vendors");
        IconVendor[] iconVendors = new IconVendor[vendorArray.length()];
        for (int i = 0; i < vendorArray.length(); i++) {
            JSONObject oneVendor = vendorArray.getJSONObject(i);
            IconVendor thisVendor = parseIconVendor(oneVendor);
            iconVendors[i] = thisVendor;
        }
        Terminal terminal = new Terminal(iconVendors);
        return terminal;
    }

    /**
     * All four keys must be present or getString throws, which discards the whole response.
     */
    private IconVendor parseIconVendor(JSONObject vendorObject) throws JSONException {
        String hours = vendorObject.getString("hours");
        String iconUrl = vendorObject.getString("icon_url");
        String id = vendorObject.getString("id");
        String name = vendorObject.getString("name");

        IconVendor vendor = new IconVendor(hours, iconUrl, id, name);
        return vendor;
    }

    /**
     * The top-level object must hold a "terminals" array; an empty one yields a zero-length array
     * and a grid with no items.
     */
    private Terminal[] getAllTerminals(String jsonData) throws JSONException {
        JSONObject airportJSON = new JSONObject(jsonData);
        JSONArray terminalsArray = airportJSON.getJSONArray("terminals");
        Terminal[] terminals = new Terminal[terminalsArray.length()];
        for (int i = 0; i < terminalsArray.length(); i++) {
            JSONObject oneTerminal = terminalsArray.getJSONObject(i);
            Terminal thisTerminal = parseOneTerminal(oneTerminal);
            terminals[i] = thisTerminal;
        }
        return terminals;
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, hence the check before
     * isConnected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }
}

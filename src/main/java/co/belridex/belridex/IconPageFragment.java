/*
 * Fetches one airport's terminals and vendors as JSON over HTTP with Basic authentication and
 * shows them in a three-column grid, with a header row per terminal. onCreate reads the airport
 * code and screen size from the host activity's intent, retains the fragment and starts the
 * request. The OkHttp callback runs off the main thread: it parses the body into mTerminals, then
 * posts sendToAdapter to the UI thread. sendToAdapter calls addToList to flatten mTerminals into
 * mItemList and installs a new GridListAdapter. It also needs mRecyclerView, which ButterKnife
 * binds in onCreateView.
 */
package co.belridex.belridex;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class IconPageFragment extends Fragment {
    //======VARIABLES==========================================================================================================
    private List<Item> mItemList = new ArrayList<>();
    /**
     * Terminals from the last parsed successful response; null until then, and addToList reads its
     * length, so the grid is only built after it is set.
     */
    private Terminal[] mTerminals;
    /**
     * Non-null once sendToAdapter has run, which also means mTerminals is set; onCreateView uses
     * that to rebuild the grid.
     */
    private GridListAdapter mAdapter;
    @BindView(R.id.gridRecycler) RecyclerView mRecyclerView;
    /**
     * Read from the PHONE_WIDTH extra; only logged and used in the span computation in
     * sendToAdapter.
     */
    private int mWidthPixels;
    private int mHeightPixels;
    /**
     * Column count given to both the layout manager and the adapter.
     */
    private static final int DEFAULT_SPAN_COUNT = 3;
    private static final String TAG = "ICON ACTIVITY";
    private String mAirportCode;


    //======METHODS============================================================================================================

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_airport_main, container, false);
        // Binds mRecyclerView into the new view; sendToAdapter touches it, so binding must come
        // first.
        ButterKnife.bind(this, view);
        // A retained instance whose grid was already filled fills its new view again.
        if (mAdapter != null) {
            mItemList.clear();
            sendToAdapter();
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it mTerminals, mItemList and mAdapter, across
        // configuration changes, so onCreate and the request run once per instance.
        setRetainInstance(true);
        Intent intent = getActivity().getIntent();
        // The intent must carry extras; a missing int extra reads as 0.
        mAirportCode = intent.getExtras().getString("AIRPORT_CODE");
        mWidthPixels = intent.getExtras().getInt("PHONE_WIDTH");
        mHeightPixels = intent.getExtras().getInt("PHONE_HEIGHT");

        try {
            // Anything thrown while building the request is printed and swallowed, and the grid
            // then stays empty.
            getRestaurants();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getRestaurants() throws Exception {
        // The base URL comes from the belridex.api system property, else the default; code "SFO"
        // gives base + "/api/v2/airport/SFO/".
        String belridexUrl = System.getProperty("belridex.api", "https://api.travelguide.example") + "/api/v2/airport/" + mAirportCode + "/";

        // Offline, only a toast is shown and no request is made.
        if (isNetworkAvailable()) {

            OkHttpClient client = new OkHttpClient();

            String user = "androidapp";
            String password = "API_PASSWORD_PLACEHOLDER";
            // Builds the header value "Basic " followed by the Base64 of "user:password".
            String credential = Credentials.basic(user, password);

            Request request = new Request.Builder()
                    .url(belridexUrl)
                    .header("Authorization", credential)
                    .build();

            Call call = client.newCall(request);
            // enqueue returns at once; both callbacks run on an OkHttp worker thread, not the UI
            // thread.
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, final IOException e) {
                    // Once the user has left, there is no activity and nothing to show.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                    // A failed call is only logged; the grid is left as it was.
                    Log.d(TAG, "CALL FAIL!!!!");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.d(TAG, "CALL RESPONDED!!!!");
                    Activity activity = getActivity();
                    if (activity == null) {
                        // the unread body still holds the connection
                        response.close();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                    // string() reads the whole body and closes it, and it can be read only once;
                    // it is read before the status check, so it is logged either way.
                    final String jsonData = response.body().string();

                    Log.e(TAG, jsonData);

                    // On a non-2xx status nothing is parsed and the grid is unchanged.
                    if (response.isSuccessful()) {

                        Log.d(TAG, "RESPONSE SUCCESSFUL");
                        try {
                            // On a JSONException, mTerminals keeps its earlier value and
                            // nothing is sent to the adapter.
                            mTerminals = getAllTerminals(jsonData);
                            Log.e(TAG, "# of Terminals: " + Integer.toString(mTerminals.length));
                            // Posted to the UI thread because sendToAdapter changes the
                            // RecyclerView.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendToAdapter();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }
            });
            //if no network connection is available to device
        } else {
            Toast.makeText(getActivity(), R.string.network_unavailable_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the grid from scratch on each call: fresh view pool, layout manager and adapter
     * over mItemList and mTerminals.
     */
    private void sendToAdapter() {
        Log.e(TAG, "send to adapter?");

        Log.e(TAG, Double.toString(mWidthPixels));

        //span count derived from the screen width (not used below)
        final int widthDivider = 300;
        // Integer division first: width 1080 gives 1080/300 = 3, minus 1 is 2, Math.round keeps 2,
        // plus 1 is 3.
        int spanCount = Math.round((mWidthPixels / widthDivider) - 1) + 1;

        // A new pool means no item views from an earlier adapter are reused.
        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mRecyclerView.setHasFixedSize(true);


        //adds terminals and vendors to items list
        addToList();

        // The same layout manager and span count are passed to the adapter below.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), DEFAULT_SPAN_COUNT);
        mRecyclerView.setLayoutManager(layoutManager);
        // Keeps up to 100 off-screen item views bound instead of recycling them.
        mRecyclerView.setItemViewCacheSize(100);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // set up the RecyclerView
        mAdapter =
                new GridListAdapter(mItemList, layoutManager,
                        DEFAULT_SPAN_COUNT, getActivity().getApplicationContext(), mTerminals);
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Two terminals with 2 and 1 vendors give [Header "Terminal 1", item 0, item 1, Header
     * "Terminal 2", item 0]: size 5, with headers numbered from 1 and item positions restarting at
     * 0 per terminal.
     */
    private void addToList() {
        Log.e(TAG, "itemlist SIZE: " + mItemList.size());
        for (int i = 0; i < mTerminals.length; i++) {
            Log.e(TAG, "adding terminal header" + i);
            //Adds terminal header item
            mItemList.add(new HeaderItem("Terminal " + Integer.toString(i + 1)));

            Log.e(TAG, "# of vendors in thsis terminal: " + mTerminals[i].getIconVendors().length);

            //adds individual terminal items
            for (int j = 0; j < mTerminals[i].getIconVendors().length; j++) {
                IconVendor[] iconVendors = mTerminals[i].getIconVendors();

                Log.e(TAG, "adding vendor item" + j);
                String url = iconVendors[j].getIconUrl();
                String name = iconVendors[j].getName();
                String id = iconVendors[j].getId();
                // j is the vendor's index within its own terminal, not in mItemList.
                mItemList.add(new GridItem(url, j, name, id));
            }
        }
        Log.e(TAG, "itemlist SIZE: " + mItemList.size());
    }

    /**
     * A missing "vendors" key or a non-object element throws JSONException, which aborts the whole
     * parse in getAllTerminals.
     */
    private Terminal parseOneTerminal(JSONObject oneTerminal) throws JSONException {
        JSONArray vendors = oneTerminal.getJSONArray("vendors");
        IconVendor[] iconVendors = new IconVendor[vendors.length()];
        for (int i = 0; i < vendors.length(); i++) {
            JSONObject oneVendor = vendors.getJSONObject(i);
            IconVendor thisVendor = parseIconVendor(oneVendor);
            iconVendors[i] = thisVendor;
        }
        Terminal returnTerminal = new Terminal(iconVendors);
        return returnTerminal;
    }


    /**
     * All four keys are required; a missing one throws JSONException, and getString turns
     * non-string values such as numbers into strings.
     */
    private IconVendor parseIconVendor(JSONObject jsonIconVendor) throws JSONException {
        String hours = jsonIconVendor.getString("hours");
        String iconUrl = jsonIconVendor.getString("icon_url");
        String id = jsonIconVendor.getString("id");
        String name = jsonIconVendor.getString("name");
        IconVendor thisIconVendor = new IconVendor(hours, iconUrl, id, name);
        return thisIconVendor;
    }

    /**
     * Expects {"terminals":[{"vendors":[{"hours","icon_url","id","name"}, ...]}, ...]}; an empty
     * "terminals" array yields a zero-length array and a grid with no rows.
     */
    private Terminal[] getAllTerminals(String receivedString) throws JSONException {
        JSONObject jsonObject = new JSONObject(receivedString);
        JSONArray jsonArray = jsonObject.getJSONArray("terminals");
        Terminal[] terminals = new Terminal[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject oneTerminal = jsonArray.getJSONObject(i);
            Terminal thisTerminal = parseOneTerminal(oneTerminal);
            terminals[i] = thisTerminal;
        }
        return terminals;
    }


    /**
     * True only when an active network exists and reports connected; needs the fragment to be
     * attached, since it uses getActivity().
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }

}

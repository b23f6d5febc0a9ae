/*
 * Fetches the airport list with Basic authentication, keeps only airports whose code is in a fixed
 * set, and shows them in a vertical RecyclerView that a search box filters. onCreate starts the
 * request. The OkHttp callback runs off the main thread, fills mAirportList, and posts
 * sendToAdapter to the UI thread. onQueryTextChange filters mAirportList once an adapter exists.
 * onPause and onResume keep the scroll state in a field, not in the saved instance state.
 */
package co.belridex.belridex;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.belridex.belridex.adapter.AirportAdapter;
import co.belridex.belridex.objects.Airport;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirportActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

  private static final String TAG = "AirportAct";
  private static final String KEY_RECYCLER_STATE = "KEY_RECYCLER_STATE";

  /**
   * Holds the layout manager state from onPause to onResume; it is null until the first onPause,
   * so the first onResume restores nothing.
   */
  private Bundle mBundleRecyclerViewState;

  @BindView(R.id.recyclerview) RecyclerView mRecyclerView;

  /**
   * Stays null until the first successful response reaches sendToAdapter; onQueryTextChange checks
   * for that.
   */
  AirportAdapter adapter;
  /**
   * Replaced, not appended to, on the network callback thread; read on the UI thread by
   * sendToAdapter and the filter.
   */
  ArrayList<Airport> mAirportList = new ArrayList<>();

  /**
   * Fifteen codes that getAllAirports keeps; the match uses equals, so a code from the response
   * must be upper case, as here, to pass.
   */
  private ArrayList<String> mAvailableAirports = new ArrayList<String>() {
    {
      add("SFO");
      add("LAX");
      add("ORD");
      add("ATL");
      add("MIA");
      add("LAS");
      add("DEN");
      add("LGA");
      add("YYZ");
      add("SEA");
      add("IAH");
      add("BOS");
      add("CLT");
      add("MSP");
      add("SAN");
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.recycler_airports);
    ButterKnife.bind(this);

    try {
      getAirports();
      Log.e(TAG, "WHATHWAA");
      Log.e(TAG, "FINALYYYY");
      Log.e(TAG, "airport act testtest");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_searchbar, menu);
    MenuItem menuItem = menu.findItem(R.id.airport_search);
    SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
    searchView.setOnQueryTextListener(this);
    return true;
  }

  private void getAirports() throws Exception {
    // The base URL comes from the belridex.api system property, falling back to the fixed host
    // when the property is not set.
    String belridexUrl = System.getProperty("belridex.api", "https://api.airguide.example") + "/api/v2/airport/";
    if (isNetworkAvailable()) {
      OkHttpClient client = new OkHttpClient();
      String credential = Credentials.basic("androidapp", "YOUR_API_PASSWORD");
      Request request = new Request.Builder().url(belridexUrl).header("Authorization", credential).build();
      Call call = client.newCall(request);
      // enqueue returns at once; OkHttp runs these callbacks on its own thread, which is why view
      // work is posted with runOnUiThread.
      call.enqueue(new Callback() {
        @Override public void onFailure(Call call, IOException e) {
          runOnUiThread(new Runnable() {
            @Override public void run() {
            }
          });

          Log.d(TAG, "CALL FAIL!!!!");
        }

        @Override public void onResponse(Call call, Response response) throws IOException {
          Log.d(TAG, "CALL RESPONDED!!!!");
          runOnUiThread(new Runnable() {
            @Override public void run() {
            }
          });

          try {
            // The body is read before the status check and can be read only once; a non-2xx status
            // leaves the old list and adapter as they were.
            String jsonData = response.body().string();
            Log.e(TAG, jsonData);
            if (response.isSuccessful()) {
              Log.d(TAG, "RESPONSE SUCCESSFUL");
              mAirportList = getAllAirports(jsonData);
              Log.e(TAG, Integer.toString(mAirportList.size()));
              runOnUiThread(new Runnable() {
                @Override public void run() {
                  sendToAdapter();
                }
              });
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      });
    } else {
      Toast.makeText(this, R.string.network_unavailable_message, Toast.LENGTH_LONG).show();
    }
  }

  private void sendToAdapter() {
    adapter = new AirportAdapter(getApplicationContext(), mAirportList);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setHasFixedSize(true);

    mRecyclerView.setItemViewCacheSize(30);
    mRecyclerView.setDrawingCacheEnabled(true);
    mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    mRecyclerView.setAdapter(adapter);
  }

  /**
   * Each of the three keys must be present or getString throws JSONException; the constructor
   * takes name, code, URL, not the order they are read.
   */
  private Airport parseOneAirport(JSONObject oneAirport) throws JSONException {
    String code = oneAirport.getString("airport_code");
    String imageURL = oneAirport.getString("airport_image_url");
    String name = oneAirport.getString("airport_name");

    Airport airport = new Airport(name, code, imageURL);
    return airport;
  }

  private ArrayList<Airport> getAllAirports(String jsonData) throws JSONException {
    ArrayList<Airport> airports = new ArrayList<>();
    JSONObject airportsJSON = new JSONObject(jsonData);
    JSONArray airportsArray = airportsJSON.getJSONArray("airports");
    // Example: entries with codes SFO, JFK and LAX give a list of SFO then LAX, in response order,
    // since JFK is not in mAvailableAirports.
    for (int i = 0; i < airportsArray.length(); i++) {
      JSONObject oneAirport = airportsArray.getJSONObject(i);
      Airport thisAirport = parseOneAirport(oneAirport);

      // keep only the supported airports
      if (mAvailableAirports.contains(thisAirport.getCode())) {
        airports.add(thisAirport);
      }
    }
    return airports;
  }

  public boolean isNetworkAvailable() {
    ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
    boolean isAvailable = false;
    if (networkInfo != null && networkInfo.isConnected()) {
      isAvailable = true;
    }
    return isAvailable;
  }

  @Override
  public void onBackPressed() {
    // Opens the home screen without calling super, so this activity is not finished and stays in
    // its task.
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory( Intent.CATEGORY_HOME );
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  @Override public boolean onQueryTextSubmit(String query) {
    return false;
  }

  @Override public boolean onQueryTextChange(String newText) {
    Log.e(TAG, "OnQueryTextChange TEST");
    // Case-insensitive substring match on name or code, always against the full mAirportList, so
    // deleting characters widens the result again; an empty query keeps every airport. Example:
    // "la" keeps LAX and LAS by code.
    final String s = newText.toLowerCase();

    final ArrayList<Airport> newList =  new ArrayList<>();

    for (Airport airport : mAirportList) {
      final String name = airport.getName().toLowerCase();
      final String code = airport.getCode().toLowerCase();
      if (name.contains(s) || code.contains(s)) {
        Log.e(TAG, "Adding " + name);
        newList.add(airport);
      }
    }
    // Before the first response the adapter is null and the query is ignored.
    if (adapter != null) {
      adapter.setFilter(newList);
    }
    return true;
  }

  @Override protected void onPause() {
    super.onPause();
    Log.e(TAG, "onPuase");
    // A fresh Bundle is made on each pause, so a pause before a layout manager is set leaves it
    // without the key.
    mBundleRecyclerViewState = new Bundle();
    if (mRecyclerView != null) {
      RecyclerView.LayoutManager rm = mRecyclerView.getLayoutManager();
      if (rm != null) {
        Parcelable listState = rm.onSaveInstanceState();
        mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, listState);
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();
    Log.e(TAG, "on RESUME");
    if (mBundleRecyclerViewState != null) {
      Parcelable listState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
      RecyclerView.LayoutManager rm = mRecyclerView.getLayoutManager();
      if (rm != null) {
        rm.onRestoreInstanceState(listState);
      }
    }
  }

}

/*
 * Shows a list of airports as image rows and opens MainActivity for the tapped airport. The
 * constructor and setFilter both build mImageUrls from mAirports in the same order. The image
 * array sets the row count, while a click reads the airport code from mAirports at the row's
 * position, so the two must stay equal in length and order. The screen size is read once per
 * adapter. It sizes each image and is also passed on as extras to MainActivity.
 */
package co.belridex.belridex.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.belridex.belridex.MainActivity;
import co.belridex.belridex.R;
import co.belridex.belridex.objects.Airport;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AirportAdapter extends RecyclerView.Adapter<AirportAdapter.AirportViewHolder> {

    private static final String TAG = "AirportAdapter";

    private Context mContext;
    private ArrayList<Airport> mAirports;
    private String[] mImageUrls;

    /**
     * The receiving activity must read these extras with the same key strings.
     */
    private static final String AIRPORT_CODE = "AIRPORT_CODE";
    private static final String PHONE_HEIGHT = "PHONE_HEIGHT";
    private static final String PHONE_WIDTH = "PHONE_WIDTH";

    Parcelable state;

    /**
     * Final fields, so they are read once when the adapter is created and not refreshed on
     * rotation.
     */
    private final int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
    private final int heightPixels = Resources.getSystem().getDisplayMetrics().heightPixels;


    public AirportAdapter(Context context, ArrayList<Airport> airports) {
        mContext = context;
        mAirports = airports;
        Log.e(TAG, Integer.toString(mAirports.size()));
        // An empty list gives a zero-length array and so no rows.
        mImageUrls = new String[mAirports.size()];
        for (int i = 0; i < mAirports.size(); i++) {
            mImageUrls[i] = mAirports.get(i).getImageUrl();
        }
    }

    @Override
    public AirportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.airport_list_item, parent, false);
        AirportViewHolder viewHolder = new AirportViewHolder(view);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AirportViewHolder holder, final int position) {
        Log.e(TAG, "Loading image with Picasso");
        Log.e(TAG, Integer.toString(position));
        // Each image is scaled to the full screen width and a quarter of the screen height; on a
        // 1080×1920 display every row is 1080×480.
        Picasso.with(mContext)
                .load(mImageUrls[position])
                .resize(widthPixels, heightPixels/4)
                .into(holder.mImageView);
    }

    @Override
    public int getItemCount() {
        return mImageUrls.length;
    }

    public void setFilter(ArrayList<Airport> newAirportList) {
        // Copies into a fresh list, so later adds or removes on the caller's list don't change the
        // adapter.
        mAirports = new ArrayList<>();
        mAirports.addAll(newAirportList);
        mImageUrls = new String[mAirports.size()];
        for (int i = 0; i < mAirports.size(); i++) {
            mImageUrls[i] = mAirports.get(i).getImageUrl();
        }
        // Redraws every row, since any position may now hold a different airport.
        notifyDataSetChanged();
    }



    public class AirportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView mImageView;

        public AirportViewHolder(View itemView) {
            super(itemView);

            mImageView = itemView.findViewById(R.id.airport_imageview);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // While the list is laid out again after a filter, the row has no position yet.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The code comes from mAirports, not mImageUrls, which relies on both having been
            // rebuilt together.
            String clickedAirportCode = mAirports.get(getAdapterPosition()).getCode();
            Log.e(TAG, clickedAirportCode);
            Intent mainActivityIntent = new Intent(mContext, MainActivity.class);
            mainActivityIntent.putExtra(AIRPORT_CODE, clickedAirportCode);
            mainActivityIntent.putExtra(PHONE_WIDTH, widthPixels);
            mainActivityIntent.putExtra(PHONE_HEIGHT, heightPixels);
            // Needed because mContext need not be an Activity, and starting an activity from a
            // non-activity context requires a new task.
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(mainActivityIntent);
        }
    }
}

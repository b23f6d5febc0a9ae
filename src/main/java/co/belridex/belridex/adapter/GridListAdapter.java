/*
 * Shows a terminal's vendors as a grid of icons under section headers and opens VendorActivity for
 * a tapped icon. Each entry's getItemType decides its handling. A value of 0 gives the header
 * layout, a full-row span and bindHeaderItem. Any other value gives the icon layout, a span of one
 * and bindGridItem, which casts the entry to GridItem. The span rule is installed into the
 * GridLayoutManager passed to the constructor, so that manager must be the one the RecyclerView
 * uses. A header fills a whole row only when spanCount equals the manager's column count.
 */
package co.belridex.belridex.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.belridex.belridex.R;
import co.belridex.belridex.RoundedCornersTransform;
import co.belridex.belridex.VendorActivity;
import co.belridex.belridex.model.GridItem;
import co.belridex.belridex.model.Item;
import co.belridex.belridex.objects.Terminal;

import com.squareup.picasso.Picasso;

import java.util.List;

public class GridListAdapter extends RecyclerView.Adapter<GridListAdapter.GridViewHolder> {

    private Context mContext;
    private List<Item> mItemList;

    /**
     * Only the width is used below, to size the square icons.
     */
    int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
    int heightPixels = Resources.getSystem().getDisplayMetrics().heightPixels;

    /**
     * The span a header takes; every icon takes 1.
     */
    private int mDefaultSpanCount;

    private static final String TAG = "GRIDLIST_ADAPTER";
    private static final String VENDOR_NAME = "VENDOR_NAME";
    private static final String VENDOR_ID = "VENDOR_ID";

    private Terminal[] mTerminals;

    public GridListAdapter(List<Item> itemlist, GridLayoutManager lm, int spanCount, Context context, Terminal[] terminals) {
        Log.e(TAG, "init GridList adapter");
        mItemList = itemlist;
        mContext = context;
        Log.e(TAG, "itemlist size: " + mItemList.size());
        mDefaultSpanCount = spanCount;
        // The lookup reads mItemList live. With a span count of 3, a header returns 3 and each
        // vendor 1, giving three icons per row under each header.
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // headers span the whole row
                return isHeaderType(i) ? mDefaultSpanCount : 1;
            }
        });
        this.mTerminals = terminals;
        Log.e(TAG, "finished ok");

    }

    // item type 0 is a header, 1 a grid item
    private boolean isHeaderType(int position) {
        // Reads the entry at that position, so an out-of-range position throws.
        return mItemList.get(position).getItemType() == 0;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        Log.e(TAG, "creating ViewHolder");
        View view;
        // inflate the layout

        if (viewType == 0) {
            // viewType comes from getItemViewType, so 0 means a header here.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_type_layout, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_singlegrid, parent, false);
        }
        return new GridViewHolder(view);
    }

    // ViewHolder class (inner class)
    public class GridViewHolder extends RecyclerView.ViewHolder {
        public ImageView mGridImage;

        public GridViewHolder(View itemView) {
            // itemView pertains to single row of the complete layout

            super(itemView);
            // Header rows don't use this field; bindHeaderItem finds its title view on each bind
            // instead.
            mGridImage = itemView.findViewById(R.id.grid_image);

        }
    }



    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Folds every non-zero type into 1, so only two layouts are ever inflated.
        return mItemList.get(position).getItemType() == 0 ? 0 : 1;
    }


    @Override
    public void onBindViewHolder(GridViewHolder holder, final int position) {
        // called for every row or item in a list
        // set layout's view property from here
        Log.e(TAG, "ONBIND");

        if (isHeaderType(position)) {
            Log.e(TAG, "headertype");
            bindHeaderItem(holder, position);
        } else {
            Log.e(TAG, "gridtype");
            bindGridItem(holder, position);
        }
    }



    private void bindHeaderItem(GridViewHolder holder, int position) {
        Log.e(TAG, "check1");
        // Looked up on every bind rather than cached in the holder.
        TextView title = holder.itemView.findViewById(R.id.headerTitle);
        Log.e(TAG, "check2");
        title.setText(mItemList.get(position).getItemTitle());
    }

    private void bindGridItem(GridViewHolder holder, final int position) {
        View view = holder.itemView;
        // The cast holds because only non-header positions reach here. An Item of another class
        // with a non-zero type would throw ClassCastException.
        final GridItem item = (GridItem) mItemList.get(position);
        String icon_url = item.getUrl();

        Log.e(TAG, "about to load grid image " + icon_url);

        // Icons are square at a quarter of the screen width, for example 270×270 pixels on a
        // 1080-pixel-wide screen, with corners rounded by RoundedCornersTransform.
        Picasso.with(mContext)
                .load(icon_url)
                .transform(new RoundedCornersTransform())
                .resize(widthPixels/4, widthPixels/4)
                .into(holder.mGridImage);

        // A new listener is set on each bind, replacing the one for whatever item this recycled
        // view showed before. It uses the captured item rather than looking it up by position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String vendorName = item.getName();
                String vendorId = item.getId();
                Log.e(TAG, "this is the name: " + vendorName + " and iD -> " + vendorId);
                Bundle b = new Bundle();
                b.putString(VENDOR_NAME, vendorName);
                b.putString(VENDOR_ID, vendorId);
                Intent i = new Intent(mContext, VendorActivity.class);
                i.putExtras(b);
                // setFlags replaces any existing flags; NEW_TASK lets the start work from a
                // non-activity context.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        });

    }
}

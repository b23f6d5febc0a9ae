/*
 * Holds one vendor cell of the grid: the icon URL, plus the name and id that are sent on when the
 * cell is tapped. Its type is always 1, which GridListAdapter treats as an icon rather than a
 * header.
 */
package co.belridex.belridex.model;

public class GridItem extends Item {


    private String mUrl, mName, mId;
    private int mPosition;

    public GridItem(String url, int position, String name, String id) {
        super(url);
        mUrl = url;
        mPosition = position;
        mName = name;
        mId = id;
    }


    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}

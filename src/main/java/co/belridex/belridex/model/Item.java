package co.belridex.belridex.model;

/**
 * One entry of the vendor grid: a header or an icon cell, told apart by getItemType().
 */
public abstract class Item {

    private String mItemTitle;

    public Item(String title) {
        mItemTitle = title;
    }

    public String getItemTitle() {
        return mItemTitle;
    }

    public abstract int getItemType();
}

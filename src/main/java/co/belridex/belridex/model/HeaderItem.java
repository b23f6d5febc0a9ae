/*
 * A section title entry whose type 0 makes it a full-width header.
 */
package co.belridex.belridex.model;

public class HeaderItem extends Item {


    public HeaderItem(String title) {
        super(title);
    }

    @Override
    public int getItemType() {
        return 0;
    }
}

/*
 * Wraps one terminal's vendors in an array that is shared with the caller, not copied.
 */
package co.belridex.belridex.objects;

public class Terminal {
    IconVendor[] mIconVendors;

    public Terminal(IconVendor[] iconVendors) {
        mIconVendors = iconVendors;
    }

    public IconVendor[] getIconVendors() {
        return mIconVendors;
    }

    public void setIconVendors(IconVendor[] iconVendors) {
        mIconVendors = iconVendors;
    }

    public IconVendor getIconVendor(int position) {
        // An out-of-range position throws ArrayIndexOutOfBoundsException, and a null array throws
        // NullPointerException.
        return mIconVendors[position];
    }
}

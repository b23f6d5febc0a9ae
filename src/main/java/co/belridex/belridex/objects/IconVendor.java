/*
 * Holds the short form of a vendor that an icon needs: hours, icon URL, id and name. Fields are
 * set in the constructor and can be changed through setters; nothing is validated.
 */
package co.belridex.belridex.objects;

public class IconVendor {
    private String mHours, mIconUrl, mId, mName;

    /**
     * Hours come first and name last. All four are Strings, so the compiler can't catch swapped
     * arguments.
     */
    public IconVendor(String hours, String iconUrl, String id, String name) {
        mHours = hours;
        mIconUrl = iconUrl;
        mId = id;
        mName = name;
    }

    public String getHours() {
        return mHours;
    }

    public void setHours(String hours) {
        mHours = hours;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}

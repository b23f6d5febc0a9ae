/*
 * Holds the full details of one vendor: its name and id, its airport's name and code, terminal,
 * description, location text, image and icon URLs, hours and coordinates. It is a plain mutable
 * holder, with a getter and setter for each field and nothing checked or derived.
 */
package co.belridex.belridex.objects;

public class DetailedVendor {
    /**
     * All strings are stored exactly as given; null and empty values are both accepted.
     */
    private String mName, mId, mAirportName, mAirportCode, mTerminal,
            mDescription, mLocationDesc, mImageUrl, mIconUrl, mHours;
    /**
     * Boxed Doubles, so either coordinate can be null, and unboxing a null one into a double
     * throws NullPointerException.
     */
    private Double mLong, mLat;

    /**
     * Longitude comes before latitude here. Both are Double, so swapping the arguments compiles
     * and silently swaps the coordinates.
     */
    public DetailedVendor(String name, String id, String airportName, String airportCode,
                          String terminal, String description, String locationDescription,
                          String imageUrl, String iconUrl, Double aLong, Double lat, String hours) {
        mName = name;
        mId = id;
        mAirportName = airportName;
        mAirportCode = airportCode;
        mTerminal = terminal;
        mDescription = description;
        mLocationDesc = locationDescription;
        mImageUrl = imageUrl;
        mIconUrl = iconUrl;
        // The constructor's aLong argument is the value getLong returns.
        mLong = aLong;
        mLat = lat;
        mHours = hours;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getAirportName() {
        return mAirportName;
    }

    public void setAirportName(String airportName) {
        mAirportName = airportName;
    }

    public String getAirportCode() {
        return mAirportCode;
    }

    public void setAirportCode(String airportCode) {
        mAirportCode = airportCode;
    }

    public String getTerminal() {
        return mTerminal;
    }

    public void setTerminal(String terminal) {
        mTerminal = terminal;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getLocationDesc() {
        return mLocationDesc;
    }

    public void setLocationDesc(String locationDesc) {
        mLocationDesc = locationDesc;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    /**
     * Returns the stored boxed value, which may be null.
     */
    public Double getLong() {
        return mLong;
    }

    public void setLong(Double aLong) {
        mLong = aLong;
    }

    public Double getLat() {
        return mLat;
    }

    public void setLat(Double lat) {
        mLat = lat;
    }

    public String getHours() {
        return mHours;
    }

    public void setHours(String hours) {
        mHours = hours;
    }
}

package co.belridex.belridex.objects;

/**
 * One airport of the server's list: its name, its code and the URL of its image.
 */
public class Airport {
    private String mName, mCode, mImageUrl;

    public Airport(String name, String code, String imageUrl) {
        mName = name;
        mCode = code;
        mImageUrl = imageUrl;
    }

    public String getName() {
        return mName;
    }

    public String getCode() {
        return mCode;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}

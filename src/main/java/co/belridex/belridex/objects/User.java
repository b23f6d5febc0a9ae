/*
 * Holds a signed-in user's names, email and auth token in public fields that any code can read or
 * change.
 */
package co.belridex.belridex.objects;

public class User {

    public String mUserName;
    public String mGivenName;
    public String mFamilyName;
    public String mEmail;
    public String mToken;


    public User(String username, String firstName, String lastName, String email,
                    String user_auth_token) {
        this.mUserName = username;
        // firstName is stored as the given name and lastName as the family name.
        this.mGivenName = firstName;
        this.mFamilyName = lastName;
        this.mEmail = email;
        this.mToken = user_auth_token;
    }
}

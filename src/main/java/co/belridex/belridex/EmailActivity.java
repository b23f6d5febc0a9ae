/*
 * Collects email, password and first and last name, and once all four are filled in posts them as
 * a form to the API's user endpoint with the app's basic credentials. The request runs on an
 * OkHttp worker thread. On a successful reply, its callback parses the JSON into a User and stores
 * the name and email in the shared preference file. Then, back on the UI thread, it opens
 * AirportActivity and finishes this screen. ProfileFragment later reads the same file and keys.
 */
package co.belridex.belridex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import co.belridex.belridex.objects.User;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in, or registers, by email. The fields are bound by EmailActivity_ViewBinding.
 */
public class EmailActivity extends AppCompatActivity {

    /**
     * Preference file name; LoginActivity and ProfileFragment open the same name, so all three
     * share one store.
     */
    private static final String PREFS_FILE = "co.belridex.belridex";
    private static final String TAG = "EMAIL_ACTIVITY";

    /**
     * These views are set when ButterKnife.bind runs in onCreate, so nothing may read them before
     * that call.
     */
    EditText mEmailField;
    EditText mPasswordField;
    EditText mFirstNameField;
    EditText mLastNameField;
    Button mLoginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        ButterKnife.bind(this);

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // every field is flagged, not only the first empty one
                boolean complete = true;
                // Whitespace-only input counts as empty because of trim; the password is checked
                // trimmed but sent exactly as typed.
                for (EditText field : new EditText[]{mEmailField, mPasswordField, mFirstNameField, mLastNameField}) {
                    if (field.getText().toString().trim().isEmpty()) {
                        field.setError(getString(R.string.field_required));
                        complete = false;
                    }
                }
                // signIn runs only when no field was flagged, so one click sends at most one
                // request.
                if (complete) {
                    signIn();
                }
            }
        });
    }

    private void signIn() {
        // The base URL comes from the "belridex.api" system property when it is set, otherwise
        // from the built-in host; the path always ends in a slash.
        String belridexUrl = System.getProperty("belridex.api", "https://api.airguide.example") + "/api/v2/user/";
        // getActiveNetworkInfo returns null when no network is active, which the null check covers
        // before isConnected is asked.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            OkHttpClient client = new OkHttpClient();
            // These basic credentials identify the app and go in the Authorization header; the
            // user's own password travels in the form body.
            String credential = Credentials.basic("androidapp", "YOUR_API_PASSWORD");
            RequestBody body = new FormBody.Builder()
                    .add("email", mEmailField.getText().toString().trim())
                    .add("password", mPasswordField.getText().toString())
                    .add("first_name", mFirstNameField.getText().toString().trim())
                    .add("last_name", mLastNameField.getText().toString().trim())
                    .build();
            Request request = new Request.Builder().url(belridexUrl).header("Authorization", credential).post(body).build();
            Call call = client.newCall(request);
            // enqueue returns at once and both callbacks run on an OkHttp worker thread, so toasts
            // and activity starts must go through runOnUiThread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure is only logged; the form stays as it is and the button can
                    // be pressed again.
                    Log.d(TAG, "CALL FAIL!!!!");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() consumes the body and can be read only once, so the text is kept
                    // for both logging and parsing.
                    String jsonData = response.body().string();
                    Log.e(TAG, jsonData);
                    // A refused password stores nothing and stays on this screen.
                    if (!response.isSuccessful()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(EmailActivity.this, R.string.login_failed_message, Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    }
                    // parseUser runs before saveUser, so a reply missing any of the five keys
                    // throws before anything is stored, and the screen stays open.
                    try {
                        saveUser(parseUser(jsonData));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(EmailActivity.this, AirportActivity.class));
                                // Finishing after the start removes the form from the back stack,
                                // so back from the airport list does not return here.
                                finish();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(this, R.string.network_unavailable_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * getString throws for any absent key, so all five must be present even though saveUser keeps
     * neither the username nor the token.
     */
    private User parseUser(String jsonData) throws JSONException {
        JSONObject userJSON = new JSONObject(jsonData);
        return new User(userJSON.getString("username"), userJSON.getString("first_name"),
                userJSON.getString("last_name"), userJSON.getString("email"),
                userJSON.getString("user_auth_token"));
    }

    /**
     * Writes only the "USER" flag, the given and family name and the email. apply writes to disk
     * in the background, but reads in this process see the new values at once.
     */
    private void saveUser(User user) {
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_FILE, MODE_PRIVATE).edit();
        editor.putBoolean("USER", true);
        editor.putString("FIRST_NAME", user.mGivenName);
        editor.putString("LAST_NAME", user.mFamilyName);
        editor.putString("EMAIL", user.mEmail);
        editor.apply();
    }
}

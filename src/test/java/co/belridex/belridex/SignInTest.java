/*
 * Robolectric tests of sign-in: LoginActivity's location permission request and its button to the
 * email form, then EmailActivity's form sent to the API server that setUp starts. Each test builds
 * its activities fresh. Each test reads the app's preferences file directly to see what a step
 * recorded. Where a step waits on the network, TestServer.waitFor runs the main looper until the
 * expected intent or toast shows up.
 */
package co.belridex.belridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The preferences file that the activities write PERMISSION, USER and the user's names and
     * email to; the tests check results here instead of asking the activities.
     */
    private SharedPreferences mPreferences;

    @Before
    public void setUp() throws Exception {
        // Runs before any activity is built, so that a request made during setup already goes to
        // the test server.
        TestServer.start();
        mPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("co.belridex.belridex", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new EmailActivity, fills the four fields and clicks login, then returns at once;
     * any server answer comes later on the main looper, so callers wait for it themselves.
     */
    private EmailActivity submit(String email, String password, String firstName, String lastName) {
        EmailActivity activity = Robolectric.buildActivity(EmailActivity.class).setup().get();
        activity.mEmailField.setText(email);
        activity.mPasswordField.setText(password);
        activity.mFirstNameField.setText(firstName);
        activity.mLastNameField.setText(lastName);
        activity.mLoginButton.performClick();
        return activity;
    }

    @Test
    public void loginRecordsPermissionAndOpensEmailForm() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Robolectric records the request instead of showing a dialog, so the test answers it by
        // calling onRequestPermissionsResult with the request's own code.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(mPreferences.getBoolean("PERMISSION", false));

        activity.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(EmailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void validInputSignsInAndWrongPasswordIsRefused() throws Exception {
        final EmailActivity activity = submit("ada@example.com", "secret", "Ada", "Lovelace");
        // peek leaves the intent queued, so that the next line can still take it with
        // getNextStartedActivity.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AirportActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(mPreferences.getBoolean("USER", false));
        assertEquals("Ada", mPreferences.getString("FIRST_NAME", null));
        assertEquals("Lovelace", mPreferences.getString("LAST_NAME", null));
        assertEquals("ada@example.com", mPreferences.getString("EMAIL", null));

        // The server keeps this email and its password "secret" from the first submit, so the
        // second one with "guess" gets a wrong-password refusal; clearing the preferences first
        // means that USER can only reappear if the refused attempt wrote it.
        mPreferences.edit().clear().commit();
        final EmailActivity refused = submit("ada@example.com", "guess", "Ada", "Lovelace");
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(refused.getString(R.string.login_failed_message), ShadowToast.getTextOfLatestToast());
        assertFalse(mPreferences.contains("USER"));
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsFlaggedAndNothingSent() throws Exception {
        EmailActivity activity = submit("grace@example.com", "secret", "Grace", "");
        assertNotNull(activity.mLastNameField.getError());
        assertNull(activity.mFirstNameField.getError());
        // The sleep and idle let any request that was sent anyway answer, which would show up
        // below as a started activity, a USER entry or a toast.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(mPreferences.contains("USER"));
        assertNull(ShadowToast.getLatestToast());
    }
}

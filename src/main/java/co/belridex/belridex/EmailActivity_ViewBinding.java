/*
 * Binds five views of EmailActivity's layout into its fields on construction and clears them on
 * unbind.
 */
package co.belridex.belridex;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EmailActivity_ViewBinding<T extends EmailActivity> implements Unbinder {
  protected T target;

  @UiThread public EmailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or of another type, naming the field in the
    // message; the target's layout must already be set.
    target.mEmailField = Utils.findRequiredViewAsType(source, R.id.emailField, "field 'mEmailField'", EditText.class);
    target.mPasswordField = Utils.findRequiredViewAsType(source, R.id.passwordField, "field 'mPasswordField'", EditText.class);
    target.mFirstNameField = Utils.findRequiredViewAsType(source, R.id.firstnameField, "field 'mFirstNameField'", EditText.class);
    target.mLastNameField = Utils.findRequiredViewAsType(source, R.id.lastnameField, "field 'mLastNameField'", EditText.class);
    target.mLoginButton = Utils.findRequiredViewAsType(source, R.id.emailLoginButton, "field 'mLoginButton'", Button.class);
  }

  @CallSuper @Override public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEmailField = null;
    target.mPasswordField = null;
    target.mFirstNameField = null;
    target.mLastNameField = null;
    target.mLoginButton = null;

    this.target = null;
  }
}

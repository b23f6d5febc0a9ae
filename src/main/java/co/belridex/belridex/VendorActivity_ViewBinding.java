/*
 * Wires seven views of the vendor screen into fields of a VendorActivity, and later clears them.
 * The constructor finds each view by id inside the source view, casts it to the field's type and
 * stores it on the target. unbind nulls all seven fields and then drops the target, so a second
 * call to unbind throws IllegalStateException.
 */
package co.belridex.belridex;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VendorActivity_ViewBinding<T extends VendorActivity> implements Unbinder {
  protected T target;

  @UiThread
  public VendorActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception that names the field if source lacks the id or the view is
    // not of the requested class, so a layout change shows up as soon as the screen is bound.
    target.mVendorView = Utils.findRequiredViewAsType(source, R.id.vendor_image, "field 'mVendorView'", ImageView.class);
    target.mDistanceView = Utils.findRequiredViewAsType(source, R.id.distance, "field 'mDistanceView'", TextView.class);
    target.mVendorNameView = Utils.findRequiredViewAsType(source, R.id.vendor_name, "field 'mVendorNameView'", TextView.class);
    target.mVendorDescriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'mVendorDescriptionView'", TextView.class);
    target.mLocationTextView = Utils.findRequiredViewAsType(source, R.id.location, "field 'mLocationTextView'", TextView.class);
    target.mHoursTextView = Utils.findRequiredViewAsType(source, R.id.hours, "field 'mHoursTextView'", TextView.class);
    target.mViewOnMapButton = Utils.findRequiredViewAsType(source, R.id.directions_button, "field 'mViewOnMapButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target field doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVendorView = null;
    target.mDistanceView = null;
    target.mVendorNameView = null;
    target.mVendorDescriptionView = null;
    target.mLocationTextView = null;
    target.mHoursTextView = null;
    target.mViewOnMapButton = null;

    // Cleared last, so the guard above catches any later call.
    this.target = null;
  }
}

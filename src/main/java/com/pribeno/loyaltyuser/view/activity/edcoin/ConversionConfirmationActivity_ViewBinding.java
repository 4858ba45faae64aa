/*
 * Connects ConversionConfirmationActivity's five annotated fields to their views: the one-argument
 * constructor searches the activity's decor view, and the two-argument one searches any given
 * view. A missing id or a view of the wrong type makes Utils.findRequiredViewAsType throw, naming
 * the field. unbind sets the same fields back to null and can be called only once.
 */
package com.pribeno.loyaltyuser.view.activity.edcoin;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class ConversionConfirmationActivity_ViewBinding implements Unbinder {
  private ConversionConfirmationActivity target;

  public ConversionConfirmationActivity_ViewBinding(ConversionConfirmationActivity target) {
    // Passing the decor view searches the whole window content for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public ConversionConfirmationActivity_ViewBinding(ConversionConfirmationActivity target,
      View source) {
    this.target = target;

    target.textview_edc_value = Utils.findRequiredViewAsType(source, R.id.activity_conversion_confirmation_textview_edc_value, "field 'textview_edc_value'", TextView.class);
    target.textview_edp_value = Utils.findRequiredViewAsType(source, R.id.activity_conversion_confirmation_textview_edp_value, "field 'textview_edp_value'", TextView.class);
    target.textview_timer_value = Utils.findRequiredViewAsType(source, R.id.activity_conversion_confirmation_textview_timer_value, "field 'textview_timer_value'", TextView.class);
    target.button_confirm = Utils.findRequiredViewAsType(source, R.id.activity_conversion_confirmation_button_confirm, "field 'button_confirm'", Button.class);
    target.button_cancel = Utils.findRequiredViewAsType(source, R.id.activity_conversion_confirmation_button_cancel, "field 'button_cancel'", Button.class);
  }

  @Override
  public void unbind() {
    ConversionConfirmationActivity target = this.target;
    // A second unbind finds target already cleared and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textview_edc_value = null;
    target.textview_edp_value = null;
    target.textview_timer_value = null;
    target.button_confirm = null;
    target.button_cancel = null;
  }
}

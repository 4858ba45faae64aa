/*
 * Connects the six views of ConversionSuccessActivity, five TextViews and the wallet button, to
 * its @BindView fields by resource id. It fails if any of them is missing from the layout. unbind
 * later nulls every field, so the activity holds no view references after it is torn down. Each
 * binding instance can be unbound once.
 */
package com.pribeno.loyaltyuser.view.activity.edcoin;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class ConversionSuccessActivity_ViewBinding implements Unbinder {
  private ConversionSuccessActivity target;

  /**
   * This one-argument form searches the window's decor view, so the layout must already be set.
   */
  public ConversionSuccessActivity_ViewBinding(ConversionSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup raises an error naming the field if its id is absent or the view has a different
   * type.
   */
  public ConversionSuccessActivity_ViewBinding(ConversionSuccessActivity target, View source) {
    this.target = target;

    target.textview_edc_value = Utils.findRequiredViewAsType(source, R.id.activity_conversion_success_textview_edc_value, "field 'textview_edc_value'", TextView.class);
    target.textview_edp_value = Utils.findRequiredViewAsType(source, R.id.activity_conversion_success_textview_edp_value, "field 'textview_edp_value'", TextView.class);
    target.textview_ref_no_value = Utils.findRequiredViewAsType(source, R.id.activity_conversion_success_textview_ref_no_value, "field 'textview_ref_no_value'", TextView.class);
    target.textview_date_value = Utils.findRequiredViewAsType(source, R.id.activity_conversion_success_textview_date_value, "field 'textview_date_value'", TextView.class);
    target.textview_time_value = Utils.findRequiredViewAsType(source, R.id.activity_conversion_success_textview_time_value, "field 'textview_time_value'", TextView.class);
    target.button_view_wallet = Utils.findRequiredViewAsType(source, R.id.activity_conversion_success_button_view_wallet, "field 'button_view_wallet'", Button.class);
  }

  @Override
  public void unbind() {
    ConversionSuccessActivity target = this.target;
    // target is cleared first, so a repeated unbind throws instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textview_edc_value = null;
    target.textview_edp_value = null;
    target.textview_ref_no_value = null;
    target.textview_date_value = null;
    target.textview_time_value = null;
    target.button_view_wallet = null;
  }
}

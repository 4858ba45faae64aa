/*
 * Connects EDCoinActivity's view fields to the views in its layout and releases them again. Each
 * field is looked up by resource id inside a source view, and the lookup fails with an error
 * naming the field if the view is absent or has the wrong type. unbind then nulls every field and
 * may be called only once.
 */
package com.pribeno.loyaltyuser.view.activity.edcoin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class EDCoinActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private EDCoinActivity target;

  /**
   * Binds against the window's decor view, so setContentView must already have run, as it does in
   * onCreate before ButterKnife.bind.
   */
  public EDCoinActivity_ViewBinding(EDCoinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EDCoinActivity_ViewBinding(EDCoinActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws instead of returning null, so every field is non-null once
    // construction finishes. The quoted text names the field in that error.
    target.layout_bind = Utils.findRequiredViewAsType(source, R.id.activity_edcoin_layout_bind, "field 'layout_bind'", LinearLayout.class);
    target.layout_wallet = Utils.findRequiredViewAsType(source, R.id.activity_edcoin_layout_wallet, "field 'layout_wallet'", LinearLayout.class);
    target.editText_bind = Utils.findRequiredViewAsType(source, R.id.activity_edcoin_editText_bind, "field 'editText_bind'", EditText.class);
    target.button_bind = Utils.findRequiredViewAsType(source, R.id.activity_edcoin_button_ok, "field 'button_bind'", Button.class);
    target.textView_info = Utils.findRequiredViewAsType(source, R.id.activity_edcoin_textVIew_info, "field 'textView_info'", TextView.class);
    target.textView_edc_balance = Utils.findRequiredViewAsType(source, R.id.activity_edcoin_textview_edc_balance, "field 'textView_edc_balance'", TextView.class);
    target.textView_lockup_balance = Utils.findRequiredViewAsType(source, R.id.activity_edcoin_textview_lockup_balance, "field 'textView_lockup_balance'", TextView.class);
    target.textView_referral_bonus = Utils.findRequiredViewAsType(source, R.id.activity_edcoin_textview_referral_bonus, "field 'textView_referral_bonus'", TextView.class);
    target.textview_available = Utils.findRequiredViewAsType(source, R.id.activity_edcoin_textview_available, "field 'textview_available'", TextView.class);
    target.textView_auto_converted_ep_country_code = Utils.findRequiredViewAsType(source, R.id.activity_edcoin_textView_auto_converted_ep_country_code, "field 'textView_auto_converted_ep_country_code'", TextView.class);
    target.textview_auto_converted_ep = Utils.findRequiredViewAsType(source, R.id.activity_edcoin_textview_auto_converted_ep, "field 'textview_auto_converted_ep'", TextView.class);
    target.button_convert = Utils.findRequiredViewAsType(source, R.id.activity_edcoin_button_convert, "field 'button_convert'", Button.class);
    target.button_transfer = Utils.findRequiredViewAsType(source, R.id.activity_edcoin_button_transfer, "field 'button_transfer'", Button.class);
    target.button_conversion_log = Utils.findRequiredViewAsType(source, R.id.activity_edcoin_button_conversion_log, "field 'button_conversion_log'", Button.class);
    target.button_transfer_log = Utils.findRequiredViewAsType(source, R.id.activity_edcoin_button_transfer_log, "field 'button_transfer_log'", Button.class);
    target.layout_conversion_history = Utils.findRequiredViewAsType(source, R.id.activity_edcoin_layout_conversion_history, "field 'layout_conversion_history'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copying to a local and clearing this.target first makes any repeat call throw
    // IllegalStateException.
    EDCoinActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be released after unbinding; any field read
    // afterwards yields null.
    target.layout_bind = null;
    target.layout_wallet = null;
    target.editText_bind = null;
    target.button_bind = null;
    target.textView_info = null;
    target.textView_edc_balance = null;
    target.textView_lockup_balance = null;
    target.textView_referral_bonus = null;
    target.textview_available = null;
    target.textView_auto_converted_ep_country_code = null;
    target.textview_auto_converted_ep = null;
    target.button_convert = null;
    target.button_transfer = null;
    target.button_conversion_log = null;
    target.button_transfer_log = null;
    target.layout_conversion_history = null;
  }
}

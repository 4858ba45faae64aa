/*
 * Connects the transfer-success screen's annotated fields to the views in its layout by id, and
 * releases them again. The one-argument constructor searches the whole window through the decor
 * view. unbind can run only once and nulls every field that was set.
 */
package com.pribeno.loyaltyuser.view.activity.transfer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

/**
 * Keeps the activity until unbind. After that the null target rejects any further unbind call.
 */
public class TransferSuccessActivity_ViewBinding implements Unbinder {
  private TransferSuccessActivity target;

  public TransferSuccessActivity_ViewBinding(TransferSuccessActivity target) {
    // Use this constructor only after setContentView; otherwise the required lookups below find no
    // views and throw.
    this(target, target.getWindow().getDecorView());
  }

  public TransferSuccessActivity_ViewBinding(TransferSuccessActivity target, View source) {
    this.target = target;

    // Each lookup is required. A missing id or a view of the wrong class throws, with the quoted
    // field name in the message.
    target.textView_app = Utils.findRequiredViewAsType(source, R.id.activity_transfer_success_textView_app, "field 'textView_app'", TextView.class);
    target.textView_name = Utils.findRequiredViewAsType(source, R.id.activity_transfer_success_textView_name, "field 'textView_name'", TextView.class);
    target.textView_edp_amount_label_from = Utils.findRequiredViewAsType(source, R.id.activity_transfer_success_textView_edp_amount_label_from, "field 'textView_edp_amount_label_from'", TextView.class);
    target.textView_edp_amount_from = Utils.findRequiredViewAsType(source, R.id.activity_transfer_success_textView_edp_amount_from, "field 'textView_edp_amount_from'", TextView.class);
    // The row container is bound apart from its label and value, so initGUI can hide the whole
    // received-amount row at once.
    target.linearLayout_edp_amount_to = Utils.findRequiredViewAsType(source, R.id.activity_transfer_success_linearLayout_edp_amount_to, "field 'linearLayout_edp_amount_to'", LinearLayout.class);
    target.textView_edp_amount_label_to = Utils.findRequiredViewAsType(source, R.id.activity_transfer_success_textView_edp_amount_label_to, "field 'textView_edp_amount_label_to'", TextView.class);
    target.textView_edp_amount_to = Utils.findRequiredViewAsType(source, R.id.activity_transfer_success_textView_edp_amount_to, "field 'textView_edp_amount_to'", TextView.class);
    target.textView_date_time = Utils.findRequiredViewAsType(source, R.id.activity_transfer_success_textView_date_time, "field 'textView_date_time'", TextView.class);
    target.textView_ref_num = Utils.findRequiredViewAsType(source, R.id.activity_transfer_success_textView_ref_num, "field 'textView_ref_num'", TextView.class);
    // The layout id ending in button_1 fills the button_view_wallet field, so the two names differ
    // on purpose and must be changed together.
    target.button_view_wallet = Utils.findRequiredViewAsType(source, R.id.activity_transfer_success_button_1, "field 'button_view_wallet'", Button.class);
  }

  @Override
  public void unbind() {
    TransferSuccessActivity target = this.target;
    // A repeated unbind throws here rather than nulling fields a second time.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // These fields read as null after unbind, so any view access that runs later must not assume
    // they are set.
    target.textView_app = null;
    target.textView_name = null;
    target.textView_edp_amount_label_from = null;
    target.textView_edp_amount_from = null;
    target.linearLayout_edp_amount_to = null;
    target.textView_edp_amount_label_to = null;
    target.textView_edp_amount_to = null;
    target.textView_date_time = null;
    target.textView_ref_num = null;
    target.button_view_wallet = null;
  }
}

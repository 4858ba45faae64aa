/*
 * Wires TransferConfirmationActivity's ten bound fields to views in its layout and clears them
 * again. Construction has to happen after the layout is set, since each lookup requires its view
 * to exist. unbind may run only once; afterwards the activity's view fields are null.
 */
package com.pribeno.loyaltyuser.view.activity.transfer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class TransferConfirmationActivity_ViewBinding implements Unbinder {
  private TransferConfirmationActivity target;

  public TransferConfirmationActivity_ViewBinding(TransferConfirmationActivity target) {
    // The decor view is the window's root, so IDs anywhere in the activity layout are found.
    this(target, target.getWindow().getDecorView());
  }

  public TransferConfirmationActivity_ViewBinding(TransferConfirmationActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when an ID is missing or its
    // view has another type. A layout change that breaks a binding therefore shows up at bind time
    // rather than later as a null view.
    target.textView_app = Utils.findRequiredViewAsType(source, R.id.activity_transfer_confirmation_textView_app, "field 'textView_app'", TextView.class);
    target.textView_name = Utils.findRequiredViewAsType(source, R.id.activity_transfer_confirmation_textView_name, "field 'textView_name'", TextView.class);
    target.textView_edp_amount_label_from = Utils.findRequiredViewAsType(source, R.id.activity_transfer_confirmation_textView_edp_amount_label_from, "field 'textView_edp_amount_label_from'", TextView.class);
    target.textView_edp_amount_from = Utils.findRequiredViewAsType(source, R.id.activity_transfer_confirmation_textView_edp_amount_from, "field 'textView_edp_amount_from'", TextView.class);
    target.linearLayout_edp_amount_to = Utils.findRequiredViewAsType(source, R.id.activity_transfer_confirmation_linearLayout_edp_amount_to, "field 'linearLayout_edp_amount_to'", LinearLayout.class);
    target.textView_edp_amount_label_to = Utils.findRequiredViewAsType(source, R.id.activity_transfer_confirmation_textView_edp_amount_label_to, "field 'textView_edp_amount_label_to'", TextView.class);
    target.textView_edp_amount_to = Utils.findRequiredViewAsType(source, R.id.activity_transfer_confirmation_textView_edp_amount_to, "field 'textView_edp_amount_to'", TextView.class);
    target.textView_timer = Utils.findRequiredViewAsType(source, R.id.activity_transfer_confirmation_textView_timer, "field 'textView_timer'", TextView.class);
    target.button_confirm = Utils.findRequiredViewAsType(source, R.id.activity_transfer_confirmation_button_1, "field 'button_confirm'", Button.class);
    target.button_cancel = Utils.findRequiredViewAsType(source, R.id.activity_transfer_confirmation_button_2, "field 'button_cancel'", Button.class);
  }

  @Override
  public void unbind() {
    // Copying and nulling target first makes a second unbind throw instead of clearing the fields
    // twice.
    TransferConfirmationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.textView_app = null;
    target.textView_name = null;
    target.textView_edp_amount_label_from = null;
    target.textView_edp_amount_from = null;
    target.linearLayout_edp_amount_to = null;
    target.textView_edp_amount_label_to = null;
    target.textView_edp_amount_to = null;
    target.textView_timer = null;
    target.button_confirm = null;
    target.button_cancel = null;
  }
}

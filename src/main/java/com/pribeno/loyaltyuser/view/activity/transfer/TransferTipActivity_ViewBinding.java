/*
 * Connects and later clears the tip screen's two views. Both lookups are required, and unbind
 * works only once.
 */
package com.pribeno.loyaltyuser.view.activity.transfer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class TransferTipActivity_ViewBinding implements Unbinder {
  private TransferTipActivity target;

  public TransferTipActivity_ViewBinding(TransferTipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TransferTipActivity_ViewBinding(TransferTipActivity target, View source) {
    this.target = target;

    target.imageView_checkbox = Utils.findRequiredViewAsType(source, R.id.activity_transfer_tip_imageView_checkbox, "field 'imageView_checkbox'", ImageView.class);
    // The layout id ending in button_1 fills the button_ok field, and a missing view or wrong
    // class throws.
    target.button_ok = Utils.findRequiredViewAsType(source, R.id.activity_transfer_tip_button_1, "field 'button_ok'", Button.class);
  }

  @Override
  public void unbind() {
    TransferTipActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // After this, the checkbox and button fields are null, so the click listeners must not be used
    // past unbind.
    target.imageView_checkbox = null;
    target.button_ok = null;
  }
}

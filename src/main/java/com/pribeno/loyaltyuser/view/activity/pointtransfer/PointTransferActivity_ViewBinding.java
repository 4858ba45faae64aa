/*
 * Looks up the point-transfer screen's slider, cancel button, two input fields and history layout
 * by their ids and stores them in the activity's fields. The views are read from a given root
 * view, or from the window's decor view when none is given. unbind() later nulls those same fields
 * and drops the activity reference, so it can succeed only once per binding.
 */
package com.pribeno.loyaltyuser.view.activity.pointtransfer;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.ui.slideview.SlideView;

public class PointTransferActivity_ViewBinding implements Unbinder {
  private PointTransferActivity target;

  public PointTransferActivity_ViewBinding(PointTransferActivity target) {
    // Uses the whole window as the search root, so the activity's content must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public PointTransferActivity_ViewBinding(PointTransferActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the requested class; the quoted
    // text names the field in that error.
    target.button_slide = Utils.findRequiredViewAsType(source, R.id.activity_point_transfer_button_slide_to_pay, "field 'button_slide'", SlideView.class);
    target.button_abort = Utils.findRequiredViewAsType(source, R.id.activity_point_transfer_button_cancel, "field 'button_abort'", Button.class);
    target.editText_edpoints_amount = Utils.findRequiredViewAsType(source, R.id.activity_point_transfer_editText_edpoints_amount, "field 'editText_edpoints_amount'", EditText.class);
    target.editText_ed2e_number = Utils.findRequiredViewAsType(source, R.id.activity_point_transfer_editText_ed2e_number, "field 'editText_ed2e_number'", EditText.class);
    target.layout_conversion_history = Utils.findRequiredViewAsType(source, R.id.activity_point_transfer_layout_conversion_history, "field 'layout_conversion_history'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PointTransferActivity target = this.target;
    // A second unbind() call finds target already null and fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button_slide = null;
    target.button_abort = null;
    target.editText_edpoints_amount = null;
    target.editText_ed2e_number = null;
    target.layout_conversion_history = null;
  }
}

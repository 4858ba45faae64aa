/*
 * Connects the activity's annotated view fields to views in its layout, and clears those fields
 * again when unbinding. The single-argument constructor searches from the window's decor view. A
 * missing id, or a view of the wrong type, makes the lookup fail with an error that names the
 * field. unbind nulls all six fields and works only once.
 */
package com.pribeno.loyaltyuser.view.activity.pointtransfer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class PointTransferSuccessActivity_ViewBinding implements Unbinder {
    private PointTransferSuccessActivity target;

    public PointTransferSuccessActivity_ViewBinding(PointTransferSuccessActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each view is found in source by its R.id and cast to the field's type. The quoted field
     * description appears in the error when the lookup fails.
     */
    public PointTransferSuccessActivity_ViewBinding(PointTransferSuccessActivity target, View source) {
        this.target = target;

        target.button_proceed = Utils.findRequiredViewAsType(source, R.id.activity_point_transfer_success_button_ok, "field 'button_proceed'", Button.class);
        target.textview_transaction_id = Utils.findRequiredViewAsType(source, R.id.activity_point_transfer_success_textview_transaction_id, "field 'textview_transaction_id'", TextView.class);
        target.textView_amount = Utils.findRequiredViewAsType(source, R.id.activity_point_transfer_success_textview_transfer_amount, "field 'textView_amount'", TextView.class);
        target.textView_description = Utils.findRequiredViewAsType(source, R.id.activity_point_transfer_success_textview_description, "field 'textView_description'", TextView.class);
        target.imageView_profile = Utils.findRequiredViewAsType(source, R.id.activity_point_transfer_success_imageview_profile, "field 'imageView_profile'", ImageView.class);
        target.progressbar_profile = Utils.findRequiredViewAsType(source, R.id.activity_point_transfer_success_progress, "field 'progressbar_profile'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        PointTransferSuccessActivity target = this.target;
        // target is cleared before the fields, so a second unbind call throws instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.button_proceed = null;
        target.textview_transaction_id = null;
        target.textView_amount = null;
        target.textView_description = null;
        target.imageView_profile = null;
        target.progressbar_profile = null;
    }
}

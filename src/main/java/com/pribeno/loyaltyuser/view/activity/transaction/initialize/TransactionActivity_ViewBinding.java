/*
 * Binds TransactionActivity's annotated view fields to the views with matching ids, and clears
 * them again. ButterKnife.bind(this) in onCreate reaches these bindings, and the one-argument
 * constructor uses the activity window's decor view as the search root. Each
 * Utils.findRequiredViewAsType call looks up an id under that root and casts it to the expected
 * class. The quoted field name is used in the exception message if the view is missing or has the
 * wrong type. unbind nulls every bound field and the target reference, so the bindings can be
 * cleared only once.
 */
package com.pribeno.loyaltyuser.view.activity.transaction.initialize;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.ui.imageview.CircleImageView;
import com.pribeno.loyaltyuser.ui.slideview.SlideView;

public class TransactionActivity_ViewBinding implements Unbinder {
    private TransactionActivity target;

    /**
     * The decor view contains the whole content layout set by setContentView, so every id below
     * can be found from it.
     */
    public TransactionActivity_ViewBinding(TransactionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TransactionActivity_ViewBinding(TransactionActivity target, View source) {
        this.target = target;

        // The fields are assigned directly, which relies on them being package-private in the
        // activity rather than private.
        target.button_slide = Utils.findRequiredViewAsType(source, R.id.activity_transaction_button_slide_to_pay, "field 'button_slide'", SlideView.class);
        target.button_proceed = Utils.findRequiredViewAsType(source, R.id.activity_transaction_button_ok, "field 'button_proceed'", Button.class);
        target.button_abort = Utils.findRequiredViewAsType(source, R.id.activity_transaction_button_cancel, "field 'button_abort'", Button.class);
        target.imageView_profile = Utils.findRequiredViewAsType(source, R.id.activity_transaction_imageview_profile, "field 'imageView_profile'", CircleImageView.class);
        target.textView_name = Utils.findRequiredViewAsType(source, R.id.activity_transaction_textview_name, "field 'textView_name'", TextView.class);
        target.progressbar_profile = Utils.findRequiredViewAsType(source, R.id.activity_transaction_progress, "field 'progressbar_profile'", ProgressBar.class);
        target.layout_profile = Utils.findRequiredViewAsType(source, R.id.activity_transaction_layout_profile, "field 'layout_profile'", LinearLayout.class);
        target.layout_transaction_field = Utils.findRequiredViewAsType(source, R.id.activity_transaction_layout_transaction_field, "field 'layout_transaction_field'", LinearLayout.class);
        target.editText_amount = Utils.findRequiredViewAsType(source, R.id.activity_transaction_editText_amount, "field 'editText_amount'", EditText.class);
        target.editText_description = Utils.findRequiredViewAsType(source, R.id.activity_transaction_editText_description, "field 'editText_description'", EditText.class);
    }

    @Override
    public void unbind() {
        TransactionActivity target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.button_slide = null;
        target.button_proceed = null;
        target.button_abort = null;
        target.imageView_profile = null;
        target.textView_name = null;
        target.progressbar_profile = null;
        target.layout_profile = null;
        target.layout_transaction_field = null;
        target.editText_amount = null;
        target.editText_description = null;
    }
}

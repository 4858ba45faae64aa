/*
 * Binds the seven view fields of ConversionActivity by looking each id up under a root view and
 * checking its type, and clears them again on unbind. The one-argument constructor uses the
 * activity window's decor view as the root. Each instance binds once; unbind nulls the target
 * reference, so a second unbind throws IllegalStateException.
 */
package com.pribeno.loyaltyuser.view.activity.edcoin;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.ui.slideview.SlideView;

public class ConversionActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; null after unbind, which is how a repeated unbind is
     * detected.
     */
    private ConversionActivity target;

    public ConversionActivity_ViewBinding(ConversionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ConversionActivity_ViewBinding(ConversionActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is absent or the
        // view has another type, so a layout lacking any of these views fails here instead of
        // later.
        target.imageview_refresh = Utils.findRequiredViewAsType(source, R.id.activity_conversion_imageView_refresh, "field 'imageview_refresh'", ImageView.class);
        target.textview_company_code = Utils.findRequiredViewAsType(source, R.id.activity_conversion_textView_company_code, "field 'textview_company_code'", TextView.class);
        target.textview_current_conversion_rate_value = Utils.findRequiredViewAsType(source, R.id.activity_conversion_textView_current_conversion_rate_value, "field 'textview_current_conversion_rate_value'", TextView.class);
        target.editText_amount_input = Utils.findRequiredViewAsType(source, R.id.activity_conversion_editText_amount_input, "field 'editText_amount_input'", EditText.class);
        target.textView_available_edc_balance = Utils.findRequiredViewAsType(source, R.id.activity_conversion_textView_available_edc_balance, "field 'textView_available_edc_balance'", TextView.class);
        target.editText_amount_converted = Utils.findRequiredViewAsType(source, R.id.activity_conversion_editText_amount_converted, "field 'editText_amount_converted'", EditText.class);
        target.button_slide = Utils.findRequiredViewAsType(source, R.id.activity_conversion_button_slide_to_convert, "field 'button_slide'", SlideView.class);
    }

    @Override
    public void unbind() {
        ConversionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Nulls each field so the activity no longer holds these view references after unbinding.
        target.imageview_refresh = null;
        target.textview_company_code = null;
        target.textview_current_conversion_rate_value = null;
        target.editText_amount_input = null;
        target.textView_available_edc_balance = null;
        target.editText_amount_converted = null;
        target.button_slide = null;
    }
}

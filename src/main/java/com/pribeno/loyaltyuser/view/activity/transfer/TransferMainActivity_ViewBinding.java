/*
 * Connects the transfer screen's view fields to the views in its layout, and later lets go of
 * them. The one-argument constructor takes the activity window's decor view as the root and hands
 * off to the two-argument constructor. That constructor looks up each view by id and casts it to
 * the field's type. unbind then clears the stored target and every field the constructor set, and
 * it works only once for each instance.
 */
package com.pribeno.loyaltyuser.view.activity.transfer;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.ui.slideview.SlideView;

/**
 * Holds the activity only while it is bound. A null target means unbind has already run.
 */
public class TransferMainActivity_ViewBinding implements Unbinder {
  private TransferMainActivity target;

  public TransferMainActivity_ViewBinding(TransferMainActivity target) {
    // The decor view makes the lookups search the whole window, so the activity's content view
    // must already be set before this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public TransferMainActivity_ViewBinding(TransferMainActivity target, View source) {
    this.target = target;

    // Every lookup is required. If an id is missing from the layout, or its view is of another
    // class, the call throws an error that names the field from the quoted text, instead of
    // leaving the field null.
    target.textView_country_code = Utils.findRequiredViewAsType(source, R.id.activity_transfer_main_textView_country_code, "field 'textView_country_code'", TextView.class);
    target.textView_edpoint_balance = Utils.findRequiredViewAsType(source, R.id.activity_transfer_main_textView_edpoint_balance, "field 'textView_edpoint_balance'", TextView.class);
    target.imageView_flag_from = Utils.findRequiredViewAsType(source, R.id.activity_transfer_main_imageView_flag_from, "field 'imageView_flag_from'", ImageView.class);
    target.textView_transfer_rate_value = Utils.findRequiredViewAsType(source, R.id.activity_transfer_main_textView_transfer_rate_value, "field 'textView_transfer_rate_value'", TextView.class);
    target.imageView_flag_to = Utils.findRequiredViewAsType(source, R.id.activity_transfer_main_imageView_flag_to, "field 'imageView_flag_to'", ImageView.class);
    target.linearLayout_amount_to_transfer = Utils.findRequiredViewAsType(source, R.id.activity_transfer_main_linearLayout_amount_to_transfer, "field 'linearLayout_amount_to_transfer'", LinearLayout.class);
    target.textView_amount_to_transfer = Utils.findRequiredViewAsType(source, R.id.activity_transfer_main_textView_amount_to_transfer, "field 'textView_amount_to_transfer'", TextView.class);
    target.editText_edpoint_input = Utils.findRequiredViewAsType(source, R.id.activity_transfer_main_editText_edpoint_input, "field 'editText_edpoint_input'", EditText.class);
    target.button_full_amount = Utils.findRequiredViewAsType(source, R.id.activity_transfer_main_button_full_amount, "field 'button_full_amount'", Button.class);
    // The slide control is cast to the custom SlideView class, so the layout must use that class
    // for this id.
    target.button_slide_to_transfer = Utils.findRequiredViewAsType(source, R.id.activity_transfer_main_button_slide_to_transfer, "field 'button_slide_to_transfer'", SlideView.class);
    target.relativeLayout_app_selection = Utils.findRequiredViewAsType(source, R.id.activity_transfer_main_relativeLayout_app_selection, "field 'relativeLayout_app_selection'", RelativeLayout.class);
    target.textView_app = Utils.findRequiredViewAsType(source, R.id.activity_transfer_main_textView_app, "field 'textView_app'", TextView.class);
    target.layout_update = Utils.findRequiredViewAsType(source, R.id.activity_transfer_main_layout_update, "field 'layout_update'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copying the target to a local lets the field be cleared first and still leaves a reference
    // for nulling the views below.
    TransferMainActivity target = this.target;
    // A second call to unbind ends here with an exception instead of quietly doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling each field drops the activity's references to its views. Any code that reads these
    // fields after unbind sees null.
    target.textView_country_code = null;
    target.textView_edpoint_balance = null;
    target.imageView_flag_from = null;
    target.textView_transfer_rate_value = null;
    target.imageView_flag_to = null;
    target.linearLayout_amount_to_transfer = null;
    target.textView_amount_to_transfer = null;
    target.editText_edpoint_input = null;
    target.button_full_amount = null;
    target.button_slide_to_transfer = null;
    target.relativeLayout_app_selection = null;
    target.textView_app = null;
    target.layout_update = null;
  }
}

/*
 * Connects the views of the massage-chair transaction screen to the activity's fields, and later
 * clears them. The constructor looks up thirteen views by resource id inside a source view and
 * stores each one, cast, into the matching field of the target. unbind sets every one of those
 * fields back to null and drops the target, so it can succeed only once per binding.
 */
package com.pribeno.loyaltyuser.view.activity.transaction.initialize;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.ui.slideview.SlideView;

public class TransactionMassageChairActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled. It becomes null once unbind has run, which is how a
   * second unbind is detected.
   */
  private TransactionMassageChairActivity target;

  public TransactionMassageChairActivity_ViewBinding(
      TransactionMassageChairActivity target) {
    // Uses the window's decor view as the search root, so every bound id must be somewhere in the
    // activity's content view. This needs the layout to be set already.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit source view; the single-argument constructor delegates here.
   */
  public TransactionMassageChairActivity_ViewBinding(
      TransactionMassageChairActivity target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is absent from source or the view is
    // not of the given class. A layout change that drops or retypes one of these views therefore
    // fails at bind time.
    target.button_slide = Utils.findRequiredViewAsType(source,
        R.id.activity_massage_chair_button_slide_to_pay, "field 'button_slide'", SlideView.class);
    target.button_proceed = Utils.findRequiredViewAsType(source,
        R.id.activity_massage_chair_button_ok, "field 'button_proceed'", Button.class);
    target.button_abort = Utils.findRequiredViewAsType(source,
        R.id.activity_massage_chair_button_cancel, "field 'button_abort'", Button.class);
    target.button_choose_another = Utils.findRequiredViewAsType(source,
        R.id.activity_massage_chair_button_choose_another, "field 'button_choose_another'", Button.class);
    target.textView_name = Utils.findRequiredViewAsType(source,
        R.id.activity_massage_chair_textview_name, "field 'textView_name'", TextView.class);
    target.textView_qr = Utils.findRequiredViewAsType(source,
        R.id.activity_massage_chair_textview_qr_code, "field 'textView_qr'", TextView.class);
    target.textView_available = Utils.findRequiredViewAsType(source,
        R.id.activity_massage_chair_textview_available, "field 'textView_available'", TextView.class);
    target.textView_not_available = Utils.findRequiredViewAsType(source,
        R.id.activity_massage_chair_textview_not_available, "field 'textView_not_available'", TextView.class);
    target.layout_profile = Utils.findRequiredViewAsType(source,
        R.id.activity_massage_chair_layout_profile, "field 'layout_profile'", LinearLayout.class);
    target.layout_transaction_field = Utils.findRequiredViewAsType(source,
        R.id.activity_massage_chair_layout_transaction_field, "field 'layout_transaction_field'", LinearLayout.class);
    target.radioButton_6mins = Utils.findRequiredViewAsType(source,
        R.id.activity_massage_chair_radio_button_6_mins, "field 'radioButton_6mins'", RadioButton.class);
    target.radioButton_18mins = Utils.findRequiredViewAsType(source,
        R.id.activity_massage_chair_radio_button_18_mins, "field 'radioButton_18mins'", RadioButton.class);
    target.radioButton_40mins = Utils.findRequiredViewAsType(source,
        R.id.activity_massage_chair_radio_button_40_mins, "field 'radioButton_40mins'", RadioButton.class);
  }

  @Override
  public void unbind() {
    TransactionMassageChairActivity target = this.target;
    // A second call finds the target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding stops holding the activity, while the local copy still lets the fields below be
    // nulled.
    this.target = null;

    // Code that reads these fields after unbind will find them null.
    target.button_slide = null;
    target.button_proceed = null;
    target.button_abort = null;
    target.button_choose_another = null;
    target.textView_name = null;
    target.textView_qr = null;
    target.textView_available = null;
    target.textView_not_available = null;
    target.layout_profile = null;
    target.layout_transaction_field = null;
    target.radioButton_6mins = null;
    target.radioButton_18mins = null;
    target.radioButton_40mins = null;
  }
}

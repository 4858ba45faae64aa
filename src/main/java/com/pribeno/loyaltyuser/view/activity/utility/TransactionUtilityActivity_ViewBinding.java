/*
 * Binds the views in TransactionUtilityActivity's layout to that activity's fields, then clears
 * them again. The one-argument constructor passes the window's decor view to the two-argument one,
 * which does every lookup with Butter Knife's required-view helpers. Those helpers fail when an id
 * is missing or its view has another type. unbind() may run once after construction: it drops the
 * activity reference and nulls every field the constructor set.
 */
package com.pribeno.loyaltyuser.view.activity.utility;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.ui.slideview.SlideView;

public class TransactionUtilityActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between construction and unbind(). It is null afterwards, which is how
   * a repeated unbind() is detected.
   */
  private TransactionUtilityActivity target;

  @UiThread
  public TransactionUtilityActivity_ViewBinding(TransactionUtilityActivity target) {
    // Uses the window's decor view as the root for every lookup, so the activity's layout must
    // already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransactionUtilityActivity_ViewBinding(TransactionUtilityActivity target, View source) {
    this.target = target;

    // Each lookup passes a text naming the field, which the helper puts in its error when the view
    // is absent or of the wrong type.
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.activity_transaction_utility_scrollview, "field 'scrollview'", ScrollView.class);
    target.textview_biller_name = Utils.findRequiredViewAsType(source, R.id.activity_transaction_utility_textview_biller_name, "field 'textview_biller_name'", TextView.class);
    target.editText_reference_number = Utils.findRequiredViewAsType(source, R.id.activity_transaction_utility_editText_reference_number, "field 'editText_reference_number'", EditText.class);
    target.editText_account_name = Utils.findRequiredViewAsType(source, R.id.activity_transaction_utility_editText_account_name, "field 'editText_account_name'", EditText.class);
    target.editText_account_number = Utils.findRequiredViewAsType(source, R.id.activity_transaction_utility_editText_account_number, "field 'editText_account_number'", EditText.class);
    target.editText_remarks = Utils.findRequiredViewAsType(source, R.id.activity_transaction_utility_editText_remarks, "field 'editText_remarks'", EditText.class);
    target.editText_amount = Utils.findRequiredViewAsType(source, R.id.activity_transaction_utility_editText_amount, "field 'editText_amount'", EditText.class);
    target.editText_due_date = Utils.findRequiredViewAsType(source, R.id.activity_transaction_utility_editText_due_date, "field 'editText_due_date'", EditText.class);
    // Bound as a plain View without a type check, unlike the other fields.
    target.view_due_date = Utils.findRequiredView(source, R.id.activity_transaction_utility_view_due_date, "field 'view_due_date'");
    // The field named spinner is wired to the month spinner id.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.activity_transaction_utility_spinner_month, "field 'spinner'", Spinner.class);
    target.editText_book_id = Utils.findRequiredViewAsType(source, R.id.activity_transaction_utility_editText_book_id, "field 'editText_book_id'", EditText.class);
    // The slide-to-pay control is the SlideView type, not a platform Button.
    target.button_slide = Utils.findRequiredViewAsType(source, R.id.activity_transaction_utility_button_slide_to_pay, "field 'button_slide'", SlideView.class);
    target.button_abort = Utils.findRequiredViewAsType(source, R.id.activity_transaction_utility_button_cancel, "field 'button_abort'", Button.class);
    target.button_submit = Utils.findRequiredViewAsType(source, R.id.activity_transaction_utility_button_submit, "field 'button_submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionUtilityActivity target = this.target;
    // The activity is copied to a local and the member is nulled first, so a second call throws
    // instead of touching an already released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same fields the constructor filled, so the activity keeps no view references after
    // unbinding.
    target.scrollview = null;
    target.textview_biller_name = null;
    target.editText_reference_number = null;
    target.editText_account_name = null;
    target.editText_account_number = null;
    target.editText_remarks = null;
    target.editText_amount = null;
    target.editText_due_date = null;
    target.view_due_date = null;
    target.spinner = null;
    target.editText_book_id = null;
    target.button_slide = null;
    target.button_abort = null;
    target.button_submit = null;
  }
}

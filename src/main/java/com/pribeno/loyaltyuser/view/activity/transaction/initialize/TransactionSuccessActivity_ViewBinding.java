/*
 * Binds the nine views that TransactionSuccessActivity needs to its fields from its layout, and
 * clears those fields again, in the form ButterKnife's Unbinder expects.
 */
package com.pribeno.loyaltyuser.view.activity.transaction.initialize;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class TransactionSuccessActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity between binding and unbind; a null value marks the bindings as already
   * released.
   */
  private TransactionSuccessActivity target;

  /**
   * Binds against the window's decor view, so each id is looked up across the whole activity
   * hierarchy; the content view must already be set.
   */
  @UiThread
  public TransactionSuccessActivity_ViewBinding(TransactionSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransactionSuccessActivity_ViewBinding(TransactionSuccessActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted text names the field in that error.
    target.button_proceed = Utils.findRequiredViewAsType(source, R.id.activity_transaction_success_button_ok, "field 'button_proceed'", Button.class);
    target.textView_type = Utils.findRequiredViewAsType(source, R.id.activity_transaction_success_textview_type, "field 'textView_type'", TextView.class);
    target.textView_name = Utils.findRequiredViewAsType(source, R.id.activity_transaction_success_textview_name, "field 'textView_name'", TextView.class);
    target.textView_amount = Utils.findRequiredViewAsType(source, R.id.activity_transaction_success_textview_transaction_amount, "field 'textView_amount'", TextView.class);
    target.textView_loyalty_earned = Utils.findRequiredViewAsType(source, R.id.activity_transaction_success_textview_loyalty_point_earned, "field 'textView_loyalty_earned'", TextView.class);
    target.textView_description = Utils.findRequiredViewAsType(source, R.id.activity_transaction_success_textview_description, "field 'textView_description'", TextView.class);
    target.imageView_profile = Utils.findRequiredViewAsType(source, R.id.activity_transaction_success_imageview_profile, "field 'imageView_profile'", ImageView.class);
    target.progressbar_profile = Utils.findRequiredViewAsType(source, R.id.activity_transaction_success_progress, "field 'progressbar_profile'", ProgressBar.class);
    target.textView_transactionID = Utils.findRequiredViewAsType(source, R.id.activity_transaction_success_textview_transaction_id, "field 'textView_transactionID'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionSuccessActivity target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the views, so they can be
    // released with the layout while the activity object lives on.
    target.button_proceed = null;
    target.textView_type = null;
    target.textView_name = null;
    target.textView_amount = null;
    target.textView_loyalty_earned = null;
    target.textView_description = null;
    target.imageView_profile = null;
    target.progressbar_profile = null;
    target.textView_transactionID = null;
  }
}

/*
 * Binds the one message TextView of ConversionHistoryActivity from a view tree. The unbind method
 * later clears that field again.
 */
package com.pribeno.loyaltyuser.view.activity.edcoin;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class ConversionHistoryActivity_ViewBinding implements Unbinder {
  private ConversionHistoryActivity target;

  /**
   * With no view given, the activity window's decor view is searched, so setContentView must
   * already have run.
   */
  public ConversionHistoryActivity_ViewBinding(ConversionHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConversionHistoryActivity_ViewBinding(ConversionHistoryActivity target, View source) {
    this.target = target;

    target.textView_message = Utils.findRequiredViewAsType(source, R.id.activity_conversion_history_textview_message, "field 'textView_message'", TextView.class);
  }

  @Override
  public void unbind() {
    ConversionHistoryActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_message = null;
  }
}

/*
 * Connects SpendEarnFragment's view fields to its layout. The constructor looks up each view by id
 * under the given root and assigns it as the expected type, with the quoted field name used to
 * describe any failed lookup. unbind later clears all of these fields again.
 */
package com.pribeno.loyaltyuser.view.fragment.ledger;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class SpendEarnFragment_ViewBinding implements Unbinder {
  private SpendEarnFragment target;

  public SpendEarnFragment_ViewBinding(SpendEarnFragment target, View source) {
    this.target = target;

    target.textView_date_from = Utils.findRequiredViewAsType(source, R.id.fragment_spend_earn_textview_date_start, "field 'textView_date_from'", TextView.class);
    target.textView_date_to = Utils.findRequiredViewAsType(source, R.id.fragment_spend_earn_textview_date_end, "field 'textView_date_to'", TextView.class);
    target.textView_result_count = Utils.findRequiredViewAsType(source, R.id.fragment_spend_earn_textview_result_count, "field 'textView_result_count'", TextView.class);
    target.textView_total_point = Utils.findRequiredViewAsType(source, R.id.fragment_spend_earn_textview_total_point, "field 'textView_total_point'", TextView.class);
    target.textView_total_spent = Utils.findRequiredViewAsType(source, R.id.fragment_spend_earn_textview_total_spent, "field 'textView_total_spent'", TextView.class);
    target.textView_message = Utils.findRequiredViewAsType(source, R.id.fragment_spend_earn_textview_message, "field 'textView_message'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_spend_earn_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.button_calendar = Utils.findRequiredViewAsType(source, R.id.fragment_spend_earn_button_calendar, "field 'button_calendar'", ImageView.class);
    target.button_search = Utils.findRequiredViewAsType(source, R.id.fragment_spend_earn_button_search, "field 'button_search'", ImageView.class);
  }

  @Override
  public void unbind() {
    SpendEarnFragment target = this.target;
    // Unbinding is one-shot: target is cleared before the fields are, so a second call throws
    // IllegalStateException and does not touch the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, the fragment's view fields are null until a new binding is made, so none of
    // its UI code may run in between.
    target.textView_date_from = null;
    target.textView_date_to = null;
    target.textView_result_count = null;
    target.textView_total_point = null;
    target.textView_total_spent = null;
    target.textView_message = null;
    target.recyclerView = null;
    target.button_calendar = null;
    target.button_search = null;
  }
}

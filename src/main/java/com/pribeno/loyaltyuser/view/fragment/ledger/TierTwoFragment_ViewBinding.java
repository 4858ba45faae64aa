/*
 * Connects TierTwoFragment's view fields to the views of its inflated layout and later releases
 * them. The constructor, reached through ButterKnife.bind in onCreateView, looks up each id in
 * source and assigns the typed view to the matching package-private field.
 * Utils.findRequiredViewAsType fails when a view is missing or has another type, naming the field
 * in its message. unbind nulls every field and the stored target.
 */
package com.pribeno.loyaltyuser.view.fragment.ledger;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class TierTwoFragment_ViewBinding implements Unbinder {
  /**
   * Stays non-null until unbind runs; a null value marks the bindings as cleared.
   */
  private TierTwoFragment target;

  public TierTwoFragment_ViewBinding(TierTwoFragment target, View source) {
    this.target = target;

    // The quoted description is used only in the error raised when this id is missing or has the
    // wrong type.
    target.textView_date_from = Utils.findRequiredViewAsType(source, R.id.fragment_tier_two_textview_date_start, "field 'textView_date_from'", TextView.class);
    target.textView_date_to = Utils.findRequiredViewAsType(source, R.id.fragment_tier_two_textview_date_end, "field 'textView_date_to'", TextView.class);
    target.textView_result_count = Utils.findRequiredViewAsType(source, R.id.fragment_tier_two_textview_result_count, "field 'textView_result_count'", TextView.class);
    target.textView_total_point = Utils.findRequiredViewAsType(source, R.id.fragment_tier_two_textview_total_point, "field 'textView_total_point'", TextView.class);
    target.textView_total_spent = Utils.findRequiredViewAsType(source, R.id.fragment_tier_two_textview_total_spent, "field 'textView_total_spent'", TextView.class);
    target.textView_message = Utils.findRequiredViewAsType(source, R.id.fragment_tier_two_textview_message, "field 'textView_message'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_tier_two_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.button_calendar = Utils.findRequiredViewAsType(source, R.id.fragment_tier_two_button_calendar, "field 'button_calendar'", ImageView.class);
    target.button_search = Utils.findRequiredViewAsType(source, R.id.fragment_tier_two_button_search, "field 'button_search'", ImageView.class);
  }

  @Override
  public void unbind() {
    TierTwoFragment target = this.target;
    // A second unbind throws instead of passing silently, because the target has already been
    // dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

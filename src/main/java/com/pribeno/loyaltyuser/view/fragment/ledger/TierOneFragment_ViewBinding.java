/*
 * Fills the nine bound view fields of a TierOneFragment from its inflated layout and later clears
 * them. The constructor looks up each view by id and type and stores it directly in the fragment's
 * package-visible fields. unbind sets every field back to null and works only once.
 */
package com.pribeno.loyaltyuser.view.fragment.ledger;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class TierOneFragment_ViewBinding implements Unbinder {
  private TierOneFragment target;

  public TierOneFragment_ViewBinding(TierOneFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from the layout or the view has a
    // different type. The quoted field name is used in that error message.
    target.textView_date_from = Utils.findRequiredViewAsType(source, R.id.fragment_tier_one_textview_date_start, "field 'textView_date_from'", TextView.class);
    target.textView_date_to = Utils.findRequiredViewAsType(source, R.id.fragment_tier_one_textview_date_end, "field 'textView_date_to'", TextView.class);
    target.textView_result_count = Utils.findRequiredViewAsType(source, R.id.fragment_tier_one_textview_result_count, "field 'textView_result_count'", TextView.class);
    target.textView_total_point = Utils.findRequiredViewAsType(source, R.id.fragment_tier_one_textview_total_point, "field 'textView_total_point'", TextView.class);
    target.textView_total_spent = Utils.findRequiredViewAsType(source, R.id.fragment_tier_one_textview_total_spent, "field 'textView_total_spent'", TextView.class);
    target.textView_message = Utils.findRequiredViewAsType(source, R.id.fragment_tier_one_textview_message, "field 'textView_message'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_tier_one_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.button_calendar = Utils.findRequiredViewAsType(source, R.id.fragment_tier_one_button_calendar, "field 'button_calendar'", ImageView.class);
    target.button_search = Utils.findRequiredViewAsType(source, R.id.fragment_tier_one_button_search, "field 'button_search'", ImageView.class);
  }

  @Override
  public void unbind() {
    TierOneFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of nulling the fields
    // again.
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

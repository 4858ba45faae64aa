/*
 * Fills the RecyclerView and message TextView fields of a TierSummaryFragment from its inflated
 * layout. unbind clears both once, and a second call throws because target is already null.
 */
package com.pribeno.loyaltyuser.view.fragment.ledger;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class TierSummaryFragment_ViewBinding implements Unbinder {
  private TierSummaryFragment target;

  public TierSummaryFragment_ViewBinding(TierSummaryFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type makes this throw instead of leaving the field null.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_tier_summary_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.textView_message = Utils.findRequiredViewAsType(source, R.id.fragment_tier_summary_textview_message, "field 'textView_message'", TextView.class);
  }

  @Override
  public void unbind() {
    TierSummaryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.textView_message = null;
  }
}

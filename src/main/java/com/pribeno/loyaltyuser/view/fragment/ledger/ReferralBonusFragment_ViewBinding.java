/*
 * Connects the fragment's widget fields to the views in its inflated layout and releases them
 * again. The constructor looks up each id under the given root view and assigns the result to the
 * matching field, failing at once if a widget is missing or has the wrong type. unbind nulls every
 * one of those fields and drops the reference to the fragment.
 */
package com.pribeno.loyaltyuser.view.fragment.ledger;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class ReferralBonusFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which lets a second unbind call be detected.
   */
  private ReferralBonusFragment target;

  public ReferralBonusFragment_ViewBinding(ReferralBonusFragment target, View source) {
    this.target = target;

    // The quoted description names the field in the error raised when the id is missing or has the
    // wrong type.
    target.textView_date_from = Utils.findRequiredViewAsType(source, R.id.fragment_referral_bonus_textview_date_start, "field 'textView_date_from'", TextView.class);
    target.textView_date_to = Utils.findRequiredViewAsType(source, R.id.fragment_referral_bonus_textview_date_end, "field 'textView_date_to'", TextView.class);
    target.textView_result_count = Utils.findRequiredViewAsType(source, R.id.fragment_referral_bonus_textview_result_count, "field 'textView_result_count'", TextView.class);
    target.textView_total_point = Utils.findRequiredViewAsType(source, R.id.fragment_referral_bonus_textview_total_point, "field 'textView_total_point'", TextView.class);
    target.textView_message = Utils.findRequiredViewAsType(source, R.id.fragment_referral_bonus_textview_message, "field 'textView_message'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_referral_bonus_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.button_calendar = Utils.findRequiredViewAsType(source, R.id.fragment_referral_bonus_button_calendar, "field 'button_calendar'", ImageView.class);
    target.button_search = Utils.findRequiredViewAsType(source, R.id.fragment_referral_bonus_button_search, "field 'button_search'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReferralBonusFragment target = this.target;
    // A second call throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_date_from = null;
    target.textView_date_to = null;
    target.textView_result_count = null;
    target.textView_total_point = null;
    target.textView_message = null;
    target.recyclerView = null;
    target.button_calendar = null;
    target.button_search = null;
  }
}

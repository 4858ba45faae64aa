/*
 * Binds AccountSelectionActivity's total-account label and card list to their layout views by id,
 * and clears both on unbind. Each lookup throws when its id is missing or the view has a different
 * type, so a layout change that drops either id fails at bind time.
 */
package com.pribeno.loyaltyuser.view.activity.login;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class AccountSelectionActivity_ViewBinding implements Unbinder {
  private AccountSelectionActivity target;

  public AccountSelectionActivity_ViewBinding(AccountSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountSelectionActivity_ViewBinding(AccountSelectionActivity target, View source) {
    this.target = target;

    target.textView_total_account = Utils.findRequiredViewAsType(source, R.id.activity_account_selection_textview_total_account, "field 'textView_total_account'", TextView.class);
    target.recyclerView_card_list = Utils.findRequiredViewAsType(source, R.id.activity_account_selection_recyclerview_card_list, "field 'recyclerView_card_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AccountSelectionActivity target = this.target;
    // The target is cleared before the fields, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_total_account = null;
    target.recyclerView_card_list = null;
  }
}

/*
 * Connects AccountActivity's view fields to the views in its layout and releases them again. Each
 * constructor looks up every bound id in a source view, and the one-argument constructor uses the
 * activity window's decor view as that source. unbind clears the same fields.
 */
package com.pribeno.loyaltyuser.view.activity.account;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  public AccountActivity_ViewBinding(AccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountActivity_ViewBinding(AccountActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field when the id is missing or the
    // view is not of the given class, so a layout mismatch shows up at bind time.
    target.textView_eda = Utils.findRequiredViewAsType(source, R.id.activity_account_textview_eda, "field 'textView_eda'", TextView.class);
    target.textView_package_type = Utils.findRequiredViewAsType(source, R.id.activity_account_textview_package_type, "field 'textView_package_type'", TextView.class);
    target.imageView_card = Utils.findRequiredViewAsType(source, R.id.activity_account_imageview_card, "field 'imageView_card'", ImageView.class);
    target.textView_country = Utils.findRequiredViewAsType(source, R.id.activity_account_textview_country, "field 'textView_country'", TextView.class);
    target.textView_total_account = Utils.findRequiredViewAsType(source, R.id.activity_account_textview_total_account, "field 'textView_total_account'", TextView.class);
    target.recyclerView_card_list = Utils.findRequiredViewAsType(source, R.id.activity_account_recyclerview_card_list, "field 'recyclerView_card_list'", RecyclerView.class);
    target.button_upgrade = Utils.findRequiredViewAsType(source, R.id.activity_account_button_upgrade, "field 'button_upgrade'", Button.class);
    target.button_switch = Utils.findRequiredViewAsType(source, R.id.activity_account_button_switch, "field 'button_switch'", Button.class);
    target.imageView_add = Utils.findRequiredViewAsType(source, R.id.activity_account_toolbar_add, "field 'imageView_add'", ImageView.class);
  }

  @Override
  public void unbind() {
    AccountActivity target = this.target;
    // A second unbind throws instead of doing nothing, because target is cleared before the fields
    // are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.textView_eda = null;
    target.textView_package_type = null;
    target.imageView_card = null;
    target.textView_country = null;
    target.textView_total_account = null;
    target.recyclerView_card_list = null;
    target.button_upgrade = null;
    target.button_switch = null;
    target.imageView_add = null;
  }
}

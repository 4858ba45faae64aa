/*
 * Binds LedgerActivity's tab strip and view pager to their layout views by id, and clears them
 * again on unbind. The one-argument constructor searches the activity window's decor view, so the
 * activity's content view must already be set when it runs.
 */
package com.pribeno.loyaltyuser.view.activity.ledger;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;
import com.google.android.material.tabs.TabLayout;

public class LedgerActivity_ViewBinding implements Unbinder {
  private LedgerActivity target;

  public LedgerActivity_ViewBinding(LedgerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LedgerActivity_ViewBinding(LedgerActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.activity_ledger_tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.activity_ledger_viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    LedgerActivity target = this.target;
    // Unbinding is allowed once per binding: the target is cleared first, so a second call reaches
    // this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}

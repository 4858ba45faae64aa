/*
 * Binds MerchantFragment's tab layout and view pager to views in the given layout by id, and
 * clears both fields on unbind so the fragment holds no views after its layout is gone.
 */
package com.pribeno.loyaltyuser.view.fragment.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;
import com.google.android.material.tabs.TabLayout;

public class MerchantFragment_ViewBinding implements Unbinder {
  private MerchantFragment target;

  @UiThread
  public MerchantFragment_ViewBinding(MerchantFragment target, View source) {
    this.target = target;

    // Each lookup requires the id to be present with the given type and fails otherwise.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.fragment_merchant_tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_merchant_viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MerchantFragment target = this.target;
    // Unbind works once; repeating it throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}

/*
 * Declares the grid-tile binding for one Merchant. ChildMerchantGridBindingImpl fills the tile
 * from mMerchant, which may be null.
 */
package com.pribeno.loyaltyuser.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeno.loyaltyuser.model.Merchant;

/**
 * The child_merchant_grid row, bound to one Merchant by ChildMerchantGridBindingImpl.
 */
public abstract class ChildMerchantGridBinding extends ViewDataBinding {

    @Nullable
    protected Merchant mMerchant;

    protected ChildMerchantGridBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setMerchant(@Nullable Merchant Merchant);
}

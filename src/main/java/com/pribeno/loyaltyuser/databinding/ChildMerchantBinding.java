/*
 * Declares the list-row binding for one Merchant. ChildMerchantBindingImpl fills its views from
 * mMerchant, which may be null.
 */
package com.pribeno.loyaltyuser.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeno.loyaltyuser.model.Merchant;

/**
 * The child_merchant row, bound to one Merchant by ChildMerchantBindingImpl.
 */
public abstract class ChildMerchantBinding extends ViewDataBinding {

    @Nullable
    protected Merchant mMerchant;

    protected ChildMerchantBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setMerchant(@Nullable Merchant Merchant);
}

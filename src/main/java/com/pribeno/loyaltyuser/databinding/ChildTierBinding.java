/*
 * Declares the Tier variable of a downline row; ChildTierBindingImpl keeps it in mTier and rebinds
 * the row's four texts from it.
 */
package com.pribeno.loyaltyuser.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeno.loyaltyuser.model.Tier;

/**
 * The child_tier row, bound to one Tier by ChildTierBindingImpl.
 */
public abstract class ChildTierBinding extends ViewDataBinding {

    /**
     * Null until setTier runs.
     */
    @Nullable
    protected Tier mTier;

    protected ChildTierBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setTier(@Nullable Tier Tier);
}

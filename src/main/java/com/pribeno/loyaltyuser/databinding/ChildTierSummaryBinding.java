/*
 * Declares the TierSummary variable of a level summary row; ChildTierSummaryBindingImpl keeps it
 * in mTierSummary and rebinds the three counts from it.
 */
package com.pribeno.loyaltyuser.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeno.loyaltyuser.model.TierSummary;

/**
 * The child_tier_summary row, bound to one TierSummary by ChildTierSummaryBindingImpl.
 */
public abstract class ChildTierSummaryBinding extends ViewDataBinding {

    /**
     * Null until setTierSummary is first called.
     */
    @Nullable
    protected TierSummary mTierSummary;

    protected ChildTierSummaryBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setTierSummary(@Nullable TierSummary TierSummary);
}

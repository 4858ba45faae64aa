/*
 * Declares the SpendAndEarn variable of a spend-and-earn row; ChildSpendEarnBindingImpl stores it
 * in mSpendAndEarn and rebinds the row's views from it.
 */
package com.pribeno.loyaltyuser.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeno.loyaltyuser.model.SpendAndEarn;

/**
 * The child_spend_earn row, bound to one SpendAndEarn by ChildSpendEarnBindingImpl.
 */
public abstract class ChildSpendEarnBinding extends ViewDataBinding {

    /**
     * Null until setSpendAndEarn is first called.
     */
    @Nullable
    protected SpendAndEarn mSpendAndEarn;

    protected ChildSpendEarnBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setSpendAndEarn(@Nullable SpendAndEarn SpendAndEarn);
}

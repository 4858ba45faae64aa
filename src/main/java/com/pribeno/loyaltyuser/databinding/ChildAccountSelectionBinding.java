/*
 * Declares the binding type for a row that shows one CardType. ChildAccountSelectionBindingImpl
 * holds the views and fills them from mCardType.
 */
package com.pribeno.loyaltyuser.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeno.loyaltyuser.model.CardType;

/**
 * The child_account_selection row, bound to one CardType by ChildAccountSelectionBindingImpl.
 */
public abstract class ChildAccountSelectionBinding extends ViewDataBinding {

    @Nullable
    protected CardType mCardType;

    protected ChildAccountSelectionBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * A null card is accepted and leaves the row mostly empty.
     */
    public abstract void setCardType(@Nullable CardType CardType);
}

/*
 * Declares the TransactionHistory variable of a transaction row; ChildTransactionBindingImpl
 * stores it in mTransactionHistory and rebinds the row's views from it.
 */
package com.pribeno.loyaltyuser.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeno.loyaltyuser.model.TransactionHistory;

/**
 * The child_transaction row, bound to one TransactionHistory by ChildTransactionBindingImpl.
 */
public abstract class ChildTransactionBinding extends ViewDataBinding {

    @Nullable
    protected TransactionHistory mTransactionHistory;

    /**
     * localFieldCount is the number of observable fields the data binding runtime tracks for this
     * binding.
     */
    protected ChildTransactionBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setTransactionHistory(@Nullable TransactionHistory TransactionHistory);
}

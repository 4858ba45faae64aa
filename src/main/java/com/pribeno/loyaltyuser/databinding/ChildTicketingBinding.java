/*
 * Declares the Ticketing variable of an event row; ChildTicketingBindingImpl keeps it in
 * mTicketing and rebinds the picture and texts from it.
 */
package com.pribeno.loyaltyuser.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeno.loyaltyuser.model.Ticketing;

/**
 * The child_ticketing row, bound to one Ticketing by ChildTicketingBindingImpl.
 */
public abstract class ChildTicketingBinding extends ViewDataBinding {

    /**
     * Null until setTicketing is first called.
     */
    @Nullable
    protected Ticketing mTicketing;

    protected ChildTicketingBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setTicketing(@Nullable Ticketing Ticketing);
}

/*
 * Declares the SupportItem variable of a support row; ChildSupportBindingImpl keeps it in
 * mSupportItem and rebinds the icon and label from it.
 */
package com.pribeno.loyaltyuser.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeno.loyaltyuser.model.SupportItem;

/**
 * The child_support row, bound to one SupportItem by ChildSupportBindingImpl.
 */
public abstract class ChildSupportBinding extends ViewDataBinding {

    @Nullable
    protected SupportItem mSupportItem;

    protected ChildSupportBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * Accepts null, which binds icon 0 and no label.
     */
    public abstract void setSupportItem(@Nullable SupportItem SupportItem);
}

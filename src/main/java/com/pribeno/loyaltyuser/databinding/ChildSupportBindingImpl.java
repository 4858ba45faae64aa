/*
 * Fills a support row's icon and label from one SupportItem. setSupportItem and invalidateAll set
 * bits in mDirtyFlags and request a rebind. executeBindings then takes and clears the bits and,
 * when 0x1 or 0x2 is set, passes the icon value to BindingAdapter.setSupportIcon and the message
 * to the label. The invalidateAll in the constructor gives each new row one bind.
 */
package com.pribeno.loyaltyuser.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.pribeno.loyaltyuser.BR;
import com.pribeno.loyaltyuser.adapter.BindingAdapter;
import com.pribeno.loyaltyuser.model.SupportItem;

/**
 * Binds one SupportItem to its row: the icon and the label.
 */
public class ChildSupportBindingImpl extends ChildSupportBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public ChildSupportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 sizes the bound view array: the root layout, the image and the text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ChildSupportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones field initializer with 0x2, queuing the first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every other variable id and leaves the flags untouched.
        if (BR.SupportItem == variableId) {
            setSupportItem((SupportItem) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setSupportItem(@Nullable SupportItem SupportItem) {
        this.mSupportItem = SupportItem;
        synchronized (this) {
            // Marked even when the same item is set again, so every call rebinds.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.SupportItem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the constructor passes 0), so nothing can make the
        // row dirty here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags under the lock lets the bit of a concurrent setter
            // survive for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SupportItem supportItem = mSupportItem;
        int icon = 0;
        String displayMsg = null;

        // 0x3: a new SupportItem or invalidate-all; every view is bound again.
        if ((dirtyFlags & 0x3L) != 0) {
            // With no SupportItem, icon stays 0 and displayMsg stays null, and both are still
            // passed on.
            if (supportItem != null) {
                icon = supportItem.getIcon();
                displayMsg = supportItem.getDisplay_msg();
            }
            // icon is the int from getIcon(); BindingAdapter.setSupportIcon decides how it is
            // shown.
            BindingAdapter.setSupportIcon(this.mboundView1, icon);
            TextViewBindingAdapter.setText(this.mboundView2, displayMsg);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: supportItem
        0x2L: invalidate all
    */
}

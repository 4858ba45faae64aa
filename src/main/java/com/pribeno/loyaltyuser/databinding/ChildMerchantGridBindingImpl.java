/*
 * Keeps a grid tile with a logo and a name in step with one Merchant. Setting a merchant, directly
 * or through setVariable, sets a dirty bit and requests a rebind. executeBindings takes and clears
 * the bits under the lock and binds both views together. Changes inside a bound Merchant are not
 * observed.
 */
package com.pribeno.loyaltyuser.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.pribeno.loyaltyuser.BR;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.adapter.BindingAdapter;
import com.pribeno.loyaltyuser.model.Merchant;

/**
 * Binds one Merchant to its grid tile: the logo (with its progress bar) and the name.
 */
public class ChildMerchantGridBindingImpl extends ChildMerchantGridBinding {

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

    public ChildMerchantGridBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three tagged views are mapped, root first, and the private constructor reads them in
        // that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ChildMerchantGridBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // The first pass binds both views even before a merchant is given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the invalidate-all bit, replacing the all-ones start value.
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
        // Only the Merchant id binds anything; any other id returns false.
        if (BR.Merchant == variableId) {
            setMerchant((Merchant) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setMerchant(@Nullable Merchant Merchant) {
        this.mMerchant = Merchant;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.Merchant);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed field exists here, so this always returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing under the lock keeps a merchant set during this pass pending for
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Merchant merchant = mMerchant;
        String imageUrl = null;
        String name = null;

        // 0x3: a new Merchant or invalidate-all; every view is bound again.
        if ((dirtyFlags & 0x3L) != 0) {
            // With no merchant, both the URL and the name stay null.
            if (merchant != null) {
                imageUrl = merchant.getImage_url();
                name = merchant.getMerchant_name();
            }
            // The id of the tile's progress view goes along with the URL, even when the URL is
            // null.
            BindingAdapter.loadImage(this.mboundView1, imageUrl, R.id.child_merchant_grid_progress);
            TextViewBindingAdapter.setText(this.mboundView2, name);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: merchant
        0x2L: invalidate all
    */
}

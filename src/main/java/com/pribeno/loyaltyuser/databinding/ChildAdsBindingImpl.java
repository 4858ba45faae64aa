/*
 * Keeps a four-view ad row in step with one Ads object. A new ad, set directly or through
 * setVariable, sets a dirty bit and requests a rebind. executeBindings takes and clears the bits
 * under the lock and then binds the picture, title and date together. Changes made inside a bound
 * Ads are not observed.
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
import com.pribeno.loyaltyuser.model.Ads;

/**
 * Binds one Ads to its row: the picture (with its progress bar), the title and the date.
 */
public class ChildAdsBindingImpl extends ChildAdsBinding {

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
    @NonNull
    private final android.widget.TextView mboundView3;

    public ChildAdsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The four tagged views are collected, root first, and the private constructor reads them
        // in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ChildAdsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Sets the invalidate-all bit so that the first pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the all-ones start value rather than adding to it.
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
        // Only the Ads id is handled; a caller using any other id gets false and an unbound row.
        if (BR.Ads == variableId) {
            setAds((Ads) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setAds(@Nullable Ads Ads) {
        this.mAds = Ads;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that the Ads property has changed.
        notifyPropertyChanged(BR.Ads);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing inside the ad is observed, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // A new ad set while this pass runs sets its bit again and is bound on the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Ads ads = mAds;
        String imageUrl = null;
        String title = null;
        String createTime = null;

        // 0x3: a new Ads or invalidate-all; every view is bound again.
        if ((dirtyFlags & 0x3L) != 0) {
            // When no ad is set, all three values stay null.
            if (ads != null) {
                imageUrl = ads.getImage_url();
                title = ads.getAds_title();
                createTime = ads.getCreateTime();
            }
            // The id of the row's progress view is passed along with the URL, even when the URL is
            // null.
            BindingAdapter.loadImage(this.mboundView1, imageUrl, R.id.child_ads_progress);
            TextViewBindingAdapter.setText(this.mboundView2, title);
            TextViewBindingAdapter.setText(this.mboundView3, createTime);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: ads
        0x2L: invalidate all
    */
}

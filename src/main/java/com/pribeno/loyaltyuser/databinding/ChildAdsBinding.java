/*
 * Declares the row binding for one Ads. ChildAdsBindingImpl fills the views from mAds, which
 * setAds sets and which may be null.
 */
package com.pribeno.loyaltyuser.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeno.loyaltyuser.model.Ads;

/**
 * The child_ads row, bound to one Ads by ChildAdsBindingImpl.
 */
public abstract class ChildAdsBinding extends ViewDataBinding {

    @Nullable
    protected Ads mAds;

    protected ChildAdsBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setAds(@Nullable Ads Ads);
}

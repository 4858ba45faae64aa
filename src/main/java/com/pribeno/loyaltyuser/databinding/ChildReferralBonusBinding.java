/*
 * Declares the row binding for one ReferralBonus. ChildReferralBonusBindingImpl fills the three
 * text views from mReferralBonus, which may be null.
 */
package com.pribeno.loyaltyuser.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeno.loyaltyuser.model.ReferralBonus;

/**
 * The child_referral_bonus row, bound to one ReferralBonus by ChildReferralBonusBindingImpl.
 */
public abstract class ChildReferralBonusBinding extends ViewDataBinding {

    @Nullable
    protected ReferralBonus mReferralBonus;

    protected ChildReferralBonusBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setReferralBonus(@Nullable ReferralBonus ReferralBonus);
}

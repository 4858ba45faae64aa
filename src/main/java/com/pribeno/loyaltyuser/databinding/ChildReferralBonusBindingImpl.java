/*
 * Keeps a row of three text views in step with one ReferralBonus. A new bonus, set directly or
 * through setVariable, sets a dirty bit and requests a rebind. executeBindings takes and clears
 * the bits under the lock, then writes the name, the card number and a formatted points text.
 * Changes inside a bound ReferralBonus show only after it is set again.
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
import com.pribeno.loyaltyuser.model.ReferralBonus;

/**
 * Binds one ReferralBonus to its row: the referred name, the card number and the points.
 */
public class ChildReferralBonusBindingImpl extends ChildReferralBonusBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    public ChildReferralBonusBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The four tagged views are gathered, root first, and the private constructor reads them
        // in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ChildReferralBonusBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // The first pass fills all three text views, with or without a bonus set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The all-ones start value becomes just the invalidate-all bit.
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
        // Any other variable id is ignored and returns false. A value with this id that is not a
        // ReferralBonus throws in the cast.
        if (BR.ReferralBonus == variableId) {
            setReferralBonus((ReferralBonus) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setReferralBonus(@Nullable ReferralBonus ReferralBonus) {
        this.mReferralBonus = ReferralBonus;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.ReferralBonus);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing inside the bonus is observed, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // A bonus set while this pass runs sets its bit again and is handled on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ReferralBonus referralBonus = mReferralBonus;
        String name = null;
        String eda = null;
        String point = null;

        // 0x3: a new ReferralBonus or invalidate-all; every view is bound again.
        if ((dirtyFlags & 0x3L) != 0) {
            // Without a bonus all three texts stay null, which clears the row.
            if (referralBonus != null) {
                name = referralBonus.getName();
                eda = referralBonus.getEda();
                // The points are formatted through the label_point string, with getPoint as the
                // format argument, using the third text view's resources.
                point = mboundView3.getResources().getString(R.string.label_point, referralBonus.getPoint());
            }
            TextViewBindingAdapter.setText(this.mboundView1, name);
            TextViewBindingAdapter.setText(this.mboundView2, eda);
            TextViewBindingAdapter.setText(this.mboundView3, point);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: referralBonus
        0x2L: invalidate all
    */
}

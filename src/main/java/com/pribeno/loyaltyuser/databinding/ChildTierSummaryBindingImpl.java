/*
 * Fills a summary row's three texts from one TierSummary, each a string resource formatted with
 * one value: the downline count, the spending and the bonus. setTierSummary and invalidateAll set
 * bits in mDirtyFlags and request a rebind. executeBindings takes and clears them and, when 0x1 or
 * 0x2 is set, formats and sets all three.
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
import com.pribeno.loyaltyuser.model.TierSummary;

/**
 * Binds one TierSummary to its row: the number of downlines of the level, their spending and the
 * bonus.
 */
public class ChildTierSummaryBindingImpl extends ChildTierSummaryBinding {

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

    public ChildTierSummaryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 sizes the bound view array: the root layout and three texts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ChildTierSummaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        // Overwrites the all-ones field value with 0x2 so the first executeBindings formats all
        // three texts.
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
        // Only the TierSummary id is handled; other ids return false.
        if (BR.TierSummary == variableId) {
            setTierSummary((TierSummary) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setTierSummary(@Nullable TierSummary TierSummary) {
        this.mTierSummary = TierSummary;
        synchronized (this) {
            // Marked on every call, even with the same object, so each call reformats all three
            // texts.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners on the binding; the texts update only when the rebind
        // requested next runs.
        notifyPropertyChanged(BR.TierSummary);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (0 in the constructor), so this never marks the row
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Read and cleared in one locked step, so a setter that arrives mid-pass keeps its bit
            // for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TierSummary tierSummary = mTierSummary;
        String downlines = null;
        String spent = null;
        String bonus = null;

        // 0x3: a new TierSummary or invalidate-all; every view is bound again.
        if ((dirtyFlags & 0x3L) != 0) {
            // With no TierSummary, none of the three resources is formatted and each text gets
            // null.
            if (tierSummary != null) {
                // getTotal_downline() fills the format argument of label_downline_count, read
                // through the resources of the first text view.
                downlines = mboundView1.getResources().getString(R.string.label_downline_count, tierSummary.getTotal_downline());
                spent = mboundView2.getResources().getString(R.string.label_spent_point, tierSummary.getSpending_amount());
                bonus = mboundView3.getResources().getString(R.string.label_bonus_point, tierSummary.getBonus_amount());
            }
            TextViewBindingAdapter.setText(this.mboundView1, downlines);
            TextViewBindingAdapter.setText(this.mboundView2, spent);
            TextViewBindingAdapter.setText(this.mboundView3, bonus);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: tierSummary
        0x2L: invalidate all
    */
}

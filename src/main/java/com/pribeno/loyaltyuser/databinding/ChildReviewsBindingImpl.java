/*
 * Fills a review row's four views from one Reviews object. setReviews and invalidateAll only set
 * bits in mDirtyFlags and request a rebind. The data binding runtime later runs executeBindings,
 * which takes and clears those bits under the object lock and rewrites every view when bit 0x1 or
 * 0x2 is set. The constructor ends in invalidateAll, so each new row is bound once even before any
 * Reviews arrives.
 */
package com.pribeno.loyaltyuser.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.pribeno.loyaltyuser.BR;
import com.pribeno.loyaltyuser.model.Reviews;

/**
 * Binds one Reviews to its row: the reviewer, the date, the stars and the remark.
 */
public class ChildReviewsBindingImpl extends ChildReviewsBinding {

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
    private final android.widget.RatingBar mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;

    public ChildReviewsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 sizes the array that mapBindings fills: slot 0 is the root layout, and slots 1 to 4
        // are the views cast below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ChildReviewsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable fields because Reviews is kept as a plain reference, so
        // onFieldChange has nothing to report and returns false.
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.RatingBar) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites every bit, the all-ones start value included, with 0x2; since 0x2 & 0x3
            // is non-zero, the next pass binds all views.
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
        // Any id other than Reviews returns false and changes nothing.
        if (BR.Reviews == variableId) {
            setReviews((Reviews) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setReviews(@Nullable Reviews Reviews) {
        this.mReviews = Reviews;
        synchronized (this) {
            // Setting the same object twice still marks 0x1, so each call costs a full rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.Reviews);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing the flags in one locked step keeps a bit that is set during
            // binding for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Reviews reviews = mReviews;
        String distName = null;
        String date = null;
        int reviewStar = 0;
        String remark = null;

        // 0x3: a new Reviews or invalidate-all; every view is bound again.
        if ((dirtyFlags & 0x3L) != 0) {
            // Without a Reviews the locals keep null and 0, so the texts are set to null and the
            // stars to 0.
            if (reviews != null) {
                distName = reviews.getDist_name();
                date = reviews.getDate();
                reviewStar = reviews.getReview_star();
                remark = reviews.getRemark();
            }
            TextViewBindingAdapter.setText(this.mboundView1, distName);
            TextViewBindingAdapter.setText(this.mboundView2, date);
            // The int star count widens to the float rating, so 4 shows as 4.0 stars.
            this.mboundView3.setRating(reviewStar);
            TextViewBindingAdapter.setText(this.mboundView4, remark);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: reviews
        0x2L: invalidate all
    */
}

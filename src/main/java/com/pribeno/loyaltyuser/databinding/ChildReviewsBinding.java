/*
 * Declares the Reviews variable of a review row; ChildReviewsBindingImpl stores it in mReviews and
 * rebinds the row's views from it.
 */
package com.pribeno.loyaltyuser.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeno.loyaltyuser.model.Reviews;

/**
 * The child_reviews row, bound to one Reviews by ChildReviewsBindingImpl.
 */
public abstract class ChildReviewsBinding extends ViewDataBinding {

    /**
     * Null until setReviews is first called.
     */
    @Nullable
    protected Reviews mReviews;

    protected ChildReviewsBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setReviews(@Nullable Reviews Reviews);
}

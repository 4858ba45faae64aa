/*
 * Binds one transaction-history record to an eight-view row layout: a transaction id, a
 * description, a name, an amount line, a formatted time, a points-or-amount line, and a container
 * whose visibility follows the record's type. Callers hand in the record through
 * setTransactionHistory or through setVariable with id 11. Either path sets a dirty bit and asks
 * for a rebind. executeBindings later takes and clears the bits under the object lock, reads the
 * record once, and compares its type with the type_distributor string resource. That comparison
 * picks which getter feeds three of the views, and all views are then written in one pass.
 */
package com.pribeno.loyaltyuser.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeno.loyaltyuser.R;

public class ChildTransactionBindingImpl extends ChildTransactionBinding  {

    /**
     * No included layouts and no id-only views are declared, so mapBindings finds only the eight
     * views tagged in the layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;

    public ChildTransactionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 8 sizes the bindings array to match indexes 0 to 7, which the private
        // constructor casts; a layout with a different view type at one of those indexes fails the
        // cast with ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ChildTransactionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields are registered with the base class, which is why
        // onFieldChange has no cases.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Each view's tag is cleared right after lookup, so the binding tags from the layout are
        // not left on the views.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        // Marks the root as owned by this binding; invalidateAll then schedules a first full pass,
        // so the views are written even before any record is set.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending bits are replaced by the
                // invalidate-all bit 0x2; executeBindings still redoes every view because it tests
                // the mask 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, meaning executeBindings has work not yet written to the
            // views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 11 is handled here; any other id leaves the binding untouched and
        // returns false, telling the caller this layout has no such variable. A value of the wrong
        // type throws ClassCastException at the cast.
        if (11 == variableId) {
            setTransactionHistory((com.pribeno.loyaltyuser.model.TransactionHistory) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTransactionHistory(@Nullable com.pribeno.loyaltyuser.model.TransactionHistory TransactionHistory) {
        // The field is written outside the lock and the flag inside it; executeBindings reads the
        // field once, after taking the flags, and binds whatever record it holds at that moment.
        this.mTransactionHistory = TransactionHistory;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 11 and then requests a rebind; the base class decides
        // when executeBindings runs.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // No observable fields are tracked, so every field change reports no effect.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means a record set while this pass runs
            // raises a fresh bit and requests another pass, instead of being cleared unseen.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String transactionHistoryTimeFormatted = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryType = null;
        java.lang.String transactionHistoryLoyaltyEarnPoint = null;
        java.lang.String transactionHistoryTotal_spending_amount = null;
        com.pribeno.loyaltyuser.model.TransactionHistory transactionHistory = mTransactionHistory;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryTotal_spending_amountTransactionHistoryResourcesGetStringR_string_label_point_1 = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryTransaction_id = null;
        boolean isDistributor = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryTypeBoolean1 = false;
        java.lang.String transactionHistoryDescription = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryDistNameTransactionHistoryDistNameTransactionHistoryMerchant_name = null;
        boolean mboundView4AndroidXDatabindingViewDataBindingSafeUnboxTransactionHistoryTypeJavaLangStringMboundView4AndroidStringTypeDistributor = false;

        // 0x3 combines the record bit 0x1 and the invalidate-all bit 0x2, so either one redoes
        // every view. Example: after setTransactionHistory the flags are 0x1. A record whose type
        // equals the distributor string then adds 0x20, 0x80 and 0x8, while a null record or any
        // other type adds 0x10, 0x40 and 0x4.
        if ((dirtyFlags & 0x3L) != 0) {


                // With a null record every string here stays null, so the type check below is
                // skipped as well.
                if (transactionHistory != null) {
                    // read transactionHistory.timeFormatted
                    transactionHistoryTimeFormatted = transactionHistory.getTimeFormatted();
                    // read transactionHistory.type
                    androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryType = transactionHistory.getType();
                    // read transactionHistory.total_spending_amount
                    transactionHistoryTotal_spending_amount = transactionHistory.getTotal_spending_amount();
                    // read transactionHistory.transaction_id
                    androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryTransaction_id = transactionHistory.getTransaction_id();
                    // read transactionHistory.description
                    transactionHistoryDescription = transactionHistory.getDescription();
                }


                // A null type leaves all three booleans false, which sends every view down the
                // non-distributor branch. The same resource string is looked up three times, once
                // through each target view's resources.
                if (androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryType != null) {
                    // read AndroidXDatabindingViewDataBindingSafeUnbox(transactionHistory.type).equals(mboundView4.getResources().getString(R.string.type_distributor))
                    mboundView4AndroidXDatabindingViewDataBindingSafeUnboxTransactionHistoryTypeJavaLangStringMboundView4AndroidStringTypeDistributor = androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryType.equals(mboundView4.getResources().getString(R.string.type_distributor));
                    // read AndroidXDatabindingViewDataBindingSafeUnbox(transactionHistory.type).equals(mboundView7.getResources().getString(R.string.type_distributor))
                    androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryTypeBoolean1 = androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryType.equals(mboundView7.getResources().getString(R.string.type_distributor));
                    // read AndroidXDatabindingViewDataBindingSafeUnbox(transactionHistory.type).equals(mboundView3.getResources().getString(R.string.type_distributor))
                    isDistributor = androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryType.equals(mboundView3.getResources().getString(R.string.type_distributor));
                }
            // Each pair of bits records the branch chosen for one view, so the blocks below call
            // only the getters that branch needs.
            if((dirtyFlags & 0x3L) != 0) {
                if(mboundView4AndroidXDatabindingViewDataBindingSafeUnboxTransactionHistoryTypeJavaLangStringMboundView4AndroidStringTypeDistributor) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryTypeBoolean1) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(isDistributor) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read AndroidXDatabindingViewDataBindingSafeUnbox(transactionHistory.total_spending_amount) + (mboundView5.getResources().getString(R.string.label_point_2))
                androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryTotal_spending_amountTransactionHistoryResourcesGetStringR_string_label_point_1 = (transactionHistoryTotal_spending_amount) + (mboundView5.getResources().getString(R.string.label_point_2));
        }
        // batch finished

        int mboundView4Visibility = 0;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryTotal_spending_amountTransactionHistoryResourcesGetStringR_string_label_point_2 = null;
        java.lang.String transactionHistoryLoyaltyEarnPointTransactionHistoryResourcesGetStringR_string_label_point_loyalty = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryDistNameTransactionHistoryDistNameTransactionHistoryMerchant_name1 = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryDistNameTransactionHistoryDistName = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryDistNameTransactionHistoryDistNameTransactionHistoryMerchant_nameIsDistributor = null;

        // Non-distributor text for mboundView7 is the spending amount followed by the
        // label_point_2 string. Java string concatenation turns a null amount into the literal
        // text null.
        if ((dirtyFlags & 0x40L) != 0) {



                // read (AndroidXDatabindingViewDataBindingSafeUnbox(transactionHistory.total_spending_amount)) + (mboundView7.getResources().getString(R.string.label_point_2))
                androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryTotal_spending_amountTransactionHistoryResourcesGetStringR_string_label_point_2 = (transactionHistoryTotal_spending_amount) + (mboundView7.getResources().getString(R.string.label_point_2));
        }
        // The loyalty earn point is read only on the distributor branch and is then joined with
        // the label_point_loyalty string, so for a record of any other type that getter is never
        // called.
        if ((dirtyFlags & 0x80L) != 0) {



                if (transactionHistory != null) {
                    // read transactionHistory.loyalty_earn_point
                    transactionHistoryLoyaltyEarnPoint = transactionHistory.getLoyalty_earn_point();
                }


                // read (AndroidXDatabindingViewDataBindingSafeUnbox(transactionHistory.loyalty_earn_point)) + (mboundView7.getResources().getString(R.string.label_point_loyalty))
                transactionHistoryLoyaltyEarnPointTransactionHistoryResourcesGetStringR_string_label_point_loyalty = (transactionHistoryLoyaltyEarnPoint) + (mboundView7.getResources().getString(R.string.label_point_loyalty));
        }
        // batch finished
        if ((dirtyFlags & 0x10L) != 0) {
            // api target 1

            mboundView4Visibility = (mboundView4AndroidXDatabindingViewDataBindingSafeUnboxTransactionHistoryTypeJavaLangStringMboundView4AndroidStringTypeDistributor) ? (0) : (4);
        }
        // For non-distributor records, mboundView3's text comes from dist_name.
        if ((dirtyFlags & 0x4L) != 0) {


                if (transactionHistory != null) {
                    // read transactionHistory.dist_name
                    androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryDistNameTransactionHistoryDistName = transactionHistory.getDist_name();
                }
        }
        // For distributor records it comes from merchant_name instead.
        if ((dirtyFlags & 0x8L) != 0) {


                if (transactionHistory != null) {
                    // read transactionHistory.merchant_name
                    androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryDistNameTransactionHistoryDistNameTransactionHistoryMerchant_nameIsDistributor = transactionHistory.getMerchant_name();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            if (isDistributor) {
                // Picks whichever name the branch above read; the other one stays null.
                androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryDistNameTransactionHistoryDistNameTransactionHistoryMerchant_name1 = (androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryDistNameTransactionHistoryDistNameTransactionHistoryMerchant_nameIsDistributor);
            } else {
                androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryDistNameTransactionHistoryDistNameTransactionHistoryMerchant_name1 = (androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryDistNameTransactionHistoryDistName);
            }
            // mboundView7 shows earned points for distributor records and the spending amount
            // otherwise.
            if (androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryTypeBoolean1) {
                androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryDistNameTransactionHistoryDistNameTransactionHistoryMerchant_name = transactionHistoryLoyaltyEarnPointTransactionHistoryResourcesGetStringR_string_label_point_loyalty;
            } else {
                androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryDistNameTransactionHistoryDistNameTransactionHistoryMerchant_name = androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryTotal_spending_amountTransactionHistoryResourcesGetStringR_string_label_point_2;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryTransaction_id);
            // These views are written only when bit 0x1 or 0x2 was set, all in the same pass; for
            // a null record mboundView1, mboundView2 and mboundView6 receive null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, transactionHistoryDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryDistNameTransactionHistoryDistNameTransactionHistoryMerchant_name1);
            // mboundView4Visibility starts at 0 (View.VISIBLE) and is replaced only on the
            // non-distributor branch 0x10, where the ternary's false side gives 4
            // (View.INVISIBLE). So the container is shown for distributor records and, for any
            // other type, hidden while still taking its space.
            this.mboundView4.setVisibility(mboundView4Visibility);
            // mboundView5 always shows the spending amount plus the label_point_2 string, whatever
            // the record's type.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryTotal_spending_amountTransactionHistoryResourcesGetStringR_string_label_point_1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, transactionHistoryTimeFormatted);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, androidxDatabindingViewDataBindingSafeUnboxTransactionHistoryDistNameTransactionHistoryDistNameTransactionHistoryMerchant_name);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: transactionHistory
        0x2L: invalidate all
        0x4L / 0x8L: type is not / is distributor (mboundView3 text)
        0x10L / 0x20L: type is not / is distributor (mboundView4 visibility)
        0x40L / 0x80L: type is not / is distributor (mboundView7 text)
    */
}

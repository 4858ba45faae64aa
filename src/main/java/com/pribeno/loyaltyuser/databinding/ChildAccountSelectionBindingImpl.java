/*
 * Keeps six row views in step with one CardType. setCardType, or setVariable with the CardType id,
 * stores the card, sets a dirty bit and asks for a rebind. executeBindings then takes the bits and
 * clears them under the lock. If any bit was set, it reads the card's fields and pushes them into
 * the views through the BindingAdapter helpers. Nothing watches the card itself, so a change to a
 * card that is already bound appears only after the card is set again.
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
import com.pribeno.loyaltyuser.model.CardType;

/**
 * Binds one CardType to its row: the card picture of its package, the name, the card number, the
 * package name and whether it is the picked card.
 */
public class ChildAccountSelectionBindingImpl extends ChildAccountSelectionBinding {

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
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.RadioButton mboundView5;

    public ChildAccountSelectionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the six tagged views of the layout, root first, in the order the
        // private constructor reads them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ChildAccountSelectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.RadioButton) bindings[5];
        this.mboundView5.setTag(null);
        // Lets the binding be found again later from its root view.
        setRootTag(root);
        // The first pass binds every view, even before any card is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the all-ones start value, so only the invalidate-all bit is pending.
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
        // Any other id is ignored and false is returned, so BaseRecyclerViewAdapter given a
        // different brId binds nothing here. A value with this id that is not a CardType throws
        // ClassCastException.
        if (BR.CardType == variableId) {
            setCardType((CardType) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setCardType(@Nullable CardType CardType) {
        this.mCardType = CardType;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.CardType);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the local field count is zero.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags in one step keeps a card set during binding pending for
        // the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CardType cardType = mCardType;
        String packageType = null;
        String name = null;
        String eda = null;
        String status = null;

        // 0x3: a new CardType or invalidate-all; every view is bound again.
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null card every value stays null, and those views get null.
            if (cardType != null) {
                packageType = cardType.getPackage_type();
                name = cardType.getName();
                eda = cardType.getEda();
                status = cardType.isStatus();
            }
            BindingAdapter.setImageDrawable(this.mboundView1, packageType);
            TextViewBindingAdapter.setText(this.mboundView2, name);
            TextViewBindingAdapter.setText(this.mboundView3, eda);
            // This step is skipped for null, so without a package type this text view keeps
            // whatever it showed before.
            if (packageType != null) BindingAdapter.setCapitalize(this.mboundView4, packageType);
            BindingAdapter.setCheckStatus(this.mboundView5, status);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: cardType
        0x2L: invalidate all
    */
}

/*
 * Fills an event row from one Ticketing: the picture view, the name, a date-and-time text and a
 * rate text. setTicketing and invalidateAll set bits in mDirtyFlags and request a rebind.
 * executeBindings takes and clears the bits and, when 0x1 or 0x2 is set, rebuilds all four values
 * and pushes them out. The image goes through BindingAdapter.loadImageFirebase together with the
 * id of the row's progress view.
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
import com.pribeno.loyaltyuser.model.Ticketing;

/**
 * Binds one Ticketing to its row: the event picture from storage (with its progress bar), the
 * event name, its date and time, and its rate in points.
 */
public class ChildTicketingBindingImpl extends ChildTicketingBinding {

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

    public ChildTicketingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 sizes the bound view array: the root layout, the image and three texts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ChildTicketingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        setRootTag(root);
        // Sets the flags to 0x2 so the first pass binds every view even before a Ticketing is set.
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
        // Any other variable id returns false and changes nothing.
        if (BR.Ticketing == variableId) {
            setTicketing((Ticketing) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setTicketing(@Nullable Ticketing Ticketing) {
        this.mTicketing = Ticketing;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.Ticketing);
        // Only schedules the rebind; the views keep showing the old Ticketing until
        // executeBindings runs.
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
            // Copying and clearing the flags together under the lock keeps a bit that is set
            // mid-pass for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Ticketing ticketing = mTicketing;
        String imageUrl = null;
        String eventName = null;
        String dateTime = null;
        String rate = null;

        // 0x3: a new Ticketing or invalidate-all; every view is bound again.
        if ((dirtyFlags & 0x3L) != 0) {
            if (ticketing != null) {
                imageUrl = ticketing.getImage_url();
                eventName = ticketing.getEvent_name();
                // Date and time are joined with one space; a null part shows as the text null,
                // since Java string concatenation renders null that way.
                dateTime = ticketing.getDate() + " " + ticketing.getTime();
                // label_point is formatted with getRate() as its argument, read from the view's
                // own resources.
                rate = mboundView4.getResources().getString(R.string.label_point, ticketing.getRate());
            }
            // Called even when imageUrl is null because there is no Ticketing; the progress view
            // is passed by its id, not as a view reference.
            BindingAdapter.loadImageFirebase(this.mboundView1, imageUrl, R.id.child_ticketing_progress);
            TextViewBindingAdapter.setText(this.mboundView2, eventName);
            TextViewBindingAdapter.setText(this.mboundView3, dateTime);
            TextViewBindingAdapter.setText(this.mboundView4, rate);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: ticketing
        0x2L: invalidate all
    */
}

/*
 * Connects TicketingActivity's three view fields to views looked up by id under a root view, and
 * clears those fields again in unbind.
 */
package com.pribeno.loyaltyuser.view.activity.ticketing;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class TicketingActivity_ViewBinding implements Unbinder {
    private TicketingActivity target;

    public TicketingActivity_ViewBinding(TicketingActivity target) {
        // The window's decor view is the search root, so this constructor only finds the views
        // after the layout has been set.
        this(target, target.getWindow().getDecorView());
    }

    public TicketingActivity_ViewBinding(TicketingActivity target, View source) {
        this.target = target;

        // A required lookup fails if the id is missing or the view is not the requested class; the
        // quoted text names the field in that error.
        target.recyclerView_option = Utils.findRequiredViewAsType(source, R.id.activity_ticketing_recyclerview_merchant, "field 'recyclerView_option'", RecyclerView.class);
        target.textView_tootbar_title = Utils.findRequiredViewAsType(source, R.id.activity_ticketing_toolbar_title, "field 'textView_tootbar_title'", TextView.class);
        target.textView_message = Utils.findRequiredViewAsType(source, R.id.activity_ticketing_textview_message, "field 'textView_message'", TextView.class);
    }

    @Override
    public void unbind() {
        TicketingActivity target = this.target;
        // unbind works once. It nulls target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView_option = null;
        target.textView_tootbar_title = null;
        target.textView_message = null;
    }
}

/*
 * Connects the activity's view fields to the views in its layout, and disconnects them again. The
 * constructor looks up each view by id in a source view and assigns it to the matching field on
 * the target. unbind sets every field back to null and drops the target, so it can only run once.
 */
package com.pribeno.loyaltyuser.view.activity.transaction.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class TransactionHistoryActivity_ViewBinding implements Unbinder{
    /**
     * Holds the bound activity until unbind; null afterwards, which marks the bindings as cleared.
     */
    private TransactionHistoryActivity target;

    /**
     * Uses the window's decor view as the source, so any view in the activity's layout can be
     * found.
     */
    public TransactionHistoryActivity_ViewBinding(TransactionHistoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup fails with an exception naming the field if the id is missing from source or the
     * view is not of the expected type, so the layout must contain all eleven views.
     */
    public TransactionHistoryActivity_ViewBinding(TransactionHistoryActivity target, View source) {
        this.target = target;

        target.textView_date_from = Utils.findRequiredViewAsType(source, R.id.activity_transaction_history_textview_date_start, "field 'textView_date_from'", TextView.class);
        target.textView_date_to = Utils.findRequiredViewAsType(source, R.id.activity_transaction_history_textview_date_end, "field 'textView_date_to'", TextView.class);
        target.textView_result_count = Utils.findRequiredViewAsType(source, R.id.activity_transaction_history_textview_result_count, "field 'textView_result_count'", TextView.class);
        target.textView_total_point = Utils.findRequiredViewAsType(source, R.id.activity_transaction_history_textview_total_point, "field 'textView_total_point'", TextView.class);
        target.textView_total_spent = Utils.findRequiredViewAsType(source, R.id.activity_transaction_history_textview_total_spent, "field 'textView_total_spent'", TextView.class);
        target.textView_message = Utils.findRequiredViewAsType(source, R.id.activity_transaction_history_textview_message, "field 'textView_message'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.activity_transaction_history_recyclerview, "field 'recyclerView'", RecyclerView.class);
        target.button_calendar = Utils.findRequiredViewAsType(source, R.id.activity_transaction_history_button_calendar, "field 'button_calendar'", ImageView.class);
        target.button_search = Utils.findRequiredViewAsType(source, R.id.activity_transaction_history_button_search, "field 'button_search'", ImageView.class);
        target.textView_spend_title = Utils.findRequiredViewAsType(source, R.id.activity_transaction_history_textview_spent_title, "field 'textView_spend_title'", TextView.class);
        target.textView_tootbar_title = Utils.findRequiredViewAsType(source, R.id.activity_transaction_history_toolbar_title, "field 'textView_tootbar_title'", TextView.class);
    }
    @Override
    public void unbind() {
        TransactionHistoryActivity target = this.target;
        // A second unbind call throws here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView_date_from = null;
        target.textView_date_to = null;
        target.textView_result_count = null;
        target.textView_total_point = null;
        target.textView_total_spent = null;
        target.textView_message = null;
        target.recyclerView = null;
        target.button_calendar = null;
        target.button_search = null;
        target.textView_spend_title = null;
        target.textView_tootbar_title = null;
    }
}

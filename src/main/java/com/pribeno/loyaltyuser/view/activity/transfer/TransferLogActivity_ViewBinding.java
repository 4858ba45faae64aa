/*
 * Assigns TransferLogActivity's seven view fields from the layout and sets them back to null on
 * unbind, as the ButterKnife Unbinder contract expects.
 */
package com.pribeno.loyaltyuser.view.activity.transfer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class TransferLogActivity_ViewBinding implements Unbinder {
    private TransferLogActivity target;

    public TransferLogActivity_ViewBinding(TransferLogActivity target) {
        // Searches from the window's decor view, so lookups cover the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public TransferLogActivity_ViewBinding(TransferLogActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type. The
        // quoted text names the field in that error.
        target.textView_date_from = Utils.findRequiredViewAsType(source, R.id.activity_transfer_log_textview_date_start, "field 'textView_date_from'", TextView.class);
        target.textView_date_to = Utils.findRequiredViewAsType(source, R.id.activity_transfer_log_textview_date_end, "field 'textView_date_to'", TextView.class);
        target.textView_result_count = Utils.findRequiredViewAsType(source, R.id.activity_transfer_log_textView_result_count, "field 'textView_result_count'", TextView.class);
        target.textView_total_result = Utils.findRequiredViewAsType(source, R.id.activity_transfer_log_textView_total_result, "field 'textView_total_result'", TextView.class);
        target.textView_message = Utils.findRequiredViewAsType(source, R.id.activity_transfer_log_textview_message, "field 'textView_message'", TextView.class);
        target.button_calendar = Utils.findRequiredViewAsType(source, R.id.activity_transfer_log_button_calendar, "field 'button_calendar'", ImageView.class);
        target.button_search = Utils.findRequiredViewAsType(source, R.id.activity_transfer_log_button_search, "field 'button_search'", ImageView.class);
    }

    @Override
    public void unbind() {
        TransferLogActivity target = this.target;
        // target is set to null on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears each view field so the activity no longer holds the views after unbinding.
        target.textView_date_from = null;
        target.textView_date_to = null;
        target.textView_result_count = null;
        target.textView_total_result = null;
        target.textView_message = null;
        target.button_calendar = null;
        target.button_search = null;
    }
}
